/*
 * Started service with no logic of its own beyond staying alive.
 */
package com.fenvanix.working.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的推送服务，IApplication 通过 PushManager.initialize 交给个推SDK启动。
 * 推送连接由SDK在此服务的进程里维持；应用自己不绑定它。
 */
public class DemoPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to it.
        return null;
    }
}
