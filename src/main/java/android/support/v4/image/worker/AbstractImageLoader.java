/*
 * Downloads an image over HTTP and decodes it into a bitmap sampled toward the worker's requested
 * size, optionally clipped to round corners or a circle, while passing start, progress and finish
 * events to registered listeners. ImageWorker drives it: createRequest opens the connection,
 * loadBitmap reads and decodes the body on the task's thread, and the notify hooks fan each event
 * out to the listener list. File decoding uses the same two-pass sampling and, on Honeycomb and
 * later, reuses bitmaps offered by the disk cache.
 */
package android.support.v4.image.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.image.http.ImageRequest;
import android.support.v4.image.http.ProgressInputStream;
import android.support.v4.image.listener.LoaderListener;
import android.support.v4.image.util.FileUtils;
import android.support.v4.image.worker.compat.WorkerTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;

public abstract class AbstractImageLoader extends ImageWorker {
    /**
     * Receives every event in the order listeners were added; setLoaderListener keeps null and
     * duplicates out.
     */
    private List<LoaderListener> listeners;
    private File cacheDir;

    public AbstractImageLoader(Context context, Bitmap bitmap) {
        super(context, bitmap);
        this.listeners = new LinkedList<>();
        // mkdirs runs in the constructor, so the directory exists as soon as the loader is built.
        this.cacheDir = FileUtils.createCacheFile(context, "http");
        this.cacheDir.mkdirs();
    }

