// Stand-in for the Easemob chat SDK: the groups of the process, shared by all users. A group message reaches
// every member's group conversation. The app's backend (or a test) creates groups and changes their members.
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();
    private static final AtomicLong SEQ = new AtomicLong();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    private static String user() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    private EMGroup create(String name, String desc, String[] members, boolean isPublic) throws EaseMobException {
        String owner = user();
        // A long numeric id: the app tells groups from users (p…/c…) by the id's length.
        String id = System.currentTimeMillis() + String.format("%03d", SEQ.incrementAndGet() % 1000);
        EMGroup group = new EMGroup(id, name, desc, owner, isPublic);
        if (members != null) {
            for (String member : members) {
                group.addMember(member);
            }
        }
        synchronized (this) {
            groups.put(id, group);
        }
        return group;
    }

    /** A group owned by the logged-in user, with the given members. */
    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites)
            throws EaseMobException {
        return create(groupName, desc, members, false);
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApproval)
            throws EaseMobException {
        return create(groupName, desc, members, true);
    }

    private synchronized EMGroup existing(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException(EMError.GENERAL_ERROR, "no group " + groupId);
        }
        return group;
    }

    /**
     * Adds members; a group id not known yet makes the group, owned by its first member (so a group made
     * elsewhere, by the app's backend, can be filled in).
     */
    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        EMGroup group;
        synchronized (this) {
            group = groups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId, groupId, "", null, false);
                groups.put(groupId, group);
            }
        }
        for (String member : newMembers) {
            group.addMember(member);
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        existing(groupId).removeMember(username);
    }

    /** The logged-in user joins a group. */
    public void joinGroup(String groupId) throws EaseMobException {
        String user = user();
        existing(groupId).addMember(user);
    }

    /** The logged-in user leaves a group. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        String user = user();
        existing(groupId).removeMember(user);
    }

    /** The owner dissolves a group. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        String user = user();
        EMGroup group = existing(groupId);
        if (!user.equals(group.getOwner())) {
            throw new EaseMobException(EMError.GENERAL_ERROR, user + " does not own group " + groupId);
        }
        synchronized (this) {
            groups.remove(groupId);
        }
    }

    public void changeGroupName(String groupId, String groupName) throws EaseMobException {
        existing(groupId).setGroupName(groupName);
    }

    /** A group by id, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return existing(groupId);
    }

    /** The groups the logged-in user is a member of. */
    public List<EMGroup> getAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        List<EMGroup> mine = new ArrayList<EMGroup>();
        synchronized (this) {
            for (EMGroup group : groups.values()) {
                if (group.isMember(user)) {
                    mine.add(group);
                }
            }
        }
        return mine;
    }

    /** Groups live in memory all the time: nothing to load. */
    public void loadAllGroups() {
    }

    /**
     * The members a group message of sender reaches. A sender is a member of what it writes to: a group not
     * known yet is made, with the sender as its owner.
     */
    List<String> membersForSending(String groupId, String sender) {
        EMGroup group;
        synchronized (this) {
            group = groups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId, groupId, "", sender, false);
                groups.put(groupId, group);
            }
        }
        group.addMember(sender);
        return group.getMembers();
    }
}
