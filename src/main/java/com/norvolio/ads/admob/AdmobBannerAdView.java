/*
 * RelativeLayout that fills its parent and holds one AdMob AdView of standard BANNER size,
 * anchored bottom-center. Loading, showing and hiding act on the inner AdView, so the full-size
 * container stays attached while the banner itself switches between VISIBLE and GONE. The
 * lifecycle methods pass resume, pause and destroy through to the AdView.
 */
package com.norvolio.ads.admob;

import android.content.Context;
import android.widget.RelativeLayout;

import com.norvolio.util.LogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.lua.AppActivity;

public class AdmobBannerAdView extends RelativeLayout {
    private static String TAG = AdmobBannerAdView.class.getName();
    private AdView mBannerAdView;

    public AdmobBannerAdView(Context context, String adSpaceId) {
        super(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        mBannerAdView = new AdView(context);
        mBannerAdView.setAdSize(AdSize.BANNER);
        mBannerAdView.setAdUnitId(adSpaceId);
        // Each banner view gets its own listener, which sends load results to native code through
        // AdmobBannerAdListener.
        mBannerAdView.setAdListener(new AdmobBannerAdListener());

        LayoutParams layoutParamsForAdMobBannerView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsForAdMobBannerView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsForAdMobBannerView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(mBannerAdView, layoutParamsForAdMobBannerView);
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    public void showAdView() {
        LogUtil.d(TAG, "showAdView");
        mBannerAdView.setVisibility(VISIBLE);
        // Re-measures the container so the banner, which took no space while GONE, is laid out at
        // the bottom once it becomes visible.
        requestLayout();
    }

    public void hideAdView() {
        mBannerAdView.setVisibility(GONE);
    }

    /**
     * AdmobAdsManager forwards the activity's lifecycle steps here.
     */
    public void onActivityResume(AppActivity activity) {
        mBannerAdView.resume();
    }

    public void onActivityPause(AppActivity activity) {
        mBannerAdView.pause();
    }

    public void onActivityDestroy(AppActivity activity) {
        mBannerAdView.destroy();
    }
}
