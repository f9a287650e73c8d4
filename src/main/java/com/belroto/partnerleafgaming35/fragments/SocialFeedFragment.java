/*
 * Shows a paged social feed in a ListView, filtered by source, and routes taps on feed entries to
 * the in-app player or to a web view. Every load goes through DataFetcher.fetchChannelSocialFeed
 * with a page number and a filter string, and results come back through onSocialFeedFetched, which
 * either builds a new adapter or appends to the current one. The page, currentSocial and
 * socialFeedAdapter fields are shared state: a filter change, a pull-to-refresh or
 * fetchSocialFeedAgain nulls the adapter and resets page to 1, so the next result replaces the
 * list, while onAtTheEndOfView raises page, so the next result is appended. initView must run
 * before any other method touches the views or the fetcher.
 */
package com.belroto.partnerleafgaming35.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baoyz.widget.PullRefreshLayout;
import com.gemius.sdk.MobilePlugin;
import com.belroto.core.models.Item;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.activities.WebViewActivity;
import com.belroto.partnerleafgaming35.adapters.SocialFeedAdapter;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.utils.DataFetcher;

import java.util.ArrayList;

/**
 * Listens to both the fetcher and the adapter, but most listener methods here are empty; only
 * onSocialFeedFetched, onAtTheEndOfView, the four click handlers and onLikeClick do any work.
 */
public class SocialFeedFragment extends Fragment implements DataFetcher.Listener, SocialFeedAdapter.Listener {
    /**
     * Made visible when a filter change starts a load and hidden when any feed result arrives;
     * pull-to-refresh and fetchSocialFeedAgain do not show it.
     */
    RelativeLayout loadingLayout;
    ListView listViewSocialFeed;
    /**
     * Backing list handed to the adapter: a new list is built for each first-page result, and
     * later pages are added to it before the adapter is notified.
     */
    ArrayList<SocialFeedItem> socialFeedItems;
    /**
     * A null adapter marks that the next feed result starts a new list rather than adding a page.
     */
    SocialFeedAdapter socialFeedAdapter;
    DataFetcher dataFetcher;
    PullRefreshLayout swipeRefreshLayout;
    /**
     * The source filter is one of "all", "facebook", "belroto", "instagram" or "twitter". "all"
     * is sent to the fetcher as an empty filter string.
     */
    String currentSocial = "all";
    /**
     * One-based page sent with each request. Every full reload resets it to 1, and each load-more
     * adds one, so two end-of-list events after a reset request pages 2 and then 3.
     */
    int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container. The child views are looked up afterwards in
        // onViewCreated through initView.
        return inflater.inflate(R.layout.layout_fragment_feed_social, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wires the views and the fetcher and starts the first load; every other method assumes
        // this has run.
        initView(view);
    }

    /**
     * Also used to build the click analytics names, so the "facebook" filter yields names such as
     * "twitter_video_click_facebook_tab".
     */
    public String getCurrentSocial() {
        return currentSocial;
    }

    /**
     * Switches the feed to another source and reloads from page 1. Passing the current value does
     * nothing and makes no request. A value outside the five known ones is still stored and clears
     * the list, but it matches no case, so no fetch starts and the loading layout stays visible.
     * This needs the views from initView, so it must not be called before onViewCreated.
     */
    public void setCurrentSocial(String currentSocial) {

        if (!this.currentSocial.equals(currentSocial)) {
            this.currentSocial = currentSocial;
            loadingLayout.setVisibility(View.VISIBLE);
            // Detaching and nulling the adapter makes onSocialFeedFetched treat the coming result
            // as a new first page instead of appending it.
            listViewSocialFeed.setAdapter(null);
            socialFeedAdapter = null;
            page = 1;
            // Maps the filter to the fetcher argument: "all" becomes the empty string, and the
            // other four are passed unchanged.
            switch (this.currentSocial) {
                case "all":
                    dataFetcher.fetchChannelSocialFeed(page, "");
                    break;

                case "facebook":
                    dataFetcher.fetchChannelSocialFeed(page, "facebook");
                    break;

                case "belroto":
                    dataFetcher.fetchChannelSocialFeed(page, "belroto");
                    break;

                case "instagram":
                    dataFetcher.fetchChannelSocialFeed(page, "instagram");
                    break;

                case "twitter":
                    dataFetcher.fetchChannelSocialFeed(page, "twitter");
                    break;
            }
        }
    }

