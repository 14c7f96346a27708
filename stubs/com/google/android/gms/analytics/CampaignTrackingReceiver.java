/*
 * Stand-in for the Google Analytics CampaignTrackingReceiver, written for running the game's code
 * under Robolectric, where Google's servers cannot be reached. It only logs the install referrer
 * it receives (tag "GoogleAnalytics").
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static final String TAG = "GoogleAnalytics";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.i(TAG, "campaign referrer " + referrer);
    }
}
