/*
 * Turns a list of SocialFeedItem objects into list rows for a social feed, inflating a different
 * row layout for each platform and filling in text, images, fonts and like controls. For each row,
 * getView reads the item, picks a layout, loads the avatar and picture with Glide, and restores
 * the like state from PrefsManager into the item's like flag. Clicks on a row's open area and like
 * area are handed to the Listener set through setListener, while the adapter itself updates the
 * stored like state, the like count shown and an analytics event. The listener must be set before
 * any row is rendered, since getView calls it when the last position is drawn.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.utils.Functions;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Builds one row per SocialFeedItem. The layout is chosen by platform ("facebook", "twitter",
 * "belroto", "instagram") and, within a platform, by image or type. Like state is kept per item
 * id in PrefsManager and mirrored into the item.
 */
public class SocialFeedAdapter extends ArrayAdapter<SocialFeedItem> {

    /**
     * Must be an Activity, because the constructor casts it to get the layout inflater; it is also
     * the Glide context and the source of string resources.
     */
    Context context;
    /**
     * Kept only for the superclass; getView never uses it and picks one of the platform layouts
     * instead.
     */
    int layoutResourceId;
    /**
     * Holds the same list reference that is handed to ArrayAdapter, so getView's data.get and the
     * superclass's item count read the same entries.
     */
    private ArrayList<SocialFeedItem> data = new ArrayList<SocialFeedItem>();
    /**
     * Both stay null if font loading in the constructor throws NullPointerException; most branches
     * check for null before applying them.
     */
    Typeface tfMedium, tfRegular;
    LayoutInflater inflater;
    /**
     * Receives every row click and the end-of-list signal; it is null until setListener is called.
     */
    Listener listener;
    /**
     * A colour string applied only to belroto row titles through Color.parseColor.
     */
    String color;
    /**
     * Stores like state keyed by item id: the value "liked" marks a liked item and an empty string
     * marks one that is not liked.
     */
    PrefsManager localStorage;
    /**
     * Used only to send analytics events when a like is added or removed.
     */
    Functions functions;

    /**
     * Stores the collaborators, loads the two Roboto fonts from the app assets once, and takes the
     * inflater from the Activity so getView does not look it up for each row.
     */
    public SocialFeedAdapter(Context context, int layoutResourceId, ArrayList<SocialFeedItem> data, String color, PrefsManager localStorage, Functions functions) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.localStorage = localStorage;
        this.color = color;
        this.functions = functions;

        // Only NullPointerException is caught here, leaving the typeface fields null so the rows
        // fall back to the layouts' own fonts.
        try {
            tfMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // Throws ClassCastException when the context passed in is not an Activity, such as an
        // application context.
        inflater = ((Activity)context).getLayoutInflater();
    }

    /**
     * Has to be called before the list is shown, because getView calls the listener for the last
     * row and each click handler calls it without a null check.
     */
    public void setListener(Listener listener){
        this.listener = listener;
    }

