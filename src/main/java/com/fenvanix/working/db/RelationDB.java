/*
 * Keeps a local SQLite copy of the logged-in account's relations and answers lookups against it:
 * groups, bosses and workmates for the person, and employees and groups for the company. A refresh
 * posts the session ids to the server through LoaderManager. onLoadSuccess parses the JSON reply
 * with Gson, wipes and refills the matching tables inside transactions, and reports through
 * CallBack. It then rebuilds RelationUtil's sorted list on a new thread and broadcasts
 * "refresh_chat_list". The outer class and the inner SqliteHelper share one SQLiteDatabase handle
 * from DatabaseManager and the resetFailed flag, so each reset must finish before sentCallback
 * reads that flag.
 */
package com.fenvanix.working.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenvanix.working.bean.RelationCompanyBean;
import com.fenvanix.working.bean.RelationPersonBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.util.RelationUtil;
import com.fenvanix.working.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Receives the network results of both refresh calls through the LoaderCallback methods, because
 * each refresh builds a LoaderManager with this object as its callback.
 */
public class RelationDB implements LoaderManager.LoaderCallback {
    private Context context;
    private RelationDB.CallBack callBack;
    /**
     * Cleared at the start of every onLoadSuccess. It is set true when the body of
     * resetPersonRelationW, resetPersonRelationGandB or resetCompanyRelationE throws. sentCallback
     * reads it to choose between the error and the update callback.
     */
    private boolean resetFailed;

    /**
     * Order matters here: open() must create dbHelper before DatabaseManager.initializeInstance
     * receives it. The manager then hands out the connection, and close() gives that count back.
     */
    public RelationDB(Context context) {
        this.context = context;
        this.open();
        DatabaseManager.initializeInstance(this.dbHelper);
        this.database = DatabaseManager.getInstance().openDatabase();
    }

