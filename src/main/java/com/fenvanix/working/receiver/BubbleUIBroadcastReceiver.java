/*
 * Redraws unread badges inside a given root view whenever the broadcast arrives, reading counts
 * that GeTuiSPUtils stores under string keys. onReceive picks the company or person layout by type
 * and sums the keys that feed each badge. It then hands each total to show, which skips ids
 * missing from root. After that, if a callback is set, it asks the callback to hide the current
 * page's badge, and asks for a list refresh only when the message code is the chat code.
 */
package com.fenvanix.working.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.util.GeTuiSPUtils;

/**
 * 红点气泡广播（action "android.com.example.broadcastreceiver.action.MYACTION"，extra "msg" 为推送码）。
 * 收到后按 GeTuiSPUtils 里记下的各推送码计数，重画 root 中存在的气泡：
 * 主界面底部（工作、消息）、工作页入口（员工、任务、简报）、任务管理和应聘管理的标签。
 * type 为 "person" 时读 bp* / pb4，为 "company" 时读 bc* / cb4。
 */
public class BubbleUIBroadcastReceiver extends BroadcastReceiver {

    /**
     * 聊天消息的推送码，DemoHXSDKHelper 发出
     */
    private static final String CHAT_CODE = "b4";

    private View root;
    private String type;
    private BubbleRefreshCallback bubbleRefreshCallback;

    public BubbleUIBroadcastReceiver(View root, String type) {
        this.root = root;
        this.type = type;
    }

    public void setBubbleRefreshCallback(BubbleRefreshCallback bubbleRefreshCallback) {
        this.bubbleRefreshCallback = bubbleRefreshCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null root only drives the callback.
        if (root != null) {
            // Any type other than company, including null, is treated as person.
            if (TextUtils.equals(type, "company")) {
                updateCompany(context);
            } else {
                updatePerson(context);
            }
        }
        if (bubbleRefreshCallback != null) {
            bubbleRefreshCallback.setBubbleGone();
            if (TextUtils.equals(intent.getStringExtra("msg"), CHAT_CODE)) {
                bubbleRefreshCallback.refresh();
            }
        }
    }

    private void updatePerson(Context context) {
        boolean login = !LoginDB.getInstance().isEmptyUser();
        int work = sum(context, "bp1", "bp2", "bp3", "bp4", "bp5", "bp6", "bp7", "bp8", "bp10");
        // When no user is logged in, the bottom work and message badges are forced to zero and
        // hidden, while the other badges still follow their counts.
        show(R.id.iv_bottom_2_bubble, login ? work : 0, true);
        // The message badge adds the chat push count to CommonDB's unread notice count and shows
        // without text; 2 plus 3 makes it visible with no number.
        int msg = GeTuiSPUtils.get(context, "pb4") + CommonDB.getInstance(context).getNotifyUnreadCount();
        show(R.id.iv_bottom_4_bubble, login ? msg : 0, false);

        show(R.id.ll_manage_employ_bubble, sum(context, "bp10", "n7", "n8"), true);
        show(R.id.ll_manage_task_bubble, sum(context, "bp2", "bp3", "bp4"), true);
        show(R.id.ll_briefing_bubble, sum(context, "bp11"), true);

        show(R.id.text1_bubble, sum(context, "bp2"), true);
        show(R.id.text2_bubble, sum(context, "bp5", "bp6"), true);
        show(R.id.text4_bubble, sum(context, "bp3", "bp4", "bp7", "bp8"), true);
    }

    private void updateCompany(Context context) {
        // Company badges do not depend on the login state.
        show(R.id.iv_bottom_2_bubble, sum(context, "bc1", "bc2", "bc3", "bc4", "bc5", "bc6", "bc7", "bc8"), true);
        int msg = GeTuiSPUtils.get(context, "cb4") + CommonDB.getInstance(context).getNotifyUnreadCount();
        show(R.id.iv_bottom_4_bubble, msg, false);

        show(R.id.ll_manage_employ_bubble, sum(context, "bc1"), true);
        show(R.id.ll_manage_task_bubble, sum(context, "bc2", "bc3", "bc4", "bc5", "bc6", "bc7"), true);
        show(R.id.ll_briefing_bubble, sum(context, "bc11"), true);

        show(R.id.text11_bubble, sum(context, "bc1"), true);
        show(R.id.text1_bubble, sum(context, "bc2"), true);
        show(R.id.text2_bubble, sum(context, "bc5", "bc6"), true);
        show(R.id.text3_bubble, sum(context, "bc3"), true);
        show(R.id.text4_bubble, sum(context, "bc4", "bc7"), true);
    }

    /**
     * Adds the stored count for each key; a key used by several badges, such as bp2, counts toward
     * each of them.
     */
    private int sum(Context context, String... keys) {
        int sum = 0;
        for (String key : keys) {
            sum += GeTuiSPUtils.get(context, key);
        }
        return sum;
    }

    /**
     * 计数大于0时显示气泡（超过99显示"99+"），否则隐藏；root 中没有这个气泡时什么都不做
     */
    private void show(int id, int count, boolean withText) {
        View view = root.findViewById(id);
        // Ids absent from the layout, or bound to a view that is not a TextView, are skipped, so
        // one receiver serves screens that hold only some of the badges.
        if (!(view instanceof TextView)) {
            return;
        }
        TextView bubble = (TextView) view;
        if (count > 0) {
            if (withText) {
                bubble.setText(count > 99 ? "99+" : String.valueOf(count));
            }
            bubble.setVisibility(View.VISIBLE);
        } else {
            bubble.setVisibility(View.GONE);
        }
    }

    public interface BubbleRefreshCallback {
        /**
         * 隐藏当前正在显示的页面对应的气泡
         */
        void setBubbleGone();

        /**
         * 刷新消息列表
         */
        void refresh();
    }
}
