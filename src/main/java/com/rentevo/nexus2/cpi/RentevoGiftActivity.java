/*
 * Shows the gift wall in a GiftWebView. onCreate copies the identity and app fields that
 * openGiftActivity put in the intent back into ConnectConfig's static fields. On every resume it
 * builds an offer request JSON and encrypts it with two keys taken from MD5 hashes of the current
 * time and the package name. It then loads a URL carrying the hex cipher text and both keys.
 */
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

	private GiftWebView webView;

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
				try {
					// A missing key makes getString return null, which overwrites the
					// ConnectConfig field with null.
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

		webView = new GiftWebView(this);
		setContentView(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MessageDigest md5 = null;
		StringBuffer url = new StringBuffer();

		// The time changes on each resume, so the first key and the cipher text differ on every
		// load.
		String time = String.valueOf(System.currentTimeMillis());
		try {
			String json = ConnectConfig.buildCommandJson("CPI_REQEST_OFFER").toString();

			json = URLEncoder.encode(json, "UTF-8");

			md5 = MessageDigest.getInstance("MD5");

			String keyStr1 = Encryptor.toHex(md5.digest(time.getBytes("UTF-8")));
			// A null packageName throws a NullPointerException, which the general catch handles.
			String keyStr2 = Encryptor.toHex(md5.digest(ConnectConfig.packageName.getBytes("UTF-8")));

			Encryptor enc = new Encryptor(keyStr1, keyStr2);

			byte[] encrypt = enc.encrypt(json);

			String cipherText = Encryptor.toHex(encrypt);

			url.append("https://offerwall.example/offerwall?");
			url.append("put=");
			url.append(cipherText);
			url.append("&k=");
			// The two hex keys, joined by "|", are the same strings the Encryptor was built with.
			url.append(keyStr1).append("|").append(keyStr2);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The URL is only appended after encryption succeeds, so after any caught failure the
		// buffer is empty and an empty URL is loaded.
		webView.loadUrl(url.toString());
	}
}
