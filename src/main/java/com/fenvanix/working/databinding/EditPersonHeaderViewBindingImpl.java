/*
 * Binds a PersonProfileModel to a header layout of 21 views, turning ten ObservableFields of the
 * model into text, visibility, an image and a background. Each change source sets one bit in
 * mDirtyFlags and asks for a rebind: 0x1 to 0x200 for the fields, 0x400 for setModel and 0x800 for
 * invalidateAll. executeBindings later copies and clears those bits, then refreshes only the views
 * whose mask overlaps the copy. onFieldChange is reached through listeners that executeBindings
 * registers with updateRegistration, so field changes on a new model are heard only after one pass
 * has run against it. Every read or write of mDirtyFlags happens under the instance lock.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;

/**
 * Concrete binding that fills the view references declared by EditPersonHeaderViewBinding and
 * writes model values into them; the model itself is kept in the inherited mModel.
 */
public class EditPersonHeaderViewBindingImpl extends EditPersonHeaderViewBinding  {

    /**
     * Stays null because this layout includes no sub-layouts, and mapBindings accepts null for
     * that.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slot in the bindings array; only the four views listed below are
     * located by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 17 to 20 hold views that have an id but no bound value; the constructor passes
        // them to the superclass without clearing their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.all_title, 17);
        sViewsWithIds.put(R.id.avatar, 18);
        sViewsWithIds.put(R.id.tv_user_info_want_job, 19);
        sViewsWithIds.put(R.id.tv_edit, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Each mboundView field holds the view from the bindings slot with the same number, for
     * example mboundView10 is bindings[10]; they are final and set only in the constructor.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // state
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and fills an array of 21 slots, one per view index 0 to 20, which
     * the private constructor then casts into typed fields.
     */
    public EditPersonHeaderViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the view type at that slot in the layout, or a ClassCastException is
     * thrown here. The 10 passed to super is the number of observable slots this binding can
     * listen to, matching localFieldId 0 to 9 in onFieldChange.
     */
    private EditPersonHeaderViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 10
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            , (com.fenvanix.working.view.FlowLayout) bindings[19]
            );
        // Tags of bound views are cleared once they have been found, while setRootTag below stores
        // this binding on the root view.
        this.imgSex.setTag(null);
        this.llInfo1.setTag(null);
        // Slot 0 is the root LinearLayout itself.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.name.setTag(null);
        this.tvAge.setTag(null);
        this.tvDidi.setTag(null);
        this.tvLv.setTag(null);
        setRootTag(root);
        // Replaces the initial -1L in mDirtyFlags with 0x800 and schedules the first pass; every
        // mask in executeBindings includes 0x800, so that pass writes every bound view.
        invalidateAll();
    }

    /**
     * Assigns 0x800 instead of OR-ing it, which drops any other pending bits; nothing is lost
     * because 0x800 alone already selects every block in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * True while any bit is waiting for executeBindings; the flag is read under the same lock that
     * the setters and listeners use.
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
     * Routes a variable by its id: only id 2 is accepted and handed to setModel, the same id
     * setModel passes to notifyPropertyChanged. Any other id leaves the binding untouched and
     * returns false, so the caller can tell the variable was not handled.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setModel((com.fenvanix.working.model.PersonProfileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new model and sets 0x400, so every block in executeBindings re-reads its field
     * from the new model and moves its listener there. It then notifies observers of property 2
     * and schedules a rebind. A null model is accepted; executeBindings then falls back to its
     * default values.
     */
    @Override
    public void setModel(@Nullable PersonProfileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Dispatches a change from a registered ObservableField. localFieldId is the slot given to
     * updateRegistration, so the cast in each case relies on slot and field type staying paired: 0
     * intro, 1 city, 2 didi (Boolean), 3 sex, 4 skills (String[]), 5 workAttr, 6 level, 7 name, 8
     * trade, 9 age. Unknown slots return false and cause no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelIntro((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelCity((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelDidi((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeModelSex((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelSkills((android.databinding.ObservableField<java.lang.String[]>) object, fieldId);
            case 5 :
                return onChangeModelWorkAttr((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelLevel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeModelName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelTrade((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeModelAge((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Every onChangeModel handler reacts only to fieldId 0, the id an ObservableField reports when
     * its value is set, by OR-ing its own bit into mDirtyFlags. Returning true tells the base
     * class to schedule a rebind; any other fieldId returns false and leaves the flags alone.
     */
    private boolean onChangeModelIntro(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCity(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDidi(android.databinding.ObservableField<java.lang.Boolean> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSex(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSkills(android.databinding.ObservableField<java.lang.String[]> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelWorkAttr(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLevel(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelName(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTrade(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Age holds the highest field bit, 0x200. Bits 0x400 and 0x800 belong to setModel and
     * invalidateAll, and bits from 0x1000 upward are used as branch markers inside
     * executeBindings, so these values must not overlap.
     */
    private boolean onChangeModelAge(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs during the binding's rebind pass. It copies and clears mDirtyFlags under the lock, so a
     * change that arrives mid-pass sets a new bit for the next pass instead of being lost. Each
     * field block runs when its own bit, 0x400 or 0x800 is in the copy and reads the value with
     * null checks. The write-out blocks at the end use the same masks, so a view is only written
     * with a value computed in this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local so the whole pass uses one model; a setModel call
        // during the pass sets 0x400 for the next pass.
        com.fenvanix.working.model.PersonProfileModel model = mModel;
        // Locals start as null, false or 0. When the model or one of its fields is null they keep
        // these defaults, and those defaults are what the views receive.
        ObservableField<java.lang.String> modelIntro = null;
        ObservableField<java.lang.String> modelCity = null;
        ObservableField<java.lang.Boolean> modelDidi = null;
        ObservableField<java.lang.String> modelSex = null;
        ObservableField<java.lang.String[]> modelSkills = null;
        ObservableField<java.lang.String> modelWorkAttr = null;
        ObservableField<java.lang.String> modelLevel = null;
        ObservableField<java.lang.String> modelName = null;
        ObservableField<java.lang.String> modelTrade = null;
        ObservableField<java.lang.String> modelAge = null;
        java.lang.Boolean modelDidiGet = null;
        android.graphics.drawable.Drawable imgSexAndroidDrawableIcMWAndroidDrawableIcW = null;
        java.lang.String[] modelSkillsGet = null;
        java.lang.String modelSexGet = null;
        java.lang.String modelIntroGet = null;
        java.lang.String modelCityGet = null;
        java.lang.String modelWorkAttrGet = null;
        java.lang.String modelTradeGet = null;
        int modelDidiGetViewVISIBLEViewGONE = 0;
        java.lang.String modelLevelGet = null;
        android.graphics.drawable.Drawable llInfo1AndroidDrawableShapeSolid005797_corners2LlInfo1AndroidDrawableShapeSolidFf5254_corners2 = null;
        int modelSexGetEqualsWViewGONEViewVISIBLE = 0;
        java.lang.String modelAgeGet = null;
        java.lang.String modelNameGet = null;
        int modelLevelGetEqualsLV0ViewGONEViewVISIBLE = 0;
        boolean modelLevelGetEqualsLV0 = false;
        boolean modelSexGetEqualsM = false;
        boolean safeUnboxModelDidiGet = false;
        boolean modelSexGetEqualsW = false;
        java.lang.String modelSkillsGetInt0 = null;
        java.lang.String modelSkillsGetInt1 = null;
        java.lang.String modelSkillsGetInt2 = null;
        java.lang.String modelSkillsGetInt3 = null;
        java.lang.String modelSkillsGetInt4 = null;
        java.lang.String modelSkillsGetInt5 = null;
        boolean textUtilsIsEmptyModelSkillsGetInt0 = false;
        boolean textUtilsIsEmptyModelSkillsGetInt1 = false;
        boolean textUtilsIsEmptyModelSkillsGetInt2 = false;
        boolean textUtilsIsEmptyModelSkillsGetInt3 = false;
        boolean textUtilsIsEmptyModelSkillsGetInt4 = false;
        boolean textUtilsIsEmptyModelSkillsGetInt5 = false;
        int modelSkillsGetInt0ViewGONEViewVISIBLE = 0;
        int modelSkillsGetInt1ViewGONEViewVISIBLE = 0;
        int modelSkillsGetInt2ViewGONEViewVISIBLE = 0;
        int modelSkillsGetInt3ViewGONEViewVISIBLE = 0;
        int modelSkillsGetInt4ViewGONEViewVISIBLE = 0;
        int modelSkillsGetInt5ViewGONEViewVISIBLE = 0;

        // 0xfff covers all twelve request bits. Every write-out mask below is a subset of it, so
        // when none of them is set the pass writes nothing.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Mask 0xc01 is 0x800 | 0x400 | 0x1, so intro is refreshed on invalidateAll, on a new
            // model, or when intro itself changed. Example: if only age changed, the copy is
            // 0x200, 0x200 & 0xc01 is 0, and intro is skipped.
            if ((dirtyFlags & 0xc01L) != 0) {
                    if (model != null) {
                        // read model.intro
                        modelIntro = model.intro;
                    }
                    // updateRegistration points slot 0's listener at the current intro field, or
                    // drops it when that is null, so after setModel the old model's fields stop
                    // triggering rebinds.
                    updateRegistration(0, modelIntro);
                    if (modelIntro != null) {
                        // read model.intro.get()
                        modelIntroGet = modelIntro.get();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                    if (model != null) {
                        // read model.city
                        modelCity = model.city;
                    }
                    updateRegistration(1, modelCity);
                    if (modelCity != null) {
                        // read model.city.get()
                        modelCityGet = modelCity.get();
                    }
            }
            // A null Boolean from didi is unboxed by safeUnbox to false, so tvDidi is GONE unless
            // the value is exactly true.
            if ((dirtyFlags & 0xc04L) != 0) {
                    if (model != null) {
                        // read model.didi
                        modelDidi = model.didi;
                    }
                    updateRegistration(2, modelDidi);
                    if (modelDidi != null) {
                        // read model.didi.get()
                        modelDidiGet = modelDidi.get();
                    }


                    // read ViewDataBinding.safeUnbox(model.didi.get())
                    safeUnboxModelDidiGet = ViewDataBinding.safeUnbox(modelDidiGet);
                // These branch bits go only into the local copy to record which side was taken;
                // mDirtyFlags has already been cleared, so they never carry into the next pass.
                if((dirtyFlags & 0xc04L) != 0) {
                    if(safeUnboxModelDidiGet) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(model.didi.get()) ? View.VISIBLE : View.GONE
                    modelDidiGetViewVISIBLEViewGONE = ((safeUnboxModelDidiGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // sex is compared as text with TextUtils.equals, which treats null as equal to neither
            // "1" nor "0". For "1", imgSex gets ic_m_1, llInfo1 gets shape_solid_005797_corners_2
            // and stays visible. For "0", it gets ic_w_1 and shape_solid_ff5254_corners_2, and
            // llInfo1 is hidden. For null or any other text, it gets ic_w_1 and
            // shape_solid_ff5254_corners_2, and llInfo1 stays visible.
            if ((dirtyFlags & 0xc08L) != 0) {
                    if (model != null) {
                        // read model.sex
                        modelSex = model.sex;
                    }
                    updateRegistration(3, modelSex);
                    if (modelSex != null) {
                        // read model.sex.get()
                        modelSexGet = modelSex.get();
                    }


                    // read TextUtils.equals(model.sex.get(), "1")
                    modelSexGetEqualsM = android.text.TextUtils.equals(modelSexGet, "1");
                    // read TextUtils.equals(model.sex.get(), "0")
                    modelSexGetEqualsW = android.text.TextUtils.equals(modelSexGet, "0");
                if((dirtyFlags & 0xc08L) != 0) {
                    if(modelSexGetEqualsM) {
                            dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0xc08L) != 0) {
                    if(modelSexGetEqualsW) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }


                    // read TextUtils.equals(model.sex.get(), "1") ? @drawable/shape_solid_005797_corners_2 : @drawable/shape_solid_ff5254_corners_2
                    llInfo1AndroidDrawableShapeSolid005797_corners2LlInfo1AndroidDrawableShapeSolidFf5254_corners2 = ((modelSexGetEqualsM) ? (getDrawableFromResource(llInfo1, R.drawable.shape_solid_005797_corners_2)) : (getDrawableFromResource(llInfo1, R.drawable.shape_solid_ff5254_corners_2)));
                    // read TextUtils.equals(model.sex.get(), "1") ? @drawable/ic_m_1 : @drawable/ic_w_1
                    imgSexAndroidDrawableIcMWAndroidDrawableIcW = ((modelSexGetEqualsM) ? (getDrawableFromResource(imgSex, R.drawable.ic_m_1)) : (getDrawableFromResource(imgSex, R.drawable.ic_w_1)));
                    // read TextUtils.equals(model.sex.get(), "0") ? View.GONE : View.VISIBLE
                    modelSexGetEqualsWViewGONEViewVISIBLE = ((modelSexGetEqualsW) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // skills feeds up to six views. getFromArray returns null for a null array or an index
            // outside it, so a short array leaves the later slots null. Each slot is GONE when its
            // text is null or empty. Example: {"a", "", "c"} shows "a" in mboundView8, hides
            // mboundView9, shows "c" in mboundView10 and hides mboundView11 to mboundView13;
            // entries past index 5 are never shown.
            if ((dirtyFlags & 0xc10L) != 0) {
                    if (model != null) {
                        // read model.skills
                        modelSkills = model.skills;
                    }
                    updateRegistration(4, modelSkills);
                    if (modelSkills != null) {
                        // read model.skills.get()
                        modelSkillsGet = modelSkills.get();
                    }
                // When the array itself is null, every element local stays null and all six views
                // are hidden.
                if (modelSkillsGet != null) {
                    // read model.skills.get()[3]
                    modelSkillsGetInt3 = getFromArray(modelSkillsGet, 3);
                    // read model.skills.get()[2]
                    modelSkillsGetInt2 = getFromArray(modelSkillsGet, 2);
                    // read model.skills.get()[1]
                    modelSkillsGetInt1 = getFromArray(modelSkillsGet, 1);
                    // read model.skills.get()[5]
                    modelSkillsGetInt5 = getFromArray(modelSkillsGet, 5);
                    // read model.skills.get()[0]
                    modelSkillsGetInt0 = getFromArray(modelSkillsGet, 0);
                    // read model.skills.get()[4]
                    modelSkillsGetInt4 = getFromArray(modelSkillsGet, 4);
                }


                    // read TextUtils.isEmpty(model.skills.get()[3])
                    textUtilsIsEmptyModelSkillsGetInt3 = android.text.TextUtils.isEmpty(modelSkillsGetInt3);
                    // read TextUtils.isEmpty(model.skills.get()[2])
                    textUtilsIsEmptyModelSkillsGetInt2 = android.text.TextUtils.isEmpty(modelSkillsGetInt2);
                    // read TextUtils.isEmpty(model.skills.get()[1])
                    textUtilsIsEmptyModelSkillsGetInt1 = android.text.TextUtils.isEmpty(modelSkillsGetInt1);
                    // read TextUtils.isEmpty(model.skills.get()[5])
                    textUtilsIsEmptyModelSkillsGetInt5 = android.text.TextUtils.isEmpty(modelSkillsGetInt5);
                    // read TextUtils.isEmpty(model.skills.get()[0])
                    textUtilsIsEmptyModelSkillsGetInt0 = android.text.TextUtils.isEmpty(modelSkillsGetInt0);
                    // read TextUtils.isEmpty(model.skills.get()[4])
                    textUtilsIsEmptyModelSkillsGetInt4 = android.text.TextUtils.isEmpty(modelSkillsGetInt4);
                if((dirtyFlags & 0xc10L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGetInt3) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
                if((dirtyFlags & 0xc10L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGetInt2) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0xc10L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGetInt1) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }
                if((dirtyFlags & 0xc10L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGetInt5) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                if((dirtyFlags & 0xc10L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGetInt0) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0xc10L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGetInt4) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read TextUtils.isEmpty(model.skills.get()[3]) ? View.GONE : View.VISIBLE
                    modelSkillsGetInt3ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGetInt3) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read TextUtils.isEmpty(model.skills.get()[2]) ? View.GONE : View.VISIBLE
                    modelSkillsGetInt2ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGetInt2) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read TextUtils.isEmpty(model.skills.get()[1]) ? View.GONE : View.VISIBLE
                    modelSkillsGetInt1ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGetInt1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read TextUtils.isEmpty(model.skills.get()[5]) ? View.GONE : View.VISIBLE
                    modelSkillsGetInt5ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGetInt5) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read TextUtils.isEmpty(model.skills.get()[0]) ? View.GONE : View.VISIBLE
                    modelSkillsGetInt0ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGetInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read TextUtils.isEmpty(model.skills.get()[4]) ? View.GONE : View.VISIBLE
                    modelSkillsGetInt4ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGetInt4) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    if (model != null) {
                        // read model.workAttr
                        modelWorkAttr = model.workAttr;
                    }
                    // Slot 5 follows the same pattern as the other plain text fields: register,
                    // then read only if the field exists.
                    updateRegistration(5, modelWorkAttr);
                    if (modelWorkAttr != null) {
                        // read model.workAttr.get()
                        modelWorkAttrGet = modelWorkAttr.get();
                    }
            }
            // Level text always goes to tvLv, but the view is hidden only when the text equals
            // "LV.0" exactly; null or any other text leaves it visible.
            if ((dirtyFlags & 0xc40L) != 0) {
                    if (model != null) {
                        // read model.level
                        modelLevel = model.level;
                    }
                    updateRegistration(6, modelLevel);
                    if (modelLevel != null) {
                        // read model.level.get()
                        modelLevelGet = modelLevel.get();
                    }


                    // read TextUtils.equals(model.level.get(), "LV.0")
                    modelLevelGetEqualsLV0 = android.text.TextUtils.equals(modelLevelGet, "LV.0");
                if((dirtyFlags & 0xc40L) != 0) {
                    if(modelLevelGetEqualsLV0) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read TextUtils.equals(model.level.get(), "LV.0") ? View.GONE : View.VISIBLE
                    modelLevelGetEqualsLV0ViewGONEViewVISIBLE = ((modelLevelGetEqualsLV0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    if (model != null) {
                        // read model.name
                        modelName = model.name;
                    }
                    // name has no derived values; its text is written as it is, null included.
                    updateRegistration(7, modelName);
                    if (modelName != null) {
                        // read model.name.get()
                        modelNameGet = modelName.get();
                    }
            }
            // Mask 0xd00 is 0x800 | 0x400 | 0x100 for trade; the age mask 0xe00 below likewise
            // adds 0x200.
            if ((dirtyFlags & 0xd00L) != 0) {
                    if (model != null) {
                        // read model.trade
                        modelTrade = model.trade;
                    }
                    updateRegistration(8, modelTrade);
                    if (modelTrade != null) {
                        // read model.trade.get()
                        modelTradeGet = modelTrade.get();
                    }
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                    if (model != null) {
                        // read model.age
                        modelAge = model.age;
                    }
                    updateRegistration(9, modelAge);
                    if (modelAge != null) {
                        // read model.age.get()
                        modelAgeGet = modelAge.get();
                    }
            }
        }
        // From here on, values are written to the views. Each block reuses its field's mask, so it
        // runs only when the matching read block ran. The sex block sets the image of imgSex and
        // both the background and the visibility of llInfo1 together.
        if ((dirtyFlags & 0xc08L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgSex, imgSexAndroidDrawableIcMWAndroidDrawableIcW);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.llInfo1, llInfo1AndroidDrawableShapeSolid005797_corners2LlInfo1AndroidDrawableShapeSolidFf5254_corners2);
            this.llInfo1.setVisibility(modelSexGetEqualsWViewGONEViewVISIBLE);
        }
        // Skill slots map in order: index 0 to mboundView8, 1 to mboundView9, 2 to mboundView10, 3
        // to mboundView11, 4 to mboundView12 and 5 to mboundView13. The text is set even when the
        // view is being hidden.
        if ((dirtyFlags & 0xc10L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, modelSkillsGetInt2);
            this.mboundView10.setVisibility(modelSkillsGetInt2ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, modelSkillsGetInt3);
            this.mboundView11.setVisibility(modelSkillsGetInt3ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, modelSkillsGetInt4);
            this.mboundView12.setVisibility(modelSkillsGetInt4ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, modelSkillsGetInt5);
            this.mboundView13.setVisibility(modelSkillsGetInt5ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, modelSkillsGetInt0);
            this.mboundView8.setVisibility(modelSkillsGetInt0ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, modelSkillsGetInt1);
            this.mboundView9.setVisibility(modelSkillsGetInt1ViewGONEViewVISIBLE);
        }
        // workAttr, trade and city go to mboundView14, mboundView15 and mboundView16, and intro
        // goes to mboundView7.
        if ((dirtyFlags & 0xc20L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, modelWorkAttrGet);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, modelTradeGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, modelCityGet);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, modelIntroGet);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelNameGet);
        }
        // Age uses mask 0xe00, matching the read block above; a null age reaches setText as null.
        if ((dirtyFlags & 0xe00L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAge, modelAgeGet);
        }
        // Only the visibility of tvDidi is set; the didi value never becomes text.
        if ((dirtyFlags & 0xc04L) != 0) {
            this.tvDidi.setVisibility(modelDidiGetViewVISIBLEViewGONE);
        }
        // tvLv gets both its text and its visibility from level in the same block.
        if ((dirtyFlags & 0xc40L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLv, modelLevelGet);
            this.tvLv.setVisibility(modelLevelGetEqualsLV0ViewGONEViewVISIBLE);
        }
    }
}
