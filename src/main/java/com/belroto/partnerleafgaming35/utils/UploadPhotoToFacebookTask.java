/*
 * Shares a photo through the Facebook share API from an AsyncTask and logs the outcome as a wall
 * analytics event. doInBackground only starts the share. Success or failure arrives later in the
 * callback, which sends facebook_share_successful or facebook_share_failed; a cancel sends
 * nothing.
 */
package com.belroto.partnerleafgaming35.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class UploadPhotoToFacebookTask extends AsyncTask<String, String, String> {
    public SharePhotoContent sharePhotoContent;
    public Context context;
    Functions functions;
    String res;

    public UploadPhotoToFacebookTask(SharePhotoContent content, Context context) {
        this.context = context;
        this.sharePhotoContent = content;
        functions = new Functions(context);
    }

    @Override
    protected String doInBackground(String... params) {
        ShareApi.share(sharePhotoContent, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                functions.sendEventAnalytics("wall", "facebook_share_successful");
            }

            @Override
            public void onCancel() {


            }

            @Override
            public void onError(FacebookException error) {
                functions.sendEventAnalytics("wall", "facebook_share_failed");
                error.printStackTrace();
            }
        });

        // Nothing in this class assigns res, so it stays null here; the outcome is reported only
        // through the callback events.
        return res;
    }

    @Override
    protected void onPostExecute(String s) {

    }
}
