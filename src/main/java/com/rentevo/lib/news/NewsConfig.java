package com.rentevo.lib.news;

public final class NewsConfig {

	private static final String SERVER = "http://news.service.example";

	public static final String connectPath = "/news/connect";
	public static final String dataPath = "/news/data";
	public static final String eventPath = "/news/event";

	/** Switched off when the news server says so or an image banner has no image. */
	public static boolean enabled = true;
	/** How long a banner stays after its close link, in ms. */
	public static int closeDelay = 1000;
	/** Set once the banner data of this start is parsed. */
	public static boolean loaded;

	public static String getUrl(String path) {
		return SERVER + path;
	}

	public static void setLoaded(boolean value) {
		loaded = value;
	}
}
