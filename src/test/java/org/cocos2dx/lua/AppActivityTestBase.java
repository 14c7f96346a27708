package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches AppActivity as the game starts it, and destroys it after each test so that no part of
 * it outlives the test. All tests share this one Robolectric configuration.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityTestBase
{
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void resetSession()
	{
		// The current token is process-wide, so a login left by one test would carry into the
		// next.
		AccessToken.setCurrentAccessToken(null);
		// Clearing the log makes logs() see only this test's messages.
		ShadowLog.clear();
	}

	@After
	public void destroyActivity()
	{
		// Some tests destroy the activity themselves, and a test that launches twice leaves only
		// the last controller here.
		if (controller != null && !activity.isDestroyed())
		{
			controller.pause().stop().destroy();
			// This runs the work that destroy posted before the next test starts.
			idle();
		}
	}

	protected AppActivity launch()
	{
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	protected AppActivity launch(Intent intent)
	{
		// setup() takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
		activity = controller.get();
		// This runs what the start posted, so each test begins from a settled activity.
		idle();
		return activity;
	}

	/** Runs what was posted to the UI and GL threads (both are the main looper here). */
	protected static void idle()
	{
		shadowOf(getMainLooper()).idle();
	}

	/** The messages logged under a tag, oldest first. */
	protected static List<String> logs(String tag)
	{
		return logs(tag, "");
	}

	/** The messages logged under a tag that start with a prefix, oldest first. */
	protected static List<String> logs(String tag, String prefix)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			// An empty prefix matches every message.
			if (item.msg.startsWith(prefix))
			{
				messages.add(item.msg);
			}
		}
		return messages;
	}

	/** What reached Lua through the bridge, such as "callLuaGlobalFunctionWithString updateStoreData []". */
	protected static List<String> luaCalls()
	{
		// The "call" prefix keeps the bridge's calls into Lua and drops its other messages.
		return logs("Cocos2dxLuaJavaBridge", "call");
	}
}
