// Stand-in for Twitter Kit: the kit object. The one made last is the instance (the app makes it
// instead of registering it with Fabric).
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static TwitterCore instance;

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
        synchronized (TwitterCore.class) {
            instance = this;
        }
    }

    public static synchronized TwitterCore getInstance() {
        return instance;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient();
    }
}
