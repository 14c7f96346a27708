/*
 * Stand-in for the game's native library (the C++ side of the game on cocos2d-x), written for
 * running the game's Java layer under Robolectric. It implements only the native methods that the
 * Java code declares and calls, and each of them just logs the call through android.util.Log
 * (tag "cocos2dlua"), so that a run or a test can see that the call reached the native side.
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *message)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (info == NULL) {
        return;
    }
    jstring tag = (*env)->NewStringUTF(env, "cocos2dlua");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, log);
}

#define LOGGED_CALL(cls, name) \
    JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass clazz) { log_call(env, #name); }

LOGGED_CALL(com_norvolio_ads_admob_AdmobAdsHelper, onAdmobBannerAdLoadSuccess)
LOGGED_CALL(com_norvolio_ads_admob_AdmobAdsHelper, onAdmobBannerAdLoadFail)
LOGGED_CALL(com_norvolio_ads_admob_AdmobAdsHelper, onAdmobInterstitialAdLoadSuccess)
LOGGED_CALL(com_norvolio_ads_admob_AdmobAdsHelper, onAdmobInterstitialAdLoadFail)
LOGGED_CALL(com_norvolio_ads_admob_AdmobAdsHelper, onAdmobInterstitialAdClosed)
LOGGED_CALL(com_norvolio_ads_facebook_FacebookAdsHelper, onFacebookBannerAdLoadSuccess)
LOGGED_CALL(com_norvolio_ads_facebook_FacebookAdsHelper, onFacebookBannerAdLoadFail)
LOGGED_CALL(com_norvolio_ads_facebook_FacebookAdsHelper, onFacebookInterstitialAdLoadSuccess)
LOGGED_CALL(com_norvolio_ads_facebook_FacebookAdsHelper, onFacebookInterstitialAdLoadFail)
LOGGED_CALL(com_norvolio_ads_facebook_FacebookAdsHelper, onFacebookInterstitialAdClosed)

JNIEXPORT void JNICALL Java_com_norvolio_game_ads_GoogleAdsHelper_showAEInerstitialAd(JNIEnv *env, jobject self)
{
    log_call(env, "showAEInerstitialAd");
}

JNIEXPORT void JNICALL Java_com_norvolio_pay_GPlayPayHelper_nativeVerifyOrder(JNIEnv *env, jclass clazz,
        jstring orderJson, jstring sign)
{
    const char *order = orderJson == NULL ? NULL : (*env)->GetStringUTFChars(env, orderJson, NULL);
    char message[2048];
    snprintf(message, sizeof(message), "nativeVerifyOrder %s", order == NULL ? "null" : order);
    if (order != NULL) {
        (*env)->ReleaseStringUTFChars(env, orderJson, order);
    }
    log_call(env, message);
}
