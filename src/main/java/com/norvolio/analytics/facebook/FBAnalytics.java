/*
 * Sends Facebook app events for the game's login, page and purchase steps through one shared
 * AppEventsLogger. Each method builds a Bundle of string parameters and logs one event, or returns
 * at once if IS_ANALYTICS_ENABLE is false. Two values pass between calls through Cocos2dxHelper's
 * key-value store: the page where a Facebook login began, and the purchase scene. The three
 * login-result methods read the page, and the checkout, purchase and order-verify methods read the
 * scene. If the button or purchase-page method has not run first, those events report NoPage or
 * NoScene.
 */
package com.norvolio.analytics.facebook;

import android.os.Bundle;

import com.norvolio.facebook.AEFacebookAndroidSDK;
import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;

public class FBAnalytics {
	private static String TAG = FBAnalytics.class.getName();
	private static FBAnalytics sInstance;
	/**
	 * Master switch checked at the top of every logging method. While it is false, no event is
	 * sent and no stored key is written.
	 */
	private static boolean IS_ANALYTICS_ENABLE = true;
	
	/**
	 * Keys in the Cocos2dxHelper store, not event parameters. The values saved under them outlive
	 * a single call, so later events can reuse them.
	 */
	private static String KEY_LOGIN_PAGE = "FBAnalytics_FBLogin_Page";
	private static String KEY_PURCHASE_SCENE_NAME = "FBAnalytics_Purchase_Scene";
	
	// *********** Facebook Analytics
	private static String SCENE_NAME = "Scene_Name";
	/**
	 * This and the names below are parameter keys inside event bundles. The FB_Login parameter
	 * holds the string true or false from Boolean.toString.
	 */
	private static String PAGE_NAME = "Page_Name";
	private static String FB_LOGIN = "FB_Login";
	private static String REASON_NAME = "Reason_Name";
	private static String SUB_REASON_NAME = "Sub_Reason_Name";

	//FacebookLogin
	private static String FB_LOGIN_PAGE = "FBLogin_Page";
	private static String FB_LOGIN_RESULT = "FBLogin_Result";

	//Purchase
	private static String PURCHASE_RESULT = "Purchase_Result";
	private static String PURCHASE_TYPE = "Purchase_Type";
	private static String PURCHASE_SCENE = "Purchase_Scene";
	private static String AE_VERIFY_RESULT = "Verify_Result";
	private static String AE_DELIVERY_PRODUCT = "Delivery_Product";
	private static String FB_PRODUCT_NAME = "Product_Name";
	
	/**
	 * Created once in the constructor from AppActivity.getInstance(), so that activity must exist
	 * before getInstance is first called.
	 */
	private AppEventsLogger m_logger; 
	public FBAnalytics(){
		m_logger = AppEventsLogger.newLogger(AppActivity.getInstance());
	}
	
	/**
	 * Creates the single instance on the first call and returns the same one afterwards. Event
	 * state lives only in its logger and in the Cocos2dxHelper keys.
	 */
	public static FBAnalytics getInstance(){
		if(sInstance == null){
			sInstance = new FBAnalytics();
		}
		return sInstance;
	}
	
	public void onBtnFBLoginClickedEvent(String page_name){
		if(!IS_ANALYTICS_ENABLE)	return;
		// Saves the page before logging so a later success, cancel or error event can name it. A
		// second click from another page overwrites it.
		Cocos2dxHelper.setStringForKey(KEY_LOGIN_PAGE, page_name);
		Bundle parameter = new Bundle();
		parameter.putString(FB_LOGIN_PAGE, page_name);
		m_logger.logEvent(FBEventsConstants.EVENT_LOGIN_FACEBOOK, parameter);
	}
	
	public void onFacebookLoginSuccess(){
		if(!IS_ANALYTICS_ENABLE)	return;
		// Falls back to NoPage when no login click was recorded. Success, cancel and error share
		// one event name and differ only in the FBLogin_Result value.
		String page_name = Cocos2dxHelper.getStringForKey(KEY_LOGIN_PAGE, "NoPage");
		Bundle parameter = new Bundle();
		parameter.putString(FB_LOGIN_PAGE, page_name);	
		parameter.putString(FB_LOGIN_RESULT, "Success");	
		m_logger.logEvent(FBEventsConstants.EVENT_LOGIN_FACEBOOK_COMPLETE, parameter);
	}
	
	public void onFacebookLoginCancel(){
		if(!IS_ANALYTICS_ENABLE)	return;
		String page_name = Cocos2dxHelper.getStringForKey(KEY_LOGIN_PAGE, "NoPage");
		Bundle parameter = new Bundle();
		parameter.putString(FB_LOGIN_PAGE, page_name);
		parameter.putString(FB_LOGIN_RESULT, "Cancel");
		m_logger.logEvent(FBEventsConstants.EVENT_LOGIN_FACEBOOK_COMPLETE, parameter);
	}
	
