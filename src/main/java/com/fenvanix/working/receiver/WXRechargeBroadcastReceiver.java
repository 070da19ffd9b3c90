/*
 * Passes each received broadcast's action string to the callback supplied at construction.
 * ACTION_OK and ACTION_NOT_OK both reach onRechargeOK, so the callback must compare the action to
 * tell success from failure.
 */
package com.fenvanix.working.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WXRechargeBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_OK = "com.fenvanix.working.receiver.WX_RECHARGE_ACTION_OK";

    public static final String ACTION_NOT_OK = "com.fenvanix.working.receiver.WX_RECHARGE_ACTION_NOT_OK";

    private WXRechargeCallback callback;

    public WXRechargeBroadcastReceiver(WXRechargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onRechargeOK(intent.getAction());
    }

    public interface WXRechargeCallback {
        void onRechargeOK(String action);
    }
}
