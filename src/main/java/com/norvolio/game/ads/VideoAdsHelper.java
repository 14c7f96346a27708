/*
 * Routes video ad requests between the activity's named adapters and the Google video
 * interstitial, and relays the finish event to Lua. Playback and initialisation are posted to the
 * UI thread, and the finish callback hops on to the GL thread before calling Lua.
 */
package com.norvolio.game.ads;

import com.norvolio.game.ads.vedio.BaseVideoAdsAdapter;
import com.norvolio.game.ads.vedio.UnityVideoAdsAdapter;
import com.norvolio.game.ads.vedio.VungleVideoAdsAdapter;
import com.norvolio.util.LogUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class VideoAdsHelper {
	private static String TAG = VideoAdsHelper.class.getName();

	public static void playVideoAds(final String strVedioType) {
		LogUtil.i(TAG, "Game Start Play Video Ads! " + strVedioType);
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BaseVideoAdsAdapter videoAdspAdapter = AppActivity.getInstance()
						.getVideoAdspAdapter(strVedioType);
				// A missing adapter and an adapter with no ad ready both fall back to showVidioAd,
				// which may only start a load.
				if (videoAdspAdapter != null && videoAdspAdapter.isVideoAdsAvailable()) {
					videoAdspAdapter.playVideoAds();
				} else {
					LogUtil.d(TAG, "The Video Ads is not available! We show the google Ads");
					GoogleAdsHelper.getInstance().showVidioAd();
				}

			}
		});
	}

	public static void onVideoAdsFinished() {
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Lua global onVideoAdsFinished is called with an empty argument on the GL
				// thread, where the Cocos2d-x Lua state runs.
				AppActivity.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onVideoAdsFinished", "");
					}
				});
			}
		});

	}

	/**
	 * Runs onActivityCreate for the Unity adapter and then the Vungle adapter, skipping any
	 * adapter the activity does not return.
	 */
	public static void initVideoAds() {
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BaseVideoAdsAdapter videoAdspAdapter = AppActivity.getInstance()
						.getVideoAdspAdapter(UnityVideoAdsAdapter.getVedioType());
				if (videoAdspAdapter != null) {
					videoAdspAdapter.onActivityCreate(AppActivity.getInstance());
				}

				videoAdspAdapter = AppActivity.getInstance()
						.getVideoAdspAdapter(VungleVideoAdsAdapter.getVedioType());
				if (videoAdspAdapter != null) {
					videoAdspAdapter.onActivityCreate(AppActivity.getInstance());
				}

			}
		});
	}

	/**
	 * Unlike playVideoAds, this check runs on the calling thread.
	 */
	public static boolean isVideoAdsLoaded(final String strVedioType) {
		BaseVideoAdsAdapter videoAdspAdapter = AppActivity.getInstance().getVideoAdspAdapter(strVedioType);
		if (videoAdspAdapter != null && videoAdspAdapter.isVideoAdsAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks Unity, then Vungle, then the Google video flag, and returns true at the first one
	 * that has an ad ready.
	 */
	public static boolean isExistVideoAds() {
		BaseVideoAdsAdapter videoAdspAdapter = AppActivity.getInstance()
				.getVideoAdspAdapter(UnityVideoAdsAdapter.getVedioType());
		// Currently google set full screen Ads as default vedio ads
		if (videoAdspAdapter != null && videoAdspAdapter.isVideoAdsAvailable()) {
			return true;
		}
		videoAdspAdapter = AppActivity.getInstance().getVideoAdspAdapter(VungleVideoAdsAdapter.getVedioType());
		if (videoAdspAdapter != null && videoAdspAdapter.isVideoAdsAvailable()) {
			return true;
		}

		if (GoogleAdsHelper.getInstance().isVideoAdsLoaded() == true) {
			return true;
		}

		return false;
	}

}
