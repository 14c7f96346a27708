// Stand-in for the Facebook SDK class LoginManager, written for running the game's code under
// Robolectric. A login starts FacebookActivity for result with the asked permissions; the result,
// forwarded through CallbackManager, becomes the current AccessToken (holding the permissions of
// the token it replaces too) and is reported to the registered FacebookCallback. As in the SDK, a
// read login refuses publish permissions and a publish login read ones. logOut clears the token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {
    private static final String TAG = "LoginManager";

    public static final int LOGIN_REQUEST_CODE = 0xFB01;

    /** String-array extra of the intent that starts FacebookActivity: the asked permissions. */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** String extra of the result data: the access token string. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    /** String extra of the result data: the user id. */
    public static final String EXTRA_USER_ID = "user_id";

    /**
     * 60 days, which is 5,184,000,000 ms; the long arithmetic avoids int overflow. The SDK takes
     * the expiry from the login result, not from a fixed lifetime.
     */
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    private DefaultAudience defaultAudience;
    private LoginBehavior loginBehavior;
    private Set<String> pendingLoginRequest;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Returns the permissions asked by the login still waiting for its result, or null when no
     * login is waiting.
     */
    public synchronized Set<String> getPendingLoginRequest() {
        return pendingLoginRequest;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * Replaces any callback registered earlier with the same CallbackManager.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager; use CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        handleResult(resultCode, data, callback);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    private static boolean isPublishPermission(String permission) {
        // Only these prefixes count here, unlike the SDK, which also treats ads_management,
        // create_event and rsvp_event as publish permissions.
        return permission.startsWith("publish") || permission.startsWith("manage");
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        Set<String> asked = permissions == null
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<String>(permissions));
        for (String permission : asked) {
            if (isPublishPermission(permission) != publish) {
                throw new FacebookException("Cannot pass a " + (publish ? "read" : "publish") + " permission ("
                        + permission + ") to a request for " + (publish ? "publish" : "read") + " authorization");
            }
        }
        synchronized (this) {
            if (pendingLoginRequest != null) {
                Log.w(TAG, "a login was still pending; it is replaced");
            }
            pendingLoginRequest = asked;
        }
        Log.d(TAG, (publish ? "logInWithPublishPermissions " : "logInWithReadPermissions ") + asked
                + " audience=" + defaultAudience + " behavior=" + loginBehavior);
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, asked.toArray(new String[asked.size()]));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        Log.d(TAG, "logOut");
        // The SDK also clears the current Profile; here only the token is cleared.
        AccessToken.setCurrentAccessToken(null);
    }

    private void handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        Set<String> asked;
        synchronized (this) {
            asked = pendingLoginRequest;
            pendingLoginRequest = null;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "login canceled");
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            reportError(callback, "Unexpected login result code " + resultCode);
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null || token.isEmpty()) {
            reportError(callback, "Login result holds no access token");
            return;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        Date expires = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        Set<String> granted = new LinkedHashSet<String>(asked);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        AccessToken accessToken = new AccessToken(token, userId, granted, expires);
        AccessToken.setCurrentAccessToken(accessToken);
        Log.d(TAG, "login succeeded");
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }

    private static void reportError(FacebookCallback<LoginResult> callback, String message) {
        Log.w(TAG, message);
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }
}
