/*
 * Keeps a company-info screen in step with a CompanyProfileModel. The current evaluation's text
 * fields go into six text views and the intro string goes into a seventh. The photo strip is
 * hidden when the evaluation has no photo list, and a container is shown or hidden from showEva.
 * The three observable-field callbacks, setModel and invalidateAll each set a bit in mDirtyFlags
 * and ask for a rebind. executeBindings later takes and clears those bits under the object lock,
 * recomputes only the groups whose bits are set, re-attaches listeners to the model's current
 * fields, and then writes the views.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import com.fenvanix.working.R;

public class FragmentCompanyInfoBindingImpl extends FragmentCompanyInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 10 to 23 of the bindings array, for views that have an id but no
     * bound expression; slots 0 to 9 hold the bound views, which the constructor takes from the
     * array by index.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_person_all, 10);
        sViewsWithIds.put(R.id.layout, 11);
        sViewsWithIds.put(R.id.avatar1, 12);
        sViewsWithIds.put(R.id.avatar2, 13);
        sViewsWithIds.put(R.id.avatar3, 14);
        sViewsWithIds.put(R.id.avatar4, 15);
        sViewsWithIds.put(R.id.all_comments, 16);
        sViewsWithIds.put(R.id.good_comments, 17);
        sViewsWithIds.put(R.id.commonly_comments, 18);
        sViewsWithIds.put(R.id.bad_comments, 19);
        sViewsWithIds.put(R.id.ll_user_comments, 20);
        sViewsWithIds.put(R.id.company_avatar, 21);
        sViewsWithIds.put(R.id.pic_container, 22);
        sViewsWithIds.put(R.id.tv_view_all_comments, 23);
    }
    // views
    private final android.widget.TextView introTextView;
    /**
     * Shown or hidden from model.showEva; a null field or a null value counts as false and hides
     * it.
     */
    private final android.widget.LinearLayout mboundView2;
    /**
     * Hidden when the current evaluation's photo list is null, which includes the case where there
     * is no model or no evaluation.
     */
    private final android.widget.HorizontalScrollView mboundView7;

    public FragmentCompanyInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 24 is the length of the bindings array that mapBindings fills; it must exceed the
        // highest slot used, 23 for tv_view_all_comments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentCompanyInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots this binding tracks, matching localFieldId 0 to 2 in
        // onFieldChange; the casts and their order must match the superclass constructor's
        // parameters, and each index must match the slot its view was mapped to.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[23]
            );
        // Each bound view's tag is cleared once the view has been taken from the array; the root
        // instead gets a tag from setRootTag below.
        this.commentsAdditionalInformation.setTag(null);
        this.commentsCostTime.setTag(null);
        this.commentsText.setTag(null);
        this.companyName.setTag(null);
        this.companyRealName.setTag(null);
        this.creatTime.setTag(null);
        this.introTextView = (android.widget.TextView) bindings[1];
        this.introTextView.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView7 = (android.widget.HorizontalScrollView) bindings[7];
        this.mboundView7.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with just the invalidateAll bit and
        // schedules the first pass; that bit is part of every mask tested in executeBindings, so
        // the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here, since 0x10 lies inside 0x19, 0x1a and 0x1c and
                // so forces every group to be recomputed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with
            // before the constructor calls invalidateAll.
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
            setModel((com.fenvanix.working.model.CompanyProfileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 is in all three group masks, so a new model, or null, causes every group to be
     * re-read and every listener to move onto the new model's fields.
     */
    public void setModel(com.fenvanix.working.model.CompanyProfileModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Lets observers of this binding know that its model property, id 2, has changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelEvaluationBeanObservableField((android.databinding.ObservableField<com.fenvanix.working.bean.EvaluationBean>) object, fieldId);
            case 1 :
                return onChangeModelIntro((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelShowEva((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    // a field id of 0 means the whole observable changed
    private boolean onChangeModelEvaluationBeanObservableField(android.databinding.ObservableField<com.fenvanix.working.bean.EvaluationBean> Model, int fieldId) {
        // Only whole-value changes mark bit 0x1; any other fieldId leaves the bits alone and
        // returns false, so no rebind follows.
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
    private boolean onChangeModelShowEva(android.databinding.ObservableField<java.lang.Boolean> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while views are being
        // written sets new bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelIntroGet = null;
        int modelShowEvaViewVISIBLEViewGONE = 0;
        java.util.List<com.fenvanix.working.bean.PhotoBean> modelEvaluationBeanPhoto = null;
        android.databinding.ObservableField<java.lang.String> modelIntro = null;
        java.lang.String modelEvaluationBeanRealname = null;
        com.fenvanix.working.bean.PersonInfoBean modelEvaluationBeanPartybInfo = null;
        com.fenvanix.working.bean.EvaluationBean modelEvaluationBeanGet = null;
        java.lang.String modelEvaluationBeanTimes = null;
        java.lang.String modelEvaluationBeanCosttime = null;
        com.fenvanix.working.model.CompanyProfileModel model = mModel;
        java.lang.String modelEvaluationBeanTargetname = null;
        android.databinding.ObservableField<com.fenvanix.working.bean.EvaluationBean> modelEvaluationBean = null;
        java.lang.String modelEvaluationBeanCreatedAt = null;
        java.lang.String modelEvaluationBeanEvaluationcontent = null;
        int modelEvaluationBeanPhotoNullViewGONEViewVISIBLE = 0;
        java.lang.Boolean modelShowEvaGet = null;
        android.databinding.ObservableField<java.lang.Boolean> modelShowEva = null;

        // 0x1f covers the five base bits; when none of them is set, nothing is derived and no view
        // is written.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 combines the evaluation field (0x1), the model (0x8) and invalidateAll (0x10);
            // for example a setModel call leaves 0x8, and 0x8 & 0x19 is non-zero, so this group
            // runs.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.evaluationBeanObservableField
                        modelEvaluationBean = model.evaluationBeanObservableField;
                    }
                    // Points slot 0's listener at the field just read, so later changes to it
                    // reach onFieldChange; when model is null the field stays null and the slot's
                    // earlier listener is dropped.
                    updateRegistration(0, modelEvaluationBean);

                    if (modelEvaluationBean != null) {
                        // read model.evaluationBeanObservableField.get()
                        modelEvaluationBeanGet = modelEvaluationBean.get();
                    }


                    // With no evaluation bean every text below stays null, the photo list stays
                    // null, and so the strip is hidden.
                    if (modelEvaluationBeanGet != null) {
                        // read model.evaluationBeanObservableField.get().partyb_info
                        modelEvaluationBeanPartybInfo = modelEvaluationBeanGet.getPartyb_info();
                        // read model.evaluationBeanObservableField.get().photo
                        modelEvaluationBeanPhoto = modelEvaluationBeanGet.getPhoto();
                        // read model.evaluationBeanObservableField.get().times
                        modelEvaluationBeanTimes = modelEvaluationBeanGet.getTimes();
                        // read model.evaluationBeanObservableField.get().createdAt
                        modelEvaluationBeanCreatedAt = modelEvaluationBeanGet.getCreatedAt();
                        // read model.evaluationBeanObservableField.get().costtime
                        modelEvaluationBeanCosttime = modelEvaluationBeanGet.getCosttime();
                        // read model.evaluationBeanObservableField.get().targetname
                        modelEvaluationBeanTargetname = modelEvaluationBeanGet.getTargetname();
                        // read model.evaluationBeanObservableField.get().evaluationcontent
                        modelEvaluationBeanEvaluationcontent = modelEvaluationBeanGet.getEvaluationcontent();
                    }


                    // read model.evaluationBeanObservableField.get().partyb_info.realname
                    modelEvaluationBeanRealname = modelEvaluationBeanPartybInfo != null ? modelEvaluationBeanPartybInfo.getRealname() : null;

                    // read model.evaluationBeanObservableField.get().photo == null
                    boolean modelEvaluationBeanPhotoNull = (modelEvaluationBeanPhoto) == (null);
                if((dirtyFlags & 0x19L) != 0) {
                    if(modelEvaluationBeanPhotoNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read model.evaluationBeanObservableField.get().photo == null ? View.GONE : View.VISIBLE
                    modelEvaluationBeanPhotoNullViewGONEViewVISIBLE = modelEvaluationBeanPhotoNull ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // 0x1a combines the intro field (0x2) with the model and invalidateAll bits.
            if ((dirtyFlags & 0x1aL) != 0) {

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
            // 0x1c combines showEva (0x4) with the model and invalidateAll bits.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.showEva
                        modelShowEva = model.showEva;
                    }
                    updateRegistration(2, modelShowEva);

                    // If showEva or its value is null, modelShowEvaGet stays null and safeUnbox
                    // turns it into false, which yields GONE.
                    if (modelShowEva != null) {
                        // read model.showEva.get()
                        modelShowEvaGet = modelShowEva.get();
                    }


                    // read ViewDataBinding.safeUnbox(model.showEva.get())
                    boolean safeUnboxModelShowEvaGet = ViewDataBinding.safeUnbox(modelShowEvaGet);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(safeUnboxModelShowEvaGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(model.showEva.get()) ? View.VISIBLE : View.GONE
                    modelShowEvaViewVISIBLEViewGONE = safeUnboxModelShowEvaGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }

        // Each view write is gated by the same mask as the values it uses. For example, when only
        // intro changed the bits are 0x2: 0x2 & 0x19 is zero, so the evaluation views are left
        // alone, while 0x2 & 0x1a lets the intro text be set.
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.commentsAdditionalInformation, modelEvaluationBeanTimes);
            TextViewBindingAdapter.setText(this.commentsCostTime, modelEvaluationBeanCosttime);
            TextViewBindingAdapter.setText(this.commentsText, modelEvaluationBeanEvaluationcontent);
            // companyName gets the real name from partyb_info, while companyRealName below gets
            // targetname.
            TextViewBindingAdapter.setText(this.companyName, modelEvaluationBeanRealname);
            TextViewBindingAdapter.setText(this.companyRealName, modelEvaluationBeanTargetname);
            TextViewBindingAdapter.setText(this.creatTime, modelEvaluationBeanCreatedAt);
            // Only a null list hides the strip; an empty but non-null list leaves it VISIBLE.
            this.mboundView7.setVisibility(modelEvaluationBeanPhotoNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(this.introTextView, modelIntroGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView2.setVisibility(modelShowEvaViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.evaluationBeanObservableField
        flag 1 (0x2L): model.intro
        flag 2 (0x4L): model.showEva
        flag 3 (0x8L): model
        flag 4 (0x10L): invalidateAll
        flag 5 (0x20L): model.evaluationBeanObservableField.get().photo != null
        flag 6 (0x40L): model.evaluationBeanObservableField.get().photo == null
        flag 7 (0x80L): ViewDataBinding.safeUnbox(model.showEva.get()) is false
        flag 8 (0x100L): ViewDataBinding.safeUnbox(model.showEva.get()) is true
    flag mapping end*/
}
