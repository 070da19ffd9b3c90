/*
 * Shows or hides the llBtn row and the separator of activity_person_home from the model's isMyself
 * flag: they are hidden when it is true and shown otherwise. setModel and changes to the observed
 * isMyself value set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the object lock, moves the listener to the current isMyself object and
 * applies the visibility. The constructor ends with invalidateAll so that the first pass always
 * runs.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvanix.working.BR;
import com.fenvanix.working.R;

public class ActivityPersonHomeBindingImpl extends ActivityPersonHomeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Views found by android id fill slots 3 and 4 of the bindings array, and mapBindings fills
    // slots 0 to 2 from the views' binding tags.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.iamge, 3);
    sViewsWithIds.put(R.id.list_view, 4);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout frameLayout;
  @NonNull
  private final android.view.View separator;

  public ActivityPersonHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityPersonHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot is reserved: index 0, used for Model.isMyself in updateRegistration and
    // onFieldChange.
    super(bindingComponent, root, 1
      , (android.widget.ImageView) bindings[3]
      , (android.widget.ListView) bindings[4]
      , (android.widget.LinearLayout) bindings[2]
      );
    this.llBtn.setTag(null);
    this.frameLayout = (android.widget.FrameLayout) bindings[0];
    this.frameLayout.setTag(null);
    this.separator = (android.view.View) bindings[1];
    this.separator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The value is assigned rather than ORed in, and 0x4 alone lies inside the 0x7 mask, so
        // the next pass recomputes and applies the visibility.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for any id this layout does not declare, and a model-id value of the wrong
    // type fails the cast with ClassCastException.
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
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModelIsMyself((android.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  /**
   * Only a whole-object change (BR._all) sets bit 0x1, and any other field id is reported as no
   * change.
   */
  private boolean onChangeModelIsMyself(android.databinding.ObservableBoolean ModelIsMyself, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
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
    int modelIsMyselfViewGONEViewVISIBLE = 0;
    boolean modelIsMyself = false;
    com.fenvanix.working.model.PersonProfileModel Model = mModel;
    android.databinding.ObservableBoolean modelIsMyself1 = null;

    if ((dirtyFlags & 0x7L) != 0) {



        if (Model != null) {
          // read Model.isMyself
          modelIsMyself1 = Model.isMyself;
        }
        // Points observable slot 0 at the current isMyself object, and with a null model this
        // passes null, which drops the old listener.
        updateRegistration(0, modelIsMyself1);


        if (modelIsMyself1 != null) {
          // read Model.isMyself.get()
          modelIsMyself = modelIsMyself1.get();
        }
        if((dirtyFlags & 0x7L) != 0) {
          if(modelIsMyself) {
            dirtyFlags |= 0x10L;
          }
          else {
            dirtyFlags |= 0x8L;
          }
        }
        // read Model.isMyself.get() ? View.GONE : View.VISIBLE
        modelIsMyselfViewGONEViewVISIBLE = ((modelIsMyself) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    if ((dirtyFlags & 0x7L) != 0) {

      this.llBtn.setVisibility(modelIsMyselfViewGONEViewVISIBLE);
      this.separator.setVisibility(modelIsMyselfViewGONEViewVISIBLE);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): Model.isMyself
      flag 1 (0x2L): Model
      flag 2 (0x4L): null
      flag 3 (0x8L): Model.isMyself ? View.GONE : View.VISIBLE
      flag 4 (0x10L): Model.isMyself ? View.GONE : View.VISIBLE
    flag mapping end*/
}
