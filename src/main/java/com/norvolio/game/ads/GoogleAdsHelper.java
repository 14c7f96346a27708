/*
 * Owns one banner and two Google interstitials, one of them used as a video fallback, all placed
 * in an overlay layout that init adds to the given root view. init must run first, because it
 * stores the context and builds every ad object that the other methods dereference. Static
 * wrappers post load, show and hide calls to the UI thread, and do nothing when init has not run.
 * The video interstitial keeps its own loaded flag and reloads itself after each close.
 */
package com.norvolio.game.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvolio.util.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lua.AppActivity;

public final class GoogleAdsHelper {
	private static final String TAG = "GoogleAdsHelper";
	private static GoogleAdsHelper sInstance = null;

	private  Context 					mContext = null;
	private GoogleInterstitialAdListener mInterstitialAdListener = null;
	private AdView						mBannerAd = null;
	private InterstitialAd				mInterstitialAd = null;
	/**
	 * A second interstitial that is shown when no adapter video ad is available; its listener is
	 * the anonymous one set in init.
	 */
	private InterstitialAd				mVidioAd = null;		
	/**
	 * Written only by that video listener: true after a load, false after a failure or a close.
	 */
	private boolean                     mVideoAdsLoaded = false;
	private int                         mBannerHeight = 50;

	private GoogleAdsHelper() {}

	public static GoogleAdsHelper getInstance() {
		if (sInstance == null)
		{
			sInstance = new GoogleAdsHelper();
		}
		return sInstance;
	}

