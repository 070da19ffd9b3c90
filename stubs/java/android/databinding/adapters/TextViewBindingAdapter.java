// Stand-in for the data-binding runtime's TextViewBindingAdapter (the runtime library is not
// served): sets a TextView's text for android:text expressions.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless it already shows the same characters (keeps an EditText's cursor). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && (old == null || old.length() == 0))) {
            return;
        }
        if (text != null && old != null && TextUtils.equals(text.toString(), old.toString())) {
            return;
        }
        view.setText(text);
    }
}