    /**
     * Picks the subsampling factor from bounds already read into options: the smaller of the
     * rounded height and width ratios, then raised until the sampled pixel count is at most twice
     * the requested area. Example: a 1000x2000 image for 480x800 gives height ratio round(2.5)=3
     * and width ratio round(2.08)=2, so 2; 2,000,000/4 = 500,000 is under 768,000, so 2 is
     * returned.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int widthRatio;
        int height = options.outHeight;
        int width = options.outWidth;
        inSampleSize = 1;
        // An image within both bounds keeps factor 1, a full-size decode.
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round(((float) height) / ((float) reqHeight));
            widthRatio = Math.round(((float) width) / ((float) reqWidth));
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }
            // If the smaller ratio rounds to 0, as for 4000x100 against 480x800, float division by
            // zero gives Infinity, so the loop below lifts the factor to 1.
            float totalOut = (float) (width * height);
            float totalReqCap = (float) ((reqWidth * reqHeight) << 1);
            // grow the sample size until the decoded pixels fit twice the requested area
            for (; totalOut / ((float) (inSampleSize * inSampleSize)) > totalReqCap; inSampleSize++) {
            }
        }
        return inSampleSize;
    }

    /**
     * Crops a square of side min(width, height) and masks it to a circle: a rounded rectangle with
     * radius half the side is drawn, then SRC_IN keeps the source only where that shape was
     * painted. Null input returns null; otherwise the input is recycled and must not be used
     * afterwards.
     */
    public static Bitmap toCircleImageView(Bitmap mBitmap) {
        if (mBitmap != null) {
            float roundPx;
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            int min = width <= height ? width : height;
            float dleft = 0.0f;
            float dRight = 0.0f;
            float dBottom = 0.0f;
            // Portrait or square input takes the top square of the image.
            if (width <= height) {
                roundPx = (float) (width / 2);
                dBottom = (float) min;
                dRight = (float) min;
            } else {
                roundPx = (float) (height / 2);
                dleft = (float) ((width - min) / 2);
                dRight = ((float) width) - dleft;
                dBottom = (float) min;
            }
            Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect src = new Rect((int) dleft, 0, (int) dRight, (int) dBottom);
            Rect dst = new Rect(0, 0, (int) dBottom, (int) dBottom);
            RectF rectF = new RectF(dst);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-12434878);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mBitmap, src, dst, paint);
            mBitmap.recycle();
            return output;
        }
        return mBitmap;
    }

    /**
     * Same masking as toCircleImageView over the whole bitmap with corner radius roundPx, so the
     * size is kept; non-null input is recycled.
     */
    public static Bitmap toRoundCorner(Bitmap mBitmap, int roundPx) {
        if (mBitmap != null) {
            Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-12434878);
            canvas.drawRoundRect(rectF, (float) roundPx, (float) roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mBitmap, rect, rect, paint);
            mBitmap.recycle();
            return output;
        }
        return mBitmap;
    }

    public void setLoaderListener(LoaderListener loaderListener) {
        if (loaderListener != null && !this.listeners.contains(loaderListener)) {
            this.listeners.add(loaderListener);
        }
    }

    public void removeLoaderListener(LoaderListener loaderListener) {
        if (this.listeners != null) {
            this.listeners.remove(loaderListener);
        }
    }

    /**
     * The first pass, with inJustDecodeBounds, only fills outWidth and outHeight, so the factor is
     * chosen before any pixels are allocated.
     */
    public Bitmap decodeBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // On Honeycomb and later the decode is mutable and, when the disk cache offers a matching
        // bitmap, goes into its memory through inBitmap, which needs a mutable target.
        if (WorkerTask.hasHoneycomb()) {
            DiskCache cache = getDiskCacheWorker();
            options.inMutable = true;
            if (cache != null) {
                Bitmap inBitmap = cache.getReusableBitmap(options);
                if (inBitmap != null) {
                    options.inBitmap = inBitmap;
                }
            }
        }
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Checked at the start of each download; true makes loadBitmap return null without reading
     * anything.
     */
    public abstract boolean disable3GDownload(Context context);

    /**
     * Reads the whole body into memory, decodes it like decodeBitmapFromFile but toward reqWidth
     * and reqHeight, then applies the shape settings. Returns null when downloading is disabled,
     * the request is null, decoding throws or memory runs out; the request is closed on every
     * path.
     */
    @Override
    protected final Bitmap loadBitmap(ImageLoadTask task, ImageRequest request) {
        Bitmap mBitmap;
        if (disable3GDownload(this.context) || request == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            long contentLength;
            HttpEntity entity;
            // -1 marks the length as unknown to the progress stream.
            if (request.response == null || (entity = request.response.getEntity()) == null) {
                contentLength = -1;
            } else {
                contentLength = entity.getContentLength();
            }
            // The task is the progress listener, so bytes read here reach
            // ImageLoadTask.onProgress.
            InputStream inputStream = new ProgressInputStream(request.getInputStream(), contentLength, task);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int i = inputStream.read();
                if (i != -1) {
                    baos.write(i);
                } else {
                    byte[] data = baos.toByteArray();
                    int reqWidth = this.reqWidth;
                    int reqHeight = this.reqHeight;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
                    if (WorkerTask.hasHoneycomb()) {
                        DiskCache cache = getDiskCacheWorker();
                        options.inMutable = true;
                        if (cache != null) {
                            Bitmap inBitmap = cache.getReusableBitmap(options);
                            if (inBitmap != null) {
                                options.inBitmap = inBitmap;
                            }
                        }
                    }
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // Both shapes may apply: corners of radius 10 first, then the circle crop of
                    // that result.
                    if (isRoundCorner()) {
                        mBitmap = toRoundCorner(bitmap, 10);
                        bitmap = mBitmap;
                    }
                    if (isCircle()) {
                        bitmap = toCircleImageView(bitmap);
                    }
                    break;
                }
            }
        } catch (Exception e2) {
            if (request != null) {
                request.close();
            }
            return null;
        } catch (OutOfMemoryError e4) {
            if (request != null) {
                request.close();
            }
            return null;
        } catch (Throwable th) {
            if (request != null) {
                request.close();
            }
            throw th;
        }
        if (request != null) {
            request.close();
        }
        return bitmap;
    }

    /**
     * A request that fails to open gives null, which loadBitmap turns into a null bitmap.
     */
    @Override
    protected final ImageRequest createRequest(String imageUrl) {
        ImageRequest mRequest = new ImageRequest();
        if (!mRequest.open(imageUrl)) {
            return null;
        }
        return mRequest;
    }

    @Override
    protected final void notifyStartLoad(ImageView imageView) {
        for (LoaderListener loaderListener : this.listeners) {
            loaderListener.startLoad(imageView);
        }
    }

    @Override
    protected final void notifyHasLoaded(ImageView imageView, int progress) {
        for (LoaderListener loaderListener : this.listeners) {
            loaderListener.hasLoaded(imageView, progress);
        }
    }

    @Override
    protected final void notifyFinishLoad(ImageView imageView, boolean succelled) {
        for (LoaderListener loaderListener : this.listeners) {
            loaderListener.finishLoad(imageView, succelled);
        }
    }
}
