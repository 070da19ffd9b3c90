/*
 * Loads one person's profile page data and exposes it as data-binding observables for the view.
 * Each request is posted through LoaderManager, and the response comes back to onLoadSuccess or
 * onLoadError, which dispatch on the request URL string. Responses are parsed, cached in
 * ProfileDB, copied into the observables and reported to the DataCallback. Profile and works
 * responses are routed through the handler, which rebuilds or appends the shared addWorkList.
 * Works are paged: nextPage marks a load in flight, the handler advances page and sets the end
 * flag on an empty page, canLoading gates further loads, and setPage restarts paging.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.PersonProfileBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorkBeanBody;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 个人档案资料
 * </p>
 */
public class PersonProfileModel implements LoaderManager.LoaderCallback {
    /**
     * 是否是自己
     */
    public ObservableBoolean isMyself = new ObservableBoolean(true);
    /**
     * 是否显示评价
     */
    public ObservableBoolean showEva = new ObservableBoolean(true);
    /**
     * 是否显示作品
     */
    public ObservableBoolean showWork = new ObservableBoolean(true);
    /**
     * 姓名
     */
    public ObservableField<String> name = new ObservableField<>();
    /**
     * 性别
     */
    public ObservableField<String> sex = new ObservableField<>("0");
    /**
     * 城市
     */
    public ObservableField<String> city = new ObservableField<>();
    /**
     * 等级
     */
    public ObservableField<String> level = new ObservableField<>("LV.0");
    /**
     * 分数
     */
    public ObservableField<String> score = new ObservableField<>();
    /**
     * 生日
     */
    public ObservableField<String> birth = new ObservableField<>();
    /**
     * 上班属性
     */
    public ObservableField<String> workAttr = new ObservableField<>();
    /**
     * 工作经验
     */
    public ObservableField<String> workExp = new ObservableField<>();
    /**
     * 行业
     */
    public ObservableField<String> trade = new ObservableField<>();
    /**
     * 个人简介
     */
    public ObservableField<String> intro = new ObservableField<>();
    /**
     * 教育经历
     */
    public ObservableField<String> eduSchool = new ObservableField<>();
    /**
     * 评价数量
     */
    public ObservableField<String> evaluateNum = new ObservableField<>();
    /**
     * 照片数量
     */
    public ObservableInt picNum = new ObservableInt();
    /**
     * 登录账号类型
     */
    public ObservableField<String> loginType = new ObservableField<>();
    /**
     * 年龄
     */
    public ObservableField<String> age = new ObservableField<>();
    /**
     * 是否有嘀嘀技能
     */
    public ObservableField<Boolean> didi = new ObservableField<>();
    /*
     * 技能数组
     */
    public ObservableField<String[]> skills = new ObservableField<>();
    /*
     * 嘀嘀标签技能
     */
    public ObservableField<String[]> didiSkills = new ObservableField<>();
    /**
     * 最新的评价
     */
    public ObservableField<EvaluationBean> evaluationBeanObservableField = new ObservableField<>();
    /**
     * 最新的作品
     */
    public ObservableField<WorksBean> worksBean = new ObservableField<>();
    /**
     * 回调
     */
    private DataCallback callback;
    /**
     * 页面上下文
     */
    private Context context;
    /**
     * 数据加载
     */
    private LoaderManager loaderManager;
    /**
     * 档案数据库
     */
    private ProfileDB profileDB;
    /**
     * 身份类型
     */
    private IDType idType;
    /**
     * 档案中个人资料
     */
    private PersonProfileBean profileBean;
    /**
     * 用户 id
     */
    private String personId;
    /**
     * 加载回调
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The bundle carries the request URL that was posted, and it is handed back to the
            // callback so the listener can tell which request finished.
            String url = msg.getData().getString("url");
            switch (msg.what) {
                // The profile has loaded, so the work list is replaced with the profile's own
                // works rather than appended to. A null list becomes an empty one so that a later
                // addAll in case 1 and getSize/getItem have a list to work on.
                case 0:
                    addWorkList = profileBean.getWorks();
                    if (addWorkList == null) {
                        addWorkList = new ArrayList<>();
                    }
                    callback.onDataSuccess(url);
                    break;
                case 1:
                    // One page of works from the myworks response. page is incremented and
                    // isLoading cleared before the size check, so an empty page still advances the
                    // page number. It then sets isEnding and returns without calling the callback.
                    List<WorksBean> beans = (List<WorksBean>) msg.obj;
                    page++;
                    isLoading = false;
                    if (beans.size() == 0) {
                        isEnding = true;
                        return;
                    }
                    // Works whose photo list is empty are dropped through the iterator, which
                    // removes items without a ConcurrentModificationException. For example, a page
                    // of 3 works where one has no photos adds 2 to the list.
                    for (Iterator<WorksBean> iterator = beans.iterator();
                         iterator.hasNext(); ) {
                        WorksBean bean = iterator.next();
                        if (bean.getWork_photos().size() == 0) {
                            iterator.remove();
                        }
                    }
                    addWorkList.addAll(beans);
                    // Failure is reported only when the whole accumulated list is still empty.
                    // That happens when the first page holds only photo-less works and nothing was
                    // loaded from the profile.
                    if (addWorkList.size() > 0) {
                        callback.onDataSuccess(url);
                    } else {
                        callback.onDataFail(url, "");
                    }
                    break;
            }
        }
    };
    /**
     * 作品
     */
    private List<WorksBean> addWorkList = new ArrayList<>();
    /**
     * 是否正在加载
     */
    private boolean isLoading;
    /**
     * 是否结束
     */
    private boolean isEnding = false;
    /**
     * 作品分页页码
     */
    private int page = 1;

