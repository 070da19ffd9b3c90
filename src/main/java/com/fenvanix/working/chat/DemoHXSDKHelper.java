package com.fenvanix.working.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.chat.applib.controller.HXSDKHelper;
import com.fenvanix.working.chat.applib.model.HXNotifier;
import com.fenvanix.working.chat.applib.model.HXSDKModel;
import com.fenvanix.working.chat.utils.CommonUtils;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.DatabaseManager;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.receiver.CallReceiver;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.RelationUtil;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DemoHXSDKHelper extends HXSDKHelper {
    private static final String TAG = DemoHXSDKHelper.class.getSimpleName();

    private CallReceiver callReceiver;

    protected EMEventListener eventListener = null;

    private List<Activity> activityList = new ArrayList();
    protected RelationDB relationDB;

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    protected void initHXOptions() {
        super.initHXOptions();
        relationDB = new RelationDB(appContext);

        // you can also get EMChatOptions to set related SDK options
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 设置是否允许群主退出群：
        options.allowChatroomOwnerLeave(getModel().isChatroomOwnerLeaveAllowed());
        options.setNotifyRingUri(
                Uri.parse("android.resource://com.fenvanix.working/" + R.raw.ytx));
        options.setNotifyBySoundAndVibrate(true);

        EMChatManager.getInstance().setChatOptions(options);
    }

    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void initListener() {
        super.initListener();
        IntentFilter cmdIntentFilter = new IntentFilter(
                EMChatManager.getInstance().getCmdMessageBroadcastAction());
        appContext.registerReceiver(cmdMessageReceiver, cmdIntentFilter);
        EMChat.getInstance().setAppInited();
        // 设置全局监听
        initEventListener();

        //设置通话监听
        IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }
        //注册通话广播接收者
        appContext.registerReceiver(callReceiver, callFilter);
    }

    /**
     * 全局事件监听
     * 因为可能会有UI页面先处理到这个消息，所以一般如果UI页面已经处理了，这里就不需要再次处理
     * activityList.size() <= 0 意味着所有页面都已经在后台运行，或者已经离开Activity Stack
     */
    protected void initEventListener() {
        eventListener = new EMEventListener() {

            @Override
            public void onEvent(EMNotifierEvent event) {
                EMMessage message = null;
                if (event.getEvent().equals(EMNotifierEvent.Event.EventNewMessage)
                        || event.getEvent().equals(EMNotifierEvent.Event.EventOfflineMessage)) {

                    if (event.getEvent().equals(EMNotifierEvent.Event.EventNewMessage)) {
                        message = (EMMessage) event.getData();

                        if (isSystemMessage(message))
                            return;//是系统消息就过滤掉
                        if (TextUtils.equals(message.getStringAttribute("newgroup", "false"), "YES")) {//是新的群就同步群信息
                            EMConversation conversation = EMChatManager.getInstance().getConversation(message.getTo());
                            conversation.getMessage(message.getMsgId(), true);
                            sendRefreshChatlistBroadcast();

                            // 修改群名称：
                            if (!TextUtils.isEmpty(message.getStringAttribute("chang_group_name", ""))) {
                                HxUserDB hxUserDB = new HxUserDB(getAppContext());
                                hxUserDB.changeGroupName(message.getTo(), message.getStringAttribute("chang_group_name", ""));
                            } else if (
                                    message.getIntAttribute("group_change_count", 0) != 0
                                            || !TextUtils.isEmpty(message
                                            .getStringAttribute("group_change_count", ""))
                                    ) {
                                HxUserDB hxUserDB = new HxUserDB(getAppContext());
                                int changeCount = 0;
                                if (TextUtils.isEmpty(message
                                        .getStringAttribute("group_change_count", ""))) {
                                    changeCount = message.getIntAttribute("group_change_count", 0);
                                } else {
                                    changeCount = Integer.valueOf(message
                                            .getStringAttribute("group_change_count", "0"));
                                }
                                hxUserDB.changeGroupMemberNum(message.getTo(), changeCount);
                                for (int i = 0; i < activityList.size(); i++) {
                                    ChatActivity activity = (ChatActivity) activityList.get(i);
                                    if (TextUtils.equals(message.getTo(), activity.getChatBean().getHxID()))
                                        activity.updateTitle();
                                }
                            }
                        }

                        if (TextUtils.equals(message.getFrom(), "c1") || TextUtils.equals(message.getFrom(), "yqgadmin01")) {
                            Intent intent = new Intent();
                            intent.setAction("MY_NEW_MSG");
                            getAppContext().sendBroadcast(intent);
                        } else if (message.getTo().startsWith("c") || message.getTo().startsWith("p")) {
                            if (isPrivateMsg(message.getFrom())) {//是特别联系人
                                Intent intent_alert = new Intent();
                                intent_alert.setAction("MY_NEW_PRI_MSG");
                                getAppContext().sendBroadcast(intent_alert);//刷新对象页面小气泡
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("MY_NEW_MSG");
                                getAppContext().sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("MY_NEW_MSG");
                            getAppContext().sendBroadcast(intent);
                        }

                        sendRefreshBubbleBroadcast();

                    } else if (event.getEvent().equals(EMNotifierEvent.Event.EventOfflineMessage)) {
                        List messages = (List) event.getData();
                        boolean is_private = false;
                        boolean is_public = false;
                        for (Object message2 : messages) {
                            message = (EMMessage) message2;
                            if (isSystemMessage(message))
                                continue;//是系统消息就过滤掉
                            if (TextUtils.equals(message.getStringAttribute("newgroup", "false"), "YES")) {//是新的群就同步群信息
                                EMConversation conversation = EMChatManager.getInstance().getConversation(message.getTo());
                                conversation.getMessage(message.getMsgId(), true);
                            }
                            if (TextUtils.equals(message.getFrom(), "c1") || TextUtils.equals(message.getFrom(), "yqgadmin01")) {
                                Intent intent = new Intent();
                                intent.setAction("MY_NEW_MSG");
                                getAppContext().sendBroadcast(intent);
                            } else if (isPrivateMsg(message.getFrom())) {//是特别联系人
                                if (!is_private) {
                                    Intent intent_alert = new Intent();
                                    intent_alert.setAction("MY_NEW_PRI_MSG");
                                    getAppContext().sendBroadcast(intent_alert);//刷新联系页面小气泡
                                    is_private = true;
                                }
                            } else if (!is_public) {
                                Intent intent = new Intent();
                                intent.setAction("MY_NEW_MSG");
                                getAppContext().sendBroadcast(intent);
                                is_public = true;
                            }
                        }
                    }
                }
                switch (event.getEvent()) {
                    case EventNewMessage:
                        if (activityList.size() <= 0) {
                            //应用在后台，不需要刷新UI,通知栏提示新消息
                            HXSDKHelper.getInstance().getNotifier().onNewMsg((EMMessage) event.getData());
                            updateRelation((EMMessage) event.getData());
                        }
                        setStatusFalse(message);
                        //电话请求
                        if (TextUtils.equals(message.getStringAttribute("JHphoneok", "false"), "YES"))
                            GeTuiSPUtils.setString(appContext,"phone" + message.getFrom(),message.getStringAttribute("phone",""));
                            //微信请求
                        else if (TextUtils.equals(message.getStringAttribute("JHwechatok", "false"), "YES"))
                            GeTuiSPUtils.setString(appContext,"wechat" + message.getFrom(),message.getStringAttribute("wechat",""));
                            //公司员工添加好友
                        else if (TextUtils.equals(message.getStringAttribute("GWYGok", "false"), "YES") &&
                                message.getFrom().startsWith("p") && (Config.getLastLoginStatus() == IDType.TYPE_COMPANY)) {
                            try {
                                addCompanyEmployee(message);
                                RelationUtil.getInstance().clearMap();
                                sendRefreshChatlistBroadcast();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case EventOfflineMessage:
                        if (activityList.size() <= 0) {
                            List<EMMessage> m=(List<EMMessage>) event.getData();
                            for(EMMessage m1:m){
                                setStatusFalse(m1);
                                updateRelation(m1);
                                if (TextUtils.equals(m1.getStringAttribute("JHphoneok", "false"), "YES")) {
                                    //电话请求
                                    GeTuiSPUtils.setString(appContext,"phone" + m1.getFrom(),m1.getStringAttribute("phone",""));
                                } else if (TextUtils.equals(m1.getStringAttribute("JHwechatok", "false"), "YES")) {
                                    //微信请求
                                    GeTuiSPUtils.setString(appContext,"wechat" + m1.getFrom(),m1.getStringAttribute("wechat",""));
                                } else if (TextUtils.equals(m1.getStringAttribute("GWYGok", "false"), "YES") &&
                                        m1.getFrom().startsWith("p") && (
                                        Config.getLastLoginStatus() == IDType.TYPE_COMPANY)) {
                                    try {
                                        addCompanyEmployee(m1);
                                        RelationUtil.getInstance().clearMap();
                                        sendRefreshChatlistBroadcast();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            sendRefreshBubbleBroadcast();
                            HXSDKHelper.getInstance().getNotifier().onNewMesg((List<EMMessage>) event.getData());
                        }
                        break;
                    case EventDeliveryAck:
                        ((EMMessage) event.getData()).setDelivered(true);
                        break;
                    case EventReadAck:
                        ((EMMessage) event.getData()).setAcked(true);
                        break;
                    // add other events in case you are interested in
                    case EventNewCMDMessage:
                        EMMessage r_cmd_m = (EMMessage) event.getData();
                        if (((CmdMessageBody) r_cmd_m.getBody()).action.equals("REVOKE_FLAG")) {
                            try {
                                String msgId = r_cmd_m.getStringAttribute("msgId");
                                EMConversation conversation;
                                if (r_cmd_m.getTo().length() < 10) {
                                    conversation = EMChatManager.getInstance().getConversation(r_cmd_m.getFrom());
                                } else {
                                    conversation = EMChatManager.getInstance().getConversation(r_cmd_m.getTo());
                                }
                                conversation.removeMessage(msgId);

                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                            sendRefreshBubbleBroadcast();
                        }
                        break;
                    default:
                        break;

                }
            }
        };

        EMChatManager.getInstance().registerEventListener(
                eventListener
        );

    }

    private boolean isSystemMessage(EMMessage message) {
        if (TextUtils.equals(message.getFrom(), "c1") || TextUtils.equals(message.getFrom(), "yqgadmin01")) {
            if (activityList.size() == 0) {
                if (!TextUtils.isEmpty(message.getStringAttribute("code", ""))) {
                    Intent intent = new Intent();
                    switch (message.getStringAttribute("code", "")) {
                        case "c3":
                            //开始滴滴双方
                            EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                            intent.putExtra("matchid", message.getStringAttribute("matchid", ""));
                            intent.setAction("match_person");
                            break;
                        case "c4":
                            intent.putExtra("joborderid", "" + message.getStringAttribute("joborderid", ""));
                            EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                            intent.putExtra("dididi_cancle", message.getStringAttribute("code", ""));
                            intent.setAction("dididi_cancle");
                            break;
                        case "p3":
                            EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                            long time = System.currentTimeMillis() / 1000;
                            long LongCreatedAt = Long.parseLong(message.getStringAttribute("createdAt", "" + time));
                            if (time - LongCreatedAt > 60 * 60)//是一个小时以前的消息
                                return true;
                            intent.putExtra("matchid", message.getStringAttribute("matchid", ""));
                            intent.setAction("didididi");
                            break;
                        case "p4":
                            //取消滴滴
                            EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                            intent.putExtra("dididi_cancle", message.getStringAttribute("code", ""));
                            intent.setAction("dididi_cancle");
                            break;
                        case "p5":
                            //滴滴成功
                            EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                            intent.setAction("dididi_ok");
                            break;
                        default:
                            EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                            intent.putExtra("--code--", message.getStringAttribute("code", ""));
                            intent.setAction("upupupup");
                            break;

                    }
                    getAppContext().sendBroadcast(intent);
                    return true;
                }
            }
        }
        return false;
    }

    private void sendRefreshBubbleBroadcast() {
        List<EMConversation> list = loadConversationsWithRecentChat();
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!GeTuiSPUtils.getBoolean(appContext, list.get(i).getUserName())){
                num += list.get(i).getUnreadMsgCount();
            }
        }
        Intent intent = new Intent();
        intent.setAction("android.com.example.broadcastreceiver.action.MYACTION");//action与接收器相同
        intent.putExtra("num", num);
        intent.putExtra("msg", "b4");
        if (Config.getLastLoginStatus().equals(IDType.TYPE_PERSON))
            GeTuiSPUtils.set(getAppContext(), "pb4", num);
        else
            GeTuiSPUtils.set(getAppContext(), "cb4", num);
        getAppContext().sendBroadcast(intent);
    }

    private void sendRefreshChatlistBroadcast() {
        if(getAppContext() != null) {
            Intent intent = new Intent("refresh_chat_list");
            getAppContext().sendBroadcast(intent);
        }
    }

    private void setStatusFalse(EMMessage message) {
        //状态信息
        if (!TextUtils.equals(message.getStringAttribute("notok", "false"), "false")) {
            if (TextUtils.equals(message.getStringAttribute("notok", "false"), "job"))//设置岗位信息的假状态
                GeTuiSPUtils.setBoolean(appContext, "job" + message.getFrom() + message.getFrom(), false);
            else if (TextUtils.equals(message.getStringAttribute("notok", "false"), "phone"))//设置电话的假状态
                GeTuiSPUtils.setBoolean(appContext, "phone" + message.getFrom() + message.getFrom(), false);
            else if (TextUtils.equals(message.getStringAttribute("notok", "false"), "wechat"))//设置微信的假状态
                GeTuiSPUtils.setBoolean(appContext, "wechat" + message.getFrom() + message.getFrom(), false);
        }
    }

    private void addCompanyEmployee(EMMessage message) throws EaseMobException {
        relationDB.getInstance(getAppContext())
                .addCompanyEmployee
                        (
                                DatabaseManager.getInstance().openDatabase(),
                                LoginDB.getInstance().getUserID(),
                                LoginDB.getInstance().getCompanyID(),
                                new UserFullBean(
                                        message.getStringAttribute("personid"),
                                        "",
                                        message.getStringAttribute("avatar"),
                                        message.getStringAttribute("realname"),
                                        "",
                                        "",
                                        "",
                                        null,
                                        "",
                                        0
                                )
                        );
    }

    private boolean isPrivateMsg(String from) {
        boolean b = RelationUtil.getInstance().isPriMsg(from, relationDB);
        RelationUtil.getInstance().clearMap();
        return b;
    }


    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        // 可以覆盖默认的设置
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getDisplayedText(EMMessage message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示
                String ticker = CommonUtils.getMessageDigest(message, appContext);
                if (message.getType() == EMMessage.Type.TXT) {
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                return message.getFrom() + ": " + ticker;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public String getTitle(EMMessage message) {
                //修改标题,这里使用默认
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                //设置小图标，这里为默认
                return 0;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // 设置点击通知栏跳转事件
                Intent intent = new Intent(appContext, ChatActivity.class);
                ChatBean chatBean = new ChatBean();
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    chatBean.setChatType(1);
                } else {
                    chatBean.setChatType(2);
                }
                chatBean.setHxID(message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo());
                EMConversation conversation=EMChatManager.getInstance().getConversation(chatBean.getHxID());
                intent.putExtra("chat", chatBean);
                intent.putExtra("numUnread",conversation.getUnreadMsgCount());
                return intent;
            }
        };
    }

    private void updateRelation(EMMessage message) {
        if (
                TextUtils.equals(message.getStringAttribute("company_add_person", "false"), "YES") ||
                        TextUtils.equals(message.getStringAttribute("chaoyouyu", "false"), "YES") ||
                        TextUtils.equals(message.getStringAttribute("cizhile", "false"), "YES")
                ) {
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                relationDB.updateCompanyRelation();
            } else {
                relationDB.updatePersonRelation();
            }
        }

    }

    @Override
    protected void onConnectionConflict() {
        Config.exit();
        Intent intent = new Intent();
        intent.setAction("quit_account");
        appContext.sendBroadcast(intent);

    }

    @Override
    protected void onCurrentAccountRemoved() {
        Config.exit();
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_removed", true);
        appContext.startActivity(intent);
    }

    @Override
    protected HXSDKModel createModel() {
        return new DemoHXSDKModel(appContext);
    }

    @Override
    public HXNotifier createNotifier() {
        return new HXNotifier() {
            @Override
            public synchronized void onNewMsg(final EMMessage message) {
                if (EMChatManager.getInstance().isSlientMessage(message)) {
                    return;
                }

                String chatUsename = null;
                List<String> notNotifyIds = null;
                // 从消息中获取从哪个用户而来,获取消息体.
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    chatUsename = message.getFrom();
                } else {
                    chatUsename = message.getTo();
                    notNotifyIds = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
                }

                if (notNotifyIds == null || !notNotifyIds.contains(chatUsename)) {
                    if (!EasyUtils.isAppRunningForeground(appContext)) {
                        sendNotification(message, false);
                        if (!GeTuiSPUtils.getBoolean(appContext, "close_chat_notify"))
                            viberateAndPlayTone(message);
                    } else {
                        sendNotification(message, true);
                        viberateAndPlayTone(message);
                    }
                }
            }

        };
    }

    @Override
    public DemoHXSDKModel getModel() {
        return (DemoHXSDKModel) hxModel;
    }

    /**
     * 退出登录,清空数据
     */
    @Override
    public void logout(final EMCallBack callback) {
        // 先调用sdk logout，在清理app中自己的数据
        endCall();
        super.logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                getModel().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    void endCall() {
        try {
            EMChatManager.getInstance().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager
                .getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0
                        && conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                    sortList.add(new Pair<Long, EMConversation>(conversation
                            .getLastMessage().getMsgTime(), conversation));
                }
            }
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

}
