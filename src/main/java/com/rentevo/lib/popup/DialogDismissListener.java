/*
 * A dialog button handler that does nothing; the alert still closes, because the platform
 * dismisses an alert when its button is pressed.
 */
package com.rentevo.lib.popup;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    DialogDismissListener(TermsDialogClickListener l) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
