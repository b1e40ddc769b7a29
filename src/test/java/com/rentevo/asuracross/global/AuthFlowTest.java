/*
 * Drives Tiger3Activity's handler directly with message codes once Game.startAuth has launched it.
 * The tests cover the SMS prompt, the warning and DRM pass paths, and the loading dialog. Each
 * test starts a StandInServer first and stops it afterwards. send posts a message and then idles
 * the main looper, so the message's effects are in place for the next assertion.
 */
package com.rentevo.asuracross.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rentevo.lib.auth.AuthState;
import com.rentevo.lib.popup.AuthView;
import com.rentevo.stubs.Screen;
import com.rentevo.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What lies behind a passed licence check, begun with the handler's own messages. */
@RunWith(RobolectricTestRunner.class)
public class AuthFlowTest {

	private StandInServer server;
	private Tiger3Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		activity = Game.startAuth();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void send(int what, Object obj) {
		activity.handler.sendMessage(Message.obtain(activity.handler, what, obj));
		// Idling runs the queued message, and anything it posts, before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void smsAnswersAreRecordedSentAndThanked() throws Exception {
		// After messages 13 and 14 the DRM view must be hidden and the SMS prompt shown with its
		// text.
		send(13, null);
		send(14, null);
		assertEquals(View.INVISIBLE, visibility(AuthView.drmViewId));
		assertEquals(View.VISIBLE, visibility(AuthView.smsViewId));
		assertEquals("예시게임즈의 각종 혜택이 담긴 푸시 및 SMS 알림 동의를 하시겠습니까?",
				((TextView) activity.findViewById(AuthView.smsTextId)).getText().toString());

		View root = activity.getWindow().getDecorView();
		// No is tapped first, so the SMS state must stay unset.
		Screen.findByImage(root, "btt_no").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AuthState.hasState(AuthState.STATE_SMS));

		// Message 14 is sent again before Yes is tapped; Yes must record the state, hide the
		// prompt and show the thank-you box.
		send(14, null);
		Screen.findByImage(root, "btt_yes").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AuthState.hasState(AuthState.STATE_SMS));
		assertEquals(View.INVISIBLE, visibility(AuthView.smsViewId));
		assertEquals(View.VISIBLE, visibility(AuthView.messageViewId));
		assertEquals("감사합니다.\n게임을 시작합니다.", ((TextView) activity.findViewById(AuthView.messageTextId)).getText().toString());
		// Two requests to the consent path are awaited, one for each answer, since each answer
		// sends its own.
		Screen.waitFor(() -> server.requests.stream().filter(r -> r.equals("auth-idc.service.example/auth/consent")).count() == 2);

		Screen.findByImage(root, "btt_confirm").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.findViewById(R.id.game_root));
		// Confirming the thank-you box must start the game view and clear rootView.
		assertNull(activity.rootView);
	}

	@Test
	public void aPassWithWarningStartsTheGameOnOk() {
		// Message 11 carries the warning text as its obj. The game must not start until OK is
		// tapped.
		send(11, "경고 메시지");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("경고 메시지", shadowOf(dialog).getMessage());
		assertNull(activity.findViewById(R.id.game_root));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.findViewById(R.id.game_root));
	}

	@Test
	public void anAgreedDrmPassStartsTheGameAtOnce() {
		// With consent already recorded, message 12 must start the game without any dialog.
		AuthState.setConsent(activity, true);
		send(12, "DRM");

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(activity.findViewById(R.id.game_root));
	}

	@Test
	public void theLoadingDialogShowsWhileTheRequestRuns() {
		// Message 6 shows the loading dialog and message 7 dismisses it.
		send(6, null);
		assertTrue(activity.loadingDialog.isShowing());
		send(7, null);
		assertFalse(activity.loadingDialog.isShowing());
	}
}
