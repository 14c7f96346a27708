/*
 * Logs each Vungle ad event and reports a finished video to the game only when the view completed.
 */
package com.norvolio.game.ads;

import com.norvolio.util.LogUtil;
import com.vungle.publisher.EventListener;

public class VungleVideoAdsEventListener implements EventListener {
	static String TAG = VungleVideoAdsEventListener.class.getName();
	@Override
	public void onAdEnd(boolean wasCallToActionClicked) {

		LogUtil.i(TAG, "onAdEnd!" + wasCallToActionClicked);
	}

	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {
		LogUtil.i(TAG, "onAdPlayableChanged!" + isAdPlayable);
	}

	@Override
	public void onAdStart() {
		LogUtil.i(TAG, "onAdStart!");
	}

	@Override
	public void onAdUnavailable(String reason) {
		LogUtil.i(TAG, "onAdUnavailable! .. " + reason);
	}

	@Override
	public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
		LogUtil.i(TAG, "onVideoView!" + isCompletedView + " " + watchedMillis + " " + videoDurationMillis);
		// A partial view is only logged; for example, 5000 of 30000 watched milliseconds with
		// isCompletedView false sends no finish event.
		if (isCompletedView)
		{
			VideoAdsHelper.onVideoAdsFinished();
		}
	}

}
