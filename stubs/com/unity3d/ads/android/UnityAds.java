// Stand-in for the Unity Ads UnityAds class, written for running the game's code under
// Robolectric. init "fetches" a video (posted onFetchCompleted); a show reports shown, a
// completed unskipped video and hidden (posted), then fetches the next video. No video is played.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

/**
 * Keeps all state in statics shared by every caller, and fetches and plays no video. Each show
 * reports onShow, onVideoStarted, onVideoCompleted with a fixed reward key and not skipped, then
 * onHide, all posted in that order, and then fetches again.
 */
public class UnityAds {
    private static final String TAG = "UnityAds";

    private static volatile IUnityAdsListener sListener;
    private static volatile Activity sActivity;
    private static volatile String sGameId;
    private static volatile boolean sFetched = false;
    private static volatile boolean sShowing = false;

    private UnityAds() {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        Log.d(TAG, "init " + gameId);
        sActivity = activity;
        sGameId = gameId;
        sListener = listener;
        fetch();
    }

    /**
     * Only logs the flag in this stub, and nothing here reads debug or test mode afterwards.
     */
    public static void setDebugMode(boolean debugMode) {
        Log.d(TAG, "setDebugMode " + debugMode);
    }

    public static void setTestMode(boolean testMode) {
        Log.d(TAG, "setTestMode " + testMode);
    }

    public static void changeActivity(Activity activity) {
        sActivity = activity;
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static boolean show(Map<String, Object> options) {
        if (!canShow()) {
            Log.w(TAG, "show called but no video can be shown");
            return false;
        }
        Log.d(TAG, "show " + sGameId + " over " + sActivity + " options " + options);
        sShowing = true;
        sFetched = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener listener = sListener;
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener listener = sListener;
                if (listener != null) {
                    listener.onVideoStarted();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener listener = sListener;
                if (listener != null) {
                    listener.onVideoCompleted("", false);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                sShowing = false;
                IUnityAdsListener listener = sListener;
                if (listener != null) {
                    listener.onHide();
                }
                fetch();
            }
        });
        return true;
    }

    public static boolean canShow() {
        return sFetched && !sShowing;
    }

    // Makes the next video available and reports the finished fetch, posted.
    private static void fetch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sFetched = true;
                IUnityAdsListener listener = sListener;
                if (listener != null) {
                    listener.onFetchCompleted();
                }
            }
        });
    }
}
