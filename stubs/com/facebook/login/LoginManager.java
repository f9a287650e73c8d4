// Stand-in for the Facebook SDK 4.x login: starts no Facebook app or dialog, and grants every
// login. logIn* posts, on the main looper, the result (RESULT_OK, request code REQUEST_CODE, the
// permissions asked for) to the caller's onActivityResult, as the SDK's login screen would. The
// caller hands it to its CallbackManager, whose registered callback gets onSuccess with a new
// current AccessToken carrying the permissions asked for and those already held. A first login
// generates the token and user id; a login while an account is signed in keeps that account's.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    static final int REQUEST_CODE = 64206;
    private static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken old = AccessToken.getCurrentAccessToken();
                Set<String> permissions = new HashSet<>(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
                if (old != null) {
                    permissions.addAll(old.getPermissions());
                }
                AccessToken token = old != null ? new AccessToken(old.getToken(), old.getUserId(), permissions)
                        : new AccessToken(UUID.randomUUID().toString().replace("-", ""), Long.toString(UUID.randomUUID().getMostSignificantBits() >>> 1), permissions);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        grant(activity, null, permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        grant(null, fragment, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        grant(activity, null, permissions);
    }

    /** Activity.onActivityResult is protected, so it is reached by reflection. */
    private static void grant(final Activity activity, final Fragment fragment, Collection<String> permissions) {
        final Intent data = new Intent().putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
                    return;
                }
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
