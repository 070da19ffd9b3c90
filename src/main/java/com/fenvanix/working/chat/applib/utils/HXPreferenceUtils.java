/*
 * Lazily creates one wrapper, under a class-wide lock, around a private preferences file and
 * stores the flag for sending a resume without asking; IApplication.appContext must already be set
 * when getInstance is first called.
 */
package com.fenvanix.working.chat.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvanix.working.IApplication;

/**
 * 聊天相关设置的保存(单例).
 */
public class HXPreferenceUtils {

	private static final String FILE_NAME = "saveInfo";
	/** 申请职位时是否不再提示、直接发送简历 */
	private static final String SHARED_KEY_DEFAULT_SEND = "shared_key_default_send";

	private static HXPreferenceUtils instance;
	private final SharedPreferences sp;

	private HXPreferenceUtils(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized HXPreferenceUtils getInstance() {
		if (instance == null) {
			instance = new HXPreferenceUtils(IApplication.appContext);
		}
		return instance;
	}

	public boolean isDefaultSend() {
		return sp.getBoolean(SHARED_KEY_DEFAULT_SEND, false);
	}

	public void setDefaultSend(boolean defaultSend) {
		// apply updates the in-memory value at once and writes to disk in the background, so an
		// immediate isDefaultSend already sees the new value.
		sp.edit().putBoolean(SHARED_KEY_DEFAULT_SEND, defaultSend).apply();
	}
}
