/*
 * The run command of the README: starts the stand-in servers and Tiger3Activity under
 * Robolectric (the app's host here), prints what the consent screen shows, then checks the box,
 * taps agree and prints the licence server's verdict.
 */
package com.rentevo.stubs;

import android.app.Activity;
import android.view.View;

import com.rentevo.asuracross.global.Tiger3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
			Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			System.out.println("=== After check and agree: the licence check\n" + Screen.describe(activity));
		} finally {
			server.stop();
		}
	}
}
