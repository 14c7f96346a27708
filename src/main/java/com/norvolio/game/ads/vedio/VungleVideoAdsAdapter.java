/*
 * Adapts the VunglePub singleton to the adapter interface. Each activity lifecycle step is
 * forwarded to it, and a new event listener is registered on create and cleared on destroy.
 */
package com.norvolio.game.ads.vedio;

import android.app.Activity;

import com.norvolio.game.ads.VungleVideoAdsEventListener;
import com.norvolio.util.LogUtil;
import com.vungle.publisher.VunglePub;

public class VungleVideoAdsAdapter implements BaseVideoAdsAdapter {
	private static String TAG = VungleVideoAdsAdapter.class.getName();
	
	final VunglePub vunglePub = VunglePub.getInstance();
	
	@Override
	public void onActivityCreate(Activity activity) {
		// init must run before playAd or isAdPlayable, and every create attaches a fresh listener
		// object.
		vunglePub.init(activity, "YOUR_VUNGLE_APP_ID");
		vunglePub.setEventListeners(new VungleVideoAdsEventListener());
	}

	@Override
	public void onActivityResume(Activity activity) {
		vunglePub.onResume();
	}
	
	@Override
	public void onActivityPause(Activity activity) {
		vunglePub.onPause();
	}
	
	@Override
	public void onActivityDestroy(Activity activity) {
		vunglePub.clearEventListeners();
	}
	
	@Override
	public void playVideoAds() {
		vunglePub.playAd();
	}
	
	@Override
	public boolean isVideoAdsAvailable() {
		// The logged value comes from a separate isAdPlayable call, not the one whose result is
		// returned.
		LogUtil.d(TAG, "Vungle Ads is available = "+vunglePub.isAdPlayable());
		return vunglePub.isAdPlayable();
	}
	
	public static String getVedioType() {
		return "Vungle";
	}
}
