/*
 * Gives the same answer as the yes button, but with false, through YesClickListener.answer and the
 * AuthView's context.
 */
package com.rentevo.lib.popup;

import android.view.View;

/**
 * No on the SMS prompt.
 */
final class NoClickListener implements View.OnClickListener {

	private final AuthView authView;

	NoClickListener(AuthView authView) {
		this.authView = authView;
	}

	@Override
	public final void onClick(View v) {
		YesClickListener.answer(authView.getContext(), false);
	}
}
