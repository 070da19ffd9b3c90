/*
 * Shows a company's organisational structure as a list of group members. The load starts in
 * initView for the companyid extra, made as company or as person depending on the last login
 * status. Success posts message 0 to the handler, which fills the adapter from the model and
 * attaches it to the list on the main thread.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.adapter.CompanyGroupContactAdapter;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;

/**
 * 描述:企业架构
 */
public class CompanyFullPosition2Activity extends BaseActivity implements HeaderView.HeaderCallback, DataCallback {
    private HeaderView headerView;
    private ListView listView;
    private CompanyGroupContactAdapter adapter;
    private ContactModel model;
    /**
     * Created during construction on the main thread; the adapter is attached only after the first
     * successful load, so the list stays empty until then.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.setData(model.getGroupMemberBeans());
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_company_full_position2, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        listView = (ListView) view.findViewById(R.id.list_view);

        adapter = new CompanyGroupContactAdapter(this);
        model = new ContactModel(this);
        // The last login status picks the role passed to the model; any status other than the
        // company type is sent as person.
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            model.updateCompanyStructure("company", getIntent().getStringExtra("companyid"));
        } else {
            model.updateCompanyStructure("person", getIntent().getStringExtra("companyid"));
        }
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.organizational);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onDataSuccess(String url) {
        // The url is ignored, so every success rebuilds the whole list.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDataFail(String url, String msg) {
        showToast(msg);
    }

    @Override
    public void onDataTokenFail(String url) {

    }

    @Override
    public void onPreStatus(String msg) {

    }
}
