/*
 * Turns an install referrer string into cached attribution values. onAppInstall records the
 * referrer on the singleton and splits it into decoded key-value pairs with parserReferrer. It
 * then stores the raw referrer, plus any of the seven known parameters, under install_-prefixed
 * keys in AnalyticsCache. The static getters read those keys back and return the empty string when
 * nothing was stored, which AnalyticsHelper treats as having no install referrer.
 */
package com.norvolio.analytics;

import android.content.Context;

import com.norvolio.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析安装来源 (install referrer)，并以 install_ 前缀缓存其中的 UTM 参数。
 */
public class AppInstallAnalytics {

	public static final String KEY_UTM_SOURCE = "utm_source";

	public static final String KEY_UTM_CAMPAIGN = "utm_campaign";

	public static final String KEY_UTM_MEDIUM = "utm_medium";

	public static final String KEY_UTM_TERM = "utm_term";

	public static final String KEY_UTM_CONTENT = "utm_content";

	public static final String KEY_ANID = "anid";

	public static final String KEY_GCLID = "gclid";

	public static final String KEY_REFERRER = "referrer";

	/**
	 * Prepended to every cache key this class writes, keeping install values apart from the
	 * launch_ values of AppLaunchAnalytics.
	 */
	public static final String KEY_PREFIX = "install_";

	private String mReferrer;
	private Context mContext;

	private static String TAG = AppInstallAnalytics.class.getName();

	private static AppInstallAnalytics sInstance = null;

	public static AppInstallAnalytics getInstance() {
		if (sInstance == null) {
			sInstance = new AppInstallAnalytics();

		}
		return sInstance;
	}

	/**
	 * Empty until onAppInstall parses a non-empty referrer; AnalyticsHelper uses its emptiness to
	 * choose between install and launch values.
	 */
	public static String getInstallReferrer(Context context) {
		String strReferrer = AnalyticsCache.getFromCache(context, KEY_PREFIX + KEY_REFERRER);
		return strReferrer;
	}

	public static String getUTMSource(Context context) {
		String strSource = AnalyticsCache.getFromCache(context, KEY_PREFIX + KEY_UTM_SOURCE);
		return strSource;
	}

	public static String getUTMCampaign(Context context) {
		String strCampaign = AnalyticsCache.getFromCache(context, KEY_PREFIX + KEY_UTM_CAMPAIGN);
		return strCampaign;
	}

	public static String getUTMMedium(Context context) {
		String strMedium = AnalyticsCache.getFromCache(context, KEY_PREFIX + KEY_UTM_MEDIUM);
		return strMedium;
	}

	public static String getUTMTerm(Context context) {
		String strTerm = AnalyticsCache.getFromCache(context, KEY_PREFIX + KEY_UTM_TERM);
		return strTerm;
	}

	public static String getContent(Context context) {
		String strContent = AnalyticsCache.getFromCache(context, KEY_PREFIX + KEY_UTM_CONTENT);
		return strContent;
	}

	public static String getANID(Context context) {
		String strANID = AnalyticsCache.getFromCache(context, KEY_PREFIX + KEY_ANID);
		return strANID;
	}

	public static String getGCLID(Context context) {
		String strGCLID = AnalyticsCache.getFromCache(context, KEY_PREFIX + KEY_GCLID);
		return strGCLID;
	}

	public static void onAppInstall(final Context context, final String strReferrer) {
		AppInstallAnalytics appInstallManager = AppInstallAnalytics.getInstance();
		appInstallManager.mContext = context;
		appInstallManager.mReferrer = strReferrer;
		
		// A null or empty referrer stores nothing and leaves earlier cached values untouched.
		if (strReferrer != null && !strReferrer.isEmpty()) {
			try {
				// Save Referrer
				Map<String, String> UTMPairs = appInstallManager.parserReferrer(strReferrer);
				AnalyticsCache.saveToCache(context, KEY_PREFIX + KEY_REFERRER, strReferrer);
				appInstallManager.saveUTMPairs(context, UTMPairs);
			} catch (Throwable e) {
				LogUtil.e(TAG, "Parser Referrer Error", e);
			}
		}

	}

	public Map<String, String> parserReferrer(final String strReferrer) throws UnsupportedEncodingException {
		Map<String, String> UTMPairs = new LinkedHashMap<String, String>();
		if (strReferrer != null && !strReferrer.isEmpty()) {
			LogUtil.i(TAG, "Install Referrer URI = " + strReferrer);
			// The whole string is decoded once before splitting, and each key and value again
			// afterwards. An encoded referrer such as utm_source%3Dads%26utm_medium%3Dcpc yields
			// {utm_source=ads, utm_medium=cpc}.
			String strUTF8Referrer = URLDecoder.decode(strReferrer, "UTF-8");
			LogUtil.i(TAG, "Install Referrer URI = " + strUTF8Referrer);

			String[] arrParams = strUTF8Referrer.split("&");
			for (String param : arrParams) {
				// A parameter without '=' gives -1 here and substring(0, -1) throws, which aborts
				// the whole parse; a repeated key keeps its last value.
				int nKeyIndex = param.indexOf("=");
				String strParamKey = URLDecoder.decode(param.substring(0, nKeyIndex), "UTF-8");
				String strParamValue = URLDecoder.decode(param.substring(nKeyIndex + 1), "UTF-8");
				UTMPairs.put(strParamKey, strParamValue);
				LogUtil.i(TAG, "Install Referrer Param " + strParamKey + " = " + strParamValue);
			}
		}
		return UTMPairs;

	}

	/**
	 * The seven parameters that saveUTMPairs copies to the cache; other referrer keys are parsed
	 * and logged but not stored.
	 */
	public static final String[] paramterArr = new String[] { KEY_UTM_SOURCE, KEY_UTM_CAMPAIGN, KEY_UTM_MEDIUM, KEY_UTM_TERM, KEY_UTM_CONTENT, KEY_ANID,
			KEY_GCLID };

	public void saveUTMPairs(Context context, Map<String, String> UTMPairs) {
		try {
			for (String paramterKey : paramterArr) {
				String strValue = UTMPairs.get(paramterKey);
				// Absent parameters are skipped rather than cleared, so a value cached from an
				// earlier referrer stays in place.
				if (strValue != null) {
					AnalyticsCache.saveToCache(mContext, KEY_PREFIX + paramterKey, strValue);
				}
			}
		} catch (Throwable e) {
			LogUtil.e(TAG, "saveUTMPairs Error", e);
		}
	}
}
