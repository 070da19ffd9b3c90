/*
 * Declares the typed binding for the view_banner_3 layout, exposing its image3 view and a bindable
 * BannerAdapter. Each static factory without a component forwards to its deprecated overload with
 * DataBindingUtil.getDefaultComponent(). Those overloads hand R.layout.view_banner_3 to
 * ViewDataBinding, which inflates or attaches the layout and returns the concrete binding. A
 * subclass implements setAdapter and performs the view updates.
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

public abstract class ViewBanner3Binding extends ViewDataBinding {

    /**
     * Read by getAdapter and expected to be assigned by the subclass's setAdapter.
     */
    @Bindable
    protected BannerAdapter mAdapter;

    /**
     * Set once in the constructor from the view a subclass finds in the inflated layout.
     */
    public final ImageView image3;

    protected ViewBanner3Binding(Object _bindingComponent, View _root,
                                 int _localFieldCount
            , ImageView image3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image3 = image3;    }

    public abstract void setAdapter(BannerAdapter adapter);


    public BannerAdapter getAdapter() {
        return mAdapter;
    }

    public static ViewBanner3Binding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBanner3Binding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot, Object component) {
        // attachToRoot decides whether the layout is added to root or root only provides layout
        // parameters.
        return ViewDataBinding.<ViewBanner3Binding>inflateInternal(inflater, R.layout.view_banner_3, root,
                attachToRoot, component);
    }

    public static ViewBanner3Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBanner3Binding inflate(LayoutInflater inflater, Object component) {
        // Inflated without a parent, so the caller must attach the returned root view.
        return ViewDataBinding.<ViewBanner3Binding>inflateInternal(inflater, R.layout.view_banner_3, null, false, component);
    }

    public static ViewBanner3Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBanner3Binding bind(View view, Object component) {
        // The cast narrows the binding returned for view_banner_3 to this type.
        return (ViewBanner3Binding) bind(component, view, R.layout.view_banner_3);
    }
}
