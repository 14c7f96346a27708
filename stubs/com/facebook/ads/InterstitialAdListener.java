// Stand-in for the Audience Network InterstitialAdListener interface, written for running the
// game's code under Robolectric. It adds the display and dismiss callbacks of an interstitial.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
