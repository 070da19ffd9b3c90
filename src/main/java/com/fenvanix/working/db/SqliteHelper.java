/*
 * Keeps a local SQLite cache of chat contact profiles in three tables, one each for persons,
 * companies and groups, behind one process-wide helper from getSqliteHelper. Callers pass that
 * helper back into each operation. add stores a UserFullBean in the table chosen by
 * IChatType.getChatType, and query rebuilds a bean from the matching row by column position. The
 * three group methods rewrite the name or member count of a group row in place. Every operation is
 * synchronized on the single instance, so calls through it run one at a time.
 */
package com.fenvanix.working.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.status.IChatType;
import com.fenvanix.working.util.Mlog;

import java.util.ArrayList;
import java.util.List;

public class SqliteHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "db_hx";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
	 * and recreates every table, so all cached profiles are lost.
	 */
	public static final int DB_VERSION = 10;
	
	private static SqliteHelper sqliteHelper;
	/* 表 */
	public static final String TB_HX_PERSON = "tb_hx_person";
	public static final String TB_HX_COMPANY = "tb_hx_company";
	public static final String TB_HX_GROUP = "tb_hx_group";
	public static final String TB_HX_GROUP_IMG = "tb_hx_group_img";
	
	/* 字段 */
	public static final String ID = "id";
	public static final String PERSON_ID = "person_id";
	public static final String AVATAR = "avatar";
	public static final String REALNAME = "real_name";

	public static final String COMPANY_ID = "company_id";
	public static final String COMPANY_NAME = "company_name";

	public static final String HX_G_ID = "hx_g_id";
	public static final String HX_G_NAME = "hx_g_name";
	
	/**
	 * Holds "yes" once changeGroupName has set a name; add stores whatever getHas_name returns.
	 */
	public static final String HAS_GROUP_NAME = "has_name";

	public static final String UPDATE_TIME = "update_time";

	public static final String GROUP_MEMBER_NUM = "member_num";

	/**
	 * Double-checked locking builds the helper once, so only the first caller's Context reaches
	 * SQLiteOpenHelper and later contexts are ignored.
	 */
	public static SqliteHelper getSqliteHelper(Context context) {
		if (sqliteHelper == null) {
			synchronized (SqliteHelper.class) {
				if (sqliteHelper == null) {
					sqliteHelper = new SqliteHelper(context);
				}
			}
		}
		return sqliteHelper;
	}

	private SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		Mlog.d("working_sql", "db hx user Constructor()");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Mlog.d("working_sql", "city db onCreate");
		// query reads person rows by position: 1 person_id, 2 avatar, 3 real_name, 4 update_time.
		// Reordering these columns breaks that mapping.
		String create_person_sql = "CREATE TABLE IF NOT EXISTS " + TB_HX_PERSON
				+ "(" + ID + " integer primary key," + PERSON_ID
				+ " integer," + AVATAR + " varchar," + REALNAME + " varchar,"
				+ UPDATE_TIME + " integer)";
		db.execSQL(create_person_sql);
		// Company rows are read by position as 1 company_id, 2 avatar, 3 real_name, 4
		// company_name, 5 update_time.
		String create_company_sql = "CREATE TABLE IF NOT EXISTS "
				+ TB_HX_COMPANY + "(" + ID + " integer primary key,"
				+ COMPANY_ID + " integer," + AVATAR + " varchar," + REALNAME
				+ " varchar," + COMPANY_NAME + " varchar," + UPDATE_TIME
				+ " integer)";
		db.execSQL(create_company_sql);

		// Group rows are read by position as 1 company_id, 2 avatar, 3 company_name, 4 hx_g_id, 5
		// hx_g_name, 6 update_time, 7 member avatars, 8 has_name, 9 member_num. The member avatar
		// column takes its name from the TB_HX_GROUP_IMG constant.
		String create_group_sql = "CREATE TABLE IF NOT EXISTS " + TB_HX_GROUP
				+ "(" + ID + " integer primary key," + COMPANY_ID + " integer,"
				+ AVATAR + " varchar," + COMPANY_NAME + " varchar," + HX_G_ID
				+ " varchar," + HX_G_NAME + " varchar," + UPDATE_TIME
				+ " integer," + TB_HX_GROUP_IMG + " varchar," + HAS_GROUP_NAME
				+ " varchar," + GROUP_MEMBER_NUM + " integer)";
		db.execSQL(create_group_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Mlog.d("working_sql", "city db onUpgrade");

		// No rows are migrated: all three tables are dropped and onCreate rebuilds the empty
		// schema, so profiles are stored again as add is called.
		String sql = "DROP TABLE IF EXISTS " + TB_HX_GROUP;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + TB_HX_COMPANY;
		db.execSQL(sql);

		sql = "DROP TABLE IF EXISTS " + TB_HX_PERSON;
		db.execSQL(sql);

		onCreate(db);

	}

	/* OPERATION */

	public synchronized void add(SqliteHelper dbHelper, UserFullBean hxUser) {
		// Each case deletes any row with the same key and then inserts a fresh one. Repeated adds
		// therefore replace rather than duplicate a row, and they refresh update_time.
		// Integer.valueOf throws NumberFormatException on a non-numeric id, and that exception
		// reaches the caller.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		IChatType type = IChatType.getChatType(hxUser);
		Mlog.d("working_input", "add type ==> " + type);
		if (db.isOpen()) {
			switch (type) {
			case CHAT_PERSON:
				db.delete(TB_HX_PERSON, PERSON_ID + "=?",
						new String[] { hxUser.getPersonid() });
				// The delete above has already run, so an id of "false" or an empty id still
				// clears the old row but stores nothing new.
				if (TextUtils.equals(hxUser.getPersonid(), "false")
						|| TextUtils.isEmpty(hxUser.getPersonid()))
					return;
				values.put(PERSON_ID, Integer.valueOf(hxUser.getPersonid()));
				values.put(AVATAR, hxUser.getAvatar());
				values.put(REALNAME, hxUser.getRealname());
				values.put(UPDATE_TIME, System.currentTimeMillis());
				db.insert(TB_HX_PERSON, null, values);
				break;
			case CHAT_COMPANY:
				db.delete(TB_HX_COMPANY, COMPANY_ID + "=?",
						new String[] { hxUser.getCompanyid() });
				values.put(COMPANY_ID, Integer.valueOf(hxUser.getCompanyid()));
				values.put(AVATAR, hxUser.getAvatar());
				values.put(REALNAME, hxUser.getRealname());
				values.put(COMPANY_NAME, hxUser.getCompanyname());
				values.put(UPDATE_TIME, System.currentTimeMillis());

				db.insert(TB_HX_COMPANY, null, values);

				break;
			case CHAT_GROUP:
				try {
					// A failed group delete is only logged and the insert below still runs, so a
					// second row with the same group id can follow.
					db.delete(TB_HX_GROUP, HX_G_ID + "=?",
							new String[] { hxUser.getHxGroupid() });
				} catch (Exception e) {
					Log.e("------111", "  ERR  " + e.getMessage());
				}
				values.put(COMPANY_ID, Integer.valueOf(hxUser.getCompanyid()));
				values.put(AVATAR, hxUser.getAvatar());
				values.put(COMPANY_NAME, hxUser.getCompanyname());
				values.put(HX_G_ID, hxUser.getHxGroupid());
				values.put(HX_G_NAME, hxUser.getHxGroupname());
				values.put(UPDATE_TIME, System.currentTimeMillis());
				values.put(HAS_GROUP_NAME, hxUser.getHas_name());
				// member_amount is parsed as an int, so non-numeric text throws here before
				// anything is inserted.
				values.put(GROUP_MEMBER_NUM, Integer.valueOf(hxUser.getMember_amount()));

				// member avatars are stored as a comma separated list without the brackets
				if ((hxUser.getMember_avatars() == null)
						|| (hxUser.getMember_avatars().size() == 0))
					values.put(TB_HX_GROUP_IMG, "");
				else
					values.put(
							TB_HX_GROUP_IMG,
							hxUser.getMember_avatars()
									.toString()
									.substring(
											1,
											hxUser.getMember_avatars().toString()
													.length() - 1));
				Mlog.d("working_input", "add groups ==> " + hxUser.getHxGroupid());
				db.insert(TB_HX_GROUP, null, values);
				break;
			default:
				break;
			}
		}
		// getReadableDatabase reopens the connection on the next call, so closing it after each
		// add does not stop later operations.
		db.close();
	}

	/**
	 * Returns null when the type is not one of the three chat types or no row matches. With
	 * duplicate rows, only the first is read.
	 */
	public synchronized UserFullBean query(SqliteHelper dbHelper, String id,
			IChatType type) {
		UserFullBean hxUser = null;
		String sql;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		switch (type) {
		case CHAT_PERSON:
			sql = "select * from " + TB_HX_PERSON + " where " + PERSON_ID
					+ "=?";
			break;
		case CHAT_COMPANY:
			sql = "select * from " + TB_HX_COMPANY + " where " + COMPANY_ID
					+ "=?";
			break;
		case CHAT_GROUP:
			sql = "select * from " + TB_HX_GROUP + " where " + HX_G_ID + "=?";
			break;
		default:
			return null;
		}
		db = dbHelper.getReadableDatabase();
		try {
			cursor = db.rawQuery(sql, new String[] { id });
			if (cursor != null && cursor.getCount() <= 0) {
				return null;
			}
			cursor.moveToNext();
			switch (type) {
			case CHAT_PERSON:
				// A person id goes into the first constructor argument. Company and group rows put
				// their company id into the second argument and leave the other id empty.
				hxUser = new UserFullBean(String.valueOf(cursor.getInt(1)), "",
						cursor.getString(2), cursor.getString(3), "", "", "",
						null, "",0);
				hxUser.setUpdateTime(cursor.getLong(4));
				break;
			case CHAT_COMPANY:
				hxUser = new UserFullBean("", String.valueOf(cursor.getInt(1)),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), "", "", null, "",0);
				hxUser.setUpdateTime(cursor.getLong(5));
				break;
			case CHAT_GROUP:
				// Reverses the join done in add, so "a, b" becomes [a, b]. A stored empty string
				// splits into one empty element, so a group saved with no avatars comes back with
				// a one-item list.
				String[] ms = cursor.getString(7).split(", ");
				List<String> members = new ArrayList<String>();
				for (String s : ms) {
					members.add(s);
				}
				hxUser = new UserFullBean("", String.valueOf(cursor.getInt(1)),
						cursor.getString(2), "", cursor.getString(3),
						cursor.getString(4), cursor.getString(5), members, cursor.getString(8), cursor.getInt(9));
				hxUser.setUpdateTime(cursor.getLong(6));
				break;
			default:
				hxUser = null;
				break;
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Any exception while reading is swallowed. hxUser stays null if the failure comes before
		// the constructor returns.
		return hxUser;
	}
	
	/**
	 * Marks the group as named and refreshes update_time. If the group id is not cached, no row is
	 * created.
	 */
	public synchronized void changeGroupName(SqliteHelper dbHelper,String hxGroupid, String hxGroupname)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		if (db.isOpen()) {
			values.put(HX_G_NAME, hxGroupname);
			values.put(UPDATE_TIME, System.currentTimeMillis());
			values.put(HAS_GROUP_NAME, "yes");
			db.update(TB_HX_GROUP, values, HX_G_ID + "=?",
					new String[] { hxGroupid });
		}
	}

	/**
	 * Treats size as a change to the stored count: with 5 stored and size -1, the row gets 4. If
	 * no row matches, getInt fails, the exception is logged and nothing is written.
	 */
	public synchronized void changeGroupMemberNum(SqliteHelper dbHelper, String hxGroupid,
			int size) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();

		Cursor cursor = null;
		try {
			cursor = db.query(TB_HX_GROUP, new String[] { GROUP_MEMBER_NUM },
					HX_G_ID + "=?", new String[] { hxGroupid }, "", "", "");
			if (db.isOpen()) {
				cursor.moveToNext();
				values.put(GROUP_MEMBER_NUM, cursor.getInt(0) + size);
				db.update(TB_HX_GROUP, values, HX_G_ID + "=?",
						new String[] { hxGroupid });
			}
		} catch (Exception e) {
			Log.e("-------111", " ------- aaa ------ " + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Sets the count to size outright, unlike changeGroupMemberNum, and ignores any error.
	 */
	public synchronized void updateGroupMemberNum(SqliteHelper dbHelper, String hxGroupid, int size)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			ContentValues values = new ContentValues();
			if (db.isOpen()) {
				values.put(GROUP_MEMBER_NUM, size);
				db.update(TB_HX_GROUP, values, HX_G_ID + "=?",
						new String[] { hxGroupid });
			}
		} catch (Exception e) {
		}

	}
}
