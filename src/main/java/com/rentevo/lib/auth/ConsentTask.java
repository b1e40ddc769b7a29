package com.rentevo.lib.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.rentevo.lib.BaseActivity;
import com.rentevo.lib.util.HttpRequest;
import com.rentevo.lib.util.Logger;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sends an answer to the auth (licence) server: "0" is the consent to the terms, whose verdict
 * goes to the activity's AuthMessageHandler; "1" and "2" are yes and no on the SMS prompt.
 * The verdict is {"code": 0 | 10 | 11 | 12, "authType": n, "message": "..."}; only code 0 leads
 * on to the SMS prompt, and a failed request is refused like code 10.
 */
public final class ConsentTask extends AsyncTask {

	private Context context;
	private String type;

	public final void setContext(Context context) {
		this.context = context;
	}

	static String getAuthUrl() {
		if (AuthState.isTestServer()) {
			return "http://auth-test.service.example/auth/consent";
		}

		return AuthState.getServerType() == 1 ? "http://auth-idc.service.example/auth/consent"
				: "http://auth-aws.service.example/auth/consent";
	}

	private Handler handler() {
		return ((BaseActivity) context).handler;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		type = (String) params[0];

		if (type.equals("0")) {
			handler().sendEmptyMessage(6);
		}

		try {
			return HttpRequest.post(getAuthUrl(), "type=" + type + "&state=" + AuthState.state
					+ "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
		} catch (Exception e) {
			Logger.log("|ConsentTask failed " + e);
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (!type.equals("0")) {
			return;
		}

		Handler handler = handler();
		handler.sendEmptyMessage(7);

		int code = 10;
		String message = "인증 서버에 연결할 수 없습니다.";

		try {
			JSONObject answer = new JSONObject((String) result);
			code = answer.getInt("code");
			message = answer.optString("message", message);
			AuthState.authType = answer.optInt("authType", 0);
		} catch (Exception e) {
			Logger.log("|ConsentTask no verdict " + e);
		}

		if (code == 0) {
			handler.sendEmptyMessage(13);
			handler.sendEmptyMessage(14);
		} else if (code == 11 || code == 12) {
			handler.sendMessage(Message.obtain(handler, code, code, 0, message));
		} else {
			handler.sendMessage(Message.obtain(handler, 10, code, 0, message));
		}
	}
}
