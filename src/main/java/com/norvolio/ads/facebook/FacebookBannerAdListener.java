/*
 * CommonAdListener whose load-failed and load-success callbacks do nothing, so a banner given this
 * listener reports no load results.
 */
package com.norvolio.ads.facebook;

import com.norvolio.ads.CommonAdListener;

public class FacebookBannerAdListener implements CommonAdListener{
    private static String TAG = FacebookBannerAdListener.class.getName();

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadSuccess() {
    }
}
