/*
 * Shows live chat messages in a ListView, one row per message with the sender's avatar, a
 * "username:" title and the message text, and fades rows by transparency. getView inflates a fresh
 * row every call and loads the avatar through Glide, decoded at 768×768 and center-cropped. It
 * then sets the row's alpha from its position and the current list size. The same message can
 * therefore change opacity as more messages are added.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.models.LiveChatItem;

import java.util.ArrayList;

// ListView üzerindeki satırlara mesajları ekliyoruz.
public class LiveListViewLandscapeMessageAdapter extends ArrayAdapter<LiveChatItem> {
    private ArrayList<LiveChatItem> data = new ArrayList<>();
    int layoutResourceId;
    Context context;
    PrefsManager localStorage;
    LayoutInflater inflater;

    public LiveListViewLandscapeMessageAdapter(Context context, int layoutResourceId, ArrayList<LiveChatItem> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = objects;

        localStorage = new PrefsManager(context);
        inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveChatItem liveItem = data.get(position);
        final ViewHolder holder = new ViewHolder();

        // Because a new view is inflated each time, a row whose position matches no case below
        // keeps the layout's own alpha rather than a value left from an earlier binding.
        convertView = inflater.inflate(layoutResourceId, parent, false);

        holder.imgPicture = convertView.findViewById(R.id.imgPicture);
        holder.listViewItemLayout = convertView.findViewById(R.id.listViewItemLayout);
        holder.txtListViewMessage = convertView.findViewById(R.id.txtListViewMessage);
        holder.txtViewTitle = convertView.findViewById(R.id.txtViewTitle);

        Glide.with(context).load(liveItem.getAvatar()).override(768, 768).centerCrop().into(holder.imgPicture);

        holder.txtViewTitle.setText(liveItem.getUsername()+":");
        holder.txtListViewMessage.setText(liveItem.getMessage());

        // For a list of n items, with n from 2 to 5, row i gets alpha 1 − 0.2 × (n − 1 − i), and
        // the last row keeps the layout alpha. For example, n = 4 gives 0.4, 0.6 and 0.8 for rows
        // 0 to 2. A single message gets no change.
        if (data.size() == 2) {
            switch (position) {
                case 0 : holder.listViewItemLayout.setAlpha(0.8f); break;
            }
        }

        if (data.size() == 3) {
            switch (position) {
                case 0 : holder.listViewItemLayout.setAlpha(0.6f); break;
                case 1 : holder.listViewItemLayout.setAlpha(0.8f); break;
            }
        }

        if (data.size() == 4) {
            switch (position) {
                case 0 : holder.listViewItemLayout.setAlpha(0.4f); break;
                case 1 : holder.listViewItemLayout.setAlpha(0.6f); break;
                case 2 : holder.listViewItemLayout.setAlpha(0.8f); break;
            }
        }

        if (data.size() == 5) {
            switch (position) {
                case 0 : holder.listViewItemLayout.setAlpha(0.2f); break;
                case 1 : holder.listViewItemLayout.setAlpha(0.4f); break;
                case 2 : holder.listViewItemLayout.setAlpha(0.6f); break;
                case 3 : holder.listViewItemLayout.setAlpha(0.8f); break;
            }
        }

        // With more than five items only positions 0 to 4 are faded, rising from 0.1 to 0.9 in
        // steps of 0.2. For example, with 8 items, rows 5, 6 and 7 keep the layout alpha.
        if (data.size() > 5) {
            switch (position) {
                case 0 : holder.listViewItemLayout.setAlpha(0.1f); break;
                case 1 : holder.listViewItemLayout.setAlpha(0.3f); break;
                case 2 : holder.listViewItemLayout.setAlpha(0.5f); break;
                case 3 : holder.listViewItemLayout.setAlpha(0.7f); break;
                case 4 : holder.listViewItemLayout.setAlpha(0.9f); break;
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txtListViewMessage, txtViewTitle;
        ImageView imgPicture;
        RelativeLayout listViewItemLayout;
    }
}
