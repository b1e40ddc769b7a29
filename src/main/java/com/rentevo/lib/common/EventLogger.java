package com.rentevo.lib.common;

import com.rentevo.lib.news.NewsConfig;
import com.rentevo.lib.news.NewsManager;
import com.rentevo.lib.util.HttpRequest;
import com.rentevo.lib.util.Logger;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends banner events to the news server's event log, one after another off the main thread.
 * Event 70 is a banner closed through a close-pass link.
 */
public final class EventLogger {

	private static EventLogger instance;

	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static EventLogger getInstance() {

		if (instance == null) {
			instance = new EventLogger();
		}

		return instance;
	}

	public final void log(int event, String url, int value) {
		final String body;

		try {
			body = NewsManager.getInstance().getCommonParams() + "&event=" + event + "&url="
					+ URLEncoder.encode(url, "UTF-8") + "&value=" + value;
		} catch (Exception e) {
			return;
		}

		sender.execute(() -> {
			try {
				HttpRequest.post(NewsConfig.getUrl(NewsConfig.eventPath), body);
			} catch (Exception e) {
				Logger.log("|EventLogger failed " + e);
			}
		});
	}
}
