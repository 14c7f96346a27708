/*
 * Posts Open Graph stories to Facebook for a finished level or an earned medal, and reports the
 * outcome to a Lua callback. A share call stores and retains the Lua function id, then builds and
 * sends the story on the UI thread. FacebookShareDelegate later calls one of the three result
 * methods on the same singleton. Each of those calls the Lua function once on the GL thread with
 * "success", "cancel" or "error", then releases it and resets the id. One pending callback is kept
 * at a time, held in shareResultLuaFunctionId.
 */
package com.norvolio.facebook;

import com.norvolio.util.LogUtil;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class FacebookSharer
{
	private static String TAG = FacebookSharer.class.getName();
	/**
	 * Created on the first getInstance call; the share delegates reach the same object through
	 * getInstance.
	 */
	private static FacebookSharer sInstance = null;
	/**
	 * Id of the retained Lua callback for the share in progress; 0 means none. It is written on
	 * the calling thread and read and cleared inside GL-thread runnables.
	 */
	private int shareResultLuaFunctionId = 0;
	
	public static FacebookSharer getInstance()
	{
		if(null == sInstance)
		{
			sInstance = new FacebookSharer();
		}
		return sInstance;
	}
	
	/**
	 * imageFileName is used twice: as the level number in the action and inside the image URL.
	 */
	public void shareCompleteALevel(final String imageFileName, final String title, final String content, final int callbackFunctionId)
	{
		LogUtil.d(TAG, "facebookShare callback function = " + callbackFunctionId);
		LogUtil.d(TAG, "facebookShare title = " + title);
		LogUtil.d(TAG, "facebookShare content = " + content);
		LogUtil.d(TAG, "facebookShare imageFileName = " + imageFileName);
		
		// A second share started before the first finishes replaces this id, so the earlier
		// retained callback is released first.
		if(shareResultLuaFunctionId > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
		}
		shareResultLuaFunctionId = callbackFunctionId;
		// An id of 0 or below is stored but never retained or called, so that share runs with no
		// Lua callback.
		if(callbackFunctionId > 0) {
			Cocos2dxLuaJavaBridge.retainLuaFunction(callbackFunctionId);
		}
		
		// The SDK share call is made on the UI thread; the arguments are final so the runnable can
		// capture them.
		AppActivity.getInstance().runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
						LogUtil.d(TAG, "share to facebook");

						// imageFileName is placed between the fixed image prefix and ".jpg", so
						// "12" selects the level_12 image.
						ShareOpenGraphObject anGame = new ShareOpenGraphObject.Builder()
						.putString("og:type", "game")
						.putString("og:title", title)
						.putString("og:image", "https://share.example/bubblepirates/share/level_" + imageFileName + ".jpg")
						.putString("og:url", "market://details?id=gallatia.bubblewitch.bubblemonster")
						.putString("og:description", content)
						.build();

						ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
						.setActionType("aebubblepirates:completealevel")
						.putString("ref", "completealevel")
						.putString("level", imageFileName)
						.putObject("game", anGame)
						.putBoolean("fb:explicitly_shared", true).build();

						ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
						.setPreviewPropertyName("level").setAction(action).build();
						// A new delegate is made per share and routes the outcome back to this
						// singleton.
						ShareApi.share(content, new FacebookShareDelegate(getInstance()));
					}
		});
	}
	
	/**
	 * Same flow as shareCompleteALevel, but the object is a medal whose image is the caller's full
	 * imageUrl, and the action has no level entry. modeName is only logged.
	 */
	public void shareRewardMedal(final String medalName, final String modeName, final String imageUrl, final String content, final int callbackFunctionId)
	{
		LogUtil.d(TAG, "facebookShare callback function = " + callbackFunctionId);
		LogUtil.d(TAG, "facebookShare medal = " + medalName);
		LogUtil.d(TAG, "facebookShare mode = " + modeName);
		LogUtil.d(TAG, "facebookShare content = " + content);
		LogUtil.d(TAG, "facebookShare imageFileName = " + imageUrl);
		
		if(shareResultLuaFunctionId > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
		}
		shareResultLuaFunctionId = callbackFunctionId;
		if(callbackFunctionId > 0) {
			Cocos2dxLuaJavaBridge.retainLuaFunction(callbackFunctionId);
		}
		
		AppActivity.getInstance().runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
						LogUtil.d(TAG, "share to facebook");
						
						ShareOpenGraphObject anMedal = new ShareOpenGraphObject.Builder()
						.putString("og:type", "aebubblepirates:medal")
						.putString("og:title", medalName)
						.putString("og:image", imageUrl)
						.putString("og:url", "market://details?id=gallatia.bubblewitch.bubblemonster")
						.putString("og:description", content)
						.build();
						
						ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
						.setActionType("aebubblepirates:reward")
						.putString("ref", "aebubblepirates:reward")
						.putObject("medal", anMedal)
						.putBoolean("fb:explicitly_shared", true).build();

						ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
						.setPreviewPropertyName("medal").setAction(action).build();
						ShareApi.share(content, new FacebookShareDelegate(getInstance()));
					}
		});
	}
	
	public void onShareSuccess()
	{
		LogUtil.d(TAG, "player share success");
		// Lua bridge calls are made on the GL thread through runOnGLThread.
		AppActivity.getInstance().runOnGLThread(new Runnable() 
		{
			 @Override 
			 public void run() 
			 { 
				 // The callback gets exactly one result, then the id is released and zeroed so a
				 // later result or share cannot reuse it.
				 if(shareResultLuaFunctionId > 0) {
					 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "success");
					 Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
					 shareResultLuaFunctionId = 0;
				 }
			 } 
		});
	}
	
	public void onShareCancel()
	{
		LogUtil.d(TAG, "player cancel share");
		
		AppActivity.getInstance().runOnGLThread(new Runnable() 
		{
			 @Override 
			 public void run() 
			 { 
				 // Same one-shot call, release and reset as onShareSuccess, with "cancel".
				 if(shareResultLuaFunctionId > 0) {
					 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "cancel");
					 Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
					 shareResultLuaFunctionId = 0;
				 }
			 } 
		});
	}
	
	public void onShareError()
	{
		LogUtil.d(TAG, "share result error");
		
		AppActivity.getInstance().runOnGLThread(new Runnable() 
		{
			 @Override 
			 public void run() 
			 { 
				 // Same one-shot call, release and reset as onShareSuccess, with "error".
				 if(shareResultLuaFunctionId > 0) {
					 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "error");
					 Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
					 shareResultLuaFunctionId = 0;
				 }
			 } 
		});
	}
}
