package com.fenvanix.working.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

	/**
	 * 接收服务初始化
	 */
	public void onReceiveServicePid(Context context, int pid) {
	}

	/**
	 * 接收透传消息
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
	}

	/**
	 * 接收 cid
	 */
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		// Logs the client id at error level; no other callback in this service acts on what it
		// receives.
		Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	/**
	 * Command results are received and discarded.
	 */
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

}
