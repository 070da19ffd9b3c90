// Stand-in for the Easemob chat SDK: body of a command message (delivered as an event, never kept in a conversation).
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
