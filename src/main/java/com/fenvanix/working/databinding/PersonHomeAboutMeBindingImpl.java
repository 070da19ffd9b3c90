/*
 * Shows a PersonProfileModel in a person-info layout. Name, intro and age appear as text, and
 * level appears as text that is hidden for "LV.0". llInfo1 gets a sex-based icon, background and
 * visibility, and tvDidi is hidden when the first skill is empty. In mDirtyFlags, bits 0x1 to 0x20
 * stand for the six observable fields, 0x40 for the model and 0x80 for invalidateAll; the field
 * callbacks, setModel and invalidateAll set them and request a rebind. executeBindings takes and
 * clears the bits under the lock, re-reads each affected field, re-registers its listener, derives
 * view values, and then writes only the views whose mask matched.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.view.View;

import com.fenvanix.working.R;

public class PersonHomeAboutMeBindingImpl extends PersonHomeAboutMeBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id-only views are mapped; each of the ten slots is read by index in the constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.TextView mboundView7;
    /**
     * Receives model.intro as text.
     */
    private final android.widget.TextView mboundView8;
    private final android.view.View mboundView9;

    /**
     * The layout's root arrives as an array of top-level views; 10 is the length of the bindings
     * array, covering slots 0 to 9.
     */
    public PersonHomeAboutMeBindingImpl(DataBindingComponent bindingComponent, View[] root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PersonHomeAboutMeBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // root[0] becomes the binding's root view; 6 is the number of observable slots, matching
        // localFieldId 0 to 5 in onFieldChange, and the casts must follow the superclass
        // constructor's parameter order.
        super(bindingComponent, root[0], 6
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.imgSex.setTag(null);
        this.llInfo1.setTag(null);
        // Views held only by this subclass are taken from their slots, and their tags are cleared
        // like those of the superclass fields.
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        this.tvAge.setTag(null);
        this.tvDidi.setTag(null);
        this.tvLv.setTag(null);
        // Passes the whole root array, not just root[0], to setRootTag.
        setRootTag(root);
        // Replaces the all-ones starting value with the invalidateAll bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 lies in every group mask (0xc1, 0xc2, 0xc4, 0xc8, 0xd0, 0xe0), so
                // assignment alone forces a full refresh.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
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

    /**
     * Bit 0x40 is in each group mask, so a new model, or null, re-reads all six fields and moves
     * every listener onto the new model's fields.
     */
    public void setModel(com.fenvanix.working.model.PersonProfileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Tells observers of this binding that property 2, the model, changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelDidiSkills((android.databinding.ObservableField<java.lang.String[]>) object, fieldId);
            case 1 :
                return onChangeModelIntro((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelLevel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelSex((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelAge((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // a field id of 0 means the whole observable changed
    private boolean onChangeModelDidiSkills(android.databinding.ObservableField<java.lang.String[]> Model, int fieldId) {
        // A fieldId of 0 marks bit 0x1 and returns true; any other fieldId leaves the bits
        // untouched and returns false, as in the five handlers below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIntro(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLevel(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelName(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSex(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelAge(android.databinding.ObservableField<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so a change arriving during the view writes sets fresh
        // bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelIntroGet = null;
        boolean androidTextTextUtilsEqualsModelSexGet0 = false;
        boolean androidTextTextUtilsEqualsModelSexGet1 = false;
        boolean modelLevelGetLVEquals0 = false;
        android.graphics.drawable.Drawable modelSexGetEquals1DrawableIcM1DrawableIcW1 = null;
        java.lang.String modelSexGet = null;
        java.lang.String modelAgeGet = null;
        android.graphics.drawable.Drawable modelSexGetEquals1DrawableShapeSolid005797Corners2DrawableShapeSolidFf5254Corners2 = null;
        java.lang.String modelNameGet = null;
        int androidTextTextUtilsEqualsModelSexGet0ViewGONEViewVISIBLE = 0;
        boolean androidTextTextUtilsIsEmptyModelDidiSkillsGetModelDidiSkillsGet0 = false;
        java.lang.String modelLevelGet = null;
        int modelLevelGetLVEquals0ViewVISIBLEViewGONE = 0;
        int androidTextTextUtilsIsEmptyModelDidiSkillsGetModelDidiSkillsGet0ViewVISIBLEViewGONE = 0;
        com.fenvanix.working.model.PersonProfileModel model = mModel;
        android.databinding.ObservableField<java.lang.String[]> modelDidiSkills = null;
        android.databinding.ObservableField<java.lang.String> modelIntro = null;
        android.databinding.ObservableField<java.lang.String> modelAge = null;
        android.databinding.ObservableField<java.lang.String> modelLevel = null;
        java.lang.String modelDidiSkillsGet0 = null;
        java.lang.String[] modelDidiSkillsGet = null;
        android.databinding.ObservableField<java.lang.String> modelName = null;
        android.databinding.ObservableField<java.lang.String> modelSex = null;

        // 0xff covers the eight base bits; if none is set, nothing is derived or written.
        if ((dirtyFlags & 0xffL) != 0) {


                // 0xc1 is didiSkills (0x1) plus model (0x40) and invalidateAll (0x80). For
                // example, a didiSkills change alone gives 0x1 & 0xc1 = 0x1, so this group runs,
                // while the other groups, whose masks lack 0x1, are skipped.
                if ((dirtyFlags & 0xc1L) != 0) {

                        if (model != null) {
                            // read model.didiSkills
                            modelDidiSkills = model.didiSkills;
                        }
                        // Moves slot 0's listener onto the field just read; when model is null the
                        // field stays null and the earlier listener is dropped.
                        updateRegistration(0, modelDidiSkills);

                        if (modelDidiSkills != null) {
                            // read model.didiSkills.get()
                            modelDidiSkillsGet = modelDidiSkills.get();
                        }

                        // getFromArray checks the index, so an empty array gives null instead of
                        // throwing, and only element 0 is examined. For example, {"", "java"} has
                        // an empty first element, so tvDidi is hidden even though a later skill is
                        // set.
                        if (modelDidiSkillsGet != null) {
                            // read model.didiSkills.get()[0]
                            modelDidiSkillsGet0 = getFromArray(modelDidiSkillsGet, 0);
                        }


                        // read android.text.TextUtils.isEmpty(model.didiSkills.get()[0])
                        androidTextTextUtilsIsEmptyModelDidiSkillsGetModelDidiSkillsGet0 = android.text.TextUtils.isEmpty(modelDidiSkillsGet0);
                    if((dirtyFlags & 0xc1L) != 0) {
                        if(androidTextTextUtilsIsEmptyModelDidiSkillsGetModelDidiSkillsGet0) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }


                        // read android.text.TextUtils.isEmpty(model.didiSkills.get()[0]) ? View.GONE : View.VISIBLE
                        androidTextTextUtilsIsEmptyModelDidiSkillsGetModelDidiSkillsGet0ViewVISIBLEViewGONE = androidTextTextUtilsIsEmptyModelDidiSkillsGetModelDidiSkillsGet0 ? android.view.View.GONE : android.view.View.VISIBLE;
                }
                // 0xc2 is intro (0x2) plus the model and invalidateAll bits.
                if ((dirtyFlags & 0xc2L) != 0) {

                        if (model != null) {
                            // read model.intro
                            modelIntro = model.intro;
                        }
                        updateRegistration(1, modelIntro);

                        if (modelIntro != null) {
                            // read model.intro.get()
                            modelIntroGet = modelIntro.get();
                        }
                }
                // TextUtils.equals accepts null, so a null level compares unequal to "LV.0" and
                // tvLv stays VISIBLE with null text; only the exact string "LV.0" hides it.
                if ((dirtyFlags & 0xc4L) != 0) {

                        if (model != null) {
                            // read model.level
                            modelLevel = model.level;
                        }
                        updateRegistration(2, modelLevel);

                        if (modelLevel != null) {
                            // read model.level.get()
                            modelLevelGet = modelLevel.get();
                        }


                        // read android.text.TextUtils.equals(model.level.get(), "LV.0")
                        modelLevelGetLVEquals0 = android.text.TextUtils.equals(modelLevelGet, "LV.0");
                    if((dirtyFlags & 0xc4L) != 0) {
                        if(modelLevelGetLVEquals0) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }


                        // read android.text.TextUtils.equals(model.level.get(), "LV.0") ? View.GONE : View.VISIBLE
                        modelLevelGetLVEquals0ViewVISIBLEViewGONE = modelLevelGetLVEquals0 ? android.view.View.GONE : android.view.View.VISIBLE;
                }
                // 0xc8 is name (0x8) plus the model and invalidateAll bits.
                if ((dirtyFlags & 0xc8L) != 0) {

                        if (model != null) {
                            // read model.name
                            modelName = model.name;
                        }
                        updateRegistration(3, modelName);

                        if (modelName != null) {
                            // read model.name.get()
                            modelNameGet = modelName.get();
                        }
                }
                // Two separate tests run on the sex string. "0" hides llInfo1, and "1" picks
                // ic_m_1 and shape_solid_005797_corners_2, while any other value, null included,
                // picks ic_w_1 and shape_solid_ff5254_corners_2. For example, "0" hides the row
                // yet still derives the ic_w_1 drawables, while "2" shows the row with the ic_w_1
                // icon.
                if ((dirtyFlags & 0xd0L) != 0) {

                        if (model != null) {
                            // read model.sex
                            modelSex = model.sex;
                        }
                        updateRegistration(4, modelSex);

                        if (modelSex != null) {
                            // read model.sex.get()
                            modelSexGet = modelSex.get();
                        }


                        // read android.text.TextUtils.equals(model.sex.get(), "0")
                        androidTextTextUtilsEqualsModelSexGet0 = android.text.TextUtils.equals(modelSexGet, "0");


                        // read android.text.TextUtils.equals(model.sex.get(), "1")
                        androidTextTextUtilsEqualsModelSexGet1 = android.text.TextUtils.equals(modelSexGet, "1");
                    if((dirtyFlags & 0xd0L) != 0) {
                        if(androidTextTextUtilsEqualsModelSexGet0) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    if((dirtyFlags & 0xd0L) != 0) {
                        if(androidTextTextUtilsEqualsModelSexGet1) {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x10000L;
                        }
                    }


                        // read android.text.TextUtils.equals(model.sex.get(), "0") ? View.GONE : View.VISIBLE
                        androidTextTextUtilsEqualsModelSexGet0ViewGONEViewVISIBLE = androidTextTextUtilsEqualsModelSexGet0 ? android.view.View.GONE : android.view.View.VISIBLE;

                        // read getDrawableFromResource(imgSex, android.text.TextUtils.equals(model.sex.get(), "1") ? R.drawable.ic_m_1 : R.drawable.ic_w_1)
                        modelSexGetEquals1DrawableIcM1DrawableIcW1 = getDrawableFromResource(imgSex, androidTextTextUtilsEqualsModelSexGet1 ? R.drawable.ic_m_1 : R.drawable.ic_w_1);
                        // read getDrawableFromResource(llInfo1, android.text.TextUtils.equals(model.sex.get(), "1") ? R.drawable.shape_solid_005797_corners_2 : R.drawable.shape_solid_ff5254_corners_2)
                        modelSexGetEquals1DrawableShapeSolid005797Corners2DrawableShapeSolidFf5254Corners2 = getDrawableFromResource(this.llInfo1, androidTextTextUtilsEqualsModelSexGet1 ? R.drawable.shape_solid_005797_corners_2 : R.drawable.shape_solid_ff5254_corners_2);
                }
                // 0xe0 is age (0x20) plus the model and invalidateAll bits.
                if ((dirtyFlags & 0xe0L) != 0) {

                        if (model != null) {
                            // read model.age
                            modelAge = model.age;
                        }
                        updateRegistration(5, modelAge);

                        if (modelAge != null) {
                            // read model.age.get()
                            modelAgeGet = modelAge.get();
                        }
                }
        }

        // The three sex-derived writes share mask 0xd0, so icon, background and visibility are
        // updated in the same pass.
        if ((dirtyFlags & 0xd0L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.imgSex, modelSexGetEquals1DrawableIcM1DrawableIcW1);
            ViewBindingAdapter.setBackground(this.llInfo1, modelSexGetEquals1DrawableShapeSolid005797Corners2DrawableShapeSolidFf5254Corners2);
            this.llInfo1.setVisibility(androidTextTextUtilsEqualsModelSexGet0ViewGONEViewVISIBLE);
        }
        // The name goes to mboundView0 and, in the next block, the intro goes to mboundView8.
        if ((dirtyFlags & 0xc8L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView0, modelNameGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView8, modelIntroGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            TextViewBindingAdapter.setText(this.tvAge, modelAgeGet);
        }
        // Only tvDidi's visibility is bound; its text is not set by this binding.
        if ((dirtyFlags & 0xc1L) != 0) {

            this.tvDidi.setVisibility(androidTextTextUtilsIsEmptyModelDidiSkillsGetModelDidiSkillsGet0ViewVISIBLEViewGONE);
        }
        // tvLv's text and visibility come from the same group, so a level of "LV.0" is still
        // written as text before the view is hidden.
        if ((dirtyFlags & 0xc4L) != 0) {

            TextViewBindingAdapter.setText(this.tvLv, modelLevelGet);
            this.tvLv.setVisibility(modelLevelGetLVEquals0ViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.didiSkills
        flag 1 (0x2L): model.intro
        flag 2 (0x4L): model.level
        flag 3 (0x8L): model.name
        flag 4 (0x10L): model.sex
        flag 5 (0x20L): model.age
        flag 6 (0x40L): model
        flag 7 (0x80L): invalidateAll
        flag 8 (0x100L): android.text.TextUtils.equals(model.sex.get(), "1") is false
        flag 9 (0x200L): android.text.TextUtils.equals(model.sex.get(), "1") is true
        flag 10 (0x400L): android.text.TextUtils.equals(model.level.get(), "LV.0") is false
        flag 11 (0x800L): android.text.TextUtils.equals(model.level.get(), "LV.0") is true
        flag 12 (0x1000L): android.text.TextUtils.isEmpty(model.didiSkills.get()[0]) is true
        flag 13 (0x2000L): android.text.TextUtils.isEmpty(model.didiSkills.get()[0]) is false
        flag 14 (0x4000L): android.text.TextUtils.equals(model.sex.get(), "0") is false
        flag 15 (0x8000L): android.text.TextUtils.equals(model.sex.get(), "0") is true
        flag 16 (0x10000L): android.text.TextUtils.equals(model.sex.get(), "1") is false
        flag 17 (0x20000L): android.text.TextUtils.equals(model.sex.get(), "1") is true
    flag mapping end*/
}
