/*
 * One shared instance, created on the first getInstance call. Its fields stay null until the news
 * answer code fills them.
 */
package com.rentevo.lib.news;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * The banner data of the last news answer.
 */
public final class BannerCache {

	private static BannerCache instance;

	public JSONArray currentImageIds;
	public JSONArray savedImageIds;
	public HashMap<String, BannerAddress> bannerAddressMap;
	public String[] addressIds;

	public static BannerCache getInstance() {

		if (instance == null) {
			instance = new BannerCache();
		}

		return instance;
	}
}
