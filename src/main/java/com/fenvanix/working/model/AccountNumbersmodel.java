/*
 * Loads and edits the withdrawal accounts of the logged-in person or company, chosen by the TYPE
 * string given at construction. Each request is a POST through a LoaderManager, which answers
 * through the LoaderCallback methods below, and replies are told apart by URL. A list reply with
 * entries goes through the Handler, which replaces the whole stored list and then notifies the
 * DataCallback, so the list only ever holds the latest reply. The isLoading and isEnding flags
 * decide canLoading. setDataCallback must be called before any reply arrives, because every reply
 * path calls dataCallback directly.
 */
package com.fenvanix.working.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvanix.working.bean.AccountNumbersBodyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountNumbersmodel implements LoaderManager.LoaderCallback {
    private DataCallback dataCallback;
    private boolean isLoading;
    private boolean isEnding;
    private LoaderManager loaderManager;
    private List<AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean> beans;

    /**
     * Compared with "person" and "company"; any other value leaves id and idtype out of every
     * request.
     */
    private String TYPE;

    public AccountNumbersmodel(String TYPE) {
        this.TYPE = TYPE;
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
        // Example: after refresh starts, isLoading is true, so this is false. After an empty list
        // reply, isEnding is true, and this stays false until refresh clears it.
        return !isLoading && !isEnding;
    }

    public AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean getItem(int position) {
        // No bounds check, so position must be below getSize().
        return beans.get(position);
    }

    public int getSize() {
        return beans == null ? 0 : beans.size();
    }

    /**
     * 绑定微信
     * @param openid 授权code
     */
    public void bindWX(String openid){
        // Sends the same session fields as the other requests. onLoadSuccess matches the reply by
        // this exact URL and passes on only the URL.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        if (TextUtils.equals(TYPE, "person")) {
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", "person");

        }
        if (TextUtils.equals(TYPE, "company")) {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", "company");

        }
        // The openid argument is sent under the key "code".
        map.put("code",openid);
        loaderManager.loaderPost("https://api.server.example/index.php?r=capitial/setwithdrawwayofweixinopen",map);
    }

    /**
     * 加载下一页数据
     */
    private void nextPage() {
        // Reached only through refresh, and the request carries no page number, so every load asks
        // for the full list.
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        if (TextUtils.equals(TYPE, "person")) {
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", "person");

        }
        if (TextUtils.equals(TYPE, "company")) {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", "company");

        }
        map.put("version", "android_153");
        loaderManager.loaderPost("https://api.server.example/index.php?r=capitial/withdrawcheck", map);
    }

    public void refresh(){
        // Set before clear so canLoading is already false while the old entries are removed.
        isLoading = true;
        clear();
        nextPage();
    }

    private void clear() {
        beans.clear();
        isEnding = false;
    }

    /**
     * 删除账户
     * @param wayid 账户id
     */
    public void delAccount(String wayid){
        Map<String, String> map = new HashMap<>();
        map.put("wayid", wayid);
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        if (TextUtils.equals(TYPE, "person")) {
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", "person");

        }
        if (TextUtils.equals(TYPE, "company")) {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", "company");

        }
        loaderManager.loaderPost("https://api.server.example/index.php?r=capitial/deletewithdrawway",map);
    }

    @Override
    public void onLoadSuccess(String url, String result) {
        // Bind and delete replies are not parsed; the DataCallback only receives the URL, which
        // tells it which action finished.
        if (TextUtils.equals(url,"https://api.server.example/index.php?r=capitial/setwithdrawwayofweixinopen")){
            dataCallback.onDataSuccess(url);
        }else if(TextUtils.equals(url,"https://api.server.example/index.php?r=capitial/deletewithdrawway")){
            dataCallback.onDataSuccess(url);
        }else{
            // Any other URL is treated as the account list reply.
            AccountNumbersBodyBean bean = new Gson().fromJson(result, AccountNumbersBodyBean.class);
            List<AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean> beans1 = bean.getBody().getList();
            if (beans1 != null && beans1.size() > 0) {
                Message message = Message.obtain();
                message.obj = beans1;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                message.setData(bundle);
                // The list is passed through the Handler so the stored list changes on the
                // Handler's thread; the URL travels in the Bundle for the callback.
                handler.sendMessage(message);
            } else {
                isEnding = true;
                isLoading = false;
                // An empty reply also drops the entries held before, and the callback gets the
                // literal "empty" instead of the URL.
                beans.clear();
                dataCallback.onDataSuccess("empty");
            }
        }

    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * the model.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean> beans1 = (List<AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean>) msg.obj;
            String url = msg.getData().getString("url");
            // Clearing before addAll makes each reply replace the list rather than extend it.
            beans.clear();
            beans.addAll(beans1);
            dataCallback.onDataSuccess(url);
            // isLoading drops only after the callback, so code in the callback that checks
            // canLoading still sees false.
            isLoading = false;
        }
    };

    @Override
    public void onLoadError(String url, int code, String message) {
        // Errors and token failures clear isLoading but leave isEnding alone, so a later refresh
        // can retry.
        dataCallback.onDataFail(url, message);
        isLoading = false;
    }

    @Override
    public void onLoadToken(String code) {
        dataCallback.onDataTokenFail(code);
        isLoading = false;
    }

}
