/*
 * Once an interstitial closes, clears the inherited loaded flag and asks the shared helper to load
 * the next interstitial, so a new ad is requested right after each close.
 */
package com.norvolio.game.ads;

import com.norvolio.util.LogUtil;

public class GoogleInterstitialAdListener extends GoogleAdsCommonListener {
	private static String TAG = GoogleInterstitialAdListener.class.getName();
	public GoogleInterstitialAdListener(String callTag) {
		super(callTag);
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		LogUtil.d(TAG, "onAdClosed");
		mIsLoaded = false;
		GoogleAdsHelper.getInstance().loadInterstitialAd();
	}
}
