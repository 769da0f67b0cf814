// Stand-in for Facebook's sign-in button: a tap runs the listener that the app sets, then starts sign-in
// through LoginManager with the read permissions.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private OnClickListener listener;
    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // This stub starts sign-in even when a token exists, whereas Facebook's button
                // offers to log out instead.
                LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
