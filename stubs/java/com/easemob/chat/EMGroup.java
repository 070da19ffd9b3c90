// Stand-in for the Easemob chat SDK: a group (or chat room) with its owner and members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a group's id, name, description, owner and member list in memory. A non-null owner becomes
 * the first member. addMember makes the first added user the owner when the group was built
 * without one. getMembers returns a copy of the list.
 */
public class EMGroup {
    private final String groupId;
    private String groupName;
    private String description;
    private String owner;
    private final boolean isPublic;
    private final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.isPublic = isPublic;
        if (owner != null) {
            members.add(owner);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /** The members, owner included (a copy). */
    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public synchronized int getAffiliationsCount() {
        return members.size();
    }

    synchronized boolean isMember(String user) {
        return members.contains(user);
    }

    synchronized void addMember(String user) {
        if (!members.contains(user)) {
            members.add(user);
        }
        if (owner == null) {
            owner = user;
        }
    }

    synchronized void removeMember(String user) {
        members.remove(user);
    }
}
