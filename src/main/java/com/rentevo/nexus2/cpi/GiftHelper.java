/*
 * Static helper for a gift wall, in which init must run first with an Activity. init gathers
 * device, network, locale and app details into ConnectConfig and copies them into
 * ConnectConfig.extras. It also reads and resets the stored play time and starts a GiftRequestTask
 * unless the refresh window is still open. saveGiftSettings stores the enable flag and refresh
 * window, and markStartTime with addPlayDuration add up play time in encrypted form.
 * openGiftActivity starts RentevoGiftActivity with the extras, and every method depends on the
 * appContext set by init.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;

import com.offers.connect.AppUtils;
import com.offers.connect.ConnectConfig;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class GiftHelper {
	
	/**
	 * Package-private so HideButtonRunnable can read it; it is set by setGiftButton.
	 */
	static ImageButton giftButton;
	private static int state = 0;
	private static Handler handler;
	private static Context appContext;
	private static GiftDataListener giftListener;
	private static long startTimeMillis;
	
	public static int getState() {
		return state;
	}

	public static void setState(int value) {
		state = value;
	}
	
	static {
		// The Handler binds to the looper of the thread that first loads this class, so that
		// thread must have a Looper, and the button is hidden on it.
		handler = new Handler();
	}
	
	public static void init(Context context, String appKey, int gameId, int saleCode, int marketCode) {
		GiftHelper.appContext = context;
		// The context must be an Activity; the cast throws otherwise, and saveGiftSettings uses
		// the same activity's preferences.
		Activity activity = ((Activity)context);
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		startTimeMillis = System.currentTimeMillis();
		
		// Stays false until saveGiftSettings has stored an enabled flag.
		ConnectConfig.initialized = prefs.getBoolean("gift_wall_enabled", false);
		
		String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// A null ID, one shorter than 5 characters, or one equal to the fixed value below is
		// replaced by AppUtils.getDeviceId.
		if (uuid != null && uuid.length() >= 5) {
			if (uuid.equals("9774d56d682e549c")) {
				uuid = AppUtils.getDeviceId(context);
			}
		} else {
			uuid = AppUtils.getDeviceId(context);
		}

		ConnectConfig.uuid = uuid;

		TelephonyManager telMgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		String mdn = telMgr.getLine1Number();

		// Same rule as for the MAC address below: null or shorter than 5 characters becomes "0".
		if (mdn == null || mdn.length() < 5) {
			mdn = "0";
		}

		ConnectConfig.mdn = mdn;
		ConnectConfig.udid = AppUtils.getDeviceId(appContext);

		WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		String macAddress = info.getMacAddress();

		if (macAddress == null || macAddress.length() < 5) {
			macAddress = "0";
		}

		ConnectConfig.macAddress = macAddress;

		String networkOperator = telMgr.getNetworkOperator();

		if (networkOperator == null)
			networkOperator = "0";
		else {
			int operatorLength = networkOperator.length();
			// Only operators longer than 4 characters with MCC "450" are rewritten as MCC plus the
			// last two digits; for example, "450008" becomes "45008". Others pass through
			// unchanged.
			if (operatorLength > 4) {
				String mcc = networkOperator.substring(0, 3);
				String mnc = networkOperator.substring(operatorLength - 2, operatorLength);
				if (mcc.equals("450")) {
					networkOperator = mcc + mnc;
				}
			}
		}

		ConnectConfig.carrier = networkOperator;
		// For example, SDK level 21 gives "AD OS_21".
		ConnectConfig.osVersion = "AD" + " " + "OS" + "_" + Build.VERSION.SDK_INT;

		String localeString = Locale.getDefault().toString();
		if (localeString == null) {
			localeString = "0";
		}

		ConnectConfig.locale = localeString;

		String gmt;
		Configuration config = new Configuration();
		// The calendar is built from the system configuration's locale, but the time zone name is
		// rendered with Locale.getDefault.
		Settings.System.getConfiguration(appContext.getContentResolver(), config);

		if (config.locale == null) {
			gmt = "0";
		} else {
			Calendar calendar = Calendar.getInstance(config.locale);
			if (calendar != null) {
				gmt = calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
			} else {
				gmt = null;
			}

			if (gmt == null) {
				gmt = "0";
			}
		}

		ConnectConfig.gmt = gmt;

		String model = Build.MODEL;

		// Models longer than 20 characters keep only their first 20.
		if (20 < model.length()) {
			model = model.substring(0, 20);
		}

		ConnectConfig.model = model;
		ConnectConfig.appKey = appKey;
		ConnectConfig.packageName = appContext.getPackageName();
		ConnectConfig.gid = String.valueOf(gameId);
		ConnectConfig.saleCode = String.valueOf(saleCode);
		ConnectConfig.marketCode = String.valueOf(marketCode);
		ConnectConfig.appVersion = AppUtils.getAppVersion(appContext);
		ConnectConfig.startTime = String.valueOf(startTimeMillis);

		try {
			SharedPreferences sp = appContext.getSharedPreferences("gift", Context.MODE_PRIVATE);
			// Reports the play time added up by addPlayDuration since the last init, then stores
			// an encrypted "0" so the count restarts. The default used when nothing is stored is
			// decrypted too.
			String durationStr = Encryptor.decryptValue(sp.getString("duration", "0000"));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("duration", Encryptor.encryptValue("0"));
			editor.commit();

			ConnectConfig.playTime = durationStr;
		} catch (UnsupportedEncodingException uee) {
			ConnectConfig.playTime = "0";
			uee.printStackTrace();
		}
		
		long checkTime = prefs.getLong("gift_check_time", 0L);
		int refreshTime = prefs.getInt("gift_refresh_time", 0);

		boolean requestData = true;

		// check refresh time passed.
		if (0L != checkTime) {
			long elapsed = System.currentTimeMillis() - checkTime;
			// The refresh time is in hours; for example, 2 gives 7,200,000 ms. A checkTime of 0
			// (never saved) always sends the request.
			if (elapsed < refreshTime * 60 * 60 * 1000) { // less than set refresh
				requestData = false;
				System.out.println("+------------------------------");
				System.out.println("| RentevoGift Refresh Time block");
				System.out.println("| " + elapsed + " out of  " + (refreshTime * 60 * 60 * 1000));
				System.out.println("+------------------------------");
			}
		}

		if (requestData) {
			new GiftRequestTask()
					.execute(new String[] { "CPI_CONNECT_INFO" });
		} else if (!ConnectConfig.initialized) {
			hideGiftButton();
		}
		
		// Rebuilt on each init, so the activity gets the latest values; the keys must match the
		// ones RentevoGiftActivity.onCreate reads.
		if (ConnectConfig.extras != null) {
            ConnectConfig.extras.clear();
			ConnectConfig.extras = null;
        }

        ConnectConfig.extras = new Bundle();
        ConnectConfig.extras.putString("uuid", ConnectConfig.uuid);
        ConnectConfig.extras.putString("mdn", ConnectConfig.mdn);
        ConnectConfig.extras.putString("udid", ConnectConfig.udid);
        ConnectConfig.extras.putString("macAdd", ConnectConfig.macAddress);
        ConnectConfig.extras.putString("carriorCode", ConnectConfig.carrier);
        ConnectConfig.extras.putString("platform", ConnectConfig.osVersion);
        ConnectConfig.extras.putString("locale", ConnectConfig.locale);
        ConnectConfig.extras.putString("gmt", ConnectConfig.gmt);
        ConnectConfig.extras.putString("startTime", ConnectConfig.startTime);
        ConnectConfig.extras.putString("playTime", ConnectConfig.playTime);
        ConnectConfig.extras.putString("appKey", ConnectConfig.appKey);
        ConnectConfig.extras.putString("gid", ConnectConfig.gid);
        ConnectConfig.extras.putString("saleCode", ConnectConfig.saleCode);
        ConnectConfig.extras.putString("marketCode", ConnectConfig.marketCode);
        ConnectConfig.extras.putString("appVersion", ConnectConfig.appVersion);
        ConnectConfig.extras.putString("packageName", ConnectConfig.packageName);
	}
	
	public static void setGiftButton(ImageButton button) {
		giftButton = button;
		// Replaces any click listener the button had before.
		button.setOnClickListener(new GiftClickListener());
	}

	public static void setGiftListener(GiftDataListener listener) {
	   giftListener = listener;	
	}
	
	public static void saveGiftSettings(boolean enable, int refreshTime) {
		System.out.println("+------------------------------");
		System.out.println("| RentevoGift saveEnableAndDuration" );
		System.out.println("| enabled " + enable);
		System.out.println("| duration " + refreshTime);
		System.out.println("+------------------------------");
		// Starts a new refresh window of refreshTime hours from now. It needs init to have set
		// appContext to an Activity.
		SharedPreferences sp = ((Activity)appContext).getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("gift_check_time", System.currentTimeMillis());
		editor.putInt("gift_refresh_time", refreshTime);
		editor.putBoolean("gift_wall_enabled", enable);
		editor.commit();
	}

	public static void hideGiftButton() {
		if (giftButton != null) {
			// Posted instead of called directly, so the visibility change runs on the handler's
			// thread; an unset button is ignored.
			handler.post(new HideButtonRunnable());
		}
	}

	public static void markStartTime() {
		// Marks the point from which addPlayDuration measures the next stretch of play.
		startTimeMillis = System.currentTimeMillis();
	}

	public static void addPlayDuration() {
		// For example, start 1,000 and now 61,000 give 60,000; with "5000" stored, "65000" is
		// saved. A stored value that does not parse as an int throws, and that exception is not
		// caught.
		int duration = (int) (System.currentTimeMillis() - startTimeMillis);
		try {
			SharedPreferences sharedPref = appContext.getSharedPreferences("gift", Context.MODE_PRIVATE);
			String durationStr = Encryptor.decryptValue(sharedPref.getString("duration", "0"));

			duration += Integer.parseInt(durationStr);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("duration", Encryptor.encryptValue(String.valueOf(duration)));
			editor.commit();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static void openGiftActivity() {
		Intent intent = new Intent(appContext, RentevoGiftActivity.class);
        Bundle extras = ConnectConfig.extras;
        
        if (extras != null) {
            // extras is only null before init has run.
            intent.putExtras(extras);
        }
        
        appContext.startActivity(intent);
	}
	
	public static void requestGift() {
		// Uses the listener from setGiftListener, or null if none was set.
		new GiftRequestTask(giftListener).execute(new String[]{"CPI_REQUEST_GIFT"});
	}
}
