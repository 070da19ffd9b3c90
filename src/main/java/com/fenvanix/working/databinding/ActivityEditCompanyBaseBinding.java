/*
 * Holds typed references to the views of the company profile editing layout, plus the
 * EditCompanyProfileModel shown in them. The static inflate and bind factories resolve a concrete
 * subclass through ViewDataBinding and R.layout.activity_edit_company_base. That subclass
 * implements setModel and copies model values into these views.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.EditCompanyProfileModel;

public abstract class ActivityEditCompanyBaseBinding extends ViewDataBinding {
  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etNameEazy;

  @NonNull
  public final LinearLayout llCity;

  @NonNull
  public final LinearLayout llIntro;

  @NonNull
  public final LinearLayout llTrade;

  @NonNull
  public final TextView needDesc;

  @NonNull
  public final TextView needDescNum;

  @NonNull
  public final TextView tvSave;

  /**
   * The model currently shown. It is null until setModel runs and is returned unchanged by
   * getModel.
   */
  @Bindable
  protected EditCompanyProfileModel mModel;

  /**
   * The view arguments are stored in parameter order, and the local field count goes to the base
   * class, which uses it to size its observable listeners.
   */
  protected ActivityEditCompanyBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etName, EditText etNameEazy, LinearLayout llCity,
      LinearLayout llIntro, LinearLayout llTrade, TextView needDesc, TextView needDescNum,
      TextView tvSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etName = etName;
    this.etNameEazy = etNameEazy;
    this.llCity = llCity;
    this.llIntro = llIntro;
    this.llTrade = llTrade;
    this.needDesc = needDesc;
    this.needDescNum = needDescNum;
    this.tvSave = tvSave;
  }

  /**
   * Implementations store the model and schedule a rebind of the views.
   */
  public abstract void setModel(@Nullable EditCompanyProfileModel model);

  @Nullable
  public EditCompanyProfileModel getModel() {
    return mModel;
  }

  /**
   * Uses the default binding component and passes the parent and attach flag through unchanged.
   */
  @NonNull
  public static ActivityEditCompanyBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All parent-taking inflate overloads reach inflateInternal with this layout id, which selects
   * the matching subclass.
   */
  @Deprecated
  @NonNull
  public static ActivityEditCompanyBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEditCompanyBaseBinding>inflateInternal(inflater, R.layout.activity_edit_company_base, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditCompanyBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEditCompanyBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditCompanyBaseBinding>inflateInternal(inflater, R.layout.activity_edit_company_base, null, false, component);
  }

  /**
   * Binds an already inflated view tree. The cast in the overload below assumes that the tree came
   * from this layout.
   */
  public static ActivityEditCompanyBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditCompanyBaseBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEditCompanyBaseBinding)bind(component, view, R.layout.activity_edit_company_base);
  }
}
