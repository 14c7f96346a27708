/*
 * Singleton that owns the AdMob banner view and the interstitial ad. onActivityCreate must run
 * first: it picks the ad unit IDs, builds both objects and attaches the banner, hidden, to the
 * activity's content view. Every other instance method dereferences those fields and would throw
 * NullPointerException if called earlier. Load requests go straight to the SDK, and
 * AdmobInterstitialAdListener reports back through setInterstitialLoaded, which maintains the flag
 * that isFullScreenAdLoaded returns.
 */
package com.norvolio.ads.admob;

import com.norvolio.util.LocaleUtil;
import com.norvolio.util.LogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lua.AppActivity;

public class AdmobAdsManager {
    private static String TAG = AdmobAdsManager.class.getName();

    private static String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private static String BRAZIL_BANNER_ID = "YOUR_ADMOB_BANNER_ID";

    private static String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static String BRAZIL_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    private static AdmobAdsManager sInstance = null;
    private AdmobAdsManager() {}
    /**
     * Not synchronized. All callers use it from the UI thread or after creation.
     */
    public static AdmobAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdmobAdsManager();
        }
        return sInstance;
    }

    public void onActivityCreate(AppActivity activity) {
        String intersititialId = INTERSTITIAL_ID;
        String bannerId = BANNER_ID;
        // A language-country code equal to "pt-BR" ignoring case (so "PT-br" also matches) selects
        // the BRAZIL_ IDs for both ads. Any other code, such as "pt-PT", keeps the defaults.
        if (LocaleUtil.getLanguageCountryCode().compareToIgnoreCase("pt-BR") == 0) {
            intersititialId  = BRAZIL_INTERSTITIAL_ID;
            bannerId = BRAZIL_BANNER_ID;
        }

        mBannerAdView = new AdmobBannerAdView(activity, bannerId);
        activity.getContentView().addView(mBannerAdView);
        // The banner is hidden right after it is attached, so it stays invisible until
        // showBannerAdView is called.
        hideBannerAdView();

        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(intersititialId);
        mInterstitialAd.setAdListener(new AdmobInterstitialAdListener());
    }

    public void onActivityResume(AppActivity activity) {
        mBannerAdView.onActivityResume(activity);
    }

    public void onActivityPause(AppActivity activity) {
        mBannerAdView.onActivityPause(activity);
    }

    public void onActivityDestroy(AppActivity activity) {
        mBannerAdView.onActivityDestroy(activity);
    }

    private  AdmobBannerAdView mBannerAdView = null;
    public void loadBannerAd() {
        mBannerAdView.loadAd();
    }

    public void showBannerAdView() {
        mBannerAdView.showAdView();
    }

    public void hideBannerAdView() {
        mBannerAdView.hideAdView();
    }

    private boolean mIsInterstitialLoaded = false;
    private InterstitialAd mInterstitialAd = null;
    public boolean isFullScreenAdLoaded() {
        return mIsInterstitialLoaded;
    }

    public void loadFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showFullScreenAdView() {
        // Any exception thrown by show is logged and swallowed, so it never escapes the UI-thread
        // Runnable posted by AdmobAdsHelper.
        try {
            mInterstitialAd.show();
        }catch(Exception e) {
            LogUtil.e(TAG, "showFullScreenAdView", e);
        }
    }

    public void setInterstitialLoaded(boolean isLoaded) {
        mIsInterstitialLoaded = isLoaded;
    }
}
