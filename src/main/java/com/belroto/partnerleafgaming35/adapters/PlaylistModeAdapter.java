/*
 * Binds each video in a playlist's object list to a vertical row with its title, duration, date
 * text and thumbnail. It also shows an indicator image on the row whose position equals the index
 * given at construction. Rows are recycled through a ViewHolder kept in each view's tag, so every
 * field is set again on each bind. Fonts are loaded once in the constructor, and if loading throws
 * a NullPointerException they stay null and rows keep the layout's typefaces.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroto.core.models.Item;
import com.belroto.partnerleafgaming35.R;

public class PlaylistModeAdapter  extends BaseAdapter {

    /**
     * Position of the row that shows the playing indicator; it is assigned only in the constructor
     * here, so a changed index does not take effect until this field is set again.
     */
    int currentIndex = 0;
    private Activity activity;
    private Item.Playlist playlist;

    Typeface tfMedium,tfRegular;

    LayoutInflater inflater;

    public PlaylistModeAdapter(Activity activity, Item.Playlist playlist, int currentIndex ) {

        this.activity = activity;
        this.playlist = playlist;
        this.currentIndex = currentIndex;

        // Only a NullPointerException is caught; the null fonts it leaves behind are checked in
        // getView before use.
        try {
            tfMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        inflater = activity.getLayoutInflater();

    }

    @Override
    public int getCount() {
        return playlist.objects.size();
    }

    @Override
    public Object getItem(int location) {
        return playlist.objects.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every element is cast to Item.Video, so the list must hold only videos; for a null
        // element the row is returned as inflated or recycled, with nothing rebound.
        final Item.Video objectItem = (Item.Video) playlist.objects.get(position);
        ViewHolder viewHolder;

        // Children are looked up only when a row is first inflated; a recycled row brings back its
        // holder through the tag set below.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_playlist_item_vertical, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.txtTitle= (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.txtViewCount = (TextView) convertView.findViewById(R.id.txtViewCount);
            viewHolder.imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
            viewHolder.imgIndicator = (ImageView) convertView.findViewById(R.id.imgPlayingVideo);
            viewHolder.txtDuration = (TextView) convertView.findViewById(R.id.txtDuration);

            convertView.setTag(viewHolder);

        } else {

            viewHolder= (ViewHolder) convertView.getTag();

        }

        if(objectItem!=null){

            if (tfMedium!=null) {
                viewHolder.txtTitle.setTypeface(tfMedium);
            }
            if (tfRegular!=null) {
                viewHolder.txtDuration.setTypeface(tfRegular);
                viewHolder.txtDuration.setTypeface(tfRegular);
            }

            viewHolder.txtTitle.setText(objectItem.videoObjectsString.get("title"));
            viewHolder.txtDuration.setText(objectItem.videoObjectsString.get("duration"));
            // The view-count field is filled from the "date" entry, not from a count.
            viewHolder.txtViewCount.setText(objectItem.videoObjectsString.get("date"));

            Glide.with(activity)
                    .load(objectItem.videoObjectsString.get("thumbnail"))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imgThumbnail);

            // Set on every bind, so the color and the 0.7 alpha hold for fresh and recycled rows
            // alike.
            viewHolder.txtViewCount.setTextColor(Color.WHITE);
            viewHolder.txtViewCount.setAlpha(0.7f);


            // Both branches are needed because a recycled row that showed the indicator must hide
            // it again; INVISIBLE keeps the image's space, so rows do not shift when the playing
            // index changes.
            if(currentIndex==position){
                viewHolder.imgIndicator.setVisibility(View.VISIBLE);
            }else{
                viewHolder.imgIndicator.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txtTitle,txtViewCount,txtDuration;
        ImageView imgThumbnail,imgIndicator;
    }

}
