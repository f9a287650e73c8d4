// Stand-in for the Facebook SDK 4.x: the method of a GraphRequest.
package com.facebook;

public enum HttpMethod {
    POST
}
