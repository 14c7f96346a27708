// Stand-in for the Facebook SDK interface CallbackManager, written for running the game's code
// under Robolectric. The activity forwards its onActivityResult here, and it is routed to the
// handler that LoginManager or GameRequestDialog registered for that request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    /**
     * Returns true when a handler is registered for requestCode (it has then been given the
     * result), false otherwise.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
