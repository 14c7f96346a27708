/*
 * Keeps AdmobAdsManager's interstitial-loaded flag in step with AdMob events, and reports failures
 * and closes to native code on the GL thread. A successful load only sets the flag to true and
 * posts no native callback. A failure or a close sets it to false, so after an ad is closed
 * another loadFullScreenAd must succeed before isFullScreenAdLoaded is true again.
 */
package com.norvolio.ads.admob;

import com.norvolio.ads.CommonAdListener;
import com.norvolio.util.LogUtil;
import com.google.android.gms.ads.AdListener;

import org.cocos2dx.lua.AppActivity;

public class AdmobInterstitialAdListener extends AdListener implements CommonAdListener{
    private static String TAG = AdmobInterstitialAdListener.class.getName();

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // The flag is cleared before the native close callback is posted, so code reacting to the
        // close already sees no loaded ad.
        AdmobAdsManager.getInstance().setInterstitialLoaded(false);
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsHelper.onAdmobInterstitialAdClosed();
            }
        });
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        LogUtil.e(TAG, "onAdFailedToLoad errorCode " + errorCode);
        super.onAdFailedToLoad(errorCode);
        onLoadFailed();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        onLoadSuccess();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onLoadFailed() {
        AdmobAdsManager.getInstance().setInterstitialLoaded(false);
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsHelper.onAdmobInterstitialAdLoadFail();
            }
        });
    }

    @Override
    public void onLoadSuccess() {
        AdmobAdsManager.getInstance().setInterstitialLoaded(true);
    }
}
