/*
 * Builds a new array of length first.length + second.length and fills it with two System.arraycopy
 * calls. For example, {a, b} and {c} give {a, b, c}. A null argument throws when its length is
 * read.
 */
package kr.co.renbedor.android.ytnworld.xmlParser;

public class CommonUtil {

	/**
	 * The first array's entries, then the second's.
	 */
	public static String[] stringJoin(String[] first, String[] second) {
		String[] joined = new String[first.length + second.length];
		System.arraycopy(first, 0, joined, 0, first.length);
		System.arraycopy(second, 0, joined, first.length, second.length);
		return joined;
	}
}
