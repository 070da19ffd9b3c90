/*
 * Runs a five-step company creation wizard in one container, putting one fragment per step into
 * the fr_contain view. showMenu takes a STEP_ code, opens one transaction, lets the matching
 * helper create that step's fragment on first use and replace the container, then commits.
 * openCreatRealCompany or openCreatVirtualCompany records the company type and moves to step 2.
 * Later steps read data straight from earlier fragments, so step 3 expects step 2 to exist and
 * step 5 expects step 4 to exist. complete returns RESULT_OK to the caller and closes the wizard.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.creatcompany.CreateCompanyFragment1;
import com.fenvanix.working.fragment.creatcompany.CreateCompanyFragment2;
import com.fenvanix.working.fragment.creatcompany.CreateCompanyFragment3;
import com.fenvanix.working.fragment.creatcompany.CreateCompanyFragment4;
import com.fenvanix.working.fragment.creatcompany.CreateCompanyFragment5;

public class CreateCompanyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Step codes accepted by showMenu; any other value commits an empty transaction and the
     * current screen stays in place.
     */
    public static final int STEP_1 = 10;
    public static final int STEP_2 = 11;
    public static final int STEP_3 = 12;
    public static final int STEP_4 = 13;
    public static final int STEP_5 = 14;

    /**
     * Each step fragment is created the first time its step is shown and reused after that, so
     * moving between steps puts the same instance back in the container.
     */
    private CreateCompanyFragment1 createCompanyFragment1;
    private CreateCompanyFragment2 createCompanyFragment2;
    private CreateCompanyFragment3 createCompanyFragment3;
    private CreateCompanyFragment4 createCompanyFragment4;
    private CreateCompanyFragment5 createCompanyFragment5;

    /**
     * Set to "0" for a real company or "1" for a virtual one by the two open methods; it is null
     * until one of them runs, and it is passed as a string argument to steps 3 and 4.
     */
    private String isvirtual;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_create_company, null);
        setContentView(view);
        // initView is not called here; setProperties needs only the fragment manager, and it opens
        // step 1 straight away.
        setProperties();
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void setProperties() {
        fragmentManager = getSupportFragmentManager();
        showMenu(STEP_1);
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    protected void setColorId() {
        mColorId = R.color.blue;
    }

    /** 显示fragment */
    public void showMenu(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case STEP_1:
                showStep1(transaction);
                break;
            case STEP_2:
                showStep2(transaction);
                break;
            case STEP_3:
                showStep3(transaction);
                break;
            case STEP_4:
                showStep4(transaction);
                break;
            case STEP_5:
                showStep5(transaction);
                break;

        }
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, at the cost that the change may not be restored with that state.
        transaction.commitAllowingStateLoss();
    }

    private void showStep1(FragmentTransaction transaction) {
        if (createCompanyFragment1 == null) {
            createCompanyFragment1 = new CreateCompanyFragment1();
        }
        transaction.replace(R.id.fr_contain, createCompanyFragment1);
    }

    private void showStep2(FragmentTransaction transaction) {
        if (createCompanyFragment2 == null) {
            createCompanyFragment2 = new CreateCompanyFragment2();
        }
        transaction.replace(R.id.fr_contain, createCompanyFragment2);
    }

    private void showStep3(FragmentTransaction transaction) {
        if (createCompanyFragment3 == null) {
            createCompanyFragment3 = new CreateCompanyFragment3();
        }
        // Step 3 gets the company type plus the city, trade, full name, short name and avatar
        // image id, all read from step 2's fragment at the moment step 3 is shown.
        Bundle bundle = new Bundle();
        bundle.putString("isvirtual", isvirtual);
        bundle.putString("cityid", createCompanyFragment2.getCityId());
        bundle.putString("tradeid", createCompanyFragment2.getTrade());
        bundle.putString("name", createCompanyFragment2.getName());
        bundle.putString("easyname", createCompanyFragment2.getEasyName());
        bundle.putString("imageid", createCompanyFragment2.getAvatarImageId());
        createCompanyFragment3.setArguments(bundle);
        transaction.replace(R.id.fr_contain, createCompanyFragment3);
    }

    private void showStep4(FragmentTransaction transaction) {
        if (createCompanyFragment4 == null) {
            createCompanyFragment4 = new CreateCompanyFragment4();
        }
        Bundle bundle = new Bundle();
        bundle.putString("isvirtual", isvirtual);
        createCompanyFragment4.setArguments(bundle);
        transaction.replace(R.id.fr_contain, createCompanyFragment4);
    }

    private void showStep5(FragmentTransaction transaction) {
        if (createCompanyFragment5 == null) {
            createCompanyFragment5 = new CreateCompanyFragment5();
        }
        Bundle bundle = new Bundle();
        // Step 5 only gets the flag returned by step 4's isShowCheck, read when step 5 is shown.
        bundle.putBoolean("show",createCompanyFragment4.isShowCheck());
        createCompanyFragment5.setArguments(bundle);
        transaction.replace(R.id.fr_contain, createCompanyFragment5);
    }

    @Override
    public void onBackPressed() {
        // While step 2 is visible, the back press is handed to that fragment. On steps 3 to 5 it
        // is ignored, so the wizard cannot be left by back from those steps. Only otherwise, for
        // example on step 1, does the default behaviour close the activity.
        if (createCompanyFragment2!=null&&createCompanyFragment2.isVisible()){
            createCompanyFragment2.onBack();
            return;
        }

        if (createCompanyFragment3!=null&&createCompanyFragment3.isVisible()){
            return;
        }

        if (createCompanyFragment4!=null&&createCompanyFragment4.isVisible()){
            return;
        }

        if (createCompanyFragment5!=null&&createCompanyFragment5.isVisible()){
            return;
        }

        super.onBackPressed();
    }

    public void complete() {
        // RESULT_OK lets a caller that used startActivityForResult tell a finished wizard from one
        // that was closed by back.
        setResult(RESULT_OK);
        finish();
    }

    public void openCreatRealCompany() {
        this.isvirtual = "0";
        showMenu(STEP_2);
    }

    public void openCreatVirtualCompany() {
        this.isvirtual = "1";
        showMenu(STEP_2);
    }
}
