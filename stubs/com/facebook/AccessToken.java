// Stand-in for the Facebook SDK class AccessToken, written for running the game's code under
// Robolectric. It holds a token string, user id, permissions and expiry date, and keeps the
// process-wide current token, telling every live AccessTokenTracker when it changes.
package com.facebook;

import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static final String TAG = "AccessToken";

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    /**
     * The token string and expiry date must not be null; the user id may be. A null permission
     * collection gives an empty set.
     */
    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        if (token == null) {
            throw new IllegalArgumentException("token must not be null");
        }
        if (expires == null) {
            throw new IllegalArgumentException("expires must not be null");
        }
        this.token = token;
        this.userId = userId;
        this.permissions = permissions == null
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<String>(permissions));
        this.expires = new Date(expires.getTime());
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return expires.before(new Date());
    }

    /**
     * Leaves the token string out, so the value can be logged.
     */
    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions
                + " expires:" + expires + " token:<hidden>}";
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Trackers are told synchronously, on the calling thread, and only when a different object
     * (or null) replaces the current one.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken;
        synchronized (AccessToken.class) {
            oldAccessToken = currentAccessToken;
            currentAccessToken = accessToken;
        }
        if (oldAccessToken != accessToken) {
            Log.d(TAG, "current access token changed");
            AccessTokenTracker.dispatchChange(oldAccessToken, accessToken);
        }
    }

    /**
     * There is no server here, so the current token is kept as it is.
     */
    public static void refreshCurrentAccessTokenAsync() {
        // Unlike the Facebook SDK, which asks the server for a fresh token and replaces the
        // current one, this stub only logs.
        Log.d(TAG, "refreshCurrentAccessTokenAsync: no server, current token kept");
    }
}
