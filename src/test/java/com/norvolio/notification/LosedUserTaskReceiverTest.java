/*
 * Tests LosedUserTaskReceiver, the receiver behind the three-day come-back reminder. Firing its
 * alarm posts a notification, a boot re-arms the alarm from the recorded exit time, and a package
 * replacement cancels it and clears the record. Broadcasts go through the application context and
 * are delivered on the main looper, so each one is followed by idle().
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

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class LosedUserTaskReceiverTest extends AppActivityTestBase
{
	/**
	 * 72 h in milliseconds, 259,200,000, matching the reminder's trigger offset and repeat
	 * interval.
	 */
	private static final long THREE_DAYS = 72L * 60 * 60 * 1000;

	private static Context app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static ShadowAlarmManager alarmManager()
	{
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Sends the broadcast to whatever receivers the app registers for the action, then delivers it
	 * by running the main looper.
	 */
	private static void broadcast(String action)
	{
		app().sendBroadcast(new Intent(action));
		idle();
	}

	@Test
	public void alarmPostsComeBackNotification()
	{
		launch();
		// Arms the reminder directly, without the pause path that ApplicationGA uses.
		AppActivity.startAlarmUp();
		// Firing sends the alarm's broadcast as if the three days had passed.
		alarmManager().fireAlarm(alarmManager().getScheduledAlarms().get(0));
		idle();

		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		// The come-back notification uses id 2; id 1 is left for the heart notification.
		assertNull(notifications.getNotification(1));
		Notification notification = notifications.getNotification(2);
		String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
		// The title is picked from four come-back texts, so any of them is accepted.
		List<String> texts = Arrays.asList(app().getString(R.string.alarm_come_back1),
				app().getString(R.string.alarm_come_back2), app().getString(R.string.alarm_come_back3),
				app().getString(R.string.alarm_come_back4));
		assertTrue(title, texts.contains(title));
		// Inflating the custom RemoteViews shows that the same title is also set in the layout's
		// titleNo view.
		TextView shown = (TextView) notification.contentView.apply(app(), new FrameLayout(app())).findViewById(R.id.titleNo);
		assertEquals(title, shown.getText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification opens AppActivity.
		assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void bootReArmsFromTheRecordedExitTime()
	{
		launch();
		// returning to the game cleared the record, so there is nothing to re-arm
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());

		// An exit one day ago gives a trigger at exit + three days, two days ahead, rather than
		// three days after the boot.
		long exit = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
		LosedUserTaskReceiver.recordGameExitTime(app(), exit);
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager().getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
		// The trigger is derived only from the stored time, so it can be compared exactly.
		assertEquals(exit + THREE_DAYS, alarms.get(0).triggerAtTime);
		assertEquals(THREE_DAYS, alarms.get(0).interval);
	}

	@Test
	public void packageReplacedCancelsTheReminder()
	{
		launch();
		AppActivity.startAlarmUp();
		// Replacing the package cancels the armed reminder.
		broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());
		// the record is cleared too, so a later boot does not bring it back
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());
	}
}
