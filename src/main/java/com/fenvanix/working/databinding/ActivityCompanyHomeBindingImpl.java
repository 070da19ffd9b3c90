/*
 * Fills the company home views from a CompanyProfileModel whose level, name, trade, didi and
 * amount_jobs are observable fields. setModel, field-change callbacks and invalidateAll each set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes those bits and recomputes
 * only the parts whose bits are set. Each rebind re-registers listeners on the current model's
 * fields through updateRegistration, so a new model or a replaced field is observed from then on.
 * Bit 0x20 (model replaced) and bit 0x40 (invalidate all) appear in every block's mask, so either
 * one recomputes every view.
 */
package com.fenvanix.working.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.fenvanix.working.R;

public class ActivityCompanyHomeBindingImpl extends ActivityCompanyHomeBinding  {

    /**
     * The layout has no included sub-layouts to map, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills. Slots 6 through
     * 18 are found by id, and slots 0 through 5 are found by their binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iamge, 6);
        sViewsWithIds.put(R.id.sl_root, 7);
        sViewsWithIds.put(R.id.rl_head, 8);
        sViewsWithIds.put(R.id.imagepager, 9);
        sViewsWithIds.put(R.id.img_back, 10);
        sViewsWithIds.put(R.id.img_share, 11);
        sViewsWithIds.put(R.id.tv_in, 12);
        sViewsWithIds.put(R.id.avatar, 13);
        sViewsWithIds.put(R.id.linearLayout1, 14);
        sViewsWithIds.put(R.id.tv_info, 15);
        sViewsWithIds.put(R.id.ll_sum_weight, 16);
        sViewsWithIds.put(R.id.cursor, 17);
        sViewsWithIds.put(R.id.vp_scroll, 18);
    }
    /**
     * Root and name views, which receive bound values but have no public field in the base class.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    /**
     * Asks mapBindings for 19 slots, one for each indexed view. Indices 0 to 18 cover every entry
     * used below.
     */
    public ActivityCompanyHomeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The 5 is the number of observable model fields this class watches. It matches the
     * localFieldId cases 0 to 4 in onFieldChange. Each bindings slot is cast to the type the base
     * constructor expects at that position, so the slot numbers must match sViewsWithIds and the
     * layout tags.
     */
    private ActivityCompanyHomeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[6]
            , (com.fenvanix.working.view.banner.MyViewPager) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.fenvanix.working.view.ScrollableLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.support.v4.view.ViewPager) bindings[18]
            );
        // Clearing the tags on tagged views after mapping removes the binding tag values that
        // mapBindings used to find these views.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvDidi.setTag(null);
        this.tvJob.setTag(null);
        this.tvLv.setTag(null);
        this.tvTrade.setTag(null);
        // Tagging the root lets a later bind call on the same root find this binding.
        setRootTag(root);
        // Sets the invalidate-all bit so that the first rebind fills every view from the current
        // model.
        invalidateAll();
    }

    /**
     * 0x40 replaces every pending bit and is part of every mask in executeBindings. For example,
     * 0x40 & 0x61 is nonzero, so the level, name, trade, didi and job blocks all run.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Reads the flags under the same lock that writers use. Any bit still set means a rebind has
     * not yet consumed it.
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
     * Variable id 2 is the model, the same id passed to notifyPropertyChanged in setModel. Any
     * other id leaves everything unchanged and returns false. An object that is not a
     * CompanyProfileModel fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setModel((com.fenvanix.working.model.CompanyProfileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The reference is stored before bit 0x20 is set. The 0x20 bit is part of every mask, so a new
     * or null model refreshes every bound view and re-registers every field listener.
     */
    @Override
    public void setModel(@Nullable com.fenvanix.working.model.CompanyProfileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings. For example, slot 0
     * is level and slot 4 is amount_jobs. A true result tells the base class that a rebind is
     * needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelLevel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelTrade((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelDidi((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeModelAmountJobs((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a fieldId of 0 marks level dirty, with bit 0x1, which selects only the 0x61 block.
     * Other ids return false and cause no rebind.
     */
    private boolean onChangeModelLevel(android.databinding.ObservableField<java.lang.String> ModelLevel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reaches only the 0x62 block, so a name change rewrites just the name text.
     */
    private boolean onChangeModelName(android.databinding.ObservableField<java.lang.String> ModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 selects the 0x64 block, which updates the trade text and its visibility.
     */
    private boolean onChangeModelTrade(android.databinding.ObservableField<java.lang.String> ModelTrade, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 selects the 0x68 block, which updates only the didi visibility.
     */
    private boolean onChangeModelDidi(android.databinding.ObservableField<java.lang.Boolean> ModelDidi, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 selects the 0x70 block, which rebuilds the job count text.
     */
    private boolean onChangeModelAmountJobs(android.databinding.ObservableField<java.lang.String> ModelAmountJobs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * All reads and computations run first and all view writes run after them. Each write uses the
     * same mask as the block that computed its value, so a view is written only when its inputs
     * were recomputed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means that changes arriving during this pass
        // set new bits, and those bits trigger another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local so every block in this pass uses the same instance,
        // even if setModel runs meanwhile.
        com.fenvanix.working.model.CompanyProfileModel Model = mModel;
        java.lang.String androidStringStringHotJobModelAmountJobs = null;
        android.databinding.ObservableField<java.lang.String> ModelLevel = null;
        java.lang.String ModelLevelGet = null;
        boolean modelLevelEqualsLV0 = false;
        int tvLvAndroidVisibilityVISIBLEModelLevelEqualsLV0Visibl = 0;
        android.databinding.ObservableField<java.lang.String> ModelName = null;
        java.lang.String ModelNameGet = null;
        android.databinding.ObservableField<java.lang.String> ModelTrade = null;
        java.lang.String ModelTradeGet = null;
        int tvTradeAndroidVisibilityVISIBLETvTradeAndroidStringI = 0;
        boolean tvTradeEmptyString = false;
        android.databinding.ObservableField<java.lang.Boolean> ModelDidi = null;
        java.lang.String androidStringStringHotJob = null;
        android.databinding.ObservableField<java.lang.String> ModelAmountJobs = null;
        java.lang.String ModelAmountJobsGet = null;
        java.lang.Boolean ModelDidiGet = null;
        boolean ModelDidiGetSafeUnbox = false;
        java.lang.String androidStringStringHotJobModelAmountJobs2 = null;
        int ModelDidiGetTvDidiAndroidVisibilityVISIBLETvDidiAndroi = 0;

        // Mask 0x61 is the level bit 0x1, the model bit 0x20 and the invalidate bit 0x40. A level
        // change alone (0x1) enters this block but skips the others.
        if ((dirtyFlags & 0x61L) != 0) {


                if (Model != null) {
                    // read Model.level
                    ModelLevel = Model.level;
                }
                // Registers slot 0 on the current level field, so later changes reach
                // onChangeModelLevel. With a null model the field is null.
                updateRegistration(0, ModelLevel);


                if (ModelLevel != null) {
                    // read Model.level.get()
                    ModelLevelGet = ModelLevel.get();
                }
                // TextUtils.equals accepts null. Level "LV.0" gives true and hides the label with
                // GONE, while "LV.3" or a null level shows it with VISIBLE.
                modelLevelEqualsLV0 = TextUtils.equals(ModelLevelGet, "LV.0");
            if ((dirtyFlags & 0x61L) != 0) {
                if (modelLevelEqualsLV0) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read modelLevelEqualsLV0 ? View.GONE : View.VISIBLE
                tvLvAndroidVisibilityVISIBLEModelLevelEqualsLV0Visibl = ((modelLevelEqualsLV0) ? (View.GONE) : (View.VISIBLE));
        }
        // The name is read even when the model is null, in which case the text is set to null.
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
        // A trade that is null or "" hides the trade view with GONE, and any other text shows it.
        // For example, "IT" is displayed and made VISIBLE.
        if ((dirtyFlags & 0x64L) != 0) {


                if (Model != null) {
                    // read Model.trade
                    ModelTrade = Model.trade;
                }
                updateRegistration(2, ModelTrade);


                if (ModelTrade != null) {
                    // read Model.trade.get()
                    ModelTradeGet = ModelTrade.get();
                }


                // read TextUtils.isEmpty(Model.trade.get())
                tvTradeEmptyString = TextUtils.isEmpty(ModelTradeGet);
            if ((dirtyFlags & 0x64L) != 0) {
                if (tvTradeEmptyString) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // read tvTradeEmptyString ? View.GONE : View.VISIBLE
                tvTradeAndroidVisibilityVISIBLETvTradeAndroidStringI = ((tvTradeEmptyString) ? (View.GONE) : (View.VISIBLE));
        }
        // safeUnbox turns a null Boolean into false. A missing model or a null didi value
        // therefore hides tvDidi, and only true makes it VISIBLE.
        if ((dirtyFlags & 0x68L) != 0) {


                if (Model != null) {
                    // read Model.didi
                    ModelDidi = Model.didi;
                }
                updateRegistration(3, ModelDidi);


                if (ModelDidi != null) {
                    // read Model.didi.get()
                    ModelDidiGet = ModelDidi.get();
                }


                // read Model.didi.get()
                ModelDidiGetSafeUnbox = android.databinding.ViewDataBinding.safeUnbox(ModelDidiGet);
            if ((dirtyFlags & 0x68L) != 0) {
                if (ModelDidiGetSafeUnbox) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                // read Model.didi.get() ? View.VISIBLE : View.GONE
                ModelDidiGetTvDidiAndroidVisibilityVISIBLETvDidiAndroi = ((ModelDidiGetSafeUnbox) ? (View.VISIBLE) : (View.GONE));
        }
        // Builds the job text as the hot_job string resource + "(" + amount + ")". An amount of
        // "12" gives the resource text followed by "(12)", and a null amount is concatenated as
        // the text null.
        if ((dirtyFlags & 0x70L) != 0) {


                if (Model != null) {
                    // read Model.amount_jobs
                    ModelAmountJobs = Model.amount_jobs;
                }
                updateRegistration(4, ModelAmountJobs);


                if (ModelAmountJobs != null) {
                    // read Model.amount_jobs.get()
                    ModelAmountJobsGet = ModelAmountJobs.get();
                }


                // read (tvJob.getResources().getString(R.string.hot_job)) + ("(")
                androidStringStringHotJob = (tvJob.getResources().getString(R.string.hot_job)) + ("(");


                // read ((tvJob.getResources().getString(R.string.hot_job)) + ("(")) + (Model.amount_jobs.get())
                androidStringStringHotJobModelAmountJobs2 = androidStringStringHotJob + (ModelAmountJobsGet);


                // read (((tvJob.getResources().getString(R.string.hot_job)) + ("(")) + (Model.amount_jobs.get())) + (")")
                androidStringStringHotJobModelAmountJobs = androidStringStringHotJobModelAmountJobs2 + (")");
        }
        // Writes start here. The name has no formatting and goes straight to the root's name view.
        if ((dirtyFlags & 0x62L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, ModelNameGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.tvDidi.setVisibility(ModelDidiGetTvDidiAndroidVisibilityVISIBLETvDidiAndroi);
        }
        // The job text is written only when the amount or the model changed, using the string
        // built in the 0x70 block.
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvJob, androidStringStringHotJobModelAmountJobs);
        }
        // The text and the visibility of tvLv come from the same level value, so both change
        // together.
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLv, ModelLevelGet);
            this.tvLv.setVisibility(tvLvAndroidVisibilityVISIBLEModelLevelEqualsLV0Visibl);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTrade, ModelTradeGet);
            this.tvTrade.setVisibility(tvTradeAndroidVisibilityVISIBLETvTradeAndroidStringI);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Model.level
        flag 1 (0x2L): Model.name
        flag 2 (0x4L): Model.trade
        flag 3 (0x8L): Model.didi
        flag 4 (0x10L): Model.amount_jobs
        flag 5 (0x20L): Model
        flag 6 (0x40L): null
        flag 7 (0x80L): !modelLevelEqualsLV0
        flag 8 (0x100L): modelLevelEqualsLV0
        flag 9 (0x200L): !Model.didi.get()
        flag 10 (0x400L): Model.didi.get()
        flag 11 (0x800L): !TextUtils.isEmpty(Model.trade.get())
        flag 12 (0x1000L): TextUtils.isEmpty(Model.trade.get())
    flag mapping end*/
}
