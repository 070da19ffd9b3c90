/*
 * Turns incoming chat messages into status-bar notifications, vibration and a ringtone. onNewMsg
 * and onNewMesg drop silent messages, choose foreground or background mode, then call
 * sendNotification and viberateAndPlayTone on the newest message. sendNotification builds the
 * title from HxUserDB records. When a needed name is missing, it requests an update, parks the
 * message and its flags in mMessage, mIsForeground and mNumIncrease, and returns;
 * onHxUserUpdateCallback replays it later. notificationNum and fromUsers accumulate background
 * messages and senders until reset. init must run before the message handlers, since they rely on
 * the context and services it sets.
 */
package com.fenvanix.working.chat.applib.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.applib.controller.HXSDKHelper;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.status.IChatType;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 新消息提示类
 */
public class HXNotifier implements HxUserDB.UpdateListener {
    private static final String TAG = "notify";
    /**
     * ID for foreground alerts, which are posted and cancelled at once, so nothing stays in the
     * bar.
     */
    protected static int foregroundNotifyID = 0x16d;
    /**
     * ID of the single background notification: each new one replaces the last, and reset cancels
     * it. It also serves as the PendingIntent request code.
     */
    protected static int notifyID = 0x155;
    /**
     * Created lazily by viberateAndPlayTone and then reused; the stop thread for Samsung devices
     * also reads it.
     */
    Ringtone ringtone = null;

    /**
     * Indexes 0 to 5 match text, image, voice, location, video and file messages; index 6 is the
     * fallback for any other type.
     */
    protected final static String[] msg_ch = {"发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息",
            "发来一个视频", "发来一个文件", "您有一条新消息"};

    /**
     * Chosen by init when the default language is not "zh"; it must keep the same seven entries in
     * the same order.
     */
    protected final static String[] msg_eng = {"发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息",
            "发来一个视频", "发来一个文件", "您有一条新消息"};

    protected HXNotificationInfoProvider notificationInfoProvider;
    protected Context appContext;
    protected String packageName;
    protected String[] msgs;
    /**
     * Time of the last alert attempt, used to allow at most one sound or vibration per 1000 ms.
     */
    protected long lastNotifiyTime;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected NotificationManager notificationManager = null;
    /**
     * Holds only the latest deferred message, so a second deferral before the update callback
     * replaces the first.
     */
    private EMMessage mMessage;
    /**
     * Foreground flag of the deferred message, restored when it is replayed.
     */
    private boolean mIsForeground;
    /**
     * Counting flag of the deferred message, so a replayed single message is still counted once.
     */
    private boolean mNumIncrease;
    private HxUserDB hxUserDB;

    /**
     * Distinct senders of background messages since the last reset; its size is passed to
     * getLatestText.
     */
    protected HashSet<String> fromUsers = new HashSet<String>();
    /**
     * Number of background messages since the last reset, also passed to getLatestText.
     */
    protected int notificationNum = 0;

