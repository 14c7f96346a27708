/*
 * Records where a launch came from and caches it under launch_-prefixed keys. onActivityCreate
 * stores the activity on the singleton and takes a target URL from the launch intent via Bolts
 * AppLinks. It then reads Facebook AppLinkData from the same activity, which can replace the URL
 * and add a ref. The held URL is parsed into seven UTM-style values, from path segments after
 * DEEP_SCHEME or from the query after FACEBOOK_LAUNCH_SCHEME. A deferred app link is then
 * requested from the Facebook SDK, and its callback repeats the store-and-parse steps. Every cache
 * write goes through the stored activity, so it must be set first.
 */
package com.norvolio.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.norvolio.util.LogUtil;
import com.facebook.applinks.AppLinkData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppLaunchAnalytics {

	public static final String LAUNCH_SCHEME = "bubblepirates://";

	public static final String KEY_FB_REF_DATA = "fb_ref_data";
	
	public static final String KEY_TARGET_URL = "target_url";
	
	public static final String KEY_UTM_SOURCE = "utm_source";

	public static final String KEY_UTM_CAMPAIGN = "utm_campaign";

	public static final String KEY_UTM_MEDIUM = "utm_medium";

	public static final String KEY_UTM_TERM = "utm_term";

	public static final String KEY_UTM_CONTENT = "utm_content";

	public static final String KEY_ANID = "anid";

	public static final String KEY_GCLID = "gclid";
	
	public static final String KEY_DEEP_LINK = "deep_link";

	/**
	 * Prefix of every cache key this class writes, keeping launch values apart from the install_
	 * values that AppInstallAnalytics stores.
	 */
	public static final String KEY_PREFIX = "launch_";
	
	/**
	 * Last ref and decoded target URL seen from any source; mStrTargetUrl is what onActivityCreate
	 * and the deferred callback parse.
	 */
	private String mStrRefData;
	private String mStrTargetUrl;
	private Activity mActivity;
	
	private static String TAG = AppLaunchAnalytics.class.getName();

	private static AppLaunchAnalytics sInstance = null;
	public static AppLaunchAnalytics getInstance() {
		if (sInstance == null) {
			sInstance = new AppLaunchAnalytics();
			
		}
		return sInstance;
	}
	
	/**
	 * Returns the cached target URL, with the Facebook ref appended when one was stored: a URL of
	 * x?a=1 and a ref of promo give x?a=1&fb_ref=promo. With a ref but no URL, the result starts
	 * with &fb_ref=. With neither, it is the empty string.
	 */
	public static String getLaunchDeepLink(Context context) {
		String strFBRefData = AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_FB_REF_DATA);
		if (strFBRefData.isEmpty()) {
			return AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_TARGET_URL);
		} else {
			return AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_TARGET_URL) + "&fb_ref="+strFBRefData;
		}
	}
	
	public static String getUTMSource(Context context) {
		String strSource = AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_UTM_SOURCE);
		return strSource;
	}
	
	public static String getUTMCampaign(Context context) {
		String strCampaign = AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_UTM_CAMPAIGN);
		return strCampaign;
	}
	
	public static String getUTMMedium(Context context) {
		String strMedium = AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_UTM_MEDIUM);
		return strMedium;
	}
	
	public static String getUTMTerm(Context context) {
		String strTerm = AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_UTM_TERM);
		return strTerm;
	}
	
	public static String getContent(Context context) {
		String strContent = AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_UTM_CONTENT);
		return strContent;
	}
	
	public static String getANID(Context context) {
		String strANID = AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_ANID);
		return strANID;
	}
	
	public static String getGCLID(Context context) {
		String strGCLID = AnalyticsCache.getFromCache(context, KEY_PREFIX+KEY_GCLID);
		return strGCLID;
	}

	public static void onActivityCreate(final Activity activity) {
		AppLaunchAnalytics analyticsManager = AppLaunchAnalytics.getInstance();
		// Set before any fetch because fetchAppLink and fetchAppLinkFromAppLinkData write to the
		// cache through mActivity, and the latter returns early while it is null.
		analyticsManager.mActivity = activity;
		analyticsManager.fetchAppLink(activity);
		// Runs after the intent's app link so that Facebook data with a ref or target URI replaces
		// the cached URL and ref.
		analyticsManager.fetchAppLinkFromFB(activity);
		// Parsing, which first clears the cached UTM values, happens only when a URL is held. The
		// field survives across calls on the singleton, so a URL from an earlier activity is
		// parsed again.
		if (analyticsManager.mStrTargetUrl!=null) {
			analyticsManager.parseTargetUrl(analyticsManager.mStrTargetUrl);
		}
		// The deferred lookup completes in a callback after this method returns, so its results
		// can overwrite what the steps above cached.
		analyticsManager.fetchDeferredAppLinkFromFB();
	}
	
	 /**
     * Fetch App link using app link SDK.
     * 
     * @param activity
     */
   private void fetchAppLink(Activity activity) {
        Intent intent = activity.getIntent();
        LogUtil.i(TAG, "App Link intent Info " + intent.toString());

        // Read the app link extras of the launch intent if present.
        Bundle extras = AppLinks.getAppLinkExtras(intent);
        if (extras != null) {
        	LogUtil.i(TAG, "App Link Info " + extras.toString());
        }
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(mActivity, intent);
        if (targetUrl != null) {
        	try {
        		// A URL from the intent clears the ref in memory and in the cache, so
        		// getLaunchDeepLink does not append a ref from an earlier launch.
        		mStrRefData = null;
        		// Decoded once here and again in the scheme parsers, so %253D in the URL becomes
        		// %3D and then =.
        		mStrTargetUrl = URLDecoder.decode(targetUrl.toString(), "UTF-8");
        		AnalyticsCache.saveToCache(mActivity, KEY_PREFIX+KEY_TARGET_URL, mStrTargetUrl);
        		AnalyticsCache.saveToCache(mActivity, KEY_PREFIX+KEY_FB_REF_DATA, "");
        	} catch (Exception e) {
        		LogUtil.i(TAG, "App Link Target URL error");
        	}
            LogUtil.i(TAG, "App Link Target URL: " + targetUrl.toString());
        } else {
            LogUtil.i(TAG, "App Link Target URL: empty");
        }
    }
   public static final String FACEBOOK_SCHEME = "market://details?id=gallatia.bubblewitch.bubblemonster";
   public static final String DEEP_SCHEME = LAUNCH_SCHEME;
   public static final String FACEBOOK_LAUNCH_SCHEME = "https://apps.facebook.com/aebubblepirates?";
   /**
     * Fetch App link from Facebook.
     * 
     * @param activity
     */
    private void fetchAppLinkFromFB(Activity activity) {
        AppLinkData appLinkData = AppLinkData.createFromActivity(activity);
        fetchAppLinkFromAppLinkData(appLinkData);
    }
    
    /**
     * Fetch Deferred App Link Data
     */
    private void fetchDeferredAppLinkFromFB() {
        // The completion handler fetches the singleton again rather than using this instance; if
        // the deferred data has no target URI, the URL already held is parsed again.
        AppLinkData.fetchDeferredAppLinkData(mActivity, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                AppLaunchAnalytics appLaunchEventManager = AppLaunchAnalytics.getInstance();
                if (appLaunchEventManager != null) {
                    appLaunchEventManager.fetchAppLinkFromAppLinkData(appLinkData);
                }
                if (appLaunchEventManager != null && appLaunchEventManager.mStrTargetUrl!=null) {
        			appLaunchEventManager.parseTargetUrl(appLaunchEventManager.mStrTargetUrl);
        		}
                LogUtil.i(TAG,
                        "App Link FB Target Url(deferred):"
                                + (appLinkData == null || appLinkData.getTargetUri() == null ? "empty" : appLinkData.getTargetUri().toString()));
            }
        });
    }

    private void fetchAppLinkFromAppLinkData(AppLinkData appLinkData) {
        if (appLinkData == null) {
            LogUtil.i(TAG, "App Link FB: empty");
            return;
        }
        if (mActivity == null) {
        	LogUtil.i(TAG, "App Link FB: Activity is Null");
        	return;
        }
        
        // Both cached entries are cleared when either value is present, so a ref never stays
        // paired with a URL from another source; data carrying neither leaves the cache unchanged.
        if (appLinkData.getRef() != null || appLinkData.getTargetUri() != null) {
        	AnalyticsCache.saveToCache(mActivity, KEY_PREFIX+KEY_TARGET_URL, "");
    		AnalyticsCache.saveToCache(mActivity, KEY_PREFIX+KEY_FB_REF_DATA, "");
		}

        if (appLinkData.getRef() != null) {
        	mStrRefData = appLinkData.getRef();
            AnalyticsCache.saveToCache(mActivity, KEY_PREFIX+KEY_FB_REF_DATA, mStrRefData);
            LogUtil.i(TAG, "App Link FB Ref: " + appLinkData.getRef());
        } else {
            LogUtil.i(TAG, "App Link FB REF: empty");
        }
        try {
            if (appLinkData.getTargetUri() != null) {
            	mStrTargetUrl = URLDecoder.decode(appLinkData.getTargetUri().toString(), "UTF-8");
            	AnalyticsCache.saveToCache(mActivity, KEY_PREFIX+KEY_TARGET_URL, mStrTargetUrl);
            	LogUtil.i(TAG, "App Link FB Target Url: " + mStrTargetUrl);
            } else {
            	LogUtil.i(TAG, "App Link FB Target Url: empty");
            }
        } catch (UnsupportedEncodingException e) {
        	LogUtil.e(TAG, "App Link FB Target Url Error", e);
        }
        
    }
    
    private void parseTargetUrl(String strTargetUrl) {
    	if (strTargetUrl == null || strTargetUrl.isEmpty()) {
            LogUtil.i(TAG, "App Link Target URL: empty");
            return;
        }
    	// Clears all seven launch_ values first, so a URL that matches neither prefix, or whose
    	// parse fails, leaves them empty rather than stale.
    	saveUTMPairs(mActivity, null);
    	if (strTargetUrl.startsWith(DEEP_SCHEME)) {
    		parseTargetUrlWithDeepScheme(strTargetUrl);
    	} else if (strTargetUrl.startsWith(FACEBOOK_LAUNCH_SCHEME)) {
    		parseTargetUrlWithFBActionScheme(strTargetUrl);
    	}
    }
    
    /**
     * Deep link parameters are path segments in paramterArr order:
     * bubblepirates://utm_source/utm_campaign/utm_medium/utm_term/utm_content/anid/gclid
     */
    private void parseTargetUrlWithDeepScheme(String strTargetUrl) {
    	if (strTargetUrl == null || strTargetUrl.isEmpty()) {
            LogUtil.i(TAG, "App Link Target URL: empty");
            return;
        }
        try {
        	Map<String, String> UTMPairs = new LinkedHashMap<String, String>();
            String utf8StrURL = URLDecoder.decode(strTargetUrl, "UTF-8");
            LogUtil.i(TAG, "App Link Target URL(UTF8): " + utf8StrURL);

            if (utf8StrURL.startsWith(DEEP_SCHEME)) {
                String strUtfParam = utf8StrURL.substring(DEEP_SCHEME.length());
                // Segments map by position onto paramterArr. DEEP_SCHEME followed by
                // ads/spring/cpc gives utm_source=ads, utm_campaign=spring and utm_medium=cpc,
                // with empty strings for the remaining four; segments past the seventh are
                // ignored.
                String[] arrParams = strUtfParam.split("/");

                for (int i = 0; i < paramterArr.length; ++i) {
                    String strParamValue = "";
                    if (i < arrParams.length) {
                    	strParamValue = URLDecoder.decode(arrParams[i], "UTF-8");
                    }
                    UTMPairs.put(paramterArr[i], strParamValue);
                    LogUtil.i(TAG, "App Link Target URL(UTF8): " + paramterArr[i] + " = " + strParamValue);
                }
            }
            // Reached only when no decode failed; all seven keys are written, and absent ones are
            // stored as the empty string.
            saveUTMPairs(mActivity, UTMPairs);
        } catch (Exception e) {
        	LogUtil.i(TAG, "App Link Target URL error");
        }
        LogUtil.i(TAG, "App Link Target URL: " + strTargetUrl);
    }
    
    private void parseTargetUrlWithFBActionScheme(String strTargetUrl) {
    	if (strTargetUrl == null || strTargetUrl.isEmpty()) {
            LogUtil.i(TAG, "App Link Target URL: empty");
            return;
        }
        try {
        	Map<String, String> UTMPairs = new LinkedHashMap<String, String>();
            String utf8StrURL = URLDecoder.decode(strTargetUrl, "UTF-8");
            LogUtil.i(TAG, "App Link Target URL(UTF8): " + utf8StrURL);

            if (utf8StrURL.startsWith(FACEBOOK_LAUNCH_SCHEME)) {
	            String strUtfParam = utf8StrURL.substring(FACEBOOK_LAUNCH_SCHEME.length());
	            // Parses a query such as fb_action_types=share&utm_campaign=spring into key-value
	            // pairs. A parameter without '=' makes substring throw, so nothing is saved and
	            // the values cleared by parseTargetUrl stay empty.
	            String[] arrParams = strUtfParam.split("&");
	            for (String param : arrParams) {
	                int nKeyIndex = param.indexOf("=");
	                String strParamKey = URLDecoder.decode(param.substring(0, nKeyIndex), "UTF-8");
	                String strParamValue = URLDecoder.decode(param.substring(nKeyIndex + 1), "UTF-8");
	                UTMPairs.put(strParamKey, strParamValue);
	                LogUtil.i(TAG, "App Link Target URL: " + strParamKey + " = " + strParamValue);
	                
					// The value of fb_action_types also becomes utm_source, so the example above
					// stores utm_source=share. A utm_source parameter later in the query
					// overwrites it, while an earlier one is overwritten.
					if (strParamKey.equalsIgnoreCase("fb_action_types")) {
						UTMPairs.put(KEY_UTM_SOURCE, strParamValue);
					}
	            }
	        }
	            
            saveUTMPairs(mActivity, UTMPairs);
        } catch (Exception e) {
        	LogUtil.i(TAG, "App Link Target URL error");
        }
        LogUtil.i(TAG, "App Link Target URL: " + strTargetUrl);
    }

    /**
     * Order matters: it gives the path position of each value in deep-scheme URLs.
     */
    public static final String[] paramterArr = new String[] { KEY_UTM_SOURCE, KEY_UTM_CAMPAIGN, KEY_UTM_MEDIUM, KEY_UTM_TERM, KEY_UTM_CONTENT, KEY_ANID, KEY_GCLID };
    
	private void saveUTMPairs(Context context, Map<String, String> UTMPairs) {
		try {
			for (String paramterKey : paramterArr) {
				String strValue = "";
				// A null map clears every launch_ value; otherwise keys absent from the map are
				// also stored as the empty string, so each call replaces all seven entries.
				if (UTMPairs != null) {
					strValue = UTMPairs.get(paramterKey);
				} 
				
				if (strValue != null) {
					AnalyticsCache.saveToCache(mActivity, KEY_PREFIX+paramterKey, strValue);
				} else {
					AnalyticsCache.saveToCache(mActivity, KEY_PREFIX+paramterKey, "");
				}
			}
		} catch (Throwable e) {
			LogUtil.e(TAG, "saveUTMPairs Error", e);
		}
	}
    
}
