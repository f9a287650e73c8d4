/*
 * Robolectric tests for the social feed tab, the fragment at position 4 of MainActivity's pager,
 * run against AppTestSupport's replacement server. Before each test, start launches MainActivity
 * and waits until the feed list holds at least 15 items. The tests then check rows and paging, the
 * order in which platform replies are handled, liking, and link and video clicks. Helpers find the
 * list through the pager adapter, build a fresh row for an item id, and read an item's like count
 * straight from the server's feed JSON. Tests share state through MainActivity's static fields
 * (viewPager, client, localStorage, currentVideo).
 */
package com.belroto.partnerleafgaming35.fragments;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.activities.WebViewActivity;
import com.belroto.partnerleafgaming35.adapters.SocialFeedAdapter;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.squareup.okhttp.Dispatcher;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SocialFeedFragmentTest {

    /**
     * The like count's text colour and the like icon's centre pixel are compared against these;
     * parseColor on a six-digit hex gives full alpha, e.g. 0xFFDF342E.
     */
    static final int LIKED = Color.parseColor("#DF342E"), UNLIKED = Color.parseColor("#B8B8B8");

    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void start() throws Exception {
        AppTestSupport.deviceBroadcasts();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The pager adapter must exist before feed() can ask it for the tab at position 4.
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null && MainActivity.events != null);
        // At least 15 items means the first page has arrived; the first test expects exactly 15
        // before a second page brings the count to 16.
        waitFor("the feed", () -> feed().getAdapter() != null && feed().getAdapter().getCount() >= 15);
    }

    /** The list of the "Sosyal" tab. */
    static ListView feed() {
        // The cast assumes position 4 holds SocialFeedFragment, and getView is non-null only once
        // its view exists, which is why start waits first.
        Object tab = MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, 4);
        return (ListView) ((SocialFeedFragment) tab).getView().findViewById(R.id.listViewSocialFeed);
    }

    /**
     * Scans the adapter for the item with this id and builds a new, unattached row with no
     * convertView; returns null when no item matches. Each call renders afresh, so calling it
     * again after a click shows what the adapter now produces.
     */
    static View row(String id) {
        ListAdapter adapter = feed().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((SocialFeedItem) adapter.getItem(i)).getId().equals(id)) {
                return adapter.getView(i, null, feed());
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The likes the server now gives for a feed item. */
    static int serverLikes(String id) throws Exception {
        // Reads the server's first page of up to 50 items directly, so the check does not depend
        // on the app's own copy; returns -1 if the id is not among them.
        URL url = new URL(AppTestSupport.SERVER.baseUrl() + "/json/newapi/getChannelFeed?page=1&perPage=50");
        // Decoded as UTF-8 because the feed carries Turkish text.
        JSONArray items = new JSONArray(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i).getInt("likes");
            }
        }
        return -1;
    }

    /** The colour in the middle of a row's like icon, once Glide has set it. */
    /** Glide's result cache may re-encode the icon, which shifts its colour by a few steps. */
    static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 take the blue, green and red bytes, and alpha is not compared. Each
        // channel must differ by under 8: for LIKED's red byte 0xDF (223), 217 passes and 215
        // fails.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 8);
        }
    }

    /**
     * Waits for Glide to set a drawable, then unwraps it with getCurrent. The cast fails if Glide
     * set another drawable type. Integer halves pick the centre, e.g. (24, 24) on a 48×48 bitmap.
     */
    static int likeIcon(View row) throws Exception {
        ImageView icon = (ImageView) row.findViewById(R.id.imgLike);
        waitFor("the like icon", () -> icon.getDrawable() != null);
        Bitmap shown = ((GlideBitmapDrawable) icon.getDrawable().getCurrent()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void theFeedShowsEveryPlatformAndLoadsMore() throws Exception {
        ListAdapter adapter = feed().getAdapter();
        // Exactly 15: the second page has not been added yet when start returns.
        assertEquals(15, adapter.getCount());
        Set<String> platforms = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            platforms.add(((SocialFeedItem) adapter.getItem(i)).getPlatform());
            assertNotNull(adapter.getView(i, null, feed()));
        }
        // Set equality means exactly these four platforms appear, with no others.
        assertEquals(new HashSet<>(Arrays.asList("facebook", "twitter", "instagram", "belroto")), platforms);
        assertEquals("@partnerleaf", text(row("f2"), R.id.txtViewTitle));
        // A belroto announcement (f4, which carries a video) has no open link; an upload has its start area.
        assertNull(row("f4").findViewById(R.id.redirectLayout));
        assertNotNull(row("f8").findViewById(R.id.bottomLayoutStart));
        // The list grows by one item when the next page arrives.
        waitFor("the second page", () -> feed().getAdapter().getCount() == 16);
    }

    @Test
    public void aReplyToAnEarlierRequestOrAfterTheScreenClosedIsDropped() throws Exception {
        SocialFeedFragment tab = (SocialFeedFragment) MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, 4);
        // One request at a time, so the earlier reply is handled before the later one.
        MainActivity.client.setDispatcher(new Dispatcher(Executors.newSingleThreadExecutor()));
        // Every request that is not for twitter blocks on this latch, so the general feed request
        // made first cannot complete until the latch is released at the countdown below.
        CountDownLatch gate = new CountDownLatch(1);
        MainActivity.client.interceptors().add(chain -> {
            try {
                if (!chain.request().urlString().contains("platform=twitter")) gate.await();
            } catch (InterruptedException e) {
                // Interceptor.intercept may only throw IOException, so the interruption is
                // wrapped.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        // Order matters: the general request is issued first, then the twitter one, and only then
        // are both released.
        tab.fetchSocialFeedAgain();
        tab.setCurrentSocial("twitter");
        gate.countDown();
        waitFor("the twitter feed", () -> feed().getAdapter() != null && feed().getAdapter().getCount() > 0);
        // Every item must be a tweet, so nothing from the general reply may remain in the list.
        for (int i = 0; i < feed().getAdapter().getCount(); i++) {
            assertEquals("twitter", ((SocialFeedItem) feed().getAdapter().getItem(i)).getPlatform());
        }

        // The reply is delivered after the activity is destroyed; the test passes as long as
        // handling it throws nothing.
        controller.pause().stop().destroy();
        tab.onSocialFeedFetched(new ArrayList<>());
    }

    @Test
    public void anItemWithNoContentOrAnUnknownPlatformGetsAnEmptyRow() {
        SocialFeedAdapter adapter = (SocialFeedAdapter) feed().getAdapter();
        // Both inserts go to index 0, so n2 ends at position 0 and n1 at 1. n1 has empty and
        // "null" fields; n2's platform, youtube, is not one of the four the feed shows.
        adapter.insert(new SocialFeedItem("n1", "0", "", "1 sa önce", "facebook", "null", "Partner Leaf Gaming", "", "null", "", ""), 0);
        adapter.insert(new SocialFeedItem("n2", "0", "", "1 sa önce", "youtube", "null", "Partner Leaf Gaming", "", "Yeni video", "", ""), 0);
        assertNotNull(adapter.getView(0, null, feed()));
        assertNotNull(adapter.getView(1, null, feed()));
    }

    @Test
    public void aLikeChangesTheCountAndIconAndIsKeptAndCounted() throws Exception {
        View row = row("f5");
        // Counts are grouped with a dot, so 1234 shows as "1.234" and one like makes it "1.235".
        assertEquals("1.234", text(row, R.id.txtViewLikeCount));
        row.findViewById(R.id.likeLayout).performClick();
        assertEquals("1.235", text(row, R.id.txtViewLikeCount));
        assertEquals(LIKED, ((TextView) row.findViewById(R.id.txtViewLikeCount)).getCurrentTextColor());
        assertNear(LIKED, likeIcon(row));
        // The server's count changes asynchronously, so the test polls for it.
        waitFor("the server's like", () -> serverLikes("f5") == 1235);
        // The like is kept in localStorage under the item id, with the value "liked".
        assertEquals("liked", MainActivity.localStorage.getString("f5", ""));
        // A freshly built row must still show the like, so the state survives re-rendering rather
        // than living only in the old view.
        View again = row("f5");
        assertEquals("1.235", text(again, R.id.txtViewLikeCount));
        assertNear(LIKED, likeIcon(again));
        // An item that was never liked has no key, so the default "" comes back.
        assertEquals("", MainActivity.localStorage.getString("f9", ""));

        again.findViewById(R.id.likeLayout).performClick();
        assertEquals("1.234", text(again, R.id.txtViewLikeCount));
        assertEquals(UNLIKED, ((TextView) again.findViewById(R.id.txtViewLikeCount)).getCurrentTextColor());
        assertNear(UNLIKED, likeIcon(again));
        waitFor("the server's unlike", () -> serverLikes("f5") == 1234);
        // The default "x" makes this pass only when the key holds an empty string, not when it has
        // been removed.
        waitFor("the unliked state", () -> "".equals(MainActivity.localStorage.getString("f5", "x")));
    }

    @Test
    public void aLinkOpensTheWebViewAndAVideoItsDetails() throws Exception {
        row("f5").findViewById(R.id.redirectLayout).performClick();
        // The click starts an activity through an intent; Robolectric records it rather than
        // launching it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The link of item f5 leads to /p/post-f5 on the test server.
        assertEquals(AppTestSupport.SERVER.baseUrl() + "/p/post-f5", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.layoutCloseWebView).performClick();
        assertTrue(web.isFinishing());
        assertTrue(shadowOf(view).wasDestroyCalled());
        // A second instance from the same intent checks that the back key also finishes the
        // activity.
        WebViewActivity back = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());

        // Cleared so that the wait below cannot pass on a video left over from earlier.
        MainActivity.currentVideo = null;
        row("f2").findViewById(R.id.redirectLayout).performClick();
        // The details arrive asynchronously; "102" is the id the server gives for f2's video.
        waitFor("the video's details", () -> MainActivity.currentVideo != null
                && "102".equals(MainActivity.currentVideo.videoObjectsString.get("id")));
    }
}
