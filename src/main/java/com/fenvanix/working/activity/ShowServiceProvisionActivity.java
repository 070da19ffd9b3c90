/*
 * Shows the service agreement screen: the terms layout under a header titled with the user
 * agreement string.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.view.HeaderView;

/**
 * 显示服务条款
 * 
 */

public class ShowServiceProvisionActivity extends BaseActivity implements
		HeaderView.HeaderCallback {
	private HeaderView headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_show_service_provision, null);
		setContentView(contentView);
		headerView = new HeaderView(contentView, this);
		// The left header button is set with the close string and no drawable, and onLeft goes
		// back. The right action does nothing.
		headerView.showLeft(false, true, 0, R.string.close);
		headerView.setTitle(R.string.yqg_user_agreement);
	}

	@Override
	public void onLeft() {
		goBack();
	}

	@Override
	public void onRight() {
		
	}

}
