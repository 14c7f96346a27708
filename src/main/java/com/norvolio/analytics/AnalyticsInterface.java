/*
 * Contract for an analytics backend: activity pause and resume hooks, named events, product
 * purchases, a process-exit notice and log switching.
 */
package com.norvolio.analytics;

import android.app.Activity;

public interface AnalyticsInterface {
	
	public void onActivityPause(Activity context);
	
	public void onActivityResume(Activity context);
	
	public void onEvent(String eventName);
	
	public void onProductPurchase(String productId);
	
	public void onKillProcessOrExit(); 
	
	public void setLogEnable(boolean logEnable);
}
