/*
 * Shows live chat messages in a ListView, one row per message with the sender's avatar, a
 * "username:" title and the message text. Unlike the landscape adapter it sets no per-row
 * transparency. Each getView call inflates a new row, finds its views, fills them and returns it
 * without keeping any holder between calls.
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
public class LiveListViewMessageAdapter extends ArrayAdapter<LiveChatItem> {
    private ArrayList<LiveChatItem> data = new ArrayList<>();
    int layoutResourceId;
    Context context;
    PrefsManager localStorage;
    LayoutInflater inflater;

    public LiveListViewMessageAdapter(Context context, int layoutResourceId, ArrayList<LiveChatItem> objects) {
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

        // convertView is replaced on every call, so nothing from a previously shown message
        // carries over into the new row.
        convertView = inflater.inflate(layoutResourceId, parent, false);

        holder.imgPicture = convertView.findViewById(R.id.imgPicture);
        holder.listViewItemLayout = convertView.findViewById(R.id.listViewItemLayout);
        holder.txtListViewMessage = convertView.findViewById(R.id.txtListViewMessage);
        holder.txtViewTitle = convertView.findViewById(R.id.txtViewTitle);

        holder.txtViewTitle.setText(liveItem.getUsername()+":");
        holder.txtListViewMessage.setText(liveItem.getMessage());

        // Glide decodes the avatar at 768 × 768 pixels and center-crops it to fill the ImageView.
        // The load runs asynchronously, so the row can appear before its picture does.
        Glide.with(context).load(liveItem.getAvatar()).override(768, 768).centerCrop().into(holder.imgPicture);

        return convertView;
    }

    static class ViewHolder {
        TextView txtListViewMessage, txtViewTitle;
        ImageView imgPicture;
        RelativeLayout listViewItemLayout;
    }
}
