/*
 * Reads the deep links that opened the game and logs their parts. init keeps the activity in a
 * static field. fetchDeeplink then inspects the launch intent at once, while
 * fetchDeferredAppLinkData asks the Facebook SDK for a link saved before install and gets the
 * answer later in a callback. Both paths hand the target URI to logDeeplink, and each caller
 * catches and logs any exception it throws.
 */
package com.norvolio.analytics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.norvolio.util.LogUtil;
import com.facebook.applinks.AppLinkData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.cocos2dx.lua.AppActivity;

public class AppLinksManager {
	public static String sInstallScheme = "bubblepirates://";
	private static final String APPLINKS_TAG = AppLinksManager.class.getName();
	private static AppActivity mActivity = null;
	/**
	 * Must run before either fetch method, because both read mActivity. Calling it again re-reads
	 * the current intent and starts another deferred request.
	 */
	public static void init(final AppActivity activity){
		LogUtil.i (APPLINKS_TAG, "init AppLinks");
		mActivity = activity;
		fetchDeeplink();
		fetchDeferredAppLinkData();
	}
	
	private static void fetchDeeplink(){
		Intent intent = mActivity.getIntent();		
		LogUtil.i (APPLINKS_TAG, "App Link intoent Info " + intent.toString());
		Bundle applinkData = AppLinks.getAppLinkExtras(intent);

		if (applinkData != null) {
			LogUtil.i (APPLINKS_TAG, "App Link Info " + applinkData.toString());
		}
		Uri targetUrl =
		        AppLinks.getTargetUrlFromInboundIntent(mActivity, intent);
		if (targetUrl != null) {
			try {
				logDeeplink(targetUrl);
			} catch (Exception e) {
				LogUtil.i (APPLINKS_TAG, "App Link Target URL error");
			}
			LogUtil.i (APPLINKS_TAG, "App Link Target URL: " + targetUrl.toString());
		}else{
			LogUtil.i (APPLINKS_TAG, "App Link Target URL: " + "empty");
		}
	}
	
	private static void logDeeplink(Uri target) throws UnsupportedEncodingException {
		if(target != null){
			// Decoding happens before the split, so a %2F inside a field becomes a separator and
			// shifts every later field by one.
			String deeplinkStr = URLDecoder.decode(target.toString(), "UTF-8");
			LogUtil.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData DeepLink: "+deeplinkStr);

			if (deeplinkStr.startsWith(sInstallScheme)) {
				String strParams = deeplinkStr.substring(sInstallScheme.length());
				String[] arrParams = strParams.split("/");

				LogUtil.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData Source: "+arrParams[0]);
				LogUtil.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData Campaign: "+arrParams[1]);
				LogUtil.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData Medium: "+arrParams[2]);
				LogUtil.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData Term: "+arrParams[3]);
				LogUtil.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData Content: "+arrParams[4]);
				LogUtil.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData GcLid: "+arrParams[5]);
				
			}
		}
	}
	
	private static void fetchDeferredAppLinkData(){
		AppLinkData.fetchDeferredAppLinkData(mActivity, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
            	if (appLinkData != null) {
            		try {
						Uri targetURL = appLinkData.getTargetUri();
						logDeeplink(targetURL);
					} catch (Exception e) {
						LogUtil.i (APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData error");
					}
            	}
            	// getTargetUri() can be null here; string concatenation logs it as "null".
            	LogUtil.i (APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData: " + ((appLinkData == null) ? "empty" : appLinkData.getTargetUri()));
            }
        });
	}
}
