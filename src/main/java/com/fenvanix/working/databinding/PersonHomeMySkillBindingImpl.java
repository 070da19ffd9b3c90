/*
 * Shows up to six skill strings from the model's skills array in six fixed text views, hiding each
 * view whose entry is missing or empty. setModel and the skills observable's change callback only
 * set bits in mDirtyFlags and schedule a rebind. executeBindings reads and clears those bits under
 * the lock and, when any is set, redoes all six texts and visibilities together. The layout has
 * several root views, so the constructor takes an array of roots and passes the first to the base
 * class. Entries past index 5 are never shown.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public class PersonHomeMySkillBindingImpl extends PersonHomeMySkillBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no id-only views, so all nine slots come from the layout's binding tags.
        sViewsWithIds = null;
    }

    /**
     * Bits: 0x1 means the skills observable changed, 0x2 means a new model and 0x4 means full
     * invalidation. Mask 0x7 joins all three, so any change redoes every view. Starting at -1
     * reports pending work until invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;

    /**
     * mboundView0 and mboundView8 have their tags cleared but receive no value in executeBindings.
     * mboundView2 to mboundView7 show skills 0 to 5, in that order.
     */
    private final TextView mboundView0;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final TextView mboundView7;
    private final View mboundView8;

    public PersonHomeMySkillBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Nine slots, 0 to 8, are read from the roots; mapBindings scans every root, not only the
        // first.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 9, sIncludes, sViewsWithIds));
    }
    private PersonHomeMySkillBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // A local field count of 1 matches the single observable, skills, registered at slot 0.
        // Only roots[0] goes to the base class.
        super(bindingComponent, roots[0], 1
            , (com.fenvanix.working.view.FlowLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        // tvUserInfoWantJob, at slot 1, also has its tag cleared but is not written by
        // executeBindings.
        this.tvUserInfoWantJob.setTag(null);
        // Tags every root with this binding, not only the first.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4, which lies inside mask 0x7, so the next pass rewrites all six
                // views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit remains, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 2 goes to setModel. Other ids return false with no change, and a value that is not a
        // model throws ClassCastException.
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
            // Bit 0x2 lies in mask 0x7, so a new or null model redoes all six views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelSkills((android.databinding.ObservableField<java.lang.String[]>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelSkills(android.databinding.ObservableField<java.lang.String[]> ModelSkills, int fieldId) {
        // The ObservableField reports fieldId 0 when its array is replaced with set, and only then
        // is 0x1 marked. Changing an element inside the same array does not notify, so it is not
        // shown until another change runs a pass.
        if (fieldId == 0) {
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
        // Copies and clears the bits under the lock, so a change made during the pass schedules a
        // fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean textUtilsIsEmptyModelSkillsGet0 = false;
        boolean textUtilsIsEmptyModelSkillsGet1 = false;
        boolean textUtilsIsEmptyModelSkillsGet2 = false;
        boolean textUtilsIsEmptyModelSkillsGet3 = false;
        boolean textUtilsIsEmptyModelSkillsGet4 = false;
        boolean textUtilsIsEmptyModelSkillsGet5 = false;
        java.lang.String modelSkillsGet0 = null;
        java.lang.String modelSkillsGet1 = null;
        java.lang.String modelSkillsGet2 = null;
        java.lang.String modelSkillsGet3 = null;
        java.lang.String modelSkillsGet4 = null;
        java.lang.String modelSkillsGet5 = null;
        int textUtilsIsEmptyModelSkillsGet0ViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyModelSkillsGet1ViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyModelSkillsGet2ViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyModelSkillsGet3ViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyModelSkillsGet4ViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyModelSkillsGet5ViewGONEViewVISIBLE = 0;
        com.fenvanix.working.model.PersonProfileModel Model = mModel;
        java.lang.String[] modelSkillsGet = null;
        android.databinding.ObservableField<java.lang.String[]> ModelSkills = null;

        // Any of the three bits runs the whole read, because every step below depends on the same
        // array.
        if ((dirtyFlags & 0x7L) != 0) {



                    if (Model != null) {
                        // read Model.skills
                        ModelSkills = Model.skills;
                    }
                    // Registers slot 0 again on each pass. This follows a replaced observable, or
                    // drops the listener when the model or field is null.
                    updateRegistration(0, ModelSkills);


                    if (ModelSkills != null) {
                        // read Model.skills.get()
                        modelSkillsGet = ModelSkills.get();
                    }


                    // getFromArray returns null for an index outside the array, so a short array
                    // yields nulls rather than an exception. Example: {"Java", "", "SQL"} gives
                    // "Java" for index 0, "" for index 1, "SQL" for index 2 and null for indexes 3
                    // to 5. A null array leaves all six values null.
                    if (modelSkillsGet != null) {
                        // read Model.skills.get()[1]
                        modelSkillsGet1 = getFromArray(modelSkillsGet, 1);
                        // read Model.skills.get()[3]
                        modelSkillsGet3 = getFromArray(modelSkillsGet, 3);
                        // read Model.skills.get()[5]
                        modelSkillsGet5 = getFromArray(modelSkillsGet, 5);
                        // read Model.skills.get()[0]
                        modelSkillsGet0 = getFromArray(modelSkillsGet, 0);
                        // read Model.skills.get()[2]
                        modelSkillsGet2 = getFromArray(modelSkillsGet, 2);
                        // read Model.skills.get()[4]
                        modelSkillsGet4 = getFromArray(modelSkillsGet, 4);
                    }


                    // read android.text.TextUtils.isEmpty(Model.skills.get()[1])
                    textUtilsIsEmptyModelSkillsGet1 = android.text.TextUtils.isEmpty(modelSkillsGet1);
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[3])
                    textUtilsIsEmptyModelSkillsGet3 = android.text.TextUtils.isEmpty(modelSkillsGet3);
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[5])
                    textUtilsIsEmptyModelSkillsGet5 = android.text.TextUtils.isEmpty(modelSkillsGet5);
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[0])
                    textUtilsIsEmptyModelSkillsGet0 = android.text.TextUtils.isEmpty(modelSkillsGet0);
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[2])
                    textUtilsIsEmptyModelSkillsGet2 = android.text.TextUtils.isEmpty(modelSkillsGet2);
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[4])
                    textUtilsIsEmptyModelSkillsGet4 = android.text.TextUtils.isEmpty(modelSkillsGet4);
                // The six blocks below OR branch bits 0x8 through 0x4000 into the local copy only,
                // one pair per index, each pair recording whether that entry was empty.
                if((dirtyFlags & 0x7L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGet1) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGet3) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGet5) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGet0) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGet2) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(textUtilsIsEmptyModelSkillsGet4) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                    // read android.text.TextUtils.isEmpty(Model.skills.get()[1]) ? View.GONE : View.VISIBLE
                    textUtilsIsEmptyModelSkillsGet1ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGet1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[5]) ? View.GONE : View.VISIBLE
                    textUtilsIsEmptyModelSkillsGet5ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGet5) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[3]) ? View.GONE : View.VISIBLE
                    textUtilsIsEmptyModelSkillsGet3ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGet3) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[0]) ? View.GONE : View.VISIBLE
                    textUtilsIsEmptyModelSkillsGet0ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGet0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[2]) ? View.GONE : View.VISIBLE
                    textUtilsIsEmptyModelSkillsGet2ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGet2) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read android.text.TextUtils.isEmpty(Model.skills.get()[4]) ? View.GONE : View.VISIBLE
                    textUtilsIsEmptyModelSkillsGet4ViewGONEViewVISIBLE = ((textUtilsIsEmptyModelSkillsGet4) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // Each text is written before its visibility. TextUtils.isEmpty treats null and ""
            // alike, so with {"Java", "", "SQL"} mboundView2 and mboundView4 are VISIBLE while
            // mboundView3 and mboundView5 to mboundView7 are GONE.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelSkillsGet0);
            this.mboundView2.setVisibility(textUtilsIsEmptyModelSkillsGet0ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelSkillsGet1);
            this.mboundView3.setVisibility(textUtilsIsEmptyModelSkillsGet1ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelSkillsGet2);
            this.mboundView4.setVisibility(textUtilsIsEmptyModelSkillsGet2ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, modelSkillsGet3);
            this.mboundView5.setVisibility(textUtilsIsEmptyModelSkillsGet3ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelSkillsGet4);
            this.mboundView6.setVisibility(textUtilsIsEmptyModelSkillsGet4ViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, modelSkillsGet5);
            // Index 5 is the last entry shown; any further entries in a longer array are ignored.
            this.mboundView7.setVisibility(textUtilsIsEmptyModelSkillsGet5ViewGONEViewVISIBLE);
        }
    }
}
