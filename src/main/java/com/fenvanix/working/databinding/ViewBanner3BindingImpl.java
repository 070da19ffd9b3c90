/*
 * Binds a banner layout to a BannerAdapter so that its image and its empty-state panel swap
 * visibility depending on whether the adapter's img2 text is empty. Setting the adapter, changing
 * the observed img2 field, or invalidating all each sets a dirty bit and asks for a rebind.
 * executeBindings then reads and clears those bits under the lock, re-registers the img2 observer,
 * and applies the two visibilities. mDirtyFlags is the shared state between callers on any thread
 * and the rebind pass.
 */
package com.fenvanix.working.databinding;

import android.view.View;

public class ViewBanner3BindingImpl extends ViewBanner3Binding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // views
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;

    public ViewBanner3BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the three views of the layout into an array: index 0 is the root
        // FrameLayout, 1 the LinearLayout and 2 the ImageView passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewBanner3BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            );
        // Tags that were used to locate the views are cleared once the fields hold them.
        this.image3.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 stands for "rebind everything", replacing the all-ones initial value so
                // that the first executeBindings still passes the 0x7 mask.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the "adapter" variable
        if (1 == variableId) {
            setAdapter((com.fenvanix.working.view.banner.BannerAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(com.fenvanix.working.view.banner.BannerAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x2 marks a new adapter, so the next pass reads img2 from it and moves the
            // observer registration there.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAdapterImg2((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdapterImg2(android.databinding.ObservableField<java.lang.String> AdapterImg2, int fieldId) {
        // 0 means any property of the field changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 records that the observed img2 value changed; returning true tells
                    // the base class a rebind is needed.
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
            // Flags are copied and reset in one synchronized step, so a change that arrives during
            // this pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String adapterImg2Get = null;
        int adapterImg2ImageView = 0;
        int adapterImg2BannerEmpty1JavaLangStringAdapterImg2ImageView = 0;
        boolean androidTextTextUtilsIsEmptyAdapterImg2Get = false;
        com.fenvanix.working.view.banner.BannerAdapter adapter = mAdapter;
        android.databinding.ObservableField<java.lang.String> adapterImg2 = null;

        // Mask 0x7 covers all three trigger bits (img2 changed, adapter set, invalidate all), so
        // any one of them recomputes both visibilities.
        if ((dirtyFlags & 0x7L) != 0) {



                if (adapter != null) {
                    // read adapter.img2
                    adapterImg2 = adapter.img2;
                }
                // Registering under local id 0 moves the observer to the current adapter's img2,
                // which is what routes its later changes into onFieldChange case 0; with no
                // adapter a null is registered.
                updateRegistration(0, adapterImg2);


                if (adapterImg2 != null) {
                    // read adapter.img2.get()
                    adapterImg2Get = adapterImg2.get();
                }


                // read android.text.TextUtils.isEmpty(adapter.img2.get())
                androidTextTextUtilsIsEmptyAdapterImg2Get = android.text.TextUtils.isEmpty(adapterImg2Get);
            // Bits 0x8 to 0x40 are set only on the local copy to mark which branch was taken and
            // are never written back to mDirtyFlags.
            if((dirtyFlags & 0x7L) != 0) {
                if(androidTextTextUtilsIsEmptyAdapterImg2Get) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read android.text.TextUtils.isEmpty(adapter.img2.get()) ? View.GONE : View.VISIBLE
                adapterImg2ImageView = ((androidTextTextUtilsIsEmptyAdapterImg2Get) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                // read androidTextTextUtilsIsEmptyAdapterImg2Get ? View.VISIBLE : View.GONE
                adapterImg2BannerEmpty1JavaLangStringAdapterImg2ImageView = ((androidTextTextUtilsIsEmptyAdapterImg2Get) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.image3.setVisibility(adapterImg2ImageView);
            this.mboundView1.setVisibility(adapterImg2BannerEmpty1JavaLangStringAdapterImg2ImageView);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
