// Stand-in for xUtils (not served): shows an image URL (or a local file path) in an ImageView,
// with a memory cache and a disk cache of the downloaded files; loading runs on a background
// thread and the bitmap is set on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	// The last address asked for each view, so a recycled row shows only its latest image.
	private static final Map<ImageView, String> REQUESTS = new WeakHashMap<ImageView, String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File diskCacheDir;
	private final int maxSize;

	public BitmapUtils(Context context) {
		// The default folder is always under the app's internal cache directory, whereas xUtils
		// puts its default bitmap cache under the external cache directory when external storage
		// is mounted.
		this(context, new File(context.getCacheDir(), "xBitmapCache").getAbsolutePath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		diskCacheDir = new File(diskCachePath);
		maxSize = Math.max(context.getResources().getDisplayMetrics().widthPixels, 1);
	}

	public void display(final ImageView imageView, final String uri) {
		if (imageView == null || uri == null || uri.length() == 0) {
			return;
		}
		REQUESTS.put(imageView, uri);
		Bitmap cached = MEMORY.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				MEMORY.put(uri, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(REQUESTS.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The cached download of url, or null when it is not on disk. */
	public File getBitmapFileFromDiskCache(String url) {
		if (url == null) {
			return null;
		}
		File file = new File(diskCacheDir, key(url));
		return file.exists() ? file : null;
	}

	public void clearCache() {
		// Unlike xUtils, which clears its caches on a background task, this stub evicts the memory
		// cache and deletes the disk files on the calling thread, so a call from the main thread
		// blocks it until the folder is emptied.
		MEMORY.evictAll();
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private Bitmap load(String uri) {
		try {
			File file;
			if (uri.startsWith("/")) {
				file = new File(uri);
			} else if (uri.startsWith("file://")) {
				file = new File(uri.substring(7));
			} else {
				file = getBitmapFileFromDiskCache(uri);
				if (file == null) {
					file = download(uri);
				}
			}
			return decode(file);
		} catch (Exception e) {
			return null;
		}
	}

	private File download(String url) throws IOException {
		diskCacheDir.mkdirs();
		File tmp = File.createTempFile("download", ".tmp", diskCacheDir);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			File file = new File(diskCacheDir, key(url));
			if (!tmp.renameTo(file)) {
				throw new IOException("rename failed");
			}
			return file;
		} finally {
			tmp.delete();
			conn.disconnect();
		}
	}

	/** Decodes the file scaled down by powers of two until it is no wider or taller than the screen. */
	private Bitmap decode(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	private static String key(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}
}
