package android.support.v4.image.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.image.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Iterator;

/**
 * Bitmaps kept as PNG files named by their (hashed) key under the cache directory "images", in
 * front of which sits the memory cache.
 */
public final class DiskCache {
    MemoryCache memoryCache;
    private final File directory;
    private final CacheParams params;

    private DiskCache(File directory, CacheParams params) {
        this.directory = directory;
        this.params = params;
        this.memoryCache = new MemoryCache();
    }

    public static DiskCache create(Context context, CacheParams params) {
        File directory = FileUtils.createCacheFile(context, "images");
        directory.mkdirs();
        return new DiskCache(directory, params);
    }

    /**
     * Null when disk caching is off or no file is kept for the key.
     */
    public Bitmap getBitmap(String key) {
        File file = new File(directory, key);
        if (!params.diskCacheEnabled || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (!params.diskCacheEnabled) {
            return;
        }
        File file = new File(directory, key);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, params.quality, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A partly written file would decode wrong later.
            file.delete();
        }
    }

    /**
     * Takes from the reusable set a mutable bitmap large enough for the decode the options
     * describe (4 bytes a pixel), or gives null.
     */
    public Bitmap getReusableBitmap(BitmapFactory.Options options) {
        if (memoryCache == null || memoryCache.reusableBitmaps == null) {
            return null;
        }
        int sample = Math.max(1, options.inSampleSize);
        long needed = (long) (options.outWidth / sample) * (options.outHeight / sample) * 4;
        synchronized (memoryCache.reusableBitmaps) {
            Iterator<SoftReference<Bitmap>> iterator = memoryCache.reusableBitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap candidate = iterator.next().get();
                if (candidate == null || candidate.isRecycled() || !candidate.isMutable()) {
                    iterator.remove();
                } else if (needed <= candidate.getAllocationByteCount()) {
                    iterator.remove();
                    return candidate;
                }
            }
        }
        return null;
    }
}
