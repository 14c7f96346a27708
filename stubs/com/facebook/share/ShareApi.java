// Stand-in for the Facebook SDK class ShareApi, written for running the game's code under
// Robolectric. Nothing is posted: a share succeeds when the current access token exists, has not
// expired and holds "publish_actions", and fails otherwise. The answer is posted to the main
// looper.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    private static final String TAG = "ShareApi";

    private static final String PUBLISH_PERMISSION = "publish_actions";

    private ShareApi() {
    }

    /**
     * The token is checked when share is called; the answer comes later on the main looper.
     */
    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        final String error = checkAccessToken();
        Log.d(TAG, "share " + (content == null ? "null" : content.getClass().getSimpleName())
                + (error == null ? ": ok" : ": " + error));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onError(new FacebookException(error));
                }
            }
        });
    }

    /**
     * Returns why the current token cannot share, or null when it can.
     */
    private static String checkAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return "No current access token; log in first";
        }
        if (accessToken.isExpired()) {
            return "The current access token has expired";
        }
        if (!accessToken.getPermissions().contains(PUBLISH_PERMISSION)) {
            return "The current access token lacks the " + PUBLISH_PERMISSION + " permission";
        }
        return null;
    }
}
