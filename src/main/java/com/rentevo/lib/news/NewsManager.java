package com.rentevo.lib.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentevo.lib.util.HttpRequest;
import com.rentevo.lib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the news store and the banner image cache, builds the news requests and takes their
 * answers. context and the game values are set by the start.
 */
public final class NewsManager {

	private static NewsManager instance;

	public Context context;
	public String gameId;
	public String marketCode;
	public String saleCode;
	private String sessionKey;

	public static NewsManager getInstance() {

		if (instance == null) {
			instance = new NewsManager();
		}

		return instance;
	}

	private SharedPreferences store() {
		return context.getSharedPreferences("news", Context.MODE_PRIVATE);
	}

	public final String getString(String key) {
		return store().getString(key, null);
	}

	public final void putString(String key, String value) {
		store().edit().putString(key, value).commit();
	}

	/**
	 * Drops the key and, for a banner id, its cached image.
	 */
	public final void remove(String key) {
		store().edit().remove(key).commit();
		imageFile(key).delete();
	}

	public final int getCounter(String key) {
		return store().getInt(key, 0);
	}

	public final void incrementCounter(String key) {
		store().edit().putInt(key, getCounter(key) + 1).commit();
	}

	public final String getCommonParams() {
		return "gid=" + gameId + "&market=" + marketCode + "&sale_cd=" + saleCode + "&locale=" + Logger.getLocale();
	}

	public final String buildConnectParams() {
		return getCommonParams() + "&impressions=" + getCounter("totalImpressions");
	}

	public final String buildDataParams() {
		return getCommonParams() + "&session=" + sessionKey;
	}

	/**
	 * Takes both answers: the connect answer ({"NEWS_ON": 1, "SESSION_KEY": "..."}) asks for the
	 * data, and the data answer (with BANNER_ADDR_ID) is parsed into the banner slots.
	 */
	public final void onConnectResult(String result) {
		if (result == null) {
			return;
		}

		try {
			JSONObject json = new JSONObject(result);

			if (json.has("BANNER_ADDR_ID")) {
				new BannerParseTask().execute(new JSONObject[] { json });
			} else if (json.optInt("NEWS_ON") == 1) {
				sessionKey = json.getString("SESSION_KEY");
				new NewsConnectTask().execute(new String[] { "NEWS_DATA_REQUEST" });
			} else {
				NewsConfig.enabled = false;
			}
		} catch (JSONException e) {
			Logger.log("|NewsManager bad answer " + e);
		}
	}

	private File imageFile(String bannerId) {
		return new File(context.getCacheDir(), "banner_" + bannerId);
	}

	/**
	 * The cached image of an image banner, or null.
	 */
	public final Bitmap getBitmap(String bannerId) {
		File file = imageFile(bannerId);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Fetches the banner's image into the cache unless it is there. Runs off the main thread.
	 */
	public final void saveBitmap(String bannerId, String url) {
		File file = imageFile(bannerId);

		if (file.exists()) {
			return;
		}

		try {
			byte[] image = HttpRequest.get(url);
			FileOutputStream out = new FileOutputStream(file);
			out.write(image);
			out.close();
		} catch (IOException e) {
			Logger.log("|NewsManager image failed " + url + " " + e);
		}
	}
}
