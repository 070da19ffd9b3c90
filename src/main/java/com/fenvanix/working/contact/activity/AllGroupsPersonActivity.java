/*
 * Lists the chat groups loaded by the contact model's person-group request, filters them with a
 * search box, and opens a group chat when one is tapped. The model is set to the company-group
 * mode and holds both the list and the keywords. refresh copies the search text into it and asks
 * it to reload. The data callbacks react only to the joined-groups request tag: they stop the
 * spinner and push the model's list into the adapter. The first load is posted through the handler
 * once setup is done, and a RESULT_OK from any started screen reloads.
 */
package com.fenvanix.working.contact.activity;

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
import com.fenvanix.working.contact.adapter.AllGroupsAdapter;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.AbsListViewScrollDetector;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;

public class AllGroupsPersonActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,DataCallback,HeaderView.HeaderCallback,AllGroupsAdapter.Callback{

	private SwipeRefreshLayout swipeRefreshLayout;
	private EmptyView emptyView;
	private ListView listView;
	private HeaderView headerView;
	private AllGroupsAdapter adapter;
	private EditText etSearch;


	private ContactModel model;

	// Message 0 starts the initial refresh shortly after the screen is set up
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0){
				// setRefreshing(true) only draws the spinner and does not call onRefresh, so the
				// load is started directly on the next line.
				swipeRefreshLayout.setRefreshing(true);
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_company_groups, null);
		setContentView(contentView);
		initView(contentView);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts, so a RESULT_OK from the chat screen opened with code 1000
		// reloads the groups.
		if (resultCode == RESULT_OK){
			refresh();
		}
	}

	@Override
	protected void initView(View contentView) {
		swipeRefreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.swipe_layout);
		emptyView = (EmptyView)findViewById(R.id.empty_view);
		listView = (ListView)contentView.findViewById(R.id.list_view);
		headerView = new HeaderView(contentView, this);
		etSearch = (EditText)contentView.findViewById(R.id.et_search);
	}

    @Override
	protected void setProperties() {
		model = new ContactModel(this);
		model.setContext(this);
		model.setModel(ContactStatus.COMPANY_GROUP);
		headerView.setTitle(R.string.group_chat);
		headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
		adapter = new AllGroupsAdapter(this,this);
		// The header is added before setAdapter, which older ListView versions require. Taps reach
		// this activity as the bean itself through the adapter callback, so the extra header row
		// shifts no position here.
		listView.addHeaderView(createHeader());
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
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
				// Each keystroke stores the whole current text as keywords and re-reads the
				// model's list into the adapter. No reload request is made from here.
				String keywords = etSearch.getText().toString();
				model.setKeywords(keywords);
				resetAdapter();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Delays the first load by 200 ms so it starts after onCreate has returned; the handler
		// then shows the spinner and calls refresh.
		handler.sendEmptyMessageDelayed(0, 200);
	}

	private void resetAdapter(){
		adapter.setData(model.getUserFullBeen());
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	private void refresh(){
		// Keywords are copied first, so a pull-to-refresh or a result-triggered reload uses the
		// text already typed in the search box.
		model.setKeywords(etSearch.getText().toString());
		model.updatePersonGroups();
	}

	private void openChatGroup(UserFullBean userFullBean){
		Intent intent = new Intent(this, ChatActivity.class);
		ChatBean chatBean = new ChatBean();
		// The chat is keyed by the group's chat id. The extras carry the chat bean, the company id
		// and the unread count read from that id's conversation. The screen is started for a
		// result so onActivityResult can reload.
		chatBean.setHxID(userFullBean.getHxGroupid());
		chatBean.setChatType(2);
		intent.putExtra("chat",chatBean);
		intent.putExtra("id",userFullBean.getCompanyid());
		intent.putExtra("numUnread",EMChatManager.getInstance().getConversation(chatBean.getHxID()).getUnreadMsgCount());
		startActivityForResult(intent, 1000);
	}

	@Override
	public void onDataSuccess(String tag) {
		// Any other tag is ignored. The spinner is hidden and the adapter reset through
		// runOnUiThread, so views are touched on the main thread whichever thread delivers the
		// callback.
		switch (tag){
			case "https://api.jobs.example/index.php?r=group/myjoinedgroup":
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
	public void onDataFail(String tag, String error) {
		switch (tag){
			case "https://api.jobs.example/index.php?r=group/myjoinedgroup":
				hideRefresh();
				// A failed load stops the spinner and shows a refresh-error toast, leaving the
				// current list in place.
				showToast(R.string.err_refresh);
				break;
		}
	}

	@Override
	public void onDataTokenFail(String tag) {
		switch (tag){
			case "https://api.jobs.example/index.php?r=group/myjoinedgroup":
				// A token failure only stops the spinner; no message is shown.
				hideRefresh();
				break;
		}
	}

	private void hideRefresh(){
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
		DownloadGroupAvatar.clearSinglePersonAvatar();
		goBack();
	}

	@Override
	public void onRight() {

	}

	// 10dp spacer shown above the list items
	private View createHeader(){
		LinearLayout linearLayout = new LinearLayout(this);
		View line = new View(this);
		linearLayout.addView(line,LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.dip2px(this,10));
		return linearLayout;
	}

	@Override
	public void onClick(UserFullBean userFullBean) {
		openChatGroup(userFullBean);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DownloadGroupAvatar.clearSinglePersonAvatar();
	}
}
