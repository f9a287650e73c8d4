/*
 * Runs one live event screen from the extras ListViewFragment passes in: it starts the live
 * player, fills the header, and, unless chat is disabled, loads the chat room and binds two
 * adapters to it. A self-reposting runnable asks DataFetcher for the event again; each answer
 * either closes the screen, when the event is no longer active, or updates the viewer count and
 * ttl and reloads the chat. Chat and refresh replies arrive off the main thread and are moved onto
 * it with runOnUiThread before any view or adapter list is touched. Ad replies come through the
 * AdManager listener, and onDestroy stops the refresh loop and releases the player.
 */
package com.belroto.partnerleafgaming35.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.comscore.analytics.comScore;
import com.gemius.sdk.MobilePlugin;
import com.belroto.core.models.Item;
import com.belroto.core.adlib.AdManager;
import com.belroto.core.adlib.model.LiveBrandMessage;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.core.playerlib.player.BelrotoVideoPlayer;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.adapters.LiveListViewLandscapeMessageAdapter;
import com.belroto.partnerleafgaming35.adapters.LiveListViewMessageAdapter;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.models.LiveChatItem;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.utils.DataFetcher;
import com.belroto.partnerleafgaming35.utils.Functions;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The live event: plays the stream ListViewFragment's extras name, refreshes the event every ttl
 * seconds and shows the chat room's messages, below the video in portrait and over it in
 * landscape. The room's messages are read from the event's chat server as a JSON array of
 * {username, message, avatar}, oldest first.
 */
public class LiveActivity extends Activity implements BelrotoVideoPlayer.Listener, DataFetcher.Listener, AdManager.Listener {

    BelrotoVideoPlayer player;
    View layoutVideo, layoutOverlay;
    TextView txtViewers;
    ListView listViewLandscape;
    /**
     * videoHeight keeps the portrait height from the layout, ttl is the refresh period in seconds,
     * and numOfComments caps how many of the newest chat messages are kept.
     */
    int videoHeight, ttl, numOfComments;
    String chatStatus, chatServer, chatRoom, chatPlatform;
    /**
     * The adapters hold these two lists, so they are only ever cleared and refilled in place,
     * never replaced, and only on the main thread.
     */
    ArrayList<LiveChatItem> chatItems = new ArrayList<>();
    ArrayList<LiveChatItem> landscapeItems = new ArrayList<>();
    LiveListViewMessageAdapter messageAdapter;
    LiveListViewLandscapeMessageAdapter landscapeAdapter;
    DataFetcher dataFetcher;
    Handler handler = new Handler();

