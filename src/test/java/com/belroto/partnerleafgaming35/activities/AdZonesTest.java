package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The zones shown outside the home list: splash, cover, branding, companion, live brand message. */
@RunWith(RobolectricTestRunner.class)
public class AdZonesTest {

    MainActivity activity;
    int since;

    @Before
    public void start() throws Exception {
        AppTestSupport.deviceBroadcasts();
        since = AppTestSupport.SERVER.hits().size();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null && MainActivity.events != null);
    }

    @Test
    public void homeShowsTheSponsorSplashForItsDurationAndTheCover() throws Exception {
        waitFor("the splash and the cover", () -> ShadowDialog.getLatestDialog() != null && activity.imgCover.getVisibility() == View.VISIBLE
                && PlayerTest.tracked("/track/splash-view", since) && PlayerTest.tracked("/track/cover-view", since));
        Dialog splash = ShadowDialog.getLatestDialog();
        assertEquals("Bu yayın sponsorumuzun katkılarıyla", ((TextView) splash.findViewById(R.id.txtSplash)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.isShowing());
        activity.imgCover.performClick();
        waitFor("the cover's click", () -> PlayerTest.tracked("/track/cover-click", since));
        MainActivity.viewPager.setCurrentItem(1);
        assertEquals(View.GONE, activity.imgCover.getVisibility());
    }

    @Test
    public void theVideoShowsItsBrandingAndCompanionAndTheLiveScreenItsBrandMessage() throws Exception {
        waitFor("the home list", () -> MainActivityTest.homeList().getAdapter() != null && MainActivityTest.homeList().getAdapter().getCount() > 5);
        PlayerTest.tapVideo(0);
        waitFor("the branding and the companion", () -> activity.imgBranding.getVisibility() == View.VISIBLE && activity.imgCompanion.getVisibility() == View.VISIBLE);
        activity.imgBranding.performClick();
        assertEquals(View.GONE, activity.imgBranding.getVisibility());

        waitFor("the live menu item", () -> MainActivity.liveItem != null && MainActivity.liveItem.isVisible());
        activity.onOptionsItemSelected(MainActivity.liveItem);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent live = shadowOf(activity).getNextStartedActivity();
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        waitFor("the brand message", () -> screen.findViewById(R.id.imgLiveBrand).getVisibility() == View.VISIBLE
                && PlayerTest.tracked("/track/brand-view", since));
    }
}
