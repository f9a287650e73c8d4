// Stand-in for Twitter Kit: its unchecked error type.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
}
