// Stand-in for the Audience Network AdSize class, written for running the game's code under
// Robolectric. It offers the 50 dp high banner size that AdView uses for its placeholder.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int mHeightDp;

    private AdSize(int heightDp) {
        mHeightDp = heightDp;
    }

    int getHeightDp() {
        return mHeightDp;
    }
}
