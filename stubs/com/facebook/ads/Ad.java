// Stand-in for the Audience Network Ad type, written for running the game's code under
// Robolectric. It only marks the objects that the ad listeners receive; it has no members.
package com.facebook.ads;

public interface Ad {
}