    /**
     * The LoaderManager gets this model as its callback, so every request posted here comes back
     * to onLoadSuccess or onLoadError. The profile itself is not read until init or updateProfile
     * runs.
     */
    public PersonProfileModel(Context context, String personId, IDType idType) {
        this.context = context;
        loaderManager = new LoaderManager(this);
        profileDB = new ProfileDB(context);
        this.personId = personId;
        this.idType = idType;
        // loginType holds the string form of the identity type this page was opened with.
        loginType.set(IDType.getTypeString(idType));
    }

    public IDType getIdType() {
        return idType;
    }

    /**
     * 邀请加入
     *
     * @param jobId 职位 id
     */
    public void invite(String jobId) {
        // Invites the viewed person to the given job on behalf of the logged-in company. The
        // response lands in the job/inviteperson branch of the load callbacks.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("jobid", jobId);
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("personid_beinvited", personId);
        map.put("version", "android_170");
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=job/inviteperson", map);
    }

    /**
     * 获取个人 id
     *
     * @return 个人 id
     */
    public String getPersonId() {
        return personId;
    }

    /**
     * 获取照片
     *
     * @return
     */
    public List<PhotoBean> getPhotos() {
        // Returns null until init finds a cached profile or a profile response arrives.
        if (profileBean == null) {
            return null;
        }
        return profileBean.getPhotos();
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(DataCallback callback) {
        // The callback must be set before any request completes, because every branch of the load
        // callbacks calls it directly.
        this.callback = callback;
    }

    /**
     * 关注
     */
    public void followPerson() {
        // Follows the viewed person as the logged-in person. Error code 2012 is mapped to its own
        // message in onLoadError.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("targetpersonid", personId);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/followperson", map);
    }

    /**
     * 获取等级
     */
    public void getPoint() {
        // Fetches the score and level of the logged-in person, not the viewed one.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        // With no stored user id, it returns without posting, and no callback fires.
        if (TextUtils.isEmpty(map.get("userid"))) {
            return;
        }
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/getmemberlevel", map);
    }

    /**
     * 取消关注
     */
    public void cancelFollowPerson() {
        // Unfollows the viewed person. Error codes 113 and 2013 are mapped to specific messages in
        // onLoadError.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("targetpersonid", personId);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/cancelfollowperson", map);
    }

    /*
     *   获取嘀嘀标签
     */
    public void getDidiJobType() {
        // The identity sent is chosen from Config.getLastLoginStatus rather than the idType field
        // used by updateProfile and nextPage. Any non-person status is sent as a company. The
        // response fills didiSkills.
        Map<String, String> map = new HashMap<>();
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", "person");
        } else {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", "company");
        }
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("visit_personid", personId);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/showdidilabel", map);
    }

