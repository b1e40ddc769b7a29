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

public final class GiftHelper {
	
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
		handler = new Handler();
	}
	
	public static void init(Context context, String appKey, int gameId, int saleCode, int marketCode) {
		GiftHelper.appContext = context;
		Activity activity = ((Activity)context);
		SharedPreferences prefs = activity.getPreferences(0);
		startTimeMillis = System.currentTimeMillis();
		
		ConnectConfig.initialized = prefs.getBoolean("gift_wall_enabled", false);
		
		String uuid;
		String mdn;
		String deviceUDID;
		WifiManager wifiMgr;
		TelephonyManager telMgr;
		uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (uuid != null && uuid.length() >= 5) {
			if (uuid.equals("9774d56d682e549c")) {
				uuid = AppUtils.getDeviceId2(context);
			}
		} else {
			uuid = AppUtils.getDeviceId2(context);
		}

		ConnectConfig.uuid = uuid;

		telMgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		mdn = telMgr.getLine1Number();
		int length;
		if (mdn != null) {
			length = mdn.length();
		} else {
			length = 0;
		}

		if (mdn == null || length < 5) {
			mdn = "0";
		}

		ConnectConfig.mdn = mdn;
		deviceUDID = AppUtils.getDeviceId2(appContext);
		ConnectConfig.udid = deviceUDID;

		wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		String MacAddress = info.getMacAddress();

		if (MacAddress == null || MacAddress.length() < 5) {
			MacAddress = "0";
		}

		ConnectConfig.macAddress = MacAddress;

		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

		String networkOperator = tm.getNetworkOperator();

		if (networkOperator == null)
			networkOperator = "0";
		else {
			int operatorLength = networkOperator.length();
			if (operatorLength > 4) {
				String mcc = networkOperator.substring(0, 3);
				String mnc = networkOperator.substring(operatorLength - 2, operatorLength);
				if (mcc.equals("450")) {
					networkOperator = String.valueOf(mcc) + mnc;
				}
			}
		}

		ConnectConfig.carrier = networkOperator;
		ConnectConfig.osVersion = "AD" + " " + "OS" + "_" + Build.VERSION.SDK_INT;

		String localeString = Locale.getDefault().toString();
		if (localeString == null) {
			localeString = "0";
		}

		ConnectConfig.locale = localeString;

		Context newContext = appContext;
		String gmt;
		Configuration config = null;

		config = new Configuration();
		Settings.System.getConfiguration(newContext.getContentResolver(), config);

		if (config.locale == null) {
			gmt = "0";
		} else {
			Calendar calendar = Calendar.getInstance(config.locale);
			if (calendar != null) {
				gmt = calendar.getTimeZone().getDisplayName(false, 0, Locale.getDefault());
			} else {
				gmt = null;
			}

			if (gmt == null) {
				gmt = "0";
			}
		}

		ConnectConfig.gmt = gmt;

		String model = Build.MODEL;

		if (0x14 < model.length()) {
			model = model.substring(0, 0x14);
		}

		ConnectConfig.model = model;
		ConnectConfig.appKey = appKey;
		ConnectConfig.packageName = appContext.getPackageName();
		ConnectConfig.gid = String.valueOf(gameId);
		ConnectConfig.saleCode = String.valueOf(saleCode);
		ConnectConfig.marketCode = String.valueOf(marketCode);
		ConnectConfig.appVersion = AppUtils.getAppVersion(appContext);
		ConnectConfig.startTime = String.valueOf(startTimeMillis);

		long l1;
		String durationStr = "";
		SharedPreferences sp;
		SharedPreferences.Editor editor;
		try {	
			if (true) {
				sp = ((Activity)appContext).getSharedPreferences("gift", 0);
				durationStr = Encryptor.decryptValue(sp.getString("duration", "0000"));
				editor = sp.edit();
				editor.putString("duration", Encryptor.encryptValue("0"));
				editor.commit();
			} else {
				throw new UnsupportedEncodingException();
			}

			ConnectConfig.playTime = durationStr;
		} catch (UnsupportedEncodingException uee) {
			ConnectConfig.playTime = "0";
			uee.printStackTrace();
		}
		
		l1 = prefs.getLong("gift_check_time", 0L);
		int refreshTime = prefs.getInt("gift_refresh_time", 0);

		boolean requestData = true;

		// check refresh time passed.
		if (0L != l1) {
			long l3 = System.currentTimeMillis() - l1;
			if (l3 < refreshTime * 60 * 60 * 1000) { // less than set refresh
				requestData = false;
				System.out.println("+------------------------------");
				System.out.println("| RentevoGift Refresh Time block");
				System.out.println("| " + l3 + " out of  " + (refreshTime * 60 * 60 * 1000));
				System.out.println("+------------------------------");
			}
		}

		if (requestData) {
			new GiftRequestTask()
					.execute(new String[] { "CPI_CONNECT_INFO" });
		} else if (!ConnectConfig.initialized) {
			hideGiftButton();
		}
		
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
	
	public static void setGiftButton(ImageButton _giftButton) {
		giftButton = _giftButton;
		_giftButton.setOnClickListener(new GiftClickListener());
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
		SharedPreferences sp = ((Activity)appContext).getPreferences(0);
		SharedPreferences.Editor editor = sp.edit();
		long l1 = System.currentTimeMillis();
		editor.putLong("gift_check_time", l1);
		editor.putInt("gift_refresh_time", refreshTime);
		editor.putBoolean("gift_wall_enabled", enable);
		editor.commit();
	}

	public static void hideGiftButton() {
		if (giftButton != null) {
			handler.post(new HideButtonRunnable());
		}
	}

	public static void markStartTime() {
		startTimeMillis = System.currentTimeMillis();
	}

	public static void addPlayDuration() {
		int duration = (int) (System.currentTimeMillis() - startTimeMillis);
		try {
			if (true) {
				SharedPreferences sharedPref = ((Activity)appContext).getSharedPreferences("gift", Context.MODE_PRIVATE);
				String durationStr = Encryptor.decryptValue(sharedPref.getString("duration", "0"));

				duration += Integer.parseInt(durationStr);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("duration", Encryptor.encryptValue(String.valueOf(duration)));
				editor.commit();
			} else {
				throw new UnsupportedEncodingException();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static void openGiftActivity() {
		Intent intent = new Intent(appContext, RentevoGiftActivity.class);
        Bundle extras = ConnectConfig.extras;
        
        if (extras != null) {
            intent.putExtras(extras);
        }
        
        appContext.startActivity(intent);
	}
	
	public static void requestGift() {
		new GiftRequestTask(giftListener).execute(new String[]{"CPI_REQUEST_GIFT"});
	}
}
