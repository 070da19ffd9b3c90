/*
 * Keeps one process-wide helper for the chat SDK: the constructor records the newest instance so
 * getInstance can return it, and onInit sets everything up once. onInit must run before getModel,
 * getNotifier or getAppContext return anything but null. It stores the context, starts the SDK,
 * asks the subclass for a model, applies SDK options from that model, builds and starts the
 * notifier, then registers the connection listener. Disconnect errors go to the two abstract
 * handlers. logout resets the notifier on success and forwards every callback to the caller's
 * callback, if one is given.
 */
package com.fenvanix.working.chat.applib.controller;

import android.content.Context;

import com.fenvanix.working.chat.applib.model.HXNotifier;
import com.fenvanix.working.chat.applib.model.HXSDKModel;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

/**
 * 环信SDK的全局帮助类（单例）：初始化设置模型、SDK选项、通知器和监听。
 * 子类（DemoHXSDKHelper）提供模型、通知内容和冲突/被删账号时的处理。
 */
public abstract class HXSDKHelper {

    private static final String TAG = "HXSDKHelper";

    /**
     * 最后创建的实例；应用只创建一个
     */
    private static HXSDKHelper me = null;

    /**
     * application context
     */
    protected Context appContext = null;

    /**
     * 设置模型
     */
    protected HXSDKModel hxModel = null;

    /**
     * 新消息通知器
     */
    protected HXNotifier notifier = null;

    private boolean sdkInited = false;

    public HXSDKHelper() {
        // Each construction overwrites the static reference, so getInstance returns whichever
        // subclass instance was built last, or null before any is built.
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化环信：只在第一次调用时执行，之后直接返回 true
     */
    public synchronized boolean onInit(Context context) {
        // Because the method is synchronized, two concurrent first calls cannot both run the
        // setup; a later call returns true and ignores the context it was given.
        if (sdkInited) {
            return true;
        }
        appContext = context;
        EMChat.getInstance().init(context);
        // The model must exist before initHXOptions runs, because that method reads the
        // notification setting from it; swapping these steps would dereference a null model.
        hxModel = createModel();
        initHXOptions();
        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(getNotificationListener());
        initListener();
        sdkInited = true;
        return true;
    }

    public Context getAppContext() {
        return appContext;
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 按设置模型配置SDK选项，子类可以再补充
     */
    protected void initHXOptions() {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotifyBySoundAndVibrate(hxModel.getSettingMsgNotification());
        EMChatManager.getInstance().setChatOptions(options);
    }

    /**
     * 注册连接监听（账号在别处登录、账号被删除），子类在此基础上注册自己的广播和事件监听
     */
    protected void initListener() {
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only these two error codes reach a subclass handler; any other disconnect code
                // is ignored here.
                if (error == EMError.USER_REMOVED) {
                    onCurrentAccountRemoved();
                } else if (error == EMError.CONNECTION_CONFLICT) {
                    onConnectionConflict();
                }
            }
        });
    }

    protected abstract HXSDKModel createModel();

    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    /**
     * 通知栏内容的提供者，返回 null 时使用默认内容
     */
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }

    /**
     * 账号在别处登录
     */
    protected abstract void onConnectionConflict();

    /**
     * 账号被删除
     */
    protected abstract void onCurrentAccountRemoved();

    /**
     * 退出环信登录，并清空通知状态
     */
    public void logout(final EMCallBack callback) {
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // notifier is still null if logout runs before onInit has completed.
                if (notifier != null) {
                    notifier.reset();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
