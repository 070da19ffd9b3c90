/*
 * Gathers fixed string keys shared by the chat code; it holds constants only and has no behaviour.
 */
package com.fenvanix.working.chat;

public class Constant {

    //账号被移除
    public static final String ACCOUNT_REMOVED = "account_removed";

    //好友请求
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //群聊信息
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";


    /**
     * Attribute keys used to mark a message as a video call or a voice call.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

}
