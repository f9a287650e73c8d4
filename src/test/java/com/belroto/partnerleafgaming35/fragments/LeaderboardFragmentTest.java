/*
 * Robolectric tests of the leaderboard tab, which is page 6 of MainActivity's view pager. start
 * clears the static cached points table, can add notification extras that name a timeline, builds
 * the activity and waits until the rankings list has an adapter; the helpers then read rows and
 * LeaderboardUser items from that adapter. The tests cover switching between week, month and all
 * time, paging, the points table, sign-in, sharing the user's position and the banner at the top
 * of each ranking.
 */
package com.belroto.partnerleafgaming35.fragments;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belroto.core.adlib.model.LeaderboardBanner;
import com.belroto.core.adlib.ui.AdBrowserActivity;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardFragmentTest {

    MainActivity activity;
    LeaderboardFragment board;

    /**
     * Starts the app as a fresh process (no cached points table) and waits until the leaderboard
     * tab has loaded its three rankings. A non-null timeline starts it from a leaderboard
     * notification naming it.
     */
    void start(final String notifString) throws Exception {
        AppTestSupport.deviceBroadcasts();
        // The table is cached in a static field, so it is cleared to stop one test's data leaking
        // into the next.
        MainActivity.leaderboardPointTableItems = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (notifString != null) {
            // Both extras are added together, and the "leaderboard" value names the timeline, e.g.
            // "month".
            intent.putExtra("notificationId", "n2").putExtra("leaderboard", notifString);
        }
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null);
        // Gets the page-6 fragment through the pager's adapter, then waits for its rankings
        // adapter.
        board = (LeaderboardFragment) MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, 6);
        waitFor("the rankings", () -> board.listViewUserRankings.getAdapter() != null);
    }

    ListAdapter rankings() {
        return board.listViewUserRankings.getAdapter();
    }

    View row(int position) {
        // A null convertView inflates a fresh row on each call.
        return rankings().getView(position, null, board.listViewUserRankings);
    }

    LeaderboardUser user(int position) {
        return (LeaderboardUser) rankings().getItem(position);
    }

    /** The shared text of the share chooser the fragment started last. */
    String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and the shared text is read from
        // that inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void rankingsLoadPageOnAndSwitch() throws Exception {
        start(null);
        // Signed out, the bottom bar offers login and hides the user's details.
        assertEquals(View.VISIBLE, board.layoutBottomUserRankingsLogin.getVisibility());
        assertEquals(View.GONE, board.layoutBottomUserRankingsUserDetails.getVisibility());
        assertEquals("Elif Demir", user(2).getName());
        assertEquals("60", user(2).getPoint());
        // Row 0 is the banner and row 1 holds the timeline tabs, so rows 2, 3 and 4 hold positions
        // 1, 2 and 3.
        assertEquals(3, user(4).getPosition());
        // The list binds its last row on screen, which asks for the next page.
        waitFor("the next page", () -> rankings().getCount() > 5);
        assertEquals(4, user(5).getPosition());

        // The tabs sit in row 1, so a freshly inflated row 1 is used to switch timelines.
        row(1).findViewById(R.id.txtThisMonth).performClick();
        assertEquals("160", user(2).getPoint());
        row(1).findViewById(R.id.txtAllTime).performClick();
        assertEquals("Ayşe Yılmaz", user(2).getName());
        assertEquals("540", user(2).getPoint());
    }

    @Test
    public void pointsTableShowsHowPointsAreEarnedAndSwitchesBack() throws Exception {
        start(null);
        board.txtViewButton.performClick();
        assertEquals(View.VISIBLE, board.layoutPointTable.getVisibility());
        assertEquals(View.GONE, board.layoutUserRankings.getVisibility());
        ListAdapter table = board.listViewPointTable.getAdapter();
        // The points table has four entries, and the first is checked for its text and its points.
        assertEquals(4, table.getCount());
        View first = table.getView(0, null, board.listViewPointTable);
        assertEquals("Uygulamayı aç", ((TextView) first.findViewById(R.id.txtPointTableItemDesc)).getText().toString());
        assertEquals("5", ((TextView) first.findViewById(R.id.txtPointTableItemPoint)).getText().toString());

        // Signed out, the share button has no position to put in.
        board.txtViewButton.performClick();
        // With the table open, the same button now shares.
        assertEquals("Partner Leaf liderlik tablosunda  sıradayım!", sharedText());

        MainActivity.viewPager.setCurrentItem(6);
        // With page 6 current, back closes the points table instead of leaving the screen, and the
        // button's label is set back.
        activity.onBackPressed();
        assertEquals(View.GONE, board.layoutPointTable.getVisibility());
        assertEquals(View.VISIBLE, board.layoutUserRankings.getVisibility());
        assertEquals("Puan topla", board.txtViewButton.getText().toString());
    }

    @Test
    public void facebookLoginReloadsWithTheUsersStanding() throws Exception {
        start(null);
        activity.findViewById(R.id.imgUserRankingsLogin).performClick();
        waitFor("the user's standing", () -> board.layoutBottomUserRankingsUserDetails.getVisibility() == View.VISIBLE);
        String name = MainActivity.localStorage.getString("belroto_user_name", "");
        // A new user's stored name starts with the default prefix, and the bottom bar shows it
        // with 0 points.
        assertTrue(name.startsWith("Yeni Üye"));
        assertEquals(name, board.txtUserRankingsMyName.getText().toString());
        assertEquals("0 puan", board.txtUserRankingsMyPoints.getText().toString());
        assertEquals(View.GONE, board.layoutBottomUserRankingsLogin.getVisibility());
    }

    @Test
    public void shareSendsTheUsersPosition() throws Exception {
        // The prefs are written before start, so the app reads a signed-in user at launch.
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.save("facebook_token", "facebook-token-2");
        prefs.save("belroto_user_id", "u2");
        prefs.save("belroto_user_accessToken", "tok-u2");
        start(null);
        assertEquals("Mehmet Kaya", board.txtUserRankingsMyName.getText().toString());
        assertEquals("25 puan", board.txtUserRankingsMyPoints.getText().toString());
        assertEquals("#3", board.txtUserRankingsMyPosition.getText().toString());

        board.txtViewButton.performClick();
        // The first click opens the points table and the second shares, with the user's position 3
        // in the text.
        board.txtViewButton.performClick();
        assertEquals("Partner Leaf liderlik tablosunda 3. sıradayım!", sharedText());
    }

    @Test
    public void bannerSitsAtopEachRankingAndFollowsItsRedirection() throws Exception {
        start(null);
        boolean asked = false;
        for (Map<String, String> hit : AppTestSupport.SERVER.hits()) {
            // The banner zone must have been requested from the server at least once.
            asked |= "app_pi_android_leaderboard".equals(hit.get("c"));
        }
        assertTrue(asked);
        // Index 0 of each of the three lists is the banner.
        assertTrue(board.weekLeaderboardUser.get(0) instanceof LeaderboardBanner);
        assertTrue(board.monthLeaderboardUser.get(0) instanceof LeaderboardBanner);
        assertTrue(board.allLeaderboardUser.get(0) instanceof LeaderboardBanner);

        row(0).findViewById(R.id.imgBanner).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The banner opens AdBrowserActivity with the redirection URL.
        assertEquals(AppTestSupport.SERVER.baseUrl() + "/p/lb-sponsor", opened.getStringExtra("url"));
    }

    @Test
    public void notificationOpensTheNamedTimeline() throws Exception {
        start("month");
        // Starting from the notification shows the month list: row 2 has the month's 160 points
        // and is in monthLeaderboardUser.
        assertEquals("160", user(2).getPoint());
        assertTrue(board.monthLeaderboardUser.contains(user(2)));

        waitFor("the next month page", () -> rankings().getCount() > 5);
        row(1).findViewById(R.id.txtThisWeek).performClick();
        // Paging works on the month list too, and switching to this week gives row 2's weekly 60
        // points.
        assertEquals("60", user(2).getPoint());
    }
}
