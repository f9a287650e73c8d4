/*
 * Drives the app under Robolectric against a local server and reports what the home screen shows.
 * The test runs at a fixed 360x640 dp xhdpi screen and draws with native graphics, so the
 * screenshot is a real render.
 */
package com.belroto.partnerleafgaming35;

import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belroto.core.models.Item;
import com.belroto.partnerleafgaming35.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app, not a test: the README's start command runs it with -Dtest=AppLauncher. It
 * starts the replacement server, then MainActivity against it, waits for the home tab, prints the
 * tab titles and the home list's rows and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Reading SERVER runs AppTestSupport's static block first, which starts the server and
        // sets the URL properties before MainActivity is built.
        System.out.println("Replacement server at " + AppTestSupport.SERVER.baseUrl());
        // Called before the activity starts, so the battery broadcast and ANDROID_ID are already
        // there when the app reads them.
        AppTestSupport.deviceBroadcasts();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor idles the main looper and checks the condition for up to 15 seconds. The tab
        // counts as ready only once the pager has an adapter and the home list exists with at
        // least one row.
        waitFor("the home tab", () -> MainActivity.viewPager.getAdapter() != null && homeList() != null
                && homeList().getAdapter() != null && homeList().getAdapter().getCount() > 0);
        for (int i = 0; i < MainActivity.viewPager.getAdapter().getCount(); i++) {
            System.out.println("tab " + i + ": " + MainActivity.viewPager.getAdapter().getPageTitle(i));
        }
        ListAdapter rows = homeList().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Videos print their title from videoObjectsString; other rows print only their class
            // name.
            System.out.println("row " + i + ": " + (row instanceof Item.Video
                    ? ((Item.Video) row).videoObjectsString.get("title") : row.getClass().getSimpleName()));
        }
        View screen = activity.getWindow().getDecorView();
        // At w360dp-h640dp with xhdpi's scale of 2, the decor view is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target directory; if it is missing, the open
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to target/screenshot.png");
    }

    static ListView homeList() {
        // Asks the pager adapter for the page-0 fragment and casts it to a support Fragment.
        android.support.v4.app.Fragment home = (android.support.v4.app.Fragment) MainActivity.viewPager.getAdapter()
                .instantiateItem(MainActivity.viewPager, 0);
        // Returns null while the fragment has no view yet, which waitFor treats as not ready.
        return home.getView() == null ? null : (ListView) home.getView().findViewById(R.id.list_view);
    }
}
