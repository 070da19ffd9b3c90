/*
 * Answers connectivity and storage questions, and turns a chat message into a one-line text for
 * notifications. Both network checks share activeNetwork, which treats a missing connectivity
 * service as no network. getMessageDigest switches on the message type and builds the text from
 * string resources plus body content.
 */
package com.fenvanix.working.chat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvanix.working.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;

/**
 * 聊天相关的通用工具.
 */
public class CommonUtils {
	private static final String TAG = "CommonUtils";

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否为 wifi 连接
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A connected mobile-data network returns false here even though isNetWorkConnected
		// returns true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 检测 sdcard 是否可用
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 消息的一行摘要(通知栏用), 与 ChatAllHistoryAdapter 中会话列表的摘要相同.
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
			case LOCATION: // 位置消息
				// Received locations show only the location label and return at once; sent ones
				// get the prefix string instead.
				if (message.direct == EMMessage.Direct.RECEIVE) {
					return getString(context, R.string.location);
				}
				digest = getString(context, R.string.location_prefix);
				break;
			case IMAGE: // 图片消息
				ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
				// The picture label is followed directly by the image's file name, with no
				// separator added.
				digest = getString(context, R.string.picture) + imageBody.getFileName();
				break;
			case VOICE: // 语音消息
				digest = getString(context, R.string.voice);
				break;
			case VIDEO: // 视频消息
				digest = getString(context, R.string.video);
				break;
			case TXT: // 文本消息
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				// The is_voice_call flag is checked before anything else, so a flagged text shows
				// the voice-call label followed by its text.
				if (message.getBooleanAttribute("is_voice_call", false)) {
					digest = getString(context, R.string.voice_call) + txtBody.getMessage();
				} else if (txtBody != null) {
					// The invitation checks run in order and each overwrites the digest, so when
					// both GWYG and GWYGok are YES the acceptance text wins.
					digest = txtBody.getMessage();
					// 职位邀请及接受邀请的消息
					if (TextUtils.equals(message.getStringAttribute("GWYG", "false"), "YES")) {
						digest = context.getString(R.string.company_send_job_invited, txtBody.getMessage());
					}
					if (TextUtils.equals(message.getStringAttribute("GWYGok", "false"), "YES")) {
						digest = context.getString(R.string.person_accept_job_invated);
					}
				}
				break;
			case FILE: // 普通文件消息
				digest = getString(context, R.string.file);
				break;
			// Unknown types are logged and give an empty digest rather than null.
			default:
				EMLog.e(TAG, "unknow type");
				return "";
		}
		return digest;
	}

	private static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
