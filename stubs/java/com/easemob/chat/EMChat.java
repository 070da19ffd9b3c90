// Stand-in for the Easemob chat SDK: SDK start-up (application context, "app inited" flag).
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean appInited;
    private boolean debugMode;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context (for broadcasts and the file folders). */
    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PathUtil.getInstance().initDirs(appContext);
    }

    Context getAppContext() {
        return appContext;
    }

    /** Tells the SDK that the app has registered its listeners. */
    public void setAppInited() {
        appInited = true;
    }

    public boolean isAppInited() {
        return appInited;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
