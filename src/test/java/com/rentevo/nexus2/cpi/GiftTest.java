/*
 * Tests the gift wall under Robolectric against a local server that is started before each test
 * and stopped after it. Each test begins from a game that setUp has already started through
 * Game.startGame. The tests read the activity's preferences and the "gift" shared preferences, and
 * count the requests the server logged for the CPI address. They also drive GiftHelper's static
 * button, listener and play-time calls, then check what was sent and what was saved.
 */
package com.rentevo.nexus2.cpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.offers.connect.ConnectConfig;
import com.rentevo.asuracross.global.Game;
import com.rentevo.asuracross.global.Tiger3Activity;
import com.rentevo.lib.util.HttpRequest;
import com.rentevo.stubs.Screen;
import com.rentevo.stubs.StandInServer;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gift wall, from the start of the game. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	/**
	 * Made anew for each test, so its request log holds only this test's traffic.
	 */
	private StandInServer server;
	/**
	 * The game started in setUp, whose startup has already sent the first gift request.
	 */
	private Tiger3Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		activity = Game.startGame(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The server logs each request as its host, without port, plus its path. Every request to this
	 * address therefore counts, whatever command its data carries.
	 */
	private long giftRequests() {
		return server.requests.stream().filter(r -> r.equals("cpi.service.example/cpi/")).count();
	}

	@Test
	public void theWallSettingsAreSavedAndKeptUntilTheRefreshTime() throws Exception {
		SharedPreferences prefs = activity.getPreferences(0);
		// Waits up to 10 s, running the main looper, until the startup check has saved its time.
		Screen.waitFor(() -> prefs.contains("gift_check_time"));
		assertTrue(prefs.getBoolean("gift_wall_enabled", false));
		assertEquals(24, prefs.getInt("gift_refresh_time", 0));
		// The gid the game was started with, as seen by the offers library.
		assertEquals("1501", ConnectConfig.extras.getString("gid"));

		// Restarts within the refresh time send no request and keep the saved on or off.
		Game.startGame(server);
		// The sleep and idle give a request from the second start time to be sent; without them, a
		// count of 1 could pass just because nothing had run yet.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, giftRequests());
		assertEquals(View.VISIBLE, GiftHelper.giftButton.getVisibility());

		// commit writes synchronously, so the next start reads the saved off.
		prefs.edit().putBoolean("gift_wall_enabled", false).commit();
		Game.startGame(server);
		// The button hides from the saved flag alone; the count below stays at 1, so no new
		// request was sent.
		Screen.waitFor(() -> GiftHelper.giftButton.getVisibility() == View.INVISIBLE);
		assertEquals(1, giftRequests());
	}

	@Test
	public void aWallThatIsOffHidesTheGiftButton() throws Exception {
		// Clearing drops gift_check_time, so init has to ask the server again.
		activity.getPreferences(0).edit().clear().commit();
		// The server answers enabled false and refresh 0 for a gid missing from its data; the test
		// expects that for 9999.
		GiftHelper.init(activity, "key", 9999, 11, 1);
		// Two requests: one from setUp's start and one from this init.
		Screen.waitFor(() -> giftRequests() == 2 && !ConnectConfig.initialized);
		Screen.waitFor(() -> GiftHelper.giftButton.getVisibility() == View.INVISIBLE);
		assertEquals(false, activity.getPreferences(0).getBoolean("gift_wall_enabled", true));
	}

	@Test
	public void theGiftButtonOpensTheOfferwallWithTheEncryptedCommand() throws Exception {
		GiftHelper.giftButton.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RentevoGiftActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ConnectConfig.uuid, intent.getStringExtra("uuid"));

		RentevoGiftActivity wall = Robolectric.buildActivity(RentevoGiftActivity.class, intent).setup().get();
		// The wall's web view is the first child of the content frame.
		GiftWebView view = (GiftWebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(view).getLastLoadedUrl();
		// put= carries the command as hex AES ciphertext, which the server opens with the keys
		// passed in k.
		assertTrue(url.startsWith("https://offerwall.example/offerwall?put="));

		// As a browser sends it: the '|' between the keys escaped.
		String offers = new String(HttpRequest.get(url.replace("|", "%7C")), "UTF-8");
		assertTrue(offers, offers.contains("Offers for com.rentevo.asuracross.global"));
		assertTrue(offers.contains("Install a partner game +30"));

		// Handing the close link to the client acts as a tap on it.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://offerwall.example/close");
		assertTrue(wall.isFinishing());
	}

	@Test
	public void aGiftRequestAnswersTheListener() throws Exception {
		AtomicReference<JSONObject> answer = new AtomicReference<>();
		GiftHelper.setGiftListener(answer::set);
		// 7200000 ms is 2 hours. The server answers hours × gift_per_hour_played, so 20 means 10
		// per hour for this game.
		ConnectConfig.playTime = "7200000";
		GiftHelper.requestGift();

		Screen.waitFor(() -> answer.get() != null);
		assertEquals(20, answer.get().getInt("gift"));
		assertEquals(ConnectConfig.uuid, answer.get().getString("uuid"));
	}

	@Test
	public void playTimeIsKeptEncryptedAndSentByTheNextInit() throws Exception {
		SharedPreferences gift = activity.getSharedPreferences("gift", 0);
		// The time between these two calls is stored encrypted under "duration" in the "gift"
		// preferences.
		GiftHelper.markStartTime();
		Thread.sleep(120);
		GiftHelper.addPlayDuration();

		String kept = gift.getString("duration", null);
		long played = Long.parseLong(Encryptor.decryptValue(kept));
		// The lower bound comes from the 120 ms sleep; the upper bound only rules out a wrong unit
		// or a stale value.
		assertTrue(played >= 120 && played < 60000);

		activity.getPreferences(0).edit().clear().commit();
		// init moves the stored duration into ConnectConfig.playTime and resets the stored value
		// to an encrypted "0".
		GiftHelper.init(activity, "key", 1501, 11, 1);
		assertEquals(String.valueOf(played), ConnectConfig.playTime);
		assertEquals("0", Encryptor.decryptValue(gift.getString("duration", null)));
		// Waits for this init's request, the second after the one from setUp's start.
		Screen.waitFor(() -> giftRequests() == 2);
	}
}
