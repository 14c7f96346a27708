/*
 * Tests RedHeartTaskReceiver, which posts a one-shot notification when the hearts are full again.
 * startAlarmPeriod arms an RTC_WAKEUP alarm the given delay ahead and records its start and delay.
 * From that record a boot re-arms the alarm at start + delay, or at once when that time has
 * already passed. Firing the alarm or calling stopAlarmPeriod clears the record.
 */
package com.norvolio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import gallatia.bubblewitch.bubblemonster.R;

import java.util.List;

import org.cocos2dx.lua.AppActivityTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class RedHeartTaskReceiverTest extends AppActivityTestBase
{
	/**
	 * 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
	 */
	private static final long DELAY = 30L * 60 * 1000;

	private static Context app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static List<ShadowAlarmManager.ScheduledAlarm> alarms()
	{
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Sends the boot broadcast and delivers it on the main looper.
	 */
	private static void boot()
	{
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
	}

	@Test
	public void fullHeartsAlarmPostsNotification()
	{
		launch();
		long before = System.currentTimeMillis();
		RedHeartTaskReceiver.startAlarmPeriod(activity, DELAY);
		long after = System.currentTimeMillis();

		assertEquals(1, alarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + DELAY && alarm.triggerAtTime <= after + DELAY);
		// An interval of 0 means a single alarm that does not repeat.
		assertEquals(0, alarm.interval);

		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		idle();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The heart notification uses id 1; id 2 is not touched.
		assertNull(shadowOf(manager).getNotification(2));
		Notification notification = shadowOf(manager).getNotification(1);
		// The full-hearts text is read from the titleNo view of the inflated custom layout.
		TextView shown = (TextView) notification.contentView.apply(app(), new FrameLayout(app())).findViewById(R.id.titleNo);
		assertEquals(app().getString(R.string.alarm_heart_full), shown.getText().toString());
		// the record was cleared, so a boot does not set the alarm again
		boot();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void bootReArmsAtTheFinishTimeOrAtOnceForAPassedOne()
	{
		launch();
		// Started four delays ago, so the finish was three delays (90 minutes) in the past; the
		// boot must schedule the alarm at once.
		RedHeartTaskReceiver.recordRedHeartTime(app(), System.currentTimeMillis() - 4 * DELAY, DELAY);
		long bootTime = System.currentTimeMillis();
		boot();
		assertEquals(1, alarms().size());
		// The trigger lies between the boot and now, that is, at the current time and not at the
		// past finish time.
		assertTrue(alarms().get(0).triggerAtTime >= bootTime && alarms().get(0).triggerAtTime <= System.currentTimeMillis());
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
		idle();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Firing the re-armed alarm posts exactly one notification.
		assertEquals(1, shadowOf(manager).size());

		// A finish 10 minutes ahead (DELAY / 3 = 600,000 ms), recorded as a 30-minute delay that
		// started 20 minutes ago.
		long finish = System.currentTimeMillis() + DELAY / 3;
		RedHeartTaskReceiver.recordRedHeartTime(app(), finish - DELAY, DELAY);
		long before = System.currentTimeMillis();
		boot();
		long after = System.currentTimeMillis();
		assertEquals(1, alarms().size());
		// the rest is counted from one reading of the clock and scheduled from a later one
		assertTrue(alarms().get(0).triggerAtTime >= finish && alarms().get(0).triggerAtTime <= finish + after - before);
		assertEquals(0, alarms().get(0).interval);
	}

	@Test
	public void stopCancelsTheAlarm()
	{
		launch();
		RedHeartTaskReceiver.startAlarmPeriod(activity, DELAY);
		RedHeartTaskReceiver.stopAlarmPeriod(activity);
		// Stopping cancels the alarm and clears the record, so the boot below arms nothing.
		assertTrue(alarms().isEmpty());
		boot();
		assertTrue(alarms().isEmpty());
	}
}
