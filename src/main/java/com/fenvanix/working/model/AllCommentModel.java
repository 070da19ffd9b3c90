/*
 * Pages through evaluations of a visited person or company and stores the three rating counts that
 * the server reports alongside them. setIdBeVisited, setType and setListType feed the request and
 * should be set before nextPage or refresh. Without an id, nextPage sends nothing. onLoadSuccess
 * parses every reply and always forwards it to the Handler, which appends the page, notifies the
 * DataCallback and advances the page counter. The isLoading and isEnding flags decide canLoading
 * for loads triggered by scrolling.
 */
package com.fenvanix.working.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.EvaluationBodyBean;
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

public class AllCommentModel implements LoaderManager.LoaderCallback {

    /**
     * Zero-based page index sent with each request. It rises by one only in the Handler, after a
     * reply has been applied.
     */
    private int page = 0;
    private DataCallback dataCallback;
    private boolean isLoading;
    private boolean isEnding;
    private LoaderManager loaderManager;
    private List<EvaluationBean> beans;

    //被访id
    private String idBeVisited;
    /**
     * Taken from the reply's amount block and overwritten on every reply that has one.
     */
    private String good,bad,middle;
    private String type;
    private String listType;


    public AllCommentModel(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
        this.loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();
    }

    /**
     * 设置被访id
     */
    public void setIdBeVisited(String id){
        idBeVisited =id;
    }

    /**
     * 设置评价列表类型
     * @param type 列表类型
     */
    public void setListType(String type){
        listType = type;
    }

    public String getListType(){
        return listType;
    }

    /**
     * 加载下一页数据
     */
    public void nextPage() {
        // Nothing is sent until an id has been set.
        if (idBeVisited == null) {
            return;
        }

        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        // The caller's own id follows the last login status, while the visited side is chosen
        // separately by type.
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
        } else {
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
        }
        // Example: after refresh, page is 0 and "0" is sent. Once that reply is applied, page is
        // 1, so the next call sends "1".
        map.put("page", "" + page);
        map.put("listtype", listType);
        // Any type other than "person", including null, goes to the company endpoint.
        if (TextUtils.equals(type, "person")) {
            map.put("personid_bevisited", idBeVisited);
            loaderManager.loaderPost("https://api.server.example/index.php?r=person/listofevaluation", map);
        } else {
            map.put("companyid_bevisited", idBeVisited);
            loaderManager.loaderPost("https://api.server.example/index.php?r=company/listofevaluation", map);
        }
    }

    public EvaluationBean getItem(int position){
        return beans.get(position);
    }

    public int getSize(){
        return beans == null ? 0 : beans.size();
    }

    public void refresh(){
        isLoading = true;
        clear();
        // Resetting page before nextPage makes the refresh fetch the first page.
        page = 0;
        nextPage();
    }

    private void clear() {
        beans.clear();
        isEnding = false;
    }


    @Override
    public void onLoadSuccess(String url, String result) {
        EvaluationBodyBean bean = new Gson().fromJson(result, EvaluationBodyBean.class);
        List<EvaluationBean> beans1 = bean.getBody().getList();
        // An empty page marks the end but still goes through the Handler, so the callback fires
        // and page still advances.
        if (beans1 == null || beans1.size() <= 0) {
            isEnding = true;
            isLoading = false;
        }
        // Counts change only when the reply has an amount block; otherwise the earlier values
        // stay.
        if (bean.getBody().getAmount()!= null){
            good = bean.getBody().getAmount().getAmount_haoping();
            middle = bean.getBody().getAmount().getAmount_zhongping();
            bad = bean.getBody().getAmount().getAmount_chaping();
        }
        Message message = Message.obtain();
        message.obj = beans1;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        message.setData(bundle);
        handler1.sendMessage(message);
    }

    @Override
    public void onLoadError(String url, int code, String message) {
        isLoading = false;
        dataCallback.onDataFail(url,message);
    }

    @Override
    public void onLoadToken(String code) {

    }

    /**
     * 返回true表示可以加载下一页数据
     */
    public boolean canLoading() {
        return !isLoading && !isEnding;
    }

    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<EvaluationBean> beans1 = (List<EvaluationBean>) msg.obj;
            String url = msg.getData().getString("url");
            // A null list adds nothing, but the callback is still notified.
            if (beans1 != null) {
                beans.addAll(beans1);
            }
            dataCallback.onDataSuccess(url);
            isLoading = false;
            page ++;
        }
    };

    /**
     * 设置被访者类型
     * @param type person或company
     */
    public void setType(String type){
        this.type = type;
    }

}
