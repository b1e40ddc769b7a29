/*
 * Runs when the disabled-looking button over agree is tapped. It shows an alert asking the user to
 * accept the personal data terms; the alert can be closed only with its OK button.
 */
package com.rentevo.lib.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class TermsDialogClickListener implements View.OnClickListener {
	
	private final Context context;

	TermsDialogClickListener(AuthView authView, Context context) {
		
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle("약관 동의");
		alertBuilder.setMessage("개인정보 수집 및 이용안내에 동의해 주세요");
		alertBuilder.setPositiveButton("OK", new DialogDismissListener(this));
		AlertDialog alert = alertBuilder.create();
		// Not cancelable, so the back key and outside taps do not dismiss it and OK is the only
		// way out.
		alert.setCancelable(false);
		
		alert.show();
	}
}
