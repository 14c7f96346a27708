// Stand-in for the Facebook SDK class AppEventsLogger, written for running the game's code under
// Robolectric. Nothing is sent: app activation and each event are written to the log (tag
// "AppEventsLogger"), events as "logEvent <name> {key=value, ...}" with the keys sorted.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp");
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + sortedParameters(parameters));
    }

    @SuppressWarnings("deprecation")
    private static Map<String, Object> sortedParameters(Bundle parameters) {
        Map<String, Object> sorted = new TreeMap<String, Object>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sorted.put(key, parameters.get(key));
            }
        }
        return sorted;
    }
}
