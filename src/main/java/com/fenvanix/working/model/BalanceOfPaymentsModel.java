/*
 * Pages through money records for the logged-in company or person, chosen by TYPE, with the
 * lower-case type argument sent as listtype. nextPage picks the company or person endpoint. A
 * non-empty reply is passed to the Handler, which advances the page, appends the entries and
 * notifies the DataCallback with the URL saved in onLoadSuccess. isLoading and isEnding decide
 * canLoading, and refresh restarts from page 0.
 */
package com.fenvanix.working.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvanix.working.bean.BalanceOfPaymentsBodyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceOfPaymentsModel implements LoaderManager.LoaderCallback {
    private DataCallback dataCallback;
    private boolean isLoading;
    private boolean isEnding;
    private LoaderManager loaderManager;
    private List<BalanceOfPaymentsBodyBean.BalanceOfPaymentsBean> beans;
    private String type;
    private String TYPE;
    /**
     * URL of the latest reply. onLoadSuccess stores it and the Handler later reads it for the
     * callback.
     */
    private String url;
    private int page=0;
    /**
     * The first argument is the account side, "company" or "person", and the second is the list
     * type. With the two swapped, neither TYPE check in nextPage matches and no request is sent.
     */
    public BalanceOfPaymentsModel( String TYPE,String type) {
       this.type=type;
        this.TYPE=TYPE;
        loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();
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

    public BalanceOfPaymentsBodyBean.BalanceOfPaymentsBean getItem(int position) {
        return beans.get(position);
    }

    public int getSize() {
        return beans == null ? 0 : beans.size();
    }


    /**
     * 加载下一页数据
     */
    public void nextPage() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        // Both blocks send the same fields except the id key and the endpoint. A TYPE that matches
        // neither sends nothing and leaves isLoading true.
        if(TextUtils.equals(TYPE, "company")) {
            map.put("userid", LoginDB.getInstance().getUserID());
            map.put("sessionToken", LoginDB.getInstance().getToken());
            map.put("companyid", LoginDB.getInstance().getCompanyID());
            map.put("listtype", type);
            map.put("page", "" + page);
            loaderManager.loaderPost("https://api.server.example/index.php?r=capitial/recordlistofcompany1", map);
        }
        if(TextUtils.equals(TYPE, "person")) {
            map.put("userid", LoginDB.getInstance().getUserID());
            map.put("sessionToken", LoginDB.getInstance().getToken());
            map.put("personid",LoginDB.getInstance().getPersonID());
            map.put("listtype", type);
            map.put("page", "" + page);
            loaderManager.loaderPost("https://api.server.example/index.php?r=capitial/recordlistofperson1", map);
        }


    }

    public void refresh() {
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
        this.url=url;
        List<BalanceOfPaymentsBodyBean.BalanceOfPaymentsBean> beans1 = new Gson().fromJson(result,BalanceOfPaymentsBodyBean.class).getBody();
        if (beans1 != null && beans1.size() > 0) {
            Message message = Message.obtain();
            message.obj = beans1;
            // what is set to 0, but the Handler does not read it.
            message.what=0;
            handler.sendMessage(message);
        } else {
            // Only the flags change here: paging stops until refresh, and the callback is not
            // called for an empty page.
            isEnding = true;
            isLoading = false;

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: refresh sends page "0"; a non-empty reply sets page to 1, so the next
            // nextPage asks for "1".
            page ++;
            List<BalanceOfPaymentsBodyBean.BalanceOfPaymentsBean> beans1 = (List<BalanceOfPaymentsBodyBean.BalanceOfPaymentsBean>) msg.obj;
            beans.addAll(beans1);
            dataCallback.onDataSuccess(url);
            isLoading = false;
        }
    };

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
}
