/*
 * Holds the gift wall's device and app values as static fields that every caller shares, and turns
 * them into one JSON request body. Nothing here fills these fields. buildCommandJson reads
 * whatever they hold when it is called, so they must be set before that call.
 */
package com.offers.connect;

import android.os.Bundle;

import com.rentevo.asuracross.global.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app values of the gift wall, set by GiftHelper.init and RentevoGiftActivity,
 * and the resource ids of the live screens.
 */
public final class ConnectConfig {

	public static boolean initialized;
	public static String uuid;
	public static String mdn;
	public static String udid;
	public static String macAddress;
	public static String carrier;
	public static String osVersion;
	public static String locale;
	public static String gmt;
	public static String model;
	public static String appKey;
	public static String packageName;
	public static String gid;
	public static String saleCode;
	public static String marketCode;
	public static String appVersion;
	public static String startTime;
	public static String playTime;
	/**
	 * extras is not part of the command JSON.
	 */
	public static Bundle extras;

	/**
	 * These resource ids are read from the game's R, so the live screens need these resources in
	 * the app package.
	 */
	public static int transparentStyleId = R.style.TransparentDialog;
	public static int progressBarLayoutId = R.layout.live_loading;
	public static int liveLoginLayoutId = R.layout.live_login;
	public static int liveLoginWebId = R.id.live_login_web;
	public static int livePageLayoutId = R.layout.live_page;
	public static int liveWebId = R.id.live_web;
	public static int radioGroupMainId = R.id.radio_group_main;
	public static int buttonAId = R.id.button_a;
	public static int buttonBId = R.id.button_b;
	public static int buttonCId = R.id.button_c;
	public static int buttonDId = R.id.button_d;
	public static int frameWelcomeBackId = R.id.frame_welcome_back;
	public static int welcomeTextId = R.id.welcome_text;
	public static int welcomeId = R.string.welcome;
	public static int slideUpAnimId = R.anim.slide_up;
	public static int slideDownAnimId = R.anim.slide_down;

	/**
	 * The command and every value above, as sent to the gift and offerwall servers.
	 */
	public static JSONObject buildCommandJson(String command) throws JSONException {
		// With org.json, calling put with a null value removes the key, so any field still unset
		// is left out of the body rather than sent as null.
		JSONObject json = new JSONObject();
		json.put("command", command);
		json.put("uuid", uuid);
		json.put("mdn", mdn);
		json.put("udid", udid);
		// From here on some wire keys differ from the field names (macAdd, carriorCode, platform
		// for osVersion); the keys must be kept exactly as written.
		json.put("macAdd", macAddress);
		json.put("carriorCode", carrier);
		json.put("platform", osVersion);
		json.put("locale", locale);
		json.put("gmt", gmt);
		json.put("model", model);
		json.put("appKey", appKey);
		json.put("packageName", packageName);
		json.put("gid", gid);
		json.put("saleCode", saleCode);
		json.put("marketCode", marketCode);
		json.put("appVersion", appVersion);
		json.put("startTime", startTime);
		json.put("playTime", playTime);
		return json;
	}
}
