// Stand-in for the Audience Network AdListener interface, written for running the game's code
// under Robolectric. The stand-in ads report their load results through it.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
