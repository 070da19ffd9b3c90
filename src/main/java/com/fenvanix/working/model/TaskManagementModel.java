/*
 * Keeps a paged list of tasks of one type and runs list, delete and status-change requests through
 * a LoaderManager that calls back into this object. Each list reply is parsed in onLoadSuccess and
 * then posted to a Handler, which appends the page, advances the counter and notifies the
 * DataCallback. isLoading, isEnding and refreshPending gate paging, so a refresh made during a
 * load waits for that load's reply or error. Delete and status calls store the task id in
 * backTaskId so that their replies can find, update or drop the matching row.
 */
package com.fenvanix.working.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.TaskManagementBodyBean;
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

public class TaskManagementModel implements LoaderManager.LoaderCallback {

    /**
     * Sent as tasktype with every list request.
     */
    private String type;
    private boolean isEnding;
    /**
     * True from nextPage until the page is handled or an error or token callback arrives;
     * canLoading refuses while it is set.
     */
    private boolean isLoading;
    /**
     * Set when refresh is called mid-load; the next list reply or list error is then discarded and
     * page 0 is requested in its place.
     */
    private boolean refreshPending;
    /**
     * Zero-based page sent with the next list request; advanced once per handled page, including
     * an empty one.
     */
    private int page = 0;
    private DataCallback dataCallback;
    private List<TaskManagementBodyBean.TaskManagementBean> beans;
    private LoaderManager loaderManager;
    /**
     * Task id of the latest delete or status change; only one such request is tracked, so a second
     * call overwrites it.
     */
    private String backTaskId;
    /**
     * For a status change, set before the request when the row should leave the list; for a
     * delete, set during the reply scan.
     */
    private boolean remove = false;
    /**
     * Selects the endpoints, "person" or "company"; with any other value nextPage and
     * changeTaskStatus post nothing.
     */
    private String TYPE;

    public TaskManagementModel(String type, String TYPE) {
        this.loaderManager = new LoaderManager(this);
        this.beans = new ArrayList<>();
        this.type = type;
        this.TYPE = TYPE;
    }

