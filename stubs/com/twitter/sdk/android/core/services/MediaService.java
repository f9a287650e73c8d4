// Stand-in for Twitter Kit's media upload: sends nothing; answers success on the main looper with
// a Media of a generated id.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Media;

import java.util.UUID;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class MediaService {

    public void upload(TypedFile media, TypedFile mediaData, TypedString additionalOwners, final Callback<Media> cb) {
        final Media uploaded = new Media(Long.toString(UUID.randomUUID().getMostSignificantBits() >>> 1));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.success(new Result<>(uploaded));
            }
        });
    }
}
