/*
 * Walks Google Play purchases through GPlayPayHelper on a launched AppActivity. The store is
 * started, its answer comes back through onActivityResult, the order goes to native code for
 * checking, and the result is handled by onOrderValid, onOrderRepeat or onOrderInValid.
 * IabHelper.givePurchaseForTest sets the purchase the store hands back. Effects are read from the
 * Lua bridge log, the cocos2dlua and AppEventsLogger logs, dialogs, toasts and the
 * DeliveredOrderList preferences. A valid order is delivered once and consumed, with delivered and
 * consumed order ids kept in preferences across restarts.
 */
package com.norvolio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import gallatia.bubblewitch.bubblemonster.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.cocos2dx.lua.AppActivityTestBase;
import org.cocos2dx.util.IabHelper;
import org.cocos2dx.util.IabResult;
import org.cocos2dx.util.Purchase;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppActivityTestBase
{
	/**
	 * The product bought in most tests; delivering it shows tips_get_gems with 55.
	 */
	private static final String SKU = "com.norvolio.bubble.gems.55";
	/**
	 * The SharedPreferences file that holds the delivered and consumed order-id sets.
	 */
	private static final String RECORDS = "gallatia.bubblewitch.bubblemonster.DeliveredOrderList";

	/**
	 * The purchase JSON the store returns, with a token "tok-" plus the order id so that each
	 * order carries its own token.
	 */
	private static String orderJson(String orderId, String pld)
	{
		return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + SKU + "\",\"developerPayload\":\"" + pld
				+ "\",\"purchaseToken\":\"tok-" + orderId + "\"}";
	}

	/**
	 * The AppEventsLogger line logged when a purchase ends; result is Success or Fail in these
	 * tests.
	 */
	private static String purchaseEvent(String result, String sku)
	{
		return "logEvent ae_purchase_complete {FB_Login=false, Product_Name=" + sku + ", Purchase_Result=" + result
				+ ", Purchase_Scene=NoScene, Purchase_Type=GooglePlay}";
	}

	/** Buys SKU as the game does, the store answering with a paid purchase; returns its JSON. */
	private String buy(String orderId, String pld) throws Exception
	{
		String json = orderJson(orderId, pld);
		// The purchase is given before the store is started, so it is in place when the RESULT_OK
		// answer is handled.
		IabHelper.givePurchaseForTest(new Purchase("inapp", json, "sig"));
		GPlayPayHelper.purchaseProduct(SKU, pld);
		idle();
		IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		// Answering RESULT_OK makes the helper take the given purchase and send it for native
		// verification.
		shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
		idle();
		return json;
	}

	/**
	 * Reads one stored id set; a missing key gives an empty set.
	 */
	private Set<String> record(String key)
	{
		SharedPreferences records = activity.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
		return records.getStringSet(key, Collections.<String>emptySet());
	}

	/**
	 * The Lua call for a delivered order. It builds pld as orderId + "-pld", so it only matches
	 * purchases bought with that pld.
	 */
	private static String delivery(String orderId, String json)
	{
		return "callLuaGlobalFunctionWithString processPurchaseFinished {\"pid\":\"" + SKU + "\", \"pld\":\""
				+ orderId + "-pld\",\"order\":" + json + "}";
	}

	@Test
	public void queryPurchaseSendsStoreDataAndVerifiesOwnedPurchases() throws Exception
	{
		launch();
		String json = buy("GPA.query-1", "query-1-pld");
		ShadowLog.clear();

		// The query sends store data to Lua and sends each still-owned purchase, here the
		// unconsumed one just bought, to verification again.
		GPlayPayHelper.queryPurchase();
		idle();

		assertTrue(luaCalls().contains("callLuaGlobalFunctionWithString updateStoreData []"));
		assertTrue(logs("cocos2dlua").contains("nativeVerifyOrder " + json));
	}

	@Test
	public void purchaseProductStartsStoreAndReportsUnpaidFailure()
	{
		launch();
		String sku = "com.norvolio.bubble.gems.27";

		// Starting a purchase logs the initiated-checkout event before the store opens.
		GPlayPayHelper.purchaseProduct(sku, "fail-pld");
		idle();

		assertTrue(logs("AppEventsLogger").contains("logEvent fb_mobile_initiated_checkout {FB_Login=false, Product_Name="
				+ sku + ", Purchase_Scene=NoScene, Purchase_Type=GooglePlay}"));
		IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(store);
		// A cancelled answer is logged as Fail, and nothing is sent for native verification.
		shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(logs("AppEventsLogger").contains(purchaseEvent("Fail", sku)));
		assertTrue(logs("cocos2dlua").isEmpty());
	}

	@Test
	public void paidOrderIsVerifiedDeliveredOnceAndConsumed() throws Exception
	{
		launch();
		String orderId = "GPA.valid-1";
		String json = buy(orderId, orderId + "-pld");
		// The paid purchase is sent to native verification exactly once.
		assertEquals(Arrays.asList("nativeVerifyOrder " + json), logs("cocos2dlua"));
		assertTrue(logs("AppEventsLogger").contains(purchaseEvent("Success", SKU)));
		ShadowLog.clear();

		// A valid result delivers the order to Lua, shows the gem dialog, and marks the order both
		// delivered and consumed.
		GPlayPayHelper.onOrderValid(orderId);
		idle();

		assertEquals(Arrays.asList(delivery(orderId, json)), luaCalls());
		assertEquals(activity.getString(R.string.tips_get_gems, "55"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(record("Key_Delivered_Order_Set").contains(orderId));
		assertTrue(record("Key_Comsume_Order_Set").contains(orderId));

		// a second delivery of the consumed order does nothing, and the store no longer owns it
		ShadowLog.clear();
		// onOrderRepeat for an order that was already consumed sends nothing to Lua.
		GPlayPayHelper.onOrderRepeat(orderId);
		GPlayPayHelper.queryPurchase();
		idle();
		assertEquals(Arrays.asList("callLuaGlobalFunctionWithString updateStoreData []"), luaCalls());
		// The consumed purchase is no longer owned, so the query does not send it for verification
		// again.
		assertFalse(logs("cocos2dlua").contains("nativeVerifyOrder " + json));
	}

	@Test
	public void deliveryRecordSurvivesRestartBeforeConsume() throws Exception
	{
		launch();
		String orderId = "GPA.repeat-1";
		String json = buy(orderId, orderId + "-pld");

		// the game is closed right after the delivery, before the consume is answered
		GPlayPayHelper.onOrderRepeat(orderId);
		// The activity is destroyed before any consume answer; idle() lets the delivery that
		// onOrderRepeat posted run.
		controller.pause().stop().destroy();
		idle();
		assertEquals(Arrays.asList(delivery(orderId, json)), luaCalls());

		// After a fresh launch the purchase is still owned, so the query sends it to verification
		// again.
		launch();
		ShadowLog.clear();
		GPlayPayHelper.queryPurchase();
		idle();
		assertTrue(logs("cocos2dlua").contains("nativeVerifyOrder " + json));
		// Valid again, but the kept delivered record stops a second delivery; only the consume
		// happens.
		GPlayPayHelper.onOrderValid(orderId);
		idle();

		assertEquals(Arrays.asList("callLuaGlobalFunctionWithString updateStoreData []"), luaCalls());
		assertTrue(record("Key_Comsume_Order_Set").contains(orderId));
	}

	@Test
	public void invalidOrderIsConsumedWithoutDelivery() throws Exception
	{
		launch();
		String orderId = "GPA.invalid-1";
		String json = buy(orderId, orderId + "-pld");
		ShadowLog.clear();

		// An invalid result logs a failed verify event and delivers nothing, yet consumes the
		// order so it is not checked again.
		GPlayPayHelper.onOrderInValid(orderId);
		idle();

		assertTrue(luaCalls().isEmpty());
		assertTrue(logs("AppEventsLogger").contains("logEvent ae_order_verify {Delivery_Product=False, FB_Login=false, "
				+ "Purchase_Scene=NoScene, Purchase_Type=GooglePlay, Verify_Result=Error}"));
		assertFalse(record("Key_Delivered_Order_Set").contains(orderId));
		assertTrue(record("Key_Comsume_Order_Set").contains(orderId));
		GPlayPayHelper.queryPurchase();
		idle();
		assertFalse(logs("cocos2dlua").contains("nativeVerifyOrder " + json));
	}

	@Test
	public void withoutBillingPurchaseShowsToastAndStartsNoStore()
	{
		launch();
		// A failed setup result makes purchase and query show the google_play_exception toast and
		// do nothing else.
		GPlayPayDelegate.getInstance().onSetupGPlayPayFailed(new IabResult(3, "unavailable"));

		GPlayPayHelper.purchaseProduct(SKU, "none-pld");
		GPlayPayHelper.queryPurchase();
		idle();

		assertEquals(activity.getString(R.string.google_play_exception), ShadowToast.getTextOfLatestToast());
		// No store activity was started.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(luaCalls().isEmpty());
	}

	@Test
	public void addDiamondAndVerifyExceptionShowTheirMessages()
	{
		launch();

		// showAddDiamondMsg shows the gem dialog with the count given as a string.
		GPlayPayHelper.showAddDiamondMsg("618");
		// A verify exception shows the google_play_exception toast.
		GPlayPayHelper.doExceptionHandingOnVerifyOrder("GPA.exception-1");
		idle();

		assertEquals(activity.getString(R.string.tips_get_gems, "618"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(activity.getString(R.string.google_play_exception), ShadowToast.getTextOfLatestToast());
	}
}