    /**
     * Built without a Looper, so handleMessage runs on the thread that created this model, and
     * list pages reach beans and the callback on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Advanced before the null check, so an empty last page still moves the counter: pages
            // 0 and 1 loaded, then an empty page 2, leaves page at 3.
            page++;
            List<TaskManagementBodyBean.TaskManagementBean> list = (List<TaskManagementBodyBean.TaskManagementBean>) msg.obj;
            String url = msg.getData().getString("url");
            if (list != null) {
                beans.addAll(list);
            }
            dataCallback.onDataSuccess(url);
            isLoading = false;
        }
    };

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public boolean canLoading() {
        // True only when no request is in flight and no empty page has come back yet.
        return isLoading ? false : !isEnding;
    }

    public TaskManagementBodyBean.TaskManagementBean getItem(int position) {
        return beans.get(position);
    }

    public int getSize() {
        if (beans == null) {
            return 0;
        } else {
            return beans.size();
        }
    }

    /**
     * Unlike the list and status calls, picks id and idtype from the last login status rather than
     * from TYPE.
     */
    public void delTask(String taskId) {
        backTaskId = taskId;
        remove = false;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", "person");
        } else {
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
        }
        params.put("taskid", taskId);
        loaderManager.loaderPost("https://api.app.example/index.php?r=task/delfinishedtask", params);
        Log.e("[[[[[[", "  https://api.app.example/index.php?r=task/delfinishedtask");
    }

    /**
     * Sends page as it stands; the counter only moves when the handler gets the reply, so two
     * calls before a reply ask for the same page twice.
     */
    public void nextPage() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("version", "android_198");
        params.put("tasktype", type);
        if (TextUtils.equals(TYPE, "person")) {
            params.put("page", page + "");
            params.put("personid", LoginDB.getInstance().getPersonID());
            loaderManager.loaderPost("https://api.app.example/index.php?r=task/listofperson1", params);
        }
        if (TextUtils.equals(TYPE, "company")) {
            params.put("companyid", LoginDB.getInstance().getCompanyID());
            params.put("page", page + "");
            loaderManager.loaderPost("https://api.app.example/index.php?r=task/listofcompany1", params);
        }
    }

    public void refresh() {
        // List and counter are reset even while a load is in flight, so the deferred request also
        // starts from page 0.
        clear();
        page = 0;
        // Starting no second request here keeps the old reply from landing in the cleared list;
        // restartIfRefreshPending consumes that reply instead.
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
     * Returns true once it has swallowed a list reply or error and sent the deferred request in
     * its place; isLoading stays set for that new request.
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
    public void onLoadSuccess(String url, String body) {
        if (TextUtils.equals(url, "https://api.app.example/index.php?r=task/changestatusbycompany") || TextUtils.equals(url, "https://api.app.example/index.php?r=task/changestatusbyperson")) {
            int index = -1;
            // No break, so with duplicate task ids the last match is used.
            for (int i = 0; i < beans.size(); i++) {
                if (TextUtils.equals(beans.get(i).getTaskid(), backTaskId)) {
                    index = i;
                }
            }
            // Row not in the list: nothing changes, but the callback still fires.
            if (index < 0) {
                remove = false;
            } else if (remove) {
                remove = false;
                beans.remove(index);
            } else if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                beans.get(index).setTaskstatus("51");
            } else {
                beans.get(index).setTaskstatus("52");
            }
            dataCallback.onDataSuccess(url);
        } else {
            // Here remove acts as a found flag set by the scan, so a task id not in the list
            // leaves the list as it is.
            if (TextUtils.equals(url, "https://api.app.example/index.php?r=task/delfinishedtask")) {
                int index = -1;
                for (int i = 0; i < beans.size(); i++) {
                    if (TextUtils.equals(beans.get(i).getTaskid(), backTaskId)) {
                        remove = true;
                        index = i;
                    }
                }
                if (remove) {
                    remove = false;
                    beans.remove(index);
                }
                dataCallback.onDataSuccess(url);
            } else {
                // Any other URL is treated as a list reply.
                if (restartIfRefreshPending()) {
                    return;
                }
                TaskManagementBodyBean data = new Gson().fromJson(body, TaskManagementBodyBean.class);
                List<TaskManagementBodyBean.TaskManagementBean> list = data.getBody().getList();
                // An empty or missing list marks the end; isLoading is cleared here and again by
                // the handler.
                if (list == null || list.size() <= 0) {
                    isEnding = true;
                    isLoading = false;
                }
                Message message = Message.obtain();
                message.obj = list;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onLoadError(String url, int code, String text) {
        if ((TextUtils.equals(url, "https://api.app.example/index.php?r=task/listofperson1") || TextUtils.equals(url, "https://api.app.example/index.php?r=task/listofcompany1")) && restartIfRefreshPending()) {
            return;
        }
        // Every other failure, delete and status errors included, also clears isLoading.
        dataCallback.onDataFail(url, text);
        isLoading = false;
    }

    @Override
    public void onLoadToken(String url) {
        // Forwarded without a retry; clearing isLoading lets paging resume.
        dataCallback.onDataTokenFail(url);
        isLoading = false;
    }

    public void changeTaskStatus(String taskId, String targetStatus) {
        backTaskId = taskId;
        remove = false;
        // A leading minus or one of 30, 100 and 92 flags the row to be dropped on success; any
        // other target only rewrites its status.
        if (targetStatus.startsWith("-") || TextUtils.equals(targetStatus, "30") || TextUtils.equals(targetStatus, "100") || TextUtils.equals(targetStatus, "92")) {
            remove = true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("taskid", taskId);
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("targetstatus", targetStatus);
        if (TextUtils.equals(TYPE, "company")) {
            params.put("companyid", LoginDB.getInstance().getCompanyID());
            loaderManager.loaderPost("https://api.app.example/index.php?r=task/changestatusbycompany", params);
        }
        if (TextUtils.equals(TYPE, "person")) {
            params.put("personid", LoginDB.getInstance().getPersonID());
            loaderManager.loaderPost("https://api.app.example/index.php?r=task/changestatusbyperson", params);
        }
    }

}
