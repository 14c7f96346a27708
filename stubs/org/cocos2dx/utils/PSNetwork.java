/*
 * Stand-in for the engine plug-in's network check, written for running the game's Java layer under
 * Robolectric: asks ConnectivityManager for real whether a connected network is there.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PSNetwork {
    private static ConnectivityManager sConnectivityManager = null;

    public static void init(Context context) {
        sConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isInternetConnectionAvailable() {
        if (sConnectivityManager == null) {
            return false;
        }
        NetworkInfo info = sConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
