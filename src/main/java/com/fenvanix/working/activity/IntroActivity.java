/*
 * Splash and routing screen: onCreate applies locale-specific styling, records a start time,
 * creates the LoaderManager, and downloads the job-type and trade tables until both have been
 * stored once. The permission check then either posts message 1 to the handler straight away or
 * waits for onRequestPermissionsResult to post it. Message 1 either waits for the minimum splash
 * time when no user is stored, or re-logs in with the saved token and then logs in to the HX
 * service. It then routes to a screen named by an incoming web link, or to the company or personal
 * main screen chosen by the last login mode. Network replies come back through the LoaderCallback
 * methods and are told apart by their request URL.
 */
package com.fenvanix.working.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request made through loaderManager reports back here, so onLoadSuccess, onLoadError and
 * onLoadToken must check the URL to know which request finished.
 */
public class IntroActivity extends BaseActivity implements LoaderManager.LoaderCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		// setProperties creates loaderManager, so it has to run before the loaderGet calls below,
		// or they would dereference null.
		setProperties();
		initRelation();
		// The flag is set only once both tables have been stored, so later launches skip the two
		// downloads; until then every launch fetches them again.
		boolean need = GeTuiSPUtils.getBoolean(this, "need_name_en");
		if (!need) {
			loaderManager
					.loaderGet("https://api.worksite.example/index.php?r=common/jobtype");
			loaderManager
					.loaderGet("https://api.worksite.example/index.php?r=common/trade");
		}
	}

	/**
	 * Start of the splash, set in setProperties; checkTime measures the minimum display time from
	 * it.
	 */
	private long time;
	private LoaderManager loaderManager;

	/**
	 * 初始化
	 */
	@Override
	protected void setProperties() {
		// Outside the CN country the second line of text is shown and the title is enlarged and
		// partly recoloured.
		if (!getResources().getConfiguration().locale.getCountry()
				.equals("CN")) {
			TextView textView = (TextView) findViewById(R.id.textView2);
			TextView textView2 = (TextView) findViewById(R.id.textView3);
			textView2.setVisibility(View.VISIBLE);
			textView.setTextSize(28);
			SpannableStringBuilder style = new SpannableStringBuilder(textView
					.getText().toString());
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					getResources().getColor(R.color.blue));
			ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(
					getResources().getColor(R.color.blue));
			// Each span covers one character, index 1 and index 4, so with a title of at least
			// five characters the second and fifth are drawn blue.
			style.setSpan(colorSpan2, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(colorSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(style);
		}

		FileUtils.init(getApplicationContext());
		time = System.currentTimeMillis();
		loaderManager = new LoaderManager(IntroActivity.this);
		// When a permission request was issued, routing is left to onRequestPermissionsResult;
		// otherwise message 1 starts it now.
		if (!checkYqgPermission()) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 校检权限
	 */
	private boolean checkYqgPermission() {
		// Below API 23 both values stay 0, which equals PERMISSION_GRANTED, so nothing is
		// requested and the method returns false.
		int writePermission = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			writePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		int readPermission = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			readPermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
		}
		List<String> mWritePermissionList = new ArrayList<String>();
		if (writePermission != PackageManager.PERMISSION_GRANTED
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mWritePermissionList
					.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (readPermission != PackageManager.PERMISSION_GRANTED
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mWritePermissionList.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& mWritePermissionList.size() > 0) {
			String[] permissionArrays = new String[mWritePermissionList.size()];
			for (int i = 0; i < mWritePermissionList.size(); i++) {
				permissionArrays[i] = mWritePermissionList.get(i);
			}
			// Request code 3216 is the one onRequestPermissionsResult checks for; the true result
			// tells the caller not to post message 1 itself.
			requestPermissions(permissionArrays, 3216);
			return true;
		}
		return false;
	}

	private void showMessageOKCancel(final String message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
				.setMessage(message)
				.setPositiveButton(R.string.ok, okListener)
				.setNegativeButton(R.string.cancel, cancelListener).create()
				.show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Without a stored user there is nothing to log in with, so only the splash delay
				// runs before openMain; otherwise login() refreshes the session first.
				if (LoginDB.getInstance().isEmptyUser()) {
					checkTime();
				} else {
					login();
				}
				break;
			case 2:
				openMain();
				break;
			}
		}
	};

	/** 打开公司模式 */
	private void openCompanyMain() {
		Config.changeMode(IDType.TYPE_COMPANY);
		Intent intent = new Intent(IntroActivity.this,
				MainCompanyActivity.class);
		startActivity(intent);
		finish();
	}

	/** 打开求职者模式 */
	private void openPersonalMain() {
		Config.changeMode(IDType.TYPE_PERSON);
		Intent intent = new Intent(IntroActivity.this,
				MainPersonalActivity.class);
		startActivity(intent);
		finish();
	}

	boolean JOBTYPE_LIST = false;
	boolean TRADE_LIST = false;

	@Override
	public void onLoadSuccess(String url, String result) {
		if (url.equals("https://api.worksite.example/index.php?r=user/loginappbytoken")) {
			Gson gson = new Gson();
			final LoginBean bean = gson.fromJson(result, LoginBean.class);
			// The HX password is not taken from the reply but from the one saved in LoginDB, and
			// it is put on the bean before the HX credentials are read.
			bean.setHxpwd(LoginDB.getInstance().getHXPWD());
			Mlog.d("working_json", bean.toString());
			final String hxid = bean.getHxid(Config.getLastLoginStatus());
			final String pwd = bean.getHxPassword();

			new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
				@Override
				public void onLoginHxSuccess() {
					// Login data is saved and push registration sent only after the HX login
					// succeeds; on failure the user is sent to log in again.
					LoginDB.getInstance().saveLoginData(bean);
					initPushManager();
					hideProgress();
					// A web link opens its target screen first, and onActivityResult continues to
					// openMain when that screen returns.
					if (!checkWebIntent()) {
						checkTime();
					}
				}

				@Override
				public void onLoginHxErr() {
					showToast(R.string.toast_need_relogin);
					 openNewLogin(null);
				}
			}).loginHX(hxid, pwd);
		} else if (url
				.equals("https://api.worksite.example/index.php?r=common/jobtype")) {
			JOBTYPE_LIST = true;
			CommonDB.getInstance(this).updateTB_JOB_TYPE(result);
		} else if (url
				.equals("https://api.worksite.example/index.php?r=common/trade")) {
			TRADE_LIST = true;
			CommonDB.getInstance(this).updateTB_TRADE(result);
		}
		// Both flags live only on this instance, so both downloads must succeed during the same
		// launch for the flag to be saved.
		if (TRADE_LIST && JOBTYPE_LIST) {
			GeTuiSPUtils.setBoolean(this, "need_name_en", true);
		}
	}

	/** 检测ＷＥＢ过来的Ｉｎｔｅｎｔ */
	private boolean checkWebIntent() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data == null) {
			return false;
		}
		String personid = data.getQueryParameter("personid");
		String jobid = data.getQueryParameter("jobid");
		String COMPanyid = data.getQueryParameter("companyid");
		// Only the first non-empty parameter is used, checked in the order personid, jobid,
		// companyid.
		if (!TextUtils.isEmpty(personid)) {
			Intent mIntent = new Intent(this, PersonHomeActivity.class);
			mIntent.putExtra("person_id", personid);
			startActivityForResult(mIntent, 3);
			return true;
		}
		if (!TextUtils.isEmpty(jobid)) {
			Intent mIntent = new Intent(this, JobsDetailPersonalActivity.class);
			// In company mode the job detail screen is opened with its bottom button hidden.
			if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
				mIntent.putExtra("hide_bottom_btn", true);
			}
			mIntent.putExtra("job_id", jobid);
			// The link carries no company id, so a fixed "0" is passed.
			mIntent.putExtra("company_id", "0");
			startActivityForResult(mIntent, 23);
			return true;
		}
		if (!TextUtils.isEmpty(COMPanyid)) {
			if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
				Intent mIntent = new Intent(this, CompanyHomeActivity.class);
				mIntent.putExtra("isScan", true);
				mIntent.putExtra("is_followed", false);
				mIntent.putExtra("COMPany_id", COMPanyid);
				startActivityForResult(mIntent, 23);
			} else {
				Intent mIntent = new Intent(this, CompanyHomeActivity.class);
				mIntent.putExtra("COMPany_id", COMPanyid);
				startActivityForResult(mIntent, 23);
			}
			return true;
		}
		return false;
	}

	/**
	 * 请求失败
	 */
	@Override
	public void onLoadError(String url, int statusCode, String error) {
		if (!TextUtils.isEmpty(error))
			showToast(error);
		else
			showToast(R.string.check_net);
		// A failed token login does not stop the app: after the toast it continues to the main
		// screen as if no login had been tried.
		if (url.equals("https://api.worksite.example/index.php?r=user/loginappbytoken"))
			checkTime();
	}

	/**
	 * 登陆token过期
	 */
	@Override
	public void onLoadToken(String token) {
		showToast(R.string.toast_need_relogin);
		// The new login screen is started through runOnUiThread, so this callback works whichever
		// thread delivers it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 openNewLogin(null);
			}
		});
	}

	/** 检测时间 */
	private void checkTime() {
		// Keeps the splash visible for at least 1500 ms; for example 400 ms elapsed gives a 1100
		// ms delay, and 2000 ms elapsed sends message 2 at once.
		long elapsed = System.currentTimeMillis() - time;
		if (elapsed > 1500)
			handler.sendEmptyMessage(2);
		else
			handler.sendEmptyMessageDelayed(2, 1500 - elapsed);
	}

	/**
	 * 初始化推送
	 *
	 */
	@Override
	public void initPushManager() {
		// Without a push client id there is nothing to register, so no request is sent.
		if (TextUtils.isEmpty(PushManager.getInstance().getClientid(
				getApplicationContext())))
			return;

		// Replaces the shared loaderManager with a new one bound to this activity, and the
		// changecd reply comes back to onLoadSuccess, where no branch matches it.
		loaderManager = new LoaderManager(IntroActivity.this);
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userid", LoginDB.getInstance().getUserID());
		requestParams.put("sessionToken", LoginDB.getInstance().getToken());
		// Only the company and person modes add id and idtype; any other mode sends the request
		// without them.
		switch (Config.getLastLoginStatus()) {
		case TYPE_COMPANY:
			requestParams.put("id", LoginDB.getInstance().getCompanyID());
			requestParams.put("idtype", "company");
			break;
		case TYPE_PERSON:
			requestParams.put("id", LoginDB.getInstance().getPersonID());
			requestParams.put("idtype", "person");
			break;
		}
		requestParams.put("cid", PushManager.getInstance().getClientid(
				getApplicationContext()));
		requestParams.put("DeviceToken", "devicetoken_android");
		loaderManager
				.loaderPost(
						"https://api.worksite.example/index.php?r=user/changecd",
						requestParams);
	}

	/**
	 * 登陆
	 */
	private void login() {
		Map<String, String> requestParams = new HashMap<String, String>();
		LoginDB userDb = LoginDB.getInstance();
		// Sends the saved user id and session token with the last login mode as target; the reply
		// is handled under the loginappbytoken branch of onLoadSuccess.
		requestParams.put("userid", String.valueOf(userDb.getUserID()));
		requestParams.put("sessionToken", userDb.getToken());
		requestParams.put("targetmode",
				IDType.getTypeString(Config.getLastLoginStatus()));
		loaderManager
				.loaderPost(
						"https://api.worksite.example/index.php?r=user/loginappbytoken",
						requestParams);
	}

	/**
	 * 判断跳转到雇主和求职者界面
	 */
	private void openMain() {
		switch (Config.getLastLoginStatus()) {
		case TYPE_COMPANY:
			// 登陆过才能以雇主方式登陆
			if (LoginDB.getInstance().isEmptyUser()) {
				Config.changeMode(IDType.TYPE_PERSON);
				openPersonalMain();
			} else {
				openCompanyMain();
			}

			break;
		case TYPE_PERSON:
			openPersonalMain();
			break;
		}
	}

	/**
	 * 引导页跳转判断
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is not started in this class; a non-OK result clears all login data and falls
		// back to personal mode.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				openMain();
			} else {
				LoginDB.getInstance().clearAll();
				openPersonalMain();
			}
		} else if (requestCode == 3
				|| requestCode == 23) {
			openMain();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 3216) {
			boolean flag = true;
			// Any denied permission clears the flag; an empty result array leaves it true and
			// routing goes ahead.
			for (int m = 0; m < grantResults.length; m++) {
				if (grantResults[m] != PackageManager.PERMISSION_GRANTED) {
					flag = false;
				}
			}
			if (flag) {
				handler.sendEmptyMessage(1);
			} else {
				// OK asks for the permissions again and Cancel closes the splash, so routing only
				// starts after a full grant.
				showMessageOKCancel(getString(R.string.prompt_2),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								if (Build.VERSION.SDK_INT >= 23) {
									checkYqgPermission();
								}
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								finish();
							}
						});
			}
		}
	}

	private void initRelation() {
	}
}
