/*
 * Shows one playlist or widget list in a ListView inside a pull-to-refresh layout, and mixes a
 * live-stream banner, a survey banner and ad rows in with the video rows. onViewCreated reads the
 * arguments, starts the first fetch through DataFetcher, and starts a Timer. Every 2 seconds the
 * Timer compares the live banner area in MainActivity.liveDetails with the last one seen and, when
 * it changes, rebuilds the adapter on the UI thread. Fetched lists come back through
 * onWidgetPlaylistFetched or onUserPlaylistFetched: while flag_loading is set they replace the
 * rows and get banner rows, otherwise they are appended as a further page. onLiveEventsFetched
 * stores new live details, resets paging and fetches the list again, and much of the state it
 * reads is shared through static fields of MainActivity from both the timer thread and the UI
 * thread.
 */
package com.belroto.partnerleafgaming35.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baoyz.widget.PullRefreshLayout;
import com.gemius.sdk.MobilePlugin;
import com.belroto.core.adlib.ui.AdBrowserActivity;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.core.models.Item;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.LiveActivity;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.adapters.ListFragmentVideoListAdapter;
import com.belroto.partnerleafgaming35.adapters.PlaylistModeAdapter;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.utils.DataFetcher;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ListViewFragment extends Fragment implements DataFetcher.Listener, ListFragmentVideoListAdapter.Listener{

    /**
     * Hears onRefreshDone when a live-details refresh requests the list and again when a user list
     * page has been shown; while null, nobody is told.
     */
    Listener listener=null;
    private ListView listView;
    /**
     * Page number for widget lists: onAtTheEndOfView raises it before each further fetch and
     * onLiveEventsFetched sets it back to 1. User lists page through their "next" value instead.
     */
    int page=1;
    /**
     * The rows the adapter shows: videos plus any LiveBanner, SurveyBanner, AdMasthead and
     * AdBanner rows this class inserts. Each first-page fetch replaces the whole object.
     */
    public Item.Playlist playlist;
    /**
     * Gets the same appended rows as playlist on later pages, but this class never inserts banner
     * or ad rows into it; it is what a video click hands to MainActivity.showListFromListView.
     */
    public Item.Playlist playlist2;
    PrefsManager localStorage;
    PullRefreshLayout swipeRefreshLayout;
    ListFragmentVideoListAdapter adapter;
    DataFetcher fetcher;
    /**
     * "videosWidget" and "mostWatchedWeeklyVideosWidget" select the widget fetch and the widget
     * banner rule. Any other value takes the user-list path, and "playlist" in particular pages by
     * the "next" link in onAtTheEndOfView.
     */
    String menuType="";
    /**
     * True while the next fetched list should replace the rows rather than be appended. It starts
     * true, onLiveEventsFetched sets it again, and both list callbacks clear it.
     */
    boolean flag_loading = true;
    String id="";
    boolean liveBannerShown = false;
    boolean swipeOk = true;
    String bannerAvatar = "";
    String bannerName = "";
    /**
     * The last live banner area seen, such as "none", "home" or "all". It is volatile because the
     * timer thread writes it and the UI thread reads it. It starts empty, so the first area the
     * timer sees counts as a change.
     */
    volatile String bannerArea = "";
    /**
     * Copy of the live status. "active" is the only value that lets a live banner in; the timer
     * thread and the UI thread both write it.
     */
    volatile String liveStatus="";
    /**
     * The list id from the arguments; every first-page fetch, on creation or after live details
     * arrive, starts from it.
     */
    String playlistInitial = "";
    /**
     * Built on a masthead video click from the video rows of playlist and made MainActivity's
     * current playlist.
     */
    Item.Playlist adMastheadPlaylist;
    /**
     * Polls live details every 2000 ms from onViewCreated until onDestroyView cancels it.
     */
    Timer internalTimer;
    /**
     * The "homepage" argument, which may be null. "anasayfa" selects the home-page rules for the
     * live banner area, survey and ad rows, and the identifier sent to MobilePlugin.
     */
    String homepage = "";
    /**
     * The vote check reads the preference "survey_voted_" plus this id; any non-empty stored value
     * keeps the survey banner out.
     */
    String pollId;
    /**
     * Set on the timer thread when the new area calls for a rebuild, and cleared on the UI thread
     * once that rebuild has run.
     */
    volatile boolean bannerChanged = false;

    public void setListener(Listener listener){
        this.listener=listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.layout_fragment_list,container,false);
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
    public void onDestroyView() {
        super.onDestroyView();
        // The timer started with this view stops with it; the next view starts its own.
        internalTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty until onViewCreated copies the argument, which may then be null.
     */
    public String getHomepage() {
        return homepage;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listView must be found first, because the timer and fetch callbacks started below set
        // adapters on it.
        initView(view);
        // Setup runs for every new view, a restored one too: it needs only the arguments, which
        // are kept with the fragment.
        {
            localStorage = new PrefsManager(getActivity());
            swipeRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
            fetcher = new DataFetcher(getActivity().getApplicationContext());
            // Both playlists start with only the id and title from the arguments; the first
            // fetched page replaces them wholesale while flag_loading is true.
            playlist = new Item.Playlist();
            playlist2 = new Item.Playlist();
            playlist.playlistObjects.put("id", getArguments().getString("id"));
            playlist2.playlistObjects.put("id", getArguments().getString("id"));
            id = getArguments().getString("id");
            playlist.playlistObjects.put("title", getArguments().getString("title"));
            playlist2.playlistObjects.put("title", getArguments().getString("title"));
            // The avatar and name label both the live banner and the survey banner, and are passed
            // on to LiveActivity.
            bannerAvatar = getArguments().getString("bannerAvatar");
            bannerName = getArguments().getString("bannerName");
            menuType = getArguments().getString("menuType");
            playlistInitial = getArguments().getString("id");
            homepage = getArguments().getString("homepage");
            pollId = getArguments().getString("pollId");

            // Listener goes in before any fetch call, so the first result already reaches this
            // fragment.
            fetcher.setListener(this);

            // The timer task runs on the Timer's own thread, so every change to the list is posted
            // to the UI thread. Off the UI thread it writes only liveStatus, bannerChanged,
            // bannerArea and swipeOk.
            internalTimer = new Timer();
            // A delay of 0 runs the first check at once; fixed-rate scheduling then aims at every
            // 2000 ms, catching up in a burst when runs fall behind.
            internalTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Nothing happens until live details with an area are known, and the rest runs
                    // only when that area differs from the last one recorded.
                    if (MainActivity.liveDetails != null && MainActivity.liveDetails.getBannerValues().get("area") != null) {
                        liveStatus = MainActivity.liveDetails.getStatus();
                        if (!MainActivity.liveDetails.getBannerValues().get("area").equals(bannerArea)) {
                            // Detached: the task returns before recording the new area, so the
                            // same change is compared again on the next tick.
                            if (getActivity() == null) {
                                return;
                            } else if(homepage != null){
                                if(homepage.equals("anasayfa") && MainActivity.liveDetails.getBannerValues().get("area").equals("home")){
                                    if(bannerArea.equals("none")){
                                        bannerChanged = true;
                                    }
                                } else if(homepage.equals("anasayfa") && MainActivity.liveDetails.getBannerValues().get("area").equals("all")){
                                    if(bannerArea.equals("none")){
                                        bannerChanged = true;
                                    }
                                } else if(!homepage.equals("anasayfa") && MainActivity.liveDetails.getBannerValues().get("area").equals("all")){
                                    if(bannerArea.equals("none")){
                                        bannerChanged = true;
                                    }
                                } else if(bannerArea.equals("all") || bannerArea.equals("home")){
                                    bannerChanged = true;
                                }
                            } else if(MainActivity.liveDetails.getBannerValues().get("area").equals("all")){
                               // With no homepage argument, a move to "all" counts from "none" or
                               // "home", and any other new area counts only when leaving "all".
                               if(bannerArea.equals("none")){
                                   bannerChanged = true;
                               } else if(bannerArea.equals("home")) {
                                   bannerChanged = true;
                               }
                            } else {
                                if(bannerArea.equals("all")){
                                    bannerChanged = true;
                                }
                            }
                            // Recorded before the UI block is posted, so the block and
                            // liveBannerArea() read the new area, and the next tick sees no change
                            // and posts nothing more.
                            bannerArea = MainActivity.liveDetails.getBannerValues().get("area");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Widget lists show the live banner where liveBannerArea()
                                    // allows. User lists also leave it out for "home".
                                    if (!(menuType.equals("videosWidget") || menuType.equals("mostWatchedWeeklyVideosWidget"))) {
                                        // The size check leaves an empty list alone: bannerChanged
                                        // stays set and is only used on a later area change.
                                        if (playlist.objects.size() > 0 && bannerChanged) {
                                            // Live details are read again here because the UI
                                            // block runs later than the check that posted it.
                                            if(MainActivity.liveDetails != null && MainActivity.liveDetails.getBannerValues() != null) {
                                                // For user lists both "none" and "home" keep the
                                                // banner out on every tab; only an "active" status
                                                // lets it in.
                                                if (liveStatus.equals("active")) {
                                                    if (!(bannerArea.equals("none") || bannerArea.equals("home"))) {
                                                        liveBannerShown = true;
                                                        Item.LiveBanner tmpLiveBanner = new Item.LiveBanner();
                                                        tmpLiveBanner.avatar = bannerAvatar;
                                                        tmpLiveBanner.name = bannerName;
                                                        tmpLiveBanner.viewers = MainActivity.liveDetails.getViewers();
                                                        tmpLiveBanner.message = MainActivity.liveDetails.getBannerValues().get("text");
                                                        tmpLiveBanner.color = MainActivity.liveDetails.getBannerValues().get("color");
                                                        tmpLiveBanner.url = MainActivity.liveDetails.getBannerValues().get("hls");
                                                        // The live banner goes on top, below the masthead if one
                                                        // is there.
                                                        playlist.objects.add(rowOf(Item.AdMasthead.class) + 1, tmpLiveBanner);
                                                        // A new adapter is built over the same list instead
                                                        // of notifying the old one; the listener is attached
                                                        // to it after the branches.
                                                        adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                                    } else {
                                                        removeRow(Item.LiveBanner.class);
                                                        adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                                        liveBannerShown = false;
                                                    }
                                                } else {
                                                    removeRow(Item.LiveBanner.class);
                                                    adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                                    // Hides MainActivity.liveItem while the stream is
                                                    // not active; onLiveEventsFetched shows it again
                                                    // when the status is "active".
                                                    MainActivity.liveItem.setVisible(false);
                                                    liveBannerShown = false;
                                                }
                                                adapter.setListener(ListViewFragment.this);
                                                listView.setAdapter(adapter);
                                            } else {
                                                removeRow(Item.LiveBanner.class);
                                                adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                                liveBannerShown = false;
                                                adapter.setListener(ListViewFragment.this);
                                                listView.setAdapter(adapter);
                                            }
                                            bannerChanged = false;
                                            // Same isUserList values that the user-list fetch sets
                                            // in onViewCreated and onLiveEventsFetched.
                                            playlist.isUserList = true;
                                            playlist2.isUserList = false;
                                        }
                                    } else {
                                        if (playlist.objects.size() > 0 && bannerChanged) {
                                            // A stream that is not "active" takes the banner off in the else below.
                                            if(MainActivity.liveDetails != null && MainActivity.liveDetails.getBannerValues() != null && liveStatus.equals("active")) {
                                                if (liveStatus.equals("active")) {
                                                    // Example: an area of "home" puts the banner in on
                                                    // "anasayfa" and takes it out on any other tab;
                                                    // "all" puts it in on every tab.
                                                    if (liveBannerArea()) {
                                                        liveBannerShown = true;
                                                        Item.LiveBanner tmpLiveBanner = new Item.LiveBanner();
                                                        tmpLiveBanner.avatar = bannerAvatar;
                                                        tmpLiveBanner.name = bannerName;
                                                        tmpLiveBanner.viewers = MainActivity.liveDetails.getViewers();
                                                        tmpLiveBanner.message = MainActivity.liveDetails.getBannerValues().get("text");
                                                        tmpLiveBanner.color = MainActivity.liveDetails.getBannerValues().get("color");
                                                        tmpLiveBanner.url = MainActivity.liveDetails.getBannerValues().get("hls");
                                                        // Same position rule as the user-list branch: row 0,
                                                        // or right after a masthead.
                                                        playlist.objects.add(rowOf(Item.AdMasthead.class) + 1, tmpLiveBanner);
                                                        adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                                    } else {
                                                        removeRow(Item.LiveBanner.class);
                                                        adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                                        liveBannerShown = false;
                                                    }
                                                    adapter.setListener(ListViewFragment.this);
                                                    listView.setAdapter(adapter);
                                                }
                                            } else {
                                                // Also reached when the status is not "active",
                                                // which is why the live menu item is hidden here
                                                // too.
                                                removeRow(Item.LiveBanner.class);
                                                adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                                MainActivity.liveItem.setVisible(false);
                                                liveBannerShown = false;
                                                adapter.setListener(ListViewFragment.this);
                                                listView.setAdapter(adapter);
                                            }
                                            bannerChanged = false;
                                            // Widget lists keep isUserList false on both
                                            // playlists, as their fetch path sets it.
                                            playlist.isUserList = false;
                                            playlist2.isUserList = false;
                                        }
                                    }
                                }
                            });
                            swipeOk = false;
                        }
                    }
                }
            }, 0, 2000);

            // The first page is requested once per view; it comes back in onWidgetPlaylistFetched
            // or onUserPlaylistFetched with flag_loading still true, so it replaces the rows.
            // Widget lists pass the current page.
            if (menuType.equals("videosWidget") || menuType.equals("mostWatchedWeeklyVideosWidget"))
            {
                fetcher.fetchWidgetListData(playlistInitial,page);
                playlist.isUserList = false;
                playlist2.isUserList = false;
            }
            else
            {
                fetcher.fetchUserListData(playlistInitial);
                playlist.isUserList = true;
                playlist2.isUserList = false;
            }

            // A pull starts MobilePlugin with a page-specific identifier, sends analytics and then
            // asks for live details. Of the callbacks here, onLiveEventsFetched is the one that
            // takes LiveDetails and fetches the list again.
            swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // runOnUiThread runs the block at once when called on the UI thread and posts
                    // it otherwise.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(homepage != null){
                                // Only the identifier differs between "anasayfa" and other or
                                // missing homepages; every branch writes the same "pro" server
                                // prefix into "GemiusSharedPrefs" before starting the service.
                                if(homepage.equals("anasayfa")){
                                    try {
                                        SharedPreferences prefsGemius = getActivity().getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefsGemius.edit();
                                        editor.putString("GemiusServerPrefix", "pro");
                                        editor.apply();
                                        Intent gpluginIntent = new Intent(getActivity(), MobilePlugin.class);
                                        gpluginIntent.putExtra("GemiusIdentifier", "YOUR_GEMIUS_IDENTIFIER_HOME");
                                        getActivity().startService(gpluginIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        SharedPreferences prefsGemius = getActivity().getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefsGemius.edit();
                                        editor.putString("GemiusServerPrefix", "pro");
                                        editor.apply();
                                        Intent gpluginIntent = new Intent(getActivity(), MobilePlugin.class);
                                        gpluginIntent.putExtra("GemiusIdentifier", "YOUR_GEMIUS_IDENTIFIER");
                                        getActivity().startService(gpluginIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    SharedPreferences prefsGemius = getActivity().getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefsGemius.edit();
                                    editor.putString("GemiusServerPrefix", "pro");
                                    editor.apply();
                                    Intent gpluginIntent = new Intent(getActivity(), MobilePlugin.class);
                                    gpluginIntent.putExtra("GemiusIdentifier", "YOUR_GEMIUS_IDENTIFIER");
                                    getActivity().startService(gpluginIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Position 0 of MainActivity's pager is logged as "homepage" and also
                            // refreshes the ads; any other position is logged as "playlist_" plus
                            // that position, for example "playlist_2".
                            if(MainActivity.pagePosition == 0){
                                MainActivity.functions.sendEventAnalytics("swipe_refresh","homepage");
                                MainActivity.refreshAds(getActivity());
                            } else {
                                MainActivity.functions.sendEventAnalytics("swipe_refresh","playlist_"+MainActivity.pagePosition);
                            }
                        }
                    });

                    fetcher.fetchLiveDetails(false);
                }
            });
        }
    }

    /**
     * Does nothing until onViewCreated has created the fetcher.
     */
    public void fetchListViewAgain(){
        if(fetcher != null){
            fetcher.fetchLiveDetails(false);
        }
    }

    /**
     * Removes the survey banner wherever it is.
     */
    public void removeSurveyBanner(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is told only when a row was removed, and it has to exist, which
                // holds once a first page has been shown.
                if (removeRow(Item.SurveyBanner.class)) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView(View view){
        listView = (ListView) view.findViewById(R.id.list_view);
    }

    /**
     * Like the other empty callbacks below, this one drops its result; the list content comes only
     * from the two playlist callbacks and onLiveEventsFetched.
     */
    @Override
    public void onChannelDetailsParsed(ChannelDetails CD, int socialFeedPosition, int leaderboardPosition, int surveyPosition, int wallPosition, ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems, ArrayList<SurveyItem> surveyItems) {

    }

    @Override
    public void onWidgetPlaylistFetched(final Item.Playlist P, final Item.Playlist PL2) {
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag_loading) {
                    playlist = P;
                    playlist2 = PL2;
                    // The live banner here always goes to row 0, because the masthead is only
                    // added later in this method and lands above it.
                    if(MainActivity.liveDetails != null && MainActivity.liveDetails.getBannerValues() != null) {
                        if (liveStatus.equals("active")) {
                            if (liveBannerArea()) {
                                liveBannerShown = true;
                                Item.LiveBanner tmpLiveBanner = new Item.LiveBanner();
                                tmpLiveBanner.avatar = bannerAvatar;
                                tmpLiveBanner.name = bannerName;
                                tmpLiveBanner.viewers = MainActivity.liveDetails.getViewers();
                                tmpLiveBanner.message = MainActivity.liveDetails.getBannerValues().get("text");
                                tmpLiveBanner.color = MainActivity.liveDetails.getBannerValues().get("color");
                                tmpLiveBanner.url = MainActivity.liveDetails.getBannerValues().get("hls");
                                playlist.objects.add(0, tmpLiveBanner);
                            } else {
                                // Only row 0 is checked, the one place this method puts a live
                                // banner.
                                if ((!playlist.objects.isEmpty() && playlist.objects.get(0) instanceof Item.LiveBanner)) {
                                    playlist.objects.remove(0);
                                }
                                liveBannerShown = false;
                            }
                        } else {
                            if ((!playlist.objects.isEmpty() && playlist.objects.get(0) instanceof Item.LiveBanner)) {
                                playlist.objects.remove(0);
                            }
                            MainActivity.liveItem.setVisible(false);
                            liveBannerShown = false;
                        }
                    } else {
                        MainActivity.liveItem.setVisible(false);
                        liveBannerShown = false;
                    }

                    // Insertion order matters on the "anasayfa" page. Live banner first, then the
                    // survey banner only if no live banner leads. Then the masthead goes in at 0,
                    // pushing everything down. Then the ad banner goes in at index 4 if the list
                    // holds a LiveBanner, else at index 3. Example without a live banner: [v1..v5]
                    // becomes [M, v1, v2, v3, v4, v5], then [M, v1, v2, AdB, v3, v4, v5].
                    // add(index) needs the list to hold at least that many items.
                    if("anasayfa".equals(homepage)){
                        // The survey banner needs polls enabled in MainActivity.CD, no live banner
                        // at row 0, a poll banner area of "all" or "home", a poll id, and no
                        // stored vote under "survey_voted_" plus that id.
                        if(MainActivity.CD != null && MainActivity.CD.channelDetailsObject.get("settings.poll") != null && MainActivity.CD.channelDetailsObject.get("settings.poll").equals("true") && !((!playlist.objects.isEmpty() && playlist.objects.get(0) instanceof Item.LiveBanner)) && (MainActivity.CD.channelDetailsObject.get("settings.poll.banner").equals("all") || MainActivity.CD.channelDetailsObject.get("settings.poll.banner").equals("home")) && pollId != null && localStorage.getString("survey_voted_"+pollId,"").equals("")){
                            Item.SurveyBanner surveyBanner = new Item.SurveyBanner();
                            surveyBanner.avatar = bannerAvatar;
                            surveyBanner.name = bannerName;
                            surveyBanner.startedAt = MainActivity.CD.channelDetailsObject.get("settings.poll.startedAt");
                            surveyBanner.viewers = MainActivity.CD.channelDetailsObject.get("settings.poll.votes");
                            surveyBanner.message = MainActivity.CD.channelDetailsObject.get("settings.poll.question");
                            surveyBanner.color = MainActivity.CD.channelDetailsObject.get("color");
                            // Added at 0 now, it ends up at row 1 once a masthead goes in above
                            // it.
                            playlist.objects.add(0,surveyBanner);
                        }
                        if(MainActivity.adMasthead != null){
                            playlist.objects.add(0,MainActivity.adMasthead);
                        }
                        if(MainActivity.adBanner != null){
                            // Example with a live banner: [L, v1, v2, v3] with a masthead becomes
                            // [M, L, v1, v2, v3] and then [M, L, v1, v2, AdB, v3]. Math.min puts
                            // the ad banner last when the list is shorter than the index.
                            if (rowOf(Item.LiveBanner.class) >= 0) {
                                playlist.objects.add(Math.min(4, playlist.objects.size()), MainActivity.adBanner);
                            } else {
                                playlist.objects.add(Math.min(3, playlist.objects.size()), MainActivity.adBanner);
                            }
                        }
                    }

                    // A fresh adapter over the new list, with this fragment as its listener, so
                    // clicks and the end-of-list call come back here.
                    adapter = new ListFragmentVideoListAdapter(playlist.objects,getActivity());
                    adapter.setListener(ListViewFragment.this);
                    listView.setAdapter(adapter);
                } else {
                    // Each appended row goes into both lists, and the existing adapter is notified
                    // after each one; no banner or ad rows are added to a further page.
                    for(int i=0;i<P.objects.size();i++){
                        playlist.objects.add(P.objects.get(i));
                        playlist2.objects.add(P.objects.get(i));
                        adapter.notifyDataSetChanged();
                    }
                }
                // Cleared so the next result appends, until onLiveEventsFetched sets it again; the
                // refresh spinner stops in both cases.
                flag_loading=false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onUserPlaylistFetched(final Item.Playlist P, final Item.Playlist PL2) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (flag_loading) {
                        playlist = P;
                        playlist2 = PL2;
                        if (MainActivity.liveDetails != null && MainActivity.liveDetails.getBannerValues() != null) {
                            if (liveStatus.equals("active")) {
                                // Unlike liveBannerArea(), user lists leave the banner out for
                                // both "none" and "home" on every tab.
                                if (!bannerArea.equals("none") && !bannerArea.equals("home")) {
                                    liveBannerShown = true;
                                    Item.LiveBanner tmpLiveBanner = new Item.LiveBanner();
                                    tmpLiveBanner.avatar = bannerAvatar;
                                    tmpLiveBanner.name = bannerName;
                                    tmpLiveBanner.viewers = MainActivity.liveDetails.getViewers();
                                    tmpLiveBanner.message = MainActivity.liveDetails.getBannerValues().get("text");
                                    tmpLiveBanner.color = MainActivity.liveDetails.getBannerValues().get("color");
                                    tmpLiveBanner.url = MainActivity.liveDetails.getBannerValues().get("hls");
                                    playlist.objects.add(0, tmpLiveBanner);
                                    adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                } else {
                                    if ((!playlist.objects.isEmpty() && playlist.objects.get(0) instanceof Item.LiveBanner)) {
                                        playlist.objects.remove(0);
                                    }
                                    adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                    liveBannerShown = false;
                                }
                            } else {
                                if ((!playlist.objects.isEmpty() && playlist.objects.get(0) instanceof Item.LiveBanner)) {
                                    playlist.objects.remove(0);
                                }
                                adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                                MainActivity.liveItem.setVisible(false);
                                liveBannerShown = false;
                            }

                            adapter.setListener(ListViewFragment.this);
                            listView.setAdapter(adapter);
                        } else {
                            adapter = new ListFragmentVideoListAdapter(playlist.objects, getActivity());
                            adapter.setListener(ListViewFragment.this);
                            listView.setAdapter(adapter);
                            MainActivity.liveItem.setVisible(false);
                            liveBannerShown = false;
                        }
                    } else {
                        // The newest page's "next" value replaces the stored one, so the next
                        // onAtTheEndOfView asks for the page after it.
                        playlist.playlistObjects.put("next", P.playlistObjects.get("next"));
                        playlist2.playlistObjects.put("next", P.playlistObjects.get("next"));
                        for (int i = 0; i < P.objects.size(); i++) {
                            playlist.objects.add(P.objects.get(i));
                            playlist2.objects.add(P.objects.get(i));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    flag_loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    if(listener != null){
                        listener.onRefreshDone();
                    }
                }
            });
        }
    }

    @Override
    public void onPlayerEventsFetched(PlayerEvents playerEvents) {

    }

    @Override
    public void onVideoDataFetched(Item.Video V, long requestDurationMS) {

    }

    @Override
    public void onVideoDataParseFailed(String videoId) {

    }

    @Override
    public void onVideoDataReadFailed(String videoId) {

    }

    @Override
    public void onVideoSearched(Item.Playlist P) {

    }

    @Override
    public void onWeeklyMostWatchedFetched(Item.Playlist PL) {

    }

    @Override
    public void onSimilarVideosFetched(Item.Playlist similarVideos) {

    }

    @Override
    public void onLiveEventsFetched(final LiveDetails LD) {
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.liveDetails = LD;
                flag_loading = true;
                swipeOk = true;
                page = 1;
                if (MainActivity.liveDetails != null) {
                    // The live menu item is only ever shown here; hiding it is left to the list
                    // callbacks and the timer when the status is not "active".
                    if (MainActivity.liveDetails.getStatus().equals("active")) {
                        MainActivity.liveItem.setVisible(true);
                    }
                    if (MainActivity.liveDetails != null) {
                        liveStatus = MainActivity.liveDetails.getStatus();
                        // Because bannerArea is updated here, the timer sees no change on its next
                        // run and does not rebuild; the list fetched below applies the banner rule
                        // for this area itself.
                        if (MainActivity.liveDetails.getBannerValues().get("area") != null) {
                            bannerArea = MainActivity.liveDetails.getBannerValues().get("area");
                        }
                    }
                }
                // Same fetch as in onViewCreated, and always from the first page, since page was
                // just set to 1.
                if (menuType.equals("videosWidget") || menuType.equals("mostWatchedWeeklyVideosWidget"))
                {
                    fetcher.fetchWidgetListData(playlistInitial, page);
                    playlist.isUserList = false;
                    playlist2.isUserList = false;
                }
                else
                {
                    fetcher.fetchUserListData(playlistInitial);
                    playlist.isUserList = true;
                    playlist2.isUserList = false;
                }

                swipeOk = false;
                // The listener hears onRefreshDone as soon as the fetch is requested, and again
                // when a user list arrives.
                if(listener != null){
                    listener.onRefreshDone();
                }
            }
        });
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
    public void onSurveyRefresh(ChannelDetails CD, ArrayList<SurveyItem> surveyList) {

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
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuType.equals("playlist")) {
                    // For "playlist" menus a stored "next" of the text "null" marks the last page
                    // and nothing is fetched; otherwise that "next" value is itself passed to
                    // fetchUserListData.
                    if(!playlist.playlistObjects.get("next").equals("null"))
                    {
                        MainActivity.functions.sendEventAnalytics("load_more","playlist_"+MainActivity.pagePosition);
                        DataFetcher fetcher2 = new DataFetcher(getActivity().getApplicationContext());
                        fetcher2.setListener(ListViewFragment.this);
                        fetcher2.fetchUserListData(playlist.playlistObjects.get("next"));
                    }
                } else {
                    if(MainActivity.pagePosition == 0){
                        MainActivity.functions.sendEventAnalytics("load_more","homepage");
                    } else {
                        MainActivity.functions.sendEventAnalytics("load_more","playlist_"+MainActivity.pagePosition);
                    }

                    // Other menus raise page before asking, for example from 1 to 2, and fetch
                    // that page of the widget list named by the "id" argument.
                    page++;
                    DataFetcher fetcher2 = new DataFetcher(getActivity().getApplicationContext());
                    fetcher2.setListener(ListViewFragment.this);
                    fetcher2.fetchWidgetListData(getArguments().getString("id"),page);
                }
            }
        });
    }

    @Override
    public void onItemClicked(String type, final int position) {
        switch (type){
            case "video":
                // position indexes playlist.objects; the cast relies on a "video" click coming
                // from a Video row.
                Item.Video tmpVideo = (Item.Video)playlist.objects.get(position);
                MainActivity.draggable_view.maximize();

                // Pager position 0 marks playlist2 as not a user list and logs homepage analytics;
                // other positions mark it as a user list and log the list id, video id and row
                // position.
                if(MainActivity.pagePosition == 0){
                    playlist2.isUserList = false;
                    MainActivity.functions.sendEventAnalytics("video","homepage_click/video_"+tmpVideo.videoObjectsString.get("id")+"/video_pos_"+position);
                    MainActivity.functions.sendScreenAnalyticsRandom("video_start","homepage");
                } else {
                    playlist2.isUserList = true;
                    MainActivity.functions.sendScreenAnalyticsRandom("video_start","playlist_"+MainActivity.pagePosition);
                    MainActivity.functions.sendEventAnalytics("video","playlist_"+MainActivity.pagePosition+"_click/generatedlist/"+playlist.playlistObjects.get("id")+"/video_"+tmpVideo.videoObjectsString.get("id")+"/video_pos_"+position);
                }

                MainActivity.showListFromListView(getActivity(),playlist2, tmpVideo, position);
                break;

            case "liveBanner":
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.liveDetails != null) {

                            // The loading layout is shown first, and LiveActivity starts 100 ms
                            // later through a Handler on the UI thread.
                            MainActivity.layoutLiveLoading.setVisibility(View.VISIBLE);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.functions.sendEventAnalytics("live","banner_playlist_"+MainActivity.pagePosition);
                                    Intent liveIntent = new Intent(getActivity(), LiveActivity.class);
                                    liveIntent.putExtra("channelName", bannerName);
                                    liveIntent.putExtra("channelAvatar", bannerAvatar);
                                    liveIntent.putExtra("wholeObject", MainActivity.liveDetails.getWholeObject());
                                    liveIntent.putExtra("numOfAvatars", MainActivity.liveDetails.getChatValues().get("numAvatars"));
                                    liveIntent.putExtra("numOfComments", MainActivity.liveDetails.getChatValues().get("numComments"));
                                    liveIntent.putExtra("liveUrl", MainActivity.liveDetails.getStreamValues().get("hls"));
                                    liveIntent.putExtra("viewers", MainActivity.liveDetails.getViewers());
                                    liveIntent.putExtra("chatStatus", MainActivity.liveDetails.getChatValues().get("status"));
                                    liveIntent.putExtra("chatPlatform", MainActivity.liveDetails.getChatValues().get("platform"));
                                    liveIntent.putExtra("streamStatus", MainActivity.liveDetails.getStatus());

                                    // A chat whose status is "disabled" sends only its message;
                                    // any other status sends room, server and fade-out speed
                                    // instead.
                                    if (MainActivity.liveDetails.getChatValues().get("status").equals("disabled")) {
                                        liveIntent.putExtra("chatMessage", MainActivity.liveDetails.getChatValues().get("message"));
                                    } else {
                                        liveIntent.putExtra("chatRoom", MainActivity.liveDetails.getChatValues().get("room"));
                                        liveIntent.putExtra("chatServer", MainActivity.liveDetails.getChatValues().get("server"));
                                        liveIntent.putExtra("fadeOutSpeed", MainActivity.liveDetails.getChatValues().get("fadeOutSpeed"));
                                    }
                                    // The "lbLive" player event is sent only when a non-empty user
                                    // id is stored in localStorage.
                                    if (!localStorage.getString("belroto_user_id", "").equals("")) {
                                        MainActivity.functions.sendRequest(MainActivity.functions.getPlayerEventURL(getResources().getString(R.string.channel_id), "lbLive", MainActivity.currentVideo, MainActivity.events));
                                    }
                                    liveIntent.putExtra("ttl", MainActivity.liveDetails.getTtl());
                                    startActivity(liveIntent);
                                }
                            }, 100);
                        }
                    }
                });
                break;

            // An "adBanner" click does nothing in this switch, and types not listed fall through
            // it with no effect.
            case "adBanner":
                break;

            case "adMastheadVideo":
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every Video row of playlist, in order, goes into a new playlist that
                        // becomes MainActivity's current one at index 0; details are then fetched
                        // for a Video carrying only the masthead's video id.
                        adMastheadPlaylist = new Item.Playlist();
                        Item.Video v = new Item.Video();
                        v.videoObjectsString.put("id",MainActivity.adMasthead.video_id);
                        for(int i=0;i<playlist.objects.size();i++){
                            if(playlist.objects.get(i) instanceof Item.Video) {
                                adMastheadPlaylist.objects.add(playlist.objects.get(i));
                            }
                        }
                        MainActivity.currentPlaylist = adMastheadPlaylist;
                        MainActivity.currentIndex = 0;
                        MainActivity.listBottomPlayer.setAdapter(new PlaylistModeAdapter(getActivity(), MainActivity.currentPlaylist, MainActivity.currentIndex));
                        MainActivity.dataFetcher.fetchVideoDetails(v);
                    }
                });
                break;

            case "adMastheadLink":
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the masthead's click URL in AdBrowserActivity.
                        Intent intent = new Intent(getActivity(), AdBrowserActivity.class);
                        intent.putExtra("url",MainActivity.adMasthead.click);
                        startActivity(intent);
                    }
                });
                break;

            case "surveyBanner":
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves MainActivity's pager to the survey page.
                        MainActivity.viewPager.setCurrentItem(MainActivity.surveyPositionMain);
                    }
                });
                break;
        }
    }

    @Override
    public void onBannerClick(final String redirection, final String click) {
        // resolveScheme gets the redirection first; the click URL is requested only when the
        // redirection does not contain "http".
        MainActivity.resolveScheme(redirection,getActivity());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!redirection.contains("http")){
                    MainActivity.functions.sendRequest(click);
                }
            }
        });
    }

    /**
     * The index of the first row of the given type, or -1.
     */
    int rowOf(Class<?> type) {
        // Linear scan from row 0; isInstance also matches subclasses and never matches a null row.
        for (int i = 0; i < playlist.objects.size(); i++) {
            if (type.isInstance(playlist.objects.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the first row of the given type; tells whether there was one.
     */
    boolean removeRow(Class<?> type) {
        // Only the first match goes: a list holding two live banners keeps the second.
        int row = rowOf(type);
        if (row >= 0) {
            playlist.objects.remove(row);
        }
        return row >= 0;
    }

    /**
     * Widget lists show the live banner for every area except "none"; tabs other than home treat
     * "home" as "none", the rule Functions.getFragments computes for its "bannerArea" argument.
     */
    boolean liveBannerArea() {
        // Example: "all" gives true on every tab; "home" gives true on "anasayfa" and false
        // elsewhere; "none" always gives false.
        return !bannerArea.equals("none") && !(bannerArea.equals("home") && !"anasayfa".equals(homepage));
    }

    /**
     * Strips the current ad rows wherever they are and inserts the current ones again.
     */
    public void refreshAds(){
        // An empty list is left alone, so ads come in only once a page has arrived. Any exception
        // is printed and skips the remaining steps.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playlist != null && playlist.objects != null) {
                    int size = playlist.objects.size();
                    try {
                        if (size != 0) {
                            //REMOVE ALL ADS
                            removeRow(Item.AdMasthead.class);
                            removeRow(Item.AdBanner.class);
                            adapter.notifyDataSetChanged();

                            //ADD NEW ONES
                            if (MainActivity.adMasthead != null) {
                                // When a live banner leads once the old ads are gone, the new
                                // masthead is cleared from MainActivity itself, not just kept out
                                // of this list.
                                if (playlist.objects.get(0) instanceof Item.LiveBanner) {
                                    MainActivity.adMasthead = null;
                                } else {
                                    playlist.objects.add(0, MainActivity.adMasthead);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            // Index 4 when the list holds a live banner, otherwise index 3, or
                            // the end of a shorter list, the same rule as when the list is first
                            // built.
                            if (MainActivity.adBanner != null) {
                                if (rowOf(Item.LiveBanner.class) >= 0) {
                                    playlist.objects.add(Math.min(4, playlist.objects.size()), MainActivity.adBanner);
                                } else {
                                    playlist.objects.add(Math.min(3, playlist.objects.size()), MainActivity.adBanner);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Implemented by the owner to learn when a refresh cycle has reached the list fetch or shown a
     * user list.
     */
    public interface Listener{
        void onRefreshDone();
    }
}
