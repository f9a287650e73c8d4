/*
 * Shows a channel's wall as a paged, pull-to-refresh list and turns taps on it into login,
 * blocked, share, photo, gift, like, delete and pinned-link actions. initView wires the views and
 * asks the DataFetcher for page 1. onWallFetched either replaces the list and builds a new
 * WallAdapter (page 1) or appends rows (later pages), and onAtTheEndOfView asks for the next page.
 * The fields objects, page, noMoreItems and loading are shared between these callbacks and are
 * only changed inside runOnUiThread blocks or UI listeners. Most actions read flags and tokens
 * from MainActivity.localStorage and call static helpers on MainActivity.
 */
package com.belroto.partnerleafgaming35.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baoyz.widget.PullRefreshLayout;
import com.gemius.sdk.MobilePlugin;
import com.belroto.core.models.Item;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.adapters.WallAdapter;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.models.Wall;
import com.belroto.partnerleafgaming35.utils.DataFetcher;

import java.util.ArrayList;

/**
 * Listens to its own DataFetcher for wall pages and to WallAdapter for row events such as likes,
 * deletes, header buttons and pinned items.
 */
public class WallFragment extends Fragment implements DataFetcher.Listener, WallAdapter.Listener {

    /**
     * Fetcher owned by this fragment and created in initView; its listener is this fragment. Likes
     * go through MainActivity.dataFetcher instead.
     */
    DataFetcher fetcher;

    /**
     * Two alternative floating button bars: topLayout with message and photo, and
     * topVirtualLayout, which also has the gift button. Only one of them is used, chosen by the
     * virtual-item settings.
     */
    RelativeLayout topLayout,
            clickPhotoLayout,
            clickMessageLayout,
            topVirtualLayout,
            clickVirtualPhotoLayout,
            clickVirtualLayout,
            clickVirtualMessageLayout;

    ListView listViewWall;
    PullRefreshLayout swipeRefreshLayout;
    WallAdapter wallAdapter;


    /**
     * Rows handed to the adapter: an optional Wall.Header at index 0 followed by wall entries.
     * Adapter positions index this list directly.
     */
    ArrayList<Object> objects = new ArrayList<>();

    /**
     * Last pinned item the adapter reported; sendView loads its view URL and does nothing while it
     * is null.
     */
    Wall.Normal wallNormal;

