/*
 * Fills the follow list with companies that follow the current company, loading with an empty
 * keyword. Each refresh starts two loads at once: model fetches the followers shown in the list,
 * and modelForCheck fetches the companies followed, whose ids become idList. resetAdapter tells
 * the two results apart by URL, and taps use idList to send the follow state.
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

/**
 * 搜索关注我的公司，不需要带关键字
 */
public class CompanyFollowMeFragment extends AbstractFollowFragment {

    /**
     * Sets status before setContactStatus, so the models and the adapter created later all use the
     * same status.
     */
    public static CompanyFollowMeFragment getInstance(ContactStatus status) {
        CompanyFollowMeFragment fragment = new CompanyFollowMeFragment();
        fragment.status = status;
        fragment.setContactStatus(status);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = super.initView(inflater);
        // Runs after the base inflation, which has already assigned emptyView.
        emptyView.setEmptyText(getString(R.string.now_no_company_follow));
        return rootView;
    }

    public void refresh() {
        model.setKeywords("");
        model.updateCompanyFollowMe();
        // The followers load and the check load run independently, and they can finish in either
        // order.
        modelForCheck.updateMyFollowCompany();

    }

    public void resetAdapter(String url) {
        if (TextUtils.equals(url, "https://api.jobs.example/index.php?r=company/followme")) {
            List<ContactBean> list = model.getContacts();
            adapter.setData(list);
        }
        if (TextUtils.equals(url, "https://api.jobs.example/index.php?r=company/myfollows")) {
            // Replaced on each check result, so it holds the company ids from the latest
            // followed-companies load.
            idList = new ArrayList<>();
            for (int i = 0; i < modelForCheck.getContacts().size(); i++) {
                idList.add(modelForCheck.getContacts().get(i).getCompanyid());
            }
        }
    }
}
