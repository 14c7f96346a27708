/*
 * Schedules and shows a come-back reminder for players who have left the game. startAlarmPeriod
 * stores the exit time in shared preferences and sets a repeating RTC wakeup alarm whose broadcast
 * returns to this receiver. onReceive routes that alarm to onAlarmUp, which posts a notification
 * with one of four random messages that opens AppActivity. After boot the stored exit time
 * re-creates the alarm. A package update or stopAlarmPeriod cancels it and stores 0, the value
 * meaning no schedule.
 */
package com.norvolio.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import gallatia.bubblewitch.bubblemonster.R;

import com.norvolio.util.LogUtil;

import java.util.Random;

import org.cocos2dx.lua.AppActivity;

/**
 * Every scheduling method is static, so the game can call them without a receiver instance.
 */
public class LosedUserTaskReceiver extends BroadcastReceiver {
	public final static String ALARM_INTENT_FILTER = "com.norvolio.notification.ALARM_LOSED_USER";

	/**
	 * Names the shared preferences file that holds the exit time under the key exit, used by both
	 * the record and get methods.
	 */
	public static final String KEY_PRE = "losed_user_alarm_start";
	public static final String TAG = "LosedUserTaskReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String sAction = intent.getAction();
		LogUtil.d(TAG, "LosedUserTaskReceiver.onReceive, intent.getAction = " + sAction);
		if (sAction.equals(ALARM_INTENT_FILTER)) {
			onAlarmUp(context, intent);
		} else if (sAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
			onBootCompleted(context);
		} else if (sAction.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
			// Cancel the alarm after an app update
			stopAlarmPeriod(context);
		}
	}

	/**
	 * Called when phone boot intent receive, for restart set up alarm
	 * 
	 * @param context
	 */
	public static void onBootCompleted(Context context) {
		// A stored value of 0 means no exit time is recorded, so nothing is rescheduled.
		long exitTime = getGameExitTime(context.getApplicationContext());
		if (exitTime == 0) {
			return;
		}
		startAlarmPeriod(context, exitTime);
	}

	/**
	 * Start a reminder alarm repeating every 3 days after the game exit time
	 * 
	 * @param context
	 * @param exitTime
	 *            time the game was exited, in milliseconds
	 */
	public static void startAlarmPeriod(Context context, long exitTime) {
		LogUtil.d(TAG, "LosedUserTaskReceiver.startAlarmPeriod, exitTime = "
				+ exitTime);
		// Record the exit time
		recordGameExitTime(context.getApplicationContext(), exitTime);

		// 72 h × 60 min × 60 s × 1000 ms = 259,200,000 ms, which still fits in int before it is
		// widened to long.
		long inter = 72 * 60 * 60 * 1000; // 3 days
		AlarmManager alarmMgr = (AlarmManager) context.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, LosedUserTaskReceiver.class);
		alarmIntent.setAction(ALARM_INTENT_FILTER);
		// Request code 0 with the same component and action makes this the PendingIntent that
		// stopAlarmPeriod looks up, and FLAG_CANCEL_CURRENT replaces any earlier one so only one
		// schedule exists.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context
				.getApplicationContext(), 0, alarmIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// The first trigger is one interval after exit, then every interval after that. For
		// example, an exit at T fires at T+3 days, T+6 days and so on. A first trigger already in
		// the past is delivered at once.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, exitTime + inter, inter,
				pendingIntent);
	}

	/**
	 * Clear the recorded exit time and cancel the reminder alarm
	 * 
	 * @param context
	 */
	public static void stopAlarmPeriod(Context context) {
		LogUtil.d(TAG, "LosedUserTaskReceiver.stopAlarmPeriod");
		// Writing 0 first means a later boot finds no exit time and skips rescheduling, even when
		// no alarm exists to cancel.
		recordGameExitTime(context.getApplicationContext(), 0);

		Intent alarmIntent = new Intent(context, LosedUserTaskReceiver.class);
		alarmIntent.setAction(ALARM_INTENT_FILTER);
		// FLAG_NO_CREATE yields null instead of creating a PendingIntent when no matching one
		// exists, meaning no alarm was scheduled.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context
				.getApplicationContext(), 0, alarmIntent,
				PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			AlarmManager alarmMgr = (AlarmManager) context
					.getApplicationContext().getSystemService(
							Context.ALARM_SERVICE);
			alarmMgr.cancel(pendingIntent);
			LogUtil.d(TAG, "LosedUserTaskReceiver alarm canceled.");
		}
	}

	/**
	 * Called when the alarm broadcast is received, shows a come-back notification
	 */
	public static void onAlarmUp(Context context, Intent intent) {
		LogUtil.d(TAG, "LosedUserTaskReceiver.onAlarmUp");

		Context appContext = context.getApplicationContext();
		
		// 随机的通知信息
		int[] stringIndex = new int[4];
		stringIndex[0] = R.string.alarm_come_back1;
		stringIndex[1] = R.string.alarm_come_back2;
		stringIndex[2] = R.string.alarm_come_back3;
		stringIndex[3] = R.string.alarm_come_back4;
		
		// nextInt(4) gives an index from 0 to 3, selecting one of the four strings.
		int index = new Random(System.currentTimeMillis()).nextInt(stringIndex.length);
		
		String contentString = appContext.getResources().getString(stringIndex[index]);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.icon);

		mBuilder.setContentTitle(contentString);
		// The custom layout shows the same message as the title, beside the app icon.
		RemoteViews contentViews = new RemoteViews(appContext.getPackageName(), R.layout.notification_layout);
		contentViews.setImageViewResource(R.id.imageNo, R.drawable.icon);
		contentViews.setTextViewText(R.id.titleNo, contentString);

		mBuilder.setContent(contentViews);

		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);

		// Tapping the notification starts AppActivity as the root of a fresh task, because the two
		// flags clear any existing one.
		Intent alarmIntent = new Intent(context, AppActivity.class);
		alarmIntent.setAction("OPEN_FROM_ALARM");
		alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 2 makes a newer reminder replace one still shown, and it differs from the id 1 used
		// by RedHeartTaskReceiver, so the two notifications do not replace each other.
		mNotificationManager.notify(2, mBuilder.getNotification());
	}

	/**
	 * Record the game exit time to SharedPreference
	 * 
	 * @param appContext
	 * @param exit
	 */
	public static long recordGameExitTime(Context appContext, long exit) {
		SharedPreferences sharedPre = appContext.getSharedPreferences(KEY_PRE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putLong("exit", exit);
		// commit writes synchronously, so the value is stored before the alarm is set or the
		// receiver returns.
		editor.commit();
		LogUtil.d(TAG, "recordGameExitTime exitTime = " + exit);
		return exit;
	}

	public static long getGameExitTime(Context appContext) {
		SharedPreferences sharedPre = appContext.getSharedPreferences(KEY_PRE,
				Context.MODE_PRIVATE);
		// Returns 0 when nothing was stored, the same value stopAlarmPeriod writes, so 0 reads as
		// no exit recorded.
		long exit = sharedPre.getLong("exit", 0);
		LogUtil.d(TAG, "getGameExitTime exitTime = " + exit);
		return exit;
	}
}
