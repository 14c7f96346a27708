// Stand-in for the AdMob banner AdView, written for running the game's code under Robolectric.
// A load is answered "loaded" through the listener (posted to the main looper), and the loaded
// banner draws one solid placeholder colour; nothing is fetched from the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private static final int PLACEHOLDER_COLOR = 0xFFB0413E;

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mDestroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        setMinimumWidth(adSize.getWidthInPixels(getContext()));
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mDestroyed) {
            Log.w(TAG, "loadAd after destroy ignored for " + mAdUnitId);
            return;
        }
        // A missing ad size only logs a warning here; the AdMob AdView throws
        // IllegalStateException when loadAd runs without size or unit id.
        if (mAdSize == null) {
            Log.w(TAG, "loadAd without an ad size for " + mAdUnitId);
        }
        Log.d(TAG, "loadAd " + mAdUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                setBackgroundColor(PLACEHOLDER_COLOR);
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public void resume() {
        Log.d(TAG, "resume " + mAdUnitId);
    }

    public void pause() {
        Log.d(TAG, "pause " + mAdUnitId);
    }

    public void destroy() {
        Log.d(TAG, "destroy " + mAdUnitId);
        mDestroyed = true;
        mAdListener = null;
    }
}
