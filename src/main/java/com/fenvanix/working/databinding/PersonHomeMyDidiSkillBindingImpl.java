/*
 * Fills the skill layout from a PersonProfileModel: twelve TextViews show the first twelve entries
 * of didiSkills, and each of the last eleven is hidden when its entry is empty, while the first
 * view's visibility follows the first entry of skills. setModel and the two observable-field
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits and refreshes only the views they cover. Bit 1 marks a skills change, bit 2 a
 * didiSkills change, bit 4 a new model and bit 8 a full invalidation.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.view.FlowLayout;

public class PersonHomeMyDidiSkillBindingImpl extends PersonHomeMyDidiSkillBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Only the FlowLayout is found by resource id, and it lands in slot 13, after slots 0 to
        // 12 used by the root and the TextViews, which is why mapBindings is asked for 14 slots.
        sViewsWithIds.put(R.id.tv_user_info_want_job, 13);
    }

    /**
     * Slot 0 is the root LinearLayout and slots 1 to 12 are TextViews; mboundViewN displays
     * didiSkills[N-1], so mboundView12 shows index 11.
     */
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView10;
    private final TextView mboundView11;
    private final TextView mboundView12;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final TextView mboundView7;
    private final TextView mboundView8;
    private final TextView mboundView9;
    /**
     * Pending-change bits, read and written only under this object's lock; executeBindings reads
     * them once and resets them to 0.
     */
    private long mDirtyFlags;

    public PersonHomeMyDidiSkillBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private PersonHomeMyDidiSkillBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives two listener slots, 0 for model.skills and 1 for
        // model.didiSkills, matching the ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2, (FlowLayout) bindings[13]);
        mDirtyFlags = -1;

        this.mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        mboundView10.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        mboundView11.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        mboundView12.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        mboundView8.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        mboundView9.setTag(null);
        setRootTag(root);
        // Schedules a first full bind so the views are filled even before a model arrives; with no
        // model every text becomes null and every controlled view GONE.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them, because 8 lies in both masks 13 and 14,
            // so every view is refreshed anyway.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Id 2 is the only id accepted and is routed to setModel; any other id leaves the binding
     * untouched and returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setModel((PersonProfileModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 4 lies in both masks 13 and 14, so the next pass rereads both arrays from the new model
     * and moves both listener slots onto its fields.
     */
    public void setModel(@Nullable PersonProfileModel Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        // Announces the model property (id 2) as changed before scheduling the rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * The slot number tells which model field fired; returning true asks the framework to rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModelSkills((ObservableField) object, fieldId);
            case 1:
                return onChangeModelDidiSkills((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeModelSkills(ObservableField<String[]> ModelSkills, int fieldId) {
        // Only a whole-field notification (field id 0, as sent when an ObservableField is set)
        // marks anything dirty; other ids are ignored.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 lies in mask 13 but not in 14, so a new skills array refreshes only
            // mboundView1's visibility.
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onChangeModelDidiSkills(ObservableField<String[]> ModelDidiSkills, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 lies in mask 14 only, so a new didiSkills array refreshes the twelve texts and
            // eleven visibilities and leaves mboundView1's visibility as it was.
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits in one locked step means a change that arrives during the
        // pass sets fresh bits for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Reads the model once, so the whole pass uses one instance even if setModel runs
        // meanwhile.
        PersonProfileModel Model = this.mModel;
        String ModelDidiSkills0 = null;
        String ModelDidiSkills1 = null;
        String ModelDidiSkills2 = null;
        String ModelDidiSkills3 = null;
        String ModelDidiSkills4 = null;
        String ModelDidiSkills5 = null;
        String ModelDidiSkills6 = null;
        String ModelDidiSkills7 = null;
        String ModelDidiSkills8 = null;
        String ModelDidiSkills9 = null;
        String ModelDidiSkills10 = null;
        String ModelDidiSkills11 = null;
        // These defaults never reach a view, because each apply step below tests the same mask as
        // the step that recomputes its value.
        int skillsVisibility = 0;
        int ModelDidiSkills1Visibility = 0;
        int ModelDidiSkills2Visibility = 0;
        int ModelDidiSkills3Visibility = 0;
        int ModelDidiSkills4Visibility = 0;
        int ModelDidiSkills5Visibility = 0;
        int ModelDidiSkills6Visibility = 0;
        int ModelDidiSkills7Visibility = 0;
        int ModelDidiSkills8Visibility = 0;
        int ModelDidiSkills9Visibility = 0;
        int ModelDidiSkills10Visibility = 0;
        int ModelDidiSkills11Visibility = 0;
        String[] mModelSkillsGet;
        String[] mModelDidiSkillsGet;
        // 15 covers all four bits. Example: after setModel dirtyFlags is 4, and 13&4 and 14&4 are
        // both non-zero, so both arrays are reread.
        if ((15 & dirtyFlags) != 0) {
            if ((13 & dirtyFlags) != 0) {
                ObservableField<String[]> ModelSkills;
                if (Model != null) {
                    ModelSkills = Model.skills;
                } else {
                    ModelSkills = null;
                }
                // Points listener slot 0 at the current skills field, or clears it when there is
                // no model, so later sets on a replaced field no longer reach this binding.
                updateRegistration(0, ModelSkills);
                if (ModelSkills != null) {
                    mModelSkillsGet = (String[]) ModelSkills.get();
                } else {
                    mModelSkillsGet = null;
                }

                // Only the first skills entry decides: a null or empty array, or an empty first
                // string, gives true, since getFromArray returns null for an index past the end.
                boolean skillsIsEmpty = TextUtils.isEmpty(mModelSkillsGet != null ? (CharSequence) getFromArray(mModelSkillsGet, 0) : null);
                if ((13 & dirtyFlags) != 0) {
                    dirtyFlags |= skillsIsEmpty ? 32L : 16L;
                }
                // Example: skills of {""} or null gives GONE, while {"Cook"} gives VISIBLE.
                skillsVisibility = skillsIsEmpty ? View.GONE : View.VISIBLE;
            }
            if ((14 & dirtyFlags) != 0) {
                ObservableField<String[]> ModelDidiSkills;
                if (Model != null) {
                    ModelDidiSkills = Model.didiSkills;
                } else {
                    ModelDidiSkills = null;
                }
                // The same re-registration for didiSkills, on slot 1.
                updateRegistration(1, ModelDidiSkills);
                if (ModelDidiSkills != null) {
                    mModelDidiSkillsGet = (String[]) ModelDidiSkills.get();
                } else {
                    mModelDidiSkillsGet = null;
                }
                // getFromArray returns null past the end, so a three-entry array fills
                // ModelDidiSkills0 to 2 and leaves 3 to 11 null; a null array leaves all twelve
                // null.
                if (mModelDidiSkillsGet != null) {
                    ModelDidiSkills3 = getFromArray(mModelDidiSkillsGet, 3);
                    ModelDidiSkills7 = getFromArray(mModelDidiSkillsGet, 7);
                    ModelDidiSkills10 = getFromArray(mModelDidiSkillsGet, 10);
                    ModelDidiSkills0 = getFromArray(mModelDidiSkillsGet, 0);
                    ModelDidiSkills4 = getFromArray(mModelDidiSkillsGet, 4);
                    ModelDidiSkills8 = getFromArray(mModelDidiSkillsGet, 8);
                    ModelDidiSkills11 = getFromArray(mModelDidiSkillsGet, 11);
                    ModelDidiSkills1 = getFromArray(mModelDidiSkillsGet, 1);
                    ModelDidiSkills5 = getFromArray(mModelDidiSkillsGet, 5);
                    ModelDidiSkills9 = getFromArray(mModelDidiSkillsGet, 9);
                    ModelDidiSkills2 = getFromArray(mModelDidiSkillsGet, 2);
                    ModelDidiSkills6 = getFromArray(mModelDidiSkillsGet, 6);
                }

                // TextUtils.isEmpty is true for null or a zero-length string, so a missing entry
                // and an empty one are treated the same.
                boolean ModelDidiSkills3IsEmpty = TextUtils.isEmpty(ModelDidiSkills3);
                boolean ModelDidiSkills7IsEmpty = TextUtils.isEmpty(ModelDidiSkills7);
                boolean ModelDidiSkills10IsEmpty = TextUtils.isEmpty(ModelDidiSkills10);
                boolean ModelDidiSkills4IsEmpty = TextUtils.isEmpty(ModelDidiSkills4);
                boolean ModelDidiSkills8IsEmpty = TextUtils.isEmpty(ModelDidiSkills8);
                boolean ModelDidiSkills11IsEmpty = TextUtils.isEmpty(ModelDidiSkills11);
                boolean ModelDidiSkills1IsEmpty = TextUtils.isEmpty(ModelDidiSkills1);
                boolean ModelDidiSkills5IsEmpty = TextUtils.isEmpty(ModelDidiSkills5);
                boolean ModelDidiSkills9IsEmpty = TextUtils.isEmpty(ModelDidiSkills9);
                boolean ModelDidiSkills2IsEmpty = TextUtils.isEmpty(ModelDidiSkills2);
                boolean ModelDidiSkills6IsEmpty = TextUtils.isEmpty(ModelDidiSkills6);
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills3IsEmpty ? 128L : 64L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills7IsEmpty ? 2097152L : 1048576L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills10IsEmpty ? 33554432L : 16777216L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills4IsEmpty ? 134217728L : 67108864L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills8IsEmpty ? 32768L : 16384L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills11IsEmpty ? 8192L : 4096L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills1IsEmpty ? 512L : 256L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills5IsEmpty ? 2048L : 1024L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills9IsEmpty ? 131072L : 65536L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills2IsEmpty ? 8388608L : 4194304L;
                }
                if ((14 & dirtyFlags) != 0) {
                    dirtyFlags |= ModelDidiSkills6IsEmpty ? 524288L : 262144L;
                }
                // An empty entry becomes GONE rather than INVISIBLE, so its view takes no space in
                // the layout; index 0 gets no visibility from didiSkills.
                ModelDidiSkills3Visibility = ModelDidiSkills3IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills7Visibility = ModelDidiSkills7IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills10Visibility = ModelDidiSkills10IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills4Visibility = ModelDidiSkills4IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills8Visibility = ModelDidiSkills8IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills11Visibility = ModelDidiSkills11IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills1Visibility = ModelDidiSkills1IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills5Visibility = ModelDidiSkills5IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills9Visibility = ModelDidiSkills9IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills2Visibility = ModelDidiSkills2IsEmpty ? View.GONE : View.VISIBLE;
                ModelDidiSkills6Visibility = ModelDidiSkills6IsEmpty ? View.GONE : View.VISIBLE;
            }
        }
        // Runs only when the model or didiSkills changed or everything was invalidated;
        // mboundView1 gets its text here but its visibility below.
        if ((14 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, ModelDidiSkills0);
            TextViewBindingAdapter.setText(this.mboundView10, ModelDidiSkills9);
            this.mboundView10.setVisibility(ModelDidiSkills9Visibility);
            TextViewBindingAdapter.setText(this.mboundView11, ModelDidiSkills10);
            this.mboundView11.setVisibility(ModelDidiSkills10Visibility);
            TextViewBindingAdapter.setText(this.mboundView12, ModelDidiSkills11);
            this.mboundView12.setVisibility(ModelDidiSkills11Visibility);
            TextViewBindingAdapter.setText(this.mboundView2, ModelDidiSkills1);
            this.mboundView2.setVisibility(ModelDidiSkills1Visibility);
            TextViewBindingAdapter.setText(this.mboundView3, ModelDidiSkills2);
            this.mboundView3.setVisibility(ModelDidiSkills2Visibility);
            TextViewBindingAdapter.setText(this.mboundView4, ModelDidiSkills3);
            this.mboundView4.setVisibility(ModelDidiSkills3Visibility);
            TextViewBindingAdapter.setText(this.mboundView5, ModelDidiSkills4);
            this.mboundView5.setVisibility(ModelDidiSkills4Visibility);
            TextViewBindingAdapter.setText(this.mboundView6, ModelDidiSkills5);
            this.mboundView6.setVisibility(ModelDidiSkills5Visibility);
            TextViewBindingAdapter.setText(this.mboundView7, ModelDidiSkills6);
            this.mboundView7.setVisibility(ModelDidiSkills6Visibility);
            TextViewBindingAdapter.setText(this.mboundView8, ModelDidiSkills7);
            this.mboundView8.setVisibility(ModelDidiSkills7Visibility);
            TextViewBindingAdapter.setText(this.mboundView9, ModelDidiSkills8);
            this.mboundView9.setVisibility(ModelDidiSkills8Visibility);
        }
        // mboundView1 shows didiSkills[0] but is shown or hidden by skills[0]. For example, skills
        // of {""} hides it even when didiSkills[0] is non-empty.
        if ((13 & dirtyFlags) != 0) {
            this.mboundView1.setVisibility(skillsVisibility);
        }
    }
}