    /**
     * 获取档案资料
     */
    public void updateProfile() {
        // Refreshes the viewed profile from the server. The id and idtype come from idType; for
        // any other type neither key is sent. On success the profile is cached, bound and followed
        // by getPoint.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        switch (idType) {
            case TYPE_PERSON:
                map.put("id", LoginDB.getInstance().getPersonID());
                map.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
                break;
            case TYPE_COMPANY:
                map.put("id", LoginDB.getInstance().getCompanyID());
                map.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
                break;
            default:
                break;
        }
        map.put("version", "android_180");
        map.put("personid_bevisited", personId);
        map.put("workphoto_watermark_fontsize", "24");
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/profile", map);
    }

    /**
     * 初始化档案
     */
    public void init() {
        // Reads the cached profile for personId synchronously. The result can be null, which
        // checkPersonProfileEmpty reports.
        profileBean = profileDB.getPersonProfile(personId);
    }

    /**
     * 个人资料是否为空
     *
     * @return
     */
    public boolean checkPersonProfileEmpty() {
        return profileBean == null;
    }

    /**
     * 获取个人资料
     *
     * @return
     */
    public PersonProfileBean getPersonProfileBean() {
        return profileBean;
    }

    /**
     * 是否是自己的资料
     *
     * @return
     */
    public boolean isSelf() {
        // personId must be non-null here, since equals is called on it.
        return personId.equals(LoginDB.getInstance().getPersonID());
    }

    /**
     * Deletes one of the logged-in person's works by id. The result is only logged and passed to
     * the callback; addWorkList is not changed here.
     */
    public void delWork(String work_id) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("workid", work_id);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/delwork", map);
        // 日志中不输出会话令牌
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("sessionToken");
        Log.e("---删除作品", "  " + logMap + "");
        Log.e("---删除作品", "  " + "https://api.jobs.example/index.php?r=person/delwork");
    }

    @Override
    public void onLoadSuccess(String request, String result) {
        // Dispatch is by exact string match, so each case must equal the URL that was posted; any
        // other request is ignored.
        switch (request) {
            //查看个人档案
            case "https://api.jobs.example/index.php?r=person/profile":
                Log.e("---------111111", " " + result);
                // The parsed profile replaces profileBean before updateBindingData runs. This
                // order matters because updateScoreAndLevel reads the isvalid flag through
                // getPersonProfileBean.
                profileBean = new Gson().fromJson(result, PersonProfileBean.class);
                //更新数据库
                profileDB.updatePersonProfile(profileBean);
                updateBindingData(profileBean);
                Bundle bd = new Bundle();
                bd.putString("url", request);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.setData(bd);
                // msg.obj is set, but case 0 of the handler reads the works from profileBean
                // instead.
                msg.obj = profileBean.getWorks();
                // The message is queued, so the work list is rebuilt and the callback fires after
                // this method returns.
                handler.sendMessage(msg);
                // A profile load chains a level request, whose success also calls onDataSuccess.
                // The callback can therefore see two successes for one refresh.
                getPoint();
                break;
            //查看作品
            case "https://api.jobs.example/index.php?r=person/myworks":
                Log.e("---1111111111", "  " + result);
                WorkBeanBody body = new Gson().fromJson(result, WorkBeanBody.class);
                Message worksMsg = Message.obtain();
                worksMsg.what = 1;
                Bundle worksBd = new Bundle();
                worksBd.putString("url", request);
                worksMsg.setData(worksBd);
                // The works list from the response goes to handler case 1, which removes
                // photo-less items from it before appending.
                worksMsg.obj = body.getBody().getWorks();
                handler.sendMessage(worksMsg);
                break;
            //关注
            case "https://api.jobs.example/index.php?r=person/followperson":
                callback.onDataSuccess(request);
                break;
            //取消关注
            case "https://api.jobs.example/index.php?r=person/cancelfollowperson":
                callback.onDataSuccess(request);
                break;
            case "https://api.jobs.example/index.php?r=resume/inviteperson":
                callback.onDataSuccess(request);
                break;
            //邀请加入
            case "https://api.jobs.example/index.php?r=job/inviteperson":
                callback.onDataSuccess(request);
                break;
            //获取等级
            case "https://api.jobs.example/index.php?r=person/getmemberlevel":
                JSONObject object;
                try {
                    // The body must hold score as an int and isvalid, memberlevel and privilege as
                    // strings. Any missing key throws JSONException and ends in onDataFail with an
                    // empty message.
                    object = new JSONObject(result).getJSONObject("body");
                    int scoreIn = object.getInt("score");
                    String isValidIn = object.getString("isvalid");
                    String memberLevel = object.getString("memberlevel");
                    String privilegeIn = object.getString("privilege");
                    // The values are stored under the logged-in person's id, because that is whose
                    // level was requested.
                    profileDB.setPersonScoreRelevant(LoginDB.getInstance().getPersonID(), "" + scoreIn, memberLevel,
                            isValidIn, privilegeIn);
                    // The visible score and level change only on one's own profile. Otherwise the
                    // viewed person's score from the profile would be overwritten with the
                    // viewer's.
                    if (isSelf()) {
                        // updateScoreAndLevel takes its validity check from profileBean, not from
                        // the isvalid value just parsed.
                        updateScoreAndLevel("" + scoreIn);
                    }
                    callback.onDataSuccess(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onDataFail(request, "");
                }
                break;
            //删除作品
            case "https://api.jobs.example/index.php?r=person/delwork":
                Log.e("---删除作品", "  " + result);
                callback.onDataSuccess(request);
                break;
            case "https://api.jobs.example/index.php?r=didi/showdidilabel":
                Log.e("---1111111111", "  " + result);
                JSONObject object1;
                try {
                    // Reads the jobtypeid array from body. A parse failure is only printed, and no
                    // callback fires for this request.
                    object1 = new JSONObject(result).getJSONObject("body");
                    JSONArray jsonArray = object1.getJSONArray("jobtypeid");
                    updateDidiSkills(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新数据源
     *
     * @param bean 数据
     */
    public void updateBindingData(PersonProfileBean bean) {
        // isMyself is recomputed on each bind by comparing the viewed id with the logged-in
        // person's id.
        isMyself.set(personId.equals(LoginDB.getInstance().getPersonID()));
        name.set(bean.getPersonInfo().getRealname());
        sex.set(bean.getPersonInfo().getSex());
        age.set(bean.getPersonInfo().getAge());
        city.set(bean.getPersonInfo().getCity(context));
        // 分数
        updateScoreAndLevel(bean.getPersonInfo().getScore());
        // picNum counts the profile's photos, so getPhotos must not return null here.
        picNum.set(bean.getPhotos().size());
        workAttr.set(bean.getPersonInfo().getWorkattr(context));
        trade.set(bean.getPersonInfo().getTradeName(context));
        // The comment count is formatted into a string resource.
        evaluateNum.set(context.getString(R.string.my_evaluate, bean.getCommentNumber()));
        intro.set(bean.getPersonInfo().getPersonintro());
        eduSchool.set(bean.getPersonInfo().getEduback());
        // updateEvaluation, updateSkills and updateWork each set their section's visibility flags
        // as well as its data.
        updateEvaluation(bean);
        updateSkills(bean);
        updateWork(bean);

        // The birthday is stored in seconds, so it is multiplied by 1000 to get milliseconds for
        // DateUtils. A non-numeric value throws NumberFormatException.
        long lBirth = Long.valueOf(bean.getPersonInfo().getBirthday()) * 1000;
        birth.set(DateUtils.getTimeString(lBirth, "yyyy-MM-dd"));
        workExp.set(bean.getPersonInfo().getExpyear(context));
    }

    /**
     * Only the first work is shown as the latest one, and showWork hides the section when there
     * are none.
     */
    private void updateWork(PersonProfileBean bean) {
        if (bean.getWorks() != null && bean.getWorks().size() > 0) {
            worksBean.set(bean.getWorks().get(0));
            showWork.set(true);
        } else {
            worksBean.set(null);
            showWork.set(false);
        }
    }

    /**
     * Only the first evaluation is shown, and it is rewritten in place. createdAt goes from
     * seconds to a yyyy-MM-dd string, times is wrapped in a string resource, and costtime goes
     * from seconds to readable text. After this the bean no longer holds the raw numbers.
     */
    private void updateEvaluation(PersonProfileBean bean) {
        if (bean.getPerson_evaluations() != null && bean.getPerson_evaluations().size() > 0) {
            long lCreateTime = Long.parseLong(bean.getPerson_evaluations().get(0).getCreatedAt()) * 1000L;
            EvaluationBean evaluationBean = bean.getPerson_evaluations().get(0);
            evaluationBean.setCreatedAt(DateUtils.getTimeString(lCreateTime, "yyyy-MM-dd"));
            evaluationBean.setTimes(context.getString(R.string.woek_change_time_1, evaluationBean.getTimes()));
            long lCostTime = Long.valueOf(evaluationBean.getCosttime());
            // Under an hour, seconds become whole minutes rounded up: 61 s gives (61+59)/60 = 2
            // minutes, and 0 s gives 0 minutes.
            if (lCostTime < 3600L) {
                evaluationBean
                        .setCosttime(
                                context.getString(R.string.task_time)
                                        + ((Integer.valueOf(evaluationBean.getCosttime()) + 59) / 60)
                                        + context.getString(R.string.min));
            } else if (lCostTime == 3600L) {
                evaluationBean.setCosttime(context.getString(R.string.task_time) + "1" + context.getString(R.string.hour));
            } else if (lCostTime > 3600L && lCostTime < 86400L) {
                evaluationBean
                        .setCosttime(
                                context.getString(R.string.task_time) + lCostTime / 3600
                                        + context.getString(R.string.hour));
            } else if (lCostTime == 86400L) {
                evaluationBean.setCosttime(context.getString(R.string.task_time) + "1" + context.getString(R.string.day));
            } else if (Integer.valueOf(evaluationBean.getCosttime()) > 86400) {
                int day = Integer.valueOf(evaluationBean.getCosttime()) / 86400;
                int hours = (Integer.valueOf(evaluationBean.getCosttime()) % 86400) / 3600;
                if (hours != 0) {
                    evaluationBean.setCosttime(context.getString(R.string.task_time) + day + context.getString(R.string.day)
                            + hours + context.getString(R.string.hour));
                } else {
                    evaluationBean.setCosttime(context.getString(R.string.task_time) + day + context.getString(R.string.day));
                }
            }
            evaluationBeanObservableField.set(evaluationBean);
            showEva.set(true);
        } else {
            showEva.set(false);
        }
    }

    /*
    嘀嘀技能填充
    */
    private void updateDidiSkills(JSONArray jsonArray) {
        // A fixed array of 31 empty strings is filled by position from the id array. Id "15" shows
        // "其他", and any other id is looked up in CommonDB with "2". Unused slots stay "".
        try {
            String[] didiSkill = new String[]{"", "", "", "", "",
                    "", "", "", "", "", ""
                    , "", "", "", "", ""
                    , "", "", "", "", ""
                    , "", "", "", "", ""
                    , "", "", "", "", ""};
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (TextUtils.equals("15", jsonArray.getString(i))) {
                        didiSkill[i] = "其他";
                    } else {
                        didiSkill[i] = CommonDB.getInstance(context).getJobTypeName(jsonArray.getString(i), "2");
                    }
                }
                // didi is set to true only when ids arrived. For an empty array it keeps its
                // previous value, which is null at first, while didiSkills is still replaced.
                didi.set(true);
            }
            didiSkills.set(didiSkill);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新技能标签
     */
    private void updateSkills(PersonProfileBean bean) {
        // The array has six slots, and any slot not filled stays "". Each value from
        // getHope_jobtypeNames is compared with "15" and otherwise passed to CommonDB as an id.
        // skills is always replaced, even when there are no values.
        String[] skill = new String[]{"", "", "", "", "", ""};
        if (bean.getHope_jobtypeNames(context) != null && bean.getHope_jobtypeNames(context).length > 0) {
            String[] skillID = bean.getHope_jobtypeNames(context);
            for (int i = 0; i < skillID.length; i++) {
                if (TextUtils.equals("15", skillID[i])) {
                    skill[i] = "其他";
                } else {
                    skill[i] = CommonDB.getInstance(context).getJobTypeName(skillID[i], "2");
                }
            }
        }
        skills.set(skill);
    }

    /**
     * 更新 等级 和 分数
     *
     * @param str 分数
     */
    private void updateScoreAndLevel(String str) {
        // An empty score leaves score and level unchanged. A non-numeric one throws
        // NumberFormatException from Integer.valueOf.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        int i = Integer.valueOf(str);
        score.set("" + i);
        // Levels are shown only when the profile's isvalid equals "100"; otherwise level shows
        // "LV.0" with no points.
        if (TextUtils.equals(getPersonProfileBean().getPersonInfo().getIsvalid(), "100")) {
            // Each level spans 60 points. For example, 130 is not below 120 but is below 180,
            // giving "LV.2: 130" plus the point string, and anything from 240 up is LV.4.
            if (i < 60) {
                level.set("LV.0: " + i + context.getString(R.string.point));
            } else if (i < 120) {
                level.set("LV.1: " + i + context.getString(R.string.point));
            } else if (i < 180) {
                level.set("LV.2: " + i + context.getString(R.string.point));
            } else if (i < 240) {
                level.set("LV.3: " + i + context.getString(R.string.point));
            } else {
                level.set("LV.4: " + i + context.getString(R.string.point));
            }
        } else {
            level.set("LV.0");
        }
    }

    /**
     * Restarts paging at the given page by clearing the end flag, for example setPage(1) before
     * reloading works. It does not clear addWorkList or isLoading.
     */
    public void setPage(int page) {
        this.page = page;
        isEnding = false;
    }

    @Override
    public void onLoadError(String request, int errorCode, String message) {
        // Dispatches errors by request URL like onLoadSuccess. Some server codes are replaced with
        // local string resources, and other requests are ignored.
        switch (request) {
            //查看个人档案
            case "https://api.jobs.example/index.php?r=person/profile":
                callback.onDataFail(request, message);
                break;
            case "https://api.jobs.example/index.php?r=resume/inviteperson":
                callback.onDataFail(request, message);
                break;
            //关注
            case "https://api.jobs.example/index.php?r=person/followperson":
                if (errorCode == 2012) {
                    callback.onDataFail(request, context.getString(R.string.person_profile_err_1));
                } else {
                    callback.onDataFail(request, message);
                }
                break;
            //取消关注
            case "https://api.jobs.example/index.php?r=person/cancelfollowperson":
                if (errorCode == 113) {
                    callback.onDataFail(request, context.getString(R.string.person_profile_err_2));
                } else if (errorCode == 2013) {
                    callback.onDataFail(request, context.getString(R.string.person_profile_err_3));
                } else {
                    callback.onDataFail(request, message);
                }
                break;
            //邀请加入
            case "https://api.jobs.example/index.php?r=job/inviteperson":
                // Any invite failure shows the same resource text, whatever the server message
                // was.
                callback.onDataFail(request, context.getString(R.string.person_profile_err_4));
                break;
            //获取等级
            case "https://api.jobs.example/index.php?r=person/getmemberlevel":
                // A level failure reports an empty message, the same as a parse failure on
                // success.
                callback.onDataFail(request, "");
                break;
            //删除作品
            case "https://api.jobs.example/index.php?r=person/delwork":
                Log.e("---删除作品", "  " + message + errorCode);
                callback.onDataFail(request, message);
                break;
            //查看作品
            case "https://api.jobs.example/index.php?r=person/myworks":
                // Clearing isLoading lets canLoading allow a retry. page was not advanced, so the
                // retry asks for the same page.
                isLoading = false;
                callback.onDataFail(request, message);
                break;
            default:
                break;
        }
    }

    /**
     * Token callbacks are accepted and ignored here.
     */
    @Override
    public void onLoadToken(String url) {

    }

    /**
     * True only when no page is in flight and the last, empty page has not been reached. nextPage
     * does not check this itself, so callers should.
     */
    public boolean canLoading() {
        return !isLoading && !isEnding;
    }

    /**
     * Requests the current page. page is advanced only when the response reaches handler case 1,
     * and isLoading stays true until that or an error arrives.
     */
    public void nextPage() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        switch (idType) {
            case TYPE_PERSON:
                map.put("id", LoginDB.getInstance().getPersonID());
                map.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
                break;
            case TYPE_COMPANY:
                map.put("id", LoginDB.getInstance().getCompanyID());
                map.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
                break;
            default:
                break;
        }
        map.put("personid_bevisited", personId);
        map.put("page", page + "");
        map.put("workphoto_watermark_fontsize", "24");
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/myworks", map);
        // 日志中不输出会话令牌
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("sessionToken");
        Log.e("查看作品", "  " + logMap);
        Log.e("查看作品", "  " + "https://api.jobs.example/index.php?r=person/myworks");
    }

    /**
     * Returns the live list that the handler replaces and appends to, not a copy.
     */
    public List<WorksBean> getWorkBeans() {
        return addWorkList;
    }

    public int getSize() {
        return addWorkList == null ? 0 : addWorkList.size();
    }

    public WorksBean getItem(int position) {
        // position must lie within getSize, or get throws IndexOutOfBoundsException.
        return addWorkList.get(position);
    }
}
