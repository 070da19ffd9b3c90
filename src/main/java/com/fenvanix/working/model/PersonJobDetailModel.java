/*
 * Fetches a job's detail for a person user, pages through the answers to its questions, refreshes
 * the user's member level and sends accept or refuse replies to a job invitation. Every request
 * goes through one LoaderManager that reports back here. onLoadSuccess switches on the request URL
 * and either parses the result into bean or answerBodyBean or writes it into ProfileDB. It then
 * tells the DataCallback which URL finished. setCallback, plus setJobID or setCompanyId, must come
 * before update. The getters that read bean need a successful job load first, because they
 * dereference it unchecked.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.AnswerBodyBean;
import com.fenvanix.working.bean.CompanyBean;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobItemBean;
import com.fenvanix.working.bean.QuestionBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonJobDetailModel implements LoaderManager.LoaderCallback {

    private DataCallback callback;
    private JobItemBean bean;
    private String companyId;
    private String jobID;
    private AnswerBodyBean answerBodyBean;
    private ProfileDB profileDB;
    /**
     * These three maps are all keyed by jobquestionid. They hold the first request time in
     * seconds, the current page and whether that question's list has ended.
     */
    private Map<String, String> questionIdAndFirstTime;
    private Map<String, Integer> questionIdAndPage;
    private Map<String, Boolean> questionIdAndIsEnd;
    private LoaderManager manager;
    private String jobinviteid;
    private String type;

    public PersonJobDetailModel(Context context) {
        profileDB = new ProfileDB(context);
        questionIdAndFirstTime = new HashMap<>();
        questionIdAndPage = new HashMap<>();
        questionIdAndIsEnd = new HashMap<>();
        manager = new LoaderManager(this);
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public void update() {
        // jobID 为 -1 时按企业 id 请求默认职位
        if (TextUtils.equals("-1", jobID)) {
            Map<String, String> params = new HashMap<>();
            // This default-job request sends only companyid, with none of the login fields.
            params.put("companyid", companyId);
            manager.loaderPost("https://api.workplace.example/index.php?r=job/itemdefault", params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("jobid", jobID);
            params.put("version", "android_156");
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
            params.put("userid", LoginDB.getInstance().getUserID());
            manager.loaderPost("https://api.workplace.example/index.php?r=job/item", params);
        }

    }

    public void getPoint() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("personid", LoginDB.getInstance().getPersonID());
        // The userid check runs after the map is built. An empty or null userid sends nothing, so
        // no callback ever fires for this call.
        if (TextUtils.isEmpty(params.get("userid"))) {
            return;
        }

        manager.loaderPost("https://api.workplace.example/index.php?r=person/getmemberlevel", params);
    }

    public void getAllAnswer(String questionId) {
        int page;
        if (questionIdAndPage.containsKey(questionId))
            page = questionIdAndPage.get(questionId);
        else {
            // The first call for a question records page 0, which starts that question's paging.
            questionIdAndPage.put(questionId, 0);
            page = 0;
        }
        Map map = new HashMap<String, String>();
        if (page == 0) {
            // The first ten digits of the 13-digit millisecond count are the whole seconds, so
            // 1234567890123 becomes "1234567890". The same value is sent with every page of that
            // question until page 0 is requested again.
            String curTime = Long.valueOf(System.currentTimeMillis()).toString().substring(0, 10);
            questionIdAndFirstTime.put(questionId, curTime);
        }
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());


        // Identity follows the last login status. TYPE_PERSON sends the person id, and anything
        // else sends the company id.
        if (Config.getLastLoginStatus().equals(IDType.TYPE_PERSON)) {
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
        } else {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
        }

        map.put("jobquestionid", questionId);
        map.put("perpage", "10");
        map.put("page", "" + String.valueOf(questionIdAndPage.get(questionId)));
        map.put("firstreqtime", questionIdAndFirstTime.get(questionId));
        manager.loaderPost("https://api.workplace.example/index.php?r=job/answerlistofquestion", map);
    }

    public String getCompanyId() {
        return bean.getCompanyBean().getCompanyid();
    }

    public boolean checkDataEmpty() {
        return bean == null;
    }

    public JobBean getJobBean() {
        return bean.getJobBean();
    }

    public CompanyBean getCompanyBean() {
        return bean.getCompanyBean();
    }

    @Override
    public void onLoadSuccess(String url, String result) {
        Gson gson = new Gson();

        switch (url) {
            case "https://api.workplace.example/index.php?r=job/item":
                Log.e("huoqu","  "+result);
            // The job/item case has no break, so both job URLs run the same steps and job/item
            // logs the result twice. getPoint posts a second, member-level request for every job
            // load.
            case "https://api.workplace.example/index.php?r=job/itemdefault":
                Log.e("huoqu","  "+result);
                getPoint();
                bean = gson.fromJson(result, JobItemBean.class);
                Mlog.d("working_json", bean.toString());
                callback.onDataSuccess(url);
                break;
            case "https://api.workplace.example/index.php?r=job/answerlistofquestion":
                answerBodyBean = new AnswerBodyBean();
                answerBodyBean = gson.fromJson(result, AnswerBodyBean.class);
                // After every answer-list response this question is marked as ended. The key is
                // the jobquestionid echoed back in the response's requestinfo.
                questionIdAndIsEnd.put(answerBodyBean.getBody().getRequestinfo().getJobquestionid(), true);
                // On page 0 the first entry of a non-empty list is dropped. For example, three
                // answers returned leave two, while later pages keep every entry.
                if (questionIdAndPage.get(answerBodyBean.getBody().getRequestinfo().getJobquestionid()) == 0 && answerBodyBean.getBody().getList().size() > 0) {
                    answerBodyBean.getBody().getList().remove(0);
                }
                callback.onDataSuccess(url);
                break;

            case "https://api.workplace.example/index.php?r=job/dealinvitation":
                callback.onDataSuccess(url);
                break;

            case "https://api.workplace.example/index.php?r=person/getmemberlevel":
                // Score (as a string), level, validity and privilege are saved to ProfileDB for
                // the current person before notifying. A JSONException from bad JSON or a missing
                // key is only printed, and no callback fires.
                try {
                    JSONObject body = new JSONObject(result);
                    JSONObject bodyBean = body.getJSONObject("body");
                    int score = bodyBean.getInt("score");
                    String isValid = bodyBean.getString("isvalid");
                    String memberLevel = bodyBean.getString("memberlevel");
                    String privilege = bodyBean.getString("privilege");
                    profileDB.setPersonScoreRelevant(LoginDB.getInstance().getPersonID(), score + "", memberLevel, isValid, privilege);
                    callback.onDataSuccess(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
    }

    public int getAnswerAmount() {
        // Only the first question counts. A null or empty question list gives 0 here and "" in
        // getIsAnswerd.
        if (bean.getJobBean().getQuestionBeen() == null || bean.getJobBean().getQuestionBeen().size() <= 0) {
            return 0;
        }
        return bean.getJobBean().getQuestionBeen().get(0).getAnswer_amount();
    }

    public String getIsAnswerd() {

        if (bean.getJobBean().getQuestionBeen() == null || bean.getJobBean().getQuestionBeen().size() <= 0) {
            return "";
        }
        return bean.getJobBean().getQuestionBeen().get(0).getAnswered();
    }

    public boolean getAnswerEndById(String jobquestionid) {
        // An unknown question id reports false.
        if (questionIdAndIsEnd.containsKey(jobquestionid))
            return questionIdAndIsEnd.get(jobquestionid);
        return false;
    }

    public AnswerBodyBean getAnswerBodyBean() {
        return answerBodyBean;
    }

    @Override
    public void onLoadError(String url, int errorCode, String errorMsg) {
        switch (url) {
            // Both branches forward the server's errorMsg unchanged.
            case "https://api.workplace.example/index.php?r=job/dealinvitation":
                callback.onDataFail(url, errorMsg);
                break;
            default:
                callback.onDataFail(url, errorMsg);
                break;
        }
    }

    @Override
    public void onLoadToken(String url) {
        // Session-token failures go to onDataTokenFail, not onDataFail.
        callback.onDataTokenFail(url);
    }

    /**
     * 接受职位邀请
     */
    public void accept(String jobinviteid) {
        Map<String, String> params = new HashMap<>();

        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("jobinviteid", jobinviteid);
        params.put("dealresult", "ok");
        // type and jobinviteid are stored before posting, so getType reports this decision once
        // dealinvitation returns. refuse does the same with "notok".
        type = "ok";
        this.jobinviteid = jobinviteid;
        manager.loaderPost("https://api.workplace.example/index.php?r=job/dealinvitation", params);
    }

    public void refuse(String jobinviteid) {
        Map<String, String> params = new HashMap<>();

        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("jobinviteid", jobinviteid);
        params.put("dealresult", "notok");
        type = "notok";
        this.jobinviteid = jobinviteid;
        manager.loaderPost("https://api.workplace.example/index.php?r=job/dealinvitation", params);
    }

    public String getType() {
        // This is null until accept or refuse has been called.
        return type;
    }
}
