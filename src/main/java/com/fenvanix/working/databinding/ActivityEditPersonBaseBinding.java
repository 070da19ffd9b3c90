/*
 * Exposes the views of the activity_edit_person_base layout and the EditPersonProfileModel
 * variable bound to it, so callers can inflate or attach the layout and then reach its widgets
 * through fields. The static inflate and bind methods pass the work to ViewDataBinding and
 * DataBindingUtil, which build the concrete subclass for this layout. Callers then hand a model to
 * setModel, which the subclass implements by recording the change and scheduling a rebind. The
 * model is held in mModel and read back through getModel.
 */
package com.fenvanix.working.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.EditPersonProfileModel;
import com.fenvanix.working.view.FlowLayout;

/**
 * Abstract so that the layout-specific subclass supplies setModel and the binding logic; this
 * class only holds the views and the model.
 */
public abstract class ActivityEditPersonBaseBinding extends ViewDataBinding {

    /**
     * Each view field is assigned once by the constructor and never reassigned, and refers to a
     * view inside the inflated layout.
     */
    public final EditText etName;

    public final ImageView imgM;

    public final ImageView imgW;

    public final LinearLayout llBirth;

    public final LinearLayout llCity;

    public final LinearLayout llEducation;

    public final LinearLayout llExp;

    public final LinearLayout llIntro;

    public final LinearLayout llSkills;

    public final LinearLayout llTrade;

    public final LinearLayout llWorkType;

    public final TextView needDesc;

    public final TextView needDescNum;

    public final TextView tvSave;

    public final FlowLayout tvUserInfoWantJob;

    @Bindable
    protected EditPersonProfileModel mModel;

    /**
     * Receives views already found in the inflated tree; the subclass passes them from its mapped
     * bindings array, and localFieldCount tells the base class how many observable fields it will
     * watch.
     */
    protected ActivityEditPersonBaseBinding(Object bindingComponent, View root, int localFieldCount
        , EditText etName
        , ImageView imgM
        , ImageView imgW
        , LinearLayout llBirth
        , LinearLayout llCity
        , LinearLayout llEducation
        , LinearLayout llExp
        , LinearLayout llIntro
        , LinearLayout llSkills
        , LinearLayout llTrade
        , LinearLayout llWorkType
        , TextView needDesc
        , TextView needDescNum
        , TextView tvSave
        , FlowLayout tvUserInfoWantJob
    ) {
        super(bindingComponent, root, localFieldCount);
        this.etName = etName;
        this.imgM = imgM;
        this.imgW = imgW;
        this.llBirth = llBirth;
        this.llCity = llCity;
        this.llEducation = llEducation;
        this.llExp = llExp;
        this.llIntro = llIntro;
        this.llSkills = llSkills;
        this.llTrade = llTrade;
        this.llWorkType = llWorkType;
        this.needDesc = needDesc;
        this.needDescNum = needDescNum;
        this.tvSave = tvSave;
        this.tvUserInfoWantJob = tvUserInfoWantJob;
    }

    /**
     * Implementations store the model and schedule a rebind, so the views show the new values
     * after the pending bindings run, not inside this call.
     */
    public abstract void setModel(EditPersonProfileModel model);

    public EditPersonProfileModel getModel() {
        return mModel;
    }

    /**
     * Uses the process-wide default binding component; with attachToRoot true the new views are
     * added to root.
     */
    public static ActivityEditPersonBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityEditPersonBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates the layout and returns the binding of the class chosen for it,
        // hence the cast.
        return (ActivityEditPersonBaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_edit_person_base, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent, so no root supplies layout params and nothing is attached.
     */
    public static ActivityEditPersonBaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityEditPersonBaseBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (ActivityEditPersonBaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_edit_person_base, null, false, bindingComponent);
    }

    /**
     * Binds a view tree that was already inflated from this layout instead of inflating a new one.
     */
    public static ActivityEditPersonBaseBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityEditPersonBaseBinding bind(View view, Object bindingComponent) {
        return (ActivityEditPersonBaseBinding)bind(bindingComponent, view, R.layout.activity_edit_person_base);
    }
}
