// Stand-in for Twitter Kit's status update: posts nothing; answers success on the main looper with
// a Tweet of a generated id and the given text.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.UUID;

public class StatusesService {

    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude, Double longitude,
                       String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds, final Callback<Tweet> cb) {
        final Tweet tweet = new Tweet(UUID.randomUUID().getMostSignificantBits() >>> 1, status);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.success(new Result<>(tweet));
            }
        });
    }
}
