/*
 * Checks Utils' size formatting and text and date helpers, and its stream copy, which must move
 * every byte and close both streams. It also checks that an image download gives null for a null
 * url or a host with no listener.
 */
package kr.co.renbedor.android.ytnworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void sizesStepBy1024() {
		// 1023 stays in bytes. 1536/1024 gives 1.50 K. 1048575 is still below 1024×1024, so it
		// reads 1024.00 K after rounding.
		assertEquals("1023 B", Utils.covertSizeToString(1023));
		assertEquals("1.50 K", Utils.covertSizeToString(1536));
		assertEquals("1024.00 K", Utils.covertSizeToString(1024 * 1024 - 1));
		assertEquals("3.00 M", Utils.covertSizeToString(3 * 1024 * 1024));
	}

	@Test
	public void textHelpers() {
		assertEquals("a\nb", Utils.HtmlToString("a\n<b>b</b>").toString());
		// Expects 17 years of 366 days, 3 months of 31 days and 5 days, which makes 6320.
		assertEquals(17 * 366 + 3 * 31 + 5, Utils.toTempDay(2017, 3, 5));
		assertEquals("1.0", Utils.getVersion(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void copyMovesEverythingAndClosesBothStreams() throws IOException {
		// Index 0 flags the source's close and index 1 the target's close, each set by an
		// overridden close().
		final boolean[] closed = new boolean[2];
		ByteArrayOutputStream target = new ByteArrayOutputStream() {
			@Override
			public void close() {
				closed[1] = true;
			}
		};
		byte[] data = new byte[10000];
		// A mark in the last byte shows the copy ran past every buffer fill to the end.
		data[9999] = 7;
		Utils.copy(new BufferedInputStream(new ByteArrayInputStream(data) {
			@Override
			public void close() {
				closed[0] = true;
			}
		}), new BufferedOutputStream(target));
		assertEquals(10000, target.size());
		assertEquals(7, target.toByteArray()[9999]);
		assertEquals(true, closed[0] && closed[1]);
	}

	@Test
	public void downloadImageGivesNullForNoUrlOrNoServer() throws IOException {
		assertNull(Utils.downloadImage(null));
		// Points the app's hosts at a port with no listener, so the download must fail and return
		// null rather than throw.
		StandIn.unreachable();
		assertNull(Utils.downloadImage("https://m.news-portal.example/photo.jpg"));
	}
}
