package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.offers.connect.ConnectConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RentevoGiftActivity extends Activity {

	private GiftWebView g3mWebView;

	public final void close() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// extract values.
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		if (i != null) {
			Bundle bundle = i.getExtras();
			if (bundle != null) {
				if (bundle == null) {

				} else {
					try {
						ConnectConfig.uuid = bundle.getString("uuid");
						ConnectConfig.mdn = bundle.getString("mdn");
						ConnectConfig.udid = bundle.getString("udid");
						ConnectConfig.macAddress = bundle.getString("macAdd");
						ConnectConfig.carrier = bundle.getString("carriorCode");
						ConnectConfig.osVersion = bundle.getString("platform");
						ConnectConfig.locale = bundle.getString("locale");
						ConnectConfig.gmt = bundle.getString("gmt");
						ConnectConfig.startTime = bundle.getString("startTime");
						ConnectConfig.playTime = bundle.getString("playTime");
						ConnectConfig.appKey = bundle.getString("appKey");
						ConnectConfig.gid = bundle.getString("gid");
						ConnectConfig.saleCode = bundle.getString("saleCode");
						ConnectConfig.marketCode = bundle.getString("marketCode");
						ConnectConfig.appVersion = bundle.getString("appVersion");
						ConnectConfig.packageName = bundle.getString("packageName");

						System.out.println("+Northwind CPI ================");
						System.out.println("|Set Bundle packageName :" + ConnectConfig.packageName);
						System.out.println("+=============================");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		g3mWebView = new GiftWebView(this);
		setContentView(g3mWebView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MessageDigest instance = null;
		StringBuffer strURL = new StringBuffer();

		String m_data = String.valueOf(System.currentTimeMillis());
		try {
			String json = ConnectConfig.buildCommandJson("CPI_REQEST_OFFER").toString();

			json = URLEncoder.encode(json, "UTF-8");

			instance = MessageDigest.getInstance("MD5");

			String keyStr1 = Encryptor.toHex(instance.digest(m_data.getBytes("UTF-8")));
			String keyStr2 = Encryptor.toHex(instance.digest(ConnectConfig.packageName.getBytes("UTF-8")));

			Encryptor enc = new Encryptor(keyStr1, keyStr2);

			byte[] encrypt = enc.encrypt(json);

			String criptext = Encryptor.toHex(encrypt);

			strURL.append("https://offerwall.example/offerwall?");
			strURL.append("put=");
			strURL.append(criptext);
			strURL.append("&k=");
			strURL.append(keyStr1).append("|").append(keyStr2);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		g3mWebView.loadUrl(strURL.toString());
	}
}
