/*
 * Followed-persons tab built on AbstractFollowFragment. It sets its own empty-list text, and
 * refresh clears the model's keywords before asking it for followed persons.
 */
package com.fenvanix.working.contact.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.status.ContactStatus;

import java.util.List;

/**
 * 我的关注中的成员关注
 */
public class MyFollowPersonFragment extends AbstractFollowFragment {

    /**
     * Status is set both directly on the field and through setContactStatus.
     */
    public static MyFollowPersonFragment getInstance(ContactStatus status) {
        MyFollowPersonFragment fragment = new MyFollowPersonFragment();
        fragment.status = status;
        fragment.setContactStatus(status);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = super.initView(inflater);
        emptyView.setEmptyText(getString(R.string.you_not_follow_person));
        return view;
    }

    @Override
    public void refresh() {
        model.setKeywords("");
        model.updateMyFollowPerson();
    }

    /**
     * The key is ignored; the adapter simply shows whatever contacts the model currently holds.
     */
    @Override
    public void resetAdapter(String key) {
        List<ContactBean> data = model.getContacts();
        adapter.setData(data);
    }
}
