/*
 * Shows the contacts screen for the current role. After a company login it adds a
 * CompanyContactFragment that receives the intent's "title" extra as an argument; otherwise it
 * adds a PersonContactFragment without arguments. The fragment is added only on a fresh start,
 * since after recreation the fragment manager restores the one added before.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.fragment.CompanyContactFragment;
import com.fenvanix.working.contact.fragment.PersonContactFragment;
import com.fenvanix.working.status.IDType;

/**
 * Class description : 企业或者人才的联系人
 */

public class ContactActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        FragmentManager manager = getSupportFragmentManager();
        if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
            CompanyContactFragment fragment = new CompanyContactFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title",getIntent().getStringExtra("title"));
            fragment.setArguments(bundle);
            if(savedInstanceState == null && !fragment.isAdded()){
                // commitAllowingStateLoss lets the add go through even if the state was already
                // saved.
                manager.beginTransaction().add(R.id.fr_contain,fragment).commitAllowingStateLoss();
            }
        }else {
            PersonContactFragment fragment = new PersonContactFragment();
            if(savedInstanceState == null && !fragment.isAdded()){
                manager.beginTransaction().add(R.id.fr_contain,fragment).commitAllowingStateLoss();
            }
        }
    }
}
