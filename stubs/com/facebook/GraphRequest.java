// Stand-in for the Facebook SDK 4.x Graph API client: sends nothing. executeAsync answers on the
// main looper: a "me" request with the signed-in user (id of its token, a name), any other request
// (such as the POST to /me/feed) with success.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final Callback callback;
    private GraphJSONObjectCallback meCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, null, null);
        request.meCallback = callback;
        return request;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse();
                if (meCallback == null) {
                    if (callback != null) {
                        callback.onCompleted(response);
                    }
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    me.put("id", accessToken.getUserId());
                    me.put("name", "Facebook User " + accessToken.getUserId());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                meCallback.onCompleted(me, response);
            }
        });
    }
}
