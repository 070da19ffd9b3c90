/*
 * Hosts the first step of posting a job as a container that swaps two child fragments in
 * R.id.fragment: a grid of parent job types (Step1_1Fragment) and a grid of child types under the
 * chosen parent (Step1_2Fragment). initView picks which child to show from the arguments
 * "post_office_bean" and "type". A tap in the parent grid reaches OnItemClick, which fills a
 * JobBean with the parent id and moves on to the child grid. The child grid's next button sends
 * the finished bean through onClick1_2 to the Step1OnClickListener, and onBack goes from the child
 * grid back to the parent grid or closes the activity.
 */
package com.fenvanix.working.fragment.postoffice;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.widget.StepIndexView;

import java.util.List;

public class Step1Fragment extends BaseFragment implements View.OnClickListener, Step1_1Fragment.OnItemClickListener, Step1_2Fragment.Step1_2OnClickListener {

    private Step1_2Fragment step1_2Fragment;
    private Step1_1Fragment step1_1Fragment;

    /**
     * It is read from the arguments, created on a fresh pick in OnItemClick, and handed to the
     * parent grid by onBack so that grid marks the same parent type again.
     */
    private JobBean jobBean;//第一步的实体

    private FragmentManager manager;

    /**
     * Loaded in initData; a position reported by Step1_1Fragment is used as an index into this
     * list, so both rely on the same query returning the same order.
     */
    private List<JobTypeBean> mDatas;

    /**
     * Must be set before the user presses next in the child grid, since onClick1_2 calls it
     * without a null check.
     */
    private Step1OnClickListener step1OnClickListener;

    @Override
    public View initView(LayoutInflater inflater) {

        // Runs first so mDatas is ready before any tap in the parent grid can reach OnItemClick.
        initData();

        View v = inflater.inflate(R.layout.fragment_post_office_step_1, null);

        ((StepIndexView) v.findViewById(R.id.step)).setStep(1);

        // Kept in a field because OnItemClick and onBack start their own transactions with it.
        manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // A bean together with type 2 opens the parent grid with that bean, so the grid marks the
        // bean's parent type. A bean without type 2 skips straight to the child grid. No bean
        // starts an empty parent grid.
        if (getArguments().getSerializable("post_office_bean") != null && getArguments().getInt("type") == 2) {

            step1_1Fragment = new Step1_1Fragment();
            step1_1Fragment.setOnItemClickListener(this);

            Bundle bundle = new Bundle();
            bundle.putSerializable("post_office_bean", getArguments().getSerializable("post_office_bean"));
            bundle.putInt("type", 2);

            step1_1Fragment.setArguments(bundle);

            // Forward moves slide the new view in from the right; onBack passes the same resources
            // in mirrored order so going back slides the other way.
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            transaction.replace(R.id.fragment, step1_1Fragment);
            // commitAllowingStateLoss lets the swap go through even after the host's state was
            // saved, but a state restored later will not include it.
            transaction.commitAllowingStateLoss();

        } else if (getArguments().getSerializable("post_office_bean") != null) {

            // Kept here so onBack has a bean to hand to the parent grid even though the user never
            // passed through it.
            jobBean = (JobBean) getArguments().getSerializable("post_office_bean");

            step1_2Fragment = new Step1_2Fragment();
            step1_2Fragment.setStep1_2OnClickListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("post_office_bean", getArguments().getSerializable("post_office_bean"));
            step1_2Fragment.setArguments(bundle);

            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            transaction.replace(R.id.fragment, step1_2Fragment);
            transaction.commitAllowingStateLoss();

        } else {

            step1_1Fragment = new Step1_1Fragment();
            step1_1Fragment.setOnItemClickListener(this);

            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            transaction.replace(R.id.fragment, step1_1Fragment);
            transaction.commitAllowingStateLoss();
        }


        return v;
    }

    protected void initData() {
        mDatas = CommonDB.getInstance(getActivity()).getParentJobTypeListWithoutAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void setProperties(Bundle bundle) {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    /**
     * Called by Step1_1Fragment with the tapped index into mDatas. It always opens a new child
     * grid whose arguments hold a bean whose parent id is the tapped type, plus that id as
     * "type_id".
     */
    @Override
    public void OnItemClick(int position) {

        FragmentTransaction transaction = manager.beginTransaction();
        step1_2Fragment = new Step1_2Fragment();
        step1_2Fragment.setStep1_2OnClickListener(this);
        Bundle bundle = new Bundle();

        if (getArguments().getSerializable("post_office_bean") != null && getArguments().getInt("type") == 2) {

            jobBean = (JobBean) getArguments().getSerializable("post_office_bean");

            // Both branches end with the bean's parent id equal to the tapped type. For example, a
            // bean with parent "3" and a tap on type "5" becomes parent "5" and sends "type_id"
            // "5". Its child id is kept, and the child grid reselects it only if it is among type
            // "5"'s children.
            if (TextUtils.equals(jobBean.getJobParenttypeid(), mDatas.get(position).getJobTypeID())) {
                bundle.putSerializable("post_office_bean", jobBean);
                bundle.putString("type_id", jobBean.getJobParenttypeid());
            } else {
                jobBean.setJobParenttypeid(mDatas.get(position).getJobTypeID());
                bundle.putSerializable("post_office_bean", jobBean);
                bundle.putString("type_id", jobBean.getJobParenttypeid());
            }

        } else {
            // Without an edited bean each tap starts a new bean, so a child chosen before going
            // back is not carried over.
            jobBean = new JobBean();
            jobBean.setJobParenttypeid(mDatas.get(position).getJobTypeID());
            bundle.putString("type_id", mDatas.get(position).getJobTypeID());
            bundle.putSerializable("post_office_bean", jobBean);
        }

        step1_2Fragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(R.id.fragment, step1_2Fragment);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onClick1_2(JobBean jobBean) {
        // The bean arrives from the child grid already holding the chosen child id.
        step1OnClickListener.onClickNext1t2(jobBean);
    }

    /**
     * 回退到step1_1
     */
    public void onBack() {

        // isVisible is false while the parent grid is showing, so back from there closes the
        // activity. "from" "1_2" makes the new parent grid mark jobBean's parent type.
        if (step1_2Fragment != null && step1_2Fragment.isVisible()) {
            FragmentTransaction transaction = manager.beginTransaction();
            step1_1Fragment = new Step1_1Fragment();
            step1_1Fragment.setOnItemClickListener(this);

            Bundle bundle = new Bundle();
            bundle.putString("from", "1_2");
            bundle.putSerializable("post_office_bean", jobBean);

            step1_1Fragment.setArguments(bundle);

            transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            transaction.replace(R.id.fragment, step1_1Fragment);
            transaction.commitAllowingStateLoss();
        } else {
            getActivity().finish();
        }
    }

    public void setStep1OnClickListener(Step1OnClickListener step1OnClickListener) {
        this.step1OnClickListener = step1OnClickListener;
    }

    /**
     * Implemented by the host to receive the bean once both the parent and child types are chosen.
     */
    public interface Step1OnClickListener {

        void onClickNext1t2(JobBean jobBean);

    }
}
