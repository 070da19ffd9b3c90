/*
 * Static helpers that read this app's manifest meta-data, package name and version, check strings
 * for emptiness, and shorten numeric strings to a thousands form. The version and package methods
 * read the static IApplication.appContext, so it must be set before they are called. The meta-data
 * methods use the Context passed in instead.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvanix.working.IApplication;

import java.text.DecimalFormat;

public class Utils {
	/**
	 * Returns true when at least one argument is null or has length zero. With no arguments it
	 * returns false.
	 */
	public static boolean isEmptyNo(String... s) {
		boolean result = false;

		for (int i = 0; i < s.length; i++) {

			result |= s[i] == null || s[i].length() == 0;
		}

		return result;
	}

	/**
	 * Returns null for null arguments, an unknown package, absent meta-data or a missing key.
	 */
	public static String getMetaStringValue(Context context, String name) {
		if (context == null || name == null)
			return null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = null;
			if (appInfo != null) {
				aBundle = appInfo.metaData;
			}
			String ret = null;
			if (aBundle != null) {
				ret = (String) aBundle.get(name);
			}
			return ret;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Unlike the string variant, a missing bundle, missing key or unknown package yields 0, not
	 * null. Null comes only from null arguments.
	 */
	public static Integer getMetaIntValue(Context context, String name) {
		if (context == null || name == null)
			return null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = null;
			if (appInfo != null) {
				aBundle = appInfo.metaData;
			}
			int ret = 0;
			if (aBundle != null) {
				ret = aBundle.getInt(name);
			}
			return ret;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 获取应用版本名称
	 */
	public static String getVersionName() {
		String name;
		String packageName = getPackageName();
		try {
			PackageInfo packInfo = IApplication.appContext.getPackageManager().getPackageInfo(packageName, 0);
			name = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			name = "1.0";
		}
		return name;
	}

	public static int getVersionCode() {
		String packageName = getPackageName();
		int code;
		try {
			PackageInfo packInfo = IApplication.appContext.getPackageManager().getPackageInfo(packageName, 0);
			code = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			code = 1;
		}
		return code;
	}

	public static String getPackageName() {
		return IApplication.appContext.getPackageName();
	}

	/**
	 * 获取数字，保留一位小数的形式
	 * 
	 */
	public static String getKiloBudget(String budget) {
		float money;
		DecimalFormat df = null;
		try {
			money = Float.valueOf(budget);
		} catch (NumberFormatException e) {
			return budget;
		}
		// Non-numeric text comes back unchanged. Values below 1000 come back as a float string, so
		// "500" gives "500.0", while "1500" is divided down to 1.5 and formatted with "#.0" as
		// "1.5k".
		if (money < 1000) {
			return String.valueOf(money);
		}
		String temp = "#.0";
		df = new DecimalFormat(temp);
		money = money / 1000;
		budget = df.format(money) + "k";
		return budget;
	}
}
