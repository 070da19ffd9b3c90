/*
 * Logging helpers: debug messages reach logcat only while Config.debug is set, error messages
 * always do, and a null message is logged as "null".
 */
package com.fenvanix.working.util;

import android.util.Log;

import com.fenvanix.working.config.Config;

/**
 * 日志工具: debug 日志只在 Config.debug 时输出, error 日志总是输出.
 */
public class Mlog {

	public static void d(String tag, String msg) {
		if (Config.debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
