/*
 * Stand-in for the Google Analytics Logger, written for running the game's code under Robolectric.
 * It only lets the caller set a log level; the analytics stand-in logs through android.util.Log.
 */
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);
}
