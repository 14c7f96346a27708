/*
 * Static entry points for AdMob banner and interstitial ads, plus native callbacks that report ad
 * events back. Each command that touches views is wrapped in a Runnable and posted with
 * AppActivity.runOnUiThread, so it returns at once and AdmobAdsManager does the work later on the
 * Android UI thread. isFullScreenAdLoaded instead reads the manager's flag directly on the
 * caller's thread. The native methods are implemented outside Java; the AdMob listener classes
 * call them on the GL thread to report banner load results and interstitial failures and closes.
 */
package com.norvolio.ads.admob;

import com.norvolio.util.LogUtil;

import org.cocos2dx.lua.AppActivity;

public class AdmobAdsHelper {
    private static String TAG = AdmobAdsHelper.class.getName();

    public static void loadBannerAd() {
        LogUtil.d(TAG, "loadBannerAd");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsManager.getInstance().loadBannerAd();
            }
        });
    }

    public static void showBannerAd() {
        LogUtil.d(TAG, "showBannerAd");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsManager.getInstance().showBannerAdView();
            }
        });
    }

    public static void hideBannerAd() {
        LogUtil.d(TAG, "hideBannerAd");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsManager.getInstance().hideBannerAdView();
            }
        });
    }

    public static native void onAdmobBannerAdLoadSuccess();
    public static native void onAdmobBannerAdLoadFail();

    /**
     * Not posted to the UI thread. It returns the cached flag immediately, and that flag is true
     * only between a successful interstitial load and the ad's close or the next load failure.
     */
    public static boolean isFullScreenAdLoaded() {
        return AdmobAdsManager.getInstance().isFullScreenAdLoaded();
    }

    public static void loadFullScreenAd() {
        LogUtil.d(TAG, "hideBannerAd");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsManager.getInstance().loadFullScreenAd();
            }
        });
    }

    public static void showFullScreenAdView() {
        LogUtil.d(TAG, "showFullScreenAdView");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsManager.getInstance().showFullScreenAdView();
            }
        });
    }
    public static native void onAdmobInterstitialAdLoadSuccess();
    public static native void onAdmobInterstitialAdLoadFail();
    public static native void onAdmobInterstitialAdClosed();
}
