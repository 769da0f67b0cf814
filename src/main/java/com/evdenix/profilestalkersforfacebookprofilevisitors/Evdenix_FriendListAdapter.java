/*
 * Binds a list of Evdenix_SecondImage friends to ListView rows: getView inflates or reuses an
 * evdenix_friend_row, sets the friend's name as text and has Glide load the picture URL into the
 * row's image.
 */
package com.evdenix.profilestalkersforfacebookprofilevisitors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

//the rows of frndList: each friend's picture and name
public class Evdenix_FriendListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as passed in, not copied, so changes the caller makes to this list show in the rows
     * once the list is redrawn.
     */
    private final ArrayList<Evdenix_SecondImage> friends;

    public Evdenix_FriendListAdapter(Context context, ArrayList<Evdenix_SecondImage> friends) {
        this.context = context;
        this.friends = friends;
    }

    //each row takes its page and picture from its own friend, which the buttons shuffle; these lists keep page order
    public void setIds(ArrayList<String> ids) {
    }

    public void setImages(ArrayList<String> images) {
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Evdenix_SecondImage getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the order of the list rather than the
        // friend.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null one is inflated, with false so that the
        // ListView attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evdenix_friend_row, parent, false);
        }
        Evdenix_SecondImage friend = friends.get(position);
        ((TextView) convertView.findViewById(R.id.friend_name)).setText(friend.getName());
        // Glide loads in the background and binds the request to this ImageView, so a reused row
        // drops the load it started for its earlier friend.
        Glide.with(context).load(friend.getImage()).into((ImageView) convertView.findViewById(R.id.friend_image));
        return convertView;
    }
}
