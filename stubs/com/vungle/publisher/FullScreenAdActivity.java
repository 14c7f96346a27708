// Stand-in for the Vungle FullScreenAdActivity, written for running the game's code under
// Robolectric. It is a plain activity; the stand-in VunglePub never starts it, and the game's
// subclass adds its own lifecycle reporting.
package com.vungle.publisher;

import android.app.Activity;

public class FullScreenAdActivity extends Activity {
}
