/*
 * Declares the typed binding for the view_banner_1 layout, exposing its image1 view and a bindable
 * BannerAdapter. Each static factory without a component forwards to its deprecated overload with
 * DataBindingUtil.getDefaultComponent(). Those overloads hand R.layout.view_banner_1 to
 * ViewDataBinding, which inflates or attaches the layout and builds the binding. The subclass
 * implements setAdapter and decides image1's visibility from the adapter.
 */
package com.fenvanix.working.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvanix.working.R;
import com.fenvanix.working.view.banner.BannerAdapter;

public abstract class ViewBanner1Binding extends ViewDataBinding {

    /**
     * Read by getAdapter and assigned in the subclass's setAdapter, which also schedules the
     * rebind.
     */
    @Bindable
    protected BannerAdapter mAdapter;

    /**
     * Passed in by the subclass constructor from the view array that mapBindings returns.
     */
    public final ImageView image1;

    protected ViewBanner1Binding(Object _bindingComponent, View _root,
                                 int _localFieldCount
            , ImageView image1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image1 = image1;    }

    public abstract void setAdapter(BannerAdapter adapter);


    public BannerAdapter getAdapter() {
        return mAdapter;
    }

    public static ViewBanner1Binding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBanner1Binding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot, Object component) {
        // attachToRoot decides whether the layout is added to root or root only supplies layout
        // parameters.
        return ViewDataBinding.<ViewBanner1Binding>inflateInternal(inflater, R.layout.view_banner_1, root,
                attachToRoot, component);
    }

    public static ViewBanner1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBanner1Binding inflate(LayoutInflater inflater, Object component) {
        // Inflated without a parent, so the caller must attach the returned root view.
        return ViewDataBinding.<ViewBanner1Binding>inflateInternal(inflater, R.layout.view_banner_1, null, false, component);
    }

    public static ViewBanner1Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBanner1Binding bind(View view, Object component) {
        // The cast narrows the binding returned for view_banner_1 to this type.
        return (ViewBanner1Binding) bind(component, view, R.layout.view_banner_1);
    }
}
