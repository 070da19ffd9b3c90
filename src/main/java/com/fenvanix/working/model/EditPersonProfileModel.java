/*
 * Backs a person's profile editing screen. It keeps data-binding fields that mirror a
 * PersonProfileBean and builds POST requests for profile, photo, work, account and relogin
 * endpoints. Every reply is handled in onLoadSuccess, onLoadError or onLoadToken by switching on
 * the request URL. Several replies depend on state stored when the request was made: curAction for
 * image uploads, photoid and isWorkPic for deletions, and title and link for a new work. The
 * profile is read from ProfileDB in init and written back after a profile load or an avatar or
 * photo upload, while the paged works list accumulates in allWorkList. Results reach the screen
 * through DataCallback and UploadPicCallback, and the reply handlers call these without null
 * checks, so both must be set before any reply arrives.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.bean.PersonProfileBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.UploadPhotoBean;
import com.fenvanix.working.bean.WorkBeanBody;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.interf.UploadPicCallback;
import com.fenvanix.working.login.personregister.RegisterWorksEditView;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoaderManager.LoaderCallback and passes itself to its own LoaderManager, so each
 * request made here is answered through one of the three callback methods below, keyed by the URL
 * string that was posted.
 */
public class EditPersonProfileModel implements LoaderManager.LoaderCallback {
    /**
     * Title and link of the latest addWork call. They are kept because the addwork reply handler
     * builds the new WorksBean from them plus the ids in the reply. A second addWork before the
     * first reply overwrites them.
     */
    private String link;
    private PersonProfileBean profileBean;
    /**
     * Holds only the last page returned by the works request, and getWorkBeans, getSize and
     * getItem read it. allWorkList grows with every page and with works added in this session.
     */
    private List<WorksBean> addWorkList = new ArrayList<>();
    private List<WorksBean> allWorkList= new ArrayList<>();
    private String title;
    public ObservableBoolean showEva = new ObservableBoolean(true);
    public ObservableBoolean showWork = new ObservableBoolean(true);
    /**
     * Receives success, failure and token-failure notices for most endpoints. It is called without
     * a null check, so setDataCallback must run first.
     */
    private DataCallback dataCallback;
public ObservableField<String> name = new ObservableField<>();//姓名
    public ObservableField<String> sex = new ObservableField<>("0");//性别
    public ObservableField<String> city = new ObservableField<>();//常驻城市
    public ObservableField<String> level = new ObservableField<>("LV.0");//等级
    public ObservableField<String> score = new ObservableField<>();//分数
    public ObservableField<String> birth = new ObservableField<>();//生日
    public ObservableField<String> workAttr = new ObservableField<>();//工作性质
    public ObservableField<String> workExp = new ObservableField<>();//工作经验
    public ObservableField<String> trade = new ObservableField<>();//行业
    public ObservableField<String> intro = new ObservableField<>();//自我介绍
    public ObservableField<String> eduSchool = new ObservableField<>();//毕业学校
    public ObservableField<String> diploma = new ObservableField<>();//学历
    public ObservableField<String> evaluateNum = new ObservableField<>();//评价数量
    public ObservableInt picNum = new ObservableInt();//图片数量
    public ObservableField<String> age = new ObservableField<>();//年龄
    public ObservableField<Boolean> didi = new ObservableField<>();
    public ObservableField<String[]> skills = new ObservableField<>();//技能
    public ObservableField<EvaluationBean> evaluationBeanObservableField = new ObservableField<>();
    public ObservableField<WorksBean> worksBean1 = new ObservableField<>();//作品  只取第一条作品
    private UploadPicCallback uploadPicCallback;
    private WorksBean worksBean;
    /**
     * Set through setAction before an upload. The uploadimg reply is routed by it: 1999 goes to
     * the avatar, 2000 to 2004 to profile photo slots, and 2010 to a work photo.
     */
    private int curAction;
    private boolean isWorkPic;
    /**
     * Remembered by delPic so the delimg reply knows whether to strip a photo from the works list,
     * and which photo id to match.
     */
    private String photoid;
    /**
     * Maps a displayed choice text to the id sent to the server. uploadInfo looks up the current
     * text of five bound fields here and falls back to the id stored in the profile.
     */
    private Map<String, String> valueKeyMap = new HashMap<>();//更改的地方
    private ProfileDB profileDB;
    /**
     * Set when a works page comes back empty. Together with isLoading it makes canLoading return
     * false.
     */
    private boolean isEnding = false;
    /**
     * 是否正在加载数据
     */
    private boolean isLoading;
    private int gender;
    /**
     * Created with this as its callback, so replies come back to this object's onLoad methods.
     */
    private LoaderManager loaderManager = new LoaderManager(this);
    private Context context;

