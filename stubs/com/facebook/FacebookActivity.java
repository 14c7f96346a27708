// Stand-in for the Facebook SDK class FacebookActivity, written for running the game's code under
// Robolectric. It is a plain Activity: the screen that the login and the game request dialog
// start for result. Tests answer it by handing a result to CallbackManager.onActivityResult.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
}
