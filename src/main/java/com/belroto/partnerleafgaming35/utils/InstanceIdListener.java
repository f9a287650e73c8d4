/*
 * When the push token is refreshed, reruns RegisterApp with the app's version code to fetch,
 * report and store the new token.
 */
package com.belroto.partnerleafgaming35.utils;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIdListener extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Functions functions = new Functions(getApplicationContext());
        new RegisterApp(getApplicationContext(), functions.getAppVersionCode(), functions).execute();

    }
}
