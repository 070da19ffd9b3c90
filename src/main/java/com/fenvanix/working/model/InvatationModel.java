/*
 * Keeps a paged list of company invitations loaded from the server. nextPage posts the page
 * number; onLoadSuccess parses the reply and hands the items to a Handler, which appends them,
 * advances page, notifies DataCallback and clears isLoading. refresh clears the list and resets
 * page; if a load is already running it sets refreshPending, so the stale reply or error is
 * dropped and page 0 is asked for again. setData changes one invitation's status in memory only.
 */
package com.fenvanix.working.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.InvitationBoby;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：对请求的网络数据进行解析并处理数据
 */
public class InvatationModel implements LoaderManager.LoaderCallback{
    private LoaderManager loaderManager;
    private List<InvitationBoby.InvitationBean> beans;
    private int page = 0;
    private boolean isEnding;
    private boolean isLoading;
    private boolean refreshPending;
    private DataCallback dataCallback;

    /**
     * Every message is taken as a page result, with no check of what: it advances page, appends
     * the items and then clears isLoading.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            page++;
            List<InvitationBoby.InvitationBean> beans = (List<InvitationBoby.InvitationBean>) msg.obj;
            String url = msg.getData().getString("url");
            if (beans != null) {
                InvatationModel.this.beans.addAll(beans);
            }
            dataCallback.onDataSuccess(url);
            isLoading = false;
        }
    };

    public InvatationModel() {
        loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * False while a load is running or after an empty page has marked the end.
     */
    public boolean canLoading() {
        if(isLoading || isEnding)
            return false;

        return true;
    }

    public InvitationBoby.InvitationBean getItem(int position){
        return  beans.get(position);
    }

    public int getSize() {
        if(beans == null)
            return 0;
        return beans.size();
    }

    /**
     * Example: refresh while page 3 is loading empties the list, sets page to 0 and marks pending;
     * the page-3 reply is then dropped and page 0 is requested.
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
     * Returns true when the pending refresh has been re-sent; isLoading stays true for that new
     * request.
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
     * 加载数据
     */
    public void nextPage(){
        this.isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("page",page + "");
        String url = "https://api.jobs.example/index.php?r=company/showinvitation";
        Log.e("---478", "  " + url);
        loaderManager.loaderPost(url, params);
    }

    @Override
    public void onLoadSuccess(String url, String response) {
        // The URL is not checked; every success is parsed as an invitation list.
        if (restartIfRefreshPending()) {
            return;
        }
        Gson gson = new Gson();
        Log.e("---478", "  " + response);
        InvitationBoby bean = gson.fromJson(response,InvitationBoby.class);
        List<InvitationBoby.InvitationBean> beans = bean.getBody();
        // A null or empty body marks the end, but the message is still sent, so the page advances
        // and the callback still fires.
        if(beans == null || beans.size() <= 0){
            this.isEnding = true;
            this.isLoading = false;
        }
        Message msg = Message.obtain();
        msg.obj = beans;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Sets status "1" on every item whose invitationid matches, so duplicates all change;
     * TextUtils.equals counts two nulls as equal. No request is sent.
     */
    public void setData(String invitationid){
        for (InvitationBoby.InvitationBean bean : beans) {
            if (TextUtils.equals(bean.getInvitationid(),invitationid)){
                bean.setStatus("1");
            }
        }
    }

    @Override
    public void onLoadError(String url, int errCode, String errMsg) {
        // While a refresh is pending, an error starts the new load and is not reported.
        if (restartIfRefreshPending()) {
            return;
        }
        dataCallback.onDataFail(url, errMsg);
        isLoading = false;
    }

    @Override
    public void onLoadToken(String url) {

    }

}
