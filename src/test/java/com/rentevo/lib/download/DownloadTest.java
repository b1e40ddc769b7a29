/*
 * Covers the expansion-file path: AdditionalFileDownloader's size check, the WifiDownloadActivity
 * it starts for result, and that screen's result codes for success, an unknown file, a size
 * mismatch, low storage, mobile data and cancelling. setUp clears the singleton's filePath, sets
 * ResourceLoader's context, registers ample storage and a Wi-Fi network, so each test changes only
 * what it examines. Files written by the screen are compared with served, whose bytes depend on
 * their offset.
 */
package com.rentevo.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;

import com.rentevo.asuracross.global.Game;
import com.rentevo.lib.common.ResourceLoader;
import com.rentevo.asuracross.global.Tiger3Activity;
import com.rentevo.stubs.Screen;
import com.rentevo.stubs.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The expansion-file check from the start, the download screen and its task. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * The expansion name the tests request. Any other name, as in
	 * anUnknownFileAndAWrongSizeEndTheScreen, gets the not-found answer.
	 */
	private static final String NAME = "main.1.com.rentevo.asuracross.global.obb";
	/**
	 * 262144 bytes, which is 256 KiB: the full length the served file and the size checks use.
	 */
	private static final int SIZE = 262144;

	private StandInServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer().start();
		context = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// The downloader is a singleton, so a filePath left by an earlier test is cleared.
		AdditionalFileDownloader.getInstance().filePath = null;
		// The start sets the art's context before any screen is built.
		ResourceLoader.getInstance().context = context;
		// Wi-Fi is the default so a screen downloads at once; mobileDataAsksFirst and
		// backOrCancelDuringADownloadAsksToStop switch to mobile.
		network(ConnectivityManager.TYPE_WIFI);
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are detailed state, type, subtype 0, available true and state; together
		// they make the chosen type the active, connected network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static byte[] served(int from, int to) {
		byte[] bytes = new byte[to - from];
		for (int i = 0; i < bytes.length; i++) {
			// Each byte is its absolute offset mod 251, so a slice taken from another offset
			// differs unless the shift is a multiple of 251. For example served(1000, 1003) holds
			// 247, 248 and 249, since 1000 - 3 * 251 = 247.
			bytes[i] = (byte) ((from + i) % 251);
		}
		return bytes;
	}

	private File target() {
		// The file the screen writes, under the app's files directory in expansion/.
		return new File(context.getFilesDir(), "expansion/" + NAME);
	}

	private ActivityController<WifiDownloadActivity> download(String name, long size) {
		Intent intent = new Intent(context, WifiDownloadActivity.class)
				.putExtra("download_url", "http://download.service.example/expansion/")
				.putExtra("file_name", name)
				.putExtra("file_path", "null")
				.putExtra("file_size", size);
		// setup runs create, start and resume, so the screen has begun its checks before this
		// returns.
		return Robolectric.buildActivity(WifiDownloadActivity.class, intent).setup();
	}

	private static int resultOf(Activity activity) throws Exception {
		// The result code is read only once the activity is finishing.
		Screen.waitFor(activity::isFinishing);
		return shadowOf(activity).getResultCode();
	}

	@Test
	public void theStartDownloadsAMissingFileAndGoesOnWhenItIsComplete() throws Exception {
		Tiger3Activity game = Game.startAuth();
		// Message 18, with no expansion file present, must start the download screen for result.
		game.handler.sendEmptyMessage(18);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		Intent request = started.intent;
		// 33339 is the request code the start uses for the download screen.
		assertEquals(33339, started.requestCode);
		assertEquals(WifiDownloadActivity.class.getName(), request.getComponent().getClassName());
		// Robolectric does not launch started activities by itself, so the screen is built from
		// the captured intent.
		WifiDownloadActivity screen = Robolectric.buildActivity(WifiDownloadActivity.class, request).setup().get();
		// 2 is the result of a completed download, and the whole served file must then be on disk.
		assertEquals(2, resultOf(screen));
		assertArrayEquals(served(0, SIZE), Files.readAllBytes(target().toPath()));

		// Handing result 2 back to the game must lead on to the news connect request.
		shadowOf(game).receiveResult(request, 2, new Intent());
		Screen.waitFor(() -> server.requests.contains("news.service.example/news/connect"));
	}

	@Test
	public void theCheckKnowsACompleteAShortAndALongFile() throws Exception {
		Tiger3Activity game = Game.startAuth();
		AdditionalFileDownloader downloader = AdditionalFileDownloader.getInstance();

		Game.expansionFile(game, SIZE);
		// A file of exactly SIZE bytes returns true and starts nothing.
		assertTrue(downloader.checkAndDownload(game, "http://download.service.example/expansion/", NAME, SIZE));
		assertNull(shadowOf(game).getNextStartedActivity());

		// One byte short returns false, keeps the partial file and starts the download screen with
		// request code 33339.
		Game.expansionFile(game, SIZE - 1);
		assertFalse(downloader.checkAndDownload(game, "http://download.service.example/expansion/", NAME, SIZE));
		assertTrue(target().exists());
		assertEquals(33339, shadowOf(game).getNextStartedActivityForResult().requestCode);

		// One byte over also returns false, but the file is deleted.
		Game.expansionFile(game, SIZE + 1);
		assertFalse(downloader.checkAndDownload(game, "http://download.service.example/expansion/", NAME, SIZE));
		assertFalse(target().exists());
	}

	@Test
	public void aPartialFileIsResumedWithARange() throws Exception {
		target().getParentFile().mkdirs();
		// 1000 bytes of 0x7F differ from served's opening bytes 0, 1, 2, and so on, so an
		// overwritten prefix would show.
		byte[] kept = new byte[1000];
		Arrays.fill(kept, (byte) 0x7F);
		Files.write(target().toPath(), kept);
		// With filePath at the files directory and storageType 2, the screen must find the
		// 1000-byte file there.
		AdditionalFileDownloader.getInstance().filePath = context.getFilesDir().getAbsolutePath();
		AdditionalFileDownloader.getInstance().storageType = 2;

		WifiDownloadActivity screen = download(NAME, SIZE).get();
		assertEquals(2, resultOf(screen));
		byte[] file = Files.readAllBytes(target().toPath());
		// The first 1000 bytes are unchanged and the rest equals served from offset 1000, so only
		// the missing range was fetched and appended.
		assertArrayEquals(kept, Arrays.copyOf(file, 1000));
		assertArrayEquals(served(1000, SIZE), Arrays.copyOfRange(file, 1000, SIZE));
		// The progress label must end at 100 %.
		assertEquals("100 %", screen.percentLabel.getText().toString());
	}

	@Test
	public void anUnknownFileAndAWrongSizeEndTheScreen() throws Exception {
		// A name the server doesn't know must end in the not-found alert and, after OK, in result
		// 8.
		WifiDownloadActivity missing = download("other.obb", SIZE).get();
		Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("The file not found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(8, resultOf(missing));

		// A declared size of 1000 that disagrees with the file must end in result 99 and a
		// size-mismatch toast.
		WifiDownloadActivity mismatch = download(NAME, 1000).get();
		assertEquals(99, resultOf(mismatch));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("File size mismatched"));
	}

	@Test
	public void tooLittleRoomEndsTheScreen() throws Exception {
		// Ten blocks leave too little room for SIZE bytes, so the storage alert shows and OK ends
		// the screen with result 6.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10, 10, 10);
		WifiDownloadActivity screen = download(NAME, SIZE).get();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Not enough storage space"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(6, resultOf(screen));
	}

	@Test
	public void mobileDataAsksFirst() throws Exception {
		// On mobile data the screen asks before downloading, so downloadTask stays null.
		network(ConnectivityManager.TYPE_MOBILE);
		ActivityController<WifiDownloadActivity> controller = download(NAME, SIZE);
		WifiDownloadActivity screen = controller.get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("You are not connected to Wifi."));
		assertNull(screen.downloadTask);

		// Yes opens the Wi-Fi settings for result, still without starting a download.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
		assertNull(screen.downloadTask);

		// Coming back from the settings while still on mobile must show LTE/3G and let the
		// download run to result 2.
		shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals("LTE/3G", screen.networkLabel.getText().toString());
		assertEquals(2, resultOf(screen));
	}

	@Test
	public void backOrCancelDuringADownloadAsksToStop() throws Exception {
		// On mobile data the screen asks first, so no download of its own runs under the taps.
		network(ConnectivityManager.TYPE_MOBILE);
		WifiDownloadActivity screen = download(NAME, SIZE).get();
		// A DownloadTask is assigned so the screen treats a download as running.
		screen.downloadTask = new DownloadTask();

		// Cancel asks first, and No must keep the screen open.
		Screen.tap(Screen.findByImage(screen.getWindow().getDecorView(), "popup_b_cancle"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to stop downloading?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(screen.isFinishing());

		// onKeyDown returns false for back and shows the same question. Yes then ends the screen
		// with result 7.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to stop downloading?", shadowOf(stop).getMessage().toString());
		stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(7, resultOf(screen));
	}
}
