/*
 * Hosts a single CreateCompanyFragment4 in the create-company layout and tells it whether the
 * current company is virtual. The flag is read from the cached profile of the logged-in company
 * id.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.fragment.creatcompany.CreateCompanyFragment4;

public class CheckCompanyAccountActivity2 extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private CreateCompanyFragment4 createCompanyFragment4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = LayoutInflater.from(this).inflate(R.layout.activity_create_company, null);
        setContentView(root);

        // Only setProperties runs; initView is empty here.
        setProperties();
    }

    @Override
    protected void setColorId() {
        // Overrides the base class hook so this screen uses blue for mColorId.
        mColorId = R.color.blue;
    }

    @Override
    protected void initView(View root) {

    }

    @Override
    protected void setProperties() {
        fragmentManager = getSupportFragmentManager();

        createCompanyFragment4 = new CreateCompanyFragment4();

        Bundle bundle = new Bundle();

        // TextUtils.equals accepts null, so a missing isvirtual value, or any value other than
        // exactly "0", is passed on as "1".
        if (TextUtils.equals(ProfileDB.getInstance(this).getCompanyProfile(LoginDB.getInstance().getCompanyID()).getCompanyInfoBean().getIsvirtual(), "0")) {
            bundle.putString("isvirtual", "0");
        } else {
            bundle.putString("isvirtual", "1");
        }

        createCompanyFragment4.setArguments(bundle);

        // The fragment is new, so it is added once; commitAllowingStateLoss lets the add go ahead
        // even if the activity state has already been saved.
        if (!createCompanyFragment4.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.fr_contain, createCompanyFragment4).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
