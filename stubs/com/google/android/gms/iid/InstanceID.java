// Stand-in for Play services Instance ID: the app's push token, generated once per process.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static InstanceID instance;
    private String token;

    private InstanceID() {
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // Unlike Play services, this is a random UUID per process; nothing is fetched or stored.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
