/*
 * Declares the typed binding for the person_home_want_job layout, which carries one bindable
 * PersonProfileModel and no public view fields. Each static factory without a component argument
 * forwards to its deprecated twin with DataBindingUtil.getDefaultComponent(), and that twin passes
 * R.layout.person_home_want_job to ViewDataBinding. ViewDataBinding then inflates or attaches the
 * layout and returns the concrete binding. The subclass implements setModel and does the actual
 * view updates.
 */
package com.fenvanix.working.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;

public abstract class PersonHomeWantJobBinding extends ViewDataBinding {

    /**
     * Read by getModel and assigned by the subclass's setModel, which also marks it dirty and
     * schedules a rebind.
     */
    @Bindable
    protected PersonProfileModel mModel;

    protected PersonHomeWantJobBinding(Object _bindingComponent, View _root,
                                       int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(PersonProfileModel model);


    public PersonProfileModel getModel() {
        return mModel;
    }

    public static PersonHomeWantJobBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PersonHomeWantJobBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot, Object component) {
        // attachToRoot decides whether the inflated layout is added to root or only uses root for
        // its layout parameters.
        return ViewDataBinding.<PersonHomeWantJobBinding>inflateInternal(inflater, R.layout.person_home_want_job, root,
                attachToRoot, component);
    }

    public static PersonHomeWantJobBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PersonHomeWantJobBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent and false, the caller must add the returned root view to a parent
        // itself.
        return ViewDataBinding.<PersonHomeWantJobBinding>inflateInternal(inflater, R.layout.person_home_want_job, null, false, component);
    }

    public static PersonHomeWantJobBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PersonHomeWantJobBinding bind(View view, Object component) {
        // Attaches to a view tree already inflated from person_home_want_job; the cast narrows the
        // general binding returned for that layout id.
        return (PersonHomeWantJobBinding) bind(component, view, R.layout.person_home_want_job);
    }
}
