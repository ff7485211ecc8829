/*
 * Starts and coordinates image loads for ImageView instances: loadImage shows the default bitmap,
 * answers from the memory cache when it can, and otherwise binds a new ImageLoadTask to the view
 * through an AsyncDrawable and runs it on the shared executor. Subclasses supply loadBitmap and
 * processBitmap and may override createRequest and the notify hooks, which the task calls back.
 * Size, shape and fade settings are plain fields read later by the task and loader, so a change
 * affects only loads that read it afterwards.
 */
package android.support.v4.image.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.image.http.ImageRequest;
import android.support.v4.image.worker.compat.WorkerTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

public abstract class ImageWorker {
    protected int reqHeight;
    protected int reqWidth;
    Bitmap defaultBitmap;
    DiskCache diskCache;
    boolean fadeIn;
    protected Context context;
    private boolean circle;
    private boolean roundCorner;

    private ImageWorker(Context context) {
        this.fadeIn = true;
        this.roundCorner = false;
        this.circle = false;
        this.context = context.getApplicationContext();
        // DiskCache.create is called once per worker, with default CacheParams.
        this.diskCache = DiskCache.create(context, new CacheParams());
        initSize(this.context.getResources().getDisplayMetrics().widthPixels, this.context.getResources().getDisplayMetrics().heightPixels);
    }

    public ImageWorker(Context context, Bitmap defaultBitmap) {
        this(context);
        setDefaultBitmap(defaultBitmap);
    }

    protected abstract Bitmap loadBitmap(ImageLoadTask imageLoadTask, ImageRequest request);

    /**
     * Returning null here hands loadBitmap a null request.
     */
    protected ImageRequest createRequest(String imageUrl) {
        return null;
    }

    protected void notifyStartLoad(ImageView imageView) {
    }

    protected void notifyHasLoaded(ImageView imageView, int loaded) {
    }

    protected void notifyFinishLoad(ImageView imageView, boolean result) {
    }

    public abstract Bitmap processBitmap(Bitmap bitmap);

    public DiskCache getDiskCacheWorker() {
        return this.diskCache;
    }

    public void setDefaultBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

    /**
     * Downloads are sampled toward this size, which is the screen size until set here.
     */
    public void initSize(int reqWidth, int reqHeight) {
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    public boolean isRoundCorner() {
        return this.roundCorner;
    }

    public void setRoundCorner(boolean roundCorner) {
        this.roundCorner = roundCorner;
    }

    public boolean isCircle() {
        return this.circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void loadImage(String imageUrl, ImageView mImageView) {
        loadImage(imageUrl, null, mImageView);
    }

    public void loadImage(String imageUrl, String filePlugin, ImageView view) {
        ImageLoadTask newTask;
        // Read before the placeholder replaces it, since it may be the AsyncDrawable of a task
        // still running for this view.
        Drawable drawable = view.getDrawable();
        view.setImageBitmap(this.defaultBitmap);
        notifyStartLoad(view);
        if (TextUtils.isEmpty(imageUrl) || this.diskCache == null) {
            notifyFinishLoad(view, false);
            return;
        }
        // The url with filePlugin appended, e.g. a.png and _s give a.png_s; the task downloads
        // imageUrl alone but caches under this key.
        String key = imageUrl + (filePlugin == null ? "" : filePlugin);
        DiskCache cache = this.diskCache;
        BitmapDrawable value = null;
        if (cache.memoryCache != null) {
            value = (BitmapDrawable) cache.memoryCache.lruCache.get(key);
        }
        if (value != null) {
            view.setImageDrawable(value);
            notifyFinishLoad(view, true);
        } else {
            boolean cancelPotentialWork = true;
            ImageLoadTask currentTask = null;
            if (view != null) {
                if (drawable instanceof AsyncDrawable) {
                    currentTask = ((AsyncDrawable) drawable).getImageLoadTask();
                }
            }
            if (currentTask != null) {
                // a task already loading the same url is kept, any other one is cancelled
                cancelPotentialWork = (currentTask.imageUrl != null && currentTask.imageUrl.equals(imageUrl)) ? false : true;
                if (cancelPotentialWork) {
                    currentTask.cancel();
                    Log.d("ImageWorker", "cancelPotentialWork - cancelled work for " + imageUrl);
                }
            }
            // The AsyncDrawable shows the default bitmap and ties the new task to the view; the
            // task checks this link at each step and drops its result once another load replaces
            // it.
            if (cancelPotentialWork) {
                newTask = new ImageLoadTask(this, view, imageUrl);
                Drawable asyncDrawable = new AsyncDrawable(this.context.getResources(), this.defaultBitmap, newTask);
                view.setImageDrawable(asyncDrawable);
                newTask.executeOnExecutor(WorkerTask.EXECUTOR, new String[]{key});
            } else {
                // The earlier AsyncDrawable is put back so the running task still finds itself
                // bound to the view.
                view.setImageDrawable(drawable);
                notifyFinishLoad(view, false);
            }
        }
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }
}
