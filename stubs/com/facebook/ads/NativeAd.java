// Stand-in for the Audience Network NativeAd, written for running the game's code under
// Robolectric. A load is answered "loaded" (posted); the ad's texts are fixed sample texts and
// its images are solid placeholder colours, so nothing is fetched from the network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Imitates an Audience Network native ad without using the network: loadAd always reports loaded
 * on the main looper and never an error, the texts are fixed, and images are solid colours set at
 * once, whereas the real ad fetches its texts and images and can fail to load.
 */
public class NativeAd implements Ad {
    private static final String TAG = "NativeAd";

    private static final Image ICON = new Image("placeholder://native-ad/icon", 0xFFE0A030);
    private static final Image COVER_IMAGE = new Image("placeholder://native-ad/cover", 0xFF6A9F5B);

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String mUrl;
        private final int mColor;

        private Image(String url, int color) {
            mUrl = url;
            mColor = color;
        }

        public String getUrl() {
            return mUrl;
        }

        int getColor() {
            return mColor;
        }
    }

    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mLoaded = false;
    private View mRegisteredView;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        Log.d(TAG, "loadAd " + mPlacementId + " cache " + flag);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Play";
    }

    public String getAdTitle() {
        return "Sample ad";
    }

    public String getAdBody() {
        return "An ad served by the ad stand-in";
    }

    public Image getAdIcon() {
        return ICON;
    }

    public Image getAdCoverImage() {
        return COVER_IMAGE;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null || imageView == null) {
            Log.w(TAG, "downloadAndDisplayImage needs an image and a view");
            return;
        }
        imageView.setImageDrawable(new ColorDrawable(image.getColor()));
    }

    public void registerViewForInteraction(View view) {
        if (!mLoaded) {
            Log.w(TAG, "registerViewForInteraction before the ad is loaded");
        }
        mRegisteredView = view;
        Log.d(TAG, "registerViewForInteraction " + mRegisteredView);
    }

    // Used by NativeAdsManager, whose ads are handed out already loaded.
    void markLoaded() {
        mLoaded = true;
    }
}
