/*
 * Reuses ContactNotLoginFragment's not-logged-in layout with message-specific image, title and
 * text, and reports page start and end to Umeng analytics on resume and pause.
 */
package com.fenvanix.working.fragment;

import android.os.Bundle;

import com.fenvanix.working.R;
import com.umeng.analytics.MobclickAgent;

public class MsgNotLoginFragment extends ContactNotLoginFragment {
	
	@Override
	public void setProperties(Bundle bundle) {
		ivBg.setImageResource(R.drawable.ic_msg_null);
		tvTitle.setText(R.string.msg);
		tvMsgLine1.setText(R.string.msg_null_line1);
		tvMsgLine2.setText(R.string.msg_null_line2);
		// The login button's clicks go to this fragment as a listener.
		btnLogin.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("未登录提示页");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart for Umeng to pair the two calls.
		MobclickAgent.onPageEnd("未登录提示页");
	}
}
