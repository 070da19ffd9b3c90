/*
 * Gives typed access to the activity_person_home layout: it holds three of the layout's views and
 * a PersonProfileModel that a concrete subclass turns into view state. Each inflate overload ends
 * in ViewDataBinding.inflateInternal with R.layout.activity_person_home, and both bind overloads
 * go through ViewDataBinding.bind. The data binding library then returns the binding class it has
 * registered for that layout, so callers never construct this type directly.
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
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;

public abstract class ActivityPersonHomeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iamge;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout llBtn;

  /**
   * Only subclasses write this, through setModel, and getModel just reads it back, so it stays
   * null until setModel is called.
   */
  @Bindable
  protected PersonProfileModel mModel;

  protected ActivityPersonHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iamge, ListView listView, LinearLayout llBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iamge = iamge;
    this.listView = listView;
    this.llBtn = llBtn;
  }

  /**
   * The subclass shown stores the model, marks it dirty and schedules a rebind, so views change on
   * the next binding pass rather than inside this call.
   */
  public abstract void setModel(@Nullable PersonProfileModel model);

  @Nullable
  public PersonProfileModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityPersonHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it.
    return ViewDataBinding.<ActivityPersonHomeBinding>inflateInternal(inflater, R.layout.activity_person_home, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached and gets
    // no parent layout parameters.
    return ViewDataBinding.<ActivityPersonHomeBinding>inflateInternal(inflater, R.layout.activity_person_home, null, false, component);
  }

  public static ActivityPersonHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's result to this layout's binding type.
    return (ActivityPersonHomeBinding)bind(component, view, R.layout.activity_person_home);
  }
}
