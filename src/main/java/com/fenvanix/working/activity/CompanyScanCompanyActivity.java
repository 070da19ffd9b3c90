/*
 * Lists companies from CompanyInfoModel in a pull-to-refresh ListView, loads further pages as the
 * user nears the end, and opens a company's home page when a row is tapped. On creation it first
 * asks a ContactModel for the companies the user follows. When that request succeeds, their ids go
 * into list and a delayed handler message starts the first list refresh. Each tap passes whether
 * the company is followed, and the home page's result updates list so later taps stay correct. The
 * header's left button goes back and the right one opens company search.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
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
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.CompanyInfoModel;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.HeaderView;

import java.util.ArrayList;

/**
 * Class description : 浏览企业列表，可搜索并进入企业主页
 */

public class CompanyScanCompanyActivity extends BaseActivity
        implements HeaderView.HeaderCallback,
        AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener,
        DataCallback{

    private ListView listView;
    private HeaderView headerView;
    private CompanyInfoModel model;
    private CompanyInfoAdapter adapter;

    private ContactModel contactModel ;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Ids of followed companies as strings, matched against String.valueOf of a row's company id.
     * It is filled from the follow request and edited by onActivityResult.
     */
    private ArrayList<String> list;

    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * Message 1 lets the follow callback show the spinner and start a refresh without touching
     * views from its own thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                refreshLayout.setRefreshing(true);
                refresh();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            list = savedInstanceState.getStringArrayList("list");
        }

        View superView = LayoutInflater.from(this)
                .inflate(R.layout.activity_company_browse_company, null);
        setContentView(superView);

        initView(superView);
        setProperties();

        getAllFollow();
    }

    // 获取所有关注
    public void getAllFollow(){
        // The result is read in onDataSuccess under the myfollows action, which copies the
        // contacts' company ids into list.
        contactModel = new ContactModel(this);
        contactModel.setModel(ContactStatus.MY_FOLLOW_COMPANY);
        contactModel.setKeywords("");
        contactModel.updateMyFollowCompany();

    }
    @Override
    protected void initView(View superView) {
        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        headerView = new HeaderView(superView,this);

        model = new CompanyInfoModel();
        // The activity receives the model's callbacks, and the adapter reads rows from the same
        // model, so notifyDataSetChanged shows whatever the model holds at that moment.
        model.setDataCallback(this);
        adapter = new CompanyInfoAdapter(this);
        adapter.setModel(model);
        listView.setAdapter(adapter);
        // The scroll listener is built with the refresh layout and this activity, whose onScroll
        // holds the paging check.
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout,this));
        listView.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void setProperties() {

        // Followed ids start empty here and are filled once the follow request succeeds.
        list = new ArrayList<>();
        headerView.showLeft(true,false, R.drawable.ic_arrow_back,0);

        headerView.setTitle(R.string.manage_scan_company);

        headerView.showRight(true,false,R.drawable.ic_menu_search,0);

    }

    private void refresh(){
        // This only starts reloading; the adapter is notified now and again when the company/list1
        // callback arrives.
        model.refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataSuccess(String action) {
        if (action.equals("https://api.jobs.example/index.php?r=company/myfollows")) {
            // Every contact's id is appended with no duplicate check. Then message 1 is posted
            // with a 100 ms delay so the refresh runs through the main-thread handler.
            for (int i = 0; i < contactModel.getContacts().size(); i++) {
                list.add(contactModel.getContacts().get(i).getCompanyid());
            }
            handler.sendEmptyMessageDelayed(1,100);
        }

        /**
         *  获取企业列表数据
         */
        if(TextUtils.equals(action,"https://api.app.example/index.php?r=company/list1")){
            // This callback may come from a worker thread, so the spinner stop and the adapter
            // update are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();

                }
            });
        }
    }

    @Override
    public void onDataFail(final String action, final String errString) {
        // An empty error text shows no toast, but the spinner stops either way.
        if(!TextUtils.isEmpty(errString)){
            showToast(errString);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDataTokenFail(String action) {
        // A token failure only stops the spinner.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPreStatus(String action) {

    }

    /**
     * 监听头部布局
     */
    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        Intent intent = new Intent(this,SearchCampanyActivity.class);
        startActivity(intent);
    }

    //监听上拉加载
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging check: with 20 rows, the first visible at 15 and 3 visible, 20 - 18 = 2 < 3, so
        // nextPage runs. An empty list, or canLoading() returning false, loads nothing.
        if (model.canLoading() && totalItemCount != 0) {
            if (totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
                model.nextPage();
            }
        }
    }

    /**
     * 监听列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The follow flag is computed from list, and request code 23 ties the answer back to
        // onActivityResult.
        CompanyInfoBean bean = (CompanyInfoBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this,CompanyHomeActivity.class);
        intent.putExtra("isScan",true);
        intent.putExtra("is_followed",list.contains(String.valueOf(bean.getCompanyid())));
        intent.putExtra("COMPany_id",String.valueOf(bean.getCompanyid()));
        startActivityForResult(intent,23);
    }

    /**
     * 更新是否关注
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer carrying data changes list: a followed id is added if absent and
        // an unfollowed one is removed if present, so this path adds no duplicates. For example,
        // is_followed true with "42" not in list adds "42".
        if(requestCode == 23 && data != null) {
            if(resultCode == RESULT_OK){
                boolean is_follow = data.getBooleanExtra("is_followed",false);
                String ID = data.getStringExtra("companyid");
                if(is_follow && !list.contains(ID))
                    list.add(ID);
                else if(!is_follow && list.contains(ID))
                    list.remove(ID);
            }

        }
    }

    /**
     * Both overloads write list under "list", the key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putStringArrayList("list",list);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("list",list);
    }


    @Override
    public void onRefresh() {
        // Swiping down runs the same reload as the first refresh.
        refresh();
    }


}
