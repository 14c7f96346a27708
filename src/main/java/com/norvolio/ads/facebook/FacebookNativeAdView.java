/*
 * Shows a Facebook native ad inside an inflated layout, places it from game coordinates, and fades
 * it in and out. With the manager flag off, the constructor loads a single NativeAd; showAdView
 * fills the layout from it, marks it SHOWED and starts loading the next one, and isNativeAdLoaded
 * also starts a load when nothing is ready. With the flag on, getNextAd draws ads from a
 * NativeAdsManager batch and reloads the batch when it fails or runs out. SDK callbacks and the
 * show calls share the state fields, so their order decides what is shown.
 */
package com.norvolio.ads.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gallatia.bubblewitch.bubblemonster.R;

import com.norvolio.ads.CommonAdListener;
import com.norvolio.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import org.cocos2dx.lua.AppActivity;

/**
 * Native ad view with two load paths chosen by m_bUseManager: a single NativeAd tracked by
 * mAdStats, or a NativeAdsManager tracked by mManagerStates and m_nNativeAdCount.
 */
public class FacebookNativeAdView extends LinearLayout implements AdListener, CommonAdListener, NativeAdsManager.Listener
{
	/**
	 * Tracks the NativeAdsManager batch; it starts as ManagerIsLoading because the constructor's
	 * manager path calls loadAds at once.
	 */
	private enum NativeManagerState
	{
		ManagerIsLoading,
		ManagerLoadSuccess,
		ManagerLoadFailed,
	}
	
	private static String 				TAG = FacebookNativeAdView.class.getName();
	private LinearLayout 				mAdView;
	private FacebookAdState 			mAdStats 		= FacebookAdState.FACEBOOK_AD_INIT;
	private NativeAd 					mNativeAd;
	private Context 					m_context;
	private NativeAdsManager 			mNativeAdsManager;
	private NativeManagerState 			mManagerStates 	= NativeManagerState.ManagerIsLoading;
	private String 						m_sPlacementId;
	/**
	 * Ads left in the current manager batch; onAdsLoaded sets it from getUniqueNativeAdCount and
	 * getNextAd decrements it.
	 */
	private int 						m_nNativeAdCount;
	private boolean						m_bUseManager = false;
	private int mX,mWidth,mHeiht;
	private AdChoicesView mAdChoicesView;
	
	public FacebookNativeAdView(Context context, String placementID)
	{
		super(context);
		m_context = context;
		m_sPlacementId = placementID;
		
		// In a new instance mAdView is still null, so the layout is inflated once and added as
		// this view's only child; attachToRoot is false, so addView does the attaching.
		if (mAdView == null)
		{
			mAdView = (LinearLayout) LayoutInflater.from(AppActivity.getInstance()).inflate(R.layout.nativead_layout, this, false);
			addView(mAdView);
		}
		if (m_bUseManager)
		{
		    LogUtil.d(TAG, "use ad manager");
		    mNativeAdsManager = new NativeAdsManager(context, placementID, 1);
		    mNativeAdsManager.setListener(this);
		    mNativeAdsManager.loadAds();
		    m_nNativeAdCount = 0;
		    mManagerStates = NativeManagerState.ManagerIsLoading;
		}
		else
		{
		    LogUtil.d(TAG, "not use ad manager");
		    startNewAd();
		}
	}
	
	public boolean isNativeAdLoaded()
	{
		boolean bRet = true;
		
		// A check that returns false also starts a load through startNewAd, or asks the manager
		// path for its next ad, so callers can poll until it returns true.
		if (m_bUseManager)
		{
		    bRet = (mManagerStates == NativeManagerState.ManagerLoadSuccess);
		    if (!bRet)
		    {
			getNextAd();
		    }
		}
		else
		{
		    bRet = (mAdStats == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS);
		    if (!bRet)
		    {
			startNewAd();
		    }
		}
		
		return bRet;
	}
	
	public void startNewAd()
	{
		LogUtil.d(TAG, "startNewAd");
		
		// A new NativeAd is built only from INIT, LOAD_FAIL or SHOWED; while LOADING or
		// LOAD_SUCCESS the current ad is kept, so repeated calls neither restart a load nor
		// discard an ad not yet shown.
		if (mAdStats != FacebookAdState.FACEBOOK_AD_INIT 
			&& mAdStats != FacebookAdState.FACEBOOK_AD_LOAD_FAIL
			&& mAdStats != FacebookAdState.FACEBOOK_AD_SHOWED)
		{
			LogUtil.d(TAG, "startNewAd failed, native ad states is " + mAdStats.toString());
			return;
		}
		mNativeAd = new NativeAd(m_context, m_sPlacementId);
		mNativeAd.setAdListener(this);
		// MediaCacheFlag.ALL asks the SDK to prefetch the ad's media along with its data.
		mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		mAdStats = FacebookAdState.FACEBOOK_AD_LOADING;
	}

