/*
 * Static helpers for debug logging under one tag, for the default locale's text, and for opening
 * an address with whatever app handles ACTION_VIEW.
 */
package com.rentevo.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

public final class Logger {

	private static final String TAG = "Rentevo";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * The device locale as text, such as ko_KR.
	 */
	public static String getLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * Opens the address in the browser.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// Starting an activity from a context that is not an Activity, such as the application,
		// needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}
}
