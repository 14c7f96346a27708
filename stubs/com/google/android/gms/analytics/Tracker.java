/*
 * Stand-in for the Google Analytics Tracker, written for running the game's code under Robolectric,
 * where Google's servers cannot be reached. It keeps the values set on it and, instead of sending a
 * hit, logs it (tag "GoogleAnalytics") as "send <tid> <fields>", the fields sorted by key.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "Tracker";
    private static final String HIT_TAG = "GoogleAnalytics";

    private final String mTrackingId;
    private final Map<String, String> mFields = new HashMap<String, String>();
    private boolean mAdvertisingIdCollection;
    private boolean mAutoActivityTracking;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
        Log.d(TAG, "advertising id collection " + enabled);
    }

    public synchronized void enableAutoActivityTracking(boolean enabled) {
        // Only stored here; no screen hits follow, unlike the analytics Tracker, which sends one
        // per started activity.
        mAutoActivityTracking = enabled;
        Log.d(TAG, "auto activity tracking " + enabled);
    }

    public synchronized void set(String key, String value) {
        mFields.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        TreeMap<String, String> hit = new TreeMap<String, String>(mFields);
        if (params != null) {
            hit.putAll(params);
        }
        Log.i(HIT_TAG, "send " + mTrackingId + " " + hit);
    }
}
