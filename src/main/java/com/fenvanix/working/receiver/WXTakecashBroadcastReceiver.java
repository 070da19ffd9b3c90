/*
 * Broadcast receiver that forwards every broadcast it receives to the callback given at
 * construction, whatever the intent's action or extras, by calling its single onRechargeOK method.
 */
package com.fenvanix.working.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 从微信客户端提现后的广播
 * 
 */
public class WXTakecashBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_BIND_ACCOUNT = "com.fenvanix.working.receiver.WX_BIND_ACCOUNT_ACTION_OK";
	private WXRechargeCallback callback;

	public WXTakecashBroadcastReceiver(WXRechargeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		callback.onRechargeOK();
	}

	public interface WXRechargeCallback {
		public void onRechargeOK();
	}
}
