/*
 * Lets the user pick extra members for an existing group chat. initView takes the current members
 * from the "member" argument, gives them to the adapter and requests the company structure.
 * onLoadSuccess removes the company's own entry from that response, shows it in the header row and
 * posts the remaining staff to the handler, which fills the displayed list. Search text refilters
 * that list from the stored response. The complete button posts the adapter's add-bean list, plus
 * the company if its row is ticked, to the add-user endpoint. On success it updates the stored
 * member count and opens the group chat.
 */
package com.fenvanix.working.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群聊选择成员
 */
public class GroupPersonAddMemberFragment extends BaseFragment implements HeaderView.HeaderCallback, View.OnClickListener, LoaderManager.LoaderCallback{

	private HeaderView headerView;
	private ImageView avatar;
	private TextView name;
	private TextView companyName;
	private ListView listView;
	private EditText etSearch;
	private EmptyView emptyView;
	private LoaderManager loaderManager;
	private ImageView check;
	private LinearLayout checkCompany;
	private AddGroupMemberAdapter adapter;
	private List<GroupMsgAndMemberBean.GroupMember> mData;

	/**
	 * Toggled by the company row in onClick. When true, onRight appends a "c" entry and the
	 * success handler counts one more added member.
	 */
	private boolean choosedCompany = false;
	//网络数据结果
	private List<GroupMemberListBean.GroupMemberBean> contacts;
	//网络数据采集界面
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain leaves what at 0, so every message sent from onLoadSuccess takes this
			// branch. addAll appends to whatever groupMemberBeen already holds.
			if (msg.what == 0){
                contacts = (List<GroupMemberListBean.GroupMemberBean>) msg.obj;
                groupMemberBeen.addAll(contacts);
                adapter.setData(groupMemberBeen);
			}
		}
	};
	/**
	 * The list the adapter actually shows. searchByKeywords rebuilds it from contacts.
	 */
	private List<GroupMemberListBean.GroupMemberBean> groupMemberBeen = new ArrayList<>();

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_group_add_member, null);
		headerView = new HeaderView(view, this);
		avatar = (ImageView) view.findViewById(R.id.image);
		name = (TextView) view.findViewById(R.id.name);
		companyName = (TextView) view.findViewById(R.id.company_name);
		etSearch = (EditText) view.findViewById(R.id.et_search);
		listView = (ListView) view.findViewById(R.id.list_view);
		emptyView = (EmptyView) view.findViewById(R.id.empty_view);
		check = (ImageView) view.findViewById(R.id.check_boss);
		checkCompany = (LinearLayout) view.findViewById(R.id.choose_company);
		checkCompany.setOnClickListener(this);
		// These existing members are marked as already added in the adapter. onLoadSuccess also
		// scans them for the company's "c"-prefixed username.
		mData = (List<GroupMsgAndMemberBean.GroupMember>) getArguments().getSerializable("member");
		loaderManager = new LoaderManager(this);
		headerView.setTitle(R.string.choose_member); //选择成员
		headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
		headerView.showRight(false, true, R.drawable.ic_arrow_back, R.string.complete, getResources().getColor(R.color.blue)); //完成
		adapter = new AddGroupMemberAdapter(getActivity());
		adapter.setAddedData(mData); //将原数据全部載入
		view.findViewById(R.id.line).setVisibility(View.GONE);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		// The reply comes back through onLoadSuccess, not as a return value.
		updateCompanyContacts(); //网络获取添加群聊成员数据
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {// 根据搜索内容搜索
				String key = etSearch.getText().toString();
				searchByKeywords(key);
				adapter.setData(groupMemberBeen);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return view;
	}

	/**
	 * Empty key restores every contact and shows the company row. Otherwise only staff whose real
	 * name contains the key are kept; the match is a case-sensitive substring, so "Li" matches "Li
	 * Wei" but not "li wei". The company row stays visible only if the header name or company name
	 * also contains the key.
	 */
	private void searchByKeywords(String key) {
		groupMemberBeen.clear();
		if (contacts == null){
		    return;
        }
        if (TextUtils.isEmpty(key)){
            groupMemberBeen.addAll(contacts);
            checkCompany.setVisibility(View.VISIBLE);
            return;
        }
        for (GroupMemberListBean.GroupMemberBean groupMemberBean : contacts){
            if (groupMemberBean.getStaff().getRealname().contains(key)){
                groupMemberBeen.add(groupMemberBean);
            }
        }
        if (companyName.getText().toString().contains(key) || name.getText().toString().contains(key)){
            checkCompany.setVisibility(View.VISIBLE);
        } else {
            checkCompany.setVisibility(View.GONE);
        }
	}

	@Override
	public void onLeft() {
		getActivity().onBackPressed();
	}

	@Override
	public void onRight() {
		String id = "";
		for (int i = 0; i < adapter.getAddBeanList().size(); i++) {
			id = id + "p"+adapter.getAddBeanList().get(i).getStaff().getPersonid() + ",";
		}
		if (choosedCompany){
		    id = id + "c" + getArguments().getString("id") + ",";
        }
		if (TextUtils.isEmpty(id)) {
			showToast(R.string.ple_add_member);
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("userid", LoginDB.getInstance().getUserID());
		params.put("sessionToken", LoginDB.getInstance().getToken());
    	params.put("idtype", "person");
    	params.put("id", LoginDB.getInstance().getPersonID());
		params.put("members", id.substring(0, id.length() - 1));
        params.put("hxGroupid", getArguments().getString("groupid"));
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=group/addgroupuser", params);

	}

	/**
	 * With a company login, the company's own id is both the caller id and the visited company.
	 * With a person login, the person id is sent, and the "id" argument names the visited company.
	 */
	public void updateCompanyContacts(){
		Map<String, String> params = new HashMap<>();
		params.put("userid", LoginDB.getInstance().getUserID());
		params.put("sessionToken", LoginDB.getInstance().getToken());
		if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
			params.put("idtype", "company");
			params.put("id", LoginDB.getInstance().getCompanyID());
			params.put("companyid_bevisited", LoginDB.getInstance().getCompanyID());
		} else {
			params.put("idtype", "person");
			params.put("id", LoginDB.getInstance().getPersonID());
			params.put("companyid_bevisited", getArguments().getString("id"));
		}
		loaderManager.loaderPost("https://api.workapp.example/index.php?r=company/structure", params);
	}

	@Override
	public void onLoadToken(String newToken) {

	}

	@Override
	public void onLoadSuccess(String path, String result) {
		switch (path){
			case "https://api.workapp.example/index.php?r=company/structure":
				final List<GroupMemberListBean.GroupMemberBean> contacts = new Gson().fromJson(result, GroupMemberListBean.class).getBody();
				for (Iterator<GroupMemberListBean.GroupMemberBean> it = contacts.iterator(); it.hasNext();){
					final GroupMemberListBean.GroupMemberBean bean = it.next();
					// the entry with staffpersonid "0" is the company itself
					if (TextUtils.equals(bean.getStaffpersonid(), "0")){
					    if (getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(bean.getStaff().getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle,avatar);
                                    name.setText(bean.getStaff().getRealname());
                                    companyName.setText(bean.getStaff().getCompanyname());
                                    // A member whose username is "c" plus this company id means
                                    // the company is already in the group. The row then shows as
                                    // chosen and loses its click listener, so choosedCompany
                                    // cannot be switched on.
                                    for (int i=0; i<mData.size(); i++){
                                        if (TextUtils.equals(mData.get(i).getHxusername(), "c"+bean.getStaff().getCompanyid())){
                                            check.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_choosed));
                                            checkCompany.setOnClickListener(null);
                                        }
                                    }
                                }
                            });
                        }
						// Removing through the iterator avoids a ConcurrentModificationException
						// and keeps the company out of the staff list.
						it.remove();
					}
				}
				Message message = Message.obtain();
				message.obj = contacts;
				handler.sendMessage(message);
				break;
			case "https://api.workapp.example/index.php?r=group/addgroupuser":
				// Detached fragment: nothing to update or start.
				if (getActivity() == null){
					break;
				}
				// Member count grows by the number of people added, plus one when the company was
				// ticked.
				new  HxUserDB(getActivity()).changeGroupMemberNum(getArguments().getString("groupid"), choosedCompany? adapter.getAddBeanList().size() + 1 : adapter.getAddBeanList().size());
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				ChatBean chatBean = new ChatBean();
				chatBean.setHxID(getArguments().getString("groupid"));
				chatBean.setChatType(2);
				intent.putExtra("chat", chatBean);
				String members = "";
                for (int i = 0; i < adapter.getAddBeanList().size(); i++){
                    members = members + adapter.getAddBeanList().get(i).getStaff().getRealname() + ",";
                }
                if (choosedCompany){
                    members = members + name.getText().toString() + ",";
                }
				intent.putExtra("add_member", members.substring(0, members.length()-1));
				intent.putExtra("add_member_num", choosedCompany ? adapter.getAddBeanList().size() + 1 : adapter.getAddBeanList().size());
				// Unread count of the group's conversation, read from the EaseMob chat manager.
				intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(chatBean.getHxID()).getUnreadMsgCount());
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onLoadError(String path, int errorCode, String error) {
		// Both requests share this handler, so any failure gives the same toast.
		if (getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.connection_failed_try_again);
				}
			});
		}
	}
	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentPause() {

	}

	@Override
	public void onFragmentDestroy() {

	}

	@Override
	public void setProperties(Bundle bundle) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.choose_company:
				if (!choosedCompany){
					choosedCompany = true;
					check.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_box));
				} else {
					choosedCompany = false;
					check.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_solid_trs_corners_100));
				}
				break;
		}
	}
}
