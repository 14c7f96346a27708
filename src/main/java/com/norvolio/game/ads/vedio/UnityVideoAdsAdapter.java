/*
 * Wraps the static Unity Ads API behind the adapter interface. Create initialises the SDK with one
 * shared event listener and the debug and test flags. Resume hands the SDK the current activity
 * and the same listener again. Playback shows an ad with a fixed options map. Pause and destroy do
 * nothing.
 */
package com.norvolio.game.ads.vedio;

import android.app.Activity;

import com.norvolio.game.ads.UnityVideoAdsEventListerner;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityVideoAdsAdapter implements BaseVideoAdsAdapter {
	private static String TAG = UnityVideoAdsAdapter.class.getName();

	private static boolean VIDEO_DEBUG_ENABLE = false;
	private static boolean VIDEO_TEST_EABLE = false;

	private UnityVideoAdsEventListerner m_iVedioAdsEventListerner = new UnityVideoAdsEventListerner();

	@Override
	public void onActivityCreate(Activity activity) {
		// Initialisation must run before canShow or show, and the listener instance created with
		// this adapter is the one passed here and on every resume.
		UnityAds.init(activity, "YOUR_UNITY_GAME_ID", m_iVedioAdsEventListerner);
		UnityAds.setDebugMode(VIDEO_DEBUG_ENABLE);
		UnityAds.setTestMode(VIDEO_TEST_EABLE);
	}

	@Override
	public void onActivityResume(Activity activity) {
		// Each resume gives the SDK the current activity before the listener is set again, so a
		// recreated activity replaces the old reference.
		UnityAds.changeActivity(activity);
		UnityAds.setListener(m_iVedioAdsEventListerner);
	}

	@Override
	public void onActivityPause(Activity activity) {

	}

	@Override
	public void onActivityDestroy(Activity activity) {

	}

	@Override
	public void playVideoAds() {
		// A new map is built on each call and read by UnityAds.show, with the same id string given
		// to init passed as sid.
		Map<String, Object> optionsMap = new HashMap<String, Object>();
		optionsMap.put("noOfferScreen", true);
		optionsMap.put("openAnimated", false);
		optionsMap.put("sid", "YOUR_UNITY_GAME_ID");
		optionsMap.put("muteVideoSounds", false);
		optionsMap.put("useDeviceOrientationForVideo", false);
		UnityAds.show(optionsMap);
	}

	@Override
	public boolean isVideoAdsAvailable() {
		return UnityAds.canShow();
	}

	public static String getVedioType() {
		return "Unity";
	}
}
