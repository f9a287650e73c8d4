// Stand-in for Play services ads (Google Mobile Ads): the ad events the app listens to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }
}
