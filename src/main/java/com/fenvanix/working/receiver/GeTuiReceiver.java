/*
 * Handles broadcasts whose extras carry a push payload, and only action 10001 with a byte payload
 * is processed. The payload is parsed as JSON, and its pcode field decides the route. Codes
 * starting with b are forwarded to the app's own listeners, with bp12 getting its own action.
 * Codes starting with n may be forwarded, refresh relation data, or post notifications. What
 * tapping a notification does depends on whether the app is in the foreground. An n100 code posts
 * a localized notice and records its id in CommonDB.
 */
package com.fenvanix.working.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;
import com.fenvanix.working.activity.GuideActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.chat.applib.controller.HXSDKHelper;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiReceiver extends BroadcastReceiver {

    /**
     * Action used to forward a pcode to the app's own listeners in the msg extra.
     */
    public static final String MY_ACTION = "android.com.example.broadcastreceiver.action.MYACTION";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        // Any action value other than 10001 does nothing.
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset. A missing pcode
                    // throws JSONException, and the message is dropped.
                    String data = new String(payload);
                    Log.e("收", "  " + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        String pcode = object.getString("pcode");
                        if (pcode.startsWith("b")) {
                            // B开头的广播
                            if (TextUtils.equals(pcode, "bp12")) {
                                Intent intent1 = new Intent();
                                intent1.setAction("bp12");
                                // setPackage limits delivery to receivers inside this app.
                                intent1.setPackage(context.getPackageName());
                                intent1.putExtra("matchid", object.getString("detail"));
                                context.sendBroadcast(intent1);
                                return;
                            }


                            Log.e("接收到B广播", "--------" + pcode);
                            Intent intent1 = new Intent();
                            intent1.setAction(MY_ACTION);
                            intent1.setPackage(context.getPackageName());
                            intent1.putExtra("msg", pcode);
                            // Every other b code is passed to GeTuiSPUtils.add and forwarded with
                            // the code in msg.
                            GeTuiSPUtils.add(context, pcode);
                            context.sendBroadcast(intent1);
                        } else if (pcode.startsWith("n")) {

                            // pcode位置码，title通知栏提示（title_en英语提示），detail内容
                            Log.e("接收到N广播", "---------" + pcode);
                            // Of the n codes, only n7 and n8 go out on MY_ACTION, and here the
                            // code is stored after the broadcast instead of before it.
                            if (TextUtils.equals(pcode, "n7") || TextUtils.equals(pcode, "n8")) {
                                //发给当前activity,让他执行相关动作
                                Intent intent1 = new Intent();
                                intent1.setAction(MY_ACTION);
                                intent1.setPackage(context.getPackageName());
                                intent1.putExtra("msg", pcode);
                                context.sendBroadcast(intent1);
                                GeTuiSPUtils.add(context, pcode);
                            }


                            // n7通知  刷新关系列表
                            if (pcode.startsWith("n7")) {
                                Log.e("收到n7广播","----------------------");
                                context.sendBroadcast(new Intent(RelationReceiver.ACTION).setPackage(context.getPackageName()));
                            }

                            // Stays null while the app is in the foreground, and this decides what
                            // tapping the notification does below.
                            Intent launchIntent = null;
                            // 判断app是否在前台运行
                            if (!isRunningForeground(context)) {
                                // activity不是前台,启动activity,通知中的PendingIntent就是启动activity

                                launchIntent = new Intent(Intent.ACTION_MAIN);
                                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                launchIntent.setClass(context, GuideActivity.class);
                                // NEW_TASK is required to start an activity from a receiver's
                                // context.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                            }

                            // n100 and n6 build their own notifications further down, so they skip
                            // this generic one.
                            if (!TextUtils.equals(pcode, "n100") && !TextUtils.equals(pcode, "n6")) {

                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                                // title and detail are required. A missing one throws, which also
                                // skips the n5 database updates below.
                                mBuilder.setContentTitle(object.getString("title"))
                                        .setContentText(object.getString("detail"))
                                        .setTicker(object.getString("title") + object.getString("detail"))
                                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                        .setAutoCancel(true)
                                        .setOngoing(false)
                                        .setDefaults(Notification.DEFAULT_VIBRATE)
                                        .setSmallIcon(R.drawable.push);
                                if (launchIntent != null) {
                                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier
                                    // pending launch intent.
                                    PendingIntent notifyIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                                    mBuilder.setFullScreenIntent(notifyIntent, true);
                                    mBuilder.setContentIntent(notifyIntent);
                                } else {    // 前台时点击通知只清除通知
                                    // In the foreground, tapping sends CLEAR_NOTI_ACTION, and
                                    // SimRecordReceiver cancels notification 3213 when it receives
                                    // it.
                                    Intent intent1 = new Intent();
                                    intent1.setAction(SimRecordReceiver.CLEAR_NOTI_ACTION);
                                    intent1.setPackage(context.getPackageName());
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);
                                    mBuilder.setFullScreenIntent(pendingIntent, true);
                                    mBuilder.setContentIntent(pendingIntent);
                                }
                                // The id is fixed, so each new generic notification replaces the
                                // previous one.
                                notificationManager.notify(3213, mBuilder.build());
                            }


                            // For n5, the company relation is updated here and the person relation
                            // further down, each through a newly opened RelationDB.
                            if (TextUtils.equals(pcode, "n5")) {

                                RelationDB relationDB = new RelationDB(context);
                                relationDB.open();
                                relationDB.updateCompanyRelation();
                            }
                            // Uses id 3214, so it neither replaces the generic notification nor is
                            // cleared by SimRecordReceiver. It then updates the person relation.
                            if (TextUtils.equals(pcode, "n6")) {  // 被辞退
                                NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder b = new NotificationCompat.Builder(context);
                                b.setContentTitle("通知")
                                        .setContentText("您已被辞退\n")
                                        .setTicker("通知\n您已被辞退")
                                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                        .setAutoCancel(true)
                                        .setOngoing(false)
                                        .setDefaults(Notification.DEFAULT_VIBRATE)
                                        .setSmallIcon(R.drawable.push);
                                n.notify(3214, b.build());
                                RelationDB db = new RelationDB(context);
                                db.open();
                                db.updatePersonRelation();
                            }
                            if (TextUtils.equals(pcode, "n5")) { // 刷新关系
                                RelationDB db = new RelationDB(context);
                                db.open();
                                db.updatePersonRelation();
                            }


                            // A notice_id that is empty or the text null ends onReceive with no
                            // refresh, notification or record. A missing notice_id key throws
                            // instead.
                            if (TextUtils.equals(pcode, "n100")) {
                                if(TextUtils.isEmpty(object.getString("notice_id"))
                                        || "null".equals(object.getString("notice_id"))) {
                                    return;
                                }

                                // Asks in-app listeners to refresh before the notice notification
                                // is posted.
                                Intent intent1 = new Intent();
                                intent1.setAction("notify_fragment_refresh");
                                intent1.setPackage(context.getPackageName());
                                context.sendBroadcast(intent1);

                                NotificationCompat.Builder builder =
                                        new NotificationCompat.Builder(IApplication.appContext)
                                                .setSmallIcon(IApplication.appContext.getApplicationInfo().icon)
                                                .setWhen(System.currentTimeMillis()).setAutoCancel(true);

                                Intent intent2 = new Intent(Intent.ACTION_MAIN);
                                intent2.putExtra("key", "receiver_n100");
                                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                                // Tapping opens the main screen for the last login type, with key
                                // receiver_n100 as an extra. Any status other than company goes to
                                // the personal screen.
                                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                                    intent2.setClass(context, MainCompanyActivity.class);
                                } else {
                                    intent2.setClass(context, MainPersonalActivity.class);
                                }

                                Locale locale = HXSDKHelper.getInstance().getAppContext().getResources().getConfiguration().locale;
                                String language = locale.getLanguage();
                                // Chinese is detected by the language code containing zh. Other
                                // languages use title_en and detail_en when title_en is non-empty,
                                // and otherwise fall back to title and detail.
                                boolean isChinese = language.contains("zh");




                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                // The request code equals the notification id, 4370.
                                // FLAG_UPDATE_CURRENT keeps the existing pending intent and
                                // replaces its extras.
                                PendingIntent pendingIntent = PendingIntent.getActivity(IApplication.appContext,
                                        4369 + 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

                                if (isChinese) {
                                    builder.setContentTitle(object.getString("title"));
                                    builder.setTicker("0547867");
                                    builder.setContentText(object.getString("detail"));
                                } else {
                                    if (!TextUtils.isEmpty(object.getString("title_en"))) {
                                        builder.setContentTitle(object.getString("title_en"));
                                        builder.setTicker("0547867");
                                        builder.setContentText(object.getString("detail_en"));
                                    } else {
                                        builder.setContentTitle(object.getString("title"));
                                        builder.setTicker("0547867");
                                        builder.setContentText(object.getString("detail"));
                                    }
                                }

                                builder.setContentIntent(pendingIntent);

                                builder.build();
                                // Reached only when every field read above succeeded, so the id is
                                // recorded just before the notification is posted.
                                updateCommonNotifyDB(context,object.getString("notice_id"));

                                NotificationManager m = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                // The id is fixed, so a newer notice replaces the one shown.
                                m.notify(4369 + 1, builder.build());
                            }
                        } else {
                            Log.e("接收到个推广播", "位置码：" + pcode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Adds the id only when the lookup returns an entry whose notice id is empty, so a repeated
     * push does not add it twice.
     */
    private void updateCommonNotifyDB(Context context,String notice_id) {
        CommonDB commonDB = CommonDB.getInstance(context);
        if (TextUtils.isEmpty(commonDB.getNotifyByNotifyId(notice_id).getNotice_id())) {
            commonDB.addNotifyOnlyId(notice_id);
        }
    }
    /**
     * Cancels only notification 3213, the generic n-code one. Its private action constant is still
     * readable from the enclosing class.
     */
    class SimRecordReceiver extends BroadcastReceiver {
        private static final String CLEAR_NOTI_ACTION = "com.fenvanix.working.CLEAR_NOTI_ACTION";
        Context mContext;

        public SimRecordReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            mContext = context;
            NotificationManager m = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            m.cancel(3213);
        }
    }

    // 判断app是否在前台
    private boolean isRunningForeground(Context context) {
        // Checks getRunningTasks(1): the app counts as foreground only when the top task's top
        // activity belongs to this package. A null or empty list counts as background.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                .getRunningTasks(1);
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        String currentPackageName = appProcesses.get(0).topActivity
                .getPackageName();
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;

    }
}
