// Stand-in for Twitter Kit: session verification, which needs no server here and does nothing.
package com.twitter.sdk.android.core.internal;

import com.twitter.sdk.android.core.TwitterSession;

public class TwitterSessionVerifier {
    public void verifySession(TwitterSession session) {
    }
}
