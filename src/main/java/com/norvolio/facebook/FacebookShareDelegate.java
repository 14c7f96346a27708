/*
 * Adapts the Facebook SDK's share callback to FacebookSharer. Each outcome is logged, then
 * reported through the matching FacebookSharer method, which passes it on to Lua. The
 * Sharer.Result itself is never read; only success, cancel or error is forwarded.
 */
package com.norvolio.facebook;

import com.norvolio.util.LogUtil;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class FacebookShareDelegate implements FacebookCallback<Sharer.Result> 
{
	private FacebookSharer mFacebookSharer;
	private static String TAG = FacebookShareDelegate.class.getName();
	
	public FacebookShareDelegate(FacebookSharer sharer)
	{
		mFacebookSharer = sharer;
	}
	
	@Override
	public void onSuccess(Sharer.Result result) 
	{
		LogUtil.d(TAG, "Share Success!");
		mFacebookSharer.onShareSuccess();
	}

	@Override
	public void onCancel() 
	{
		LogUtil.d(TAG, "Share Cancel!");
		mFacebookSharer.onShareCancel();
	}

	@Override
	public void onError(FacebookException error) 
	{
		LogUtil.e(TAG, "Share error!", error);
		mFacebookSharer.onShareError();
	}
}
