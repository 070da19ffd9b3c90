/*
 * Shows the details of one work item that is passed in the intent as a serialized WorksBean. The
 * title, creation date, optional description and job type go in a list header, ViewWorkAdapter
 * renders the bean in the list body, and an optional link in the footer opens WebViewActivity.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.ViewWorkAdapter;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.view.HeaderView;
import com.igexin.sdk.GTServiceManager;

public class ViewWorkActivity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener {

    private HeaderView headerView;

    private TextView tvTitle;

    private TextView tvCreate;

    private TextView tvDesc;

    private TextView tvJobType;

    private TextView tvLink;

    private ImageView imageView;

    private ListView listView;

    private ViewWorkAdapter adapter;

    private WorksBean worksBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_view_work, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    /**
     * Header and footer are inflated separately and attached here, before setProperties sets the
     * adapter, because older ListView versions require headers and footers to be added before
     * setAdapter.
     */
    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        View header = View.inflate(this, R.layout.view_work_header, null);
        View footer = View.inflate(this, R.layout.view_work_footer, null);
        tvTitle = (TextView) header.findViewById(R.id.title);
        imageView = (ImageView) header.findViewById(R.id.img_job);
        tvJobType = (TextView) header.findViewById(R.id.tv_job_type);
        tvCreate = (TextView) header.findViewById(R.id.tv_create);
        tvDesc = (TextView) header.findViewById(R.id.tv_desc);
        tvLink = (TextView) footer.findViewById(R.id.tv_link);
        listView = (ListView) findViewById(R.id.list_view);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
    }

    @Override
    protected void setProperties() {
        // The "worksBean" extra must be present, since every later step reads it without a null
        // check.
        worksBean = (WorksBean) getIntent().getSerializableExtra("worksBean");
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.work_d);
        adapter = new ViewWorkAdapter(this, worksBean);
        listView.setAdapter(adapter);
        initData(worksBean);
    }

    private void initData(WorksBean worksBean) {
        tvTitle.setText(worksBean.getTitle());
        String temp = worksBean.getCreateAt();
        // createAt holds seconds as text, so it is scaled to milliseconds; for example "1500"
        // becomes 1500000 ms and is then formatted as yyyy-MM-dd. A null or non-numeric value
        // makes parseLong throw.
        long date = Long.parseLong(temp) * 1000;
        String createAt = DateUtils.getTimeString(date, "yyyy-MM-dd");
        tvCreate.setText(createAt);
        // The description, job type and link views are made visible only when their value is
        // present; otherwise they keep the visibility set in the layout.
        if (!TextUtils.isEmpty(worksBean.getDesc())) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(worksBean.getDesc());
        }
        // A job type id of "0" counts as none. Otherwise the name is looked up in CommonDB, which
        // is opened with the context held by GTServiceManager.
        if(!TextUtils.isEmpty(worksBean.getJobtypeid()) && !TextUtils.equals(worksBean.getJobtypeid(), "0")) {
            imageView.setVisibility(View.VISIBLE);
            tvJobType.setVisibility(View.VISIBLE);
            tvJobType.setText(CommonDB.getInstance(GTServiceManager.context).getJobTypeName(worksBean.getJobtypeid(), "2"));
        }
        if (!TextUtils.isEmpty(worksBean.getLink())) {
            tvLink.setVisibility(View.VISIBLE);
            tvLink.setOnClickListener(this);
        }
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_link:
                // The link is checked again at click time; an empty link shows a toast instead of
                // opening the page.
                if (TextUtils.isEmpty(worksBean.getLink())) {
                    showToast(R.string.no_link);
                    return;
                } else {
                    viewLink();
                }
                break;
        }
    }

    /**
     * Opens the link with a fixed preview title. No "needparam" or "content" extra is set, so
     * WebViewActivity loads the page plainly and shows no share button.
     */
    public void viewLink() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", worksBean.getLink());
        intent.putExtra("title", getString(R.string.preview_works_link));
        startActivity(intent);
    }
}
