/*
 * Loads the member list of a company, sets aside the entry that stands for the company itself, and
 * serves the remaining colleagues filtered by a keyword. updateCompanyContacts builds the request
 * from LoginDB and the last login type, and LoaderManager reports back through the LoaderCallback
 * methods. onLoadSuccess strips the company entry and queues the list to a Handler, which stores
 * it in contacts. onDataSuccess is called in the same step, right after the message is queued.
 * getContacts refilters into one reused list on every call.
 */
package com.fenvanix.working.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvanix.working.bean.GroupMemberListBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.status.IDType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 内容描述：选择同事Model
 */

public class ChoosePersonModel implements LoaderManager.LoaderCallback {

    /**
     * Receives the pre, success, fail and token notifications, each keyed by the request URL.
     */
    private DataCallback callback;
    /**
     * Stays null until the first load is handled, and sortKeywords yields an empty result while it
     * is null.
     */
    private List<GroupMemberListBean.GroupMemberBean> contacts;

    /**
     * Selects which fields a non-empty keyword is matched against. Any value other than COMPANY or
     * PERSON matches nothing.
     */
    private ContactStatus status;
    private String keywords;

    /**
     * One output list, cleared and refilled on each sortKeywords call, so every caller of
     * getContacts holds the same instance.
     */
    private List<GroupMemberListBean.GroupMemberBean> temp;
    /**
     * Used as the visited company only when the last login was as a person. Company logins ignore
     * it.
     */
    private String compnayID;
    private LoaderManager loaderManager = new LoaderManager(this);

    public ChoosePersonModel(DataCallback dataCallback) {
        this.callback = dataCallback;
        this.temp = new ArrayList<>();
    }

    public void setModel(ContactStatus status) {
        this.status = status;
    }

    /**
     * Does not refilter by itself; the new keyword applies on the next getContacts call or the
     * next load.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setCompnayID(String compnayID) {
        this.compnayID = compnayID;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * Built with no Looper argument, so messages run on the looper of the thread that creates this
     * model, and contacts is assigned there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<GroupMemberListBean.GroupMemberBean> data = (List<GroupMemberListBean.GroupMemberBean>) msg.obj;
            initData(data);
        }
    };


    /**
     * Holds the last entry whose staffpersonid is "0"; if the body has several, later ones
     * overwrite earlier ones.
     */
    private GroupMemberListBean.GroupMemberBean companyBean;

    public void updateCompanyContacts() {
        // The callbacks switch on this exact string, so any change must be repeated in each case
        // label below.
        final String url = "https://api.app.example/index.php?r=company/structure";
        callback.onPreStatus(url);
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        // A company login asks with its own company ID and visits itself. A person login asks with
        // the person ID and visits compnayID, which must be set before this call.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("idtype", "company");
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("companyid_bevisited", LoginDB.getInstance().getCompanyID());
        } else {
            params.put("idtype", "person");
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("companyid_bevisited", compnayID);
        }
        loaderManager.loaderPost(url, params);
    }


    @Override
    public void onLoadSuccess(String url, String called) {
        Gson gson = new Gson();
        // Only the structure endpoint is handled; results for any other URL are ignored.
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                GroupMemberListBean bean = gson.fromJson(called, GroupMemberListBean.class);
                List<GroupMemberListBean.GroupMemberBean> beans = bean.getBody();
                // the entry with staffpersonid "0" is the company itself, not a colleague
                Iterator<GroupMemberListBean.GroupMemberBean> iterator = beans.iterator();
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove inside the loop would throw.
                while (iterator.hasNext()) {
                    GroupMemberListBean.GroupMemberBean bean1 = iterator.next();
                    if (TextUtils.equals(bean1.getStaffpersonid(), "0")) {
                        companyBean = bean1;
                        iterator.remove();
                    }
                }
                Message message = Message.obtain();
                message.obj = beans;
                handler.sendMessage(message);
                callback.onDataSuccess(url);
                break;
        }
    }

    private void initData(List<GroupMemberListBean.GroupMemberBean> beans) {
        this.contacts = beans;
        sortKeywords();
    }

    public List<GroupMemberListBean.GroupMemberBean> getContacts() {
        sortKeywords();
        return temp;
    }

    /**
     * Filters rather than sorts, with String.contains, which is case-sensitive. With keyword "Li"
     * in PERSON mode, a colleague matches if the real name or the company name contains "Li". In
     * COMPANY mode only the real name counts.
     */
    private void sortKeywords() {
        temp.clear();
        if (contacts == null) {
            return;
        }
        if (TextUtils.isEmpty(keywords)) {
            temp.addAll(contacts);
        } else {
            // The loop variable hides the field, so the output list has to be reached as
            // this.temp.
            for (GroupMemberListBean.GroupMemberBean temp : contacts) {
                if (status == ContactStatus.COMPANY) {
                    if (temp.getStaff().getRealname().contains(keywords)) {
                        this.temp.add(temp);
                    }
                } else if (status == ContactStatus.PERSON) {
                    if (temp.getStaff().getRealname().contains(keywords) || temp.getStaff().getCompanyname().contains(keywords)) {
                        this.temp.add(temp);
                    }
                }
            }
        }
    }


    /**
     * Only the error message is passed on to the callback; the response code is dropped.
     */
    @Override
    public void onLoadError(String url, int responseCode, String errorMsg) {
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                callback.onDataFail(url, errorMsg);
                break;
        }
    }

    @Override
    public void onLoadToken(String url) {
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                callback.onDataTokenFail(url);
                break;
        }
    }

}
