/*
 * Static helpers for an image cache that keep no state. They find an external or internal cache
 * directory and build files in it, empty directories recursively, measure free space and bitmap
 * bytes, format sizes, and hash keys to MD5 hex names. createCacheFile goes through
 * getExternalCacheDir, which checks isSDCardWriteAble and so isExternalStorageRemovable, and
 * hashMd5Key formats its digest with bytesToHexString.
 */
package android.support.v4.image.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * 文件相关操作
 */
public class FileUtils {

	public static final Charset UTF_8 = Charset.forName("UTF-8");
	public static final Charset US_ASCII = Charset.forName("US-ASCII");
	public static final Charset ISO_8859 = Charset.forName("ISO-8859-1");

	/**
	 * Empties dir depth-first, because delete fails on a non-empty directory, so each subdirectory
	 * is cleared before its own delete; dir itself stays. The first failed delete throws, and the
	 * entries deleted before it stay deleted.
	 */
	public static void clearDirectory(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("not a readable directory: " + dir);
		}

		for (File file : files) {
			if (file.isDirectory()) {
				clearDirectory(file);
			}

			if (!file.delete()) {
				throw new IOException("failed to delete file: " + file);
			}
		}
	}

	/**
	 * Only builds the path under getExternalCacheDir; nothing is created on disk.
	 */
	public static File createCacheFile(Context context, String uniqueName) {
		final String cachePath = getExternalCacheDir(context).getPath();
		return new File(cachePath + File.separator + uniqueName);
	}

	public static File createTempFile(Context context, String uniqueName) {
		final String cachePath = context.getCacheDir().getPath();
		File cacheFile = new File(cachePath + File.separator + uniqueName);
		// Any old file of that name is removed so the caller starts from nothing; the result of
		// delete is not checked.
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		return cacheFile;
	}

	/**
	 * Under 1 KB gives 0K, under 1 MB gives kilobytes and under 100 MB gives megabytes, both with
	 * two decimals; anything larger gives unknown. For example, 1536 gives 1536/1024 = 1.5, shown
	 * as 1.50K.
	 */
	public static String formatFileSize(Context context, long fileSize) {
		String fileSizeString;
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileSize < 1024) {
			fileSizeString = "0K";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "K";
		} else if (fileSize < 104857600) {
			fileSizeString = df.format((double) fileSize / 1048576) + "M";
		} else {
			fileSizeString = "unknown";
		}
		return fileSizeString;
	}

	/**
	 * Bytes of pixel data: bytes per row times the number of rows.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static File getExternalCacheDir(Context context) {
		File externalCacheDir = null;
		// With writable external storage, the system external cache dir is used from API 9 up, or
		// a hand-built /Android/data/<package>/cache/ path when that is null; otherwise the
		// internal cache dir is used. The directory is not created here.
		if (isSDCardWriteAble()) {
			if (Build.VERSION.SDK_INT > 8) {
				externalCacheDir = context.getExternalCacheDir();

			}
			if (externalCacheDir == null) {
				final String cacheDir = "/Android/data/"
						+ context.getPackageName() + "/cache/";
				externalCacheDir = new File(Environment
						.getExternalStorageDirectory().getPath()
						+ cacheDir);
			}

		} else {
			externalCacheDir = context.getCacheDir();
		}
		return externalCacheDir;
	}

	public static int getMemerySize(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getMemoryClass();
	}

	/**
	 * 路径所在位置的可用空间，无法获取时默认24M
	 */
	public static long getUsableSpace(File path) {
		// Creating the path first gives getUsableSpace and StatFs an existing target; the result
		// of mkdirs is ignored.
		if (!path.exists()) {
			path.mkdirs();
		}

		long size;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			size = path.getUsableSpace();
		} else {
			size = 0;
		}
		// Before API 9, or when the API reports nothing, StatFs is tried, and 24 MB (25165824
		// bytes) remains if StatFs throws.
		if (size <= 0) {
			size = 1024 * 1024 * 24;
			try {
				final StatFs stats = new StatFs(path.getPath());
				final int blockSize = stats.getBlockSize();
				final long availableBlocks = stats.getAvailableBlocks();
				// availableBlocks is long, so the product is computed in long and a large volume
				// does not overflow int.
				size = availableBlocks * blockSize;
			} catch (Exception e) {

			}
		}

		return size;
	}

	/**
	 * 计算MD5加密
	 */
	public static String hashMd5Key(String key) {
		String cacheKey;
		if (key == null) {
			return "";
		}

		// key.getBytes() uses the platform default charset. A 16-byte digest yields 32 hex
		// characters; without MD5 the fallback is the decimal hashCode, which can be negative.
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	public static boolean isExternalStorageRemovable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	public static boolean isSDCardWriteAble() {
		// True when the storage is mounted, or when it is built in, whatever its state.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !isExternalStorageRemovable()) {
			return true;
		}
		return false;
	}

	private static String bytesToHexString(byte[] bytes) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF drops sign extension, so byte -1 gives ff, not ffffffff; a single
			// digit such as a is padded to 0a.
			final String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
}
