/*
 * Lists the persons who follow the current person account on top of AbstractFollowFragment.
 * refresh asks model for the followers and modelForCheck for the persons this account follows.
 * resetAdapter tells the two results apart by request key: the followers fill the adapter, and the
 * follows rebuild idList.
 */
package com.fenvanix.working.contact.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.status.ContactStatus;

import java.util.ArrayList;
import java.util.List;

public class PersonsFollowMeFragment extends AbstractFollowFragment {

    /**
     * Sets the status both on the field and through setContactStatus, so instances should come
     * from this factory rather than the bare constructor.
     */
    public static PersonsFollowMeFragment getInstance(ContactStatus status) {
        PersonsFollowMeFragment fragment = new PersonsFollowMeFragment();
        fragment.status = status;
        fragment.setContactStatus(status);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = super.initView(inflater);
        emptyView.setEmptyText(getString(R.string.now_no_person_follow));
        return view;
    }

    @Override
    public void refresh() {
        model.setKeywords("");
        model.updatePersonsFollowMe();
        modelForCheck.updateMyFollowPerson();
    }

    @Override
    public void resetAdapter(String desir) {
        if (TextUtils.equals(desir, "https://api.jobs.example/index.php?r=person/followme")) {
            List<ContactBean> contactBeen = model.getContacts();
            adapter.setData(contactBeen);
        }
        if (TextUtils.equals(desir, "https://api.jobs.example/index.php?r=person/myfollows")) {
            // idList is replaced rather than appended to, so it holds only the latest follows; for
            // example, two follows with person ids "3" and "9" give ["3", "9"].
            idList = new ArrayList<>();
            for (int i = 0; i < modelForCheck.getContacts().size(); i++) {
                idList.add(modelForCheck.getContacts().get(i).getPersonid());
            }
        }

    }

}
