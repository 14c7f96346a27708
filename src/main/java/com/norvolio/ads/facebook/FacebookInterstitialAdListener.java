/*
 * Logs every interstitial callback from the Facebook Audience Network SDK without changing any
 * state. Clicks, loads, displays and dismissals are logged at debug level, and load errors at
 * error level with the SDK's code and message.
 */
package com.norvolio.ads.facebook;

import com.norvolio.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAdListener implements InterstitialAdListener
{
	private static String TAG = FacebookInterstitialAdListener.class.getName();
	
	@Override
	public void onAdClicked(Ad ad)
	{
		LogUtil.d(TAG, "onAdClicked");
	}

	@Override
	public void onAdLoaded(Ad ad)
	{
		LogUtil.d(TAG, "onAdLoaded");
	}

	@Override
	public void onError(Ad ad, AdError error)
	{
		LogUtil.e(TAG, "Facebook Interstitial ad load faile code = " + error.getErrorCode() + " "  + error.getErrorMessage());
	}

	@Override
	public void onInterstitialDismissed(Ad ad)
	{
		LogUtil.d(TAG, "onInterstitialDismissed");
	}

	@Override
	public void onInterstitialDisplayed(Ad ad)
	{
		LogUtil.d(TAG, "onInterstitialDisplayed");
	}
}
