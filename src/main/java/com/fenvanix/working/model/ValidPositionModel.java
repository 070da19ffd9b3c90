/*
 * Pages through a company's job postings, requested with listtype valid, and lets the caller
 * delete or take down a posting by list position or fetch one job's details. Replies arrive in
 * onLoadSuccess; list pages and removals go to a Handler as what 0 and what 1, while job details
 * go straight to the GetJobBeanSuccessListener. Paging is gated by isLoading, isEnding and
 * refreshPending, so a refresh made during a load discards that load's result and asks for page 0
 * again. The job listener must be set before a job/item reply arrives.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobItemBean;
import com.fenvanix.working.bean.PublishPositionBean;
import com.fenvanix.working.bean.PublishPositionListBean;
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

public class ValidPositionModel implements LoaderManager.LoaderCallback {

    private boolean isEnding;
    private boolean isLoading;
    private boolean refreshPending;
    private int page = 0;
    /**
     * Used only to open CommonDB for the parent type lookup.
     */
    private Context context;
    /**
     * List index from the latest del or offline call, removed when the job/handle reply arrives; a
     * second call before the reply replaces it.
     */
    private int position;
    private DataCallback dataCallback;
    private List<PublishPositionBean> beans;
    private LoaderManager loaderManager;
    private JobBean jobBean;
    /**
     * Receives job details from job/item replies; must be set before getJobBean's reply arrives.
     */
    private GetJobBeanSuccessListener getJobBeanSuccessListener;

    public interface GetJobBeanSuccessListener {
        void onGetJobBeanSuccess(JobBean jobBean);
    }

    public ValidPositionModel(Context context) {
        this.loaderManager = new LoaderManager(this);
        this.beans = new ArrayList<>();
        this.context = context;
    }

    /**
     * Built without a Looper, so it runs on the thread that created this model: what 0 appends a
     * page, what 1 removes a row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = msg.getData().getString("url");
            switch (msg.what) {
                case 0:
                    // Advanced even when the page is empty or null.
                    page++;
                    List<PublishPositionBean> list = (List<PublishPositionBean>) msg.obj;
                    if (list != null) {
                        beans.addAll(list);
                    }
                    dataCallback.onDataSuccess(url);
                    isLoading = false;
                    break;
                case 1:
                    // The int cast picks List.remove(int index); a boxed Integer would call
                    // remove(Object) and remove nothing from this list.
                    beans.remove(((int) msg.obj));
                    dataCallback.onDataSuccess(url);
                    break;
            }
        }
    };

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public boolean canLoading() {
        // False while a page is in flight or after an empty page.
        return isLoading ? false : !isEnding;
    }

    public PublishPositionBean getItem(int position) {
        return beans.get(position);
    }

    public int getSize() {
        if (beans == null) {
            return 0;
        } else {
            return beans.size();
        }
    }

    public void nextPage() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("listtype", "valid");
        params.put("version", "android_153");
        // Page as it stands; the handler advances it once the reply is handled.
        params.put("page", page + "");
        loaderManager.loaderPost("https://api.app.example/index.php?r=job/adminlist1", params);
    }

    public void refresh() {
        clear();
        // Reset even mid-load, so the deferred request also starts from page 0.
        page = 0;
        // Sending nothing now keeps the in-flight reply out of the cleared list;
        // restartIfRefreshPending takes that reply instead.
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
     * Swallows one list reply or error and sends the request again from page 0, with isLoading
     * still set.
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
     * position must be a valid index into the current list, as getItem reads it through List.get;
     * for example del(2) stores 2, and a successful reply removes row 2.
     */
    public void del(int position) {
        this.position = position;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("jobid", getItem(position).getJobid());
        params.put("cztype", "delete");
        loaderManager.loaderPost("https://api.app.example/index.php?r=job/handle", params);
    }

    @Override
    public void onLoadSuccess(String url, String body) {
        switch (url) {
            case "https://api.app.example/index.php?r=job/adminlist1":
                // Break without parsing, so the old page never lands in the cleared list.
                if (restartIfRefreshPending()) {
                    break;
                }
                PublishPositionListBean data = new Gson().fromJson(body, PublishPositionListBean.class);
                List<PublishPositionBean> list = data.getBody();

                // An empty or missing page ends paging; the handler skips a null list.
                if (list == null || list.size() <= 0) {
                    isEnding = true;
                    isLoading = false;
                }
                Message message = Message.obtain();
                message.what = 0;
                message.obj = list;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                message.setData(bundle);
                handler.sendMessage(message);
                break;
            // Delete and take-down share this URL, so either reply drops the row at the stored
            // position.
            case "https://api.app.example/index.php?r=job/handle":
                Message message1 = Message.obtain();
                message1.what = 1;
                message1.obj = position;
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", url);
                message1.setData(bundle1);
                handler.sendMessage(message1);
                break;
            case "https://api.app.example/index.php?r=job/item":
                JobItemBean jobItemBean = new Gson().fromJson(body, JobItemBean.class);
                jobBean = jobItemBean.getJobBean();
                // The parent type id is looked up in the local CommonDB from the job's type id
                // before the bean is passed on.
                jobBean.setJobParenttypeid(CommonDB.getInstance(context).getParentId(jobBean.getJobtypeid()));
                // Called directly rather than through the handler or DataCallback.
                getJobBeanSuccessListener.onGetJobBeanSuccess(jobBean);
                break;
        }
    }

    @Override
    public void onLoadError(String url, int code, String text) {
        // Only list errors can consume a pending refresh; handle and item errors go straight to
        // onDataFail.
        if (url.equals("https://api.app.example/index.php?r=job/adminlist1") && restartIfRefreshPending()) {
            return;
        }
        dataCallback.onDataFail(url, text);
        isLoading = false;
    }

    @Override
    public void onLoadToken(String url) {
        dataCallback.onDataTokenFail(url);
        isLoading = false;
    }

    /**
     * Always identifies as the company, whatever the login status.
     */
    public void getJobBean(String jobId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("jobid", jobId);
        params.put("version", "android_156");
        params.put("id", LoginDB.getInstance().getCompanyID());
        params.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
        loaderManager.loaderPost("https://api.app.example/index.php?r=job/item", params);
    }

    /**
     * Same request as del except cztype shelfoff; a successful reply also removes the row from
     * this list.
     */
    public void offline(int position) {
        this.position = position;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("jobid", getItem(position).getJobid());
        params.put("cztype", "shelfoff");
        loaderManager.loaderPost("https://api.app.example/index.php?r=job/handle", params);
    }

    public void setGetJobBeanSuccessListener(GetJobBeanSuccessListener getJobBeanSuccessListener) {
        this.getJobBeanSuccessListener = getJobBeanSuccessListener;
    }
}
