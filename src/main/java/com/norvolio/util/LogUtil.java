/*
 * Thin wrappers over android.util.Log for debug, info, warning and error messages. Each method,
 * and the error variant with a throwable, forwards only when LOG_ENABLE is true; that flag is a
 * static final copy of BuildConfig.DEBUG, so release builds skip every call.
 */
package com.norvolio.util;

import android.util.Log;

import gallatia.bubblewitch.bubblemonster.BuildConfig;

/**
 * Logging for the game's Java layer; it writes only in debug builds (BuildConfig.DEBUG).
 */
public class LogUtil
{
	private static final boolean LOG_ENABLE = BuildConfig.DEBUG;

	public static void d(String tag, String msg)
	{
		if (LOG_ENABLE) Log.d(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		if (LOG_ENABLE) Log.i(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		if (LOG_ENABLE) Log.w(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		if (LOG_ENABLE) Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		if (LOG_ENABLE) Log.e(tag, msg, tr);
	}
}
