package com.norvolio.ads;

/**
 * Told whether an ad load succeeded or failed.
 */
public interface CommonAdListener
{
	void onLoadSuccess();

	/**
	 * Called when the load does not succeed; no cause is passed on.
	 */
	void onLoadFailed();
}
