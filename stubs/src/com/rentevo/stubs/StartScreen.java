/*
 * The run command of the README: starts the stand-in servers and Tiger3Activity under
 * Robolectric (the app's host here), prints what the consent screen shows, then checks the box,
 * taps agree and prints the licence server's verdict.
 */
package com.rentevo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.rentevo.asuracross.global.Tiger3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void run() throws Exception {
		StandInServer server = new StandInServer().start();

		try {
			Activity activity = Robolectric.buildActivity(Tiger3Activity.class).setup().get();
			System.out.println("=== Tiger3Activity: the consent screen\n" + Screen.describe(activity));

			View root = activity.getWindow().getDecorView();
			Screen.findByImage(root, "bt_uncheck").performClick();
			Screen.findByImage(root, "btt_normal").performClick();
			// The loading dialog is an AlertDialog too; the verdict is the other one, with a message.
			Screen.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
					&& dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
					&& shadowOf((AlertDialog) dialog).getMessage() != null));
			System.out.println("=== After check and agree: the licence check\n" + Screen.describe(activity));
		} finally {
			server.stop();
		}
	}
}
