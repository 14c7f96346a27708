/*
 * Google Ads listener that logs each ad event under a caller-supplied tag and tracks whether the
 * last load succeeded, which subclasses and callers read through isLoaded.
 */
package com.norvolio.game.ads;

import com.norvolio.util.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class GoogleAdsCommonListener extends AdListener {
	private static final String TAG = "Google Ads";
	private String mCallerTag = TAG;
	/**
	 * Set true on a successful load and false on a failed one; protected so subclasses can clear
	 * it, for example after an ad closes.
	 */
	protected boolean mIsLoaded = false;

	public GoogleAdsCommonListener() {}

	public GoogleAdsCommonListener(String callTag) {
		mCallerTag = callTag;
	}

	public boolean isLoaded() {
		return mIsLoaded;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		LogUtil.d(mCallerTag, "onAdLoaded");
		mIsLoaded = true;
	}

	@Override
	public void onAdFailedToLoad(int errorCode){
		super.onAdFailedToLoad(errorCode);
		// For example, a no-fill code logs as "onAdFailedToLoad : onAdFailedToLoad (No fill)".
		String errorReason = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
		LogUtil.d(mCallerTag, "onAdFailedToLoad : " + errorReason);
		mIsLoaded = false;
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		LogUtil.d(mCallerTag, "onAdLeftApplication");
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		LogUtil.d(mCallerTag, "onAdOpened");
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		LogUtil.d(mCallerTag, "onAdClosed");
	}

	/**
	 * Maps the four known AdRequest error codes to text; any other code yields an empty string.
	 */
	static public String getErrorReason(int errorCode) {
		String errorReason = "";
		switch(errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
}
