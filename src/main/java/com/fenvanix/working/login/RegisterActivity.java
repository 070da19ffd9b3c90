/*
 * Hosts both the person and the company sign-up flows in one screen by swapping step fragments
 * into a single container. The step to show arrives as an int extra under ACTION and goes through
 * showMenu, which builds each step's argument Bundle from the previous step's getters or
 * arguments, so steps must be reached in order and earlier fragments must stay in their fields.
 * The person flow's fourth step is a separate activity started for a result, and its success
 * brings up the fifth fragment. A receiver registered in setProperties and unregistered in
 * onDestroy closes the screen on a finish broadcast, and complete and completeAndChangeType report
 * the outcome to the caller.
 */
package com.fenvanix.working.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.config.Common;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.login.companyregister.RegisterCompanyFragment1;
import com.fenvanix.working.login.companyregister.RegisterCompanyFragment2;
import com.fenvanix.working.login.companyregister.RegisterCompanyFragment3;
import com.fenvanix.working.login.companyregister.RegisterCompanyFragment4;
import com.fenvanix.working.login.companyregister.RegisterCompanyFragment5;
import com.fenvanix.working.login.personregister.RegisterPersonActivity4;
import com.fenvanix.working.login.personregister.RegisterPersonFragment1;
import com.fenvanix.working.login.personregister.RegisterPersonFragment2;
import com.fenvanix.working.login.personregister.RegisterPersonFragment3;
import com.fenvanix.working.login.personregister.RegisterPersonFragment5;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.status.IDType;

public class RegisterActivity extends BaseActivity implements DataCallback {
    /**
     * Obtained in setProperties and used by every showMenu call, so showMenu cannot run before
     * setProperties.
     */
    private FragmentManager manager;

    /**
     * Person flow step codes, passed to showMenu and sent as the ACTION extra; code 9 opens an
     * activity instead of a fragment.
     */
    public static final int REGISTER_PERSON_1 = 6;// 用户注册1 手机
    public static final int REGISTER_PERSON_2 = 7;// 用户注册2 基本信息
    public static final int REGISTER_PERSON_3 = 8;// 用户注册3
    public static final int REGISTER_PERSON_4 = 9;// 用户注册4
    public static final int REGISTER_PERSON_5 = 10;// 用户注册5 完成注册

    /**
     * Company flow step codes 11 to 15 sit after the person codes, so the one switch in showMenu
     * can tell every step apart.
     */
    public static final int REGISTER_COMPANY_1 = 11;// 公司注册1 手机
    public static final int REGISTER_COMPANY_2 = 12;// 公司注册2
    public static final int REGISTER_COMPANY_3 = 13;// 公司注册3
    public static final int REGISTER_COMPANY_4 = 14;// 公司注册4
    public static final int REGISTER_COMPANY_5 = 15;// 公司注册5


    public static final int CHANGE_ZONE = 1111;
    /**
     * Request code for the person step-four activity; onActivityResult matches it to move on to
     * step five.
     */
    public static final int UPLOAD_WORK = 1112;

    /**
     * Intent extra key holding the step code; a missing extra reads as 0, which showMenu rejects
     * by throwing.
     */
    public static final String ACTION = "action";// 传递信息的KEY


    /**
     * Step fragments are created lazily and kept for the activity's life, because later steps read
     * earlier steps' getters and arguments when building their Bundles; the person flow has no
     * fourth fragment since that step is an activity.
     */
    private RegisterPersonFragment1 registerPersonFragment1;
    private RegisterPersonFragment2 registerPersonFragment2;
    private RegisterPersonFragment3 registerPersonFragment3;
    private RegisterPersonFragment5 registerPersonFragment5;

    private RegisterCompanyFragment1 registerCompanyFragment1;
    private RegisterCompanyFragment2 registerCompanyFragment2;
    private RegisterCompanyFragment3 registerCompanyFragment3;
    private RegisterCompanyFragment4 registerCompanyFragment4;
    private RegisterCompanyFragment5 registerCompanyFragment5;

    /**
     * Broadcast action that FinishBoard answers by finishing this activity.
     */
    public static final String FINSH_ACTION = "login.finish.action";
    /**
     * Key for the virtual-company flag, a string that is copied forward from company step 1
     * through step 4.
     */
    public static final String IS_VIRTUAL = "isvirtual";// 是否是虚拟公司

