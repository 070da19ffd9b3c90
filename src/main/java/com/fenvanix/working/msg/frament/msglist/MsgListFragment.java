/*
 * Builds a list page in code: a ListView with a centred empty-state text, backed by a
 * conversations list that the adapter reads directly. loadConversations is the only path that
 * fills it. It takes one group from RelationUtil's sorted result, chosen by getListIndex so a
 * subclass can show another group, replaces the list contents, notifies the adapter and reports
 * the unread total. It runs at setup, on every resume and, through refresh, on the main thread.
 * Clicks read back from the same list to choose between a chat, the invitation screen and a
 * profile page.
 */
package com.fenvanix.working.msg.frament.msglist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.HandleInvatationActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.chat.adapter.ChatAllHistoryAdapter;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.RelationUtil;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页"消息"标签：同事、老板、群聊和系统账号的会话（RelationUtil 排好序的第二组），最新的在前。
 * 点会话进入聊天（系统账号的会话进入同事邀请），点头像看对方主页。每次刷新后把未读数（免打扰的除外）交给 BubbleCallback。
 */
public class MsgListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ChatAllHistoryAdapter.ImgOnClickListener {

    /**
     * The adapter holds this same list instance, so the list is cleared and refilled in place,
     * never replaced.
     */
    protected final List<EMConversation> conversations = new ArrayList<>();
    private ChatAllHistoryAdapter adapter;
    private RelationDB relationDB;
    private Context appContext;
    private BubbleCallback bubbleCallback;
    /**
     * Bound to the main looper, so refresh posts the reload onto the UI thread from whichever
     * thread calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadConversations();
        }
    };

    public void setBubbleCallback(BubbleCallback bubbleCallback) {
        this.bubbleCallback = bubbleCallback;
    }

    /**
     * RelationUtil.getSortList 结果中本页的那一组：0 私信（非同事），1 同事/群/系统
     */
    protected int getListIndex() {
        return 1;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        appContext = getActivity().getApplicationContext();
        relationDB = new RelationDB(getActivity());

        FrameLayout root = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView emptyView = new TextView(getActivity());
        emptyView.setText(getString(R.string.msg_null_line1) + "\n" + getString(R.string.msg_null_line2));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_msg_null, 0, 0);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        adapter = new ChatAllHistoryAdapter(getActivity(), R.layout.row_chat_history, conversations);
        adapter.setImgOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        loadConversations();
    }

    @Override
    public void onFragmentResume() {
        loadConversations();
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentDestroy() {
        // Drops a pending reload so it cannot run after the fragment is torn down.
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * 重新读取会话；可在任意线程调用
     */
    public void refresh() {
        // Removing first collapses a burst of refresh calls into a single pending reload.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    private void loadConversations() {
        // Skips calls made before initView has created the adapter, or after the fragment has lost
        // its activity.
        if (adapter == null || getActivity() == null) {
            return;
        }
        List<Pair<Long, EMConversation>>[] sorted = RelationUtil.getInstance().getSortList(relationDB);
        conversations.clear();
        // Each pair carries a Long alongside its conversation; only the conversation is kept, in
        // the order RelationUtil returned.
        for (Pair<Long, EMConversation> pair : sorted[getListIndex()]) {
            conversations.add(pair.second);
        }
        adapter.notifyDataSetChanged();
        if (bubbleCallback != null) {
            bubbleCallback.refreshBubble2(getUnreadCount());
        }
    }

    /**
     * 本页会话的未读数之和，设为免打扰的会话不计
     */
    public int getUnreadCount() {
        int count = 0;
        // A GeTuiSPUtils boolean stored under the conversation's user name marks it as muted, and
        // before initView sets appContext every conversation counts; unread counts of 3 and 5 with
        // the second muted give 3.
        for (EMConversation conversation : new ArrayList<>(conversations)) {
            if (appContext == null || !GeTuiSPUtils.getBoolean(appContext, conversation.getUserName())) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMConversation conversation = adapter.getItem(position);
        if (conversation == null) {
            return;
        }
        // User names c1 and yqgadmin01 open HandleInvatationActivity instead of a chat, with no
        // extras.
        if ("c1".equals(conversation.getUserName()) || "yqgadmin01".equals(conversation.getUserName())) {
            startActivity(new Intent(getActivity(), HandleInvatationActivity.class));
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        ChatBean chatBean = new ChatBean();
        chatBean.setHxID(conversation.getUserName());
        if (conversation.isGroup()) {
            chatBean.setChatType(ChatActivity.CHATTYPE_GROUP);
            // For groups the company id is looked up in HxUserDB by the chat bean; if no record
            // exists, the id extra is left out.
            UserFullBean group = new HxUserDB(getActivity()).getHxUserBean(chatBean);
            if (group != null) {
                intent.putExtra("id", group.getCompanyid());
            }
        } else {
            chatBean.setChatType(ChatActivity.CHATTYPE_SINGLE);
        }
        intent.putExtra("chat", chatBean);
        // The unread count is read here, before ChatActivity opens.
        intent.putExtra("numUnread", conversation.getUnreadMsgCount());
        startActivity(intent);
    }

    /**
     * 点头像：个人看个人主页，公司看公司主页；群聊和系统账号同点会话
     */
    @Override
    public void imgOnclickCallback(EMConversation conversation) {
        String userName = conversation.getUserName();
        if (conversation.isGroup() || "c1".equals(userName) || "yqgadmin01".equals(userName)) {
            // Group and system conversations reuse onItemClick with a null parent and view, since
            // onItemClick reads only the position.
            int position = conversations.indexOf(conversation);
            if (position >= 0) {
                onItemClick(null, null, position, position);
            }
            return;
        }
        Intent intent;
        // The first character of the user name picks the profile type and the rest is the id, so
        // p123 opens the person page with id 123; any other first character opens the company
        // page.
        if (userName.startsWith("p")) {
            intent = new Intent(getActivity(), PersonHomeActivity.class);
            intent.putExtra("person_id", userName.substring(1));
        } else {
            intent = new Intent(getActivity(), CompanyHomeActivity.class);
            intent.putExtra("COMPany_id", userName.substring(1));
        }
        startActivity(intent);
    }

    public interface BubbleCallback {
        /**
         * 消息标签的未读数变化
         */
        void refreshBubble2(int num);
    }
}
