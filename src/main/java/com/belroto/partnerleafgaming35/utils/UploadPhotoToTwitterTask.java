/*
 * Shares a local image to Twitter off the main thread by uploading it through the media service
 * and then posting a status that carries the returned media id. The two network calls are chained
 * through Twitter SDK callbacks, so the post starts only after the upload succeeds. Each outcome
 * is logged as an analytics event.
 */
package com.belroto.partnerleafgaming35.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.File;

import retrofit.mime.TypedFile;

public class UploadPhotoToTwitterTask extends AsyncTask<String, String, String> {

    public Context context;
    String res;
    public MediaService mediaService;
    public StatusesService statusesService;
    public TwitterApiClient twitterApiClient;
    public String currentPath;
    public String text;
    Functions functions;

    public UploadPhotoToTwitterTask(String message, String cpath, MediaService ms, TwitterApiClient twitterClient, StatusesService ss, Context context) {

        text = message;
        currentPath = cpath;
        this.context = context;
        mediaService = ms;
        statusesService = ss;
        twitterApiClient = twitterClient;

        // Built with the same context and used only to send analytics events from the callbacks.
        functions = new Functions(context);
    }

    @Override
    protected String doInBackground(String... arg) {
        // These replace the services passed to the constructor, so the ms and ss arguments never
        // decide which service is used.
        statusesService = twitterApiClient.getStatusesService();
        mediaService = twitterApiClient.getMediaService();

        File file = new File(currentPath);

        // The MIME type is always image/jpeg, whatever format the file at currentPath has.
        final TypedFile typedFile = new TypedFile("image/jpeg", file);

        // Upload the image first, then post the status with the returned media id
        mediaService.upload(typedFile, null, null, new Callback<Media>() {
            @Override
            public void success(Result<Media> mediaResult) {
                // The message becomes the status text, and the media id string attaches the
                // uploaded image; all other optional fields are null.
                statusesService.update(text, null, null, null, null, null, null, null, mediaResult.data.mediaIdString, new Callback<Tweet>() {
                    @Override
                    public void success(Result<Tweet> result) {
                        functions.sendEventAnalytics("wall", "twitter_share_successful");
                    }

                    @Override
                    public void failure(TwitterException e) {
                        functions.sendEventAnalytics("wall", "twitter_share_fail");
                    }
                });
            }

            @Override
            public void failure(TwitterException e) {
                // This sends the same event as a failed post, so analytics cannot tell an upload
                // failure from a post failure.
                functions.sendEventAnalytics("wall", "twitter_share_fail");
            }
        });

        return res;
    }

    /**
     * Nothing runs here, because outcomes are reported only through the analytics calls in the
     * callbacks.
     */
    protected void onPostExecute(String res) {


    }

}
