/*
 * Launches Tiger3Activity with Game.startAuth against a StandInServer and checks what the terms
 * screen and the licence verdict dialog show. The cases are consent given on screen, consent
 * already recorded, a server that is down, and a granted location permission. awaitDialog polls
 * until a dialog is showing, because the verdict appears only after the consent request has
 * returned.
 */
package com.rentevo.asuracross.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;

import com.rentevo.lib.auth.AuthState;
import com.rentevo.lib.popup.AuthView;
import com.rentevo.stubs.Screen;
import com.rentevo.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The consent screen and the licence check, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static AlertDialog awaitDialog() throws Exception {
		// The latest dialog is null before any has been shown, so both conditions are checked.
		Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void agreeingSendsTheConsentAndTheLicenceRefusalFinishes() throws Exception {
		Tiger3Activity activity = Game.startAuth();
		View root = activity.getWindow().getDecorView();
		assertTrue(Screen.describe(activity).contains("page file:///android_asset/auth_terms.html"));
		// Screen.describe's text must name the terms page and contain the quoted label.
		assertTrue(Screen.describe(activity).contains("\"V9-IDC-v2.1.3\""));

		// Agree is covered until the box is checked: the cover asks for the consent.
		Screen.findByImage(root, "btt_disable").performClick();
		assertEquals("개인정보 수집 및 이용안내에 동의해 주세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Reset so that awaitDialog below waits for the verdict rather than finding this consent
		// alert.
		ShadowAlertDialog.reset();

		// Checking the box removes the disabled cover, so the plain Agree image can be tapped.
		Screen.findByImage(root, "bt_uncheck").performClick();
		assertNull(Screen.findByImage(root, "btt_disable"));
		Screen.findByImage(root, "btt_normal").performClick();
		// Agreeing sets the authorized state at once, before any verdict arrives.
		assertTrue(AuthState.isAuthorized(AuthState.state));

		AlertDialog verdict = awaitDialog();
		assertEquals("이 기기의 라이선스를 확인할 수 없습니다.", shadowOf(verdict).getMessage());
		// By the time the verdict shows, the consent request must have reached the server.
		assertTrue(server.requests.contains("auth-idc.service.example/auth/consent"));
		verdict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK on a refusal must finish the activity without starting the game.
		Screen.waitFor(activity::isFinishing);
		assertNull(activity.findViewById(R.id.game_root));
	}

	@Test
	public void aRecordedConsentSkipsTheTermsButNotTheCheck() throws Exception {
		// Consent is recorded before launch, so the terms are skipped while the consent request is
		// still sent and the game still waits for the verdict.
		AuthState.setConsent(RuntimeEnvironment.getApplication(), true);
		Tiger3Activity activity = Game.startAuth();

		awaitDialog();
		assertEquals(View.INVISIBLE, activity.findViewById(AuthView.drmViewId).getVisibility());
		assertTrue(server.requests.contains("auth-idc.service.example/auth/consent"));
		assertNull(activity.findViewById(R.id.game_root));
	}

	@Test
	public void aFailedRequestIsRefusedToo() throws Exception {
		// With the server stopped before launch the request fails, and that must also end in a
		// refusal dialog.
		server.stop();
		AuthState.setConsent(RuntimeEnvironment.getApplication(), true);
		Game.startAuth();

		assertEquals("인증 서버에 연결할 수 없습니다.", shadowOf(awaitDialog()).getMessage());
	}

	@Test
	public void locationPermissionShowsTheGpsTerms() {
		// Granting fine location before launch must switch the terms page to the GPS variant.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Tiger3Activity activity = Game.startAuth();

		assertTrue(Screen.describe(activity).contains("page file:///android_asset/auth_terms_gps.html"));
	}
}
