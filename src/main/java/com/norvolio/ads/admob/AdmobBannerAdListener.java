/*
 * Receives AdMob banner events and forwards load results to native code. Each SDK load callback
 * calls the matching CommonAdListener method, which posts the native callback with runOnGLThread
 * so it runs on the cocos2d-x GL thread rather than the thread the SDK used. Open and close events
 * only call the base class.
 */
package com.norvolio.ads.admob;

import com.norvolio.ads.CommonAdListener;
import com.norvolio.util.LogUtil;
import com.google.android.gms.ads.AdListener;

import org.cocos2dx.lua.AppActivity;

public class AdmobBannerAdListener extends AdListener implements CommonAdListener{
    private static String TAG = AdmobBannerAdListener.class.getName();

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is only logged; every failure reaches native code the same way, whatever
        // its code.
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
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsHelper.onAdmobBannerAdLoadFail();
            }
        });
    }

    @Override
    public void onLoadSuccess() {
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsHelper.onAdmobBannerAdLoadSuccess();
            }
        });
    }
}
