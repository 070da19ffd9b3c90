/*
 * Loads notices for the logged-in account, as a company or as a person depending on the last login
 * status, into beans and also saves them through CommonDB. nextPage asks CommonDB for the notice
 * ids of the current local page and posts them. onLoadSuccess stores the reply and posts it to the
 * handler, which appends it, reports success and advances page. refresh() clears the list at once;
 * if a load is in flight, it sets refreshPending so the next shownotice result is replaced by a
 * new request.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvanix.working.bean.NotifyBean;
import com.fenvanix.working.bean.NotifyBodyBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyModel implements LoaderManager.LoaderCallback{
	private List<NotifyBean> beans;
	private LoaderManager loaderManager;
	private boolean isLoading;
	private boolean isEnding;
	private boolean refreshPending;
	private DataCallback dataCallback;
	private int page = 0;
	private Context context;
	/**
	 * Advances page even after an empty reply, so the next call asks CommonDB for the following
	 * page of ids.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<NotifyBean> list = (List<NotifyBean>) msg.obj;
			Bundle bundle = msg.getData();
			String url = bundle.getString("url");
			if (list != null) {
				beans.addAll(list);
			}
			dataCallback.onDataSuccess(url);
			isLoading = false;
			page++;
		}
	};

	/**
	 * The context is kept because nextPage and onLoadSuccess both go through CommonDB.
	 */
	public NotifyModel(Context context, DataCallback dataCallback) {
		this.context = context;
		loaderManager = new LoaderManager(this);
		this.dataCallback = dataCallback;
		beans = new ArrayList<NotifyBean>();
	}

	/**
	 * Updates the stored notify user id before reading the ids, then sends the ids for the current
	 * local page.
	 */
	public void nextPage() {
		isLoading = true;
		CommonDB.getInstance(context).updateNotifyUserId();
		String noticeIds = CommonDB.getInstance(context).getNotifyIds(page);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", LoginDB.getInstance().getUserID());
		map.put("sessionToken", LoginDB.getInstance().getToken());
		if(Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)){
			map.put("id", LoginDB.getInstance().getCompanyID());
			map.put("idtype",  IDType.getTypeString(IDType.TYPE_COMPANY));
		} else {
			map.put("id", LoginDB.getInstance().getPersonID());
			map.put("idtype",  IDType.getTypeString(IDType.TYPE_PERSON));
		}
		// The server page is always sent as 0; paging is carried by the notice_id list chosen by
		// the local page.
		map.put("page", 0+"");
		map.put("notice_id", noticeIds);
		// the session token is kept out of the log
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("sessionToken");
		Log.e("==========", "  "+ logMap);
		Log.e("==========", "  " + "https://api.jobboard.example/index.php?r=notice/shownotice");
		loaderManager.loaderPost("https://api.jobboard.example/index.php?r=notice/shownotice", map);
	}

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
		// Replies for other routes are ignored.
		if(url.equals("https://api.jobboard.example/index.php?r=notice/shownotice")){
			if (restartIfRefreshPending()) {
				return;
			}
			NotifyBodyBean notifyBodyBean = new Gson().fromJson(result, NotifyBodyBean.class);
			List<NotifyBean> list = notifyBodyBean.getBody();
			// An empty or missing body ends paging, but the list is still saved and posted, so the
			// callback fires.
			if(list == null || list.size() <= 0){
				isEnding = true;
				isLoading = false;
			}
			CommonDB.getInstance(context).addNotifies(list);
			Message message = Message.obtain();
			message.obj = list;
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	public int getSize() {
		return beans == null ? 0 : beans.size();
	}

	public NotifyBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public void onLoadError(String url, int error, String msg) {
		if(url.equals("https://api.jobboard.example/index.php?r=notice/shownotice")){
			if (restartIfRefreshPending()) {
				return;
			}
			isLoading = false;
			dataCallback.onDataFail(url, msg);
		}
	}

	public boolean canLoading() {
		return !isLoading && !isEnding;
	}

	/**
	 * Token failures are not forwarded here and change no state.
	 */
	@Override
	public void onLoadToken(String url) {

	}

}
