/*
 * Forwards each lifecycle callback of the ads SDK's InterstitialAdActivity to the ApplicationGA
 * instance after the superclass call. This keeps that activity counter and alarm handling in step
 * while an interstitial ad is shown. The application is cast and cached in onCreate, and the other
 * forwarding callbacks depend on that field being set.
 */
package com.norvolio.facebook;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.norvolio.ga.ApplicationGA;
import com.facebook.ads.InterstitialAdActivity;

public class InterstitialAdActivityEx extends InterstitialAdActivity 
{
	private ApplicationGA mApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the app's Application class is ApplicationGA.
		mApplication = (ApplicationGA) this.getApplication();
		mApplication.onActivityCreated(this, savedInstanceState);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		mApplication.onActivityStarted(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Counts this ad screen as a resumed activity, which also stops the alarm while it is in
		// front.
		mApplication.onActivityResumed(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		mApplication.onActivityPaused(this);
	}
	
	@Override
    protected void onStop() 
	{
        super.onStop();
        mApplication.onActivityStopped(this);
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mApplication.onActivitySaveInstanceState(this, outState);
	}
	
	/**
	 * super calls the one-argument method, which forwards outState once; the persistable bundle
	 * is not passed on.
	 */
	@Override 
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) 
	{
    	super.onSaveInstanceState(outState, outPersistentState);
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mApplication.onActivityDestroyed(this);
	}
	
}
