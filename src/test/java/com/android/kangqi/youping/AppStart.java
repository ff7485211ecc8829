package com.android.kangqi.youping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.kangqi.youping.act.ActHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import shopserver.ShopServer;

/**
 * The start: the shop server stand-in on 127.0.0.1, then the app's launcher under Robolectric, its
 * host, doing the host's part (starting what the app asks to start) until the home screen shows the
 * stand-in's goods; prints the screen's texts and saves a picture of it as target/start-home.png.
 * First run: the guide, then "skip". With -Dfirst_show=true (a returning user): the splash ActFirst,
 * with StartAppService fetching the start picture, then the home screen.
 * Run: mvn -q test -Dtest=AppStart [-Dfirst_show=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		ShopServer.start(AppDriver.PORT);
		// Robolectric's native graphics set up their Java links on first use, and can do so only on
		// this thread: a first use on a loader thread would end the process.
		Bitmap first = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		new Canvas(first).drawColor(0xffffffff);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		first.compress(Bitmap.CompressFormat.PNG, 100, png);
		android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
		first.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(first.getByteCount())); // and their links to java.nio
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (Boolean.getBoolean("first_show")) {
			RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0).edit().putBoolean("first_show", true).commit();
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		while (!(screen instanceof ActHome)) {
			show(screen);
			View skip = screen.findViewById(R.id.ll_skip);
			if (skip != null && skip.isShown()) {
				skip.performClick();
			}
			Intent next = waitForNextScreen(screen);
			for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				System.out.println("starting service " + service.getAction());
				Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1);
			}
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
		final Activity home = screen;
		ListView list = (ListView) home.findViewById(R.id.id_pull_listview);
		show(home);
		// scrolls down to the goods, as a person does, and waits for their prices
		AppDriver.waitUntil("the home page's goods", () -> {
			list.setSelection(list.getHeaderViewsCount());
			return AppDriver.texts(home.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("￥"));
		});
		AppDriver.settle();
		show(home);
		View root = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture of the home screen: target/start-home.png");
		System.out.println("start pictures StartAppService keeps for the splash: "
				+ java.util.Arrays.toString(new java.io.File(com.android.kangqi.youping.util.SDUtil.getStartStorageDirectory()).list()));
	}

	/** What a person sees: the screen's name and its texts. */
	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.println(String.join(" | ", AppDriver.texts(screen.getWindow().getDecorView())));
	}

	/** Runs the main looper, its clock going on, until the screen starts another. */
	private static Intent waitForNextScreen(Activity screen) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new AssertionError(screen.getClass().getSimpleName() + " opened no other screen");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends android.app.Service> serviceClass(Intent intent) {
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
		try {
			return (Class<? extends android.app.Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
