package com.rentevo.lib.news;

import com.rentevo.lib.common.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One banner of a slot. url is the image of an image banner or the page of an HTML banner;
 * logUrl is where a tap leads.
 */
public final class BannerInfo {

	public final String id;
	public final int priority;
	public final int displayVolume;
	public final int pushResponseCode;
	public final String logUrl;
	public final String url;

	BannerInfo(JSONObject json) throws JSONException {
		id = json.getString("BANNER_ID");
		priority = json.optInt("PRIORITY");
		displayVolume = json.optInt("DISPLAY_VOLUME");
		pushResponseCode = json.optInt("PUSH_RESPONSE_CODE");
		logUrl = json.has("LOG_URL") ? json.getString("LOG_URL") : null;
		url = json.getString("URL");
	}

	/**
	 * Counts one more display of this banner.
	 */
	public final void onDisplayed() {
		NewsManager.getInstance().incrementCounter("display_" + id);
	}

	/**
	 * Reports the banner's push response code once its page has loaded.
	 */
	public final void onLoadFinished() {
		EventLogger.getInstance().log(pushResponseCode, url, 0);
	}
}
