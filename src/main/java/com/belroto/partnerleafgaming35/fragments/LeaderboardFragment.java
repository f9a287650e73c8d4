/*
 * Shows a leaderboard screen with two panels, a points table and user rankings for three periods
 * ('week', 'month', 'all'), plus a bottom bar that offers a Facebook login or shows the signed-in
 * user's rank. Loading starts in refreshAds: the ad answer may supply a banner, then the points
 * table comes from the MainActivity cache or from DataFetcher, and the week, month and all-time
 * timelines are requested in that order, each answer in onTimelineFetched triggering the next. The
 * timeline counter, the per-period fetched and done flags, the page numbers and currentShown
 * together decide which list an answer belongs to, so later pages are appended only to the list
 * that asked for them. fetchLeaderboardAgain resets all of this state and starts the chain again,
 * both for pull-to-refresh and after a login.
 */
package com.belroto.partnerleafgaming35.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gemius.sdk.MobilePlugin;
import com.belroto.core.adlib.AdManager;
import com.belroto.core.adlib.model.LeaderboardBanner;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.core.models.Item;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.adapters.LeaderboardPointTableAdapter;
import com.belroto.partnerleafgaming35.adapters.LeaderboardUserTimelineAdapter;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.models.LeaderboardHeader;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.utils.DataFetcher;
import com.belroto.partnerleafgaming35.utils.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the DataFetcher listener and as the point table adapter's listener; of the DataFetcher
 * callbacks, only onUserSavedUser, onTimelineFetched and onLeaderboardActivitiesFetched do any
 * work here.
 */
