// Stand-in for Play services ads (Google Mobile Ads): an ad request (carries nothing).
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
