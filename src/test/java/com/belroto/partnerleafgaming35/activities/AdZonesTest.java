/*
 * Robolectric tests for the ad zones MainActivity shows outside the home list, run against the
 * shared test server in AppTestSupport. Before each test, start registers the device broadcasts,
 * records how many hits the server already holds, builds the activity and waits for the pager and
 * events that the tests read through MainActivity's static fields. Tracking checks go through
 * PlayerTest.tracked with that baseline, so hits left by earlier tests never count. Server
 * settings a test changes are put back in a finally block, so a failed wait does not leak them
 * into later tests.
 */
package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belroto.core.adlib.AdManager;
import com.belroto.core.adlib.model.Preroll;
import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The zones shown outside the home list: splash, cover, branding, companion, live brand message. */
@RunWith(RobolectricTestRunner.class)
public class AdZonesTest {

    MainActivity activity;
    /**
     * Size of SERVER.hits() before this test's activity starts; everything at or after this index
     * was caused by this test.
     */
    int since;

    @Before
    public void start() throws Exception {
        AppTestSupport.deviceBroadcasts();
        // Read before the activity is built so the tracking hits the activity sends at startup
        // fall after the baseline.
        since = AppTestSupport.SERVER.hits().size();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity publishes viewPager and events as static fields, so tests must wait for
        // both before touching tabs or menu items.
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null && MainActivity.events != null);
    }

    @Test
    public void homeShowsTheSponsorSplashForItsDurationAndTheCover() throws Exception {
        // Splash, cover and their view beacons arrive asynchronously; waiting on all four means
        // the assertions below see a settled screen.
        waitFor("the splash and the cover", () -> ShadowDialog.getLatestDialog() != null && activity.imgCover.getVisibility() == View.VISIBLE
                && PlayerTest.tracked("/track/splash-view", since) && PlayerTest.tracked("/track/cover-view", since));
        Dialog splash = ShadowDialog.getLatestDialog();
        assertEquals("Bu yayın sponsorumuzun katkılarıyla", ((TextView) splash.findViewById(R.id.txtSplash)).getText().toString());
        // Advancing the main looper three seconds runs the splash's timed dismissal, so the dialog
        // must be closed afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.isShowing());
        activity.imgCover.performClick();
        waitFor("the cover's click", () -> PlayerTest.tracked("/track/cover-click", since));
        // The cover belongs to the home tab, so switching to tab 1 must hide it.
        MainActivity.viewPager.setCurrentItem(1);
        assertEquals(View.GONE, activity.imgCover.getVisibility());
    }

    @Test
    public void theVideoShowsItsBrandingAndCompanionAndTheLiveScreenItsBrandMessage() throws Exception {
        // More than five rows means videos are present, so PlayerTest.tapVideo(0) has a video row
        // to tap.
        waitFor("the home list", () -> MainActivityTest.homeList().getAdapter() != null && MainActivityTest.homeList().getAdapter().getCount() > 5);
        // SERVER.set returns the previous value, which the finally block puts back even if the
        // wait fails.
        Object companion = AppTestSupport.SERVER.set("ads.zones.Companion.companion", "instagram:partnerleafapp");
        try {
            PlayerTest.tapVideo(0);
            waitFor("the branding and the companion", () -> activity.imgBranding.getVisibility() == View.VISIBLE && activity.imgCompanion.getVisibility() == View.VISIBLE);
        } finally {
            AppTestSupport.SERVER.set("ads.zones.Companion.companion", companion);
        }
        activity.imgCompanion.performClick();
        // The companion click starts an intent aimed at the profile app's package, with a profile
        // address built from the handle in the configured value.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", profile.getPackage());
        assertEquals("https://instagram.com/_u/partnerleafapp", profile.getDataString());
        activity.imgBranding.performClick();
        // Tapping the branding image dismisses it instead of opening anything.
        assertEquals(View.GONE, activity.imgBranding.getVisibility());

        waitFor("the live menu item", () -> MainActivity.liveItem != null && MainActivity.liveItem.isVisible());
        // The static live menu item is passed straight to onOptionsItemSelected, so no menu has to
        // be inflated; the 200 ms idle lets the posted start run.
        activity.onOptionsItemSelected(MainActivity.liveItem);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent live = shadowOf(activity).getNextStartedActivity();
        // Building LiveActivity from the captured intent gives the live screen the same extras the
        // menu sent.
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        waitFor("the brand message", () -> screen.findViewById(R.id.imgLiveBrand).getVisibility() == View.VISIBLE
                && PlayerTest.tracked("/track/brand-view", since));
    }

    /**
     * An ad request under a Turkish locale sends the carrier's name in ASCII; a request made while
     * another is on its way takes none of its answers, and the next leaves the delivered list as
     * it was.
     */
    @Test
    public void adRequestsSendTheCarrierInAsciiAndKeepToTheirOwnAnswers() throws Exception {
        // A visible cover means the startup ad answer has been shown before the request listener
        // is replaced.
        waitFor("the home ads", () -> activity.imgCover.getVisibility() == View.VISIBLE);
        // A copy-on-write list lets onResponse add answers from another thread while the test
        // iterates.
        final List<ArrayList<Object>> delivered = new CopyOnWriteArrayList<>();
        MainActivity.adManager.setRequestListener(new AdManager.Listener() {
            @Override
            public void onError() {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onResponse(ArrayList<Object> response) {
                delivered.add(response);
            }

            @Override
            public void adDataLoad(long total) {
            }
        });
        String channel = activity.getString(R.string.channel_id);
        int before = AppTestSupport.SERVER.hits().size();
        Locale locale = Locale.getDefault();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("TÜRK TELEKOM MOBIL");
        // The default locale is JVM-wide, so it is switched only around request 101 and restored
        // in finally; request 102 goes out under the normal locale while 101 may still be pending.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            MainActivity.adManager.checkVAST("101", "oyun", "video", null, 0, channel);
        } finally {
            Locale.setDefault(locale);
        }
        MainActivity.adManager.checkVAST("102", "oyun", "video", null, 0, channel);
        // Two /pageview hits after `before` show that both requests reached the server.
        waitFor("the zones", () -> !delivered.isEmpty() && PlayerTest.times("/pageview", before) == 2);
        // The pause lets any late answer land in `delivered` so the loop below checks it too.
        Thread.sleep(500);
        for (ArrayList<Object> zones : delivered) {
            // Each answer must still have its own four zones, with a Preroll in the last slot.
            assertEquals(4, zones.size());
            assertTrue(zones.get(3) instanceof Preroll);
        }
        // The last answer is kept by reference; checking its size after a third request shows that
        // request leaves the list already delivered untouched.
        ArrayList<Object> last = delivered.get(delivered.size() - 1);
        MainActivity.adManager.checkVAST("", "anasayfa", "anasayfa", null, 0, channel);
        assertEquals(4, last.size());
        String carrier = null;
        // Only hits from this test are scanned; the one with v=101 belongs to the Turkish-locale
        // request, and the text of its et value before '@' is the carrier.
        for (Map<String, String> hit : AppTestSupport.SERVER.hits().subList(before, AppTestSupport.SERVER.hits().size())) {
            if ("101".equals(hit.get("v"))) {
                carrier = hit.get("et").split("@")[0];
            }
        }
        assertEquals("turktelekommobil", carrier);
    }
}
