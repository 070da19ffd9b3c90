/*
 * Shows the person's contacts in a swipe-to-refresh list under a search view, with a header that
 * holds a group-chat row and a follow-list entry. setProperties connects a ContactModel in PERSON
 * mode, the adapter, the search watcher, a scroll listener and a broadcast receiver, then posts a
 * delayed message that starts the first refresh. A refresh updates the local relation tables
 * through a RelationDB that is opened lazily, clears the search and asks the model to reload. The
 * model answers through the DataCallback methods, which stop the spinner and, on success, give
 * model.getContacts() to the adapter on the UI thread. Typing filters the list, and any change of
 * scroll state hides the keyboard.
 */
package com.fenvanix.working.contact.fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.contact.activity.AllGroupsPersonActivity;
import com.fenvanix.working.contact.activity.ContactMyFollowPersonActivity;
import com.fenvanix.working.contact.adapter.PersonContactAdapter2;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.view.BlackHeaderView;
import com.fenvanix.working.view.SearchView;
import com.easemob.chat.EMChatManager;

public class PersonContactFragment2 extends BaseFragment implements View.OnClickListener, DataCallback,
        SwipeRefreshLayout.OnRefreshListener, PersonContactAdapter2.Callback, BlackHeaderView.HeaderCallback,AbsListView.OnScrollListener {

    private ListView listView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private PersonContactAdapter2 adapter;

    private ContactModel model;

    private SearchView searchView;

    private RelationDB relationDB;

    private BlackHeaderView headerView;

    /**
     * Handles only message 0, posted 200 ms after setup, so the first load starts with the spinner
     * visible rather than inside setProperties.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                swipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_contact_list2, null);
        headerView = new BlackHeaderView(getActivity(),view, this);
        searchView = new SearchView(getActivity(), view);
        listView = (ListView) view.findViewById(R.id.list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        return view;
    }

    /**
     * Registered in setProperties and unregistered in onDestroy, which therefore relies on
     * setProperties having run.
     */
    private RefreshBroadcastReceiver refreshBroadcastReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshBroadcastReceiver);
        // The database exists only after a refresh has opened it; nulling the field lets a later
        // refresh open a new one.
        if (relationDB != null) {
            relationDB.close();
            relationDB = null;
        }
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        headerView.showLeft(true, false, R.drawable.ic_arrow_left_3, 0);
        IntentFilter intentFilter = new IntentFilter();
        // Broadcasts with this action trigger refresh through RefreshBroadcastReceiver.
        intentFilter.addAction("com.fenvanix.working.activity.SingleContactActivity.refresh");
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        getActivity().registerReceiver(refreshBroadcastReceiver, intentFilter);
        model = new ContactModel(this);
        model.setModel(ContactStatus.PERSON);
        headerView.setTitle(R.string.contact);
        adapter = new PersonContactAdapter2(getActivity(), this);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addHeaderView(createHeader());
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Takes the text from the search view rather than from s; the model filters, and
                // resetAdapter shows the model's list for this keyword.
                String keyWord = searchView.getText();
                model.setKeywords(keyWord);
                resetAdapter();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the adapter so that each scroll-state change hides the keyboard.
        listView.setOnScrollListener(this);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    private void refresh() {
        // Opened on first use and kept open until onDestroy.
        if (relationDB == null) {
            relationDB = new RelationDB(getActivity());
            relationDB.open();
        }
        // The person and company relation tables are both updated before the contact reload is
        // requested.
        relationDB.updatePersonRelation();
        relationDB.updateCompanyRelation();
        // Clearing the search view's text may fire the watcher and reset the adapter; setKeywords
        // below keeps the model's keyword empty for the reload either way.
        searchView.setText("");
        model.setKeywords("");
        model.updatePersonContacts();
    }

    /**
     * Builds the list header: frame 2 becomes the follow-list entry routed to onClick(View), and
     * initHeader puts the group-chat row into frame 1.
     */
    private View createHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_header2, null);
        view.findViewById(R.id.ll_item_contact_list_frame_2).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_contact_list_header_2)).setText(R.string.follow_list);
        ((ImageView) view.findViewById(R.id.iv_contact_list_header_2)).setImageResource(R.drawable.ic_follow);
        initHeader(view);
        return view;
    }


    /**
     * Inserts the group-chat row at index 0 of frame 1, so it comes before any views that frame
     * already contains; the parameter hides the headerView field.
     */
    private void initHeader(View headerView) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_contact, null);
        GlideUtil.drawCircle(getActivity(), "", R.drawable.ic_chat_groups, ((ImageView) view.findViewById(R.id.iv_contact)));
        ((TextView) view.findViewById(R.id.tv_contact)).setText(R.string.group_chat);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUICompanyGroup();
            }
        });
        LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.ll_item_contact_list_frame_1);
        linearLayout.addView(view,0);
    }


    @Override
    public void onClick(View view) {
        // Only the follow-list frame uses this fragment as its listener, so any other id does
        // nothing.
        if (view.getId() == R.id.ll_item_contact_list_frame_2) {//我关注
            openUIMyFollow();
        }
    }

    private void resetAdapter() {
        adapter.setData(model.getContacts());
    }


    /**
     * The argument is the request key, and only the person-contacts key is handled. The spinner
     * stop and the adapter reset are posted to the UI thread and skipped when no activity is
     * attached.
     */
    @Override
    public void onDataSuccess(String data) {
        switch (data) {
            case "https://api.jobs.example/index.php?r=person/contacts":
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

    /**
     * A failure stops the spinner and shows an error toast only while the fragment is added; the
     * adapter keeps its old data.
     */
    @Override
    public void onDataFail(String desir, String data) {
        switch (desir) {
            case "https://api.jobs.example/index.php?r=person/contacts":
                hideRefresh();
                if (isAdded()) {
                    showToast(R.string.err_refresh);
                }
                break;
        }
    }

    /**
     * A token failure for the contacts key stops the spinner and shows nothing else.
     */
    @Override
    public void onDataTokenFail(String desir) {
        switch (desir) {
            case "https://api.jobs.example/index.php?r=person/contacts":
                hideRefresh();
                break;
        }
    }

    /**
     * refresh opens the database when it is needed and updates both tables, so after it the null
     * check is false and only the person relation table is updated again.
     */
    @Override
    public void onRefresh() {
        refresh();
        if (relationDB == null) {
            relationDB = new RelationDB(getActivity());
            relationDB.open();
        }
        relationDB.updatePersonRelation();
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
     * The chat id is "c" plus a non-empty companyid, otherwise "p" plus personid; for example,
     * companyid "5" gives "c5", and an empty companyid with personid "8" gives "p8". The intent
     * carries chat type 1 and that conversation's unread count.
     */
    @Override
    public void onClick(ContactBean data) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        ChatBean chatBean = new ChatBean();
        if (!TextUtils.isEmpty(data.getCompanyid())) {
            chatBean.setHxID("c" + data.getCompanyid());
        } else {
            chatBean.setHxID("p" + data.getPersonid());
        }

        chatBean.setChatType(1);
        intent.putExtra("chat", chatBean);
        intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(chatBean.getHxID()).getUnreadMsgCount());
        startActivity(intent);
    }

    /**
     * An avatar tap opens the company home when companyid is set, otherwise the person home with
     * the hide flag set.
     */
    @Override
    public void onImgClick(ContactBean data) {
        if (!TextUtils.isEmpty(data.getCompanyid())) {
            String id = data.getCompanyid();
            Intent intent = new Intent(getActivity(), CompanyHomeActivity.class);
            intent.putExtra("COMPany_id", id);
            startActivity(intent);
        } else {
            String id = data.getPersonid();
            Intent intent = new Intent(getActivity(), PersonHomeActivity.class);
            intent.putExtra("person_id", id);
            intent.putExtra("hide", true);
            startActivity(intent);
        }
    }

    private void openUICompanyGroup() {
        startActivity(new Intent(getActivity(), AllGroupsPersonActivity.class));
    }

    private void openUIMyFollow() {
        startActivity(new Intent(getActivity(), ContactMyFollowPersonActivity.class));
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onPreStatus(String status) {

    }

    /**
     * The back button hides the search keyboard before it finishes the host activity.
     */
    @Override
    public void onLeft() {
        searchView.hideInput();
        getActivity().finish();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    /**
     * A non-static inner receiver, so it can reach the fragment's refresh; the intent's contents
     * are ignored.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("--searchView--", "  --------------  " + scrollState);
        searchView.hideInput();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
