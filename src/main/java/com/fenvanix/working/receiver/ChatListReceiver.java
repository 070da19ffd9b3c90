/*
 * Forwards every received broadcast, whatever its extras, to the callback passed to the
 * constructor, so the registering screen can reload its conversation list.
 */
package com.fenvanix.working.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 会话列表刷新广播（action "refresh_chat_list"），由主界面动态注册
 */
public class ChatListReceiver extends BroadcastReceiver {

    private ChatListRefresh chatListRefresh;

    public ChatListReceiver(ChatListRefresh chatListRefresh) {
        this.chatListRefresh = chatListRefresh;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null callback makes the broadcast a no-op.
        if (chatListRefresh != null) {
            chatListRefresh.chatListRefresh();
        }
    }

    public interface ChatListRefresh {
        void chatListRefresh();
    }
}
