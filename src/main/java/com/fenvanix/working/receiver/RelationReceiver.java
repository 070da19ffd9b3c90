/*
 * Calls the callback given at construction for every broadcast, without reading the intent.
 * GeTuiReceiver sends ACTION for push codes starting with n7 to request a relation refresh.
 */
package com.fenvanix.working.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RelationReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.fenvanix.working.receiver.RELATION_UPDATE_ACTION";

    private RelationReceiverCallback callback;

    public RelationReceiver(RelationReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onRelationUpdate();
    }

    public interface RelationReceiverCallback {
        void onRelationUpdate();
    }
}
