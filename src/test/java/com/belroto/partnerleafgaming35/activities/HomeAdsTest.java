/*
 * Robolectric tests for the ad rows of MainActivity's home list. start waits for one live banner
 * and one ad banner, sets the live banner area to "none" through the static liveDetails so the
 * live banner leaves the list, then refreshes the ads so a new masthead sits in row 0. rows finds
 * the positions of a given row type, refreshAds waits for a new masthead object, and tap renders a
 * row, clicks one of its views and returns the url passed to the ad browser.
 */
package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belroto.core.adlib.ui.AdBrowserActivity;
import com.belroto.core.models.Item;
import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {

    MainActivity activity;

    /**
     * Home with the stream's banner area set to "none", then the ads asked for again: a live
     * banner on top keeps the masthead out of a refresh.
     */
    @Before
    public void start() throws Exception {
        AppTestSupport.deviceBroadcasts();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tests below expect both banner kinds to have been loaded before the live banner is
        // turned off.
        waitFor("the live banner and the ad banner on home", () -> MainActivity.viewPager.getAdapter() != null
                && rows(Item.LiveBanner.class).size() == 1 && rows(Item.AdBanner.class).size() == 1);
        // The list reads this map, so "none" takes the live banner out of home without another
        // server call.
        MainActivity.liveDetails.getBannerValues().put("area", "none");
        waitFor("the live banner gone", () -> rows(Item.LiveBanner.class).isEmpty());
        refreshAds();
    }

    /** The home list's rows of the given type. */
    static List<Integer> rows(Class<?> type) {
        // Before the list is loaded the adapter is null and an empty list is returned.
        ListAdapter adapter = MainActivityTest.homeList().getAdapter();
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** Asks for the home ads again, as pull-to-refresh on home does; waits for the new masthead. */
    void refreshAds() throws Exception {
        // Held by reference; the wait compares identity, so a new masthead counts even if its
        // content equals the old one.
        Object shown = MainActivity.adMasthead;
        MainActivity.refreshAds(activity);
        // Row 0 must differ from the old masthead and be the current MainActivity.adMasthead.
        waitFor("the new masthead on top", () -> MainActivityTest.homeList().getAdapter().getItem(0) != shown
                && MainActivityTest.homeList().getAdapter().getItem(0) == MainActivity.adMasthead);
    }

    /** Taps the given view of the home row and returns the url the ad browser is opened with. */
    String tap(int row, int view) {
        ListView list = MainActivityTest.homeList();
        // getView with no convertView builds a fresh row; clicking its child runs the handler the
        // adapter set on it.
        list.getAdapter().getView(row, null, list).findViewById(view).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Every ad link tested here must open AdBrowserActivity, with the target in the "url"
        // extra.
        assertEquals(AdBrowserActivity.class.getName(), browser.getComponent().getClassName());
        return browser.getStringExtra("url");
    }

    @Test
    public void homeShowsTheAdAnswerAndItsLinksOpenTheAdBrowser() {
        ListAdapter adapter = MainActivityTest.homeList().getAdapter();
        assertEquals("Yeni sezon fragmanı", ((Item.AdMasthead) adapter.getItem(0)).title);
        // The sponsor banner's type comes from the server's ad answer.
        assertEquals("SponsorBanner", ((Item.AdBanner) adapter.getItem(rows(Item.AdBanner.class).get(0))).type);
        String base = AppTestSupport.SERVER.baseUrl();
        assertEquals(base + "/track/masthead-click", tap(0, R.id.txtClickAd));
        assertEquals(base + "/p/sponsor", tap(rows(Item.AdBanner.class).get(0), R.id.imgBanner));
    }

    @Test
    public void rowsUnderTheMastheadAreFoundByType() throws Exception {
        refreshAds();
        // After a refresh the masthead is only at row 0, with exactly one ad banner below it.
        assertEquals(List.of(0), rows(Item.AdMasthead.class));
        assertEquals(1, rows(Item.AdBanner.class).size());
        MainActivity.liveDetails.getBannerValues().put("area", "all");
        // With area "all" the live banner returns at row 1, under the masthead.
        waitFor("the live banner under the masthead", () -> rows(Item.LiveBanner.class).equals(List.of(1)));
        MainActivity.liveDetails.getBannerValues().put("area", "none");
        // Sets "none" back and waits until the live banner is gone again.
        waitFor("the live banner gone", () -> rows(Item.LiveBanner.class).isEmpty());
    }
}
