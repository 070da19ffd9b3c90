package com.fenvanix.working.chat.applib.model;

/**
 * 环信设置模型：通知、声音、震动的总开关。
 * 由 HXSDKHelper.createModel() 创建，HXNotifier 与 DialogReceiver 在提醒前读取。
 */
public abstract class HXSDKModel {

    /**
     * 是否允许新消息提醒
     */
    public abstract boolean getSettingMsgNotification();

    /**
     * 新消息提醒时是否播放声音
     */
    public abstract boolean getSettingMsgSound();

    /**
     * 新消息提醒时是否震动
     */
    public abstract boolean getSettingMsgVibrate();
}
