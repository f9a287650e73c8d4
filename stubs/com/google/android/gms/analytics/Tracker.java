// Stand-in for Play services analytics: sends no hit anywhere; each hit, with the tracker's id and
// current screen name, goes to the debug log (tag "Tracker").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Log.d("Tracker", trackingId + " screen=" + screenName + " " + hit);
    }
}
