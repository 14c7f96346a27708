// Stand-in for the Unity Ads UnityAdsFullscreenActivity, written for running the game's code
// under Robolectric. It is a plain activity; the stand-in UnityAds never starts it, and the
// game's subclass adds its own lifecycle reporting.
package com.unity3d.ads.android.view;

import android.app.Activity;

public class UnityAdsFullscreenActivity extends Activity {
}
