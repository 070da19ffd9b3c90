/*
 * Builds the company contacts screen: a header bar with a back action, a search box, and a list
 * whose header row links to followed companies and group chats, with swipe-to-refresh. initView
 * only finds the views, and setProperties then wires adapter, model, broadcast receiver and search
 * watcher, so it needs initView to have run first. refresh syncs the relation database, clears the
 * search and asks the model to load company contacts; on success for that URL the header and list
 * are rebuilt on the UI thread. Typing in the search box and the refresh broadcast reuse the same
 * rebuild and refresh paths, and onFragmentDestroy undoes the receiver and database setup.
 */
package com.fenvanix.working.contact.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.contact.activity.AllGroupsCompanyActivity;
import com.fenvanix.working.contact.activity.ContactMyFollowCompanyActivity;
import com.fenvanix.working.contact.adapter.CompanyContactAdapter;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.BottomDialog;
import com.easemob.chat.EMChatManager;

import java.util.List;

public class CompanyContactFragment extends BaseFragment implements View.OnClickListener, DataCallback, SwipeRefreshLayout.OnRefreshListener, CompanyContactAdapter.Callback, HeaderView.HeaderCallback {
    private HeaderView headerView;
    private EditText etSearch;
    private View itemHeaderView;
    private ListView listView;
    private CompanyContactAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView shareImageView;
    private ContactModel model;
    public static List<ContactBean> myGroup;
    private RefreshBroadcastReceiver refreshBroadcastReceiver;
    private BottomDialog bottomDialog;
    /**
     * Opened lazily on the first refresh, reused after that, and closed and cleared in
     * onFragmentDestroy.
     */
    private RelationDB relationDB;

    @Override
    public void setProperties(Bundle arguments) {
        // Uses headerView, listView and etSearch, so initView must already have assigned them.
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action triggers refresh through RefreshBroadcastReceiver; the
        // registration is undone in onFragmentDestroy.
        filter.addAction("com.fenvanix.working.activity.SingleContactActivity.refresh");
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        getActivity().registerReceiver(refreshBroadcastReceiver, filter);
        model = new ContactModel(this);
        model.setModel(ContactStatus.COMPANY);
        // getArguments() must be non-null; a missing or empty title falls back to the contact
        // string resource.
        if (!TextUtils.isEmpty(getArguments().getString("title"))) {
            headerView.setTitle(getArguments().getString("title"));
        } else {
            headerView.setTitle(R.string.contact);
        }
        adapter = new CompanyContactAdapter(getActivity(), this);
        itemHeaderView = createHeader();
        // The header is added before setAdapter, the order ListView requires on older Android
        // versions.
        listView.addHeaderView(itemHeaderView);
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(CompanyContactFragment.this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke pushes the full text into the model as keywords and rebuilds the
                // header and list from what the model returns.
                String keyword = etSearch.getText().toString();
                model.setKeywords(keyword);
                resetAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The handler turns on the spinner and calls refresh about 200 ms after setup.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onPreStatus(String oldStatus) {

    }

    @Override
    public void onFragmentPause() {

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                swipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        }

    };

    /**
     * Reopens the database only when it is null, for example after onFragmentDestroy cleared it.
     */
    private void refresh() {
        if (relationDB == null) {
            relationDB = new RelationDB(getActivity());
            relationDB.open();
        }
        relationDB.updateCompanyRelation();
        // setText fires the search watcher, so the list is rebuilt from the current model data
        // with an empty keyword before the new load finishes.
        etSearch.setText("");
        model.setKeywords("");
        // Completion comes back through onDataSuccess or onDataFail with the company contacts URL.
        model.updateCompanyContacts();
    }

    @Override
    public void onFragmentDestroy() {
        // Skipped when detached, because the receiver was registered on the activity.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(refreshBroadcastReceiver);
        }
        if (relationDB != null) {
            relationDB.close();
            // Set to null so a later refresh opens a new connection instead of using the closed
            // one.
            relationDB = null;
        }
    }

