/*
 * Describes one chat target by id, numeric chat type and optional name, and is Serializable. The
 * type codes 1, 2 and 3 select single, group and room chat; any other value makes all three checks
 * false.
 */
package com.fenvanix.working.bean;

import java.io.Serializable;

public class ChatBean implements Serializable {
    private String hxID;
    private int chatType;
    private String hxName;
    private boolean needUpdate;

    public ChatBean(String hxID, int chatType) {
        super();
        this.hxID = hxID;
        this.chatType = chatType;
    }

    public ChatBean() {
    }

    public String getHxName() {
        return hxName;
    }

    public void setHxName(String hxName) {
        this.hxName = hxName;
    }

    public void setHxID(String hxID) {
        this.hxID = hxID;
    }

    public String getHxID() {
        return hxID;
    }

    // Single chat ids carry a one-letter prefix ("c" company, "p" person) that is stripped here
    public String getID() {
        // Only type 2 keeps the id whole. Types 1 and 3, and any other value, drop the first
        // character, so "p42" gives "42". A null hxID throws NullPointerException and an empty one
        // throws StringIndexOutOfBoundsException.
        if (isGroupChat()) {
            return hxID;
        } else {
            return hxID.substring(1);
        }
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Tests only the id prefix, not chatType.
     */
    public boolean isSingleChatWithCompany(){
        return hxID.startsWith("c");
    }

    public boolean isSingleChatWithPerson(){
        return hxID.startsWith("p");
    }

    public boolean isSingleChat() {
        return chatType == 1;
    }

    public boolean isGroupChat() {
        return chatType == 2;
    }

    public boolean isRoomChat() {
        return chatType == 3;
    }

    @Override
    public String toString() {
        return "ChatBean{" +
                "hxID='" + hxID + '\'' +
                ", chatType=" + chatType +
                ", hxName='" + hxName + '\'' +
                ", needUpdate=" + needUpdate +
                '}';
    }
}
