/*
 * Drives the whole app through Robolectric. Each test launches MainActivity against a local
 * content server, which is started once per class as a separate java process, then polls while
 * pumping the main looper and checks tiles, files, toasts and started intents. setUp restores a
 * fresh copy of the served files and waits for threads left by earlier tests. It also clears the
 * app's static state, so each test begins like a first launch. Private fields of the app are read
 * and reset by reflection.
 */
package com.drarorix.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.drarorix.moregame.thread.DownloadThread;
import com.drarorix.moregame.util.DownloadUtil;
import com.drarorix.moregame.util.FileUtil;
import com.drarorix.moregame.util.PackageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs, run through MainActivity against the stubs/ content server, which serves a fresh
 * copy of stubs/www (target/www) to each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreGameTest {
	/**
	 * Served folder; setUp rebuilds it from stubs/www, so a test may rewrite or remove served
	 * files.
	 */
	private static final File WWW = new File("target/www");
	/**
	 * Link suffixes in tile order, keys 0 to 4, as the tiles are expected to show them after
	 * sorting by index.
	 */
	private static final String[] SORTED = {"space", "racing", "tank", "snake", "fruit"};
	/**
	 * Holds each line the server prints after its first, which is each statistics query. It is
	 * copy-on-write because the reader thread appends while a test streams it.
	 */
	private static final List<String> statistics = new CopyOnWriteArrayList<>();
	/**
	 * Shared by all tests of the class; failedLoadShowsRetryAndEnterRetries stops it and starts a
	 * new one.
	 */
	private static Process server;

	/**
	 * Kept so a test can pause and resume the activity launched last.
	 */
	private ActivityController<MainActivity> controller;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs the single-file source program with the running JDK's java. Merged stderr means a
		// startup error also reaches the stream read below.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ContentServer.java", WWW.getPath())
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		out.readLine(); // "serving ...": the port is open
		// Draining the rest on a background thread keeps the server from blocking on a full pipe,
		// and fills statistics.
		new Thread(() -> out.lines().forEach(statistics::add)).start();
	}

	@AfterClass
	public static void stopServer() throws InterruptedException {
		// waitFor makes the port free before a later startServer binds it again.
		server.destroy();
		server.waitFor();
	}

	@Before
	public void setUp() throws Exception {
		// Empties the served folder and then refills it, so a file a test rewrote, moved or
		// deleted is back for the next test.
		WWW.mkdirs();
		for (File f : WWW.listFiles()) {
			f.delete();
		}
		for (File f : new File("stubs/www").listFiles()) {
			Files.copy(f.toPath(), new File(WWW, f.getName()).toPath());
		}
		// A fetch or download thread of an earlier test would give the singletons its activity.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A thread qualifies if it is a DownloadThread or is running a class whose name starts
			// with ContentWidget's at the moment of the check. Each qualifying thread gets up to
			// 20 seconds to end.
			if (thread instanceof DownloadThread || Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith(ContentWidget.class.getName()))) {
				thread.join(20000);
			}
		}
		// resetSingletons and DownloadUtil.destroy clear state the previous test's activity left
		// in statics.
		resetSingletons();
		DownloadUtil.destroy();
		// Scale and offsets live in static fields of CommonData. Setting them back to 1 and 0
		// keeps one test's screen size from reaching the next.
		CommonData.mscale = 1;
		CommonData.moffsetX = CommonData.moffsetY = 0;
		// A TV box: no touch mode, so MainView takes the focus; and free disk space.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
	}

	@Test
	public void startShowsSpinnerFullScreenWithoutTiles() {
		// Created only: the main looper has not run, so no fetched list has reached the screen.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		// Checked right after create, so the fullscreen flag and the missing action bar must
		// already be set by then.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(activity.getActionBar());
		assertTrue(content(activity).getButtonMap().isEmpty());
		// Called while the tile map is empty; the test continues only if this does not throw.
		content(activity).relativePosition(10, 20);
		Bitmap screen = screen(activity);
		// title.png, 400x100 at 75,0
		assertEquals(0x2F6DB5, screen.getPixel(75 + 395, 95) & 0xFFFFFF);
		// circle.png, a ring around the centre of the screen
		assertTrue(Color.blue(screen.getPixel(640 + 35, 360)) > 200);
		// The ring's centre matches a corner pixel away from the title and the ring, so the ring
		// is hollow.
		assertEquals(screen.getPixel(20, 700), screen.getPixel(640, 360));
	}

	@Test
	public void listIsReadCachedAndRefreshedByTimestamp() throws Exception {
		MainActivity activity = launch();
		// Five tiles mean the fetched list has reached ContentWidget on the main thread.
		await(() -> loaded(activity));
		for (int key = 0; key < 5; key++) {
			assertEquals("com.example." + SORTED[key], tile(activity, key).getMgamedata().getLink());
		}
		// After a first launch the app's folder holds the server's stamp and its list. The list is
		// compared as parsed JSON, so spacing does not matter.
		File stamp = new File(FileUtil.getExternalMyPath(), "timestamp");
		File info = new File(FileUtil.getExternalMyPath(), "moregamesinfo");
		assertEquals(read(new File(WWW, "timestamp")).trim(), read(stamp));
		assertEquals(new JSONObject(read(new File(WWW, "moregames.json"))).toString(), new JSONObject(read(info)).toString());

		// Same stamp on the server: the cached list is used.
		Files.writeString(info.toPath(), list(index -> index == 2));
		MainActivity cached = launch();
		await(() -> loaded(cached));
		assertEquals("com.example.tank", tile(cached, 0).getMgamedata().getLink());
		for (int key = 1; key < 5; key++) {
			assertTrue(tile(cached, key).getDisable());
			// Slots without a game are disabled and hold GameData's default index of -1.
			assertEquals(-1, tile(cached, key).getMgamedata().getIndex());
		}

		// A new stamp: the server's list is read and cached again.
		Files.writeString(new File(WWW, "timestamp").toPath(), "20261215000000");
		MainActivity refreshed = launch();
		await(() -> loaded(refreshed));
		assertEquals("com.example.space", tile(refreshed, 0).getMgamedata().getLink());
		assertEquals("20261215000000", read(stamp));
		assertTrue(read(info).contains("com.example.fruit"));
	}

	@Test
	public void failedLoadShowsRetryAndEnterRetries() throws Exception {
		// With the server down the fetch fails and no tile is made. After the restart, ENTER must
		// start a new fetch that loads all five tiles.
		stopServer();
		try {
			MainActivity activity = launch();
			await(() -> (boolean) field(content(activity), "mFetchInfoFailed"));
			assertTrue(content(activity).getButtonMap().isEmpty());
			startServer();
			key(activity, KeyEvent.KEYCODE_ENTER);
			await(() -> loaded(activity));
		} finally {
			// Starts a server if an assertion failed before the restart, so later tests still have
			// one.
			if (!server.isAlive()) {
				startServer();
			}
		}
	}

	@Test
	public void tilesGetPicturesDownloadedOrAlreadyOnDisk() throws Exception {
		File dir = cacheDir();
		// Space's served picture is moved into the app's folder, so tile 0 can only get it from
		// disk. fruit.png appearing there shows that a downloaded picture is saved under its
		// getTextureName.
		Files.move(new File(WWW, "space.png").toPath(), new File(dir, "space.png").toPath());
		MainActivity activity = launch();
		await(() -> loaded(activity));
		// Expected colour of pixel (5, 5) for keys 0 to 4; the wait ends once every tile shows its
		// own colour.
		int[] colours = {0x1565C0, 0x00838F, 0xC62828, 0xAD1457, 0x6A1B9A};
		await(() -> {
			for (int key = 0; key < 5; key++) {
				if ((tile(activity, key).getMsrcImg().getPixel(5, 5) & 0xFFFFFF) != colours[key]) {
					return false;
				}
			}
			return true;
		});
		assertTrue(new File(dir, "fruit.png").exists());
	}

	@Test
	public void dpadMovesFocusByLinksAndSkipsDisabledTiles() throws Exception {
		// Only indexes 0 to 2 are served, so tiles 3 and 4 stay disabled.
		Files.writeString(new File(WWW, "moregames.json").toPath(), list(index -> index < 3));
		MainActivity activity = launch();
		await(() -> loaded(activity));
		assertTrue(tile(activity, 3).getDisable() && tile(activity, 4).getDisable());
		// Each pair is a key and the tile that must hold focus after it. RIGHT goes 0 to 1 to 2,
		// DOWN leaves 2 in place, LEFT goes to 1, DOWN leaves 1 in place, and LEFT ends on 0.
		int[][] moves = {{KeyEvent.KEYCODE_DPAD_RIGHT, 1}, {KeyEvent.KEYCODE_DPAD_RIGHT, 2}, {KeyEvent.KEYCODE_DPAD_DOWN, 2},
				{KeyEvent.KEYCODE_DPAD_LEFT, 1}, {KeyEvent.KEYCODE_DPAD_DOWN, 1}, {KeyEvent.KEYCODE_DPAD_LEFT, 0}};
		for (int[] move : moves) {
			key(activity, move[0]);
			assertEquals(move[1], (int) content(activity).getFocusBtnId());
		}
	}

	@Test
	public void enterDownloadsCheckedApkAndStartsInstaller() throws Exception {
		MainActivity activity = launch();
		await(() -> loaded(activity));
		// ENTER acts on the focused tile 0. Its status changes at once, before the download thread
		// has run.
		key(activity, KeyEvent.KEYCODE_ENTER);
		assertEquals(1, tile(activity, 0).getStatus());
		// The toast is the game's name followed by the download-complete text.
		await(() -> "Space Rush下载完成".equals(ShadowToast.getTextOfLatestToast()));
		File apk = new File(FileUtil.getExternalMyPath(), "com.example.space.apk");
		// The saved APK must hash to the list's filemd5. The installer intent must point at that
		// same file, with the package-archive type.
		assertEquals(tile(activity, 0).getMgamedata().getFilemd5(), FileUtil.myGetMd5String(apk.getPath()));
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(6, tile(activity, 0).getStatus());
	}

	@Test
	public void enterWithoutNetworkToastsIt() throws Exception {
		MainActivity activity = launch();
		await(() -> loaded(activity));
		// Turning the default network off after loading keeps the tiles but stops the download
		// from starting. A toast reports this and the status stays 0.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		key(activity, KeyEvent.KEYCODE_ENTER);
		await(() -> "Space Rush下载失败：无法访问网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, tile(activity, 0).getStatus());
	}

	@Test
	public void enterInstallsDownloadedLaunchesInstalledAndUpdatesOld() throws Exception {
		File dir = cacheDir();
		// Sets up three cases: an APK already saved for space, racing installed at version 5, and
		// tank installed at version 1. Each case gives its tile a different status.
		Files.copy(new File(WWW, "space.apk").toPath(), new File(dir, "com.example.space.apk").toPath());
		install("com.example.racing", 5);
		install("com.example.tank", 1);
		MainActivity activity = launch();
		await(() -> loaded(activity));
		assertEquals(2, tile(activity, 0).getStatus());
		assertEquals(3, tile(activity, 1).getStatus());
		assertEquals(7, tile(activity, 2).getStatus());

		// ENTER on space starts the installer on the saved file, with no download.
		key(activity, KeyEvent.KEYCODE_ENTER);
		assertEquals(6, tile(activity, 0).getStatus());
		assertEquals(Uri.fromFile(new File(dir, "com.example.space.apk")), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(activity, KeyEvent.KEYCODE_ENTER);
		// For racing the app starts an activity whose intent action is the package name.
		assertEquals("com.example.racing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(activity, KeyEvent.KEYCODE_ENTER);
		// Tank is installed at version 1, yet ENTER downloads it and hands the new APK to the
		// installer.
		assertEquals(1, tile(activity, 2).getStatus());
		await(() -> "Tank Battle下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Uri.fromFile(new File(dir, "com.example.tank.apk")), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void installFinishedDeletesApkAndShowsInstalledOnResume() throws Exception {
		File dir = cacheDir();
		File apk = new File(dir, "com.example.space.apk");
		Files.copy(new File(WWW, "space.apk").toPath(), apk.toPath());
		MainActivity activity = launch();
		await(() -> loaded(activity));
		// Loading writes a .md5 file next to an APK it finds saved.
		assertTrue(new File(apk.getPath() + ".md5").exists());

		// Robolectric registers the manifest's receivers without their data scheme, so sendBroadcast
		// misses them: the device's delivery is done by hand, to the receivers that the manifest gives.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.space"));
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added)) {
			receiver.onReceive(activity, added);
		}
		// Handling the package-added broadcast removes both the APK and its .md5 file.
		await(() -> !apk.exists() && !new File(apk.getPath() + ".md5").exists());
		install("com.example.space", 1);
		// Pausing and resuming makes the app read the installed packages again. Tile 0 then
		// reaches 3, the status racing showed as an installed game.
		controller.pause().resume();
		await(() -> tile(activity, 0).getStatus() == 3);
	}

	@Test
	public void eventsReachStatisticsUrlWithErrorCode() throws Exception {
		statistics.clear();
		// A model name containing a space must reach the query percent-encoded as %20.
		ShadowBuild.setModel("Mi Box 3");
		MainActivity activity = launch();
		await(() -> loaded(activity));
		// Waits for a printed query that carries the serial number and the model, and ends with
		// the error code.
		await(() -> statistics.stream().anyMatch(line ->
				line.contains("SerialNum=" + StatisticsTool.mserialnum + "&model=Mi%20Box%203&") && line.endsWith("&errorcode=10010")));
	}

	@Test
	public void gridAndTileMoveWholeWithTheirMarks() throws Exception {
		MainActivity activity = launch();
		await(() -> loaded(activity));
		Button tile = tile(activity, 4);
		content(activity).relativePosition(10, 20);
		content(activity).relativePosition(10, 20);
		// Tile 4's rect after two grid moves. Moving the tile itself by (100, 100) must then shift
		// it by (80, 60).
		assertEquals(new Rect(846, 408, 1186, 620), tile.getRect());
		tile.relativePosition(100, 100);
		assertEquals(new Rect(926, 468, 1266, 680), tile.getRect());
		tile.setStatus(3);
		// Pixel (40, 40) of the installed mark must appear at (1226, 508), so the mark follows the
		// tile to its moved rect.
		assertEquals(activity.mMainview.getCommon().mPicInstalled.getPixel(40, 40), screen(activity).getPixel(1226, 508));
	}

	@Test
	public void backFinishesAndTellsDownloadsToQuit() throws Exception {
		MainActivity activity = launch();
		await(() -> loaded(activity));
		key(activity, KeyEvent.KEYCODE_ENTER);
		// The thread is taken from DownloadUtil's map before BACK, because the check below shows
		// BACK clears the entry.
		DownloadThread download = ((Map<String, DownloadThread>) field(null, DownloadUtil.class, "mDownloadThreadMap")).get("com.example.space");
		key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
		assertFalse(DownloadUtil.gameDownloading("com.example.space"));
		assertTrue((boolean) field(download, "mQuit"));
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
	public void taller4by3ScreenIsScaledAndShiftedDown() throws Exception {
		launch();
		// The expected values fit a 1280x720 layout scaled to the width. 1024 / 1280 = 0.8, and 96
		// is half of 768 minus 720 × 0.8 = 576.
		assertEquals(0.8f, CommonData.mscale, 1e-6);
		assertEquals(96f, CommonData.moffsetY, 0);
		assertEquals(0f, CommonData.moffsetX, 0);
	}

	@Test
	@Config(qualifiers = "w1920dp-h720dp-land-mdpi")
	public void widerScreenIsShiftedRight() throws Exception {
		launch();
		assertEquals(1f, CommonData.mscale, 0);
		// The height is the same, so the scale stays 1. The extra width, 1920 - 1280 = 640, is
		// split in half, giving 320 on the left.
		assertEquals(320f, CommonData.moffsetX, 0);
		assertEquals(0f, CommonData.moffsetY, 0);
	}

	@Test
	public void statusDeletesDownloadWithWrongMd5AndKeepsValidOne() throws Exception {
		PackageUtil util = PackageUtil.getInstance(RuntimeEnvironment.getApplication());
		File apk = new File(FileUtil.getExternalMyPath(), "com.example.space.apk");
		Files.copy(new File(WWW, "space.apk").toPath(), apk.toPath());
		GameData game = new GameData();
		game.setLink("com.example.space");
		String md5 = FileUtil.myGetMd5String(apk.getPath());
		// With the file's own digest, getStatus gives 2 and keeps the file. With any other digest
		// it gives 0 and deletes the APK together with its .md5.
		assertEquals(2, util.getStatus(game, game.getFileName(), md5));
		assertEquals(0, util.getStatus(game, game.getFileName(), "0123456789abcdef0123456789abcdef"));
		assertFalse(apk.exists());
		assertFalse(new File(apk.getPath() + ".md5").exists());
	}

	/** The app's singletons would keep an earlier activity. */
	private static void resetSingletons() {
		// Sets the instances to null so the next launch builds new ones; the previous
		// StatisticsTool is told to exit.
		StatisticsTool old = (StatisticsTool) setStatic(StatisticsTool.class, "mStatisticsInstance", null);
		if (old != null) {
			old.setmExit(true);
		}
		setStatic(PackageUtil.class, "PackageUtilInstance", null);
	}

	/** The server's list, with only the games whose index passes. */
	private static String list(IntPredicate keep) throws Exception {
		// Reads the served moregames.json, so edits made earlier in the same test are seen.
		JSONArray all = new JSONObject(read(new File(WWW, "moregames.json"))).getJSONArray("recommend");
		JSONArray kept = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (keep.test(all.getJSONObject(i).getInt("index"))) {
				kept.put(all.get(i));
			}
		}
		return new JSONObject().put("recommend", kept).toString();
	}

	private MainActivity launch() {
		resetSingletons();
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 20 seconds. Each round sleeps so background threads progress, then runs
		// main-looper tasks due in the next 20 ms, where the app's posted results land.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		fail("timed out");
	}

	private static void key(MainActivity activity, int code) {
		// Also asserts that the activity reported the key as handled.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)));
	}

	private static ContentWidget content(MainActivity activity) {
		// m_content is not public in MainView, so it is read by reflection.
		return (ContentWidget) field(activity.mMainview, "m_content");
	}

	private static boolean loaded(MainActivity activity) {
		return content(activity).getButtonMap().size() == 5;
	}

	private static Button tile(MainActivity activity, int key) {
		return content(activity).getButtonMap().get(key);
	}

	private static Bitmap screen(MainActivity activity) {
		// Fixed at 1280x720 to match the class's screen qualifiers.
		Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		activity.mMainview.draw(new Canvas(screen));
		return screen;
	}

	private static void install(String link, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = link;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = link;
		// Registers the package with Robolectric's package manager, where the app finds it at that
		// version code.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static String read(File file) throws Exception {
		return Files.readString(file.toPath());
	}

	/** moregames/ in the app's files, where it keeps its list, pictures and APKs. */
	private static File cacheDir() {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "moregames");
		// mkdirs lets a test place files there before the app's first launch.
		dir.mkdirs();
		return dir;
	}

	private static Object field(Object target, String name) {
		return field(target, target.getClass(), name);
	}

	private static Object field(Object target, Class<?> type, String name) {
		try {
			return declared(type, name).get(target);
		} catch (ReflectiveOperationException e) {
			// Rethrowing as AssertionError fails the test, with the reflection error as the cause.
			throw new AssertionError(e);
		}
	}

	private static Object setStatic(Class<?> type, String name, Object value) {
		// Returns the previous value so the caller can shut it down.
		Object old = field(null, type, name);
		try {
			declared(type, name).set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return old;
	}

	private static Field declared(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		// setAccessible lets fields that are not public be read and written.
		f.setAccessible(true);
		return f;
	}
}
