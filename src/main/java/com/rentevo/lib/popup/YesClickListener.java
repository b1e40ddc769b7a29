package com.rentevo.lib.popup;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.BaseActivity;
import com.rentevo.lib.auth.AuthState;
import com.rentevo.lib.auth.ConsentTask;

/**
 * Yes on the SMS prompt.
 */
final class YesClickListener implements View.OnClickListener {

	private final Context context;

	YesClickListener(AuthView authView, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		answer(context, true);
	}

	/**
	 * Records the answer, sends it ("1" yes, "2" no), hides the prompt and shows the thank-you box.
	 */
	static void answer(Context context, boolean agreed) {
		AuthState.setSmsAgreed(context, agreed);
		ConsentTask task = new ConsentTask();
		task.setContext(context);
		task.execute(agreed ? "1" : "2");

		BaseActivity activity = (BaseActivity) context;
		activity.handler.sendEmptyMessage(15);
		activity.handler.sendEmptyMessage(16);
	}
}
