/*
 * Searches companies by keyword and lists the results with paging and pull-to-refresh. The right
 * button of HeaderSearchView supplies the keyword to CompanyInfoModel. The model holds the keyword
 * and the loaded pages, and CompanyInfoAdapter reads the rows from it. The model reports back
 * through the DataCallback methods, which stop the spinner and redraw the list. Tapping a row
 * opens CompanyHomeActivity with a flag saying whether the company's id appears in list.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.CompanyInfoAdapter;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.CompanyInfoModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderSearchView;

import java.util.ArrayList;

public class SearchCampanyActivity extends BaseActivity implements HeaderSearchView.HeaderCallback,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,DataCallback{
    private HeaderSearchView searchView;
    private ListView listView;
    private CompanyInfoModel model;
    private CompanyInfoAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private EmptyView emptyView;
    /**
     * Company ids as strings, checked in onItemClick to decide the is_followed extra.
     */
    private ArrayList<String> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            list = savedInstanceState.getStringArrayList("list");
        }
        View view = LayoutInflater.from(this).inflate(R.layout.activity_search_campany,null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        listView = (ListView)view.findViewById(R.id.list_view);
        searchView = new HeaderSearchView(view,this);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setPadding(0,0,0,0);
        emptyView.setEmptyText(getString(R.string.no_company));

    }

    @Override
    protected void setProperties() {
        list = new ArrayList<>();
        searchView.showRight(false,true,0,R.string.search);
        searchView.setTitleHint(getString(R.string.search_company));

        model = new CompanyInfoModel();
        model.setDataCallback(this);

        adapter = new CompanyInfoAdapter(this);
        adapter.setModel(model);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
    }

    /**
     * An empty keyword shows a toast and returns, so the model keeps its previous keyword and
     * results.
     */
    @Override
    public void onRight(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {

            showToast(R.string.key_word_not_null);
            return;

        }

        model.setKeyword(keyWord);

        refresh(true);

    }

    /**
     * Asks the model to restart the search from the start. The adapter is notified at once and
     * again when onDataSuccess arrives. isPull controls only whether the spinner is switched on
     * here.
     */
    private void refresh(boolean isPull) {
        if (isPull) {
            refreshLayout.setRefreshing(true);
        }

            model.refreshSearch();

        adapter.notifyDataSetChanged();
    }

    /**
     * The UI work is wrapped in runOnUiThread because the model may call back from another thread.
     * The empty view is bound only after the first result, so "no company" is not shown before any
     * search has run.
     */
    @Override
    public void onDataSuccess(final String success) {
        hideInput(this, findViewById(R.id.tv_header_top));
        if (TextUtils.equals("empty", success)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setEmptyView(emptyView);
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDataFail(String errorCode, final String failMsg) {

        showToast(failMsg);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDataTokenFail(String tokenMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is taken from the list's own adapter by position and cast to CompanyInfoBean.
        CompanyInfoBean bean = (CompanyInfoBean) parent.getAdapter().getItem(position);

        Intent intent = new Intent(this, CompanyHomeActivity.class);

        intent.putExtra("isScan", true);

        boolean isFollowed = false;
        // The id is compared as a string because list holds strings. For example, id 42 becomes
        // "42".
        if (list.contains(String.valueOf(bean.getCompanyid()))) {
            isFollowed = true;
        }
        intent.putExtra("is_followed", isFollowed);

        String companyId1 = String.valueOf(bean.getCompanyid());
        intent.putExtra("COMPany_id",companyId1);

        // Opened for a result with request code 23.
        startActivityForResult(intent, 23);
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page when fewer than 3 rows remain below the visible ones, and only while
        // the model allows it. For example, with 20 rows, first visible 15 and 4 visible, 20 - 19
        // = 1, so the next page loads. An empty list (0 rows) never triggers paging.
        if (model.canLoading() && totalItemCount != 0 && (totalItemCount - (firstVisibleItem + visibleItemCount)) < 3) {
            model.nextSearchPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onPreStatus(String tip) {

    }
}
