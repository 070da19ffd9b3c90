/*
 * Gathers app-wide settings, such as server address prefixes, broadcast and message action strings
 * and timing values, with a small set of static helpers over one private SharedPreferences file
 * named "file_config". Those helpers keep the notification flags, the last login mode and the
 * stored app version code; every read or write goes through getConfigFile, which needs
 * IApplication.appContext to be set before the first call. exit ties them together on logout: it
 * clears the login database, logs out of the Easemob chat service, turns all notification flags
 * back on and makes person the current mode. Writes use apply, so they reach memory at once and
 * disk in the background.
 */
package com.fenvanix.working.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.Utils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 项目中静态参数引用
 */
public class Config {

    /**
     * 项目当前调试状态
     */
    public static final boolean debug = false;

    /**
     * 3600 * 24 * 5 * 1000 is 432,000,000 ms, or five days. The product is computed in int before
     * it is widened to long. One day is 86,400,000 ms, so a day count of 25 or more would pass the
     * int limit of about 2.1 billion and wrap around.
     */
    public static final long MAX_UPDATE_DURING = 3600 * 24 * 5 * 1000;
    public static final String TRUE = "YES";
    public static final String FALSE = "false";
    public static final String UP_LEVEL = "upupupup";
    public static final String WATER_SIZE = "24";
    public static final String UP_LEVEL_CODE = "--code--";

    // 正式地址
    public static final String HTTPS = "https://api.jobs.example/index.php?r=";
    public static final String IMAGE_PREFIX = "http://cdn.jobhub.example/";
    public static final String WECHAT_PAY_URL = "https://auth.jobhub.example/pay/wxpay_open/app.php";
    public static final String ALI_PAY_URL = "https://auth.jobhub.example/pay/alipay/request_sign.php";



    public static final String INVATATION_COMPANY = "http://mshare.jobhub.example/invitation/invitationindex.php?companyid=";

    
    public static final String HTTPS_WEB = "https://mshare.jobhub.example";
    /**
     * The share links are joined to HTTPS_WEB at compile time. Each ends in "id=", so the caller
     * appends the id.
     */
    public static final String WX_SHARE_COMPANY = HTTPS_WEB+"/app/company.php?id=";
    public static final String WX_SHARE_PERSON = HTTPS_WEB+"/app/person.php?id=";
    public static final String WX_SHARE_JOB = HTTPS_WEB+"/app/job.php?id=";



    public static final String KEFU_ID_COMPANY = "p1233";
    public static final String KEFU_ID_PERSON = "c198";
    public static final String GROUP_CHANGE_NUM = "group_change_count";

    /**
     * 加入新群
     */
    public static final String NEW_GROUP = "newgroup";

    /**
     * 刷新群
     */
    public static final String REFRESH_CHAT_LIST = "refresh_chat_list";

    /**
     * 更换名字
     */
    public static final String CHANGE_GROUP_NAME = "chang_group_name";

    /**
     * 邀请入职
     */
    public static final String COMPANY_ADD_PERSON = "company_add_person";

    /**
     * 移除个人
     */
    public static final String COMPANY_REMOVE_PERSON = "chaoyouyu";

    /**
     * 辞职
     */
    public static final String PERSON_REMOVE_COMPANY = "cizhile";
    /**
     * 发出滴滴
     */
    public static final String DIDIDI = "didididi";

    public static final String DIDIDI_CANCLE = "dididi_cancle";
    public static final String DIDIDI_OK = "dididi_ok";
    public static final String DIDIDI_TIME_D = "didi_time";
    public static final String DIDIDI_MATCHID = "matchid";
    public static final String DIDIDI_MATCH_PERSON = "match_person";
    public static final String ACTION_WECHAT = "wechat";
    public static final String ACTION_REQUEST_WECHAT = "JHwechat";
    public static final String ACTION_REQUEST_WECHAT_OK = "JHwechatok";
    public static final String ACTION_PHONE = "phone";
    public static final String ACTION_REQUEST_PHONE = "JHphone";
    public static final String ACTION_REQUEST_PHONE_OK = "JHphoneok";
    public static final String ACTION_JOB_INVATE_PERSON = "GWYG";
    public static final String ACTION_JOB_INVATE_PERSON_OK = "GWYGok";
    public static final String NEW_GROUP_OWNER_PROMPT = "NEW_GROUP_OWNER_PROMPT";

