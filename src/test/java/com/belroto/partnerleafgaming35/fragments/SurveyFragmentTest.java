/*
 * Robolectric tests for the poll tab and the survey banner on the home list. start launches
 * MainActivity, takes the SurveyFragment at surveyPositionMain, and waits for both the poll list
 * and the home list to have adapters. Each test calls start itself, so a test can first set the
 * server's live status to "ended". The @After method puts the status back to "active". The option
 * helper renders a fresh row each time, so waits compare the adapter's current data.
 */
package com.belroto.partnerleafgaming35.fragments;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belroto.core.models.Item;
import com.bumptech.glide.request.Request;
import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The poll tab and the home survey banner. The replacement server keeps a vote for the rest of the
 * JVM, so only one test votes; the others read nothing that a vote changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyFragmentTest {

    /**
     * The poll header and the banner's message both show this question.
     */
    static final String QUESTION = "En sevdiğin oyun türü hangisi?";

    SurveyFragment poll;

    void start() throws Exception {
        AppTestSupport.deviceBroadcasts();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null);
        // The cast assumes that surveyPositionMain holds SurveyFragment.
        poll = (SurveyFragment) MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, MainActivity.surveyPositionMain);
        waitFor("the poll", () -> poll.listViewSurvey.getAdapter() != null);
        waitFor("the home list", () -> homeList().getAdapter() != null);
    }

    @After
    public void streamBackOn() throws Exception {
        // The server outlives each test, so an "ended" status would otherwise carry into the next
        // one.
        AppTestSupport.SERVER.live("status", "active");
    }

    static ListView homeList() {
        // The home tab is at pager position 0.
        Fragment home = (Fragment) MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, 0);
        return (ListView) home.getView().findViewById(R.id.list_view);
    }

    /**
     * Calls homeList() on every step, so it checks whichever adapter is current.
     */
    static boolean hasSurveyBanner() {
        for (int i = 0; i < homeList().getAdapter().getCount(); i++) {
            if (homeList().getAdapter().getItem(i) instanceof Item.SurveyBanner) {
                return true;
            }
        }
        return false;
    }

    View option(int position) {
        return poll.listViewSurvey.getAdapter().getView(position, null, poll.listViewSurvey);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheQuestionAndOptions() throws Exception {
        start();
        assertEquals(QUESTION, poll.txtSurveyQuestion.getText().toString());
        assertEquals(3, poll.listViewSurvey.getAdapter().getCount());
        assertEquals("Macera", text(option(0), R.id.txtSurveyItem));
        assertEquals("Yarış", text(option(2), R.id.txtSurveyItem));
        // Shares show only once this device has voted.
        assertEquals(View.INVISIBLE, option(0).findViewById(R.id.txtPercentage).getVisibility());
    }

    @Test
    public void voteStoresTheChoiceAndShowsTheNewShares() throws Exception {
        AppTestSupport.SERVER.live("status", "ended");
        start();
        // The banner must be present and row 0 must be the masthead ad, so the banner comes after
        // it.
        waitFor("the survey banner under the masthead", () -> hasSurveyBanner() && homeList().getAdapter().getItem(0) instanceof Item.AdMasthead);
        option(0).findViewById(R.id.mainLayout).performClick();
        // The shares 43 + 33 + 25 add up to 101, so each is rounded on its own; the "%" sign comes
        // before the number.
        waitFor("the refreshed poll", () -> "%43".equals(text(option(0), R.id.txtPercentage)));
        // The chosen option's id is stored under a key derived from the poll id.
        assertEquals("o1", MainActivity.localStorage.getString("survey_voted_poll1", ""));
        assertEquals(View.VISIBLE, option(0).findViewById(R.id.txtPercentage).getVisibility());
        assertEquals("%33", text(option(1), R.id.txtPercentage));
        assertEquals("%25", text(option(2), R.id.txtPercentage));
        // Once the device has voted, the banner is removed from the home list.
        waitFor("the survey banner to go", () -> !hasSurveyBanner());

        // A second vote, for option 1, must change neither the stored choice nor the shares.
        option(1).findViewById(R.id.mainLayout).performClick();
        // Runs any work posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("o1", MainActivity.localStorage.getString("survey_voted_poll1", ""));
        assertEquals("%33", text(option(1), R.id.txtPercentage));
    }

    @Test
    public void homeSurveyBannerOpensThePollTab() throws Exception {
        AppTestSupport.SERVER.live("status", "ended");
        start();
        ListAdapter rows = homeList().getAdapter();
        // Finds the first banner row; the test relies on one being present.
        int banner = 0;
        while (!(rows.getItem(banner) instanceof Item.SurveyBanner)) {
            banner++;
        }
        View row = rows.getView(banner, null, homeList());
        assertEquals("Partner Leaf Gaming Soruyor!", text(row, R.id.txtViewTitle));
        assertEquals(QUESTION, text(row, R.id.txtViewMessage));
        // Glide keeps the load's request on the view it loads into. (Whether the picture arrives
        // depends on the test order: Glide's engine outlives a test, with the loads left running.)
        assertTrue(row.findViewById(R.id.imgAvatar).getTag() instanceof Request);

        row.findViewById(R.id.mainLayout).performClick();
        // Clicking the banner switches the pager to the poll tab.
        waitFor("the poll tab", () -> MainActivity.viewPager.getCurrentItem() == MainActivity.surveyPositionMain);
    }
}
