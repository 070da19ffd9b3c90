/*
 * Lets the user remove members from a group chat. The "member" argument becomes mData, which the
 * adapter shows and searches rewrite in place. A copy kept in contacts lets a cleared search
 * restore every member. Complete sends the hx usernames of the adapter's selected members to the
 * delete endpoint behind a progress dialog. On success it lowers the stored member count and opens
 * the group chat with the removed names; on error it dismisses the dialog and shows a toast.
 */
package com.fenvanix.working.contact.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.adapter.RemoveGroupMemberAdapter;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupRemoveMemberFragment extends BaseFragment implements LoaderManager.LoaderCallback, HeaderView.HeaderCallback{

    private EditText etSearch;
    private ListView listView;
    private HeaderView headerView;
    private LoaderManager loaderManager;
    private ProgressDialog progressDialog;
    private List<GroupMsgAndMemberBean.GroupMember> mData;
    /**
     * Full member list. It is needed because searchByKeywords clears mData before refilling it, so
     * filtered-out members would otherwise be lost.
     */
    private List<GroupMsgAndMemberBean.GroupMember> contacts = new ArrayList<>();
    private RemoveGroupMemberAdapter adapter;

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
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_group_remove_member, null);
        headerView = new HeaderView(view, this);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        listView = (ListView) view.findViewById(R.id.list_view);
        loaderManager = new LoaderManager(this);
        mData = (List<GroupMsgAndMemberBean.GroupMember>) getArguments().getSerializable("member");
        contacts.addAll(mData);
        headerView.setTitle(R.string.choose_member2);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, R.drawable.ic_arrow_back, R.string.complete, getResources().getColor(R.color.blue)); //完成
        adapter = new RemoveGroupMemberAdapter(getActivity());
        // The adapter keeps working with mData. resetAdapter passes the same list again after each
        // filter.
        adapter.setData(mData);
        listView.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 根据搜索内容搜索
                // Each keystroke refilters mData in place, then reapplies it to the adapter.
                String key = etSearch.getText().toString();
                searchByKeywords(key);
                resetAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Empty key restores all members. Otherwise only members whose real name contains the key are
     * kept, as a case-sensitive substring; for example, "Wang" keeps "Wang Fang" but not "wang
     * fang".
     */
    private void searchByKeywords(String key) {
        mData.clear();
        if (contacts == null){
            return;
        }
        if (TextUtils.isEmpty(key)){
            mData.addAll(contacts);
            return;
        }
        for (GroupMsgAndMemberBean.GroupMember groupMemberBean : contacts){
            if (groupMemberBean.getRealname().contains(key)){
                mData.add(groupMemberBean);
            }
        }
    }

    @Override
    public void onLeft() {
        getActivity().onBackPressed();
    }

    @Override
    public void onRight() {
        // Hx usernames of the members the adapter reports as selected. An empty selection stops
        // here with a toast.
        List<String> mList = new ArrayList<>();
        for (int i = 0; i < adapter.getContactBeanList().size(); i++) {
            mList.add(adapter.getContactBeanList().get(i).getHxusername());
        }
        if (mList.size() == 0) {
            showToast(R.string.ple_choose_del_member);
            return;
        }
        // The dialog is built once and reused across presses, and it cannot be cancelled while the
        // request runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), R.style.MyProgressBar);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.deleting));
        progressDialog.show();
        // "[a, b, c]" -> "a,b,c"
        String member = mList.toString().replace(" ", "");
        String members = member.substring(1, member.length() - 1);
        final Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        // The caller id and idtype follow the last login status, company or person.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
        } else {
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", "person");
        }
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("members", members);
        params.put("hxGroupid", getArguments().getString("groupid"));
        Log.e("---=123", "  "+members);
        Log.e("---=123", "  "+"https://api.workapp.example/index.php?r=group/delgroupuser");
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=group/delgroupuser", params);
    }

    private void resetAdapter(){
        adapter.setData(mData);
    }

    @Override
    public void onLoadToken(String newToken) {

    }

    /**
     * Only the delete request is sent here, so the path is not checked. All UI and database work
     * runs on the UI thread.
     */
    @Override
    public void onLoadSuccess(String path, String result) {
        if (getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The negative count lowers the stored member total by the number removed.
                    new  HxUserDB(getActivity()).changeGroupMemberNum(getArguments().getString("groupid"), -adapter.getContactBeanList().size());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    ChatBean chatBean = new ChatBean();
                    chatBean.setHxID(getArguments().getString("groupid"));
                    chatBean.setChatType(2);
                    intent.putExtra("chat", chatBean);
                    String members = "";
                    for (int i = 0; i < adapter.getContactBeanList().size(); i++){
                        members = members + adapter.getContactBeanList().get(i).getRealname() + ",";
                    }
                    // Drops the trailing comma; onRight already refused an empty selection.
                    intent.putExtra("remove_member", members.substring(0, members.length()-1));
                    intent.putExtra("remove_member_num", adapter.getContactBeanList().size());
                    intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(chatBean.getHxID()).getUnreadMsgCount());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onLoadError(String path, int errorCode, String error) {
        if (getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only dismissed if it was ever created and is still showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(R.string.connection_failed_try_again);
                }
            });
        }
    }
}
