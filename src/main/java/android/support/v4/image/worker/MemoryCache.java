package android.support.v4.image.worker;

import android.graphics.Bitmap;
import android.support.v4.image.util.FileUtils;

import java.lang.ref.SoftReference;
import java.util.Set;

/**
 * Memory cache of drawables by key, limited to an eighth of the heap (in kilobytes), with the set
 * of bitmaps that decodes may reuse.
 */
public final class MemoryCache {
    BitmapLruCache lruCache;
    Set<SoftReference<Bitmap>> reusableBitmaps;

    MemoryCache() {
        this.lruCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    public int getBitmapSize(Bitmap bitmap) {
        return FileUtils.getBitmapSize(bitmap);
    }
}
