package android.support.v4.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.image.listener.LoaderListener;
import android.widget.ImageView;

import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/** The image library against the shop server stand-in's pictures (200 x 200 placeholders). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	private static final String BASE = "http://127.0.0.1:" + AppDriver.PORT + "/app";

	private Context context;

	/** What the loader reports per view: the last download progress and the outcome. */
	static class Recorder implements LoaderListener {
		final Map<ImageView, Integer> progress = new HashMap<>();
		final Map<ImageView, Boolean> finished = new HashMap<>();

		@Override
		public void startLoad(ImageView view) {
		}

		@Override
		public void hasLoaded(ImageView view, int loaded) {
			progress.put(view, loaded);
		}

		@Override
		public void finishLoad(ImageView view, boolean succeeded) {
			finished.put(view, succeeded);
		}

		boolean await(ImageView view) throws InterruptedException {
			for (int i = 0; i < 500 && !finished.containsKey(view); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return finished.get(view);
		}
	}

	@Before
	public void setUp() {
		ShopServer.start(AppDriver.PORT);
		context = RuntimeEnvironment.getApplication();
	}

	private ImageLoader loader(Recorder recorder) {
		ImageLoader loader = new ImageLoader(context, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		loader.setLoaderListener(recorder);
		return loader;
	}

	/** The loaded bitmap, also when it is still fading in over the placeholder. */
	private static Bitmap shown(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (drawable instanceof TransitionDrawable) {
			drawable = ((TransitionDrawable) drawable).getDrawable(1);
		}
		return ((BitmapDrawable) drawable).getBitmap();
	}

	@Test
	public void loadsFromTheNetworkOnceThenFromItsCaches() throws Exception {
		String url = BASE + "/img/goods_loader.png";
		Recorder recorder = new Recorder();
		ImageLoader loader = loader(recorder);

		ImageView first = new ImageView(context);
		loader.loadImage(url, first);
		assertTrue(recorder.await(first));
		// Downloaded: the progress reached the whole length.
		assertEquals(Integer.valueOf(100), recorder.progress.get(first));
		assertEquals(200, shown(first).getWidth());

		// The memory cache answers at once, with the same bitmap.
		ImageView second = new ImageView(context);
		loader.loadImage(url, second);
		assertEquals(Boolean.TRUE, recorder.finished.get(second));
		assertSame(shown(first), shown(second));

		// A new loader has an empty memory cache: the disk cache answers, with no download.
		Recorder fresh = new Recorder();
		ImageView third = new ImageView(context);
		loader(fresh).loadImage(url, third);
		assertTrue(fresh.await(third));
		assertNull(fresh.progress.get(third));
		assertEquals(200, shown(third).getHeight());
	}

	@Test
	public void aMissingImageFailsAndKeepsThePlaceholder() throws Exception {
		Recorder recorder = new Recorder();
		ImageView view = new ImageView(context);
		loader(recorder).loadImage(BASE + "/no_such_picture.png", view);
		assertFalse(recorder.await(view));
		assertEquals(1, shown(view).getWidth());
	}

	/** The README's example: a URL's picture into a RecyclingImageView, the avatar placeholder meanwhile. */
	@Test
	public void readmeExample() {
		RecyclingImageView avatar = new RecyclingImageView(context);
		ImageLoader loader = new ImageLoader(context, R.drawable.header_default);
		loader.loadImage(BASE + "/img/user1.png", avatar);
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable); // the placeholder, until the picture is there
		AppDriver.waitUntil("the picture", () -> avatar.getDrawable() instanceof TransitionDrawable);
		assertEquals(200, shown(avatar).getWidth());
	}

	@Test
	public void theLastAddressOfAViewWinsAndCirclesAreCut() throws Exception {
		Recorder recorder = new Recorder();
		ImageLoader loader = loader(recorder);
		ImageView view = new ImageView(context);
		loader.loadImage(BASE + "/img/first_one.png", view);
		loader.loadImage(BASE + "/img/second_one.png", view);
		assertTrue(recorder.await(view));
		ImageView alone = new ImageView(context);
		loader(recorder).loadImage(BASE + "/img/second_one.png", alone);
		assertTrue(recorder.await(alone));
		assertEquals(shown(alone).getPixel(100, 100), shown(view).getPixel(100, 100));

		ImageLoader circles = loader(recorder);
		circles.setCircle(true);
		ImageView round = new ImageView(context);
		circles.loadImage(BASE + "/img/round_one.png", round);
		assertTrue(recorder.await(round));
		assertEquals(0, shown(round).getPixel(0, 0)); // outside the circle: transparent
		assertEquals(255, shown(round).getPixel(100, 100) >>> 24);
	}
}
