// Stand-in for the Audience Network InterstitialAd, written for running the game's code under
// Robolectric. A load is answered "loaded" (posted); a show of a loaded ad reports displayed
// then dismissed (posted) and uses the ad up. No screen is opened.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = "InterstitialAd";

    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mLoaded = false;
    private boolean mDestroyed = false;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        if (mDestroyed) {
            Log.w(TAG, "loadAd after destroy ignored for " + mPlacementId);
            return;
        }
        Log.d(TAG, "loadAd " + mPlacementId);
        post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean show() {
        if (!mLoaded) {
            Log.w(TAG, "show called but no ad is loaded for " + mPlacementId);
            return false;
        }
        Log.d(TAG, "show " + mPlacementId);
        mLoaded = false;
        // Here dismissal follows display at once; in the SDK it comes only when the user closes
        // the ad screen.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        Log.d(TAG, "destroy " + mPlacementId);
        mDestroyed = true;
        mLoaded = false;
        mAdListener = null;
    }

    // Runs the callback on the main looper unless the ad was destroyed in the meantime.
    private void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    callback.run();
                }
            }
        });
    }
}
