// Stand-in for the Easemob chat SDK: chat settings (acks, page size, group notification switches, ring tone).
package com.easemob.chat;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {
    private boolean chatroomOwnerLeaveAllowed = true;
    private List<String> groupsOfNotificationDisabled = new ArrayList<String>();
    private boolean notifyBySoundAndVibrate = true;
    private Uri notifyRingUri;
    private int numberOfMessagesLoaded = 20;
    private boolean requireAck = true;
    private boolean requireDeliveryAck = true;

    /** Whether the owner of a chat room may leave it. */
    public void allowChatroomOwnerLeave(boolean allowed) {
        chatroomOwnerLeaveAllowed = allowed;
    }

    public boolean isChatroomOwnerLeaveAllowed() {
        return chatroomOwnerLeaveAllowed;
    }

    /** Groups whose messages are silent (see EMChatManager.isSlientMessage). */
    public List<String> getGroupsOfNotificationDisabled() {
        return groupsOfNotificationDisabled;
    }

    public void setGroupsOfNotificationDisabled(List<String> groupIds) {
        groupsOfNotificationDisabled = groupIds == null ? new ArrayList<String>() : groupIds;
    }

    public void setNotifyBySoundAndVibrate(boolean notify) {
        notifyBySoundAndVibrate = notify;
    }

    public boolean getNotifyBySoundAndVibrate() {
        return notifyBySoundAndVibrate;
    }

    public void setNotifyRingUri(Uri uri) {
        notifyRingUri = uri;
    }

    public Uri getNotifyRingUri() {
        return notifyRingUri;
    }

    /** How many of the newest messages of each conversation are loaded after a login. */
    public void setNumberOfMessagesLoaded(int count) {
        numberOfMessagesLoaded = count;
    }

    public int getNumberOfMessagesLoaded() {
        return numberOfMessagesLoaded;
    }

    /** Whether read acks (EMChatManager.ackMessageRead) reach the sender's message. */
    public void setRequireAck(boolean require) {
        requireAck = require;
    }

    public boolean getRequireAck() {
        return requireAck;
    }

    /** Whether the sender's message is marked delivered when the receiver gets it. */
    public void setRequireDeliveryAck(boolean require) {
        requireDeliveryAck = require;
    }

    public boolean getRequireDeliveryAck() {
        return requireDeliveryAck;
    }
}
