/*
 * Lists the company group chats the user has joined, with a search box that filters the list and
 * pull-to-refresh that reloads it. ContactModel in COMPANY_GROUP mode does the loading and calls
 * back onDataSuccess, onDataFail or onDataTokenFail with the request URL; the activity switches on
 * that URL, stops the spinner and pushes the model's current list into AllGroupsAdapter. Tapping a
 * group either opens its chat or, when the activity was started with the from_invitation extra,
 * adds the person named in the personid extra to that group. onCreate must run initView before
 * setProperties, since setProperties uses the views initView finds.
 */
package com.fenvanix.working.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.chat.utils.DownloadGroupAvatar;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.adapter.AllGroupsAdapter;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.AbsListViewScrollDetector;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;

public class AllGroupsCompanyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AllGroupsAdapter.Callback, DataCallback,HeaderView.HeaderCallback {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private AllGroupsAdapter adapter;
    private EmptyView emptyView;
    private HeaderView headerView;
    private ContactModel model;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_company_groups, null);
        setContentView(root);
        initView(root);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        listView = (ListView) root.findViewById(R.id.list_view);
        // This view is looked up on the activity rather than on root. That works because
        // setContentView has already attached root.
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        headerView = new HeaderView(root,this);
        etSearch = (EditText)root.findViewById(R.id.et_search);
    }

    @Override
    protected void setProperties() {
        // The model reports back to this activity through DataCallback. Its mode is set before any
        // load starts.
        model = new ContactModel(this, this);
        model.setContext(this);
        model.setModel(ContactStatus.COMPANY_GROUP);
        headerView.setTitle(R.string.group_chat);
        headerView.showLeft(true,false,R.drawable.ic_arrow_back,0);
        adapter = new AllGroupsAdapter(this, this);
        // The header, a 10 dp spacer, is added before setAdapter because on older Android versions
        // addHeaderView throws once an adapter is set.
        listView.addHeaderView(createHeader());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // The detector is given swipeRefreshLayout; the up and down hooks do nothing here.
        listView.setOnScrollListener(new AbsListViewScrollDetector(swipeRefreshLayout) {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke hands the current text to the model and reloads the adapter from
                // the model's list, with no network request.
                String keywords = etSearch.getText().toString();
                model.setKeywords(keywords);
                resetAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // start the first refresh shortly after the view is set up
        handler.sendEmptyMessageDelayed(0, 200);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled. It shows the spinner by hand, because setRefreshing does
            // not call onRefresh, and then starts the load.
            if (msg.what == 0) {
                swipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };

    private void resetAdapter() {
        // Hands the model's current list to the adapter. It is called after a load finishes and
        // after each search edit.
        adapter.setData(model.getUserFullBeen());
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private void refresh() {
        // The keywords are set again before each load, so a reload started by a pull or by the
        // delayed message keeps the search text in effect.
        model.setKeywords(etSearch.getText().toString());
        model.updateCompanyGroups();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK triggers a reload, whatever the request code; the chat
        // opened below uses request code 1000.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onClick(UserFullBean bean) {
        // from_invitation defaults to false, so a normal launch opens the chat. In invitation mode
        // a missing personid extra reaches addMember as null.
        if (getIntent().getBooleanExtra("from_invitation", false)) {
            String personid = getIntent().getStringExtra("personid");
            model.addMember(personid, bean.getHxGroupid());
        } else {
            openChatGroup(bean);
        }
    }

    private void openChatGroup(UserFullBean bean) {
        Intent intent = new Intent(this, ChatActivity.class);
        ChatBean chatBean = new ChatBean();
        chatBean.setHxID(bean.getHxGroupid());
        // group chat
        chatBean.setChatType(2);
        intent.putExtra("chat", chatBean);
        intent.putExtra("id", bean.getCompanyid());
        // The unread count is read from the chat SDK's conversation for the group id at the moment
        // the chat opens, and is passed along as an extra.
        intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(chatBean.getHxID()).getUnreadMsgCount());
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onDataSuccess(String url) {
        switch (url) {
            // Cases can be Config.HTTPS plus a literal because the sum is a compile-time constant.
            // The URL the model reports must match this text exactly, or the callback falls
            // through with no effect.
            case Config.HTTPS + "group/myjoinedgroup":
                hideRefresh();
                // The adapter update is posted to the UI thread, as is the spinner in hideRefresh,
                // so these callbacks may arrive on any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetAdapter();
                    }
                });
                break;
            // This is the success of addMember called from onClick; it only shows a toast and does
            // not reload the list.
            case Config.HTTPS + "group/addgroupuser":
                showToast(getString(R.string.add_ed));
                break;
        }
    }

    @Override
    public void onDataFail(String url, String err) {
        switch (url) {
            case Config.HTTPS + "group/myjoinedgroup":
                hideRefresh();
                showToast(R.string.err_refresh);
                break;
        }
    }

    @Override
    public void onDataTokenFail(String url) {
        switch (url) {
            // A token failure on the group list only stops the spinner and shows no message.
            case Config.HTTPS + "group/myjoinedgroup":
                hideRefresh();
                break;
        }
    }

    private View createHeader() {
        LinearLayout head = new LinearLayout(this);
        head.addView(new View(this), LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 10));
        return head;
    }

    private void hideRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPreStatus(String status) {

    }

    @Override
    public void onLeft() {
        // Clears the avatar cache before leaving. onBackPressed does the same but after super, so
        // both ways out clear it.
        DownloadGroupAvatar.clearSinglePersonAvatar();
        goBack();
    }

    @Override
    public void onRight() {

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
        DownloadGroupAvatar.clearSinglePersonAvatar();
    }
}
