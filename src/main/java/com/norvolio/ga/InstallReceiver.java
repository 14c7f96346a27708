/*
 * Handles the install-referrer broadcast. The raw referrer extra goes to AppInstallAnalytics, then
 * is parsed into key/value pairs for GAHelper.saveReferrer. Finally the intent is passed on to
 * Google's CampaignTrackingReceiver. Errors in the first two steps are caught and logged, so the
 * Google receiver always runs.
 */
package com.norvolio.ga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvolio.analytics.AppInstallAnalytics;
import com.norvolio.util.LogUtil;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver
{
	private static String TAG = InstallReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			AppInstallAnalytics.onAppInstall(context, intent.getStringExtra("referrer"));
			GAHelper.saveReferrer(context, parserReferrer(intent.getStringExtra("referrer")));
		}
		catch (Throwable e)
		{
			LogUtil.e(TAG, "Parser Referrer Error", e);
		}

		// Call to Google Package GA
		CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
		campaignTrackingReceiver.onReceive(context, intent);
	}

	/**
	 * Decodes the whole referrer once, splits it on '&', then splits each pair at the first '='
	 * and decodes both sides again. For example, "utm_source%3Dnews%26utm_medium%3Dcpc" gives
	 * {utm_source=news, utm_medium=cpc}. Null or empty input gives an empty map, and a repeated
	 * key keeps its last value. Each pair must contain '=', otherwise substring throws and
	 * onReceive logs the error.
	 */
	public Map<String, String> parserReferrer(String strReferrer) throws Throwable
	{
		Map<String, String> utmPairsMap = new LinkedHashMap<String, String>();
		if (strReferrer != null && !strReferrer.isEmpty())
		{
			// UTF8 de-code level 1
			String strUTF8Referrer = URLDecoder.decode(strReferrer, "UTF-8");
			LogUtil.i(TAG, "Install Referrer URI = " + strUTF8Referrer);

			// Pairs splitter
			String pairs[] = strUTF8Referrer.split("&");
			String value = null;
			String key = null;
			int idx = 0;
			for (String pair : pairs)
			{
				idx = pair.indexOf("=");
				key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
				value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
				utmPairsMap.put(key, value);
				LogUtil.i(TAG, "Install Referrer " + key + " = " + value);
			}
		}
		return utmPairsMap;
	}
}
