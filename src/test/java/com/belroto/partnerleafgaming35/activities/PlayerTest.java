/*
 * Robolectric tests that drive MainActivity's video player against AppTestSupport.SERVER, covering
 * the panel queue, prerolls and their tracking, event-log hits, sharing and search. Each test
 * notes the server's hit count before it acts, and the helpers sent, tracked and times only look
 * at hits from that mark on, so hits from setup or earlier tests are not counted. play moves the
 * main looper's clock forward a second at a time so the player's timed work can fire. tapVideo
 * opens a video from the home list and waits until MainActivity's static currentVideo and panel
 * show it, and the later assertions read those statics.
 */
package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belroto.core.models.Item;
import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.google.android.exoplayer.ExoPlayer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    MainActivity activity;

    @Before
    public void start() throws Exception {
        AppTestSupport.deviceBroadcasts();
        // setup() takes the activity through create, start and resume, so its views and lists
        // exist once this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tapVideo needs video rows to be present, so this waits for the static events, the pager
        // adapter and a home list with more than three rows.
        waitFor("the home list", () -> MainActivity.events != null && MainActivity.viewPager.getAdapter() != null
                && MainActivityTest.homeList().getAdapter() != null && MainActivityTest.homeList().getAdapter().getCount() > 3);
    }

    /** Lets the player's clock run, a second at a time, until the condition holds. */
    static void play(String what, Callable<Boolean> condition) throws Exception {
        // Gives at most 180 simulated seconds. The condition is checked before each step, so a
        // condition that already holds costs no idling.
        for (int i = 0; i < 180 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The short real sleep gives background threads, such as the calls to the test server,
            // time to answer between clock steps; in the worst case the loop takes about 18 real
            // seconds.
            Thread.sleep(100);
        }
        // Checks once more after the loop, so a timeout fails with a message that names what was
        // awaited.
        assertTrue("waited for " + what, condition.call());
    }

    /** Whether the event went to the event logger since the given number of hits. */
    static boolean sent(String event, int since) {
        // since must not be larger than the current hit count, or subList throws. Each hit's "m"
        // entry holds the event name, and the first match returns.
        for (Map<String, String> hit : AppTestSupport.SERVER.hits().subList(since, AppTestSupport.SERVER.hits().size())) {
            if (event.equals(hit.get("m"))) {
                return true;
            }
        }
        return false;
    }

    static boolean tracked(String path, int since) {
        return times(path, since) > 0;
    }

    /** How many times the tracking path was hit since the given number of hits. */
    static int times(String path, int since) {
        int times = 0;
        // Uses the same window as sent but matches the "path" entry and counts every match, so a
        // duplicated tracking hit shows up as 2 or more.
        for (Map<String, String> hit : AppTestSupport.SERVER.hits().subList(since, AppTestSupport.SERVER.hits().size())) {
            if (path.equals(hit.get("path"))) {
                times++;
            }
        }
        return times;
    }

    /** Taps the home list's video row after the given number of videos; returns its id. */
    static String tapVideo(int skipped) throws Exception {
        ListView list = MainActivityTest.homeList();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only video rows count down, because instanceof is checked first. For tapVideo(2),
            // the first video turns 2 into 1, the second turns 1 into 0, and the third compares 0
            // and is tapped. Header and other rows are passed over without using up the count.
            if (adapter.getItem(i) instanceof Item.Video && skipped-- == 0) {
                // A null convertView inflates a fresh row, and clicking its mainLayout runs the
                // click listener the adapter bound to it.
                adapter.getView(i, null, list).findViewById(R.id.mainLayout).performClick();
                // The id is read before waiting so the lambda can capture it as a final value.
                final String id = ((Item.Video) adapter.getItem(i)).videoObjectsString.get("id");
                waitFor("the panel on the video", () -> MainActivity.currentVideo != null
                        && id.equals(MainActivity.currentVideo.videoObjectsString.get("id"))
                        && MainActivity.draggable_view.getVisibility() == View.VISIBLE);
                return id;
            }
        }
        // Reached when the list has fewer than skipped + 1 video rows.
        throw new AssertionError("no video row");
    }

    @Test
    public void aTappedVideoPlaysInThePanelWithItsQueueThenTheNext() throws Exception {
        int since = AppTestSupport.SERVER.hits().size();
        String id = tapVideo(2);
        // With two videos skipped, the tapped video sits at index 2 of its queue.
        assertEquals(2, MainActivity.currentIndex);
        assertTrue(MainActivity.listBottomPlayer.getAdapter().getCount() >= 30);
        // getItemAtPosition counts header views, so the header count is added to reach queue entry
        // 2.
        assertEquals(id, ((Item.Video) MainActivity.listBottomPlayer.getItemAtPosition(2 + MainActivity.listBottomPlayer.getHeaderViewsCount())).videoObjectsString.get("id"));
        // The queue can be saved or passed on as an extra.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A round trip through Java serialization: if the playlist or any of its objects were not
        // Serializable, writeObject would throw and the test would fail.
        new ObjectOutputStream(bytes).writeObject(MainActivity.currentPlaylist);
        Item.Playlist saved = (Item.Playlist) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(id, ((Item.Video) saved.objects.get(MainActivity.currentIndex)).videoObjectsString.get("id"));
        // Waits for the first video's own start event before moving on, so playback is under way
        // when next is pressed.
        play("the video's start", () -> sent("start", since));
        String next = ((Item.Video) MainActivity.currentPlaylist.objects.get(3)).videoObjectsString.get("id");
        // The mark is taken after the first video's hits, so the impression awaited below belongs
        // to the next video's preroll.
        int nextSince = AppTestSupport.SERVER.hits().size();
        activity.findViewById(R.id.imgNext).performClick();
        waitFor("the next video", () -> next.equals(MainActivity.currentVideo.videoObjectsString.get("id")));
        // Its preroll starts here, and not in a later test's count.
        play("the next video's preroll", () -> tracked("/track/vast-impression", nextSince));
        // After next, the current index has moved from 2 to 3.
        assertEquals(3, MainActivity.currentIndex);
    }

    @Test
    public void thePrerollPlaysWithItsTrackingThenTheVideoAndItsLogo() throws Exception {
        int since = AppTestSupport.SERVER.hits().size();
        tapVideo(3);
        // The preroll counts as shown only once its layout is visible and both its impression and
        // start URLs have been hit.
        play("the preroll", () -> activity.findViewById(R.id.layoutPreroll).getVisibility() == View.VISIBLE
                && tracked("/track/vast-impression", since) && tracked("/track/vast-start", since));
        // While the preroll plays, no "start" event has been sent for the video itself.
        assertTrue(!sent("start", since));
        // The ad rebuffers: its start is not tracked again.
        activity.player.onStateChanged(true, ExoPlayer.STATE_BUFFERING);
        activity.player.onStateChanged(true, ExoPlayer.STATE_READY);
        // Polls until the skip label shows this exact text, and only then is the skip button
        // clicked.
        play("the skip button", () -> "Reklamı Geç".equals(((TextView) activity.findViewById(R.id.txtSkipAd)).getText().toString()));
        activity.findViewById(R.id.btnSkipAd).performClick();
        // After the skip, both the skip tracking hit and the video's start event must arrive.
        play("the video after the skipped preroll", () -> tracked("/track/vast-skip", since) && sent("start", since));
        play("the sponsor's logo", () -> activity.findViewById(R.id.imgBelroto).getVisibility() == View.VISIBLE);
        // The logo view is tracked by loading its URL in the player's ad WebView; getLastLoadedUrl
        // only shows the most recent load.
        assertEquals(AppTestSupport.SERVER.baseUrl() + "/track/logo-view", shadowOf((WebView) activity.player.findViewById(R.id.adWebView)).getLastLoadedUrl());
        assertEquals(1, times("/track/vast-impression", since));
        assertEquals(1, times("/track/vast-start", since));
    }

    /**
     * A zone lacking a key keeps the zones read before it; a Preroll naming no VAST, a VAST answer
     * without an ad, one that is no XML and an error status each leave the video to play without
     * its preroll.
     */
    @Test
    public void aVideoWhoseAdsFailPlaysWithoutThem() throws Exception {
        // SERVER.set returns the value it replaces. That value is kept so the finally block can
        // put it back, and null here takes the companion zone away.
        Object companion = AppTestSupport.SERVER.set("ads.zones.Companion.companion", null);
        // A VAST document with no ad in it.
        Object vast = AppTestSupport.SERVER.set("vast", "<VAST version=\"2.0\"/>");
        // Stays null unless the Preroll list is swapped, so the finally block only restores what
        // was changed.
        Object vasts = null;
        try {
            int since = AppTestSupport.SERVER.hits().size();
            tapVideo(5);
            // The video starts and its branding shows even with no companion zone.
            play("the video and its branding", () -> sent("start", since) && activity.imgBranding.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.imgCompanion.getVisibility());
            // The companion zone is restored before the next case so only one failure is tested at
            // a time.
            AppTestSupport.SERVER.set("ads.zones.Companion.companion", companion);
            // A Preroll whose first entry names no VAST.
            vasts = AppTestSupport.SERVER.set("ads.zones.Preroll.vasts", new JSONArray("[{}]"));
            int noVast = AppTestSupport.SERVER.hits().size();
            tapVideo(9);
            play("the video after a Preroll without a VAST", () -> sent("start", noVast));
            AppTestSupport.SERVER.set("ads.zones.Preroll.vasts", vasts);
            // No value makes the server answer the VAST with an error (500).
            String[] answers = {"<VAST version=\"2.0\"/>", "Reklam yok", null};
            // Each answer gets its own video row (6, 7 and 8) and its own hit mark, so one case's
            // start event cannot satisfy the next.
            for (int i = 0; i < answers.length; i++) {
                AppTestSupport.SERVER.set("vast", answers[i]);
                int before = AppTestSupport.SERVER.hits().size();
                tapVideo(6 + i);
                play("the video after the VAST answer " + answers[i], () -> sent("start", before));
            }
        } finally {
            // Runs even when an assertion fails, so later tests get the default ad setup back.
            AppTestSupport.SERVER.set("ads.zones.Companion.companion", companion);
            AppTestSupport.SERVER.set("vast", vast);
            if (vasts != null) {
                AppTestSupport.SERVER.set("ads.zones.Preroll.vasts", vasts);
            }
        }
    }

    @Test
    public void playbackSendsTheTemplatesEvents() throws Exception {
        int since = AppTestSupport.SERVER.hits().size();
        tapVideo(4);
        // Waits for the whole chain, from info load and the first full buffer through the three
        // quartiles to complete.
        play("the quartiles and the end", () -> sent("infoLoad", since) && sent("initBufferFull", since) && sent("firstQuartile", since)
                && sent("midPoint", since) && sent("thirdQuartile", since) && sent("complete", since));
        // The third quartile takes its own template, whose granularity is not the end's.
        for (Map<String, String> hit : AppTestSupport.SERVER.hits().subList(since, AppTestSupport.SERVER.hits().size())) {
            // If there were no thirdQuartile hits this loop would check nothing, but play has
            // already required at least one.
            if ("thirdQuartile".equals(hit.get("m"))) assertEquals("m", hit.get("g"));
        }
    }

    @Test
    public void theShareButtonsSendTheShareUrl() throws Exception {
        // The share URL is built from the server's base URL, "/v/" and the tapped video's id.
        String id = tapVideo(1);
        activity.findViewById(R.id.imgPlayerWhatsApp).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The send intent is aimed at the messaging app's package instead of going through a
        // chooser.
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals(AppTestSupport.SERVER.baseUrl() + "/v/" + id, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchShowsTheWeeksMostWatchedThenTheResults() throws Exception {
        // searchItem exists only once the options menu has been built, so this waits for it.
        waitFor("the menu", () -> activity.searchItem != null);
        activity.onOptionsItemSelected(activity.searchItem);
        final ListView list = (ListView) activity.searchDialog.findViewById(R.id.listSearch);
        // Before any term is typed, the list shows exactly 30 entries.
        waitFor("the week's most watched", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
        EditText term = (EditText) activity.searchDialog.findViewById(R.id.editSearch);
        term.setText("Uzay");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor listener, as
        // pressing the keyboard's search key would.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A count under 30 shows that the results have replaced the earlier list.
        waitFor("the results", () -> list.getAdapter().getCount() < 30);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The check is a case-sensitive contains on every result's title.
            assertTrue(((Item.Video) list.getAdapter().getItem(i)).videoObjectsString.get("title").contains("Uzay"));
        }
        // Letters outside Latin-1 reach the server as they were typed.
        term.setText("Kaçışı");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A count over 0 would already hold with the earlier results, so this also waits until the
        // first title contains the new term.
        waitFor("the results for Kaçışı", () -> list.getAdapter().getCount() > 0
                && ((Item.Video) list.getAdapter().getItem(0)).videoObjectsString.get("title").contains("Kaçışı"));
        final String id = ((Item.Video) list.getAdapter().getItem(0)).videoObjectsString.get("id");
        // performItemClick with a null view, position 0 and id 0 runs the list's item click
        // listener for the first result.
        list.performItemClick(null, 0, 0);
        waitFor("the found video", () -> MainActivity.currentVideo != null && id.equals(MainActivity.currentVideo.videoObjectsString.get("id")));
    }
}
