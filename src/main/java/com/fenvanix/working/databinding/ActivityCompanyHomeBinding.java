/*
 * Holds typed references to the views of the company home screen layout, plus the
 * CompanyProfileModel it displays. Callers create an instance with the static inflate or bind
 * factories, which resolve to a concrete subclass through ViewDataBinding and the layout id
 * R.layout.activity_company_home. Callers then pass data in through setModel. The subclass
 * implements setModel and turns model values into text and visibility on these views, so this
 * class only stores views and the model reference.
 */
package com.fenvanix.working.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.view.ScrollableLayout;
import com.fenvanix.working.view.banner.MyViewPager;

/**
 * The abstract base lets code that uses the layout refer to its views by field name. The
 * view-to-model logic stays in the subclass that ViewDataBinding instantiates.
 */
public abstract class ActivityCompanyHomeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout cursor;

  @NonNull
  public final ImageView iamge;

  @NonNull
  public final MyViewPager imagepager;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout llSumWeight;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final ScrollableLayout slRoot;

  @NonNull
  public final TextView tvDidi;

  @NonNull
  public final TextView tvIn;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvJob;

  @NonNull
  public final TextView tvLv;

  @NonNull
  public final TextView tvTrade;

  @NonNull
  public final ViewPager vpScroll;

  /**
   * The current model, read by getModel and by the subclass when it rebinds. It stays null until
   * setModel is called.
   */
  @Bindable
  protected CompanyProfileModel mModel;

  /**
   * The base constructor receives the view count to observe (_localFieldCount) and the root view.
   * Each view argument is stored as given, so the subclass must pass the views in this exact
   * parameter order.
   */
  protected ActivityCompanyHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatar, LinearLayout cursor, ImageView iamge, MyViewPager imagepager,
      ImageView imgBack, ImageView imgShare, LinearLayout linearLayout1, LinearLayout llSumWeight,
      RelativeLayout rlHead, ScrollableLayout slRoot, TextView tvDidi, TextView tvIn, TextView tvInfo,
      TextView tvJob, TextView tvLv, TextView tvTrade, ViewPager vpScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.cursor = cursor;
    this.iamge = iamge;
    this.imagepager = imagepager;
    this.imgBack = imgBack;
    this.imgShare = imgShare;
    this.linearLayout1 = linearLayout1;
    this.llSumWeight = llSumWeight;
    this.rlHead = rlHead;
    this.slRoot = slRoot;
    this.tvDidi = tvDidi;
    this.tvIn = tvIn;
    this.tvInfo = tvInfo;
    this.tvJob = tvJob;
    this.tvLv = tvLv;
    this.tvTrade = tvTrade;
    this.vpScroll = vpScroll;
  }

  /**
   * Implementations store the model and schedule a rebind, so the view contents follow whatever
   * model is set, including null.
   */
  public abstract void setModel(@Nullable CompanyProfileModel model);

  @Nullable
  public CompanyProfileModel getModel() {
    return mModel;
  }

  /**
   * Uses the default binding component. The parent and attach flag are passed through to the
   * layout inflation unchanged.
   */
  @NonNull
  public static ActivityCompanyHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the no-parent variant below. Both call inflateInternal
   * with the same layout id, so the returned object is the subclass registered for that layout.
   */
  @Deprecated
  @NonNull
  public static ActivityCompanyHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCompanyHomeBinding>inflateInternal(inflater, R.layout.activity_company_home, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must attach the returned root view itself.
   */
  @NonNull
  public static ActivityCompanyHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCompanyHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCompanyHomeBinding>inflateInternal(inflater, R.layout.activity_company_home, null, false, component);
  }

  /**
   * Binds a view tree that was already inflated from the same layout, instead of inflating a new
   * one.
   */
  public static ActivityCompanyHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The library's bind returns a general ViewDataBinding, and the cast narrows it. It therefore
   * assumes that the view came from R.layout.activity_company_home.
   */
  @Deprecated
  public static ActivityCompanyHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCompanyHomeBinding)bind(component, view, R.layout.activity_company_home);
  }
}
