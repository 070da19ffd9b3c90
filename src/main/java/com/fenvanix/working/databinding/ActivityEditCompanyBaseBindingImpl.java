/*
 * Fills the company profile edit views from an EditCompanyProfileModel with observable intro,
 * name, city, trade and eazyName fields. setModel, field callbacks and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings takes those bits, re-registers listeners on
 * the current fields and updates only the views whose inputs are dirty. The intro drives three
 * outputs: its text, a "length/500" counter and the visibility of a container that is hidden when
 * the intro is empty.
 */
package com.fenvanix.working.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.fenvanix.working.R;

public class ActivityEditCompanyBaseBindingImpl extends ActivityEditCompanyBaseBinding  {

    /**
     * With no included sub-layouts, null is passed for them to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 9 to 12 are found by view id. Slots 0 to 8 are found through their binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_city, 9);
        sViewsWithIds.put(R.id.ll_trade, 10);
        sViewsWithIds.put(R.id.ll_intro, 11);
        sViewsWithIds.put(R.id.tv_save, 12);
    }
    /**
     * Views that are tagged but have no public field. mboundView4 and mboundView5 get city and
     * trade, and mboundView6 is shown or hidden by the intro.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;

    /**
     * Requests 13 slots, covering indices 0 to 12.
     */
    public ActivityEditCompanyBaseBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Five observed fields match onFieldChange cases 0 to 4. Each cast must match the type at that
     * base constructor position, so the slot order cannot change independently of the layout.
     */
    private ActivityEditCompanyBaseBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            );
        // Tags used to locate views are cleared once the views are mapped.
        this.etName.setTag(null);
        this.etNameEazy.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.needDesc.setTag(null);
        this.needDescNum.setTag(null);
        setRootTag(root);
        // Sets bit 0x40, which is in every mask, so the first pass writes all views.
        invalidateAll();
    }

    /**
     * Overwrites pending bits with 0x40. Since 0x40 & 0x61, 0x62, 0x64, 0x68 and 0x70 are all
     * nonzero, every block runs on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, and the check uses the same lock as the writers.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 2 is the model id also sent by notifyPropertyChanged. Other ids return false, and a value
     * of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setModel((com.fenvanix.working.model.EditCompanyProfileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 is in every mask, so replacing the model, even with null, refreshes all views and
     * moves every listener to the new fields.
     */
    @Override
    public void setModel(@Nullable com.fenvanix.working.model.EditCompanyProfileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * The case numbers are the slots given to updateRegistration. For example, slot 0 is intro and
     * slot 4 is eazyName. A true result requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelIntro((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelCity((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelTrade((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelEazyName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0x1, which selects just the intro block.
     */
    private boolean onChangeModelIntro(android.databinding.ObservableField<java.lang.String> ModelIntro, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelName(android.databinding.ObservableField<java.lang.String> ModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCity(android.databinding.ObservableField<java.lang.String> ModelCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTrade(android.databinding.ObservableField<java.lang.String> ModelTrade, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEazyName(android.databinding.ObservableField<java.lang.String> ModelEazyName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads and computations come first and view writes follow. Each write uses its block's mask,
     * so unrelated views are not touched.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so changes that arrive during the pass
        // are kept for the next rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fenvanix.working.model.EditCompanyProfileModel Model = mModel;
        android.databinding.ObservableField<java.lang.String> ModelIntro = null;
        java.lang.String ModelIntroGet = null;
        android.databinding.ObservableField<java.lang.String> ModelName = null;
        java.lang.String ModelNameGet = null;
        android.databinding.ObservableField<java.lang.String> ModelTrade = null;
        java.lang.String ModelTradeGet = null;
        boolean ModelIntroEqualsEmptyString = false;
        java.lang.String stringValueOfModelIntroGetLength = null;
        android.databinding.ObservableField<java.lang.String> ModelCity = null;
        java.lang.String ModelCityGet = null;
        android.databinding.ObservableField<java.lang.String> ModelEazyName = null;
        java.lang.String ModelEazyNameGet = null;
        int ModelIntroEqualsEmptyString2 = 0;

        // An empty or null intro hides mboundView6 with GONE. The counter is the length plus
        // "/500", so "hello" gives "5/500" and null gives "0/500".
        if ((dirtyFlags & 0x61L) != 0) {


                if (Model != null) {
                    // read Model.intro
                    ModelIntro = Model.intro;
                }
                // Registers slot 0 on the current intro field. A null model leaves it null, and
                // the intro outputs then show null text, "0/500" and GONE.
                updateRegistration(0, ModelIntro);


                if (ModelIntro != null) {
                    // read Model.intro.get()
                    ModelIntroGet = ModelIntro.get();
                }


                // read TextUtils.isEmpty(Model.intro.get())
                ModelIntroEqualsEmptyString = TextUtils.isEmpty(ModelIntroGet);
            if ((dirtyFlags & 0x61L) != 0) {
                if (ModelIntroEqualsEmptyString) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read Model.intro.get().length()
                stringValueOfModelIntroGetLength = (ModelIntroGet != null ? ModelIntroGet.length() : 0) + "/500";
                // read TextUtils.isEmpty(Model.intro.get()) ? View.GONE : View.VISIBLE
                ModelIntroEqualsEmptyString2 = ((ModelIntroEqualsEmptyString) ? (View.GONE) : (View.VISIBLE));
        }
        // The name goes to etName. With a null model the field receives null text.
        if ((dirtyFlags & 0x62L) != 0) {


                if (Model != null) {
                    // read Model.name
                    ModelName = Model.name;
                }
                updateRegistration(1, ModelName);


                if (ModelName != null) {
                    // read Model.name.get()
                    ModelNameGet = ModelName.get();
                }
        }
        // The city is read from slot 2 and shown in mboundView4.
        if ((dirtyFlags & 0x64L) != 0) {


                if (Model != null) {
                    // read Model.city
                    ModelCity = Model.city;
                }
                updateRegistration(2, ModelCity);


                if (ModelCity != null) {
                    // read Model.city.get()
                    ModelCityGet = ModelCity.get();
                }
        }
        // The trade is read from slot 3 and shown in mboundView5.
        if ((dirtyFlags & 0x68L) != 0) {


                if (Model != null) {
                    // read Model.trade
                    ModelTrade = Model.trade;
                }
                updateRegistration(3, ModelTrade);


                if (ModelTrade != null) {
                    // read Model.trade.get()
                    ModelTradeGet = ModelTrade.get();
                }
        }
        // eazyName is read from slot 4 and written to etNameEazy.
        if ((dirtyFlags & 0x70L) != 0) {


                if (Model != null) {
                    // read Model.eazyName
                    ModelEazyName = Model.eazyName;
                }
                updateRegistration(4, ModelEazyName);


                if (ModelEazyName != null) {
                    // read Model.eazyName.get()
                    ModelEazyNameGet = ModelEazyName.get();
                }
        }
        // The values are written only into the edit fields here. Nothing in this class reads typed
        // text back into the model.
        if ((dirtyFlags & 0x62L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etName, ModelNameGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etNameEazy, ModelEazyNameGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, ModelCityGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, ModelTradeGet);
        }
        // The visibility, the intro text and the counter are all derived from the same intro read,
        // so they always update together.
        if ((dirtyFlags & 0x61L) != 0) {

            this.mboundView6.setVisibility(ModelIntroEqualsEmptyString2);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.needDesc, ModelIntroGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.needDescNum, stringValueOfModelIntroGetLength);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Model.intro
        flag 1 (0x2L): Model.name
        flag 2 (0x4L): Model.city
        flag 3 (0x8L): Model.trade
        flag 4 (0x10L): Model.eazyName
        flag 5 (0x20L): Model
        flag 6 (0x40L): null
        flag 7 (0x80L): !TextUtils.isEmpty(Model.intro.get())
        flag 8 (0x100L): TextUtils.isEmpty(Model.intro.get())
    flag mapping end*/
}
