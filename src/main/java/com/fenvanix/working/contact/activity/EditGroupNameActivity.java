/*
 * Lets the user rename a chat group that the caller passes in through the "name" and "groupid"
 * extras. Completing posts the cleaned name, with the session token and the signed-in company or
 * person id, through a LoaderManager. On success the name is also written to the local HxUserDB
 * and returned to the caller with RESULT_OK. Errors keep the screen open and show a toast.
 */
package com.fenvanix.working.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class EditGroupNameActivity extends BaseActivity implements HeaderView.HeaderCallback,LoaderManager.LoaderCallback{

	private HeaderView headerView;
	private EditText editText;
	private LoaderManager loaderManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = View.inflate(this, R.layout.activity_edit_group_name, null);
		setContentView(contentView);
		initView(contentView);
		setProperties();
	}

	@Override
	protected void initView(View contentView) {
		headerView = new HeaderView(contentView, this);
		editText = (EditText)findViewById(R.id.et_reset_group_name);
		editText.setText(getIntent().getStringExtra("name"));
		// Requires a non-null "name" extra; its length puts the cursor after the existing text.
		editText.setSelection(getIntent().getStringExtra("name").length());
	}

	@Override
	protected void setProperties() {
		loaderManager = new LoaderManager(this);
		headerView.setTitle(R.string.edit_group_name);
		headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
		headerView.showRight(false, true, 0, R.string.complete);
	}

	@Override
	public void onLeft() {
		hideInput(this,editText);
		goBack();
	}

	@Override
	public void onRight() {
		// An empty name is refused with a toast, and an unchanged one closes the screen without
		// sending a request.
		if (TextUtils.isEmpty(editText.getText().toString())){
			showToast(R.string.ple_input_group_name);
			return;
		}
		if (TextUtils.equals(editText.getText().toString(),getIntent().getStringExtra("name"))){
			goBack();
			return;
		}
		// Spaces become '+' and every backslash and slash is dropped, so "a b/c" is sent as
		// "a+bc".
		String text = editText.getText().toString().replace(" ","+").replace("\\","").replace("/","");
		showProgress(R.string.loading_upload);
		Map<String,String> params = new HashMap<>();
		params.put("sessionToken", LoginDB.getInstance().getToken());
		params.put("userid",LoginDB.getInstance().getUserID());
		// The id and idtype follow the last login status: the company id after a company login,
		// the person id otherwise.
		if ( Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
			params.put("idtype","company");
			params.put("id",LoginDB.getInstance().getCompanyID());
		}else {
			params.put("idtype","person");
			params.put("id",LoginDB.getInstance().getPersonID());
		}
		params.put("hxGroupid",getIntent().getStringExtra("groupid"));
		params.put("groupname",text);
		loaderManager.loaderPost("https://api.appservice.example/index.php?r=group/editbase",params);
		// The logged copy leaves out the session token; the request itself still carries it.
		Map<String,String> logParams = new HashMap<>(params);
		logParams.remove("sessionToken");
		Log.e("修改群名称","  "+logParams);
		Log.e("修改群名称","  https://api.appservice.example/index.php?r=group/editbase");
	}

	@Override
	public void onLoadSuccess(String url, String result) {
		Log.e("修改群名称","  "+result);
		hideInput(this, editText);
		Intent intent = new Intent();
		// Both the result extra and the local database get the text as typed, not the cleaned
		// string that was sent.
		intent.putExtra("name", editText.getText().toString());
		HxUserDB hxUserDB = new HxUserDB(this);
		hxUserDB.changeGroupName(getIntent().getStringExtra("groupid"), editText.getText().toString());
		hideProgress();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLoadError(String url, int statusCode, String errorMessage) {
		hideProgress();
		// 109: the group name is rejected by the server
		if (statusCode == 109){
			showToast(R.string.group_name_err);
		}else {
			showToast(R.string.change_fail);
		}
	}

	@Override
	public void onLoadToken(String url) {
		hideProgress();
		// A token failure is reported as an ordinary change failure.
		showToast(R.string.change_fail);
	}
}