    /**
     * Next page number to request. It starts at 1, is reset to 1 by refreshWall, and grows only
     * when a fetched page is non-empty.
     */
    int page = 1;
    /**
     * Set once a fetched page comes back empty, which stops onAtTheEndOfView from requesting more
     * until refreshWall clears it.
     */
    boolean noMoreItems = false;
    /**
     * Set while a next page is requested, so that binding the last row again asks for it only once.
     */
    boolean loading;
    /**
     * Position stored by onDeleteClick and read later by deleteFromList, so the delete popup must
     * not be followed by a list change that shifts rows.
     */
    int deletePos;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_wall, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only from here on, so all lookups and listeners are set up here rather than
        // in onCreate.
        initView(view);
    }

    private void initView(View view) {
        // Uses the application context so the fetcher does not keep the activity alive.
        fetcher = new DataFetcher(getActivity().getApplicationContext());

        listViewWall = (ListView) view.findViewById(R.id.listViewWall);
        swipeRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
        clickPhotoLayout = (RelativeLayout) view.findViewById(R.id.clickPhotoLayout);
        clickMessageLayout = (RelativeLayout) view.findViewById(R.id.clickMessageLayout);

        clickVirtualPhotoLayout = (RelativeLayout) view.findViewById(R.id.clickVirtualPhotoLayout);
        clickVirtualLayout = (RelativeLayout) view.findViewById(R.id.clickVirtualLayout);
        clickVirtualMessageLayout = (RelativeLayout) view.findViewById(R.id.clickVirtualMessageLayout);
        topVirtualLayout = (RelativeLayout) view.findViewById(R.id.topVirtualLayout);

        // The listener must be set before the first fetch so the page-1 result reaches
        // onWallFetched.
        fetcher.setListener(this);
        fetcher.fetchChannelWall(page);


        // Either setting equal to "false" selects the plain bar. Missing keys read as "", so a
        // fresh install with no settings gets the virtual bar. The same test is repeated in
        // onScroll and has to stay in step with this one.
        if (MainActivity.localStorage.getString("settings.virtualItem.status", "").equals("false") || MainActivity.localStorage.getString("settings.virtualItem.wall", "").equals("false")) {
            topVirtualLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);

            clickMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.functions.sendEventAnalytics("wall", "write_message_click");
                    // Both login tokens empty means no login, so the login popup is shown. A
                    // stored banned flag of "true" shows the blocked popup. Only after both checks
                    // does the share screen open with the wall hashtag and id from
                    // MainActivity.CD.
                    if (MainActivity.localStorage.getString("facebook_token", "").equals("") && MainActivity.localStorage.getString("twitter_token", "").equals("")) {
                        MainActivity.showLoginPopup(getActivity());
                    } else {
                        if (MainActivity.localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                            MainActivity.showBlockedPopup(getActivity());
                        } else {
                            MainActivity.functions.goWallShareActivity(getActivity(), MainActivity.CD.channelDetailsObject.get("settings.wall.hashtag"), MainActivity.CD.channelDetailsObject.get("settings.wall.id"));
                        }
                    }
                }
            });

            clickPhotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.functions.sendEventAnalytics("wall", "add_photo_click");
                    // The storage check runs before the login check. If it returns false the click
                    // ends here and no popup is shown.
                    if (MainActivity.functions.verifyStoragePermissions(getActivity(), MainActivity.REQUEST_STORAGE)) {
                        if (MainActivity.localStorage.getString("facebook_token", "").equals("") && MainActivity.localStorage.getString("twitter_token", "").equals("")) {
                            MainActivity.showLoginPopup(getActivity());
                        } else {
                            if (MainActivity.localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                                MainActivity.showBlockedPopup(getActivity());
                            } else {
                                MainActivity.showCameraGalleryPopup(getActivity());
                            }

                        }
                    }
                }
            });
        } else {
            topVirtualLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);

            clickVirtualMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.functions.sendEventAnalytics("wall", "write_message_click");
                    if (MainActivity.localStorage.getString("facebook_token", "").equals("") && MainActivity.localStorage.getString("twitter_token", "").equals("")) {
                        MainActivity.showLoginPopup(getActivity());
                    } else {
                        if (MainActivity.localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                            MainActivity.showBlockedPopup(getActivity());
                        } else {
                            MainActivity.functions.goWallShareActivity(getActivity(), MainActivity.CD.channelDetailsObject.get("settings.wall.hashtag"), MainActivity.CD.channelDetailsObject.get("settings.wall.id"));
                        }
                    }
                }
            });

            clickVirtualPhotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.functions.sendEventAnalytics("wall", "add_photo_click");
                    if (MainActivity.functions.verifyStoragePermissions(getActivity(), MainActivity.REQUEST_STORAGE)) {
                        if (MainActivity.localStorage.getString("facebook_token", "").equals("") && MainActivity.localStorage.getString("twitter_token", "").equals("")) {
                            MainActivity.showLoginPopup(getActivity());
                        } else {
                            if (MainActivity.localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                                MainActivity.showBlockedPopup(getActivity());
                            } else {
                                MainActivity.showCameraGalleryPopup(getActivity());
                            }

                        }
                    }
                }
            });


            // Unlike the other buttons, analytics is sent only when the gift popup is actually
            // opened. cameFromVirtual is set before the login popup, presumably so the flow can
            // return to the gift action after login.
            clickVirtualLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.localStorage.getString("facebook_token", "").equals("") && MainActivity.localStorage.getString("twitter_token", "").equals("")) {
                        MainActivity.cameFromVirtual = true;
                        MainActivity.showLoginPopup(getActivity());
                    } else {
                        if (MainActivity.localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                            MainActivity.showBlockedPopup(getActivity());
                        } else {
                            MainActivity.functions.sendEventAnalytics("virtual_wall", "gift_button_click");
                            MainActivity.showVirtualPopup(getActivity());
                        }
                    }
                }
            });
        }

        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides both bars at once; onScroll shows the right one again when the list moves
                // away from row 0.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        topLayout.setVisibility(View.GONE);
                        topVirtualLayout.setVisibility(View.GONE);

                        // Restart the Gemius measurement service on each refresh
                        try {
                            // Writes the Gemius server prefix into its own preferences file and
                            // then starts the MobilePlugin service with an identifier extra. Any
                            // exception is caught and printed, so a failure here never stops the
                            // wall reload below.
                            SharedPreferences sharedPref = getActivity().getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("GemiusServerPrefix", "pro");
                            editor.apply();
                            Intent mobilePluginIntent = new Intent(getActivity(), MobilePlugin.class);
                            mobilePluginIntent.putExtra("GemiusIdentifier", "YOUR_GEMIUS_IDENTIFIER");

                            getActivity().startService(mobilePluginIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        MainActivity.functions.sendEventAnalytics("swipe_refresh", "wall");
                        refreshWall();
                    }
                });
            }
        });
        listViewWall.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Row 0 being visible hides the bar, and any later first row shows it again; the
                // settings test picks which bar. Example: scrolling so firstVisibleItem becomes 3
                // with status "false" makes topLayout visible.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (firstVisibleItem == 0) {
                            if (MainActivity.localStorage.getString("settings.virtualItem.status", "").equals("false") || MainActivity.localStorage.getString("settings.virtualItem.wall", "").equals("false")) {
                                topLayout.setVisibility(View.GONE);
                            } else {
                                topVirtualLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (MainActivity.localStorage.getString("settings.virtualItem.status", "").equals("false") || MainActivity.localStorage.getString("settings.virtualItem.wall", "").equals("false")) {
                                topLayout.setVisibility(View.VISIBLE);
                            } else {
                                topVirtualLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Resets paging and asks for page 1 again; onWallFetched then replaces the list and the
     * adapter. The spinner set here is turned off at the end of onWallFetched.
     */
    public void refreshWall() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // A new list is assigned while the current adapter still refers to the old one.
        objects = new ArrayList<>();
        noMoreItems = false;
        if (wallAdapter != null) {
            wallAdapter.notifyDataSetChanged();
            // Installs a listener whose callbacks do nothing, so row events during the reload do
            // not reach this fragment. Row events come back when the page-1 result builds a new
            // adapter with this fragment as listener.
            wallAdapter.setListener(new WallAdapter.Listener() {
                @Override
                public void onAtTheEndOfView() {

                }

                @Override
                public void onLikeClick(String id) {

                }

                @Override
                public void onItemClicked(String type, int position) {

                }

                @Override
                public void onDeleteClick(String post, String user, int position) {

                }

                @Override
                public void onVirtualItemClick() {

                }

                @Override
                public void onPinnedItemFound(Wall.Normal wallNormal) {

                }
            });
        }
        page = 1;
        fetcher.fetchChannelWall(page);
    }

    /**
     * These DataFetcher.Listener callbacks, down to onLeaderboardActivitiesFetched, have empty
     * bodies. Of the fetcher's results this fragment acts on onWallFetched.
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
    public void onPlayerEventsFetched(PlayerEvents playerEvents) {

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
    public void onWeeklyMostWatchedFetched(Item.Playlist playlist) {

    }

    @Override
    public void onSimilarVideosFetched(Item.Playlist playlist) {

    }

    @Override
    public void onLiveEventsFetched(LiveDetails liveDetails) {

    }

    @Override
    public void onSocialFeedFetched(ArrayList<SocialFeedItem> socialFeedItems) {

    }

    @Override
    public void onUserSavedUser(LeaderboardUser leaderboardUser) {

    }

    @Override
    public void onTimelineFetched(ArrayList<LeaderboardUser> leaderboardUsers, LeaderboardUser leaderboardUser) {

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
    public void onWallFetched(final ArrayList<Object> items) {
        // The fragment may already be detached when the fetch returns; without this check
        // getActivity() would be null below.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so that, whatever this page holds, the next end-of-list event may
                // request again.
                loading = false;

                // Here objects becomes the same list object as items, so the header inserted at 0
                // is also in items. Without channel details, no header is added.
                if (page == 1) {
                    objects = items;
                }
                if (page == 1 && MainActivity.CD != null) {
                    Wall.Header wallHeader = new Wall.Header(MainActivity.CD.channelDetailsObject.get("settings.wall.hashtag"), MainActivity.CD.channelDetailsObject.get("settings.wall.message"));
                    objects.add(0, wallHeader);
                }
                // On page 1 items is the same list that may have just received the header. So an
                // empty page 1 with channel details counts as non-empty: an adapter showing only
                // the header is built and page becomes 2. Without channel details, an empty page 1
                // sets noMoreItems and builds no adapter.
                if (items.isEmpty()) {
                    noMoreItems = true;
                } else {
                    if (page == 1) {
                        // A new adapter is made on every page-1 result, and this fragment is set
                        // as its listener, which replaces the no-op listener from refreshWall.
                        wallAdapter = new WallAdapter(getActivity(), R.layout.layout_item_wall_header_small, objects);
                        wallAdapter.setListener(WallFragment.this);
                        if (wallAdapter != null && objects != null) {
                            listViewWall.setAdapter(wallAdapter);
                        }
                    } else {
                        // Rows already present are skipped by contains, so duplicates are judged
                        // by the items' equals. The adapter is notified for each item, not once
                        // after the loop.
                        for (int i = 0; i < items.size(); i++) {
                            if (!objects.contains(items.get(i))) {
                                objects.add(items.get(i));
                            }
                            wallAdapter.notifyDataSetChanged();
                        }
                    }

                    // Example: page 1 with 10 posts and channel details gives 11 rows and page
                    // becomes 2. Since 11 is not more than 13, onAtTheEndOfView will not ask for
                    // page 2. With 20 posts there are 21 rows, and page 2 is requested at the end
                    // of the list.
                    page++;
                }
                // Runs on every path, including empty pages, so the pull-to-refresh spinner always
                // stops.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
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
    public void onChannelItemAdded(boolean result) {

    }

    /**
     * Called by the adapter; only the most recent pinned item is kept.
     */
    @Override
    public void onPinnedItemFound(Wall.Normal wallNormal) {
        this.wallNormal = wallNormal;
    }

    /**
     * The adapter calls this when the last row is reached. Requests go out only when more pages
     * may exist, the list has more than 13 rows, and no request is pending. loading stays true
     * until onWallFetched clears it.
     */
    @Override
    public void onAtTheEndOfView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!noMoreItems && objects.size() > 13 && !loading) {
                    loading = true;
                    fetcher.fetchChannelWall(page);
                }
            }
        });
    }

    /**
     * A non-empty value stored under the post id marks it as liked, so this toggles: nothing
     * stored sends "like", anything stored sends "unlike". A null id is ignored.
     */
    @Override
    public void onLikeClick(final String id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (id != null) {
                    String data = MainActivity.localStorage.getString(id, "");

                    if (data.equals("")) {
                        MainActivity.dataFetcher.likeWallItem("like", id);
                    } else {
                        MainActivity.dataFetcher.likeWallItem("unlike", id);
                    }

                }

            }
        });
    }

    /**
     * The type string picks the action. "clickMessage" and "clickPhoto" repeat the bar buttons'
     * checks but also set cameFromWall when login is needed. Any other type does nothing.
     */
    @Override
    public void onItemClicked(final String type, final int position) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case "clickMessage":
                        MainActivity.functions.sendEventAnalytics("wall", "write_message_click");
                        if (MainActivity.localStorage.getString("facebook_token", "").equals("") && MainActivity.localStorage.getString("twitter_token", "").equals("")) {
                            MainActivity.showLoginPopup(getActivity());
                            MainActivity.cameFromWall = true;
                        } else {
                            if (MainActivity.localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                                MainActivity.showBlockedPopup(getActivity());
                            } else {
                                MainActivity.functions.goWallShareActivity(getActivity(), MainActivity.CD.channelDetailsObject.get("settings.wall.hashtag"), MainActivity.CD.channelDetailsObject.get("settings.wall.id"));
                            }
                        }
                        break;
                    case "clickPhoto":
                        MainActivity.functions.sendEventAnalytics("wall", "add_photo_click");
                        if (MainActivity.functions.verifyStoragePermissions(getActivity(), MainActivity.REQUEST_STORAGE)) {

                            if (MainActivity.localStorage.getString("facebook_token", "").equals("") && MainActivity.localStorage.getString("twitter_token", "").equals("")) {
                                MainActivity.showLoginPopup(getActivity());
                                MainActivity.cameFromWall = true;
                            } else {
                                if (MainActivity.localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                                    MainActivity.showBlockedPopup(getActivity());
                                } else {
                                    MainActivity.showCameraGalleryPopup(getActivity());
                                }

                            }
                        }

                        break;
                    case "pinned":
                        // position indexes objects, so when a header exists, entries start at 1.
                        // The row is cast to Wall.Normal without a check.
                        Wall.Normal wallNormal = (Wall.Normal) objects.get(position);
                        // A redirection without "http" first fires the click request.
                        // resolveScheme runs in both cases.
                        if (!wallNormal.redirection.contains("http")) {
                            MainActivity.functions.sendRequest(wallNormal.click);
                        }
                        MainActivity.resolveScheme(wallNormal.redirection, getActivity());
                        break;
                }
            }
        });
    }

    /**
     * Only records the position and shows the delete popup. The row itself is removed later by
     * deleteFromList.
     */
    @Override
    public void onDeleteClick(final String post, final String user, int position) {
        deletePos = position;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.functions.sendEventAnalytics("wall", "delete_post_click");
                MainActivity.showWallDeletePopup(getActivity(), post, user);
            }
        });
    }

    /**
     * Same login and banned checks as the gift button in initView, with cameFromVirtual set before
     * the login popup.
     */
    @Override
    public void onVirtualItemClick() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.localStorage.getString("facebook_token", "").equals("") && MainActivity.localStorage.getString("twitter_token", "").equals("")) {
                    MainActivity.cameFromVirtual = true;
                    MainActivity.showLoginPopup(getActivity());
                } else {
                    if (MainActivity.localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                        MainActivity.showBlockedPopup(getActivity());
                    } else {
                        MainActivity.functions.sendEventAnalytics("virtual_wall", "gift_button_click");
                        MainActivity.showVirtualPopup(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Removes the row at the position saved by the last onDeleteClick and redraws the list.
     */
    public void deleteFromList() {
        objects.remove(deletePos);
        wallAdapter.notifyDataSetChanged();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void sendView() {
        if (wallNormal != null) {
            MainActivity.adWebView.setWebViewClient(new WebViewClient());
            MainActivity.adWebView.getSettings().setJavaScriptEnabled(true);
            MainActivity.adWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            MainActivity.adWebView.getSettings().setDomStorageEnabled(true);

            MainActivity.adWebView.loadUrl(wallNormal.getView());
        }
    }
}
