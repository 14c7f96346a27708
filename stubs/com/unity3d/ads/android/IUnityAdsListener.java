// Stand-in for the Unity Ads IUnityAdsListener interface, written for running the game's code
// under Robolectric. UnityAds reports fetches and the steps of a video show through it.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
