package com.fenvanix.working.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvanix.working.chat.applib.model.HXSDKModel;
import com.fenvanix.working.db.SqliteHelper;

/**
 * 环信设置的实现：设置保存在 SharedPreferences 中，未设置时全部打开。
 */
public class DemoHXSDKModel extends HXSDKModel {

    private static final String PREF_NAME = "hx_sdk_settings";
    private static final String KEY_NOTIFICATION = "shared_key_setting_notification";
    private static final String KEY_SOUND = "shared_key_setting_sound";
    private static final String KEY_VIBRATE = "shared_key_setting_vibrate";
    private static final String KEY_CHATROOM_OWNER_LEAVE = "shared_key_setting_chatroom_owner_leave";

    private final Context context;
    private final SharedPreferences preferences;

    public DemoHXSDKModel(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getSettingMsgNotification() {
        return preferences.getBoolean(KEY_NOTIFICATION, true);
    }

    @Override
    public boolean getSettingMsgSound() {
        return preferences.getBoolean(KEY_SOUND, true);
    }

    @Override
    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean(KEY_VIBRATE, true);
    }

    /**
     * 是否允许群主退出群
     */
    public boolean isChatroomOwnerLeaveAllowed() {
        return preferences.getBoolean(KEY_CHATROOM_OWNER_LEAVE, true);
    }

    /**
     * 退出登录后关闭聊天用户库，下次读取时重新打开
     */
    public void closeDB() {
        SqliteHelper.getSqliteHelper(context).close();
    }
}
