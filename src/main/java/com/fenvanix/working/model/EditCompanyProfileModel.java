/*
 * Holds a company's editable profile and sends its edits to the server through one LoaderManager.
 * Data flows in two ways: init() reads the cached CompanyProfileBean from ProfileDB, and
 * updateProfile() fetches it remotely; both fill the bound ObservableFields through
 * updateBindingData. The upload and edit methods post form maps, and every result comes back
 * through the LoaderCallback methods, which pick a branch by the exact URL posted and report to
 * DataCallback. setDataCallback must run before any request, because every handled branch
 * dereferences dataCallback. uploadInfo and getIsVirtrual also need profileBean to be loaded
 * first.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.databinding.ObservableField;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.bean.CompanyProfileBean;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.UploadPhotoBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.interf.UploadPicCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Des:企业用户的信息编辑包括：1、基础信息，公司的基础信息
 *                              2、详细信息，如联系方式等信息
 *                              3、头像上传
 */
public class EditCompanyProfileModel implements LoaderManager.LoaderCallback{
    /**
     * Built with this model as its callback, so every posted request ends in onLoadSuccess,
     * onLoadError or onLoadToken, keyed by the same URL string.
     */
    private LoaderManager loaderManager ;
    /**
     * Stays null until init finds a cached row or a profile response arrives; the profile response
     * replaces it as a whole.
     */
    private CompanyProfileBean profileBean;
    /**
     * Maps a displayed label (a city or trade name) to the id the server expects; uploadInfo looks
     * up the current city and trade text here.
     */
    private Map<String, String> valueKeyMap = new HashMap<>();
    private Context context;
    /**
     * Only read back by getAction and isHeader; set from outside through setAction.
     */
    private int curAction;
    private UploadPicCallback uploadPicCallback;
    private ProfileDB profileDB;
    private DataCallback dataCallback;
    /**
     * UI-bound fields, written only by updateBindingData; the no-argument uploadIntro sends the
     * current value of intro.
     */
    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<String> eazyName = new ObservableField<>();
    public ObservableField<String> city = new ObservableField<>();
    public ObservableField<String> trade = new ObservableField<>();
    public ObservableField<String> intro = new ObservableField<>();
    public EditCompanyProfileModel(Context context) {
        loaderManager = new LoaderManager(this);
        profileDB = new ProfileDB(context);
        this.context = context;
    }

    /**
     * Returns an empty string, not null, when no profile or no company info is loaded yet; a
     * loaded bean can still give back null here.
     */
    public String getCompanyName(){
        if (profileBean == null)
            return "";
        CompanyInfoBean infoBean = profileBean.getCompanyInfoBean();
        if(infoBean == null)
            return "";
        return infoBean.getCompanyname();
    }

