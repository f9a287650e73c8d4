/*
 * Robolectric tests of MainActivity's wall tab (WallFragment), its login, photo and store popups,
 * and WallPostActivity, against AppTestSupport.SERVER. @Before adds an OkHttp interceptor to
 * MainActivity.client that puts each URL into sent before the call and into answered after the
 * response, and holds photo-upload requests on uploadGate; tests assert request counts through
 * count. The helpers find the wall fragment among MainActivity.pages, inflate rows through the
 * adapter, find posts by id or message, and sign a user in by writing tokens into
 * MainActivity.localStorage. reload calls refreshWall and waits for a new adapter object, so
 * assertions after it read the refreshed data.
 */
package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.SERVER;
import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.fragments.WallFragment;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.Wall;
import com.belroto.partnerleafgaming35.utils.Functions;
import com.facebook.AccessToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The wall tab and the popups MainActivity opens for it (issue 11), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    /** This test's requests (URLs) as they are sent, and those answered; uploads wait for the gate. */
    final List<String> sent = Collections.synchronizedList(new ArrayList<>()), answered = Collections.synchronizedList(new ArrayList<>());
    /**
     * A latch with a count of 0 lets await return at once. A test swaps in a latch with a count of
     * 1 to hold uploads until countDown. volatile lets the interceptor's thread see the swapped
     * latch.
     */
    volatile CountDownLatch uploadGate = new CountDownLatch(0);

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        AppTestSupport.deviceBroadcasts();
        AccessToken.setCurrentAccessToken(null); // the SDK keeps it in the app's preferences, new for each test
        // A fixed ANDROID_ID is written before the activity is built, so any code that reads it at
        // startup gets a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainActivity.client.interceptors().add(chain -> {
            String url = chain.request().urlString();
            // The URL goes into sent before the gate, so an upload being held shows in sent but
            // not in answered.
            sent.add(url);
            try {
                if (url.contains("uploadWallPostImage")) uploadGate.await();
            } catch (InterruptedException e) {
                // Interceptor.intercept may only throw IOException, so an interrupt while waiting
                // is wrapped in one.
                throw new IOException(e);
            }
            Response response = chain.proceed(chain.request());
            // Added only after proceed returns, so a call that fails is in sent but never in
            // answered.
            answered.add(url);
            return response;
        });
        // Waits for the pager adapter, the wall fragment's view and the wall list's adapter.
        waitFor("the wall", () -> MainActivity.viewPager.getAdapter() != null && wall().getView() != null && list().getAdapter() != null);
    }

    static WallFragment wall() {
        // Returns the first WallFragment among the pages, or null if there is none.
        for (Fragment page : MainActivity.pages) if (page instanceof WallFragment) return (WallFragment) page;
        return null;
    }

    static ListView list() {
        return (ListView) wall().getView().findViewById(R.id.listViewWall);
    }

    static View row(int position) {
        // Each call inflates a fresh row because convertView is null. Binding has side effects,
        // such as asking for the next page when the last row is bound.
        return list().getAdapter().getView(position, null, list());
    }

    /** Position of the post with this id or text, or -1. */
    static int pos(String idOrText) {
        ListAdapter a = list().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Only Wall.Normal rows are compared, so the header row never matches, and the first
            // row whose id or message matches wins.
            if (a.getItem(i) instanceof Wall.Normal && (((Wall.Normal) a.getItem(i)).getId().equals(idOrText) || ((Wall.Normal) a.getItem(i)).getMessage().equals(idOrText))) return i;
        }
        return -1;
    }

    static Wall.Normal post(String idOrText) {
        return (Wall.Normal) list().getAdapter().getItem(pos(idOrText));
    }

    static void reload() throws Exception {
        // reload only ends when refreshWall has installed a different adapter object; refreshing
        // the same adapter in place would time out here.
        ListAdapter old = list().getAdapter();
        wall().refreshWall();
        waitFor("the reloaded wall", () -> list().getAdapter() != old);
    }

    static long count(List<String> urls, String part) {
        // The interceptor adds from network threads, and streaming a synchronized list needs its
        // lock held by the caller.
        synchronized (urls) {
            return urls.stream().filter(u -> u.contains(part)).count();
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void signIn(String user, String accessToken) {
        // Writes the four keys the sign-in checks in these tests read. The token values are built
        // from the user id, e.g. "u1" gives "facebook-token-of-u1".
        MainActivity.localStorage.save("facebook_token", "facebook-token-of-" + user);
        MainActivity.localStorage.save("twitter_token", "twitter-token-of-" + user);
        MainActivity.localStorage.save("belroto_user_id", user);
        MainActivity.localStorage.save("belroto_user_accessToken", accessToken);
    }

    /** The wall header's message button, then Facebook in the login chooser: the post screen it opens. */
    Intent signInWithFacebook() throws Exception {
        // Row 0 is the wall header, which holds the message, photo and store buttons.
        row(0).findViewById(R.id.clickVirtualMessageLayout).performClick();
        MainActivity.dialog.findViewById(R.id.imgFacebookLogin).performClick();
        // peek waits without using up the started intent, and getNextStartedActivity then takes it
        // off the queue.
        waitFor("the post screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String photo(String name) throws IOException {
        // Writes an 8 by 8 JPEG into the app's cache directory and returns its path, so each test
        // has a real image file to pick.
        File file = new File(MainActivity.viewPager.getContext().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The gallery entry of the open chooser, and the picker's answer as the picker gives it. */
    static void pickFromGallery(Activity screen, View gallery, String path) {
        gallery.performClick();
        // The intent started for a result is the one receiveResult must name, so the result
        // reaches the screen's onActivityResult with the path under "extra_string_array_list".
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(path));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_string_array_list", picked));
    }

    /** The wall header's photo button, the storage permission granted, a gallery pick: the post screen. */
    WallPostActivity postScreenWithPhoto(String path) throws Exception {
        row(0).findViewById(R.id.clickVirtualPhotoLayout).performClick();
        // Passes request code 15 with the permission granted, as the system would after the
        // prompt.
        activity.onRequestPermissionsResult(15, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        pickFromGallery(activity, MainActivity.dialog.findViewById(R.id.layoutGallery), path);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The post screen's intent carries the picked path as "imgPath".
        assertEquals(path, intent.getStringExtra("imgPath"));
        // A non-null current URL on dataFetcher means the upload's answer has come back.
        waitFor("the photo's upload", () -> MainActivity.dataFetcher.getCurrentUrl() != null);
        return Robolectric.buildActivity(WallPostActivity.class, intent).setup().get();
    }

    static void share(WallPostActivity screen, String text) {
        screen.editTextWall.setText(text);
        screen.txtSharePost.performClick();
    }

    @Test
    public void wallShowsHeaderAndPostsPagesAndReloads() throws Exception {
        ListAdapter page1 = list().getAdapter();
        // Row 0 is the header with the hashtag. The 16 rows are that header plus 15 posts, as the
        // 15 rows without a header in the next test show.
        assertEquals("#partnerleaf", text(row(0), R.id.txtTitle));
        assertEquals(16, page1.getCount());
        assertTrue(post("p16").isPinned());
        // The pinned post gets no delete view, while p14's row has a picture view.
        assertNull(row(pos("p16")).findViewById(R.id.imgDelete));
        assertNotNull(row(pos("p14")).findViewById(R.id.imgPicture));

        // WAL-5: the last row bound again before the next page arrives asks for that page once.
        row(page1.getCount() - 1);
        // The last row is bound twice before page 2 arrives, and the count below requires exactly
        // one request for that page.
        row(page1.getCount() - 1);
        waitFor("page 2", () -> list().getAdapter().getCount() > 16);
        assertEquals(1, count(sent, "&platform=android&page=2&"));

        reload();
        // After a reload the list is back to its first page of 16 rows.
        assertEquals(16, list().getAdapter().getCount());
    }

    @Test
    public void aPageBeforeTheChannelDetailsIsShownAndOneAfterTheScreenClosedIsDropped() throws Exception {
        ChannelDetails details = MainActivity.CD;
        // With no channel details the wall comes without its header: 15 rows, with p16 at position
        // 0 instead of 1.
        MainActivity.CD = null; // as when the app starts again on the wall, before the details come
        reload();
        // The details are put back for the rest of the test and for later tests.
        MainActivity.CD = details;
        assertEquals(15, list().getAdapter().getCount());
        assertEquals(0, pos("p16"));

        WallFragment wall = wall();
        controller.pause().stop().destroy();
        // A page delivered after the screen is destroyed must be dropped without an exception; the
        // test has no assertion because passing means nothing was thrown.
        wall.onWallFetched(new ArrayList<>());
    }

    @Test
    public void sponsoredPostCountsItsViewAndFollowsItsTap() throws Exception {
        View pinned = row(pos("p16"));
        MainActivity.viewPager.setCurrentItem(MainActivity.pages.indexOf(wall()));
        // Showing the wall page loads the pinned post's view tracking URL into the shared ad
        // WebView.
        assertEquals("the view impression, through WallFragment.sendView", SERVER.baseUrl() + "/track/wall-view", shadowOf(MainActivity.adWebView).getLastLoadedUrl());

        // AD-1: the click request of an app-link redirection is sent off the main thread.
        List<Boolean> onMainThread = Collections.synchronizedList(new ArrayList<>());
        // Reflection reaches the private client field in Functions, so an interceptor can record
        // whether each of its requests runs on the main looper's thread.
        Field client = Functions.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(MainActivity.functions)).interceptors().add(chain -> {
            onMainThread.add(Looper.getMainLooper().isCurrentThread());
            return chain.proceed(chain.request());
        });
        pinned.findViewById(R.id.mainLayout).performClick();
        // Tapping the pinned post opens the app's own deep link.
        assertEquals("partnerleafgaming35://home", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor("the click request", () -> !onMainThread.isEmpty());
        // Exactly one click request was made, and it was not on the main thread.
        assertEquals(Collections.singletonList(false), onMainThread);
    }

    @Test
    public void likeThenUnlikeAPostWithOverAThousandLikes() throws Exception {
        // WAL-1: the count is shown as "1.207", which the like tap read back and failed to parse.
        int likes = Integer.parseInt(post("p15").getLikes());
        View row = row(pos("p15"));
        row.findViewById(R.id.likeLayout).performClick();
        // formatNumber builds the expected text, so the thousands separator matches the one the
        // row shows.
        assertEquals(Functions.formatNumber(likes + 1 + ""), text(row, R.id.txtViewLikeCount));
        // Waits for the server's answer so that the reload below already includes the like.
        waitFor("the like", () -> count(answered, "likeChannelWallPost") == 1);
        reload();
        assertEquals(likes + 1, Integer.parseInt(post("p15").getLikes()));

        row = row(pos("p15"));
        row.findViewById(R.id.likeLayout).performClick();
        assertEquals(Functions.formatNumber(likes + ""), text(row, R.id.txtViewLikeCount));
        // After the unlike, the stored entry keyed by the post's id reads as empty.
        assertEquals("", MainActivity.localStorage.getString("p15", ""));
    }

    @Test
    public void signInCarriesOnToThePostScreenOrTheStore() throws Exception {
        Intent post = signInWithFacebook();
        // The Facebook login opens the post screen with the wall's hashtag and id, and stores an
        // access token.
        assertEquals(WallPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("#partnerleaf", post.getStringExtra("hashtag"));
        assertEquals("wall1", post.getStringExtra("id"));
        assertTrue(!MainActivity.localStorage.getString("belroto_user_accessToken", "").isEmpty());

        // The Facebook token is cleared so the store button brings up the login chooser again,
        // this time through Twitter.
        MainActivity.localStorage.save("facebook_token", "");
        row(0).findViewById(R.id.clickVirtualLayout).performClick();
        MainActivity.dialog.findViewById(R.id.imgTwitterLogin).performClick();
        waitFor("the store", () -> MainActivity.dialog.findViewById(R.id.listVirtualItems) != null);
        assertTrue(!MainActivity.localStorage.getString("twitter_token", "").isEmpty());

        // With the banned flag stored, the message button shows the blocked dialog instead of the
        // post screen.
        MainActivity.localStorage.save("belroto_wall_banned_status", "true");
        row(0).findViewById(R.id.clickVirtualMessageLayout).performClick();
        assertNotNull(MainActivity.dialog.findViewById(R.id.txtBlocked));
    }

    @Test
    public void postAPhotoFromTheWallShareItAndDeleteIt() throws Exception {
        signInWithFacebook();
        // A Twitter token is stored so the post is also shared there.
        MainActivity.localStorage.save("twitter_token", "twitter-token");
        WallPostActivity screen = postScreenWithPhoto(photo("wall-photo"));
        // The upload's URL is kept to compare with the image of the post that is created.
        String url = MainActivity.dataFetcher.getCurrentUrl();
        share(screen, "Fotoğraflı mesaj");
        // The Facebook share asks for the publish permission, then registers the token again.
        waitFor("the post, its shares and the second sign-in", () -> screen.isFinishing() && shared("facebook") && shared("twitter") && count(answered, "saveAuth") == 2);
        reload();
        assertEquals(url, post("Fotoğraflı mesaj #partnerleaf").getImage());
        // Another user's post keeps its delete button hidden, while the new post shows it.
        assertEquals(View.GONE, row(pos("p15")).findViewById(R.id.imgDelete).getVisibility());
        View mine = row(pos("Fotoğraflı mesaj #partnerleaf"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imgDelete).getVisibility());

        mine.findViewById(R.id.imgDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the confirm button runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The post leaves the list before the server answers; the reload below confirms it is gone
        // on the server too.
        assertEquals(-1, pos("Fotoğraflı mesaj #partnerleaf"));
        waitFor("the deletion", () -> count(answered, "deleteChannelWallPost") == 1);
        reload();
        assertEquals(-1, pos("Fotoğraflı mesaj #partnerleaf"));
    }

    static boolean shared(String network) {
        // A share counts as done when a log line under the "Tracker" tag contains the network name
        // followed by "_share_successful".
        return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains(network + "_share_successful"));
    }

    @Test
    public void buyAStoreItemWithTheBalance() throws Exception {
        signIn("u3", "tok-u3");
        // With a balance of 300, the first item's cost of 50 leaves 250.
        MainActivity.localStorage.save("belroto_user_balance", "300");
        row(0).findViewById(R.id.clickVirtualLayout).performClick();
        ListView items = (ListView) MainActivity.dialog.findViewById(R.id.listVirtualItems);
        waitFor("the items", () -> items.getAdapter() != null);
        assertEquals("300", MainActivity.txtBalance.getText().toString());

        items.getAdapter().getView(0, null, items).findViewById(R.id.mainLayout).performClick();
        waitFor("the purchase", () -> MainActivity.txtBalance.getText().toString().equals("250"));
        items.getAdapter().getView(1, null, items).findViewById(R.id.mainLayout).performClick();
        // With 250 left, tapping the second item shows the insufficient balance toast.
        assertEquals(activity.getString(R.string.insufficient_balance), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoreOpensBeforeTheBalanceIsKnown() throws Exception {
        // Signed in, but the sign-in's answer with the balance has not come.
        signIn("u1", "tok-u1");
        // A null balance stands for a sign-in whose answer has not arrived.
        MainActivity.localStorage.save("belroto_user_balance", null);
        // A coin cost with a decimal comma, in the form the row shows as given.
        JSONArray served = (JSONArray) SERVER.set("items", null);
        SERVER.set("items", served);
        served.getJSONObject(0).put("cost", "12,5");
        try {
            row(0).findViewById(R.id.clickVirtualLayout).performClick();
            ListView items = (ListView) MainActivity.dialog.findViewById(R.id.listVirtualItems);
            waitFor("the items", () -> items.getAdapter() != null);
            // The row is dimmed to exactly 0.5 alpha; the delta of 0 requires an exact match.
            assertEquals(0.5f, items.getAdapter().getView(0, null, items).findViewById(R.id.mainLayout).getAlpha(), 0);
        } finally {
            // Puts the shared object's first cost back to 50 for the tests that follow.
            served.getJSONObject(0).put("cost", 50);
        }
    }

    @Test
    public void aRefusedPostHidesTheLoader() throws Exception {
        // WAL-2: only a "banned" answer used to end the wait.
        signIn("u1", "expired-token");
        // Opens the post screen directly for a user whose token the server refuses.
        MainActivity.functions.goWallShareActivity(activity, "#partnerleaf", "wall1");
        WallPostActivity screen = Robolectric.buildActivity(WallPostActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        share(screen, "Merhaba");
        // The loader must be hidden after the refusal, and the blocked dialog shown.
        waitFor("the refusal", () -> screen.layoutLoading.getVisibility() == View.GONE);
        assertNotNull(screen.dialog.findViewById(R.id.txtBlocked));
    }

    @Test
    public void aPhotoReplacedOnThePostScreenIsTheOnePosted() throws Exception {
        // WAL-4: the photo handed over by MainActivity was posted; WAL-3: so was the previous upload.
        signIn("u1", "tok-u1");
        WallPostActivity screen = postScreenWithPhoto(photo("first"));
        screen.imgChangePhoto.performClick();
        pickFromGallery(screen, screen.dialog.findViewById(R.id.layoutGallery), photo("second"));
        // The second photo's upload must be answered before the third pick.
        waitFor("the second upload", () -> screen.dataFetcher.getCurrentUrl() != null);
        // From here on, uploads wait on the gate, so the third photo's upload stays pending.
        uploadGate = new CountDownLatch(1);
        screen.imgChangePhoto.performClick();
        pickFromGallery(screen, screen.dialog.findViewById(R.id.layoutGallery), photo("third"));
        share(screen, "Değişen fotoğraf");
        // Sharing while the upload is held leaves the loader hidden.
        assertEquals(View.GONE, screen.layoutLoading.getVisibility());

        // Releases the held upload, so the third photo's URL can arrive.
        uploadGate.countDown();
        waitFor("the third upload", () -> screen.dataFetcher.getCurrentUrl() != null);
        String third = screen.dataFetcher.getCurrentUrl();
        screen.txtSharePost.performClick();
        waitFor("the post", screen::isFinishing);
        reload();
        // The post made after the release carries the third upload's URL, not an earlier one.
        assertEquals(third, post("Değişen fotoğraf #partnerleaf").getImage());
    }
}
