/*
 * Reaches the app's screens by building each activity from the intent the one before it started.
 * settle() gates each step: it advances the main looper and waits until the counter of background
 * tasks drops to zero. The executor override feeds that counter. show() writes each screen out as
 * text through describe() and as a PNG with any popup or dialog drawn over it. The local server is
 * stopped in a finally block, so it stops even when a step fails.
 */
package kr.co.renbedor.android.ytnworld;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start under Robolectric, with the stand-in server of stubs/: launches the LAUNCHER
 * activity, answers the permission notice and dialog as a user would, follows the intro to the
 * main screen, and prints and saves (target/screens/) each screen reached. Not part of the test
 * run; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Counts the AsyncTask runnables still running on their own threads. settle() keeps idling
	 * while it is above zero.
	 */
	private final AtomicInteger background = new AtomicInteger();
	/**
	 * Numbers both the printed headings and the PNG names in the order screens are reached.
	 */
	private int screenCount = 0;

	@Test
	public void start() throws Exception {
		StandIn.start(new File("stubs"));
		System.out.println("stand-in server at " + System.getProperty(StandIn.ADDRESS));
		// Background work runs on threads as on a device; the start waits for it to finish.
		ShadowPausedAsyncTask.overrideExecutor(runnable -> {
			// The counter goes up before the thread starts, so settle() cannot see zero between
			// the submit and the run.
			background.incrementAndGet();
			new Thread(() -> {
				try {
					runnable.run();
				} finally {
					// The decrement sits in finally, so a task that throws still releases settle()
					// instead of holding it for the full 30 s.
					background.decrementAndGet();
				}
			}).start();
		});
		try {
			run();
		} finally {
			// Destroys the server process and clears its properties even when run() throws.
			StandIn.stop();
		}
	}

	private void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity intro = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().windowFocusChanged(true).get();
		settle(200);
		PopupWindow notice = shadowOf(app).getLatestPopupWindow();
		show(intro, notice != null && notice.isShowing() ? notice.getContentView() : null);

		if (notice != null && notice.isShowing()) {
			System.out.println("user: presses OK on the permission notice");
			notice.getContentView().findViewById(R.id.permission_btn).performClick();
			// Drops the intent that the OK click started, so the polling loop below only sees the
			// screen the intro opens next.
			shadowOf(intro).getNextStartedActivity();
			System.out.println("user: allows the phone permission in the system dialog");
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			// The result is delivered by hand, with request code 101 and a grant that matches the
			// permission granted just above.
			intro.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
					new int[] {PackageManager.PERMISSION_GRANTED});
		}
		settle(1500);
		show(intro, null);

		Intent next = null;
		// Polls up to 100 times, each pass advancing at least 100 ms of looper time, which gives
		// the intro at least 10 s to start its next screen.
		for (int i = 0; i < 100 && next == null; i++) {
			settle(100);
			next = shadowOf(intro).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the intro did not open the next screen");
		}
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		settle(500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		show(main, dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null);
	}

	/** Runs the main looper for the given time and waits for background work to finish. */
	private void settle(long millis) throws InterruptedException {
		// Wall-clock cap: background work that never finishes ends the waiting after 30 s rather
		// than hanging.
		long end = System.currentTimeMillis() + 30000;
		do {
			// Each pass advances looper time again. For example, settle(100) with a task running
			// for a while advances 100 ms on every 20 ms sleep until the task ends.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
			Thread.sleep(20);
		} while (background.get() > 0 && System.currentTimeMillis() < end);
		// Runs the tasks the finished background threads posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(Activity activity, View over) throws Exception {
		screenCount++;
		String name = activity.getClass().getSimpleName();
		System.out.println("screen " + screenCount + ": " + name);
		describe(activity.getWindow().getDecorView(), "  ");
		if (over != null) {
			System.out.println("  over it:");
			describe(over, "    ");
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		// Files are named from the count and the class, such as 2-SomeActivity.png, so later
		// screens never overwrite earlier ones.
		File png = new File(dir, screenCount + "-" + name + ".png");
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (over != null && over.getWidth() > 0) {
			// Centers the overlay. With a 1080×1920 window and an 800×400 dialog, it is drawn at
			// (140, 760).
			canvas.translate((decor.getWidth() - over.getWidth()) / 2f, (decor.getHeight() - over.getHeight()) / 2f);
			over.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png.getPath());
	}

	private void describe(View view, String indent) {
		// A hidden view skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// A WebView is a ViewGroup, but only its URL is printed, and its children are skipped.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent);
			}
		}
	}
}
