package android.support.v4.image.worker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * Placeholder drawable that ties a view to the task loading its image.
 */
final class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<ImageLoadTask> taskRef;

    AsyncDrawable(Resources resources, Bitmap bitmap, ImageLoadTask task) {
        super(resources, bitmap);
        this.taskRef = new WeakReference<>(task);
    }

    ImageLoadTask getImageLoadTask() {
        return taskRef.get();
    }
}
