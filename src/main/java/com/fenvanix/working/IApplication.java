/*
 * When the process starts, this Application subclass stores itself in a static field and relaxes
 * the StrictMode VM policy on Android N and later. It then starts the push, analytics and
 * block-detection libraries. Finally it opens the databases, builds a shared HTTP client with
 * 20-second timeouts, and starts the chat helper.
 */
package com.fenvanix.working;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.fenvanix.working.chat.DemoHXSDKHelper;
import com.fenvanix.working.db.JobTypeDB;
import com.fenvanix.working.db.OtherDB;
import com.fenvanix.working.service.DemoPushService;
import com.fenvanix.working.util.DisplayUtils;
import com.github.moduth.blockcanary.BlockCanary;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

/**
 * 全局
 */
public class IApplication extends Application {
	/**
	 * Set in onCreate, and null until the Application has been created.
	 */
	public static IApplication appContext;
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	private OkHttpClient client;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// An empty VmPolicy sets no checks and replaces any earlier VM policy.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}

		MultiDex.install(this);
		// 注册个推id
		PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
		MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
		BlockCanary.install(this, new AppBlockCanaryContext()).start();
		// 友盟分析
												MobclickAgent.openActivityDurationTrack(false);
		init();
	}

	private void init() {
		// 初始化数据库
		OtherDB.init(getApplicationContext());
		// getClient returns null until this has run.
		initClient();
		// 初始化尺寸
		DisplayUtils.init(getApplicationContext());
		// 工种更新
		JobTypeDB.getInstance(this).update();

		// 初始化环信
		initChat();

	}

	private void initClient() {
		client = new OkHttpClient();
		client.setConnectTimeout(20, TimeUnit.SECONDS);
		client.setReadTimeout(20, TimeUnit.SECONDS);
		client.setWriteTimeout(20, TimeUnit.SECONDS);
	}

	public OkHttpClient getClient() {
		return client;
	}

	private boolean initChat() {
		// Receives appContext, which onCreate has already set before calling init.
		boolean flag = hxSDKHelper.onInit(appContext);
		return flag;
	}
}
