/*
 * Tests how the launch intent and install-referrer broadcasts fill the attribution values read
 * back through AnalyticsHelper and GAHelper. A plain deep link, or a Facebook app link's
 * target_url, is split into parts taken in order as source, campaign, medium, term, content, ANID
 * and GCLID. A percent-encoded install referrer is parsed as query parameters and replaces all of
 * those launch values. The helpers build the two kinds of intent and send the referrer broadcast,
 * followed by idle.
 */
package com.norvolio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norvolio.ga.GAHelper;

import java.util.List;

import org.cocos2dx.lua.AppActivityTestBase;
import org.junit.Test;

public class AttributionTest extends AppActivityTestBase
{
	/**
	 * Seven parts after the scheme, one for each launch value in order, so each getter's expected
	 * value is easy to recognise.
	 */
	private static final String DEEP_LINK = "bubblepirates://l_src/l_camp/l_med/l_term/l_content/l_anid/l_gclid";
	/**
	 * Percent-encoded; decoded it reads utm_source=ads&utm_campaign=spring&gclid=g1, with no
	 * medium, term, content or ANID.
	 */
	private static final String REFERRER = "utm_source%3Dads%26utm_campaign%3Dspring%26gclid%3Dg1";

	private static Intent deepLink(String uri)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	/** A Facebook app link: the "al_applink_data" bundle with the target and, if given, fb_ref. */
	private static Intent appLink(String target, String ref)
	{
		Bundle data = new Bundle();
		data.putString("target_url", target);
		// Without a ref the extras bundle is left out altogether, so the second launch in the
		// app-link test can check that no old fb_ref carries over.
		if (ref != null)
		{
			Bundle extras = new Bundle();
			extras.putString("fb_ref", ref);
			data.putBundle("extras", extras);
		}
		return new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", data);
	}

	private void sendReferrer(String referrer)
	{
		// The referrer goes into the extra as it is, still percent-encoded.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		idle();
	}

	@Test
	public void installReferrerFillsCacheAndGAHelperAndWinsOverLaunchLink()
	{
		launch(deepLink(DEEP_LINK));

		sendReferrer(REFERRER);

		// The raw referrer also reaches the GoogleAnalytics campaign log, and GAHelper takes
		// utm_source as its channel id.
		assertTrue(logs("GoogleAnalytics").contains("campaign referrer " + REFERRER));
		assertEquals("ads", GAHelper.getChannelId());
		assertEquals("ads", GAHelper.getUTMSource());
		assertEquals("spring", GAHelper.getUTMCampaign());
		// getAppLink now returns the raw referrer instead of the launch deep link.
		assertEquals(REFERRER, AnalyticsHelper.getAppLink());
		assertEquals("ads", AnalyticsHelper.getUTMSource());
		assertEquals("spring", AnalyticsHelper.getUTMCampaign());
		assertEquals("g1", AnalyticsHelper.getGCLID());
		// the install source is taken whole: fields it lacks stay empty, the launch ones are ignored
		assertEquals("", AnalyticsHelper.getUTMMedium());
		assertEquals("", AnalyticsHelper.getANID());
	}

	@Test
	public void malformedReferrerKeepsEarlierValuesAndStillReachesCampaignReceiver()
	{
		launch();
		sendReferrer(REFERRER);

		String malformed = "utm_source%3Devil%26junk";
		// This value lacks the key=value form; it must still be logged, yet change none of the
		// values cached from the first referrer.
		sendReferrer(malformed);

		assertTrue(logs("GoogleAnalytics").contains("campaign referrer " + malformed));
		assertEquals("ads", GAHelper.getChannelId());
		assertEquals("ads", AnalyticsHelper.getUTMSource());
		assertEquals(REFERRER, AnalyticsHelper.getAppLink());
	}

	@Test
	public void deepLinkLaunchFillsLaunchValuesInOrder()
	{
		launch(deepLink(DEEP_LINK));

		assertEquals(DEEP_LINK, AnalyticsHelper.getAppLink());
		assertEquals("l_src", AnalyticsHelper.getUTMSource());
		assertEquals("l_camp", AnalyticsHelper.getUTMCampaign());
		assertEquals("l_med", AnalyticsHelper.getUTMMedium());
		assertEquals("l_term", AnalyticsHelper.getUTMTerm());
		assertEquals("l_content", AnalyticsHelper.getUTMContent());
		assertEquals("l_anid", AnalyticsHelper.getANID());
		assertEquals("l_gclid", AnalyticsHelper.getGCLID());
	}

	@Test
	public void facebookAppLinkAddsRefAndANewLinkReplacesEveryLaunchValue()
	{
		String target = "bubblepirates://fb_src/fb_camp/fb_med/fb_term/fb_content/fb_anid/fb_gclid";
		launch(appLink(target, "ref1"));

		// The fb_ref from extras is appended as &fb_ref=..., even though the target has no query
		// string.
		assertEquals(target + "&fb_ref=ref1", AnalyticsHelper.getAppLink());
		assertEquals("fb_src", AnalyticsHelper.getUTMSource());
		assertEquals("fb_gclid", AnalyticsHelper.getGCLID());
		List<String> linkLogs = logs(AppLinksManager.class.getName());
		assertTrue(linkLogs.contains("AppActivity Deep Link fetchDeferredAppLinkData Source: fb_src"));
		assertTrue(linkLogs.contains("AppActivity Deep Link fetchDeferredAppLinkData Content: fb_content"));

		// The activity is torn down fully so launch can create a new one with a different intent;
		// this shows whether values cached from the first launch survive.
		controller.pause().stop().destroy();
		String web = "https://example.com/promo";
		launch(appLink(web, null));

		// no stale fb_ref, and a link of neither scheme clears every value of the earlier one
		assertEquals(web, AnalyticsHelper.getAppLink());
		assertEquals("", AnalyticsHelper.getUTMSource());
		assertEquals("", AnalyticsHelper.getGCLID());
	}

	@Test
	public void canvasLinkActionTypeBecomesSource()
	{
		// On a canvas link, fb_action_types supplies the source in place of utm_source, and the
		// other utm_ parameters are read from the query.
		String canvas = "https://apps.facebook.com/aebubblepirates?utm_source=old&fb_action_types=gift_sent&utm_campaign=c9";
		launch(appLink(canvas, null));

		assertEquals(canvas, AnalyticsHelper.getAppLink());
		assertEquals("gift_sent", AnalyticsHelper.getUTMSource());
		assertEquals("c9", AnalyticsHelper.getUTMCampaign());
		assertEquals("", AnalyticsHelper.getUTMMedium());
	}

	@Test
	public void shortLinkLeavesMissingValuesEmptyAndLaunchGoesOn()
	{
		// Only two parts: source and campaign are filled, and the rest stay empty instead of
		// stopping the launch.
		launch(appLink("bubblepirates://s_src/s_camp", null));

		assertEquals("s_src", AnalyticsHelper.getUTMSource());
		assertEquals("s_camp", AnalyticsHelper.getUTMCampaign());
		assertEquals("", AnalyticsHelper.getUTMMedium());
		assertEquals("", AnalyticsHelper.getGCLID());
		// AppLinksManager wants six segments; it only logs the error
		assertTrue(logs(AppLinksManager.class.getName()).contains("App Link Target URL error"));
		assertFalse(activity.isFinishing());
		// This is the last message logged in onCreate, which shows that start-up ran past
		// AppLinksManager.init to the end.
		assertTrue(logs("AppActivity").contains("every part is set going"));
	}
}
