package com.drarorix.moregame;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host outside a device: Robolectric runs MainActivity on a 1280x720 screen, the keys of
 * -Dkeys reach it one by one, then the screen goes to target/screen.png and the latest toast and the
 * activities the app started are printed.
 * Run: mvn -q test -Dtest=Launcher -Dkeys=DPAD_RIGHT,ENTER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		// A TV box: no touch mode, so the focusable MainView takes the focus, and free disk space.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		work(3000);
		for (String key : System.getProperty("keys", "").split(",")) {
			if (!key.isEmpty()) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString("KEYCODE_" + key)));
				work(2000);
			}
		}
		Bitmap screen = Bitmap.createBitmap(CommonData.ACTUALWIDTH, CommonData.ACTUALHEIGHT, Bitmap.Config.ARGB_8888);
		activity.mMainview.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("started: " + started.getAction() + " " + started.getDataString() + " " + started.getType());
		}
	}

	/** Runs the main looper for ms milliseconds of real time while the app's threads work. */
	static void work(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
