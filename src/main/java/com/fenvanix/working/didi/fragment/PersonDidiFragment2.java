/*
 * Runs the multi-step second stage of the flow by swapping child fragments into R.id.container
 * through the child fragment manager. The "status" argument picks the starting sub-step, and each
 * toStep method updates the NavigationView indicator and the header before replacing the shown
 * child. Each sub-step fragment is created lazily on first use and then reused. onLeft,
 * onBackPressed and showFragment4 all decide what to do by checking which child is currently
 * visible. Step 2_2 reads the contact values from the step 2_1 instance, so step 2_1 must have
 * been created first.
 */
package com.fenvanix.working.didi.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.didi.activity.PersonFirstActivity;
import com.fenvanix.working.didi.view.NavigationView;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.view.HeaderView;

public class PersonDidiFragment2 extends BaseFragment implements HeaderView.HeaderCallback {

    /**
     * Step indicator; the toStep methods select positions 1 to 4, and both final outcomes share
     * position 4.
     */
    private NavigationView navigationView;

    // 第一步
    private PersonDidiFragment2_1 personDidiFragment2_1;

    // 第二步
    private PersonDidiFragment2_2 personDidiFragment2_2;

    // 第三步
    private PersonDidiFragment2_3 personDidiFragment2_3;

    // 第四步,代抢成功
    private PersonDidiFragment2_4S personDidiFragment2_4S;

    // 第四步，失败
    private PersonDidiFragment2_4F personDidiFragment2_4F;

    /**
     * Child manager of this fragment, so the sub-step fragments live inside this fragment's own
     * layout rather than in the activity's.
     */
    private FragmentManager manager;

    private HeaderView headerView;

