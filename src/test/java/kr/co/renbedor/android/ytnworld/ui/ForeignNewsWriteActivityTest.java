/*
 * Robolectric tests that drive ForeignNewsWriteActivity through its views as a user would. Each
 * test calls open() first, which sets the shared `write` field that every helper reads. A test
 * then attaches media through the permission check, the photo/video choice dialog and an activity
 * result whose URI MediaStoreStandIn answers for. It registers the report and waits for the
 * upload's answer dialog. Finally it reads the report folder written under the directory from
 * StandIn.start() to check the sent fields and file bytes.
 */
package kr.co.renbedor.android.ytnworld.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import kr.co.renbedor.android.ytnworld.MainActivity;
import kr.co.renbedor.android.ytnworld.R;
import kr.co.renbedor.android.ytnworld.StandIn;

/**
 * NATIVE graphics mode lets photo() create, fill and JPEG-compress an actual Bitmap, whose bytes
 * the tests later compare with the stored upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForeignNewsWriteActivityTest {

	/**
	 * Directory from StandIn.start(); reports() looks for one folder per received report in its
	 * "uploads" subfolder.
	 */
	private File standIn;
	/**
	 * Set by open(); click, type, text and attach all read it, so a test that uses them before
	 * open() gets a NullPointerException.
	 */
	private ForeignNewsWriteActivity write;

	@Before
	public void setUp() throws Exception {
		standIn = StandIn.start();
		// With Runnable::run as executor, AsyncTask background work runs at once on the thread
		// that submits it instead of on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registers the provider for MediaStore.AUTHORITY and clears its static rows, so items
		// added in one test are not visible in the next.
		MediaStoreStandIn.install();
	}

	/** The screen as the main page's foreignNewsWrite link opens it. */
	private ForeignNewsWriteActivity open(String userId, String nation) {
		// The extras carry the signed-in user; the camera-video test passes an empty ID and then
		// expects the server to report wID missing, while a nation code such as "JP" preselects
		// the nation.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignNewsWriteActivity.class)
				.putExtra("mUserID", userId).putExtra("mUserName", "Kim").putExtra("mUserMail", "kim@mail.example")
				.putExtra("mUserNation", nation);
		// setup() runs the activity through create, start and resume; the idle afterwards runs
		// whatever it posted to the main looper while starting.
		write = Robolectric.buildActivity(ForeignNewsWriteActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return write;
	}

	/**
	 * Drains the main looper after the click so dialogs, toasts and started intents it causes
	 * exist before the next assertion.
	 */
	private void click(int id) {
		write.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text without idling; nothing reacts to it until a later click.
	 */
	private void type(int id, String text) {
		((EditText) write.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) write.findViewById(id)).getText().toString();
	}

	/**
	 * A 64x48 all-blue JPEG in a new temp file; each call gives a distinct file name, which tests
	 * use to find the uploaded copy in a report folder.
	 */
	private static File photo() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Attach through the load (205) or shoot (206) button, choosing photo or video in the dialog. */
	private Intent attach(int button, boolean photo, Uri item) {
		// With both storage permissions granted, the button opens the photo/video choice dialog
		// directly instead of requesting permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(button);
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice.isShowing());
		// Picking an entry closes the dialog and starts the gallery or camera intent returned
		// below.
		choice.findViewById(photo ? R.id._loadimage : R.id._loadvideo).performClick();
		assertFalse(choice.isShowing());
		Intent request = shadowOf(write).getNextStartedActivity();
		// Answers that intent as the picker would, with the media URI as data; the activity then
		// reads the item's type, name and size through MediaStoreStandIn.
		shadowOf(write).receiveResult(request, Activity.RESULT_OK, new Intent().setData(item));
		// Runs main-looper work scheduled up to 200 ms ahead, not only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return request;
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 seconds, since the upload's answer arrives
	 * over the network and need not be there after one idle.
	 */
	private AlertDialog awaitAnswer() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog too; skipping it keeps the upload's wait dialog
			// from being taken for the answer.
			if (answer != null && answer.isShowing() && !(answer instanceof android.app.ProgressDialog)) {
				return answer;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no answer from the upload");
	}

	private File[] reports() {
		// listFiles gives null while the uploads folder does not exist yet, which counts as zero
		// reports.
		File[] folders = new File(standIn, "uploads").listFiles();
		return folders == null ? new File[0] : folders;
	}

	/**
	 * Needs at least one report, since reports()[0] throws on an empty array; the most recently
	 * modified folder wins.
	 */
	private File newestReport() {
		File report = reports()[0];
		for (File folder : reports()) {
			if (folder.lastModified() > report.lastModified()) report = folder;
		}
		return report;
	}

	/** Agreements and title filled in, then register; the answer dialog once it shows. */
	private AlertDialog register() throws InterruptedException {
		// Each agreement starts off; clicking its off view turns it on.
		click(R.id.write_use_agree_off);
		click(R.id.write_private_agree_off);
		// A one-letter title passes the title check; name and email come from the intent extras.
		type(R.id.write_title, "t");
		click(R.id.write_regist);
		return awaitAnswer();
	}

	/**
	 * Full photo report from the gallery: prefilled fields, nation chosen from the list,
	 * attachment, upload, stored fields and file, then OK.
	 */
	@Test
	public void photoReportGoesUpWithItsFieldsAndShowsTheAnswer() throws Exception {
		// An empty nation extra leaves the nation unset, so it is picked from the list below.
		open("u1", "");
		assertEquals("Kim", text(R.id.write_name));
		// The name comes from the account and cannot be edited by touch.
		assertFalse(write.findViewById(R.id.write_name).isFocusableInTouchMode());
		assertEquals("kim@mail.example", text(R.id.write_email));
		// Shown for this user; the camera-video test, with an empty ID and nation JP, expects it
		// GONE.
		assertEquals(View.VISIBLE, write.findViewById(R.id.report_regist_layout).getVisibility());

		// The nation list from the gateway, continents as groups.
		click(R.id.write_nation_choice);
		assertEquals(View.VISIBLE, write.findViewById(R.id.nationListLayout).getVisibility());
		ExpandableListView list = (ExpandableListView) write.findViewById(R.id.nationListView);
		// Seven continent groups; group 1 is the one checked, whose first child is the US entry.
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		assertEquals("북미", list.getExpandableListAdapter().getGroup(1));
		list.expandGroup(1);
		// Flat position 2 is group 0's header at 0, group 1's header at 1 and its first child at
		// 2, with group 0 collapsed.
		View usa = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
		list.performItemClick(usa, 2, 0);
		assertEquals("미국", text(R.id.write_nation));
		assertEquals(Color.BLACK, ((TextView) write.findViewById(R.id.write_nation)).getCurrentTextColor());
		assertEquals(View.GONE, write.findViewById(R.id.nationListLayout).getVisibility());

		File photo = photo();
		// Media item images/7 for the photo with its real length as SIZE, attached through the
		// load button as a photo.
		Intent pick = attach(R.id.write_pic_load, true, MediaStoreStandIn.add("images", 7, photo, "image/jpeg", photo.length()));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals(" 사진", text(R.id.write_type));
		// Type and volume labels start with a space; the volume is Utils.covertSizeToString of the
		// byte length.
		assertEquals(" " + kr.co.renbedor.android.ytnworld.Utils.covertSizeToString(photo.length()), text(R.id.write_volume));

		click(R.id.write_use_agree_off);
		click(R.id.write_private_agree_off);
		type(R.id.write_title, " 홍수 소식 ");
		type(R.id.write_contents, "강이 넘쳤습니다");
		// Counted before registering so exactly one new folder proves exactly one upload.
		int before = reports().length;
		click(R.id.write_regist);
		// The wait dialog shows as soon as register is clicked, before any answer.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog));

		AlertDialog answer = awaitAnswer();
		assertEquals(write.getString(R.string.info_report_posting_complete), shadowOf(answer).getMessage().toString());
		assertEquals(before + 1, reports().length);
		File report = newestReport();
		Properties fields = new Properties();
		// Read as UTF-8 because the subject and contents are Korean.
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(report, "report.properties")), "UTF-8")) {
			fields.load(in);
		}
		// The title is sent trimmed: " 홍수 소식 " goes up as "홍수 소식".
		assertEquals("홍수 소식", fields.getProperty("wSUBJECT"));
		assertEquals("강이 넘쳤습니다", fields.getProperty("wCONTENTS"));
		// The nation goes up as its code, not the name shown on screen.
		assertEquals("US", fields.getProperty("wNATION"));
		assertEquals("I", fields.getProperty("wFTYPE"));
		assertEquals("u1", fields.getProperty("wID"));
		assertEquals("And", fields.getProperty("wOS"));
		// The stored file keeps the temp file's name and matches it byte for byte, so the photo
		// went up unaltered.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()),
				Files.readAllBytes(new File(report, photo.getName()).toPath())));

		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("OK closes the screen", write.isFinishing());
	}

	/**
	 * Register is pressed once per check; each press must show that check's toast, then its fix is
	 * applied so the next press reaches the next check.
	 */
	@Test
	public void registerChecksEachFieldInOrder() throws Exception {
		open("u1", "");
		// Order of checks: attachment, content-use agreement, privacy agreement, title, name,
		// email, nation.
		String[] messages = {"첨부 파일이 없습니다.", "콘텐츠 활용에 동의하셔야 합니다.", "개인정보보호를 위한 이용자 동의에 동의하셔야 합니다.",
				write.getString(R.string.info_insufficient_title), write.getString(R.string.info_insufficient_name),
				write.getString(R.string.info_insufficient_email), write.getString(R.string.info_insufficient_nation)};
		// Clears the prefilled name and email so their checks can fail.
		type(R.id.write_name, "");
		type(R.id.write_email, "");
		File photo = photo();
		Uri item = MediaStoreStandIn.add("images", 8, photo, "image/jpeg", photo.length());
		// fixes[i] repairs the cause of messages[i]; with six fixes for seven messages the nation
		// check still fails at the end, so no upload happens.
		Runnable[] fixes = {
				() -> attach(R.id.write_pic_load, true, item),
				() -> click(R.id.write_use_agree_off),
				() -> click(R.id.write_private_agree_off),
				() -> type(R.id.write_title, "t"),
				() -> type(R.id.write_name, "n"),
				() -> type(R.id.write_email, "e"),
		};
		int before = reports().length;
		for (int i = 0; i < messages.length; i++) {
			click(R.id.write_regist);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			if (i < fixes.length) fixes[i].run();
		}
		assertEquals("nothing was sent", before, reports().length);

		// The agreements toggle off again.
		click(R.id.write_use_agree_on);
		// Clicking the on view hides it, turning the agreement off; clicking the off view shows it
		// again.
		assertEquals(View.INVISIBLE, write.findViewById(R.id.write_use_agree_on).getVisibility());
		click(R.id.write_use_agree_off);
		assertEquals(View.VISIBLE, write.findViewById(R.id.write_use_agree_on).getVisibility());
	}

	@Test
	public void knownNationIsDefaultAndVideoFromCameraIsSent() throws Exception {
		// Empty user ID with nation JP: the label shows the nation's name, and the upload later
		// fails for the missing ID.
		open("", "JP");
		assertEquals("the user's nation shows by name", "일본", text(R.id.write_nation));
		assertEquals(View.GONE, write.findViewById(R.id.report_regist_layout).getVisibility());

		// Storage permission missing: asked with the button's kind, and the answer opens the choice.
		click(R.id.write_pic_shoot);
		// 206 is the shoot button's request code, which tells the permission answer which dialog
		// to open.
		assertEquals(206, shadowOf(write).getLastRequestedPermission().requestCode);
		assertEquals("the storage the rotated photo is written to", Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(write).getLastRequestedPermission().requestedPermissions[0]);
		// Drops the intent left by the permission request so attach() later finds the camera
		// intent first.
		shadowOf(write).getNextStartedActivity();
		// A result of 0 is PERMISSION_GRANTED; with request code 206 the answer opens the camera
		// variant of the choice dialog.
		write.onRequestPermissionsResult(206, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {0});
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog_Camera);

		File video = File.createTempFile("clip", ".mp4");
		// 3 * 1024 * 1024 zero bytes, which the volume label shows as " 3.00 M".
		Files.write(video.toPath(), new byte[3 * 1024 * 1024]);
		Intent capture = attach(R.id.write_pic_shoot, false, MediaStoreStandIn.add("video", 9, video, "video/mp4", video.length()));
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		assertEquals(" 동영상", text(R.id.write_type));
		assertEquals(" 3.00 M", text(R.id.write_volume));

		// No user ID: the server names what is missing, shown as "message (code)".
		AlertDialog answer = register();
		// The server's ResultCode 3 is appended to its message in parentheses.
		assertEquals("missing: wID (3)", shadowOf(answer).getMessage().toString());
	}

	@Test
	public void photoFromTheCameraIsSent() throws Exception {
		open("u1", "JP");
		// Write permission alone is enough here for shoot to open the choice dialog without a
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(R.id.write_pic_shoot);
		ShadowDialog.getLatestDialog().findViewById(R.id._loadimage).performClick();
		Intent capture = shadowOf(write).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent names an output URI; MediaStoreStandIn.insert backs it with a new
		// temp file whose name starts with "capture".
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull("the camera is told where to write", output);
		File photo = photo();
		// Writes the photo through the output URI as a camera app would.
		try (java.io.OutputStream out = write.getContentResolver().openOutputStream(output)) {
			Files.copy(photo.toPath(), out);
		}
		// No data intent: the activity uses the output URI it made itself.
		shadowOf(write).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(" 사진", text(R.id.write_type));

		assertEquals(write.getString(R.string.info_report_posting_complete), shadowOf(register()).getMessage().toString());
		// The upload keeps the capture temp file's name, which picks it out from
		// report.properties.
		File[] sent = newestReport().listFiles((folder, name) -> name.startsWith("capture"));
		assertEquals(1, sent.length);
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(sent[0].toPath())));
	}

	@Test
	public void rotatedPhotoGoesUpUnrotatedWhenItsCopyCannotBeWritten() throws Exception {
		open("u1", "JP");
		File photo = photo();
		android.media.ExifInterface exif = new android.media.ExifInterface(photo.getPath());
		// A non-default orientation makes the activity try to write a rotated copy before upload.
		exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		// A file where the copy's folder would be, so the rotated copy cannot be written.
		new File(android.os.Environment.getExternalStorageDirectory(), ".World").createNewFile();
		attach(R.id.write_pic_load, true, MediaStoreStandIn.add("images", 11, photo, "image/jpeg", photo.length()));
		assertEquals(" 사진", text(R.id.write_type));

		assertEquals(write.getString(R.string.info_report_posting_complete), shadowOf(register()).getMessage().toString());
		// The original bytes went up, since the rotated copy could not be written.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()),
				Files.readAllBytes(new File(newestReport(), photo.getName()).toPath())));
	}

	@Test
	public void uploadThatCannotConnectShowsTheFailure() throws Exception {
		open("u1", "JP");
		File photo = photo();
		attach(R.id.write_pic_load, true, MediaStoreStandIn.add("images", 12, photo, "image/jpeg", photo.length()));
		// Kept so the finally block restores the address for later tests.
		String address = System.getProperty(StandIn.ADDRESS);
		// Port 0 gets a free port; closing the socket leaves that port with nothing listening, so
		// the upload cannot connect.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty(StandIn.ADDRESS, "127.0.0.1:" + closed.getLocalPort());
		}
		try {
			AlertDialog answer = register();
			// A connection failure is shown with code -1.
			assertTrue(shadowOf(answer).getMessage().toString().endsWith("(-1)"));
			assertFalse("the wait ends", ShadowDialog.getShownDialogs().stream()
					.anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
		} finally {
			System.setProperty(StandIn.ADDRESS, address);
		}
	}

	@Test
	public void itemOverTheLimitIsRefused() throws Exception {
		open("u1", "JP");
		File photo = photo();
		// The store reports 300 MiB plus one byte, one past the limit, though the file itself is
		// small, so only the reported SIZE is checked.
		attach(R.id.write_pic_load, true, MediaStoreStandIn.add("images", 10, photo, "image/jpeg", 300L * 1024 * 1024 + 1));
		assertEquals("300MB 이하의 파일만 첨부할 수 있습니다.", ShadowToast.getTextOfLatestToast());
		// The type label stays empty: nothing was attached.
		assertEquals("", text(R.id.write_type));
		click(R.id.write_regist);
		assertEquals("첨부 파일이 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reporterRegistrationOpensTheReporterPage() {
		open("u1", "");
		click(R.id.write_report_regist);
		Intent main = shadowOf(write).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// MainActivity receives the reporter page address under the goFinishWrite extra.
		assertEquals("https://m.news-portal.example/reporter/index.php", main.getStringExtra("goFinishWrite"));
	}
}
