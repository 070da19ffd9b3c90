/*
 * Binds a PersonProfileModel to the person header layout, which embeds five included section
 * layouts with their own bindings. setModel sets a dirty bit and requests a rebind.
 * executeBindings then hands the model to every included binding, shows the didi section only when
 * Model.didi is true, and shows row3 only when Model.showWork is true. The Model.didi and
 * Model.showWork values are observed in slots 0 and 1, so later changes to them rebind only the
 * view that depends on each. invalidateAll, hasPendingBindings and setLifecycleOwner all reach the
 * five included bindings as well as this one.
 */
package com.fenvanix.working.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvanix.working.BR;
import com.fenvanix.working.R;

public class ActivityPersonHomeHeaderBindingImpl extends ActivityPersonHomeHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // There are ten binding slots. The five included layouts sit inside the view at slot 2, and
    // their bindings take slots 4 to 8 in the same order as the names and layout ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(2, 
            new String[] {"person_home_about_me", "person_home_want_job", "person_home_my_skill", "person_home_my_didi_skill", "person_home_my_evaluation"},
            new int[] {4, 5, 6, 7, 8},
            new int[] {R.layout.person_home_about_me, R.layout.person_home_want_job, R.layout.person_home_my_skill, R.layout.person_home_my_didi_skill, R.layout.person_home_my_evaluation});
    sViewsWithIds = new android.util.SparseIntArray();
    // The iamge view is found by id and goes to slot 9, and the other plain views come from their
    // binding tags.
    sViewsWithIds.put(R.id.iamge, 9);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout frameLayout;
  @NonNull
  private final android.widget.LinearLayout row1;
  @NonNull
  private final android.widget.LinearLayout row2;
  @NonNull
  private final android.widget.LinearLayout row3;
  @NonNull
  private final com.fenvanix.working.databinding.PersonHomeAboutMeBinding mboundView1;
  @NonNull
  private final com.fenvanix.working.databinding.PersonHomeWantJobBinding mboundView2;
  @NonNull
  private final com.fenvanix.working.databinding.PersonHomeMySkillBinding mboundView3;
  @NonNull
  private final com.fenvanix.working.databinding.PersonHomeMyDidiSkillBinding mboundView4;
  @NonNull
  private final com.fenvanix.working.databinding.PersonHomeMyEvaluationBinding mboundView5;

  public ActivityPersonHomeHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityPersonHomeHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observable slots are reserved: slot 0 tracks Model.didi and slot 1 tracks
    // Model.showWork.
    super(bindingComponent, root, 2
      , (android.widget.ImageView) bindings[9]
      );
    this.frameLayout = (android.widget.FrameLayout) bindings[0];
    this.frameLayout.setTag(null);
    this.row1 = (android.widget.LinearLayout) bindings[1];
    this.row1.setTag(null);
    this.row2 = (android.widget.LinearLayout) bindings[2];
    this.row2.setTag(null);
    this.mboundView1 = (com.fenvanix.working.databinding.PersonHomeAboutMeBinding) bindings[4];
    // Registering each included binding as contained lets a rebind that it requests be forwarded
    // to this binding.
    setContainedBinding(this.mboundView1);
    this.mboundView2 = (com.fenvanix.working.databinding.PersonHomeWantJobBinding) bindings[5];
    setContainedBinding(this.mboundView2);
    this.mboundView3 = (com.fenvanix.working.databinding.PersonHomeMySkillBinding) bindings[6];
    setContainedBinding(this.mboundView3);
    this.mboundView4 = (com.fenvanix.working.databinding.PersonHomeMyDidiSkillBinding) bindings[7];
    setContainedBinding(this.mboundView4);
    this.mboundView5 = (com.fenvanix.working.databinding.PersonHomeMyEvaluationBinding) bindings[8];
    setContainedBinding(this.mboundView5);
    this.row3 = (android.widget.LinearLayout) bindings[3];
    this.row3.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 lies inside all three masks used in executeBindings (0xc, 0xd and 0xe), so the next
        // pass re-reads both observables and pushes the model again. The included bindings keep
        // their own dirty state, so each one is invalidated as well.
        mDirtyFlags = 0x8L;
    }
    mboundView1.invalidateAll();
    mboundView2.invalidateAll();
    mboundView3.invalidateAll();
    mboundView4.invalidateAll();
    mboundView5.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in any included binding counts, because executeBindings runs those bindings
    // through executeBindingsOn.
    if (mboundView1.hasPendingBindings()) {
        return true;
    }
    if (mboundView2.hasPendingBindings()) {
        return true;
    }
    if (mboundView3.hasPendingBindings()) {
        return true;
    }
    if (mboundView4.hasPendingBindings()) {
        return true;
    }
    if (mboundView5.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // 2 is the id of the "model" variable
      if (2 == variableId) {
        setModel((com.fenvanix.working.model.PersonProfileModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable com.fenvanix.working.model.PersonProfileModel Model) {
    this.mModel = Model;
    synchronized(this) {
        // Bit 0x4 matches the 0xc, 0xd and 0xe masks, so a new model re-reads didi and showWork
        // and is handed to all five included bindings.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Each included binding gets the same owner, so everything under this header observes under
    // one lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    mboundView1.setLifecycleOwner(lifecycleOwner);
    mboundView2.setLifecycleOwner(lifecycleOwner);
    mboundView3.setLifecycleOwner(lifecycleOwner);
    mboundView4.setLifecycleOwner(lifecycleOwner);
    mboundView5.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // This cast depends on slot 0 being registered only with Model.didi in executeBindings.
        return onChangeModelDidi((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeModelShowWork((android.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModelDidi(android.databinding.ObservableField<java.lang.Boolean> ModelDidi, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelShowWork(android.databinding.ObservableBoolean ModelShowWork, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and resetting the flags under the lock keeps any bit set by another thread after
      // this point for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean modelDidi = false;
    boolean modelShowWork = false;
    int modelDidiViewVISIBLEViewGONE = 0;
    int modelShowWorkViewVISIBLEViewGONE = 0;
    com.fenvanix.working.model.PersonProfileModel Model = mModel;
    android.databinding.ObservableBoolean modelShowWork1 = null;
    android.databinding.ObservableField<java.lang.Boolean> modelDidi1 = null;

    if ((dirtyFlags & 0xfL) != 0) {

      // Mask 0xd is a didi change (0x1), a new model (0x4) or a full invalidation (0x8). For
      // example, when only showWork changed, dirtyFlags is 0x2, and 0x2 & 0xd = 0, so didi is not
      // re-read.
      if ((dirtyFlags & 0xdL) != 0) {

        if (Model != null) {
          // read Model.didi
          modelDidi1 = Model.didi;
        }
        updateRegistration(0, modelDidi1);

        // read Model.didi.get(), null counts as false
        modelDidi = ViewDataBinding.safeUnbox(modelDidi1 != null ? modelDidi1.get() : null);
        if((dirtyFlags & 0xdL) != 0) {
          if(modelDidi) {
            dirtyFlags |= 0x80L;
          }
          else {
            dirtyFlags |= 0x40L;
          }
        }
        // read Model.didi.get() ? View.VISIBLE : View.GONE
        modelDidiViewVISIBLEViewGONE = ((modelDidi) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      // Mask 0xe is a showWork change (0x2), a new model or a full invalidation, so a change to
      // didi alone (0x1) leaves row3 untouched.
      if ((dirtyFlags & 0xeL) != 0) {

        if (Model != null) {
          // read Model.showWork
          modelShowWork1 = Model.showWork;
        }
        updateRegistration(1, modelShowWork1);

        if (modelShowWork1 != null) {
          // read Model.showWork.get()
          modelShowWork = modelShowWork1.get();
        }
        if((dirtyFlags & 0xeL) != 0) {
          if(modelShowWork) {
            dirtyFlags |= 0x20L;
          }
          else {
            dirtyFlags |= 0x10L;
          }
        }
        // read Model.showWork.get() ? View.VISIBLE : View.GONE
        modelShowWorkViewVISIBLEViewGONE = ((modelShowWork) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
    }
    // Only a new model or a full invalidation (0x4 or 0x8) pushes the model again, and changes to
    // didi or showWork alone do not.
    if ((dirtyFlags & 0xcL) != 0) {

      this.mboundView1.setModel(Model);
      this.mboundView2.setModel(Model);
      this.mboundView3.setModel(Model);
      this.mboundView4.setModel(Model);
      this.mboundView5.setModel(Model);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      // The whole included didi section is hidden or shown through its root view.
      this.mboundView4.getRoot().setVisibility(modelDidiViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0xeL) != 0) {

      this.row3.setVisibility(modelShowWorkViewVISIBLEViewGONE);
    }
    // Runs each included binding's pending work now, inside this pass, so their views are current
    // when this method returns.
    executeBindingsOn(mboundView1);
    executeBindingsOn(mboundView2);
    executeBindingsOn(mboundView3);
    executeBindingsOn(mboundView4);
    executeBindingsOn(mboundView5);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): Model.didi
      flag 1 (0x2L): Model.showWork
      flag 2 (0x4L): Model
      flag 3 (0x8L): null
      flag 4 (0x10L): Model.showWork.get() ? View.VISIBLE : View.GONE
      flag 5 (0x20L): Model.showWork.get() ? View.VISIBLE : View.GONE
      flag 6 (0x40L): Model.didi.get() ? View.VISIBLE : View.GONE
      flag 7 (0x80L): Model.didi.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
