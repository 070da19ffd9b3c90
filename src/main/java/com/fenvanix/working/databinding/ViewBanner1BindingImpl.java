/*
 * Switches the view_banner_1 layout between image1 and a LinearLayout, depending on whether the
 * BannerAdapter's img0 string is empty. setAdapter and changes to img0 only set bits in
 * mDirtyFlags and request a rebind. executeBindings takes and clears those bits under the lock,
 * reads adapter.img0, moves the listener onto it, and gives the two views opposite visibilities.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvanix.working.view.banner.BannerAdapter;

public class ViewBanner1BindingImpl extends ViewBanner1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ViewBanner1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns three views: the FrameLayout root at 0, the LinearLayout at 1 and
        // image1 at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewBanner1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, adapter.img0, registered under id 0; image1 goes to the parent
        // constructor because the parent holds it as a public field.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            );
        this.image1.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x4 lies inside the 0x7 mask, so the first executeBindings sets both
                // visibilities.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than adapter is rejected with false.
        if (com.fenvanix.working.BR.adapter == variableId) {
            setAdapter((BannerAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable BannerAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // 0x2 is inside the 0x7 mask, so a new adapter makes img0 be re-read and its listener
            // moved to the new field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.fenvanix.working.BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAdapterImg0((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdapterImg0(android.databinding.ObservableField<java.lang.String> AdapterImg0, int fieldId) {
        // Only whole-object changes mark img0 dirty; other field ids return false.
        if (fieldId == com.fenvanix.working.BR._all) {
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
        // Copy-and-clear under the lock keeps a change that arrives during the update from being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String adapterImg0Field = null;
        boolean adapterImg0FieldEmpty = false;
        int adapterImg0FieldEmptyGoneVISIBLE = 0;
        com.fenvanix.working.view.banner.BannerAdapter adapter = mAdapter;
        int adapterImg0FieldEmptyVISIBLEGone = 0;
        android.databinding.ObservableField<java.lang.String> adapterImg0 = null;

        // 0x7 = img0 (0x1) | adapter (0x2) | invalidate all (0x4); with one group, any input bit
        // recomputes both views.
        if ((dirtyFlags & 0x7L) != 0) {



                    if (adapter != null) {
                        // read adapter.img0
                        adapterImg0 = adapter.img0;
                    }
                    // Called with null when there is no adapter or no img0, which removes the
                    // listener from a previously bound field.
                    updateRegistration(0, adapterImg0);


                    if (adapterImg0 != null) {
                        // read adapter.img0.get()
                        adapterImg0Field = adapterImg0.get();
                    }


                    // null and "" both count as empty. Example: img0 set to "" gives image1 GONE
                    // and mboundView1 VISIBLE; any non-empty string gives the reverse.
                    adapterImg0FieldEmpty = android.text.TextUtils.isEmpty(adapterImg0Field);
                if ((dirtyFlags & 0x7L) != 0) {
                    if(adapterImg0FieldEmpty) {
                            dirtyFlags |= 0x10L | 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x8L | 0x20L;
                    }
                }
            if(adapterImg0FieldEmpty) {
                    adapterImg0FieldEmptyGoneVISIBLE = android.view.View.GONE;
            }
            else {
                    adapterImg0FieldEmptyGoneVISIBLE = android.view.View.VISIBLE;
            }
        if(adapterImg0FieldEmpty) {
                adapterImg0FieldEmptyVISIBLEGone = android.view.View.VISIBLE;
        }
        else {
                adapterImg0FieldEmptyVISIBLEGone = android.view.View.GONE;
        }
        }
        // The two views receive opposite values, so exactly one of them is VISIBLE after each
        // update.
        if ((dirtyFlags & 0x7L) != 0) {
            this.image1.setVisibility(adapterImg0FieldEmptyGoneVISIBLE);
            this.mboundView1.setVisibility(adapterImg0FieldEmptyVISIBLEGone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapter.img0
        flag 1 (0x2L): adapter
        flag 2 (0x4L): invalidate all
        flag 3 (0x8L): adapter.img0 is not empty
        flag 4 (0x10L): adapter.img0 is empty
        flag 5 (0x20L): adapter.img0 is not empty
        flag 6 (0x40L): adapter.img0 is empty
    flag mapping end*/
}
