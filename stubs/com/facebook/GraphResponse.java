// Stand-in for the Facebook SDK 4.x: the reply to a GraphRequest (holds nothing the app reads).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
