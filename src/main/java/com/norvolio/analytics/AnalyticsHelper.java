/*
 * Static entry points that forward analytics calls to the FBAnalytics singleton and answer
 * attribution queries. Checkout reporting keeps the product ID in Cocos2dx key-value storage
 * between onInitCheckout and the later success or failure call. Each attribution getter reads the
 * cached install referrer first. When it is non-empty, the install_-prefixed value is returned;
 * otherwise the launch_-prefixed value recorded from an app link or deferred link is returned. All
 * lookups use AppActivity.getInstance() as the context.
 */
package com.norvolio.analytics;

import com.norvolio.analytics.facebook.FBAnalytics;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;

public class AnalyticsHelper {

	/**
	 * Storage key that links a checkout to its result; onInitCheckout writes it and both
	 * purchase-result methods read it.
	 */
	private static String KEY_CHECKOUT_PRODUCT = "Anaylytics_Checkout_ProductID";
	
    private static String TAG = AnalyticsHelper.class.getName();
    public static void onBtnFBLoginClicked(final String strPageName){
        FBAnalytics.getInstance().onBtnFBLoginClickedEvent(strPageName);
    }

    public static void onPageEnter(final String strPageName){
        FBAnalytics.getInstance().onPageEnter(strPageName);
    }

    public static void onPageEnterWithReason(final String strSceneName, final String strReasonName){
        FBAnalytics.getInstance().onPageEnterWithReason(strSceneName, strReasonName);
    }

    public static void enterPurchasePageWithReason(final String strSceneName, final String strMainReasonName, final String strSubReasonName){
        FBAnalytics.getInstance().enterPurchasePageWithReason(strSceneName, strMainReasonName, strSubReasonName);
    }

    public static void onInitCheckout(final String strProductID){
    	// Stored before the event is sent so that onPurchaseSuccess or onPurchaseFailure can
    	// report the same product; a later checkout overwrites it.
    	Cocos2dxHelper.setStringForKey(KEY_CHECKOUT_PRODUCT, strProductID);
        FBAnalytics.getInstance().onInitCheckout(strProductID);
    }

    public static void onPurchaseSuccess(){
    	// Falls back to "NoProduct" when no checkout was recorded, so the result event is still
    	// sent. Example: onInitCheckout("gems_10") followed by onPurchaseSuccess() reports
    	// gems_10.
    	String strProductID = Cocos2dxHelper.getStringForKey(KEY_CHECKOUT_PRODUCT, "NoProduct");
        FBAnalytics.getInstance().onPurchaseSuccess(strProductID);
    }

    public static void onPurchaseFailure(){
    	String strProductID = Cocos2dxHelper.getStringForKey(KEY_CHECKOUT_PRODUCT, "NoProduct");
        FBAnalytics.getInstance().onPurchaseFailure(strProductID);
    }
    
    public static void onOrderVerifyValid(){
        FBAnalytics.getInstance().onOrderVerifyValid();
    }
    
    public static void onOrderVerifyRepeat(){
        FBAnalytics.getInstance().onOrderVerifyRepeat();
    }
    
    public static void onOrderVerifyError(){
        FBAnalytics.getInstance().onOrderVerifyError();
    }

    /**
     *  UTM 参数接口：优先使用安装来源，没有安装来源时使用启动链接
     * 
     */
    
    public static String getAppLink() {
    	// An empty or null install referrer selects the launch deep link, which AppLaunchAnalytics
    	// builds from the cached target URL and Facebook ref.
    	String strTrackSource = AppInstallAnalytics.getInstallReferrer(AppActivity.getInstance());
    	if (strTrackSource == null || strTrackSource.isEmpty()) {
			strTrackSource = AppLaunchAnalytics.getLaunchDeepLink(AppActivity.getInstance());
		}
    	return strTrackSource;
    }
    
    public static String getUTMSource() {
    	String strTrackSource = AppInstallAnalytics.getInstallReferrer(AppActivity.getInstance());
    	// The install value is read before the check and replaced only when the referrer is empty,
    	// so the choice follows the referrer, not the install value itself. An install referrer
    	// without utm_source therefore yields the empty string even if the launch link carried
    	// one.
    	String strSource = AppInstallAnalytics.getUTMSource(AppActivity.getInstance());
    	
    	if (strTrackSource == null || strTrackSource.isEmpty()) {
			strSource = AppLaunchAnalytics.getUTMSource(AppActivity.getInstance());
		}
    	return strSource;
    }
    
    public static String getUTMCampaign() {
    	String strTrackSource = AppInstallAnalytics.getInstallReferrer(AppActivity.getInstance());
    	String strCampaign = AppInstallAnalytics.getUTMCampaign(AppActivity.getInstance());
    	
    	if (strTrackSource == null || strTrackSource.isEmpty()) {
    		strCampaign = AppLaunchAnalytics.getUTMCampaign(AppActivity.getInstance());
		}
    	return strCampaign;
    }
    
    public static String getUTMMedium() {
    	String strTrackSource = AppInstallAnalytics.getInstallReferrer(AppActivity.getInstance());
    	String strMedium = AppInstallAnalytics.getUTMMedium(AppActivity.getInstance());
    	
    	if (strTrackSource == null || strTrackSource.isEmpty()) {
    		strMedium = AppLaunchAnalytics.getUTMMedium(AppActivity.getInstance());
		}
    	return strMedium;
    }
    
    public static String getUTMTerm() {
    	String strTrackSource = AppInstallAnalytics.getInstallReferrer(AppActivity.getInstance());
    	String strTerm = AppInstallAnalytics.getUTMTerm(AppActivity.getInstance());
    	
    	if (strTrackSource == null || strTrackSource.isEmpty()) {
    		strTerm = AppLaunchAnalytics.getUTMTerm(AppActivity.getInstance());
		}
    	return strTerm;
    }
    
    public static String getUTMContent() {
    	String strTrackSource = AppInstallAnalytics.getInstallReferrer(AppActivity.getInstance());
    	String strContent = AppInstallAnalytics.getContent(AppActivity.getInstance());
    	
    	if (strTrackSource == null || strTrackSource.isEmpty()) {
    		strContent = AppLaunchAnalytics.getContent(AppActivity.getInstance());
		}
    	return strContent;
    }
    
    public static String getANID() {
    	String strTrackSource = AppInstallAnalytics.getInstallReferrer(AppActivity.getInstance());
    	// anid and gclid follow the same install-first rule as the UTM getters, read from the
    	// install_ or launch_ cache keys.
    	String strANID = AppInstallAnalytics.getANID(AppActivity.getInstance());
    	
    	if (strTrackSource == null || strTrackSource.isEmpty()) {
    		strANID = AppLaunchAnalytics.getANID(AppActivity.getInstance());
		}
    	return strANID;
    }
    
    public static String getGCLID() {
    	String strTrackSource = AppInstallAnalytics.getInstallReferrer(AppActivity.getInstance());
    	String strGCLID = AppInstallAnalytics.getGCLID(AppActivity.getInstance());
    	
    	if (strTrackSource == null || strTrackSource.isEmpty()) {
    		strGCLID = AppLaunchAnalytics.getGCLID(AppActivity.getInstance());
		}
    	return strGCLID;
    }
    
}
