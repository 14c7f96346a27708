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

import org.cocos2dx.lua.AppActivity;

public class RedHeartTaskReceiver extends BroadcastReceiver {
	public final static String ALARM_INTENT_FILTER = "com.norvolio.notification.ALARM_RED_HEART";

	public static final String KEY_PRE = "red_heart_full_time";
	
	public static final String TAG = "RedHeartTaskReceiver";
	
	/**
	 * These cache the last stored values; they are reloaded from preferences after a process
	 * restart.
	 */
	public static long mRedHeartNow = 0;
	public static long mRedHeartRest = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String sAction = intent.getAction();
		LogUtil.d(TAG, "RedHeartTaskReceiver.onReceive, intent.getAction = " + sAction);
		if (sAction.equals(ALARM_INTENT_FILTER)) {
			onAlarmUp(context, intent);
		} else if (sAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
			onBootCompleted(context);
		} else if (sAction.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
			// The alarm is kept after an app update
		}
	}

	/**
	 * Called when phone boot intent receive, for restart set up alarm
	 * 
	 * @param context
	 */
	public static void onBootCompleted(Context context) {
		getRedHeartTime(context.getApplicationContext());
		// A stored value of 0 means no pending alarm, so nothing is rescheduled.
		if(mRedHeartNow == 0 || mRedHeartRest == 0){
			return;
		}
		// Stored start time plus stored delay gives the absolute full time; for example, 1,000 +
		// 5,000 = 6,000 ms.
		long finishTime = mRedHeartNow + mRedHeartRest;
		long now = System.currentTimeMillis();
		
		if (now < finishTime ) { // has not full
			// The alarm is set again for the time left, so it still comes at the original finish
			// time.
			long rest = finishTime - now;
			startAlarmPeriod(context, rest);
		} else { // full now
			// The finish time passed while the phone was off, so the alarm fires at once.
			startAlarmPeriod(context, 0);
		}
	}

	/**
	 * Start the alarm that fires when the red hearts are full
	 * 
	 * @param context
	 * @param redHeartFullMillisSeconds
	 *            delay in milliseconds until the red hearts are full
	 */
	public static void startAlarmPeriod(Context context, long redHeartFullMillisSeconds) {
		LogUtil.d(TAG, "RedHeartTaskReceiver.startAlarmPeriod, call after this time --> " + redHeartFullMillisSeconds);

		long now = System.currentTimeMillis();
		// Record the start time and the delay
		recordRedHeartTime(context.getApplicationContext(), now, redHeartFullMillisSeconds);

		AlarmManager alarmMgr = (AlarmManager) context.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, RedHeartTaskReceiver.class);
		alarmIntent.setAction(ALARM_INTENT_FILTER);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context
				.getApplicationContext(), 0, alarmIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// One-shot alarm at the current time plus the delay; FLAG_CANCEL_CURRENT drops any earlier
		// pending one.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + redHeartFullMillisSeconds,
				pendingIntent);
	}

	/**
	 * Cancel the pending red heart alarm and clear the recorded time
	 * 
	 * @param context
	 */
	public static void stopAlarmPeriod(Context context) {
		LogUtil.d(TAG, "RedHeartTaskReceiver.stopAlarmPeriod");

		Intent alarmIntent = new Intent(context, RedHeartTaskReceiver.class);
		alarmIntent.setAction(ALARM_INTENT_FILTER);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context
				.getApplicationContext(), 0, alarmIntent,
				PendingIntent.FLAG_NO_CREATE);
		if (pendingIntent != null) {
			// The stored time is cleared only when a matching alarm is found.
			recordRedHeartTime(context.getApplicationContext(), 0, 0);
			AlarmManager alarmMgr = (AlarmManager) context
					.getApplicationContext().getSystemService(
							Context.ALARM_SERVICE);
			alarmMgr.cancel(pendingIntent);
			LogUtil.d(TAG, "RedHeartTaskReceiver alarm canceled.");
		}
	}

	/**
	 * If energy full, called when the alarm broadcast up
	 */
	public static void onAlarmUp(Context context, Intent intent) {
		LogUtil.d(TAG, "RedHeartTaskReceiver.onAlarmUp");
		// Clear first so that a reboot after this alarm does not reschedule it.
		recordRedHeartTime(context.getApplicationContext(), 0, 0);
		
		Context appContext = context.getApplicationContext();
		String notiString = appContext.getResources().getString(R.string.alarm_heart_full);
		LogUtil.d(TAG, "RedHeartTaskReceiver notiString = " + notiString);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon);
		
		RemoteViews contentViews = new RemoteViews(appContext.getPackageName(), R.layout.notification_layout);
		contentViews.setImageViewResource(R.id.imageNo, R.drawable.icon);
		contentViews.setTextViewText(R.id.titleNo, notiString);

		mBuilder.setContent(contentViews);

		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);

		Intent alarmIntent = new Intent(context, AppActivity.class);
		alarmIntent.setAction("OPEN_FROM_ALARM");
		alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(context
				.getApplicationContext(), 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(pendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 separates this from the lost-user reminder, and a later heart alarm replaces it.
		mNotificationManager.notify(1, mBuilder.getNotification());
	}

	/**
	 * Record the start time and the delay until full energy to SharedPreference
	 * 
	 * @param appContext
	 * @param now
	 * @param redHeartFullMillisSeconds
	 */
	public static void recordRedHeartTime(Context appContext, long now, long redHeartFullMillisSeconds) {
		SharedPreferences sharedPre = appContext.getSharedPreferences(KEY_PRE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		
		editor.putLong("now", now);
		editor.putLong("rest", redHeartFullMillisSeconds);
		// Both keys are written in one commit, so now and rest stay consistent.
		editor.commit();
		
		mRedHeartNow = now;
		mRedHeartRest = redHeartFullMillisSeconds;
		
		LogUtil.d(TAG, "recordRedHeartTime now = " + mRedHeartNow + ", rest = " + mRedHeartRest);
	}

	public static void getRedHeartTime(Context appContext) {
		SharedPreferences sharedPre = appContext.getSharedPreferences(KEY_PRE, Context.MODE_PRIVATE);
		
		mRedHeartNow = sharedPre.getLong("now", 0);
		mRedHeartRest = sharedPre.getLong("rest", 0);
		
		LogUtil.d(TAG, "getRedHeartTime now = " + mRedHeartNow + ", rest = " + mRedHeartRest);
	}
}
