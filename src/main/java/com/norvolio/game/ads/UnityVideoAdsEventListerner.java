/*
 * Logs each Unity Ads event and tells the game a video has finished only when it completed without
 * being skipped.
 */
package com.norvolio.game.ads;

import com.norvolio.util.LogUtil;
import com.unity3d.ads.android.IUnityAdsListener;

public class UnityVideoAdsEventListerner implements IUnityAdsListener {
private static String TAG = UnityVideoAdsEventListerner.class.getName();

	@Override
	public void onHide() {
		LogUtil.d(TAG,"onHide");
	}

	@Override
	public void onShow() {
		LogUtil.d(TAG,"onShow");
	}

	@Override
	public void onVideoStarted() {
		LogUtil.d(TAG,"onVideoStarted");
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		LogUtil.d(TAG,"onVideoCompleted" + rewardItemKey + " " + Boolean.toString(skipped));
		// A skipped video is only logged, so the game is not told of a finish, and the reward key
		// is not used beyond the log line.
		if (skipped == false) {
			VideoAdsHelper.onVideoAdsFinished();
		}
	}

	@Override
	public void onFetchCompleted() {
		LogUtil.d(TAG,"onFetchCompleted");
	}

	@Override
	public void onFetchFailed() {
		LogUtil.d(TAG,"onFetchFailed");
	}

}
