/*
 * Typewriter effect bound to the main looper: setText clears the TextView and schedules a message,
 * and each handled message shows one more character and schedules the next one 60 ms later, until
 * the finish callback runs.
 */
package com.fenvanix.working.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

/**
 * 打字机效果: 把文字逐字写入 TextView, 写完后回调 OnFinishCallback.onFinish().
 */
public class WriteTextHandler extends Handler {

	private static final int MSG_WRITE = 1;
	/** 每个字的间隔(毫秒) */
	private static final long DELAY = 60;

	private final TextView textView;
	private final String text;
	private int index;
	private OnFinishCallback callback;

	public WriteTextHandler(TextView textView, String text) {
		super(Looper.getMainLooper());
		this.textView = textView;
		this.text = text == null ? "" : text;
	}

	public void setCallback(OnFinishCallback callback) {
		this.callback = callback;
	}

	/**
	 * 清空 TextView 后开始逐字写入
	 */
	public void setText() {
		// Dropping pending messages first means a restart cannot interleave with a run that is
		// still in progress.
		removeMessages(MSG_WRITE);
		index = 0;
		textView.setText("");
		sendEmptyMessageDelayed(MSG_WRITE, DELAY);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_WRITE) {
			return;
		}
		// For "abc" this shows "a", "ab", "abc", then one more message finds index 3 and calls
		// onFinish; an empty text calls it on the first message.
		if (index < text.length()) {
			index++;
			textView.setText(text.substring(0, index));
			sendEmptyMessageDelayed(MSG_WRITE, DELAY);
		} else if (callback != null) {
			callback.onFinish();
		}
	}

	public interface OnFinishCallback {
		void onFinish();
	}
}
