// Stand-in for the data-binding runtime's ObservableInt (the runtime library is not served):
// an int holder that notifies its callbacks when the value changes.
package android.databinding;

import java.io.Serializable;

public class ObservableInt extends BaseObservable implements Serializable {
    private static final long serialVersionUID = 1L;
    private int mValue;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
