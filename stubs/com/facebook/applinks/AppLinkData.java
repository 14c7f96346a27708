// Stand-in for the Facebook SDK class AppLinkData, written for running the game's code under
// Robolectric. It reads an app link (target URI and fb_ref) from an activity's launch intent.
// There is no server, so the deferred app link is always answered with null.
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLinkData {
    private static final String TAG = "AppLinkData";

    private static final String KEY_APPLINK_DATA = "al_applink_data";
    private static final String KEY_TARGET_URL = "target_url";
    private static final String KEY_EXTRAS = "extras";
    private static final String KEY_FB_REF = "fb_ref";

    private final Uri targetUri;
    private final String ref;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData(Uri targetUri, String ref) {
        this.targetUri = targetUri;
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /**
     * Prefers the "al_applink_data" bundle extra; otherwise uses the intent's data URI. Returns
     * null when the intent has neither.
     */
    public static AppLinkData createFromActivity(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        Bundle appLinkBundle = intent.getBundleExtra(KEY_APPLINK_DATA);
        if (appLinkBundle != null) {
            String targetUrl = appLinkBundle.getString(KEY_TARGET_URL);
            Bundle extras = appLinkBundle.getBundle(KEY_EXTRAS);
            String ref = extras == null ? null : extras.getString(KEY_FB_REF);
            return new AppLinkData(targetUrl == null ? null : Uri.parse(targetUrl), ref);
        }
        Uri data = intent.getData();
        if (data != null) {
            return new AppLinkData(data, null);
        }
        return null;
    }

    /**
     * Answers null through the handler, posted to the main looper.
     */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        Log.d(TAG, "fetchDeferredAppLinkData: no deferred app link here");
        // The SDK calls the handler from a background thread; here it runs on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }
}
