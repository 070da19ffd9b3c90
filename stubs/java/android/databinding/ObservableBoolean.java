// Stand-in for the data-binding runtime's ObservableBoolean (the runtime library is not served):
// a boolean holder that notifies its callbacks when the value changes.
package android.databinding;

import java.io.Serializable;

public class ObservableBoolean extends BaseObservable implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean mValue;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