    public void setCallBack(RelationDB.CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Shared by the outer class and SqliteHelper. Every database method in SqliteHelper replaces
     * it with a fresh handle from DatabaseManager when it is null or no longer open.
     */
    private SQLiteDatabase database;
    /**
     * Created lazily by getInstance and then reused by every lookup and reset on this RelationDB.
     */
    private RelationDB.SqliteHelper dbHelper;

    /**
     * Double-checked creation, locked on SqliteHelper.class so two threads making the first call
     * cannot build two helpers for this instance. The field is per instance, not static, so each
     * RelationDB owns its own helper. Both branches return the same field.
     */
    public SqliteHelper getInstance(Context context) {
        SqliteHelper helper;
        if (this.dbHelper == null) {
            synchronized (SqliteHelper.class) {
                if (this.dbHelper == null) {
                    this.dbHelper = new SqliteHelper(context);
                }
            }

            helper = this.dbHelper;
        } else {
            helper = this.dbHelper;
        }

        return helper;
    }

    /**
     * Only assigns the helper. The connection itself is taken from DatabaseManager in the
     * constructor and reopened on demand.
     */
    public void open() {
        this.dbHelper = this.getInstance(this.context);
    }

    /**
     * Releases the count taken by the constructor on the shared connection.
     */
    public void close() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Clears RelationUtil's cached map before the login check, so the cache is emptied even when
     * no user is logged in and no request goes out. The reply is routed back by its URL in
     * onLoadSuccess or onLoadError.
     */
    public void updatePersonRelation() {
        Log.e("---------", " 个人 关系刷新");
        RelationUtil.getInstance().clearMap();
        if (!LoginDB.getInstance().isEmptyUser()) {
            Log.e("---------", " 个人 关系刷新2");
            LoaderManager loader = new LoaderManager(this);
            HashMap params = new HashMap();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("personid", LoginDB.getInstance().getPersonID());
            params.put("version", "android_147");
            // This URL string is the only key onLoadSuccess uses to route the reply. It must match
            // that case label character for character, or the response is dropped without any DB
            // write or callback.
            loader.loaderPost("https://api.service.example/index.php?r=person/message2", params);
            Log.e("关系刷新", "https://api.service.example/index.php?r=person/message2");
        }
    }

    /**
     * Company counterpart of updatePersonRelation. It sends companyid instead of personid and does
     * not clear RelationUtil's map before posting; onLoadSuccess clears it once the reply arrives.
     */
    public void updateCompanyRelation() {
        Log.e("---------", "  关系刷新");
        if (!LoginDB.getInstance().isEmptyUser()) {
            LoaderManager loader = new LoaderManager(this);
            HashMap params = new HashMap();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("companyid", LoginDB.getInstance().getCompanyID());
            params.put("version", "android_147");
            loader.loaderPost("https://api.service.example/index.php?r=company/message2", params);
            Log.e("公司关系刷新", "  https://api.service.example/index.php?r=company/message2");
        }
    }

    /**
     * True only when a matching row exists. It is also false when the lookup throws, because the
     * helper swallows the exception and returns null.
     */
    public boolean isMyBoss(String uid, String pid, String company_id) {
        return this.getMyBossInfo(uid, pid, company_id) != null;
    }

    public boolean isMyWorkmate(String uid, String pid, String person_id) {
        return this.getMyWorkmateInfo(uid, pid, person_id) != null;
    }

    /**
     * The ids are bound as strings against integer columns. SQLite applies the column's integer
     * affinity to the bound text, so "45" matches a stored 45.
     */
    public UserFullBean getMyBossInfo(String uid, String pid, String company_id) {
        return this.dbHelper.getMyBossInfo(uid, pid, company_id);
    }

    public UserFullBean getMyWorkmateInfo(String uid, String pid, String person_id) {
        return this.dbHelper.getMyWorkmateInfo(uid, pid, person_id);
    }

    /**
     * Same null test as isMyBoss, against the company employee table.
     */
    public boolean isMyCompanyEmployee(String uid, String cid, String person_id) {
        return this.getMyCompanyEmployee(uid, cid, person_id) != null;
    }

    public UserFullBean getMyCompanyEmployee(String uid, String cid, String person_id) {
        return this.dbHelper.getMyCompanyEmployee(uid, cid, person_id);
    }

    /**
     * Groups and bosses are reset first, then workmates, each in its own transaction. A failure in
     * one leaves the other committed, and either failure sets resetFailed. A null reply makes Gson
     * return null, and the list getters then throw inside the reset's try, which is caught.
     */
    private void initPersonRelation(String response) {
        RelationPersonBean relationPersonBean = (new Gson()).fromJson(response, RelationPersonBean.class);
        this.dbHelper.resetPersonRelationGandB(relationPersonBean);
        this.dbHelper.resetPersonRelationW(relationPersonBean);
    }

    /**
     * The company path rebuilds only the employee table here. Company groups are refreshed solely
     * through resetCompanyRelationG, and this path does not call it.
     */
    private void initCompanyRelation(String response) {
        RelationCompanyBean relationCompanyBean = (new Gson()).fromJson(response, RelationCompanyBean.class);
        this.dbHelper.resetCompanyRelationE(relationCompanyBean);
    }

    /**
     * No-op; this class uses only the success and error results.
     */
    public void onLoadToken(String token) {
    }

    /**
     * Runs the table writes on the calling thread, then notifies the listener, then rebuilds the
     * sort list on a worker thread. For any URL other than the two refresh URLs, only the map and
     * resetFailed are cleared: nothing is written and no callback fires.
     */
    public void onLoadSuccess(String url, String response) {
        RelationUtil.getInstance().clearMap();
        this.resetFailed = false;
        switch(url) {
            case "https://api.service.example/index.php?r=person/message2":
                Log.e("--------", "个人关系刷新成功" + response);
                this.initPersonRelation(response);
                // Fires after the tables are rewritten, so a listener that reads them sees the new
                // rows. The background sort below may not have finished yet.
                this.sentCallback();
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared again on the worker so that getSortList rebuilds from the
                        // freshly written tables, not from anything cached after the first clear.
                        RelationUtil.getInstance().clearMap();
                        RelationUtil.getInstance().getSortList(RelationDB.this);
                        // Sent only after getSortList returns, so chat-list receivers reload
                        // against the rebuilt order.
                        sendRefreshChatlistBroadcast();
                    }
                })).start();
                break;
            // Last case, so it needs no break. Unlike the person case, it rewrites only the
            // employee table before the same callback, sort and broadcast sequence.
            case "https://api.service.example/index.php?r=company/message2":
                Log.e("--------", "公司关系刷新成功" + response);
                this.initCompanyRelation(response);
                this.sentCallback();
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RelationUtil.getInstance().clearMap();
                        RelationUtil.getInstance().getSortList(RelationDB.this);
                        sendRefreshChatlistBroadcast();
                    }
                })).start();
        }

    }

    /**
     * Skips the broadcast when no context is held. Receivers must register for the exact action
     * "refresh_chat_list".
     */
    private void sendRefreshChatlistBroadcast() {
        if (this.context != null) {
            Intent intent = new Intent("refresh_chat_list");
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * Any network failure of either refresh reports an error. The url, code and msg are not used,
     * and the tables keep their previous rows.
     */
    public void onLoadError(String url, int code, String msg) {
        if (this.callBack != null) {
            this.callBack.onRelationDBUpdateErr();
        }

    }

    /**
     * Reports the error callback when a reset during this response set resetFailed, and the update
     * callback otherwise. Nothing happens when no listener is registered.
     */
    private void sentCallback() {
        if (this.callBack != null) {
            if (this.resetFailed) {
                this.callBack.onRelationDBUpdateErr();
            } else {
                this.callBack.onRelationDBUpdate();
            }
        }

    }

    /**
     * Listener for refresh outcomes. Exactly one method is called per successful network reply,
     * and onRelationDBUpdateErr is also called for each network error.
     */
    public interface CallBack {
        void onRelationDBUpdate();

        void onRelationDBUpdateErr();
    }

    /**
     * A non-static inner class, so its reset and lookup methods can reach the outer database
     * handle, context and resetFailed flag directly.
     */
    public class SqliteHelper extends SQLiteOpenHelper {
        /**
         * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs. That
         * drops all five tables, so cached relations are empty until the next refresh.
         */
        public static final int DB_VERSION = 6;
        public static final String DB_NAME = "db_relation";
        public static final String TB_PERSON_GROUPS = "tb_person_groups";
        public static final String TB_PERSON_BOSS = "tb_person_boss";
        public static final String TB_PERSON_WORKMATE = "tb_person_workmate";
        public static final String TB_COMPANY_GROUPS = "tb_company_groups";
        public static final String TB_COMPANY_EMPLOYEE = "tb_company_employee";
        /**
         * The SQL in onCreate and the ContentValues keys below spell these names literally.
         * Changing a constant alone does not change the schema or the columns written.
         */
        public static final String ID = "id";
        public static final String U_ID = "uid";
        public static final String P_ID = "pid";
        public static final String C_ID = "cid";
        public static final String HX_G_ID = "hx_g_id";
        public static final String HX_G_NAME = "hx_g_name";
        public static final String PERSON_ID = "person_id";
        public static final String COMPANY_ID = "company_id";
        public static final String REALNAME = "real_name";
        public static final String GROUP_IMG = "groupimg";
        public static final String AVATAR = "avatar";
        public static final String COMPANY_NAME = "company_name";

        public SqliteHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            Mlog.d("working_sql", "db profile Constructor()");
        }

        public void onCreate(SQLiteDatabase database) {
            Mlog.d("working_sql", "city db onCreate");
            // Column order is significant: the lookup methods read cursors by index rather than by
            // name.
            database.execSQL("CREATE TABLE IF NOT EXISTS tb_person_groups(id integer primary key,uid integer,pid integer,hx_g_id varchar,hx_g_name varchar,company_id integer,groupimg varchar)");
            // Indexes: 0 id, 1 uid, 2 pid, 3 company_id, 4 real_name, 5 company_name, 6 avatar.
            // getMyBossInfo relies on these positions.
            database.execSQL("CREATE TABLE IF NOT EXISTS tb_person_boss(id integer primary key,uid integer,pid integer,company_id integer,real_name varchar,company_name varchar,avatar varchar)");
            // Indexes: 3 person_id, 4 avatar, 5 real_name, 6 company_name. getMyWorkmateInfo
            // relies on these positions.
            database.execSQL("CREATE TABLE IF NOT EXISTS tb_person_workmate(id integer primary key,uid integer,pid integer,person_id integer,avatar varchar,real_name varchar,company_name varchar)");
            database.execSQL("CREATE TABLE IF NOT EXISTS tb_company_groups(id integer primary key,uid integer,cid integer,hx_g_id varchar,hx_g_name varchar,company_id integer,groupimg varchar)");
            // Indexes: 3 person_id, 4 avatar, 5 real_name. getMyCompanyEmployee relies on these
            // positions.
            database.execSQL("CREATE TABLE IF NOT EXISTS tb_company_employee(id integer primary key,uid integer,cid integer,person_id integer,avatar varchar,real_name varchar)");
        }

        /**
         * Ignores the two version numbers and always drops and recreates every table. The data is
         * a cache that the next refresh refills.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Mlog.d("working_sql", "city db onUpgrade");
            db.execSQL("DROP TABLE IF EXISTS tb_person_boss");
            db.execSQL("DROP TABLE IF EXISTS tb_person_groups");
            db.execSQL("DROP TABLE IF EXISTS tb_person_workmate");
            db.execSQL("DROP TABLE IF EXISTS tb_company_employee");
            db.execSQL("DROP TABLE IF EXISTS tb_company_groups");
            this.onCreate(db);
        }

        /**
         * Integer.valueOf throws NumberFormatException for a null or non-numeric id. Inside the
         * reset methods that exception is caught and rolls back the whole transaction.
         * synchronized serializes inserts from different threads that share this helper.
         */
        public synchronized void addPersonGroup(SQLiteDatabase database, String uid, String pid, UserFullBean userFullBean) {
            ContentValues cv = new ContentValues();
            cv.put("uid", Integer.valueOf(uid));
            cv.put("pid", Integer.valueOf(pid));
            cv.put("hx_g_id", userFullBean.getHxGroupid());
            cv.put("hx_g_name", userFullBean.getHxGroupname());
            cv.put("company_id", Integer.valueOf(userFullBean.getCompanyid()));
            // Stores the avatars collection's toString text, which for a standard List of "a.png"
            // and "b.png" is "[a.png, b.png]". A null or empty collection stores an empty string.
            if (userFullBean.getMember_avatars() != null && userFullBean.getMember_avatars().size() > 0) {
                cv.put("groupimg", userFullBean.getMember_avatars().toString());
            } else {
                cv.put("groupimg", "");
            }

            // insert reports a failed row by returning -1 rather than throwing. Only exceptions,
            // such as the number parsing above, reach the caller's catch and set resetFailed.
            database.insert("tb_person_groups", (String) null, cv);
        }

        /**
         * Only the boss's company id is parsed as a number; the name, company name and avatar are
         * stored as given.
         */
        public synchronized void addPersonBoss(SQLiteDatabase database, String uid, String pid, UserFullBean userFullBean) {
            ContentValues cv = new ContentValues();
            cv.put("uid", Integer.valueOf(uid));
            cv.put("pid", Integer.valueOf(pid));
            cv.put("company_id", Integer.valueOf(userFullBean.getCompanyid()));
            cv.put("real_name", userFullBean.getRealname());
            cv.put("company_name", userFullBean.getCompanyname());
            cv.put("avatar", userFullBean.getAvatar());
            database.insert("tb_person_boss", (String) null, cv);
        }

        /**
         * Keys the row by the workmate's person id. getMyWorkmateInfo later matches on it together
         * with uid and pid.
         */
        public synchronized void addPersonWorkmate(SQLiteDatabase database, String uid, String pid, UserFullBean userFullBean) {
            ContentValues cv = new ContentValues();
            cv.put("uid", Integer.valueOf(uid));
            cv.put("pid", Integer.valueOf(pid));
            cv.put("person_id", Integer.valueOf(userFullBean.getPersonid()));
            cv.put("real_name", userFullBean.getRealname());
            cv.put("company_name", userFullBean.getCompanyname());
            cv.put("avatar", userFullBean.getAvatar());
            database.insert("tb_person_workmate", (String) null, cv);
        }

        /**
         * The third parameter, named pid, is written to the cid column. resetCompanyRelationG
         * passes the company id there.
         */
        public synchronized void addCompanyGroup(SQLiteDatabase database, String uid, String pid, UserFullBean userFullBean) {
            ContentValues cv = new ContentValues();
            cv.put("uid", Integer.valueOf(uid));
            cv.put("cid", Integer.valueOf(pid));
            cv.put("company_id", Integer.valueOf(userFullBean.getCompanyid()));
            cv.put("hx_g_id", userFullBean.getHxGroupid());
            cv.put("hx_g_name", userFullBean.getHxGroupname());
            cv.put("groupimg", userFullBean.getMember_avatars().toString());
            database.insert("tb_company_groups", (String) null, cv);
        }

        /**
         * As in addCompanyGroup, the parameter named pid is stored as cid. resetCompanyRelationE
         * passes the company id.
         */
        public synchronized void addCompanyEmployee(SQLiteDatabase database, String uid, String pid, UserFullBean userFullBean) {
            ContentValues cv = new ContentValues();
            cv.put("uid", Integer.valueOf(uid));
            cv.put("cid", Integer.valueOf(pid));
            cv.put("person_id", Integer.valueOf(userFullBean.getPersonid()));
            cv.put("real_name", userFullBean.getRealname());
            cv.put("avatar", userFullBean.getAvatar());
            database.insert("tb_company_employee", (String) null, cv);
        }

        /**
         * A null where clause deletes every row, whatever its uid or pid. After a reset the table
         * therefore holds only the current account's rows.
         */
        public void clearPersonGroup(SQLiteDatabase database) {
            database.delete("tb_person_groups", (String) null, (String[]) null);
        }

        public void clearPersonBoss(SQLiteDatabase database) {
            database.delete("tb_person_boss", (String) null, (String[]) null);
        }

        public void clearPersonWorkmate(SQLiteDatabase database) {
            database.delete("tb_person_workmate", (String) null, (String[]) null);
        }

        public void clearCompanyGroup(SQLiteDatabase database) {
            database.delete("tb_company_groups", (String) null, (String[]) null);
        }

        public void clearCompanyEmployee(SQLiteDatabase database) {
            database.delete("tb_company_employee", (String) null, (String[]) null);
        }

        /**
         * Does nothing when no user or no person is logged in: resetFailed is untouched and the
         * old rows remain. Otherwise it reopens the shared handle if needed before starting the
         * transaction.
         */
        public void resetPersonRelationW(RelationPersonBean relationPersonBean) {
            if (!LoginDB.getInstance().isEmptyUser() && !LoginDB.getInstance().isEmptyPerson()) {
                if (RelationDB.this.database == null || !RelationDB.this.database.isOpen()) {
                    RelationDB.this.database = DatabaseManager.getInstance().openDatabase();
                }

                RelationDB.this.database.beginTransaction();

                try {
                    final String uid = LoginDB.getInstance().getUserID();
                    final String pid = LoginDB.getInstance().getPersonID();
                    final List workmateList = relationPersonBean.getWorkmateList();
                    final HxUserDB hxUserDB = new HxUserDB(RelationDB.this.context);
                    // The HxUserDB write runs on its own thread, outside this method's try, so its
                    // failures never set resetFailed and it does not delay the transaction.
                    if (workmateList != null && workmateList.size() > 0) {
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                hxUserDB.addAll(workmateList);
                            }
                        })).start();
                        // The delete and the inserts share one transaction. If any insert throws,
                        // endTransaction runs without the success mark and restores the previous
                        // rows.
                        this.clearPersonWorkmate(RelationDB.this.database);

                        for (final UserFullBean workmate : (List<UserFullBean>) workmateList) {
                            this.addPersonWorkmate(RelationDB.this.database, uid, pid, workmate);
                        }
                    } else {
                        // A null or empty list from the server empties the table: the reply is
                        // treated as the complete set of workmates.
                        this.clearPersonWorkmate(RelationDB.this.database);
                    }

                    RelationDB.this.database.setTransactionSuccessful();
                } catch (Exception e) {
                    RelationDB.this.resetFailed = true;
                } finally {
                    // Always runs. It commits only if setTransactionSuccessful was reached, and
                    // rolls back otherwise.
                    RelationDB.this.database.endTransaction();
                }

            }
        }

        /**
         * Rewrites groups and bosses in one transaction, so both commit or neither does. Here
         * hxUserDB.addAll runs synchronously inside the try, so its exception also rolls back both
         * tables and sets resetFailed.
         */
        public void resetPersonRelationGandB(RelationPersonBean relationPersonBean) {
            if (!LoginDB.getInstance().isEmptyUser() && !LoginDB.getInstance().isEmptyPerson()) {
                if (RelationDB.this.database == null || !RelationDB.this.database.isOpen()) {
                    RelationDB.this.database = DatabaseManager.getInstance().openDatabase();
                }

                RelationDB.this.database.beginTransaction();

                try {
                    String uid = LoginDB.getInstance().getUserID();
                    String pid = LoginDB.getInstance().getPersonID();
                    List<UserFullBean> groups = relationPersonBean.getGroupList();
                    List<UserFullBean> boss = relationPersonBean.getBossList();
                    HxUserDB hxUserDB = new HxUserDB(RelationDB.this.context);
                    Iterator iterator;
                    UserFullBean item;
                    if (groups != null && groups.size() > 0) {
                        hxUserDB.addAll(groups);
                        // Clearing happens only after hxUserDB.addAll succeeds, so that failure
                        // leaves the old group rows in place.
                        this.clearPersonGroup(RelationDB.this.database);
                        iterator = groups.iterator();

                        while (iterator.hasNext()) {
                            item = (UserFullBean) iterator.next();
                            this.addPersonGroup(RelationDB.this.database, uid, pid, item);
                        }
                    } else {
                        this.clearPersonGroup(RelationDB.this.database);
                    }

                    if (boss != null && boss.size() > 0) {
                        hxUserDB.addAll(boss);
                        // The boss table is cleared and refilled inside the same transaction as
                        // the groups above.
                        this.clearPersonBoss(RelationDB.this.database);
                        iterator = boss.iterator();

                        while (iterator.hasNext()) {
                            item = (UserFullBean) iterator.next();
                            this.addPersonBoss(RelationDB.this.database, uid, pid, item);
                        }
                    } else {
                        this.clearPersonBoss(RelationDB.this.database);
                    }

                    RelationDB.this.database.setTransactionSuccessful();
                } catch (Exception e) {
                    RelationDB.this.resetFailed = true;
                } finally {
                    RelationDB.this.database.endTransaction();
                }

            }
        }

        /**
         * Same wipe-and-refill pattern for company groups, guarded by a logged-in user and
         * company. Its catch does not set resetFailed, so a failure here leaves the callback
         * outcome unchanged.
         */
        public void resetCompanyRelationG(RelationCompanyBean relationCompanyBean) {
            if (!LoginDB.getInstance().isEmptyUser() && !LoginDB.getInstance().isEmptyCompany()) {
                if (RelationDB.this.database == null || !RelationDB.this.database.isOpen()) {
                    RelationDB.this.database = DatabaseManager.getInstance().openDatabase();
                }

                RelationDB.this.database.beginTransaction();

                try {
                    String uid = LoginDB.getInstance().getUserID();
                    String cid = LoginDB.getInstance().getCompanyID();
                    List<UserFullBean> groups = relationCompanyBean.getGroupList();
                    HxUserDB hxUserDB = new HxUserDB(RelationDB.this.context);
                    if (groups != null && groups.size() > 0) {
                        hxUserDB.addAll(groups);
                        this.clearCompanyGroup(RelationDB.this.database);
                        Iterator iterator = groups.iterator();

                        while (iterator.hasNext()) {
                            UserFullBean group = (UserFullBean) iterator.next();
                            this.addCompanyGroup(RelationDB.this.database, uid, cid, group);
                        }
                    } else {
                        this.clearCompanyGroup(RelationDB.this.database);
                    }

                    RelationDB.this.database.setTransactionSuccessful();
                } catch (Exception e) {
                    ;
                } finally {
                    RelationDB.this.database.endTransaction();
                }

            }
        }

        /**
         * Mirrors resetPersonRelationW for employees. It is guarded by a logged-in user and
         * company, and the HxUserDB write runs on a separate thread outside the transaction.
         */
        public void resetCompanyRelationE(RelationCompanyBean relationCompanyBean) {
            if (!LoginDB.getInstance().isEmptyUser() && !LoginDB.getInstance().isEmptyCompany()) {
                if (RelationDB.this.database == null || !RelationDB.this.database.isOpen()) {
                    RelationDB.this.database = DatabaseManager.getInstance().openDatabase();
                }

                RelationDB.this.database.beginTransaction();

                try {
                    final String uid = LoginDB.getInstance().getUserID();
                    final String cid = LoginDB.getInstance().getCompanyID();
                    final List employeeList = relationCompanyBean.getEmployeeList();
                    final HxUserDB hxUserDB = new HxUserDB(RelationDB.this.context);
                    if (employeeList != null && employeeList.size() > 0) {
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                hxUserDB.addAll(employeeList);
                            }
                        })).start();
                        // A thrown insert rolls back this delete too, so the employee table keeps
                        // its previous contents.
                        this.clearCompanyEmployee(RelationDB.this.database);
                        Iterator iterator = employeeList.iterator();

                        while (iterator.hasNext()) {
                            UserFullBean employee = (UserFullBean) iterator.next();
                            this.addCompanyEmployee(RelationDB.this.database, uid, cid, employee);
                        }
                    } else {
                        this.clearCompanyEmployee(RelationDB.this.database);
                    }

                    RelationDB.this.database.setTransactionSuccessful();
                } catch (Exception e) {
                    RelationDB.this.resetFailed = true;
                } finally {
                    RelationDB.this.database.endTransaction();
                }

            }
        }

        /**
         * Reads inside a transaction on the shared handle. Only the first matching row is used.
         * The result is null when nothing matches or any step throws.
         */
        public UserFullBean getMyCompanyEmployee(String uid, String cid, String person_id) {
            if (RelationDB.this.database == null || !RelationDB.this.database.isOpen()) {
                RelationDB.this.database = DatabaseManager.getInstance().openDatabase();
            }

            RelationDB.this.database.beginTransaction();
            UserFullBean userFullBean = null;

            try {
                String sql = StringUtils.merge(new String[]{"select * from ", "tb_company_employee", " where ", "uid", "=? AND ", "cid", "=? AND ", "person_id", "=?"});
                Cursor cursor = RelationDB.this.database.rawQuery(sql, new String[]{uid, cid, person_id});
                if (cursor != null && cursor.getCount() > 0) {
                    // Moves from before the first row onto the first row; getCount above
                    // guarantees one exists.
                    cursor.moveToNext();
                    // Example: a stored row with person_id 45 gives getInt(3) = 45, which becomes
                    // the string "45". Avatar (index 4) and real name (index 5) are passed
                    // positionally, and the remaining fields are empty or zero.
                    userFullBean = new UserFullBean(String.valueOf(cursor.getInt(3)), "", cursor.getString(4), cursor.getString(5), "", "", "", null, "", 0);
                    Mlog.d("working_input", "getMyCompanyEmployee()==>" + userFullBean.toString());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }

                // Marking a read-only body successful just lets endTransaction close it as a
                // commit.
                RelationDB.this.database.setTransactionSuccessful();
            } catch (Exception e) {
                ;
            } finally {
                RelationDB.this.database.endTransaction();
            }

            return userFullBean;
        }

        /**
         * Same lookup pattern as getMyCompanyEmployee, matching uid, pid and company_id in the
         * boss table.
         */
        public UserFullBean getMyBossInfo(String uid, String pid, String company_id) {
            if (RelationDB.this.database == null || !RelationDB.this.database.isOpen()) {
                RelationDB.this.database = DatabaseManager.getInstance().openDatabase();
            }

            RelationDB.this.database.beginTransaction();
            UserFullBean userFullBean = null;

            try {
                String sql = StringUtils.merge(new String[]{"select * from ", "tb_person_boss", " where ", "uid", "=? AND ", "pid", "=? AND ", "company_id", "=?"});
                Cursor cursor = RelationDB.this.database.rawQuery(sql, new String[]{uid, pid, company_id});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    // Positional mapping: company_id from index 3 goes second as a string, then
                    // avatar (6), real name (4) and company name (5).
                    userFullBean = new UserFullBean("", String.valueOf(cursor.getInt(3)), cursor.getString(6), cursor.getString(4), cursor.getString(5), "", "", null, "", 0);
                    Mlog.d("working_input", "getMyBossInfo()==>" + userFullBean.toString());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }

                RelationDB.this.database.setTransactionSuccessful();
            } catch (Exception e) {
                ;
            } finally {
                RelationDB.this.database.endTransaction();
            }

            return userFullBean;
        }

        /**
         * Same lookup pattern, matching uid, pid and person_id in the workmate table.
         */
        public UserFullBean getMyWorkmateInfo(String uid, String pid, String person_id) {
            if (RelationDB.this.database == null || !RelationDB.this.database.isOpen()) {
                RelationDB.this.database = DatabaseManager.getInstance().openDatabase();
            }

            RelationDB.this.database.beginTransaction();
            UserFullBean userFullBean = null;

            try {
                String sql = StringUtils.merge(new String[]{"select * from ", "tb_person_workmate", " where ", "uid", "=? AND ", "pid", "=? AND ", "person_id", "=?"});
                Cursor cursor = RelationDB.this.database.rawQuery(sql, new String[]{uid, pid, person_id});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    // Positional mapping: person_id from index 3 goes first as a string, then
                    // avatar (4), real name (5) and company name (6).
                    userFullBean = new UserFullBean(String.valueOf(cursor.getInt(3)), "", cursor.getString(4), cursor.getString(5), cursor.getString(6), "", "", null, "", 0);
                    Mlog.d("working_input", "getMyWorkmate()==>" + userFullBean.toString());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }

                RelationDB.this.database.setTransactionSuccessful();
            } catch (Exception e) {
                ;
            } finally {
                RelationDB.this.database.endTransaction();
            }

            return userFullBean;
        }
    }
}
