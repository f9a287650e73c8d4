// Stand-in for the Facebook SDK 4.x: its unchecked error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}
