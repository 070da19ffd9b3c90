// Stand-in for the data-binding runtime's DataBinderMapper (the runtime library is not served):
// maps a layout id and its inflated views to the generated binding class.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The binding for a layout with one root, or null when this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The binding for a merge layout with several roots, or null when this mapper does not know it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** The layout id for a root tag such as "layout/name_0", or 0. */
    public abstract int getLayoutId(String tag);

    /** The variable name for a BR id, or null. */
    public abstract String convertBrIdToString(int id);

    /** The mappers of the libraries this module depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
