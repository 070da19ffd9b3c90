/*
 * Base screen for the app's activities. onCreate removes the title bar, tints the status bar
 * through overridable hooks, strips saved fragment state, pins font scaling and registers the
 * instance with ActivityController, and onDestroy removes that registration. A broadcast receiver
 * is registered in onResume and unregistered in onPause, so the two calls must stay paired. One
 * lazily created ProgressDialog is shared by the showProgress overloads and hideProgress, and a
 * Handler dismisses it when a timeout expires. Helpers cover toasts, opening the login screen,
 * hiding the keyboard, push client registration, an installed-package check and a camera
 * permission request.
 */
package com.fenvanix.working.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvanix.working.ActivityController;
import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.receiver.DialogReceiver;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.widget.SuccessBar;
import com.igexin.sdk.PushManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Status bar tint color resource, read through getColorId. Subclasses assign it inside
	 * setColorId, which runs before the tint is applied.
	 */
	protected int mColorId = R.color.fontColorBlack5;

	private DialogReceiver dialogReceiver;


	/**
	 * 全屏控制
	 *
	 */
	protected void requestFullScreen(){

	}

	/**
	 * 设置状态栏的颜色
	 * 需要重写时，设置{@link #mColorId}即可
	 */
	protected void setColorId() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this call comes before
		// a subclass's setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initStateBar();// 设置状态栏
		// 清除保存的fragment状态
		removeAllFragment(savedInstanceState);

		//初始化全屏设置
		requestFullScreen();

		Mlog.d("working_life", "-->onCreate()<-- " + this.getClass().getName());
		fixedFontSize();
		// Registered here and removed again in onDestroy.
		ActivityController.addActivity(this);
	}

	/**
	 * Builds a new receiver for four actions on every call. It is called from onResume, so each
	 * registration is matched by the unregisterReceiver call in onPause.
	 */
	private void initInfoReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upupupup");
		intentFilter.addAction("didididi");
		intentFilter.addAction("dididi_cancle");
		intentFilter.addAction("dididi_ok");

		dialogReceiver = new DialogReceiver();
		registerReceiver(dialogReceiver,intentFilter);
	}


	/**
	 * Removes the entry under this key from the restored bundle. On a fresh start the bundle is
	 * null and nothing happens.
	 */
	private void removeAllFragment(Bundle savedInstanceState){
		if (savedInstanceState != null) {
			savedInstanceState
					.remove("Android:support:fragments");
		}
	}

	/**
	 * this method is a STUB method
	 */
	protected void setProperties() {

	}

	protected void initView(View view) {

	}

	/**
	 * Calls the setColorId hook first, so a subclass's mColorId is already set when loadStateBar
	 * reads it through getColorId.
	 */
	public void initStateBar() {

		setColorId();

		if (isNeedLoadStatusBar()){
			loadStateBar();
		}
	}

	private void loadStateBar() {
		// The translucent-status flag exists only from API 19. Below that level only the tint
		// manager is set up.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(getColorId());
	}

	protected boolean isNeedLoadStatusBar(){
		return true;
	}

	/**
	 * 子类若有不想让其变色的获得变色的颜色，则重写该方法即可
	 *
	 * @return 默认返回{@link #mColorId}
	 */
	protected int getColorId() {
		return mColorId;
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and leaves the other window flags
		// unchanged.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private SystemBarTintManager tintManager;

	private ProgressDialog pg;

	/**
	 * Setting scaledDensity equal to density makes sp units scale like dp, so text ignores the
	 * system font-size setting. For example, density 2.0 with font scale 1.3 gives a scaledDensity
	 * of 2.0 instead of 2.6.
	 */
	private void fixedFontSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		metrics.scaledDensity = metrics.density;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 恢复时重新固定字体缩放，不跟随系统字体尺寸
		fixedFontSize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mlog.d("working_life", "-->onResume()<-- " + this.getClass().getName());
		initInfoReceiver();
		MobclickAgent.onResume(BaseActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration made in onResume. Without that registration this call would
		// fail.
		unregisterReceiver(dialogReceiver);
		// Dismisses the dialog so it does not outlive the visible screen. pg itself is kept for
		// reuse.
		if (pg != null) {
			pg.dismiss();
		}
		Mlog.d("working_life", "-->onPause()<-- " + this.getClass().getName());
		MobclickAgent.onPause(BaseActivity.this);
	}

	@Override
	protected void onDestroy() {
		if (pg != null) {
			pg.dismiss();
		}
		ActivityController.removeActivity(this);
		super.onDestroy();
		Mlog.d("working_life", "-->onDestroy()<-- " + this.getClass().getName());
	}

	/**
	 * Timeout handler. It acts only while the dialog is still showing, and it shows the
	 * poor-network toast only when the message code is 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pg != null) {
				if (pg.isShowing()) {
					hideProgress();
					if (msg.what == 0)
						showToast(R.string.now_net_is_bad);
				}

			}
		}
	};

	public void showProgress(String txt) {
		showProgress(txt, true);
	}

	/**
	 * 显示进度条 默认15秒自动关闭
	 * 
	 * @param txt
	 * @param isShort
	 *            是否短超时
	 */
	public void showProgress(String txt, boolean isShort) {

		if (pg == null) {
			pg = new ProgressDialog(this, R.style.MyProgressBar);
			pg.setMessage(txt);
			pg.setCancelable(false);
			pg.show();
		} else {
			pg.setMessage(txt);
			if (!pg.isShowing()) {
				pg.show();
			}
		}
		// Timeouts from earlier calls are dropped, so only this call's timeout can hide the dialog.
		handler.removeCallbacksAndMessages(null);
		if (isShort) {
			// The short timeout is 15 seconds and the long one is 60. For example,
			// showProgress(txt) hides the dialog after 15 s.
			handler.sendEmptyMessageDelayed(0, 15 * 1000);
		} else {
			handler.sendEmptyMessageDelayed(0, 60 * 1000);
		}
	}

	public void showProgress(String txt, int second, boolean isShort) {

		if (pg == null) {
			pg = new ProgressDialog(this, R.style.MyProgressBar);
			pg.setMessage(txt);
			pg.setCancelable(false);
			pg.show();
		} else {
			pg.setMessage(txt);
			if (!pg.isShowing()) {
				pg.show();
			}
		}
		// Unlike the two-argument overload, this one does not clear earlier timeouts, and it
		// schedules nothing when isShort is false. The message code is the seconds value, so the
		// toast appears only when second is 0, which also makes the delay zero.
		if (isShort) {
			handler.sendEmptyMessageDelayed(second, second * 1000);
		}
	}

	public void showProgress(int resId) {
		showProgress(getString(resId), true);
	}

	public void showProgress(int resId, int second) {
		showProgress(getString(resId), second, true);
	}

	public void showProgress(int resId, int second, boolean isShort) {
		showProgress(getString(resId), second, isShort);
	}

	protected void goBack() {
		finish();
	}

	/**
	 * The dismiss is posted to the UI thread, so this method may be called from any thread.
	 */
	public void hideProgress() {
		if (pg != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pg.dismiss();
				}
			});
		}
	}

	public void showToast(final String txt) {
		// Ignores null text, empty text and text that is a single space.
		if (!TextUtils.isEmpty(txt) && !TextUtils.equals(" ", txt))
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BaseActivity.this, txt, Toast.LENGTH_SHORT)
							.show();
				}
			});
	}

	public void showToast(final int resId) {

		showToast(getString(resId));
	}

	public void showSuccessBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SuccessBar.show(BaseActivity.this);
			}
		});
	}

	/**
	 * 重新登录页面跳转
	 * @param loginInfo 传给登录页面的参数，HashMap<String,String>
	 */
	public void openNewLogin(Map<String, String> loginInfo) {
		// Each map entry becomes a string extra. The result comes back to this activity's
		// onActivityResult with request code 1.
		Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
		if(loginInfo != null) {
			Iterator iter = loginInfo.keySet().iterator();

			while(iter.hasNext()) {
				String key = (String)iter.next();
				String val = loginInfo.get(key);

				intent.putExtra(key, val);
			}
		}

		Mlog.d("working_json", "open login : 1");
		startActivityForResult(intent, 1);
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param context
	 * @param view
	 */
	public void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 隐藏键盘
	}

	/**
	 * The callbacks are empty, so the server's response is ignored.
	 */
	public void initPushManager(){
		LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
			@Override
			public void onLoadToken(String token) {

			}

			@Override
			public void onLoadSuccess(String url, String result) {

			}

			@Override
			public void onLoadError(String url, int code, String result) {

			}
		});

		Map<String,String> params = new HashMap<>();

		params.put("userid", LoginDB.getInstance().getUserID());
		params.put("sessionToken",LoginDB.getInstance().getToken());

		// Adds id and idtype only for the company or person login types. Any other status sends
		// neither field.
		switch (Config.getLastLoginStatus()){
			case TYPE_COMPANY:
				params.put("id",LoginDB.getInstance().getCompanyID());
				params.put("idtype","company");
				break;

			case TYPE_PERSON:
				params.put("id",LoginDB.getInstance().getPersonID());
				params.put("idtype","person");
				break;
		}

		// cid is the client id that PushManager reports for this app context.
		params.put("cid", PushManager.getInstance().getClientid(getApplicationContext()));
		params.put("DeviceToken","devicetoken_android");

		String url = "https://api.working.example/index.php?r=user/changecd";
		loaderManager.loaderPost(url,params);
	}

	/**
	 * 判断是否安装微信
	 * @param context
	 * @return
	 */
	public static boolean isWeixinAvilible(Context context) {
		// Scans every installed package for an exact package-name match. A null list returns
		// false.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mm"))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only on API 23+ when the camera permission is not yet granted, after starting a
	 * request with code 3216. The answer arrives in onRequestPermissionsResult. Below API 23,
	 * hasPhonePermission stays 0, which equals PERMISSION_GRANTED, so the method returns false.
	 */
	public boolean checkCameraPermission(){
		int hasPhonePermission = 0;
		if (Build.VERSION.SDK_INT >= 23) {
			hasPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
		}

		List<String> permissions = new ArrayList<>();
		if (hasPhonePermission != PackageManager.PERMISSION_GRANTED){
			if (Build.VERSION.SDK_INT >= 23) {
				permissions.add(Manifest.permission.CAMERA);
			}
		}

		if (Build.VERSION.SDK_INT >= 23 && permissions.size() > 0) {
			String[] params = new String[permissions.size()];
			for (int i = 0; i < permissions.size(); i++){
				params[i] = permissions.get(i);
			}

			BaseActivity.this.requestPermissions(params, 3216);
			return true;
		}else{
			return false;
		}
	}

}
