/*
 * Turns an incoming-call broadcast into a call screen: it reads the caller id and call type from
 * the extras, looks up a display name and avatar in the local user table, and starts the video or
 * voice call activity flagged as an incoming call.
 */
package com.fenvanix.working.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.activity.VideoCallActivity;
import com.fenvanix.working.chat.activity.VoiceCallActivity;
import com.fenvanix.working.db.HxUserDB;

/**
 * 来电广播（EMChatManager.getIncomingCallBroadcastAction），由 DemoHXSDKHelper 注册。
 * extras："from" 对方环信id，"type" 为 "video" 或 "voice"。打开对应的通话界面。
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        // A broadcast without a caller id starts nothing.
        if (TextUtils.isEmpty(from)) {
            return;
        }
        String type = intent.getStringExtra("type");

        // The raw caller id is the shown name unless a non-empty stored name replaces it.
        String name = from;
        String avatar = "";
        UserFullBean bean = new HxUserDB(context).getHxUserBean(from);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getHxName())) {
                name = bean.getHxName();
            }
            avatar = bean.getAvatar();
        }

        // Only the exact type "video" opens the video screen; "voice", null or any other value
        // opens the voice screen.
        Class<?> target = TextUtils.equals("video", type) ? VideoCallActivity.class : VoiceCallActivity.class;
        Intent call = new Intent(context, target);
        call.putExtra("username", from);
        call.putExtra("name", name);
        call.putExtra("avatar", avatar);
        call.putExtra("isComingCall", true);
        // Required because a receiver's context is not an activity.
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(call);
    }
}
