/*
 * Login screen that hosts the menu, register, login and two forgotten-password pages in one
 * container and swaps between them through showMenu. The menu, register and login fragments are
 * created once and then reused. The first forgotten-password page is rebuilt on every visit, and
 * the second is reopened with the phone and zone read from the first. Back navigation depends on
 * the visible page, and complete or completeAndChangeType end the screen with a result code.
 */
package com.fenvanix.working.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.config.Common;
import com.fenvanix.working.login.forget.LoginForgetFragment1;
import com.fenvanix.working.login.forget.LoginForgetFragment2;
import com.fenvanix.working.util.FileUtils;

public class LoginActivity extends BaseActivity {

    /**
     * Page codes accepted by showMenu.
     */
    public static final int MAIN = 1;
    public static final int GO_TO_REGISTER = 2;
    public static final int GO_TO_LOGIN = 3;
    public static final int GO_TO_FORGET_1 = 4;
    public static final int GO_TO_FORGET_2 = 5;
    public static final int REGISTER_COMPLETE = 50;

    private LoginMenuFragment menuFragment;
    private RegisterFragment registerFragment;
    private LoginFragment loginFragment;
    private LoginForgetFragment1 forgetFragment1;
    private LoginForgetFragment2 forgetFragment2;

    /**
     * Set in setProperties, and showMenu depends on it.
     */
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // drop the saved fragment state
        if (savedInstanceState != null) {
            // Removing the support library's saved fragment state stops old fragments from being
            // recreated on restore. The fragment fields start null again, and setProperties shows
            // the menu afresh.
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }

        super.onCreate(savedInstanceState);

        // init file folder
        FileUtils.init(this);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_login2, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void setColorId() {
        mColorId = R.color.transparent;
    }

    @Override
    protected void setProperties() {
        manager = getSupportFragmentManager();
        // load main menu fragment
        showMenu(MAIN);
    }

    /**
     * manager to show different fragments
     */
    public void showMenu(int id) {
        FragmentTransaction transaction = manager.beginTransaction();
        switch (id) {
            case MAIN:
                // check menu
                if(menuFragment == null) {
                    menuFragment = new LoginMenuFragment();
                }
                transaction.replace(R.id.fr_contain, menuFragment);
                break;
            case GO_TO_REGISTER:
                // check if is null
                if(registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                transaction.replace(R.id.fr_contain, registerFragment);
                break;
            case GO_TO_LOGIN:
                // check if is null
                if(loginFragment == null) {
                    loginFragment = new LoginFragment();
                }
                transaction.replace(R.id.fr_contain, loginFragment);
                break;
            case GO_TO_FORGET_1:
                // A new instance on every visit, so the arguments below replace any from an
                // earlier one.
                forgetFragment1 = new LoginForgetFragment1();
                // if back from second page
                if(forgetFragment2 != null) {
                    // forgetFragment2 stays set once created, so from then on each visit to the
                    // first page receives the second page's phone, zone and second value.
                    Bundle bundle = new Bundle();
                    bundle.putInt("second", forgetFragment2.getSecond());
                    bundle.putString("phone", forgetFragment2.getPhone());
                    bundle.putString("zone", forgetFragment2.getZone());
                    forgetFragment1.setArguments(bundle);
                }
                transaction.replace(R.id.fr_contain, forgetFragment1);
                break;
            // Requires the first page to have been shown, since forgetFragment1 is only created by
            // GO_TO_FORGET_1.
            case GO_TO_FORGET_2:
                // get forget step1 information
                String phone = forgetFragment1.getPhoneNumber();
                String zone  = forgetFragment1.getZone();
                // to get forget_fragment_2
                if(forgetFragment2 == null) {
                    forgetFragment2 = new LoginForgetFragment2();
                }
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("zone", zone);
                // The reused second page gets fresh arguments on every visit, carrying the latest
                // phone and zone.
                forgetFragment2.setArguments(bundle);
                transaction.replace(R.id.fr_contain, forgetFragment2);
                break;
        }
        // Commits even after the state has been saved, accepting that such a change can be lost on
        // restore; an unknown id commits an empty transaction.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Register and login return to the menu, and the two forgotten-password pages handle back
        // themselves through onLeft. Any other case, such as the menu, gets the default behaviour.
        if (registerFragment != null && registerFragment.isVisible()) {
            // return to menu
            showMenu(MAIN);
        } else if (loginFragment != null && loginFragment.isVisible()) {
            // return to menu
            showMenu(MAIN);
        } else if(forgetFragment1 != null && forgetFragment1.isVisible()) {
            // back
            forgetFragment1.onLeft();
        } else if(forgetFragment2 != null && forgetFragment2.isVisible()) {
            // back
            forgetFragment2.onLeft();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * if login successfully or add new person
     */
    public void complete() {
        setResult(RESULT_OK);
        initPushManager();
        finish();
    }

    /**
     * if login success and need to change type
     */
    public void completeAndChangeType() {
        // A distinct result code lets the caller tell a login that also changes type apart from a
        // plain completion.
        setResult(Common.RESULT_OK_CHANGE_TYPE);
        initPushManager();
        finish();
    }
}
