/*
 * Stores a region hierarchy of countries (level 0), provinces (1) and cities (2) in a SQLite table
 * and answers lookups by level, parent id, id or name. It is seeded from bundled asset text files
 * through initDB, and refreshed from a web endpoint through update, whose response returns in
 * onLoadSuccess. Both paths parse the same JSON bean and replace all rows of one level inside a
 * transaction. Per-level refresh times live in SharedPreferences and gate network requests to at
 * most one every three days. The locale checked when the singleton is created decides whether the
 * Chinese or the English name column is returned.
 */
package com.fenvanix.working.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.bean.CityListBean;
import com.fenvanix.working.bean.CityListBean.CityBean;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CityDB implements LoaderManager.LoaderCallback {

    private static CityDB sInstance;

    public static CityDB getInstance(Context context) {
        // Double-checked locking keeps two threads from both building the instance and opening the
        // helper twice.
        if (sInstance == null) {
            synchronized (CityDB.class) {
                if (sInstance == null) {
                    sInstance = new CityDB(context);
                    // is_CN is only evaluated when the instance is first created and is static, so
                    // a later locale change does not switch the name column used by the lookups.
                    if (!context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
                        is_CN = false;
                    }
                }
            }
        }
        return sInstance;
    }

    private final String FILE_CITY = "file_province";
    private final String UPDATE_COUNTRY = "update_country";
    private final String UPDATE_CITY = "update_city";
    private final String UPDATE_PROVINCE = "update_province";
    /**
     * The value is three days in milliseconds: 24*60*60*1000*3 = 259,200,000, which still fits in
     * an int.
     */
    private final int UPDATE = 24 * 60 * 60 * 1000 * 3;

    private boolean isNeedUpdate(int level) {
        long lastupdatedAt = getUpdateTime(level);
        // 0 || (当前 - lastupdate > 3day)
        if (lastupdatedAt == 0 || System.currentTimeMillis() - lastupdatedAt > (UPDATE)) {
            return true;
        }
        return false;
    }

    private long getUpdateTime(int level) {
        long lastupdatedAt = 0;
        // Levels outside 0 to 2 match no case and read as 0, which makes isNeedUpdate report true.
        switch (level) {
            case 0:
                lastupdatedAt = sp.getLong(UPDATE_COUNTRY, 0);
                break;
            case 1:
                lastupdatedAt = sp.getLong(UPDATE_PROVINCE, 0);
                break;
            case 2:
                lastupdatedAt = sp.getLong(UPDATE_CITY, 0);
                break;
        }
        return lastupdatedAt;
    }

    private void saveUpdate(int level) {
        switch (level) {
            case 0:
                sp.edit().putLong(UPDATE_COUNTRY, System.currentTimeMillis()).apply();
                break;
            case 1:
                sp.edit().putLong(UPDATE_PROVINCE, System.currentTimeMillis()).apply();
                break;
            case 2:
                sp.edit().putLong(UPDATE_CITY, System.currentTimeMillis()).apply();
                break;
        }
    }

    public boolean isEmpty() {
        boolean isEmpty = true;
        // The result depends on the column count of the returned rows, not only on the row count.
        // A table with no rows stays true.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SqliteHelper.TB_CITY, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int count = cursor.getColumnNames().length;

            if (count == 5) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Mlog.d("working_sql", "city db is empty " + isEmpty);
        return isEmpty;
    }

    private SqliteHelper dbHelper;

    public void open() {
        if (dbHelper == null) {
            dbHelper = new SqliteHelper(context);
            DatabaseManager.initializeInstance(dbHelper);
        }
    }

    private static boolean is_CN = true;
    private Context context;
    private SharedPreferences sp;

    private CityDB(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(FILE_CITY, Context.MODE_PRIVATE);

        open();
    }

    /**
     * init region data from asset
     */
    public void initDB() {
        // The three levels are read before any of them are parsed. Each is then written in the
        // order country, province, city.
        String str_country = readFile(0);
        String str_province = readFile(1);
        String str_city = readFile(2);
        Mlog.d("working_input", "province file = " + str_province);
        Mlog.d("working_input", "city file = " + str_city);

        Gson gson = new Gson();
        CityListBean bean;
        bean = gson.fromJson(str_country, CityListBean.class);
        Mlog.d("working_json", bean.toString());
        // Passing false keeps asset data from stamping a refresh time, so the next update call
        // still asks the server for this level.
        update(bean.getBody(), false);

        bean = gson.fromJson(str_province, CityListBean.class);
        Mlog.d("working_json", bean.toString());
        update(bean.getBody(), false);

        bean = gson.fromJson(str_city, CityListBean.class);
        Mlog.d("working_json", bean.toString());
        update(bean.getBody(), false);
    }

    /**
     * read the region file of the given level from asset
     */
    public String readFile(int level) {
        AssetManager assetManager = IApplication.appContext.getAssets();
        InputStream myInput;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            String file = "";
            // Lines are appended without separators, so the JSON in the asset must not rely on
            // line breaks. A failure to open the asset returns null instead of text.
            switch (level) {
                case 0:
                    file = "region_country.txt";
                    break;
                case 1:
                    file = "region_province.txt";
                    break;
                case 2:
                    file = "region_city.txt";
                    break;
            }
            myInput = assetManager.open(file);

            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(myInput));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                System.out.println(stringBuffer);
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            return null;
        }

        return stringBuffer.toString();
    }

    public void update() {
        update(0);
        update(1);
        update(2);
    }

    public void update(int level) {
        if (!isNeedUpdate(level)) {
            return;
        }
        LoaderManager loaderManager = new LoaderManager(this);
        Map<String, String> map = new HashMap<>();
        map.put("level", String.valueOf(level));
        // The server receives the level and the last successful refresh time, which is 0 when
        // never refreshed. onLoadSuccess then decides from needUpdate whether to replace the rows.
        map.put("lastupdatedAt", String.valueOf(getUpdateTime(level)));

        String url = "https://api.jobs.example/index.php?r=common/region";
        loaderManager.loaderPost(url, map);
    }

    private void update(List<CityBean> cityBeans, boolean isBack) {
        if (cityBeans != null && cityBeans.size() > 0) {
            // The level for the whole batch is taken from the first element, so every bean in the
            // list is expected to share that level.
            int level = Integer.valueOf(cityBeans.get(0).level);
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            database.beginTransaction();
            // Deleting the level's rows and inserting the new ones in one transaction means
            // readers never see a half-replaced level.
            database.delete(SqliteHelper.TB_CITY, SqliteHelper.LEVEL + "=?", new String[]{String.valueOf(level)});
            for (CityBean bean : cityBeans) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(SqliteHelper.RID, bean.regionid);
                contentValues.put(SqliteHelper.PID, bean.parent_regionid);
                contentValues.put(SqliteHelper.NAME, bean.regionname);
                contentValues.put(SqliteHelper.NAME_EN, bean.regionname_en);
                contentValues.put(SqliteHelper.LEVEL, bean.level);
                database.insert(SqliteHelper.TB_CITY, null, contentValues);
            }
            database.setTransactionSuccessful();
            database.endTransaction();

            if (isBack) {
                // Only data from the network stamps the refresh time for the level.
                saveUpdate(level);
            }
        }
    }

    /**
     * 某个级别列表
     *
     * @param level
     * @return
     */
    public ArrayList<CityBean> getList(int level) {
        ArrayList<CityBean> list = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Columns are read by position: 0 id, 1 rid, 2 pid, 3 name, 4 name_en, 5 level, matching
        // the CREATE TABLE order in SqliteHelper.onCreate.
        Cursor cursor = db.rawQuery("SELECT * FROM " + SqliteHelper.TB_CITY + " where " + SqliteHelper.LEVEL + "=?", new String[]{String.valueOf(level)});
        while (cursor.moveToNext()) {
            CityBean cityBean = new CityListBean().getNewCityBean();
            cityBean.regionid = cursor.getString(1);
            cityBean.parent_regionid = cursor.getString(2);
            // Chinese locale reads name (column 3). Any other locale reads name_en (column 4).
            if (is_CN) {
                cityBean.regionname = cursor.getString(3);
            } else {
                cityBean.regionname = cursor.getString(4);
            }
            cityBean.level = cursor.getString(5);
            list.add(cityBean);
        }
        cursor.close();

        return list;
    }

    /**
     * 某个级别的区域名list
     *
     * @param level
     * @return
     */
    public ArrayList<String> getCityNameList(int level) {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SqliteHelper.TB_CITY + " where " + SqliteHelper.LEVEL + "=?", new String[]{String.valueOf(level)});
        while (cursor.moveToNext()) {
            if (is_CN) {
                list.add(cursor.getString(3));
            } else {
                list.add(cursor.getString(4));
            }
        }
        cursor.close();

        return list;
    }

    public ArrayList<CityBean> getList(int level, String pid) {
        ArrayList<CityBean> list = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SqliteHelper.TB_CITY + " where " + SqliteHelper.LEVEL + "=? and " + SqliteHelper.PID + " = ?", new String[]{String.valueOf(level), pid});
        while (cursor.moveToNext()) {
            CityBean cityBean = new CityListBean().getNewCityBean();
            cityBean.regionid = cursor.getString(1);
            cityBean.parent_regionid = cursor.getString(2);
            if (is_CN) {
                cityBean.regionname = cursor.getString(3);
            } else {
                cityBean.regionname = cursor.getString(4);
            }
            cityBean.level = cursor.getString(5);
            list.add(cityBean);
        }
        cursor.close();

        return list;
    }

    /**
     * 获得某个级别 某个父id区域列表
     *
     * @param level
     * @param pid
     * @return
     */
    public ArrayList<String> getCityNameList(int level, String pid) {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        try {
            if (is_CN) {
                // The projection holds only the chosen name column, so it is read at index 0
                // below.
                cursor = db.query(SqliteHelper.TB_CITY, new String[]{SqliteHelper.NAME}, SqliteHelper.LEVEL + "=? and " + SqliteHelper.PID + " = ?", new String[]{String.valueOf(level), pid}, null, null, null);
            } else {
                cursor = db.query(SqliteHelper.TB_CITY, new String[]{SqliteHelper.NAME_EN}, SqliteHelper.LEVEL + "=? and " + SqliteHelper.PID + " = ?", new String[]{String.valueOf(level), pid}, null, null, null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        return list;
    }

    public CityBean getCityBean(String regionid) {
        CityBean cityBean = new CityListBean().getNewCityBean();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from " + SqliteHelper.TB_CITY +
                " where " + SqliteHelper.RID + "=?", new String[]{String.valueOf(regionid)});
        // Only the first row with this rid is used. No match returns null rather than an empty
        // bean.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            cityBean.regionid = cursor.getString(1);
            cityBean.parent_regionid = cursor.getString(2);
            if (is_CN) {
                cityBean.regionname = cursor.getString(3);
            } else {
                cityBean.regionname = cursor.getString(4);
            }
            cityBean.level = cursor.getString(5);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return cityBean;
    }

    @Override
    public void onLoadSuccess(String url, String json) {
        if (url.equals("https://api.jobs.example/index.php?r=common/region")) {
            Gson gson = new Gson();
            CityListBean bean = gson.fromJson(json, CityListBean.class);
            Mlog.d("working_json", bean.toString());
            if (bean.needUpdate()) {
                update(bean.getBody(), true);
            }
        }
    }

    @Override
    public void onLoadToken(String newToken) {

    }

    @Override
    public void onLoadError(String url, int nHttpCode, String strMsg) {

    }

    public String getCityIdFromName(String cityName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The name is matched against the column for the current locale, and the rid of the first
        // matching row is returned.
        Cursor cursor = db.rawQuery(
                is_CN ? "select * from " + SqliteHelper.TB_CITY + " where " + SqliteHelper.NAME + "=?" :
                        "select * from " + SqliteHelper.TB_CITY + " where " + SqliteHelper.NAME_EN + "=?",
                new String[]{String.valueOf(cityName)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            String cityId = cursor.getString(1);
            cursor.close();
            return cityId;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    public Map<String, CityBean> getNameAndBeanMap() {
        Map<String, CityBean> cityBeanMap = new HashMap<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from " + SqliteHelper.TB_CITY, new String[]{});
        while (cursor.moveToNext()) {
            CityBean cityBean = new CityListBean().getNewCityBean();
            cityBean.regionid = cursor.getString(1);
            cityBean.parent_regionid = cursor.getString(2);
            if (is_CN) {
                cityBean.regionname = cursor.getString(3);
            } else {
                cityBean.regionname = cursor.getString(4);
            }
            cityBean.level = cursor.getString(5);
            // The map is keyed by display name, so regions sharing a name collapse. For example,
            // two cities both named "X" leave only the one read last.
            cityBeanMap.put(cityBean.regionname, cityBean);
        }
        cursor.close();
        return cityBeanMap;
    }

    class SqliteHelper extends SQLiteOpenHelper {
        //region table
        public static final int VERSION_170 = 4;
        public static final String DB_NAME = "db_city";
        public static final int DB_VERSION = 3;
        public static final String TB_CITY = "tb_city";
        public static final String ID = "id";
        public static final String RID = "rid";
        public static final String PID = "pid";
        public static final String NAME = "name";
        public static final String NAME_EN = "name_en";
        public static final String LEVEL = "level";
        //endregion

        public SqliteHelper(Context context) {
            // The version given to the open helper is VERSION_170 (4). A device holding a database
            // with a lower version goes through onUpgrade.
            super(context, DB_NAME, null, VERSION_170);
            Mlog.d("working_sql", "city db contructors()");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Mlog.d("working_sql", "city db onCreate");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_CITY + "(" + ID + " integer primary key," + RID + " varchar," + PID + " varchar," + NAME + " varchar," + NAME_EN + " varchar," + LEVEL + " varchar)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Mlog.d("working_sql", "city db onUpgrade");
            // An upgrade drops every stored region and recreates an empty table. The refresh times
            // in SharedPreferences are not reset here.
            db.execSQL("DROP TABLE IF EXISTS " + TB_CITY);
            onCreate(db);
        }
    }

    /**
     * Shares one helper and one open connection across callers. A counter opens the connection on
     * the first openDatabase and closes it when matching closeDatabase calls bring the count back
     * to zero.
     */
    static class DatabaseManager {

        private static DatabaseManager instance;
        private static SQLiteOpenHelper mDatabaseHelper;
        private static SQLiteDatabase mDatabase;

        private AtomicInteger mOpenCounter = new AtomicInteger();

        public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
            // Only the first helper passed in is kept. Later calls with another helper are
            // ignored.
            if (instance == null) {
                instance = new DatabaseManager();
                mDatabaseHelper = helper;
            }
        }

        public static synchronized DatabaseManager getInstance() {
            if (instance == null) {
                throw new IllegalStateException(ProfileDB.DatabaseManager.class.getSimpleName() +
                        " is not initialized, call initializeInstance(..) method first.");
            }
            return instance;
        }

        public synchronized SQLiteDatabase openDatabase() {
            // Only the call that moves the counter from 0 to 1 opens a connection. Later calls
            // reuse mDatabase.
            if (mOpenCounter.incrementAndGet() == 1) {
                // Opening new database
                mDatabase = mDatabaseHelper.getWritableDatabase();
            }
            return mDatabase;
        }

        public synchronized void closeDatabase() {
            if (mOpenCounter.decrementAndGet() == 0) {
                // Closing database
                mDatabase.close();

            }
        }
    }
}
