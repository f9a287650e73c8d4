/*
 * Robolectric tests for push handling against AppTestSupport's replacement server. A token refresh
 * through InstanceIdListener must register the device (token, channel, type) on the server, store
 * the token under "registration_id" and log the subscription to the global topic. A message handed
 * to GcmListenerService must post a notification and report a single impression hit. Records on
 * the server build up across tests, so the tests compare counts before and after and use nanoTime
 * ids to tell their own hits apart.
 */
package com.belroto.partnerleafgaming35.utils;

import static com.belroto.partnerleafgaming35.AppTestSupport.SERVER;
import static com.belroto.partnerleafgaming35.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.belroto.partnerleafgaming35.AppTestSupport;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.google.android.gms.iid.InstanceID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppTestSupport.deviceBroadcasts();
    }

    @Test
    public void tokenRefreshRegistersTheDeviceAndSubscribesToTheTopic() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = InstanceID.getInstance(app).getToken(null, null, null);
        // Counted first because the server's device list keeps entries from earlier tests.
        int before = SERVER.devices().size();

        Robolectric.buildService(InstanceIdListener.class).create().startCommand(0, 1);

        // Both the new server entry and the saved token must appear; either one can come first.
        waitFor("the registration", () -> SERVER.devices().size() > before
                && token.equals(PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", "")));
        List<Map<String, String>> devices = SERVER.devices();
        // The newest registration is the last entry.
        Map<String, String> device = devices.get(devices.size() - 1);
        assertEquals(token, device.get("token"));
        assertEquals(app.getString(R.string.channel_id), device.get("channel"));
        assertEquals("android", device.get("type"));
        assertTrue(ShadowLog.getLogsForTag("GcmPubSub").stream().anyMatch(l -> l.msg.equals(token + " subscribed to /topics/global")));
    }

    @Test
    public void messageShowsTheNotificationAndSendsItsImpressionOnce() throws Exception {
        // A unique id keeps this test's impression tag separate from hits left by other tests.
        String id = "n" + System.nanoTime();
        Notification n = receive("Duvarda yeni bir gönderi var", "wall", "1", "id", id, "image", SERVER.baseUrl() + "/img/n.png");
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        // The image URL points at the test server, so the notification must carry the fetched
        // picture.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Exactly one: the impression is sent once, not per retry or per display.
        assertEquals(1, impressions(":wall:" + id + ":impression"));
    }

    @Test
    public void messageWithoutTypeSendsNoImpression() throws Exception {
        String id = "n" + System.nanoTime();
        receive("Yeni anket", "poll", "1", "id", id);
        waitFor("the poll impression", () -> impressions(":poll:" + id + ":impression") == 1);
        // Counts every impression so far, of every type.
        int before = impressions(":impression");
        receive("Merhaba " + System.nanoTime());
        // A later typed message's impression arrives after any the untyped one would have sent.
        String next = "n" + System.nanoTime();
        receive("Yine yeni anket", "poll", "1", "id", next);
        waitFor("the next poll impression", () -> impressions(":poll:" + next + ":impression") == 1);
        // Exactly one more, the next poll's, so the untyped message added none.
        assertEquals(before + 1, impressions(":impression"));
    }

    /** Hands a push message to the service and waits for its notification. */
    Notification receive(String message, String... keyValues) throws Exception {
        Intent intent = new Intent().putExtra("channel", app.getString(R.string.channel_id)).putExtra("message", message);
        // Extras come in key-value pairs; an odd count throws on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        Service service = Robolectric.buildService(GcmListenerService.class, intent).create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message uses the same notification id and replaces the previous one, so the text
        // check ensures the notification shown is this message's.
        waitFor("the notification", () -> manager.getActiveNotifications().length > 0
                && message.equals(String.valueOf(shadowOf(manager).getNotification(GcmListenerService.NOTIFICATION_ID).extras.get(Notification.EXTRA_TEXT))));
        return shadowOf(manager).getNotification(GcmListenerService.NOTIFICATION_ID);
    }

    static int impressions(String tag) {
        int n = 0;
        // Counts hits whose "m" is "notification" and whose "r" ends with the tag: ":impression"
        // matches every impression, ":poll:" + id + ":impression" matches only one message's.
        for (Map<String, String> hit : SERVER.hits()) if ("notification".equals(hit.get("m")) && hit.get("r").endsWith(tag)) n++;
        return n;
    }
}
