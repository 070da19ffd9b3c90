/*
 * Declares the binding type for the skills layout. It holds the model reference and the flow
 * layout view that the implementation's constructor fills in, and its static inflate and bind
 * methods resolve the layout resource and return an instance.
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

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.view.FlowLayout;

public abstract class PersonHomeMySkillBinding extends ViewDataBinding {

    /**
     * Bindable model that the implementation reads during its pass; getModel returns this field as
     * it is.
     */
    @Bindable
    protected PersonProfileModel mModel;

    /**
     * Flow layout view that the implementation passes in from binding slot 1.
     */
    public final FlowLayout tvUserInfoWantJob;

    protected PersonHomeMySkillBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FlowLayout tvUserInfoWantJob
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvUserInfoWantJob = tvUserInfoWantJob;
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
    public static PersonHomeMySkillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component use DataBindingUtil's default component and delegate to
        // the deprecated forms.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PersonHomeMySkillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates person_home_my_skill and returns its binding, attaching to root
        // only when attachToRoot is true.
        return ViewDataBinding.<PersonHomeMySkillBinding>inflateInternal(inflater, R.layout.person_home_my_skill, root, attachToRoot, component);
    }
    @NonNull
    public static PersonHomeMySkillBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PersonHomeMySkillBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PersonHomeMySkillBinding>inflateInternal(inflater, R.layout.person_home_my_skill, null, false, component);
    }
    @NonNull
    public static PersonHomeMySkillBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PersonHomeMySkillBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view against the same layout resource and casts the result to
        // this type.
        return (PersonHomeMySkillBinding)bind(component, view, R.layout.person_home_my_skill);
    }
}
