/*
 * Keeps the widgets of the edit-person layout in step with an EditPersonProfileModel whose ten
 * ObservableFields hold birth, intro, city, workExp, diploma, sex, skills, workAttr, name and
 * trade. The constructor takes every view from the array that mapBindings fills, then calls
 * invalidateAll; from then on invalidateAll, setModel and each field change only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, re-reads the fields whose bits are set, re-registers listeners on them and writes text,
 * drawables and visibility to the views. Bits 0x1 to 0x200 stand for the ten fields in local id
 * order, 0x400 for a new model and 0x800 for a full refresh.
 */
package com.fenvanix.working.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.model.EditPersonProfileModel;

public class ActivityEditPersonBaseBindingImpl extends ActivityEditPersonBaseBinding  {

    /**
     * There are no included layouts; sViewsWithIds puts views found by id into slots 22 to 30 of
     * the bindings array, beside slots 0 to 21 that hold the bound views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_birth, 22);
        sViewsWithIds.put(R.id.ll_city, 23);
        sViewsWithIds.put(R.id.ll_education, 24);
        sViewsWithIds.put(R.id.ll_exp, 25);
        sViewsWithIds.put(R.id.ll_trade, 26);
        sViewsWithIds.put(R.id.ll_work_type, 27);
        sViewsWithIds.put(R.id.ll_skills, 28);
        sViewsWithIds.put(R.id.ll_intro, 29);
        sViewsWithIds.put(R.id.tv_save, 30);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * These private views, like mboundView0 above, receive bound values but are not exposed as
     * fields; the number in each name is the view's slot in the bindings array.
     */
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.TextView mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.TextView mboundView13;
    private final android.widget.TextView mboundView14;
    private final android.widget.TextView mboundView15;
    private final android.widget.TextView mboundView16;
    private final android.widget.TextView mboundView17;
    private final android.widget.TextView mboundView18;
    private final android.widget.LinearLayout mboundView19;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;