    // Asks for the event again every ttl seconds; the answer arrives in onLiveEventsFetched.
    Runnable refresh = new Runnable() {
        @Override
        public void run() {
            dataFetcher.fetchLiveDetails(true);
            // The next run is scheduled with the ttl current at this moment, while the fetch above
            // answers later, so a new ttl takes effect one period after it arrives; ttl 30 gives
            // 30 * 1000L = 30000 ms, and the long multiply keeps large ttl values from overflowing
            // int.
            handler.postDelayed(this, ttl * 1000L);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        comScore.onEnterForeground();

        // Analytics setup is wrapped so that any exception is only printed and the rest of
        // onResume still runs.
        try {
            //Gemius Analytics
            SharedPreferences prefsGemius = this.getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefsGemius.edit();
            // The server prefix is written to the shared prefs before the tracking service is
            // started.
            editor.putString("GemiusServerPrefix", "pro");
            editor.apply();

            //Gemius Tracking Service
            Intent gemiusTrackingService = new Intent(this, MobilePlugin.class);
            gemiusTrackingService.putExtra("GemiusIdentifier", "GEMIUS_IDENTIFIER_PLACEHOLDER");
            startService(gemiusTrackingService);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MainActivity.functions.colorComponentsDark(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        comScore.onExitForeground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        Intent intent = getIntent();
        layoutVideo = findViewById(R.id.layoutVideo);
        layoutOverlay = findViewById(R.id.layoutOverlay);
        txtViewers = (TextView) findViewById(R.id.txtViewers);
        listViewLandscape = (ListView) findViewById(R.id.listViewLandscape);
        // Read before setOrientation first changes the params, so it holds the portrait height
        // that later switches back to portrait restore.
        videoHeight = layoutVideo.getLayoutParams().height;

        ((TextView) findViewById(R.id.txtChannelName)).setText(intent.getStringExtra("channelName"));
        txtViewers.setText(Functions.formatNumber(intent.getStringExtra("viewers")));
        Glide.with(this).load(intent.getStringExtra("channelAvatar")).into((ImageView) findViewById(R.id.imgChannelAvatar));

        player = (BelrotoVideoPlayer) findViewById(R.id.player);
        player.initializePlayer();
        player.initializeCustomPlayer();
        player.setListener(this);
        player.setLiveVideo(intent.getStringExtra("liveUrl"));

        chatStatus = intent.getStringExtra("chatStatus");
        // With chat disabled, the adapters stay null; setOrientation and onLiveEventsFetched test
        // messageAdapter to know that chat is off.
        if (chatStatus.equals("disabled")) {
            TextView txtChatMessage = (TextView) findViewById(R.id.txtChatMessage);
            txtChatMessage.setText(intent.getStringExtra("chatMessage"));
            txtChatMessage.setVisibility(View.VISIBLE);
        } else {
            chatServer = intent.getStringExtra("chatServer");
            chatRoom = intent.getStringExtra("chatRoom");
            chatPlatform = intent.getStringExtra("chatPlatform");
            // The extra must be a decimal integer string, or Integer.parseInt throws here.
            numOfComments = Integer.parseInt(intent.getStringExtra("numOfComments"));
            messageAdapter = new LiveListViewMessageAdapter(this, R.layout.layout_item_live_message, chatItems);
            landscapeAdapter = new LiveListViewLandscapeMessageAdapter(this, R.layout.layout_item_live_message_landscape, landscapeItems);
            ((ListView) findViewById(R.id.listViewMessages)).setAdapter(messageAdapter);
            listViewLandscape.setAdapter(landscapeAdapter);
            fetchChat();
        }
        // Applied once at start, since onConfigurationChanged only covers later rotations.
        setOrientation(getResources().getConfiguration().orientation);

        dataFetcher = new DataFetcher(getApplicationContext());
        dataFetcher.setListener(this);
        ttl = Integer.parseInt(intent.getStringExtra("ttl"));
        // The first refresh waits a full ttl, because the extras already carry the event's current
        // data.
        handler.postDelayed(refresh, ttl * 1000L);

        MainActivity.functions.sendScreenAnalyticsPage("live");
        // The listener is set before checkVAST, so that replies to this request reach this
        // activity's AdManager.Listener methods.
        MainActivity.adManager.setRequestListener(this);
        MainActivity.adManager.checkVAST("", "live", "live", null, 0, getString(R.string.channel_id));
        // The comScore live beacon; sendRequest sends it off the main thread.
        try {
            MainActivity.functions.sendRequest(MainActivity.functions.comscoreURLLive());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig.orientation);
    }

    // In landscape the video fills the screen and the last messages are shown over it.
    void setOrientation(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        layoutVideo.getLayoutParams().height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight;
        layoutVideo.requestLayout();
        // The overlay list is shown only in landscape and only when chat is on, that is, when the
        // adapters were built.
        listViewLandscape.setVisibility(landscape && messageAdapter != null ? View.VISIBLE : View.GONE);
    }

    void fetchChat() {
        Request request = new Request.Builder()
                .url(chatServer + "?room=" + chatRoom + "&platform=" + chatPlatform)
                .build();
        MainActivity.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read and parsed on OkHttp's background thread; only the finished
                // list is handed to the main thread.
                String res = response.body().string();
                final ArrayList<LiveChatItem> items = new ArrayList<>();
                try {
                    JSONArray messages = new JSONArray(res);
                    // Keeps the last numOfComments messages: with 50 messages and numOfComments
                    // 20, i runs from 30 to 49; with 5 messages, Math.max clamps the start to 0
                    // and all 5 are kept.
                    for (int i = Math.max(0, messages.length() - numOfComments); i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        items.add(new LiveChatItem(message.getString("username"), message.getString("message"), message.getString("avatar")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON error nothing is posted, so the chat keeps showing the previous
                    // messages until the next refresh.
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatItems.clear();
                        chatItems.addAll(items);
                        landscapeItems.clear();
                        // The landscape overlay shows at most the last six of the kept messages:
                        // with 20 items that is subList(14, 20), and with 4 items it is all of
                        // them.
                        landscapeItems.addAll(items.subList(Math.max(0, items.size() - 6), items.size()));
                        messageAdapter.notifyDataSetChanged();
                        landscapeAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onLiveEventsFetched(final LiveDetails liveDetails) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A response that could not be parsed is skipped; the next refresh asks again.
                if (liveDetails == null || isFinishing())
                    return;
                // Any status other than "active" ends the screen with a toast.
                if (!liveDetails.getStatus().equals("active")) {
                    Toast.makeText(LiveActivity.this, R.string.live_ended, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Stored for the refresh runnable, which reads it when it next reschedules itself.
                ttl = Integer.parseInt(liveDetails.getTtl());
                txtViewers.setText(Functions.formatNumber(liveDetails.getViewers()));
                if (messageAdapter != null)
                    fetchChat();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the runnable would keep reposting itself and fetching after the activity is
        // gone.
        handler.removeCallbacks(refresh);
        player.release();
        // Hides the live loading layout that MainActivity holds statically.
        MainActivity.layoutLiveLoading.setVisibility(View.GONE);
    }

    @Override
    public void onLiveClicked() {
        // Each tap on the live video toggles the overlay between shown and hidden.
        layoutOverlay.setVisibility(layoutOverlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPlayerFailed() {
        showError();
    }

    @Override
    public void onVideoError() {
        showError();
    }

    void showError() {
        // Posted to the UI thread so that player errors raised on other threads can still show the
        // toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LiveActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    // The other player and data callbacks have nothing to do on this screen.
    @Override
    public void onPlayClicked() {
    }

    @Override
    public void onPauseClicked() {
    }

    @Override
    public void onFirstQuartile() {
    }

    @Override
    public void onMidpoint() {
    }

    @Override
    public void onThirdQuartile() {
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onNextVideoPressed() {
    }

    @Override
    public void onMinimizeClicked() {
    }

    @Override
    public void onExitEnterFullscreen() {
    }

    @Override
    public void onClickHD() {
    }

    @Override
    public void onMMSClicked() {
    }

    @Override
    public void onWhatsAppClicked() {
    }

    @Override
    public void onFBClicked() {
    }

    @Override
    public void onTwitterClicked() {
    }

    @Override
    public void onVideoStarted(long total, int changed) {
    }

    @Override
    public void onPrerollCompleted() {
    }

    @Override
    public void onPrerollClicked() {
    }

    @Override
    public void onPrerollStarted(long time) {
    }

    @Override
    public void onSkipAdPressed(int position) {
    }

    @Override
    public void onHashtagClicked() {
    }

    @Override
    public void onChannelDetailsParsed(ChannelDetails CD, int socialFeedPosition, int leaderboardPosition, int surveyPosition, int wallPosition,
                                       ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems, ArrayList<SurveyItem> surveyItems) {
    }

    @Override
    public void onSocialFeedFetched(ArrayList<SocialFeedItem> socialFeedItems) {
    }

    @Override
    public void onUserSavedUser(LeaderboardUser leaderboardUser) {
    }

    @Override
    public void onLeaderboardActivitiesFetched(ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems) {
    }

    @Override
    public void onSurveyVoted() {
    }

    @Override
    public void onSurveyRefresh(ChannelDetails CD, ArrayList<SurveyItem> surveyItems) {
    }

    @Override
    public void onItemAdded() {
    }

    @Override
    public void onItemAddFailed() {
    }

    @Override
    public void onWeeklyMostWatchedFetched(Item.Playlist PL) {
    }

    @Override
    public void onVideoDataFetched(Item.Video V, long requestDurationMS) {
    }

    @Override
    public void onVideoDataReadFailed(String videoId) {
    }

    @Override
    public void onVideoDataParseFailed(String videoId) {
    }

    @Override
    public void onUserPlaylistFetched(Item.Playlist PL, Item.Playlist PL2) {
    }

    @Override
    public void onSimilarVideosFetched(Item.Playlist similarVideos) {
    }

    @Override
    public void onVideoSearched(Item.Playlist P) {
    }

    @Override
    public void onChannelItemsFetched(ArrayList<ChannelItems> channelItems) {
    }

    @Override
    public void onTimelineFetched(ArrayList<LeaderboardUser> leaderboardUsers, LeaderboardUser leaderboardUser) {
    }

    @Override
    public void onChannelItemAdded(boolean status) {
    }

    @Override
    public void onPlayerEventsFetched(PlayerEvents playerEvents) {
    }

    @Override
    public void onWidgetPlaylistFetched(Item.Playlist PL, Item.Playlist PL2) {
    }

    @Override
    public void onWallFetched(ArrayList<Object> wallItems) {
    }

    /**
     * The live page's brand message shows below the video.
     */
    @Override
    public void onResponse(ArrayList<Object> response) {
        // Only LiveBrandMessage entries are shown; other ad types are ignored here, and if there
        // are several, each posts to the same ImageView in order, so the last one stays.
        for (final Object ad : response) {
            if (ad instanceof LiveBrandMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveBrandMessage brand = (LiveBrandMessage) ad;
                        MainActivity.showAdImage(LiveActivity.this, (ImageView) findViewById(R.id.imgLiveBrand), brand.banner, brand.view, null, null);
                    }
                });
            }
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void adDataLoad(long total) {
    }
}
