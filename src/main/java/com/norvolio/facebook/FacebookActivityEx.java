/*
 * Forwards each lifecycle callback of the SDK's FacebookActivity to the ApplicationGA instance
 * once the superclass call has run. This keeps that activity counter and alarm handling in step
 * while this screen is shown. The application object is cast and cached in onCreate, and the other
 * forwarding callbacks depend on that field being set.
 */
package com.norvolio.facebook;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.norvolio.ga.ApplicationGA;
import com.facebook.FacebookActivity;

public class FacebookActivityEx extends FacebookActivity 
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
	protected void onStart() 
	{
		super.onStart();
		mApplication.onActivityStarted(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Resume and pause move the shared activity counter, so this screen counts as in front
		// between them.
		mApplication.onActivityResumed(this);
	}
	
	@Override
	protected void onPause()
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
	protected void onSaveInstanceState(Bundle outState)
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
