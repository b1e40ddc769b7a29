/*
 * Test helpers for reaching the game under Robolectric. startAuth registers storage figures for
 * the data directory and launches Tiger3Activity. expansionFile creates the expansion file at a
 * chosen size. startGame combines both with handler message 18 and waits for the gift server
 * request.
 */
package com.rentevo.asuracross.global;

import android.os.Environment;

import com.rentevo.stubs.Screen;
import com.rentevo.stubs.StandInServer;

import java.io.File;
import java.io.RandomAccessFile;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test helper: starts Tiger3Activity and, behind the licence check (its handler's own message
 * 18), the game with the expansion file already in place.
 */
public final class Game {

	public static Tiger3Activity startAuth() {
		// Registers 100000 total, free and available blocks for the data directory, so free-space
		// checks see plenty of room.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		return Robolectric.buildActivity(Tiger3Activity.class).setup().get();
	}

	public static File expansionFile(Tiger3Activity activity, long size) throws Exception {
		File dir = new File(activity.getFilesDir(), "expansion");
		dir.mkdirs();
		File file = new File(dir, Tiger3Activity.EXPANSION_NAME);
		RandomAccessFile data = new RandomAccessFile(file, "rw");
		// setLength sizes the file without writing anything, and the content of the extended part
		// is not specified.
		data.setLength(size);
		data.close();
		return file;
	}

	public static Tiger3Activity startGame(StandInServer server) throws Exception {
		Tiger3Activity activity = startAuth();
		expansionFile(activity, Tiger3Activity.EXPANSION_SIZE);
		activity.handler.sendEmptyMessage(18);
		// Waits until StandInServer has seen a request to the gift server path before returning
		// the activity.
		Screen.waitFor(() -> server.requests.contains("cpi.service.example/cpi/"));
		return activity;
	}
}
