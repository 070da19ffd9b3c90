/*
 * Pages through the applications for one of the company's jobs, filtered by the result value given
 * through setParam. The job id comes from the Bundle if one was set, otherwise from the value
 * stored under "resume_jobid" through GeTuiSPUtils. Requests go out through the LoaderManager. A
 * non-empty reply is handed to the Handler, which advances the page, appends the entries and
 * notifies the DataCallback. An empty reply ends paging. setDataCallback must be called before the
 * first reply arrives.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvanix.working.bean.ApplyResumeBean;
import com.fenvanix.working.bean.ApplyResumeListBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyForManagementModel implements LoaderManager.LoaderCallback {
    private int page = 0;
    private boolean isLoading;
    private boolean isEnding;
    private DataCallback dataCallback;
    private LoaderManager loaderManager;
    private List<ApplyResumeBean> beans;
    /**
     * Sent as "result"; if it was never set, the map holds null under that key.
     */
    private String param;

    private Context context;
    /**
     * Optional; when it is null, nextPage uses the stored job id instead.
     */
    private Bundle bundle;

    public ApplyForManagementModel(Context context) {
        this.context = context;
        this.loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();
    }

    public void setBundle(Bundle bundle){
        this.bundle = bundle;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * 返回true表示可以加载下一页数据
     */
    public boolean canLoading() {
        return !isLoading && !isEnding;
    }

    public ApplyResumeBean getItem(int position){
        // A position at or past the size returns null instead of throwing.
        if (beans.size() > position){
            return beans.get(position);
        }
        return  null;
    }

    public int getSize(){
        return beans == null ? 0 : beans.size();
    }

    public void nextPage() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("result", param);
        if(bundle!=null){
            map.put("jobid", bundle.getString("jobid"));
        }else {
            map.put("jobid",GeTuiSPUtils.getString(context,"resume_jobid"));
        }
        // Example: refresh sets page to 0 and sends "0". The Handler raises it to 1, so the next
        // scroll load sends "1".
        map.put("page", "" + page);
        loaderManager.loaderPost("https://api.server.example/index.php?r=resume/adminlist1", map);
    }

    public void refresh(){
        // Marks loading first, empties the list, then restarts from page 0.
        isLoading = true;
        clear();
        page = 0;
        nextPage();
    }

    private void clear() {
        beans.clear();
        isEnding = false;
    }


    @Override
    public void onLoadSuccess(String url, String result) {
        ApplyResumeListBean bean = new Gson().fromJson(result, ApplyResumeListBean.class);
        List<ApplyResumeBean> beans1 = bean.getBody();
        if (beans1 != null && beans1.size() > 0) {
            Message message = Message.obtain();
            message.obj = beans1;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            message.setData(bundle);
            handler1.sendMessage(message);
        } else {
            // Paging stops until refresh. The callback still gets the URL, even though nothing was
            // added.
            isEnding = true;
            isLoading = false;
            dataCallback.onDataSuccess(url);
        }
    }

    @Override
    public void onLoadError(String url, int code, String message) {
        dataCallback.onDataFail(url, message);
        isLoading = false;
    }

    @Override
    public void onLoadToken(String code) {
        dataCallback.onDataTokenFail(code);
        isLoading = false;
    }

    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The page moves on only after a non-empty page arrives, so an empty or failed load
            // sends the same page number next time.
            page ++;
            List<ApplyResumeBean> beans1 = (List<ApplyResumeBean>) msg.obj;
            String url = msg.getData().getString("url");
            beans.addAll(beans1);
            dataCallback.onDataSuccess(url);
            isLoading = false;
        }
    };
}
