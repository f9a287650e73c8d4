package com.belroto.partnerleafgaming35;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * Starts one replacement server for the test JVM and points the app at it; waits for the app's
 * network callbacks while running the main looper.
 */
public final class AppTestSupport {

    public static final ReplacementServer SERVER;

    static {
        try {
            SERVER = ReplacementServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("belroto.api", SERVER.baseUrl() + "/json/newapi/");
        System.setProperty("belroto.ads", SERVER.baseUrl() + "/");
        System.setProperty("belroto.logger", SERVER.baseUrl() + "/");
        System.setProperty("belroto.adtrack", SERVER.baseUrl() + "/");
        System.setProperty("belroto.comscore", SERVER.baseUrl() + "/");
    }

    private AppTestSupport() {
    }

    /**
     * The device's sticky battery broadcast, which the ad request reads, and its ANDROID_ID, which
     * the ad pings and the push registration send.
     */
    public static void deviceBroadcasts() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
