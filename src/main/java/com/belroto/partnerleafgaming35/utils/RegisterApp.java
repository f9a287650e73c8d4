/*
 * Registers for push on a background thread. It fetches an instance-ID token, reports it to the
 * backend with device details, subscribes it to each topic and saves it in default shared
 * preferences. The steps run in that order and share the regId field. Any IOException silently
 * skips the remaining steps, and the result is the token, or null when fetching it failed.
 */
package com.belroto.partnerleafgaming35.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RegisterApp extends AsyncTask<Void, Void, String> {
    final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    String regId = null;
    Context ctx;
    Functions functions;
    private static String TAG = "GCM";
    private static final String[] TOPICS = {"global"};
    private int appVersion;

    public RegisterApp(Context context, int appVersionCode, Functions functions) {
        ctx = context;
        this.functions = functions;
        this.appVersion = appVersionCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            InstanceID instanceID = InstanceID.getInstance(ctx);
            regId = instanceID.getToken(PROJECT_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            // This must follow getToken, because the form reads regId. The call is only enqueued,
            // so a failed upload goes unnoticed and does not stop the later steps.
            sendRegistrationIdToBackend();

            subscribeTopics(regId);

            // Storing comes last, so a failed topic subscription leaves the preference unchanged
            // even though the backend request was already queued.
            storeRegistrationId(ctx, regId);

        } catch (IOException e) {
        }
        return regId;
    }

    private void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    private void sendRegistrationIdToBackend() {
        RequestBody formBody = new FormEncodingBuilder()
                .add("channel", ctx.getResources().getString(R.string.channel_id)).add("app", functions.getAppVersion()).add("id", functions.getAndroidSecureID()).add("os", functions.getAndroidVersion()).add("token", regId).add("type", "android").add("deviceType", Functions.getDeviceType()).add("deviceName", functions.getFullDeviceInfo()).build();
        Request request = new Request.Builder()
                .url(API.getRegisterDeviceURL(ctx.getResources().getString(R.string.language)))
                .post(formBody)
                .build();
        // Uses MainActivity's static client, so that client must be set before this task runs.
        MainActivity.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Closing the body releases the connection; the response content is ignored.
                response.body().close();
            }
        });
    }

    @Override
    protected void onPostExecute(String msg) {
        super.onPostExecute(msg);
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(ctx);
        for (String topic : TOPICS) {
            // Each topic name is prefixed with /topics/, so global becomes /topics/global.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
