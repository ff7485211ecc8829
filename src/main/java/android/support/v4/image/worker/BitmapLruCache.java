/*
 * Memory LRU of BitmapDrawable values sized in kilobytes of bitmap memory, recycling the bitmap of
 * an evicted drawable that is not visible. On Honeycomb and later it also gives the memory cache a
 * set for reusable bitmaps.
 */
package android.support.v4.image.worker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.image.worker.compat.SimpleLruCache;
import android.support.v4.image.worker.compat.WorkerTask;

import java.util.HashSet;

final class BitmapLruCache extends SimpleLruCache {
    private MemoryCache memoryCache;

    public BitmapLruCache(MemoryCache memoryCache, int sizeLimit) {
        super(sizeLimit);
        this.memoryCache = memoryCache;
        if (WorkerTask.hasHoneycomb()) {
            this.memoryCache.reusableBitmaps = new HashSet<>();
        }
    }

    @Override
    protected final int sizeOf(Object obj) {
        int size = memoryCache.getBitmapSize(((BitmapDrawable) obj).getBitmap()) / 1024;
        // Rounding down gives 0 for bitmaps under 1 KB; counting them as 1 keeps every entry
        // weighing against the limit.
        return size == 0 ? 1 : size;
    }

    @Override
    protected final void entryRemoved(Object obj) {
        BitmapDrawable drawable = (BitmapDrawable) obj;
        if (drawable != null && !drawable.isVisible()) {
            Bitmap bitmap = drawable.getBitmap();
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
            }
            drawable = null;
        }
        if (!RecyclingBitmapDrawable.class.isInstance(drawable)) {
            WorkerTask.hasHoneycomb();
        }
    }
}
