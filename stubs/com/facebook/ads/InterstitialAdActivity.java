// Stand-in for the Audience Network InterstitialAdActivity, written for running the game's code
// under Robolectric. It is a plain activity; the stand-in interstitial never starts it, and the
// game's subclass adds its own lifecycle reporting.
package com.facebook.ads;

import android.app.Activity;

public class InterstitialAdActivity extends Activity {
}