    /**
     * Builds a new row on every call instead of reusing convertView, so per-row state lives only
     * in the views and the click listeners created here. The switch on the platform text chooses
     * the layout; each case then looks up its views, binds the item's fields and wires clicks.
     * After the switch, the end-of-list callback fires when position is the last index.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is made for each call and never attached to the view as a tag; the click
        // listeners below capture it to reach the like icon and count of this particular row.
        ViewHolder holder = new ViewHolder();

        // Position must lie inside the list, or ArrayList throws IndexOutOfBoundsException.
        final SocialFeedItem feedItem = data.get(position);

        // Missing values arrive as the literal text "null", not a Java null. A real null from
        // getContent, getImage or getPlatform throws NullPointerException here or in the switch.
        // When the content is "null" or the platform matches no case, nothing is inflated and the
        // row stays this empty view.
        convertView = new View(context);
        if(!feedItem.getContent().equals("null")){
            switch (feedItem.getPlatform()) {
                case "facebook":
                    // The text "null" in the image field selects the layout without a picture; any
                    // other value is treated as a loadable image address.
                    if(!feedItem.getImage().equals("null")){
                        convertView = inflater.inflate(R.layout.layout_item_socialfeed_facebook, parent, false);
                        holder.imgPicture = (ImageView) convertView.findViewById(R.id.imgPicture);
                        holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
                        holder.txtViewMessage = (TextView) convertView.findViewById(R.id.txtViewMessage);
                        holder.txtViewDate = (TextView) convertView.findViewById(R.id.txtViewDate);
                        holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
                        holder.imgOpenWebView = (ImageView) convertView.findViewById(R.id.imgOpenWebView);
                        holder.txtViewOpenWebView = (TextView) convertView.findViewById(R.id.txtViewOpenWebView);
                        holder.txtViewLikeCount = (TextView) convertView.findViewById(R.id.txtViewLikeCount);
                        // The RESULT disk strategy keeps the transformed bitmap on disk, so a row
                        // scrolled back into view reloads it without decoding the source again.
                        Glide.with(context).load(feedItem.getImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgPicture);
                    }
                    else {
                        // This layout has no imgPicture, so holder.imgPicture stays null for the
                        // rest of this case.
                        convertView = inflater.inflate(R.layout.layout_item_socialfeed_facebook_noimage, parent, false);
                        holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
                        holder.txtViewMessage = (TextView) convertView.findViewById(R.id.txtViewMessage);
                        holder.txtViewDate = (TextView) convertView.findViewById(R.id.txtViewDate);
                        holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
                        holder.imgOpenWebView = (ImageView) convertView.findViewById(R.id.imgOpenWebView);
                        holder.txtViewOpenWebView = (TextView) convertView.findViewById(R.id.txtViewOpenWebView);
                        holder.txtViewLikeCount = (TextView) convertView.findViewById(R.id.txtViewLikeCount);
                    }
                    // The avatar is drawn with rounded corners of radius 100 and margin 20, a
                    // transformation repeated unchanged for every platform.
                    Glide.with(context).load(feedItem.getAvatar()).bitmapTransform(new RoundedCornersTransformation(context, 100, 20)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgAvatar);

                    // These views exist in both facebook layouts, so they are looked up once after
                    // the image branch.
                    holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
                    holder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);
                    holder.redirectLayout = (RelativeLayout) convertView.findViewById(R.id.redirectLayout);
                    holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.likeLayout);

                    // The title takes the medium weight while the other texts take the regular
                    // weight, each only when its font loaded.
                    if(tfRegular != null){
                        holder.txtViewDate.setTypeface(tfRegular);
                        holder.txtViewMessage.setTypeface(tfRegular) ;
                        holder.txtViewOpenWebView.setTypeface(tfRegular);
                        holder.txtViewLikeCount.setTypeface(tfRegular);
                    }

                    if(tfMedium != null) {
                        holder.txtViewTitle.setTypeface(tfMedium);
                    }

                    // An empty video string means no video; any other value relabels the open
                    // control with the watch_now text and swaps its icon, otherwise the layout's
                    // default label and icon stay.
                    if(!feedItem.getVideo().equals("")){
                        holder.txtViewOpenWebView.setText(context.getResources().getString(R.string.watch_now));
                        Glide.with(context).load(R.drawable.ic_openinvideo).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgOpenWebView);
                    }

                    // Only the facebook row passes the initial count through
                    // Functions.formatNumber; the other platforms show the raw likes text until
                    // the first like click.
                    holder.txtViewLikeCount.setText(Functions.formatNumber(feedItem.getLikes()));
                    holder.txtViewTitle.setText(feedItem.getName());
                    holder.txtViewMessage.setText(feedItem.getContent());
                    holder.txtViewDate.setText(feedItem.getDate());

                    //If user likes this post before...
                    if(localStorage.getString(feedItem.getId(), "").equals("")){
                        // The item's like flag is rebuilt from storage on every bind, so the flag
                        // the click handler reads always matches what was saved for this id.
                        feedItem.setLikeStatus(false);
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                        Glide.with(context).load(R.drawable.ic_unlikefeed).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                    }
                    else{
                        feedItem.setLikeStatus(true);
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                        Glide.with(context).load(R.drawable.ic_like).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                    }

                    // Hands the item's url and video to the listener, which decides what to open.
                    holder.redirectLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onFacebookClick(feedItem.getUrl(), feedItem.getVideo());
                        }
                    });

                    // Toggles the like: the listener is told first, while isLikeStatus still holds
                    // the state before the click, then storage, icon, count and flag are switched.
                    holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onLikeClick(feedItem.getId());
                            if(feedItem.isLikeStatus()) {
                                functions.sendEventAnalytics("social_feed", "facebook_unlike");

                                // Writing an empty string makes the next bind of this id show it
                                // as not liked.
                                localStorage.save(feedItem.getId(), "");
                                Glide.with(context).load(R.drawable.ic_unlikefeed).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                                // The likes text must be a whole number, or Integer.parseInt
                                // throws NumberFormatException inside the click.
                                int count =  Integer.parseInt(feedItem.getLikes());
                                // A count of 0 is never made negative; in that case the count text
                                // and its colour are left as they were and only the icon and flag
                                // change.
                                if(count != 0) {
                                    count--;
                                    feedItem.setLikes(count + "");
                                    holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                                    holder.txtViewLikeCount.setText(Functions.formatNumber(count + ""));
                                }
                                feedItem.setLikeStatus(false);
                            }
                            else{
                                functions.sendEventAnalytics("social_feed", "facebook_like");

                                // Stores "liked" under the item id, so this row shows as liked
                                // after the list is rebuilt or the app restarts.
                                localStorage.save(feedItem.getId(), "liked");
                                Glide.with(context).load(R.drawable.ic_like).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                                // For example likes "9" parses to 9, becomes 10, is written back
                                // to the item as "10" and is shown through formatNumber.
                                int count =  Integer.parseInt(feedItem.getLikes());
                                count++;
                                feedItem.setLikes(count+"");
                                holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                                holder.txtViewLikeCount.setText(Functions.formatNumber(count+""));
                                feedItem.setLikeStatus(true);
                            }
                        }
                    });

                    break;
                // The twitter row always uses a single layout with no large picture, so only the
                // avatar is loaded.
                case "twitter":
                    convertView = inflater.inflate(R.layout.layout_item_socialfeed_twitter, parent, false);

                    holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
                    holder.redirectLayout = (RelativeLayout) convertView.findViewById(R.id.redirectLayout);
                    holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.likeLayout);

                    holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
                    holder.txtViewMessage = (TextView) convertView.findViewById(R.id.txtViewMessage);
                    holder.txtViewDate = (TextView) convertView.findViewById(R.id.txtViewDate);

                    holder.imgOpenWebView = (ImageView) convertView.findViewById(R.id.imgOpenWebView);
                    holder.txtViewOpenWebView = (TextView) convertView.findViewById(R.id.txtViewOpenWebView);
                    holder.txtViewLikeCount = (TextView) convertView.findViewById(R.id.txtViewLikeCount);
                    holder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);
                    holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);

                    Glide.with(context).load(feedItem.getAvatar()).bitmapTransform(new RoundedCornersTransformation(context, 100, 20)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgAvatar);

                    if(tfRegular != null){
                        holder.txtViewDate.setTypeface(tfRegular);
                        holder.txtViewMessage.setTypeface(tfRegular) ;
                        holder.txtViewOpenWebView.setTypeface(tfRegular);
                        holder.txtViewLikeCount.setTypeface(tfRegular);
                    }

                    if(tfMedium != null) {
                        holder.txtViewTitle.setTypeface(tfMedium);
                    }

                    // The handle is shown with a leading @, so a name of "abc" appears as "@abc".
                    String txt = "@"+feedItem.getName();
                    // The likes text is shown exactly as stored here, unlike the formatted count
                    // that a like click writes.
                    holder.txtViewLikeCount.setText(feedItem.getLikes());
                    holder.txtViewTitle.setText(txt);
                    holder.txtViewMessage.setText(feedItem.getContent());
                    holder.txtViewDate.setText(feedItem.getDate());

                    if(!feedItem.getVideo().equals("")){
                        holder.txtViewOpenWebView.setText(context.getResources().getString(R.string.watch_now));
                        Glide.with(context).load(R.drawable.ic_openinvideo).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgOpenWebView);
                    }

                    //If user likes this post before...
                    if(localStorage.getString(feedItem.getId(), "").equals("")){
                        // The same stored-state check as in the facebook case, restoring flag,
                        // colour and icon for this id.
                        feedItem.setLikeStatus(false);
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                        Glide.with(context).load(R.drawable.ic_unlikefeed).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                    }
                    else{
                        feedItem.setLikeStatus(true);
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                        Glide.with(context).load(R.drawable.ic_like).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                    }

                    holder.redirectLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onTwitterClick(feedItem.getUrl(), feedItem.getVideo());
                        }
                    });

                    // Same toggle as the facebook row, differing only in the analytics event
                    // names.
                    holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onLikeClick(feedItem.getId());
                            if(feedItem.isLikeStatus()) {
                                functions.sendEventAnalytics("social_feed", "twitter_unlike");

                                localStorage.save(feedItem.getId(), "");
                                Glide.with(context).load(R.drawable.ic_unlikefeed).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                                int count =  Integer.parseInt(feedItem.getLikes());
                                if(count != 0) {
                                    count--;
                                    feedItem.setLikes(count + "");
                                    holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                                    holder.txtViewLikeCount.setText(Functions.formatNumber(count + ""));
                                }
                                feedItem.setLikeStatus(false);
                            }
                            else{
                                functions.sendEventAnalytics("social_feed", "twitter_like");

                                localStorage.save(feedItem.getId(), "liked");
                                Glide.with(context).load(R.drawable.ic_like).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                                int count =  Integer.parseInt(feedItem.getLikes());
                                count++;
                                feedItem.setLikes(count+"");
                                holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                                holder.txtViewLikeCount.setText(Functions.formatNumber(count+""));
                                feedItem.setLikeStatus(true);
                            }
                        }
                    });

                    break;
                // Belroto items branch on type: "announcement" gets a text-only layout, and every
                // other type gets the upload layout with a picture and video controls.
                case "belroto":

                    if(feedItem.getType().equals("announcement")){
                        // The announcement layout has no redirect or open views, so those holder
                        // fields stay null and only the like control is clickable.
                        convertView = inflater.inflate(R.layout.layout_item_socialfeed_belroto, parent, false);

                        holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
                        holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
                        holder.txtViewMessage = (TextView) convertView.findViewById(R.id.txtViewMessage);
                        holder.txtViewDate = (TextView) convertView.findViewById(R.id.txtViewDate);
                    }
                    else {
                        // Any type other than "announcement", including an unknown one, lands
                        // here.
                        convertView = inflater.inflate(R.layout.layout_item_socialfeed_belroto_upload, parent, false);

                        holder.imgPicture = (ImageView) convertView.findViewById(R.id.imgPicture);
                        holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
                        holder.redirectLayout = (RelativeLayout) convertView.findViewById(R.id.redirectLayout);
                        holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
                        holder.txtViewMessage = (TextView) convertView.findViewById(R.id.txtViewMessage);
                        holder.txtViewDate = (TextView) convertView.findViewById(R.id.txtViewDate);
                        holder.imgOpenWebView = (ImageView) convertView.findViewById(R.id.imgOpenWebView);
                        holder.bottomLayoutStart = (RelativeLayout) convertView.findViewById(R.id.bottomLayoutStart);
                        holder.txtViewOpenWebView = (TextView) convertView.findViewById(R.id.txtViewOpenWebView);

                        // Sizes the picture from the width of MainActivity's ViewPager divided by
                        // 1.77, close to a 16:9 frame; a width of 1080 gives 1080 / 1.77 = 610.17,
                        // cast to 610. A ViewPager not yet laid out reports width 0, giving height
                        // 0.
                        holder.imgPicture.getLayoutParams().height = (int) (MainActivity.viewPager.getWidth() / 1.77);
                        // Asks for a new layout pass so the changed height takes effect.
                        holder.imgPicture.requestLayout();

                        // In the belroto case only the upload layout gives the message and open
                        // label a typeface, and these two calls do not check the font for null.
                        holder.txtViewMessage.setTypeface(tfRegular);
                        holder.txtViewOpenWebView.setTypeface(tfRegular);
                        Glide.with(context).load(feedItem.getImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgPicture);

                        // The redirect area and the bottom start area both open the same video
                        // through onVideoClick, giving two tap targets for one action.
                        holder.redirectLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onVideoClick(feedItem.getUrl(), feedItem.getVideo());
                            }
                        });

                        holder.bottomLayoutStart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onVideoClick(feedItem.getUrl(), feedItem.getVideo());
                            }
                        });
                    }

                    // Like views exist in both belroto layouts, so they are looked up once after
                    // the branch.
                    holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.likeLayout);

                    holder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);
                    holder.txtViewLikeCount = (TextView) convertView.findViewById(R.id.txtViewLikeCount);
                    // The avatar view is present in both belroto layouts, so it is looked up here
                    // with the like views.
                    holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);

                    Glide.with(context).load(feedItem.getAvatar()).bitmapTransform(new RoundedCornersTransformation(context, 100, 20)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgAvatar);

                    // Message and open label fonts were handled in the upload branch; the shared
                    // lookup only covers date and like count.
                    if(tfRegular != null){
                        holder.txtViewDate.setTypeface(tfRegular);
                        holder.txtViewLikeCount.setTypeface(tfRegular);
                    }

                    if(tfMedium != null) {
                        holder.txtViewTitle.setTypeface(tfMedium);
                    }

                    // The colour string comes from the constructor and is parsed on every belroto
                    // row. It must be a form Color.parseColor accepts, such as "#RRGGBB", or
                    // IllegalArgumentException is thrown. Only belroto titles take this colour.
                    holder.txtViewTitle.setTextColor(Color.parseColor(color));
                    // Like count, title, message and date are set for both belroto layouts, since
                    // all four views exist in each.
                    holder.txtViewLikeCount.setText(feedItem.getLikes());
                    holder.txtViewTitle.setText(feedItem.getName());
                    holder.txtViewMessage.setText(feedItem.getContent());
                    holder.txtViewDate.setText(feedItem.getDate());

                    // The null check is what lets announcement rows skip this step: their holder
                    // has no open label, because the holder is new on each call.
                    if(!feedItem.getVideo().equals("") && holder.txtViewOpenWebView != null){
                        holder.txtViewOpenWebView.setText(context.getResources().getString(R.string.watch_now));
                        Glide.with(context).load(R.drawable.ic_openinvideo).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgOpenWebView);
                    }

                    //If user likes this post before...
                    if(localStorage.getString(feedItem.getId(), "").equals("")){
                        feedItem.setLikeStatus(false);
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                        Glide.with(context).load(R.drawable.ic_unlikefeed).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                    }
                    else{
                        feedItem.setLikeStatus(true);
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                        Glide.with(context).load(R.drawable.ic_like).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                    }

                    // Same toggle as the other platforms, with belroto event names; it is wired
                    // for both announcement and upload rows.
                    holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onLikeClick(feedItem.getId());
                            if(feedItem.isLikeStatus()) {
                                functions.sendEventAnalytics("social_feed", "belroto_unlike");

                                localStorage.save(feedItem.getId(), "");
                                Glide.with(context).load(R.drawable.ic_unlikefeed).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                                int count =  Integer.parseInt(feedItem.getLikes());
                                if(count != 0) {
                                    count--;
                                    feedItem.setLikes(count + "");
                                    holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                                    holder.txtViewLikeCount.setText(Functions.formatNumber(count + ""));
                                }
                                feedItem.setLikeStatus(false);
                            }
                            else{
                                functions.sendEventAnalytics("social_feed", "belroto_like");

                                localStorage.save(feedItem.getId(), "liked");
                                Glide.with(context).load(R.drawable.ic_like).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                                int count =  Integer.parseInt(feedItem.getLikes());
                                count++;
                                feedItem.setLikes(count+"");
                                holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                                holder.txtViewLikeCount.setText(Functions.formatNumber(count+""));
                                feedItem.setLikeStatus(true);
                            }
                        }
                    });
                    break;
                // The instagram row uses one layout whether or not a picture exists, hiding the
                // picture view when there is none.
                case "instagram":
                    convertView = inflater.inflate(R.layout.layout_item_socialfeed_instagram, parent, false);

                    holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
                    holder.redirectLayout = (RelativeLayout) convertView.findViewById(R.id.redirectLayout);
                    holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.likeLayout);

                    holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
                    holder.txtViewMessage = (TextView) convertView.findViewById(R.id.txtViewMessage);
                    holder.txtViewDate = (TextView) convertView.findViewById(R.id.txtViewDate);
                    holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);

                    holder.imgOpenWebView = (ImageView) convertView.findViewById(R.id.imgOpenWebView);
                    holder.txtViewOpenWebView = (TextView) convertView.findViewById(R.id.txtViewOpenWebView);
                    holder.txtViewLikeCount = (TextView) convertView.findViewById(R.id.txtViewLikeCount);
                    holder.imgLike = (ImageView) convertView.findViewById(R.id.imgLike);

                    // Looked up before the image check so both branches below can use it.
                    holder.imgPicture = (ImageView) convertView.findViewById(R.id.imgPicture);

                    // The text "null" hides the picture with GONE, so the row collapses to its
                    // text rather than leaving an empty image area.
                    if(!feedItem.getImage().equals("null")){
                        Glide.with(context).load(feedItem.getImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgPicture);
                    }
                    else {
                        holder.imgPicture.setVisibility(View.GONE);
                    }

                    Glide.with(context).load(feedItem.getAvatar()).bitmapTransform(new RoundedCornersTransformation(context, 100, 20)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgAvatar);

                    if(tfRegular != null){
                        holder.txtViewDate.setTypeface(tfRegular);
                        holder.txtViewMessage.setTypeface(tfRegular) ;
                        holder.txtViewOpenWebView.setTypeface(tfRegular);
                        holder.txtViewLikeCount.setTypeface(tfRegular);
                    }

                    if(tfMedium != null) {
                        holder.txtViewTitle.setTypeface(tfMedium);
                    }

                    holder.txtViewLikeCount.setText(feedItem.getLikes());
                    holder.txtViewTitle.setText(feedItem.getName());
                    holder.txtViewMessage.setText(feedItem.getContent());
                    holder.txtViewDate.setText(feedItem.getDate());

                    if(!feedItem.getVideo().equals("")){
                        holder.txtViewOpenWebView.setText(context.getResources().getString(R.string.watch_now));
                        Glide.with(context).load(R.drawable.ic_openinvideo).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgOpenWebView);
                    }

                    //If user likes this post before...
                    if(localStorage.getString(feedItem.getId(), "").equals("")){
                        feedItem.setLikeStatus(false);
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                        Glide.with(context).load(R.drawable.ic_unlikefeed).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                    }
                    else{
                        feedItem.setLikeStatus(true);
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                        Glide.with(context).load(R.drawable.ic_like).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                    }

                    holder.redirectLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the item's url and video to the listener's instagram handler.
                            listener.onInstagramClick(feedItem.getUrl(), feedItem.getVideo());
                        }
                    });

                    // Same toggle as the other platforms, with instagram event names.
                    holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onLikeClick(feedItem.getId());
                            if(feedItem.isLikeStatus()) {
                                functions.sendEventAnalytics("social_feed", "instagram_unlike");

                                localStorage.save(feedItem.getId(), "");
                                Glide.with(context).load(R.drawable.ic_unlikefeed).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                                int count =  Integer.parseInt(feedItem.getLikes());
                                if(count != 0) {
                                    count--;
                                    feedItem.setLikes(count + "");
                                    holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                                    holder.txtViewLikeCount.setText(Functions.formatNumber(count + ""));
                                }
                                feedItem.setLikeStatus(false);
                            }
                            else{
                                functions.sendEventAnalytics("social_feed", "instagram_like");

                                localStorage.save(feedItem.getId(), "liked");
                                Glide.with(context).load(R.drawable.ic_like).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgLike);
                                int count =  Integer.parseInt(feedItem.getLikes());
                                count++;
                                feedItem.setLikes(count+"");
                                holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                                holder.txtViewLikeCount.setText(Functions.formatNumber(count+""));
                                feedItem.setLikeStatus(true);
                            }
                        }
                    });

                    break;
            }
        }

        //end of the view
        if(data != null && position+1 == data.size()){
            // Fires each time the last row is built, e.g. with 20 items when position is 19, and
            // again whenever that row is rebuilt on scroll; the listener can use it to load more
            // items.
            listener.onAtTheEndOfView();
        }
        // Either the inflated platform row or the empty placeholder view when nothing matched.
        return convertView;
    }

    /**
     * Callbacks the hosting screen implements; the adapter calls them but performs no navigation
     * itself.
     */
    public interface Listener {
        /**
         * The url and video come straight from the item; video is an empty string when the item
         * has none.
         */
        void onInstagramClick(String url, String video);
        void onFacebookClick(String url, String video);
        void onTwitterClick(String url, String video);
        void onVideoClick(String url, String video);
        /**
         * Receives only the item id and is called before the adapter changes the stored like
         * state.
         */
        void onLikeClick(String id);
        /**
         * Called from getView when the row at the last position is built, and not tied to actual
         * scroll position.
         */
        void onAtTheEndOfView();
    }

    /**
     * Groups the views of one row for the duration of one getView call; fields whose view is
     * absent from the chosen layout stay null.
     */
    static class ViewHolder
    {
        ImageView imgPicture;
        TextView txtViewTitle;
        TextView txtViewMessage;
        TextView txtViewDate;
        ImageView imgAvatar;
        ImageView imgOpenWebView;
        ImageView imgLike;
        TextView txtViewOpenWebView;
        TextView txtViewLikeCount;
        RelativeLayout redirectLayout;
        RelativeLayout likeLayout;
        RelativeLayout rootView;
        RelativeLayout bottomLayoutStart;

    }
}
