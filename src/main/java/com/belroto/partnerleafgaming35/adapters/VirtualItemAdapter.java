/*
 * Renders channel store items as rows with an image, a name and a price, using a different layout
 * for the last row. Items priced in "real" send taps to onClickReal. Items priced in "coin" send
 * taps to onItemBuy, along with whether the stored user balance covers the cost. Items in any
 * other currency get no price text and no tap handler. Binding the last position calls
 * onAtTheEndOfView, so a listener must be set before the list is shown.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.utils.Functions;
import com.belroto.partnerleafgaming35.utils.Theme;

import java.util.ArrayList;

public class VirtualItemAdapter extends ArrayAdapter<ChannelItems> {

    public ArrayList<ChannelItems> data = new ArrayList<>();
    int layoutResourceId;
    Context context;
    Typeface tfMedium, tfRegular;
    PrefsManager localStorage;

    Listener listener;
    LayoutInflater inflater;

    public VirtualItemAdapter(Context context, int layoutResourceId, ArrayList<ChannelItems> data) {

        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

        try {

            tfMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        localStorage = new PrefsManager(context);
        // Overwrites the shared static Theme background color with the stored value, keeping the
        // current value when none is stored.
        Theme.DARK_VIBRANT_BACKGROUND = localStorage.getInt("Theme.DARK_VIBRANT_BACKGROUND", Theme.DARK_VIBRANT_BACKGROUND);

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        inflater = ((Activity)context).getLayoutInflater();

    }

    public interface Listener {
        void onAtTheEndOfView();
        void onItemBuy(final ChannelItems channelItem,boolean balanceStatus);
        void onClickReal(final ChannelItems channelItem,String image);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChannelItems channelItem = data.get(position);
        final ViewHolder holder = new ViewHolder();

        // The last position uses layout_item_virtual instead of the constructor's layout, and both
        // layouts must contain the view ids looked up below; every row is inflated anew, so no
        // state carries between positions.
        if(data != null && position + 1 == data.size()){

            convertView = inflater.inflate(R.layout.layout_item_virtual, parent, false);

        }else{
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        // Set up the ViewHolder
        holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
        holder.imgVirtualItem = (ImageView) convertView.findViewById(R.id.imgVirtualItem);
        holder.txtItemName = (TextView) convertView.findViewById(R.id.txtItemName);
        holder.txtItemPrice = (TextView) convertView.findViewById(R.id.txtItemPrice);

        if (tfMedium != null) {
            holder.txtItemName.setTypeface(tfMedium);
            holder.txtItemPrice.setTypeface(tfMedium);
        }

        // The image string is compared to the literal text "null"; when it matches, loading is
        // skipped and the image view keeps the layout's default.
        if(!channelItem.getImage().equals("null")){

            Glide.with(context)
                    .load(channelItem.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.imgVirtualItem);

        }

        if(channelItem.getCurrency().equals("real")) {

            // Only real-currency items clear the compound drawables of the price text; coin items
            // keep those from the layout.
            holder.txtItemPrice.setCompoundDrawables(null,null,null,null);
            String price;

            // A cost that already contains a comma or period is shown as given; only other cost
            // strings go through Functions.formatNumber.
            if(channelItem.getCost().contains(",") || channelItem.getCost().contains(".")){

                price = channelItem.getCost();

            }else{

                price = Functions.formatNumber(channelItem.getCost());

            }

            // The formatted price follows the ₺ sign and a space, for example "₺ " plus the output
            // of formatNumber for a cost of "1500".
            String txt = "₺ " + price;
            holder.txtItemPrice.setText(txt);

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickReal(channelItem,channelItem.getImage());
                }
            });


        }else if(channelItem.getCurrency().equals("coin")){

            String price;

            if(channelItem.getCost().contains(",") || channelItem.getCost().contains(".")){

                price = channelItem.getCost();

            }else{

                price = Functions.formatNumber(channelItem.getCost());

            }

            holder.txtItemPrice.setText(price);

            // No stored balance counts as 0, and a cost like "12.5" or "12,5" keeps its fraction.
            // Items costing more than the balance are dimmed.
            if(Double.parseDouble(localStorage.getString("belroto_user_balance","0")) < Double.parseDouble(channelItem.getCost().replace(",", "."))){

                holder.mainLayout.setAlpha(0.5f);

            }

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag passed to onItemBuy is true when the stored balance, parsed as an
                    // integer, is at least the cost. For example, a balance of "50" and a cost of
                    // "40" give true, while a balance of "30" gives false.
                    if(Integer.parseInt(localStorage.getString("belroto_user_balance","")) < Integer.parseInt(channelItem.getCost())){
                        listener.onItemBuy(channelItem,false);
                    }else{
                        listener.onItemBuy(channelItem,true);
                    }

                }
            });

        }


        holder.txtItemName.setText(channelItem.getName());


        // This runs on every bind of the last position, so scrolling back to the end calls
        // onAtTheEndOfView again.
        if(data != null && position + 1 == data.size()){
            listener.onAtTheEndOfView();
        }


        return convertView;
    }

    static class ViewHolder {

        RelativeLayout mainLayout;
        ImageView imgVirtualItem;
        TextView txtItemName, txtItemPrice;
    }

}
