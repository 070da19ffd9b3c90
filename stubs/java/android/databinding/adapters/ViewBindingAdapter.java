// Stand-in for the data-binding runtime's ViewBindingAdapter (the runtime library is not served):
// sets a view's background for android:background expressions.
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBindingAdapter {
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
