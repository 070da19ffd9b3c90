/*
 * Keeps a paged list of person search results for a screen. A caller sets the keyword or filter
 * fields, calls a refresh method to start again at page zero, and then calls the matching
 * next-page method while canLoading() is true. LoaderManager posts the form and calls back
 * onLoadSuccess, which parses the JSON into PersonInfoBean items and hands them to the Handler.
 * The Handler appends the items, sets the end flag and notifies the DataCallback. Both search
 * kinds share the page counter, the item list and the isLoading/isEnding flags, so between
 * refreshes one model should drive only one kind of search.
 */
package com.fenvanix.working.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.bean.TalentListBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonScanModel implements LoaderManager.LoaderCallback {

    private LoaderManager loaderManager;
    private DataCallback dataCallback;

    /**
     * Zero-based page sent with the next request. onLoadSuccess advances it after each parsed
     * response, while errors leave it unchanged, so a retry asks for the same page.
     */
    private int spage = 0;

    private List<PersonInfoBean> beans;

    /**
     * isLoading blocks overlapping requests while one is in flight. isEnding is set once a page
     * comes back empty and is cleared only by clear().
     */
    private boolean isEnding, isLoading;

    private String keyword, type, jobType, expyear, oderby;

    /**
     * Request URL of the latest successful response, passed to the DataCallback so the caller can
     * tell which request finished.
     */
    private String url;

    /**
     * Built with the no-argument constructor during model construction, so it handles messages on
     * the Looper of the thread that created the model, and list changes and callbacks run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<PersonInfoBean> data = (List<PersonInfoBean>) msg.obj;
            beans.addAll(data);
            // Three cases. An empty page after earlier items ends the list with no callback. An
            // empty list overall ends it and reports "empty". Anything else reports the URL. For
            // example, page 0 with 5 items gives size 5 and a callback, then an empty page 1 sets
            // isEnding without a callback.
            if (beans.size() != 0 && data.size() == 0) {
                isEnding = true;
                isLoading = false;
            } else if (beans.size() == 0) {
                isEnding = true;
                dataCallback.onDataSuccess("empty");
                isLoading = false;
            } else {
                dataCallback.onDataSuccess(url);
                isLoading = false;
            }
        }
    };

    public PersonScanModel(String type) {
        loaderManager = new LoaderManager(this);
        beans = new ArrayList<>();

        this.type = type;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public boolean canLoading() {
        return !isLoading && !isEnding;
    }

    public PersonInfoBean getItem(int position) {
        // Out-of-range positions return null instead of throwing, so callers must check the
        // result.
        if (position >= beans.size()) {
            return null;
        }
        return beans.get(position);
    }

    public int getSize() {
        if (beans == null) {
            return 0;
        } else {
            return beans.size();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExpyear(String expyear) {
        this.expyear = expyear;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public void setOderby(String oderby) {
        this.oderby = oderby;
    }

    public void nextSearchPage() {
        // Without a keyword no request is made, and the caller is told "empty" at once.
        if (TextUtils.isEmpty(keyword)) {
            isLoading = false;
            dataCallback.onDataSuccess("empty");
            return;
        }
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        // A missing user ID or "0" means nobody is logged in, so the request goes out as a guest
        // with id 0 and an empty token. Otherwise the last login role picks the person ID or the
        // company ID.
        if (TextUtils.isEmpty(LoginDB.getInstance().getUserID()) || TextUtils.equals("0", LoginDB.getInstance().getUserID())) {
            map.put("userid", "0");
            map.put("sessionToken", "");
            map.put("id", "0");
            map.put("idtype", "guest");
        } else {
            if (Config.getLastLoginStatus().equals(IDType.TYPE_PERSON)) {
                map.put("userid", LoginDB.getInstance().getUserID());
                map.put("sessionToken", LoginDB.getInstance().getToken());
                map.put("id", LoginDB.getInstance().getPersonID());
                map.put("idtype", "person");

            } else {
                map.put("userid", LoginDB.getInstance().getUserID());
                map.put("sessionToken", LoginDB.getInstance().getToken());
                map.put("id", LoginDB.getInstance().getCompanyID());
                map.put("idtype", "company");

            }
        }

        map.put("version", "android_153");
        map.put("page", spage + "");
        map.put("keyword", keyword);

        loaderManager.loaderPost("https://api.service.example/index.php?r=person/listofsearch1", map);
    }

    public void nextClassifiedSearchPage() {

        isLoading = true;
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(LoginDB.getInstance().getUserID()) || TextUtils.equals("0", LoginDB.getInstance().getUserID())) {
            map.put("userid", "0");
            map.put("sessionToken", "");
            map.put("id", "0");
            map.put("idtype", "guest");
        } else {
            if (Config.getLastLoginStatus().equals(IDType.TYPE_PERSON)) {
                map.put("userid", LoginDB.getInstance().getUserID());
                map.put("sessionToken", LoginDB.getInstance().getToken());
                map.put("id", LoginDB.getInstance().getPersonID());
                map.put("idtype", "person");

            } else {
                map.put("userid", LoginDB.getInstance().getUserID());
                map.put("sessionToken", LoginDB.getInstance().getToken());
                map.put("id", LoginDB.getInstance().getCompanyID());
                map.put("idtype", "company");

            }
        }

        // Concatenating with "" turns an unset filter into the text "null" instead of leaving the
        // field out.
        map.put("jobtypeid", "" + jobType);
        map.put("expyear", "" + expyear);
        map.put("orderby", "" + oderby);
        map.put("page", "" + spage);
        // Classified search asks for five results per page, while keyword search sends no page
        // size.
        map.put("perpage", "5");
        map.put("version", "android_153");

        loaderManager.loaderPost("https://api.service.example/index.php?r=person/listofsearch1", map);
    }


    public void refreshSearch() {
        isLoading = true;
        // Clearing the list and the end flag before resetting the page lets the next response fill
        // an empty list, which is how the Handler reaches its "empty" case.
        clear();
        spage = 0;
        nextSearchPage();
    }


    public void refreshClassifiedSearch() {
        isLoading = true;
        clear();
        spage = 0;
        nextClassifiedSearchPage();
    }


    private void clear() {
        beans.clear();
        isEnding = false;
    }


    @Override
    public void onLoadSuccess(String type, String str) {
        Log.e("+=+=", " " + str);
        url = type;
        TalentListBean bean = new Gson().fromJson(str, TalentListBean.class);
        Mlog.d("working_json", bean.toString());
        List<PersonInfoBean> data = bean.getBody();
        Message message = Message.obtain();
        message.obj = data;
        message.what = 1;
        handler.sendMessage(message);
        // Incremented even when the page is empty, so once isEnding is set the counter is already
        // past the last page.
        spage++;
    }

    @Override
    public void onLoadError(String type, int code, String message) {
        // Failures and token expiry clear isLoading without touching the list or the page, so
        // canLoading() allows the same page to be requested again.
        dataCallback.onDataFail(type, message);
        isLoading = false;
    }

    @Override
    public void onLoadToken(String type) {
        dataCallback.onDataTokenFail(type);
        isLoading = false;
    }

}
