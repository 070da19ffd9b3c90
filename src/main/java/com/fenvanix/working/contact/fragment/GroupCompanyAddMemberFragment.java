/*
 * Lets the user pick company staff to add to an existing chat group, then posts the choice and
 * opens the group chat. initView reads the current members from the "member" argument, gives them
 * to the adapter and requests the company structure. onLoadSuccess filters that list and passes it
 * through the handler, which fills the shown list. Typing in the search box rebuilds the shown
 * list from the loaded contacts. The Complete button posts the selected person ids, and on success
 * the stored member count is updated and ChatActivity starts with the added names and the unread
 * count.
 */
package com.fenvanix.working.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.GroupMemberListBean;
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.adapter.AddGroupMemberAdapter;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupCompanyAddMemberFragment extends BaseFragment implements
		LoaderManager.LoaderCallback, HeaderView.HeaderCallback {
	private HeaderView headerView;
	private EditText etSearch;
	private ListView listView;
	private AddGroupMemberAdapter adapter;
	private LoaderManager loaderManager;
	private List<GroupMsgAndMemberBean.GroupMember> mData;
	private List<GroupMemberListBean.GroupMemberBean> contacts;
	/**
	 * Receives the filtered contact list sent from onLoadSuccess on the looper of the thread that
	 * created the fragment. It keeps the list in contacts for later searches, appends it to
	 * groupMemberBeen and refreshes the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			contacts = (List<GroupMemberListBean.GroupMemberBean>) msg.obj;
			groupMemberBeen.addAll(contacts);
			adapter.setData(groupMemberBeen);
		};
	};
	/**
	 * The list the adapter displays; the handler and searchByKeywords both change it in place.
	 */
	private List<GroupMemberListBean.GroupMemberBean> groupMemberBeen = new ArrayList<GroupMemberListBean.GroupMemberBean>();

	@Override
	public View initView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.activity_group_remove_member,
				null);
		headerView = new HeaderView(rootView, this);
		etSearch = (EditText) rootView.findViewById(R.id.et_search);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		loaderManager = new LoaderManager(this);
		// Members already in the group; setAddedData hands them to the adapter along with the
		// offered contacts.
		mData = (List<GroupMsgAndMemberBean.GroupMember>) getArguments()
				.getSerializable("member");
		headerView.setTitle(R.string.choose_member2);
		headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
		headerView.showRight(false, true, R.drawable.ic_arrow_back,
				R.string.complete, getResources().getColor(R.color.blue));
		adapter = new AddGroupMemberAdapter(getActivity());
		adapter.setAddedData(mData);
		listView.setAdapter(adapter);
		// The response arrives later through onLoadSuccess, so the list stays empty until then.
		updateCompanyContacts();
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the box itself rather than s; both hold the same text here.
				String keyword = etSearch.getText().toString();
				searchByKeywords(keyword);
				adapter.setData(groupMemberBeen);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return rootView;
	}

	/**
	 * 搜索
	 */
	private void searchByKeywords(String keyword) {
		// Cleared first, so a search typed before contacts have loaded leaves the list empty.
		groupMemberBeen.clear();
		if (contacts == null) {
			return;
		}
		// An empty keyword restores every contact. Otherwise the match is a case-sensitive
		// substring test on the real name, so "an" matches "Zhang" but not "ZHANG".
		if (TextUtils.isEmpty(keyword)) {
			groupMemberBeen.addAll(contacts);
		} else {
			for (GroupMemberListBean.GroupMemberBean mContat : contacts) {
				if (mContat.getStaff().getRealname().contains(keyword)) {
					groupMemberBeen.add(mContat);
				}
			}
		}
	}

	@Override
	public void setProperties(Bundle bundle) {

	}

	@Override
	public void onFragmentPause() {

	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentDestroy() {

	}

	@Override
	public void onLeft() {
		getActivity().onBackPressed();
	}

	@Override
	public void onRight() {
		// Builds one "p"-prefixed id per selected bean, each followed by a comma; ids 12 and 34
		// give "p12,p34,".
		String members = "";
		for (int i = 0; i < adapter.getAddBeanList().size(); i++) {
			members += "p"
					+ adapter.getAddBeanList().get(i).getStaff().getPersonid()
					+ ",";
		}
		// With nothing selected no request is sent, and the substring below never sees an empty
		// string.
		if (TextUtils.isEmpty(members)) {
			showToast(R.string.ple_add_member);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", LoginDB.getInstance().getUserID());
		params.put("sessionToken", LoginDB.getInstance().getToken());
		params.put("idtype", "company");
		params.put("id", LoginDB.getInstance().getCompanyID());
		// Drops the trailing comma, so "p12,p34," is sent as "p12,p34".
		params.put("members", members.substring(0, members.length() - 1));
		params.put("hxGroupid", getArguments().getString("groupid"));
		loaderManager.loaderPost(
				"https://api.example/index.php?r=group/addgroupuser", params);
	}

	@Override
	public void onLoadToken(String token) {

	}

	/**
	 * 公司通讯录
	 */
	public void updateCompanyContacts() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", LoginDB.getInstance().getUserID());
		params.put("sessionToken", LoginDB.getInstance().getToken());
		// A company login uses its company id both as id and as the visited company. A personal
		// login sends its person id and takes the visited company from the "id" argument.
		if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
			params.put("idtype", "company");
			params.put("id", LoginDB.getInstance().getCompanyID());
			params.put("companyid_bevisited",
					LoginDB.getInstance().getCompanyID());
		} else {
			params.put("idtype", "person");
			params.put("id", LoginDB.getInstance().getPersonID());
			params.put("companyid_bevisited",
					getArguments().getString("id"));
		}
		loaderManager.loaderPost(
				"https://api.example/index.php?r=company/structure", params);
	}

	@Override
	public void onLoadSuccess(String url, String jsonStr) {
		// Both requests report here, and the response is routed by the request URL.
		switch (url) {
		case "https://api.example/index.php?r=company/structure":
			GroupMemberListBean forwardCompanyContactsBean = new Gson()
					.fromJson(jsonStr, GroupMemberListBean.class);
			List<GroupMemberListBean.GroupMemberBean> contacts = forwardCompanyContactsBean
					.getBody();
			Iterator<GroupMemberListBean.GroupMemberBean> iterator = contacts
					.iterator();
			while (iterator.hasNext()) {
				GroupMemberListBean.GroupMemberBean mContact = iterator.next();
				// Entries whose staffpersonid is "0" are dropped before the list is shown.
				if (TextUtils.equals(mContact.getStaffpersonid(), "0")) {
					iterator.remove();
				}
			}
			// The list goes through the handler rather than straight to the adapter, so the
			// adapter is updated on the handler's thread.
			Message msg = Message.obtain();
			msg.obj = contacts;
			handler.sendMessage(msg);
			break;
		case "https://api.example/index.php?r=group/addgroupuser":
			// The fragment may be detached by the time the response arrives; then no update or
			// navigation happens.
			if (getActivity() == null) {
				break;
			}
			// Updates the stored member count for the group, passing the number of members just
			// added.
			new HxUserDB(getActivity()).changeGroupMemberNum(
					getArguments().getString("groupid"),
					adapter.getAddBeanList().size());
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			ChatBean chatBean = new ChatBean();
			chatBean.setHxID(getArguments().getString("groupid"));
			chatBean.setChatType(2);
			intent.putExtra("chat", chatBean);
			// Joins the added members' real names with commas, then trims the final comma. onRight
			// posts only when at least one member is selected.
			String addMember = "";
			for (int i = 0; i < adapter.getAddBeanList().size(); i++) {
				addMember = addMember
						+ adapter.getAddBeanList().get(i).getStaff()
								.getRealname() + ",";
			}
			intent.putExtra("add_member",
					addMember.substring(0, addMember.length() - 1));
			intent.putExtra("add_member_num", adapter.getAddBeanList().size());
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(chatBean.getHxID());
			// The unread count comes from the Easemob conversation that matches the group id.
			intent.putExtra("numUnread", conversation.getUnreadMsgCount());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onLoadError(String url, int errorCode, String errMsg) {
		if (getActivity() != null) {
			// runOnUiThread shows the toast on the UI thread, whichever thread reports the error.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast(R.string.connection_failed_try_again);
				}
			});
		}
	}
}
