// Stand-in for the Facebook SDK enum LoggingBehavior, written for running the game's code under
// Robolectric. It only names the behaviour the game turns on.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