	@Override
	public void onAdsLoaded()
	{
		LogUtil.d(TAG, "ad manager load success.");
		mManagerStates = NativeManagerState.ManagerLoadSuccess;
		// The count of unique ads in the batch sets how many getNextAd calls can return an ad
		// before a reload.
		m_nNativeAdCount = mNativeAdsManager.getUniqueNativeAdCount();
	}

	@Override
	public void onAdError(AdError error)
	{
		LogUtil.d(TAG, "Ad manager load error: " + error.getErrorMessage());
		mManagerStates = NativeManagerState.ManagerLoadFailed;
	}
	
	public void showAdView(int x, int y, int w, int h, int sw, int sh)
	{
		LogUtil.d(TAG, "showAdView");
		LogUtil.d(TAG, "x = " + x);
		LogUtil.d(TAG, "y = " + y);
		LogUtil.d(TAG, "w = " + w);
		LogUtil.d(TAG, "h = " + h);
		LogUtil.d(TAG, "sw = " + sw);
		LogUtil.d(TAG, "sh = " + sh);
		
		// For example sh = 1920, y = 100 and h = 300 give top = 1920 - 100 - 300 = 1520, which
		// puts the view's bottom edge 100 px above the screen bottom.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		// y is measured from the bottom of the screen
		int top = sh - y - h;
		LogUtil.d(TAG ,"top = " + top);
		params.setMargins(x, top, 0, 0);
		setLayoutParams(params);
		
		mX = x;
		mWidth = w;
		mHeiht = h;

		fadeAnimation(0f,1f,600);
		
		if (m_bUseManager)
		{
		    showNextAd();
		}
		else
		{
		    // Order matters: setAdInView shows a loaded ad and moves it to SHOWED, which lets
		    // startNewAd begin preloading the next one; if the ad is still LOADING, setAdInView
		    // does nothing and startNewAd returns early.
		    setAdInView();
		    startNewAd();
		}

		LogUtil.d(TAG, "showAd end");
	}
	
	public NativeAd getNextAd()
	{
		NativeAd ret = null;
		
		if (mManagerStates == NativeManagerState.ManagerIsLoading)
		{
			LogUtil.d(TAG, "ads manager is reloading. wait a minute to show");
		}
		else if (mManagerStates == NativeManagerState.ManagerLoadFailed || m_nNativeAdCount <= 0)
		{
			LogUtil.d(TAG, "ads load failed, manager is reloading.");
			mNativeAdsManager.loadAds();
			mManagerStates = NativeManagerState.ManagerIsLoading;
		}
		else
		{
			ret = mNativeAdsManager.nextNativeAd(); 
			m_nNativeAdCount --;
			
			if (ret == null)
			{
				LogUtil.d(TAG, "ads used up, manager is reloading.");
				mNativeAdsManager.loadAds();
			}
			else 
			{
				LogUtil.d(TAG, "get ad from manager");
				// Marking the drawn ad LOAD_SUCCESS is what lets setAdInView, called from
				// showNextAd, render it.
				mAdStats = FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS;
				
				// With a batch of one, the first call takes the ad, the count drops to 0 and a
				// reload starts, so the next call returns null until onAdsLoaded runs.
				if (m_nNativeAdCount == 0)
				{
					mNativeAdsManager.loadAds();
					mManagerStates = NativeManagerState.ManagerIsLoading;
					LogUtil.d(TAG, "ads in manager is used up, reload start.....");
				}
			}
		}
		
		return ret;
	}
	
	public void showNextAd()
	{
		mNativeAd = getNextAd();
		if (mNativeAd != null)
		{
			mNativeAd.registerViewForInteraction(mAdView);
			setAdInView();
		}
	}
	public void hideAdView()
	{
		LogUtil.d(TAG, "hideAdView");
		
		fadeAnimation(1f,0f,600);
	}

	@Override
	public void onAdClicked(Ad ad)
	{
		LogUtil.d(TAG, "NativeAd was clicked");
	}

	@Override
	public void onAdLoaded(Ad ad)
	{
		LogUtil.d(TAG, "NativeAd load succeed");
		
		// Only the current mNativeAd may mark success; a late callback from an ad that startNewAd
		// has replaced is ignored, so it cannot flag the new one as loaded.
		if (ad != mNativeAd)
		{
			LogUtil.d(TAG, "NativeAd load succeed, current ad is not same");
			return;
		}
		mAdStats = FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS;
	}
	
