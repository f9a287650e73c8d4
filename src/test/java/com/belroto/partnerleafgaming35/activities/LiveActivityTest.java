/*
 * Robolectric tests for LiveActivity, opened the way a user does from the live banner in the home
 * list. open builds a fresh MainActivity on each call, waits for new live details and the banner
 * row, clicks the banner and builds LiveActivity from the intent it starts. Tests change the live
 * event on the shared server through SERVER.live, and restoreTheEvent resets those fields after
 * each test so later tests see an active event with chat. Static helpers read texts, find the live
 * row, advance the main looper and pick the server's /p beacon hits.
 */
package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.SERVER;
import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belroto.core.models.Item;
import com.belroto.core.playerlib.player.BelrotoVideoPlayer;
import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.models.LiveChatItem;
import com.belroto.partnerleafgaming35.models.LiveDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * Channel name shown on the banner that was tapped, compared later with the screen's title.
     */
    String bannerName;

    @After
    public void restoreTheEvent() throws Exception {
        // These are the live event fields the tests below change.
        SERVER.live("status", "active");
        SERVER.live("viewers", 1520);
        SERVER.live("chat.status", "enabled");
        SERVER.live("chat.numComments", "20");
    }

    /** Starts the app, taps the home list's live banner and starts the screen it asks for. */
    ActivityController<LiveActivity> open() throws Exception {
        AppTestSupport.deviceBroadcasts();
        // liveDetails is static and outlives earlier activities; waiting for a different object
        // makes sure the new activity fetched its own.
        LiveDetails earlier = MainActivity.liveDetails;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null && MainActivity.liveDetails != earlier);
        waitFor("the live banner", () -> liveRow() >= 0);
        ListView list = MainActivityTest.homeList();
        View banner = list.getAdapter().getView(liveRow(), null, list);
        bannerName = text(banner, R.id.txtLiveChannelName);
        banner.findViewById(R.id.mainLayout).performClick();
        // The loading layout appears at once on the click, before the live screen is started.
        assertEquals(View.VISIBLE, MainActivity.layoutLiveLoading.getVisibility());
        // Idling 100 ms lets the posted start of the live screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Robolectric.buildActivity(LiveActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static int liveRow() {
        ListAdapter rows = MainActivityTest.homeList().getAdapter();
        // Returns -1 when the adapter is null or has no live banner row.
        for (int i = 0; rows != null && i < rows.getCount(); i++) if (rows.getItem(i) instanceof Item.LiveBanner) return i;
        return -1;
    }

    static String text(Object in, int id) {
        // Accepts an Activity or a View, so the same helper reads banner rows and whole screens.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void liveBannerOpensTheScreenThatPlaysTheStream() throws Exception {
        ActivityController<LiveActivity> controller = open();
        LiveActivity live = controller.get();
        assertEquals(bannerName, text(live, R.id.txtChannelName));
        // 1520 viewers are shown with a dot as the thousands separator.
        assertEquals("1.520", text(live, R.id.txtViewers));
        BelrotoVideoPlayer player = live.findViewById(R.id.player);
        assertEquals(SERVER.baseUrl() + "/media/live.m3u8", player.getContentUri().toString());

        idleSeconds(1); // buffering ends and the player is READY
        View video = player.findViewById(R.id.videoView), overlay = live.findViewById(R.id.layoutOverlay);
        // Only a down event is sent; the same event dispatched twice toggles the overlay off and
        // then on.
        MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        video.dispatchTouchEvent(tap);
        assertEquals(View.GONE, overlay.getVisibility());
        video.dispatchTouchEvent(tap);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        live.onBackPressed();
        assertTrue(live.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the live screen hides MainActivity's loading layout again.
        assertEquals(View.GONE, MainActivity.layoutLiveLoading.getVisibility());
    }

    @Test
    public void screenFollowsTheEventAndClosesWhenItEnds() throws Exception {
        LiveActivity live = open().get();
        // ttl arrives as a string extra; idling that many seconds lets the screen poll the event
        // again.
        long ttl = Long.parseLong(live.getIntent().getStringExtra("ttl"));
        SERVER.live("viewers", 2048);
        idleSeconds(ttl);
        // The 2048 viewers set on the server show as "2.048".
        waitFor("the new viewer count", () -> "2.048".equals(text(live, R.id.txtViewers)));

        SERVER.live("status", "ended");
        idleSeconds(ttl);
        // An "ended" status on the next poll closes the screen and shows the live-ended toast.
        waitFor("the screen to close", live::isFinishing);
        assertEquals(live.getString(R.string.live_ended), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatShowsTheRoomsLastMessagesOrTheDisabledMessage() throws Exception {
        SERVER.live("chat.numComments", "7");
        LiveActivity live = open().get();
        ListView messages = live.findViewById(R.id.listViewMessages), landscape = live.findViewById(R.id.listViewLandscape);
        // With numComments set to 7 the portrait list shows seven messages, and "Tebrikler!" is
        // the last one at index 6.
        waitFor("the chat", () -> messages.getAdapter().getCount() == 7);
        assertEquals("Tebrikler!", ((LiveChatItem) messages.getAdapter().getItem(6)).getMessage());
        // The landscape list shows one message fewer, six, ending with the same last message.
        assertEquals(6, landscape.getAdapter().getCount());
        assertEquals("Tebrikler!", ((LiveChatItem) landscape.getAdapter().getItem(5)).getMessage());

        SERVER.live("chat.status", "disabled");
        // A second open builds a new main and live screen, so the disabled chat status is read
        // fresh.
        live = open().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.txtChatMessage).getVisibility());
        assertEquals("Sohbet şu an kapalı", text(live, R.id.txtChatMessage));
    }

    @Test
    public void openingSendsTheComScoreBeaconAndTheLiveAnalytics() throws Exception {
        // Baseline count of beacon hits, so only the beacon sent by this opening is taken.
        int before = beacons().size();
        LiveActivity live = open().get();
        waitFor("the comScore beacon", () -> beacons().size() > before);
        Map<String, String> beacon = beacons().get(beacons().size() - 1);
        assertEquals("COMSCORE_CLIENT_ID", beacon.get("c2"));
        // The c6 field ends with a space followed by the channel id.
        assertTrue(beacon.get("c6").endsWith(" " + live.getString(R.string.channel_id)));

        // Screen name in the form channel name, underscore, app version and "/live", followed by a
        // space.
        String screen = "screen=" + live.getString(R.string.channel_name) + "_" + MainActivity.functions.getAppVersion() + "/live ";
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertTrue(hits.stream().anyMatch(h -> h.msg.contains(screen)));
        assertTrue(hits.stream().anyMatch(h -> h.msg.contains("action=live") && h.msg.contains("label=banner_playlist_" + MainActivity.pagePosition)));
    }

    static List<Map<String, String>> beacons() {
        List<Map<String, String>> hits = SERVER.hits();
        // Keeps only hits whose path is "/p", the beacon endpoint.
        hits.removeIf(h -> !"/p".equals(h.get("path")));
        return hits;
    }
}
