// Stand-in for the Easemob chat SDK: the messages one user has with one other user or group, oldest first.
// All of them are kept (the "database"); getAllMessages shows the loaded part, the newest ones, and
// loadMoreMsgFromDB pages older ones in.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String userName;
    private EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    /** Index of the first loaded message. */
    private int loadedFrom;

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    void setType(EMConversationType type) {
        this.type = type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversationType.ChatRoom;
            default:
                return EMConversationType.Chat;
        }
    }

    /** Adds a message to this conversation, once: a message already here (same id) is left as it is. */
    public synchronized void addMessage(EMMessage message) {
        if (indexOf(message.getMsgId()) < 0) {
            messages.add(message);
        }
    }

    private int indexOf(String msgId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    /** The loaded messages, oldest first (a copy). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(loadedFrom, messages.size()));
    }

    /** Number of loaded messages. */
    public synchronized int getMsgCount() {
        return messages.size() - loadedFrom;
    }

    /** Number of all stored messages. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /** Loaded message at a position of getAllMessages. */
    public synchronized EMMessage getMessage(int position) {
        return messages.get(loadedFrom + position);
    }

    /** A stored message by id, or null; markAsRead clears its unread flag. */
    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        int i = indexOf(msgId);
        if (i < 0) {
            return null;
        }
        EMMessage message = messages.get(i);
        if (markAsRead) {
            message.setUnread(false);
        }
        return message;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (or older than the loaded ones when it is null)
     * and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? loadedFrom : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<EMMessage>();
        }
        int begin = Math.max(0, end - pageSize);
        loadedFrom = Math.min(loadedFrom, begin);
        return new ArrayList<EMMessage>(messages.subList(begin, end));
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /** Keeps only the newest count messages loaded (what a fresh login sees). */
    synchronized void unloadAllBut(int count) {
        loadedFrom = Math.max(0, messages.size() - count);
    }

    public synchronized void removeMessage(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) {
            messages.remove(i);
            if (i < loadedFrom) {
                loadedFrom--;
            }
        }
    }

    public synchronized void clear() {
        messages.clear();
        loadedFrom = 0;
    }

    /** Received messages not read yet. */
    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public void resetUnreadMsgCount() {
        markAllMessagesAsRead();
    }
}