	@Override
	public void onError(Ad ad, AdError error)
	{
		LogUtil.d(TAG, "NativeAd load error, code:" + error.getErrorCode() + ", msg:" + error.getErrorMessage());
		// Any load error sets LOAD_FAIL, which lets the next startNewAd or isNativeAdLoaded call
		// retry.
		mAdStats = FacebookAdState.FACEBOOK_AD_LOAD_FAIL;
	}
	
	public void setAdInView()
	{
		// Rendering happens only for a LOAD_SUCCESS ad, and the state moves to SHOWED first, so a
		// second call for the same ad goes to the else branch.
		if (FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS == mAdStats)
		{
			mAdStats = FacebookAdState.FACEBOOK_AD_SHOWED;
			LogUtil.d(TAG, "setAdInView states set to showed");
			
					ImageView nativeAdIcon 					= (ImageView) mAdView.findViewById(R.id.native_ad_icon);
					TextView nativeAdTitle 					= (TextView)  mAdView.findViewById(R.id.native_ad_title);
					TextView nativeAdBody 					= (TextView)  mAdView.findViewById(R.id.native_ad_body);
					MediaView nativeAdMedia 				= (MediaView) mAdView.findViewById(R.id.native_ad_media);
					TextView nativeAdSocialContext 			= (TextView)  mAdView.findViewById(R.id.native_ad_social_context);
					Button nativeAdCallToAction 			= (Button)    mAdView.findViewById(R.id.native_ad_call_to_action);
					CharSequence chseqAdSocialContext 		= mNativeAd.getAdSocialContext();
					CharSequence chseqAdCallToAction 		= mNativeAd.getAdCallToAction();
					CharSequence chseqAdTitle 				= mNativeAd.getAdTitle();
					CharSequence chseqAdBody 				= mNativeAd.getAdBody();
					
					LogUtil.d(TAG,  "chseqAdSocialContext = " + chseqAdSocialContext.toString());
					LogUtil.d(TAG,  "chseqAdCallToAction  = " + chseqAdCallToAction.toString());
					LogUtil.d(TAG,  "chseqAdTitle \t\t   = " + chseqAdTitle.toString());
					LogUtil.d(TAG,  "chseqAdBody \t\t   = " + chseqAdBody.toString());
					
					nativeAdSocialContext.setText(chseqAdSocialContext);
					nativeAdCallToAction.setText(chseqAdCallToAction);
					nativeAdTitle.setText(chseqAdTitle);
					nativeAdBody.setText(chseqAdBody);
					
					NativeAd.Image adIcon = mNativeAd.getAdIcon();
					NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
					LogUtil.d(TAG, "adIcon Url = " + adIcon.getUrl());
					NativeAd.Image adCoverImage = mNativeAd.getAdCoverImage();
					LogUtil.d(TAG, "adCoverImage Url = " + adCoverImage.getUrl());
					// The media view takes the whole ad, and registerViewForInteraction makes the
					// inflated layout respond to clicks for this ad.
					nativeAdMedia.setNativeAd(mNativeAd);
					
					mNativeAd.registerViewForInteraction(mAdView);
		}
		else
		{
			LogUtil.d(TAG, "setAdInView states is not success");
		}		
	}
	
	
	/**
	 * Runs an AlphaAnimation on this whole view over minisecond milliseconds; showAdView and
	 * hideAdView both pass 600.
	 */
	public void fadeAnimation(float FromAlpha, float ToAlpha,int minisecond)
	{
		AlphaAnimation al = null;
		if ( FromAlpha == 0f )
		{
			al = new AlphaAnimation(FromAlpha, ToAlpha);
		}
		else
		{
			al = new AlphaAnimation(FromAlpha, ToAlpha);
		}
		al.setDuration(minisecond);
		al.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation){}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
		startAnimation(al);
	}

	/**
	 * Slides the view horizontally from FromXValue to ToXValue in absolute pixels after
	 * startOffset ms; when enabled, the overshoot interpolator runs past the end by an amount set
	 * by tension before it settles.
	 */
	public void slideview(float FromXValue, float ToXValue,int minisecond, int startOffset, boolean enabelOverShoot, float tension) 
	{
		TranslateAnimation slide = new TranslateAnimation(FromXValue, ToXValue, 0, 0);
		if ( enabelOverShoot == true )
		{
			OvershootInterpolator OverShootIpl = new OvershootInterpolator(	tension );
			slide.setInterpolator( OverShootIpl	);
		}
		slide.setDuration( minisecond );
		slide.setStartOffset( startOffset );
		slide.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
			
		});
		startAnimation(slide);
	}
	
	/**
	 * These hooks do nothing for native ads; the load state lives in mAdStats and mManagerStates
	 * instead.
	 */
	@Override
	public void onLoadSuccess()
	{
	}

	@Override
	public void onLoadFailed()
	{
	}
}
