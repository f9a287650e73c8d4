/*
 * Builds the rows of a point-table ListView from LeaderboardPointTableItem objects, showing each
 * item's image, description and points. The constructor loads the fonts and copies the stored
 * theme colour into the shared static Theme.DARK_VIBRANT_BACKGROUND. It also builds one rounded
 * background that every row's points label reuses. getView inflates a fresh row on each call and
 * uses a separate layout for the final item. Drawing that final item calls the Listener, so
 * setListener must be called before the list reaches its end.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.utils.Theme;

import java.util.ArrayList;

public class LeaderboardPointTableAdapter extends ArrayAdapter<LeaderboardPointTableItem> {
    public ArrayList<LeaderboardPointTableItem> data = new ArrayList<>();
    int layoutResourceId;
    Context context;
    PrefsManager localStorage;
    Typeface tfRegular, tfMedium;
    GradientDrawable shape;
    LayoutInflater inflater;
    Listener listener;

    public LeaderboardPointTableAdapter(Context context, int layoutResourceId, ArrayList<LeaderboardPointTableItem> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = objects;

        // Only a NullPointerException is caught here, and it leaves the typefaces null. getView
        // checks tfMedium before applying it, so in that case rows keep the font their layout
        // defines.
        try {
            tfMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        localStorage = new PrefsManager(context);
        // Replaces the static theme colour with the saved value, keeping the current static value
        // when nothing is stored. The timeline adapter in this package reads and writes the same
        // field.
        Theme.DARK_VIBRANT_BACKGROUND = localStorage.getInt("Theme.DARK_VIBRANT_BACKGROUND", Theme.DARK_VIBRANT_BACKGROUND);

        // A single GradientDrawable with an 8-pixel corner radius is shared by every points label,
        // so changing it later would change all rows at once.
        shape = new GradientDrawable();
        shape.setCornerRadius(8f);
        shape.setColor(Theme.DARK_VIBRANT_BACKGROUND);

        inflater = ((Activity) context).getLayoutInflater();
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onAtTheEndOfView();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LeaderboardPointTableItem leaderboardItem = data.get(position);
        final ViewHolder holder = new ViewHolder();

        // The last position (position + 1 == size, e.g. position 9 of 10 items) gets its own
        // layout, and every other row uses the layout id from the constructor. A new view is
        // inflated on each call, so convertView is never reused.
        if (data != null && position+1 == data.size()) {
            convertView = inflater.inflate(R.layout.layout_item_leaderboard_point_table_last, parent, false);
        } else {
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        holder.imgPointTable = convertView.findViewById(R.id.imgPointTable);
        holder.txtPointTableItemDesc = convertView.findViewById(R.id.txtPointTableItemDesc);
        holder.txtPointTableItemPoint = convertView.findViewById(R.id.txtPointTableItemPoint);

        if (tfMedium != null) {
            holder.txtPointTableItemDesc.setTypeface(tfMedium);
            holder.txtPointTableItemPoint.setTypeface(tfMedium);
        }

        holder.txtPointTableItemPoint.setBackground(shape);

        // An image value equal to the text "null" means there is no picture. The Glide load is
        // skipped and the ImageView shows whatever its layout defines.
        if (!leaderboardItem.getImage().equals("null")) {
            Glide.with(context)
                    .load(leaderboardItem.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.imgPointTable);
        }

        holder.txtPointTableItemDesc.setText(leaderboardItem.getDescription());
        holder.txtPointTableItemPoint.setText(leaderboardItem.getPoints());


        // Drawing the final row notifies the listener. ListView can request the same position more
        // than once, so this callback may fire repeatedly.
        if (data != null && position+1 == data.size()) {
            listener.onAtTheEndOfView();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txtPointTableItemDesc;
        TextView txtPointTableItemPoint;
        ImageView imgPointTable;
    }
}
