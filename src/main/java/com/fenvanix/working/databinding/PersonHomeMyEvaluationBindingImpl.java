/*
 * Binds a person-profile model to an evaluation card. Six text views show fields of one
 * evaluation, a horizontal scroller is hidden when the evaluation's photo list is null, and the
 * root is shown or hidden by the model's showEva flag. setModel and the two observable callbacks
 * only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those
 * bits under the lock and redoes only the work they cover. The model's two observables are
 * registered again on each matching pass under local ids 0 and 1, which is how onFieldChange
 * learns which one fired.
 */
package com.fenvanix.working.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenvanix.working.R;

/**
 * 求职者->主页->评价
 */
public class PersonHomeMyEvaluationBindingImpl extends PersonHomeMyEvaluationBinding  {

    /**
     * There are no included sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the resource ids of views that carry an id but no binding expression to their slot in
     * the bindings array. Slots 8 to 14 come from here; slots 0 to 7 come from the layout's
     * binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.good_comments, 8);
        sViewsWithIds.put(R.id.commonly_comments, 9);
        sViewsWithIds.put(R.id.bad_comments, 10);
        sViewsWithIds.put(R.id.ll_user_comments, 11);
        sViewsWithIds.put(R.id.company_avatar, 12);
        sViewsWithIds.put(R.id.pic_container, 13);
        sViewsWithIds.put(R.id.tv_view_all_comments, 14);
    }

    /**
     * Dirty bits: 0x1 means the evaluation observable changed, 0x2 means showEva changed, 0x4
     * means a new model was set and 0x8 means full invalidation. Starting at -1 makes
     * hasPendingBindings report work until the constructor's invalidateAll narrows the value to
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    /**
     * Root of the layout; its visibility follows model.showEva.
     */
    private final LinearLayout mboundView0;
    /**
     * Scroller at slot 5; it is GONE when the evaluation's photo list is null.
     */
    private final HorizontalScrollView mboundView5;

    public PersonHomeMyEvaluationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An array length of 15 covers slots 0 to 14, where 14 is the highest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private PersonHomeMyEvaluationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 matches the two observables registered in executeBindings. The
        // casts must follow the parameter order of the base constructor; a wrong slot index throws
        // ClassCastException or wires the wrong view.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the tag the layout set on each bound view once mapBindings has used it to find
        // that view.
        this.commentsAdditionalInformation.setTag(null);
        this.commentsCostTime.setTag(null);
        this.commentsText.setTag(null);
        this.companyName.setTag(null);
        this.companyRealName.setTag(null);
        this.creatTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.HorizontalScrollView) bindings[5];
        this.mboundView5.setTag(null);
        // setRootTag stores this binding on the root so that a later bind on the same view can
        // find it. invalidateAll then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x8 lies inside both masks 0xd and 0xe, so the next
                // pass recomputes every view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true whenever any bit is set, such as the -1 start value or a change that
            // has not yet been executed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted, and it is routed to setModel. Any other id returns false
        // and changes nothing. A value of the wrong type throws ClassCastException from the cast.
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
            // Bit 0x4 lies inside both masks 0xd and 0xe, so a new model, or null, redoes the
            // evaluation texts and both visibilities.
            mDirtyFlags |= 0x4L;
        }
        // Notifies property listeners under id 2, the same id setVariable accepts, before the
        // rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the evaluation observable
        // and 1 for showEva. Any other value reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelEvaluationBeanObservableField((android.databinding.ObservableField<com.fenvanix.working.bean.EvaluationBean>) object, fieldId);
            case 1 :
                return onChangeModelShowEva((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEvaluationBeanObservableField(android.databinding.ObservableField<com.fenvanix.working.bean.EvaluationBean> ModelEvaluationBeanObservableField, int fieldId) {
        // A set on an ObservableField reports fieldId 0, and only that marks 0x1. The evaluation
        // views are then redone on the next pass while the root's visibility is left alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelShowEva(android.databinding.ObservableBoolean ModelShowEva, int fieldId) {
        // Marks 0x2, which lies only in mask 0xe, so a showEva change updates the root visibility
        // without rewriting the texts.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock, so a change arriving during the pass sets
        // fresh bits and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidTextModelEvaluationBeanObservableFieldGetTargetname = null;
        com.fenvanix.working.bean.EvaluationBean modelEvaluationBeanObservableFieldGet = null;
        java.lang.String androidTextModelEvaluationBeanObservableFieldGetTimes = null;
        java.lang.String companyInfoBeanCompanyname = null;
        java.lang.String androidTextModelEvaluationBeanObservableFieldGetCosttime = null;
        java.lang.String androidTextModelEvaluationBeanObservableFieldGetEvaluationcontent = null;
        int modelShowEvaViewVISIBLEViewGONE = 0;
        int modelEvaluationBeanObservableFieldGetPhotoJavaLangObjectNullViewGONEViewVISIBLE = 0;
        com.fenvanix.working.model.PersonProfileModel Model = mModel;
        java.lang.String androidTextModelEvaluationBeanObservableFieldGetCreatedAt = null;
        java.util.List<com.fenvanix.working.bean.PhotoBean> modelEvaluationBeanObservableFieldGetPhoto = null;
        boolean modelEvaluationBeanObservableFieldGetPhotoJavaLangObjectNull = false;
        com.fenvanix.working.bean.CompanyInfoBean modelEvaluationBeanObservableFieldGetPartyaInfo = null;
        android.databinding.ObservableField<com.fenvanix.working.bean.EvaluationBean> ModelEvaluationBeanObservableField = null;
        android.databinding.ObservableBoolean ModelShowEva = null;
        boolean ModelShowEvaGet = false;

        // 0xf is the union of the four change bits; when none is set there is nothing to compute.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers 0x1, 0x4 and 0x8: the evaluation changed, the model changed, or
            // everything is invalid.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (Model != null) {
                        // read Model.evaluationBeanObservableField
                        ModelEvaluationBeanObservableField = Model.evaluationBeanObservableField;
                    }
                    // Registers slot 0 again on each pass so that a replaced observable is
                    // followed. When the model is null, the null value drops the old listener.
                    updateRegistration(0, ModelEvaluationBeanObservableField);


                    if (ModelEvaluationBeanObservableField != null) {
                        // read Model.evaluationBeanObservableField.get()
                        modelEvaluationBeanObservableFieldGet = ModelEvaluationBeanObservableField.get();
                    }


                    // Each read is guarded by a null check. With a null model, field or bean,
                    // every text stays null and the photo list counts as null.
                    if (modelEvaluationBeanObservableFieldGet != null) {
                        // read Model.evaluationBeanObservableField.get().targetname
                        androidTextModelEvaluationBeanObservableFieldGetTargetname = modelEvaluationBeanObservableFieldGet.getTargetname();
                        // read Model.evaluationBeanObservableField.get().times
                        androidTextModelEvaluationBeanObservableFieldGetTimes = modelEvaluationBeanObservableFieldGet.getTimes();
                        // read Model.evaluationBeanObservableField.get().costtime
                        androidTextModelEvaluationBeanObservableFieldGetCosttime = modelEvaluationBeanObservableFieldGet.getCosttime();
                        // read Model.evaluationBeanObservableField.get().evaluationcontent
                        androidTextModelEvaluationBeanObservableFieldGetEvaluationcontent = modelEvaluationBeanObservableFieldGet.getEvaluationcontent();
                        // read Model.evaluationBeanObservableField.get().photo
                        modelEvaluationBeanObservableFieldGetPhoto = modelEvaluationBeanObservableFieldGet.getPhoto();
                        // read Model.evaluationBeanObservableField.get().partyaInfo
                        modelEvaluationBeanObservableFieldGetPartyaInfo = modelEvaluationBeanObservableFieldGet.getPartya_info();
                        // read Model.evaluationBeanObservableField.get().createdAt
                        androidTextModelEvaluationBeanObservableFieldGetCreatedAt = modelEvaluationBeanObservableFieldGet.getCreatedAt();
                    }


                    // read Model.evaluationBeanObservableField.get().photo == null
                    modelEvaluationBeanObservableFieldGetPhotoJavaLangObjectNull = (modelEvaluationBeanObservableFieldGetPhoto) == (null);
                // Bits 0x10 and 0x20 are ORed only into the local copy and record which side of
                // the photo test was taken.
                if((dirtyFlags & 0xdL) != 0) {
                    if(modelEvaluationBeanObservableFieldGetPhotoJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // The company name comes from the nested partya info. A null info leaves only
                    // this value null while the other texts still bind.
                    if (modelEvaluationBeanObservableFieldGetPartyaInfo != null) {
                        // read Model.evaluationBeanObservableField.get().partyaInfo.companyname
                        companyInfoBeanCompanyname = modelEvaluationBeanObservableFieldGetPartyaInfo.getCompanyname();
                    }


                    // read Model.evaluationBeanObservableField.get().photo == null ? View.GONE : View.VISIBLE
                    modelEvaluationBeanObservableFieldGetPhotoJavaLangObjectNullViewGONEViewVISIBLE = ((modelEvaluationBeanObservableFieldGetPhotoJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0xe covers 0x2, 0x4 and 0x8: showEva changed, the model changed, or everything is
            // invalid.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (Model != null) {
                        // read Model.showEva
                        ModelShowEva = Model.showEva;
                    }
                    // Registers slot 1 the same way slot 0 is registered above.
                    updateRegistration(1, ModelShowEva);


                    if (ModelShowEva != null) {
                        // read Model.showEva.get()
                        ModelShowEvaGet = ModelShowEva.get();
                    }
                // Bits 0x40 and 0x80 record the showEva branch, in the local copy only.
                if((dirtyFlags & 0xeL) != 0) {
                    if(ModelShowEvaGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read Model.showEva.get() ? View.VISIBLE : View.GONE
                    modelShowEvaViewVISIBLEViewGONE = ((ModelShowEvaGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // Writes run under the same mask as the reads, so values computed as null are written
            // as null. Example: an evaluation whose times, costtime and createdAt are set but
            // whose photo is null shows those three texts and hides mboundView5. An empty but
            // non-null photo list keeps mboundView5 VISIBLE.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentsAdditionalInformation, androidTextModelEvaluationBeanObservableFieldGetTimes);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentsCostTime, androidTextModelEvaluationBeanObservableFieldGetCosttime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentsText, androidTextModelEvaluationBeanObservableFieldGetEvaluationcontent);
            // companyName shows the partya info's companyname, while companyRealName on the next
            // line shows targetname.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.companyName, companyInfoBeanCompanyname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.companyRealName, androidTextModelEvaluationBeanObservableFieldGetTargetname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.creatTime, androidTextModelEvaluationBeanObservableFieldGetCreatedAt);
            this.mboundView5.setVisibility(modelEvaluationBeanObservableFieldGetPhotoJavaLangObjectNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Example: showEva false, or no model at all, makes the whole root GONE; showEva true
            // makes it VISIBLE.
            this.mboundView0.setVisibility(modelShowEvaViewVISIBLEViewGONE);
        }
    }
}
