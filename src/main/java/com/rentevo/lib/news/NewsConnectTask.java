/*
 * Runs one of two POST requests off the main thread, chosen by the first execute argument.
 * "NEWS_CONNECT" sends NewsManager's connect parameters to the connect path and counts an
 * impression when a body comes back. "NEWS_DATA_REQUEST" sends data parameters to the data path.
 * postRequest signs the URL through AuthState and returns the trimmed response text, or null on
 * any failure. The result, null included, goes to NewsManager.onConnectResult on the main thread.
 */
package com.rentevo.lib.news;

import android.os.AsyncTask;

import com.rentevo.lib.auth.AuthState;
import com.rentevo.lib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NewsConnectTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... task) {

		Object result = null;

		// Any other command string leaves result null, and that null is still passed to
		// onConnectResult. Calling execute with no arguments throws an out-of-bounds exception
		// here.
		if (task[0].equals("NEWS_CONNECT")) {
			Logger.log("+-------------------------------");
			Logger.log("|GvNewsNet: Connect ");
			Logger.log("+-------------------------------");

			String url = NewsConfig.getUrl(NewsConfig.connectPath);

			String params = NewsManager.getInstance().buildConnectParams();
			result = postRequest(url, params);

			// The counter only grows when a response body was read; any exception in postRequest
			// yields null and skips it.
			if (result != null) {
				NewsManager.getInstance().incrementCounter("totalImpressions");
			}
			
		} else if (task[0].equals("NEWS_DATA_REQUEST")) {
			Logger.log("+-------------------------------");
			Logger.log("|GvNewsNet: Request Data ");
			Logger.log("+-------------------------------");

			String url = NewsConfig.getUrl(NewsConfig.dataPath);

			String params = NewsManager.getInstance().buildDataParams();
			result = postRequest(url, params);
		}

		return result;
	}

	private static String postRequest(String addr, String params) {
		HttpURLConnection connection = null;
		InputStream is = null;
		String response = null;

		try {
			connection = (HttpURLConnection) new URL(AuthState.signUrl(addr)).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// The connect and read limits are 30 seconds each, and a timeout ends in the catch
			// below as a null result.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);

			connection.setRequestMethod("POST");

			OutputStream os = new BufferedOutputStream(connection.getOutputStream());
			// params is sent as raw UTF-8 bytes with no content type set here, so callers must
			// already have encoded it in the form the server reads.
			os.write(params.getBytes("UTF-8"));
			os.flush();

			Logger.log("+-------------------------------");
			Logger.log("|GvNewsNet: _params : " + params);
			Logger.log("+-------------------------------");

			os.close();

			// The status code is only logged. For codes of 400 and above, getInputStream throws
			// and the result becomes null.
			int responseCode = connection.getResponseCode();
			Logger.log("+-------------------------------");
			Logger.log("|GvNewsNet:HttpURLConnection : " + responseCode);
			Logger.log("+-------------------------------");

			is = new BufferedInputStream(connection.getInputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are rejoined with "\n" and the final trim drops the trailing one; for
				// example, a body of "a", "b" becomes "a\nb".
				sb.append(line + "\n");
			}

			response = sb.toString().trim();

			reader.close();
			is.close();
		} catch (Exception e) {
			Logger.log("+-------------------------------");
			Logger.log("|GvNewsNet:excutePost Exception\t " + e.toString());
			Logger.log("+-------------------------------");
			e.printStackTrace();
			return null;
		} finally {
			// The finally block runs on both the success and the failure path, closing the stream
			// and releasing the connection.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (connection != null) {
				connection.disconnect();
			}
		}

		return response;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Logger.log("+-------------------------------");
		Logger.log("|GvNewsNet:onPostExecute result: " + result);
		Logger.log("+-------------------------------");
		// The cast holds because doInBackground only returns a String or null.
		NewsManager.getInstance().onConnectResult((String) result);
	}

}
