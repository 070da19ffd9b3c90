// Stand-in for the Easemob chat SDK: the chat "server" and client in one, in process and in memory.
// Every user (p<personid>, c<companyid>, system accounts) has a store of conversations keyed by the other party.
// A sent message goes into the sender's conversation (Direct.SEND) and a RECEIVE copy, unread, into each
// receiver's conversation (every member's, for a group). When the receiver is the logged-in user the registered
// listeners fire at once; otherwise the copy waits and is handed over as offline messages at that user's login.
// Callbacks answer at once, on the caller's thread.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    /** Largest file a message may carry. */
    private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;

    /** user -> (other party or group id -> conversation) */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
    /** user -> received messages that wait for the user's next login */
    private final Map<String, List<EMMessage>> waiting = new HashMap<String, List<EMMessage>>();
    private String currentUser;
    /** Whose conversations are shown: the logged-in user, or the last one after a logout. */
    private String lastUser;
    private EMChatOptions options = new EMChatOptions();
    private final Map<EMEventListener, Set<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    // ---- account ----

    /** Logs a user in (any non-empty name and password), then hands over the messages that waited for it. */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.trim().isEmpty()) {
            if (callback != null) callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
            return;
        }
        if (password == null || password.isEmpty()) {
            if (callback != null) callback.onError(EMError.INVALID_PASSWORD, "password is empty");
            return;
        }
        List<EMMessage> offline;
        synchronized (this) {
            currentUser = userName;
            lastUser = userName;
            // What was stored before anyone logged in belongs to the first user who does.
            Map<String, EMConversation> beforeLogin = store.remove("");
            if (beforeLogin != null) {
                for (EMConversation conversation : beforeLogin.values()) {
                    EMConversation mine = conversationOf(userName, conversation.getUserName(), conversation.getType());
                    for (EMMessage message : conversation.getAllMessages()) {
                        mine.addMessage(message);
                    }
                }
            }
            for (EMConversation conversation : conversationsOf(userName).values()) {
                conversation.unloadAllBut(options.getNumberOfMessagesLoaded());
            }
            offline = waiting.remove(userName);
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) callback.onSuccess();
        if (offline != null) {
            handOver(offline);
        }
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) callback.onSuccess();
    }

    public void logout() {
        logout(null);
    }

    /** The logged-in user, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Conversations live in memory all the time: nothing to load. */
    public void loadAllConversations() {
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void setChatOptions(EMChatOptions options) {
        this.options = options;
    }

    // ---- conversations of the shown user ----

    private synchronized String owner() {
        return currentUser != null ? currentUser : lastUser != null ? lastUser : "";
    }

    private synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = store.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            store.put(user, conversations);
        }
        return conversations;
    }

    /** The user's conversation with id, made if missing; a given type is set on it. */
    private synchronized EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            if (type == null) {
                type = EMGroupManager.getInstance().getGroup(id) != null
                        ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
            }
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        } else if (type != null) {
            conversation.setType(type);
        }
        return conversation;
    }

    public EMConversation getConversation(String username) {
        return conversationOf(owner(), username, null);
    }

    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversationOf(owner(), username, type);
    }

    /** All conversations of the shown user, empty ones included (a copy). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversationsOf(owner()));
    }

    public synchronized boolean deleteConversation(String username) {
        return conversationsOf(owner()).remove(username) != null;
    }

    public boolean deleteConversation(String username, boolean isGroup) {
        return deleteConversation(username);
    }

    public synchronized boolean deleteAllConversation() {
        Map<String, EMConversation> conversations = conversationsOf(owner());
        boolean had = !conversations.isEmpty();
        conversations.clear();
        return had;
    }

    /** Empties a conversation and keeps it. */
    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversationsOf(owner()).get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversationsOf(owner()).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void resetAllUnreadMsgCount() {
        for (EMConversation conversation : conversationsOf(owner()).values()) {
            conversation.resetUnreadMsgCount();
        }
    }

    /** A stored message of the shown user by id, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversationsOf(owner()).values()) {
            EMMessage message = conversation.getMessage(msgId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Stores a message made locally in the shown user's conversation it belongs to (the sender's for a received
     * message, the receiver's for a sent one, the group's for a group message). It counts as sent.
     */
    public void importMessage(EMMessage message, boolean addToConversation) {
        if (message.status == EMMessage.Status.CREATE) {
            message.status = EMMessage.Status.SUCCESS;
        }
        String id = message.getUserName();
        if (id != null) {
            conversationOf(owner(), id, EMConversation.typeOf(message.getChatType())).addMessage(message);
        }
    }

    /** The body was changed on the message itself; true if the message is stored. */
    public boolean updateMessageBody(EMMessage message) {
        return getMessage(message.getMsgId()) != null;
    }

    /** Fetches a received message's file: copies it from its remote URL to its local path when that is missing. */
    public void asyncFetchMessage(EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        FileMessageBody body = (FileMessageBody) message.getBody();
        try {
            File local = new File(body.getLocalUrl());
            if (!local.exists() && body.getRemoteUrl() != null) {
                copy(new File(java.net.URI.create(body.getRemoteUrl())), local);
            }
            if (!local.exists()) {
                throw new IOException("no file at " + local);
            }
            body.downloaded = true;
            message.status = EMMessage.Status.SUCCESS;
            if (body.downloadCallback != null) body.downloadCallback.onSuccess();
        } catch (Exception e) {
            message.status = EMMessage.Status.FAIL;
            if (body.downloadCallback != null) body.downloadCallback.onError(EMError.FILE_NOT_FOUND, e.getMessage());
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Marks a received message read and, when acks are on, the sender's message acked. */
    public void ackMessageRead(String username, String msgId) throws EaseMobException {
        EMConversation conversation;
        synchronized (this) {
            conversation = conversationsOf(owner()).get(username);
        }
        EMMessage message = conversation == null ? null : conversation.getMessage(msgId, true);
        if (message == null) {
            throw new EaseMobException(EMError.GENERAL_ERROR, "no message " + msgId + " with " + username);
        }
        message.setAcked(true);
        if (options.getRequireAck() && message.origin != null) {
            message.origin.setAcked(true);
            if (message.origin.getFrom().equals(getCurrentUser())) {
                fire(EMNotifierEvent.Event.EventReadAck, message.origin);
            }
        }
    }

    /** Own messages, and messages of groups whose notifications are off, give no notice. */
    public boolean isSlientMessage(EMMessage message) {
        if (message.direct == EMMessage.Direct.SEND) {
            return true;
        }
        return message.getChatType() != EMMessage.ChatType.Chat
                && options.getGroupsOfNotificationDisabled().contains(message.getTo());
    }

    /** Leaves a chat room: the room's conversation goes, and the user leaves its members. */
    public void leaveChatRoom(String roomId) {
        String user = owner();
        synchronized (this) {
            EMConversation conversation = conversationsOf(user).get(roomId);
            if (conversation != null && conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                conversationsOf(user).remove(roomId);
            }
        }
        EMGroup room = EMGroupManager.getInstance().getGroup(roomId);
        if (room != null && (!user.equals(room.getOwner()) || options.isChatroomOwnerLeaveAllowed())) {
            room.removeMember(user);
        }
    }

    /** No call is ever in progress: calls are not carried. */
    public void endCall() {
    }

    // ---- sending ----

    /** Sends a message; the callback (may be null) and the message's status callback answer at once. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        EMCallBack statusCallback = message.getMessageStatusCallback();
        try {
            sendMessage(message);
        } catch (EaseMobException e) {
            if (callback != null) callback.onError(e.getErrorCode(), e.getMessage());
            if (statusCallback != null) statusCallback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
        if (statusCallback != null) {
            statusCallback.onProgress(100, null);
            statusCallback.onSuccess();
        }
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        message.status = EMMessage.Status.INPROGRESS;
        message.progress = 0;
        try {
            send(message);
        } catch (EaseMobException e) {
            message.status = EMMessage.Status.FAIL;
            throw e;
        }
        message.progress = 100;
        message.status = EMMessage.Status.SUCCESS;
    }

    private void send(EMMessage message) throws EaseMobException {
        if (message.getFrom() == null) {
            message.setFrom(getCurrentUser());
        }
        String from = message.getFrom();
        String to = message.getTo();
        if (from == null || from.isEmpty()) {
            throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
        }
        if (to == null || to.isEmpty()) {
            throw new EaseMobException(EMError.INVALID_RECIPIENT, "no receiver");
        }
        if (message.getBody() instanceof FileMessageBody) {
            upload((FileMessageBody) message.getBody());
        }
        boolean chat = message.getChatType() == EMMessage.ChatType.Chat;
        if (message.getType() != EMMessage.Type.CMD) {
            conversationOf(from, to, EMConversation.typeOf(message.getChatType())).addMessage(message);
        }
        if (chat) {
            if (EMContactManager.getInstance().isBlocked(to, from)) {
                throw new EaseMobException(EMError.USER_IN_BLACKLIST, to + " has blocked " + from);
            }
            receive(to, message.receivedCopy(to));
        } else {
            for (String member : EMGroupManager.getInstance().membersForSending(to, from)) {
                if (!member.equals(from)) {
                    receive(member, message.receivedCopy(member));
                }
            }
        }
    }

    /** Checks the file and gives it its remote URL (the file's own URI: sender and receiver share the disk). */
    private static void upload(FileMessageBody body) throws EaseMobException {
        File file = body.getLocalUrl() == null ? null : new File(body.getLocalUrl());
        if (file == null || !file.isFile()) {
            throw new EaseMobException(EMError.FILE_NOT_FOUND, "file not found: " + body.getLocalUrl());
        }
        if (file.length() > MAX_FILE_SIZE) {
            throw new EaseMobException(EMError.FILE_TOO_LARGE, "file larger than 10 MB");
        }
        body.setRemoteUrl(file.toURI().toString());
        if (body instanceof ImageMessageBody) {
            ((ImageMessageBody) body).setThumbnailUrl(body.getRemoteUrl());
        } else if (body instanceof VideoMessageBody) {
            String thumb = ((VideoMessageBody) body).getLocalThumb();
            if (thumb != null && new File(thumb).isFile()) {
                ((VideoMessageBody) body).setThumbnailUrl(new File(thumb).toURI().toString());
            }
        }
    }

    /** Puts a received copy in the receiver's store; tells the app now if the receiver is logged in, else later. */
    private void receive(String user, EMMessage copy) {
        boolean online;
        synchronized (this) {
            if (copy.getType() != EMMessage.Type.CMD) {
                conversationOf(user, copy.getUserName(), EMConversation.typeOf(copy.getChatType())).addMessage(copy);
            }
            online = user.equals(currentUser);
            if (!online) {
                List<EMMessage> list = waiting.get(user);
                if (list == null) {
                    list = new ArrayList<EMMessage>();
                    waiting.put(user, list);
                }
                list.add(copy);
            }
        }
        if (!online) {
            return;
        }
        if (copy.getType() == EMMessage.Type.CMD) {
            fire(EMNotifierEvent.Event.EventNewCMDMessage, copy);
            broadcast(getCmdMessageBroadcastAction(), copy);
        } else {
            delivered(copy);
            fire(EMNotifierEvent.Event.EventNewMessage, copy);
            broadcast(getNewMessageBroadcastAction(), copy);
        }
    }

    /** Hands the messages that waited for the user who just logged in over to the app. */
    private void handOver(List<EMMessage> offline) {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        List<EMMessage> commands = new ArrayList<EMMessage>();
        for (EMMessage message : offline) {
            (message.getType() == EMMessage.Type.CMD ? commands : messages).add(message);
        }
        if (!messages.isEmpty()) {
            for (EMMessage message : messages) {
                delivered(message);
            }
            fire(EMNotifierEvent.Event.EventOfflineMessage, messages);
        }
        for (EMMessage command : commands) {
            fire(EMNotifierEvent.Event.EventNewCMDMessage, command);
            broadcast(getCmdMessageBroadcastAction(), command);
        }
    }

    private void delivered(EMMessage copy) {
        if (options.getRequireDeliveryAck() && copy.origin != null) {
            copy.origin.setDelivered(true);
            if (copy.origin.getFrom().equals(getCurrentUser())) {
                fire(EMNotifierEvent.Event.EventDeliveryAck, copy.origin);
            }
        }
    }

    // ---- events and broadcasts ----

    /** Registers a listener for all events. */
    public void registerEventListener(EMEventListener listener) {
        synchronized (listeners) {
            listeners.put(listener, null);
        }
    }

    /** Registers a listener for the given events only. */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        Set<EMNotifierEvent.Event> set = EnumSet.noneOf(EMNotifierEvent.Event.class);
        set.addAll(Arrays.asList(events));
        synchronized (listeners) {
            listeners.put(listener, set);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void fire(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (listeners) {
            for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
                if (entry.getValue() == null || entry.getValue().contains(event)) {
                    targets.add(entry.getKey());
                }
            }
        }
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (EMEventListener listener : targets) {
            listener.onEvent(notifierEvent);
        }
    }

    private static String actionPrefix() {
        Context context = EMChat.getInstance().getAppContext();
        return (context != null ? context.getPackageName() : "com.easemob") + ".chat.";
    }

    /** Sent (ordered) for each new message to the logged-in user; extras "msgid", "from", "to". */
    public String getNewMessageBroadcastAction() {
        return actionPrefix() + "NEW_MESSAGE";
    }

    /** Sent (ordered) for each command message to the logged-in user; extras "msgid", "from", "to", "action". */
    public String getCmdMessageBroadcastAction() {
        return actionPrefix() + "CMD_MESSAGE";
    }

    /** Action for incoming calls; calls are not carried, so it is never sent. */
    public String getIncomingCallBroadcastAction() {
        return actionPrefix() + "INCOMING_CALL";
    }

    private void broadcast(String action, EMMessage message) {
        Context context = EMChat.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("msgid", message.getMsgId());
        intent.putExtra("from", message.getFrom());
        intent.putExtra("to", message.getTo());
        if (message.getBody() instanceof CmdMessageBody) {
            intent.putExtra("action", ((CmdMessageBody) message.getBody()).action);
        }
        context.sendOrderedBroadcast(intent, null);
    }
}
