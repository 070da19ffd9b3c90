// Stand-in for the Getui push SDK's GTIntentService (the SDK is not served): the base of the
// app's receiving service. It hands each intent it is started with to the callback its "action"
// extra names (client id, message, online state or command result).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public static final String EXTRA_ACTION = "action";
    public static final int ACTION_CLIENT_ID = 1;
    public static final int ACTION_MESSAGE_DATA = 2;
    public static final int ACTION_ONLINE_STATE = 3;
    public static final int ACTION_COMMAND_RESULT = 4;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        switch (intent.getIntExtra(EXTRA_ACTION, 0)) {
            case ACTION_CLIENT_ID:
                onReceiveClientId(context, intent.getStringExtra("clientid"));
                break;
            case ACTION_MESSAGE_DATA:
                onReceiveMessageData(context, new GTTransmitMessage(intent.getStringExtra("messageid"),
                        intent.getByteArrayExtra("payload")));
                break;
            case ACTION_ONLINE_STATE:
                onReceiveOnlineState(context, intent.getBooleanExtra("online", false));
                break;
            case ACTION_COMMAND_RESULT:
                onReceiveCommandResult(context, new GTCmdMessage(intent.getIntExtra("cmd", 0)));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