public class LeaderboardFragment extends Fragment
        implements
        DataFetcher.Listener,
        LeaderboardPointTableAdapter.Listener {

    /**
     * Views are bound in initView and stay null until onViewCreated has run, which is why
     * changeTimelineView and getVisibility check for null.
     */
    ListView listViewPointTable, listViewUserRankings;
    PullRefreshLayout swipeRefreshLayout;
    RelativeLayout layoutPointTable, layoutUserRankings, layoutBottomUserRankingsLogin, layoutBottomUserRankingsUserDetails, loadingLayout;
    LeaderboardPointTableAdapter leaderboardPointTableAdapter;
    /**
     * Points table rows; the same list is also kept in the static
     * MainActivity.leaderboardPointTableItems cache so a reload can reuse it.
     */
    ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems;
    CallbackManager callbackmanager;
    /**
     * Set to 1 by fbLogin and back to 0 once onActivityResult has passed a result to
     * callbackmanager; an activity result that arrives while it is 0 skips the Facebook handling.
     */
    int REQUEST_FACEBOOK = 0;
    LeaderboardUserTimelineAdapter weekLeaderboardUserTimelineAdapter, monthLeaderboardUserTimelineAdapter, allLeaderboardUserTimelineAdapter;
    /**
     * Page numbers sent with each period's timeline request; they start at 1, grow by one per
     * load-more in setListeners and go back to 1 in fetchLeaderboardAgain.
     */
    int pageWeek = 1, pageMonth = 1, pageAll = 1;
    ImageView imgFB, imgUserRankingsMyImage;
    TextView txtMainCup, txtMainCupSecond, txtUserRankingsLogin, txtUserRankingsMyPosition, txtUserRankingsMyName, txtUserRankingsMyPoints, txtViewButton;
    String collectPointsButtonText, loginTitle, pointsTableTitleOne, pointsTableTitleTwo, appColor, shareText;
    /**
     * Step of the initial load chain: 1 expects the week answer, 2 the month answer, 3 the
     * all-time answer; after the third it is 4, and onTimelineFetched treats every later answer as
     * an extra page.
     */
    int timeline = 1;
    /**
     * A fetched flag tells whether the pending request of a period has been answered, and
     * load-more clears it before asking. A done flag turns true when a period returns an empty
     * page and stops further page requests until a reload.
     */
    boolean weekDoneLoading = false, monthDoneLoading = false, allDoneLoading = false, weekFetched = false, monthFetched = false, allFetched = false;
    /**
     * Holds the signed-in user's id, token, name and avatar, plus per-period figures in
     * pointsObject and positionObject under keys such as 'points.week' and 'position.week'.
     */
    LeaderboardUser myAccount;
    /**
     * Rows of each period's list: an optional LeaderboardBanner at index 0, then one
     * LeaderboardHeader, then LeaderboardUser entries in server order.
     */
    ArrayList<Object> weekLeaderboardUser, monthLeaderboardUser, allLeaderboardUser;
    /**
     * shape uses the app color and marks the button's collect-points state; shapeShare uses a
     * fixed blue and marks its share state.
     */
    GradientDrawable shape, shapeShare;
    /**
     * Period on screen, one of 'week', 'month' or 'all'; it is handed to each new adapter and also
     * selects the list that a load-more answer goes to.
     */
    String currentShown;
    /**
     * Null when the fonts could not be loaded; tfMedium is checked for null before each use.
     */
    Typeface tfMedium, tfRegular;
    PrefsManager localStorage;
    DataFetcher dataFetcher;
    /**
     * Banner from the latest ad answer, or null; it is put at the top of each period list when
     * that list is first built.
     */
    LeaderboardBanner leaderboardBanner;

    /**
     * When true at the end of the initial load, the list named by notifString is shown instead of
     * the week list: 'week', 'month', or any other value for all-time. The flag is then cleared,
     * so it applies once.
     */
    public boolean cameFromNotif = false;
    public String notifString = "";

    /**
     * The lists and myAccount exist from construction, so onTimelineFetched can add to them before
     * any reload; the first period shown is week.
     */
    public LeaderboardFragment() {
        this.myAccount = new LeaderboardUser();
        this.currentShown = "week";
        this.weekLeaderboardUser = new ArrayList<>();
        this.monthLeaderboardUser = new ArrayList<>();
        this.allLeaderboardUser = new ArrayList<>();
    }

    /**
     * Only inflates the layout; the views are bound in onViewCreated, once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_leaderboard, container, false);
    }

    /**
     * Android methodları
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The Facebook login result comes back here because fbLogin starts the login with this
     * fragment. The REQUEST_FACEBOOK flag, not requestCode, decides whether the result goes to
     * callbackmanager, which then calls the FacebookCallback registered in fbLogin; the shared
     * loading overlay on MainActivity is hidden first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_FACEBOOK == 1) {
            MainActivity.layoutLiveLoading.setVisibility(View.GONE);
            callbackmanager.onActivityResult(requestCode, resultCode, data);
            REQUEST_FACEBOOK = 0;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the arguments and builds the two button backgrounds before initView, which uses them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Texts and the color come from the arguments Bundle under these keys; getArguments() must
        // be non-null, and a missing key leaves its field null.
        collectPointsButtonText = getArguments().getString("collectPointsButtonText");
        loginTitle = getArguments().getString("loginTitle");
        pointsTableTitleOne = getArguments().getString("pointsTableTitleOne");
        pointsTableTitleTwo = getArguments().getString("pointsTableTitleTwo");
        appColor = getArguments().getString("color");
        shareText = getArguments().getString("shareText");

        // If the activity is gone, getActivity() is null and the fonts stay null; the null checks
        // in initView then keep the typeface set by the layout.
        try {
            tfMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Color.parseColor throws for a null or unknown color string, so the 'color' argument must
        // hold a value such as '#E53935'.
        shape = new GradientDrawable();
        shape.setCornerRadius(8);
        shape.setColor(Color.parseColor(appColor));

        shapeShare = new GradientDrawable();
        shapeShare.setCornerRadius(8);
        shapeShare.setColor(Color.parseColor("#037AC9"));

        // MainActivity.localStorage is set before initView, because initView reads the stored
        // facebook_token through it.
        MainActivity.localStorage = new PrefsManager(getActivity());
        initView(view);
    }

    /**
     * Binds views, sets the texts, the login or user bar and the button handlers, then calls
     * refreshAds, which starts the whole data load.
     */
    private void initView(View view) {
        // The fragment keeps its own PrefsManager for the leaderboard_points_* and
        // leaderboard_position_* keys, while login ids and tokens are read through
        // MainActivity.localStorage.
        localStorage = new PrefsManager(getActivity());
        dataFetcher = new DataFetcher(getActivity());

        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        swipeRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        layoutPointTable = (RelativeLayout) view.findViewById(R.id.layoutPointTable);
        layoutUserRankings = (RelativeLayout) view.findViewById(R.id.layoutUserRankings);
        layoutBottomUserRankingsLogin = (RelativeLayout) view.findViewById(R.id.layoutBottomUserRankingsLogin);
        layoutBottomUserRankingsUserDetails = (RelativeLayout) view.findViewById(R.id.layoutBottomUserRankingsUserDetails);
        listViewUserRankings = (ListView) view.findViewById(R.id.listViewUserRankings);
        listViewPointTable = (ListView) view.findViewById(R.id.listViewPointTable);
        txtMainCup = (TextView) view.findViewById(R.id.txtMainCup);
        txtMainCupSecond = (TextView) view.findViewById(R.id.txtMainCupSecond);
        txtUserRankingsLogin = (TextView) view.findViewById(R.id.txtUserRankingsLogin);
        txtUserRankingsMyPosition = (TextView) view.findViewById(R.id.txtUserRankingsMyPosition);
        txtUserRankingsMyName = (TextView) view.findViewById(R.id.txtUserRankingsMyName);
        txtUserRankingsMyPoints = (TextView) view.findViewById(R.id.txtUserRankingsMyPoints);
        imgFB = (ImageView) view.findViewById(R.id.imgUserRankingsLogin);
        imgUserRankingsMyImage = (ImageView) view.findViewById(R.id.imgUserRankingsMyImage);
        leaderboardPointTableItems = new ArrayList<LeaderboardPointTableItem>();
        txtViewButton = (TextView) view.findViewById(R.id.txtViewButton);

        if (tfMedium != null) {
            txtViewButton.setTypeface(tfMedium);
            txtUserRankingsLogin.setTypeface(tfMedium);
        }

        txtUserRankingsLogin.setText(loginTitle);

        imgFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLogin();
            }
        });

        // An empty stored facebook_token means no login: the login bar is shown, with a
        // language-matched image for 'tr', 'en' or 'fr'; any other language keeps the image from
        // the layout.
        if (MainActivity.localStorage.getString("facebook_token", "").equals("")) {
            if (getResources().getString(R.string.language).equals("tr")) {
                imgFB.setImageResource(R.drawable.ic_fblogin_tr);
            } else if (getResources().getString(R.string.language).equals("en")) {
                imgFB.setImageResource(R.drawable.ic_fblogin_en);
            } else if (getResources().getString(R.string.language).equals("fr")) {
                imgFB.setImageResource(R.drawable.ic_fblogin_fr);
            }
            layoutBottomUserRankingsLogin.setVisibility(View.VISIBLE);
            layoutBottomUserRankingsUserDetails.setVisibility(View.GONE);
        } else {
            layoutBottomUserRankingsLogin.setVisibility(View.GONE);
            layoutBottomUserRankingsUserDetails.setVisibility(View.VISIBLE);
        }

        txtViewButton.setBackground(shape);
        txtViewButton.setText(collectPointsButtonText);
        // The button has two stages. While the points table is hidden, a tap shows it and turns
        // the button into the blue share button; while the table is shown, a tap shares.
        // changeTimelineView restores the first stage.
        txtViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutPointTable.getVisibility() == View.GONE) {
                    MainActivity.functions.sendEventAnalytics("leaderboard", "get_points_click");
                    txtViewButton.setBackground(shapeShare);
                    txtViewButton.setText(getActivity().getResources().getString(R.string.shareLeaderboard));
                    layoutPointTable.setVisibility(View.VISIBLE);
                    layoutUserRankings.setVisibility(View.GONE);
                } else {
                    MainActivity.functions.sendEventAnalytics("leaderboard", "share_click");
                    String txt = shareText;
                    // "<position>" is replaced by the week position plus a period, or by nothing
                    // without a position. For example, "5" becomes "5.".
                    txt = txt.replace("<position>", myAccount.positionObject.get("position.week") == null ? "" : myAccount.positionObject.get("position.week") + ".");
                    shareAction(txt);
                }
            }
        });

        txtUserRankingsMyPoints.setTextColor(Color.parseColor(appColor));

        if (tfMedium != null) {
            txtMainCup.setTypeface(tfMedium);
            txtMainCupSecond.setTypeface(tfMedium);
        }
        txtMainCup.setText(pointsTableTitleOne);
        txtMainCupSecond.setText(pointsTableTitleTwo);

        // Set before refreshAds, because the fetches started from there report their results to
        // this fragment through this listener.
        dataFetcher.setListener(this);
        // On a pull, the analytics work is posted to the UI thread while fetchLeaderboardAgain
        // runs at once on the calling thread, so the reload can begin before the posted runnable.
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Writes server prefix 'pro' into GemiusSharedPrefs, then starts the
                            // Gemius MobilePlugin service with an identifier extra. Any exception,
                            // such as one from a null activity, is logged and the refresh still
                            // goes on.
                            SharedPreferences prefsGemius = getActivity().getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefsGemius.edit();

                            edit.putString("GemiusServerPrefix", "pro");
                            edit.apply();
                            Intent intent = new Intent(getActivity(), MobilePlugin.class);
                            intent.putExtra("GemiusIdentifier", "GEMIUS_IDENTIFIER_PLACEHOLDER");
                            getActivity().startService(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MainActivity.functions.sendEventAnalytics("swipe_refresh", "leaderboard");
                    }
                });
                fetchLeaderboardAgain();
            }
        });

        // Starts the first load: the ad answer leads to the points table and then to the week,
        // month and all-time timelines.
        refreshAds();
    }

    /**
     * Empty: this screen ignores the channel, playlist, video, live, social feed, survey, wall and
     * channel item callbacks of DataFetcher.Listener.
     */
    @Override
    public void onChannelDetailsParsed(final ChannelDetails channelDetails, int socialFeedPosition, int leaderboardPosition, int surveyPosition, int wallPosition, ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems, ArrayList<SurveyItem> surveyItems) {

    }

    @Override
    public void onWidgetPlaylistFetched(final Item.Playlist playlist, Item.Playlist PL2) {

    }

    @Override
    public void onUserPlaylistFetched(final Item.Playlist playlist, Item.Playlist PL2) {

    }

    @Override
    public void onPlayerEventsFetched(final PlayerEvents playerEvents) {

    }

    @Override
    public void onVideoDataFetched(final Item.Video video, long requestDurationMS) {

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
    public void onSocialFeedFetched(ArrayList<SocialFeedItem> feed) {

    }

    /**
     * Called after saveFacebookUserAuth succeeds. The site user id and token are stored, because
     * every later timeline request sends "belroto_user_id". fetchLeaderboardAgain then requests the
     * data again with that id.
     */
    @Override
    public void onUserSavedUser(final LeaderboardUser leaderboardUser) {
        // Runs on the UI thread because fetchLeaderboardAgain touches views such as
        // swipeRefreshLayout.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.localStorage.save("belroto_user_id", leaderboardUser.getUserId());
                MainActivity.localStorage.save("belroto_user_accessToken", leaderboardUser.getAccessToken());

                myAccount.setAccessToken(leaderboardUser.getAccessToken());
                myAccount.setUserId(leaderboardUser.getUserId());
                fetchLeaderboardAgain();
            }
        });
    }

    /**
     * Same two-stage logic as the button's click handler, public so it can be driven from outside
     * the fragment; a second call while the table is visible shares instead of hiding it.
     */
    public void pointTableHandler() {
        if (layoutPointTable.getVisibility() == View.GONE) {
            MainActivity.functions.sendEventAnalytics("leaderboard", "get_points_click");
            txtViewButton.setBackground(shapeShare);
            txtViewButton.setText(getActivity().getResources().getString(R.string.shareLeaderboard));
            layoutPointTable.setVisibility(View.VISIBLE);
            layoutUserRankings.setVisibility(View.GONE);
        } else {
            MainActivity.functions.sendEventAnalytics("leaderboard", "share_click");
            String txt = shareText;
            txt = txt.replace("<position>", myAccount.positionObject.get("position.week") == null ? "" : myAccount.positionObject.get("position.week") + ".");
            shareAction(txt);
        }
    }

    /**
     * Shares at once, whichever panel is visible; only the week position is put into the text.
     */
    public void shareHandler() {
        MainActivity.functions.sendEventAnalytics("leaderboard", "share_click");
        String txt = shareText;
        txt = txt.replace("<position>", myAccount.positionObject.get("position.week") == null ? "" : myAccount.positionObject.get("position.week") + ".");
        shareAction(txt);
    }

    /**
     * One callback serves every timeline answer. The answer carries no period, so the timeline
     * counter, and after the initial chain currentShown with the fetched flags, decide which list
     * receives it. Example: a fresh load gets week (timeline 1, month is asked next), month (2,
     * all is asked next) and all (3, lists are shown). Later, a scroll to the end of the month
     * list sets monthFetched false and currentShown to 'month', so the next answer is appended
     * there.
     */
    @Override
    public void onTimelineFetched(final ArrayList<LeaderboardUser> leaderboardUsers, final LeaderboardUser _myAccount) {
        // Id and token are read from storage on each answer, so a login saved by onUserSavedUser
        // is picked up here.
        if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
            myAccount.setAccessToken(MainActivity.localStorage.getString("belroto_user_accessToken", ""));
            myAccount.setUserId(MainActivity.localStorage.getString("belroto_user_id", ""));
        }

        if (localStorage == null) {
            localStorage = new PrefsManager(getActivity());
        }

        // getActivity() is null once the fragment is detached; the resulting exception is caught
        // and the answer is dropped.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (timeline == 1) { // Haftalık geliyor
                        weekFetched = true;

                        // The header is added before the users and the banner goes in at index 0
                        // afterwards, giving banner, header, users; the position count in the
                        // load-more branches relies on this order.
                        LeaderboardHeader leaderboardHeader = new LeaderboardHeader();
                        weekLeaderboardUser.add(leaderboardHeader);

                        for (int i = 0; i < leaderboardUsers.size(); i++) {
                            weekLeaderboardUser.add(leaderboardUsers.get(i));
                        }

                        // Only for a signed-in user are the name, avatar and week points and
                        // position copied from the answer's own account.
                        if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                            myAccount.setAvatar(_myAccount.getAvatar());
                            myAccount.setName(_myAccount.getName());

                            myAccount.pointsObject.put("points.week", _myAccount.pointsObject.get("points.week"));
                            myAccount.positionObject.put("position.week", _myAccount.positionObject.get("position.week"));
                        }

                        if (leaderboardBanner != null) {
                            weekLeaderboardUser.add(0, leaderboardBanner);
                        }

                        // The adapter is built now but attached to the list only after the
                        // all-time answer, so all three lists become ready together.
                        weekLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, weekLeaderboardUser, currentShown);

                        // Chains the month request; its answer comes back into this method with
                        // timeline set to 2.
                        dataFetcher.fetchLeaderboardTimeline("month", pageMonth, MainActivity.localStorage.getString("belroto_user_id", ""));

                        timeline++;
                    } else if (timeline == 2) { // Aylık geliyor
                        monthFetched = true;

                        LeaderboardHeader leaderboardHeader = new LeaderboardHeader();
                        monthLeaderboardUser.add(leaderboardHeader);

                        for (int i = 0; i < leaderboardUsers.size(); i++) {
                            monthLeaderboardUser.add(leaderboardUsers.get(i));
                        }

                        if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                            myAccount.pointsObject.put("points.month", _myAccount.pointsObject.get("points.month"));
                            myAccount.positionObject.put("position.month", _myAccount.positionObject.get("position.month"));
                        }

                        if (leaderboardBanner != null) {
                            monthLeaderboardUser.add(0, leaderboardBanner);
                        }

                        monthLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, monthLeaderboardUser, currentShown);

                        // Chains the all-time request; its answer comes back with timeline set to
                        // 3.
                        dataFetcher.fetchLeaderboardTimeline("all", pageMonth, MainActivity.localStorage.getString("belroto_user_id", ""));
                        timeline++;
                    } else if (timeline == 3) { // Tüm zamanlar geliyor
                        allFetched = true;

                        LeaderboardHeader leaderboardHeader = new LeaderboardHeader();
                        allLeaderboardUser.add(leaderboardHeader);

                        for (int i = 0; i < leaderboardUsers.size(); i++) {
                            allLeaderboardUser.add(leaderboardUsers.get(i));
                        }

                        if (leaderboardBanner != null) {
                            allLeaderboardUser.add(0, leaderboardBanner);
                        }

                        allLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, allLeaderboardUser, currentShown);
                        // setListeners needs all three adapters, and this is the first point in
                        // the chain where they all exist.
                        setListeners();

                        // The week list is shown first, whatever currentShown holds; a
                        // notification may switch it below.
                        listViewUserRankings.setAdapter(weekLeaderboardUserTimelineAdapter);
                        weekLeaderboardUserTimelineAdapter.notifyDataSetChanged();

                        // For a signed-in user, the all-time figures are copied and the bar
                        // switches from the login image to the user's name, avatar and week
                        // figures.
                        if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                            myAccount.pointsObject.put("points.all", _myAccount.pointsObject.get("points.all"));
                            myAccount.positionObject.put("position.all", _myAccount.positionObject.get("position.all"));
                            layoutBottomUserRankingsLogin.setVisibility(View.GONE);
                            layoutBottomUserRankingsUserDetails.setVisibility(View.VISIBLE);

                            txtUserRankingsMyName.setText(myAccount.getName());

                            // The avatar is drawn with rounded corners of radius 50 and no margin;
                            // DiskCacheStrategy.RESULT caches the transformed image on disk.
                            Glide.with(getActivity()).load(myAccount.getAvatar())
                                    .bitmapTransform(new RoundedCornersTransformation(getActivity(), 50, 0))
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .into(imgUserRankingsMyImage);

                            // Points and position come from the fragment's leaderboard_points_week
                            // and leaderboard_position_week entries, '0' when unset, formatted by
                            // Functions.formatNumber; the position gets a leading '#', so a stored
                            // '7' shows as '#' plus the formatted 7.
                            String points = Functions.formatNumber(localStorage.getString("leaderboard_points_week", "0")) + " " + getActivity().getResources().getString(R.string.points);
                            String position = "#" + Functions.formatNumber(localStorage.getString("leaderboard_position_week", "0"));

                            txtUserRankingsMyPoints.setText(points);
                            txtUserRankingsMyPosition.setText(position);
                        }

                        // A new adapter is built for the chosen period because the adapter
                        // receives currentShown when it is constructed; setListeners runs again
                        // afterwards since that new adapter has no listener yet.
                        if (cameFromNotif) {
                            switch (notifString) {
                                case "week":
                                    currentShown = "week";
                                    weekLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, weekLeaderboardUser, currentShown);

                                    listViewUserRankings.setAdapter(weekLeaderboardUserTimelineAdapter);
                                    weekLeaderboardUserTimelineAdapter.notifyDataSetChanged();

                                    if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                                        String points = Functions.formatNumber(localStorage.getString("leaderboard_points_week", "0")) + " " + getActivity().getResources().getString(R.string.points);
                                        String position = "#" + Functions.formatNumber(localStorage.getString("leaderboard_position_week", "0"));

                                        txtUserRankingsMyPoints.setText(points);
                                        txtUserRankingsMyPosition.setText(position);
                                    }
                                    break;
                                case "month":
                                    currentShown = "month";
                                    monthLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, monthLeaderboardUser, currentShown);

                                    listViewUserRankings.setAdapter(monthLeaderboardUserTimelineAdapter);
                                    monthLeaderboardUserTimelineAdapter.notifyDataSetChanged();

                                    if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                                        String points = Functions.formatNumber(localStorage.getString("leaderboard_points_month", "0")) + " " + getActivity().getResources().getString(R.string.points);
                                        String position = "#" + Functions.formatNumber(localStorage.getString("leaderboard_position_month", "0"));

                                        txtUserRankingsMyPoints.setText(points);
                                        txtUserRankingsMyPosition.setText(position);
                                    }

                                    break;
                                default:
                                    currentShown = "all";
                                    allLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, allLeaderboardUser, currentShown);

                                    listViewUserRankings.setAdapter(allLeaderboardUserTimelineAdapter);
                                    allLeaderboardUserTimelineAdapter.notifyDataSetChanged();

                                    if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                                        String points = Functions.formatNumber(localStorage.getString("leaderboard_points_all", "0")) + " " + getActivity().getResources().getString(R.string.points);
                                        String position = "#" + Functions.formatNumber(localStorage.getString("leaderboard_position_all", "0"));

                                        txtUserRankingsMyPoints.setText(points);
                                        txtUserRankingsMyPosition.setText(position);
                                    }
                                    break;
                            }
                            // Cleared so a later reload shows the week list as usual.
                            cameFromNotif = false;
                            setListeners();
                        }

                        // Moves the counter past 3, so every later answer is handled by the
                        // load-more branches below.
                        timeline++;
                    } else if (!weekFetched && currentShown.equals("week")) { // Load more haftalık geliyor.
                        if (leaderboardUsers.size() > 0) {
                            for (int i = 0; i < leaderboardUsers.size(); i++) {
                                // The position counts the user rows already in the list, leaving out
                                // the header and the banner at index 0. For example, banner, header
                                // and 20 users make 22 rows, so the next user gets position 21.
                                leaderboardUsers.get(i).setPosition(weekLeaderboardUser.size() - (weekLeaderboardUser.get(0) instanceof LeaderboardBanner ? 1 : 0));
                                weekLeaderboardUser.add(leaderboardUsers.get(i));
                                // The adapter is notified after each appended row, so a page of 20
                                // users causes 20 redraw requests on the UI thread.
                                weekLeaderboardUserTimelineAdapter.notifyDataSetChanged();
                            }
                        } else {
                            weekDoneLoading = true;
                        }
                        // Set true even for an empty page, so a further answer is ignored here
                        // until the next load-more clears the flag.
                        weekFetched = true;
                    } else if (!monthFetched && currentShown.equals("month")) { // Load more aylık geliyor.
                        if (leaderboardUsers.size() > 0) {
                            for (int i = 0; i < leaderboardUsers.size(); i++) {
                                // Without a banner nothing is subtracted: a header plus 20 users
                                // make 21 rows, so the first appended user gets position 21.
                                leaderboardUsers.get(i).setPosition(monthLeaderboardUser.size() - (monthLeaderboardUser.get(0) instanceof LeaderboardBanner ? 1 : 0));
                                monthLeaderboardUser.add(leaderboardUsers.get(i));
                                monthLeaderboardUserTimelineAdapter.notifyDataSetChanged();
                            }
                        } else {
                            monthDoneLoading = true;
                        }
                        monthFetched = true;
                    } else if (!allFetched && currentShown.equals("all")) { // Load more tüm zamanlar geliyor.
                        if (leaderboardUsers.size() > 0) {
                            for (int i = 0; i < leaderboardUsers.size(); i++) {
                                leaderboardUsers.get(i).setPosition(allLeaderboardUser.size() - (allLeaderboardUser.get(0) instanceof LeaderboardBanner ? 1 : 0));
                                allLeaderboardUser.add(leaderboardUsers.get(i));
                                allLeaderboardUserTimelineAdapter.notifyDataSetChanged();
                            }
                        } else {
                            allDoneLoading = true;
                        }
                        allFetched = true;
                    }
                    // Every answer, whichever branch it took or if it took none, ends the
                    // pull-to-refresh spinner.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurveyRefresh(ChannelDetails channelDetails, ArrayList<SurveyItem> surveys) {

    }

    @Override
    public void onSurveyVoted() {

    }

    /**
     * Answer to fetchLeaderboardActivities. The points table is stored both here and in the static
     * MainActivity.leaderboardPointTableItems, so later calls of refreshAds reuse it without
     * asking again; the week timeline is then requested, which starts the chain in
     * onTimelineFetched.
     */
    @Override
    public void onLeaderboardActivitiesFetched(final ArrayList<LeaderboardPointTableItem> leaderboardPointTableLast) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leaderboardPointTableItems = leaderboardPointTableLast;
                MainActivity.leaderboardPointTableItems = leaderboardPointTableLast;

                leaderboardPointTableAdapter = new LeaderboardPointTableAdapter(getActivity(), R.layout.layout_item_leaderboard_point_table, leaderboardPointTableItems);
                // The fragment receives the point table adapter's events through
                // LeaderboardPointTableAdapter.Listener.
                leaderboardPointTableAdapter.setListener(LeaderboardFragment.this);
                listViewPointTable.setAdapter(leaderboardPointTableAdapter);
                leaderboardPointTableAdapter.notifyDataSetChanged();

                // Without a stored belroto_user_id the login bar is shown; otherwise myAccount
                // gets the stored id and token before the timelines load.
                if (MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                    layoutBottomUserRankingsLogin.setVisibility(View.VISIBLE);
                    layoutBottomUserRankingsUserDetails.setVisibility(View.GONE);
                } else {
                    myAccount.setAccessToken(MainActivity.localStorage.getString("belroto_user_accessToken", ""));
                    myAccount.setUserId(MainActivity.localStorage.getString("belroto_user_id", ""));
                }

                // When no one is signed in, the stored default '' is sent as the user id.
                dataFetcher.fetchLeaderboardTimeline("week", pageWeek, MainActivity.localStorage.getString("belroto_user_id", ""));
            }
        });
    }

    @Override
    public void onWallFetched(ArrayList<Object> wallArray) {

    }

    @Override
    public void onItemAdded() {

    }

    @Override
    public void onItemAddFailed() {

    }

    @Override
    public void onChannelItemsFetched(ArrayList<ChannelItems> channelItemsArray) {

    }

    @Override
    public void onChannelItemAdded(boolean status) {

    }

    @Override
    public void onAtTheEndOfView() {

    }

    // Facebook ile giriş yapma fonksiyonu.
    public void fbLogin() {
        REQUEST_FACEBOOK = 1;
        callbackmanager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.functions.sendEventAnalytics("leaderboard", "fb_login");
                        // The Facebook token is stored before saveFacebookUserAuth, whose success
                        // arrives in onUserSavedUser and reloads the board. Without a current
                        // token the site login is skipped, but the profile request below still
                        // runs.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            MainActivity.localStorage.save("facebook_token", AccessToken.getCurrentAccessToken().getToken());
                            dataFetcher.saveFacebookUserAuth(AccessToken.getCurrentAccessToken().getToken());
                        }

                        // The 'me' request runs asynchronously and stores each top-level profile
                        // field under 'facebook_' plus its key, so key 'name' becomes
                        // 'facebook_name'. A null JSON answer stores nothing; a field whose read
                        // throws JSONException is logged and skipped, and the loop goes on with
                        // the next key.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject json, GraphResponse response) {
                                        if (json == null) {
                                            return;
                                        }
                                        Iterator<String> iter = json.keys();

                                        while (iter.hasNext()) {
                                            try {
                                                String key = iter.next();
                                                String value = json.getString(key);
                                                MainActivity.localStorage.save("facebook_" + key, value);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                        request.executeAsync();
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));

    }

    // Ekranı puan tablosundan zaman çizelgesine döndürür.
    public void changeTimelineView() {
        if (txtViewButton == null || layoutPointTable == null || layoutUserRankings == null) {
            return;
        }
        txtViewButton.setBackground(shape);
        txtViewButton.setText(collectPointsButtonText);
        layoutPointTable.setVisibility(View.GONE);
        layoutUserRankings.setVisibility(View.VISIBLE);
    }

    /**
     * Reports whether the points table panel is showing; it returns false before the view is
     * bound.
     */
    public boolean getVisibility() {
        if (layoutPointTable != null && layoutPointTable.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * Resets the load to its start and restarts it through refreshAds. The old adapters are
     * silenced with setEmptyListeners first, so their end-of-list callbacks cannot change pages
     * while the state is reset. New lists are made rather than cleared, so the old adapters still
     * on screen keep their rows until new ones replace them.
     */
    public void fetchLeaderboardAgain() {
        currentShown = "week";

        setEmptyListeners();
        notifyAllLists();

        timeline = 1;
        weekFetched = false;
        monthFetched = false;
        allFetched = false;

        weekDoneLoading = false;
        monthDoneLoading = false;
        allDoneLoading = false;

        pageWeek = 1;
        pageMonth = 1;
        pageAll = 1;

        weekLeaderboardUser = new ArrayList<>();
        monthLeaderboardUser = new ArrayList<>();
        allLeaderboardUser = new ArrayList<>();

        // dataFetcher is absent if this runs before initView; in that case it is created here with
        // this fragment as its listener.
        if (dataFetcher == null) {
            dataFetcher = new DataFetcher(getActivity());
            dataFetcher.setListener(this);
        }

        // The spinner is turned off again in onTimelineFetched when an answer arrives.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        refreshAds();
    }

    /**
     * Opens a chooser whose main target is an e-mail style intent of type message/rfc822, with the
     * text also used as the subject. Apps that accept a plain-text ACTION_SEND are scanned: a
     * package name containing 'android.email' becomes the main intent's package, and names
     * containing the listed substrings are added as extra labeled choices aimed at that exact
     * activity.
     */
    private void shareAction(String shareText) {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        emailIntent.setType("message/rfc822");

        PackageManager pm = getActivity().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, shareText);

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            // Matching uses substrings of the package name, and 'android.email' is tested before
            // the other substrings.
            if(packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("whatsapp")) {
                Intent targetIntent = new Intent();
                targetIntent.setComponent(new ComponentName (packageName, ri.activityInfo.name));
                targetIntent.setAction(Intent.ACTION_SEND);
                targetIntent.setType("text/plain");

                if(packageName.contains("twitter")) {
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                } else if(packageName.contains("com.facebook.orca")) {
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                } else if(packageName.contains("com.facebook.katana")) {
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                } else if(packageName.contains("mms")) {
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                } else if(packageName.contains("android.gm")) {
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    targetIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
                    targetIntent.setType("message/rfc822");
                } else if(packageName.contains("whatsapp")) {
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                }

                // Label and icon come from the resolved activity, so the chooser shows each app's
                // own name and icon.
                LabeledIntent intent = new LabeledIntent(targetIntent, packageName, ri.loadLabel(pm), ri.icon);
                intentList.add(intent);
            }
        }

        // These extra choices are shown next to the apps the chooser finds for the main intent.
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);

    }

    /**
     * Redraws every period adapter that exists; adapters that are still null, before the first
     * load completes, are skipped.
     */
    public void notifyAllLists() {
        if (weekLeaderboardUserTimelineAdapter != null) {
            weekLeaderboardUserTimelineAdapter.notifyDataSetChanged();
        }

        if (monthLeaderboardUserTimelineAdapter != null) {
            monthLeaderboardUserTimelineAdapter.notifyDataSetChanged();
        }

        if (allLeaderboardUserTimelineAdapter != null) {
            allLeaderboardUserTimelineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the rankings list to 'week', 'month' or 'all'. Tapping the period already shown
     * only re-sets the listeners; otherwise a new adapter for that period is built with the new
     * currentShown and attached, and the bottom bar shows that period's stored points and
     * position. Any other type value also only re-sets the listeners.
     */
    public void onClickHandler(String type) {
        switch (type) {
            case "week":
                if (!currentShown.equals("week")) {
                    currentShown = "week";

                    MainActivity.functions.sendEventAnalytics("leaderboard", "this_week_click");

                    weekLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, weekLeaderboardUser, currentShown);
                    listViewUserRankings.setAdapter(weekLeaderboardUserTimelineAdapter);
                    notifyAllLists();

                    if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                        // Values come from the fragment's leaderboard_points_<period> and
                        // leaderboard_position_<period> entries, '0' when unset, formatted the
                        // same way as in onTimelineFetched.
                        String points = Functions.formatNumber(localStorage.getString("leaderboard_points_week", "0")) + " " + getActivity().getResources().getString(R.string.points);
                        String position = "#" + Functions.formatNumber(localStorage.getString("leaderboard_position_week", "0"));

                        txtUserRankingsMyPoints.setText(points);
                        txtUserRankingsMyPosition.setText(position);
                    }
                }
                break;
            case "month":
                if (!currentShown.equals("month")) {
                    currentShown = "month";

                    MainActivity.functions.sendEventAnalytics("leaderboard", "this_month_click");

                    monthLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, monthLeaderboardUser, currentShown);
                    listViewUserRankings.setAdapter(monthLeaderboardUserTimelineAdapter);
                    notifyAllLists();

                    if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                        String points = Functions.formatNumber(localStorage.getString("leaderboard_points_month", "0")) + " " + getActivity().getResources().getString(R.string.points);
                        String position = "#" + Functions.formatNumber(localStorage.getString("leaderboard_position_month", "0"));

                        txtUserRankingsMyPoints.setText(points);
                        txtUserRankingsMyPosition.setText(position);
                    }
                }
                break;
            case "all":
                if (!currentShown.equals("all")) {
                    currentShown = "all";

                    MainActivity.functions.sendEventAnalytics("leaderboard", "all_time_click");

                    allLeaderboardUserTimelineAdapter = new LeaderboardUserTimelineAdapter(getActivity(), R.layout.layout_item_leaderboard_timeline, allLeaderboardUser, currentShown);
                    listViewUserRankings.setAdapter(allLeaderboardUserTimelineAdapter);
                    notifyAllLists();

                    if (!MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                        String points = Functions.formatNumber(localStorage.getString("leaderboard_points_all", "0")) + " " + getActivity().getResources().getString(R.string.points);
                        String position = "#" + Functions.formatNumber(localStorage.getString("leaderboard_position_all", "0"));

                        txtUserRankingsMyPoints.setText(points);
                        txtUserRankingsMyPosition.setText(position);
                    }
                }
                break;
        }
        // Needed because an adapter just created has no listener; it requires all three adapters
        // to exist, which holds once the initial chain has finished.
        setListeners();
    }

    /**
     * The listener is registered before checkVAST so the ad response is not missed. The response,
     * an empty result and a failure all lead the same way: the week timeline if the points table
     * is cached, otherwise the activities fetch. onError goes on as onFailure does.
     */
    public void refreshAds() {
        MainActivity.adManager.setRequestListener(new AdManager.Listener() {
            @Override
            public void onResponse(ArrayList<Object> ad) {
                // When an answer has several banners, the last one in the list is kept.
                if (ad.size() > 0) {
                    for (int i = 0; i < ad.size(); i++) {
                        if (ad.get(i) instanceof LeaderboardBanner) {
                            leaderboardBanner = (LeaderboardBanner) ad.get(i);
                        }
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A cached points table skips the activities request and goes straight
                            // to the week timeline; without it, fetchLeaderboardActivities leads
                            // to onLeaderboardActivitiesFetched, which then asks for the week
                            // timeline.
                            if (MainActivity.leaderboardPointTableItems != null) {
                                leaderboardPointTableItems = MainActivity.leaderboardPointTableItems;

                                leaderboardPointTableAdapter = new LeaderboardPointTableAdapter(getActivity(), R.layout.layout_item_leaderboard_point_table, leaderboardPointTableItems);
                                leaderboardPointTableAdapter.setListener(LeaderboardFragment.this);
                                listViewPointTable.setAdapter(leaderboardPointTableAdapter);
                                leaderboardPointTableAdapter.notifyDataSetChanged();

                                if (MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                                    layoutBottomUserRankingsLogin.setVisibility(View.VISIBLE);
                                    layoutBottomUserRankingsUserDetails.setVisibility(View.GONE);
                                } else {
                                    myAccount.setAccessToken(MainActivity.localStorage.getString("belroto_user_accessToken", ""));
                                    myAccount.setUserId(MainActivity.localStorage.getString("belroto_user_id", ""));
                                }
                                if (MainActivity.localStorage != null) {
                                    dataFetcher.fetchLeaderboardTimeline("week", pageWeek, MainActivity.localStorage.getString("belroto_user_id", ""));
                                } else {
                                    MainActivity.localStorage = new PrefsManager(getActivity());
                                    dataFetcher.fetchLeaderboardTimeline("week", pageWeek, MainActivity.localStorage.getString("belroto_user_id", ""));
                                }
                            } else {
                                dataFetcher.fetchLeaderboardActivities();
                            }
                        }
                    });
                } else {
                    // Same steps as for a non-empty answer, only without a banner.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.leaderboardPointTableItems != null) {
                                leaderboardPointTableItems = MainActivity.leaderboardPointTableItems;

                                leaderboardPointTableAdapter = new LeaderboardPointTableAdapter(getActivity(), R.layout.layout_item_leaderboard_point_table, leaderboardPointTableItems);
                                leaderboardPointTableAdapter.setListener(LeaderboardFragment.this);
                                listViewPointTable.setAdapter(leaderboardPointTableAdapter);
                                leaderboardPointTableAdapter.notifyDataSetChanged();

                                if (MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                                    layoutBottomUserRankingsLogin.setVisibility(View.VISIBLE);
                                    layoutBottomUserRankingsUserDetails.setVisibility(View.GONE);
                                } else {
                                    myAccount.setAccessToken(MainActivity.localStorage.getString("belroto_user_accessToken", ""));
                                    myAccount.setUserId(MainActivity.localStorage.getString("belroto_user_id", ""));
                                }
                                if (MainActivity.localStorage != null) {
                                    dataFetcher.fetchLeaderboardTimeline("week", pageWeek, MainActivity.localStorage.getString("belroto_user_id", ""));
                                } else {
                                    MainActivity.localStorage = new PrefsManager(getActivity());
                                    dataFetcher.fetchLeaderboardTimeline("week", pageWeek, MainActivity.localStorage.getString("belroto_user_id", ""));
                                }
                            } else {
                                dataFetcher.fetchLeaderboardActivities();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                onFailure();
            }

            @Override
            public void adDataLoad(long viewCount) {

            }

            // No banner is set; the board still loads as it does for an empty answer.
            @Override
            public void onFailure() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.leaderboardPointTableItems != null) {
                            leaderboardPointTableItems = MainActivity.leaderboardPointTableItems;

                            leaderboardPointTableAdapter = new LeaderboardPointTableAdapter(getActivity(), R.layout.layout_item_leaderboard_point_table, leaderboardPointTableItems);
                            leaderboardPointTableAdapter.setListener(LeaderboardFragment.this);
                            listViewPointTable.setAdapter(leaderboardPointTableAdapter);
                            leaderboardPointTableAdapter.notifyDataSetChanged();

                            if (MainActivity.localStorage.getString("belroto_user_id", "").equals("")) {
                                layoutBottomUserRankingsLogin.setVisibility(View.VISIBLE);
                                layoutBottomUserRankingsUserDetails.setVisibility(View.GONE);
                            } else {
                                myAccount.setAccessToken(MainActivity.localStorage.getString("belroto_user_accessToken", ""));
                                myAccount.setUserId(MainActivity.localStorage.getString("belroto_user_id", ""));
                            }
                            if (MainActivity.localStorage != null) {
                                dataFetcher.fetchLeaderboardTimeline("week", pageWeek, MainActivity.localStorage.getString("belroto_user_id", ""));
                            } else {
                                MainActivity.localStorage = new PrefsManager(getActivity());
                                dataFetcher.fetchLeaderboardTimeline("week", pageWeek, MainActivity.localStorage.getString("belroto_user_id", ""));
                            }
                        } else {
                            dataFetcher.fetchLeaderboardActivities();
                        }
                    }
                });
            }
        });

        // Sends the ad request whose result reaches the listener set above; a banner of an earlier
        // answer is not kept.
        leaderboardBanner = null;
        MainActivity.adManager.checkVAST("", "leaderboard", "leaderboard", null, 1, getActivity().getResources().getString(R.string.channel_id));
    }

    /**
     * Gives each existing adapter a listener that does nothing, so end-of-list, header taps and
     * banner taps on the old lists have no effect during a reload; setListeners installs working
     * listeners once the new adapters exist.
     */
    public void setEmptyListeners() {
        if (allLeaderboardUserTimelineAdapter != null) {
            allLeaderboardUserTimelineAdapter.setListener(new LeaderboardUserTimelineAdapter.Listener() {
                @Override
                public void onAtTheEndOfView() {

                }

                @Override
                public void onHeaderClick(String type) {

                }

                @Override
                public void onBannerClick(String redirection, String click) {

                }
            });
        }

        if (monthLeaderboardUserTimelineAdapter != null) {
            monthLeaderboardUserTimelineAdapter.setListener(new LeaderboardUserTimelineAdapter.Listener() {
                @Override
                public void onAtTheEndOfView() {

                }

                @Override
                public void onHeaderClick(String type) {

                }

                @Override
                public void onBannerClick(String redirection, String click) {

                }
            });
        }

        if (weekLeaderboardUserTimelineAdapter != null) {
            weekLeaderboardUserTimelineAdapter.setListener(new LeaderboardUserTimelineAdapter.Listener() {
                @Override
                public void onAtTheEndOfView() {

                }

                @Override
                public void onHeaderClick(String type) {

                }

                @Override
                public void onBannerClick(String redirection, String click) {

                }
            });
        }
    }

    /**
     * Installs the working listeners on all three period adapters, each of which must already
     * exist. The three listeners differ only in the period, page and flags they use.
     */
    public void setListeners() {
        allLeaderboardUserTimelineAdapter.setListener(new LeaderboardUserTimelineAdapter.Listener() {
            @Override
            public void onAtTheEndOfView() {
                // Same paging as the week list: pageAll grows by one at each end-of-list, and
                // allDoneLoading, set by an empty page, stops further requests.
                if (!allDoneLoading) {
                    pageAll++;
                    allFetched = false;
                    currentShown = "all";

                    notifyAllLists();
                    dataFetcher.fetchLeaderboardTimeline("all", pageAll, MainActivity.localStorage.getString("belroto_user_id", ""));
                }
            }

            @Override
            public void onHeaderClick(String tab) {
                // Header taps carry the chosen period tab and go through onClickHandler.
                onClickHandler(tab);
            }

            @Override
            public void onBannerClick(final String redirection, final String click) {
                // MainActivity resolves the redirection; the click tracking request is sent only
                // when the redirection contains no 'http'.
                MainActivity.resolveScheme(redirection, getActivity());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!redirection.contains("http")) {
                            MainActivity.functions.sendRequest(click);
                        }
                    }
                });
            }
        });

        monthLeaderboardUserTimelineAdapter.setListener(new LeaderboardUserTimelineAdapter.Listener() {
            @Override
            public void onAtTheEndOfView() {
                // Same paging for the month list, with pageMonth, monthFetched and
                // monthDoneLoading.
                if (!monthDoneLoading) {
                    pageMonth++;
                    monthFetched = false;
                    currentShown = "month";

                    notifyAllLists();
                    dataFetcher.fetchLeaderboardTimeline("month", pageMonth, MainActivity.localStorage.getString("belroto_user_id", ""));
                }
            }

            @Override
            public void onHeaderClick(String tab) {
                onClickHandler(tab);
            }

            @Override
            public void onBannerClick(final String redirection, final String click) {
                MainActivity.resolveScheme(redirection, getActivity());

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!redirection.contains("http")) {
                            MainActivity.functions.sendRequest(click);
                        }
                    }
                });
            }
        });

        weekLeaderboardUserTimelineAdapter.setListener(new LeaderboardUserTimelineAdapter.Listener() {
            @Override
            public void onAtTheEndOfView() {
                // With page 1 shown, reaching the end sets pageWeek to 2, clears weekFetched and
                // sets currentShown to 'week', so onTimelineFetched appends the answer to the week
                // list. Once a page comes back empty, weekDoneLoading stops these requests until
                // fetchLeaderboardAgain resets it.
                if (!weekDoneLoading) {
                    pageWeek++;
                    weekFetched = false;
                    currentShown = "week";

                    notifyAllLists();

                    dataFetcher.fetchLeaderboardTimeline("week", pageWeek, MainActivity.localStorage.getString("belroto_user_id", ""));
                }
            }

            @Override
            public void onHeaderClick(String tab) {
                onClickHandler(tab);
            }

            @Override
            public void onBannerClick(final String redirection, final String click) {
                MainActivity.resolveScheme(redirection, getActivity());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!redirection.contains("http")) {
                            MainActivity.functions.sendRequest(click);
                        }
                    }
                });
            }
        });
    }
}
