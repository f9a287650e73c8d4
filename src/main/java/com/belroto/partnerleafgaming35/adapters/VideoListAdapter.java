/*
 * Binds a list of video objects to rows that show the title, duration, date text and a thumbnail
 * loaded through Glide. Each bind inflates a fresh row and fills it from the element's string map.
 * After binding, getView checks whether the last position was reached to drive the end-of-list
 * callback.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Video list adapter. When notifyAtEnd is true, binding the last row calls listener.onAtTheEndOfView.
 */
public class VideoListAdapter extends BaseAdapter {

    boolean notifyAtEnd=false;
    private Activity activity;
    private List<Object> objects_;
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onAtTheEndOfView();
    }

    Typeface tfMedium,tfRegular;

    LayoutInflater inflater;

    public VideoListAdapter(Activity activity, ArrayList<Object> objects_, boolean notifyAtEnd) {

        this.activity = activity;
        this.objects_ = objects_;
        this.notifyAtEnd = notifyAtEnd;

        // These font loads are not wrapped in a try, so an exception here propagates out of the
        // constructor.
        tfMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
        tfRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");

        inflater = activity.getLayoutInflater();

    }

    @Override
    public int getCount() {
        return objects_.size();
    }

    @Override
    public Object getItem(int location) {
        return objects_.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast requires every element to be an Item.Video; for a null element nothing is
        // inflated and convertView is returned as passed in.
        final Item.Video objectItem = (Item.Video) objects_.get(position);

        assert objects_ != null;
        if(objectItem!=null){

            ViewHolder viewHolder;
            // Recycled views are discarded and layout_item_video is inflated on every call, so the
            // holder is never stored in a tag.
            convertView = inflater.inflate(R.layout.layout_item_video, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.txtVideoTitle = (TextView) convertView.findViewById(R.id.txtVideoTitle);
            viewHolder.txtDuration= (TextView) convertView.findViewById(R.id.txtDuration);
            viewHolder.txtViewCount= (TextView) convertView.findViewById(R.id.txtViewCount);
            viewHolder.imgThumbnail= (ImageView) convertView.findViewById(R.id.imgThumbnail);

            if(tfMedium!=null){
                viewHolder.txtVideoTitle.setTypeface(tfMedium);
            }
            if(tfRegular!=null){
                viewHolder.txtDuration.setTypeface(tfRegular);
            }

            viewHolder.txtVideoTitle.setText(objectItem.videoObjectsString.get("title"));
            viewHolder.txtDuration.setText(objectItem.videoObjectsString.get("duration"));
            // The view-count field shows the "date" entry.
            viewHolder.txtViewCount.setText(objectItem.videoObjectsString.get("date"));

            Glide.with(activity)
                    .load(objectItem.videoObjectsString.get("thumbnail"))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imgThumbnail);
        }


        if (objects_ != null) {
            // This fires each time the last position is bound, so scrolling back to the end fires
            // it again. A listener must be set whenever notifyAtEnd is true.
            if (position + 1 == objects_.size() && notifyAtEnd == true) {
                // With 20 objects only position 19 passes the check, since 19 + 1 == 20.
                listener.onAtTheEndOfView();
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txtVideoTitle,txtDuration,txtViewCount;
        ImageView imgThumbnail;
    }

}
