// Stand-in for the Getui push SDK's PushManager (the SDK is not served). No push server is
// reached: initialize gives this install a client id (kept in the app's preferences) and starts
// the app's push service; getClientid answers that id once initialized.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> userPushService) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GTServiceManager.context = appContext;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        clientId = id;
        if (userPushService != null) {
            appContext.startService(new Intent(appContext, userPushService));
        }
    }

    /** The client id, or null before initialize. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }
}
