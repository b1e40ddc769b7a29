/*
 * Performs one blocking request with HttpURLConnection and returns the whole response body. post
 * sends its text as a UTF-8 body and decodes the answer as UTF-8. get returns the raw bytes. Both
 * go through request, which switches to POST only when a body is given.
 */
package com.rentevo.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP and HTTPS calls of the service tasks, made off the main thread.
 */
public final class HttpRequest {

	/**
	 * Posts the form body and returns the answer as text.
	 */
	public static String post(String address, String body) throws IOException {
		return new String(request(address, body), "UTF-8");
	}

	public static byte[] get(String address) throws IOException {
		return request(address, null);
	}

	private static byte[] request(String address, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();

		try {
			// Connecting and reading each give up after 30 seconds with an IOException that
			// reaches the caller.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);

			// A null body keeps the default method, GET. Any non-null body, even an empty one,
			// makes the request a POST.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				OutputStream os = connection.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}

			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;

			// Reads in 4096-byte chunks until end of stream. For an error status, getInputStream
			// throws instead of returning a stream.
			while ((read = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}

			is.close();
			return bytes.toByteArray();
		} finally {
			// Runs whether reading succeeded or threw.
			connection.disconnect();
		}
	}
}