    /**
     * Kept so onDestroy can unregister the same receiver object.
     */
    private FinishBoard finishBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is set as content before setProperties runs, because setProperties
        // shows the first step into fr_contain, which must already be on screen.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_register, null);
        setContentView(v);
        initView(v);
        setProperties();
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    protected void setProperties() {
        manager = getSupportFragmentManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FINSH_ACTION);
        finishBoard = new FinishBoard();
        // Registered before the first step is shown, so a finish broadcast is caught as soon as
        // the screen is up.
        registerReceiver(finishBoard, filter);
        Intent intent = getIntent();
        // The default of 0 makes showMenu throw when the caller passed no step.
        int action = intent.getIntExtra(ACTION, 0);

        showMenu(action);
    }

    @Override
    protected void setColorId() {
        mColorId = R.color.blue;
    }

    /**
     * Inner, non-static receiver so it can call the enclosing activity's finish; any action other
     * than FINSH_ACTION is ignored.
     */
    public class FinishBoard extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case FINSH_ACTION:
                    finish();
                    break;
            }
        }
    }

    /**
     * 配置UI
     */

    public void showMenu(int index) {
        // Zero means no step was passed; it fails at once rather than leaving the container empty.
        if (index == 0) {
            throw new RuntimeException("没传进参数来");
        }
        // One transaction per call; each fragment case replaces whatever is in fr_contain, and the
        // commit at the end runs even for step four, which adds nothing.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        switch (index) {

            case REGISTER_PERSON_1:
                if (registerPersonFragment1 == null) {
                    registerPersonFragment1 = new RegisterPersonFragment1();
                }
                // Using replace keeps a single step in the container, so the isVisible checks in
                // onBackPressed identify the current step.
                fragmentTransaction.replace(R.id.fr_contain, registerPersonFragment1);
                break;

            case REGISTER_PERSON_2:
                if (registerPersonFragment2 == null) {
                    registerPersonFragment2 = new RegisterPersonFragment2();
                }
                // Step 2 gets the phone, code, zone, password and invitation code from step 1's
                // getters, so step 1 must have been created and filled first.
                Bundle obj1 = new Bundle();
                obj1.putString("phone", registerPersonFragment1.getPhone());
                obj1.putString("code", registerPersonFragment1.getCode());
                obj1.putString("zone", registerPersonFragment1.getZone());
                obj1.putString("pass", registerPersonFragment1.getPass());
                obj1.putString("invatideCode", registerPersonFragment1.getInvatideCode());
                Log.e("==========", " invatideCode " + registerPersonFragment1.getInvatideCode());
                registerPersonFragment2.setArguments(obj1);
                fragmentTransaction.replace(R.id.fr_contain, registerPersonFragment2);
                break;

            case REGISTER_PERSON_3:
                if (registerPersonFragment3 == null) {
                    registerPersonFragment3 = new RegisterPersonFragment3();
                }
                // Step-1 values are carried forward from step 2's arguments rather than from step
                // 1, then step 2's own data is added: city id, name, birthday string, sex as an
                // int, job id and avatar image id.
                Bundle bundle = new Bundle();
                bundle.putString("phone", registerPersonFragment2.getArguments().getString("phone"));
                bundle.putString("code", registerPersonFragment2.getArguments().getString("code"));
                bundle.putString("zone", registerPersonFragment2.getArguments().getString("zone"));
                bundle.putString("pass", registerPersonFragment2.getArguments().getString("pass"));
                bundle.putString("invatideCode", registerPersonFragment2.getArguments().getString("invatideCode"));

                bundle.putString("cityid", registerPersonFragment2.getCityId());
                bundle.putString("name", registerPersonFragment2.getName());
                bundle.putString("BirthdayString", registerPersonFragment2.getBirthdayString());
                bundle.putInt("sex", registerPersonFragment2.getSex());
                bundle.putString("jobid", registerPersonFragment2.getJobId());
                bundle.putString("imageid", registerPersonFragment2.getAvatarImageId());
                registerPersonFragment3.setArguments(bundle);
                fragmentTransaction.replace(R.id.fr_contain, registerPersonFragment3);
                break;

            case REGISTER_PERSON_4:
                // Builds a profile model for the stored person id with this activity as its
                // callback. If checkPersonProfileEmpty is true it sends the profile update, and
                // onDataSuccess opens the step-four activity later; otherwise it opens that
                // activity at once, but only when isSelf is true.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PersonProfileModel model = new PersonProfileModel(RegisterActivity.this, LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
                        model.init();
                        model.setCallback(RegisterActivity.this);// 设置回调方法
                        if (model.checkPersonProfileEmpty()) {
                            // 发送请求
                            model.updateProfile();
                        } else {
                            if (model.isSelf()) {
                                Intent intent = new Intent(RegisterActivity.this, RegisterPersonActivity4.class);
                                RegisterActivity.this.startActivityForResult(intent, UPLOAD_WORK);
                            }
                        }
                    }
                });
                break;

            case REGISTER_PERSON_5:
                if (registerPersonFragment5 == null) {
                    registerPersonFragment5 = new RegisterPersonFragment5();
                }
                fragmentTransaction.replace(R.id.fr_contain, registerPersonFragment5);
                break;


            case REGISTER_COMPANY_1:

                if (registerCompanyFragment1 == null) {
                    registerCompanyFragment1 = new RegisterCompanyFragment1();
                }
                // Company step 1 receives only the virtual flag from this activity's intent, which
                // RegisterFragment sets to "0" or "1".
                Bundle bundleCompany1 = new Bundle();
                bundleCompany1.putString(IS_VIRTUAL, getIntent().getStringExtra(IS_VIRTUAL));
                registerCompanyFragment1.setArguments(bundleCompany1);
                fragmentTransaction.replace(R.id.fr_contain, registerCompanyFragment1);
                break;

            case REGISTER_COMPANY_2:
                if (registerCompanyFragment2 == null) {
                    registerCompanyFragment2 = new RegisterCompanyFragment2();
                }
                // Same values as person step 2, plus the charge name from step 1 and the virtual
                // flag copied from step 1's arguments.
                Bundle bundleCompany2 = new Bundle();
                bundleCompany2.putString("phone", registerCompanyFragment1.getPhone());
                bundleCompany2.putString("code", registerCompanyFragment1.getCode());
                bundleCompany2.putString("zone", registerCompanyFragment1.getZone());
                bundleCompany2.putString("pass", registerCompanyFragment1.getPass());
                bundleCompany2.putString("invatideCode", registerCompanyFragment1.getInvatideCode());
                bundleCompany2.putString("chargename", registerCompanyFragment1.getChargeName());
                bundleCompany2.putString(IS_VIRTUAL, registerCompanyFragment1.getArguments().getString(IS_VIRTUAL));
                Log.e("==========", " invatideCode " + registerCompanyFragment1.getInvatideCode());
                registerCompanyFragment2.setArguments(bundleCompany2);
                fragmentTransaction.replace(R.id.fr_contain, registerCompanyFragment2);
                break;

            case REGISTER_COMPANY_3:
                if (registerCompanyFragment3 == null) {
                    registerCompanyFragment3 = new RegisterCompanyFragment3();
                }
                // Step-1 values and the flag travel on through step 2's arguments, joined by step
                // 2's city id, trade, name, easy name and avatar image id.
                Bundle bundleCompany3 = new Bundle();
                bundleCompany3.putString("phone", registerCompanyFragment2.getArguments().getString("phone"));
                bundleCompany3.putString("code", registerCompanyFragment2.getArguments().getString("code"));
                bundleCompany3.putString("zone", registerCompanyFragment2.getArguments().getString("zone"));
                bundleCompany3.putString("pass", registerCompanyFragment2.getArguments().getString("pass"));
                bundleCompany3.putString("invatideCode", registerCompanyFragment2.getArguments().getString("invatideCode"));
                bundleCompany3.putString("chargename", registerCompanyFragment2.getArguments().getString("chargename"));
                bundleCompany3.putString(IS_VIRTUAL, registerCompanyFragment2.getArguments().getString(IS_VIRTUAL));

                bundleCompany3.putString("cityid", registerCompanyFragment2.getCityId());
                bundleCompany3.putString("tradeid", registerCompanyFragment2.getTrade());
                bundleCompany3.putString("name", registerCompanyFragment2.getName());
                bundleCompany3.putString("easyname", registerCompanyFragment2.getEasyName());
                bundleCompany3.putString("imageid", registerCompanyFragment2.getAvatarImageId());
                registerCompanyFragment3.setArguments(bundleCompany3);
                fragmentTransaction.replace(R.id.fr_contain, registerCompanyFragment3);
                break;

            case REGISTER_COMPANY_4:
                if (registerCompanyFragment4 == null) {
                    registerCompanyFragment4 = new RegisterCompanyFragment4();

                }
                // Step 4 needs only the virtual flag, which is read from step 2's arguments
                // because step 3 does not hold it.
                Bundle bundleCompany4 = new Bundle();
                bundleCompany4.putString(IS_VIRTUAL, registerCompanyFragment2.getArguments().getString(IS_VIRTUAL));

                registerCompanyFragment4.setArguments(bundleCompany4);

                fragmentTransaction.replace(R.id.fr_contain, registerCompanyFragment4);
                break;

            case REGISTER_COMPANY_5:
                if (registerCompanyFragment5 == null) {
                    registerCompanyFragment5 = new RegisterCompanyFragment5();
                }
                // Step 5 receives step 4's isShowCheck value under the key "show".
                Bundle bundleCompany5 = new Bundle();
                bundleCompany5.putBoolean("show", registerCompanyFragment4.isShowCheck());
                registerCompanyFragment5.setArguments(bundleCompany5);
                fragmentTransaction.replace(R.id.fr_contain, registerCompanyFragment5);
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, for example when called from onActivityResult; the change may then be lost
        // if the activity is restored from saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Back goes to whichever step fragment is visible, and only when none is does the default
     * close the activity. Person and company step 3 go back by showing step 2 again, which
     * rebuilds step 2's arguments from step 1's getters; company step 4 uses onRight instead of a
     * back method.
     */
    @Override
    public void onBackPressed() {
        if (registerPersonFragment1 != null && registerPersonFragment1.isVisible()) {
            registerPersonFragment1.onLeft();
        } else if (registerPersonFragment2 != null && registerPersonFragment2.isVisible()) {
            registerPersonFragment2.onBack();
        } else if (registerPersonFragment3 != null && registerPersonFragment3.isVisible()) {
            showMenu(REGISTER_PERSON_2);
        } else if (registerPersonFragment5 != null && registerPersonFragment5.isVisible()) {
            registerPersonFragment5.onBack();
        } else if (registerCompanyFragment1 != null && registerCompanyFragment1.isVisible()) {
            registerCompanyFragment1.onLeft();
        } else if (registerCompanyFragment2 != null && registerCompanyFragment2.isVisible()) {
            registerCompanyFragment2.onBack();
        } else if (registerCompanyFragment3 != null && registerCompanyFragment3.isVisible()) {
            showMenu(REGISTER_COMPANY_2);
        } else if (registerCompanyFragment4 != null && registerCompanyFragment4.isVisible()) {
            registerCompanyFragment4.onRight();
        } else if (registerCompanyFragment5 != null && registerCompanyFragment5.isVisible()) {
            registerCompanyFragment5.onBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the step-four activity, matched by UPLOAD_WORK, advances
        // to step five; any other result leaves the current screen in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == UPLOAD_WORK) {
                showMenu(REGISTER_PERSON_5);// 注册成功
            }
        }
    }


    /**
     * Callback from the profile model started in step four. When the profile request succeeds,
     * matched by its URL, it opens the step-four activity with the same request code as the direct
     * path, so both paths end in onActivityResult.
     */
    @Override
    public void onDataSuccess(String url) {
        if (TextUtils.equals(url, "https://api.jobs.example/index.php?r=person/profile")) {
            Intent intent = new Intent(RegisterActivity.this, RegisterPersonActivity4.class);
            startActivityForResult(intent, UPLOAD_WORK);
        }
    }

    @Override
    public void onDataFail(String url, String msg) {

    }

    @Override
    public void onPreStatus(String url) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in setProperties.
        unregisterReceiver(finishBoard);
    }

    /**
     * Finishes with RESULT_OK; RegisterFragment, which started this screen with request code 50,
     * passes that on to LoginActivity.complete.
     */
    public void complete() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Finishes with Common.RESULT_OK_CHANGE_TYPE, which RegisterFragment maps to
     * completeAndChangeType.
     */
    public void completeAndChangeType() {
        setResult(Common.RESULT_OK_CHANGE_TYPE);
        finish();
    }

    @Override
    public void onDataTokenFail(String url) {

    }

    /**
     * On returning to this screen, hides the progress indicator of whichever first step is
     * visible. The company step is checked first, so at most one indicator is hidden.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (registerCompanyFragment1 != null && registerCompanyFragment1.isVisible()) {
            registerCompanyFragment1.hideMyProgress();
        } else if (registerPersonFragment1 != null && registerPersonFragment1.isVisible()) {
            registerPersonFragment1.hideMyProgress();
        }

    }
}
