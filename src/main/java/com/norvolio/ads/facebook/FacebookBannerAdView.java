/*
 * RelativeLayout filling its parent that holds one Facebook AdView anchored bottom-center, with
 * auto-refresh off so a new ad is fetched only by loadAd. A FacebookAdState field gates loads:
 * loadAd starts a request from any state except LOADING, and onAdLoaded and onError settle the
 * state. onAdLoaded also promotes the state to SHOWED if the container is visible. By default the
 * view is its own CommonAdListener, so load results are posted to native code on the GL thread.
 */
package com.norvolio.ads.facebook;

import android.content.Context;
import android.widget.RelativeLayout;

import com.norvolio.ads.CommonAdListener;
import com.norvolio.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import org.cocos2dx.lua.AppActivity;

public class FacebookBannerAdView extends RelativeLayout implements AdListener, CommonAdListener {
    private static String TAG = FacebookBannerAdView.class.getName();
    private AdView mBannerAdView;

    private FacebookAdState m_adState = FacebookAdState.FACEBOOK_AD_INIT;
    private CommonAdListener m_listener = null;

    public FacebookBannerAdView(Context context, String placementId, AdSize adSize) {
        super(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        mBannerAdView = new AdView(context, placementId, adSize);
        mBannerAdView.setAdListener(this);
        mBannerAdView.disableAutoRefresh();

        // setCommonAdListener can replace this later, and a null listener suppresses both native
        // callbacks.
        setCommonAdListener(this);
        LayoutParams layoutParamsForBannerView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsForBannerView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsForBannerView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(mBannerAdView, layoutParamsForBannerView);

        m_adState = FacebookAdState.FACEBOOK_AD_INIT;
    }

    public void setCommonAdListener(CommonAdListener listener) {
        m_listener = listener;
    }

    /**
     * A new request starts only from a settled state. While LOADING the call is ignored, which
     * prevents overlapping loads.
     */
    public void loadAd() {
        if (m_adState == FacebookAdState.FACEBOOK_AD_INIT
            || m_adState == FacebookAdState.FACEBOOK_AD_RELOADING
            || m_adState == FacebookAdState.FACEBOOK_AD_LOAD_FAIL
            || m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS
            || m_adState == FacebookAdState.FACEBOOK_AD_SHOWED) {

            m_adState = FacebookAdState.FACEBOOK_AD_LOADING;
            mBannerAdView.loadAd();
        }
        if (m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS) {
            if (m_listener != null) {
                m_listener.onLoadSuccess();
            }
        }
    }

    public void showBannerView() {
        mBannerAdView.setVisibility(VISIBLE);
        // If an ad is already loaded, making the inner view visible is enough and the state moves
        // to SHOWED. Otherwise a load is requested, which is ignored while one is in flight.
        if (m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS) {
            m_adState = FacebookAdState.FACEBOOK_AD_SHOWED;
            requestLayout();
        }
        else {
            loadAd();
        }
    }

    public void hideBannerView() {
        // Hides only the inner AdView and leaves the state unchanged, so a later showBannerView
        // from SHOWED starts a new load.
        mBannerAdView.setVisibility(GONE);
    }

    /**
     * Resume and pause do nothing; only destroy is passed to the AdView.
     */
    public void onActivityResume(AppActivity activity) {
    }

    public void onActivityPause(AppActivity activity) {
    }

    public void onActivityDestroy(AppActivity activity) {
        mBannerAdView.destroy();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Example: a load that finishes while the container is VISIBLE ends in SHOWED, so the next
        // showBannerView reloads. With the container GONE the state stays LOAD_SUCCESS, and
        // showBannerView just shows the ad.
        m_adState = FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS;
        if (m_listener != null) {
            m_listener.onLoadSuccess();
        }
        if (getVisibility() == VISIBLE) {
            m_adState = FacebookAdState.FACEBOOK_AD_SHOWED;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.e(TAG, "Ad load faile code = " + adError.getErrorCode() + " " + adError.getErrorMessage());
        // Failures are reported only while the state is LOADING. The state is written after the
        // listener call, so the LOAD_FAIL set by the default listener is overwritten by the
        // code-based choice below.
        if (m_adState == FacebookAdState.FACEBOOK_AD_LOADING ) {
            if (m_listener != null) {
                m_listener.onLoadFailed();
            }
        }
        // Error 1000 (network) sets RELOADING, from which the next loadAd starts a new load.
        if (adError.getErrorCode() == 1000) {
            m_adState = FacebookAdState.FACEBOOK_AD_RELOADING;
        }
        else {
            m_adState = FacebookAdState.FACEBOOK_AD_LOAD_FAIL;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoadFailed() {
        // Sets LOAD_FAIL before posting; onError then overwrites the state with its own choice.
        m_adState = FacebookAdState.FACEBOOK_AD_LOAD_FAIL;
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsHelper.onFacebookBannerAdLoadFail();
            }
        });
    }

    @Override
    public void onLoadSuccess() {
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FacebookAdsHelper.onFacebookBannerAdLoadSuccess();
            }
        });
    }
}
