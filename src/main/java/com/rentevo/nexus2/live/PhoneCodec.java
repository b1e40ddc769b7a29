package com.rentevo.nexus2.live;

import android.util.Base64;

/**
 * The text form of the phone string's bytes: URL-safe Base64 on one line.
 */
public final class PhoneCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
