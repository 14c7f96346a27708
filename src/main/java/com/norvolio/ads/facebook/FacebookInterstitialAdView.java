/*
 * Wraps a Facebook interstitial that acts as its own listener, and keeps a FacebookAdState that
 * decides whether loadInterstitialAd starts a new load. SDK callbacks lead into onLoadSuccess or
 * onLoadFailed, which set the loaded flag in FacebookAdsManager. Failures and dismissals are also
 * posted to FacebookAdsHelper on the cocos2d-x GL thread through AppActivity. A dismissal marks
 * the ad SHOWED, so the next load call fetches a fresh one.
 */
package com.norvolio.ads.facebook;

import android.content.Context;

import com.norvolio.ads.CommonAdListener;
import com.norvolio.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.cocos2dx.lua.AppActivity;

public class FacebookInterstitialAdView extends InterstitialAd implements InterstitialAdListener, CommonAdListener
{
	private static String 			TAG = FacebookInterstitialAdView.class.getName();
	private FacebookAdState 		m_adState 	 	  = FacebookAdState.FACEBOOK_AD_INIT;
	
	public FacebookInterstitialAdView(Context context, String facebookPlacementId) 
	{
		super(context, facebookPlacementId);
		// Registering itself is what lets the SDK callbacks below move m_adState; without it the
		// state would stay LOADING after the first load.
		setAdListener(this);
	}
	
	public void onActivityResume(AppActivity appActivity)
	{
		
	}
	
	public void onActivityPause(AppActivity appActivity)
	{
		
	}
	
	public void onActivityDestroy(AppActivity appActivity)
	{
		// Releases the SDK ad when the activity is destroyed; resume and pause do no work here.
		destroy();
	}

	public void loadInterstitialAd()
	{
		LogUtil.d( TAG, "We want load full screen ad " + m_adState  );
		// A new load starts from every state except LOADING and LOAD_SUCCESS, so a load already in
		// flight is not doubled and a loaded ad is kept.
		if ( m_adState == FacebookAdState.FACEBOOK_AD_INIT
		    || m_adState == FacebookAdState.FACEBOOK_AD_RELOADING
		    || m_adState == FacebookAdState.FACEBOOK_AD_LOAD_FAIL
			|| m_adState == FacebookAdState.FACEBOOK_AD_SHOWED
			)
		{
			m_adState = FacebookAdState.FACEBOOK_AD_LOADING;
			LogUtil.d( TAG, "Start Load a Facebook Full Screen Ad!" );
			
			try 
			{
			    loadAd();
			}
			catch (Exception e) 
			{
				LogUtil.e(TAG, "There are a proble on load facebook interstitial ad", e);
			}
		}
		// When an ad is already loaded, no load starts and success is reported again, so the
		// manager's loaded flag is set true once more.
		if( m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS )
		{
			onLoadSuccess();
		}
	}

	@Override
	public void onAdClicked(Ad ad) 
	{
	}

	@Override
	public void onAdLoaded(Ad ad) 
	{
		m_adState = FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS;
		onLoadSuccess();
	}

	@Override
	public void onError(Ad ad, AdError error) 
	{
		LogUtil.e(TAG, "Ads load faile code = " + error.getErrorCode() + " "  + error.getErrorMessage() );
		// onLoadFailed runs only for a failure during a load this class started, so the fail event
		// goes to the GL thread once per attempt; the state is overwritten below either way.
		if (m_adState == FacebookAdState.FACEBOOK_AD_LOADING)
		{
			onLoadFailed();
		}
		
		// Code 1000 (network) sets RELOADING, any other code LOAD_FAIL; loadInterstitialAd retries
		// from both.
		if ( error.getErrorCode() == 1000)
		{
			m_adState = FacebookAdState.FACEBOOK_AD_RELOADING;
		}
		else
		{
			m_adState = FacebookAdState.FACEBOOK_AD_LOAD_FAIL;
		}
	}

	@Override
	public void onLoadFailed() 
	{
		LogUtil.d( TAG, "Facebook Full Screen Ads Load Failed!" );
		FacebookAdsManager.getInstance().setInterstitialLoaded(false);
			
		// The helper is called on the cocos2d-x GL thread rather than on the thread that delivered
		// the SDK callback.
		AppActivity.getInstance().runOnGLThread(new Runnable()
		{
			@Override
			public void run() 
			{
				FacebookAdsHelper.onFacebookInterstitialAdLoadFail();
			}
		});
	}

	@Override
	public void onLoadSuccess() 
	{
		LogUtil.d( TAG, "Facebook Full Screen Ads Load Success!" );
		// Success only sets the manager flag; unlike failure, nothing is posted to the GL thread.
		FacebookAdsManager.getInstance().setInterstitialLoaded(true);
	}
	
	@Override
	public void onInterstitialDisplayed(Ad ad) 
	{
		
	}
	
	@Override
	public void onInterstitialDismissed(Ad ad) 
	{
		// A dismissed interstitial counts as spent, so the loaded flag is cleared before the close
		// event is posted, and the next loadInterstitialAd loads a new one.
		m_adState = FacebookAdState.FACEBOOK_AD_SHOWED;
		FacebookAdsManager.getInstance().setInterstitialLoaded(false);
		AppActivity.getInstance().runOnGLThread(new Runnable()
		{
			@Override
			public void run() 
			{
				FacebookAdsHelper.onFacebookInterstitialAdClosed();
			}
		});
	}
}
