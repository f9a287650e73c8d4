/*
 * Shows a tabbed ViewPager whose pages and titles come from the shared MainActivity.functions, and
 * reports screen views to analytics. onCreate wires up the views, fills the PagerModelManager with
 * those fragments and calls loadData, which binds an adapter over that manager to the pager and
 * the tab strip and tracks page changes. onResume restarts comScore and Gemius tracking, reloads
 * the stored dark background color into Theme and recolors the strip and components. State is
 * shared through static fields of MainActivity and Theme.
 */
package com.belroto.partnerleafgaming35.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.astuetz.PagerSlidingTabStrip;
import com.comscore.analytics.comScore;
import com.gemius.sdk.MobilePlugin;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.core.multiplepanellib.viewpager.ModelPagerAdapter;
import com.belroto.core.multiplepanellib.viewpager.PagerModelManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.utils.Functions;
import com.belroto.partnerleafgaming35.utils.Theme;

public class ContactAboutActivity extends AppCompatActivity {

    /**
     * Holds the pages and titles; it must be filled before loadData builds the adapter from it.
     */
    PagerModelManager factory;
    ViewPager viewPager;
    private PrefsManager localStorage;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private Functions functions;

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with onExitForeground in onPause so comScore sees when this screen is in front.
        comScore.onEnterForeground();

        //Gemius Analytics
        SharedPreferences prefsGemius = this.getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
        // Writes the server prefix into the Gemius prefs file before the tracking service starts;
        // apply() saves in the background.
        SharedPreferences.Editor editor = prefsGemius.edit();
        editor.putString("GemiusServerPrefix", "pro");
        editor.apply();

        //Gemius Tracking Service
        Intent gemiusTrackingService = new Intent(this, MobilePlugin.class);
        gemiusTrackingService.putExtra("GemiusIdentifier", "GEMIUS_IDENTIFIER_PLACEHOLDER");
        startService(gemiusTrackingService);

        // onResume normally follows onCreate, which already set both fields, so these checks only
        // recreate them when they are null.
        if (localStorage == null)
            localStorage = new PrefsManager(this);

        if (functions == null)
            functions = new Functions(getApplicationContext());

        // Loads the saved background color, keeping the current static value when none is stored,
        // and writes it back into the shared Theme field.
        Theme.DARK_VIBRANT_BACKGROUND = localStorage.getInt("Theme.DARK_VIBRANT_BACKGROUND", Theme.DARK_VIBRANT_BACKGROUND);

        // Reapplied because onCreate colored the strip before the stored value was loaded; text
        // and indicator just take the current statics.
        pagerSlidingTabStrip.setBackgroundColor(Theme.DARK_VIBRANT_BACKGROUND);
        pagerSlidingTabStrip.setTextColor(Theme.DARK_VIBRANT_TEXT);
        pagerSlidingTabStrip.setIndicatorColor(Theme.VIBRANT_BACKGROUND);

        //Renklendirme işlemleri
        if (MainActivity.functions == null)
            MainActivity.functions = new Functions(getApplicationContext());
        // Creates the shared Functions when absent so recoloring never runs on a null instance.
        MainActivity.functions.colorComponentsNormal(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactabout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Components
        localStorage = new PrefsManager(this);

        functions = new Functions(getApplicationContext());

        //View pager görünümü için
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        //Sayfa başlıkları için
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setBackgroundColor(Theme.DARK_VIBRANT_BACKGROUND);
        pagerSlidingTabStrip.setTextColor(Theme.DARK_VIBRANT_TEXT);
        pagerSlidingTabStrip.setIndicatorColor(Theme.VIBRANT_BACKGROUND);

        // Sayfalama işlemleri için
        factory = new PagerModelManager();

        // View pager sayfalama görünümünü yapılandır.
        if (MainActivity.functions != null) {
            // Both branches send the same about_us event and call loadData; when getFragmentsCA()
            // is null no fragments are added, so the adapter is built over an empty manager. When
            // MainActivity.functions is null neither runs and the pager gets no adapter.
            if (MainActivity.functions.getFragmentsCA() != null) {
                factory.addCommonFragment(MainActivity.functions.getFragmentsCA(), MainActivity.functions.getTitlesCA());
                MainActivity.functions.sendScreenAnalyticsPage("about_us");
                loadData();
            } else {
                MainActivity.functions.sendScreenAnalyticsPage("about_us");
                loadData();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so all selections count as handled; only the home/up item
        // closes the screen.
        return true;
    }

    public void loadData() {
        // Set an adapter to view pager
        ModelPagerAdapter fragment_adapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        // The adapter goes on the pager first because the tab strip reads its titles from the
        // pager's adapter.
        viewPager.setAdapter(fragment_adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);

        // Keeps up to 10 pages on each side of the current one alive, so swiping back does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(10);

        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Each page selection restarts Gemius tracking inside a try so a failure there
                // does not stop the screen event; position 1 is reported as contact_us and every
                // other position as about_us.
                ContactAboutActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            //Gemius Analytics
                            SharedPreferences prefsGemius = ContactAboutActivity.this.getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefsGemius.edit();
                            editor.putString("GemiusServerPrefix", "pro");
                            editor.apply();

                            //Gemius Tracking Service
                            Intent gemiusTrackingService = new Intent(ContactAboutActivity.this, MobilePlugin.class);
                            gemiusTrackingService.putExtra("GemiusIdentifier", "GEMIUS_IDENTIFIER_PLACEHOLDER");
                            startService(gemiusTrackingService);
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        //Tracking
                        if (position == 1)
                            MainActivity.functions.sendScreenAnalyticsPage("contact_us");
                        else
                            MainActivity.functions.sendScreenAnalyticsPage("about_us");
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
}
