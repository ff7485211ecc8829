/*
 * ImageView subclass with only the code and XML-inflation constructors; it adds no behavior of its
 * own.
 */
package android.support.v4.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
