package kr.co.renbedor.android.ytnworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.renbedor.android.ytnworld.common.RPreferences;

@RunWith(RobolectricTestRunner.class)
public class WorldAppTest {

	private final WorldApp app = (WorldApp) RuntimeEnvironment.getApplication();

	private String dn() {
		String url = app.getInfoURL(1001);
		return url.substring(url.indexOf("&DN=") + 4, url.indexOf("&AV="));
	}

	@Test
	public void infoUrlCarriesJobCodeAndMd5OfUpperCasedDeviceId() {
		new RPreferences(app).setDeviceId("abc123");
		String url = app.getInfoURL(1002);
		// MD5 of "ABC123"
		assertEquals("https://gateway.example/smart/ip/?JC=1002&DN=" + "bbf2dead374654cbb32a917afd236656"
				+ "&AV=1.0&MD=" + Build.MODEL.replaceAll(" ", "") + "&DKIND=1&OSVER=" + Build.VERSION.RELEASE
				+ "&OSTYPE=And", url);
	}

	@Test
	public void deviceIdFallsBackFromPhoneToWifiToAndroidId() throws Exception {
		RPreferences preferences = new RPreferences(app);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

		preferences.setDeviceId("");
		shadowOf(telephony).setDeviceId("354");
		assertEquals(Hex.md5("354"), dn());
		assertEquals("the ID found is kept", "354", preferences.getDeviceId());

		preferences.setDeviceId("");
		shadowOf(telephony).setDeviceId(null);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
		assertEquals(Hex.md5("AABBCCDDEEFF"), dn());

		preferences.setDeviceId("");
		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		shadowOf(wifi.getConnectionInfo()).setBSSID(null);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "f00d");
		assertEquals("no MAC or BSSID goes to ANDROID_ID", Hex.md5("F00D"), dn());
	}

	@Test
	public void waitDialogIsIndeterminateAndNotCancelable() {
		ProgressDialog dialog = WorldApp.createWaitDialog(Robolectric.setupActivity(android.app.Activity.class), "msg");
		dialog.show();
		assertEquals(app.getString(R.string.msg_wait), shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isIndeterminate());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void multipartWritersWriteTextAndFileParts() throws Exception {
		File file = File.createTempFile("report", ".jpg");
		Files.write(file.toPath(), new byte[] {1, 2, 3, 0, 4});
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bytes);
		app.putPostTextData(dos, "wSUBJECT", "제목", "B");
		app.putPostFileData(dos, "file", file.getPath(), "B");
		String expected = "--B\r\nContent-Disposition: form-data; name=\"wSUBJECT\"\r\nContent-Type: text/plain\r\n\r\n제목\r\n"
				+ "--B\r\nContent-Disposition: form-data; name=\"file\";filename=\"" + file.getPath() + "\"\r\n\r\n"
				+ "\u0001\u0002\u0003\u0000\u0004\r\n";
		assertEquals(expected, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
	}

	@Test
	public void c2dmRegistrationStartsTheServiceIntents() {
		app.registerC2DM();
		assertFalse("registration waits for the posted task", app.isRequestRegisterC2DM());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.isRequestRegisterC2DM());
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("pushsender@mail.example", register.getStringExtra("sender"));

		app.unregisterC2DM();
		assertFalse(app.isRequestRegisterC2DM());
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
	}

	/** Expected digests, computed apart from the app's Hash. */
	static final class Hex {
		static String md5(String text) throws Exception {
			return String.format("%032x", new java.math.BigInteger(1,
					java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		}
	}
}
