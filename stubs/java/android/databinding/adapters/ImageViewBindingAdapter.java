// Stand-in for the data-binding runtime's ImageViewBindingAdapter (the runtime library is not
// served): sets an ImageView's drawable for android:src expressions.
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