	public void init(Context context, ViewGroup root, String banner_ad_unit_id, String interstitial_ad_unit_id) {
		mContext = context;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout adsContainer = new RelativeLayout(mContext);

		adsContainer.setLayoutParams(params);
		// The container fills its parent, so the alignment rules in createBannerAd are relative to
		// the root's bounds.
		root.addView(adsContainer);

		mVidioAd = createInterstitialAd(adsContainer, "ca-app-pub-0000000000000000/0000000000");
		// This listener replaces the GoogleInterstitialAdListener that createInterstitialAd
		// attached, so the video ad's state is kept in mVideoAdsLoaded instead.
		mVidioAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				LogUtil.d(TAG, "Video Ads is Loaded!");
				super.onAdLoaded();
				mVideoAdsLoaded = true;
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				mVideoAdsLoaded = false;
			}
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				LogUtil.d(TAG, "Video Ads is Closed!");
				mVideoAdsLoaded = false;
				// After a close, the UI thread reports the finish to the game, reruns
				// onActivityCreate on the video adapters and starts loading the next video
				// interstitial.
				AppActivity.getInstance().runOnUiThread(new Runnable(){
					public void run() {
						VideoAdsHelper.onVideoAdsFinished();
						// re-init video Ads
						VideoAdsHelper.initVideoAds();
						// Recall load VideoAds
						loadVidioAd();
					}
					
				});
				
			}
		});

		// Created after the video ad, so the listener that createInterstitialAd keeps is this
		// interstitial's.
		mBannerAd = createBannerAd(adsContainer, banner_ad_unit_id);
		mInterstitialAd = createInterstitialAd(adsContainer, interstitial_ad_unit_id);
	}

	private AdView createBannerAd(RelativeLayout adsContainer, String banner_ad_unit_id) {
		AdView banner = new AdView(mContext);

		banner.setAdSize(AdSize.BANNER);
		banner.setAdUnitId(banner_ad_unit_id);
		banner.setAdListener(new GoogleAdsCommonListener("Banner"));

		// The banner is sized to the standard banner dimensions converted to pixels for this
		// context, and that height is kept for getBannerHeight.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AdSize.BANNER.getWidthInPixels(mContext), AdSize.BANNER.getHeightInPixels(mContext));
		mBannerHeight = AdSize.BANNER.getHeightInPixels(mContext);
		LogUtil.i(TAG, "Admob Banner Size " + mBannerHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adsContainer.addView(banner, params);
		return banner;
	}

	public void loadBannerAd() {
		mBannerAd.loadAd(new AdRequest.Builder().build());
	}

	public void showBannerAd() {
		mBannerAd.setVisibility(View.VISIBLE);
	}

	public void hideBannerAd() {
		mBannerAd.setVisibility(View.GONE);
	}

	public AdView getBannerAd() {
		return mBannerAd;
	}

	private InterstitialAd createInterstitialAd(RelativeLayout adsContainer, String interstitial_ad_unit_id) {
		InterstitialAd interstitialAd = new InterstitialAd(mContext);
		interstitialAd.setAdUnitId(interstitial_ad_unit_id);
		// Each call overwrites the shared listener field, so after init it refers to the listener
		// of the last interstitial created.
		mInterstitialAdListener = new GoogleInterstitialAdListener("Interstitial");
		interstitialAd.setAdListener(mInterstitialAdListener);
		return interstitialAd;
	}

	public void loadInterstitialAd() {
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void loadVidioAd() {
		mVidioAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Reads the shared listener's flag rather than the SDK's own isLoaded, so it reflects the last
	 * load, failure or close event.
	 */
	public static boolean isInterstitialAdLoaded() {
		LogUtil.i(TAG, "Admob full screen " + getInstance().mInterstitialAdListener.isLoaded());
		return getInstance().mInterstitialAdListener.isLoaded();
	}

	/**
	 * Like showVidioAd, this only requests a load when no ad is ready.
	 */
	public void showInterstitialAd() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
		else {
			loadInterstitialAd();
		}
	}
	
	public boolean isVideoAdsLoaded() {
		return mVideoAdsLoaded;
	}

	/**
	 * Checks the SDK's readiness rather than mVideoAdsLoaded; when nothing is ready it only starts
	 * a load, so the caller gets no ad on this call.
	 */
	public void showVidioAd() {
		if (mVidioAd.isLoaded()) {
			mVidioAd.show();
		}
		else {
			loadVidioAd();
		}
	}

	public InterstitialAd getInterstitialAd() {
		return mInterstitialAd;
	}

	/**
	 * Returns null and logs an error before init; the static wrappers below test for that null.
	 */
	public Context getContext() {
		if (mContext == null)
		{
			LogUtil.e(TAG, "You should call init() method");
		}
		return mContext;
	}

	/**
	 * Each static wrapper below reaches the singleton and posts its work to the UI thread through
	 * the stored context, which must be an Activity for the cast to succeed.
	 */
	public static void loadAdmobBannerAd(){
		Context context = GoogleAdsHelper.getInstance().getContext();
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					GoogleAdsHelper.getInstance().loadBannerAd();
				}
			});
		}
	}

	public static void showBannerAdQuickly(){
		Context context = GoogleAdsHelper.getInstance().getContext();
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					GoogleAdsHelper.getInstance().showBannerAd();
				}
			});
		}
	}

	public static void hideBannerAdQuickly(){
		Context context = GoogleAdsHelper.getInstance().getContext();
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					GoogleAdsHelper.getInstance().hideBannerAd();
				}
			});
		}
	}

	public static void showInerstitialAdQuickly(){
		Context context = GoogleAdsHelper.getInstance().getContext();
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					GoogleAdsHelper.getInstance().showInterstitialAd();
				}
			});
		}
	}
	
	public static void showVidioAdQuickly(){
		Context context = GoogleAdsHelper.getInstance().getContext();
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					GoogleAdsHelper.getInstance().showVidioAd();
				}
			});
		}
	}
	
	/**
	 * Returns the stored pixel height as a float; it is 50 until init has created the banner.
	 */
	public static float getBannerHeight(){
		return GoogleAdsHelper.getInstance().getBannerAdsViewHeight();
	}
	
	public float getBannerAdsViewHeight(){
		return mBannerHeight;
    }

	public native void showAEInerstitialAd();
}
