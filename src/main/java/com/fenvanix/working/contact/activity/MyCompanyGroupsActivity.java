/*
 * Lists the user's company groups in a ListView, with the company name from LoginDB as the header
 * title. setProperties sets up a ContactModel and a ContactAdapter, both in MY_COMPANY_GROUP mode.
 * refresh then feeds the model the group list held statically by CompanyContactFragment and passes
 * the model's contacts to the adapter. Tapping a row only shows a toast with the item's text.
 */
package com.fenvanix.working.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.contact.adapter.ContactAdapter;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.contact.fragment.CompanyContactFragment;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.view.HeaderView;

/**
 * 我的公司群列表
 */

public class MyCompanyGroupsActivity extends BaseActivity implements ContactAdapter.Callback, HeaderView.HeaderCallback {


    private ListView listView;
    private HeaderView headerView;

    private ContactAdapter adapter;

    private ContactModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_contact_list1, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        headerView = new HeaderView(view, this);
    }

    @Override
    protected void setProperties() {
        // The model must exist before refresh runs at the end of this method, since refresh and
        // resetAdapter use it without null checks.
        model = new ContactModel();
        model.setModel(ContactStatus.MY_COMPANY_GROUP);
        headerView.setTitle(LoginDB.getInstance().getCompanyName());
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        adapter = new ContactAdapter(this, this);
        adapter.setModel(ContactStatus.MY_COMPANY_GROUP);
        listView.setAdapter(adapter);
        // The header from createHeader is a 10dp blank strip placed above the first row.
        listView.addHeaderView(createHeader());
        refresh();
    }

    private void resetAdapter() {
        adapter.setData(model.getContacts());
    }

    private void refresh() {
        model.setKeywords("");
        // CompanyContactFragment.myGroup is read only here, when the screen is set up. Changes to
        // that static field afterwards do not reach this list.
        model.setMyCompanyGroup(CompanyContactFragment.myGroup);
        resetAdapter();
    }


    @Override
    public void onClick(ContactBean bean) {
        showToast(bean.toString());
    }


    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
    }

    private View createHeader() {
        LinearLayout llContain = new LinearLayout(this);
        View view = new View(this);
        // The child is added before its layout params are touched. A new View has no params until
        // it is added, and the LinearLayout then supplies them, so reversing the order would make
        // getLayoutParams return null.
        llContain.addView(view);
        view.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        view.getLayoutParams().height = DisplayUtils.dip2px(this, 10);
        return llContain;
    }
}