    /**
     * sdk init
     */
    public HXNotifier init(Context context) {
        appContext = context;

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = appContext.getApplicationInfo().packageName;
        // Picks the phrase table once; a locale change later is not seen until init runs again.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            msgs = msg_ch;
        } else {
            msgs = msg_eng;
        }
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);

        // Registering this notifier as listener makes the update requests from sendNotification
        // come back through onHxUserUpdateCallback.
        hxUserDB = new HxUserDB(context);
        hxUserDB.setUpdateListener(this);
        return this;
    }

    /**
     * 重置notification通知状态
     */
    public void reset() {
        // Clears the counters, then removes the background notification; foreground alerts never
        // persist, so they need no cancel.
        resetNotificationCount();
        cancelNotificaton();
    }


    /**
     * reset notification count
     */
    void resetNotificationCount() {
        notificationNum = 0;
        fromUsers.clear();
    }

    /**
     * 取消状态栏图标
     */
    void cancelNotificaton() {
        // The null check lets reset run even before init.
        if (notificationManager != null)
            notificationManager.cancel(notifyID);
    }


    /**
     * Synchronized, like onNewMesg, so the two entry points never run at once on this notifier.
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }
        // This global switch blocks both the notification and the alert for a single message.
        String chat = "close_chat_notify";
        if (GeTuiSPUtils.getBoolean(appContext, chat)) {
            return;
        }
        // 判断app是否在后台
        if (!EasyUtils.isAppRunningForeground(appContext)) {
            EMLog.d(TAG, "app is running in backgroud");
            // The two-argument overload passes numIncrease true, so this message is counted when
            // in the background.
            sendNotification(message, false);
        } else {
            sendNotification(message, true);

        }
        // The alert has its own gates, so it can still be skipped after a notification is posted.
        viberateAndPlayTone(message);

    }

    /**
     * Batch entry point: every decision uses the last message, so the list must not be empty, or
     * get(size - 1) throws.
     */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        if (EMChatManager.getInstance().isSlientMessage(messages.get(messages.size() - 1))) {
            return;
        }

        // Group-invite messages marked "YES" produce neither a notification nor an alert.
        if (TextUtils.equals(messages.get(messages.size() - 1).getStringAttribute("newgroup", "false"), "YES")) {
            return;// 进群邀请 不做任何操作，或加一些其他的操作，如弹出提示框
        }

        if (!EasyUtils.isAppRunningForeground(appContext)) {
            // Background counting for the whole batch happens in the list overload, not here.
            sendNotification(messages, false);
        } else {
            sendNotification(messages, true);
        }

        // sendNotification already returns under this switch, so here it only blocks the vibration
        // and tone.
        if (GeTuiSPUtils.getBoolean(appContext, "close_chat_notify")) {
            return;
        }
        viberateAndPlayTone(messages.get(messages.size() - 1));

    }


    /**
     * send it to notification bar
     * This can be override by subclass to provide customer implementation
     */
    protected void sendNotification(List<EMMessage> messages, boolean foreground) {

        // In the background, each message in the batch is counted. For example, three messages
        // from A, B and A add 3 to notificationNum and leave fromUsers as {A, B}.
        for (EMMessage message : messages) {
            if (!foreground) {
                notificationNum++;
                fromUsers.add(message.getFrom());
            }
        }

        // Passes numIncrease false because the loop above already counted the last message.
        sendNotification(messages.get(messages.size() - 1), foreground, false);
    }


    protected void sendNotification(EMMessage message, boolean isForeground) {
        // numIncrease true makes the three-argument method count this message itself.
        sendNotification(message, isForeground, true);
    }

    /**
     * 发送通知栏提示
     * <p/>
     * This can be override by subclass to provide customer implementation
     */
    protected void sendNotification(EMMessage message, boolean isForeground, boolean numIncrease) {
        // Checked again here because the list path calls this before onNewMesg reads the same
        // switch.
        if (GeTuiSPUtils.getBoolean(appContext, "close_chat_notify")) {
            return;
        }
        // When the per-conversation switch keyed by the recipient is on, only messages that
        // mention the current user get through. At least one entry in em_at_list must equal
        // "p"+personID (person login) or "c"+companyID. For example, with person ID 12, ["p12"]
        // and ["p12","p7"] pass but ["p7"] returns. An empty or absent
        // list, or any exception, leaves flag false and also returns.
        if (GeTuiSPUtils.getBoolean(appContext, message.getTo())) {
            boolean flag = false;
            try {
                JSONArray jsonArray = message.getJSONArrayAttribute("em_at_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str;
                    if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                        str = "p" + LoginDB.getInstance().getPersonID();
                    } else {
                        str = "c" + LoginDB.getInstance().getCompanyID();
                    }

                    Log.e("@--------------", "    aadfa    " + jsonArray.get(i).toString() + "    " + str);
                    if (TextUtils.equals(jsonArray.get(i).toString(), str)) {
                        flag = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!flag) {
                return;
            }
        }


        String from = message.getFrom();
        try {

            // The ticker is the sender ID, a space, then the type phrase; for example, a text from
            // "u1" gives "u1 " plus msgs[0]. CMD and other types add no phrase.
            String ticker = from + " ";
            switch (message.getType()) {

                case TXT:
                    ticker += msgs[0];
                    break;
                case IMAGE:
                    ticker += msgs[1];
                    break;
                case VOICE:
                    ticker += msgs[2];
                    break;
                case LOCATION:
                    ticker += msgs[3];
                    break;
                case VIDEO:
                    ticker += msgs[4];
                    break;
                case FILE:
                    ticker += msgs[5];
                    break;
            }

            String NotifierTitle = "";
            final ChatBean chatBean = new ChatBean();
            EMConversation conversation;
            // A recipient ID longer than seven characters is treated as a group (chat type 2,
            // keyed by recipient). Otherwise it is a single chat (type 1, keyed by sender). An
            // 8-character recipient takes the group path.
            if (message.getTo().length() > 7) {
                chatBean.setChatType(2);
                chatBean.setHxID(message.getTo());
                conversation = EMChatManager.getInstance().getConversation(message.getTo());
                UserFullBean bean = hxUserDB.getHxUserBean(chatBean);
                // A record without a company name triggers an update and a deferred replay. With
                // no record at all, the code goes on with an empty title.
                if (bean != null && TextUtils.isEmpty(bean.getCompanyname())) {
                    hxUserDB.update(new String[]{chatBean.getHxID()});
                    mMessage = message;
                    mIsForeground = isForeground;
                    mNumIncrease = numIncrease;
                    return;
                } else if (bean != null) {
                    NotifierTitle = "群-" + bean.getCompanyname();
                }
            } else {

                chatBean.setHxID(message.getFrom());
                chatBean.setChatType(1);
                conversation = EMChatManager.getInstance().getConversation(message.getFrom());
                UserFullBean bean = hxUserDB.getHxUserBean(from);
                // For single chats, company entries take their title from getRealname and person
                // entries from getHxRealName. A blank name, a missing record or any other chat
                // type defers the message until the update callback.
                if (bean != null && bean.getChatType().equals(IChatType.CHAT_COMPANY)) {
                    if (TextUtils.isEmpty(bean.getRealname())) {
                        hxUserDB.update(new String[]{chatBean.getHxID()});
                        mMessage = message;
                        mIsForeground = isForeground;
                        mNumIncrease = numIncrease;
                        return;
                    } else {
                        NotifierTitle = bean.getRealname();
                    }
                } else if (bean != null && bean.getChatType().equals(IChatType.CHAT_PERSON)) {
                    if (bean == null || TextUtils.isEmpty(bean.getHxRealName())) {
                        hxUserDB.update(new String[]{chatBean.getHxID()});
                        mMessage = message;
                        mIsForeground = isForeground;
                        mNumIncrease = numIncrease;
                        return;
                    } else {
                        NotifierTitle = bean.getHxRealName();
                    }
                } else {
                    hxUserDB.update(new String[]{chatBean.getHxID()});
                    mMessage = message;
                    mIsForeground = isForeground;
                    mNumIncrease = numIncrease;
                    return;
                }
            }

            // Provider values replace the ticker and title only when they are non-null.
            if (notificationInfoProvider != null) {
                // ticker text from api
                String lastestText = notificationInfoProvider.getDisplayedText(message);
                // customed title from api
                String customNotifyText = notificationInfoProvider.getTitle(message);

                if (lastestText != null) {
                    ticker = lastestText;
                }
                if (customNotifyText != null) {
                    NotifierTitle = customNotifyText;
                }

            }

            // Defaults to the app icon; a nonzero icon from the provider replaces it below.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    appContext)
                    .setSmallIcon(appContext.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);


            // Without a provider, the tap intent is a bare ACTION_MAIN with no target. With one,
            // the provider's intent must be non-null, and its flags, category and component are
            // overwritten to point at ChatActivity in this package.
            Intent contentIntent = new Intent(Intent.ACTION_MAIN);
            if (notificationInfoProvider != null) {// 可以自定义点击消息后进入的activity
                contentIntent = notificationInfoProvider.getLaunchIntent(message);
                contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                contentIntent.setComponent(new ComponentName(appContext.getPackageName(), appContext.getPackageName() + ".chat.activity.ChatActivity"));
                // Passes the unread count of the conversation resolved above, along with the
                // ChatBean, so the chat screen opens the right conversation.
                contentIntent.putExtra("numUnread", conversation.getUnreadMsgCount());
                contentIntent.putExtra("chat", chatBean);
                contentIntent.putExtra("from", "HXNotifier");


            }

            // The fixed request code with FLAG_UPDATE_CURRENT makes each new notification
            // overwrite the extras of the earlier pending intent, so a tap opens the newest chat.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
                    notifyID, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            // Only the single-message path counts here; the list path sends false because it
            // counted already.
            if (numIncrease && !isForeground) {
                notificationNum++;
                fromUsers.add(message.getFrom());
            }
            int fromUsersNum = fromUsers.size();


            // Stays null for CMD messages, so their notification has no body text unless the
            // provider supplies one.
            String messageStr = null;
            switch (message.getType()) {
                case TXT:
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    // The special attributes are checked in this order and the first "YES" wins;
                    // an absent attribute defaults to "false" and fails the check.
                    if (TextUtils.equals(message.getStringAttribute("GWYG", "false"), "YES")) {
                        messageStr = appContext.getString(R.string.company_send_job_invited, message.getStringAttribute("jobname", "false"));
                    } else if (TextUtils.equals(message.getStringAttribute("GWYGok", "false"), "YES")) {
                        messageStr = appContext.getString(R.string.person_accept_job_invated);
                    } else if (TextUtils.equals(message.getStringAttribute("JHwechat", "false"), "YES")) {
                        messageStr = appContext.getString(R.string.request_wexin);
                    } else if (TextUtils.equals(message.getStringAttribute("JHwechatok", "false"), "YES")) {
                        messageStr = appContext.getString(R.string.my_wexin_) + message.getStringAttribute("wechat");
                    } else if (TextUtils.equals(message.getStringAttribute("JHphone", "false"), "YES")) {
                        messageStr = appContext.getString(R.string.request_phone);
                    } else if (TextUtils.equals(message.getStringAttribute("JHphoneok", "false"), "YES")) {
                        messageStr = appContext.getString(R.string.my_phone_) + message.getStringAttribute("phone");
                    } else {
                        messageStr = txtBody.getMessage();

                    }


                    break;
                case IMAGE:
                    messageStr = msgs[1];
                    break;
                case LOCATION:
                    messageStr = msgs[3];
                    break;
                case VOICE:
                    messageStr = msgs[2];
                    break;
                case VIDEO:
                    messageStr = msgs[4];
                    break;
                case FILE:
                    messageStr = msgs[5];
                    break;
                case CMD:
                    break;
                default:
                    messageStr = msgs[6];
                    break;
            }

            if (notificationInfoProvider != null) {
                // The provider gets the distinct sender count and the message count; a non-null
                // result replaces the built body.
                String customMessage = notificationInfoProvider.getLatestText(message, fromUsersNum, notificationNum);
                if (customMessage != null) {
                    messageStr = customMessage;
                }
                int smallIcon = notificationInfoProvider.getSmallIcon(message);
                if (0 != smallIcon) {
                    mBuilder.setSmallIcon(smallIcon);
                }
            }

            mBuilder.setContentTitle(NotifierTitle);
            mBuilder.setTicker(ticker);
            mBuilder.setContentText(messageStr);
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // Posting and cancelling at once lets a foreground message flash its ticker without
            // leaving an entry; background messages replace the one notifyID entry.
            if (isForeground) {
                notificationManager.notify(foregroundNotifyID, notification);
                notificationManager.cancel(foregroundNotifyID);
            } else
                notificationManager.notify(notifyID, notification);


        } catch (Exception e) {
            // Any failure while building or posting drops only this notification; counts already
            // added are kept.
            e.printStackTrace();

        }


    }

    public void viberateAndPlayTone(EMMessage message) {
        // The mention rule of sendNotification applies here too. It is triggered either by the
        // switch keyed by the recipient or by a file under that key whose content is "true".
        if (TextUtils.equals("true", FileUtils.loadStringFromFile(message.getTo()))
                || GeTuiSPUtils.getBoolean(appContext, message.getTo())) {
            boolean flag = false;
            try {
                JSONArray jsonArray = message.getJSONArrayAttribute("em_at_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str;
                    if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                        str = "p" + LoginDB.getInstance().getPersonID();
                    } else {
                        str = "c" + LoginDB.getInstance().getCompanyID();
                    }

                    if (TextUtils.equals(jsonArray.get(i).toString(), str)) {
                        flag = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!flag) {
                return;
            }
        }

        if (message != null && EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }

        if (TextUtils.equals(message.getStringAttribute("newgroup", "false"), "YES")) {
            return;// 进群邀请 不做任何操作，或加一些其他的操作，如弹出提示框
        }

        HXSDKModel model = HXSDKHelper.getInstance().getModel();
        // The global message-notification setting in HXSDKModel turns off all sound and vibration.
        if (!model.getSettingMsgNotification()) {
            return;
        }
        // Throttle: with alerts at 0 ms and 600 ms, the second is skipped; a third at 1200 ms
        // plays.
        if (System.currentTimeMillis() - lastNotifiyTime < 1000) {
            return; // received new messages within 1 second, skip play
            // ringtone
        }

        try {
            // The timestamp is set before the group and silent-mode checks, so skipped alerts also
            // restart the one-second window.
            lastNotifiyTime = System.currentTimeMillis();

            // Group chat messages never vibrate or ring, whatever the settings.
            if (message.getChatType().equals(EMMessage.ChatType.GroupChat)) {
                return;// 消息免打扰
            }
            // 判断是否处于静音模式
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                EMLog.e(TAG, "in slient mode now");
                return;
            }

            if(model.getSettingMsgVibrate()){
                // Pattern: no delay, 180 ms on, 80 ms off, 120 ms on; -1 means no repeat.
                long[] pattern = new long[]{0, 180, 80, 120};
                // The vibration can be turned off separately from the sound.
                if (!GeTuiSPUtils.getBoolean(appContext, "close_v_notify")) {
                    vibrator.vibrate(pattern, -1);
                }
            }

            if (model.getSettingMsgSound()) {

                // Loaded once from a fixed app resource URI and cached for every later message.
                if(ringtone == null) {
                    Uri uri = Uri.parse("android.resource://com.fenvanix.working/2131689473");
                    ringtone = RingtoneManager.getRingtone(appContext,uri);
                    // A failed load leaves the field null, so the next alert tries again.
                    if (ringtone == null) {
                        EMLog.d(TAG, "cant find ringtone at:" + uri.getPath());
                        return;
                    }
                }

                // A tone that is still playing is not restarted.
                if (!ringtone.isPlaying()) {
                    String vendor = Build.MANUFACTURER;

                    // The sound switch is read only after the ringtone is loaded, so loading still
                    // happens when sound is off.
                    if (GeTuiSPUtils.getBoolean(appContext, "close_n_notify")) {
                        return;
                    }
                    ringtone.play();
                    // on samsung devices, stop the ringtone after 3s if it is still playing
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        Thread ctlThread = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    // Checked again because the tone may already have ended within
                                    // the three seconds.
                                    if (ringtone.isPlaying()) {
                                        ringtone.stop();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        };
                        ctlThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        // A null provider restores the built-in title, text, icon and a bare launch intent.
        notificationInfoProvider = provider;
    }

    @Override
    public void onHxUserUpdateCallback() {
        // Replays the most recently deferred message with the foreground and counting flags it had
        // when it was stored, once.
        EMMessage message = mMessage;
        if (message == null) {
            return;
        }
        // Clearing the field before resending lets sendNotification defer again with fresh values,
        // and it stops a later callback from repeating this message.
        mMessage = null;
        sendNotification(message, mIsForeground, mNumIncrease);
    }

    /**
     * 自定义通知栏提示内容
     */
    public interface HXNotificationInfoProvider {
        /**
         * 设置通知栏标题
         */
        public String getTitle(EMMessage message);


        /**
         * 设置通知栏内容
         */
        public String getDisplayedText(EMMessage message);

        /**
         * 获取最新消息提示
         *
         * @param fromUsersNum 来自多少个用户的消息
         * @return null 使用默认
         */
        public String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /**
         * 设置消息图标
         */
        public int getSmallIcon(EMMessage message);

        /**
         * 点击通知后启动的Intent
         */
        public Intent getLaunchIntent(EMMessage message);
    }
}
