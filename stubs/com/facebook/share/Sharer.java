// Stand-in for the Facebook SDK 4.x: the outcome type of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
        Result() {
        }
    }
}
