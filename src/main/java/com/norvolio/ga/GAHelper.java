/*
 * Stores install-referrer campaign data and sends user sign-in events to Google Analytics.
 * InstallReceiver passes parsed referrer pairs to saveReferrer, which writes the five utm keys to
 * the InstallRef preferences. The getters later read them back through the application given to
 * setApplication. sendUserLoginMsg tags the app tracker with a user id and sends a sign-in event.
 * The static login, save and read methods catch and log any Throwable instead of throwing.
 */
package com.norvolio.ga;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvolio.util.LogUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Lazily created singleton holding the install-referrer keys; reads return defaults until
 * setApplication supplies the application.
 */
public class GAHelper
{
	public static final String PREFERENCES_FILE = "InstallRef";
	public static final String KEY_UTM_CAMPAIGN = "utm_campaign";
	public static final String KEY_UTM_SOURCE = "utm_source";
	public static final String KEY_UTM_MEDIUM = "utm_medium";
	public static final String KEY_UTM_TERM = "utm_term";
	public static final String KEY_UTM_CONTENT = "utm_content";

	private static final String TAG = GAHelper.class.getName();
	/**
	 * Only these five keys are copied from the referrer map; any other pair is dropped.
	 */
	private static final String[] sources =
	{ KEY_UTM_CAMPAIGN, KEY_UTM_SOURCE, KEY_UTM_MEDIUM, KEY_UTM_TERM, KEY_UTM_CONTENT };
	private static GAHelper sInstance = null;
	private ApplicationGA mApplication;

	public static GAHelper getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new GAHelper();
		}
		return sInstance;
	}

	public void setApplication(ApplicationGA app)
	{
		mApplication = app;
	}

	/**
	 * Send User Id to GA
	 */
	public void sendUserLoginMsg(String p_strUserId)
	{
		Tracker tracker = null;

		// With no application set, no tracker is fetched and the call does nothing.
		if (GAHelper.getInstance().mApplication != null)
		{
			tracker = GAHelper.sInstance.mApplication.getTracker(ApplicationGA.TrackerName.APP_TRACKER);
		}

		if (tracker != null)
		{
			if (p_strUserId == null || p_strUserId.isEmpty())
			{
				return;
			}

			// Set Tracker Uid
			tracker.set("&uid", p_strUserId);

			// The uid set just before is carried by this event and stays on the tracker for later
			// hits.
			tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

			LogUtil.i(TAG, "User Login : " + p_strUserId);
		}
	}

	public static void onUserLoginOnGA(String p_strUserId)
	{
		try
		{
			GAHelper.getInstance().sendUserLoginMsg(p_strUserId);
		}
		catch (Throwable t)
		{
			LogUtil.e(TAG, "There is a problem on Send User Sign In Msg", t);
		}
	}

	/**
	 * Uses the given context rather than mApplication, so it works before setApplication is
	 * called. A key absent from getParams leaves any stored value unchanged.
	 */
	public static void saveReferrer(Context context, Map<String, String> getParams)
	{
		try
		{
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor preferencesEditor = preferences.edit();
			String source = null;
			for (String sourceType : sources)
			{
				source = getParams.get(sourceType);
				if (source != null)
				{
					preferencesEditor.putString(sourceType, source).commit();
				}
			}
			preferencesEditor.commit();
		}
		catch (Throwable e)
		{
			LogUtil.e(TAG, "Referrer Error", e);
		}
	}

	/**
	 * Returns the stored utm_source, or an empty string if none was saved. "Default" is returned
	 * only when no application is set or the read throws.
	 */
	public static String getChannelId()
	{
		try
		{
			if (GAHelper.getInstance().mApplication != null)
			{
				return GAHelper.sInstance.mApplication.getApplicationContext()
						.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).getString(KEY_UTM_SOURCE, "");
			}
		}
		catch (Throwable e)
		{
			LogUtil.e(TAG, "Referrer Error", e);
		}
		return "Default";
	}

	/**
	 * Reads the same value as getChannelId, but falls back to an empty string when no application
	 * is set or on error.
	 */
	public static String getUTMSource()
	{
		String strUtmSource = "";
		try
		{
			if (GAHelper.getInstance().mApplication != null)
			{
				strUtmSource = GAHelper.sInstance.mApplication.getApplicationContext()
						.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).getString(KEY_UTM_SOURCE, "");
			}
		}
		catch (Throwable e)
		{
			LogUtil.e(TAG, "Referrer Error", e);
		}

		LogUtil.i(TAG, "Referrer Utm_Source = " + strUtmSource);
		return strUtmSource;
	}

	/**
	 * Same lookup as getUTMSource, for the utm_campaign key.
	 */
	public static String getUTMCampaign()
	{
		String strUtmCampaign = "";
		try
		{
			if (GAHelper.getInstance().mApplication != null)
			{
				strUtmCampaign = GAHelper.sInstance.mApplication.getApplicationContext()
						.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).getString(KEY_UTM_CAMPAIGN, "");
			}
		}
		catch (Throwable e)
		{
			LogUtil.e(TAG, "Referrer Error", e);
		}

		LogUtil.i(TAG, "Referrer Utm_Campaign = " + strUtmCampaign);
		return strUtmCampaign;
	}
}
