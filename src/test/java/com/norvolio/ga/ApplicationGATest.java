/*
 * Drives AppActivity through pause and resume under Robolectric and checks, through the shadow
 * AlarmManager, when ApplicationGA arms the come-back reminder. The reminder is an RTC_WAKEUP
 * broadcast alarm that repeats every three days, counted from the moment the player leaves. It is
 * armed only when the alarm switch is open and the count of screens in front falls to zero.
 * Returning cancels it and clears the exit time that LosedUserTaskReceiver records. The ad screens
 * are checked to take part in the same count.
 */
package com.norvolio.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.norvolio.facebook.FacebookActivityEx;
import com.norvolio.facebook.InterstitialAdActivityEx;
import com.norvolio.game.ads.FullScreenAdActivityEx;
import com.norvolio.game.ads.UnityAdsFullscreenActivityEx;
import com.norvolio.notification.LosedUserTaskReceiver;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivityTestBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class ApplicationGATest extends AppActivityTestBase
{
	/**
	 * Three days in milliseconds: 72 × 60 × 60 × 1000 = 259,200,000.
	 */
	private static final long THREE_DAYS = 72L * 60 * 60 * 1000;

	/**
	 * Reads the alarms that Robolectric's shadow records as scheduled with the application's
	 * AlarmManager; a cancelled alarm no longer appears in the list.
	 */
	private static List<ShadowAlarmManager.ScheduledAlarm> alarms()
	{
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Valid only after launch() has set activity.
	 */
	private ApplicationGA app()
	{
		return (ApplicationGA) activity.getApplication();
	}

	@Test
	public void leavingWithAlarmOpenSchedulesComeBackAndReturningCancelsIt()
	{
		launch();
		app().openAlarmUp();

		// Two clock readings around the pause give the window in which the trigger time and the
		// recorded exit time must fall, because the code under test reads the clock itself
		// somewhere between them.
		long before = System.currentTimeMillis();
		controller.pause();
		long after = System.currentTimeMillis();

		assertEquals(1, alarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The trigger is the exit moment plus three days: a pause at time t gives t + 259,200,000.
		assertTrue(alarm.triggerAtTime >= before + THREE_DAYS && alarm.triggerAtTime <= after + THREE_DAYS);
		assertEquals(THREE_DAYS, alarm.interval);
		assertEquals(LosedUserTaskReceiver.ALARM_INTENT_FILTER, shadowOf(alarm.operation).getSavedIntent().getAction());
		assertTrue(shadowOf(alarm.operation).isBroadcast());
		// The pause stores the exit time so that a boot can re-arm from it; resuming resets the
		// stored value to 0.
		long exit = LosedUserTaskReceiver.getGameExitTime(activity);
		assertTrue(exit >= before && exit <= after);

		controller.resume();
		assertTrue(alarms().isEmpty());
		assertEquals(0, LosedUserTaskReceiver.getGameExitTime(activity));
	}

	@Test
	public void leavingWithAlarmClosedSchedulesNothing()
	{
		launch();
		// The alarm switch was never opened, so leaving arms nothing even though the count reaches
		// zero.
		controller.pause();
		assertTrue(alarms().isEmpty());

		controller.resume();
		// Opening and then closing the switch before leaving must leave it closed.
		app().openAlarmUp();
		app().closeAlarmUp();
		controller.pause();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void pauseWithNoScreenCountedSchedulesNothing()
	{
		launch();
		// the count drops to zero while the game is still in front
		app().onActivityPaused(activity);
		app().openAlarmUp();
		// This lifecycle pause finds no screen counted, so nothing is armed even though the switch
		// is open.
		controller.pause();
		assertTrue(alarms().isEmpty());

		// the count stayed at zero, so the next visit is counted and schedules again
		controller.resume();
		controller.pause();
		assertEquals(1, alarms().size());
		// Resuming cancels the re-armed alarm before the base class tears the activity down.
		controller.resume();
	}

	@Test
	public void adScreensAreCountedAndReportTheirDestroy()
	{
		launch();
		app().openAlarmUp();
		controller.pause();
		// Each ad screen is its own activity, started while the game is in the background, and
		// must be counted like the game itself.
		List<Class<? extends Activity>> screens = Arrays.asList(FacebookActivityEx.class, InterstitialAdActivityEx.class,
				FullScreenAdActivityEx.class, UnityAdsFullscreenActivityEx.class);
		for (Class<? extends Activity> screen : screens)
		{
			ActivityController<? extends Activity> ex = Robolectric.buildActivity(screen).setup();
			// The ad screen coming to the front cancels the reminder that the game's pause armed.
			assertTrue(screen.getName(), alarms().isEmpty());
			ex.pause();
			// The ad screen's pause brings the count back to zero and arms the reminder again.
			assertEquals(screen.getName(), 1, alarms().size());
			ex.stop().destroy();
			// The expected line is the destroy callback name followed by Class.toString() of the
			// screen, which reads as "class " plus the full class name.
			assertTrue(logs("BubbleMonster-GA").contains("onActivityDestroyed" + screen));
		}
		// The game coming back cancels the alarm that the last ad screen armed.
		controller.resume();
		assertTrue(alarms().isEmpty());
	}
}
