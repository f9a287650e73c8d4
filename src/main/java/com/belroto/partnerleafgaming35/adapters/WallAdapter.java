/*
 * Binds a mixed list of wall entries to list rows for an Android adapter, choosing a layout from
 * each entry's runtime type. Header entries get a small or large header with message and photo
 * buttons, and, unless a stored setting turns it off, an extra virtual button. Normal entries get
 * a post card with an optional picture, an avatar, a like toggle, a delete button for the current
 * user's own posts and optional embedded web content. Taps and notable events are forwarded to the
 * Listener given to setListener, so it must be set before rows are built. Like state is kept per
 * post id in PrefsManager and copied onto each Wall.Normal, so rebuilt rows show the same state.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.models.Wall;
import com.belroto.partnerleafgaming35.utils.Functions;
import com.belroto.partnerleafgaming35.utils.Theme;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Entries are typed as Object because one list mixes Wall.Header and Wall.Normal items; any other
 * type passes through getView without its row being set up.
 */
public class WallAdapter extends ArrayAdapter<Object>
{
    /**
     * The same list handed to the ArrayAdapter base class, read here so getView can check each
     * entry's type and the list size.
     */
    private ArrayList<Object> objects;
    private Context context;
    /**
     * Taken from an Activity in the constructor, so the adapter can only be built with an Activity
     * context; any other Context fails that cast.
     */
    LayoutInflater inflater;
    /**
     * Null until setListener is called; getView and the click handlers call it without a null
     * check.
     */
    Listener listener;
    Functions functions;
    /**
     * Read for the two virtual-item settings and the current user id, and read and written for
     * per-post like flags keyed by post id.
     */
    PrefsManager localStorage;

    // Fonts
    Typeface tfMedium = null;
    /**
     * Both fonts stay null if loading fails, and every use in getView is guarded, so the text
     * views then keep their layout's font.
     */
    Typeface tfRegular = null;
    /**
     * US number format whose grouping separator is replaced by '.', so 1234567 would format as
     * "1.234.567".
     */
    DecimalFormat format;
    DecimalFormatSymbols symbols;
    
