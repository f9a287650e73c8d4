/*
 * Renders a mixed leaderboard list whose items may be LeaderboardUser rows, a LeaderboardHeader
 * with week, month and all-time buttons, or a LeaderboardBanner with a web view and an image.
 * getView picks the layout from each item's runtime class and inflates a fresh view every call; an
 * item of any other class returns the passed convertView unchanged. Cup icons for the top three
 * users are placed by list position, shifted by whichever item sits at index 0. Header taps,
 * banner taps and drawing the last item are reported through the Listener, which must be set
 * before any of these happen. The period type passed to the constructor decides which header
 * button is highlighted.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroto.core.adlib.model.LeaderboardBanner;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.models.LeaderboardHeader;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.utils.Functions;
import com.belroto.partnerleafgaming35.utils.Theme;

import java.util.ArrayList;

public class LeaderboardUserTimelineAdapter extends ArrayAdapter<Object> {
    public ArrayList<Object> data = new ArrayList<>();
    int layoutResourceId;
    Context context;
    PrefsManager localStorage;
    Typeface tfRegular, tfMedium;
    LayoutInflater inflater;
    Listener listener;
    /**
     * Period key compared in getView against "week", "month" and "all". It must be non-null
     * whenever a header is drawn, because a Java switch on a null String throws.
     */
    String type;

    public LeaderboardUserTimelineAdapter(Context context, int layoutResourceId, ArrayList<Object> objects, String type) {
        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = objects;
        this.type = type;

        try {
            tfMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        localStorage = new PrefsManager(context);
        inflater = ((Activity) context).getLayoutInflater();
        // The stored value replaces the shared static Theme.DARK_VIBRANT_BACKGROUND, with the
        // current value as the fallback. That colour is later applied to each user's points text.
        Theme.DARK_VIBRANT_BACKGROUND = localStorage.getInt("Theme.DARK_VIBRANT_BACKGROUND", Theme.DARK_VIBRANT_BACKGROUND);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onAtTheEndOfView();
        void onHeaderClick(String type);
        void onBannerClick(String redirection, String clickUrl);
    }

    /**
     * Returns true as soon as one element is an instance of clazz, with subclasses counting and
     * null elements never matching. It returns false for an empty list.
     */
    public <E> boolean containsInstance(
            ArrayList<E> list, Class<? extends E> clazz)
    {
        boolean result = false;
        for (E e : list) {
            if (clazz.isInstance(e)) {
                result =  true;
                break;
            }
        }
        return result;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A user row uses the last-row layout when position + 1 equals the list size, and
        // otherwise uses the constructor's layout.
        if (data.get(position) instanceof LeaderboardUser) {
            LeaderboardUser leaderboardUser = (LeaderboardUser) data.get(position);
            final ViewHolder holder = new ViewHolder();

            if (data != null && position+1 == data.size()) {
                convertView = inflater.inflate(R.layout.layout_item_leaderboard_timeline_last, parent, false);
            } else {
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            holder.imgUserItem = convertView.findViewById(R.id.imgUserItem);
            holder.imgUserRanking = convertView.findViewById(R.id.imgUserRanking);
            holder.txtUserItemPoint = convertView.findViewById(R.id.txtUserItemPoint);
            holder.txtUserItemName = convertView.findViewById(R.id.txtUserItemName);
            holder.txtUserPosition = convertView.findViewById(R.id.txtUserPosition);

            if (tfMedium != null) {
                holder.txtUserItemName.setTypeface(tfMedium);
                holder.txtUserItemPoint.setTypeface(tfMedium);
            }

            holder.txtUserItemPoint.setTextColor(Theme.DARK_VIBRANT_BACKGROUND);

            // An avatar equal to the text "null" skips the Glide load, so the ImageView keeps its
            // layout image.
            if (!leaderboardUser.getAvatar().equals("null")) {
                Glide.with(context)
                        .load(leaderboardUser.getAvatar())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.imgUserItem);
            }

            holder.txtUserItemPoint.setText(Functions.formatNumber(leaderboardUser.getPoint()));
            holder.txtUserItemName.setText(leaderboardUser.getName());

            // Ranking depends on the item at index 0. With a header there, positions 1, 2 and 3
            // get gold, silver and bronze cups and hide the number text. Other rows hide the cup
            // and show "#" plus the user's own position value, e.g. "#7" when getPosition returns
            // 7. With a banner at index 0 the cups move one step down, to positions 2, 3 and 4. If
            // index 0 is neither type, the cup and the number are left as the layout defines them.
            if (data.get(0) instanceof LeaderboardHeader) {
                if (position == 1 || position == 2 || position == 3) {
                    holder.txtUserPosition.setVisibility(View.GONE);
                    if (position == 1) {
                        holder.imgUserRanking.setImageResource(R.drawable.ic_goldencup);
                    } else if (position == 2) {
                        holder.imgUserRanking.setImageResource(R.drawable.ic_silvercup);
                    } else {
                        holder.imgUserRanking.setImageResource(R.drawable.ic_bronzecup);
                    }
                } else {
                    holder.imgUserRanking.setVisibility(View.GONE);
                    String txt = "#" + leaderboardUser.getPosition();
                    holder.txtUserPosition.setText(txt);
                }
            } else if (data.get(0) instanceof LeaderboardBanner) {
                if (position == 2 || position == 3 || position == 4) {
                    holder.txtUserPosition.setVisibility(View.GONE);
                    if (position == 2) {
                        holder.imgUserRanking.setImageResource(R.drawable.ic_goldencup);
                    } else if (position == 3) {
                        holder.imgUserRanking.setImageResource(R.drawable.ic_silvercup);
                    } else {
                        holder.imgUserRanking.setImageResource(R.drawable.ic_bronzecup);
                    }
                } else {
                    holder.imgUserRanking.setVisibility(View.GONE);
                    String txt = "#" + leaderboardUser.getPosition();
                    holder.txtUserPosition.setText(txt);
                }
            }
        } else if (data.get(position) instanceof LeaderboardHeader) {
            convertView = inflater.inflate(R.layout.layout_item_leaderboard_header, parent, false);
            ViewHolderHeader holder = new ViewHolderHeader();

            holder.txtThisWeek = convertView.findViewById(R.id.txtThisWeek);
            holder.txtThisMonth = convertView.findViewById(R.id.txtThisMonth);
            holder.txtAllTime = convertView.findViewById(R.id.txtAllTime);

            // The button that matches type gets the gray background and white text, and the other
            // two get the plain background and light gray text. Any other type value leaves all
            // three buttons as the layout defines them.
            switch (type) {
                case "week":
                    holder.txtThisWeek.setBackgroundResource(R.drawable.bg_leaderboard_button_gray);
                    holder.txtThisWeek.setTextColor(Color.parseColor("#FFFFFF"));

                    holder.txtThisMonth.setBackgroundResource(R.drawable.bg_leaderboard_button);
                    holder.txtThisMonth.setTextColor(Color.parseColor("#AFAFAF"));

                    holder.txtAllTime.setBackgroundResource(R.drawable.bg_leaderboard_button);
                    holder.txtAllTime.setTextColor(Color.parseColor("#AFAFAF"));
                    break;
                case "month":
                    holder.txtThisMonth.setBackgroundResource(R.drawable.bg_leaderboard_button_gray);
                    holder.txtThisMonth.setTextColor(Color.parseColor("#FFFFFF"));

                    holder.txtThisWeek.setBackgroundResource(R.drawable.bg_leaderboard_button);
                    holder.txtThisWeek.setTextColor(Color.parseColor("#AFAFAF"));

                    holder.txtAllTime.setBackgroundResource(R.drawable.bg_leaderboard_button);
                    holder.txtAllTime.setTextColor(Color.parseColor("#AFAFAF"));
                    break;
                case "all":
                    holder.txtAllTime.setBackgroundResource(R.drawable.bg_leaderboard_button_gray);
                    holder.txtAllTime.setTextColor(Color.parseColor("#FFFFFF"));

                    holder.txtThisWeek.setBackgroundResource(R.drawable.bg_leaderboard_button);
                    holder.txtThisWeek.setTextColor(Color.parseColor("#AFAFAF"));

                    holder.txtThisMonth.setBackgroundResource(R.drawable.bg_leaderboard_button);
                    holder.txtThisMonth.setTextColor(Color.parseColor("#AFAFAF"));
                    break;
            }

            // Each button only reports its own fixed period key to the listener. This code neither
            // changes type nor re-highlights buttons on a tap.
            holder.txtThisWeek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeaderClick("week");
                }
            });

            holder.txtThisMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onHeaderClick("month");
                }
            });

            holder.txtAllTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onHeaderClick("all");
                }
            });
        } else if (data.get(position) instanceof LeaderboardBanner) {
            convertView = inflater.inflate(R.layout.layout_item_adbanner_sponsorship, parent, false);
            final LeaderboardBanner leaderboardBanner = (LeaderboardBanner) data.get(position);

            final ViewLeaderboardBanner holder = new ViewLeaderboardBanner();
            holder.webViewBanner = convertView.findViewById(R.id.webViewBanner);
            holder.imgBanner = convertView.findViewById(R.id.imgBanner);

            // Setting a plain WebViewClient keeps page navigation inside this WebView. JavaScript
            // and DOM storage are enabled and caching is off, so the view URL is fetched again
            // each time the row is drawn.
            holder.webViewBanner.setWebViewClient(new WebViewClient());
            holder.webViewBanner.getSettings().setJavaScriptEnabled(true);
            holder.webViewBanner.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            holder.webViewBanner.getSettings().setDomStorageEnabled(true);

            holder.webViewBanner.loadUrl(leaderboardBanner.view);

            Glide.with(context).load(leaderboardBanner.banner).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imgBanner);

            // Calling equals here requires redirection to be non-null. An empty redirection leaves
            // the image without a click handler; otherwise a tap passes redirection and the click
            // URL to the listener.
            if (!leaderboardBanner.redirection.equals("")) {
                holder.imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClick(leaderboardBanner.redirection, leaderboardBanner.click);
                    }
                });
            }
        }

        // Runs for every item type, so the end callback also fires when the last item is a header
        // or a banner.
        if (data != null && position+1 == data.size()) {
            listener.onAtTheEndOfView();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txtUserItemName, txtUserItemPoint, txtUserPosition;
        ImageView imgUserItem, imgUserRanking;
    }

    static class ViewHolderHeader {
        TextView txtThisWeek, txtThisMonth, txtAllTime;
    }

    static class ViewLeaderboardBanner {
        WebView webViewBanner;
        ImageView imgBanner;
    }
}
