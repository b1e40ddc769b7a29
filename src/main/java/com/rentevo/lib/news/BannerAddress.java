package com.rentevo.lib.news;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One banner slot: its BANNER_TYPE ("2" is image, else HTML) and its BANNERS in the served order.
 */
public final class BannerAddress {

	public final String id;
	public final String type;
	public final ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();

	public BannerAddress(String id, JSONObject json) throws JSONException {
		this.id = id;
		this.type = json.getString("BANNER_TYPE");

		JSONArray array = json.getJSONArray("BANNERS");

		for (int i = 0; i < array.length(); i++) {
			banners.add(new BannerInfo(array.getJSONObject(i)));
		}
	}

	public final boolean isImage() {
		return type.equals("2");
	}
}
