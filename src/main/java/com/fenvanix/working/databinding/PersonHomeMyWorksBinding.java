/*
 * Declares the binding type for the works layout. It exposes the model and the work image view and
 * provides static inflate and bind entry points for person_home_my_works.
 */
package com.fenvanix.working.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;

public abstract class PersonHomeMyWorksBinding extends ViewDataBinding {

    /**
     * Model read during the implementation's pass; getModel returns this field as it is.
     */
    @Bindable
    protected PersonProfileModel mModel;

    /**
     * Image view from binding slot 2, located by its id; the implementation binds no value to it.
     */
    public final ImageView imgWork;

    protected PersonHomeMyWorksBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imgWork
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgWork = imgWork;
    }
    /**
     * Implemented to store the model and schedule a rebind.
     */
    public abstract void setModel(@Nullable PersonProfileModel Model);

    @Nullable
    public PersonProfileModel getModel() {
        return mModel;
    }

    @NonNull
    public static PersonHomeMyWorksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component and delegates to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PersonHomeMyWorksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates person_home_my_works into root, attaching only when attachToRoot is true, and
        // returns the binding.
        return ViewDataBinding.<PersonHomeMyWorksBinding>inflateInternal(inflater, R.layout.person_home_my_works, root, attachToRoot, component);
    }
    @NonNull
    public static PersonHomeMyWorksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PersonHomeMyWorksBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return ViewDataBinding.<PersonHomeMyWorksBinding>inflateInternal(inflater, R.layout.person_home_my_works, null, false, component);
    }
    @NonNull
    public static PersonHomeMyWorksBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PersonHomeMyWorksBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view of this layout and casts the result to this type.
        return (PersonHomeMyWorksBinding)bind(component, view, R.layout.person_home_my_works);
    }
}
