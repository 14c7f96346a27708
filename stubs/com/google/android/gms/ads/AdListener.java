// Stand-in for the AdMob AdListener class, written for running the game's code under
// Robolectric. Every callback has an empty body; the game's listeners override the ones they use.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
