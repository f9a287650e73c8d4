package com.belroto.partnerleafgaming35.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application object (the manifest's android:name), which Functions casts to. It holds one
 * analytics Tracker per TrackerName, made on first use.
 */
public class PartnerApplication extends Application {

    public enum TrackerName {
        GLOBAL_TRACKER, APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return trackers.get(trackerId);
    }
}
