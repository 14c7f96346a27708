/*
 * Tests the app events and Google Analytics hits sent for game actions by reading back the logged
 * messages in order. Each test launches the activity and clears the log, so only the events it
 * triggers are counted. The expected strings list each event's parameters sorted by name. FB_Login
 * follows whether a current access token exists. Values stored by an earlier step, such as the
 * purchase scene or the login page, are reused by later events, or replaced by defaults such as
 * NoScene when no earlier step stored them.
 */
package com.norvolio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.norvolio.analytics.facebook.FBAnalytics;
import com.norvolio.ga.GAHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lua.AppActivityTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GameEventsTest extends AppActivityTestBase
{
	private void launchQuietly()
	{
		launch();
		// Clearing after launch drops the events sent during start-up, so events() sees only what
		// the test triggers.
		ShadowLog.clear();
	}

	/** The app events sent, oldest first, without the "logEvent " prefix. */
	private static List<String> events()
	{
		List<String> events = new ArrayList<String>();
		for (String message : logs("AppEventsLogger", "logEvent "))
		{
			events.add(message.substring("logEvent ".length()));
		}
		return events;
	}

	@Test
	public void pageEnterIsSentWithLoginState()
	{
		launchQuietly();

		AnalyticsHelper.onPageEnter("Map");
		// This token expires an hour from now; set between the two calls, it turns FB_Login true
		// only for the second event.
		AccessToken.setCurrentAccessToken(new AccessToken("t", "u", null, new Date(System.currentTimeMillis() + 3600000L)));
		AnalyticsHelper.onPageEnterWithReason("Shop", "NoLives");

		assertEquals(Arrays.asList(
				"ae_page_enter {FB_Login=false, Page_Name=Map}",
				"ae_page_enter {FB_Login=true, Page_Name=Shop, Reason_Name=NoLives}"), events());
	}

	@Test
	public void purchaseEventsCarryTheStoredSceneAndProduct()
	{
		launchQuietly();

		// An empty sub-reason leaves Sub_Reason_Name out of the event, while Boss in the next call
		// adds it.
		AnalyticsHelper.enterPurchasePageWithReason("Shop", "NoCoins", "");
		AnalyticsHelper.enterPurchasePageWithReason("Level", "NoMoves", "Boss");
		// The checkout and every later event take Level as their scene, from the most recent
		// purchase-page entry, not Shop.
		AnalyticsHelper.onInitCheckout("coins_100");
		AnalyticsHelper.onPurchaseSuccess();
		AnalyticsHelper.onPurchaseFailure();
		AnalyticsHelper.onOrderVerifyValid();
		AnalyticsHelper.onOrderVerifyRepeat();
		// Verify errors report Delivery_Product=False; Valid and Repeat both report True.
		AnalyticsHelper.onOrderVerifyError();

		String sold = "FB_Login=false, Product_Name=coins_100, Purchase_Result=";
		String verify = "ae_order_verify {Delivery_Product=";
		assertEquals(Arrays.asList(
				"ae_purchase_page_enter {FB_Login=false, Reason_Name=NoCoins, Scene_Name=Shop}",
				"ae_purchase_page_enter {FB_Login=false, Reason_Name=NoMoves, Scene_Name=Level, Sub_Reason_Name=Boss}",
				"fb_mobile_initiated_checkout {FB_Login=false, Product_Name=coins_100, Purchase_Scene=Level, Purchase_Type=GooglePlay}",
				"ae_purchase_complete {" + sold + "Success, Purchase_Scene=Level, Purchase_Type=GooglePlay}",
				"ae_purchase_complete {" + sold + "Fail, Purchase_Scene=Level, Purchase_Type=GooglePlay}",
				verify + "True, FB_Login=false, Purchase_Scene=Level, Purchase_Type=GooglePlay, Verify_Result=Valid}",
				verify + "True, FB_Login=false, Purchase_Scene=Level, Purchase_Type=GooglePlay, Verify_Result=Repeat}",
				verify + "False, FB_Login=false, Purchase_Scene=Level, Purchase_Type=GooglePlay, Verify_Result=Error}"),
				events());
	}

	@Test
	public void eventsWithoutTheirEarlierStepReportDefaults()
	{
		launchQuietly();

		// With no page entry or checkout first, the defaults NoProduct and NoScene fill in.
		AnalyticsHelper.onPurchaseSuccess();
		// No login button click came first, so the page is NoPage.
		FBAnalytics.getInstance().onFacebookLoginSuccess();

		assertEquals(Arrays.asList(
				"ae_purchase_complete {FB_Login=false, Product_Name=NoProduct, Purchase_Result=Success, Purchase_Scene=NoScene, Purchase_Type=GooglePlay}",
				"ae_fb_login_complete {FBLogin_Page=NoPage, FBLogin_Result=Success}"), events());
	}

	@Test
	public void loginButtonPageIsCarriedToTheLoginResults()
	{
		launchQuietly();

		// The page given with the click is kept and attached to every later login result, whatever
		// that result is.
		AnalyticsHelper.onBtnFBLoginClicked("Map");
		FBAnalytics.getInstance().onFacebookLoginSuccess();
		FBAnalytics.getInstance().onFacebookLoginCancel();
		FBAnalytics.getInstance().onFacebookLoginError();

		assertEquals(Arrays.asList(
				"ae_btn_fb_login_clicked {FBLogin_Page=Map}",
				"ae_fb_login_complete {FBLogin_Page=Map, FBLogin_Result=Success}",
				"ae_fb_login_complete {FBLogin_Page=Map, FBLogin_Result=Cancel}",
				"ae_fb_login_complete {FBLogin_Page=Map, FBLogin_Result=Error}"), events());
	}

	@Test
	public void gaSignInSetsUserIdAndSendsEventButNotForAnEmptyId()
	{
		launchQuietly();

		GAHelper.onUserLoginOnGA("player-42");
		// An empty or a null id sends nothing, so only the player-42 hit is logged, carrying the
		// id as &uid.
		GAHelper.onUserLoginOnGA("");
		GAHelper.onUserLoginOnGA(null);

		assertEquals(Arrays.asList("send dummy {&ea=User Sign In, &ec=UX, &t=event, &uid=player-42}"), logs("GoogleAnalytics", "send "));
	}
}
