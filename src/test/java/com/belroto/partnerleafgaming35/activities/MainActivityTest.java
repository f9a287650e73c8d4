package com.belroto.partnerleafgaming35.activities;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belroto.core.models.Item;
import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.fragments.SurveyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void start() throws Exception {
        assertNotNull(AppTestSupport.SERVER);
        AppTestSupport.deviceBroadcasts();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the tabs", () -> MainActivity.viewPager.getAdapter() != null && MainActivity.events != null);
    }

    static ListView homeList() {
        Fragment home = (Fragment) MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, 0);
        return (ListView) home.getView().findViewById(R.id.list_view);
    }

    @Test
    public void startBuildsTheTabsFromTheChannelAnswer() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < MainActivity.viewPager.getAdapter().getCount(); i++) {
            titles.add(MainActivity.viewPager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("ANASAYFA", "Yeni Videolar", "Haftanın En Çok İzlenenleri", "Oyun Rehberleri",
                "Sosyal", "Duvar", "Liderlik", "Anket"), titles);
        assertTrue(MainActivity.viewPager.getAdapter().instantiateItem(MainActivity.viewPager, MainActivity.surveyPositionMain) instanceof SurveyFragment);
        assertEquals("partnerleafgaming", MainActivity.localStorage.getString("channelname", ""));
    }

    @Test
    public void browsingLoadsTheFirstPageThenTheNext() throws Exception {
        waitFor("the home list", () -> homeList().getAdapter() != null && homeList().getAdapter().getCount() >= 30);
        ListAdapter adapter = homeList().getAdapter();
        int firstPage = countVideos(adapter);
        assertEquals(30, firstPage);
        adapter.getView(adapter.getCount() - 1, null, homeList());
        waitFor("the second page", () -> countVideos(homeList().getAdapter()) == 31);
    }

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
