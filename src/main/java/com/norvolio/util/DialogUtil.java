package com.norvolio.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a message to the player in a dialog with one button that closes it.
 */
public class DialogUtil
{
	public static void showMessage(Activity activity, String message)
	{
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
