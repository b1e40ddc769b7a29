package com.rentevo.lib;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.rentevo.lib.auth.AuthState;
import com.rentevo.lib.auth.ConsentTask;
import com.rentevo.lib.common.ResourceLoader;
import com.rentevo.lib.popup.AuthView;

/**
 * Shows the consent screen and runs the licence check before the game starts in callActivity().
 * A consent given on an earlier start skips the terms page, never the check.
 */
public abstract class BaseActivity extends Activity {

	public View rootView;
	public Dialog loadingDialog;
	public final Handler handler = new AuthMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ResourceLoader.getInstance().context = getApplicationContext();
		AuthState.init(this);

		AuthView authView = new AuthView(this);
		authView.updateVersionText();
		authView.setVisibility(View.VISIBLE);
		rootView = authView;
		setContentView(authView);

		loadingDialog = new ProgressDialog(this);

		if (AuthState.isAuthorized(AuthState.state)) {
			handler.sendEmptyMessage(13);
			ConsentTask task = new ConsentTask();
			task.setContext(this);
			task.execute("0");
		}
	}

	/**
	 * The game starts here once the licence check lets it.
	 */
	public abstract void callActivity();

	public static int dpToPx(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
