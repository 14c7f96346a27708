/*
 * Static front for FacebookAdsManager covering one banner, one interstitial and two independent
 * native ad slots. Commands that change views are posted to the UI thread with runOnUiThread and
 * return before the work runs. The is… queries call the manager directly on the caller's thread.
 * The native methods are implemented outside Java; FacebookBannerAdView posts the banner callbacks
 * to the GL thread.
 */
package com.norvolio.ads.facebook;

import com.norvolio.util.LogUtil;

import org.cocos2dx.lua.AppActivity;

public class FacebookAdsHelper {
    private static String TAG = FacebookAdsHelper.class.getName();

    public static void loadBannerAd() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsManager.getInstance().loadBannerAd();
            }
        });
    }

    public static void showBannerAd() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsManager.getInstance().showBannerAd();
            }
        });
    }
    public static void hideBannerAd() {
        LogUtil.d(TAG, "hideBannerAd");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsManager.getInstance().hideBannerAd();
            }
        });
    }
    public static native void onFacebookBannerAdLoadSuccess();
    public static native void onFacebookBannerAdLoadFail();

    /**
     * Delegates to loadInterstitialAd, which does nothing when the manager has no interstitial
     * view or no internet connection; no failure callback is sent in that case.
     */
    public static void loadFullScreenAd() {
        LogUtil.d(TAG, "loadFullScreenAd");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsManager.getInstance().loadInterstitialAd();
            }
        });
    }

    public static void showInterstitialAd() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsManager.getInstance().showIntersitialAd();
            }
        });
    }
    /**
     * Returns the manager's cached flag after refreshing it from the interstitial view. It can
     * therefore be true even if setInterstitialLoaded was never called.
     */
    public static boolean isIntersitialAdLoaded() {
        return FacebookAdsManager.getInstance().isIntersitialAdLoaded();
    }

    public static boolean isNativeAdLoaded() {
        return FacebookAdsManager.getInstance().isNativeAdLoaded();
    }

    /**
     * True when the first native slot's view is VISIBLE, which showNativeAd sets and hideNativeAd
     * clears. It says nothing about whether an ad has loaded.
     */
    public static boolean isNativeAdShown() {
        return FacebookAdsManager.getInstance().isNativeAdShown();
    }

    /**
     * The six ints are captured as final locals so the Runnable can pass them unchanged to
     * FacebookAdsManager.showNativeAd on the UI thread.
     */
    public static void showNativeAd(final int x, final int y, final int w, final int h, final int sw, final int sh) {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookAdsManager.getInstance().showNativeAd(x,  y,  w,  h,  sw,  sh);
                }
            });
        }

    public static void hideNativeAd() {
            AppActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookAdsManager.getInstance().hideNativeAd();
                }
            });
        }

    /**
     * The …2 methods mirror the first slot's methods but act on a separate FacebookNativeAdView
     * with its own placement ID, so the two slots load, show and hide independently.
     */
    public static boolean isNativeAdLoaded2() {
        return FacebookAdsManager.getInstance().isNativeAdLoaded2();
    }

    public static boolean isNativeAdShown2() {
        return FacebookAdsManager.getInstance().isNativeAdShown2();
    }

    public static void showNativeAd2(final int x, final int y, final int w, final int h, final int sw, final int sh) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsManager.getInstance().showNativeAd2(x,  y,  w,  h,  sw,  sh);
            }
        });
    }

    public static void hideNativeAd2() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsManager.getInstance().hideNativeAd2();
            }
        });
    }

    /**
     * Implemented in native code. FacebookInterstitialAdView calls the failure and close callbacks
     * on the GL thread.
     */
    public static native void onFacebookInterstitialAdLoadSuccess();
    public static native void onFacebookInterstitialAdLoadFail();
    public static native void onFacebookInterstitialAdClosed();
}
