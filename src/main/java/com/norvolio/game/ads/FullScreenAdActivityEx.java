/*
 * Extends the Vungle full-screen ad activity so that each of its lifecycle callbacks is reported
 * to the app's ApplicationGA instance, always after the superclass call has run. The persistable
 * save-state overload only calls the superclass and reports nothing.
 */
package com.norvolio.game.ads;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.norvolio.ga.ApplicationGA;
import com.vungle.publisher.FullScreenAdActivity;

public class FullScreenAdActivityEx extends FullScreenAdActivity {
	private ApplicationGA mApplication = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application object is cast and cached here; the later callbacks dereference it
		// without a check, relying on Android calling onCreate first.
		mApplication = (ApplicationGA) this.getApplication();
		mApplication.onActivityCreated(this, savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mApplication.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApplication.onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mApplication.onActivityPaused(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mApplication.onActivityStopped(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mApplication.onActivitySaveInstanceState(this, outState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mApplication.onActivityDestroyed(this);
	}
}
