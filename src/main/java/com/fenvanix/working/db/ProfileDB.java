/*
 * Keeps person and company profiles in a local SQLite database, each profile stored as Gson JSON
 * in an info column next to score, validity, member level and privilege columns. ProfileDB
 * delegates every public call to the inner SqliteHelper. For each operation, SqliteHelper borrows
 * the shared connection through DatabaseManager.openDatabase and hands it back through
 * closeDatabase. DatabaseManager counts these borrows, so the database is opened on the first one
 * and closed when the count falls back to zero. The constructor's call to open must come before
 * any query, because it registers the helper that DatabaseManager.getInstance requires.
 */
package com.fenvanix.working.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenvanix.working.bean.CompanyProfileBean;
import com.fenvanix.working.bean.PersonProfileBean;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicInteger;

public class ProfileDB {

	private SqliteHelper dbHelper;
	private Context context;
	/**
	 * Declared volatile so the double-checked locking in getInstance never publishes a partly
	 * constructed instance to another thread.
	 */
	private static volatile ProfileDB sInstance;
	private static boolean instanceRequested = false;

	public ProfileDB(Context context) {
		this.context = context;
		open();
	}

	/**
	 * Only the first call's context is used to build the shared instance; the context passed on
	 * any later call is ignored.
	 */
	public static ProfileDB getInstance(Context context) {
		instanceRequested = true;
		if (sInstance == null) {
			synchronized (ProfileDB.class) {
				if (sInstance == null) {
					sInstance = new ProfileDB(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Builds the helper only once per ProfileDB. DatabaseManager keeps only the first helper it is
	 * given, so a second ProfileDB made through the public constructor still reads and writes
	 * through the first helper's database.
	 */
	public void open() {
		if (null == dbHelper) {
			dbHelper = new SqliteHelper(context);
			DatabaseManager.initializeInstance(dbHelper);
		}
	}

	/**
	 * The select argument is a person id, matched against person_id. The result is null when no
	 * row exists.
	 */
	public PersonProfileBean getPersonProfile(String select) {
		return dbHelper.queryPersonProfile(select);
	}

	public CompanyProfileBean getCompanyProfile(String select) {
		return dbHelper.queryCompanyProfile(select);
	}

	/**
	 * Writes only the four status columns and leaves the stored JSON profile untouched; see
	 * SqliteHelper.setPersonScoreRelevant for the update-then-insert rule.
	 */
	public void setPersonScoreRelevant(String member_id, String score, String scoreLevel, String isvalid, String privilege) {
		dbHelper.setPersonScoreRelevant(member_id, score, scoreLevel, isvalid, privilege);
	}

	public void setCompanyScoreRelevant(String companyId, String score, String score_level, String isvalid, String privilege) {
		dbHelper.setCompanyScoreRelevant(companyId, score, score_level, isvalid, privilege);
	}

	public String getCompanyLevel(String companyId) {
		return dbHelper.getCompanyLevel(companyId);
	}

	public String getPersonLevel(String member_id) {
		return dbHelper.getPersonLevel(member_id);
	}

	public String getCompanyIsvaild(String companyId) {
		return dbHelper.getCompanyIsvaild(companyId);
	}

	public String getPersonIsvaild(String member_id) {
		return dbHelper.getPersonIsvaild(member_id);
	}

	public String getCompanyPrivilege(String companyId) {
		return dbHelper.getCompanyPrivilege(companyId);
	}

	public String getPersonPrivilege(String member_id) {
		return dbHelper.getPersonPrivilege(member_id);
	}

	public String getCompanyScore(String companyId) {
		return dbHelper.getCompanyScore(companyId);
	}

	public String getPersonScore(String member_id) {
		return dbHelper.getPersonScore(member_id);
	}

	/**
	 * Serializes the whole bean to JSON for the info column and passes its id and timestamps
	 * separately. Because the helper writes only those four columns, any score, level, validity or
	 * privilege already stored for this id survives the update.
	 */
	public void updatePersonProfile(PersonProfileBean personProfile) {
		long personId = personProfile.getPersonID();
		Gson gson = new Gson();
		String info = gson.toJson(personProfile, PersonProfileBean.class);
		Mlog.d("working_input", "info = " + info);
		long create = personProfile.getCreate();
		long update = personProfile.getUpdate();
		dbHelper.updatePersonProfile(personId, info, create, update);
	}

	public void updateCompanyProfile(CompanyProfileBean companyProfile) {
		long companyId = companyProfile.getCompanyId();
		Gson gson = new Gson();
		String info = gson.toJson(companyProfile, CompanyProfileBean.class);
		Mlog.d("working_input", "info = " + info);
		long create = companyProfile.getCreate();
		long update = companyProfile.getUpdate();
		dbHelper.updateCompanyProfile(companyId, info, create, update);
	}

	/**
	 * All column reads in this class use positional indexes that follow the column order in
	 * onCreate: 0 id, 1 person_id or company_id, 2 info JSON, 3 create_at, 4 update_at, 5 score, 6
	 * isvalid, 7 memberlevel, 8 privilege. Reordering the columns changes every getter's result.
	 */
	class SqliteHelper extends SQLiteOpenHelper {
		/**
		 * Raising this value makes SQLiteOpenHelper run onUpgrade on existing installs, which
		 * discards all stored profiles.
		 */
		public static final int DB_VERSION = 5;
		public static final String DB_NAME = "db_profile";
		public static final String ID = "id";

		// table-person_profile and field_name

		public static final String TB_PERSON_PROFILE = "tb_person_profile";
		public static final String PERSON_ID = "person_id";
		public static final String PERSON_INFO = "person_info";
		public static final String CREATE_AT = "create_at";
		public static final String UPDATE_AT = "update_at";
		public static final String SCORE = "score";
		public static final String ISVALID = "isvalid";
		public static final String MEMBERLEVEL = "memberlevel";
		public static final String PRIVILEGE = "privilege";

		// table-company_profile and field_name

		public static final String TB_COMPANY_PROFILE = "tb_company_profile";
		public static final String COMPANY_ID = "company_id";
		public static final String COMPANY_INFO = "company_info";

		public SqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			Mlog.d("working_sql", "db profile Constructor()");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Mlog.d("working_sql", "city db onCreate");
			// Neither id column has a unique constraint, so one row per id holds only because the
			// write methods below check for a row before inserting.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_PERSON_PROFILE + "(" + ID + " integer primary key," + PERSON_ID + " integer," + PERSON_INFO + " varchar," + CREATE_AT + " integer," + UPDATE_AT + " integer," + SCORE + " varchar," + ISVALID + " varchar," + MEMBERLEVEL + " varchar," + PRIVILEGE + " varchar" + ")");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_COMPANY_PROFILE + "(" + ID + " integer primary key," + COMPANY_ID + " integer," + COMPANY_INFO + " varchar," + CREATE_AT + " integer," + UPDATE_AT + " integer," + SCORE + " varchar," + ISVALID + " varchar," + MEMBERLEVEL + " varchar," + PRIVILEGE + " varchar" + ")");
		}

		/**
		 * Runs for any version change and drops both tables rather than migrating them. Every
		 * stored profile and status value is lost and the empty tables are rebuilt.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Mlog.d("working_sql", "city db onUpgrade");
			db.execSQL("DROP TABLE IF EXISTS " + TB_PERSON_PROFILE);
			db.execSQL("DROP TABLE IF EXISTS " + TB_COMPANY_PROFILE);
			onCreate(db);
		}

		/**
		 * Acts as an upsert: the query is used only to count matching rows. With no match, the
		 * values are inserted; otherwise every row with this person_id is overwritten. The cursor
		 * is closed before the connection is returned so no cursor outlives the shared database.
		 */
		public void updatePersonProfile(long personId, String personInfo, long createAt, long updateAt) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			// The long becomes its decimal text, for example 42 becomes "42". Because person_id
			// has integer affinity, SQLite compares that text as the number 42, so the lookup
			// matches.
			Cursor data = sqliteDB.rawQuery("select * from tb_person_profile where person_id=?", new String[] { personId + "" });
			ContentValues values = new ContentValues();
			values.put(PERSON_ID, personId);
			values.put(PERSON_INFO, personInfo);
			values.put(CREATE_AT, createAt);
			values.put(UPDATE_AT, updateAt);
			if (data.getCount() == 0) {
				sqliteDB.insert(TB_PERSON_PROFILE, null, values);
			} else {
				sqliteDB.update(TB_PERSON_PROFILE, values, "person_id = ?", new String[] { personId + "" });
			}
			data.close();
			DatabaseManager.getInstance().closeDatabase();
		}

		/**
		 * Same count-then-insert-or-update flow as updatePersonProfile, applied to the company
		 * table and its company_id key.
		 */
		public void updateCompanyProfile(long company_id, String company_info, long createAt, long updateAt) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor data = sqliteDB.rawQuery("select * from tb_company_profile where company_id=?", new String[] { company_id + "" });
			ContentValues values = new ContentValues();
			values.put(COMPANY_ID, company_id);
			values.put(COMPANY_INFO, company_info);
			values.put(CREATE_AT, createAt);
			values.put(UPDATE_AT, updateAt);
			if (data.getCount() == 0) {
				sqliteDB.insert(TB_COMPANY_PROFILE, null, values);
			} else {
				sqliteDB.update(TB_COMPANY_PROFILE, values, "company_id = ?", new String[] { company_id + "" });
			}
			data.close();
			DatabaseManager.getInstance().closeDatabase();
		}

		/**
		 * Reads only the first matching row and parses column 2 into a bean. A row created only by
		 * setCompanyScoreRelevant has a null info column, and Gson returns null for null input, so
		 * the caller gets null both then and when no row exists.
		 */
		public CompanyProfileBean queryCompanyProfile(String company_id) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_company_profile where company_id=?", new String[] { company_id });
			CompanyProfileBean user = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				Gson gson = new Gson();
				user = gson.fromJson(cursor.getString(2), CompanyProfileBean.class);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return user;
		}

		/**
		 * Mirrors queryCompanyProfile for the person table and returns null under the same
		 * conditions.
		 */
		public PersonProfileBean queryPersonProfile(String personID) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Log.e("3412341", personID + "   select * from tb_person_profile where person_id=?");
			Cursor cursor = sqliteDB.rawQuery("select * from tb_person_profile where person_id=?", new String[] { personID });
			PersonProfileBean user = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				Gson gson = new Gson();
				user = gson.fromJson(cursor.getString(2), PersonProfileBean.class);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return user;
		}

		/**
		 * Returns column 5 (score) of the first matching row, or null when the id has no row or
		 * the score was never set.
		 */
		public String getPersonScore(String store_id) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_person_profile where person_id=?", new String[] { store_id });
			String score = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				score = cursor.getString(5);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return score;
		}

