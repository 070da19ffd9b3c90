/*
 * Loads another company's profile and lets the logged-in company follow or unfollow it. Every
 * request is posted through a LoaderManager that reports back to this object, and the two result
 * methods pick the request by its URL. A profile response is parsed with Gson into profileBean,
 * which the getters expose. Outcomes go to the DataCallback from setCallback, which must be set
 * before any response arrives because it is used without a null check. The caller's ids and
 * session token are read from the LoginDB singleton on every request.
 */
package com.fenvanix.working.model;

import android.content.Context;

import com.fenvanix.working.bean.CompanyProfileBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherCompanyProfileModel extends CompanyProfileModel implements LoaderManager.LoaderCallback {

    /**
     * Null until the first profile response is parsed; getPhotos and checkCompanyProfileEmpty rely
     * on that to report "not loaded yet".
     */
    private CompanyProfileBean profileBean;
    private DataCallback callback;
    private String companyId;
    private LoaderManager loaderManager;
    private Context context;

    public OtherCompanyProfileModel(Context context, String companyId) {
        super(context, companyId);
        this.companyId = companyId;
        this.context = context;
        // The LoaderManager gets this object as its listener, so every response comes back to
        // onLoadSuccess, onLoadError or onLoadToken.
        loaderManager = new LoaderManager(this);
    }

    @Override
    public List<PhotoBean> getPhotos() {
        // Before a successful updateProfile this returns null, not an empty list, so callers must
        // check for null.
        if (profileBean == null) {
            return null;
        } else {
            return profileBean.getPhotos();
        }
    }

    @Override
    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * The result arrives later in onLoadSuccess or onLoadError under the followcompany URL, not as
     * a return value.
     */
    public void followCompany() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("targetcompanyid", companyId);
        loaderManager.loaderPost("https://api.workplace.example/index.php?r=company/followcompany",params);
    }

    /**
     * Sends the same four parameters as followCompany, but to the cancel URL.
     */
    public void cancleFollowCompany() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("targetcompanyid", companyId);
        loaderManager.loaderPost("https://api.workplace.example/index.php?r=company/cancelfollowcompany",params);
    }

    @Override
    public void updateProfile() {
        Map<String,String> params = new HashMap<>();
        params.put("userid",LoginDB.getInstance().getUserID());
        params.put("sessionToken",LoginDB.getInstance().getToken());
        params.put("id",LoginDB.getInstance().getCompanyID());
        params.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
        // The viewer is named by id and idtype, while companyid_bevisited names the company being
        // viewed.
        params.put("companyid_bevisited",companyId);
        params.put("version", "android_180");
        loaderManager.loaderPost("https://api.workplace.example/index.php?r=company/profile",params);
    }

    public boolean checkCompanyProfileEmpty() {
        return profileBean == null;
    }

    @Override
    public CompanyProfileBean getCompanyProfileBean() {
        return profileBean;
    }

    @Override
    public boolean isSelf() {
        // A null companyId throws here, because equals is called on it.
        return companyId.equals(LoginDB.getInstance().getCompanyID())? true : false;
    }

    @Override
    public void onLoadSuccess(String url, String result) {
        // Routing needs an exact string match, so these literals must stay identical to the URLs
        // passed to loaderPost; any other URL is ignored.
        switch (url) {
            case "https://api.workplace.example/index.php?r=company/profile":
                // The bean is stored before the callback fires, so the listener can read
                // getCompanyProfileBean at once.
                profileBean = new Gson().fromJson(result,CompanyProfileBean.class);
                callback.onDataSuccess(url);
                break;
            case "https://api.workplace.example/index.php?r=company/followcompany":
            case "https://api.workplace.example/index.php?r=company/cancelfollowcompany":
                callback.onDataSuccess(url);
                break;
        }
    }

    @Override
    public void onLoadError(String url, int errorCode, String errorMsg) {
        switch (url) {
            case "https://api.workplace.example/index.php?r=company/profile":
                callback.onDataFail(url,errorMsg);
                break;
            case "https://api.workplace.example/index.php?r=company/followcompany":
                // Code 3012 here, and codes 3013 and 113 for the cancel request, replace the
                // server text with fixed local messages. Any other code passes errorMsg through
                // unchanged.
                if(errorCode == 3012){
                    callback.onDataFail(url,"您已经关注了对方，不可重复关注");
                } else {
                    callback.onDataFail(url,errorMsg);
                }
                break;
            case "https://api.workplace.example/index.php?r=company/cancelfollowcompany":
                if(errorCode == 3013){
                    callback.onDataFail(url,"您尚未关注对方");
                } else if(errorCode == 113){
                    callback.onDataFail(url,"操作失败");
                } else {
                    callback.onDataFail(url,errorMsg);
                }
        }
    }

    @Override
    public void onLoadToken(String url) {

    }
}
