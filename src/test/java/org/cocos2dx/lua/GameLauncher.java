package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.norvolio.ga.ApplicationGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric and prints its log: AppActivity is launched (with the launch
 * Uri given as -Duri=..., else as from the home screen), runs until its posted work is done, then is
 * paused and stopped as when the player leaves. -DalarmOpen=true opens the come-back alarm first.
 * Run with: mvn test -Dtest=GameLauncher [-Duri=bubblepirates://...] [-DalarmOpen=true]
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher
{
	@Test
	public void launch()
	{
		// Robolectric's log goes to standard output, so the run prints the game's log.
		ShadowLog.stream = System.out;
		// This reads a system property. It is absent, or any text but "true" in any case, gives
		// false.
		if (Boolean.getBoolean("alarmOpen"))
		{
			((ApplicationGA) RuntimeEnvironment.getApplication()).openAlarmUp();
		}
		String uri = System.getProperty("uri", "");
		Intent intent = uri.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
		shadowOf(getMainLooper()).idle();
		System.out.println("GameLauncher: AppActivity started, player leaves");
		// The activity is only paused and stopped, as when the player leaves. It is not destroyed.
		controller.pause().stop();
		shadowOf(getMainLooper()).idle();
	}
}
