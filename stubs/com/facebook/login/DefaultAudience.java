// Stand-in for the Facebook SDK enum DefaultAudience, written for running the game's code under
// Robolectric. It only names the audience the game asks for.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