    private void initView(View view) {
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        socialFeedItems = new ArrayList<>();
        // The fetcher is owned by this fragment and reports back to it. Video details are fetched
        // separately through MainActivity.dataFetcher.
        dataFetcher = new DataFetcher(getActivity());
        dataFetcher.setListener(this);
        swipeRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listViewSocialFeed = (ListView) view.findViewById(R.id.listViewSocialFeed);
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posted to the UI thread, so it may run after the reload below has already been
                // requested. It writes a server prefix into the "GemiusSharedPrefs" preferences,
                // starts the Gemius MobilePlugin service with an identifier extra, and logs a
                // swipe_refresh event. Any exception from the preference or service step is
                // printed and does not stop the event.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SharedPreferences sPrefs = getActivity().getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sPrefs.edit();
                            editor.putString("GemiusServerPrefix", "pro");
                            editor.apply();

                            Intent mobileplugin = new Intent(getActivity(), MobilePlugin.class);
                            mobileplugin.putExtra("GemiusIdentifier", "YOUR_GEMIUS_IDENTIFIER");
                            getActivity().startService(mobileplugin);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MainActivity.functions.sendEventAnalytics("swipe_refresh", "feed");
                    }
                });
                // Same reset as in setCurrentSocial but without showing loadingLayout; the refresh
                // spinner is cleared in onSocialFeedFetched.
                listViewSocialFeed.setAdapter(null);
                socialFeedAdapter = null;
                page = 1;
                switch (currentSocial) {
                    case "all":
                        dataFetcher.fetchChannelSocialFeed(page, "");
                        break;

                    case "facebook":
                        dataFetcher.fetchChannelSocialFeed(page, "facebook");
                        break;

                    case "belroto":
                        dataFetcher.fetchChannelSocialFeed(page, "belroto");
                        break;

                    case "instagram":
                        dataFetcher.fetchChannelSocialFeed(page, "instagram");
                        break;

                    case "twitter":
                        dataFetcher.fetchChannelSocialFeed(page, "twitter");
                        break;
                }
            }
        });
        // The first load is always unfiltered page 1, which matches the initial currentSocial
        // value of "all".
        dataFetcher.fetchChannelSocialFeed(page, "");
    }

    /**
     * This and the other empty callbacks below are fetcher events this fragment ignores.
     */
    @Override
    public void onChannelDetailsParsed(ChannelDetails channelDetails, int socialFeedPosition, int leaderboardPosition, int surveyPosition, int wallPosition, ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems, ArrayList<SurveyItem> surveyItems) {

    }

    @Override
    public void onWidgetPlaylistFetched(Item.Playlist PL, Item.Playlist PL2) {

    }

    @Override
    public void onUserPlaylistFetched(Item.Playlist PL, Item.Playlist PL2) {

    }

    @Override
    public void onVideoDataFetched(Item.Video video, long requestDurationMS) {

    }

    @Override
    public void onVideoDataParseFailed(String videoId) {

    }

    @Override
    public void onVideoDataReadFailed(String videoId) {

    }

    @Override
    public void onVideoSearched(Item.Playlist playlist) {

    }

    @Override
    public void onPlayerEventsFetched(PlayerEvents playerEvents) {

    }

    @Override
    public void onWeeklyMostWatchedFetched(Item.Playlist playlist) {

    }

    @Override
    public void onSimilarVideosFetched(Item.Playlist playlist) {

    }

    @Override
    public void onLiveEventsFetched(LiveDetails liveDetails) {

    }

    /**
     * Reloads the current filter from page 1 without showing the loading layout or logging
     * analytics. It relies on initView having run.
     */
    public void fetchSocialFeedAgain() {
        listViewSocialFeed.setAdapter(null);
        socialFeedAdapter = null;
        page = 1;
        switch (currentSocial) {
            case "all":
                dataFetcher.fetchChannelSocialFeed(page, "");
                break;

            case "facebook":
                dataFetcher.fetchChannelSocialFeed(page, "facebook");
                break;

            case "belroto":
                dataFetcher.fetchChannelSocialFeed(page, "belroto");
                break;

            case "instagram":
                dataFetcher.fetchChannelSocialFeed(page, "instagram");
                break;

            case "twitter":
                dataFetcher.fetchChannelSocialFeed(page, "twitter");
                break;
        }
    }

    @Override
    public void onSocialFeedFetched(final ArrayList<SocialFeedItem> items) {
        // The fragment may be detached by the time the fetch returns; with no activity there is no
        // UI thread to post to, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loadingLayout.setVisibility(View.GONE);
                // Three cases. With no adapter and MainActivity.CD set, a new list and adapter are
                // built as the first page. With an adapter present, the items are appended as a
                // later page. With no adapter and CD null, the result is discarded, so the list
                // stays empty even though the loading layout is hidden.
                if (socialFeedAdapter == null && MainActivity.CD != null) {
                    socialFeedItems = new ArrayList<SocialFeedItem>();
                    for (int i = 0; i < items.size(); i++) {
                        socialFeedItems.add(items.get(i));
                    }
                    // Passes the facebook item layout as the resource id whatever the filter is,
                    // along with the channel "color" value from MainActivity.CD and MainActivity's
                    // shared storage and helpers.
                    socialFeedAdapter = new SocialFeedAdapter(getActivity(), R.layout.layout_item_socialfeed_facebook, socialFeedItems, MainActivity.CD.channelDetailsObject.get("color"), MainActivity.localStorage, MainActivity.functions);
                    socialFeedAdapter.setListener(SocialFeedFragment.this);
                    listViewSocialFeed.setAdapter(socialFeedAdapter);
                    socialFeedAdapter.notifyDataSetChanged();
                } else if (socialFeedAdapter != null) {
                    // Appends in the order received and notifies the adapter after each item. For
                    // example, a page of 10 items triggers 10 notifications.
                    for (int i = 0; i < items.size(); i++) {
                        socialFeedItems.add(items.get(i));
                        socialFeedAdapter.notifyDataSetChanged();
                    }
                }
                // Clears the refresh spinner in all three cases, including when the result was
                // discarded.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onUserSavedUser(LeaderboardUser leaderboardUser) {

    }

    @Override
    public void onTimelineFetched(ArrayList<LeaderboardUser> leaderboardTimelineUsers, LeaderboardUser localStorageLeaderboardUser) {

    }

    @Override
    public void onSurveyRefresh(ChannelDetails channelDetails, ArrayList<SurveyItem> surveyItems) {

    }

    @Override
    public void onSurveyVoted() {

    }

    @Override
    public void onLeaderboardActivitiesFetched(ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems) {

    }

    @Override
    public void onWallFetched(ArrayList<Object> wallItems) {

    }

    @Override
    public void onItemAdded() {

    }

    @Override
    public void onItemAddFailed() {

    }

    @Override
    public void onChannelItemsFetched(ArrayList<ChannelItems> channelItems) {

    }

    @Override
    public void onChannelItemAdded(boolean status) {

    }

    @Override
    public void onAtTheEndOfView() {
        // Logs load_more, then raises page before posting the request, so the request uses the new
        // value; going from page 1 fetches page 2. Because the adapter is not null at this point,
        // the result is appended. page is raised on every call, even if an earlier page request
        // has not returned yet.
        MainActivity.functions.sendEventAnalytics("load_more", "feed");
        page = page + 1;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same filter mapping as in setCurrentSocial, with "all" sent as the empty string.
                switch (currentSocial) {
                    case "all":
                        dataFetcher.fetchChannelSocialFeed(page, "");
                        break;

                    case "facebook":
                        dataFetcher.fetchChannelSocialFeed(page, "facebook");
                        break;

                    case "belroto":
                        dataFetcher.fetchChannelSocialFeed(page, "belroto");
                        break;

                    case "instagram":
                        dataFetcher.fetchChannelSocialFeed(page, "instagram");
                        break;

                    case "twitter":
                        dataFetcher.fetchChannelSocialFeed(page, "twitter");
                        break;
                }
            }
        });
    }

    @Override
    public void onInstagramClick(final String url, final String videoId) {
        // A non-empty videoId plays in-app: it logs a video_start screen and a click event, builds
        // a Video holding only the id, flags cameFromSocial, maximizes the draggable player,
        // resets currentIndex to 0 and asks MainActivity.dataFetcher for the details. An empty
        // videoId opens the url in WebViewActivity. Unlike the other click handlers, this branch
        // does not check the url, so an empty url is still passed on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!videoId.equals("")) {
                    MainActivity.functions.sendScreenAnalyticsRandom("video_start", "social_feed");
                    MainActivity.functions.sendEventAnalytics("social_feed", "instagram_video_click_" + getCurrentSocial() + "_tab");
                    Item.Video v = new Item.Video();
                    v.videoObjectsString.put("id", videoId);
                    MainActivity.cameFromSocial = true;

                    MainActivity.draggable_view.maximize();
                    MainActivity.currentIndex = 0;
                    MainActivity.dataFetcher.fetchVideoDetails(v);
                } else {
                    MainActivity.functions.sendEventAnalytics("social_feed", "instagram_link_click_" + getCurrentSocial() + "_tab");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onFacebookClick(final String url, final String videoId) {
        // Plays in-app for a non-empty videoId, exactly as in onInstagramClick, but with facebook_
        // analytics names.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!videoId.equals("")) {
                    MainActivity.functions.sendScreenAnalyticsRandom("video_start", "social_feed");
                    MainActivity.functions.sendEventAnalytics("social_feed", "facebook_video_click_" + getCurrentSocial() + "_tab");
                    Item.Video v = new Item.Video();
                    v.videoObjectsString.put("id", videoId);
                    MainActivity.cameFromSocial = true;

                    MainActivity.draggable_view.maximize();
                    MainActivity.currentIndex = 0;
                    MainActivity.dataFetcher.fetchVideoDetails(v);
                } else if (videoId.equals("") & !url.equals("")) {
                    MainActivity.functions.sendEventAnalytics("social_feed", "facebook_link_click_" + getCurrentSocial() + "_tab");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onTwitterClick(final String url, final String videoId) {
        // Same two branches as onFacebookClick, with twitter_ analytics names; when both strings
        // are empty, the click is ignored.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!videoId.equals("")) {
                    MainActivity.functions.sendScreenAnalyticsRandom("video_start", "social_feed");
                    MainActivity.functions.sendEventAnalytics("social_feed", "twitter_video_click_" + getCurrentSocial() + "_tab");
                    Item.Video v = new Item.Video();
                    v.videoObjectsString.put("id", videoId);
                    MainActivity.cameFromSocial = true;

                    MainActivity.draggable_view.maximize();
                    MainActivity.currentIndex = 0;
                    MainActivity.dataFetcher.fetchVideoDetails(v);
                } else if (videoId.equals("") & !url.equals("")) {
                    MainActivity.functions.sendEventAnalytics("social_feed", "twitter_link_click_" + getCurrentSocial() + "_tab");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Handles clicks on belroto items. The analytics names use the "belroto_" prefix.
     */
    @Override
    public void onVideoClick(final String url, final String videoId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Same branches as onFacebookClick: in-app playback for a non-empty videoId,
                // otherwise the web view when the url is non-empty, and nothing when both are
                // empty.
                if (!videoId.equals("")) {
                    MainActivity.functions.sendScreenAnalyticsRandom("video_start", "social_feed");
                    MainActivity.functions.sendEventAnalytics("social_feed", "belroto_video_click_" + getCurrentSocial() + "_tab");
                    Item.Video v = new Item.Video();
                    v.videoObjectsString.put("id", videoId);
                    MainActivity.cameFromSocial = true;

                    MainActivity.draggable_view.maximize();
                    MainActivity.currentIndex = 0;
                    MainActivity.dataFetcher.fetchVideoDetails(v);
                } else if (videoId.equals("") & !url.equals("")) {
                    MainActivity.functions.sendEventAnalytics("social_feed", "belroto_link_click_" + getCurrentSocial() + "_tab");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onLikeClick(final String id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null id is ignored. Otherwise the stored value under the item id picks "like"
                // or "unlike", sent with the channel id string resource. This method does not
                // update that stored value itself.
                if (id != null) {
                    // An empty stored value means the item has not been liked yet
                    if (MainActivity.localStorage.getString(id, "").equals("")) {
                        dataFetcher.likeFeedItem("like", getActivity().getResources().getString(R.string.channel_id), id);
                    } else {
                        dataFetcher.likeFeedItem("unlike", getActivity().getResources().getString(R.string.channel_id), id);
                    }
                }
            }
        });
    }
}
