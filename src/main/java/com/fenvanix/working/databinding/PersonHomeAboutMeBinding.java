/*
 * Declares the view fields and factory methods for the person_home_about_me layout, leaving the
 * model setter and the binding logic to a subclass. Each factory without a component argument
 * passes DataBindingUtil's default component on to the deprecated overload. That overload calls
 * the ViewDataBinding helper with this layout's id. The views and the observable-slot count arrive
 * through the constructor.
 */
package com.fenvanix.working.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;

public abstract class PersonHomeAboutMeBinding extends ViewDataBinding {

    public final ImageView imgSex;
    public final LinearLayout llInfo1;
    public final TextView tvAge;
    public final TextView tvDidi;
    public final TextView tvLv;

    /**
     * Written by the subclass's setModel; getModel returns it as stored, without starting a
     * rebind.
     */
    @Bindable
    protected PersonProfileModel mModel;

    /**
     * _localFieldCount is the number of observable slots the subclass registers with
     * updateRegistration.
     */
    protected PersonHomeAboutMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imgSex,
        LinearLayout llInfo1,
        TextView tvAge,
        TextView tvDidi,
        TextView tvLv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgSex = imgSex;
        this.llInfo1 = llInfo1;
        this.tvAge = tvAge;
        this.tvDidi = tvDidi;
        this.tvLv = tvLv;
    }

    public abstract void setModel(PersonProfileModel model);

    public PersonProfileModel getModel() {
        return mModel;
    }

    public static PersonHomeAboutMeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PersonHomeAboutMeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // root and attachToRoot pass through unchanged to inflateInternal, together with this
        // layout's id.
        return ViewDataBinding.<PersonHomeAboutMeBinding>inflateInternal(inflater, R.layout.person_home_about_me, root, attachToRoot, component);
    }
    public static PersonHomeAboutMeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PersonHomeAboutMeBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with a null parent and without attaching the result anywhere.
        return ViewDataBinding.<PersonHomeAboutMeBinding>inflateInternal(inflater, R.layout.person_home_about_me, null, false, component);
    }
    public static PersonHomeAboutMeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PersonHomeAboutMeBinding bind(View view, Object component) {
        // The result is cast to this type, so view has to belong to the person_home_about_me
        // layout.
        return (PersonHomeAboutMeBinding)bind(component, view, R.layout.person_home_about_me);
    }
}