    @Override
    public void onRight() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_contact_list, null);
        shareImageView = (ImageView) rootView.findViewById(R.id.iamge);
        if (getActivity() != null) {
            // Draws the logged-in company's picture at small size, with the launcher icon as
            // placeholder and error image.
            GlideUtil.drawImage(getActivity(), ImageUtils.getImageUrl(LoginDB.getInstance().getCompanyPic(), ImageUtils.IMG_SMALL), R.drawable.ic_luncher_square, R.drawable.ic_luncher_square, shareImageView);
        }
        headerView = new HeaderView(rootView, this);
        etSearch = (EditText) rootView.findViewById(R.id.et_search);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        return rootView;
    }

    /**
     * The second frame becomes the follow list entry; its clicks are routed to onClick(View).
     */
    private View createHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_header, null);
        view.findViewById(R.id.ll_item_contact_list_frame_2).setOnClickListener(this);
        TextView textView2 = (TextView) view.findViewById(R.id.tv_contact_list_header_2);
        textView2.setText(R.string.follow_list);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_contact_list_header_2);
        imageView2.setImageResource(R.drawable.ic_follow);
        return view;
    }

    /**
     * Returns a 1-pixel line in the line colour, indented 12 dp from the left by padding on its
     * wrapper.
     */
    private View createSpaceView() {
        View view = new View(getActivity());
        view.setBackgroundColor(getResources().getColor(R.color.colorLine));
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setPadding(DisplayUtils.dip2px(getActivity(), 12), 0, 0, 0);
        layout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        return layout;
    }

    /**
     * Clears the first frame on every call so repeated rebuilds don't stack entries.
     */
    private void initHeader(List<ContactBean> groups) {
        LinearLayout llCompanyGroup = (LinearLayout) itemHeaderView
                .findViewById(R.id.ll_item_contact_list_frame_1);
        llCompanyGroup.removeAllViews();
        // Null groups leave the frame empty; any non-null list, even an empty one, adds one group
        // chat entry and a divider, and the group contents themselves are not read.
        if (groups == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_contact, null);
        ImageView mIvContact = (ImageView) view.findViewById(R.id.iv_contact);
        TextView mTvContact = (TextView) view.findViewById(R.id.tv_contact);
        mTvContact.setText(R.string.group_chat);
        mIvContact.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_chat_groups));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllGroupsCompanyActivity.class);
                startActivity(intent);
            }
        });
        llCompanyGroup.addView(view);
        llCompanyGroup.addView(createSpaceView());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_contact_list_frame_2:
                openUIMyFollowCompany();
                break;
        }
    }

    private void resetAdapter() {
        // Header and list are rebuilt together from the model's current groups and contacts.
        initHeader(model.getGroups());
        adapter.setData(model.getContacts());
    }

    @Override
    public void onDataSuccess(String url) {
        // Only the company contacts endpoint is handled; any other URL leaves the spinner and list
        // as they are.
        switch (url) {
            case "https://api.jobs.example/index.php?r=company/contacts":
                hideRefresh();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetAdapter();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDataFail(String url, String result) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=company/contacts":
                hideRefresh();
                // The toast needs a context, so it is shown only while the fragment is attached.
                if (isAdded()) {
                    showToast(R.string.err_refresh);
                }
                break;
        }
    }

    @Override
    public void onDataTokenFail(String result) {
        // The passed string is matched against the endpoint; only a match hides the spinner.
        switch (result) {
            case "https://api.jobs.example/index.php?r=company/contacts":
                hideRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private void hideRefresh() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Tapping a row opens a chat, while tapping its image, in onImgClick, opens a profile.
     */
    @Override
    public void onClick(ContactBean bean) {
        openChat(bean);
    }

    @Override
    public void onImgClick(ContactBean bean) {
        // A non-empty company id opens the company home; otherwise the person home opens with the
        // hide flag set.
        if (!TextUtils.isEmpty(bean.getCompanyid())) {
            String companyId = bean.getCompanyid();
            Intent intent = new Intent(getActivity(), CompanyHomeActivity.class);
            intent.putExtra("COMPany_id", companyId);
            startActivity(intent);
        } else {
            String personId = bean.getPersonid();
            Intent intent = new Intent(getActivity(), PersonHomeActivity.class);
            intent.putExtra("person_id", personId);
            intent.putExtra("hide", true);
            startActivity(intent);
        }
    }

    private void openUIMyFollowCompany() {
        Intent intent = new Intent(getActivity(), ContactMyFollowCompanyActivity.class);
        startActivity(intent);
    }

    private void openChat(ContactBean bean) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        ChatBean chatBean = new ChatBean();
        if (!TextUtils.isEmpty(bean.getCompanyid())) {
            // The chat id is a type prefix plus the id, for example company id 42 gives "c42" and
            // person id 42 gives "p42".
            chatBean.setHxID("c" + bean.getCompanyid());
        } else {
            chatBean.setHxID("p" + bean.getPersonid());
        }
        // 1 = single chat
        chatBean.setChatType(1);
        intent.putExtra("chat", chatBean);
        // The unread count is read from the chat manager's conversation for that same id.
        intent.putExtra("numUnread",
                EMChatManager.getInstance()
                        .getConversation(chatBean.getHxID()).getUnreadMsgCount());
        startActivity(intent);
    }

    private void openChatGroup(ContactBean bean) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        ChatBean chatBean = new ChatBean();
        // Group chats use the stored group id as is, with no prefix.
        chatBean.setHxID(bean.getHxGroupid());
        // 2 = group chat
        chatBean.setChatType(2);
        intent.putExtra("chat", chatBean);
        intent.putExtra("numUnread", EMChatManager.getInstance()
                .getConversation(chatBean.getHxID())
                .getUnreadMsgCount());
        startActivity(intent);
    }

    @Override
    public void onLeft() {
        // The keyboard is hidden before the host activity finishes.
        hideInput(getActivity(), etSearch);
        getActivity().finish();
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, for example type "img" at 1234 ms
        // gives "img1234", and a null type gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action registered in setProperties leads to a reload.
            String receiverAction = intent.getAction();
            switch (receiverAction) {
                case "com.fenvanix.working.activity.SingleContactActivity.refresh":
                    refresh();
                    break;
            }
        }
    }
}
