/*
 * Gathers the app's shared helpers: device and app identity, Google Analytics hits, the tab
 * fragments built from a channel's menu configuration, player-event and comScore beacon URLs, and
 * camera, gallery and number-formatting utilities. The constructor stores the context and both
 * trackers in static fields, so every instance and the static getDeviceType share whatever the
 * latest construction set. getFragments turns the "menuTypes" list of a ChannelDetails into
 * fragments and keeps them in the instance's list. refreshFragments and refreshHomepageOnly later
 * walk that list, so they need getFragments first. getPlayerEventURL picks per-event parameter
 * lists and hands them to makeURL, makeLaunchURL or makeLeaderboardURL, and sendRequest fires the
 * finished URL on a background thread.
 */
package com.belroto.partnerleafgaming35.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.core.models.Item;
import com.belroto.core.photopickerlib.PickConfig;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.WallPostActivity;
import com.belroto.partnerleafgaming35.fragments.AboutFragment;
import com.belroto.partnerleafgaming35.fragments.ContactFragment;
import com.belroto.partnerleafgaming35.fragments.LeaderboardFragment;
import com.belroto.partnerleafgaming35.fragments.ListViewFragment;
import com.belroto.partnerleafgaming35.fragments.SocialFeedFragment;
import com.belroto.partnerleafgaming35.fragments.SurveyFragment;
import com.belroto.partnerleafgaming35.fragments.WallFragment;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Functions {

    /**
     * Preferences wrapper, created in the constructor and recreated by colorComponentsNormal;
     * getPlayerEventURL reads the stored user id from it.
     */
    PrefsManager localStorage;
    /**
     * Absolute path of the last file made by createImageFile, set before the camera intent starts
     * so the caller can find the photo when the result arrives.
     */
    String mCurrentPhotoPath;
    /**
     * One client per instance, reused by every send made through sendRequest.
     */
    OkHttpClient client = new OkHttpClient();
    /**
     * Fragments from the last getFragments call; replaced, not appended to, by getFragments and
     * clearFragments, and walked by the refresh methods.
     */
    List<Fragment> list = new ArrayList<>();
    /**
     * Replaced on each getTitles call and emptied by clearFragments.
     */
    ArrayList<String> titles = new ArrayList<>();
    /**
     * Static, so every constructor call overwrites it and all instances share it; the static
     * getDeviceType reads it, so a Functions must have been built first.
     */
    public static Context context;
    /**
     * Cached by getAppVersion; keeps its last value when the package lookup fails.
     */
    public static String appVersion;
    public static String androidSecureID;
    /**
     * Prefix of the channel tag in player-event URLs, followed directly by the channel id, e.g.
     * "belroto_partnerapp_android_abc".
     */
    public static String PLAYER_BASE = "belroto_partnerapp_android_";
    /**
     * Holds the base URL of the last getPlayerEventURL call.
     */
    public static String BASE = "";
    public static String deviceType;
    /**
     * These Build values are read once, when the class is initialized.
     */
    public static String deviceModel = android.os.Build.MODEL;
    public static String deviceManufacturer = android.os.Build.MANUFACTURER;
    public static String androidVersion = Build.VERSION.RELEASE;
    /**
     * Both set by the constructor; events and timings go only to globalTracker.
     */
    public static Tracker globalTracker, appTracker;
    /**
     * The comScore beacon host; -Dbelroto.comscore=<base>/, read as each beacon is built, points it
     * at another server.
     */
    static final String COMSCORE = "http://b.scorecardresearch.com/";

    /**
     * Requested together by verifyStoragePermissions, whose check looks at the write permission
     * alone.
     */
    public String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Called by refreshFragments after its last fragment; it must be set through setListener
     * before refreshFragments runs on a non-empty list.
     */
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The application context must be a PartnerApplication, since both trackers come from it; the
     * cast fails otherwise.
     */
    public Functions(Context context) {
        Functions.context = context;
        localStorage = new PrefsManager(context);
        globalTracker = ((PartnerApplication) context.getApplicationContext()).getTracker(PartnerApplication.TrackerName.GLOBAL_TRACKER);
        appTracker = ((PartnerApplication) context.getApplicationContext()).getTracker(PartnerApplication.TrackerName.APP_TRACKER);
    }

    /**
     * Returns true only when write access is already granted. Otherwise it starts the system
     * prompt and returns false at once; the user's answer arrives later in the activity's
     * permission-result callback, under REQUEST_EXTERNAL_STORAGE as the request code.
     */
    public boolean verifyStoragePermissions(Activity activity, int REQUEST_EXTERNAL_STORAGE) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = true;
        if (permission != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
        return hasPermission;
    }

    /**
     * Reads versionName from the package manager on each call and caches it in the static field;
     * if the lookup fails, the previously cached value, null at first, is returned.
     */
    public String getAppVersion() {

        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * Returns the digest as lowercase hex, or "" if MD5 is unavailable.
     */
    public String md5(String s) {
        MessageDigest digest;
        String hash = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            // US-ASCII encodes each char as one byte, so s.length() equals the byte count;
            // characters outside ASCII become the charset's replacement byte.
            digest.update(s.getBytes(Charset.forName("US-ASCII")), 0, s.length());
            byte[] magnitude = digest.digest();
            BigInteger bi = new BigInteger(1, magnitude);
            // The width is the digest length doubled, 16 bytes giving "%032x", so leading zero
            // bytes that BigInteger drops are padded back instead of shortening the string; the
            // signum 1 keeps a first byte above 0x7F from making the number negative.
            hash = String.format("%0" + (magnitude.length << 1) + "x", bi);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Reads ANDROID_ID on each call and also stores it in the static field.
     */
    public String getAndroidSecureID() {
        return androidSecureID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Unlike getAppVersion, a failed lookup here is rethrown unchecked instead of falling back to
     * a cached value.
     */
    public int getAppVersionCode() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Paket versiyonu bulunamadı: " + e);
        }
    }

    /**
     * Static, so it uses the context stored by the latest constructor call and needs a Functions
     * to have been constructed first.
     */
    public static String getDeviceType() {
        if (isTablet(context)) {
            deviceType = "tablet";
        } else {
            deviceType = "phone";
        }
        return deviceType;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    /**
     * Gives "<manufacturer>: <model>" from the Build values captured at class load.
     */
    public String getFullDeviceInfo() {
        return deviceManufacturer + ": " + deviceModel;
    }

    /**
     * Compares the screen-size bits of screenLayout, so the large and xlarge size classes count as
     * tablet, while small and normal count as phone.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The category "<channel_name>_<versionName>" splits hits by app version. Events and timings
     * go only to globalTracker, while screen views go to both trackers.
     */
    public void sendEventAnalytics(String event, String name) {
        globalTracker.send(new HitBuilders.EventBuilder()
                .setCategory(context.getResources().getString(R.string.channel_name) + "_" + getAppVersion())
                .setAction(event)
                .setLabel(name)
                .build());
    }

    /**
     * The hit carries value under the variable name, in the same per-version category as
     * sendEventAnalytics.
     */
    public void sendTimingAnalytics(long value, String name) {
        globalTracker.send(new HitBuilders.TimingBuilder()
                .setCategory(context.getResources().getString(R.string.channel_name) + "_" + getAppVersion())
                .setValue(value)
                .setVariable(name)
                .build());
    }

    /**
     * The screen name "<channel_name>_<versionName>/<page>" is set on each tracker before its hit,
     * because a tracker keeps its screen name for the hits that follow.
     */
    public void sendScreenAnalyticsPage(String page) {
        globalTracker.setScreenName(context.getResources().getString(R.string.channel_name) + "_" + getAppVersion() + "/" + page);
        globalTracker.send(new HitBuilders.ScreenViewBuilder().build());
        appTracker.setScreenName(context.getResources().getString(R.string.channel_name) + "_" + getAppVersion() + "/" + page);
        appTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Same as sendScreenAnalyticsPage with a further "/<name>" segment.
     */
    public void sendScreenAnalyticsRandom(String page, String name) {
        globalTracker.setScreenName(context.getResources().getString(R.string.channel_name) + "_" + getAppVersion() + "/" + page + "/" + name);
        globalTracker.send(new HitBuilders.ScreenViewBuilder().build());
        appTracker.setScreenName(context.getResources().getString(R.string.channel_name) + "_" + getAppVersion() + "/" + page + "/" + name);
        appTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Picks dark or light text for a background color by the color's weighted brightness.
     */
    public int determineTextColor(int color) {

        int darkTextColor = Color.parseColor("#424242");
        int lightTextColor = Color.parseColor("#EEEEEE");

        // The weights sum to 1, so darkness runs from 0 for white to 1 for black. A gray of 128 in
        // each channel gives 1 - 128/255 ≈ 0.498, under 0.5, so dark text; a gray of 127 gives ≈
        // 0.502 and light text.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

        if (darkness < 0.5) {
            return darkTextColor;
        } else {
            return lightTextColor;
        }

    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Status and navigation bar colors can only be set from Lollipop on, so older versions are
     * left untouched.
     */
    public void colorComponentsDark(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.BLACK);
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    public void colorComponentsNormal(Activity activity) {

        // Reloads the stored theme color, keeping the current Theme value as the fallback, and
        // writes it back into the shared Theme field before painting both bars with it.
        localStorage = new PrefsManager(context.getApplicationContext());
        Theme.DARK_VIBRANT_BACKGROUND = localStorage.getInt("Theme.DARK_VIBRANT_BACKGROUND", Theme.DARK_VIBRANT_BACKGROUND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Theme.DARK_VIBRANT_BACKGROUND);
            activity.getWindow().setNavigationBarColor(Theme.DARK_VIBRANT_BACKGROUND);
        }
    }

    /**
     * Shows the connection error with both the toast and its message text centered.
     */
    public void showConnectionErrorToast(Activity activity) {

        Toast toast = Toast.makeText(activity, context.getResources().getString(R.string.connection_error), Toast.LENGTH_LONG);
        // The toast's default view is treated as a LinearLayout whose first child is the message
        // TextView.
        LinearLayout layout = (LinearLayout) toast.getView();
        if (layout.getChildCount() > 0) {
            TextView tv = (TextView) layout.getChildAt(0);
            tv.setGravity(Gravity.CENTER);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * titles is rebuilt on each call and holds every menu title, whatever its type.
     */
    public List<String> getTitles(ChannelDetails CD) {
        titles = new ArrayList<>();
        // Titles keep the menu's index order. Because getFragments adds nothing for unmatched
        // types, the two lists have equal length only when every menu type yields a fragment.
        for (int i = 0; i < CD.menuDetailsObject.get("menuTitles").size(); i++) {
            titles.add(CD.menuDetailsObject.get("menuTitles").get(i).toString());
        }
        return titles;
    }

    /**
     * Resets both cached lists; until getFragments runs again, the refresh methods find nothing to
     * walk.
     */
    public void clearFragments() {
        titles = new ArrayList<>();
        list = new ArrayList<>();
    }

    /**
     * Asks each fragment of a known kind to reload; other kinds, such as the survey fragment, are
     * skipped but still count toward reaching the end.
     */
    public void refreshFragments() {

        for (int i = 0; i < list.size(); i++) {

            if (list.get(i) instanceof LeaderboardFragment) {
                LeaderboardFragment leaderboardFragment = (LeaderboardFragment) list.get(i);
                leaderboardFragment.fetchLeaderboardAgain();
            } else if (list.get(i) instanceof SocialFeedFragment) {
                SocialFeedFragment socialFeedFragment = (SocialFeedFragment) list.get(i);
                socialFeedFragment.fetchSocialFeedAgain();
            } else if (list.get(i) instanceof ListViewFragment) {
                ListViewFragment listViewFragment = (ListViewFragment) list.get(i);
                listViewFragment.fetchListViewAgain();
            } else if (list.get(i) instanceof WallFragment) {
                WallFragment wallFragment = (WallFragment) list.get(i);
                wallFragment.refreshWall();
            }

            // The listener is told once, after the last fragment has been asked; with an empty
            // list it is never called.
            if (i + 1 == list.size()) {
                listener.onRefreshDone();
            }
        }

    }

    /**
     * Touches only ListViewFragments whose getHomepage() is "anasayfa", the value getFragments
     * puts under "homepage" for the main list; each of them drops its survey banner.
     */
    public void refreshHomepageOnly() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ListViewFragment) {
                ListViewFragment listViewFragment = (ListViewFragment) list.get(i);
                if (listViewFragment.getHomepage() != null)
                    if (listViewFragment.getHomepage().equals("anasayfa")) {
                        listViewFragment.removeSurveyBanner();
                    }
            }
        }
    }

    /**
     * Builds one fragment per recognized entry of "menuTypes", in menu order, and stores the
     * result in the list field for the refresh methods.
     */
    public List<Fragment> getFragments(String channelLogo, LiveDetails liveDetails, ChannelDetails CD) {

        list = new ArrayList<>();

        // "leaderboard", "poll", "wall" and "socialFeed" are separate checks, while the list types
        // form one else-if chain; since the type strings are distinct, an entry adds at most one
        // fragment, and a type matching nothing adds none.
        for (int i = 0; i < CD.menuDetailsObject.get("menuTypes").size(); i++) {

            if (CD.menuDetailsObject.get("menuTypes").get(i).equals("leaderboard")) {

                LeaderboardFragment leaderboardFragment = new LeaderboardFragment();

                Bundle args = new Bundle();
                // Leaderboard texts and the channel color come from flat channel settings keys and
                // reach the fragment through its arguments.
                args.putString("shareText", CD.channelDetailsObject.get("settings.leaderboard.shareText"));
                args.putString("collectPointsButtonText", CD.channelDetailsObject.get("settings.leaderboard.collectPointsButtonText"));
                args.putString("loginTitle", CD.channelDetailsObject.get("settings.leaderboard.loginTitle"));
                args.putString("pointsTableTitleOne", CD.channelDetailsObject.get("settings.leaderboard.pointsTableTitleOne"));
                args.putString("pointsTableTitleTwo", CD.channelDetailsObject.get("settings.leaderboard.pointsTableTitleTwo"));
                args.putString("color", CD.channelDetailsObject.get("color"));
                leaderboardFragment.setArguments(args);
                list.add(leaderboardFragment);
            }
            if (CD.menuDetailsObject.get("menuTypes").get(i).equals("poll")) {
                SurveyFragment fragment = new SurveyFragment();
                list.add(fragment);
            }
            if (CD.menuDetailsObject.get("menuTypes").get(i).equals("wall")) {
                WallFragment fragment = new WallFragment();
                list.add(fragment);
            }
            // The social feed tab is built only when the channel setting "settings.socialFeed"
            // holds the string "true".
            if (CD.menuDetailsObject.get("menuTypes").get(i).equals("socialFeed") && CD.channelDetailsObject.get("settings.socialFeed").equals("true")) {
                SocialFeedFragment socialFeedFragment = new SocialFeedFragment();
                list.add(socialFeedFragment);
            }
            if (CD.menuDetailsObject.get("menuTypes").get(i).equals("anasayfa")) {

                ListViewFragment f = new ListViewFragment();

                Bundle args = new Bundle();
                // Main list: with no live details the banner area is "none"; with live details,
                // "none" stays "none" and any other area, "home" included, is passed on. When the
                // live details carry no area, no bannerArea argument is put at all.
                if (liveDetails != null) {
                    if (liveDetails.getBannerValues().get("area") != null)
                        if (liveDetails.getBannerValues().get("area").equals("none"))
                            args.putString("bannerArea", "none");
                        else
                            args.putString("bannerArea", liveDetails.getBannerValues().get("area"));
                } else {
                    args.putString("bannerArea", "none");
                }
                // Unlike the other list tabs, the main list uses a fixed menu type, id and title
                // instead of the menu's entries, and also carries the poll id.
                args.putString("homepage", "anasayfa");
                args.putString("menuType", "videosWidget");
                args.putString("id", "-id");
                args.putString("title","Tüm Videolar");
                args.putString("bannerName", context.getResources().getString(R.string.app_name));
                args.putString("bannerAvatar", channelLogo);
                args.putString("pollId", CD.channelDetailsObject.get("settings.poll.id"));
                f.setArguments(args);
                list.add(f);
            } else if (CD.menuDetailsObject.get("menuTypes").get(i).equals("videosWidget")) {

                Fragment f = new ListViewFragment();

                Bundle args = new Bundle();
                // For the other list tabs "home" is mapped to "none", so a home-area banner is
                // passed only to the main list; other areas pass through, and an absent area again
                // puts nothing.
                if (liveDetails != null) {
                    if (liveDetails.getBannerValues().get("area") != null)
                        if (!liveDetails.getBannerValues().get("area").equals("none") && !liveDetails.getBannerValues().get("area").equals("home"))
                            args.putString("bannerArea", liveDetails.getBannerValues().get("area"));
                        else
                            args.putString("bannerArea", "none");
                } else {
                    args.putString("bannerArea", "none");
                }
                // Type, id and title come from the same index i of "menuTypes", "menuIDs" and
                // "menuTitles", so the last two must be at least as long as "menuTypes".
                args.putString("menuType", CD.menuDetailsObject.get("menuTypes").get(i).toString());
                args.putString("id", CD.menuDetailsObject.get("menuIDs").get(i).toString());
                args.putString("title", CD.menuDetailsObject.get("menuTitles").get(i).toString());
                args.putString("bannerName", context.getResources().getString(R.string.app_name));
                args.putString("bannerAvatar", channelLogo);
                f.setArguments(args);
                list.add(f);
            } else if (CD.menuDetailsObject.get("menuTypes").get(i).equals("mostWatchedWeeklyVideosWidget")) {
                // Same arguments as the "videosWidget" tab, with this tab's own type, id and
                // title.
                Fragment f = new ListViewFragment();

                Bundle args = new Bundle();
                if (liveDetails != null) {
                    if (liveDetails.getBannerValues().get("area") != null) {
                        if (!liveDetails.getBannerValues().get("area").equals("none") && !liveDetails.getBannerValues().get("area").equals("home"))
                            args.putString("bannerArea", liveDetails.getBannerValues().get("area"));
                        else
                            args.putString("bannerArea", "none");
                    }
                } else {
                    args.putString("bannerArea", "none");
                }
                args.putString("menuType", CD.menuDetailsObject.get("menuTypes").get(i).toString());
                args.putString("id", CD.menuDetailsObject.get("menuIDs").get(i).toString());
                args.putString("title", CD.menuDetailsObject.get("menuTitles").get(i).toString());
                args.putString("bannerName", context.getResources().getString(R.string.app_name));
                args.putString("bannerAvatar", channelLogo);
                f.setArguments(args);
                list.add(f);
            } else if (CD.menuDetailsObject.get("menuTypes").get(i).equals("playlist")) {
                // Same arguments again, for a playlist entry.
                Fragment f = new ListViewFragment();

                Bundle args = new Bundle();
                if (liveDetails != null) {
                    if (liveDetails.getBannerValues().get("area") != null) {
                        if (!liveDetails.getBannerValues().get("area").equals("none") && !liveDetails.getBannerValues().get("area").equals("home"))
                            args.putString("bannerArea", liveDetails.getBannerValues().get("area"));
                        else
                            args.putString("bannerArea", "none");
                    }
                } else {
                    args.putString("bannerArea", "none");
                }
                args.putString("menuType", CD.menuDetailsObject.get("menuTypes").get(i).toString());
                args.putString("id", CD.menuDetailsObject.get("menuIDs").get(i).toString());
                args.putString("title", CD.menuDetailsObject.get("menuTitles").get(i).toString());
                args.putString("bannerName", context.getResources().getString(R.string.app_name));
                args.putString("bannerAvatar", channelLogo);
                f.setArguments(args);
                list.add(f);
            }
        }

        return list;
    }

    /**
     * Two titles paired by position with the two fragments of getFragmentsCA: about first, contact
     * second.
     */
    public List<String> getTitlesCA() {
        ArrayList<String> titles = new ArrayList<>();
        // In French, "'APPLICATION" is appended directly to the about header.
        if (context.getResources().getString(R.string.language).equals("fr")) {
            titles.add(context.getResources().getString(R.string.about_us_header) + "'APPLICATION");
        } else {
            titles.add(context.getResources().getString(R.string.about_us_header));
        }
        titles.add(context.getResources().getString(R.string.contact_us_header));
        return titles;
    }

    public List<Fragment> getFragmentsCA() {
        List<Fragment> list = new ArrayList<>();
        list.add(new AboutFragment());
        list.add(new ContactFragment());
        return list;
    }

    /**
     * Starts from "<baseUrl>?m=<ev>&g=" and lets a helper append granularity and parameters chosen
     * by ev; an ev with no case returns that prefix unchanged. The base URL is also stored in the
     * static BASE.
     */
    public String getPlayerEventURL(String channelID, String ev, Item.Video v, PlayerEvents events) {

        BASE = events.baseUrl;
        String eventUrl = BASE + "?m=" + ev + "&g=";

        switch (ev) {
            case "adVideoStart":
                // Ad, load, playback-progress and V_ events all go through makeURL with their own
                // required list, optional list and granularity.
                eventUrl = makeURL(channelID, eventUrl, events.adVideoStartReq, events.adVideoStartOpt, events.adVideoStartGran, v);
                break;
            case "adSkipClick":
                eventUrl = makeURL(channelID, eventUrl, events.adSkipClickReq, events.adSkipClickOpt, events.adSkipClickGran, v);
                break;
            case "adStart":
                eventUrl = makeURL(channelID, eventUrl, events.adStartReq, events.adStartOpt, events.adStartGran, v);
                break;
            case "adDataLoad":
                eventUrl = makeURL(channelID, eventUrl, events.adDataLoadReq, events.adDataLoadOpt, events.adDataLoadGran, v);
                break;
            case "infoLoad":
                eventUrl = makeURL(channelID, eventUrl, events.infoLoadReq, events.infoLoadOpt, events.infoLoadGran, v);
                break;
            case "initBufferFull":
                eventUrl = makeURL(channelID, eventUrl, events.initBufferFullReq, events.initBufferFullOpt, events.initBufferFullGran, v);
                break;
            case "loadStreamData":
                eventUrl = makeURL(channelID, eventUrl, events.loadStreamDataReq, events.loadStreamDataOpt, events.loadStreamDataGran, v);
                break;
            case "start":
                eventUrl = makeURL(channelID, eventUrl, events.startReq, events.startOpt, events.startGran, v);
                break;
            case "firstQuartile":
                eventUrl = makeURL(channelID, eventUrl, events.firstQuartileReq, events.firstQuartileOpt, events.firstQuartileGran, v);
                break;
            case "midPoint":
                eventUrl = makeURL(channelID, eventUrl, events.midPointReq, events.midPointOpt, events.midPointGran, v);
                break;
            case "thirdQuartile":
                eventUrl = makeURL(channelID, eventUrl, events.thirdQuartileReq, events.thirdQuartileOpt, events.thirdQuartileGran, v);
                break;
            case "complete":
                eventUrl = makeURL(channelID, eventUrl, events.completeReq, events.completeOpt, events.completeGran, v);
                break;
            case "V_102":
                eventUrl = makeURL(channelID, eventUrl, events.V_102Req, events.V_102Opt, events.V_102Gran, v);
                break;
            case "V_301":
                eventUrl = makeURL(channelID, eventUrl, events.V_301Req, events.V_301Opt, events.V_301Gran, v);
                break;
            case "V_302":
                eventUrl = makeURL(channelID, eventUrl, events.V_302Req, events.V_302Opt, events.V_302Gran, v);
                break;
            case "V_110":
                eventUrl = makeURL(channelID, eventUrl, events.V_110Req, events.V_110Opt, events.V_110Gran, v);
                break;
            case "launch":
                // Launch identifies the device by ANDROID_ID. The leaderboard events below use the
                // stored "belroto_user_id", which is empty when none was saved.
                eventUrl = makeLaunchURL(channelID, eventUrl, events.launchReq, events.launchUser, events.launchGran);
                break;
            case "lbLaunch":
                eventUrl = makeLeaderboardURL(channelID, eventUrl, events.lbLaunchReq, events.lbLaunchUsr, events.lbLaunchGran, localStorage.getString("belroto_user_id", ""));
                break;
            case "lbLive":
                eventUrl = makeLeaderboardURL(channelID, eventUrl, events.lbLiveReq, events.lbLiveUsr, events.lbLiveGran, localStorage.getString("belroto_user_id", ""));
                break;
            case "lbNotification":
                eventUrl = makeLeaderboardURL(channelID, eventUrl, events.lbNotificationReq, events.lbNotificationUsr, events.lbNotificationGran, localStorage.getString("belroto_user_id", ""));
                break;
            case "lbWatch":
                eventUrl = makeLeaderboardURL(channelID, eventUrl, events.lbWatchReq, events.lbWatchUsr, events.lbWatchGran, localStorage.getString("belroto_user_id", ""));
                break;
        }
        return eventUrl;
    }

    /**
     * "&r=" and "&u=" are added when their lists are non-empty, and the lists' contents are never
     * read. Channel "abc" with a null granularity gives
     * "...&g=d&r=belroto_partnerapp_android_abc&u=<ANDROID_ID>".
     */
    public String makeLaunchURL(String channelID, String eventUrl, ArrayList required, ArrayList user, String granularity) {

        String deviceID = getAndroidSecureID();

        if (granularity != null) {
            if (!granularity.equals("null"))
                eventUrl = eventUrl + granularity;
        } else
            eventUrl = eventUrl + "d";

        if (required.size() != 0)
            eventUrl = eventUrl + "&r=" + PLAYER_BASE + channelID;

        if (user.size() != 0)
            eventUrl = eventUrl + "&u=" + deviceID;

        return eventUrl;
    }

    /**
     * Same shape as makeLaunchURL, but "&u=" carries the userID passed in instead of ANDROID_ID.
     */
    public String makeLeaderboardURL(String channelID, String eventUrl, ArrayList required, ArrayList user, String granularity, String userID) {

        if (granularity != null) {
            if (!granularity.equals("null"))
                eventUrl = eventUrl + granularity;
        } else
            eventUrl = eventUrl + "d";

        if (required.size() != 0)
            eventUrl = eventUrl + "&r=" + PLAYER_BASE + channelID;

        if (user.size() != 0)
            eventUrl = eventUrl + "&u=" + userID;

        return eventUrl;
    }

    /**
     * Appends granularity, then "&r=" and "&o=" groups of ":"-joined values looked up in
     * v.paramsObject by the listed keys, then "&wVID=" and "&info=". Keys whose value is absent or
     * empty are skipped. v.paramsObject itself is changed along the way.
     */
    public String makeURL(String channelID, String eventUrl, ArrayList required, ArrayList optional, String granularity, Item.Video v) {

        int count = 0;

        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String release = android.os.Build.VERSION.RELEASE;

        // Spaces are removed so the agent can sit in a URL, e.g. "Maker_Model A_13" becomes
        // "Maker_ModelA_13".
        String agent = manufacturer + "_" + model + "_" + release;
        agent = agent.replace(" ", "");

        // Storing the agent before the loops lets "agent" be listed as a required or optional key.
        v.paramsObject.put("agent", agent);

        // A null granularity gives "d"; the literal string "null" leaves "&g=" empty; anything
        // else is appended as is.
        if (granularity != null) {
            if (!granularity.equals("null"))
                eventUrl = eventUrl + granularity;
        } else {
            eventUrl = eventUrl + "d";
        }

        // With channel "abc", required keys holding "1" and "2", and optional keys holding "7" and
        // "8", this gives "&r=belroto_partnerapp_android_abc:1:2&o=7:8".
        if (required.size() != 0) {
            eventUrl = eventUrl + "&r=" + PLAYER_BASE + channelID;

            for (int i = 0; i < required.size(); i++) {
                if (v.paramsObject.get(required.get(i).toString()) != null) {
                    if (!v.paramsObject.get(required.get(i).toString()).isEmpty()) {
                        eventUrl = eventUrl + ":" + v.paramsObject.get(required.get(i).toString());
                    }
                }
            }
        } else {
            // With no required keys the channel tag moves into "&o=" instead, so the same optional
            // values give "&o=belroto_partnerapp_android_abc:7:8".
            eventUrl = eventUrl + "&o=" + PLAYER_BASE + channelID;
            count++;
        }

        // count records how the "&o=" group was opened: 0 means not yet, 1 means it already starts
        // with the channel tag so each value needs a leading ":", 2 means a bare "&o=" was just
        // written so the first value goes in without ":" and count moves to 3, after which values
        // take ":" again.
        if (optional.size() != 0) {

            if (count == 0) {
                eventUrl = eventUrl + "&o=";
                count += 2;
            }
            for (int i = 0; i < optional.size(); i++) {
                if (v.paramsObject.get(optional.get(i).toString()) != null) {
                    if (!v.paramsObject.get(optional.get(i).toString()).isEmpty()) {
                        // This test runs before the count == 2 one, so raising count to 3 there
                        // affects only the next key and no value is appended twice.
                        if (count >= 3 || count == 1) {
                            eventUrl = eventUrl + ":" + v.paramsObject.get(optional.get(i).toString());
                        }
                        if (count == 2) {
                            eventUrl = eventUrl + v.paramsObject.get(optional.get(i).toString());
                            count++;
                        }
                    } else if (optional.get(i).toString().equals("virgulid")) {
                        eventUrl = eventUrl + ":";
                    }
                }
            }
        }

        // A stored "null" string is sent as "undefined"; a key that is absent entirely is
        // concatenated as the text "null".
        if (v.paramsObject.get("wVID") != null) {
            if (v.paramsObject.get("wVID").equals("null")) {
                v.paramsObject.put("wVID", "undefined");
            }
        }

        if (v.paramsObject.get("info") != null) {
            if (v.paramsObject.get("info").equals("null")) {
                v.paramsObject.put("info", "undefined");
            }
        }

        eventUrl = eventUrl + "&wVID=" + v.paramsObject.get("wVID") + "&info=" + v.paramsObject.get("info");

        return eventUrl;
    }

    /**
     * Stores the time as a range string under the key chosen by informationType; any type other
     * than the two named ones goes to "loadtime".
     */
    public void playerEventsSet(String informationType, Item.Video v, long loadTime) {
        int inter = 100;
        int loadTime_ = (int) loadTime;
        // time is bucketed into a range of width "inter", e.g. "200-300"
        int start;
        int end;
        String time;
        // Integer division truncates toward zero, so 1050 gives "1000-1100", 99 gives "0-100" and
        // -50 also gives "0-100".
        start = loadTime_ / inter;
        start = start * inter;
        end = start + inter;
        time = start + "-" + end;
        switch (informationType) {
            case "initbuffertime":
                v.paramsObject.put("initbuffertime", time);
                break;
            case "starttime":
                v.paramsObject.put("starttime", time);
                break;
            default:
                v.paramsObject.put("loadtime", time);
                break;
        }
    }

    /**
     * Sends the request on a thread of its own, since Android refuses network calls on the main
     * thread. Failures, including unsuccessful status codes, are logged and swallowed, and the
     * caller gets no result.
     */
    public void sendRequest(final String url) {
        new Thread(() -> send(url)).start();
    }

    /**
     * execute blocks until the response arrives, which is why it runs only on the thread
     * sendRequest starts. The body is closed before the status check so the connection is released
     * even when the code is then reported as an error.
     */
    private void send(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Response response = client.newCall(request).execute();
            response.body().close();
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only c6 varies, carrying the title form-encoded as ISO-8859-1, so "My Video" becomes
     * "My+Video"; c3 and c10 go out empty as "&c3=" and "&c10=". The declared IOException comes
     * from the encoder's charset lookup.
     */
    public String comscoreURL(String videotitle) throws IOException {
        String c1 = "1";
        String c2 = "COMSCORE_CLIENT_ID";
        String c3 = "";
        String c4 = "COMSCORE_PUBLISHER_ID";
        String c5 = "04";
        String c6 = URLEncoder.encode(videotitle, "ISO-8859-1");
        String c10 = "";


        return System.getProperty("belroto.comscore", COMSCORE) + "p?"
                + "c1=" + c1
                + "&c2=" + c2
                + "&c3=" + c3
                + "&c4=" + c4
                + "&c5=" + c5
                + "&c6=" + c6
                + "&c10=" + c10
                + "&cv=2.0"
                + "&cj=1";
    }

    /**
     * Same beacon, with c6 built from the current Date's toString plus the channel id string, so
     * the title changes from one second to the next.
     */
    public String comscoreURLLive() throws IOException {
        Date date = new Date();
        String videotitle = date + " " + context.getResources().getString(R.string.channel_id);
        String c1 = "1";
        String c2 = "COMSCORE_CLIENT_ID";
        String c3 = "";
        String c4 = "COMSCORE_PUBLISHER_ID";
        String c5 = "04";
        String c6 = URLEncoder.encode(videotitle, "ISO-8859-1");
        String c10 = "";
        return System.getProperty("belroto.comscore", COMSCORE) + "p?"
                + "c1=" + c1
                + "&c2=" + c2
                + "&c3=" + c3
                + "&c4=" + c4
                + "&c5=" + c5
                + "&c6=" + c6
                + "&c10=" + c10
                + "&cv=2.0"
                + "&cj=1";
    }

    /**
     * Removes every space, maps the listed Turkish letters to plain ASCII letters and lowercases
     * the result; "Öğle Şov" gives "oglesov".
     */
    public String urlMaker(String string) {

        return string.replaceAll(" ", "").replaceAll("ö", "o").replaceAll("ü", "u").replaceAll("Ö", "O").replaceAll("Ü", "U").replaceAll("Ğ", "G")
                .replaceAll("ğ", "g").replaceAll("Ş", "S").replaceAll("ş", "s").replaceAll("İ", "I").replaceAll("ı", "i").replaceAll("Ç", "C").replaceAll("ç", "c").toLowerCase();
    }

    /**
     * True as soon as one element is an instance of clazz or of a subclass; an empty list gives
     * false.
     */
    public <E> boolean containsInstance(ArrayList<E> list, Class<? extends E> clazz) {
        boolean isClassExists = false;
        for (E e : list) {
            if (clazz.isInstance(e)) {
                isClassExists = true;
                break;
            }
        }
        return isClassExists;
    }

    /**
     * Reformats a number string to "." grouping and "," decimals, keeping a decimal part only if
     * the input had a ",". "1234567" or "1.234.567" gives "1.234.567", "1234,5" gives "1.234,5",
     * and "1,239" rounds to "1,24" since the pattern keeps two fraction digits. Input that fails
     * to parse is returned unchanged.
     */
    public static String formatNumber(String number) {

        String encodedNumber;
        String encodedNumberWithoutDots;

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');

        DecimalFormat df = new DecimalFormat("#,###.##", otherSymbols);
        df.setDecimalSeparatorAlwaysShown(true);

        DecimalFormat dfnd = new DecimalFormat("#,###", otherSymbols);

        boolean hasDecimal = number.contains(df.getDecimalFormatSymbols().getDecimalSeparator() + "");

        try {
            // Grouping dots are stripped before parsing, so the input's own grouping, however
            // placed, does not change the parsed value.
            encodedNumberWithoutDots = number.replace(df.getDecimalFormatSymbols().getGroupingSeparator() + "", "");
            Number parsed = df.parse(encodedNumberWithoutDots);
            if (hasDecimal) {
                encodedNumber = df.format(parsed);
            } else {
                encodedNumber = dfnd.format(parsed);
            }
            return encodedNumber;
        } catch (NumberFormatException | ParseException ignored) {
        }

        return number;
    }

    /**
     * Returns yesterday as "dd/MM"; Calendar rolls back across month and year ends, so on the
     * first of a month it gives the last day of the month before.
     */
    public String getYesterdayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.UK);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Configures the picker for a single image in a three-column grid with the given toolbar
     * color.
     */
    public void goGalleryActivity(Activity activity, String color) {
        new PickConfig.Builder(activity)
                .pickMode(PickConfig.MODE_SINGLE_PICK)
                .spanCount(3)
                .toolbarColor(color)
                .build();
    }

    /**
     * Does nothing when no app can handle the capture intent or when the target file cannot be
     * created. The photo's path is in mCurrentPhotoPath by the time the camera starts, and the
     * result comes back to the activity under REQUEST_IMAGE_CAPTURE.
     */
    public void goCameraActivity(Activity activity, int REQUEST_IMAGE_CAPTURE) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }

    }

    /**
     * createTempFile inserts generated characters between the prefix and ".jpg", so two photos
     * taken in the same second still get distinct files in the public Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks the media scanner to index the file so it shows up in gallery apps.
     */
    public void addToGallery(Activity activity, String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Opens WallPostActivity with the channel id under "id" and the hashtag under "hashtag".
     */
    public void goWallShareActivity(Activity activity, String hashTag, String channelID) {

        Intent intent = new Intent(activity, WallPostActivity.class);
        intent.putExtra("id", channelID);
        intent.putExtra("hashtag", hashTag);
        activity.startActivity(intent);

    }

    /**
     * Implemented by the caller of refreshFragments, to learn when the last fragment has been
     * asked to reload.
     */
    public interface Listener {
        void onRefreshDone();
    }

    /**
     * Downloads and decodes an image on whatever thread runs it, and reports to the callback on
     * that same thread.
     */
    public static class GetBitmapTask implements Runnable {

        private final String url;
        private final Callback callback;

        public GetBitmapTask(final String url, final Callback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                final URL url = new URL(this.url);
                InputStream input = url.openConnection().getInputStream();
                // decodeStream yields null for data it cannot decode, and that null is passed to
                // onFinish as is.
                Bitmap bmp = BitmapFactory.decodeStream(input);
                input.close();
                callback.onFinish(bmp);
            } catch (final IOException e) {
                callback.onError(e);
            }
        }

        public interface Callback {
            void onFinish(Bitmap bitmap);

            void onError(Throwable e);
        }
    }
}