	public void onFacebookLoginError(){
		if(!IS_ANALYTICS_ENABLE)	return;
		String page_name = Cocos2dxHelper.getStringForKey(KEY_LOGIN_PAGE, "NoPage");
		Bundle parameter = new Bundle();
		parameter.putString(FB_LOGIN_PAGE, page_name);
		parameter.putString(FB_LOGIN_RESULT, "Error");
		m_logger.logEvent(FBEventsConstants.EVENT_LOGIN_FACEBOOK_COMPLETE, parameter);
	}
	
	public void onPageEnter(String page_name){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		parameter.putString(PAGE_NAME, page_name);
		// Login state is read when the event is sent, so the same page can be reported with false
		// before login and true after it.
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		m_logger.logEvent(FBEventsConstants.EVENT_PAGE_ENTER, parameter);
	}
	
	/**
	 * Logs the same ae_page_enter event as onPageEnter with an added Reason_Name parameter, so
	 * both kinds appear under one event name.
	 */
	public void onPageEnterWithReason(String page_name, String reason){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		parameter.putString(PAGE_NAME, page_name);
		parameter.putString(REASON_NAME, reason);
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		m_logger.logEvent(FBEventsConstants.EVENT_PAGE_ENTER, parameter);
	}
	
	public void enterPurchasePageWithReason(String scenename, String reason, String sub_reason){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		// Stores the scene so the later checkout, purchase and order-verify events can report it.
		Cocos2dxHelper.setStringForKey(KEY_PURCHASE_SCENE_NAME, scenename);
		parameter.putString(SCENE_NAME, scenename);
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		parameter.putString(REASON_NAME, reason);
		// An empty sub_reason leaves Sub_Reason_Name out of the bundle. A null one throws
		// NullPointerException here, after the scene has already been stored.
		if(!sub_reason.isEmpty()){
			parameter.putString(SUB_REASON_NAME, sub_reason);
		}
		m_logger.logEvent(FBEventsConstants.EVENT_PURCHASE_PAGE_ENTER, parameter);
	}
	
	public void onInitCheckout(String product_id){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		parameter.putString(FB_PRODUCT_NAME, product_id);
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		// Reads the scene name stored by enterPurchasePageWithReason; "NoScene" is sent when it is
		// unset.
		parameter.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
		parameter.putString(PURCHASE_TYPE, "GooglePlay");
		// Uses Facebook's standard initiated-checkout event name directly instead of an
		// FBEventsConstants entry.
		m_logger.logEvent("fb_mobile_initiated_checkout", parameter);
	}

	public void onPurchaseSuccess(String product_id){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		parameter.putString(FB_PRODUCT_NAME, product_id);
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		parameter.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
		// Success and failure share ae_purchase_complete and differ only in Purchase_Result,
		// Success or Fail.
		parameter.putString(PURCHASE_RESULT, "Success");
		parameter.putString(PURCHASE_TYPE, "GooglePlay");
		m_logger.logEvent(FBEventsConstants.EVENT_PURCHASE_COMPLETE, parameter);
	}
	
	public void onPurchaseFailure(String product_id){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		parameter.putString(FB_PRODUCT_NAME, product_id);
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		parameter.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
		parameter.putString(PURCHASE_TYPE, "GooglePlay");
		parameter.putString(PURCHASE_RESULT, "Fail");
		m_logger.logEvent(FBEventsConstants.EVENT_PURCHASE_COMPLETE, parameter);
	}
	
	public void onOrderVerifyValid(){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		parameter.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
		parameter.putString(PURCHASE_TYPE, "GooglePlay");
		// Valid and Repeat both report Delivery_Product as True, and only onOrderVerifyError sends
		// False, all under ae_order_verify.
		parameter.putString(AE_VERIFY_RESULT, "Valid");
		parameter.putString(AE_DELIVERY_PRODUCT, "True");
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		m_logger.logEvent(FBEventsConstants.EVENT_ORDER_VERIFY, parameter);
	}
	
	public void onOrderVerifyRepeat(){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		parameter.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
		parameter.putString(PURCHASE_TYPE, "GooglePlay");
		parameter.putString(AE_VERIFY_RESULT, "Repeat");
		parameter.putString(AE_DELIVERY_PRODUCT, "True");
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		m_logger.logEvent(FBEventsConstants.EVENT_ORDER_VERIFY, parameter);
	}
	
	public void onOrderVerifyError(){
		if(!IS_ANALYTICS_ENABLE)	return;
		Bundle parameter = new Bundle();
		parameter.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
		parameter.putString(PURCHASE_TYPE, "GooglePlay");
		parameter.putString(AE_VERIFY_RESULT, "Error");
		parameter.putString(AE_DELIVERY_PRODUCT, "False");
		parameter.putString(FB_LOGIN, Boolean.toString(AEFacebookAndroidSDK.isFacebookLogin()));
		m_logger.logEvent(FBEventsConstants.EVENT_ORDER_VERIFY, parameter);
	}
}
