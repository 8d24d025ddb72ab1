package kr.co.renbedor.android.ytnworld.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers for the device ID sent in gateway URLs.
 */
public class Hash {

	public static byte[] MD5(String text) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(text.getBytes());
	}

	/**
	 * Two lower-case hex digits per byte.
	 */
	public static String convertToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