    public static final int MAX_COUNT_DOWN = 60000;
    public static final int MAX_INTRO_SLEEP = 1500;
    public static final String SEND_TASK = "send_task";
    public static final String SEND_TASK_ID="send_task_id";
    public static final String SEND_TASK_MONEY="send_task_money";
    public static final String JING_GAO = "jinggao";

    public static final String LEVEL_TOO_LOW = "level_too_low";
    public static final int IMAGE_SCALE = 3;



    /**
     * Stores one boolean under its own key and returns without waiting for the disk write; the two
     * methods below work the same way.
     */
    public static void saveSendCompanyNotifyStatus(boolean status) {
        getConfigFile().edit().putBoolean("notify_company", status).apply();
    }

    public static void saveSendPersonNotifyStatus(boolean status) {
        getConfigFile().edit().putBoolean("notify_person", status).apply();
    }

    public static void saveFirstCompanyNotify(boolean first) {
        getConfigFile().edit().putBoolean("notify_company_first", first).apply();
    }

    public static void resetPersonNotify() {
        saveSendPersonNotifyStatus(true);
    }

    /**
     * Sets the company and person notify flags to true and the first-company-notify flag to true,
     * so all three are back at their starting values after a logout.
     */
    public static void resetNotify() {
        resetCompanyNotify();
        resetPersonNotify();
        saveFirstCompanyNotify(true);
    }

    public static void resetCompanyNotify() {
        saveSendCompanyNotifyStatus(true);
    }


    /**
     * This key holds the mode string, which changeMode writes in the form IDType.getTypeString
     * gives and getLastLoginStatus reads back.
     */
    private static final String MODE_STATUS = "login_status";

    public static IDType getLastLoginStatus() {
        // When nothing is stored, the default "person" is used. If IDType.toIDtype returns null
        // for the stored text, the check below still gives TYPE_PERSON, so callers never get null.
        IDType mode = IDType.toIDtype(getConfigFile().getString(MODE_STATUS, "person"));
        if (mode == null) {
            mode = IDType.TYPE_PERSON;
        }
        return mode;
    }

    public static void changeMode(IDType type) {
        getConfigFile().edit().putString(MODE_STATUS, IDType.getTypeString(type)).apply();
    }

    private static SharedPreferences getConfigFile() {
        // MODE_PRIVATE limits the file to this app. The preferences object is fetched on every
        // call rather than kept in a field.
        return IApplication.appContext.getSharedPreferences("file_config", Context.MODE_PRIVATE);

    }

    public static void exit() {
        // These steps run one after another without waiting on each other. logoutHX does not wait
        // for the chat server's answer, so the notify flags and mode are reset whether or not that
        // logout succeeds.
        LoginDB.getInstance().clearAll();
        logoutHX();
        resetNotify();
        changeMode(IDType.TYPE_PERSON);
    }

    private static void logoutHX() {
        // All three callbacks are empty, so the outcome of the chat logout is neither reported nor
        // acted on.
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public static boolean isFirstRun() {
        SharedPreferences file = getConfigFile();
        // A missing entry reads as 0. For example, a fresh install running version 12 reads 0,
        // stores 12 and returns true; a second call then reads 12 and returns false. So only the
        // first call after an install or update returns true, since the running version is stored
        // before returning.
        int oldVersionCode = file.getInt("version", 0);
        int newVersionCode = Utils.getVersionCode();
        file.edit().putInt("version", newVersionCode).apply();
        return oldVersionCode != newVersionCode;
    }


}
