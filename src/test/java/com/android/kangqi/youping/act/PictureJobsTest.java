/*
 * Drives three picture flows of the app under Robolectric against a fresh ShopServer: an avatar
 * taken with the camera and then cropped, a barcode frame fed to the scanner, and the goods'
 * pictures opened in the gallery. No camera or crop app runs, so each started activity is handed
 * its result with receiveResult, in the order the app starts them: camera, crop, then the photo
 * screen's own result back to the personal page. cropped plays the crop app and writes a real
 * JPEG, and parcelSize measures what a result intent would take to send.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.next;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.text;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.util.SDUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import shopserver.ShopServer;

/** Pictures: the camera for the avatar, the scanned code nobody sells, the goods' big pictures. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
	private ShopServer server;

	@Before
	public void setUp() {
		// Each test gets a new server, and its state is what the asserts read, such as the first
		// user's avatar URL and the goods' picture URLs.
		server = AppDriver.freshServer();
		AppDriver.deviceMediaStore();
	}

	/** A full-HD screen: the crop is 1080 wide. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void avatarFromTheCamera() throws IOException {
		AppDriver.logIn();
		ActHome home = open(ActHome.class);
		click(home, R.id.ll_me);
		waitUntil("the user", () -> "小明".equals(text(home, R.id.tv_name)));
		click(home, R.id.iv_head);
		ActPersonalInformation info = next(home, ActPersonalInformation.class);
		click(info, R.id.ll_head);
		ActPhotoCamera photo = next(info, ActPhotoCamera.class);

		// the camera is told where to write the photo
		ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera's answer carries no intent, so the photo screen has to find the photo through
		// the EXTRA_OUTPUT URI it passed.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// the cropper gets that photo, a screen wide and a quarter screen high
		ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertTrue(crop.intent.getData().getPath().startsWith(SDUtil.getStorageDirectory() + "/"));
		// The expected crop is the full screen width by a quarter of the screen height; with a
		// width of 1080 and a height of 1920 the assert expects 1080x480.
		int w = BaseApplication.mWidth, h = BaseApplication.mHeight / 4;
		assertEquals(w + "x" + h, crop.intent.getIntExtra("outputX", 0) + "x" + crop.intent.getIntExtra("outputY", 0));
		Intent cropped = cropped(crop.intent);
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		// each result crosses to another process within the 1 MB a transaction holds
		assertTrue(parcelSize(cropped) < 1024 * 1024);
		assertTrue(parcelSize(shadowOf(photo).getResultIntent()) < 1024 * 1024);

		// back in the personal page, the cropped picture becomes the avatar on the server
		assertTrue(photo.isFinishing());
		// Delivers the photo screen's finished result to the personal page as the system would,
		// matched by the intent that started the photo screen.
		shadowOf(info).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		JSONObject user = server.state.data.getJSONArray("users").getJSONObject(0);
		// Polls, since the upload may finish after the result is handled, until the first user's
		// avatarUrl points at an /img/avatar1_ file.
		waitUntil("the upload", () -> user.getString("avatarUrl").contains("/img/avatar1_"));
	}

	/** Does what a crop screen does: writes the picture to EXTRA_OUTPUT, and returns it too if asked. */
	static Intent cropped(Intent request) throws IOException {
		Bitmap picture = Bitmap.createBitmap(request.getIntExtra("outputX", 0), request.getIntExtra("outputY", 0),
				Bitmap.Config.ARGB_8888);
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The EXTRA_OUTPUT URI is used as a file path, so the request must carry a file URI; the
		// JPEG at quality 90 is what the app finds at that path.
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		Intent result = new Intent().setData(out);
		// The bitmap goes into the data extra only when the request set return-data to true;
		// otherwise the result holds just the URI.
		return request.getBooleanExtra("return-data", false) ? result.putExtra("data", picture) : result;
	}

	private static int parcelSize(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		int size = parcel.dataSize();
		parcel.recycle();
		return size;
	}

	@Test
	public void scannedCodeNobodySellsIsSearchedByKeyword() throws Exception {
		ActHome home = open(ActHome.class);
		click(home, R.id.iv_erweima);
		ActZXing scan = next(home, ActZXing.class);
		Camera device = Camera.open();
		Camera.Size size = device.getParameters().getPreviewSize();
		BitMatrix code = new MultiFormatWriter().encode("NOSUCH-42", BarcodeFormat.CODE_128, size.width, size.height);
		// A YUV 4:2:0 frame: a full-size luminance plane followed by half as many chroma bytes, so
		// a 640x480 preview needs 307,200 + 153,600 = 460,800 bytes; only the luminance plane is
		// filled and the chroma stays zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// A bar of the code becomes black (0) and a gap white (255), so the scanner can
				// read the code from luminance alone.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		scan.onPreviewFrame(frame, device);
		waitUntil("the answer", scan::isFinishing);
		ActScanFile file = next(scan, ActScanFile.class);
		assertEquals("NOSUCH-42", text(file, R.id.tv_num));
		click(file, R.id.tv_search);
		assertEquals("请输入关键词", AppDriver.lastToast());
		AppDriver.type(file, R.id.et_search, "猕猴桃");
		click(file, R.id.tv_search);
		assertEquals("猕猴桃", next(file, ActSearchDetail.class).getIntent().getStringExtra("name"));
	}

	@Test
	public void goodsPicturesInTheGallery() {
		ActGoodsDetail goods = open(ActGoodsDetail.class, new Intent().putExtra("name", "1001"));
		ViewPager pictures = (ViewPager) ((ViewGroup) goods.findViewById(R.id.tp_pic)).getChildAt(0);
		waitUntil("the pictures", () -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
		pictures.setCurrentItem(1, false);
		// Idling the main looper runs the pending layout, so the second page sits at the pager's
		// scroll position, which is what shownPage checks.
		shadowOf(Looper.getMainLooper()).idle();
		WebJobsTest.shownPage(pictures).performClick();
		GalleryUrlActivity gallery = next(goods, GalleryUrlActivity.class);
		assertEquals("2 / 2", text(gallery, R.id.tv_msg));
		assertEquals(server.state.url("/img/g1001_2.png"), gallery.getIntent().getStringArrayListExtra("name").get(1));
		ViewPager pages = (ViewPager) gallery.findViewById(R.id.viewer);
		// The test takes a TransitionDrawable on the shown page's ImageView as the sign that the
		// picture has been set.
		waitUntil("the picture", () -> ((ImageView) WebJobsTest.shownPage(pages)).getDrawable() instanceof TransitionDrawable);
		pages.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 / 2", text(gallery, R.id.tv_msg));
	}
}
