/*
 * Loads one image for one view in the background: memory cache first, then disk cache, then a
 * download through the worker, and stores what it gets in both caches. A weak reference and the
 * view's AsyncDrawable decide whether the view still wants this result; each stage and the final
 * display check that binding and the cancelled flag. Download progress goes from the stream
 * through onProgress and the shared handler to the worker's listeners.
 */
package android.support.v4.image.worker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v4.image.http.ImageRequest;
import android.support.v4.image.listener.DownloadProgressListener;
import android.support.v4.image.util.FileUtils;
import android.support.v4.image.worker.compat.TaskResult;
import android.support.v4.image.worker.compat.WorkerTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ImageLoadTask extends WorkerTask implements DownloadProgressListener {
    private ImageRequest request;
    private ImageWorker imageWorker;
    /**
     * Weak, so a pending task does not keep a discarded view alive.
     */
    private final WeakReference imageViewRef;
    String imageUrl;

    protected ImageLoadTask(ImageWorker imageWorker, ImageView imageView, String imageUrl) {
        this.imageWorker = imageWorker;
        this.imageViewRef = new WeakReference<>(imageView);
        this.imageUrl = imageUrl;
    }

    /**
     * request is set only when the download stage starts, so it may still be null here.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (this.request != null) {
            this.request.close();
        }
    }

    /**
     * Gives the view only while its drawable is an AsyncDrawable holding this very task; once the
     * view is reused for another load, or collected, it gives null.
     */
    private ImageView getBoundView() {
        ImageView imageView = (ImageView) this.imageViewRef.get();
        ImageLoadTask boundTask = null;
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                boundTask = ((AsyncDrawable) drawable).getImageLoadTask();
            }
        }
        return this != boundTask ? null : imageView;
    }

    @Override
    public final void onProgress(int progress) {
        Integer[] integerArr = new Integer[]{Integer.valueOf(progress)};
        if (!this.cancelled.get()) {
            // hand the progress over to the task's handler
            WorkerTask.HANDLER.obtainMessage(MESSAGE_PROGRESS, new TaskResult(this, integerArr)).sendToTarget();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Bitmap bitmapFromDisk;
        BitmapDrawable value = null;
        // The memory key is the url plus plugin suffix from loadImage; the disk cache uses the
        // hashed form from FileUtils.hashMd5Key.
        String key = ((String[]) params)[0];
        String cacheKey = FileUtils.hashMd5Key(key);
        if (this.imageWorker.diskCache != null && !this.cancelled.get() && getBoundView() != null) {
            DiskCache diskCache = this.imageWorker.diskCache;
            if (diskCache.memoryCache != null) {
                value = (BitmapDrawable) diskCache.memoryCache.lruCache.get(key);
            }
            // A memory hit is returned only while still wanted; otherwise the disk cache is tried.
            if (value != null && !this.cancelled.get() && getBoundView() != null) {
                return value;
            }
            bitmapFromDisk = this.imageWorker.diskCache.getBitmap(cacheKey);
        } else {
            bitmapFromDisk = null;
        }
        // Downloads only when no cache had the image; processBitmap runs even on a null download,
        // and only a non-null result is written to disk.
        if (bitmapFromDisk == null && !this.cancelled.get() && getBoundView() != null) {
            this.request = this.imageWorker.createRequest(this.imageUrl);
            Bitmap downloaded = this.imageWorker.loadBitmap(this, this.request);
            bitmapFromDisk = this.imageWorker.processBitmap(downloaded);
            if (bitmapFromDisk != null && this.imageWorker.diskCache != null) {
                this.imageWorker.diskCache.putBitmap(cacheKey, bitmapFromDisk);
            }
        }
        if (bitmapFromDisk != null) {
            // Below API 11 the drawable is a RecyclingBitmapDrawable, acquired once as it enters
            // the memory cache.
            if (Build.VERSION.SDK_INT >= 11) {
                value = new BitmapDrawable(this.imageWorker.context.getResources(), bitmapFromDisk);
            } else {
                value = new RecyclingBitmapDrawable(this.imageWorker.context.getResources(), bitmapFromDisk);
            }
            DiskCache diskCache = this.imageWorker.diskCache;
            if (diskCache.memoryCache != null) {
                if (RecyclingBitmapDrawable.class.isInstance(value)) {
                    ((RecyclingBitmapDrawable) value).acquire();
                }
                MemoryCache memoryCache = diskCache.memoryCache;
                memoryCache.lruCache.remove(key);
                memoryCache.lruCache.put(key, value);
            }
        }
        return value;
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] valueArr = (Integer[]) values;
        // getBoundView may give null here, and listeners then receive a null view.
        this.imageWorker.notifyHasLoaded(getBoundView(), valueArr[0].intValue());
    }

    @Override
    protected final void onPostExecute(Object cacheValue) {
        BitmapDrawable value = (BitmapDrawable) cacheValue;
        // A cancelled task shows nothing, even if it produced a drawable.
        if (this.cancelled.get()) {
            value = null;
        }
        ImageView imageView = getBoundView();
        if (!(imageView == null || value == null)) {
            // Fade-in cross-fades from the default bitmap to the result over 400 ms.
            if (this.imageWorker.fadeIn) {
                Drawable placeholder = new BitmapDrawable(this.imageWorker.context.getResources(), this.imageWorker.defaultBitmap);
                Drawable[] drawableArr = new Drawable[]{placeholder, value};
                TransitionDrawable td = new TransitionDrawable(drawableArr);
                td.setCrossFadeEnabled(true);
                imageView.setImageDrawable(td);
                td.startTransition(400);
            } else {
                imageView.setImageDrawable(value);
            }
            this.imageWorker.notifyFinishLoad(imageView, true);
        } else if (imageView != null) {
            this.imageWorker.notifyFinishLoad(imageView, false);
        }
    }
}
