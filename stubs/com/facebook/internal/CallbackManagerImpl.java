// Part of the stand-in for the Facebook SDK, written for running the game's code under
// Robolectric: the working CallbackManager made by CallbackManager.Factory.create(). It keeps one
// handler per request code; a later registration for the same code replaces the earlier one.
// It is public only so that LoginManager and GameRequestDialog, in other packages, can register.
package com.facebook.internal;

import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    private static final String TAG = "CallbackManagerImpl";

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        if (callback == null) {
            Log.d(TAG, "no handler for request code " + requestCode);
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
