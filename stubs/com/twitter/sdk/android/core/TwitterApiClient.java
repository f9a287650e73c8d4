// Stand-in for Twitter Kit: the REST API client, giving the stand-in services.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {

    TwitterApiClient() {
    }

    public StatusesService getStatusesService() {
        return new StatusesService();
    }

    public MediaService getMediaService() {
        return new MediaService();
    }
}
