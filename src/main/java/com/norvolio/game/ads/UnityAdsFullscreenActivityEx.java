/*
 * Extends the Unity Ads full-screen activity so that each of its lifecycle callbacks is reported
 * to the app's ApplicationGA instance after the superclass call, mirroring the Vungle activity
 * wrapper.
 */
package com.norvolio.game.ads;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.norvolio.ga.ApplicationGA;
import com.unity3d.ads.android.view.UnityAdsFullscreenActivity;

public class UnityAdsFullscreenActivityEx extends UnityAdsFullscreenActivity {
	private ApplicationGA mApplication = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here and used unchecked by every later callback, which Android only calls after
		// onCreate.
		mApplication = (ApplicationGA) getApplication();
		mApplication.onActivityCreated(this, savedInstanceState);
	}

	@Override
	public void onStart(){
		super.onStart();
		mApplication.onActivityStarted(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		mApplication.onActivityResumed(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mApplication.onActivityPaused(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		mApplication.onActivityStopped(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mApplication.onActivitySaveInstanceState(this, outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mApplication.onActivityDestroyed(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Only calls the superclass; this persistable save-state variant is not reported to the
		// application.
		super.onSaveInstanceState(outState, outPersistentState);
	}

}