    @Override
    public void setProperties(Bundle bundle) {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_didi_person_2, null);
        headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.dd_4);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        navigationView = new NavigationView(getActivity(), view);

        manager = getChildFragmentManager();
        // getArguments() must be non-null here. A missing status is null, which TextUtils.equals
        // treats as unequal to every literal, so it falls through to step 1. For example, "50"
        // opens step 3 directly.
        String status = getArguments().getString("status");

        if (TextUtils.equals(status, "100")) {//成功

            // Each initial display passes false, so the first screen slides in from the right like
            // a forward move.
            toSuccessStep(false);
        } else if (TextUtils.equals(status, "-100")) {// 失败

            toFailStep(false);
        } else if (TextUtils.equals(status, "0") || TextUtils.equals(status, "50")) {// 待抢

            toStep2_3(false);
        } else {//第一步开始

            toStep2_1(false);
        }
        return view;
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onLeft() {
        // The checks run in order and only the first visible child acts. When a step 4 child is
        // showing, no branch matches and the left button does nothing here.
        if (personDidiFragment2_1 != null && personDidiFragment2_1.isVisible()) {// 需填写联系方式

            ((PersonFirstActivity) getActivity()).goToStep1(true);
        } else if (personDidiFragment2_2 != null && personDidiFragment2_2.isVisible()) {// 确认信息

            // Going back from step 2 to step 1 passes true, so the screen slides in from the left.
            toStep2_1(true);
        } else if (personDidiFragment2_3 != null && personDidiFragment2_3.isVisible()) {// 等待提交

            // From step 3 there is no earlier sub-step to return to, so the activity is closed.
            getActivity().finish();
        }
    }

    @Override
    public void onRight() {

    }

    /**
     * 第二步界面的托管Fragment 的back
     */
    public void onBackPressed() {
        // Only the two final-outcome screens react here, and both close the activity; in any other
        // state this method does nothing.
        if (personDidiFragment2_4F != null && personDidiFragment2_4F.isVisible()) {// 失败处理
            getActivity().finish();
        } else if (personDidiFragment2_4S != null && personDidiFragment2_4S.isVisible()) {
            getActivity().finish();
        }
    }

    /**
     * 第一步显示
     */
    public void toStep2_1(boolean isBack) {
        // Resets the left header button to the back arrow, because the step 4 methods set its
        // drawable to 0.
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        navigationView.setSelect(1);
        FragmentTransaction tx = manager.beginTransaction();
        if (personDidiFragment2_1 == null) {
            personDidiFragment2_1 = new PersonDidiFragment2_1();
        }
        // Animations must be set before replace, since they apply to the operations added after
        // them in the transaction.
        setAnim(isBack, tx);
        tx.replace(R.id.container, personDidiFragment2_1);
        // commitAllowingStateLoss lets the switch go ahead even after the activity's state has
        // been saved, but the change can then be lost if that state is restored.
        tx.commitAllowingStateLoss();
    }

    /**
     * 第二步显示
     */
    public void toStep2_2(boolean isBack) {
        navigationView.setSelect(2);
        FragmentTransaction tx = manager.beginTransaction();
        if (personDidiFragment2_2 == null) {
            personDidiFragment2_2 = new PersonDidiFragment2_2();
        }
        Bundle bundle = new Bundle();
        // This throws NullPointerException unless step 1 was shown earlier in this instance. The
        // values are read while step 1's views still exist, because the replace below has not been
        // executed yet.
        bundle.putString("contact_qq",personDidiFragment2_1.getQQ());
        bundle.putString("contact_weixin",personDidiFragment2_1.getWeixin());
        personDidiFragment2_2.setArguments(bundle);
        setAnim(isBack, tx);
        tx.replace(R.id.container, personDidiFragment2_2);
        tx.commitAllowingStateLoss();
    }

    /**
     * 第三步显示
     */
    public void toStep2_3(boolean isBack) {
        // Unlike step 2, this also resets the left header button, because step 3 can be the first
        // screen shown.
        navigationView.setSelect(3);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        FragmentTransaction tx = manager.beginTransaction();
        if (personDidiFragment2_3 == null) {
            personDidiFragment2_3 = new PersonDidiFragment2_3();
        }
        setAnim(isBack, tx);
        tx.replace(R.id.container, personDidiFragment2_3);
        tx.commitAllowingStateLoss();
    }

    /**
     * 第4步，代抢成功
     */
    public void toSuccessStep(boolean isBack) {
        navigationView.setSelect(4);
        // A drawable of 0 is passed in both outcome steps, unlike the back arrow used by steps 1
        // and 3.
        headerView.showLeft(true, false, 0, 0);
        FragmentTransaction tx = manager.beginTransaction();
        if (personDidiFragment2_4S == null) {
            personDidiFragment2_4S = new PersonDidiFragment2_4S();
        }
        Bundle bundle = new Bundle();
        // Forwards the "jobid" value from this fragment's own arguments to the success screen.
        bundle.putString("jobid", getArguments().getString("jobid"));
        personDidiFragment2_4S.setArguments(bundle);
        setAnim(isBack, tx);
        tx.replace(R.id.container, personDidiFragment2_4S);
        tx.commitAllowingStateLoss();
    }

    /**
     * 第4步，失败
     */
    public void toFailStep(boolean isBack) {
        navigationView.setSelect(4);
        headerView.showLeft(true, false, 0, 0);
        FragmentTransaction tx = manager.beginTransaction();
        if (personDidiFragment2_4F == null) {
            personDidiFragment2_4F = new PersonDidiFragment2_4F();
        }
        setAnim(isBack, tx);
        tx.replace(R.id.container, personDidiFragment2_4F);
        tx.commitAllowingStateLoss();

    }

    /**
     * The four animations are enter, exit, pop enter and pop exit. When going back, the new screen
     * enters from the left and the old one leaves to the right. A forward move uses the mirror
     * image of this.
     */
    private void setAnim(boolean isBack, FragmentTransaction tx) {
        if (isBack) {
            tx.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right,
                    R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            tx.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    /**
     * 最后一步Fragment状态判断
     */
    public boolean showFragment4() {
        // Returns true when either final-outcome child, success or failure, is currently visible.
        if ((personDidiFragment2_4F != null && personDidiFragment2_4F.isVisible())
                || (personDidiFragment2_4S != null && personDidiFragment2_4S.isVisible())) {
            return true;
        } else {
            return false;
        }
    }
    
    public void hideBottomView(){
    	// Delegates to the step 2 fragment, so it throws NullPointerException if toStep2_2 has
    	// never run.
    	personDidiFragment2_2.hideBottomView();
    }

}
