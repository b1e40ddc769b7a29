/*
 * Sends one command to the gift server off the main thread and handles the JSON answer back on it.
 * doInBackground builds the command's JSON through ConnectConfig, posts it URL-encoded as the data
 * form field, and returns the answer text, or null on any failure. onPostExecute then either
 * stores the wall settings or passes the JSON to the listener.
 */
package com.rentevo.nexus2.cpi;

import android.os.AsyncTask;

import com.offers.connect.ConnectConfig;
import com.rentevo.lib.util.HttpRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sends one command to the gift server. CPI_CONNECT_INFO answers the wall's on/off and refresh
 * time in hours ({"enabled": true, "refresh_time": 24}); CPI_REQUEST_GIFT's answer goes to the
 * listener.
 */
final class GiftRequestTask extends AsyncTask {

	private static final String SERVER = "https://cpi.service.example/cpi/";

	private final GiftDataListener listener;
	private String command;

	GiftRequestTask() {
		this(null);
	}

	GiftRequestTask(GiftDataListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Kept in a field because onPostExecute needs the command to decide how to read the
		// answer.
		command = (String) params[0];

		try {
			String json = ConnectConfig.buildCommandJson(command).toString();
			return HttpRequest.post(SERVER, "data=" + URLEncoder.encode(json, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A failed request ends here with nothing stored and the listener not called.
		if (result == null) {
			return;
		}

		try {
			JSONObject json = new JSONObject((String) result);

			if (command.equals("CPI_CONNECT_INFO")) {
				boolean enabled = json.getBoolean("enabled");
				// initialized follows the server's flag, and a disabled wall also has its gift
				// button hidden.
				ConnectConfig.initialized = enabled;
				GiftHelper.saveGiftSettings(enabled, json.getInt("refresh_time"));

				if (!enabled) {
					GiftHelper.hideGiftButton();
				}
			} else if (listener != null) {
				listener.onDataReceived(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
