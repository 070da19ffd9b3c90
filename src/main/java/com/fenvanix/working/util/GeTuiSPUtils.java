/*
 * Static wrappers around one private SharedPreferences file, opened through the application
 * context. Unset ints read as 0, booleans as false and strings as "", and every write uses apply,
 * which commits asynchronously. add is synchronized on the class, so two add calls cannot both
 * read the same old count.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 个推消息计数及其它零散设置的 SharedPreferences 封装.
 * get/set/add 读写 int 计数(add 加一), 另有 boolean 和 String 的读写.
 */
public class GeTuiSPUtils {

	private static final String FILE_NAME = "getui_sp";

	/** 个人/公司的联系电话与微信 */
	public static final String PERSON_PHONE = "person_phone";
	public static final String PERSON_WECHAT = "person_wechat";
	public static final String COMPANY_PHONE = "company_phone";
	public static final String COMPANY_WECHAT = "company_wechat";

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static int get(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void set(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	/**
	 * 计数加一
	 */
	public static synchronized void add(Context context, String key) {
		set(context, key, get(context, key) + 1);
	}

	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 没有保存过时返回 ""
	 */
	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	/**
	 * 依次保存到 name+"0" ... name+"3"
	 */
	public static void setStrings(Context context, String name, String value0, String value1, String value2, String value3) {
		// One editor writes all four keys in a single apply, e.g. name "tel" fills tel0, tel1,
		// tel2 and tel3.
		sp(context).edit().putString(name + "0", value0).putString(name + "1", value1)
				.putString(name + "2", value2).putString(name + "3", value3).apply();
	}
}
