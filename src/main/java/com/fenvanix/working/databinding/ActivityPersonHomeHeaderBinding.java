/*
 * Gives typed access to the activity_person_home_header layout: it holds the iamge view and a
 * PersonProfileModel that a concrete subclass binds into the layout. The inflate overloads all
 * reach ViewDataBinding.inflateInternal with R.layout.activity_person_home_header, and the bind
 * overloads reach ViewDataBinding.bind. The two-argument forms supply
 * DataBindingUtil.getDefaultComponent(), and the forms that take a component are marked
 * @Deprecated.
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

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;

public abstract class ActivityPersonHomeHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iamge;

  /**
   * Set only by the subclass's setModel, and it stays null until that is called.
   */
  @Bindable
  protected PersonProfileModel mModel;

  protected ActivityPersonHomeHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView iamge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iamge = iamge;
  }

  public abstract void setModel(@Nullable PersonProfileModel model);

  @Nullable
  public PersonProfileModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivityPersonHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonHomeHeaderBinding>inflateInternal(inflater, R.layout.activity_person_home_header, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonHomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonHomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the header root is returned detached, ready
    // for a caller to add it to a list or container.
    return ViewDataBinding.<ActivityPersonHomeHeaderBinding>inflateInternal(inflater, R.layout.activity_person_home_header, null, false, component);
  }

  public static ActivityPersonHomeHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonHomeHeaderBinding bind(@NonNull View view, @Nullable Object component
      ) {
    // The cast narrows the library's result to this header layout's binding type.
    return (ActivityPersonHomeHeaderBinding)bind(component, view, R.layout.activity_person_home_header);
  }
}
