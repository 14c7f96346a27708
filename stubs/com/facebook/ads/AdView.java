// Stand-in for the Audience Network banner AdView, written for running the game's code under
// Robolectric. A load is answered "loaded" through the listener (posted to the main looper), and
// the loaded banner draws one solid placeholder colour; nothing is fetched from the network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private static final String TAG = "AdView";
    private static final int PLACEHOLDER_COLOR = 0xFF4A6FA5;
    private static final int PLACEHOLDER_WIDTH_DP = 320;

    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mAutoRefresh = true;
    private boolean mDestroyed = false;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(PLACEHOLDER_WIDTH_DP * density));
        setMinimumHeight(Math.round(adSize.getHeightDp() * density));
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void disableAutoRefresh() {
        mAutoRefresh = false;
        Log.d(TAG, "auto refresh disabled for " + mPlacementId);
    }

    public void loadAd() {
        if (mDestroyed) {
            Log.w(TAG, "loadAd after destroy ignored for " + mPlacementId);
            return;
        }
        Log.d(TAG, "loadAd " + mPlacementId + " (auto refresh " + mAutoRefresh + ")");
        // This always reports loaded, and onError is never called, unlike the SDK, which reports
        // failed fetches through it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                setBackgroundColor(PLACEHOLDER_COLOR);
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "destroy " + mPlacementId);
        mDestroyed = true;
        mAdListener = null;
    }
}