    /**
     * Needs profileBean and its company info to be non-null; true only when isvirtual is exactly
     * "1".
     */
    public boolean getIsVirtrual(){

        return profileBean.getCompanyInfoBean().getIsvirtual().equals("1");
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public CompanyInfoBean getCompanyInfoBean(){
        if(profileBean == null)
            return null;
        return profileBean.getCompanyInfoBean();
    }

    /**
     * Writes the whole current profileBean to ProfileDB; the avatar-success branch calls this
     * after putting in the new photo.
     */
    public void save() {
       profileDB.updateCompanyProfile(profileBean);
    }

    /**
     * Passes the width through to CompanyInfoBean; returns null until a profile with company info
     * is loaded.
     */
    public String getAvatar(int _w){
        if (this.profileBean ==null ||this.profileBean.getCompanyInfoBean() ==null){
            return null;
        }
        return profileBean.getCompanyInfoBean().getAvatar(_w);
    }

    public String getAvatar(){
        if (this.profileBean ==null ||this.profileBean.getCompanyInfoBean() ==null){
            return null;
        }
        return this.profileBean.getCompanyInfoBean().getAvatar();
    }

    public List<PhotoBean> getPhotos(){
        if(profileBean == null)
            return null;
        return profileBean.getPhotos();
    }

    /**
     * True only after setAction(1999).
     */
    public boolean isHeader(){
        return this.curAction == 1999;
    }

    /**
     * A later entry for the same label replaces the earlier one. Example:
     * addChangeData("Shanghai", "12") and then city set to "Shanghai" makes uploadInfo send
     * regionid "12".
     */
    public void addChangeData(String key,String value){
        this.valueKeyMap.put(key, value);
    }

    public void setAction(int action){
        this.curAction = action;
    }

    public int getAction(){
        return this.curAction;
    }

    /**
     * Multipart post with the image under the "tupian" part and the login ids and token as fields;
     * on success the uploadimg branch stores the returned photo.
     */
    public void uploadAvatar(File avatar){
        Map<String,String> params = new HashMap<>();
        Map<String ,File> files = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        files.put("tupian",avatar);
        params.put("imgtype","201");
        String url = "https://api.jobs.example/index.php?r=company/uploadimg";
        loaderManager.loaderPostFile(url, params, files);
    }

    /**
     * Sends the given text; the overload below sends the bound intro field instead. Both end in
     * the same editintro branch.
     */
    public void uploadIntro(String intro){
        Map<String,String> params = new HashMap<>();
        params.put("userid",LoginDB.getInstance().getUserID());
        params.put("companyid",LoginDB.getInstance().getCompanyID());
        params.put("sessionToken",LoginDB.getInstance().getToken());
        params.put("companyintro", intro);
        String url = "https://api.jobs.example/index.php?r=company/editintro";
        loaderManager.loaderPost(url,params);
    }

    public void uploadIntro(){
        Map<String,String> params = new HashMap<>();
        params.put("userid",LoginDB.getInstance().getUserID());
        params.put("companyid",LoginDB.getInstance().getCompanyID());
        params.put("sessionToken",LoginDB.getInstance().getToken());
        params.put("companyintro", intro.get());
        String url = "https://api.jobs.example/index.php?r=company/editintro";
        loaderManager.loaderPost(url,params);
    }

    /**
     * The requester id and idtype depend on the last login status (person or company). Any other
     * status sends neither. The visited company is always the logged-in company.
     */
    public void updateProfile(){
        Map<String ,String> params = new HashMap<>();
        params.put("userid",LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("version","android_180");
        switch (Config.getLastLoginStatus()){
            case TYPE_PERSON:
                params.put("id",LoginDB.getInstance().getPersonID());
                params.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
                break;
            case TYPE_COMPANY:
                params.put("id",LoginDB.getInstance().getCompanyID());
                params.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
                break;
        }
        params.put("companyid_bevisited",LoginDB.getInstance().getCompanyID());
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=company/profile", params);
    }

    /**
     * Contact phone, email, WeChat and QQ come from profileBean, not from the bound fields, so
     * callers must update the bean before calling.
     */
    public void uploadInfo(){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("userid",LoginDB.getInstance().getUserID());
        params.put("companyid",LoginDB.getInstance().getCompanyID());
        params.put("sessionToken",LoginDB.getInstance().getToken());
        params.put("contactphone", profileBean.getCompanyInfoBean().getContactphone());
        params.put("version", "android_153");
        params.put("contactemail", profileBean.getCompanyInfoBean().getContactemail());
        params.put("weixin", profileBean.getCompanyInfoBean().getWeixin());
        params.put("qq", profileBean.getCompanyInfoBean().getQq());
        // When the shown trade text has no entry in valueKeyMap, the stored tradeid is sent, so an
        // unchanged trade keeps its id; regionid below works the same way.
        params.put("tradeid", valueKeyMap.containsKey(trade.get()) ?
                valueKeyMap.get(trade.get()) :
                profileBean.getCompanyInfoBean().getTradeid());
        params.put("regionid", valueKeyMap.containsKey(city.get()) ?
                valueKeyMap.get(city.get()) :
                profileBean.getCompanyInfoBean().getRegionid());
        String url = "https://api.jobs.example/index.php?r=company/editinfo";
        loaderManager.loaderPost(url,params);

    }

    /**
     * Sends only the company name; uploadBase also sends the short name. Both use the editbase URL
     * and so share its result branches, including the error-code mapping.
     */
    public void uploadAccount(String companyName){
        Map<String,String > params = new HashMap<>();
        params.put("userid",LoginDB.getInstance().getUserID());
        params.put("companyid",LoginDB.getInstance().getCompanyID());
        params.put("sessionToken",LoginDB.getInstance().getToken());
        params.put("companyname",companyName);
        String url = "https://api.jobs.example/index.php?r=company/editbase";
        loaderManager.loaderPost(url,params);

    }

    public void uploadBase(String companyName,String shortName){
        Map<String,String > params = new HashMap<>();
        params.put("userid",LoginDB.getInstance().getUserID());
        params.put("companyid",LoginDB.getInstance().getCompanyID());
        params.put("sessionToken",LoginDB.getInstance().getToken());
        params.put("companyname",companyName);
        params.put("shortname",shortName);
        String url = "https://api.jobs.example/index.php?r=company/editbase";
        loaderManager.loaderPost(url,params);
    }


    /**
     * Loads the cached profile for the logged-in company id; when no row exists, profileBean stays
     * null and the bound fields keep their values.
     */
    public void init(){
        profileBean = profileDB.getCompanyProfile(LoginDB.getInstance().getCompanyID());
        if (profileBean != null) {
            updateBindingData(profileBean);
            Mlog.d("working_input", "profileBean init from sql-->\n" + profileBean.toString());
        }
    }

    /**
     * Needs company info to be non-null; city and trade are turned into display text using the
     * context.
     */
    private void updateBindingData(CompanyProfileBean bean) {
        name.set(bean.getCompanyInfoBean().getCompanyname());
        eazyName.set(bean.getCompanyInfoBean().getShortname());
        city.set(bean.getCompanyInfoBean().getCity(context));
        trade.set(bean.getCompanyInfoBean().getTrade(context));
        intro.set(bean.getCompanyInfoBean().getCompanyintro());
    }

    @Override
    public void onLoadSuccess(String url, String resp) {
        // A URL with no matching case is ignored without any callback.
        switch (url){
            case "https://api.jobs.example/index.php?r=company/profile":
                // The bean is parsed, cached to ProfileDB and bound before dataCallback fires, so
                // the listener reads the new values.
                profileBean = new Gson().fromJson(resp,CompanyProfileBean.class);
                Mlog.d("working_json", profileBean.toString());
                profileDB.updateCompanyProfile(profileBean);
                updateBindingData(profileBean);
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.jobs.example/index.php?r=company/uploadimg":
                // The returned photo updates both the profile bean and the avatar kept in LoginDB,
                // then the profile is saved again.
                UploadPhotoBean photoBean = new Gson().fromJson(resp,UploadPhotoBean.class);
                profileBean.setAvatar(photoBean);
                LoginDB.getInstance().setCompanyAvatar(photoBean.getPhoto());
                save();
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.jobs.example/index.php?r=company/editintro":
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.jobs.example/index.php?r=company/editbase":
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.jobs.example/index.php?r=company/editinfo":
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.jobs.example/index.php?r=user/loginapp":
                // Login data is saved before the HX login starts. dataCallback is told of success
                // at once, without waiting for the HX result. An HX failure only shows a toast.
                LoginBean loginBean = new Gson().fromJson(resp,LoginBean.class);
                String hxUserName = loginBean.getHxid(Config.getLastLoginStatus());
                String hxPassWord = loginBean.getHxPassword();
                Mlog.d("working_json", loginBean.toString());
                LoginDB.getInstance().saveLoginData(loginBean);
                HXLoginUtils utils = new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                    @Override
                    public void onLoginHxSuccess() {

                    }

                    @Override
                    public void onLoginHxErr() {
                        Toast.makeText(context, R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }
                });
                utils.loginHX(hxUserName,hxPassWord);
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.jobs.example/index.php?r=company/uploadphoto":
                // Upload-photo results go to uploadPicCallback, not dataCallback, with the raw
                // response.
                uploadPicCallback.onUploadPicSuccess(resp);
                break;
            case "https://api.jobs.example/index.php?r=company/savephoto":
                dataCallback.onDataSuccess(url);
                break;
        }
    }
    /**
     * Forwards errMsg to dataCallback by URL; the uploadphoto URL has no case here, so its errors
     * produce no callback.
     */
    @Override
    public void onLoadError(String url, int errCode, String errMsg) {
        switch (url){
            case "https://api.jobs.example/index.php?r=company/profile":
                dataCallback.onDataFail(url,errMsg);
                break;
            case "https://api.jobs.example/index.php?r=user/loginapp":
                dataCallback.onDataFail(url,errMsg);
                break;
            case "https://api.jobs.example/index.php?r=company/uploadimg":
                dataCallback.onDataFail(url,errMsg);
                break;
            case "https://api.jobs.example/index.php?r=company/editintro":
                dataCallback.onDataFail(url,errMsg);
                break;
            case "https://api.jobs.example/index.php?r=company/editinfo":
                dataCallback.onDataFail(url,errMsg);
                break;
            case "https://api.jobs.example/index.php?r=company/editbase":
                // For editbase, codes 3001 and 3007 replace the message with the code text.
                // Example: errCode 3007 gives errMsg "3007", while any other code keeps the server
                // message.
                errMsg = errCode == 3001 ? "3001":
                        errCode == 3007 ? "3007":errMsg ;
                dataCallback.onDataFail(url,errMsg);
                break;
            case "https://api.jobs.example/index.php?r=company/savephoto":
                dataCallback.onDataFail(url, errMsg);
                break;
        }
    }


    /**
     * Only the upload, edit and savephoto URLs report a token failure; the profile and login
     * requests produce no callback here.
     */
    @Override
    public void onLoadToken(String url) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=company/uploadimg":
                dataCallback.onDataTokenFail(url);
                break;
            case "https://api.jobs.example/index.php?r=company/editintro":
                dataCallback.onDataTokenFail(url);
                break;
            case "https://api.jobs.example/index.php?r=company/editinfo":
                dataCallback.onDataTokenFail(url);
                break;
            case "https://api.jobs.example/index.php?r=company/editbase":
                dataCallback.onDataTokenFail(url);
                break;
            case "https://api.jobs.example/index.php?r=company/savephoto":
                dataCallback.onDataTokenFail(url);
                break;
        }
    }

    /**
     * The target mode comes from the last login status and the zone is read from GeTui shared
     * preferences; the loginapp success branch handles the response.
     */
    public void reLogin(String account,String pw){
        Map<String,String > params = new HashMap<>();
        params.put("loginname",account);
        params.put("pw",pw);
        params.put("targetmode", IDType.getTypeString(Config.getLastLoginStatus()));
        params.put("zone", GeTuiSPUtils.getString(context,"zone"));
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=user/loginapp", params);
    }


}
