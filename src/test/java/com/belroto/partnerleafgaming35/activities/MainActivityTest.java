/*
 * Robolectric tests for MainActivity's tabs and lists, together with static helpers that the other
 * activity tests use to reach the home list. start builds the activity through a controller and
 * waits for the pager adapter and events, which MainActivity keeps in static fields. Fragment
 * pages are reached through the adapter's instantiateItem. Private state such as
 * SwipeRefreshLayout's listener and ListViewFragment's timer is read by reflection so that a
 * pull-to-refresh can be triggered and cancellation checked.
 */
package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belroto.core.models.Item;
import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.fragments.ListViewFragment;
import com.belroto.partnerleafgaming35.fragments.SurveyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Fails early if the shared test server is not available.
        assertNotNull(AppTestSupport.SERVER);
        AppTestSupport.deviceBroadcasts();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null && MainActivity.events != null);
    }

    static ListView homeList() {
        return list(0);
    }

    static ListView list(int tab) {
        // instantiateItem returns the fragment the pager holds for that tab; its view contains the
        // list.
        Fragment page = (Fragment) MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, tab);
        return (ListView) page.getView().findViewById(R.id.list_view);
    }

    static boolean hasLiveBanner(ListView list) {
        // Scans every row and returns false while the adapter is still null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Item.LiveBanner) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startBuildsTheTabsFromTheChannelAnswer() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < MainActivity.viewPager.getAdapter().getCount(); i++) {
            titles.add(MainActivity.viewPager.getAdapter().getPageTitle(i).toString());
        }
        // Eight tab titles built from the channel answer, in server order.
        assertEquals(Arrays.asList("ANASAYFA", "Yeni Videolar", "Haftanın En Çok İzlenenleri", "Oyun Rehberleri",
                "Sosyal", "Duvar", "Liderlik", "Anket"), titles);
        // surveyPositionMain is the tab the survey fragment sits at.
        assertTrue(MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, MainActivity.surveyPositionMain) instanceof SurveyFragment);
        // Loading the channel answer stores the channel name in localStorage.
        assertEquals("partnerleafgaming", MainActivity.localStorage.getString("channelname", ""));
    }

    @Test
    public void browsingLoadsTheFirstPageThenTheNext() throws Exception {
        waitFor("the home list", () -> homeList().getAdapter() != null && homeList().getAdapter().getCount() >= 30);
        ListAdapter adapter = homeList().getAdapter();
        int firstPage = countVideos(adapter);
        assertEquals(30, firstPage);
        // Rendering the last row asks for the next page, which here adds one video, making 31.
        adapter.getView(adapter.getCount() - 1, null, homeList());
        waitFor("the second page", () -> countVideos(homeList().getAdapter()) == 31);

        // Pull-to-refresh reloads the first page.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(homeList().getParent())).onRefresh();
        // A refresh replaces the rows with the first page, so the count drops back to 30.
        waitFor("the first page again", () -> countVideos(homeList().getAdapter()) == 30);
    }

    @Test
    public void otherTabsTreatTheLiveAreaHomeAsNone() throws Exception {
        waitFor("the live banner on home and on the next tab", () -> hasLiveBanner(list(0)) && hasLiveBanner(list(1)));
        // Area "home" keeps the live banner on home and removes it from other tabs.
        MainActivity.liveDetails.getBannerValues().put("area", "home");
        waitFor("the banner gone from the next tab", () -> !hasLiveBanner(list(1)));
        assertTrue(hasLiveBanner(list(0)));
    }

    @Test
    public void theLiveMenuItemOpensTheLiveScreen() throws Exception {
        // The home list's live banner first: liveItem may still be the previous test's menu item.
        waitFor("the live menu item", () -> hasLiveBanner(homeList()) && MainActivity.liveItem != null && MainActivity.liveItem.isVisible());
        activity.onOptionsItemSelected(MainActivity.liveItem);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The intent carries the stream url and chat status from the live details.
        assertEquals(AppTestSupport.SERVER.baseUrl() + "/media/live.m3u8", live.getStringExtra("liveUrl"));
        assertEquals("enabled", live.getStringExtra("chatStatus"));
    }

    @Test
    public void aListRestoredFromSavedStateLoadsItsRows() throws Exception {
        waitFor("the home list", () -> homeList().getAdapter() != null);
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment home = (Fragment) MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, 0);
        ListViewFragment restored = new ListViewFragment();
        // The new fragment gets the home fragment's arguments and saved state, as after a restore,
        // and must load its rows itself.
        restored.setArguments(home.getArguments());
        restored.setInitialSavedState(fragments.saveFragmentInstanceState(home));
        fragments.beginTransaction().add(android.R.id.content, restored).commitNow();
        ListView list = (ListView) restored.getView().findViewById(R.id.list_view);
        waitFor("the restored list's rows", () -> list.getAdapter() != null && countVideos(list.getAdapter()) == 30);
    }

    @Test
    public void leavingStopsTheListsTimerAndDropsLaterAnswers() throws Exception {
        waitFor("the home list", () -> homeList().getAdapter() != null);
        ListViewFragment home = (ListViewFragment) MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, 0);
        // internalTimer is private, so it is read by reflection before the activity is destroyed.
        Field timer = ListViewFragment.class.getDeclaredField("internalTimer");
        timer.setAccessible(true);
        Timer old = (Timer) timer.get(home);
        controller.pause().stop().destroy();
        // A cancelled timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> old.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        // Answers delivered after destroy must be ignored; the test passes if these calls return
        // without throwing.
        home.onLiveEventsFetched(MainActivity.liveDetails);
        home.onWidgetPlaylistFetched(new Item.Playlist(), new Item.Playlist());
    }

    @Test
    public void anEndedStreamTakesTheLiveBannerOffHome() throws Exception {
        waitFor("the live banner on home", () -> hasLiveBanner(homeList()));
        // An inactive status with area "none" must take the banner off home.
        MainActivity.liveDetails.setStatus("inactive");
        MainActivity.liveDetails.getBannerValues().put("area", "none");
        waitFor("the live banner gone from home", () -> !hasLiveBanner(homeList()));
    }

    /**
     * Counts only Item.Video rows, leaving out mastheads, ad banners and live banners.
     */
    static int countVideos(ListAdapter adapter) {
        int videos = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Item.Video) {
                videos++;
            }
        }
        return videos;
    }
}
