/*
 * Declares the holder for the person_home_my_evaluation layout, keeping typed references to
 * thirteen of its views (ten TextViews, one ImageView and two LinearLayouts) plus the bound
 * PersonProfileModel. The static inflate and bind overloads all lead to ViewDataBinding helpers
 * for that one layout, and the resulting binding fills the final view fields through the
 * constructor. Concrete subclasses implement setModel and decide what the model fills.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;

public abstract class PersonHomeMyEvaluationBinding extends ViewDataBinding {

    /**
     * Every view field is final, assigned once in the constructor, and declared never null.
     */
    @NonNull
    public final TextView badComments;
    @NonNull
    public final TextView commentsAdditionalInformation;
    @NonNull
    public final TextView commentsCostTime;
    @NonNull
    public final TextView commentsText;
    @NonNull
    public final TextView commonlyComments;
    @NonNull
    public final ImageView companyAvatar;
    @NonNull
    public final TextView companyName;
    @NonNull
    public final TextView companyRealName;
    @NonNull
    public final TextView creatTime;
    @NonNull
    public final TextView goodComments;
    @NonNull
    public final LinearLayout llUserComments;
    @NonNull
    public final LinearLayout picContainer;
    @NonNull
    public final TextView tvViewAllComments;
    /**
     * Written by the concrete setModel and returned unchanged by getModel, so it is null until a
     * model is set.
     */
    @Bindable
    protected PersonProfileModel mModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding and sets how many observable-field
     * listener slots a concrete binding may register.
     */
    protected PersonHomeMyEvaluationBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            TextView badComments, TextView commentsAdditionalInformation,
                                            TextView commentsCostTime, TextView commentsText,
                                            TextView commonlyComments, ImageView companyAvatar,
                                            TextView companyName, TextView companyRealName, TextView creatTime,
                                            TextView goodComments, LinearLayout llUserComments,
                                            LinearLayout picContainer, TextView tvViewAllComments) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badComments = badComments;
        this.commentsAdditionalInformation = commentsAdditionalInformation;
        this.commentsCostTime = commentsCostTime;
        this.commentsText = commentsText;
        this.commonlyComments = commonlyComments;
        this.companyAvatar = companyAvatar;
        this.companyName = companyName;
        this.companyRealName = companyRealName;
        this.creatTime = creatTime;
        this.goodComments = goodComments;
        this.llUserComments = llUserComments;
        this.picContainer = picContainer;
        this.tvViewAllComments = tvViewAllComments;
    }

    public abstract void setModel(@Nullable PersonProfileModel model);

    @Nullable
    public PersonProfileModel getModel() {
        return mModel;
    }

    @NonNull
    public static PersonHomeMyEvaluationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component and delegates to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PersonHomeMyEvaluationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates person_home_my_evaluation and returns the binding created for
        // it; if that binding is not this type, the cast throws ClassCastException.
        return (PersonHomeMyEvaluationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.person_home_my_evaluation, root, attachToRoot, component);
    }

    @NonNull
    public static PersonHomeMyEvaluationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PersonHomeMyEvaluationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the view has no parent layout params and the caller must
        // attach it.
        return (PersonHomeMyEvaluationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.person_home_my_evaluation, null, false, component);
    }

    public static PersonHomeMyEvaluationBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PersonHomeMyEvaluationBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must belong to person_home_my_evaluation, because the binding is looked up by
        // that layout id and cast to this type.
        return (PersonHomeMyEvaluationBinding) bind(component, view, R.layout.person_home_my_evaluation);
    }
}
