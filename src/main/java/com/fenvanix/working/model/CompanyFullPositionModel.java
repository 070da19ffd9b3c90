/*
 * Pages through a company's job positions and collects them in one list that getItem and getSize
 * read. nextPage posts the current page number. onLoadSuccess either hands a non-empty page to a
 * Handler, which advances page, appends the items and notifies, or marks the list as ended.
 * isLoading and isEnding gate canLoading. If refresh arrives while a request is in flight, it sets
 * refreshPending, and the callback that ends that request drops its result and asks for page 0
 * instead. onLoadToken does not check refreshPending.
 */
package com.fenvanix.working.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyFullPositionModel implements LoaderManager.LoaderCallback {

    private String companyId;
    /**
     * True from nextPage until a result is applied or a failure is reported. It stays true across
     * a pending-refresh restart.
     */
    private boolean isLoading;
    /**
     * Set when a page comes back null or empty, and cleared only by clear.
     */
    private boolean isEnding;
    private boolean refreshPending;
    /**
     * Zero-based page to request next. It only goes up after a non-empty page is applied, so after
     * pages 0 and 1 it is 2.
     */
    private int page = 0;
    private LoaderManager loaderManager;
    private List<CompanyFullPositionListBean.CompanyFullPositionBean> beans;
    private DataCallback dataCallback;

    public CompanyFullPositionModel(String companyId) {
        this.companyId = companyId;
        loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public boolean canLoading() {
        return !isLoading && !isEnding;
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to getSize minus 1.
     */
    public CompanyFullPositionListBean.CompanyFullPositionBean getItem(int position) {
        return beans.get(position);
    }

    public int getSize() {
        if (beans == null) {
            return 0;
        }
        return beans.size();
    }

    /**
     * Runs on the looper of the thread that built the model, so the list is appended and flags
     * reset there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A refresh came in while this page loaded, so the page is discarded and page 0 is
            // requested, since refresh already set page to 0.
            if (restartIfRefreshPending()) {
                return;
            }
            page++;
            List<CompanyFullPositionListBean.CompanyFullPositionBean> data = (List<CompanyFullPositionListBean.CompanyFullPositionBean>) msg.obj;
            String url = msg.getData().getString("url");
            beans.addAll(data);
            dataCallback.onDataSuccess(url);
            isLoading = false;
        }
    };

    /**
     * Does not check canLoading itself, so callers must test it to avoid overlapping requests.
     */
    public void nextPage() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("companyid", companyId);
        params.put("version", "android_155");
        loaderManager.loaderPost("https://api.app.example/index.php?r=job/listofcompany1", params);
    }

    /**
     * The list empties at once, even while loading. For example, with page 3 in flight, page
     * becomes 0 and refreshPending is set; when page 3 returns it is dropped and page 0 is
     * fetched.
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
     * Returns true once it has used the flag and issued a new request. Callers then return without
     * clearing isLoading.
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
        CompanyFullPositionListBean bean = gson.fromJson(called, CompanyFullPositionListBean.class);
        List<CompanyFullPositionListBean.CompanyFullPositionBean> list = bean.getBody();

        // Non-empty pages are applied on the handler thread, while an empty page is handled
        // directly in this callback.
        if (list != null && list.size() > 0) {
            Message message = Message.obtain();
            message.obj = list;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            message.setData(bundle);

            handler.sendMessage(message);
        } else {
            if (restartIfRefreshPending()) {
                return;
            }
            // An empty page ends paging but still reports success, so listeners can stop their
            // loading state.
            isEnding = true;
            isLoading = false;
            dataCallback.onDataSuccess(url);
        }

    }

    @Override
    public void onLoadError(String url, int responseCode, String errorMsg) {
        if (restartIfRefreshPending()) {
            return;
        }
        dataCallback.onDataFail(url, errorMsg);
        isLoading = false;
    }

    /**
     * Unlike the error path, this ignores refreshPending, so a pending refresh is not restarted
     * after a token failure.
     */
    @Override
    public void onLoadToken(String url) {
        dataCallback.onDataTokenFail(url);
        isLoading = false;
    }
}
