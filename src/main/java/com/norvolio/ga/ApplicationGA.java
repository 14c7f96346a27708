/*
 * Custom Application that hands out cached Google Analytics trackers and keeps a persisted count
 * of resumed activities. That count drives the alarm. Activities that forward their lifecycle here
 * raise the count on resume and stop the alarm. On pause they lower it and restart the alarm when
 * the stored alarm flag is on. The count, the alarm flag and the dialog flag all live in one
 * private SharedPreferences file, so they survive process restarts. Other lifecycle hooks only
 * log.
 */
package com.norvolio.ga;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import gallatia.bubblewitch.bubblemonster.R;

import com.norvolio.util.LogUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;

public class ApplicationGA extends Application 
{
	private static final String TAG = "BubbleMonster-GA";
	private static final String KEY_PRE = "BubbleMonster";
	private static final String KEY_ACTIVITIES = "Activities";
	private static final String KEY_ACTIVITIES_COUNT = "ActivitiesCount";
	private static final String KEY_ALARM_OPEN = "AlarmOpen";
	private static final String KEY_DIALOG_SHOWN = "DialogShown";
	/**
	 * Tracker id used only for APP_TRACKER.
	 */
	private static final String PROPERTY_ID = "dummy";
	
	public enum TrackerName 
	{
		APP_TRACKER, 
		GLOBAL_TRACKER, 
		ECOMMERCE_TRACKER,
	}

	/**
	 * One tracker per name, filled lazily by getTracker and guarded by its synchronized lock.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}

	/**
	 * Builds a tracker the first time a name is requested. APP_TRACKER uses PROPERTY_ID;
	 * GLOBAL_TRACKER and ECOMMERCE_TRACKER both load the global_tracker XML config. If creation
	 * throws, the error is logged, nothing is cached and null is returned, so a later call tries
	 * again.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) 
	{
		if (!mTrackers.containsKey(trackerId)) 
		{
			try
			{
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
				analytics.getLogger().setLogLevel(0);
				
				Tracker t = null;
				
				if (trackerId == TrackerName.APP_TRACKER) 
				{
					t = analytics.newTracker(PROPERTY_ID);
				} 
				else if (trackerId == TrackerName.GLOBAL_TRACKER) 
				{
					t = analytics.newTracker(R.xml.global_tracker);
				} 
				else 
				{	
					t = analytics.newTracker(R.xml.global_tracker);
				}
				
				//auto track
				t.enableAdvertisingIdCollection(true);
				t.enableAutoActivityTracking(true);
				
				// Stored only after setup has finished, so an exception in the enable calls leaves
				// the name uncached.
				mTrackers.put(trackerId, t);
			}
			catch(Throwable tr)
			{
				LogUtil.e(TAG,"There is a problem on get GA", tr);
			}
		}
		return mTrackers.get(trackerId);
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		LogUtil.d(TAG, "onActivityCreated" + activity.getClass().toString());
	}
	
	public void onActivityStarted(Activity activity)
	{
		LogUtil.d(TAG, "onActivityStarted" + activity.getClass().toString());
	}
	
	/**
	 * Each resume adds one to the stored count, for example 0 to 1 when the first screen appears.
	 * It also stops the alarm regardless of the count.
	 */
	public void onActivityResumed(Activity activity)
	{
		LogUtil.d(TAG, "onActivityResumed" + activity.getClass().toString());
		SharedPreferences sharedPre = getSharedPreferences(KEY_PRE, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		int count = sharedPre.getInt(KEY_ACTIVITIES_COUNT, 0);
		count = count + 1;
		editor.putInt(KEY_ACTIVITIES_COUNT, count);
		// commit writes synchronously, so the matching pause reads the updated value.
		editor.commit();
		LogUtil.d(TAG, "activity count = " + count);
		
		// close it!
		AppActivity.stopAlarmUp();
	}
	
	/**
	 * Lowers the count but never below zero, for example 1 to 0. The alarm is restarted on any
	 * decrement while the flag is on, not only when the count reaches zero. A pause with the count
	 * already at 0 only logs.
	 */
	public void onActivityPaused(Activity activity)
	{
		LogUtil.d(TAG, "onActivityPaused" + activity.getClass().toString());
		SharedPreferences sharedPre = getSharedPreferences(KEY_PRE, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		int count = sharedPre.getInt(KEY_ACTIVITIES_COUNT, 0);
		if(count > 0)
		{
			count = count - 1;
			editor.putInt(KEY_ACTIVITIES_COUNT, count);
			editor.commit();
			LogUtil.d(TAG, "activity count = " + count);
			
			if(isAlarmUpOpen())
			{
				AppActivity.startAlarmUp();
			}
		}else
		{
			LogUtil.d(TAG, "all activity stoped");
		}
	}

	public void onActivityStopped(Activity activity)
	{
		LogUtil.d(TAG, "onActivityStopped" + activity.getClass().toString());
	}
	
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
		LogUtil.d(TAG, "onActivitySaveInstanceState" + activity.getClass().toString());
	}
	
	public void onActivityDestroyed(Activity activity)
	{
		LogUtil.d(TAG, "onActivityDestroyed" + activity.getClass().toString());
	}
	
	/**
	 * Persists the flag that onActivityPaused checks through isAlarmUpOpen before restarting the
	 * alarm.
	 */
	public void openAlarmUp()
	{
		LogUtil.d(TAG, "ApplicationGA.openAlarmUp");
		SharedPreferences sharedPre = getSharedPreferences(KEY_PRE, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(KEY_ALARM_OPEN, true);
		editor.commit();
	}
	
	public void closeAlarmUp()
	{
		LogUtil.d(TAG, "ApplicationGA.closeAlarmUp");
		SharedPreferences sharedPre = getSharedPreferences(KEY_PRE, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(KEY_ALARM_OPEN, false);
		editor.commit();
	}
	
	public boolean isAlarmUpOpen()
	{
		SharedPreferences sharedPre = getSharedPreferences(KEY_PRE, MODE_PRIVATE);
		boolean isOpen = sharedPre.getBoolean(KEY_ALARM_OPEN, false);
		LogUtil.d(TAG, "ApplicationGA.isAlarmUpOpen = " + isOpen);	
		return isOpen;
	}
	
	/**
	 * Reads the dialog flag, false by default; no method in this class writes it.
	 */
	public boolean isDialogShownBefore()
	{
		SharedPreferences sharedPre = getSharedPreferences(KEY_PRE, MODE_PRIVATE);
		boolean isShown = sharedPre.getBoolean(KEY_DIALOG_SHOWN, false);
		LogUtil.d(TAG, "ApplicationGA.isDialogShownBefore = " + isShown);
		return isShown;
	}
	
	public void showAlarmCanCloseDialog()
	{
		LogUtil.d(TAG, "ApplicationGA.showAlarmCanCloseDialog");
	}
}
