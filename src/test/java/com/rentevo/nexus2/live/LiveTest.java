/*
 * Tests the live service under Robolectric against a local server that is started before each test
 * and stopped after it. Each test starts the game itself, so it can first seed server accounts or
 * a saved login. Web view clients are driven by hand through Robolectric shadows, and toasts,
 * dialogs and started intents show the result. Helpers check the welcome banner's slide-out and
 * open the login dialog from LiveManager's live button. A local content provider feeds fixed
 * contacts to the contact-packet test.
 */
package com.rentevo.nexus2.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.offers.connect.ConnectConfig;
import com.rentevo.asuracross.global.Game;
import com.rentevo.asuracross.global.Tiger3Activity;
import com.rentevo.lib.util.HttpRequest;
import com.rentevo.stubs.Screen;
import com.rentevo.stubs.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live service, from the start of the game. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	/**
	 * Its accounts map is read and seeded directly by the tests.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits for the welcome text, then checks that the banner shows at top margin 0. Then 3000 ms
	 * of looper time is advanced, so delayed posts run without real waiting, and the banner must
	 * have moved to -200.
	 */
	private void awaitWelcome(Tiger3Activity activity, String text) throws Exception {
		FrameLayout frame = (FrameLayout) activity.findViewById(ConnectConfig.frameWelcomeBackId);
		TextView welcome = (TextView) activity.findViewById(ConnectConfig.welcomeTextId);
		Screen.waitFor(() -> welcome.getText().toString().equals(text));
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertEquals(0, ((FrameLayout.LayoutParams) frame.getLayoutParams()).topMargin);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(-200, ((FrameLayout.LayoutParams) frame.getLayoutParams()).topMargin);
	}

	/**
	 * With no saved login the live button opens the login dialog. The idle lets the dialog show
	 * and the start toast post.
	 */
	private LoginDialog openLogin(Tiger3Activity activity) {
		LiveManager.getInstance().liveButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("LIVE_EVENT_LOGIN_START", ShadowToast.getTextOfLatestToast());
		return dialog;
	}

	@Test
	public void loggingInSavesTheLoginAndWelcomesTheUser() throws Exception {
		Tiger3Activity activity = Game.startGame(server);
		LoginDialog dialog = openLogin(activity);
		LiveWebView web = (LiveWebView) dialog.findViewById(ConnectConfig.liveLoginWebId);
		String url = shadowOf(web).getLastLoadedUrl();
		// The server decodes phone_string by Base64, mapping four marks back to letters, and
		// Base64 again, then splits it on "||" into id, pw and enc_str.
		assertTrue(url.startsWith("https://live.service.example/login/?phone_string="));

		String page = new String(HttpRequest.get(url), "UTF-8");
		// The login page has a code=1 link carrying id, pw, enc_str and startup, and a code=-1
		// cancel link; this picks the first.
		Matcher link = Pattern.compile("href=\"([^\"]*code=1[^\"]*)\"").matcher(page);
		assertTrue(page, link.find());
		// Passing the link to the client stands for the user tapping it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		assertEquals("LIVE_EVENT_LOGIN_SUCCESS", ShadowToast.getTextOfLatestToast());

		// An unknown login gets the id "user" + (1000 + number of accounts); with no accounts that
		// is user1000.
		awaitWelcome(activity, "Welcome back, user1000!");
		assertFalse(dialog.isShowing());
		// Two toasts: the login start and the login success.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(LiveManager.getInstance().isLoggedIn());
		// The first field of a server account is its password.
		assertEquals(server.accounts.get("user1000")[0], LiveManager.getInstance().getPw());
	}

	@Test
	public void closingTheLoginWithoutLoggingInIsACancel() throws Exception {
		Tiger3Activity activity = Game.startGame(server);
		// Dismissing with no successful login must give the cancel event.
		openLogin(activity).dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("LIVE_EVENT_LOGIN_CANCEL", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSavedLoginIsCheckedAtTheStartAndFriendsAreAsked() throws Exception {
		// Account fields in the server's order: pw, enc_str, startup. The same values are saved in
		// "liveData" before the start, so the startup check finds a matching account.
		server.accounts.put("user77", new String[] { "pw77", "enc77enc77", "1700000000000" });
		Game.startAuth().getSharedPreferences("liveData", 0).edit().putString("id", "user77").putString("pw", "pw77")
				.putString("enc_str", "enc77enc77").putString("startup", "1700000000000").commit();

		Tiger3Activity activity = Game.startGame(server);
		awaitWelcome(activity, "Welcome back, user77!");
		// The log entry shows that the saved login was sent for checking.
		assertTrue(server.requests.contains("live.service.example/phone_login/check.php"));

		// get blocks up to 10 s for the task's answer. The server answers result 1 only when uid
		// and upwd match a known account.
		assertTrue(((String) new LiveNetTask(activity).execute(new String[] { "FRIEND_LIST" }).get(10, TimeUnit.SECONDS)).contains("\"result\":1"));
		assertTrue(((String) new LiveNetTask(activity).execute(new String[] { "JOIN_FRIEND" }).get(10, TimeUnit.SECONDS)).contains("\"result\":1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LiveManager.getInstance().isLoggedIn());

		// A check that gets no answer keeps the saved login.
		server.stop();
		// With the server stopped, this request cannot be answered.
		new LiveNetTask(activity).execute(new String[] { "none" }).get(10, TimeUnit.SECONDS);
		assertEquals("user77", LiveManager.getInstance().getId());
		assertTrue(LiveManager.getInstance().isLoggedIn());
	}

	/**
	 * Takes the colour the selected tab's background draws in its current state. Then, for each of
	 * the four tabs, it requires that only the selected one is marked selected and drawn in that
	 * colour.
	 */
	private static void assertOnlyTabDrawnSelected(RentevoLiveActivity live, int selectedId) {
		int selectedColour = ((ColorDrawable) live.findViewById(selectedId).getBackground().getCurrent()).getColor();
		for (int id : new int[] { ConnectConfig.buttonAId, ConnectConfig.buttonBId, ConnectConfig.buttonCId, ConnectConfig.buttonDId }) {
			View tab = live.findViewById(id);
			assertEquals(id == selectedId, tab.isSelected());
			assertEquals(id == selectedId, ((ColorDrawable) tab.getBackground().getCurrent()).getColor() == selectedColour);
		}
	}

	@Test
	public void theLivePageHasFourTabsAndClosesOnRequest() throws Exception {
		Tiger3Activity activity = Game.startGame(server);
		// With a saved login the live button starts the live activity instead of opening the login
		// dialog.
		LiveManager.getInstance().saveLoginData("user88", "pw88", "enc88enc88", "1700000000000");
		LiveManager.getInstance().liveButton.performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://live.service.example/main/?uid=user88", intent.getStringExtra("url"));
		RentevoLiveActivity live = Robolectric.buildActivity(RentevoLiveActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) live.findViewById(ConnectConfig.liveWebId);
		// The activity adds tab=1 to the passed URL for the first tab; button C gives tab=3 below.
		assertEquals("http://live.service.example/main/?uid=user88&tab=1", shadowOf(web).getLastLoadedUrl());
		assertOnlyTabDrawnSelected(live, ConnectConfig.buttonAId);

		live.findViewById(ConnectConfig.buttonCId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://live.service.example/main/?uid=user88&tab=3", shadowOf(web).getLastLoadedUrl());
		assertOnlyTabDrawnSelected(live, ConnectConfig.buttonCId);

		// A page start shows the loading dialog and the page finish hides it.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://live.service.example/main/", null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://live.service.example/main/");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back asks for confirmation; the negative button must leave the activity running.
		live.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(live.isFinishing());

		// The close link finishes the activity; waitFor allows the finish to come from a later
		// post.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://live.service.example/close");
		Screen.waitFor(live::isFinishing);
	}

	/**
	 * Answers the contacts path with three people and every other path with phone rows. The column
	 * names are the raw ones behind ContactsContract's _id, display_name, contact_id, number
	 * (data1) and type (data2). Kim has a home and a mobile number, Lee only a home one and Park
	 * only a mobile one.
	 */
	public static final class ContactsProvider extends ContentProvider {

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name" });
				contacts.addRow(new Object[] { 1, "Kim" });
				contacts.addRow(new Object[] { 2, "Lee" });
				contacts.addRow(new Object[] { 3, "Park" });
				return contacts;
			}

			MatrixCursor phones = new MatrixCursor(new String[] { "contact_id", "data1", "data2" });
			phones.addRow(new Object[] { 1, "02-555-0101", ContactsContract.CommonDataKinds.Phone.TYPE_HOME });
			phones.addRow(new Object[] { 1, "010-1234-5678", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE });
			phones.addRow(new Object[] { 2, "02-555-0202", ContactsContract.CommonDataKinds.Phone.TYPE_HOME });
			phones.addRow(new Object[] { 3, "010-9876-5432", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE });
			return phones;
		}

		/**
		 * Returning true marks the provider as loaded.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactsListMobileNumbersAndTravelAsPackets() throws Exception {
		// Registering under the contacts authority routes the content resolver's contact queries
		// here.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ArrayList contacts = LiveManager.loadContacts(Game.startAuth());

		// Lee, who has only a home number, is left out. Kim keeps the mobile number with the
		// dashes removed: 010-1234-5678 becomes 01012345678.
		assertEquals(2, contacts.size());
		Contact kim = (Contact) contacts.get(0);
		assertEquals("Kim", kim.name);
		assertEquals("01012345678", kim.phone);
		assertEquals("01098765432", ((Contact) contacts.get(1)).phone);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writes Kim's packet into memory, to be read back below.
		new ContactPacket(new LiveSession(), kim).write(new DataOutputStream(bytes));
		// A network stream may hand over a string's bytes in pieces.
		DataInputStream in = new DataInputStream(new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Caps every bulk read at 4 bytes, so any field longer than that must be assembled
				// over several reads.
				return super.read(b, off, Math.min(len, 4));
			}
		});
		assertEquals("01012345678", new ContactPacket(new LiveSession(), in).getPhone());
		// -1 shows that the reader took exactly the bytes the writer wrote.
		assertEquals(-1, in.read());
	}
}
