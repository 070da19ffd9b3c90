/*
 * Shows a group notice for viewing or editing, chosen by the "edit" extra, which defaults to true.
 * In view mode the field cannot take focus and no complete button appears. In edit mode the
 * handler opens the keyboard half a second after setup. Completing posts the cleaned notice, with
 * the session token and the signed-in company or person id, through a LoaderManager. Success
 * returns the typed text in the "notice" extra with RESULT_OK.
 */
package com.fenvanix.working.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class EditGroupNoticeActivity extends BaseActivity implements HeaderView.HeaderCallback,LoaderManager.LoaderCallback{

	private HeaderView headerView;
	private EditText editText;
	private LoaderManager loaderManager;

	// Opens the soft keyboard for the notice field
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any message opens the keyboard; its what code is not checked.
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(editText, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = View.inflate(this, R.layout.activity_edit_group_notice, null);
		setContentView(contentView);
		initView(contentView);
		setProperties();
	}

	@Override
	protected void initView(View contentView) {
		headerView = new HeaderView(contentView, this);
		editText = (EditText)findViewById(R.id.et_reset_group_notice);
		editText.setText(getIntent().getStringExtra("description"));
		// Requires a non-null "description" extra; the cursor is placed after its last character.
		editText.setSelection(getIntent().getStringExtra("description").length());
	}

	@Override
	protected void setProperties() {
		loaderManager = new LoaderManager(this);
		headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
		if (!getIntent().getBooleanExtra("edit",true)){
			// Turning off both focus kinds stops the field from being edited or raising the
			// keyboard in view mode.
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			headerView.setTitle(R.string.view_group_notice);
		}else {
			headerView.showRight(false, true, 0, R.string.complete);
			// The keyboard request waits 500 ms, so it runs after setup has finished.
			handler.sendEmptyMessageDelayed(0,500);
			headerView.setTitle(R.string.edit_group_notice);
		}
	}

	@Override
	public void onLeft() {
		hideInput(this,editText);
		goBack();
	}

	@Override
	public void onRight() {
		// Uses the same default of true as setProperties, so the complete action only acts in edit
		// mode.
		if (getIntent().getBooleanExtra("edit",true)) {
			// An unchanged notice closes the screen without a request. There is no empty check, so
			// a cleared notice is sent like any other text.
			if (TextUtils.equals(editText.getText().toString(),getIntent().getStringExtra("description"))){
				goBack();
				return;
			}
			showProgress(R.string.loading_upload);
			// Spaces become '+' and slashes and backslashes are removed, so "see you/soon" is sent
			// as "see+yousoon".
			String text = editText.getText().toString().replace(" ", "+").replace("\\", "").replace("/", "");
			Map<String, String> params = new HashMap<>();
			params.put("userid",LoginDB.getInstance().getUserID());
			params.put("sessionToken",LoginDB.getInstance().getToken());
			if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
				params.put("idtype", "company");
				params.put("id", LoginDB.getInstance().getCompanyID());
			} else {
				params.put("idtype", "person");
				params.put("id", LoginDB.getInstance().getPersonID());
			}
			params.put("hxGroupid", getIntent().getStringExtra("groupid"));
			params.put("description", text);
			loaderManager.loaderPost("https://api.appservice.example/index.php?r=group/editbase", params);
			Map<String, String> logParams = new HashMap<>(params);
			logParams.remove("sessionToken");
			Log.e("修改群公告","  "+logParams);
			Log.e("修改群公告","  https://api.appservice.example/index.php?r=group/editbase");
		}
	}

	@Override
	public void onLoadSuccess(String url, String result) {
		Log.e("修改群公告","  "+result);
		hideInput(this,editText);
		Intent intent = new Intent();
		// Returns the text as typed, not the cleaned string that was sent.
		intent.putExtra("notice",editText.getText().toString());
		setResult(RESULT_OK,intent);
		hideProgress();
		finish();
	}

	@Override
	public void onLoadError(String url, int statusCode, String errorMessage) {
		hideProgress();
		// Every load error, whatever its status code, shows the same failure toast.
		showToast(R.string.change_fail);
	}

	@Override
	public void onLoadToken(String url) {
		hideProgress();
		showToast(R.string.change_fail);
	}
}
