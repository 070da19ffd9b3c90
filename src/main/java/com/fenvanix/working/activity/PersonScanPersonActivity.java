/*
 * Hosts the scan fragment and, before showing it, loads the people the user follows so their ids
 * can reach the fragment as arguments. onCreate opens a fragment transaction but leaves it
 * uncommitted, and getAllFollow starts the load. onDataSuccess fills the argument bundle and only
 * then commits. Back presses go to the fragment first while it reports a popup showing.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fenvanix.working.R;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.fragment.PersonScanPersonFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.status.IDType;

import java.util.ArrayList;

public class PersonScanPersonActivity extends BaseActivity implements DataCallback {

    //扫描界面
    private PersonScanPersonFragment scanFragment;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private ArrayList<String> list;
    /**
     * Kept in a field because onDataSuccess reads the loaded contacts from it; that callback's
     * String parameter shadows this name.
     */
    private  ContactModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        manager = getSupportFragmentManager();
        scanFragment = (PersonScanPersonFragment) manager.findFragmentById(R.id.fr_contain);
        if (scanFragment != null) {
            // Restored after recreation with its saved arguments; no second fragment is added.
            return;
        }
        transaction = manager.beginTransaction();
        scanFragment = new PersonScanPersonFragment();
        // The add is committed only in onDataSuccess, after the id list has been set as the
        // fragment's arguments.
        transaction.add(R.id.fr_contain, scanFragment);

        getAllFollow();
    }


    public void getAllFollow() {
        model = new ContactModel(this);
        model.setModel(ContactStatus.MY_FOLLOW_PERSON);
        model.setKeywords("");
        model.updateMyFollowPerson();
    }


    @Override
    public void onDataSuccess(String model) {

        // With an empty follow list the fragment still receives a bundle, holding an empty list.
        list = new ArrayList<>();
        for (int i = 0; i < this.model.getContacts().size(); i++) {
            list.add(this.model.getContacts().get(i).getPersonid());
        }

        Bundle bundle = new Bundle();
        bundle.putString("type", IDType.getTypeString(IDType.TYPE_PERSON));
        bundle.putStringArrayList("list", list);
        scanFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the commit proceed even if state was saved while the load
        // ran; a finishing activity skips the commit entirely.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDataFail(String model, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void onDataTokenFail(String error) {

    }

    @Override
    public void onPreStatus(String model) {

    }

    @Override
    public void onBackPressed() {
        if (scanFragment != null && !scanFragment.isHidden() && scanFragment.isShowPopuWindoe()) {
            scanFragment.onBackDown();
        } else {
            super.onBackPressed();
        }
    }
}
