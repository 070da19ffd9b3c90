/*
 * Pages through the logged-in person's job application list of one result type, keeping the items
 * in beans and reporting each finished request to a DataCallback. nextPage posts the current page.
 * onLoadSuccess either passes a non-empty list to the handler, which appends it and advances page,
 * or marks the end. If refresh is called while a request is in flight, it sets refreshPending, and
 * the next result of that request is dropped and replaced by a new request from page 0.
 */
package com.fenvanix.working.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvanix.working.bean.JobSearchManagementBean;
import com.fenvanix.working.bean.JobSearchManagementBodyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobSearchManagementModel implements LoaderManager.LoaderCallback {
	private int page = 0;
	private boolean isLoading;
	private boolean isEnding;
	/**
	 * Set when refresh() ran during a load; the next result of that load is discarded.
	 */
	private boolean refreshPending;
	/**
	 * Sent as resulttype with each page request.
	 */
	private String type;
	private List<JobSearchManagementBean> beans;
	private LoaderManager loaderManager;
	private DataCallback dataCallback;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked here as well, because non-empty results skip the check in onLoadSuccess and
			// arrive through this handler.
			if (restartIfRefreshPending()) {
				return;
			}
			page++;
			List<JobSearchManagementBean> list = (List<JobSearchManagementBean>) msg.obj;
			Bundle bundle = msg.getData();
			String url = bundle.getString("url");
			beans.addAll(list);
			dataCallback.onDataSuccess(url);
			isLoading = false;
		}
	};

	/**
	 * Must be set before any load finishes, since every result path calls it.
	 */
	public void setDataCallback(DataCallback dataCallback) {
		this.dataCallback = dataCallback;
	}

	public JobSearchManagementModel(String type) {
		loaderManager = new LoaderManager(this);
		beans = new ArrayList<JobSearchManagementBean>();
		this.type = type;
	}

	public boolean canLoading() {
		return !isLoading && !isEnding;
	}

	public JobSearchManagementBean getItem(int position) {
		return beans.get(position);
	}

	public int getSize() {
		return beans == null ? 0 : beans.size();
	}

	public void nextPage() {
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", LoginDB.getInstance().getUserID());
		map.put("sessionToken", LoginDB.getInstance().getToken());
		map.put("personid", LoginDB.getInstance().getPersonID());
		map.put("resulttype", type);
		map.put("page", page + "");
		loaderManager.loaderPost("https://api.jobboard.example/index.php?r=resume/askjoblist1", map);

	}

	/**
	 * The list and page are reset right away even when a load is in flight; only the new request
	 * waits.
	 */
	public void refresh() {
		clear();
		page = 0;
		if (isLoading) {
			refreshPending = true;
			return;
		}
		isLoading = true;
		nextPage();
	}

	private void clear() {
		beans.clear();
		isEnding = false;
	}

	/**
	 * Returns true after starting a fresh request for a pending refresh. The caller then drops its
	 * own result, and isLoading stays set.
	 */
	private boolean restartIfRefreshPending() {
		if (!refreshPending) {
			return false;
		}
		refreshPending = false;
		nextPage();
		return true;
	}

	@Override
	public void onLoadSuccess(String url, String result) {
		JobSearchManagementBodyBean jobSearchManagementBodyBean = new Gson()
				.fromJson(result, JobSearchManagementBodyBean.class);
		List<JobSearchManagementBean> list = jobSearchManagementBodyBean
				.getBody().getList();
		if (list != null && list.size() > 0) {
			Message message = Message.obtain();
			message.obj = list;
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			message.setData(bundle);
			handler.sendMessage(message);
		} else {
			if (restartIfRefreshPending()) {
				return;
			}
			// An empty page ends paging, and page is not advanced.
			isEnding = true;
			isLoading = false;
			dataCallback.onDataSuccess(url);
		}

	}

	@Override
	public void onLoadError(String url, int error, String msg) {
		if (restartIfRefreshPending()) {
			return;
		}
		dataCallback.onDataFail(url, msg);
		isLoading = false;
	}

	@Override
	public void onLoadToken(String url) {
		// A token failure cancels any pending refresh instead of restarting.
		refreshPending = false;
		dataCallback.onDataTokenFail(url);
		isLoading = false;
	}
}
