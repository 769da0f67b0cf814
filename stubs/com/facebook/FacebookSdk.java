// Stand-in for Facebook's SDK, which can't be had here: nothing to set up for the stand-ins in stubs/.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