    /**
     * The context is kept for resources, string lookups, toasts and preferences. The relogin
     * failure path also casts it to BaseActivity.
     */
    public EditPersonProfileModel(Context context) {
        profileDB = new ProfileDB(context);
        this.context = context;
    }
    public void setUploadPicCallback(UploadPicCallback uploadPicCallback) {
        this.uploadPicCallback = uploadPicCallback;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * 取得人员的个人信息数据
     */
    public PersonInfoBean getPersonInfoBean() {
        if (profileBean == null) {
            return null;
        }
        return profileBean.getPersonInfo();
    }


    public PersonProfileBean getProfileBean() {
        if (profileBean == null) {
            return null;
        }
        return profileBean;
    }

    /**
     * Returns the accumulating list itself rather than a copy, so a caller's additions or removals
     * change the model's state.
     */
    public List<WorksBean> getWorks() {
        return allWorkList;
    }

    /**
     * 将数据保存到本地数据库
     */
    public void save() {
        // Persists profileBean as it stands, including avatar or photo changes applied by upload
        // replies.
        profileDB.updatePersonProfile(profileBean);
    }

    /**
     * 获取数据 目前只从网上拉取数据
     */
    public void updateProfile() {
        // The profile case of onLoadSuccess replaces profileBean with the reply, refreshes the
        // binding fields and writes the bean to ProfileDB.
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        param.put("id", LoginDB.getInstance().getPersonID());
        param.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
        param.put("version", "android_180");
        param.put("personid_bevisited", LoginDB.getInstance().getPersonID());
        param.put("workphoto_watermark_fontsize", "24");
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=person/profile", param);
    }

    /**
     * 取得头像
     */
    public String getAvatar(int curAction) {
        if (profileBean == null || profileBean.getPersonInfo() == null) {
            return null;
        }
        // The parameter shadows the curAction field and is passed straight to the person info.
        return profileBean.getPersonInfo().getAvatar(curAction);
    }

    /**
     * 取得头像
     */
    public String getAvatar() {
        if (profileBean == null || profileBean.getPersonInfo() == null) {
            return null;
        }
        return profileBean.getPersonInfo().getAvatar();
    }

    /**
     * 取得图片
     */
    public List<PhotoBean> getPhotos() {
        if (profileBean == null) {
            return null;
        }
        return profileBean.getPhotos();
    }

    public boolean isPic() {
        // Example: curAction 2003 counts as a profile photo, and the uploadimg reply stores it at
        // position "3".
        if (curAction >= 2000 && curAction <= 2004) {
            return true;
        }
        return false;
    }

    public boolean isHeader() {
        if (curAction == 1999) {
            return true;
        }
        return false;
    }


    public boolean isWorkPic() {
        if (curAction == 2010) {
            return true;
        }
        return false;
    }

    public void setAction(int action) {
        this.curAction = action;
    }

    public int getAction() {
        return curAction;
    }

    /**
     * The uploadphoto reply is applied as the avatar of profileBean, in the same way as the
     * uploadavatar reply. Neither reply handler saves the bean to ProfileDB.
     */
    public void uploadPic2(File file) {
        Map<String, String> param = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        fileMap.put("tupian", file);
        loaderManager.loaderPostFile("https://api.worksite.example/index.php?r=person/uploadphoto", param, fileMap);
    }

    public void uploadAvatar(File file) {
        Map<String, String> param = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        fileMap.put("tupian", file);
        loaderManager.loaderPostFile("https://api.worksite.example/index.php?r=person/uploadavatar", param, fileMap);
    }

    /**
     * On success, the reply handler clears allWorkList and re-requests page 0, so the list is
     * rebuilt from the server.
     */
    public void delWork(String workid) {
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        param.put("workid", workid);
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=person/delwork", param);
    }

    /**
     * The reply appends a new WorksBean, with the returned work id and a single photo at position
     * "1", to allWorkList and hands it to onLoadNewWorkPic. A failure goes to onUploadPicFail.
     */
    public void addWork(String title, File filem, String link) {
        this.title = title;
        this.link = link;
        Map<String, String> param = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        param.put("title", title);
        param.put("link", link);
        fileMap.put("tupian", filem);
        loaderManager.loaderPostFile("https://api.worksite.example/index.php?r=person/addwork", param, fileMap);
    }

    /**
     * workid is sent both as workid and as checknumber, and the reply handler matches the reply's
     * checknumber against work ids. setAction(2010) must be in effect when the reply arrives, or
     * the photo is not treated as a work photo.
     */
    public void uploadWorkPic(String workid, File file, String position) {
        Map<String, String> param = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        param.put("imgtype", "103");
        param.put("workid", workid);
        param.put("checknumber", workid);
        param.put("position", position);
        fileMap.put("tupian", file);
        loaderManager.loaderPostFile("https://api.worksite.example/index.php?r=person/uploadimg", param, fileMap);
    }

    /**
     * 自我介绍
     */
    public void uploadIntro() {
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        // Sends whatever text is bound to intro, so the view must have written the edited text
        // into that field before this call.
        param.put("personintro", intro.get());
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=person/editintro", param);
        // 日志中不输出会话令牌
        Map<String, String> logParam = new HashMap<>(param);
        logParam.remove("sessionToken");
        Log.e("保存个人信息", "intro  " + logParam);
        Log.e("保存个人信息", "intro  " + "https://api.worksite.example/index.php?r=person/editintro");

    }

    /**
     * 修改信息
     */
    public void uploadInfo() {
        // Reads profileBean.getPersonInfo() without null checks, so a loaded profile is required.
        // Contact fields come from the bean, and choice fields go through valueKeyMap.
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        param.put("contactphone", profileBean.getPersonInfo().getContactphone());
        // A non-empty contact phone is also stored through GeTuiSPUtils under PERSON_PHONE before
        // the request is sent.
        if (!TextUtils.isEmpty(profileBean.getPersonInfo().getContactphone())) {
            GeTuiSPUtils.setString(context, GeTuiSPUtils.PERSON_PHONE,profileBean.getPersonInfo().getContactphone());
        }
        param.put("contactemail", profileBean.getPersonInfo().getContactemail());
        param.put("weixin", profileBean.getPersonInfo().getWeixin());
        param.put("qq", profileBean.getPersonInfo().getQq());
        // If addChangeData("A", "4") was called and diploma currently shows "A", diploma is sent
        // as "4". Otherwise the stored diploma id is sent. The four lines below follow the same
        // rule.
        param.put("diploma", valueKeyMap.containsKey(diploma.get()) ? valueKeyMap.get(diploma.get()) : profileBean.getPersonInfo().getDiploma());//学历
        param.put("eduback", profileBean.getPersonInfo().getEduback());//毕业院校
        param.put("tradeid", valueKeyMap.containsKey(trade.get()) ? valueKeyMap.get(trade.get()) : profileBean.getPersonInfo().getTradeid());//所在行业
        param.put("carrer", profileBean.getPersonInfo().getCarrer());//职业描述
        param.put("expyear", valueKeyMap.containsKey(workExp.get()) ? valueKeyMap.get(workExp.get()) : profileBean.getPersonInfo().getExpyearId());//工作年限
        param.put("workattr", valueKeyMap.containsKey(workAttr.get()) ? valueKeyMap.get(workAttr.get()) : profileBean.getPersonInfo().getWorkattrId());//工作性质
        param.put("regionid", valueKeyMap.containsKey(city.get()) ? valueKeyMap.get(city.get()) : profileBean.getPersonInfo().getRegionid());//所在城市
        param.put("hope_jobtype", getProfileBean().getHope_jobtype());//应聘岗
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=person/editinfov1", param);
        // 日志中不输出会话令牌
        Map<String, String> logParam = new HashMap<>(param);
        logParam.remove("sessionToken");
        Log.e("保存个人信息", "info  " + logParam);
        Log.e("保存个人信息", "info  " + "https://api.worksite.example/index.php?r=person/editinfov1");
    }

    /**
     * True only while no works request is pending and no empty page has been seen yet.
     */
    public boolean canLoading() {
        if (!isLoading && !isEnding) {
            return true;
        }
        return false;
    }

    /**
     * A later put with the same display text replaces the earlier id.
     */
    public void addChangeData(String key,String value){
        valueKeyMap.put(key, value);
    }
    /**
     * 作品列表
     * @param page  页数
     */
    public void addWorks(int page) {
        // isLoading is set before the post and cleared by both the success and the error handler
        // for myworks. Page 0 is requested by init and after a work is deleted.
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        param.put("id", LoginDB.getInstance().getPersonID());
        param.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
        param.put("personid_bevisited", LoginDB.getInstance().getPersonID());
        param.put("page", page+"");
        param.put("workphoto_watermark_fontsize", "24");
        isLoading = true;
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=person/myworks", param);
    }

    /**
     * 姓名、性别、生日
     */
    public void uploadAccount(String realName) {
        // sex comes from the bound field. The birthday is converted by getBirthString into a
        // seconds string, which is "0" when no date is set.
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        param.put("sex", sex.get());
        param.put("realname", realName);
        param.put("birthday", getBirthString());
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=person/editbase", param);
        // 日志中不输出会话令牌
        Map<String, String> logParam = new HashMap<>(param);
        logParam.remove("sessionToken");
        Log.e("保存个人信息", "base  " + logParam);
        Log.e("保存个人信息", "base  " + "https://api.worksite.example/index.php?r=person/editbase");
    }

    /**
     * photoid is stored for the delimg reply. Example: with an imgtype other than "103", photoid
     * "0" is sent as imgtype "101" with photoid "0", while photoid "7" is sent as imgtype "102"
     * with "7". Imgtype "103" passes both values through unchanged.
     */
    public void delPic(String imgtype, String photoid, boolean isWorkPic) {
        this.photoid = photoid;
        this.isWorkPic = isWorkPic;
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        if (TextUtils.equals("103", imgtype)) {
            param.put("imgtype", imgtype);
            param.put("photoid", photoid);
        } else {
            if (TextUtils.equals("0", photoid)) {
                param.put("imgtype", "101");
                param.put("photoid", "0");
            } else {
                param.put("imgtype", "102");
                param.put("photoid", photoid);
            }
        }
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=person/delimg", param);
    }

    /**
     * 更新作品标题
     */
    public void updateWorkTitleAndLink(String workid, String title, String link) {
        // An empty title or work id sends nothing. An empty link is still sent.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(workid)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("userid", LoginDB.getInstance().getUserID());
        param.put("personid", LoginDB.getInstance().getPersonID());
        param.put("sessionToken", LoginDB.getInstance().getToken());
        param.put("workid", workid);
        param.put("title", title);
        param.put("link", link);
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=person/editwork", param);
    }

    /**
     * 初始化读取本地profile数据
     */
    public void init() {
        // Loads the cached profile for the logged-in person, which may be null if none was stored,
        // then requests the first works page. The profile itself is fetched from the server only
        // by updateProfile.
        profileBean = profileDB.getPersonProfile(LoginDB.getInstance().getPersonID());
        if (profileBean != null) {
            Mlog.d("working_input", "profileBean init from sql-->\n" + profileBean.toString());
        }
        addWorks(0);
    }

    /**
     * 成功返回此接口
     * @param url
     * @param result
     */
    @Override
    public void onLoadSuccess(final String url, String result) {
        switch (url) {
            case "https://api.worksite.example/index.php?r=person/profile"://个人资料的信息
                // The reply is parsed and copied into the binding fields before the database write
                // and the callback, so the fields already hold the new values when onDataSuccess
                // runs.
                profileBean = new Gson().fromJson(result, PersonProfileBean.class);
                updateBindingData(profileBean);
                profileDB.updatePersonProfile(profileBean);
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.worksite.example/index.php?r=person/addwork"://添加作品
                UploadPhotoBean uploadPhotoBean = new Gson().fromJson(result, UploadPhotoBean.class);
                WorksBean newWork = new WorksBean();
                newWork.setTitle(title);
                newWork.setLink(link);
                newWork.setWorkid(uploadPhotoBean.getWorkId());
                List<PhotoBean> newList = new ArrayList<>();
                PhotoBean newPhotoBean = new PhotoBean();
                newPhotoBean.setPhotoid(uploadPhotoBean.getPhotId());
                newPhotoBean.setPosition("1");
                newPhotoBean.setPhoto(uploadPhotoBean.getPhoto());
                newList.add(newPhotoBean);
                newWork.setWork_photos(newList);
                // The new work goes only into allWorkList, not addWorkList, so getSize and getItem
                // do not count it.
                allWorkList.add(newWork);
                uploadPicCallback.onLoadNewWorkPic(newWork);
                break;
            case "https://api.worksite.example/index.php?r=person/uploadimg":// 图片信息
                UploadPhotoBean photoBean;
                photoBean = new Gson().fromJson(result, UploadPhotoBean.class);
                // The branch is chosen by the curAction left by the last setAction call. A reply
                // whose action matches none of the three branches is dropped silently.
                if (isHeader()) {
                    profileBean.setAvatar(photoBean);
                    LoginDB.getInstance().setPersonAvatar(photoBean.getPhoto());
                    save();
                    uploadPicCallback.onUploadPicSuccess(result);
                } else if (isPic()) {
                    // curAction minus 2000 gives the slot position as text. For example, 2001
                    // becomes "1".
                    profileBean.setPhoto(photoBean, String.valueOf(curAction - 2000));
                    save();
                    uploadPicCallback.onUploadPicSuccess(result);
                } else if (isWorkPic()) {//作品
                    if (worksBean == null) {
                        // Finds the work whose id equals the reply's checknumber and appends the
                        // photo one past the current count. For example, a work with two photos
                        // gets a new photo at position "3".
                        for (int i = 0; i < getWorks().size(); i++) {
                            if (TextUtils.equals(getWorks().get(i).getWorkid(), photoBean.getCheckNumber())) {
                                PhotoBean b = new PhotoBean();
                                b.setPhoto(photoBean.getPhoto());
                                b.setPosition((getWorks().get(i).getWork_photos().size() + 1) + "");
                                b.setPhotoid(photoBean.getPhotId());
                                getWorks().get(i).getWork_photos().add(b);
                                uploadPicCallback.onUploadWorkPicSuccess(this, getWorks().get(i));
                            }
                        }

                    } else {
                        PhotoBean b = new PhotoBean();
                        b.setPhoto(photoBean.getPhoto());
                        b.setPosition((worksBean.getWork_photos().size() + 1) + "");
                        b.setPhotoid(photoBean.getPhotId());
                        worksBean.getWork_photos().add(b);
                        uploadPicCallback.onUploadWorkPicSuccess(this, worksBean);
                    }
                }
                break;
            case "https://api.worksite.example/index.php?r=person/uploadavatar": //上传头像uploadAvatar
                UploadPhotoBean uploadPic = new Gson().fromJson(result, UploadPhotoBean.class);
                // Only the in-memory bean changes here. ProfileDB keeps the old avatar until save
                // is called.
                profileBean.setAvatar(uploadPic);
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.worksite.example/index.php?r=person/uploadphoto": //上传图片 uploadPic2
                UploadPhotoBean uploadPic2 = new Gson().fromJson(result, UploadPhotoBean.class);
                this.getProfileBean().setAvatar(uploadPic2);
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.worksite.example/index.php?r=person/editinfov1"://个人信息保存
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.worksite.example/index.php?r=person/editintro"://自我介绍保存
                Log.e("保存个人信息", "intro  s" + result);
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.worksite.example/index.php?r=person/editbase"://保存姓名等
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.worksite.example/index.php?r=person/myworks": //作品列表
                WorkBeanBody workBeanBody = new Gson().fromJson(result, WorkBeanBody.class);
                // addWorkList is replaced by this page while allWorkList grows by it. An empty
                // page marks the list as ended and is reported through onDataFail with an empty
                // message.
                addWorkList =workBeanBody.getBody().getWorks();
                allWorkList.addAll(addWorkList);
                isLoading = false;
                isEnding = addWorkList.size() == 0;
                if (addWorkList.size()>0) {
                    dataCallback.onDataSuccess(url);
                } else {
                    dataCallback.onDataFail(url,"");
                }
                break;

            case "https://api.worksite.example/index.php?r=person/delwork"://删除作品
                // The list is cleared before page 0 is requested again so the reloaded works are
                // not appended to the old ones. onDataSuccess fires at once, before the new page
                // arrives.
                allWorkList.clear();
                addWorks(0);
                dataCallback.onDataSuccess(url);
                break;

            case "https://api.worksite.example/index.php?r=person/delimg"://删除照片
                // For a work photo, each work's photo list is scanned for the photoid stored by
                // delPic, and matching entries are removed. Works with a null id and null photo
                // entries are skipped.
                if (isWorkPic) {
                    for (int i = 0; i < getWorks().size(); i++) {
                        WorksBean workBean = getWorks().get(i);
                        if (workBean == null || workBean.getWorkid() == null) {
                            continue;
                        }
                        List<PhotoBean> photoList = workBean.getWork_photos();
                        for (int j = 0; j<photoList.size(); j++) {
                            PhotoBean b = photoList.get(j);
                            if (b == null) {
                                continue;
                            }
                            if (TextUtils.equals(photoid, b.getPhotoid())) {
                                workBean.getWork_photos().remove(b);
                            }
                        }
                    }
                    uploadPicCallback.onDelWorkPic();
                } else {
                    uploadPicCallback.onDelPic();
                }
                break;
            case "https://api.worksite.example/index.php?r=person/savephoto"://保存照片
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.worksite.example/index.php?r=person/editwork"://更新作品标题
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.worksite.example/index.php?r=user/loginapp"://重新登录
                // The reply is parsed into a LoginBean, and the login data is saved before the HX
                // login starts. Success is reported only after that login succeeds.
                LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                IDType status = Config.getLastLoginStatus();
                String hxUserName = loginBean.getHxid(status);
                String hxPassword = loginBean.getHxPassword();
                //存储登录参数
                LoginDB.getInstance().saveLoginData(loginBean);
                //登录环信
                HXLoginUtils hxLoginUtils = new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                    @Override
                    public void onLoginHxSuccess() {
                        dataCallback.onDataSuccess(url);
                    }

                    @Override
                    public void onLoginHxErr() {
                        ((BaseActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.login_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                hxLoginUtils.loginHX(hxUserName, hxPassword);
                break;
            default:
                break;
        }
    }

    /**
     * 失败时该回调方法
     * @param url
     * @param errCode
     * @param errMsg
     */
    @Override
    public void onLoadError(String url, int errCode, String errMsg) {
        // Upload, addwork and delimg failures go to UploadPicCallback with the numeric code. Other
        // listed endpoints go to DataCallback, mostly with the message text, but editinfov1 and
        // editintro pass the code as a string. Profile and uploadphoto failures, like any other
        // URL, are ignored.
        switch (url) {
            case "https://api.worksite.example/index.php?r=person/uploadimg":
                uploadPicCallback.onUploadPicFail(url, errCode);
                break;
            case "https://api.worksite.example/index.php?r=person/addwork"://添加作品
                uploadPicCallback.onUploadPicFail(url, errCode);
                break;
            case "https://api.worksite.example/index.php?r=person/editinfov1":
            case "https://api.worksite.example/index.php?r=person/editintro"://自我介绍保存
                dataCallback.onDataFail(url, errCode + "");
                break;

            case "https://api.worksite.example/index.php?r=person/delimg"://删除照片
                uploadPicCallback.onUploadPicFail(url, errCode);
                break;
            case "https://api.worksite.example/index.php?r=person/savephoto"://保存照片
                dataCallback.onDataFail(url, errMsg);
                break;
            case "https://api.worksite.example/index.php?r=person/editwork"://更新作品标题
                dataCallback.onDataFail(url, errMsg);
                break;
            case "https://api.worksite.example/index.php?r=person/myworks": //作品列表
                // Clearing isLoading without touching isEnding lets canLoading allow the same page
                // to be retried.
                isLoading = false;
                dataCallback.onDataFail(url, errMsg);
                break;
            case "https://api.worksite.example/index.php?r=person/editbase"://保存姓名等
            case "https://api.worksite.example/index.php?r=person/uploadavatar": //上传头像uploadAvatar
            case "https://api.worksite.example/index.php?r=person/delwork"://删除作品
                dataCallback.onDataFail(url, errMsg);
                break;
            case "https://api.worksite.example/index.php?r=user/loginapp"://重新登录
                dataCallback.onDataFail(url, errMsg);
            default:
                break;
        }
    }

    @Override
    public void onLoadToken(String url) {
        // Only editintro, editinfov1 and uploadimg react to a token problem. Uploadimg reports it
        // as an upload failure with code 200, and other URLs are ignored.
        switch (url) {
            case "https://api.worksite.example/index.php?r=person/editintro"://自我介绍保存
            case "https://api.worksite.example/index.php?r=person/editinfov1"://个人信息保存
                dataCallback.onDataTokenFail(url);
                break;

            case "https://api.worksite.example/index.php?r=person/uploadimg"://修改图像
                uploadPicCallback.onUploadPicFail(url, 200);
                break;
            default:
                break;
        }
    }

    /**
     * 重新登录
     * @param loginName
     * @param pw
     */
    public void reLogin(String loginName, String pw) {
        // targetmode comes from the last login status kept by Config, and zone from the stored
        // "zone" value read through GeTuiSPUtils. The reply is handled in the loginapp case of
        // onLoadSuccess.
        Map<String, String> param = new HashMap<>();
        param.put("loginname", loginName);
        param.put("pw", pw);
        param.put("targetmode", IDType.getTypeString(Config.getLastLoginStatus()));
        param.put("zone", GeTuiSPUtils.getString(context, "zone"));
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=user/loginapp", param);
    }

    /**
     * 保存作品标题
     */
    public boolean saveWorkTitle(RegisterWorksEditView registerWorksEditView) {
        // Validates every title field first, showing a toast and returning false on the first
        // empty one. It then sends an editwork request for each row whose title or link differs
        // from the matching work in allWorkList. Rows are paired with works by index.
        List<EditText> titleList = registerWorksEditView.getTitleEditText();
        List<EditText> linkList = registerWorksEditView.getLinkEditText();
        for (int i = 0; i < titleList.size(); i++) {
            if (titleList.get(i).getText().toString().isEmpty()) {
                Toast.makeText(context, R.string.input_the_work_desc, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // With no works loaded there is nothing to compare against, so validation alone decides
        // the result.
        if (getWorks().size() <= 0) return true;
        for (int i = 0; i < titleList.size(); i++) {
            // When there are more title fields than works, updates already sent for earlier rows
            // stand. For example, three fields and two works send at most two updates and then
            // return false.
            if (i == allWorkList.size()) return false;
            if (!TextUtils.isEmpty(titleList.get(i).getText().toString())) {//先判断是否为空
                // A row is skipped only if both its title and its link match the stored work.
                // linkList must be at least as long as titleList.
                if (TextUtils.equals(titleList.get(i).getText().toString(), allWorkList.get(i).getTitle()) //再判断是否修改
                        && TextUtils.equals(linkList.get(i).getText().toString(), allWorkList.get(i).getLink())) {
                    continue;
                }
                // Changed rows whose work has no id send no request.
                if (allWorkList.get(i).getWorkid() != null) {
                    updateWorkTitleAndLink(allWorkList.get(i).getWorkid(),
                            titleList.get(i).getText().toString(), linkList.get(i).getText().toString());
                }
            }
        }
        return true;
    }

    /**
     * 为list提供数据
     */
    public List<WorksBean> getWorkBeans() {
        // Returns only the last loaded page, not the accumulated list.
        return addWorkList;
    }

    /**
     * 为list提供数量
     */
    public int getSize() {
        return addWorkList.size();
    }

    /*从接口返回的PersonProfileBean设置到本model的binding参数*/
    private void updateBindingData(PersonProfileBean data) {
        // Requires data.getPersonInfo() and data.getPhotos() to be non-null. picNum takes the
        // number of photos.
        name.set(data.getPersonInfo().getRealname());
        sex.set(data.getPersonInfo().getSex());
        age.set(data.getPersonInfo().getAge());
        city.set(data.getPersonInfo().getCity(context));
        // updateScoreAndLevel reads isvalid from profileBean. onLoadSuccess assigns profileBean
        // before calling this method, so there it matches data.
        updateScoreAndLevel(data.getPersonInfo().getScore());
        picNum.set(data.getPhotos().size());
        workAttr.set(data.getPersonInfo().getWorkattr(context));
        trade.set(data.getPersonInfo().getTradeName(context));
        evaluateNum.set(context.getString(R.string.my_evaluate, data.getCommentNumber()));
        intro.set(data.getPersonInfo().getPersonintro());
        diploma.set(data.getPersonInfo().getDiplomaName());
        eduSchool.set(data.getPersonInfo().getEduback());
        updateSkills(data);
        updateWork(data);
        // The server birthday is in seconds. Multiplying by 1000 gives the milliseconds that
        // DateUtils formats, and getBirthString divides by 1000 to send seconds back.
        long birthTime = Long.valueOf(data.getPersonInfo().getBirthday()) * 1000L;
        birth.set(DateUtils.getTimeString(birthTime, "yyyy-MM-dd"));
        workExp.set(data.getPersonInfo().getExpyear(context));

    }

    private void updateWork(PersonProfileBean data) {
        // Only the first work is bound. showWork is false when the list is null or empty.
        if (data.getWorks() != null && data.getWorks().size() > 0) {
            worksBean1.set(data.getWorks().get(0));
            showWork.set(true);
        } else {
            worksBean1.set(null);
            showWork.set(false);
        }
    }

    public void updateSkills(PersonProfileBean personInfo) {
        // The array has six slots that start as empty strings and are filled in order from the job
        // type names. Slots without a name stay empty, so the view gets six entries.
        String[] skillList = new String[]{"", "", "", "", "", ""} ;
        if (personInfo.getHope_jobtypeNames(context) != null && personInfo.getHope_jobtypeNames(context).length > 0) {
            String[] names = personInfo.getHope_jobtypeNames(context);
            for (int i = 0; i < names.length; i++) {
                // The value "15" is shown as the literal text 其他. Any other value is looked up
                // through CommonDB.getJobTypeName with "2" as the second argument.
                if (TextUtils.equals("15", names[i])) {
                    skillList[i] = "其他" ;
                } else {
                    skillList[i] = CommonDB.getInstance(context).getJobTypeName(names[i], "2");
                }
            }
        }
        skills.set(skillList);
    }


    private void updateScoreAndLevel(String score) {
        // An empty score leaves score and level at their previous values. A non-numeric score
        // throws NumberFormatException.
        if (TextUtils.isEmpty(score)) return;
        int newScore = Integer.valueOf(score);
        this.score.set(newScore + "");
        // Levels apply only when isvalid is "100"; otherwise the level is LV.0. They step every 60
        // points: 130 gives LV.2, and 240 or more gives LV.4.
        if (TextUtils.equals(profileBean.getPersonInfo().getIsvalid(), "100")) {
            if (newScore < 60) {
                level.set("LV.0");
            } else if (newScore < 120) {
                level.set("LV.1");
            } else if (newScore < 180) {
                level.set("LV.2");
            } else if (newScore < 240) {
                level.set("LV.3");
            } else {
                level.set("LV.4");
            }
        } else {
            level.set("LV.0");
        }
    }

    /**
     * Expects yyyy-MM-dd text, as set by updateBindingData. The month is passed minus one, so
     * 1990-05-20 calls getTimeValue(1990, 4, 20), and the result is divided by 1000 into a seconds
     * string. Empty text gives "0", and a non-numeric part throws NumberFormatException.
     */
    public String getBirthString() {
        String birth_String;
        String birthText = birth.get();
        if (TextUtils.isEmpty(birthText)) {
            birth_String = "0";
        } else {
            String[] str = birthText.split("-");
            long bt = DateUtils.getTimeValue(Integer.valueOf(str[0]), Integer.valueOf(str[1])-1, Integer.valueOf(str[2]));
            birth_String = String.valueOf(bt / 1000L);
        }
        return birth_String;
    }
    /**
     * Indexes the last loaded page, so position must be below getSize.
     */
    public WorksBean getItem(int position) {
        return addWorkList.get(position);
    }
}
