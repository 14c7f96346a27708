/*
 * Defines the activity lifecycle hooks and the play and availability calls that each video ad
 * network adapter implements.
 */
package com.norvolio.game.ads.vedio;

import android.app.Activity;

public interface BaseVideoAdsAdapter {
	public void onActivityCreate(Activity activity);

	public void onActivityResume(Activity activity);

	public void onActivityPause(Activity activity);

	public void onActivityDestroy(Activity activity);

	public void playVideoAds();

	public boolean isVideoAdsAvailable();
}
