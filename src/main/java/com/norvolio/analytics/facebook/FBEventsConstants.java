package com.norvolio.analytics.facebook;

/**
 * The Facebook app event names that FBAnalytics sends.
 */
public interface FBEventsConstants {
	// EventName

	String EVENT_PAGE_ENTER 			= "ae_page_enter";		//show event
	String EVENT_LOGIN_FACEBOOK 		= "ae_btn_fb_login_clicked";		//facebook_login start
	String EVENT_LOGIN_FACEBOOK_COMPLETE	= "ae_fb_login_complete";		//facebook complete
	String EVENT_PURCHASE_PAGE_ENTER = "ae_purchase_page_enter";	//purchase intro event
	//purchase_start 的事件名稱是 'fb_mobile_initiated_checkout'
	String EVENT_PURCHASE_COMPLETE 	 = "ae_purchase_complete"; 		//purchase complete
	String EVENT_ORDER_VERIFY			= "ae_order_verify";			//purchase verify
}