    /**
     * onItemClicked receives one of "clickMessage", "clickPhoto" or "pinned" as its type, together
     * with the row position.
     */
    public interface Listener {
        void onVirtualItemClick();
        void onItemClicked(String type, int position);
        void onAtTheEndOfView();
        void onLikeClick(String feedId);
        void onDeleteClick(String feedId, String userId, int position);
        /**
         * Called while a pinned row is being bound, so it can fire again for the same item each
         * time that row is rebuilt.
         */
        void onPinnedItemFound(Wall.Normal pinnedItem);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets up number formatting, fonts, the inflater and the storage helpers in one pass; context
     * must be an Activity because of the inflater cast below.
     */
    public WallAdapter(Context context, int layoutResourceId, ArrayList<Object> objects)
    {
        super(context, layoutResourceId, objects);
        this.objects = objects;
        this.context = context;
        // Number Format
        format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        format.setDecimalFormatSymbols(symbols);

        // Only a NullPointerException is caught here; in that case one or both fonts stay null.
        try {
            tfMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
        inflater = ((Activity) context).getLayoutInflater();
        this.localStorage = new PrefsManager(context);
        functions = new Functions(context);

    }

    /**
     * Inflates a new row on every call instead of reusing convertView, and builds its holder as a
     * local, so no view state carries over between positions. Header entries get header layouts,
     * Normal entries get post layouts, and after either branch the last position triggers
     * onAtTheEndOfView.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolderWallItem holder;
        ViewHolderWallHeader headerHolder;

        assert objects != null;
        if (objects.get(position) instanceof Wall.Header) {
            final Wall.Header header = (Wall.Header) objects.get(position);
            // An empty hashtag selects the small header, which shows no title or message; any
            // other hashtag selects the big header, which displays the hashtag and message.
            if(header.getHashtag().equals("")) {
                convertView = inflater.inflate(R.layout.layout_item_wall_header_small, parent, false);
                // The plain button bar is used only when either setting is stored as exactly
                // "false". An unset setting reads as "" and so selects the virtual bar; for
                // example, status unset and wall "true" gives the virtual bar.
                if (localStorage.getString("settings.virtualItem.status", "").equals("false")
                        || localStorage.getString("settings.virtualItem.wall", "").equals("false"))
                {
                    headerHolder = new ViewHolderWallHeader();
                    headerHolder.mainLayout = convertView.findViewById(R.id.bottomLayout);
                    headerHolder.secondLayout = convertView.findViewById(R.id.bottomVirtualLayout);
                    // Both layouts carry both bars; mainLayout is whichever bar this branch shows
                    // and secondLayout is the one it hides.
                    headerHolder.mainLayout.setVisibility(View.VISIBLE);
                    headerHolder.secondLayout.setVisibility(View.GONE);
                    headerHolder.clickMessageLayout = convertView.findViewById(R.id.clickMessageLayout);
                    headerHolder.clickPhotoLayout = convertView.findViewById(R.id.clickPhotoLayout);

                    headerHolder.clickMessageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked("clickMessage", position);
                        }
                    });

                    headerHolder.clickPhotoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked("clickPhoto", position);
                        }
                    });
                }
                else {
                    headerHolder = new ViewHolderWallHeader();
                    convertView = inflater.inflate(R.layout.layout_item_wall_header_small, parent, false);
                    headerHolder.mainLayout = convertView.findViewById(R.id.bottomVirtualLayout);
                    headerHolder.secondLayout = convertView.findViewById(R.id.bottomLayout);
                    headerHolder.mainLayout.setVisibility(View.VISIBLE);
                    headerHolder.secondLayout.setVisibility(View.GONE);

                    // The virtual bar has its own message and photo buttons with separate ids, but
                    // they report the same "clickMessage" and "clickPhoto" types as the plain bar.
                    headerHolder.clickMessageLayout = convertView.findViewById(R.id.clickVirtualMessageLayout);
                    headerHolder.clickPhotoLayout = convertView.findViewById(R.id.clickVirtualPhotoLayout);
                    headerHolder.clickVirtualLayout = convertView.findViewById(R.id.clickVirtualLayout);

                    headerHolder.clickMessageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked("clickMessage", position);
                        }
                    });

                    headerHolder.clickPhotoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked("clickPhoto", position);
                        }
                    });

                    // The virtual button reports no position, unlike the message and photo
                    // buttons.
                    headerHolder.clickVirtualLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onVirtualItemClick();
                        }
                    });
                }
            }
            else {
                headerHolder = new ViewHolderWallHeader();
                convertView = inflater.inflate(R.layout.layout_item_wall_header_big, parent, false);
                // Same setting test as for the small header, with the title and message views
                // filled in addition to the buttons.
                if (localStorage.getString("settings.virtualItem.status", "").equals("false")
                        || localStorage.getString("settings.virtualItem.wall", "").equals("false"))
                {
                    headerHolder.mainLayout = convertView.findViewById(R.id.bottomLayout);
                    headerHolder.secondLayout = convertView.findViewById(R.id.bottomVirtualLayout);
                    headerHolder.mainLayout.setVisibility(View.VISIBLE);
                    headerHolder.secondLayout.setVisibility(View.GONE);

                    headerHolder.txtTitle = convertView.findViewById(R.id.txtTitle);
                    headerHolder.txtMessage = convertView.findViewById(R.id.txtMessage);
                    headerHolder.clickMessageLayout = convertView.findViewById(R.id.clickMessageLayout);
                    headerHolder.clickPhotoLayout = convertView.findViewById(R.id.clickPhotoLayout);

                    if (tfMedium != null) {
                        headerHolder.txtTitle.setTypeface(tfMedium);
                    }

                    if (tfRegular != null) {
                        headerHolder.txtMessage.setTypeface(tfRegular);
                    }

                    headerHolder.txtTitle.setText(header.getHashtag());
                    headerHolder.txtMessage.setText(header.getMessage());

                    headerHolder.clickMessageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked("clickMessage", position);
                        }
                    });

                    headerHolder.clickPhotoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked("clickPhoto", position);
                        }
                    });
                }
                else {
                    headerHolder.mainLayout = convertView.findViewById(R.id.bottomVirtualLayout);
                    headerHolder.secondLayout = convertView.findViewById(R.id.bottomLayout);
                    headerHolder.mainLayout.setVisibility(View.VISIBLE);
                    headerHolder.secondLayout.setVisibility(View.GONE);

                    headerHolder.txtTitle = convertView.findViewById(R.id.txtTitle);
                    headerHolder.txtMessage = convertView.findViewById(R.id.txtMessage);
                    headerHolder.clickMessageLayout = convertView.findViewById(R.id.clickVirtualMessageLayout);
                    headerHolder.clickPhotoLayout = convertView.findViewById(R.id.clickVirtualPhotoLayout);
                    headerHolder.clickVirtualLayout = convertView.findViewById(R.id.clickVirtualLayout);

                    if (tfMedium != null) {
                        headerHolder.txtTitle.setTypeface(tfMedium);
                    }

                    if (tfRegular != null) {
                        headerHolder.txtMessage.setTypeface(tfRegular);
                    }

                    headerHolder.txtTitle.setText(header.getHashtag());
                    headerHolder.txtMessage.setText(header.getMessage());

                    headerHolder.clickMessageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked("clickMessage", position);
                        }
                    });

                    headerHolder.clickPhotoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClicked("clickPhoto", position);
                        }
                    });

                    headerHolder.clickVirtualLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onVirtualItemClick();
                        }
                    });
                }
            }
        }

        else if (objects.get(position) instanceof Wall.Normal) {
            final Wall.Normal normal = (Wall.Normal) objects.get(position);
            holder = new ViewHolderWallItem();
            // Set pinned item
            if (normal.isPinned())
            {
                listener.onPinnedItemFound(normal);
            }

            // The literal string "null" marks a post without a picture. Together with the pinned
            // flag this picks one of four layouts: with or without a picture, each in pinned and
            // unpinned form.
            if (!normal.getImage().equals("null"))
            {
                if (normal.isPinned())
                {
                    convertView = inflater.inflate(R.layout.layout_item_wall_pinned, parent, false);
                }
                else
                {
                    convertView = inflater.inflate(R.layout.layout_item_wall, parent, false);
                }

                holder.imgPicture = convertView.findViewById(R.id.imgPicture);
                holder.txtViewTitle = convertView.findViewById(R.id.txtViewTitle);
                holder.txtViewMessage = convertView.findViewById(R.id.txtViewMessage);
                holder.txtViewDate = convertView.findViewById(R.id.txtViewDate);
                holder.imgAvatar = convertView.findViewById(R.id.imgAvatar);
                holder.txtViewLikeCount = convertView.findViewById(R.id.txtViewLikeCount);

                // RESULT caches the decoded, resized image on disk, so scrolling back to a row
                // does not decode the original again.
                Glide.with(context)
                        .load(normal.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.imgPicture);
            }
            else
            {
                if (normal.isPinned())
                {
                    convertView = inflater.inflate(R.layout.layout_item_wall_noimage_pinned, parent, false);
                }
                else
                {
                    convertView = inflater.inflate(R.layout.layout_item_wall_noimage, parent, false);
                }

                holder.txtViewTitle = convertView.findViewById(R.id.txtViewTitle);
                holder.txtViewMessage = convertView.findViewById(R.id.txtViewMessage);
                holder.txtViewDate = convertView.findViewById(R.id.txtViewDate);
                holder.imgAvatar = convertView.findViewById(R.id.imgAvatar);
                holder.txtViewLikeCount = convertView.findViewById(R.id.txtViewLikeCount);
            }

            // The avatar is loaded in every Normal row; the rounded-corner transformation is
            // applied before the result is cached.
            Glide.with(context)
                    .load(normal.getAvatar())
                    .bitmapTransform(new RoundedCornersTransformation(context, 100, 20))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.imgAvatar);

            holder.mainLayout = convertView.findViewById(R.id.mainLayout);
            // imgDelete is only looked up for unpinned rows, and the delete logic below repeats
            // the same isPinned test, so the two checks must stay matched or imgDelete is used
            // while null.
            if (!normal.isPinned())
            {
                holder.imgDelete = convertView.findViewById(R.id.imgDelete);
            }
            holder.imgLike = convertView.findViewById(R.id.imgLike);
            holder.likeLayout = convertView.findViewById(R.id.likeLayout);

            // Font
            if (tfRegular != null) {
                holder.txtViewDate.setTypeface(tfRegular);
                holder.txtViewMessage.setTypeface(tfRegular);
                holder.txtViewLikeCount.setTypeface(tfRegular);
            }

            if (tfMedium != null) {
                holder.txtViewTitle.setTypeface(tfMedium);
            }

            // Likes are held as a string on the model and formatted by Functions.formatNumber for
            // display.
            holder.txtViewLikeCount.setText(Functions.formatNumber(normal.getLikes()));

            holder.txtViewTitle.setText(normal.getName());
            holder.txtViewTitle.setTextColor(Theme.DARK_VIBRANT_BACKGROUND);
            holder.txtViewMessage.setText(normal.getMessage());
            holder.txtViewDate.setText(normal.getDate());

            if (!normal.isPinned())
            {
                // The delete button works only when the post's user id equals the stored
                // "belroto_user_id"; on anyone else's post it is hidden.
                if (normal.getUserid().equals(localStorage.getString("belroto_user_id", "")))
                {
                    holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDeleteClick(normal.getId(), normal.getUserid(), position);
                        }
                    });
                }
                else
                {
                    holder.imgDelete.setVisibility(View.GONE);
                }
            }

            // A non-empty view value is loaded as a URL into the row's WebView with JavaScript and
            // DOM storage enabled and caching off; the plain WebViewClient keeps page navigation
            // inside that WebView.
            if (!normal.getView().equals(""))
            {
                holder.adWebView = convertView.findViewById(R.id.adWebView);
                holder.adWebView.setWebViewClient(new WebViewClient());
                holder.adWebView.getSettings().setJavaScriptEnabled(true);
                holder.adWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                holder.adWebView.getSettings().setDomStorageEnabled(true);
                holder.adWebView.loadUrl(normal.getView());
            }

            // A missing or "" value for the post id means not liked, and any other stored value,
            // such as "liked", means liked. The result is copied onto the model so the click
            // handler knows which way to toggle.
            if (localStorage.getString(normal.getId(), "").equals(""))
            {
                normal.setLikeStatus(false);
                holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                Glide.with(context)
                        .load(R.drawable.ic_unlikefeed)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.imgLike);
            }
            else
            {
                normal.setLikeStatus(true);
                holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                Glide.with(context)
                        .load(R.drawable.ic_like)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.imgLike);
            }

            // The listener is told first, then the icon, count, colour, stored flag and model are
            // updated locally, so the row changes without waiting for a rebind.
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    listener.onLikeClick(normal.getId());

                    // Clearing the stored flag to "" makes the next bind of this post read it as
                    // not liked.
                    if (normal.isLikeStatus())
                    {
                        functions.sendEventAnalytics("wall", "unlike");

                        // Local store
                        localStorage.save(normal.getId(), "");

                        Glide.with(context)
                                .load(R.drawable.ic_unlikefeed)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.imgLike);

                        // A count of 0 is left as is, and neither its text nor its colour is
                        // changed, but the like status still becomes false. For example, "0" stays
                        // "0", while "5" becomes "4".
                        int count = Integer.parseInt(normal.getLikes());
                        if (count != 0)
                        {
                            count--;
                            normal.setLikes(count + "");
                            holder.txtViewLikeCount.setTextColor(Color.parseColor("#B8B8B8"));
                            holder.txtViewLikeCount.setText(Functions.formatNumber(count + ""));
                        }

                        normal.setLikeStatus(false);
                    }
                    else
                    {
                        functions.sendEventAnalytics("wall", "like");

                        // Local store
                        localStorage.save(normal.getId(), "liked");

                        Glide.with(context)
                                .load(R.drawable.ic_like)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.imgLike);

                        // No upper guard, so "41" becomes "42"; a likes string that is not a whole
                        // number throws here, as it does in the unlike path.
                        int count = Integer.parseInt(normal.getLikes());
                        count++;
                        normal.setLikes(count + "");
                        holder.txtViewLikeCount.setTextColor(Color.parseColor("#DF342E"));
                        holder.txtViewLikeCount.setText(Functions.formatNumber(count + ""));
                        normal.setLikeStatus(true);
                    }
                }
            });

            // Any post with a non-empty redirection makes the whole card clickable, reported as
            // type "pinned" whether or not the post is pinned.
            if (!normal.getRedirection().equals(""))
            {
                holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClicked("pinned", position);
                    }
                });
            }
        }

        // Fires whenever the last row is bound; for a list of 20 entries, binding position 19
        // calls onAtTheEndOfView, and again each time that row is rebuilt.
        if(objects != null) {
            if (position + 1 == objects.size()) {
                listener.onAtTheEndOfView();
            }
        }

        return convertView;
    }

    /**
     * Holds the views of one post row. imgPicture is set only for picture layouts, imgDelete only
     * for unpinned rows and adWebView only when a view URL is present; the others stay null.
     */
    static class ViewHolderWallItem {
        ImageView imgPicture;
        TextView txtViewLikeCount;
        TextView txtViewTitle;
        TextView txtViewMessage;
        TextView txtViewDate;
        WebView adWebView;
        ImageView imgLike;
        ImageView imgAvatar;
        ImageView imgDelete;
        RelativeLayout mainLayout;
        RelativeLayout likeLayout;
    }

    /**
     * Holds the views of one header row. txtTitle and txtMessage are filled only for the big
     * header, and clickVirtualLayout only when the virtual bar is shown.
     */
    static class ViewHolderWallHeader {
        RelativeLayout mainLayout;
        RelativeLayout secondLayout;
        RelativeLayout clickVirtualLayout;
        TextView txtTitle;
        TextView txtMessage;
        RelativeLayout clickPhotoLayout;
        RelativeLayout clickMessageLayout;
    }
}
