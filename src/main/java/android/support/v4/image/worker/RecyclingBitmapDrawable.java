/*
 * BitmapDrawable carrying a reference count that acquire raises under the drawable's lock;
 * ImageLoadTask acquires it once when caching it in memory below API 11.
 */
package android.support.v4.image.worker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int refCount = 0;

    public RecyclingBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    private synchronized void checkRefCount() {
        int count = this.refCount;
    }

    public final void acquire() {
        synchronized (this) {
            this.refCount++;
        }
        checkRefCount();
    }
}
