// Stand-in for the Gemius audience SDK: the service the screens start; it does nothing.
package com.gemius.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MobilePlugin extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
