/*
 * Keeps a paged list of invalid job postings and lets the caller delete an item or put it back
 * online. nextPage posts the current page number; onLoadSuccess parses the reply and hands it to a
 * Handler, which appends the items, advances page and clears isLoading. refresh clears the list,
 * and if a load is still running it sets refreshPending, so that stale reply is dropped and page 0
 * is asked for again. del and online post a handle request for one item, and on success the
 * Handler removes that index.
 */
package com.fenvanix.working.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvanix.working.bean.PublishPositionBean;
import com.fenvanix.working.bean.PublishPositionListBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：失效职位的数据获取和处理类
 */
public class InvalidPositionModel implements LoaderManager.LoaderCallback{
    private LoaderManager loaderManager;
    private List<PublishPositionBean> beans;
    /**
     * Zero-based page sent to the server; it only goes up in the Handler, and it goes up even
     * after an empty page.
     */
    private int page = 0;
    private boolean isEnding;
    private boolean isLoading;
    /**
     * Set when refresh happens during a load; the next list reply or list error is then thrown
     * away and a fresh request is sent instead.
     */
    private boolean refreshPending;
    private DataCallback dataCallback;
    /**
     * Index of the item last passed to del or online, read when the handle reply arrives; a second
     * call before the first reply replaces it.
     */
    private int position;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the model, so list
     * changes and callbacks run there. what 0 carries a page; what 1 carries a removal.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = msg.getData().getString("url");
            switch (msg.what) {
                case 0:
                    page++;
                    List<PublishPositionBean> beans = (List<PublishPositionBean>) msg.obj;
                    if (beans != null) {
                        InvalidPositionModel.this.beans.addAll(beans);
                    }
                    dataCallback.onDataSuccess(url);
                    // isLoading is cleared only after the items are appended, so canLoading stays
                    // false until the list holds the new page.
                    isLoading = false;
                    break;
                case 1://从列表中移除已处理的职位
                    int position = (int) msg.obj;
                    // Casting to int picks List.remove(int index), so the item at that position is
                    // removed, not one equal to an Integer.
                    InvalidPositionModel.this.beans.remove(position);
                    dataCallback.onDataSuccess(url);
                    break;
            }

        }
    };

    public InvalidPositionModel() {
        loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public boolean canLoading() {
        if(isLoading || isEnding)
            return false;
        return true;
    }

    public PublishPositionBean getItem(int position){
        return  beans.get(position);
    }

    public int getSize() {
        if(beans == null)
            return 0;
        return beans.size();
    }

    /**
     * Example: while page 2 is loading, refresh empties the list, sets page to 0 and marks
     * pending; when the page-2 reply arrives it is dropped and nextPage asks for page 0.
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
        this.beans.clear();
        this.isEnding = false;
    }

    /**
     * Returns true when it has re-sent the request; isLoading stays true because a new load is now
     * running.
     */
    private boolean restartIfRefreshPending() {
        if (!refreshPending) {
            return false;
        }
        refreshPending = false;
        nextPage();
        return true;
    }

    /**
     * delete and shelfon differ only in cztype; on success the Handler removes the item from this
     * list either way.
     */
    public void del(int position) {
        this.position = position;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid",LoginDB.getInstance().getCompanyID());
        params.put("jobid", getItem(position).getJobid());
        params.put("cztype", "delete");
        String url = "https://api.jobs.example/index.php?r=job/handle";
        loaderManager.loaderPost(url, params);
    }

    public void online(int position) {
        this.position = position;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("jobid", getItem(position).getJobid());
        params.put("cztype", "shelfon");
        String url = "https://api.jobs.example/index.php?r=job/handle";
        loaderManager.loaderPost(url, params);
    }

    /**
     * 加载数据
     */
    public void nextPage(){
        // Sets isLoading itself, so a direct call also blocks canLoading.
        this.isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("listtype", "invalid");
        params.put("page",page + "");
        params.put("version", "android_153");
        String url = "https://api.jobs.example/index.php?r=job/adminlist1";
        loaderManager.loaderPost(url, params);
    }

    @Override
    public void onLoadSuccess(String url, String response) {
        switch (url){
            case "https://api.jobs.example/index.php?r=job/adminlist1":
                if (restartIfRefreshPending()) {
                    break;
                }
                PublishPositionListBean bean = new Gson().fromJson(response,PublishPositionListBean.class);
                List<PublishPositionBean> beans = bean.getBody();
                // A null or empty body marks the end; the message is still sent, so the page still
                // advances and dataCallback still fires.
                if(beans == null || beans.size() <= 0){
                    this.isEnding = true;
                    this.isLoading = false;
                }
                Message msg = Message.obtain();
                msg.obj = beans;
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("url",url);
                msg.setData(bundle);
                handler.sendMessage(msg);
            break;
            case "https://api.jobs.example/index.php?r=job/handle":
                Message message = Message.obtain();
                message.what = 1;
                message.obj = position;
                Bundle bundle1 = new Bundle();
                bundle1.putString("url",url);
                message.setData(bundle1);
                handler.sendMessage(message);
                break;
        }

    }

    @Override
    public void onLoadError(String url, int errCode, String errMsg) {
        // A list error while a refresh is pending starts the new load and is not reported.
        if (url.equals("https://api.jobs.example/index.php?r=job/adminlist1") && restartIfRefreshPending()) {
            return;
        }
        dataCallback.onDataFail(url, errMsg);
        this.isLoading = false;
    }

    @Override
    public void onLoadToken(String url) {
        // Clears isLoading but leaves refreshPending unchanged.
        dataCallback.onDataTokenFail(url);
        this.isLoading = false;
    }
}
