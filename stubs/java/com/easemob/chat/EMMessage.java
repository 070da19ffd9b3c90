// Stand-in for the Easemob chat SDK: one chat message with its body, its sender and receiver, its state and its
// extension attributes. The receiver's copy made on delivery remembers the sender's message (for read/delivery acks).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds one chat message in memory. Its id joins the creation time with a process-wide counter,
 * and its sender or receiver starts as the current user. receivedCopy builds the receiver's copy:
 * it keeps the same id and time, shares the same body object, and copies the attribute map
 * entries. For one-to-one chat it sets the receiver, and it links the copy back through origin.
 * getUserName gives the group id for group and room messages, and otherwise the other party.
 * Attributes sit in one map. The getters without a default throw EaseMobException when a key is
 * missing or holds another type, and the getters with a default return that default.
 * getLongAttribute also accepts Integer values.
 */
public class EMMessage {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    private static final AtomicLong SEQ = new AtomicLong();

    public Direct direct;
    public Status status = Status.CREATE;
    public int progress;

    private Type type;
    private MessageBody body;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private ChatType chatType = ChatType.Chat;
    private boolean unread = true;
    private boolean acked;
    private boolean delivered;
    private boolean listened;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private EMCallBack statusCallback;
    /** On a receiver's copy: the sender's message. */
    EMMessage origin;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        msgTime = System.currentTimeMillis();
        msgId = msgTime + "" + SEQ.incrementAndGet();
    }

    /** A message from the current user; its receiver is set with setReceipt. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** A message to the current user; its sender is set with setFrom. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** The receiver's copy: same id, time, body and attributes, unread. */
    EMMessage receivedCopy(String receiver) {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.from = from;
        copy.to = chatType == ChatType.Chat ? receiver : to;
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.attributes.putAll(attributes);
        copy.origin = this;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public MessageBody getBody() {
        return body;
    }

    /** A message carries one body: this replaces the previous one. */
    public void addBody(MessageBody body) {
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** Sets the receiver: a user name, or a group id for group messages. */
    public void setReceipt(String to) {
        this.to = to;
    }

    /** The other party of the conversation this message belongs to (the group id for group messages). */
    public String getUserName() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    /** Told, besides the callback given to sendMessage, how sending this message goes. */
    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    // ---- extension attributes ----

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    private Object attribute(String key, Class<?> type) throws EaseMobException {
        Object value = attributes.get(key);
        if (!type.isInstance(value)) {
            throw new EaseMobException("attribute " + key + " is not a " + type.getSimpleName());
        }
        return value;
    }

    public String getStringAttribute(String key) throws EaseMobException {
        return (String) attribute(key, String.class);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String key) throws EaseMobException {
        return (Integer) attribute(key, Integer.class);
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Long || value instanceof Integer ? ((Number) value).longValue() : defaultValue;
    }

    public boolean getBooleanAttribute(String key) throws EaseMobException {
        return (Boolean) attribute(key, Boolean.class);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSONArray getJSONArrayAttribute(String key) throws EaseMobException {
        return (JSONArray) attribute(key, JSONArray.class);
    }

    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        return (JSONObject) attribute(key, JSONObject.class);
    }

    @Override
    public String toString() {
        return "msg{" + msgId + " " + type + " " + direct + " " + from + "->" + to + " " + status + " " + body + "}";
    }
}