		/**
		 * Company counterpart of getPersonScore, also reading column 5.
		 */
		public String getCompanyScore(String store_id) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_company_profile where company_id=?", new String[] { store_id });
			String score = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				score = cursor.getString(5);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return score;
		}

		/**
		 * Returns column 6 (isvalid), or null when there is no row.
		 */
		public String getPersonIsvaild(String store_id) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_person_profile where person_id=?", new String[] { store_id });
			String isvalid = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				isvalid = cursor.getString(6);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return isvalid;
		}

		public String getCompanyIsvaild(String store_id) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_company_profile where company_id=?", new String[] { store_id });
			String isvalid = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				isvalid = cursor.getString(6);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return isvalid;
		}

		/**
		 * Tries an update first and inserts only when it matched zero rows. The inserted row then
		 * has the id and the four status columns, but its info and timestamps stay null until
		 * updatePersonProfile fills them through its update branch.
		 */
		public void setPersonScoreRelevant(String store_id, String score, String scoreLevel, String isvalid, String privilege) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			ContentValues values = new ContentValues();
			values.put(SCORE, score);
			values.put(MEMBERLEVEL, scoreLevel);
			values.put(ISVALID, isvalid);
			values.put(PRIVILEGE, privilege);
			int i = sqliteDB.update(TB_PERSON_PROFILE, values, "person_id = ?", new String[] { store_id });
			if (i == 0) {
				// The id arrives as text. The integer affinity of person_id stores "42" as 42, so
				// later lookups by either form find the row.
				values.put(PERSON_ID, store_id);
				sqliteDB.insert(TB_PERSON_PROFILE, null, values);
			}
			DatabaseManager.getInstance().closeDatabase();
		}

		/**
		 * Same update-then-insert rule as setPersonScoreRelevant, keyed on company_id.
		 */
		public void setCompanyScoreRelevant(String store_id, String score, String scoreLevel, String isvalid, String privilege) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			ContentValues values = new ContentValues();
			values.put(SCORE, score);
			values.put(MEMBERLEVEL, scoreLevel);
			values.put(ISVALID, isvalid);
			values.put(PRIVILEGE, privilege);
			int i = sqliteDB.update(TB_COMPANY_PROFILE, values, "company_id = ?", new String[] { store_id });
			if (i == 0) {
				values.put(COMPANY_ID, store_id);
				sqliteDB.insert(TB_COMPANY_PROFILE, null, values);
			}
			DatabaseManager.getInstance().closeDatabase();
		}

		/**
		 * Returns column 7 (memberlevel), which setCompanyScoreRelevant fills from its score-level
		 * argument. The result is null when there is no row.
		 */
		public String getCompanyLevel(String companyId) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_company_profile where company_id=?", new String[] { companyId });
			String memberLevel = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				memberLevel = cursor.getString(7);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return memberLevel;
		}

		/**
		 * Person counterpart of getCompanyLevel, also reading column 7.
		 */
		public String getPersonLevel(String storeId) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_person_profile where person_id=?", new String[] { storeId });
			String memberLevel = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				memberLevel = cursor.getString(7);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return memberLevel;
		}

		/**
		 * Returns column 8 (privilege), or null when there is no row.
		 */
		public String getCompanyPrivilege(String companyId) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_company_profile where company_id=?", new String[] { companyId });
			String privilege = null;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				privilege = cursor.getString(8);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return privilege;
		}

		/**
		 * Unlike the other getters, this one returns an empty string when no row matches. It still
		 * returns null if the row exists but privilege was never written.
		 */
		public String getPersonPrivilege(String storeId) {
			SQLiteDatabase sqliteDB = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = sqliteDB.rawQuery("select * from tb_person_profile where person_id = ?", new String[] { storeId });
			String privilege = "";
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				privilege = cursor.getString(8);
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
			return privilege;
		}
	}

	/**
	 * Holds one process-wide connection in static state, shared by every SqliteHelper call. Each
	 * openDatabase must be paired with exactly one closeDatabase, or the connection either stays
	 * open or closes under another caller.
	 */
	static class DatabaseManager {
		private static DatabaseManager instance;
		private static SQLiteOpenHelper mDatabaseHelper;
		private static SQLiteDatabase mDatabase;
		/**
		 * Counts callers currently holding the connection; zero means mDatabase is closed or not
		 * yet opened.
		 */
		private AtomicInteger mOpenCounter = new AtomicInteger();

		/**
		 * Stores a helper only on the first call; later calls, even with another helper, change
		 * nothing.
		 */
		public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
			if (instance == null) {
				instance = new DatabaseManager();
				mDatabaseHelper = helper;
			}
		}

		/**
		 * Throws IllegalStateException until initializeInstance has run, which ProfileDB.open
		 * guarantees.
		 */
		public static synchronized DatabaseManager getInstance() {
			if (instance == null) {
				throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
			}

			return instance;
		}

		/**
		 * Only the caller that moves the count from 0 to 1 asks the helper for a writable
		 * database; every other caller gets the same object. For example, two overlapping
		 * operations move the count 0 to 1 (open) and then 1 to 2 (reuse).
		 */
		public synchronized SQLiteDatabase openDatabase() {
			if (mOpenCounter.incrementAndGet() == 1) {
				// Opening new database
				mDatabase = mDatabaseHelper.getWritableDatabase();
			}
			return mDatabase;
		}

		/**
		 * Continuing the example, the first close moves the count 2 to 1 and leaves the database
		 * open for the other caller, and the second moves it 1 to 0 and closes it. A later
		 * openDatabase reopens it through the helper.
		 */
		public synchronized void closeDatabase() {
			if (mOpenCounter.decrementAndGet() == 0) {
				// Closing database
				mDatabase.close();

			}
		}
	}
}
