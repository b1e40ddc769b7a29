package com.rentevo.lib.auth;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * The consent state as bit flags, kept in the app's preferences, and the auth server in use.
 */
public final class AuthState {

	public static final int STATE_CONSENT = 0x01;
	public static final int STATE_BLOCKED = 0x02;
	public static final int STATE_SMS = 0x04;
	/** The app may read the location, so the terms name the GPS data too. */
	public static final int STATE_GPS = 0x08;

	public static int state;

	static int authType;
	private static boolean testServer = false;
	/** 1 is the IDC auth server, any other value the AWS one. */
	private static int serverType = 1;

	private static final String PREFS = "auth_state";

	/**
	 * Reads the kept flags, so a consent given earlier still counts on this start.
	 */
	public static void init(Context context) {
		state = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("state", 0) & ~STATE_GPS;

		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			state |= STATE_GPS;
		}
	}

	public static boolean hasState(int flag) {
		return (state & flag) != 0;
	}

	/**
	 * True when the user agreed to the terms.
	 */
	public static boolean isAuthorized(int state) {
		return (state & STATE_CONSENT) != 0;
	}

	public static void setConsent(Context context, boolean agreed) {
		setFlag(context, STATE_CONSENT, agreed);
	}

	public static void setAuthBlocked(Context context, boolean blocked) {
		setFlag(context, STATE_BLOCKED, blocked);
	}

	public static void setSmsAgreed(Context context, boolean agreed) {
		setFlag(context, STATE_SMS, agreed);
	}

	private static void setFlag(Context context, int flag, boolean on) {
		state = on ? (state | flag) : (state & ~flag);
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putInt("state", state);
		editor.commit();
	}

	/**
	 * The auth type the auth server gave. Type 3 gets the shorter SMS prompt.
	 */
	public static int getAuthType() {
		return authType;
	}

	public static boolean isTestServer() {
		return testServer;
	}

	public static int getServerType() {
		return serverType;
	}

	/**
	 * Appends the request time and a signature of the address and that time. For example
	 * "http://a/b" becomes "http://a/b?ts=1700000000000&sig=" and the hex MD5 of
	 * "http://a/b|1700000000000".
	 */
	public static String signUrl(String url) {
		String ts = String.valueOf(System.currentTimeMillis());

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder sig = new StringBuilder();

			for (byte b : md5.digest((url + "|" + ts).getBytes("UTF-8"))) {
				sig.append(String.format("%02x", b & 0xFF));
			}

			return url + (url.indexOf('?') < 0 ? "?" : "&") + "ts=" + ts + "&sig=" + sig;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
