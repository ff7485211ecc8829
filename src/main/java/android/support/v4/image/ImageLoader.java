/*
 * Concrete AbstractImageLoader that never blocks downloads and returns bitmaps from processBitmap
 * unchanged, while its decode and load overrides only call the parent. The resource-id constructor
 * decodes that resource into the placeholder bitmap before handing it on.
 */
package android.support.v4.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.image.worker.AbstractImageLoader;
import android.widget.ImageView;

public class ImageLoader extends AbstractImageLoader {

    public ImageLoader(Context mContext, int defaultBitmapId) {
        // The resource is decoded right away, on the calling thread, with the given context's
        // resources.
        this(mContext, BitmapFactory.decodeResource(mContext.getResources(), defaultBitmapId));
    }

    public ImageLoader(Context mContext, Bitmap defaultBitmap) {
        super(mContext, defaultBitmap);
    }

    @Override
    public boolean disable3GDownload(Context mContext) {
        // Returning false means loadBitmap always goes on to read the response.
        return false;
    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Bitmap decodeBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        return super.decodeBitmapFromFile(filePath, reqWidth, reqHeight);
    }

    @Override
    public void loadImage(String imageUrl, ImageView mImageView) {
        super.loadImage(imageUrl, mImageView);
    }

    @Override
    public void loadImage(String imageUrl, String filePlugin, ImageView view) {
        super.loadImage(imageUrl, filePlugin, view);
    }

}
