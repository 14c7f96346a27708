// Stand-in for the Audience Network NativeAdsManager, written for running the game's code under
// Robolectric. A batch load is answered "loaded" (posted); the batch then hands out the requested
// number of already loaded stand-in native ads, and null once it is used up.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NativeAdsManager {
    private static final String TAG = "NativeAdsManager";

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final Context mContext;
    private final String mPlacementId;
    private final int mRequestedCount;
    private Listener mListener;
    private int mLoadedCount = 0;
    private int mRemainingCount = 0;

    public NativeAdsManager(Context context, String placementId, int count) {
        mContext = context;
        mPlacementId = placementId;
        mRequestedCount = count;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAds() {
        Log.d(TAG, "loadAds " + mPlacementId + " count " + mRequestedCount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadedCount = mRequestedCount;
                mRemainingCount = mRequestedCount;
                if (mListener != null) {
                    mListener.onAdsLoaded();
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return mLoadedCount;
    }

    public NativeAd nextNativeAd() {
        if (mRemainingCount <= 0) {
            Log.d(TAG, "nextNativeAd: no ad left in the batch");
            return null;
        }
        mRemainingCount--;
        NativeAd ad = new NativeAd(mContext, mPlacementId);
        ad.markLoaded();
        return ad;
    }
}
