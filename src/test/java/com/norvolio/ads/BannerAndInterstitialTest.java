/*
 * Robolectric tests that drive the AdMob and Facebook ad helpers through a launched AppActivity.
 * After each step they check what it leaves behind: view visibility, loaded flags, load counts and
 * messages logged for Lua. Each test calls launch first, then calls a static helper and runs idle
 * before its assertions. The private helpers find ad views among the direct children of the
 * activity's content view, read text from native ad layouts, and count Facebook banner loads by
 * their log lines.
 */
package com.norvolio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.norvolio.ads.admob.AdmobAdsHelper;
import com.norvolio.ads.admob.AdmobBannerAdView;
import com.norvolio.ads.admob.AdmobInterstitialAdListener;
import com.norvolio.ads.facebook.FacebookAdsHelper;
import com.norvolio.ads.facebook.FacebookBannerAdView;
import com.norvolio.ads.facebook.FacebookInterstitialAdView;
import com.norvolio.ads.facebook.FacebookNativeAdView;

import gallatia.bubblewitch.bubblemonster.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivityTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BannerAndInterstitialTest extends AppActivityTestBase
{
	@Test
	public void admobBannerLoadReachesNativeAndShowHideToggleIt()
	{
		launch();
		// The banner is the first child of the first AdmobBannerAdView in the content view, and it
		// must start GONE, before any load.
		View banner = ((ViewGroup) views(AdmobBannerAdView.class).get(0)).getChildAt(0);
		assertEquals(View.GONE, banner.getVisibility());

		AdmobAdsHelper.loadBannerAd();
		idle();
		// The load success must reach the cocos2dlua log before the banner is shown.
		assertTrue(logs("cocos2dlua").contains("onAdmobBannerAdLoadSuccess"));
		AdmobAdsHelper.showBannerAd();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		AdmobAdsHelper.hideBannerAd();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void admobInterstitialFlagFollowsLoadCloseAndFailure()
	{
		launch();
		AdmobAdsHelper.loadFullScreenAd();
		idle();
		assertTrue(AdmobAdsHelper.isFullScreenAdLoaded());

		AdmobAdsHelper.showFullScreenAdView();
		idle();
		// Showing uses up the interstitial: the loaded flag drops and a close event is logged, so
		// a new load is needed before the next show.
		assertFalse(AdmobAdsHelper.isFullScreenAdLoaded());
		assertTrue(logs("cocos2dlua").contains("onAdmobInterstitialAdClosed"));

		AdmobAdsHelper.loadFullScreenAd();
		idle();
		assertTrue(AdmobAdsHelper.isFullScreenAdLoaded());
		// A failure reported to a brand-new listener instance still clears the loaded flag, so the
		// flag is kept by the helper and not by the listener.
		new AdmobInterstitialAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		idle();
		assertFalse(AdmobAdsHelper.isFullScreenAdLoaded());
		assertTrue(logs("cocos2dlua").contains("onAdmobInterstitialAdLoadFail"));
	}

	@Test
	public void facebookBannerLoadsAndLoadsAgainAfterError1000()
	{
		launch();
		FacebookAdsHelper.loadBannerAd();
		idle();
		assertTrue(logs("cocos2dlua").contains("onFacebookBannerAdLoadSuccess"));

		FacebookBannerAdView bannerView = (FacebookBannerAdView) views(FacebookBannerAdView.class).get(0);
		FacebookAdsHelper.loadBannerAd();
		// a load in flight is not doubled
		FacebookAdsHelper.loadBannerAd();
		// That makes two loads in all: one from the first call and one started here; the third
		// call, made while the second load is pending, adds none.
		assertEquals(2, facebookBannerLoads());
		// the SDK answers this load with error 1000 (network), after which the next load starts
		bannerView.onError((Ad) bannerView.getChildAt(0), new AdError(1000, "Network error"));
		// The error ends the pending load, so this call starts the third load.
		FacebookAdsHelper.loadBannerAd();
		assertEquals(3, facebookBannerLoads());
		idle();
		assertTrue(logs("cocos2dlua").contains("onFacebookBannerAdLoadFail"));
	}

	@Test
	public void facebookInterstitialKeepsALoadedAdAndLoadsAfterShowOrError1000()
	{
		launch();
		FacebookAdsHelper.loadFullScreenAd();
		idle();
		FacebookAdsHelper.loadFullScreenAd();
		idle();
		// The second request is ignored while an ad is already loaded, so only one loadAd line is
		// logged.
		assertEquals(1, logs("InterstitialAd", "loadAd").size());
		assertTrue(FacebookAdsHelper.isIntersitialAdLoaded());

		FacebookAdsHelper.showInterstitialAd();
		idle();
		FacebookAdsHelper.loadFullScreenAd();
		idle();
		// After a show the ad is used up, so the next request goes through, which makes two loads.
		assertEquals(2, logs("InterstitialAd", "loadAd").size());
		assertTrue(FacebookAdsHelper.isIntersitialAdLoaded());

		// A separate view with its own placement id keeps its loadAd log lines apart from the
		// helper's.
		FacebookInterstitialAdView interstitial = new FacebookInterstitialAdView(activity, "network-error");
		interstitial.loadInterstitialAd();
		interstitial.onError(interstitial, new AdError(1000, "Network error"));
		interstitial.loadInterstitialAd();
		// Two loads under this placement: the first one, and the one allowed after error 1000.
		assertEquals(2, logs("InterstitialAd", "loadAd network-error").size());
	}

	@Test
	public void facebookInterstitialFlagFollowsLoadAndDismissAndNeedsNetwork()
	{
		launch();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, both helpers refuse to load: there are no InterstitialAd
		// messages at all and zero banner loads.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		FacebookAdsHelper.loadFullScreenAd();
		FacebookAdsHelper.loadBannerAd();
		idle();
		assertFalse(FacebookAdsHelper.isIntersitialAdLoaded());
		assertTrue(logs("InterstitialAd").isEmpty());
		assertEquals(0, facebookBannerLoads());

		// The saved NetworkInfo is put back so the rest of the test can load normally.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		FacebookAdsHelper.loadFullScreenAd();
		idle();
		assertTrue(FacebookAdsHelper.isIntersitialAdLoaded());
		FacebookAdsHelper.showInterstitialAd();
		idle();
		assertFalse(FacebookAdsHelper.isIntersitialAdLoaded());
		assertTrue(logs("cocos2dlua").contains("onFacebookInterstitialAdClosed"));
	}

	@Test
	public void nativeAdsLoadShowAndHide()
	{
		launch();
		List<View> nativeViews = views(FacebookNativeAdView.class);
		// At least two FacebookNativeAdView children are expected; the first is driven by the
		// plain helper methods and the second by the methods ending in 2.
		checkNativeAd((FacebookNativeAdView) nativeViews.get(0), false);
		checkNativeAd((FacebookNativeAdView) nativeViews.get(1), true);
	}

	private void checkNativeAd(FacebookNativeAdView view, boolean second)
	{
		// the ad loaded at start fails, so none is ready
		view.onError(null, new AdError(1001, "No fill"));
		assertFalse(second ? FacebookAdsHelper.isNativeAdLoaded2() : FacebookAdsHelper.isNativeAdLoaded());
		idle();
		assertTrue(second ? FacebookAdsHelper.isNativeAdLoaded2() : FacebookAdsHelper.isNativeAdLoaded());

		if (second)
		{
			// As the assertions below show, the first four numbers come back as left margin,
			// bottom offset, width and height, and the last number is the screen height used to
			// turn the offset into a top margin.
			FacebookAdsHelper.showNativeAd2(30, 100, 400, 200, 720, 1280);
		}
		else
		{
			FacebookAdsHelper.showNativeAd(10, 20, 300, 250, 720, 1280);
		}
		idle();
		assertEquals("Sample ad", text(view, R.id.native_ad_title));
		assertEquals("An ad served by the ad stand-in", text(view, R.id.native_ad_body));
		assertEquals("Play", text(view, R.id.native_ad_call_to_action));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(second ? 400 : 300, params.width);
		assertEquals(second ? 200 : 250, params.height);
		assertEquals(second ? 30 : 10, params.leftMargin);
		// Top margin = screen height - bottom offset - height: 1280 - 100 - 200 = 980 for the
		// second slot and 1280 - 20 - 250 = 1010 for the first, so the offset is measured up from
		// the bottom.
		assertEquals(second ? 1280 - 100 - 200 : 1280 - 20 - 250, params.topMargin);
		assertTrue(second ? FacebookAdsHelper.isNativeAdShown2() : FacebookAdsHelper.isNativeAdShown());

		if (second)
		{
			FacebookAdsHelper.hideNativeAd2();
		}
		else
		{
			FacebookAdsHelper.hideNativeAd();
		}
		idle();
		assertFalse(second ? FacebookAdsHelper.isNativeAdShown2() : FacebookAdsHelper.isNativeAdShown());
		assertEquals(View.GONE, view.getVisibility());
	}

	private List<View> views(Class<?> type)
	{
		// Only direct children of the content view are searched, in child order; nested views are
		// never found.
		List<View> found = new ArrayList<View>();
		ViewGroup content = activity.getContentView();
		for (int i = 0; i < content.getChildCount(); i++)
		{
			if (type.isInstance(content.getChildAt(i)))
			{
				found.add(content.getChildAt(i));
			}
		}
		return found;
	}

	private static String text(View view, int id)
	{
		// The id must name a TextView inside the view; any other view type makes the cast throw.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int facebookBannerLoads()
	{
		// Counts the messages logged under AdView that match loadAd for the
		// YOUR_FACEBOOK_PLACEMENT_ID placement; loads for other placements are not counted.
		return logs("AdView", "loadAd YOUR_FACEBOOK_PLACEMENT_ID").size();
	}
}
