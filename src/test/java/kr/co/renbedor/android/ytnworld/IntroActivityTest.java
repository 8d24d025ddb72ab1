/*
 * Robolectric tests of IntroActivity's phone-state permission flow and its hand-off to
 * MainActivity. start sets the activity up with window focus and drains the main looper.
 * pressNoticeButton checks the notice popup, presses its button and checks that the system request
 * for READ_PHONE_STATE went out. runIntro advances the clock in real time and counts MainActivity
 * starts, so a duplicate start shows up. The cases cover a grant, a grant around a focus change,
 * denial with and without a rationale, and Back.
 */
package kr.co.renbedor.android.ytnworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	private IntroActivity start(ActivityController<IntroActivity> controller) {
		controller.setup();
		// Window focus is given after setup and queued tasks are run, so whatever the intro does
		// on focus has happened before the test looks.
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private void pressNoticeButton(IntroActivity intro) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("the permission notice shows", popup.isShowing());
		popup.getContentView().findViewById(R.id.permission_btn).performClick();
		assertFalse(popup.isShowing());
		// The permission dialog is the system's.
		assertEquals(PHONE, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);
		// Pops one started intent, if there is one, so later checks begin with the starts that
		// follow.
		shadowOf(intro).getNextStartedActivity();
	}

	/** Runs the intro in real time until it opens MainActivity, then lingerMs more; returns how many it opened. */
	private int runIntro(IntroActivity intro, long lingerMs) throws InterruptedException {
		int opened = 0;
		// A 10 s ceiling. After the first MainActivity start it is reset to now + lingerMs, so the
		// loop keeps watching that long for further starts.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Each pass moves the looper clock 100 ms while 50 ms of real time passes, so both
			// kinds of clock advance.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
			for (Intent next; (next = shadowOf(intro).getNextStartedActivity()) != null; ) {
				assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
				// opened++ == 0 holds only for the first start.
				if (opened++ == 0)
					end = System.currentTimeMillis() + lingerMs;
			}
		}
		return opened;
	}

	@Test
	public void grantedPermissionAnimatesIntoMainActivity() throws Exception {
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class);
		IntroActivity intro = start(controller);
		pressNoticeButton(intro);

		// 101 is the request code the intro sends, and the result is delivered back under the same
		// code.
		assertEquals(101, shadowOf(intro).getLastRequestedPermission().requestCode);
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
		intro.onRequestPermissionsResult(101, new String[] {PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});

		assertEquals("MainActivity opens after the intro", 1, runIntro(intro, 0));
		assertTrue(intro.isFinishing());
		// mFire is read directly as a field and must be true once the intro animation has run.
		assertTrue("the ship's flame was lit", intro.mFire);
	}

	@Test
	public void grantThenFocusBackOpensOneMainActivity() throws Exception {
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class);
		IntroActivity intro = start(controller);
		pressNoticeButton(intro);

		// The device's order: the system dialog takes the focus, the result arrives, a frame is
		// drawn, and the focus comes back to the intro.
		controller.windowFocusChanged(false);
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
		intro.onRequestPermissionsResult(101, new String[] {PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		controller.windowFocusChanged(true);

		// 4000 ms of extra watching catches a second start that the returning focus could cause.
		assertEquals("one grant opens one main screen", 1, runIntro(intro, 4000));
	}

	@Test
	public void deniedPermissionShowsNoticeAgainThenSettings() {
		IntroActivity intro = start(Robolectric.buildActivity(IntroActivity.class));
		pressNoticeButton(intro);

		// Plain denial: the notice comes back.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
		intro.onRequestPermissionsResult(101, new String[] {PHONE}, new int[] {PackageManager.PERMISSION_DENIED});
		// The notice popup is showing again, and no activity has been started.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertNull(shadowOf(intro).getNextStartedActivity());

		// Denied for good: a toast and the app's settings page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
		intro.onRequestPermissionsResult(101, new String[] {PHONE}, new int[] {PackageManager.PERMISSION_DENIED});
		// The toast is checked only for a fixed word. The settings intent must point at this
		// package's details page.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("전화"));
		Intent settings = shadowOf(intro).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + intro.getPackageName(), settings.getDataString());

		// Back from the settings page with the permission granted: the intro starts.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
		// Focus returning with the permission now granted must start the spaceship's animation.
		intro.onWindowFocusChanged(true);
		assertNotNull(intro.findViewById(R.id.spaceship).getAnimation());

		// Back is swallowed, so the activity keeps running.
		intro.onBackPressed();
		assertFalse("Back does nothing on the intro", intro.isFinishing());
	}
}
