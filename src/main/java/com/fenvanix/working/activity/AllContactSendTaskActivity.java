/*
 * Lets the user pick company staff from a searchable, pull-to-refresh list, then either hands the
 * picks to a task screen or creates a company group chat from them. ChoosePersonModel holds the
 * contact data and the search keywords, and ChoosePersonAdapter holds the checked selection and
 * shows whatever model.getContacts() returns. Data callbacks from the model reload the adapter on
 * the UI thread. The launching "intent" extra picks the mode: "new_chat_group" posts the selected
 * ids through LoaderManager and opens the new chat on success. Otherwise one pick opens a
 * single-task screen and several open a multi-task screen, and a RESULT_OK from either closes this
 * picker with the same result.
 */
package com.fenvanix.working.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.ChoosePersonAdapter;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.GroupMemberListBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.ChoosePersonModel;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择员工发送任务或创建群聊
 */

public class AllContactSendTaskActivity extends BaseActivity implements DataCallback, SwipeRefreshLayout.OnRefreshListener, ChoosePersonAdapter.Callback, HeaderView.HeaderCallback, LoaderManager.LoaderCallback, AbsListView.OnScrollListener {
    private HeaderView headerView;
    private EditText etSearch;
    private ListView listView;
    private EmptyView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private ChoosePersonModel model;
    private ChoosePersonAdapter adapter;
    /**
     * One request code is shared by both task screens, so onActivityResult treats a single-task
     * result and a multi-task result the same way.
     */
    private int REQUEST = 9321;
    /**
     * Launching intent, kept so that both setProperties and onRight can read its "intent" extra to
     * choose between task mode and group-chat mode.
     */
    private Intent intent;
    private RefreshBroadcastReceiver refreshBroadcastReceiver;
    private LoaderManager loaderManager;
    /**
     * Created on the first group-creation attempt and reused after that; the three load callbacks
     * dismiss it and expect onRight to have shown it first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_all_contact_send_task, null);
        setContentView(view);
        intent = getIntent();
        initView(view);
        setProperties();

    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner runs from the start until a company-structure callback (success, failure or
        // token failure) calls hideRefresh.
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void setProperties() {
        loaderManager = new LoaderManager(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenvanix.working.activity.SingleContactActivity.refresh");
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so any refresh broadcast received while
        // this screen exists reloads the list.
        registerReceiver(refreshBroadcastReceiver, filter);
        model = new ChoosePersonModel(this);
        model.setModel(ContactStatus.COMPANY);
        headerView.setTitle(R.string.choice_emply);
        // Group-chat mode shows a blue "complete" right button; task mode shows "next". The same
        // check in onRight decides what that button does.
        if(TextUtils.equals("new_chat_group",intent.getStringExtra("intent"))) {
            headerView.showRight(false, true, R.drawable.ic_arrow_back, R.string.complete, getResources().getColor(R.color.blue));
        }else{
            headerView.showRight(false, true, R.drawable.ic_arrow_back, R.string.next);
        }
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        adapter = new ChoosePersonAdapter(this, this, model);
        findViewById(R.id.line).setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") in refresh(), so clearing the box
                // also clears the model's keywords and refills the adapter.
                String keywords = etSearch.getText().toString();
                model.setKeywords(keywords);
                resetAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first load is posted 200 ms after setup through the handler below; message 0 is the
        // only one it acts on, and it calls refresh().
        handler.sendEmptyMessageDelayed(0, 200);
    }

    private void resetAdapter() {
        // Replaces the adapter rows with the model's current contacts, already filtered by the
        // keywords; called after each search edit and after each successful load.
        adapter.setData(model.getContacts());
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refresh();
            }
        }
    };

    @Override
    public void onPreStatus(String url) {

    }

    @Override
    public void onDataSuccess(String url) {
        // Only the company-structure request is handled and other urls are ignored. The list is
        // rebuilt through runOnUiThread, so the callback may arrive on any thread.
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                hideRefresh();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetAdapter();
                    }
                });
                break;
        }
    }

    @Override
    public void onDataFail(String url, String msg) {
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                hideRefresh();
                break;
        }
    }

    @Override
    public void onDataTokenFail(String url) {
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                hideRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private void hideRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(GroupMemberListBean.GroupMemberBean bean, String jobName) {
        // Toggles this member in the adapter's selection; the redraw makes the check mark follow
        // the new state.
        adapter.changeChecked(bean);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCheckAll(ImageView ivCheck, String jobName) {
        // An empty or null tag on the check icon means the group is not fully checked, so every
        // current row with the same job name is added; otherwise those rows are removed. Only rows
        // in the current filtered list are touched.
        if (TextUtils.isEmpty((CharSequence) ivCheck.getTag())) {
            for (int i = 0; i < listView.getCount(); i++) {
                GroupMemberListBean.GroupMemberBean bean = (GroupMemberListBean.GroupMemberBean) adapter.getItem(i);
                if (TextUtils.equals(bean.getJobname(), jobName)) {
                    adapter.addBean(bean);
                }

            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < listView.getCount(); i++) {
                GroupMemberListBean.GroupMemberBean bean = (GroupMemberListBean.GroupMemberBean) adapter.getItem(i);
                if (TextUtils.equals(bean.getJobname(), jobName)) {
                    adapter.removeBean(bean);
                }

            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onImgClick(GroupMemberListBean.GroupMemberBean bean) {
        // Staff with a company id open that company's home page; staff without one open their
        // personal home page with "hide" set to true.
        if (!TextUtils.isEmpty(bean.getStaff().getCompanyid())) {
            String companyid = bean.getStaff().getCompanyid();
            Intent intent = new Intent(this, CompanyHomeActivity.class);
            intent.putExtra("COMPany_id", companyid);
            startActivity(intent);
        } else {
            String staffpersonid = bean.getStaffpersonid();
            Intent intent = new Intent(this, PersonHomeActivity.class);
            intent.putExtra("person_id", staffpersonid);
            intent.putExtra("hide", true);
            startActivity(intent);
        }
    }


    private void openSendTask(GroupMemberListBean.GroupMemberBean bean) {
        Intent intent = new Intent(this, TaskDetailsActivity.class);
        // The person id gets a "p" prefix, so staff id 42 is sent as "p42"; group creation in
        // onRight uses the same form.
        intent.putExtra("personid", "p" + bean.getStaffpersonid());
        intent.putExtra("personname", bean.getStaff().getRealname());
        startActivityForResult(intent, REQUEST);
    }

    private void openSendManyTask(List<GroupMemberListBean.GroupMemberBean> beans) {
        Intent intent = new Intent(this, TaskManyActivity.class);
        // The whole selected list from the adapter goes in under the "personid" key, the same key
        // the single-task screen uses for one id.
        intent.putExtra("personid", (Serializable) beans);
        startActivityForResult(intent, REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished task screen also closes this picker and passes RESULT_OK back to whoever
        // opened it.
        if (requestCode == REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Clears the search box first (the watcher then resets keywords and the adapter), clears the
     * keywords again, and then asks the model to reload. The result comes back through
     * onDataSuccess, onDataFail or onDataTokenFail.
     */
    private void refresh() {
        etSearch.setText("");
        model.setKeywords("");
        model.updateCompanyContacts();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onLeft() {
        finish();
    }

    @Override
    public void onRight() {
        if(TextUtils.equals("new_chat_group",intent.getStringExtra("intent"))){
            // 员工创建群聊功能
            List<String> idList = new ArrayList<>();
            for (int i = 0; i < adapter.getContactBeanList().size(); i++) {
                GroupMemberListBean.GroupMemberBean member = adapter.getContactBeanList().get(i);
                String idstr = member.getStaffpersonid();
                idList.add("p"+idstr);
            }

            // With nothing checked only a toast is shown: no dialog and no request.
            if(idList.size()==0){
                showToast(R.string.ple_choose_member);
                return;
            }

            if(progressDialog==null) {
                progressDialog = new ProgressDialog(this, R.style.MyProgressBar);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.create_in));
            progressDialog.show();

            // Turns the id list into a comma list: ["p1","p2"] prints as "[p1, p2]", removing
            // spaces gives "[p1,p2]", and cutting the first and last characters leaves "p1,p2".
            String str = idList.toString().replace(" ", "");
            str = str.substring(1, str.length() - 1);

            // The company id from LoginDB is sent both as "id" and as "belong_companyid", with
            // "idtype" fixed to "company"; the reply arrives in onLoadSuccess, onLoadError or
            // onLoadToken.
            Map<String, String> param = new HashMap<>();
            param.put("userid", LoginDB.getInstance().getUserID());
            param.put("id", LoginDB.getInstance().getCompanyID());
            param.put("idtype", "company");
            param.put("sessionToken", LoginDB.getInstance().getToken());
            param.put("belong_companyid", LoginDB.getInstance().getCompanyID());
            param.put("members", str);
            loaderManager.loaderPost("https://api.jobs.example/index.php?r=group/addnewgroup4company", param);
            return;

        }
        // In task mode the number of checked members picks the path: 0 shows a toast, 1 opens the
        // single-task screen for that member, and 2 or more open the multi-task screen with the
        // whole list.
        int count = adapter.getContactBeanList().size();
        switch (count) {
            case 0:
                showToast(R.string.please_choatleast_emply);
                break;
            case 1:
                openSendTask(adapter.getContactBeanList().get(0));
                break;
            default:
                openSendManyTask(adapter.getContactBeanList());
                break;
        }
    }

