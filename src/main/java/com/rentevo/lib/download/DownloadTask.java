/*
 * Runs one download on a background thread, appending to any partial file left by an earlier run.
 * finished is set when a run reaches a verdict: not found, done, or an I/O error. A run that ends
 * through a stop or cancel without an error leaves it unset. stopDownload only sets a flag, which
 * the copy loop checks before each read.
 */
package com.rentevo.lib.download;

import android.os.AsyncTask;
import android.os.Bundle;

import com.rentevo.lib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads download_url + file_name into file_path/file_name, resuming a partial file with an
 * HTTP Range request. Reports through MessageSender: 1 progress percent, 2 complete, 3 error,
 * 8 file not found, 0x63 size mismatch.
 */
final class DownloadTask extends AsyncTask {

	boolean finished;
	private volatile boolean stopped;

	final void stopDownload() {
		stopped = true;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Bundle b = (Bundle) params[0];
		String url = b.getString("download_url") + b.getString("file_name");
		File file = new File(b.getString("file_path"), b.getString("file_name"));
		long fileSize = b.getLong("file_size");
		MessageSender sender = MessageSender.getInstance();
		HttpURLConnection connection = null;

		try {
			// The length already on disk is the resume point; for example, with 1000 bytes present
			// the request sends Range: bytes=1000-.
			long done = file.exists() ? file.length() : 0;

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);

			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}

			int code = connection.getResponseCode();
			Logger.log("|DownloadTask " + url + " HTTP " + code + " from " + done);

			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				finished = true;
				sender.dispatchMessage(8, 0);
				return null;
			}

			// Any code other than 200 or 206 drops to the catch and is reported as error 3.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}

			// A server that ignores the range sends the whole file again.
			boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
			if (!resume) {
				done = 0;
			}

			InputStream in = connection.getInputStream();
			// The file is appended to only on 206. On 200 it is overwritten, because that body
			// starts at byte 0.
			FileOutputStream out = new FileOutputStream(file, resume);
			byte[] buffer = new byte[8192];
			int lastPercent = -1;
			int read;

			try {
				while (!stopped && !isCancelled() && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;

					// A zero size keeps the percent at 0. A message goes out only when the whole
					// percent changes; for example, 131072 of 262144 bytes gives 50.
					int percent = fileSize > 0 ? (int) (done * 100 / fileSize) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						sender.dispatchMessage(1, percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}

			// A stopped or cancelled run ends without a message and keeps the partial file for the
			// next resume.
			if (stopped || isCancelled()) {
				return null;
			}

			finished = true;
			// The download counts as complete only if the file on disk matches the expected size
			// exactly; otherwise it reports 0x63.
			sender.dispatchMessage(file.length() == fileSize ? 2 : 0x63, 0);
		} catch (IOException e) {
			Logger.log("|DownloadTask failed " + e);
			finished = true;

			// An I/O error that follows a stop is not reported.
			if (!stopped) {
				sender.dispatchMessage(3, 0);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}
}
