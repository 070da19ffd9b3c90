/*
 * Pages through progress briefings for the logged-in company or person, using the last login
 * status to choose which id is sent. Its refresh works differently from plain paging. A refresh
 * called while a request is running is recorded in refreshPending. When that request ends, by
 * success or error, its result is dropped and page 0 is requested instead. Replies are parsed in
 * onLoadSuccess and handed to the Handler, which appends them, advances the page and notifies the
 * DataCallback.
 */
package com.fenvanix.working.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvanix.working.bean.BriefingBodyBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BriefingModel implements LoaderManager.LoaderCallback {
    private DataCallback dataCallback;
    private boolean isLoading;
    private boolean isEnding;
    /**
     * Set when refresh is called during a load. restartIfRefreshPending clears it when it sends
     * the replacement request.
     */
    private boolean refreshPending;
    /**
     * URL of the latest successful reply, read by the Handler for the callback.
     */
    private String url;
    private LoaderManager loaderManager;
    private List<BriefingBodyBean.BriefingBean> beans;
    private int page = 0;

    public BriefingModel(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
        loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();
    }

    /**
     * 返回true表示可以加载下一页数据
     */
    public boolean canLoading() {
        return !isLoading && !isEnding;
    }

    public BriefingBodyBean.BriefingBean getItem(int position) {
        return beans.get(position);
    }

    public int getSize() {
        return beans == null ? 0 : beans.size();
    }

    public void nextPage() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        // Any status other than company sends the person id.
        if (IDType.TYPE_COMPANY == Config.getLastLoginStatus()) {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", "company");
        } else {
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", "person");
        }
        map.put("page", "" + page);
        loaderManager.loaderPost("https://api.server.example/index.php?r=task/showallprogress", map);
    }

    public void refresh() {
        // The list is cleared and page reset before the busy check, so even a deferred refresh
        // empties the list at once and its restart asks for page 0.
        clear();
        page = 0;
        // Example: refresh during a running load of page 2 sets refreshPending. When that reply
        // arrives it is discarded and page "0" is requested.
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
        // isLoading stays true here, because a new request takes the place of the one that
        // finished.
        nextPage();
        return true;
    }

    @Override
    public void onLoadSuccess(String url, final String result) {
        this.url = url;
        // Only the briefing URL is handled; a reply for any other URL changes nothing.
        switch (url) {
            case "https://api.server.example/index.php?r=task/showallprogress":
                if (restartIfRefreshPending()) {
                    break;
                }
                List<BriefingBodyBean.BriefingBean> beans1 = new Gson().fromJson(result, BriefingBodyBean.class).getBody();
                // An empty page sets the end flags but is still sent to the Handler, so the
                // callback fires and page still rises.
                if (beans1 == null || beans1.size() <= 0) {
                    isEnding = true;
                    isLoading = false;
                }
                Message message = Message.obtain();
                message.obj = beans1;
                message.what = 0;
                handler.sendMessage(message);
                Log.e("简报","  "+result);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // page rises for every message, including one that carries an empty or null list.
            page++;
            List<BriefingBodyBean.BriefingBean> beans1 = (List<BriefingBodyBean.BriefingBean>) msg.obj;
            switch (msg.what) {
                case 0:
                    if (beans1 != null) {
                        beans.addAll(beans1);
                    }
                    dataCallback.onDataSuccess(url);
                    isLoading = false;
                    break;

            }

        }
    };

    @Override
    public void onLoadError(String url, int code, String message) {
        // An error on a superseded request is not reported; the pending refresh starts instead.
        if (restartIfRefreshPending()) {
            return;
        }
        isLoading = false;
        dataCallback.onDataFail(url, message);
        switch (url) {

        }
    }

    @Override
    public void onLoadToken(String code) {
        // A token failure only clears isLoading. The DataCallback is not told, and refreshPending
        // keeps its value.
        isLoading = false;

    }
}
