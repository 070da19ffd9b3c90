/*
 * Gives typed access to the edit_person_header_view layout: ten of its views, among them a
 * FlowLayout, are fixed at construction, and a PersonProfileModel is held for a concrete subclass
 * to bind. The inflate and bind overloads come in pairs. The plain form passes
 * DataBindingUtil.getDefaultComponent() to the form that takes a component, which is marked
 * @Deprecated. The component forms call ViewDataBinding.inflateInternal or bind with
 * R.layout.edit_person_header_view.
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
import com.fenvanix.working.view.FlowLayout;

public abstract class EditPersonHeaderViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout allTitle;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView imgSex;

  @NonNull
  public final LinearLayout llInfo1;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvDidi;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvLv;

  @NonNull
  public final FlowLayout tvUserInfoWantJob;

  /**
   * Only subclasses write this, through setModel, so getModel returns null until a model has been
   * set.
   */
  @Bindable
  protected PersonProfileModel mModel;

  /**
   * Every view is stored in a final field, so one binding refers to the same view objects for its
   * whole life.
   */
  protected EditPersonHeaderViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout allTitle, ImageView avatar, ImageView imgSex, LinearLayout llInfo1, TextView name,
      TextView tvAge, TextView tvDidi, TextView tvEdit, TextView tvLv, FlowLayout tvUserInfoWantJob
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allTitle = allTitle;
    this.avatar = avatar;
    this.imgSex = imgSex;
    this.llInfo1 = llInfo1;
    this.name = name;
    this.tvAge = tvAge;
    this.tvDidi = tvDidi;
    this.tvEdit = tvEdit;
    this.tvLv = tvLv;
    this.tvUserInfoWantJob = tvUserInfoWantJob;
  }

  public abstract void setModel(@Nullable PersonProfileModel model);

  @Nullable
  public PersonProfileModel getModel() {
    return mModel;
  }

  @NonNull
  public static EditPersonHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditPersonHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated header is added to root. When it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<EditPersonHeaderViewBinding>inflateInternal(inflater, R.layout.edit_person_header_view, root, attachToRoot, component);
  }

  @NonNull
  public static EditPersonHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditPersonHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the header is returned detached, with no
    // parent layout parameters.
    return ViewDataBinding.<EditPersonHeaderViewBinding>inflateInternal(inflater, R.layout.edit_person_header_view, null, false, component);
  }

  public static EditPersonHeaderViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditPersonHeaderViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's result to this layout's binding type.
    return (EditPersonHeaderViewBinding)bind(component, view, R.layout.edit_person_header_view);
  }
}
