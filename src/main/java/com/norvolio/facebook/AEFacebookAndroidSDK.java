/*
 * Connects the Facebook SDK to the Lua scripts of a Cocos2d-x activity. It logs in with read
 * permissions and then publish permissions, watches the access token, posts link and Open Graph
 * shares, and shows game request dialogs. A single lazily built instance holds the login flags.
 * Static fields hold the activity, the SDK managers and the retained Lua callback handles for
 * shares and invites. initFacebook must run before any other call, because it sets the activity,
 * login manager, callback manager and request dialog that the rest use. SDK calls are posted to
 * the UI thread, every call into Lua goes back through the GL thread, and Lua reads login progress
 * and token data through getStrPropValue.
 */
package com.norvolio.facebook;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import gallatia.bubblewitch.bubblemonster.R;

import com.norvolio.analytics.facebook.FBAnalytics;
import com.norvolio.util.DialogUtil;
import com.norvolio.util.LogUtil;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class AEFacebookAndroidSDK {
    /**
     * getName gives the fully qualified class name; print logs under its own literal tag instead.
     */
    private static String TAG = AEFacebookAndroidSDK.class.getName();

    /**
     * Created by getInstance. The static methods checkAccessToken, checkLoginFacebook and
     * getStrPropValue read it directly, so getInstance must have run before they are called.
     */
    private static AEFacebookAndroidSDK sIntance = null;

    /**
     * This field and the three below stay null until initFacebook sets them.
     */
    private static LoginManager loginManager = null;
    private static AccessToken accessToken = null;
    /**
     * One callback manager serves both the game request dialog and the login callback, and
     * onActivityResult feeds SDK results into it.
     */
    private static CallbackManager callbackManager = null;
    private static GameRequestDialog requestDialog = null;
    /**
     * The activity given to initFacebook, used to post work to the UI and GL threads, show dialogs
     * and read string resources.
     */
    static AppActivity appActivity = null;
    /**
     * Retained Lua handle of the share awaiting a result, or 0 for none. Each share method
     * replaces it, and each share callback calls it once, releases it and sets it back to 0.
     */
    static int shareResultLuaFunctionId = 0;
    /**
     * Retained Lua handle of the pending game request, or 0 for none; the request dialog callback
     * built in initFacebook consumes it.
     */
    private static int inviteResultLuaFunctionId = 0;

    /**
     * Builds the instance on the first call and returns that same instance afterwards.
     */
    public static AEFacebookAndroidSDK getInstance() {
        if (null == sIntance) {
            sIntance = new AEFacebookAndroidSDK();
        }
        return sIntance;
    }

    /**
     * Cleared at the start of login and set to true by every login outcome, including a thrown
     * FacebookException; getStrPropValue reports it to Lua as True or False.
     */
    private boolean IsFacebookAuthenticationFinished = false;
    private boolean IsFacebookFirstAuthenticationFinished = false;
    private boolean IsManuallyLogin = false;
    /**
     * Reported to Lua by getStrPropValue as True or False.
     */
    private boolean UploadCallBacked = false;
    private boolean UploadSuccessful = false;

    private AccessTokenTracker accessTokenTracker;

    /**
     * Must run once before the other methods. It stores the activity, builds the SDK objects, and
     * registers the game request callback, which reports success, cancel or error to the pending
     * invite handle.
     */
    public void initFacebook(AppActivity activity) {
        appActivity = activity;

        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        loginManager = LoginManager.getInstance();
        // Caches the token the SDK has restored, if any; onResume and a successful login overwrite
        // this copy.
        accessToken = AccessToken.getCurrentAccessToken();
        callbackManager = CallbackManager.Factory.create();

        // The dialog is bound to the activity here and is shown later by
        // inviteFriendsInGameNoDialog.
        requestDialog = new GameRequestDialog(appActivity);

        // Callback registration and invite friend
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                String id = result.getRequestId();

                LogUtil.d(TAG, "request dialog return success. request_id = " + id.toString() + ",ids = " + result.getRequestRecipients());

                // The result is posted to the GL thread because Lua calls go through that thread.
                // The handle is called once, released and set to 0, so the cancel and error paths
                // below end in the same state.
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A handle of 0 means no invite is waiting, so a result that arrives with
                        // no pending handle is only logged.
                        if (inviteResultLuaFunctionId > 0) {
                            // Lua receives one of three strings: success, cancel or error.
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteResultLuaFunctionId, "success");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteResultLuaFunctionId);
                            inviteResultLuaFunctionId = 0;
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                LogUtil.d(TAG, "request dialog return cancel.");

                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (inviteResultLuaFunctionId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteResultLuaFunctionId, "cancel");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteResultLuaFunctionId);
                            inviteResultLuaFunctionId = 0;
                        }
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {

                LogUtil.e(TAG, "request dialog return failed. error = ", error);


                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (inviteResultLuaFunctionId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteResultLuaFunctionId, "error");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteResultLuaFunctionId);
                            inviteResultLuaFunctionId = 0;
                        }
                    }
                });
            }
        });


    }

    /**
     * Creates a new token tracker on every resume in place of the earlier one, and onDestroy stops
     * it. Losing a token tells Lua to enable its expiry notice, and gaining one tells Lua to
     * disable it. A token that only changes value triggers neither.
     */
    public void onResume() {
        // Marks the app as active for app event logging; onPause makes the matching deactivateApp
        // call.
        AppEventsLogger.activateApp(AppActivity.getInstance());

        // The tracker of an earlier resume is stopped, so only one tracker tells Lua of a change.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        // An AccessTokenTracker starts tracking as soon as it is constructed, so the new tracker
        // is live without a separate start call.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Example: a logout or an expiry that clears the token arrives as old non-null and
                // new null, while a fresh login arrives as old null and new non-null.
                if (oldAccessToken != null && currentAccessToken == null) {
                    AppActivity.getInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "-----callLua setFacebookExpiredNotifyEnable Begin -----");
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setFacebookExpiredNotifyEnable", "");
                            LogUtil.d(TAG, "-----callLua setFacebookExpiredNotifyEnable end -----");
                        }
                    });
                } else if (oldAccessToken == null && currentAccessToken != null) {
                    AppActivity.getInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "-----callLua setFacebookExpiredNotifyUnenable Begin -----");
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setFacebookExpiredNotifyUnenable", "");
                            LogUtil.d(TAG, "-----callLua setFacebookExpiredNotifyUnenable end -----");
                        }
                    });
                }

            }
        };


        // Refreshes the cached copy, since the current token may have changed while the activity
        // was paused.
        accessToken = AccessToken.getCurrentAccessToken();

        // The refresh result updates the SDK's current token, and the tracker built above sees
        // that change.
        refreshAccessTokenAsync();
    }

    public void onPause() {
        AppEventsLogger.deactivateApp(AppActivity.getInstance());
    }

    public void onDestroy() {
        // Relies on onResume having run, because the tracker is only built there.
        accessTokenTracker.stopTracking();
    }


    /**
     * The activity must forward its own onActivityResult here. Without it, neither the login
     * callback nor the game request callback receives its result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult ");

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


//  Login

    public static void loginFacebook() {
        // Entry point for Lua. The login runs on the UI thread, and its outcome is read later
        // through getStrPropValue rather than returned here.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().login();
            }
        });
    }

    // Login
    public void login() {
        // already logging in
        if (loginManager.getPendingLoginRequest() != null) return;
        // Like the pending-request check above, this early return leaves the finished flag at its
        // earlier value.
        if (!FacebookSdk.isInitialized()) {
            return;
        }

        // Cleared before anything that can finish the login, so a Lua poll reads False until one
        // of the callbacks or the catch below sets the flag to true.
        IsFacebookAuthenticationFinished = false;

        // A valid token is logged out first, so the new login starts with no current token.
        if (checkLogin()) {
            logout();
        }

        print("-----------login");
        // Content published with the granted publish permission defaults to a friends audience.
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        // Tries the installed Facebook app first and falls back to a web login dialog.
        loginManager.setLoginBehavior(LoginBehavior.SSO_WITH_FALLBACK);
        // These are read permissions only; publish_actions is requested in the second step, inside
        // the callback.
        List<String> permissionNeeds = Arrays.asList("email", "public_profile", "user_friends");

        // The callback is registered again on every login, and each branch marks authentication as
        // finished. The SDK takes publish permissions apart from read ones, so a successful read
        // login is first followed by one publish login for publish_actions.
        loginManager.registerCallback(callbackManager
                , new FacebookCallback<LoginResult>() {
                    // Each login call builds a new callback, so this flag starts false every time.
                    // Example: the read login succeeds and the flag goes from false to true as the
                    // publish login starts; the publish login then succeeds with the flag already
                    // true, so the token is stored.
                    private boolean publishAsked = false;

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.e(TAG, "onSuccess");
                        if (!publishAsked) {
                            publishAsked = true;
                            // This login also reports through the shared callback manager, so its
                            // result comes back to this same callback.
                            loginManager.logInWithPublishPermissions(appActivity, Arrays.asList("publish_actions"));
                            return;
                        }
                        IsFacebookAuthenticationFinished = true;
                        accessToken = loginResult.getAccessToken();
                        // Sets the SDK's current token, which getFacebookToken, getFacebookId,
                        // checkLogin and the tracker all read.
                        AccessToken.setCurrentAccessToken(accessToken);
                        print(" userid " + accessToken.getUserId());
                        print(" Token received");
                        FBAnalytics.getInstance().onFacebookLoginSuccess();

                    }

                    @Override
                    public void onCancel() {

                        LogUtil.e(TAG, "onCancel");

                        // A cancel in either the read step or the publish step ends the login here
                        // with an error message to the user.
                        IsFacebookAuthenticationFinished = true;
                        DialogUtil.showMessage(appActivity, appActivity.getResources().getString(R.string.facebook_login_error));
                        FBAnalytics.getInstance().onFacebookLoginCancel();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.e(TAG, "onError: ", exception);
                        DialogUtil.showMessage(appActivity, appActivity.getResources().getString(R.string.facebook_login_error));
                        FBAnalytics.getInstance().onFacebookLoginError();

                        // Set after the message and analytics call, so a Lua poll sees the login
                        // end only once both have run.
                        IsFacebookAuthenticationFinished = true;
                    }
                });

        // A failure that throws here is logged and ends the login, so the Lua poll ends too.
        try {
            // Returns before the user answers; the outcome arrives later through onActivityResult
            // and the callback above.
            loginManager.logInWithReadPermissions(appActivity, permissionNeeds);
        } catch (FacebookException exp) {
            print("-----------FacebookException : " + exp.toString());
            IsFacebookAuthenticationFinished = true;
        }

        print("-----------wait callback");
    }

    /**
     * Requires sIntance to exist. Example: a token granting only email and public_profile is
     * logged out, so the current token becomes null and checkAccessTokenInvalid then tells Lua to
     * enable the expiry notice.
     */
    public static void checkAccessToken() {
        LogUtil.i(TAG, "--- checkAccessToken");
        // Logged in without the publish permission: log out
        if (!sIntance.isContainsPublishPermissions() && getFacebookToken() != null) {
            sIntance.logout();
        }

        sIntance.checkAccessTokenInvalid();
    }

    /**
     * Returns true only when a current token exists and its granted permission set contains
     * publish_actions; with no token it returns false.
     */
    public boolean isContainsPublishPermissions() {
        AccessToken atk = AccessToken.getCurrentAccessToken();
        if (atk != null) {
            Set<String> permissions = atk.getPermissions();
            if (permissions != null && permissions.contains("publish_actions")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing or expired token tells Lua to enable its expiry notice, as the token tracker does.
     */
    public void checkAccessTokenInvalid() {
        if (isAccessTokenExpired()) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setFacebookExpiredNotifyEnable", "");
                }
            });
        }
    }

    /**
     * Unlike isFacebookLogin, this treats an expired token as logged out.
     */
    public boolean checkLogin() {
        LogUtil.d(TAG, "checkLogin start");
        boolean bRet = false;
        // This local hides the cached field, so the check reads the SDK's current token.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null && !accessToken.isExpired()) {
            LogUtil.d(TAG, "checkLogin true, access token = " + accessToken.toString());
            LogUtil.d(TAG, "checkLogin true, token present");

            bRet = true;
        }

        return bRet;
    }

    /**
     * Lua-facing form of checkLogin that returns the strings True or False. getInstance must have
     * run first, because the branch for a null instance only logs.
     */
    public static String checkLoginFacebook() {
        String loginStatus;

        LogUtil.d(TAG, "checkLoginFacebook start");
        if (sIntance == null) {
            LogUtil.d(TAG, "checkLoginFacebook error");

        }
        boolean bRet = sIntance.checkLogin();
        if (bRet) {
            LogUtil.d(TAG, "checkLoginFacebook true");
            loginStatus = "True";
        } else {
            LogUtil.d(TAG, "checkLoginFacebook false");
            loginStatus = "False";
        }

        return loginStatus;
    }

    public static void logoutFacebook() {
        getInstance().logout();
    }

    public void logout() {
        LogUtil.i(TAG, "logout");
        // Clears the SDK's current token; a running tracker then sees a change from non-null to
        // null and tells Lua to enable the expiry notice.
        loginManager.logOut();
    }

    /**
     * Any current token counts, even an expired one; compare checkLogin and isAccessTokenExpired.
     */
    public static boolean isFacebookLogin() {
        boolean flag = false;
        AccessToken token = AccessToken.getCurrentAccessToken();

        // check Facebook login or not
        if (null != token) {
            flag = true;
        }

        return flag;
    }

    /**
     * A missing token counts as expired, so this always returns the opposite of checkLogin.
     */
    public static boolean isAccessTokenExpired() {
        AccessToken token = AccessToken.getCurrentAccessToken();

        return token == null || token.isExpired();
    }

    /**
     * Static, and posts through AppActivity's instance rather than the stored activity, so it can
     * be called from Lua as well as from onResume.
     */
    public static void refreshAccessTokenAsync() {
        Log.d(TAG, "refreshAccessTokenAsync Begin");

        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccessToken.refreshCurrentAccessTokenAsync();
            }
        });
    }

    /**
     * Returns the token string, or null when there is no current token; an expired token is still
     * returned.
     */
    public static String getFacebookToken() {
        print("getFacebookToken start");

        String ret = null;
        AccessToken token = AccessToken.getCurrentAccessToken();

        if (null != token) {
            print("getFacebookToken found");

            ret = token.getToken();
        } else {
            print("getFacebookToken null");
        }

        return ret;
    }

    /**
     * Returns the user id of the current token, or null when there is none; expiry is not checked.
     */
    public static String getFacebookId() {
        String ret = null;
        AccessToken token = AccessToken.getCurrentAccessToken();

        if (null != token) {
            ret = token.getUserId();
        }

        return ret;
    }

    public static void print(String msg) {
        LogUtil.d("AEFacebookAndroidSDK", msg);
    }

    /**
     * Lua reads state by name through this method. Keys are matched by suffix and in this order,
     * so fb.IsFacebookAuthenticationFinished matches the first branch, and an unknown key returns
     * the empty string. Flags come back as True or False, while the token and id branches can
     * return null. The flag keys need sIntance to exist.
     */
    public static String getStrPropValue(String propKey) {
        String ret = "";

        print("getStrPropValue " + propKey);

        if (propKey.endsWith("IsFacebookAuthenticationFinished")) {
            if (sIntance.IsFacebookAuthenticationFinished) {
                ret = "True";

                LogUtil.d("AEFacebookAndroidSDK", "IsFacebookAuthenticationFinished true");
            } else {
                ret = "False";

                LogUtil.d("AEFacebookAndroidSDK", "IsFacebookAuthenticationFinished false");
            }
        } else if (propKey.endsWith("FacebookToken")) {
            ret = getFacebookToken();
        } else if (propKey.endsWith("FaceBookId")) {
            ret = getFacebookId();
        } else if (propKey.endsWith("UploadCallBacked")) {
            ret = sIntance.UploadCallBacked ? "True" : "False";
        } else if (propKey.endsWith("UploadSuccessful")) {
            ret = sIntance.UploadSuccessful ? "True" : "False";
        }

        return ret;
    }

    /**
     * Posts a link share directly through ShareApi, with no dialog, using the current token. The
     * outcome reaches luaFuncId on the GL thread as success, cancel or error. levelName is placed
     * inside the image file name, so level 12 gives level_12.jpg.
     */
    public static void facebookShare(final String levelName, final String title, final String content, int luaFuncId) {
        print("facebookShare level = " + levelName
                + ", callback function = " + luaFuncId);
        print("facebookShare title = " + title);
        print("facebookShare content = " + content);

        // A handle still pending from an earlier share is released and replaced.
        if (shareResultLuaFunctionId > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
        }
        shareResultLuaFunctionId = luaFuncId;

        // The handle is stored before the post starts and retained so the Lua function stays alive
        // until one of the callbacks below releases it.
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                print("share to facebook");

                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("market://details?id=gallatia.bubblewitch.bubblemonster"))
                        .setContentTitle(title)
                        .setContentDescription(content)
                        .setImageUrl(Uri.parse("https://assets.example/bubblepirates/share/level_" + levelName + ".jpg"))
                        .build();

                ShareApi.share(linkContent, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                        print("share success");

                        // All three outcomes post to the GL thread, call the handle once, release
                        // it and reset it to 0, in the same way as the invite callback.
                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "success");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                        print("share cancel");

                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "cancel");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException error) {

                        print("share error.error msg:" + error.toString());

                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "error");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }

                });
            }
        });
    }

    /**
     * Follows the same flow as facebookShare, but uses imageFileName whole as the image name, with
     * no prefix or extension added, and sets a different content link.
     */
    public static void shareChristmasAchi(final String imageFileName, final String title, final String content, int luaFuncId) {

        print("facebookShare callback function = " + luaFuncId);
        print("facebookShare title = " + title);
        print("facebookShare title = " + content);

        if (shareResultLuaFunctionId > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
        }
        shareResultLuaFunctionId = luaFuncId;

        // Here any luaFuncId is retained, including 0; shareChallengeSuccess retains only positive
        // ids.
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);


        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                print("share to facebook");

                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://apps.facebook.com/aebubblepirates"))
                        .setContentTitle(title)
                        .setContentDescription(content)
                        .setImageUrl(Uri.parse("https://assets.example/bubblepirates/share/" + imageFileName))
                        .build();

                ShareApi.share(linkContent, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                        print("share success");

                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "success");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                        print("share cancel");

                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "cancel");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException error) {

                        print("share error.error msg:" + error.toString());

                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "error");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }

                });
            }
        });
    }

    /**
     * Publishes an Open Graph action instead of a link. An object of a custom friend type carries
     * the title, image, link and description; a custom beat action refers to that object under the
     * friend property; and the content previews that property. imageFileName gets the level_
     * prefix and the .jpg suffix, as levelName does in facebookShare.
     */
    public static void shareChallengeSuccess(final String imageFileName, final String title, final String content, int luaFuncId) {

        print("facebookShare callback function = " + luaFuncId);
        print("facebookShare title = " + title);
        print("facebookShare content = " + content);
        print("facebookShare imageFileName = " + imageFileName);

        if (shareResultLuaFunctionId > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
        }
        shareResultLuaFunctionId = luaFuncId;
        // A handle of 0 or less is not retained, and the callbacks skip it because they check for
        // a positive value, so a share made without a Lua callback only logs its result.
        if (luaFuncId > 0) {
            Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
        }

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                print("share to facebook");

                ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                        .putString("og:type", "aebubblepirates:friend")
                        .putString("og:title", title)
                        .putString("og:image", "https://assets.example/bubblepirates/share/level_" + imageFileName + ".jpg")
                        .putString("og:url", "market://details?id=gallatia.bubblewitch.bubblemonster")
                        .putString("og:description", content)
                        .build();

                ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                        .setActionType("aebubblepirates:beat")
                        .putObject("friend", object)
                        .putBoolean("fb:explicitly_shared", true)
                        .build();

                // The preview property must name the key the object was put under in the action,
                // here friend.
                ShareOpenGraphContent openGraphContent = new ShareOpenGraphContent.Builder()
                        .setPreviewPropertyName("friend")
                        .setAction(action)
                        .build();

                // The three outcomes reach Lua in the same way as in facebookShare, differing only
                // in their log text.
                ShareApi.share(openGraphContent, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        print("shareChallengeSuccess success");

                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "success");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        print("shareChallengeSuccess cancel");

                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "cancel");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException error) {
                        print("shareChallengeSuccess error.error msg:" + error.toString());

                        appActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareResultLuaFunctionId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "error");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
                                    shareResultLuaFunctionId = 0;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows the game request dialog addressed to friendIds, with the given message and a localized
     * title. The result reaches the callback registered in initFacebook, which calls, releases and
     * clears inviteResultLuaFunctionId.
     */
    private static void inviteFriendsInGameNoDialog(final String friendIds, int luaFuncId, final String inviteMessage) {
        print("inviteFriendsInGameNoDialog == " + friendIds
                + ", inviteMessage = " + inviteMessage);

        inviteResultLuaFunctionId = luaFuncId;

        // Retained so the Lua function stays alive until the dialog callback releases it.
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage(inviteMessage)
                        .setTo(friendIds)
                        .setTitle(appActivity.getResources().getString(R.string.facebook_invite_friends)).build();

                // Needs requestDialog from initFacebook. The dialog's result returns through the
                // activity's onActivityResult and then callbackManager before it reaches Lua.
                requestDialog.show(content);
            }
        });
    }
}
