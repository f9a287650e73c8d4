// Stand-in for Twitter Kit sign-in: starts no Twitter app or web page. authorize makes a session
// with a generated token and secret, makes it the active session, and answers success on the main
// looper.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = new TwitterSession(new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Twitter.getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session));
            }
        });
    }

    /** Nothing to receive: authorize starts no activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
