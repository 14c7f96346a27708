/*
 * Tests the static Facebook layer in AEFacebookAndroidSDK and FacebookSharer: two-step login,
 * logout, the publish-permission check, token-change notices to Lua, shares and game-request
 * invites. The test answers each screen the SDK starts for a result through the Robolectric
 * activity shadow, so each test drives the whole round trip. Results are checked through the
 * stored string properties, the getters and the calls logged for the Lua bridge. Tests that need a
 * session set a current AccessToken before launch.
 */
package com.norvolio.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import gallatia.bubblewitch.bubblemonster.R;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lua.AppActivityTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends AppActivityTestBase
{
	private static final String FINISHED = "IsFacebookAuthenticationFinished";
	/**
	 * Compared as a whole logged message, including the trailing space after the function name.
	 */
	private static final String EXPIRED_ON = "callLuaGlobalFunctionWithString setFacebookExpiredNotifyEnable ";

	private static AccessToken token(String userId, long expires, String... permissions)
	{
		// The token string is built from the user id so tests can tell tokens apart, and expires
		// is an absolute time in milliseconds.
		return new AccessToken("tok-" + userId, userId, Arrays.asList(permissions), new Date(expires));
	}

	private static long inADay()
	{
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, so the result is one day from now.
		return System.currentTimeMillis() + 24L * 60 * 60 * 1000;
	}

	/** Answers the screen started for result with the given result. */
	private Intent answer(int resultCode, Intent data)
	{
		// Takes the next intent started for a result, feeds the given result back to the activity
		// and then idles; the started intent is returned so its extras can be checked.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		idle();
		return started.intent;
	}

	private Intent loginResult(String token, String userId)
	{
		return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, userId);
	}

	private void assertLoginDialogAndEvent(String result)
	{
		// Reads ShadowAlertDialog's latest dialog, so a test that checks a second dialog must
		// reset it first.
		assertEquals(activity.getString(R.string.facebook_login_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(logs("AppEventsLogger").contains("logEvent ae_fb_login_complete {FBLogin_Page=NoPage, FBLogin_Result=" + result + "}"));
	}

	@Test
	public void loginSucceeds()
	{
		launch();
		AEFacebookAndroidSDK.loginFacebook();
		idle();
		// Login is pending; the property holds the string False, not a boolean.
		assertEquals("False", AEFacebookAndroidSDK.getStrPropValue(FINISHED));
		// a second call while the first is pending starts nothing
		AEFacebookAndroidSDK.loginFacebook();
		idle();

		// the read login asks no publish permission, which the SDK refuses there; publish follows
		Intent read = answer(Activity.RESULT_OK, loginResult("tok-read", "user-login"));
		// The first screen asked only for read permissions, in this order.
		assertEquals(Arrays.asList("email", "public_profile", "user_friends"),
				Arrays.asList(read.getStringArrayExtra(LoginManager.EXTRA_PERMISSIONS)));
		assertEquals("False", AEFacebookAndroidSDK.getStrPropValue(FINISHED));
		Intent publish = answer(Activity.RESULT_OK, loginResult("tok-login", "user-login"));
		assertEquals(Collections.singletonList("publish_actions"),
				Arrays.asList(publish.getStringArrayExtra(LoginManager.EXTRA_PERMISSIONS)));

		// After the publish step no screen is left waiting, so the second loginFacebook call
		// earlier started nothing.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("True", AEFacebookAndroidSDK.getStrPropValue(FINISHED));
		// the session holds publish_actions, so the check keeps it
		AEFacebookAndroidSDK.checkAccessToken();
		assertEquals("tok-login", AEFacebookAndroidSDK.getFacebookToken());
		assertEquals("user-login", AEFacebookAndroidSDK.getFacebookId());
		assertEquals("tok-login", AEFacebookAndroidSDK.getStrPropValue("AE.FacebookToken"));
		assertEquals("user-login", AEFacebookAndroidSDK.getStrPropValue("AE.FaceBookId"));
		assertEquals("True", AEFacebookAndroidSDK.checkLoginFacebook());
		// Exactly one success event is logged, though two screens were answered.
		assertEquals(Collections.singletonList("logEvent ae_fb_login_complete {FBLogin_Page=NoPage, FBLogin_Result=Success}"),
				logs("AppEventsLogger", "logEvent ae_fb_login"));
	}

	@Test
	public void cancelledOrFailedLoginShowsErrorAndLogsIt()
	{
		launch();
		AEFacebookAndroidSDK.loginFacebook();
		idle();
		assertEquals("False", AEFacebookAndroidSDK.getStrPropValue(FINISHED));
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("True", AEFacebookAndroidSDK.getStrPropValue(FINISHED));
		// checkLoginFacebook answers with the strings True or False.
		assertEquals("False", AEFacebookAndroidSDK.checkLoginFacebook());
		assertLoginDialogAndEvent("Cancel");

		// an OK result without a token is an error
		AEFacebookAndroidSDK.loginFacebook();
		idle();
		// Reset here so the dialog checked next comes from this second attempt and not from the
		// earlier cancel.
		ShadowAlertDialog.reset();
		answer(Activity.RESULT_OK, new Intent());
		assertEquals("True", AEFacebookAndroidSDK.getStrPropValue(FINISHED));
		assertNull(AEFacebookAndroidSDK.getFacebookToken());
		assertLoginDialogAndEvent("Error");
	}

	@Test
	public void eachTokenChangeTellsLuaOnceAfterResumingAgain()
	{
		launch();
		// After one more pause and resume, a token valid for a day and holding publish_actions
		// must produce exactly one bridge call, setFacebookExpiredNotifyUnenable.
		controller.pause().resume();
		AccessToken.setCurrentAccessToken(token("user-resume", inADay(), "publish_actions"));
		idle();
		assertEquals(Collections.singletonList("callLuaGlobalFunctionWithString setFacebookExpiredNotifyUnenable "),
				logs("Cocos2dxLuaJavaBridge", "callLuaGlobalFunctionWithString setFacebookExpiredNotify"));
	}

	@Test
	public void logoutClearsTokenAndTellsLua()
	{
		// Set before launch so the activity starts with a logged-in session.
		AccessToken.setCurrentAccessToken(token("user-logout", inADay(), "publish_actions"));
		launch();

		AEFacebookAndroidSDK.logoutFacebook();
		idle();

		assertNull(AEFacebookAndroidSDK.getFacebookToken());
		assertEquals("False", AEFacebookAndroidSDK.checkLoginFacebook());
		assertTrue(luaCalls().contains(EXPIRED_ON));
	}

	@Test
	public void checkAccessTokenDropsSessionWithoutPublishPermission()
	{
		AccessToken.setCurrentAccessToken(token("user-read", inADay(), "public_profile"));
		launch();
		// A session without publish_actions is dropped: the current token becomes null, and Lua is
		// told to enable the expired notice.
		AEFacebookAndroidSDK.checkAccessToken();
		idle();
		assertNull(AccessToken.getCurrentAccessToken());
		assertTrue(luaCalls().contains(EXPIRED_ON));

		AccessToken publish = token("user-publish", inADay(), "public_profile", "publish_actions");
		AccessToken.setCurrentAccessToken(publish);
		idle();
		// The log is cleared after the publish token is set, so the second check is judged only by
		// what it logs itself.
		ShadowLog.clear();
		AEFacebookAndroidSDK.checkAccessToken();
		idle();
		assertSame(publish, AccessToken.getCurrentAccessToken());
		assertFalse(luaCalls().contains(EXPIRED_ON));
	}

	@Test
	public void sharesReportSuccessOnceWithPublishPermission()
	{
		AccessToken.setCurrentAccessToken(token("user-share", inADay(), "publish_actions"));
		launch();
		// The five shares use callback ids 6101 to 6105, and each must get exactly one success.
		shareAll(6101);
		assertEquals(expected(6101, "success"), callbacks());
	}

	@Test
	public void sharesReportErrorOnceWithoutToken()
	{
		launch();
		shareAll(6201);
		// With no token, each id from 6201 to 6205 gets exactly one error.
		assertEquals(expected(6201, "error"), callbacks());
	}

	@Test
	public void inviteReportsSuccessOrCancel() throws Exception
	{
		launch();
		// inviteFriendsInGameNoDialog is private and reached by reflection; it is static, so
		// invoke takes null as its target.
		Method invite = AEFacebookAndroidSDK.class.getDeclaredMethod("inviteFriendsInGameNoDialog", String.class, int.class, String.class);
		invite.setAccessible(true);

		invite.invoke(null, "f1,f2", 6301, "Join me");
		idle();
		// The recipients passed in come back as the request's EXTRA_TO.
		Intent sent = answer(Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "req-1")
				.putExtra(GameRequestDialog.EXTRA_RECIPIENTS, "f1,f2"));
		assertEquals("f1,f2", sent.getStringExtra(GameRequestDialog.EXTRA_TO));

		invite.invoke(null, "f3", 6302, "Join me");
		idle();
		// The cancelled screen makes 6302 report cancel.
		answer(Activity.RESULT_CANCELED, null);

		assertEquals(Arrays.asList("callLuaFunctionWithString 6301 success", "callLuaFunctionWithString 6302 cancel"), callbacks());
	}

	/** The five shares, one after the other with callback ids first, first + 1, ... */
	private static void shareAll(int first)
	{
		AEFacebookAndroidSDK.facebookShare("12", "title", "content", first);
		idle();
		AEFacebookAndroidSDK.shareChristmasAchi("xmas.jpg", "title", "content", first + 1);
		idle();
		AEFacebookAndroidSDK.shareChallengeSuccess("13", "title", "content", first + 2);
		idle();
		FacebookSharer.getInstance().shareCompleteALevel("14", "title", "content", first + 3);
		idle();
		FacebookSharer.getInstance().shareRewardMedal("gold", "mode", "https://img/m.jpg", "content", first + 4);
		idle();
	}

	private static List<String> expected(int first, String value)
	{
		// One expected call per share, ids first to first + 4; for example, first = 6101 gives
		// 6101 success through 6105 success.
		String[] calls = new String[5];
		for (int i = 0; i < calls.length; i++)
		{
			calls[i] = "callLuaFunctionWithString " + (first + i) + " " + value;
		}
		return Arrays.asList(calls);
	}

	/** The calls of Lua callbacks; global calls are left out. */
	private static List<String> callbacks()
	{
		return logs("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString");
	}
}
