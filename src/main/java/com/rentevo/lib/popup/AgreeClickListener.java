/*
 * Handles a tap on the agree button by storing consent as true for the context, then starting a
 * consent task with that context and the argument "0".
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.auth.AuthState;
import com.rentevo.lib.auth.ConsentTask;

final class AgreeClickListener implements View.OnClickListener {
	
	private final Context context;

	AgreeClickListener(AuthView authView, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// Consent is saved before the task starts, so the flag is already set by the time the task
		// runs.
		AuthState.setConsent(context, true);
		ConsentTask task = new ConsentTask();
		task.setContext(context);
		task.execute("0");
	}
}
