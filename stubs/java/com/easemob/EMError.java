// Stand-in for the Easemob chat SDK: error codes that the stand-in reports through EMCallBack.onError.
package com.easemob;

public class EMError {
    public static final int GENERAL_ERROR = -1;
    /** A file message over 10 MB (ChatActivity.sendFile shows its size warning on -2). */
    public static final int FILE_TOO_LARGE = -2;
    public static final int FILE_NOT_FOUND = -3;
    public static final int NOT_LOGGED_IN = -4;
    public static final int INVALID_USER_NAME = -5;
    public static final int INVALID_PASSWORD = -6;
    public static final int USER_IN_BLACKLIST = -7;
    public static final int INVALID_RECIPIENT = -8;
    public static final int NOT_GROUP_MEMBER = -9;
    /** Passed to onDisconnected when the user logs out. */
    public static final int USER_LOGGED_OUT = -10;
    /** The same account logged in from another place (never happens in one process). */
    public static final int CONNECTION_CONFLICT = -11;
    /** The account was removed on the server (never happens in one process). */
    public static final int USER_REMOVED = -12;
}
