/*
 * Holds the running game activity in a static field and passes Android lifecycle callbacks on to
 * the analytics, Facebook, ad, video-ad and payment helpers. onCreate must run first, because it
 * stores sInstance and the ApplicationGA that every later callback and the static helpers use.
 * Video ad adapters live in a LinkedHashMap keyed by their type string, so they are created,
 * resumed, paused and destroyed in insertion order, and callers look them up by type. On destroy
 * the helpers are torn down before super.onDestroy, and the application is told last.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norvolio.ads.admob.AdmobAdsManager;
import com.norvolio.ads.facebook.FacebookAdsManager;
import com.norvolio.analytics.AppLaunchAnalytics;
import com.norvolio.analytics.AppLinksManager;
import com.norvolio.facebook.AEFacebookAndroidSDK;
import com.norvolio.ga.ApplicationGA;
import com.norvolio.ga.GAHelper;
import com.norvolio.game.ads.GoogleAdsHelper;
import com.norvolio.game.ads.vedio.BaseVideoAdsAdapter;
import com.norvolio.game.ads.vedio.UnityVideoAdsAdapter;
import com.norvolio.game.ads.vedio.VungleVideoAdsAdapter;
import com.norvolio.notification.LosedUserTaskReceiver;
import com.norvolio.pay.GPlayPayDelegate;
import com.norvolio.util.DialogUtil;
import com.norvolio.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: sets every part going when it is created and passes its lifecycle steps and
 * activity results on to the parts that have them, and to ApplicationGA's activity counter.
 */
public class AppActivity extends Cocos2dxActivity
{
	private static final String TAG = "AppActivity";
	/**
	 * Passed to GoogleAdsHelper.init in onCreate together with the interstitial id below, and used
	 * exactly as written.
	 */
	private static final String GOOGLE_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	private static final String GOOGLE_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

	/**
	 * Set in onCreate and never cleared, so the static methods below use the activity created most
	 * recently; it is null until the first onCreate.
	 */
	private static AppActivity sInstance = null;

	private ApplicationGA mApplication;
	/**
	 * A LinkedHashMap keeps insertion order, so UnityVideoAdsAdapter callbacks always run before
	 * VungleVideoAdsAdapter ones; a second put with the same type replaces the first adapter.
	 */
	private final Map<String, BaseVideoAdsAdapter> mVideoAdsAdapters = new LinkedHashMap<String, BaseVideoAdsAdapter>();

	public static AppActivity getInstance()
	{
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate, so from here on getInstance and the static showMessage
		// and alarm methods use this activity.
		sInstance = this;
		// The cast requires the manifest's application class to be ApplicationGA; any other
		// Application class makes it throw ClassCastException.
		mApplication = (ApplicationGA) getApplication();
		mApplication.onActivityCreated(this, savedInstanceState);
		LogUtil.d(TAG, "onCreate " + getIntent());

		GAHelper.getInstance().setApplication(mApplication);
		AEFacebookAndroidSDK.getInstance().initFacebook(this);
		AppLaunchAnalytics.onActivityCreate(this);
		AppLinksManager.init(this);

		AdmobAdsManager.getInstance().onActivityCreate(this);
		FacebookAdsManager.getInstance().onActivityCreate(this);
		// The frame layout from getContentView is handed over as the parent that the ad views are
		// added to.
		GoogleAdsHelper.getInstance().init(this, getContentView(), GOOGLE_BANNER_ID, GOOGLE_INTERSTITIAL_ID);

		// Each adapter is keyed by its own type string, which is the key getVideoAdspAdapter looks
		// up later.
		mVideoAdsAdapters.put(UnityVideoAdsAdapter.getVedioType(), new UnityVideoAdsAdapter());
		mVideoAdsAdapters.put(VungleVideoAdsAdapter.getVedioType(), new VungleVideoAdsAdapter());
		for (BaseVideoAdsAdapter adapter : mVideoAdsAdapters.values())
		{
			adapter.onActivityCreate(this);
		}

		// The payment delegate is set up last; onActivityResult forwards results to it, and
		// onDestroy drops its instance.
		GPlayPayDelegate.getInstance().init(this);
		LogUtil.i(TAG, "every part is set going");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Start and stop reach only ApplicationGA's activity counter; no other part is told of
		// them.
		mApplication.onActivityStarted(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mApplication.onActivityResumed(this);
		AEFacebookAndroidSDK.getInstance().onResume();
		AdmobAdsManager.getInstance().onActivityResume(this);
		FacebookAdsManager.getInstance().onActivityResume(this);
		for (BaseVideoAdsAdapter adapter : mVideoAdsAdapters.values())
		{
			adapter.onActivityResume(this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mApplication.onActivityPaused(this);
		AEFacebookAndroidSDK.getInstance().onPause();
		AdmobAdsManager.getInstance().onActivityPause(this);
		FacebookAdsManager.getInstance().onActivityPause(this);
		for (BaseVideoAdsAdapter adapter : mVideoAdsAdapters.values())
		{
			adapter.onActivityPause(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mApplication.onActivityStopped(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mApplication.onActivitySaveInstanceState(this, outState);
	}

	@Override
	protected void onDestroy()
	{
		// Helpers and adapters are torn down before super.onDestroy, in the same order they were
		// set up; the application is told last, after the activity itself is destroyed.
		AEFacebookAndroidSDK.getInstance().onDestroy();
		AdmobAdsManager.getInstance().onActivityDestroy(this);
		FacebookAdsManager.getInstance().onActivityDestory(this);
		for (BaseVideoAdsAdapter adapter : mVideoAdsAdapters.values())
		{
			adapter.onActivityDestroy(this);
		}
		GPlayPayDelegate.destoryInstance();
		super.onDestroy();
		mApplication.onActivityDestroyed(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result goes to both the Facebook wrapper and the payment delegate, whatever its
		// request code.
		super.onActivityResult(requestCode, resultCode, data);
		AEFacebookAndroidSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		GPlayPayDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The layout that the ad views are added to.
	 */
	public FrameLayout getContentView()
	{
		// mFrameLayout is inherited from Cocos2dxActivity, and it is the same layout passed to
		// GoogleAdsHelper in onCreate.
		return mFrameLayout;
	}

	/**
	 * The video ads adapter for a type such as UnityVideoAdsAdapter.getVedioType(); null for an
	 * unknown type.
	 */
	public BaseVideoAdsAdapter getVideoAdspAdapter(String strVedioType)
	{
		return mVideoAdsAdapters.get(strVedioType);
	}

	public void showToastMsg(final String msg)
	{
		// Posted to the UI thread, so this method can be called from other threads, such as the
		// game thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showMessage(String msg)
	{
		// Relies on sInstance, so it must be called only after onCreate has run.
		DialogUtil.showMessage(sInstance, msg);
	}

	/**
	 * Schedules the come-back reminder, counted from now.
	 */
	public static void startAlarmUp()
	{
		// The current wall-clock time in milliseconds is passed as the start of the period; like
		// showMessage, this needs onCreate to have run.
		LosedUserTaskReceiver.startAlarmPeriod(sInstance, System.currentTimeMillis());
	}

	public static void stopAlarmUp()
	{
		LosedUserTaskReceiver.stopAlarmPeriod(sInstance);
	}
}
