/*
 * Declares the typed view references and model slot for the fragment_company_info layout, along
 * with static entry points that inflate or bind it. Every factory passes
 * R.layout.fragment_company_info to ViewDataBinding and casts the result to this type, so the
 * binding created for that layout must extend this class. setModel is left to the concrete
 * subclass, while getModel returns the shared mModel.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.CompanyProfileModel;

/**
 * Every public view field is final and assigned once in the constructor, so callers reach the
 * layout's views through these references.
 */
public abstract class FragmentCompanyInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView allComments;
    @NonNull
    public final ImageView avatar1;
    @NonNull
    public final ImageView avatar2;
    @NonNull
    public final ImageView avatar3;
    @NonNull
    public final ImageView avatar4;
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
    public final LinearLayout layout;
    @NonNull
    public final LinearLayout llPersonAll;
    @NonNull
    public final LinearLayout llUserComments;
    @NonNull
    public final LinearLayout picContainer;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView tvViewAllComments;
    @Bindable
    protected CompanyProfileModel mModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding and sets how many observable slots the
     * subclass may register. The views are stored in parameter order, and several share a type, so
     * a subclass must pass them in exactly this order.
     */
    protected FragmentCompanyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView allComments
        , ImageView avatar1
        , ImageView avatar2
        , ImageView avatar3
        , ImageView avatar4
        , TextView badComments
        , TextView commentsAdditionalInformation
        , TextView commentsCostTime
        , TextView commentsText
        , TextView commonlyComments
        , ImageView companyAvatar
        , TextView companyName
        , TextView companyRealName
        , TextView creatTime
        , TextView goodComments
        , LinearLayout layout
        , LinearLayout llPersonAll
        , LinearLayout llUserComments
        , LinearLayout picContainer
        , ScrollView scrollView
        , TextView tvViewAllComments
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allComments = allComments;
        this.avatar1 = avatar1;
        this.avatar2 = avatar2;
        this.avatar3 = avatar3;
        this.avatar4 = avatar4;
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
        this.layout = layout;
        this.llPersonAll = llPersonAll;
        this.llUserComments = llUserComments;
        this.picContainer = picContainer;
        this.scrollView = scrollView;
        this.tvViewAllComments = tvViewAllComments;
    }

    /**
     * Left to the concrete binding; nothing in this class assigns mModel.
     */
    public abstract void setModel(@Nullable CompanyProfileModel Model);

    @Nullable
    public CompanyProfileModel getModel() {
        return mModel;
    }

    /**
     * Uses the default DataBindingComponent; with attachToRoot false, root only supplies layout
     * parameters and the new view is not added to it.
     */
    @NonNull
    public static FragmentCompanyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Variant that takes an explicit component, passed through to inflateInternal unchanged.
     */
    @NonNull
    @Deprecated
    public static FragmentCompanyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentCompanyInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_company_info, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentCompanyInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCompanyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the new root view gets no layout
        // parameters from a container.
        return (FragmentCompanyInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_company_info, null, false, component);
    }
    /**
     * Binds a view that was already inflated, using the default component; the view is expected to
     * be the root of fragment_company_info.
     */
    public static FragmentCompanyInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCompanyInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The component is passed to the inherited bind together with the layout id, and the
        // result is cast to this type.
        return (FragmentCompanyInfoBinding)bind(component, view, R.layout.fragment_company_info);
    }
}
