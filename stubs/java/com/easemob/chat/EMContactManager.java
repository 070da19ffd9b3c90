// Stand-in for the Easemob chat SDK: each user's blacklist. Chat messages from a user on the receiver's
// blacklist are not delivered; the sender gets EMError.USER_IN_BLACKLIST.
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    /** user -> the user names that user has blocked */
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    private synchronized List<String> blackListOf(String user) {
        List<String> list = blackLists.get(user);
        if (list == null) {
            list = new CopyOnWriteArrayList<String>();
            blackLists.put(user, list);
        }
        return list;
    }

    private static String user() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    /** The logged-in user blocks a user: that user's chat messages no longer reach the logged-in user. */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        if (username == null || username.isEmpty()) {
            throw new EaseMobException(EMError.INVALID_USER_NAME, "no user name");
        }
        List<String> list = blackListOf(user());
        if (!list.contains(username)) {
            list.add(username);
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        blackListOf(user()).remove(username);
    }

    /**
     * The logged-in (or last) user's blacklist. The list itself, not a copy: it follows later additions and
     * removals.
     */
    public List<String> getBlackListUsernames() {
        String user = EMChatManager.getInstance().getCurrentUser();
        return blackListOf(user == null ? "" : user);
    }

    boolean isBlocked(String receiver, String sender) {
        return blackListOf(receiver).contains(sender);
    }
}
