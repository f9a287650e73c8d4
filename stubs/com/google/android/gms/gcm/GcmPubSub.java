// Stand-in for Play services GCM topics: there is no push server, so a subscription only goes to
// the debug log (tag "GcmPubSub").
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public final class GcmPubSub {

    private static GcmPubSub instance;

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        Log.d("GcmPubSub", registrationToken + " subscribed to " + topic);
    }
}