    /**
     * Reads body.hxGroupid from the JSON reply, opens that group's chat and closes the picker. If
     * the reply lacks those keys, the JSONException shows create_err and the picker stays open so
     * the user can try again.
     */
    @Override
    public void onLoadSuccess(String gruopid, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();

                try {
                    JSONObject object = new JSONObject(message);
                    JSONObject body = object.getJSONObject("body");
                    String grouphxid = body.getString("hxGroupid");
                    openChatGroup(grouphxid);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.create_err);
                }
            }
        });
    }

    /**
     * Builds a chat of type 2 for the new group id. The selection it reads is the same one the
     * request was built from, so it is never empty here.
     */
    private void openChatGroup(String result) {
        Intent intent = new Intent(this, ChatActivity.class);
        ChatBean bean = new ChatBean();
        bean.setHxID(result);
        bean.setChatType(2);
        intent.putExtra("chat", bean);

        String realname = "";
        // Joins the checked members' real names, each followed by a comma, then drops the last
        // comma: "A,B," becomes "A,B".
        for (int i = 0; i < adapter.getContactBeanList().size(); i++) {
            realname += adapter.getContactBeanList().get(i).getStaff().getRealname()+",";
        }
        intent.putExtra("newgroup", realname.substring(0, (realname.length()-1)));

        // Passes the unread count of the group's conversation, taken from EMChatManager, to the
        // chat screen.
        int unreadcount = EMChatManager.getInstance().getConversation(bean.getHxID()).getUnreadMsgCount();
        intent.putExtra("numUnread", unreadcount);
        startActivity(intent);
    }

    @Override
    public void onLoadError(String options, int responseCode, final String message) {
        // Failure and token expiry are handled the same way: the dialog closes and create_err is
        // shown, with the selection kept.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(R.string.create_err);
            }
        });
    }

    @Override
    public void onLoadToken(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(R.string.create_err);
            }
        });

    }
}
