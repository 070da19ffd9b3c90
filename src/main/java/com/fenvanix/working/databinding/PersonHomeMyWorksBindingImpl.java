/*
 * Binds the profile model to a works item. The root is shown or hidden by the model's showWork
 * flag, and one text view shows the work's title. setModel and the two observable callbacks set
 * bits in mDirtyFlags and schedule a rebind. executeBindings takes and clears those bits under the
 * lock and redoes only the parts those bits cover.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

//作品
public class PersonHomeMyWorksBindingImpl extends PersonHomeMyWorksBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * img_work is the only id-only view, at slot 2; slots 0 and 1 come from binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_work, 2);
    }

    /**
     * Bits: 0x1 means showWork changed, 0x2 means worksBean changed, 0x4 means a new model and 0x8
     * means full invalidation. Mask 0xd drives the root visibility and mask 0xe drives the title.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    @NonNull
    private final TextView mboundView1;

    public PersonHomeMyWorksBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PersonHomeMyWorksBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 matches registration slots 0 and 1 in executeBindings.
        super(bindingComponent, root, 2
                , (android.widget.ImageView) bindings[2]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies in both masks, so the next pass redoes both the visibility and the title.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 2 is accepted, and it is passed to setModel; other ids return false.
        if (2 == variableId) {
            setModel((com.fenvanix.working.model.PersonProfileModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.fenvanix.working.model.PersonProfileModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // 0x4 lies in both masks, so a new or null model updates both views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Slot 0 is showWork and slot 1 is worksBean, matching the updateRegistration calls.
        switch (localFieldId) {
            case 0:
                return onChangeModelShowWork((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeModelWorksBean((android.databinding.ObservableField<com.fenvanix.working.bean.WorksBean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelShowWork(@Nullable android.databinding.ObservableBoolean ModelShowWork, int fieldId) {
        // A set on the ObservableBoolean arrives as fieldId 0 and marks 0x1. Only mask 0xd
        // includes that bit, so the title is not rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelWorksBean(@Nullable android.databinding.ObservableField<com.fenvanix.working.bean.WorksBean> ModelWorksBean, int fieldId) {
        // Marks 0x2, which lies only in mask 0xe, so a title change leaves the root visibility as
        // it is.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so changes during the pass schedule another
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidDatabindingViewBindingAdaptersViewIsVisibleModelShowWorkGetViewVISIBLEViewGONE = 0;
        java.lang.String modelWorksBeanGet = null;
        com.fenvanix.working.model.PersonProfileModel Model = mModel;
        com.fenvanix.working.bean.WorksBean modelWorksBeanGet1 = null;
        android.databinding.ObservableField<com.fenvanix.working.bean.WorksBean> ModelWorksBean = null;
        android.databinding.ObservableBoolean ModelShowWork = null;
        boolean ModelShowWorkGet = false;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                if (Model != null) {
                    // read Model.showWork
                    ModelShowWork = Model.showWork;
                }
                updateRegistration(0, ModelShowWork);


                if (ModelShowWork != null) {
                    // read Model.showWork.get()
                    ModelShowWorkGet = ModelShowWork.get();
                }
                // Bits 0x10 and 0x20 are ORed into the local copy only and record the showWork
                // branch.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (ModelShowWorkGet) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }


                // read Model.showWork.get() ? View.VISIBLE : View.GONE
                androidDatabindingViewBindingAdaptersViewIsVisibleModelShowWorkGetViewVISIBLEViewGONE = ((ModelShowWorkGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (Model != null) {
                    // read Model.worksBean
                    ModelWorksBean = Model.worksBean;
                }
                updateRegistration(1, ModelWorksBean);


                if (ModelWorksBean != null) {
                    // read Model.worksBean.get()
                    modelWorksBeanGet1 = ModelWorksBean.get();
                }


                // A null model, field or bean leaves the title null, and that null is then written
                // to mboundView1.
                if (modelWorksBeanGet1 != null) {
                    // read Model.worksBean.get().title
                    modelWorksBeanGet = modelWorksBeanGet1.getTitle();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: showWork false, or no model, makes the root GONE; showWork true makes it
            // VISIBLE.
            this.mboundView0.setVisibility(androidDatabindingViewBindingAdaptersViewIsVisibleModelShowWorkGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Writes the title, or null, only when mask 0xe is hit.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelWorksBeanGet);
        }
    }
}
