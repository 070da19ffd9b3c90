/*
 * Searches people by keyword and lists the results with paging and pull-to-refresh. Tapping a row
 * opens that person's home page. The "type" extra chooses whether the PersonScanModel is built
 * with the company or the person type string. The search header passes the keyword to the model,
 * and PersonScanAdapter reads its rows from the model. Results come back through the DataCallback
 * methods, which stop the spinner and redraw the list on the UI thread.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.PersonScanAdapter;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.PersonScanModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderSearchView;

public class SearchPersonActivity extends BaseActivity implements HeaderSearchView.HeaderCallback,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener,
        DataCallback {

    private HeaderSearchView searchView;
    private LinearLayout hotSearchView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private PersonScanModel model;
    private PersonScanAdapter adapter;
    private EmptyView emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_search,null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    protected void initView(View view) {

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        listView = (ListView)view.findViewById(R.id.list_view);
        searchView = new HeaderSearchView(view,this);
        hotSearchView = (LinearLayout) findViewById(R.id.ll_hot_view);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setPadding(0,0,0,0);
        emptyView.setEmptyText(getString(R.string.no_person));
    }

    protected void setProperties() {

        // The hot-search panel in this shared layout stays hidden on this screen.
        hotSearchView.setVisibility(View.GONE);

        searchView.showRight(false,true,0,R.string.search);
        searchView.setTitleHint(getString(R.string.search_what_person));

        // The caller must put a "type" extra. If it is absent, equals is called on null and
        // throws. Any value other than IDType.TYPE_COMPANY builds a person-type model.
        if (getIntent().getSerializableExtra("type").equals(IDType.TYPE_COMPANY)) {
            model = new PersonScanModel(IDType.getTypeString(IDType.TYPE_COMPANY));
        } else {
            model = new PersonScanModel(IDType.getTypeString(IDType.TYPE_PERSON));
        }
        model.setDataCallback(this);

        adapter = new PersonScanAdapter(this,false);
        adapter.setModel(model);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * Builds a RelativeLayout that holds one full-width blank view 10dp tall. The height is
     * converted to pixels through DisplayUtils.dip2px.
     */
    private View createHeader() {

        RelativeLayout headerLayout = new RelativeLayout(this);
        int height = DisplayUtils.dip2px(this, 10);
        View view = new View(this);

        headerLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, height);

        return headerLayout;
    }

    @Override
    public void onRight(String keyWord) {

        // An empty keyword shows a toast and leaves the model's keyword and results unchanged.
        if (TextUtils.isEmpty(keyWord)) {

            showToast(R.string.key_word_not_null);
            return;

        }

        model.setKeyword(keyWord);

        refresh();
    }

    /**
     * Unlike the company search, this always switches the spinner on, both for a keyword search
     * and for a pull. The callbacks switch it off.
     */
    private void refresh() {

        refreshLayout.setRefreshing(true);
        model.refreshSearch();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PersonInfoBean bean = (PersonInfoBean) parent.getAdapter().getItem(position);

        // A position with no bean behind it returns without opening anything.
        if (bean == null) {
            return;
        }

        openPersonProfile(bean);

    }

    /**
     * 进入个人名片
     * @param bean 名片实体
     */
    private void openPersonProfile(PersonInfoBean bean) {

            Intent intent = new Intent(this, PersonHomeActivity.class);

            // The person id is passed as a string under "person_id".
            intent.putExtra("person_id",String.valueOf(bean.getPersonID()));

            startActivity(intent);

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging starts when fewer than 3 rows are left below the visible ones, for example 30
        // rows with first visible 24 and 5 visible gives 1. It is skipped for an empty list and
        // whenever the model says it cannot load.
        if (model.canLoading() && totalItemCount != 0 && (totalItemCount - (firstVisibleItem + visibleItemCount)) < 3) {
            model.nextSearchPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onDataSuccess(final String success) {
        // Hides the soft keyboard once results arrive. The empty view is bound only on the first
        // result, so "no person" is not shown before a search.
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
    public void onDataFail(String errorCode,final String failMsg) {

        // Shows the failure message and only stops the spinner, so the list keeps its earlier
        // rows.
        showToast(failMsg);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onPreStatus(String tip) {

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
}
