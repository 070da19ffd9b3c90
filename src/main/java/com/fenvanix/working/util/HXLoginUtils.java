/*
 * Logs in to the chat SDK with the given credentials and relays the outcome to one callback on the
 * main thread; the SDK's own callbacks only post to a main-looper Handler.
 */
package com.fenvanix.working.util;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 登录环信聊天服务器. 结果在主线程回调 LoginHxOnCallback.
 */
public class HXLoginUtils {

	private static final String TAG = "HXLoginUtils";
	private final LoginHxOnCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HXLoginUtils(LoginHxOnCallback callback) {
		this.callback = callback;
	}

	/**
	 * @param username 环信用户名(p+personid 或 c+companyid)
	 * @param password 环信密码
	 */
	public void loginHX(String username, String password) {
		Mlog.d(TAG, "login " + username);
		// Each result is posted to the main looper before the callback runs, so the thread the SDK
		// reports on does not matter.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onLoginHxSuccess();
						}
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				// The error code and message only go to the log; the callback gets no detail.
				Mlog.e(TAG, "login error " + code + " " + message);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onLoginHxErr();
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public interface LoginHxOnCallback {
		void onLoginHxSuccess();

		void onLoginHxErr();
	}
}
