package com.offers.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class AppUtils {

	/**
	 * An id made once on this device and kept in the app's preferences, for devices whose
	 * ANDROID_ID is missing or shared.
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("connect", Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);

		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}

		return id;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}
}
