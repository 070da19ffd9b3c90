/*
 * Declares the holder for the person_home_my_didi_skill layout, exposing its FlowLayout and the
 * bound PersonProfileModel, with static factories that either inflate that layout or bind to a
 * view already inflated from it. Each factory hands off to the matching ViewDataBinding helper,
 * and concrete subclasses implement setModel and the view updates.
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

public abstract class PersonHomeMyDidiSkillBinding extends ViewDataBinding {

    @NonNull
    public final FlowLayout tvUserInfoWantJob;
    /**
     * Written only by the concrete setModel; getModel returns it unchanged, so it is null until a
     * model is given.
     */
    @Bindable
    protected PersonProfileModel mModel;

    protected PersonHomeMyDidiSkillBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           FlowLayout tvUserInfoWantJob) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvUserInfoWantJob = tvUserInfoWantJob;
    }

    public abstract void setModel(@Nullable PersonProfileModel model);

    @Nullable
    public PersonProfileModel getModel() {
        return mModel;
    }

    @NonNull
    public static PersonHomeMyDidiSkillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default binding component and delegates to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PersonHomeMyDidiSkillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params for the new hierarchy, and the
        // caller must add the view to a parent itself.
        return (PersonHomeMyDidiSkillBinding) ViewDataBinding.inflateInternal(inflater, R.layout.person_home_my_didi_skill, root, attachToRoot, component);
    }

    @NonNull
    public static PersonHomeMyDidiSkillBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PersonHomeMyDidiSkillBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so the root view gets no parent layout params and stays detached.
        return (PersonHomeMyDidiSkillBinding) ViewDataBinding.inflateInternal(inflater, R.layout.person_home_my_didi_skill, null, false, component);
    }

    public static PersonHomeMyDidiSkillBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PersonHomeMyDidiSkillBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from person_home_my_didi_skill; the binding found for that layout id
        // is cast to this type.
        return (PersonHomeMyDidiSkillBinding) bind(component, view, R.layout.person_home_my_didi_skill);
    }
}
