/*
 * Followed-companies tab built on AbstractFollowFragment. It sets its own empty-list text, and
 * refresh clears the model's keywords before asking it for followed companies.
 */
package com.fenvanix.working.contact.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.status.ContactStatus;

import java.util.List;

/**
 * 我的关注中的公司关注
 */
public class MyFollowCompanyFragment extends AbstractFollowFragment {

    @Override
    public View initView(LayoutInflater inflater) {
        View view = super.initView(inflater);
        emptyView.setEmptyText(getString(R.string.you_not_folloe_company));
        return view;
    }

    /**
     * Status is set both directly on the field and through setContactStatus.
     */
    public static MyFollowCompanyFragment getInstance(ContactStatus status) {
        MyFollowCompanyFragment fragment = new MyFollowCompanyFragment();
        fragment.status = status;
        fragment.setContactStatus(status);
        return fragment;
    }
    
    @Override
    public void refresh() {
        model.setKeywords("");
        model.updateMyFollowCompany();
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
