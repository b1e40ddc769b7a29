package com.rentevo.nexus2.cpi;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the offerwall request, keyed by the first 16 characters of each
 * key text: key1 the key, key2 the IV. The static pair keeps numbers kept in the preferences
 * from reading plainly: the digits are reversed and each d becomes 3d mod 10 (so 0 stays 0).
 */
public final class Encryptor {

	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	public Encryptor(String key1, String key2) throws UnsupportedEncodingException {
		key = new SecretKeySpec(key1.substring(0, 16).getBytes("UTF-8"), "AES");
		iv = new IvParameterSpec(key2.substring(0, 16).getBytes("UTF-8"));
	}

	public final byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	public static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();

		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xFF));
		}

		return hex.toString();
	}

	public static String encryptValue(String value) throws UnsupportedEncodingException {
		return mapDigits(value, 3);
	}

	public static String decryptValue(String value) throws UnsupportedEncodingException {
		return mapDigits(value, 7);
	}

	private static String mapDigits(String value, int factor) throws UnsupportedEncodingException {
		byte[] in = value.getBytes("UTF-8");
		byte[] out = new byte[in.length];

		for (int i = 0; i < in.length; i++) {
			byte b = in[in.length - 1 - i];
			out[i] = (b >= '0' && b <= '9') ? (byte) ('0' + (b - '0') * factor % 10) : b;
		}

		return new String(out, "UTF-8");
	}
}
