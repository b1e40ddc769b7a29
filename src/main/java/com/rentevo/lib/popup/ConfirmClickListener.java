package com.rentevo.lib.popup;

import android.view.View;

import com.rentevo.lib.BaseActivity;

/**
 * Confirm on the thank-you box hides it and starts the game.
 */
final class ConfirmClickListener implements View.OnClickListener {

	private final AuthView authView;

	ConfirmClickListener(AuthView authView) {
		this.authView = authView;
	}

	@Override
	public final void onClick(View v) {
		BaseActivity activity = (BaseActivity) authView.getContext();
		activity.handler.sendEmptyMessage(17);
		activity.handler.sendEmptyMessage(18);
	}
}
