// Stand-in for the Facebook SDK enum LoginBehavior, written for running the game's code under
// Robolectric. It only names the behaviour the game asks for.
package com.facebook.login;

public enum LoginBehavior {
    SSO_WITH_FALLBACK
}
