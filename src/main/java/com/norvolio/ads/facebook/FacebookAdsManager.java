/*
 * Singleton that owns the Facebook banner, interstitial and two native ad views, and applies the
 * commands FacebookAdsHelper posts. onActivityCreate must run first: it builds every view and
 * attaches all but the interstitial to the activity's content view, with both native views set to
 * GONE. The banner and interstitial methods check for null views, but the native methods and the
 * lifecycle forwards dereference their fields directly. Interstitial readiness is held in a flag
 * that isIntersitialAdLoaded re-syncs from the view on each query.
 */
package com.norvolio.ads.facebook;

import android.view.View;

import com.norvolio.util.LogUtil;
import com.facebook.ads.AdSize;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.PSNetwork;

public class FacebookAdsManager {
    private static String TAG = FacebookAdsManager.class.getName();
    private static FacebookAdsManager sIntance;

    public static FacebookAdsManager getInstance() {
        if (sIntance == null) {
            sIntance = new FacebookAdsManager();
        }
        return sIntance;
    }

    private static String BANNER_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static String INTERSTITIAL_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static String NATIVE_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static String NATIVE_ID2 = "YOUR_FACEBOOK_PLACEMENT_ID";

    private FacebookBannerAdView mBannerAdView;
    private FacebookInterstitialAdView mInterstitialAdView;
    private FacebookNativeAdView mNativeAdView;
    private FacebookNativeAdView mNativeAdView2;

    private boolean mIsInterstitialAdLoaded = false;

    public void onActivityCreate(AppActivity p_oActivity) {
        mBannerAdView = new FacebookBannerAdView(p_oActivity, BANNER_ID, AdSize.BANNER_HEIGHT_50);
        p_oActivity.getContentView().addView(mBannerAdView);

        mInterstitialAdView = new FacebookInterstitialAdView(p_oActivity, INTERSTITIAL_ID);

        mNativeAdView = new FacebookNativeAdView(p_oActivity, NATIVE_ID);
        p_oActivity.getContentView().addView(mNativeAdView);
        mNativeAdView.setVisibility(View.GONE);

        mNativeAdView2 = new FacebookNativeAdView(p_oActivity, NATIVE_ID2);
        p_oActivity.getContentView().addView(mNativeAdView2);
        mNativeAdView2.setVisibility(View.GONE);
    }

    public void onActivityResume(AppActivity p_oActivity) {
        mBannerAdView.onActivityResume(p_oActivity);
    }

    public void onActivityPause(AppActivity p_oActivity) {
        mBannerAdView.onActivityPause(p_oActivity);
    }

    /**
     * Destroys the banner and interstitial views. Resume and pause are forwarded only to the
     * banner.
     */
    public void onActivityDestory(AppActivity p_oActivity) {
        mBannerAdView.onActivityDestroy(p_oActivity);

        mInterstitialAdView.onActivityDestroy(p_oActivity);
    }

    public void loadInterstitialAd() {
        // Skipped silently when offline: no state changes, and no failure callback reaches native
        // code.
        if (mInterstitialAdView != null && PSNetwork.isInternetConnectionAvailable()) {
            mInterstitialAdView.loadInterstitialAd();
        }
    }

    public void setInterstitialLoaded(boolean isLoaded) {
        mIsInterstitialAdLoaded = isLoaded;
    }

    public boolean isIntersitialAdLoaded() {
        // The view's own isAdLoaded wins whenever it disagrees with the cached flag. For example,
        // a cached true with the view reporting false returns false and stores false. With no
        // view, the cached flag (default false) is returned.
        if (mInterstitialAdView != null && mIsInterstitialAdLoaded != mInterstitialAdView.isAdLoaded()) {
            mIsInterstitialAdLoaded = mInterstitialAdView.isAdLoaded();
        }
        return mIsInterstitialAdLoaded;
    }

    public void showIntersitialAd() {
        if (mInterstitialAdView != null) {
            mInterstitialAdView.show();
        }
    }

    // 横幅广告相关
    public void loadBannerAd() {
        // Offline requests are dropped here, so FacebookBannerAdView's state never sees them.
        if (mBannerAdView != null && PSNetwork.isInternetConnectionAvailable()) {
            mBannerAdView.loadAd();
        }
    }

    public void showBannerAd() {
        if (mBannerAdView != null) {
            // Toggles the container rather than calling showBannerView, so this does not move the
            // banner's state to SHOWED. onAdLoaded does that only if the container is already
            // visible when the ad loads.
            mBannerAdView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBannerAd() {
        // Only a VISIBLE banner is hidden; an INVISIBLE or already GONE view is left as it is.
        if (mBannerAdView != null && mBannerAdView.getVisibility() == View.VISIBLE) {
            mBannerAdView.setVisibility(View.GONE);
        }
    }

    public boolean isNativeAdLoaded() {
        return mNativeAdView.isNativeAdLoaded();
    }

    public boolean isNativeAdShown() { return mNativeAdView.getVisibility() == View.VISIBLE;
    }

    public void showNativeAd(int x, int y, int w, int h, int sw, int sh) {
        mNativeAdView.showAdView(x,  y,  w,  h,  sw,  sh);
        mNativeAdView.setVisibility(View.VISIBLE);
    }

    public void hideNativeAd() {
        // hideAdView runs only when the slot is VISIBLE, so a repeated hide just logs and leaves
        // the view untouched.
        if(mNativeAdView.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "ad view is visible");
            mNativeAdView.hideAdView();
            mNativeAdView.setVisibility(View.GONE);
        }
        else
            LogUtil.d(TAG, "ad view is invisible");
    }

    public boolean isNativeAdLoaded2() {
        return mNativeAdView2.isNativeAdLoaded();
    }

    public boolean isNativeAdShown2() { return mNativeAdView2.getVisibility() == View.VISIBLE;
    }

    public void showNativeAd2(int x, int y, int w, int h, int sw, int sh) {
        mNativeAdView2.showAdView(x,  y,  w,  h,  sw,  sh);
        mNativeAdView2.setVisibility(View.VISIBLE);
    }

    public void hideNativeAd2() {
        if(mNativeAdView2.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "ad view is visible");
            mNativeAdView2.hideAdView();
            mNativeAdView2.setVisibility(View.GONE);
        }
        else
            LogUtil.d(TAG, "ad view is invisible");
    }
}
