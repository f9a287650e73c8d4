// Stand-in for Twitter Kit: an uploaded image, known by its id.
package com.twitter.sdk.android.core.models;

public class Media {

    public final String mediaIdString;

    public Media(String mediaIdString) {
        this.mediaIdString = mediaIdString;
    }
}
