/*
 * Keeps the app's shared lookup data in one local SQLite database: a two-level job-type tree,
 * trades, person and company score missions, notices, saved phrases, per-person job hopes, and a
 * single row of data-version numbers. getInstance builds one process-wide instance, which creates
 * the open helper and registers it with the nested reference-counting DatabaseManager. Every
 * method then brackets its work between openDatabase and closeDatabase on that manager. Refresh
 * methods wipe a table and refill it from a JSON string. Readers return Chinese or English text
 * depending on the locale read at first construction. upDataTB_COMMON_DATA compares incoming
 * version numbers with the stored row and drives the registered UpdateDBCallback to refetch stale
 * tables or download a newer APK.
 */
package com.fenvanix.working.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.JobTypeArrayBean;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.bean.NotifyBean;
import com.fenvanix.working.bean.TradeArrayBean;
import com.fenvanix.working.bean.TradeBean;
import com.fenvanix.working.chat.applib.controller.HXSDKHelper;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.util.StringUtils;
import com.fenvanix.working.util.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDB {

    private Context context;
    /**
     * Built once by getInstance; the context passed to any later getInstance call is ignored.
     */
    private static CommonDB sInstance;
    private SqliteHelper dbHelper;

    /**
     * Static and set only while the singleton is first built: it stays true unless that first
     * context's locale country is something other than "CN". The job-type, trade and mission
     * readers use it to choose between the Chinese column and the "_en" column.
     * getNotifyByNotifyId does not use it; it checks the language instead.
     */
    private static boolean is_CN = true;
    private int notifyUnreadCount = 0;
    /**
     * upDataTB_COMMON_DATA calls this whenever a stored version differs from an incoming one, so
     * it has to be set before that method finds a difference.
     */
    private UpdateDBCallback updateDBCallback;

    /**
     * Double-checked locking on the class object: only the first caller constructs the instance,
     * and only that caller's context is stored and has its locale read.
     */
    public static CommonDB getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommonDB.class) {
                if (sInstance == null) {

                    sInstance = new CommonDB(context);

                    // 判断是否是 中国地区
                    String country_code = context.getResources().getConfiguration().locale.getCountry();

                    if (!country_code.equals("CN")) {
                        is_CN = false;
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Opening the helper here means DatabaseManager is initialized before any instance method can
     * reach DatabaseManager.getInstance, which would otherwise throw IllegalStateException.
     */
    private CommonDB(Context context) {
        this.context = context;
        open();
    }

    public void open() {
        // The helper is created once per instance. DatabaseManager.initializeInstance keeps only
        // the first helper it is ever given, so a second CommonDB, which getInstance never builds,
        // would not replace it.
        if (dbHelper == null) {
            dbHelper = new SqliteHelper(
                    context);
            DatabaseManager.initializeInstance(dbHelper);
        }
    }

    public void setUpdateDBCallback(UpdateDBCallback updateDBCallback) {
        this.updateDBCallback = updateDBCallback;
    }

    /**
     * Runs the full table rebuild first and then the callback on the same thread, while still
     * holding this object's lock. If parsing throws, the exception leaves before the callback
     * runs.
     */
    public synchronized void updateTB_JOB_TYPE(String jobtypeString, OKCallBack callback) {
        updateTB_JOB_TYPE(jobtypeString);
        callback.doSomething();
    }

    /**
     * Parses the JSON with Gson into JobTypeArrayBean and rewrites tb_job_type from its body list.
     * Gson returns null for a null input string, so getBody would then throw before the table is
     * touched. The table is deleted first and rebuilt row by row, so its old rows are gone from
     * that point on.
     */
    public synchronized void updateTB_JOB_TYPE(String jobtypeString) {
        Gson gson = new Gson();
        JobTypeArrayBean jobTypeArrayBean = gson.fromJson(jobtypeString, JobTypeArrayBean.class);
        List<JobTypeBean> jobTypeBeans = jobTypeArrayBean.getBody();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Deleting every row also drops the job_number counts written by updateJobNumber; they
        // stay empty until updateJobNumber runs again.
        db.delete(SqliteHelper.TB_JOB_TYPE, null, null);

        // 全部职位
        ContentValues values = new ContentValues();
        values.put(SqliteHelper.JOB_TYPE_ID, "-2");
        values.put(SqliteHelper.JOB_TYPE_NAME, "全部职位");
        values.put(SqliteHelper.JOB_TYPE_NAME_EN, "All Job Type");
        values.put(SqliteHelper.XUHAO, "0");
        values.put(SqliteHelper.PARENT_JOB_TYPE_ID, "0");
        values.put(SqliteHelper.LEVEL, "1");
        db.insert(SqliteHelper.TB_JOB_TYPE, null, values);

        // All
        values = new ContentValues();
        values.put(SqliteHelper.JOB_TYPE_ID, "-1");
        values.put(SqliteHelper.JOB_TYPE_NAME, "全部");
        values.put(SqliteHelper.JOB_TYPE_NAME_EN, "All");
        values.put(SqliteHelper.XUHAO, "1");
        values.put(SqliteHelper.PARENT_JOB_TYPE_ID, "-2");
        values.put(SqliteHelper.LEVEL, "2");
        db.insert(SqliteHelper.TB_JOB_TYPE, null, values);


        for (JobTypeBean jobtypeBean : jobTypeBeans) {

            // Each job type whose parent is "0" also gets a level-2 "All" row whose jobtypeid and
            // parent are both the top-level id. For example, a top-level bean with id 7 produces a
            // level-2 row (jobtypeid 7, parent 7) next to its own row. Because of this,
            // getParentId("7") answers 7, and updateJobNumber writes the same count onto both rows
            // that share id 7.
            if (TextUtils.equals(jobtypeBean.getParent_jobtypeid(), "0")) {
                values = new ContentValues();
                values.put(SqliteHelper.JOB_TYPE_ID, jobtypeBean.getJobTypeID());
                values.put(SqliteHelper.JOB_TYPE_NAME, "全部");
                values.put(SqliteHelper.JOB_TYPE_NAME_EN, "All");
                values.put(SqliteHelper.XUHAO, jobtypeBean.getXuhao());
                values.put(SqliteHelper.PARENT_JOB_TYPE_ID, jobtypeBean.getJobTypeID());
                values.put(SqliteHelper.LEVEL, 2);
                db.insert(SqliteHelper.TB_JOB_TYPE, null, values);
            }

            // The bean's own row, with the level and parent taken from the JSON as given; levels 1
            // and 2 are the only ones the readers in this class query.
            values = new ContentValues();
            values.put(SqliteHelper.JOB_TYPE_ID, jobtypeBean.getJobTypeID());
            values.put(SqliteHelper.JOB_TYPE_NAME, jobtypeBean.getJobTypeName());
            values.put(SqliteHelper.JOB_TYPE_NAME_EN, jobtypeBean.getJobtypename_en());
            values.put(SqliteHelper.XUHAO, jobtypeBean.getXuhao());
            values.put(SqliteHelper.PARENT_JOB_TYPE_ID, jobtypeBean.getParent_jobtypeid());
            values.put(SqliteHelper.LEVEL, jobtypeBean.getLevel());
            db.insert(SqliteHelper.TB_JOB_TYPE, null, values);
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns every level-1 row, including the synthetic -2 root, with the display name taken from
     * the column that matches is_CN. No sort order is requested. An empty table gives an empty
     * list.
     */
    public List<JobTypeBean> getParentJobTypeList() {
        List<JobTypeBean> jobTypeBeans = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_TYPE, null, SqliteHelper.LEVEL + " = ?", new String[]{"1"}, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                JobTypeBean jobTypeBean = new JobTypeBean();
                jobTypeBean.setJobtypeid(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_ID)));

                if (is_CN) {
                    jobTypeBean.setJobtypename(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME)));
                } else {
                    jobTypeBean.setJobtypename(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME_EN)));
                }


                jobTypeBean.setLevel(cursor.getString(cursor.getColumnIndex(SqliteHelper.LEVEL)));
                jobTypeBean.setParent_jobtypeid(cursor.getString(cursor.getColumnIndex(SqliteHelper.PARENT_JOB_TYPE_ID)));
                jobTypeBean.setXuhao(cursor.getString(cursor.getColumnIndex(SqliteHelper.XUHAO)));

                jobTypeBeans.add(jobTypeBean);
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return jobTypeBeans;
    }

    /**
     * Same as getParentJobTypeList but without the synthetic root.
     */
    public List<JobTypeBean> getParentJobTypeListWithoutAll() {
        List<JobTypeBean> jobTypeBeans = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_TYPE, null, SqliteHelper.LEVEL + " = ?", new String[]{"1"}, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                // The test reads JOB_TYPE_NAME whatever is_CN is, because the synthetic row's
                // Chinese name is fixed at insertion. Any real level-1 row with that same Chinese
                // name would be skipped too. Inside a do-while, continue jumps to the moveToNext
                // condition, so a skipped row still advances the cursor.
                if (TextUtils.equals("全部职位", cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME)))) {
                    continue;
                }

                JobTypeBean jobTypeBean = new JobTypeBean();
                jobTypeBean.setJobtypeid(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_ID)));

                if (is_CN) {
                    jobTypeBean.setJobtypename(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME)));
                } else {
                    jobTypeBean.setJobtypename(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME_EN)));
                }


                jobTypeBean.setLevel(cursor.getString(cursor.getColumnIndex(SqliteHelper.LEVEL)));
                jobTypeBean.setParent_jobtypeid(cursor.getString(cursor.getColumnIndex(SqliteHelper.PARENT_JOB_TYPE_ID)));
                jobTypeBean.setXuhao(cursor.getString(cursor.getColumnIndex(SqliteHelper.XUHAO)));

                jobTypeBeans.add(jobTypeBean);
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return jobTypeBeans;
    }

    /**
     * Children of one parent without its synthetic "All" row. For parent "-2" the only child is
     * the -1 row, which is filtered out, so the list is empty.
     */
    public List<JobTypeBean> getChildJobTypeListWithoutAll(String parentJobType) {
        List<JobTypeBean> jobTypeBeans = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_TYPE, null, SqliteHelper.LEVEL + " = ? AND " + SqliteHelper.PARENT_JOB_TYPE_ID + "= ?", new String[]{"2", parentJobType}, null, null, null);

        if (cursor.moveToFirst()) {

            do {

                // Matches both the per-parent "All" rows and the -1 row, since all of them store
                // the same Chinese literal in JOB_TYPE_NAME.
                if (TextUtils.equals("全部", cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME)))) {
                    continue;
                }

                JobTypeBean jobTypeBean = new JobTypeBean();
                jobTypeBean.setJobtypeid(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_ID)));


                if (is_CN) {
                    jobTypeBean.setJobtypename(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME)));
                } else {
                    jobTypeBean.setJobtypename(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME_EN)));
                }


                jobTypeBean.setLevel(cursor.getString(cursor.getColumnIndex(SqliteHelper.LEVEL)));
                jobTypeBean.setParent_jobtypeid(cursor.getString(cursor.getColumnIndex(SqliteHelper.PARENT_JOB_TYPE_ID)));
                jobTypeBean.setXuhao(cursor.getString(cursor.getColumnIndex(SqliteHelper.XUHAO)));

                jobTypeBeans.add(jobTypeBean);
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return jobTypeBeans;
    }

    /**
     * Reads one notice of the logged-in user. When no row matches, it returns a fresh NotifyBean
     * with nothing set, and addNotifies treats an empty detail as "not filled yet".
     */
    public NotifyBean getNotifyByNotifyId(String notifyId) {

        // Unlike the other readers, this chooses by language rather than country: any language
        // code containing "zh" picks the Chinese columns, and every other language picks the "_en"
        // columns.
        String language = HXSDKHelper.getInstance().getAppContext().getResources().getConfiguration().locale.getLanguage();
        boolean zh = language.contains("zh");

        NotifyBean result = new NotifyBean();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        // Rows are scoped by the current user id from LoginDB, so the same notice id can exist
        // once for each user on the device.
        Cursor cursor = db.query(SqliteHelper.TB_NOTIFY, null, SqliteHelper.NOTIFY_ID + " = ? and " + SqliteHelper.USERID + "= ?", new String[]{notifyId, LoginDB.getInstance().getUserID()}, null, null, null);
        if (cursor.moveToFirst()) {
            result.setCreatedAt(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_CREATED_AT)));
            result.setNotice_id(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_ID)));


            if (zh) {
                result.setDetail(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_CONTENT)));
                result.setTitle(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_TITLE)));
                result.setPic(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_PIC)));
                result.setUrl(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_URL)));
            } else {
                result.setDetail(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_CONTENT_EN)));
                result.setTitle(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_TITLE_EN)));
                result.setPic(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_PIC_EN)));
                result.setUrl(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_URL_EN)));
            }

            result.setIsReaded(cursor.getString(cursor.getColumnIndex(SqliteHelper.NOTIFY_IS_READED)));
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return result;
    }

    /**
     * Level-2 children of the given parent, including the synthetic "All" row that shares the
     * parent's id. For parent "7" that is the (7, parent 7) row plus every real child whose parent
     * is 7, in whatever order SQLite returns them.
     */
    public List<JobTypeBean> getChildJobTypeList(String parentJobType) {
        List<JobTypeBean> jobTypeBeans = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_TYPE, null, SqliteHelper.LEVEL + " = ? AND " + SqliteHelper.PARENT_JOB_TYPE_ID + "= ?", new String[]{"2", parentJobType}, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                JobTypeBean jobTypeBean = new JobTypeBean();
                jobTypeBean.setJobtypeid(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_ID)));
                if (is_CN) {
                    jobTypeBean.setJobtypename(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME)));
                } else {
                    jobTypeBean.setJobtypename(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME_EN)));
                }

                jobTypeBean.setLevel(cursor.getString(cursor.getColumnIndex(SqliteHelper.LEVEL)));
                jobTypeBean.setParent_jobtypeid(cursor.getString(cursor.getColumnIndex(SqliteHelper.PARENT_JOB_TYPE_ID)));
                jobTypeBean.setXuhao(cursor.getString(cursor.getColumnIndex(SqliteHelper.XUHAO)));

                jobTypeBeans.add(jobTypeBean);
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return jobTypeBeans;
    }

    /**
     * Replaces tb_trade with the body list parsed from the JSON string. Invalid JSON makes Gson
     * throw before the delete runs; once the delete has run, the table holds only the rows
     * inserted by this call.
     */
    public synchronized void updateTB_TRADE(String tradeString) {
        Gson gson = new Gson();
        TradeArrayBean tradeArrayBean = gson.fromJson(tradeString, TradeArrayBean.class);
        List<TradeBean> tradeBeans = tradeArrayBean.getBody();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(SqliteHelper.TB_TRADE, null, null);
        Log.e("---------更新", "  " + tradeBeans.size());
        for (TradeBean tradeBean : tradeBeans) {
            ContentValues values = new ContentValues();
            values.put(SqliteHelper.TRADE_ID, tradeBean.getTradeid());
            values.put(SqliteHelper.TRADE_NAME, tradeBean.getTradename());
            values.put(SqliteHelper.TRADE_NAME_EN, tradeBean.getTradename_en());
            values.put(SqliteHelper.XUHAO, tradeBean.getXuhao());
            db.insert(SqliteHelper.TB_TRADE, null, values);

        }

        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * Returns the trade name for an id in the language chosen by is_CN, or null when the id is
     * absent (unlike getJobTypeName, which returns "" on a miss).
     */
    public String getTradeName(String tradeId) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_TRADE, null, SqliteHelper.TRADE_ID + " = ?", new String[]{tradeId}, null, null, null);

        String result = null;
        if (cursor.moveToFirst()) {
            if (is_CN) {
                result = cursor.getString(cursor.getColumnIndex(SqliteHelper.TRADE_NAME));
            } else {
                result = cursor.getString(cursor.getColumnIndex(SqliteHelper.TRADE_NAME_EN));
            }
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return result;
    }

    /**
     * Reverse lookup that matches the name against the column of the current language. A Chinese
     * name therefore finds nothing when is_CN is false, and the result is null.
     */
    public String getTradeId(String tradeName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor;

        if (is_CN) {
            cursor = db.query(SqliteHelper.TB_TRADE, null, SqliteHelper.TRADE_NAME + " = ?", new String[]{tradeName}, null, null, null);
        } else {
            cursor = db.query(SqliteHelper.TB_TRADE, null, SqliteHelper.TRADE_NAME_EN + " = ?", new String[]{tradeName}, null, null, null);
        }


        String result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(SqliteHelper.TRADE_ID));
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return result;
    }

    /**
     * Ordered by xuhao, and the LinkedHashMap keeps that order for callers that show the map as a
     * list. A trade id repeated in the table keeps its first position but takes the last name
     * read.
     */
    public Map<String, String> getTradeMap() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_TRADE, null, null, null, null, null, SqliteHelper.XUHAO);

        Map<String, String> tradeMap = new LinkedHashMap<>();

        if (cursor.moveToFirst()) {
            do {

                if (is_CN) {
                    tradeMap.put(cursor.getString(cursor.getColumnIndex(SqliteHelper.TRADE_ID)), cursor.getString(cursor.getColumnIndex(SqliteHelper.TRADE_NAME)));
                } else {
                    tradeMap.put(cursor.getString(cursor.getColumnIndex(SqliteHelper.TRADE_ID)), cursor.getString(cursor.getColumnIndex(SqliteHelper.TRADE_NAME_EN)));
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return tradeMap;

    }

    /**
     * Writes job counts from a JSON body with an "amount_all" integer and an "amount_jobtype"
     * array of {jobtypeid, amount}. It only updates rows, so the counts are lost the next time
     * updateTB_JOB_TYPE deletes the table.
     */
    public synchronized void updateJobNumber(String response){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject bodyObject = jsonObject.getJSONObject("body");
            int amount_all = bodyObject.getInt("amount_all");

            ContentValues values = new ContentValues();
            values.put(SqliteHelper.JOB_NUMBER, amount_all);
            // The overall total goes onto both synthetic rows, -1 and -2, so the total shows
            // beside both the "All" child and the root.
            db.update(SqliteHelper.TB_JOB_TYPE, values, SqliteHelper.JOB_TYPE_ID + " = ? ",  new String[]{"-1"});
            db.update(SqliteHelper.TB_JOB_TYPE, values, SqliteHelper.JOB_TYPE_ID + " = ? ",  new String[]{"-2"});

            JSONArray array = bodyObject.getJSONArray("amount_jobtype");

            for (int i = 0; i < array.length(); i++) {
                // Each array element is turned back into a string and re-parsed into its own
                // JSONObject before its two keys are read.
                JSONObject childObject = new JSONObject(array.get(i).toString());
                String jobid = childObject.getString("jobtypeid");
                String amount = childObject.getString("amount");

                values = new ContentValues();
                values.put(SqliteHelper.JOB_NUMBER, amount);
                // Updates every row with this jobtypeid. For a top-level id this covers both the
                // level-1 row and its synthetic level-2 "All" row; for example
                // {"jobtypeid":"7","amount":"120"} puts 120 on both rows with id 7.
                db.update(SqliteHelper.TB_JOB_TYPE, values, SqliteHelper.JOB_TYPE_ID + " = ? ",  new String[]{jobid});
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * Rewrites tb_task_person from a JSON body array. The delete runs before parsing, so malformed
     * JSON leaves the table empty. An item missing any of the eight keys throws from getString,
     * which keeps the items before it and drops that item and every later one.
     */
    public synchronized void updatePersonMission(String response){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(SqliteHelper.TB_TASK_PERSON, null, null);

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("body");

            for (int i = 0; i < array.length(); i++) {

                JSONObject item = array.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put(SqliteHelper.SCOREMISSIONID, item.getString("scoremissionid"));
                values.put(SqliteHelper.MISSIONNAME, item.getString("missionname"));
                values.put(SqliteHelper.MISSIONNAME_EN, item.getString("missionname_en"));
                values.put(SqliteHelper.SCORE, item.getString("score"));
                values.put(SqliteHelper.TOTALCOUNT, item.getString("totalcount"));
                values.put(SqliteHelper.MISSIONCONTENT, item.getString("missioncontent"));
                values.put(SqliteHelper.MISSIONCONTENT_EN, item.getString("missioncontent_en"));
                values.put(SqliteHelper.PAIXU, item.getString("paixu"));

                db.insert(SqliteHelper.TB_TASK_PERSON, null, values);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * Same rewrite and failure behaviour as updatePersonMission, applied to tb_task_company.
     */
    public synchronized void updateCompanyMission(String response){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(SqliteHelper.TB_TASK_COMPANY, null, null);

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("body");

            for (int i = 0; i < array.length(); i++) {

                JSONObject item = array.getJSONObject(i);

                ContentValues values = new ContentValues();
                values.put(SqliteHelper.SCOREMISSIONID, item.getString("scoremissionid"));
                values.put(SqliteHelper.MISSIONNAME, item.getString("missionname"));
                values.put(SqliteHelper.MISSIONNAME_EN, item.getString("missionname_en"));
                values.put(SqliteHelper.SCORE, item.getString("score"));
                values.put(SqliteHelper.TOTALCOUNT, item.getString("totalcount"));
                values.put(SqliteHelper.MISSIONCONTENT, item.getString("missioncontent"));
                values.put(SqliteHelper.MISSIONCONTENT_EN, item.getString("missioncontent_en"));
                values.put(SqliteHelper.PAIXU, item.getString("paixu"));

                db.insert(SqliteHelper.TB_TASK_COMPANY, null, values);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * Maps jobtypeid to job_number over the whole table. Ids shared by a parent and its "All" row
     * collapse to one key, and updateJobNumber gives both rows the same value. Rows never counted
     * map to null.
     */
    public Map<String, String> getJobTypeNumber() {

        Map<String, String> jobNumberMap = new HashMap<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_TYPE, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                jobNumberMap.put(cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_ID)), cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_NUMBER)));

            } while (cursor.moveToNext());

        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();


        return jobNumberMap;
    }

    /**
     * Counts every row, synthetic ones included. For example, 3 top-level types with 10 children
     * give 2 synthetic rows, plus 3 per-parent "All" rows, plus 13 real rows, for 18 in all.
     */
    public int getJobTypeCount() {

        Map<String, String> jobNumberMap = new HashMap<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_TYPE, null, null, null, null, null, null);

        int count = cursor.getCount();

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }

    /**
     * The level is needed because a top-level id also appears as its level-2 "All" row. With level
     * "1" the real name comes back; with level "2" the "All" label comes back. A miss returns "".
     */
    public String getJobTypeName(String jobTypeID, String level) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_TYPE, null,  SqliteHelper.JOB_TYPE_ID + " = ? AND " + SqliteHelper.LEVEL + " = ? ", new String[]{jobTypeID, level}, null, null, null);

        String result = "";
        if (cursor.moveToFirst()) {

            if (is_CN) {
                result = cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME));
            } else {
                result = cursor.getString(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_NAME_EN));
            }
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * Looks only at level-2 rows. A top-level id therefore maps to itself through its "All" row,
     * -1 maps to -2, and an unknown id gives "".
     */
    public String getParentId(String childJobTypeID) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_TYPE, null,  SqliteHelper.JOB_TYPE_ID + " = ? AND " + SqliteHelper.LEVEL + " = ? ", new String[]{childJobTypeID, "2"}, null, null, null);

        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(SqliteHelper.PARENT_JOB_TYPE_ID));
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * Sets the android version column to 1 on every row of common_data, which holds the single row
     * created by initTB_COMMON_DATA.
     */
    public void setAndroid() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put(SqliteHelper.ANDROID_DATA, 1);
        db.update(SqliteHelper.TB_COMMON_DATA, values, null, null);

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * This method and the other task readers below each return one column, ordered by paixu.
     * Callers that pair up entries of, for example, the score list and the name list by index
     * depend on the two queries returning rows in the same order.
     */
    public List<String> getCompanyTaskTotalcount() {
        List<String> totalcount = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_TASK_COMPANY, new String[]{SqliteHelper.TOTALCOUNT}, null, null, null, null, SqliteHelper.PAIXU);

        if (cursor.moveToFirst()) {
            do {
                totalcount.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return totalcount;
    }

    public List<String> getPersonTaskTotalcount() {
        List<String> totalcount = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_TASK_PERSON, new String[]{SqliteHelper.TOTALCOUNT}, null, null, null, null, SqliteHelper.PAIXU);

        if (cursor.moveToFirst()) {
            do {
                totalcount.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return totalcount;
    }

    public List<String> getCompanyTaskScore() {
        List<String> score = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_TASK_COMPANY, new String[]{SqliteHelper.SCORE}, null, null, null, null, SqliteHelper.PAIXU);

        if (cursor.moveToFirst()) {
            do {
                score.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return score;
    }

    public List<String> getPersonTaskScore() {
        List<String> score = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_TASK_PERSON, new String[]{SqliteHelper.SCORE}, null, null, null, null, SqliteHelper.PAIXU);

        if (cursor.moveToFirst()) {
            do {
                score.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return score;
    }

    public List<String> getCompanyTaskDes() {
        List<String> missioncontent = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor;

        if (is_CN) {
            cursor = db.query(SqliteHelper.TB_TASK_COMPANY, new String[]{SqliteHelper.MISSIONCONTENT}, null, null, null, null, SqliteHelper.PAIXU);
        } else {
            cursor = db.query(SqliteHelper.TB_TASK_COMPANY, new String[]{SqliteHelper.MISSIONCONTENT_EN}, null, null, null, null, SqliteHelper.PAIXU);
        }

        if (cursor.moveToFirst()) {
            do {
                missioncontent.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return missioncontent;
    }

    public List<String> getPersonTaskDes() {
        List<String> missioncontent = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor;

        if (is_CN) {
            cursor = db.query(SqliteHelper.TB_TASK_PERSON, new String[]{SqliteHelper.MISSIONCONTENT}, null, null, null, null, SqliteHelper.PAIXU);
        } else {
            cursor = db.query(SqliteHelper.TB_TASK_PERSON, new String[]{SqliteHelper.MISSIONCONTENT_EN}, null, null, null, null, SqliteHelper.PAIXU);
        }

        if (cursor.moveToFirst()) {
            do {
                missioncontent.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return missioncontent;
    }

    public List<String> getCompanyTaskName() {
        List<String> missionname = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor;
        if (is_CN) {
            cursor = db.query(SqliteHelper.TB_TASK_COMPANY, new String[]{SqliteHelper.MISSIONNAME}, null, null, null, null, SqliteHelper.PAIXU);
        } else {
            cursor = db.query(SqliteHelper.TB_TASK_COMPANY, new String[]{SqliteHelper.MISSIONNAME_EN}, null, null, null, null, SqliteHelper.PAIXU);
        }

        if (cursor.moveToFirst()) {
            do {
                missionname.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return missionname;
    }

    /**
     * Both branches run the same query, because the mission id has no language-specific column.
     */
    public List<String> getCompanyTaskId() {
        List<String> missionId = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor;
        if (is_CN) {
            cursor = db.query(SqliteHelper.TB_TASK_COMPANY, new String[]{SqliteHelper.SCOREMISSIONID}, null, null, null, null, SqliteHelper.PAIXU);
        } else {
            cursor = db.query(SqliteHelper.TB_TASK_COMPANY, new String[]{SqliteHelper.SCOREMISSIONID}, null, null, null, null, SqliteHelper.PAIXU);
        }

        if (cursor.moveToFirst()) {
            do {
                missionId.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return missionId;
    }
    /**
     * Same as getCompanyTaskId, for person missions.
     */
    public List<String> getPersonTaskId() {
        List<String> missionId = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor;
        if (is_CN) {
            cursor = db.query(SqliteHelper.TB_TASK_PERSON, new String[]{SqliteHelper.SCOREMISSIONID}, null, null, null, null, SqliteHelper.PAIXU);
        } else {
            cursor = db.query(SqliteHelper.TB_TASK_PERSON, new String[]{SqliteHelper.SCOREMISSIONID}, null, null, null, null, SqliteHelper.PAIXU);
        }

        if (cursor.moveToFirst()) {
            do {
                missionId.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return missionId;
    }

    public List<String> getPersonTaskName() {
        List<String> missionname = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor;

        if (is_CN) {
            cursor = db.query(SqliteHelper.TB_TASK_PERSON, new String[]{SqliteHelper.MISSIONNAME}, null, null, null, null, SqliteHelper.PAIXU);
        } else {
            cursor = db.query(SqliteHelper.TB_TASK_PERSON, new String[]{SqliteHelper.MISSIONNAME_EN}, null, null, null, null, SqliteHelper.PAIXU);
        }

        if (cursor.moveToFirst()) {
            do {
                missionname.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return missionname;
    }

    /**
     * Inserts a placeholder notice holding only the id, the current user and the unread flag 0;
     * addNotifies fills in the text later. There is no check for an existing row, so calling it
     * twice with the same id adds two rows, and getNotifyUnreadCount counts both.
     */
    public void addNotifyOnlyId(String notifyId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put(SqliteHelper.NOTIFY_ID, notifyId);
        values.put(SqliteHelper.USERID, LoginDB.getInstance().getUserID());
        values.put(SqliteHelper.NOTIFY_IS_READED, 0);

        db.insert(SqliteHelper.TB_NOTIFY, null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Marks every row of this notice for the current user as read (1). A notice with no row is
     * left as it is.
     */
    public void updateNotifyReadStatus(String notifyId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put(SqliteHelper.NOTIFY_IS_READED, 1);
        db.update(SqliteHelper.TB_NOTIFY, values, SqliteHelper.NOTIFY_ID + " = ? and " + SqliteHelper.USERID + " = ?", new String[]{notifyId, LoginDB.getInstance().getUserID()});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns the stored flag of the first matching row, or 0 when the notice has no row for this
     * user. The caller cannot tell a missing notice from an unread one.
     */
    public int getNotifyReadStatus(String notifyId) {
        int result = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query(SqliteHelper.TB_NOTIFY, new String[]{SqliteHelper.NOTIFY_IS_READED}, SqliteHelper.USERID + " = ? and " + SqliteHelper.NOTIFY_ID + " = ?", new String[]{LoginDB.getInstance().getUserID(), notifyId}, null, null, null);

        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        cursor.close();

        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * Builds a comma-joined id list for one page of five notices for the current user, newest
     * first by createdAt, or "" when the page is empty.
     */
    public String getNotifyIds(int currentPage) {
        String notifyIds = "";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The limit argument is "offset,count": page 0 gives "0,5", and page 2 gives "10,5", the
        // 11th to 15th rows. createdAt is a varchar column, so the sort is a text sort of the
        // stored strings.
        Cursor cursor = db.query(SqliteHelper.TB_NOTIFY, new String[]{SqliteHelper.NOTIFY_ID}, SqliteHelper.USERID + "= ?", new String[]{LoginDB.getInstance().getUserID()}, null, null, SqliteHelper.NOTIFY_CREATED_AT + " desc", (currentPage * 5) + "," + 5);
        if (cursor.moveToFirst()) {
            do {
                String notifyId = cursor.getString(0);
                if (TextUtils.isEmpty(notifyIds)) {
                    notifyIds = notifyId;
                } else {
                    notifyIds = notifyIds + "," + notifyId;
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return notifyIds;

    }

    /**
     * Reassigns every notice row whose user_id equals the empty string to the user currently
     * logged in.
     */
    public void updateNotifyUserId() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put(SqliteHelper.USERID, LoginDB.getInstance().getUserID());
        db.update(SqliteHelper.TB_NOTIFY, values, SqliteHelper.USERID + " = ?", new String[]{""});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Fills the text of notices that already have a row for the current user. getNotifyByNotifyId
     * opens the database again inside this loop; the counter in DatabaseManager goes from 1 to 2
     * and back, so the connection held here stays open.
     */
    public void addNotifies(List<NotifyBean> notifysArray) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues values;

        for (int i = 0; i < notifysArray.size(); i++) {
            NotifyBean notifyBean = notifysArray.get(i);

            NotifyBean notifyBean1 = getNotifyByNotifyId(notifyBean.getNotice_id());

            // A non-empty detail means the row was filled earlier, so it is left untouched. A
            // notice without any row yields an empty bean, so it is not skipped, but the update
            // below then matches nothing.
            if (!TextUtils.isEmpty(notifyBean1.getDetail())) {
                continue;
            }

            values = new ContentValues();
            values.put(SqliteHelper.NOTIFY_ID, notifyBean.getNotice_id());
            values.put(SqliteHelper.NOTIFY_CONTENT, notifyBean.getDetail());
            values.put(SqliteHelper.NOTIFY_CONTENT_EN, notifyBean.getDetail_en());
            values.put(SqliteHelper.NOTIFY_TITLE, notifyBean.getTitle());
            values.put(SqliteHelper.NOTIFY_TITLE_EN, notifyBean.getTitle_en());
            values.put(SqliteHelper.NOTIFY_CREATED_AT, notifyBean.getCreatedAt());
            values.put(SqliteHelper.NOTIFY_PIC, notifyBean.getPic());
            values.put(SqliteHelper.NOTIFY_PIC_EN, notifyBean.getPic_en());
            values.put(SqliteHelper.NOTIFY_URL, notifyBean.getUrl());
            values.put(SqliteHelper.NOTIFY_URL_EN, notifyBean.getUrl_en());

            values.put(SqliteHelper.USERID, LoginDB.getInstance().getUserID());

            // A company login stores the company id and any other status stores the person id; the
            // other column keeps whatever it held.
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                values.put(SqliteHelper.COMPANY_ID, LoginDB.getInstance().getCompanyID());
            } else {
                values.put(SqliteHelper.PERSON_ID, LoginDB.getInstance().getPersonID());
            }

            values.put(SqliteHelper.NOTIFY_IS_READED, 0);
            // This is an update, not an insert: only rows created earlier, for example by
            // addNotifyOnlyId, receive the content, and a fetched notice still starts as unread
            // (0).
            db.update(SqliteHelper.TB_NOTIFY, values, SqliteHelper.NOTIFY_ID + " = ?" + " and " + SqliteHelper.USERID + " = ?", new String[]{notifyBean.getNotice_id(), LoginDB.getInstance().getUserID()});
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Counts the current user's rows whose read flag reads as 0, including duplicate rows of the
     * same notice id.
     */
    public int getNotifyUnreadCount() {

        int unreadCount = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_NOTIFY, new String[]{SqliteHelper.NOTIFY_IS_READED}, SqliteHelper.USERID + "= ?", new String[]{LoginDB.getInstance().getUserID()}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(0) == 0) {
                    unreadCount++;
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return unreadCount;
    }

    /**
     * Looks up a job type id by its display name in the current language and returns the id of the
     * first match, or null when nothing matches. A name shared by a parent and a child returns
     * whichever row SQLite yields first.
     */
    public String getJobTypeIdByName(String companyJobTypeString) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;

        if (is_CN) {
            cursor = db.rawQuery("select jobtypeid from tb_job_type where jobtypename =?", new String[]{String.valueOf(companyJobTypeString)});
        } else {
            cursor = db.rawQuery("select jobtypeid from tb_job_type where jobtypename_en =?", new String[]{String.valueOf(companyJobTypeString)});
        }


        String jobTypeString = null;
        if (cursor != null && cursor.getCount() > 0) {
            // A fresh cursor sits before the first row, so this single moveToNext lands on the
            // first result.
            cursor.moveToNext();
            jobTypeString = cursor.getString(0);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return jobTypeString;
    }

    /**
     * Seeds common_data with one row of zeros when the table is empty and otherwise leaves it
     * alone. Because of the zeros, the first upDataTB_COMMON_DATA call with any non-zero version
     * reports that table as stale.
     */
    public void initTB_COMMON_DATA() {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_COMMON_DATA, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            cursor.close();
            Log.e("---------更新", "版本列表里有数据");
            DatabaseManager.getInstance().closeDatabase();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(SqliteHelper.ANDROID_DATA, 0);
        values.put(SqliteHelper.JOB_TYPE_DATA, 0);
        values.put(SqliteHelper.TRADE_DATA, 0);
        values.put(SqliteHelper.REGION_DATA, 0);
        values.put(SqliteHelper.COUNTRYZONE_DATA, 0);
        values.put(SqliteHelper.PERSON_SCOREMISSION, 0);
        values.put(SqliteHelper.COMPANY_SCOREMISSION, 0);
        db.insert(SqliteHelper.TB_COMMON_DATA, null, values);


        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Compares the incoming version numbers with the first common_data row. If the table is empty,
     * nothing is compared or written. The android number is handled on its own: a newer package
     * name in the URL triggers a download, and otherwise cached update state may be cleared. Each
     * other differing number calls its UpdateDBCallback method, and then all six numbers are saved
     * at once.
     */
    public void upDataTB_COMMON_DATA(int android, String url, int jobtype, int trade, int region, int countryzonelist, int person_scoremission, int company_scoremission) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_COMMON_DATA, null, null, null, null, null, null);

        boolean needUpdate = false;

        if (cursor.moveToFirst()) {

            int androidDB = cursor.getInt(cursor.getColumnIndex(SqliteHelper.ANDROID_DATA));
            int jobtypeDB = cursor.getInt(cursor.getColumnIndex(SqliteHelper.JOB_TYPE_DATA));
            int tradeDB = cursor.getInt(cursor.getColumnIndex(SqliteHelper.TRADE_DATA));
            int regionDB = cursor.getInt(cursor.getColumnIndex(SqliteHelper.REGION_DATA));
            int countryDB = cursor.getInt(cursor.getColumnIndex(SqliteHelper.COUNTRYZONE_DATA));
            int person_score = cursor.getInt(cursor.getColumnIndex(SqliteHelper.PERSON_SCOREMISSION));
            int company_score = cursor.getInt(cursor.getColumnIndex(SqliteHelper.COMPANY_SCOREMISSION));


            // The checks below all read the last path segment of url, so the URL must contain a
            // file name there.
            Log.e("apk更新地址", " 下载 " + url);
            if (androidDB != android) {
                // StringUtils.getNumber turns the file name and the installed version name into
                // ints, and prepareVersionString pads them to the same digit count before they are
                // compared.
                String[] split = url.split("/");
                int[] ints = prepareVersionString(StringUtils.getNumber(split[split.length - 1]), StringUtils.getNumber(Utils.getVersionName()));

                Log.e("比较", " 下载 " + ints[0] + "   " + ints[1]);

                // A larger number from the file name means a newer package. The new android number
                // is remembered in preferences and the download is requested. common_data keeps
                // its old android value here, so the next call still sees a difference.
                if (ints[0] > ints[1]) {
                    GeTuiSPUtils.setString(context, "update_android_version_data", android + "");
                    updateDBCallback.downloadNewApk(url);
                } else {
                    // The package is not newer, so only the android number is stored. This reopens
                    // the database inside this method; the reference count keeps the outer
                    // connection open.
                    upDataTB_COMMON_DATA(android + "");

                    String version_name = GeTuiSPUtils.getString(context, "update_name");
                    int[] ints1 = prepareVersionString(StringUtils.getNumber(version_name), StringUtils.getNumber(split[split.length - 1]));

                    // The cached update name no longer matches the package in the URL, so the
                    // stale cached download and its preferences are cleared.
                    if (ints1[0] != ints1[1]) {
                        cleanUpdateMsg();
                    }
                    int[] water = prepareVersionString(StringUtils.getNumber(version_name), StringUtils.getNumber(Utils.getVersionName()));
                    // Cached update information that is not newer than the installed version is
                    // also cleared.
                    if (water[0] <= water[1]) {
                        cleanUpdateMsg();
                    }
                }
            } else {
                // The android number is unchanged. The same two clean-up checks still run, so a
                // cached update that no longer matches the URL, or that has already been
                // installed, is removed.
                String version_name = GeTuiSPUtils.getString(context, "update_name");
                String[] split1 = url.split("/");
                int[] ints1 = prepareVersionString(StringUtils.getNumber(version_name), StringUtils.getNumber(split1[split1.length - 1]));

                Log.e("比较", " 下载 " + ints1[0] + "   " + ints1[1]);
                if (ints1[0] != ints1[1]) {
                    cleanUpdateMsg();
                }
                int[] water = prepareVersionString(StringUtils.getNumber(version_name), StringUtils.getNumber(Utils.getVersionName()));
                Log.e("比较", " 下载 " + water[0] + "   " + water[1]);
                if (water[0] <= water[1]) {
                    cleanUpdateMsg();
                }
            }

            // Each differing table version calls its callback right away, on this thread and while
            // the database is open, and sets needUpdate.
            if (jobtypeDB != jobtype) {
                needUpdate = true;
                updateDBCallback.updateJobType();
            }

            if (tradeDB != trade) {
                needUpdate = true;
                updateDBCallback.updateTrade();
            }

            if (regionDB != region) {
                needUpdate = true;
                updateDBCallback.updateRegion();
            }

            if (countryDB != countryzonelist) {
                needUpdate = true;
                updateDBCallback.updateCountryZone();
            }

            if (person_score != person_scoremission) {
                needUpdate = true;
                updateDBCallback.updatePersonMission();
            }

            if (company_score != company_scoremission) {
                needUpdate = true;
                updateDBCallback.updateCompanyMission();
            }
        }


        // All six numbers are written once any of them differed, and they are written whether or
        // not the callbacks' refetches succeed. Example: stored jobtype 3 and incoming 4 calls
        // updateJobType and stores 4, so the next call with 4 does nothing for that table. The
        // android column is never written here.
        if (needUpdate) {
            Log.e("---------更新", "更新版本列表里数据");
            ContentValues values = new ContentValues();
            values.put(SqliteHelper.JOB_TYPE_DATA, jobtype);
            values.put(SqliteHelper.TRADE_DATA, trade);
            values.put(SqliteHelper.REGION_DATA, region);
            values.put(SqliteHelper.COUNTRYZONE_DATA, countryzonelist);
            values.put(SqliteHelper.PERSON_SCOREMISSION, person_scoremission);
            values.put(SqliteHelper.COMPANY_SCOREMISSION, company_scoremission);
            db.update(SqliteHelper.TB_COMMON_DATA, values, null, null);
        } else {
            Log.e("---------更新", "不需要   更新版本列表里数据");
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    // pads the shorter number with trailing zeros so both have the same digit count
    private int[] prepareVersionString(int version1, int version2) {
        // Example: version1 123 and version2 20 give lengths 3 and 2, so "0" is appended to the
        // shorter one and the result is [123, 200]. Padding a longer value can exceed the int
        // range, and Integer.valueOf then throws NumberFormatException.
        int maxLen = String.valueOf(version1).length();
        int pushLen = String.valueOf(version2).length();
        int[] versionCompareInt = new int[2];
        if (maxLen == pushLen) {
            versionCompareInt[0] = version1;
            versionCompareInt[1] = version2;
        } else if (maxLen - pushLen > 0) {
            String v2 = String.valueOf(version2);
            for (int i = 0; i < maxLen - pushLen; i++) {
                v2 += "0";
            }
            versionCompareInt[0] = version1;
            versionCompareInt[1] = Integer.valueOf(v2);
        } else {
            String v1 = String.valueOf(version1);
            for (int i = 0; i < pushLen - maxLen; i++) {
                v1 += "0";
            }
            versionCompareInt[0] = Integer.valueOf(v1);
            versionCompareInt[1] = version2;
        }
        return versionCompareInt;
    }

    /**
     * Deletes the last entry that listFiles returns from the app's "update" folder on external
     * storage, then resets the three update preferences (version data, name and need_update).
     */
    private void cleanUpdateMsg() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/" + context.getPackageName() + "/update";


        File file = new File(absolutePath);
        File[] files = file.listFiles();
        // This holds when the folder exists and has at least one entry; a missing folder makes
        // listFiles return null, and then nothing is deleted.
        if (files != null && files.length - 1 >= 0) {
            files[files.length - 1].delete();
        }

        GeTuiSPUtils.setString(context, "update_android_version_data", "");
        GeTuiSPUtils.setString(context, "update_name", "");
        GeTuiSPUtils.setBoolean(context, "need_update", false);
    }

    /**
     * Writes only the android column on every row of common_data; the other version numbers keep
     * their values.
     */
    public void upDataTB_COMMON_DATA(String android_version) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Log.e("---------更新", "只更新版本列表里版本号");
        ContentValues values = new ContentValues();
        values.put(SqliteHelper.ANDROID_DATA, android_version);

        db.update(SqliteHelper.TB_COMMON_DATA, values, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Stores a person's current job-hope ids, inserting a row the first time and updating it
     * afterwards.
     */
    public void upDataTB_JOB_HOPE(String person_id, String job_hope) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Log.e("[[[---更新", "只更新版本列表里版本号" + person_id + "   " + job_hope);
        Cursor cursor = db.query(SqliteHelper.TB_JOB_HOPE, null, SqliteHelper.PERSON_ID + " = ? ", new String[]{person_id}, null, null, null);

        String old_job = "";

        if (cursor.moveToFirst()) {
            old_job = cursor.getString(cursor.getColumnIndex(SqliteHelper.LAST_HOPE_JOB_ID));
        }

        ContentValues values = new ContentValues();
        values.put(SqliteHelper.PERSON_ID, person_id);
        values.put(SqliteHelper.HOPE_JOB_ID, job_hope);

        // The last-hope column is written only while it is empty. After the first non-empty value
        // it keeps that value through later calls, because this method never overwrites it.
        if (TextUtils.isEmpty(old_job)) {
            values.put(SqliteHelper.LAST_HOPE_JOB_ID, job_hope);
        }


        // The cursor from the earlier query is checked again to choose between update and insert.
        // More than one row for the person is possible only if rows were added elsewhere, and the
        // update then changes all of them.
        if (cursor.moveToFirst()) {
            db.update(SqliteHelper.TB_JOB_HOPE, values, SqliteHelper.PERSON_ID + " = ? ", new String[]{person_id});
        } else {
            db.insert(SqliteHelper.TB_JOB_HOPE, null, values);
        }


        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 将子一级的jobid转化为父一级的jobid
     */
    public String getHLevelJobIds(String jobIds) {
        // Maps each comma-separated child id to its parent id, then removes duplicates. Example:
        // "101,102,15", where 101 and 102 both have parent 10, becomes "10,10,15" and then
        // "10,15". Empty input and any exception both give "".
        try {
            if (!TextUtils.isEmpty(jobIds)) {
                StringBuilder result = new StringBuilder();
                String[] array = jobIds.split(",");

                for (int i = 0; i < array.length; i++) {
                    // The id "15" is copied as it is instead of being looked up.
                    if (TextUtils.equals("15", array[i])) {
                        result.append("15");
                    } else {
                        // An id with no level-2 row becomes an empty entry, because getParentId
                        // returns "" for it.
                        result.append(CommonDB.getInstance(context).getParentId(array[i]));
                    }
                    if (i + 1 != array.length) {
                        result.append(",");
                    }
                }
                String idStr = result.toString();
                String[] hopeJobIdArray = idStr.split(",");
                StringBuilder stringBuilder = new StringBuilder();
                // An entry is kept only if it does not appear again later, so the last occurrence
                // of each id survives: "3,5,3" becomes "5,3".
                for (int i = 0; i < hopeJobIdArray.length; i++) {
                    boolean isRepeat = false;
                    for (int j = i + 1; j < hopeJobIdArray.length; j++) {
                        if (TextUtils.equals(hopeJobIdArray[i], hopeJobIdArray[j])) {
                            isRepeat = true;
                        }
                    }
                    if (!isRepeat) {
                        stringBuilder.append(hopeJobIdArray[i]);
                        stringBuilder.append(",");
                    }

                }
                // Drops the trailing comma added after the last kept entry.
                String s = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                return s;
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the stored current hope ids for the person, or "" when there is no row.
     */
    public String getHopeIDByPersonId(String person_id) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_HOPE, null, SqliteHelper.PERSON_ID + " = ? ", new String[]{person_id}, null, null, null);

        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(SqliteHelper.HOPE_JOB_ID));
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return result;
    }

    /**
     * Returns the first hope ids recorded for the person (see upDataTB_JOB_HOPE), or "" when there
     * is no row.
     */
    public String getLastHopeIDByPersonId(String person_id) {

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.query(SqliteHelper.TB_JOB_HOPE, null, SqliteHelper.PERSON_ID + " = ? ", new String[]{person_id}, null, null, null);

        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(SqliteHelper.LAST_HOPE_JOB_ID));
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return result;
    }

    /**
     * Defines the table and column names, the schema version and the migrations of the "db_common"
     * database.
     */
    class SqliteHelper extends SQLiteOpenHelper {


        public static final String DB_NAME = "db_common";
        public static final String TB_COMMON_DATA = "common_data";
        public static final String TB_JOB_TYPE = "tb_job_type";
        public static final String TB_TRADE = "tb_trade";
        public static final String TB_JOB_HOPE = "tb_job_hope";
        public static final String TB_TASK_PERSON = "tb_task_person";
        public static final String TB_TASK_COMPANY = "tb_task_company";
        public static final String TB_PHRASE = "tb_phrase";
        public static final String TB_NOTIFY = "tb_notify";

        public static final String USERID = "user_id";
        public static final String PERSON_ID = "person_id";
        public static final String COMPANY_ID = "company_id";

        public static final String ID = "id";
        public static final String ANDROID_DATA = "android";
        public static final String JOB_TYPE_DATA = "jobtype";
        public static final String TRADE_DATA = "trade";
        public static final String REGION_DATA = "region";
        public static final String COUNTRYZONE_DATA = "countryzone";
        public static final String PERSON_SCOREMISSION = "person_scoremission";
        public static final String COMPANY_SCOREMISSION = "company_scoremission";


        public static final String JOB_TYPE_ID = "jobtypeid";
        public static final String JOB_TYPE_NAME = "jobtypename";
        public static final String JOB_TYPE_NAME_EN = "jobtypename_en";
        public static final String XUHAO = "xuhao";
        public static final String PARENT_JOB_TYPE_ID = "parent_jobtypeid";
        public static final String LEVEL = "level";
        public static final String JOB_NUMBER = "job_number";
        public static final String PERSON_NUMBER = "person_number";

        public static final String TRADE_ID = "tradeid";
        public static final String TRADE_NAME = "tradename";
        public static final String TRADE_NAME_EN = "tradename_en";


        public static final String HOPE_JOB_ID = "job_hope_id";
        public static final String LAST_HOPE_JOB_ID = "last_job_hope_id";


        public static final String SCOREMISSIONID = "scoremissionid";
        public static final String MISSIONNAME = "missionname";
        public static final String MISSIONNAME_EN = "missionname_en";
        public static final String SCORE = "score";
        public static final String TOTALCOUNT = "totalcount";
        public static final String MISSIONCONTENT = "missioncontent";
        public static final String MISSIONCONTENT_EN = "missioncontent_en";
        public static final String PAIXU = "paixu";


        public static final String IDTYPE = "id_type";
        public static final String TXT = "txt";

        public static final String NOTIFY_ID = "notice_id";
        public static final String NOTIFY_TITLE = "notice_title";
        public static final String NOTIFY_TITLE_EN = "notice_title_en";
        public static final String NOTIFY_CONTENT = "notice_content";
        public static final String NOTIFY_CONTENT_EN = "notice_content_en";
        public static final String NOTIFY_PIC = "notice_pic";
        public static final String NOTIFY_PIC_EN = "notice_pic_en";
        public static final String NOTIFY_URL = "notice_url";
        public static final String NOTIFY_URL_EN = "notice_url_en";
        public static final String NOTIFY_CREATED_AT = "createdAt";
        public static final String NOTIFY_IS_READED = "is_readed";


        /**
         * Schema versions in order. The helper opens at VERSION_194, and onUpgrade starts from
         * whichever of these the installed database reports.
         */
        public static final int FIRST_VERSION = 1;
        public static final int VERSION_160 = 2;
        public static final int VERSION_170 = 3;
        public static final int VERSION_171 = 4;
        public static final int VERSION_193 = 5;
        public static final int VERSION_194 = 6;


        public SqliteHelper(Context context) {
            super(context, DB_NAME, null, VERSION_194);
        }

        /**
         * Creates all eight tables for a fresh install; IF NOT EXISTS makes each statement a no-op
         * when the table is already present.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Mlog.d("working_sql","city db onCreate");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_COMMON_DATA + "(id integer primary key," + ANDROID_DATA + " integer," + JOB_TYPE_DATA + " integer," + TRADE_DATA + " integer," + REGION_DATA + " integer," + COUNTRYZONE_DATA + " integer," + PERSON_SCOREMISSION + " integer," + COMPANY_SCOREMISSION + " integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_JOB_TYPE + "(id integer primary key," + JOB_TYPE_ID + " integer," + JOB_TYPE_NAME + " varchar," + JOB_TYPE_NAME_EN + " varchar," + XUHAO + " integer," + PARENT_JOB_TYPE_ID + " integer," + LEVEL + " integer," + JOB_NUMBER + " integer," + PERSON_NUMBER + " integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_TRADE + "(id integer primary key," + TRADE_ID + " integer," + TRADE_NAME + " varchar," + TRADE_NAME_EN + " varchar," + XUHAO + " integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_JOB_HOPE + "(id integer primary key," + PERSON_ID + " integer," + HOPE_JOB_ID + " varchar," + LAST_HOPE_JOB_ID + " varchar)");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_TASK_PERSON + "(id integer primary key," + SCOREMISSIONID + " integer ," + MISSIONNAME + " varchar," + MISSIONNAME_EN + " varchar," + SCORE + " varchar," + TOTALCOUNT + " varchar," + MISSIONCONTENT + " varchar," + MISSIONCONTENT_EN + " varchar," + PAIXU + " integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_TASK_COMPANY + "(id integer primary key," + SCOREMISSIONID + " integer ," + MISSIONNAME + " varchar," + MISSIONNAME_EN + " varchar," + SCORE + " varchar," + TOTALCOUNT + " varchar," + MISSIONCONTENT + " varchar," + MISSIONCONTENT_EN + " varchar," + PAIXU + " integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_PHRASE + "(id integer primary key," + USERID + " integer," + IDTYPE + " varchar," + TXT + " varchar)");

            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NOTIFY + "(id integer primary key," + NOTIFY_ID + " integer," + USERID + " integer," + PERSON_ID + " integer," + COMPANY_ID + " integer," + NOTIFY_TITLE + " varchar," + NOTIFY_TITLE_EN + " varchar," + NOTIFY_CONTENT + " varchar," + NOTIFY_CONTENT_EN + " varchar," + NOTIFY_PIC + " varchar," + NOTIFY_PIC_EN + " varchar," + NOTIFY_URL + " varchar," + NOTIFY_URL_EN + " varchar," + NOTIFY_CREATED_AT + " varchar," + NOTIFY_IS_READED + " integer," + TXT + " varchar)");
        }


        /**
         * The cases have no break, so execution starts at the installed version and runs every
         * later case. For example, oldVersion 3 runs the VERSION_170, VERSION_171 and VERSION_193
         * blocks. An oldVersion with no case, such as FIRST_VERSION, runs no statements. tb_notify
         * is created in two blocks, and IF NOT EXISTS keeps the second one harmless.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (oldVersion) {
                case VERSION_160: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_JOB_HOPE + "(id integer primary key," + PERSON_ID + " integer," + HOPE_JOB_ID + " varchar," + LAST_HOPE_JOB_ID + " varchar)");
                }

                case VERSION_170: {
                    db.execSQL("alter table " + TB_JOB_TYPE + " add column " + JOB_TYPE_NAME_EN + " varchar after " + JOB_TYPE_NAME);
                    db.execSQL("alter table " + TB_TRADE + " add column " + TRADE_NAME_EN + " varchar after " + TRADE_NAME);

                    db.execSQL("alter table " + TB_COMMON_DATA + " add column " + PERSON_SCOREMISSION + " varchar");
                    db.execSQL("alter table " + TB_COMMON_DATA + " add column " + COMPANY_SCOREMISSION + " varchar");

                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_TASK_PERSON + "(id integer primary key," + SCOREMISSIONID + " integer ," + MISSIONNAME + " varchar," + MISSIONNAME_EN + " varchar," + SCORE + " varchar," + TOTALCOUNT + " varchar," + MISSIONCONTENT + " varchar," + MISSIONCONTENT_EN + " varchar," + PAIXU + " integer)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_TASK_COMPANY + "(id integer primary key," + SCOREMISSIONID + " integer ," + MISSIONNAME + " varchar," + MISSIONNAME_EN + " varchar," + SCORE + " varchar," + TOTALCOUNT + " varchar," + MISSIONCONTENT + " varchar," + MISSIONCONTENT_EN + " varchar," + PAIXU + " integer)");
                }
                case VERSION_171: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_PHRASE + "(id integer primary key," + USERID + " integer ," + IDTYPE + " varchar," + TXT + " varchar)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NOTIFY + "(id integer primary key," + NOTIFY_ID + " integer," + USERID + " integer," + PERSON_ID + " integer," + COMPANY_ID + " integer," + NOTIFY_TITLE + " varchar," + NOTIFY_TITLE_EN + " varchar," + NOTIFY_CONTENT + " varchar," + NOTIFY_CONTENT_EN + " varchar," + NOTIFY_PIC + " varchar," + NOTIFY_PIC_EN + " varchar," + NOTIFY_URL + " varchar," + NOTIFY_URL_EN + " varchar," + NOTIFY_CREATED_AT + " varchar," + NOTIFY_IS_READED + " integer," + TXT + " varchar)");
                }
                case VERSION_193: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NOTIFY + "(id integer primary key," + NOTIFY_ID + " integer," + USERID + " integer," + PERSON_ID + " integer," + COMPANY_ID + " integer," + NOTIFY_TITLE + " varchar," + NOTIFY_TITLE_EN + " varchar," + NOTIFY_CONTENT + " varchar," + NOTIFY_CONTENT_EN + " varchar," + NOTIFY_PIC + " varchar," + NOTIFY_PIC_EN + " varchar," + NOTIFY_URL + " varchar," + NOTIFY_URL_EN + " varchar," + NOTIFY_CREATED_AT + " varchar," + NOTIFY_IS_READED + " integer," + TXT + " varchar)");
                }
            }
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            if (!mainTmpDirSet) {
                // set the location of the main temp file
                // the file is used to store temp table and index
                new File("/data/data/com.fenvanix.working/databases/main").mkdir();

                super.getReadableDatabase()
                        .execSQL("PRAGMA temp_store_directory = '/data/data/com.fenvanix.working/databases/main'");
                mainTmpDirSet = true;

                return super.getReadableDatabase();
            } else {
                return super.getReadableDatabase();
            }
        }

    }

    /**
     * Shares one SQLiteDatabase among all callers and counts opens. Each openDatabase must be
     * matched by exactly one closeDatabase: an extra close shuts the connection while others still
     * use it, and a missing close keeps it open.
     */
    static class DatabaseManager {
        private AtomicInteger mOpenCounter = new AtomicInteger(0); // for
        // multithread
        // app
        private static DatabaseManager instance;
        private static SQLiteOpenHelper mDatabaseHelper;
        private static SQLiteDatabase mDatabase;

        /**
         * Only the first helper is kept; later calls with another helper are ignored.
         */
        public static synchronized void initializeInstance(
                SQLiteOpenHelper helper) {
            if (instance == null) {
                instance = new DatabaseManager();
                mDatabaseHelper = helper;
            }
        }

        /**
         * Throws until initializeInstance has run, which CommonDB.open does during construction.
         */
        public static synchronized DatabaseManager getInstance() {
            if (instance == null) {
                throw new IllegalStateException(
                        DatabaseManager.class.getSimpleName()
                                + " is not initialized, call initializeInstance(..) method first.");
            }
            return instance;
        }

        /**
         * Only the open that moves the count from 0 to 1 asks the helper for a writable database;
         * nested opens reuse it.
         */
        public synchronized SQLiteDatabase openDatabase() {
            if (mOpenCounter.incrementAndGet() == 1) {
                mDatabase = mDatabaseHelper.getWritableDatabase();
            }
            return mDatabase;
        }

        /**
         * Only the close that brings the count to 0 closes the connection, so nested open/close
         * pairs inside another pair leave it open.
         */
        public synchronized void closeDatabase() {
            if (mOpenCounter.decrementAndGet() == 0) {
                mDatabase.close();
            }
        }
    }

    /**
     * Implemented by the caller of upDataTB_COMMON_DATA. Each method is called synchronously when
     * its stored version differs, and downloadNewApk receives the package URL when that package is
     * newer than the installed version.
     */
    public interface UpdateDBCallback {

        public void updateJobType();

        public void updateTrade();

        public void updateRegion();

        public void updateCountryZone();

        public void updatePersonMission();

        public void updateCompanyMission();

        public void downloadNewApk(String url);
    }

    /**
     * Returns the phrases saved by the current user under the current login status string, newest
     * insert first (id descending).
     */
    public List<String> getPhrase() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        List<String> phraseList = new ArrayList<>();
        Cursor cursor = db.query(SqliteHelper.TB_PHRASE, new String[]{SqliteHelper.TXT}, SqliteHelper.USERID + " = ? and " + SqliteHelper.IDTYPE + " = ?", new String[]{LoginDB.getInstance().getUserID(), Config.getLastLoginStatus().toString()}, null, null, SqliteHelper.ID + " desc");

        if (cursor.moveToFirst()) {
            do {
                phraseList.add(cursor.getString(0));

            } while (cursor.moveToNext());
        }

        cursor.close();

        DatabaseManager.getInstance().closeDatabase();
        return phraseList;
    }

    /**
     * Appends a phrase for the current user and login status with no duplicate check, so the same
     * text can be stored twice.
     */
    public void addPhrase(String phrase) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(SqliteHelper.USERID, LoginDB.getInstance().getUserID());
        values.put(SqliteHelper.TXT, phrase);
        values.put(SqliteHelper.IDTYPE, Config.getLastLoginStatus().toString());
        db.insert(SqliteHelper.TB_PHRASE, null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Deletes every phrase of this user and status whose text matches exactly, so duplicates go
     * together.
     */
    public void delPhrase(String phrase) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        db.delete(SqliteHelper.TB_PHRASE, SqliteHelper.USERID + " = ? and " + SqliteHelper.IDTYPE + " = ? and " + SqliteHelper.TXT + " = ?", new String[]{LoginDB.getInstance().getUserID(), Config.getLastLoginStatus().toString(), phrase});
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Renames every phrase of this user and status whose text equals lastPhrase to the new text.
     */
    public void updataPhrase(String phrase, String lastPhrase) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues values = new ContentValues();
        values.put(SqliteHelper.TXT, phrase);

        db.update(SqliteHelper.TB_PHRASE, values, SqliteHelper.USERID + " = ? and " + SqliteHelper.IDTYPE + " = ? and " + SqliteHelper.TXT + " = ?", new String[]{LoginDB.getInstance().getUserID(), Config.getLastLoginStatus().toString(), lastPhrase});
        DatabaseManager.getInstance().closeDatabase();

    }

    private static boolean mainTmpDirSet = false;

}
