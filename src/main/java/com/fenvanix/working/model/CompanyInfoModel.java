/*
 * Pages through the logged-in company's list and through keyword search results, both feeding one
 * shared list and one set of loading flags. nextPage uses page, while nextSearchPage uses
 * page_serach and keyword. The Handler appends any non-empty result and advances both counters,
 * whichever endpoint it came from. The pending-refresh restart is checked only for results of the
 * list endpoint. Empty results report "empty" instead of the URL.
 */
package com.fenvanix.working.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.bean.CompanyInfoListBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyInfoModel implements LoaderManager.LoaderCallback {

    private LoaderManager loaderManager;
    private List<CompanyInfoBean> beans;
    private boolean isLoading;
    private boolean isEnding;
    private boolean refreshPending;


    /**
     * Page counter for the company list endpoint; refresh resets it, refreshSearch does not.
     */
    private int page = 0;
    private DataCallback dataCallback;

    /**
     * Page counter for the search endpoint, reset by refreshSearch.
     */
    private int page_serach = 0;
    /**
     * Written by both setKeywords and setKeyword. An empty value stops nextSearchPage from sending
     * a request.
     */
    private String keyword;

    public CompanyInfoModel() {
        loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();
    }

    public void setKeywords(String keywords) {
        keyword = keywords;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public boolean canLoading() {
        return !isLoading && !isEnding;
    }

    public CompanyInfoBean getItem(int position) {
        return beans.get(position);
    }

    public int getSize() {
        if (beans == null) {
            return 0;
        }
        return beans.size();
    }

    /**
     * Both counters go up for every applied result, so loading a list page also moves the search
     * page forward and the other way round.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Search results bypass the restart check and are appended even when a refresh is
            // pending.
            if (TextUtils.equals(msg.getData().getString("url"), "https://api.app.example/index.php?r=company/list1") && restartIfRefreshPending()) {
                return;
            }
            page++;
            page_serach++;
            List<CompanyInfoBean> data = (List<CompanyInfoBean>) msg.obj;
            String url = msg.getData().getString("url");
            beans.addAll(data);
            dataCallback.onDataSuccess(url);
            isLoading = false;
        }
    };

    public void nextPage() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("id", LoginDB.getInstance().getCompanyID());
        params.put("idtype", "company");
        params.put("page", page + "");
        loaderManager.loaderPost("https://api.app.example/index.php?r=company/list1", params);
    }


    /**
     * With an empty keyword, no request is sent; isLoading is cleared and "empty" is reported at
     * once, in the caller's thread.
     */
    public void nextSearchPage() {
        if (TextUtils.isEmpty(keyword)) {
            isLoading = false;
            dataCallback.onDataSuccess("empty");
        } else {
            isLoading = true;
            Map<String, String> params = new HashMap<>();
            params.put("page", page_serach + "");
            params.put("keyword", keyword);
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
            loaderManager.loaderPost("https://api.app.example/index.php?r=company/listofsearch", params);
        }
    }

    /**
     * Resets only the list counter. If a request is running, refreshPending defers the reload
     * until that request finishes.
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
        beans.clear();
        isEnding = false;
    }

    /**
     * Reissues the list request, not a search, after a deferred refresh.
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
    public void onLoadSuccess(String url, String called) {
        Gson gson = new Gson();
        // Both endpoints share this parsing into CompanyInfoListBean.
        CompanyInfoListBean bean = gson.fromJson(called, CompanyInfoListBean.class);
        List<CompanyInfoBean> list = bean.getBody();
        if (list != null && list.size() > 0) {
            Message message = Message.obtain();
            message.obj = list;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            // A pending refresh restarts only when the empty result came from the list endpoint.
            if (TextUtils.equals(url, "https://api.app.example/index.php?r=company/list1") && restartIfRefreshPending()) {
                return;
            }
            isEnding = true;
            isLoading = false;
            // Reports the same "empty" string as an empty keyword, so listeners cannot tell the
            // two cases apart by URL.
            dataCallback.onDataSuccess("empty");
        }
    }

    /**
     * Clears the shared list and the end flag, then resets only page_serach. isLoading is set
     * first, and nextSearchPage clears it again if the keyword is empty.
     */
    public void refreshSearch() {
        isLoading = true;
        clear();
        page_serach = 0;
        nextSearchPage();
    }

    @Override
    public void onLoadError(String url, int responseCode, String errorMsg) {
        if (TextUtils.equals(url, "https://api.app.example/index.php?r=company/list1") && restartIfRefreshPending()) {
            return;
        }
        dataCallback.onDataFail(url, errorMsg);
        isLoading = false;
    }

    /**
     * Does not check refreshPending, so a deferred refresh is dropped after a token failure.
     */
    @Override
    public void onLoadToken(String url) {
        dataCallback.onDataTokenFail(url);
        isLoading = false;
    }


    /**
     * Writes the same field as setKeywords.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
