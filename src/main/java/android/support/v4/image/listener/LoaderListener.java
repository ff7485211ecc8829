package android.support.v4.image.listener;

import android.widget.ImageView;

/**
 * Hears the load of an image into a view: its start, its progress in percent and its end.
 */
public interface LoaderListener {

    void startLoad(ImageView imageView);

    void hasLoaded(ImageView imageView, int progress);

    void finishLoad(ImageView imageView, boolean succeeded);
}
