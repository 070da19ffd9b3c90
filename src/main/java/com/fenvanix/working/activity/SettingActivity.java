/*
 * Builds the settings screen and handles each row tap by view id in onClick. Rows that need an
 * account go through checkLogin, which opens login and tells the caller to stop when no user is
 * stored. Confirmations share one InfoBar, and the tag it is shown with (update, clean_sd or
 * clean_chat) chooses the action in onInfoBarRButton. Switching between person and company mode
 * runs as a chain: changeUserProperties chooses toMode and changeMode posts the request.
 * onLoadSuccess then logs into chat with the returned identity, saves it, refreshes relation data
 * and opens the matching main screen.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Common;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.AutoInstall;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.RelationUtil;
import com.fenvanix.working.util.Utils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		HeaderView.HeaderCallback, InfoBar.InfoBarClickCallback, LoaderManager.LoaderCallback {
	private HeaderView headerView;
	private LinearLayout llAccountAndsafe, llCleanSD, llCleanChat, llContectMe,
			llService, llFeedback, llAbout, llVersion, llExit, llGetBlack,
			llInvation, llNotify;
	private TextView tvVersion, tvChange;
	private InfoBar infoBar;
	private FragmentManager fragmentManager;
	private LoaderManager loaderManager;
	/**
	 * Target mode sent by changeMode. It is set in changeUserProperties from the current login
	 * type and reused unchanged when onActivityResult retries after company creation.
	 */
	private String toMode = "company";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_setting, null);
		setContentView(contentView);
		initView(contentView);
		setProperties();
		// Only changeMode uses it, and changeMode runs from user actions or activity results, so
		// it exists by then.
		loaderManager = new LoaderManager(this);
	}

	@Override
	protected void initView(View contentView) {
		llAccountAndsafe = (LinearLayout) contentView
				.findViewById(R.id.ll_account_safe);
		llCleanSD = (LinearLayout) contentView.findViewById(R.id.ll_clear_sd);
		llCleanChat = (LinearLayout) contentView
				.findViewById(R.id.ll_clear_chat);
		llGetBlack = (LinearLayout) contentView.findViewById(R.id.ll_get_black);
		llNotify = (LinearLayout) findViewById(R.id.ll_notify);
		llAbout = (LinearLayout) contentView
				.findViewById(R.id.ll_setting_about);
		llContectMe = (LinearLayout) contentView
				.findViewById(R.id.ll_contect_me);
		llService = (LinearLayout) contentView
				.findViewById(R.id.ll_service_line);
		llFeedback = (LinearLayout) contentView
				.findViewById(R.id.ll_setting_feedback);
		llVersion = (LinearLayout) contentView
				.findViewById(R.id.ll_setting_version);
		tvVersion = (TextView) contentView
				.findViewById(R.id.tv_setting_version);
		llExit = (LinearLayout) contentView.findViewById(R.id.ll_setting_exit);
		llInvation=(LinearLayout)contentView.findViewById(R.id.ll_invation);
		headerView = new HeaderView(contentView, this);
		findViewById(R.id.ll_drawer_login).setOnClickListener(this);
		tvChange = (TextView) contentView.findViewById(R.id.tv_change);
		// The switch row depends on the last login type. A person sees the switch-to-company label
		// plus the invitation row and its divider, a company sees switch-to-person, and with
		// neither the row is hidden.
		if (Config.getLastLoginStatus().equals(IDType.TYPE_PERSON)) {
			tvChange.setText(R.string.drawer_change_company);
			llInvation.setVisibility(View.VISIBLE);
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		} else if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
			tvChange.setText(R.string.drawer_change_person);
		} else {
			findViewById(R.id.ll_drawer_login).setVisibility(View.GONE);
		}

	}

	@Override
	protected void setProperties() {
		infoBar = new InfoBar();
		infoBar.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();

		llGetBlack.setOnClickListener(this);
		llAccountAndsafe.setOnClickListener(this);
		llCleanChat.setOnClickListener(this);
		llCleanSD.setOnClickListener(this);
		llNotify.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		llContectMe.setOnClickListener(this);

		llVersion.setOnClickListener(this);
		llFeedback.setOnClickListener(this);
		llService.setOnClickListener(this);
		llInvation.setOnClickListener(this);
		// 设置版本号
		tvVersion.setText(getString(R.string.setting_version,
				"v" + Utils.getVersionName()));

		headerView.setTitle(R.string.setting);
		headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
		// 退出登录

		if (LoginDB.getInstance().isEmptyUser()) {
			llExit.setVisibility(View.GONE);
		} else {
			llExit.setVisibility(View.VISIBLE);
		}
		llExit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_setting_version:
			// A non-empty stored update_name offers the update dialog tagged update; otherwise the
			// user is told this is the latest version.
			if (!TextUtils.isEmpty(GeTuiSPUtils.getString(this, "update_name"))) {
				infoBar.init(getString(R.string.prompt),
						getString(R.string.updata_text_1),
						getString(R.string.cancel),
						getString(R.string.updata));
				infoBar.show(getSupportFragmentManager(), "update");

			} else {
				showToast(R.string.currently_the_latest_version);
			}

			break;
		case R.id.ll_setting_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.ll_setting_about:
			startActivity(new Intent(this, AboutYqgActivity.class));
			break;
		// Logout returns RESULT_QUIT, while back and the left header button return RESULT_OK, so
		// the caller can tell them apart.
		case R.id.ll_setting_exit:
			Config.exit();
			setResult(Common.RESULT_QUIT);
			goBack();
			break;
		case R.id.ll_account_safe:
			// Each login-gated case returns right after checkLogin opens login. Account settings
			// then pick the company or person screen; any other login type opens nothing.
			if (checkLogin()) {
				return;
			}
			if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
				startActivity(new Intent(this, AccountAndSafeCompanyActivity.class));
			} else if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
				startActivity(new Intent(this, AccountAndSafePersonActivity.class));
			}

			break;
		case R.id.ll_clear_chat:
			// 清空聊天记录
			if (checkLogin()) {
				return;
			}
			infoBar.init("", getString(R.string.clean_chat_inforbar),
					getString(R.string.cancel),
					getString(R.string.pickerview_submit));
			infoBar.show(fragmentManager, "clean_chat");
			break;
		// Clearing local files needs no login, unlike clearing chat.
		case R.id.ll_clear_sd:
			infoBar.init("", getString(R.string.clean_sd_inforbar),
					getString(R.string.cancel),
					getString(R.string.pickerview_submit));
			infoBar.show(fragmentManager, "clean_sd");
			break;

		case R.id.ll_contect_me:
			startActivity(new Intent(this, ContactMeActivity.class));
			break;
		case R.id.ll_get_black:
			if (checkLogin()) {
				return;
			}
			// The chat SDK block list is checked first, so an empty list only shows a toast.
			List<String> blackLists = EMContactManager.getInstance()
					.getBlackListUsernames();
			if (blackLists.size() == 0) {
				showToast(R.string.no_black_list);
				return;
			}
			startActivity(new Intent(this, BlackListActivity.class));
			break;
		case R.id.ll_service_line:
			startActivity(new Intent(this, ShowServiceProvisionActivity.class));
			break;
		case R.id.ll_notify:
			if (checkLogin()) {
				return;
			}
			startActivity(new Intent(this, NotifyManagerActivity.class));

			break;
		case R.id.ll_invation:
			if (checkLogin()) {
				return;
			}
			startActivity(new Intent(this, InvationActivity.class));
			break;
		case R.id.ll_drawer_login:
			changeUserProperties();
			break;
		default:
			break;
		}
	}

	/**
	 * With no stored user, login opens instead. A person targets company, a company targets
	 * person, and any other type keeps the previous toMode before changeMode runs.
	 */
	private void changeUserProperties() {
		if (LoginDB.getInstance().isEmptyUser()) {
			openNewLogin(null);
			return;
		} else if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
			toMode = "company";
		} else if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
			toMode = "person";
		}
		changeMode();
	}

	/**
	 * The progress text comes from the current login type. The request carries the user id,
	 * session token and toMode, and its result arrives in onLoadSuccess or onLoadError.
	 */
	private void changeMode() {
		if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
			showProgress(R.string.loading_change_person);
		} else {
			showProgress(R.string.loading_change_company);
		}
		Map<String, String> params = new HashMap<>();
		params.put("userid", LoginDB.getInstance().getUserID());
		params.put("sessionToken", LoginDB.getInstance().getToken());
		params.put("targetmode", toMode);
		loaderManager.loaderPost("https://api.jobapp.example/index.php?r=user/changemode", params);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		goBack();
	}

	/**
	 * Returns true when there is no user, after opening login, and the caller must then stop.
	 * False means a user is present.
	 */
	private boolean checkLogin() {
		if (LoginDB.getInstance().isEmptyUser()) {
			openNewLogin(null);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 comes from openCreateCompany: once a company is created, the
		// first-company notify flag is saved and the mode switch is retried. A successful request
		// code 1 result sends two login update broadcasts.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			sendBroadcast(new Intent("com.fenvanix.working.updatalogin.avatar"));
			sendBroadcast(new Intent("com.fenvanix.working.updatalogin"));
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			Config.saveFirstCompanyNotify(true);
			changeMode();
		}
	}

	@Override
	public void onLeft() {
		setResult(RESULT_OK);
		goBack();
	}

	@Override
	public void onRight() {

	}

	@Override
	public void onInfoBarRButton() {
		// The dialog's tag chooses the action; the left button does nothing.
		switch (infoBar.getTag()) {
		case "clean_sd":
			File voiceDir = new File(FileUtils.FILE_ROOT, "voice");
			// && binds tighter than ||, so deletion runs when either the temp folder or the voice
			// folder exists and holds entries. Otherwise a no-cache toast shows.
			if (FileUtils.FILE_TEMP.exists()
					&& FileUtils.FILE_TEMP.listFiles().length > 0
					|| voiceDir.exists()
					&& voiceDir.listFiles().length>0) {
				showProgress(R.string.deleting, 3);
				FileUtils.deleteAllFiles(FileUtils.FILE_TEMP);
				FileUtils.deleteAllFiles(voiceDir);
			} else {
				showToast(R.string.no_cache);
			}
			break;
		case "clean_chat":
			// The has_chat preference gates deletion and is set back to false once all
			// conversations are deleted.
			if (GeTuiSPUtils.getBoolean(this, "has_chat")) {
				showProgress(R.string.deleting, 3);
				EMChatManager.getInstance().deleteAllConversation();
				GeTuiSPUtils.setBoolean(this, "has_chat", false);
			} else {
				showToast(R.string.no_chat);
			}
			break;
		case "update":
			String path = GeTuiSPUtils.getString(this, "update_name");
			// Installs the package named by update_name from the update folder under this app's
			// Android/data directory in external storage.
			AutoInstall.setUrl(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Android/data"
					+ "/"
					+ getPackageName() + "/update" + "/" + path);
			AutoInstall.install(this);
			break;
		}

	}

	@Override
	public void onInfoBarLButton() {

	}

	@Override
	public void onLoadSuccess(String url, String string) {
		// Maps the url to a case number. Only the changemode request gives 0; any other url leaves
		// -1 and is ignored.
		int count = -1;
		switch (url) {
		case "https://api.jobapp.example/index.php?r=user/changemode":
			count = 0;
			break;
		}
		switch (count) {
		case 0:
			if (TextUtils.equals(toMode, "company")) {
				// The stored chat password is copied into the parsed bean before getHxPassword
				// reads it, so chat login uses it with the company id from the response.
				final LoginBean bean = new Gson().fromJson(string,
						LoginBean.class);
				bean.setHxpwd(LoginDB.getInstance().getHXPWD());
				String hxid = bean.getHxid(IDType.TYPE_COMPANY);
				String hxPassword = bean.getHxPassword();
				new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {

					@Override
					public void onLoginHxSuccess() {
						// Login data is saved only after chat login succeeds. The company main
						// screen opens only when the relation update reports success; a relation
						// failure just hides progress. Config.changeMode runs right after the
						// update starts, not from its callback.
						LoginDB.getInstance().saveLoginData(bean);
						RelationDB relationDB = new RelationDB(
								SettingActivity.this);
						relationDB.setCallBack(new RelationDB.CallBack() {

							@Override
							public void onRelationDBUpdateErr() {
								hideProgress();
							}

							@Override
							public void onRelationDBUpdate() {
								hideProgress();
								openCompanyMain();
							}
						});
						relationDB.updateCompanyRelation();
						Config.changeMode(IDType.TYPE_COMPANY);
					}

					@Override
					public void onLoginHxErr() {
						showToast("模式切换失败, 请重新尝试");
						hideProgress();
					}
				}).loginHX(hxid, hxPassword);
			} else {
				// Same chain for person mode, except relation data is refreshed through
				// RelationUtil and success opens the person main screen.
				final LoginBean bean = new Gson().fromJson(string,
						LoginBean.class);
				bean.setHxpwd(LoginDB.getInstance().getHXPWD());
				String hxid = bean.getHxid(IDType.TYPE_PERSON);
				String hxPassword = bean.getHxPassword();
				new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {

					@Override
					public void onLoginHxSuccess() {
						LoginDB.getInstance().saveLoginData(bean);
						RelationDB relationDB = new RelationDB(
								SettingActivity.this);
						relationDB.setCallBack(new RelationDB.CallBack() {

							@Override
							public void onRelationDBUpdateErr() {
								hideProgress();
							}

							@Override
							public void onRelationDBUpdate() {
								hideProgress();
								openPersonMain();
							}
						});
						RelationUtil.getInstance().upDataPRelation(relationDB);
						Config.changeMode(IDType.TYPE_PERSON);
					}

					@Override
					public void onLoginHxErr() {
						showToast(R.string.mode_change_try_again);
						hideProgress();
					}
				}).loginHX(hxid, hxPassword);

			}
			break;
		}
	}

	@Override
	public void onLoadToken(String url) {
	}

	@Override
	public void onLoadError(String url, int errCode, String errMsg) {
		// Progress is hidden for every error. Code 1017 opens company creation with request code
		// 2, whose OK result retries changeMode; any other non-empty message shows as a toast.
		hideProgress();
		if (errCode == 1017) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					openCreateCompany();
				}
			});
		} else if (!TextUtils.isEmpty(errMsg)) {
			showToast(errMsg);
		}
	}

	/**
	 * Both main-screen openers finish settings, so back does not return to it.
	 */
	private void openCompanyMain() {
		startActivity(new Intent(this, MainCompanyActivity.class));
		finish();
	}

	private void openPersonMain() {
		startActivity(new Intent(this, MainPersonalActivity.class));
		finish();
	}

	private void openCreateCompany() {
		startActivityForResult(new Intent(this, CreateCompanyActivity.class), 2);
	}

}
