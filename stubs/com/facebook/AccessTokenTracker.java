// Stand-in for the Facebook SDK class AccessTokenTracker, written for running the game's code
// under Robolectric. Creating one starts tracking; AccessToken.setCurrentAccessToken calls every
// tracker still tracking until stopTracking is called.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Trackers are told synchronously, on the caller's thread; the SDK delivers changes through a
 * local broadcast instead.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        synchronized (trackers) {
            trackers.add(this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        synchronized (trackers) {
            trackers.remove(this);
        }
    }

    /**
     * Called by AccessToken. Works on a copy, so a tracker may stop tracking (or a new one start)
     * while being told.
     */
    static void dispatchChange(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        List<AccessTokenTracker> snapshot;
        synchronized (trackers) {
            snapshot = new ArrayList<AccessTokenTracker>(trackers);
        }
        for (AccessTokenTracker tracker : snapshot) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
