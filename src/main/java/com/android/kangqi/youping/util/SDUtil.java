package com.android.kangqi.youping.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.kangqi.youping.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储目录与文件工具，目录都在应用的外部存储目录下（没有时用内部存储）
 */
public class SDUtil {

	public static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static String getRootDirectory() {
		File root = BaseApplication.getAppContext().getExternalFilesDir(null);
		if (root == null) {
			root = BaseApplication.getAppContext().getFilesDir();
		}
		return root.getAbsolutePath();
	}

	/** 拍照图片目录（末尾无分隔符） */
	public static String getStorageDirectory() {
		return getRootDirectory() + File.separator + "photo";
	}

	/** 启动图目录（末尾带分隔符） */
	public static String getStartStorageDirectory() {
		return getRootDirectory() + File.separator + "start" + File.separator;
	}

	/** 上传图片的临时目录（末尾带分隔符） */
	public static String getUploadTempDirectory() {
		return getRootDirectory() + File.separator + "upload" + File.separator;
	}

	/** 图片缓存目录 */
	public static String getBitmapCacheDirectory() {
		return getRootDirectory() + File.separator + "bitmap";
	}

	/** 目录（或文件）大小，单位 M */
	public static double getBitmapCacheSize(File file) {
		return getSize(file) / 1024.0 / 1024.0;
	}

	private static long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					size += getSize(f);
				}
			}
			return size;
		}
		return file.length();
	}

	public static boolean renameFile(String oldPath, String newPath) {
		return new File(oldPath).renameTo(new File(newPath));
	}

	/** 删除目录下除 keep 以外的文件 */
	public static void clearFile(File dir, File keep) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (!f.equals(keep)) {
					deleteFile(f);
				}
			}
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
		file.delete();
	}

	/**
	 * 把图片压缩成不超过 maxKB 的 jpg 存到 dstPath：先按边长缩小到 1280 以内，再逐步降低质量
	 */
	public static void comp(String srcPath, String dstPath, int maxKB) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKB && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		File dst = new File(dstPath);
		dst.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(dst);
			try {
				out.writeTo(fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
