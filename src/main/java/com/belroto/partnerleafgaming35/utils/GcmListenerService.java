/*
 * Receives push messages, turns each into a system notification that opens MainActivity, and
 * reports an impression for it to a logging host. onMessageReceived copies the payload keys into
 * static fields. Only when a channel key is present does it call sendNotification, which reads
 * those same fields. sendNotification picks one target in a fixed order (home, video, playlist,
 * live, socialfeed, leaderboard, wall, poll, web), adds it to the intent's extras and sends a
 * counter request through Functions.sendRequest; an adId adds a request to the ad tracker. The
 * notification shows a downloaded picture when an image URL is given, otherwise text with sound
 * and vibration.
 */
package com.belroto.partnerleafgaming35.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {
    /**
     * The intent and all payload fields are static, so each message overwrites the values left by
     * the previous one.
     */
    public static Intent intent;
    /**
     * Every notification is posted with this same id, so a new one replaces any still shown.
     */
    public static int NOTIFICATION_ID = 1;
    public static String
        web,
        home,
        message,
        channel,
        playlistID,
        videoID,
        timestamp,
        live,
        service,
        custom,
        socialfeed,
        leaderboard,
        notificationId,
        image,
        poll,
        wall,adId;
    /**
     * Also static: when no target branch in sendNotification matches, this keeps the previous
     * message's URL.
     */
    public static String requestUrl = "";
    /**
     * The impression hosts; -Dbelroto.logger=<base>/ and -Dbelroto.adtrack=<base>/ point them at
     * another server.
     */
    static final String LOGGER = System.getProperty("belroto.logger", "http://logger.adnetwork.example/");
    static final String AD_TRACKER = System.getProperty("belroto.adtrack", "https://ng.adnetwork.example/");
    Functions functions;
    PrefsManager localStorage;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        // Absent keys come back as null, and the null checks in sendNotification rely on that to
        // choose the target.
        web = data.getString("web");
        home = data.getString("home");
        message = data.getString("message");
        channel = data.getString("channel");
        playlistID = data.getString("playlist");
        videoID = data.getString("video");
        timestamp = data.getString("ts");
        live = data.getString("live");
        service = data.getString("service");
        custom = data.getString("custom");
        socialfeed = data.getString("socialfeed");
        leaderboard = data.getString("leaderboard");
        notificationId = data.getString("id");
        image = data.getString("image");
        poll = data.getString("poll");
        wall = data.getString("wall");
        adId=data.getString("adId");

        // A message without a channel key is dropped, with no notification and no impression
        // request.
        if (channel != null) {
            sendNotification(message);
        }

    }

    private void sendNotification(String msg) {
        functions = new Functions(getApplicationContext());
        localStorage = new PrefsManager(getApplicationContext());
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        intent = new Intent(this, MainActivity.class);
        intent.putExtra("date", timestamp);
        intent.putExtra("notificationId", notificationId);
        if (home != null) {
            // The r value joins PLAYER_BASE, the channel id, the target type, the notification id
            // and the word impression with colons. For example, notificationId 42 with a home key
            // ends in <channel>:home:42:impression.
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":home:" + notificationId + ":impression";
            intent.putExtra("home", home);
            functions.sendRequest(requestUrl);
        } else if (videoID != null) {
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":video:" + notificationId + ":impression";
            intent.putExtra("videoID", videoID);

        } else if (playlistID != null) {
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":playlist:" + notificationId + ":impression";
            intent.putExtra("playlistID", playlistID);

        } else if (live != null) {
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":live:" + notificationId + ":impression";
            functions.sendRequest(requestUrl);
            intent.putExtra("live", "live");
        } else if (socialfeed != null) {
            // service appears both in the tag, as socialfeed-<service>, and as its own extra; a
            // null service is written as the text null.
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":socialfeed-" + service + ":" + notificationId + ":impression";
            functions.sendRequest(requestUrl);
            intent.putExtra("socialFeed", socialfeed);
            intent.putExtra("service", service);
        } else if (leaderboard != null) {
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":leaderboard-" + leaderboard + ":" + notificationId + ":impression";
            functions.sendRequest(requestUrl);
            intent.putExtra("leaderboard", leaderboard);
        } else if (wall != null) {
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":wall:" + notificationId + ":impression";
            functions.sendRequest(requestUrl);
            intent.putExtra("wall", wall);
        } else if (poll != null) {
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":poll:" + notificationId + ":impression";
            functions.sendRequest(requestUrl);
            intent.putExtra("poll", poll);
        } else if (web != null) {
            requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":web:" + notificationId + ":impression";
            functions.sendRequest(requestUrl);
            intent.putExtra("web", web);
        }

        // Video and playlist, whose branches send nothing, send their impression here. With
        // "custom" set they get a custom- tag instead, and the custom extra is added.
        if (home == null && (videoID != null || playlistID != null)) {
            // The home == null test around this block keeps a message that also carries a home key
            // from counting twice, since the home branch already sent its request.
            if (custom == null) {
                functions.sendRequest(requestUrl);
            } else {
                if (videoID != null)
                    requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":custom-video:" + notificationId + ":impression";
                else if (playlistID != null)
                    requestUrl = LOGGER + "count?m=notification&g=m&r=" + Functions.PLAYER_BASE + getResources().getString(R.string.channel_id) + ":custom-playlist:" + notificationId + ":impression";
                functions.sendRequest(requestUrl);
                intent.putExtra("custom", custom);
            }


        }
        if(adId!=null){
           // The tracker URL takes the ad id as a path segment, fixed r and t values, the stored
           // VIRGUL_ID as userId (empty when none was saved) and the channel id as pi. It is sent
           // on top of any notification counter.
           requestUrl=AD_TRACKER+"tck/imp/"+adId+"?r=52420@app_pi_ios_anasayfa@videoportal_pi_iphone:anasayfa&l=&t=special&userId="+localStorage.getString("VIRGUL_ID","")+"&pi="+getResources().getString(R.string.channel_id);
            intent.putExtra("adId",adId);
            functions.sendRequest(requestUrl);

        }
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and hands it this
        // intent, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so only the latest message's extras are delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (image != null) {
            // The picture is downloaded synchronously before the notification is built. On failure
            // bm is null and the notification is still posted.
            Bitmap bm = getBitmapFromURL(image);
            // This path uses the platform builder and sets no sound or vibration, unlike the text
            // path below.
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(getApplication().getResources().getString(R.string.app_name));
            builder.setContentText(msg);
            builder.setLargeIcon(bm);
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);

            Notification.BigPictureStyle s = new Notification.BigPictureStyle(builder);
            s.bigLargeIcon(bm);
            s.bigPicture(bm);
            s.setBigContentTitle(getApplication().getResources().getString(R.string.app_name));
            s.setSummaryText(msg);
            s.build().flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(NOTIFICATION_ID, s.build());
        } else {
            // Without an image, the compat builder shows the full message in BigTextStyle with the
            // default notification sound. The vibration waits 300 ms, then alternates 300 ms on
            // and off.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(getApplication().getResources().getString(R.string.app_name))
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setColor(NotificationCompat.COLOR_DEFAULT)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setContentIntent(contentIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setVibrate(new long[]{300, 300, 300, 300, 300});

            mBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        }

    }

    /**
     * Opens a connection, decodes the whole stream into a bitmap and returns it. A malformed URL
     * or any I/O error is caught and yields null, and decodeStream also returns null for data it
     * cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;

        }
    }

}