    /**
     * mapBindings walks the root's view tree once and returns 31 slots, indices 0 to 30, which the
     * private constructor unpacks.
     */
    public ActivityEditPersonBaseBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ActivityEditPersonBaseBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observable fields this binding registers, matching local ids 0 to 9
        // in onFieldChange; each cast expects the layout to put a view of the listed type in that
        // slot.
        super(bindingComponent, root, 10
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[30]
            , (com.fenvanix.working.view.FlowLayout) bindings[12]
            );
        // The tags served only to locate the views during mapBindings; clearing them leaves the
        // tag free for other code.
        this.etName.setTag(null);
        this.imgM.setTag(null);
        this.imgW.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.LinearLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.needDesc.setTag(null);
        this.needDescNum.setTag(null);
        this.tvUserInfoWantJob.setTag(null);
        // setRootTag links the root view to this binding so DataBindingUtil can find it from the
        // root; invalidateAll then queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the bits: 0x800 alone makes every block in
                // executeBindings run because every mask there includes it, and it also replaces
                // the all-ones start value of mDirtyFlags.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own bits count, since the layout has no included child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 2 is the same variable id that setModel announces; any other id returns false and leaves
        // the binding unchanged.
        if (2 == variableId) {
            setModel((EditPersonProfileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(EditPersonProfileModel Model) {
        // The model is stored before the bit is set so the rebind reads the new one; bit 0x400
        // makes every field block re-read from it and move its listener off the old model's
        // fields.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // requestRebind schedules executeBindings instead of running it here, so several calls in
        // a row can collapse into one pass.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings, so case 0 is
        // birth and case 9 is trade; an unknown id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelBirth((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelIntro((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelCity((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelWorkExp((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelDiploma((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelSex((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelSkills((android.databinding.ObservableField<java.lang.String[]>) object, fieldId);
            case 7 :
                return onChangeModelWorkAttr((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeModelTrade((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is what ObservableField reports when its value is set; only then is bit 0x1 marked
     * and true returned so a rebind is requested. The nine handlers below work the same way, each
     * with the next bit up to 0x200 for trade.
     */
    private boolean onChangeModelBirth(android.databinding.ObservableField<java.lang.String> ModelBirth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIntro(android.databinding.ObservableField<java.lang.String> ModelIntro, int fieldId) {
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
    private boolean onChangeModelWorkExp(android.databinding.ObservableField<java.lang.String> ModelWorkExp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDiploma(android.databinding.ObservableField<java.lang.String> ModelDiploma, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSex(android.databinding.ObservableField<java.lang.String> ModelSex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * All six skill slots share the single bit 0x40, so any change to the skills array re-reads
     * and rewrites every skill view.
     */
    private boolean onChangeModelSkills(android.databinding.ObservableField<java.lang.String[]> ModelSkills, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelWorkAttr(android.databinding.ObservableField<java.lang.String> ModelWorkAttr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelName(android.databinding.ObservableField<java.lang.String> ModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTrade(android.databinding.ObservableField<java.lang.String> ModelTrade, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a field change that arrives while
        // views are being written sets fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works from one model reference even if setModel
        // runs again meanwhile.
        com.fenvanix.working.model.EditPersonProfileModel model = mModel;
        java.lang.String modelBirthGet = null;
        java.lang.String modelIntroGet = null;
        java.lang.String modelIntroLengthText = null;
        int modelIntroVisibility = 0;
        java.lang.String modelCityGet = null;
        java.lang.String modelWorkExpGet = null;
        java.lang.String modelDiplomaGet = null;
        Drawable imgWDrawable = null;
        Drawable imgMDrawable = null;
        java.lang.String modelSkills0 = null;
        java.lang.String modelSkills1 = null;
        java.lang.String modelSkills2 = null;
        java.lang.String modelSkills3 = null;
        java.lang.String modelSkills4 = null;
        java.lang.String modelSkills5 = null;
        int modelSkills0Visibility = 0;
        int modelSkills1Visibility = 0;
        int modelSkills2Visibility = 0;
        int modelSkills3Visibility = 0;
        int modelSkills4Visibility = 0;
        int modelSkills5Visibility = 0;
        java.lang.String modelSkillsHint = null;
        java.lang.String modelWorkAttrGet = null;
        java.lang.String modelNameGet = null;
        java.lang.String modelTradeGet = null;

        // 0xfff covers the ten field bits plus the model and full-refresh bits; each block below
        // tests its own field bit together with 0xc00, e.g. birth uses 0xc01.
        if ((dirtyFlags & 0xfffL) != 0) {

            if ((dirtyFlags & 0xc01L) != 0) {
                ObservableField<java.lang.String> modelBirth = null;
                if (model != null) {
                    // read model.birth
                    modelBirth = model.birth;
                }
                // Registering even when modelBirth is null drops the listener left on a previous
                // model's field; with a field present, a later set calls onFieldChange with local
                // id 0.
                updateRegistration(0, modelBirth);
                if (modelBirth != null) {
                    // read model.birth.get()
                    modelBirthGet = modelBirth.get();
                }
            }

            if ((dirtyFlags & 0xc02L) != 0) {
                ObservableField<java.lang.String> modelIntro = null;
                if (model != null) {
                    // read model.intro
                    modelIntro = model.intro;
                }
                updateRegistration(1, modelIntro);
                if (modelIntro != null) {
                    // read model.intro.get()
                    modelIntroGet = modelIntro.get();
                }
                // A null intro counts as empty, which gives visibility 8 (View.GONE) and a length
                // of 0.
                boolean modelIntroEmpty = TextUtils.isEmpty(modelIntroGet);
                if ((dirtyFlags & 0xc02L) != 0) {
                    if (modelIntroEmpty) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                int modelIntroLength = 0;
                if (modelIntroGet != null) {
                    modelIntroLength = modelIntroGet.length();
                }
                // the intro block is hidden while the intro is empty
                modelIntroVisibility = modelIntroEmpty ? 8 : 0;
                // The counter shows the current length against a fixed 500; an intro of "hello"
                // yields "5/500" and a null intro "0/500".
                modelIntroLengthText = modelIntroLength + "/500";
            }

            if ((dirtyFlags & 0xc04L) != 0) {
                ObservableField<java.lang.String> modelCity = null;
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

            if ((dirtyFlags & 0xc08L) != 0) {
                ObservableField<java.lang.String> modelWorkExp = null;
                if (model != null) {
                    // read model.workExp
                    modelWorkExp = model.workExp;
                }
                updateRegistration(3, modelWorkExp);
                if (modelWorkExp != null) {
                    // read model.workExp.get()
                    modelWorkExpGet = modelWorkExp.get();
                }
            }

            if ((dirtyFlags & 0xc10L) != 0) {
                ObservableField<java.lang.String> modelDiploma = null;
                if (model != null) {
                    // read model.diploma
                    modelDiploma = model.diploma;
                }
                updateRegistration(4, modelDiploma);
                if (modelDiploma != null) {
                    // read model.diploma.get()
                    modelDiplomaGet = modelDiploma.get();
                }
            }

            // Each icon is decided on its own: any value other than "1" or "2", including null,
            // leaves both imgM and imgW on their plain drawables.
            if ((dirtyFlags & 0xc20L) != 0) {
                ObservableField<java.lang.String> modelSex = null;
                java.lang.String modelSexGet = null;
                if (model != null) {
                    // read model.sex
                    modelSex = model.sex;
                }
                updateRegistration(5, modelSex);
                if (modelSex != null) {
                    // read model.sex.get()
                    modelSexGet = modelSex.get();
                }
                // TextUtils.equals is null-safe, so a missing sex value compares unequal to both
                // "1" and "2" instead of throwing.
                boolean modelSexEqualsString2Model = TextUtils.equals(modelSexGet, "2");
                boolean modelSexEqualsString1Model = TextUtils.equals(modelSexGet, "1");
                if((dirtyFlags & 0xc20L) != 0) {
                    if(modelSexEqualsString2Model) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                if((dirtyFlags & 0xc20L) != 0) {
                    if(modelSexEqualsString1Model) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                // sex "2" highlights the female icon, sex "1" the male icon
                imgWDrawable = modelSexEqualsString2Model ? getDrawableFromResource(imgW, R.drawable.ic_w_edit_1) : getDrawableFromResource(imgW, R.drawable.ic_w_edit);
                imgMDrawable = modelSexEqualsString1Model ? getDrawableFromResource(imgM, R.drawable.ic_m_edit_1) : getDrawableFromResource(imgM, R.drawable.ic_m_edit);
            }

            if ((dirtyFlags & 0xc40L) != 0) {
                ObservableField<java.lang.String[]> modelSkills = null;
                java.lang.String[] modelSkillsGet = null;
                if (model != null) {
                    // read model.skills
                    modelSkills = model.skills;
                }
                updateRegistration(6, modelSkills);
                if (modelSkills != null) {
                    // read model.skills.get()
                    modelSkillsGet = modelSkills.get();
                }

                // getFromArray returns null for an index past the end of the array, so a list
                // shorter than six leaves the later slots null; entries after index 5 are not
                // shown.
                if (modelSkillsGet != null) {
                    modelSkills3 = getFromArray(modelSkillsGet, 3);
                    modelSkills2 = getFromArray(modelSkillsGet, 2);
                    modelSkills1 = getFromArray(modelSkillsGet, 1);
                    modelSkills5 = getFromArray(modelSkillsGet, 5);
                    modelSkills0 = getFromArray(modelSkillsGet, 0);
                    modelSkills4 = getFromArray(modelSkillsGet, 4);
                }

                // Null or empty slots are hidden; for example skills {"A", "B"} shows slots 0 and
                // 1 and sets slots 2 to 5 to 8 (View.GONE).
                boolean modelSkills3Empty = TextUtils.isEmpty(modelSkills3);
                boolean modelSkills2Empty = TextUtils.isEmpty(modelSkills2);
                boolean modelSkills1Empty = TextUtils.isEmpty(modelSkills1);
                boolean modelSkills5Empty = TextUtils.isEmpty(modelSkills5);
                boolean modelSkills0Empty = TextUtils.isEmpty(modelSkills0);
                boolean modelSkills4Empty = TextUtils.isEmpty(modelSkills4);

                if((dirtyFlags & 0xc40L) != 0) {
                    if(modelSkills3Empty) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
                if((dirtyFlags & 0xc40L) != 0) {
                    if(modelSkills2Empty) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if((dirtyFlags & 0xc40L) != 0) {
                    if(modelSkills1Empty) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }
                if((dirtyFlags & 0xc40L) != 0) {
                    if(modelSkills5Empty) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                if((dirtyFlags & 0xc40L) != 0) {
                    if(modelSkills0Empty) {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0xc40L) != 0) {
                    if(modelSkills4Empty) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                // empty skill slots are hidden
                modelSkills3Visibility = modelSkills3Empty ? 8 : 0;
                modelSkills2Visibility = modelSkills2Empty ? 8 : 0;
                modelSkills1Visibility = modelSkills1Empty ? 8 : 0;
                modelSkills5Visibility = modelSkills5Empty ? 8 : 0;
                modelSkills0Visibility = modelSkills0Empty ? 8 : 0;
                // The hint is blank while slot 0 is empty and the click_modify string otherwise;
                // slot 0's visibility is also applied to tvUserInfoWantJob, so an empty first
                // entry hides it too.
                modelSkillsHint = modelSkills0Empty ? "" : mboundView11.getResources().getString(R.string.click_modify);
                modelSkills4Visibility = modelSkills4Empty ? 8 : 0;
            }

            if ((dirtyFlags & 0xc80L) != 0) {
                ObservableField<java.lang.String> modelWorkAttr = null;
                if (model != null) {
                    // read model.workAttr
                    modelWorkAttr = model.workAttr;
                }
                updateRegistration(7, modelWorkAttr);
                if (modelWorkAttr != null) {
                    // read model.workAttr.get()
                    modelWorkAttrGet = modelWorkAttr.get();
                }
            }

            // Name uses 0xd00, which is 0x800 | 0x400 | 0x100, and trade below uses 0xe00 with bit
            // 0x200; they follow the same rule as the other masks.
            if ((dirtyFlags & 0xd00L) != 0) {
                ObservableField<java.lang.String> modelName = null;
                if (model != null) {
                    // read model.name
                    modelName = model.name;
                }
                updateRegistration(8, modelName);
                if (modelName != null) {
                    // read model.name.get()
                    modelNameGet = modelName.get();
                }
            }

            if ((dirtyFlags & 0xe00L) != 0) {
                ObservableField<java.lang.String> modelTrade = null;
                if (model != null) {
                    // read model.trade
                    modelTrade = model.trade;
                }
                updateRegistration(9, modelTrade);
                if (modelTrade != null) {
                    // read model.trade.get()
                    modelTradeGet = modelTrade.get();
                }
            }
        }
        // Views are written only when their mask matches, so setting only the name leaves bit
        // 0x100 and updates etName alone; TextViewBindingAdapter.setText skips text equal to what
        // the view already shows, so the cursor in etName is not reset by a rebind of the same
        // text.
        if ((dirtyFlags & 0xd00L) != 0) {
            TextViewBindingAdapter.setText(this.etName, modelNameGet);
        }
        // Both icons are set together because a single sex value decides both.
        if ((dirtyFlags & 0xc20L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imgM, imgMDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.imgW, imgWDrawable);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, modelWorkAttrGet);
        }
        // The hint, the six skill views and tvUserInfoWantJob update together because they all
        // depend on bit 0x40.
        if ((dirtyFlags & 0xc40L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView11, modelSkillsHint);
            TextViewBindingAdapter.setText(this.mboundView13, modelSkills0);
            this.mboundView13.setVisibility(modelSkills0Visibility);
            TextViewBindingAdapter.setText(this.mboundView14, modelSkills1);
            this.mboundView14.setVisibility(modelSkills1Visibility);
            TextViewBindingAdapter.setText(this.mboundView15, modelSkills2);
            this.mboundView15.setVisibility(modelSkills2Visibility);
            TextViewBindingAdapter.setText(this.mboundView16, modelSkills3);
            this.mboundView16.setVisibility(modelSkills3Visibility);
            TextViewBindingAdapter.setText(this.mboundView17, modelSkills4);
            this.mboundView17.setVisibility(modelSkills4Visibility);
            TextViewBindingAdapter.setText(this.mboundView18, modelSkills5);
            this.mboundView18.setVisibility(modelSkills5Visibility);
            this.tvUserInfoWantJob.setVisibility(modelSkills0Visibility);
        }
        // The intro writes its text and its length counter and hides mboundView19 when the intro
        // is empty.
        if ((dirtyFlags & 0xc02L) != 0) {
            this.mboundView19.setVisibility(modelIntroVisibility);
            TextViewBindingAdapter.setText(this.needDesc, modelIntroGet);
            TextViewBindingAdapter.setText(this.needDescNum, modelIntroLengthText);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, modelBirthGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, modelCityGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView7, modelDiplomaGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, modelWorkExpGet);
        }
        // Trade text goes to mboundView9; like the other single-field views, it is written only
        // when its own bit or 0xc00 is set.
        if ((dirtyFlags & 0xe00L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView9, modelTradeGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
