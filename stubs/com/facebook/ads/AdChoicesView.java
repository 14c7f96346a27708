// Stand-in for the Audience Network AdChoicesView class, written for running the game's code
// under Robolectric. The game only declares a field of this type, so the class is empty.
package com.facebook.ads;

public class AdChoicesView {
}
