/*
 * Checks the news banners once the game has started. setUp seeds a cached image banner id and its
 * cache file, starts the game against a StandInServer, waits for NewsConfig.loaded, and fetches
 * the two banner controllers by view ids 1001 and 1002. The tests then check the stored counters
 * and ids, click addresses, the HTML panel's loading, tabs, close and error paths, and that a
 * closed overlay passes taps to the gift and LIVE buttons.
 */
package com.rentevo.lib.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.rentevo.asuracross.global.Game;
import com.rentevo.asuracross.global.Tiger3Activity;
import com.rentevo.lib.news.NewsConfig;
import com.rentevo.lib.news.NewsManager;
import com.rentevo.nexus2.cpi.RentevoGiftActivity;
import com.rentevo.nexus2.live.LiveManager;
import com.rentevo.nexus2.live.LoginDialog;
import com.rentevo.stubs.Screen;
import com.rentevo.stubs.StandInServer;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News banners, from the start of the game. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * The query that every click address must carry.
	 */
	private static final String COMMON = "gid=1501&market=1&sale_cd=11&locale=en_US";

	private StandInServer server;
	private Tiger3Activity activity;
	private BannerController image;
	private BannerController html;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		// NewsConfig is static, so the loaded flag is cleared and the wait below tracks this
		// start's load only.
		NewsConfig.setLoaded(false);
		Context app = RuntimeEnvironment.getApplication();
		// An image banner no longer served, cached by an earlier start.
		app.getSharedPreferences("news", Context.MODE_PRIVATE).edit().putString("imageBannerIds", "[\"B999\"]").commit();
		// This file pairs with the seeded id, so the test can check that the stale banner's cache
		// is removed.
		new File(app.getCacheDir(), "banner_B999").createNewFile();

		activity = Game.startGame(server);
		Screen.waitFor(() -> NewsConfig.loaded);
		// Runs what the load posted to the main thread before the controllers are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		image = (BannerController) ViewManager.getInstance().findView(1001);
		html = (BannerController) ViewManager.getInstance().findView(1002);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Map<String, String> awaitEvent(String event) throws Exception {
		Screen.waitFor(() -> server.events.stream().anyMatch(e -> e.get("event").equals(event)));
		// Returns the first recorded event with that name, once StandInServer has one.
		return server.events.stream().filter(e -> e.get("event").equals(event)).findFirst().get();
	}

	@Test
	public void theConnectAndDataAnswersFillBothSlots() {
		assertTrue(server.requests.contains("news.service.example/news/data"));
		assertEquals(1, NewsManager.getInstance().getCounter("totalImpressions"));
		assertEquals("[\"B101\"]", NewsManager.getInstance().getString("imageBannerIds"));
		// B999 is no longer served, so its cached file must be gone and only B101 kept.
		assertFalse(new File(activity.getCacheDir(), "banner_B999").exists());

		BannerButton button = (BannerButton) image.contentView;
		assertNotNull(NewsManager.getInstance().getBitmap("B101"));
		assertNotNull(shadowOf(button.getDrawable()));
		assertEquals(1, NewsManager.getInstance().getCounter("display_B101"));

		TermsPanel panel = (TermsPanel) html.contentView.findViewById(html.bannerId).getParent();
		// The HTML slot stays invisible until one of its pages starts loading.
		assertEquals(View.INVISIBLE, html.contentView.getVisibility());
		for (int i = 0; i < 3; i++) {
			// Pages 0 to 2 must have loaded H201 to H203 in order.
			assertEquals("http://news.service.example/news/page/H20" + (i + 1), shadowOf(panel.pages[i]).getLastLoadedUrl());
		}
	}

	@Test
	public void tappingTheImageBannerOpensItsLogUrl() {
		image.contentView.performClick();

		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// For the image banner, BANNER_ID follows the common query. For a page link, as in the
		// HTML test, the link's own query stays first and BANNER_ID comes before the common query.
		assertEquals("http://news.service.example/news/click/B101?" + COMMON + "&BANNER_ID=B101", browser.getDataString());
	}

	@Test
	public void theHtmlBannerShowsItsPagesAndTabs() throws Exception {
		TermsPanel panel = (TermsPanel) html.contentView.findViewById(html.bannerId).getParent();
		BannerWebView page = panel.pages[0];
		WebViewClient client = shadowOf(page).getWebViewClient();

		client.onPageStarted(page, page.banner.url, null);
		// The loading view is the panel's last child.
		View loading = panel.getChildAt(panel.getChildCount() - 1);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.INVISIBLE, html.contentView.getVisibility());
		// After 2000 ms of the main looper, the slot and the first page must become visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.VISIBLE, html.contentView.getVisibility());
		assertEquals(View.VISIBLE, page.getVisibility());

		client.onPageFinished(page, page.banner.url);
		assertEquals(View.GONE, loading.getVisibility());
		// Finishing the page hides loading, counts one display and reports event 41 with the
		// page's url.
		assertEquals(1, NewsManager.getInstance().getCounter("display_H201"));
		assertEquals(page.banner.url, awaitEvent("41").get("url"));

		client.shouldOverrideUrlLoading(page, "http://news.service.example/news/click/H201?from=page");
		assertEquals("http://news.service.example/news/click/H201?from=page&BANNER_ID=H201&" + COMMON,
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Tapped where a user would: the gift and LIVE buttons lie under the first and third tabs.
		Screen.tap(panel.secondTab);
		assertTrue(panel.secondTab.isSelected());
		assertFalse(panel.firstTab.isSelected());
		assertEquals(View.VISIBLE, panel.pages[1].getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		Screen.tap(panel.thirdTab);
		assertEquals(View.VISIBLE, panel.pages[2].getVisibility());
		Screen.tap(panel.firstTab);
		assertEquals(View.VISIBLE, page.getVisibility());
		// None of the tab taps may have started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Screen.tap(panel.thirdTab);

		// A close-pass link reports event 70, but the slot stays visible until closeDelay has
		// passed. Then it hides and the panel resets to its first tab with the third page gone.
		client.shouldOverrideUrlLoading(page, "http://news.service.example/news/close-pass");
		awaitEvent("70");
		assertEquals(View.VISIBLE, html.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewsConfig.closeDelay));
		assertEquals(View.GONE, html.getVisibility());
		assertTrue(panel.firstTab.isSelected());
		assertEquals(View.GONE, panel.pages[2].getVisibility());

		// Closed, the overlay leaves the buttons their taps.
		Screen.tap(Screen.findByImage(activity.getWindow().getDecorView(), "bt_gift"));
		// The gift button opens the gift screen.
		assertEquals(RentevoGiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Screen.tap(LiveManager.getInstance().liveButton);
		// While no one is logged in, the LIVE button opens the login dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
	}

	@Test
	public void aPageThatFailsShowsItsErrorAndClosesTheSlot() {
		TermsPanel panel = (TermsPanel) html.contentView.findViewById(html.bannerId).getParent();
		// Error code -2 with its description must show as a toast with a prefix and close the
		// slot.
		shadowOf(panel.pages[0]).getWebViewClient().onReceivedError(panel.pages[0], -2, "net error", panel.pages[0].banner.url);

		assertEquals("Oh no! net error", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, html.getVisibility());
	}
}
