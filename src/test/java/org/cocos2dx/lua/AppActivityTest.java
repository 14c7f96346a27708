/*
 * Checks what a single launch of AppActivity sets up: the static instance, the content layout with
 * its ad views, the Unity and Vungle video adapters, the Facebook SDK and billing.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.FacebookSdk;
import com.norvolio.ads.admob.AdmobBannerAdView;
import com.norvolio.ads.facebook.FacebookBannerAdView;
import com.norvolio.ads.facebook.FacebookNativeAdView;
import com.norvolio.game.ads.vedio.UnityVideoAdsAdapter;
import com.norvolio.game.ads.vedio.VungleVideoAdsAdapter;

import org.junit.Test;

public class AppActivityTest extends AppActivityTestBase
{
	@Test
	public void startSetsEveryPartGoing()
	{
		launch();

		assertSame(activity, AppActivity.getInstance());
		FrameLayout content = activity.getContentView();
		// The game's FrameLayout is the first child of the window's content view.
		assertSame(content, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		int admobBanners = 0, facebookBanners = 0, nativeAds = 0;
		// Counts the ad views by type among the direct children only.
		for (int i = 0; i < content.getChildCount(); i++)
		{
			View child = content.getChildAt(i);
			if (child instanceof AdmobBannerAdView) admobBanners++;
			if (child instanceof FacebookBannerAdView) facebookBanners++;
			if (child instanceof FacebookNativeAdView) nativeAds++;
		}
		assertEquals(1, admobBanners);
		assertEquals(1, facebookBanners);
		// Two native ad views are added.
		assertEquals(2, nativeAds);
		// the AdMob, Facebook and native ad views plus GoogleAdsHelper's container
		assertEquals(5, content.getChildCount());

		// Adapters are looked up by the type string each adapter class reports; an unknown type
		// gives null.
		assertNotNull(activity.getVideoAdspAdapter(UnityVideoAdsAdapter.getVedioType()));
		assertNotNull(activity.getVideoAdspAdapter(VungleVideoAdsAdapter.getVedioType()));
		assertNull(activity.getVideoAdspAdapter("Other"));
		assertTrue(FacebookSdk.isInitialized());
		// billing was set up
		assertTrue(logs("com.norvolio.pay.GPlayPayDelegate").contains("Setup finished."));
	}
}
