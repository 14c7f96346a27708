/*
 * Exercises GoogleAdsHelper and VideoAdsHelper on a launched AppActivity. Effects are checked
 * through the log lines the ad libraries write, the banner view's state and the messages sent to
 * Lua. Calls from the game post their work to the main looper, so each step is followed by idle()
 * or runTasksUntil before its effect is read. A video request picks Unity or Vungle by type. A
 * busy or unknown provider falls back to the Google video interstitial, and a finished video
 * reports onVideoAdsFinished to Lua.
 */
package com.norvolio.game.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norvolio.game.ads.vedio.VungleVideoAdsAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivityTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GoogleAndVideoAdsTest extends AppActivityTestBase
{
	/**
	 * The ad unit with which the Google video ad is loaded and shown, as it appears in the
	 * InterstitialAd log.
	 */
	private static final String VIDEO_UNIT = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * The exact bridge log line for a finished video, trailing space included.
	 */
	private static final String LUA_FINISHED = "callLuaGlobalFunctionWithString onVideoAdsFinished ";

	@Test
	public void bannerLoadsShowsHidesAndGivesItsHeight()
	{
		// xhdpi sets the density to 2, so sizes in dp double in pixels.
		RuntimeEnvironment.setQualifiers("xhdpi");
		launch();
		// The banner view is fetched before loading so that its visibility can be read after each
		// helper call.
		View banner = GoogleAdsHelper.getInstance().getBannerAd();

		GoogleAdsHelper.loadAdmobBannerAd();
		// Load, show and hide run on the main looper, so each effect is read only after idle().
		idle();
		assertTrue(logs("Banner").contains("onAdLoaded"));
		GoogleAdsHelper.hideBannerAdQuickly();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
		GoogleAdsHelper.showBannerAdQuickly();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());

		// 50 dp at xhdpi
		assertEquals(100, banner.getLayoutParams().height);
		// getBannerHeight returns the same pixel height as the layout: 50 dp × 2 = 100.
		assertEquals(100f, GoogleAdsHelper.getBannerHeight(), 0f);
	}

	@Test
	public void interstitialLoadsOnFirstShowAndReloadsAfterClose()
	{
		launch();
		// No interstitial is loaded until the first show request.
		assertFalse(GoogleAdsHelper.isInterstitialAdLoaded());
		// The first show request finds nothing loaded and only loads.
		GoogleAdsHelper.showInerstitialAdQuickly();
		idle();
		assertTrue(GoogleAdsHelper.isInterstitialAdLoaded());

		GoogleAdsHelper.showInerstitialAdQuickly();
		// Stepping the looper one task at a time stops right at the close, so the state between
		// the close and the queued reload can be seen; idle() would run past it.
		runTasksUntil(() -> logs("Interstitial").contains("onAdClosed"));
		assertFalse(GoogleAdsHelper.isInterstitialAdLoaded());
		idle();
		assertTrue(GoogleAdsHelper.isInterstitialAdLoaded());
		// The order of the log lines is: load on the first request, show on the second, load again
		// after the close.
		assertEquals(Arrays.asList("loadAd YOUR_ADMOB_INTERSTITIAL_ID", "show YOUR_ADMOB_INTERSTITIAL_ID",
				"loadAd YOUR_ADMOB_INTERSTITIAL_ID"), logs("InterstitialAd"));
	}

	@Test
	public void videoAdLoadsThenShowsAndCloseTellsLua()
	{
		launch();
		// The first request only loads; nothing reaches Lua until a video has been shown.
		GoogleAdsHelper.showVidioAdQuickly();
		idle();
		assertTrue(GoogleAdsHelper.getInstance().isVideoAdsLoaded());
		assertEquals(Collections.singletonList("loadAd " + VIDEO_UNIT), logs("InterstitialAd"));
		assertTrue(luaCalls().isEmpty());

		GoogleAdsHelper.showVidioAdQuickly();
		idle();
		assertEquals(Collections.singletonList(LUA_FINISHED), luaCalls());
		// shown, then loaded again for the next time
		assertEquals(Arrays.asList("loadAd " + VIDEO_UNIT, "show " + VIDEO_UNIT, "loadAd " + VIDEO_UNIT),
				logs("InterstitialAd"));
		assertTrue(GoogleAdsHelper.getInstance().isVideoAdsLoaded());
	}

	@Test
	public void playVideoAdsEndsInLuaAndFallsBackToGoogle()
	{
		launch();
		ShadowLog.clear();
		// Unity plays at once here and reports the finish to Lua.
		VideoAdsHelper.playVideoAds("Unity");
		idle();
		assertEquals(Collections.singletonList(LUA_FINISHED), luaCalls());
		// The first line logged under UnityAds is the show.
		assertTrue(logs("UnityAds").get(0).startsWith("show "));

		ShadowLog.clear();
		VideoAdsHelper.playVideoAds("Vungle");
		idle();
		assertEquals(Collections.singletonList(LUA_FINISHED), luaCalls());
		// Vungle plays the ad for its app id and also ends in one Lua finish.
		assertTrue(logs("VunglePub").contains("playAd YOUR_VUNGLE_APP_ID"));

		// an unknown type loads the Google video ad ...
		ShadowLog.clear();
		VideoAdsHelper.playVideoAds("Other");
		idle();
		assertEquals(Collections.singletonList("loadAd " + VIDEO_UNIT), logs("InterstitialAd"));
		assertTrue(luaCalls().isEmpty());
		// ... and Unity busy with a video is not ready, so the loaded Google one is shown
		ShadowLog.clear();
		// This first call leaves Unity busy with a video, so it reports not loaded right away,
		// before any idle().
		VideoAdsHelper.playVideoAds("Unity");
		assertFalse(VideoAdsHelper.isVideoAdsLoaded("Unity"));
		// The second call finds Unity not ready and shows the Google video loaded above. Together
		// with Unity's play, this gives two Lua finishes.
		VideoAdsHelper.playVideoAds("Unity");
		idle();
		assertTrue(logs("InterstitialAd").contains("show " + VIDEO_UNIT));
		assertEquals(Arrays.asList(LUA_FINISHED, LUA_FINISHED), luaCalls());
	}

	@Test
	public void isExistVideoAdsChecksUnityThenVungleThenGoogle()
	{
		launch();
		// Loads the Google video so that the last fallback is ready.
		GoogleAdsHelper.showVidioAdQuickly();
		idle();
		List<String> vungleChecks = Collections.singletonList("Vungle Ads is available = true");
		String vungleTag = VungleVideoAdsAdapter.class.getName();

		ShadowLog.clear();
		assertTrue(VideoAdsHelper.isExistVideoAds());
		// Unity is ready, so the check stops there and the Vungle adapter logs nothing.
		assertTrue(logs(vungleTag).isEmpty());

		// Unity busy: Vungle is asked
		VideoAdsHelper.playVideoAds("Unity");
		// The log is cleared so that only this check's Vungle line is counted.
		ShadowLog.clear();
		assertTrue(VideoAdsHelper.isExistVideoAds());
		assertEquals(vungleChecks, logs(vungleTag));

		// Unity and Vungle busy: the loaded Google video counts
		VideoAdsHelper.playVideoAds("Vungle");
		// No idle() has run, so Unity and Vungle are still busy and only the Google video is left.
		assertTrue(VideoAdsHelper.isExistVideoAds());

		// the Google video is shown; run until it has closed, when Vungle has finished but Unity
		// has not fetched its next video yet
		GoogleAdsHelper.showVidioAdQuickly();
		// Stops as soon as the Google ad has closed, before later queued tasks such as Unity's
		// fetch can run.
		runTasksUntil(() -> !GoogleAdsHelper.getInstance().isVideoAdsLoaded());
		assertFalse(VideoAdsHelper.isVideoAdsLoaded("Unity"));
		assertTrue(VideoAdsHelper.isVideoAdsLoaded("Vungle"));
		// Vungle alone is enough for the check to report true.
		assertTrue(VideoAdsHelper.isExistVideoAds());
		VideoAdsHelper.playVideoAds("Vungle");
		// With Vungle busy again, Unity not yet fetched and the Google video not yet reloaded, no
		// source is left.
		assertFalse(VideoAdsHelper.isExistVideoAds());
		// Runs the remaining posted work before the base class destroys the activity.
		idle();
	}

	/**
	 * Runs main-looper tasks one at a time until done holds, for at most 100 tasks, so a condition
	 * that never comes true ends the loop instead of hanging. The caller's next assertion then
	 * shows the failure.
	 */
	private static void runTasksUntil(BooleanSupplier done)
	{
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			shadowOf(getMainLooper()).runOneTask();
		}
	}
}
