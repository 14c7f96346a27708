// Stand-in for the Audience Network MediaView, written for running the game's code under
// Robolectric. It can be inflated from layout XML and, once given a native ad, draws the ad's
// cover placeholder colour instead of fetched media.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MediaView extends View {
    private static final String TAG = "MediaView";

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            Log.w(TAG, "setNativeAd with no ad");
            return;
        }
        setBackgroundColor(nativeAd.getAdCoverImage().getColor());
    }
}
