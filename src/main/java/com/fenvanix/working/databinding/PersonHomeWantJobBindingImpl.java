/*
 * Keeps the person_home_want_job views in step with a PersonProfileModel whose trade, workAttr and
 * city are observable strings. setModel and the field-change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock, reads only the affected fields and re-registers listeners on them. It then writes
 * text to mboundView2 (work attribute), mboundView3 (trade) and mboundView4 (city). An empty or
 * missing work attribute or trade is shown as the no_choice string instead.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvanix.working.R;

public class PersonHomeWantJobBindingImpl extends PersonHomeWantJobBinding {

    /**
     * Both stay null because the layout has no included layouts and no id-only views, so
     * mapBindings collects just the six tagged views.
     */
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
    private final android.widget.TextView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.view.View mboundView5;

    /**
     * mapBindings walks the roots and returns an array of six views indexed by binding position,
     * which the private constructor casts into the fields.
     */
    public PersonHomeWantJobBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }
    private PersonHomeWantJobBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The 3 is the number of observed fields: trade, workAttr and city, registered under ids
        // 0, 1 and 2 in executeBindings.
        super(bindingComponent, roots[0], 3
        );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        // Clearing each view's tag removes the marker mapBindings used to find it; the same is
        // done for every bound view below.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(roots);
        // Replaces the all-ones initial flags with the invalidate-all bit, so the first
        // executeBindings fills every text view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Plain assignment is enough: 0x10 lies in every group mask (0x19, 0x1a, 0x1c), so
                // it already forces a full refresh and other pending bits add nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including one from a change whose rebind has not run yet, means the
            // views are out of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model variable is recognised; any other id returns false so the caller knows it
        // was not accepted.
        if (com.fenvanix.working.BR.model == variableId) {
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
            // 0x8 is in all three group masks, so a new model refreshes trade, work attribute and
            // city together and moves the listeners to the new model's fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.fenvanix.working.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings, so 0, 1 and 2
        // must stay matched to trade, workAttr and city; returning true asks the base class for a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelTrade((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelWorkAttr((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelCity((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelTrade(android.databinding.ObservableField<java.lang.String> ModelTrade, int fieldId) {
        // Only a whole-object change (BR._all), which is what ObservableField.set reports, marks
        // trade dirty; any other field id is ignored.
        if (fieldId == com.fenvanix.working.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelWorkAttr(android.databinding.ObservableField<java.lang.String> ModelWorkAttr, int fieldId) {
        if (fieldId == com.fenvanix.working.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCity(android.databinding.ObservableField<java.lang.String> ModelCity, int fieldId) {
        if (fieldId == com.fenvanix.working.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags in one locked step means a change arriving during this
        // update sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fenvanix.working.model.PersonProfileModel model = mModel;
        android.databinding.ObservableField<java.lang.String> modelTrade = null;
        java.lang.String modelTradeGet = null;
        boolean modelTradeEmpty = false;
        android.databinding.ObservableField<java.lang.String> modelWorkAttr = null;
        java.lang.String modelWorkAttrGet = null;
        boolean modelWorkAttrEmpty = false;
        android.databinding.ObservableField<java.lang.String> modelCity = null;
        java.lang.String modelCityGet = null;
        java.lang.String modelWorkAttrText = null;
        java.lang.String modelTradeText = null;

        // 0x1f covers the five input bits; if none is set, no field is read and no view is
        // touched.
        if ((dirtyFlags & 0x1fL) != 0) {


                // 0x19 = trade (0x1) | model (0x8) | invalidate all (0x10). Example: a trade
                // change sets only 0x1, so this block runs, the 0x1a and 0x1c blocks are skipped,
                // and only mboundView3 is rewritten.
                if ((dirtyFlags & 0x19L) != 0) {
                        if (model != null) {
                            // read model.trade
                            modelTrade = model.trade;
                        }
                        // Runs even when modelTrade is null, so the listener left on a previous
                        // model's field is dropped and that old model no longer triggers rebinds.
                        updateRegistration(0, modelTrade);

                        if (modelTrade != null) {
                            // read model.trade.get()
                            modelTradeGet = modelTrade.get();
                        }

                        // TextUtils.isEmpty is true for both null and "", so a missing model, a
                        // missing field or an empty value all end in the no_choice text below.
                        modelTradeEmpty = android.text.TextUtils.isEmpty(modelTradeGet);
                        if(modelTradeEmpty) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                }


                // 0x1a = workAttr (0x2) | model (0x8) | invalidate all (0x10).
                if ((dirtyFlags & 0x1aL) != 0) {
                        if (model != null) {
                            // read model.workAttr
                            modelWorkAttr = model.workAttr;
                        }
                        updateRegistration(1, modelWorkAttr);

                        if (modelWorkAttr != null) {
                            // read model.workAttr.get()
                            modelWorkAttrGet = modelWorkAttr.get();
                        }

                        modelWorkAttrEmpty = android.text.TextUtils.isEmpty(modelWorkAttrGet);
                        if(modelWorkAttrEmpty) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                }


                // 0x1c = city (0x4) | model (0x8) | invalidate all (0x10); city has no empty
                // fallback, so its value, null included, is shown as read.
                if ((dirtyFlags & 0x1cL) != 0) {
                        if (model != null) {
                            // read model.city
                            modelCity = model.city;
                        }
                        updateRegistration(2, modelCity);

                        if (modelCity != null) {
                            // read model.city.get()
                            modelCityGet = modelCity.get();
                        }
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {


                if (modelWorkAttrEmpty) {
                        // The fallback comes from the resources of the very view that will show
                        // it.
                        modelWorkAttrText = mboundView2.getResources().getString(R.string.no_choice);
                }
                else {
                        modelWorkAttrText = modelWorkAttrGet;
                }
            }
        if ((dirtyFlags & 0x19L) != 0) {


                if (modelTradeEmpty) {
                        modelTradeText = mboundView3.getResources().getString(R.string.no_choice);
                }
                else {
                        modelTradeText = modelTradeGet;
                }
            }
        // Text is written only for groups whose bits were dirty, so views of unchanged fields keep
        // their current text.
        if ((dirtyFlags & 0x1aL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelWorkAttrText);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelTradeText);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelCityGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.trade
        flag 1 (0x2L): model.workAttr
        flag 2 (0x4L): model.city
        flag 3 (0x8L): model
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): model.workAttr is not empty
        flag 6 (0x40L): model.workAttr is empty
        flag 7 (0x80L): model.trade is not empty
        flag 8 (0x100L): model.trade is empty
    flag mapping end*/
}
