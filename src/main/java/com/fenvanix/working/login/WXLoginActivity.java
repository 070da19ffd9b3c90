/*
 * Drives sign-in and sign-up once an authorization code arrives in the launching Intent under
 * "code". setProperties either shows the register fragment, when a stored "from_login" flag is
 * set, or posts the code to the login endpoint. onLoadSuccess then opens the first step of a
 * person or company registration wizard when the response carries "body.weixininfo". Otherwise it
 * parses a LoginBean, logs in through HXLoginUtils, saves the session in LoginDB and calls
 * complete. showMenu swaps step fragments into R.id.fr_contain and builds each step's arguments
 * from earlier step fragments kept in fields, so steps must be shown in order; complete posts the
 * push client id, and the activity finishes in that request's callbacks.
 */
package com.fenvanix.working.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.login.personregister.RegisterPersonActivity4;
import com.fenvanix.working.login.wxcompanyregister.WXRegisterCompanyFragment1;
import com.fenvanix.working.login.wxcompanyregister.WXRegisterCompanyFragment2;
import com.fenvanix.working.login.wxcompanyregister.WXRegisterCompanyFragment3;
import com.fenvanix.working.login.wxcompanyregister.WXRegisterCompanyFragment4;
import com.fenvanix.working.login.wxcompanyregister.WXRegisterCompanyFragment5;
import com.fenvanix.working.login.wxpersonregist.WXPersonRegisterFragment1;
import com.fenvanix.working.login.wxpersonregist.WXPersonRegisterFragment2;
import com.fenvanix.working.login.wxpersonregist.WXPersonRegisterFragment3;
import com.fenvanix.working.login.wxpersonregist.WXPersonRegisterFragment5;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.service.UpdataAvatarService;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.util.RelationUtil;
import com.czt.mp3recorder.util.LameUtil;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the LoaderManager callback for the login request and as the DataCallback for the
 * PersonProfileModel created in the fourth person step.
 */
public class WXLoginActivity extends BaseActivity implements LoaderManager.LoaderCallback, DataCallback {


    /**
     * Support fragment manager, set in initView; showMenu relies on it, so initView must run
     * before anything that can call showMenu.
     */
    private FragmentManager manager;
    /**
     * The step fragments are created lazily on first display and then kept for the activity's
     * lifetime. Later steps therefore can still read what an earlier step collected through its
     * getters or arguments after that step has been replaced.
     */
    private RegisterFragment registerFragment;
    private WXPersonRegisterFragment1 wxPersonRegisterFragment1;
    private WXPersonRegisterFragment2 wxPersonRegisterFragment2;
    private WXPersonRegisterFragment3 wxPersonRegisterFragment3;
    private WXPersonRegisterFragment5 wxPersonRegisterFragment5;

    private WXRegisterCompanyFragment1 wxRegisterCompanyFragment1;
    private WXRegisterCompanyFragment2 wxRegisterCompanyFragment2;
    private WXRegisterCompanyFragment3 wxRegisterCompanyFragment3;
    private WXRegisterCompanyFragment4 wxRegisterCompanyFragment4;
    private WXRegisterCompanyFragment5 registerCompanyFragment5;

    /**
     * Menu ids passed to showMenu. WX_REGISTER_PERSON_4 has no fragment of its own; it runs a
     * profile check that leads to RegisterPersonActivity4.
     */
    public static final int REGISTER = 1230;

    public static final int WX_REGISTER_PERSON_1 = 1231;
    public static final int WX_REGISTER_PERSON_2 = 1232;
    public static final int WX_REGISTER_PERSON_3 = 1233;
    public static final int WX_REGISTER_PERSON_4 = 1234;
    public static final int WX_REGISTER_PERSON_5 = 1235;

    public static final int WX_COMPANY_1 = 1236;
    public static final int WX_COMPANY_2 = 1237;
    public static final int WX_COMPANY_3 = 1238;
    public static final int WX_COMPANY_4 = 1239;
    public static final int WX_COMPANY_5 = 1240;

    private LoaderManager loaderManager;
    /**
     * Authorization code from the launching Intent; it is sent with every login request and
     * forwarded to the wizard steps as "wxcode".
     */
    private String wxCode;
    /**
     * Avatar URL and nickname read from "weixininfo" in a login response. They stay null on the
     * from_login path until wxPLogin or wxCLogin gets an answer.
     */
    private String wxAvatar;
    private String wxName;
    /**
     * Kept in a field because the HXLoginUtils callback reads it after the asynchronous login
     * returns.
     */
    private LoginBean bean;
    /**
     * True only when the register screen was opened because of the stored "from_login" flag. The
     * company steps then take "isvirtual" from registerFragment instead of the Intent.
     */
    private boolean fromLogin;
    /**
     * Target mode chosen for this login: "person", "company", "auto", or null on the from_login
     * path until wxPLogin sets it. It decides both which wizard opens and which id and save method
     * a direct login uses.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_wxlogin3, null);
        setContentView(view);

        // initView must come first because setProperties may call showMenu, which needs the
        // fragment manager.
        initView(view);

        setProperties();

    }

    @Override
    protected void initView(View contentView) {
        manager = getSupportFragmentManager();

        // Broadcasts "login.finish.action" to any receivers registered for that action as soon as
        // this screen starts.
        sendBroadcast(new Intent("login.finish.action"));

    }


    @Override
    protected void setProperties() {
        wxCode = getIntent().getStringExtra("code");
        loaderManager = new LoaderManager(this);

        // The flag is cleared right away, so only the next launch after it was set goes to the
        // register screen. That path returns before any login request is posted.
        if (GeTuiSPUtils.getBoolean(this, "from_login")) {//来自登录界面
            GeTuiSPUtils.setBoolean(this, "from_login", false);
            fromLogin = true;
            showMenu(REGISTER);
            return;
        }

        // The Intent's "login_type" maps to the request and to type as follows: "person" gives
        // targetmode person and type person; "company" gives targetmode auto and type company;
        // anything else, including a missing extra, gives auto for both.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("code", wxCode);
        if (TextUtils.equals("person", getIntent().getStringExtra("login_type"))) {
            requestParams.put("targetmode", "person");
            type = "person";
        } else if (TextUtils.equals("company", getIntent().getStringExtra("login_type"))) {
            type = "company";
            requestParams.put("targetmode", "auto");
        } else {
            type = "auto";
            requestParams.put("targetmode", "auto");
        }

        Log.e("微信==========", "LoaderManager.USER_LOGIN_APP_BY_WX  " + requestParams);

        // The progress indicator is hidden in onLoadSuccess or onLoadError for this URL, or in
        // onLoadToken.
        showProgress(R.string.on_loading);
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=user/loginappbyweixin", requestParams);
    }


    /**
     * Re-posts the same code asking for a person account and sets type, so a "weixininfo" answer
     * opens the person wizard.
     */
    public void wxPLogin() {
        type = "person";

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("code", wxCode);
        requestParams.put("targetmode", "person");

        Log.e("微信==========", "LoaderManager.USER_LOGIN_APP_BY_WX  " + requestParams);

        showProgress(R.string.on_loading);
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=user/loginappbyweixin", requestParams);
    }

    /**
     * Asks for a company account but leaves type untouched. On the from_login path type is still
     * null there, so onLoadSuccess sends a "weixininfo" answer to the company wizard; in a direct
     * login, null type falls through to the "auto" rule on person id "0".
     */
    public void wxCLogin() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("code", wxCode);
        requestParams.put("targetmode", "company");

        Log.e("微信==========", "LoaderManager.USER_LOGIN_APP_BY_WX  " + requestParams);

        showProgress(R.string.on_loading);
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=user/loginappbyweixin", requestParams);

    }


    /**
     * Every call opens one transaction and commits it at the end. For WX_REGISTER_PERSON_4 nothing
     * is added, and an unknown id commits an empty transaction. commitAllowingStateLoss lets the
     * swap go through even if it comes after the activity state was saved, at the cost of that
     * change not being restored.
     */
    public void showMenu(int menuId) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        switch (menuId) {
            case REGISTER:
                setStatusBarColor(R.color.gray_normal);

                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                // The arguments are replaced on each visit, so the register fragment always sees
                // "from" set to "wx".
                Bundle data = new Bundle();
                data.putString("from", "wx");
                registerFragment.setArguments(data);
                fragmentTransaction.replace(R.id.fr_contain, registerFragment);

                break;

            case WX_REGISTER_PERSON_1:

                setStatusBarColor(R.color.top_bar_normal_bg);

                if (wxPersonRegisterFragment1 == null) {
                    wxPersonRegisterFragment1 = new WXPersonRegisterFragment1();
                }
                // The first person step gets the avatar and nickname from the login response plus
                // the code. It is reached only after onLoadSuccess has filled wxAvatar and wxName,
                // or they are null.
                Bundle data0 = new Bundle();
                data0.putString("wxavatar", wxAvatar);
                data0.putString("wxname", wxName);
                data0.putString("wxcode", wxCode);
                wxPersonRegisterFragment1.setArguments(data0);
                fragmentTransaction.replace(R.id.fr_contain, wxPersonRegisterFragment1);

                break;


            case WX_REGISTER_PERSON_2:
                setStatusBarColor(R.color.top_bar_normal_bg);

                if (wxPersonRegisterFragment2 == null) {
                    wxPersonRegisterFragment2 = new WXPersonRegisterFragment2();
                }
                // Requires the person step 1 fragment to exist, since phone, verification code,
                // zone, password, invite code and avatar are read straight from it. Showing this
                // step without step 1 first fails here.
                Bundle data2 = new Bundle();
                data2.putString("phone", wxPersonRegisterFragment1.getPhone());
                data2.putString("code", wxPersonRegisterFragment1.getCode());
                data2.putString("wxcode", wxCode);

                data2.putString("zone", wxPersonRegisterFragment1.getZone());

                data2.putString("pass", wxPersonRegisterFragment1.getPass());
                data2.putString("invatideCode", wxPersonRegisterFragment1.getInvatideCode());

                // The display name is the nickname passed into step 1's arguments, not something
                // typed in step 1.
                data2.putString("name", wxPersonRegisterFragment1.getArguments().getString("wxname"));


                data2.putString("avatar", wxPersonRegisterFragment1.getAvatarString());
                data2.putString("avatarid", wxPersonRegisterFragment1.getAvatarImageId());
                wxPersonRegisterFragment2.setArguments(data2);

                fragmentTransaction.replace(R.id.fr_contain, wxPersonRegisterFragment2);
                break;
            case WX_REGISTER_PERSON_3:
                setStatusBarColor(R.color.top_bar_normal_bg);

                if (wxPersonRegisterFragment3 == null) {
                    wxPersonRegisterFragment3 = new WXPersonRegisterFragment3();
                }
                Bundle data3 = new Bundle();

                // Phone, code, zone, password, invite code and avatar id are copied forward from
                // step 2's arguments, which came from step 1. City, name, birthday, sex and job
                // come from step 2's own inputs.
                data3.putString("phone", wxPersonRegisterFragment2.getArguments().getString("phone"));

                data3.putString("wxcode", wxCode);

                data3.putString("code", wxPersonRegisterFragment2.getArguments().getString("code"));

                data3.putString("zone", wxPersonRegisterFragment2.getArguments().getString("zone"));

                data3.putString("pass", wxPersonRegisterFragment2.getArguments().getString("pass"));
                data3.putString("invatideCode", wxPersonRegisterFragment2.getArguments().getString("invatideCode"));

                data3.putString("avatarid", wxPersonRegisterFragment2.getArguments().getString("avatarid"));

                data3.putString("cityid", wxPersonRegisterFragment2.getCityId());

                data3.putString("name", wxPersonRegisterFragment2.getName());
                data3.putString("BirthdayString", wxPersonRegisterFragment2.getBirthdayString());
                data3.putInt("sex", wxPersonRegisterFragment2.getSex());
                data3.putString("jobid", wxPersonRegisterFragment2.getJobId());
                wxPersonRegisterFragment3.setArguments(data3);

                fragmentTransaction.replace(R.id.fr_contain, wxPersonRegisterFragment3);

                break;

            case WX_REGISTER_PERSON_4:

                // This method is called from UI code, so the Runnable only posts the profile check
                // to the main thread's queue.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PersonProfileModel personProfileModel = new PersonProfileModel(WXLoginActivity.this, LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
                        personProfileModel.init();
                        personProfileModel.setCallback(WXLoginActivity.this);//设置回调

                        // If the person profile is already filled in and belongs to the logged-in
                        // user, RegisterPersonActivity4 opens at once. Otherwise updateProfile
                        // runs, and a success reported through DataCallback lands in
                        // onDataSuccess, which opens the same screen. Both use request code 1112,
                        // which onActivityResult turns into step 5.
                        if (!personProfileModel.checkPersonProfileEmpty() && personProfileModel.isSelf()) {
                            Intent intent = new Intent(WXLoginActivity.this, RegisterPersonActivity4.class);
                            startActivityForResult(intent, 1112);
                        } else {
                            personProfileModel.updateProfile();
                        }
                    }
                });


                break;
            case WX_REGISTER_PERSON_5:

                setStatusBarColor(R.color.top_bar_normal_bg);

                if (wxPersonRegisterFragment5 == null) {
                    wxPersonRegisterFragment5 = new WXPersonRegisterFragment5();
                }

                fragmentTransaction.replace(R.id.fr_contain, wxPersonRegisterFragment5);

                break;


            case WX_COMPANY_1:
                setStatusBarColor(R.color.top_bar_normal_bg);
                if (wxRegisterCompanyFragment1 == null) {
                    wxRegisterCompanyFragment1 = new WXRegisterCompanyFragment1();
                }


                // The same "isvirtual" rule is repeated in the company steps 1 to 4:
                // registerFragment's value when fromLogin is true, else the launching Intent's
                // extra. On the from_login path registerFragment has been shown, so it is non-null
                // there.
                Bundle data4 = new Bundle();
                if (fromLogin) {
                    data4.putString("isvirtual", registerFragment.getIsvirtual());
                } else {
                    data4.putString("isvirtual", getIntent().getStringExtra("isvirtual"));
                }
                data4.putString("wxavatar", wxAvatar);
                data4.putString("wxcode", wxCode);

                wxRegisterCompanyFragment1.setArguments(data4);
                fragmentTransaction.replace(R.id.fr_contain, wxRegisterCompanyFragment1);
                break;
            case WX_COMPANY_2:
                setStatusBarColor(R.color.top_bar_normal_bg);
                if (wxRegisterCompanyFragment2 == null) {
                    wxRegisterCompanyFragment2 = new WXRegisterCompanyFragment2();
                }


                // Needs company step 1 to have been shown, since avatar, phone, code, zone,
                // password, invite code and the person in charge are read from its getters.
                Bundle data5 = new Bundle();

                data5.putString("avatar", wxRegisterCompanyFragment1.getAvatarString());
                data5.putString("avatarid", wxRegisterCompanyFragment1.getAvatarImageId());
                if (fromLogin) {
                    data5.putString("isvirtual", registerFragment.getIsvirtual());
                } else {
                    data5.putString("isvirtual", getIntent().getStringExtra("isvirtual"));
                }
                data5.putString("phone", wxRegisterCompanyFragment1.getPhone());
                data5.putString("code", wxRegisterCompanyFragment1.getCode());

                data5.putString("zone", wxRegisterCompanyFragment1.getZone());


                data5.putString("pass", wxRegisterCompanyFragment1.getPass());
                data5.putString("invatideCode", wxRegisterCompanyFragment1.getInvatideCode());

                data5.putString("chargename", wxRegisterCompanyFragment1.getChargeName());

                wxRegisterCompanyFragment2.setArguments(data5);
                fragmentTransaction.replace(R.id.fr_contain, wxRegisterCompanyFragment2);
                break;
            case WX_COMPANY_3:
                setStatusBarColor(R.color.top_bar_normal_bg);
                if (wxRegisterCompanyFragment3 == null) {
                    wxRegisterCompanyFragment3 = new WXRegisterCompanyFragment3();
                }

                // Reads both earlier company step fragments. "avatarid" and "imageid" are both
                // filled from step 2's getAvatarImageId, so they carry the same value.
                Bundle data6 = new Bundle();
                data6.putString("avatarid", wxRegisterCompanyFragment2.getAvatarImageId());

                if (fromLogin) {
                    data6.putString("isvirtual", registerFragment.getIsvirtual());
                } else {
                    data6.putString("isvirtual", getIntent().getStringExtra("isvirtual"));
                }
                data6.putString("phone", wxRegisterCompanyFragment1.getPhone());
                data6.putString("code", wxRegisterCompanyFragment1.getCode());

                data6.putString("zone", wxRegisterCompanyFragment1.getZone());


                data6.putString("pass", wxRegisterCompanyFragment1.getPass());
                data6.putString("invatideCode", wxRegisterCompanyFragment1.getInvatideCode());

                data6.putString("chargename", wxRegisterCompanyFragment1.getChargeName());

                data6.putString("wxcode", wxCode);
                data6.putString("cityid", wxRegisterCompanyFragment2.getCityId());
                data6.putString("tradeid", wxRegisterCompanyFragment2.getTrade());
                data6.putString("name", wxRegisterCompanyFragment2.getName());
                data6.putString("easyname", wxRegisterCompanyFragment2.getEasyName());
                data6.putString("imageid", wxRegisterCompanyFragment2.getAvatarImageId());
                wxRegisterCompanyFragment3.setArguments(data6);

                fragmentTransaction.replace(R.id.fr_contain, wxRegisterCompanyFragment3);
                break;

            case WX_COMPANY_4:
                setStatusBarColor(R.color.blue);
                if (wxRegisterCompanyFragment4 == null) {
                    wxRegisterCompanyFragment4 = new WXRegisterCompanyFragment4();
                }

                // Step 4 only receives the avatar id from step 2 and the "isvirtual" flag; the
                // status bar switches to blue from here on.
                Bundle data7 = new Bundle();

                data7.putString("avatarid", wxRegisterCompanyFragment2.getAvatarImageId());

                if (fromLogin) {
                    data7.putString("isvirtual", registerFragment.getIsvirtual());
                } else {
                    data7.putString("isvirtual", getIntent().getStringExtra("isvirtual"));
                }
                wxRegisterCompanyFragment4.setArguments(data7);

                fragmentTransaction.replace(R.id.fr_contain, wxRegisterCompanyFragment4);
                break;

            case WX_COMPANY_5:
                setStatusBarColor(R.color.blue);

                if (registerCompanyFragment5 == null) {
                    registerCompanyFragment5 = new WXRegisterCompanyFragment5();
                }

                // Step 5 only gets the check flag from step 4, so step 4 must have been created
                // before this runs.
                Bundle data8 = new Bundle();
                data8.putBoolean("show", wxRegisterCompanyFragment4.isShowCheck());
                registerCompanyFragment5.setArguments(data8);

                fragmentTransaction.replace(R.id.fr_contain, registerCompanyFragment5);
                break;
        }
        // The commit is asynchronous, so isVisible checks in onBackPressed reflect the new
        // fragment only after the transaction executes.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * mColorId is inherited state that is set before initStateBar, which takes no arguments.
     */
    private void setStatusBarColor(int mColorId) {
        this.mColorId = mColorId;
        initStateBar();
    }

    @Override
    public void onLoadSuccess(String url, String data) {
        // Only the login URL is handled; responses for any other URL are ignored here.
        switch (url) {
            case "https://api.workapp.example/index.php?r=user/loginappbyweixin":

                Log.e("微信=========", data.length() + "");
                JSONObject jsonObject;
                JSONObject weinxin;
                // A response whose "body" holds a "weixininfo" object is treated as an account
                // still to be registered: avatar and nickname are stored and a wizard opens. Any
                // exception while reading that path, such as a missing key or a non-object body,
                // leads to the direct-login branch in catch.
                try {
                    jsonObject = new JSONObject(data);
                    jsonObject = jsonObject.getJSONObject("body");
                    weinxin = jsonObject.getJSONObject("weixininfo");
                    wxAvatar = weinxin.getString("avatar_url");
                    wxName = weinxin.getString("nickname");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only type "person" opens the person wizard. "company", "auto" and
                            // null all open the company wizard.
                            if (TextUtils.equals(type, "person")) {
                                showMenu(WX_REGISTER_PERSON_1);
                                hideProgress();
                            } else {
                                hideProgress();
                                showMenu(WX_COMPANY_1);
                            }

                        }
                    });

                } catch (Exception e) {
                    // no WeChat info in the body: the account already exists, log in directly
                    bean = new Gson().fromJson(data, LoginBean.class);
                    Log.e("微信=====直接跳转", "  " + data.length());
                    // Refreshes person relations through RelationUtil using a new RelationDB
                    // before the chat login starts.
                    RelationDB db = new RelationDB(this);
                    RelationUtil util = RelationUtil.getInstance();
                    util.upDataPRelation(db);
                    String hxId = "";
                    // Which id logs in: "company" uses the company id, "person" the person id. For
                    // "auto" or null, a person id of "0" (no person profile) picks the company id,
                    // and any other value picks the person id; for example personid "37" with type
                    // "auto" logs in as the person.
                    if (TextUtils.equals(type, "company")) {
                        hxId = bean.getHxid(IDType.TYPE_COMPANY);
                    } else {
                        if (TextUtils.equals(type, "person")) {
                            hxId = bean.getHxid(IDType.TYPE_PERSON);
                        } else {
                            if (TextUtils.equals("0", bean.getPerson().getPersonid())) {
                                hxId = bean.getHxid(IDType.TYPE_COMPANY);
                            } else {
                                hxId = bean.getHxid(IDType.TYPE_PERSON);
                            }
                        }
                    }
                    String password = bean.getHxPassword();

                    Mlog.d("working_json", bean.toString());
                    HXLoginUtils utils = new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                        @Override
                        public void onLoginHxSuccess() {
                            // Avatar upload starts only when the server reports "needuploadavatar"
                            // as "yes". startUpdataAvatarService still skips it if any of the four
                            // values is empty.
                            if (TextUtils.equals(bean.getPerson().getNeeduploadavatar(), "yes"))
                                startUpdataAvatarService(bean.getPerson().getAvatar(), bean.getUserid(),
                                        bean.getPerson().getPersonid(), bean.getSessionToken());
                            // The save method follows type in the same way as the id choice above.
                            // This save must precede complete, because initPushManager reads the
                            // user, token and ids back from LoginDB.
                            if (TextUtils.equals(type, "company")) {
                                LoginDB.getInstance().saveLoginDataAndChangeToCompany(bean);
                            } else {
                                if (TextUtils.equals(type, "person")) {
                                    LoginDB.getInstance().saveLoginData(bean);//保存登录信息
                                } else {
                                    LoginDB.getInstance().saveLoginDataAuto(bean);//保存登录信息
                                }
                            }
                            /**
                             * 登录统计
                             */
                            MobclickAgent.onProfileSignIn("WX", bean.getUserid());//登录统计
                            hideProgress();
                            complete();
                        }

                        @Override
                        public void onLoginHxErr() {
                            hideProgress();
                            showToast("登录失败,请重新尝试");
                            finish();
                        }
                    });

                    utils.loginHX(hxId, password);
                }

                break;
        }

    }

    /**
     * Returns without doing anything unless avatar URL, user id, person id and token are all
     * non-empty. The four values are also stored in preferences under "for_updata_avatar_service"
     * before the service starts.
     */
    private void startUpdataAvatarService(String avatar, String userID, String personID, String token) {

        if (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(userID) ||
                TextUtils.isEmpty(personID) || TextUtils.isEmpty(token)) {
            return;
        }

        Intent intent = new Intent(WXLoginActivity.this, UpdataAvatarService.class);
        intent.putExtra("avatarURL", avatar);
        intent.putExtra("userid", userID);
        intent.putExtra("personid", personID);
        intent.putExtra("token", token);
        GeTuiSPUtils.setStrings(this, "for_updata_avatar_service", avatar, userID, personID, token);
        startService(intent);
    }


    //完成操作
    public void completeAndChangeType() {
        sendBroadcast(new Intent("com.fenvanix.working.model.change"));
        initPushManager();
        LameUtil.close();
    }


    @Override
    public void onLoadError(String url, int errorNo, String errorMsg) {
        switch (url) {
            case "https://api.workapp.example/index.php?r=user/loginappbyweixin":
                hideProgress();
                showToast("登录失败,请重新尝试");
                finish();
                break;
        }

    }

    //登录流程完全结束
    public void complete() {
        setResult(RESULT_OK);

        initPushManager();

        sendBroadcast(new Intent("com.fenvanix.working.updatalogin"));
    }

    /**
     * 更改初始化推送SDK状态
     */
    @Override
    public void initPushManager() {
        // A separate LoaderManager with its own callback is used so this response does not pass
        // through onLoadSuccess above.
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {

            @Override
            public void onLoadSuccess(String url, String data) {
                hideProgress();
                finish();
            }

            @Override
            public void onLoadError(String url, int errorNo, String errorMsg) {
                hideProgress();
                finish();
            }

            @Override
            public void onLoadToken(String url) {
            }
        });


        Map<String, String> requestParams = new HashMap<String, String>();

        requestParams.put("userid", LoginDB.getInstance().getUserID());
        requestParams.put("sessionToken", LoginDB.getInstance().getToken());
        switch (Config.getLastLoginStatus()) {
            case TYPE_COMPANY:
                requestParams.put("id", LoginDB.getInstance().getCompanyID());
                requestParams.put("idtype", "company");
                break;
            case TYPE_PERSON:
                requestParams.put("id", LoginDB.getInstance().getPersonID());
                requestParams.put("idtype", "person");
                break;
            default:
                break;
        }

        requestParams.put("cid", PushManager.getInstance().getClientid(getApplicationContext()));
        requestParams.put("DeviceToken", "devicetoken_android");

        loaderManager.loaderPost("https://api.workapp.example/index.php?r=user/changecd", requestParams);
    }

    /**
     * A token callback only hides the progress indicator; the screen stays as it is.
     */
    @Override
    public void onLoadToken(String url) {
        hideProgress();
    }

    /**
     * Back is routed to whichever wizard step is visible, checked in a fixed order. On the
     * register screen it reopens LoginActivity and closes this one. Person steps 1, 2 and 5 and
     * company steps 1 and 2 handle it themselves. Person step 3 returns to person step 2, and
     * company steps 3 and 4 both return to company step 2. Anything else, including company step
     * 5, takes the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (registerFragment != null && registerFragment.isVisible()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {

            if (wxPersonRegisterFragment1 != null && wxPersonRegisterFragment1.isVisible()) {
                wxPersonRegisterFragment1.onLeft();
            } else {

                if (wxPersonRegisterFragment2 != null && wxPersonRegisterFragment2.isVisible()) {
                    wxPersonRegisterFragment2.onBack();
                } else {

                    if (wxPersonRegisterFragment3 != null && wxPersonRegisterFragment3.isVisible()) {

                        // Rebuilding step 2 reads step 1 again, so the fields step 1 still holds
                        // are copied back into step 2's arguments.
                        showMenu(WX_REGISTER_PERSON_2);
                    } else {

                        if (wxPersonRegisterFragment5 != null && wxPersonRegisterFragment5.isVisible()) {
                            wxPersonRegisterFragment5.onBack();
                        } else {

                            if (wxRegisterCompanyFragment1 != null && wxRegisterCompanyFragment1.isVisible()) {
                                wxRegisterCompanyFragment1.onLeft();
                            } else {

                                if (wxRegisterCompanyFragment2 != null && wxRegisterCompanyFragment2.isVisible()) {
                                    wxRegisterCompanyFragment2.onBack();
                                } else {
                                    if (wxRegisterCompanyFragment3 != null && wxRegisterCompanyFragment3.isVisible()) {
                                        showMenu(WX_COMPANY_2);
                                    } else {

                                        if (wxRegisterCompanyFragment4 != null && wxRegisterCompanyFragment4.isVisible()) {
                                            showMenu(WX_COMPANY_2);
                                        } else {
                                            super.onBackPressed();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from RegisterPersonActivity4, started with request code 1112
        // from the fourth person step or onDataSuccess, moves on to person step 5.
        if (resultCode == RESULT_OK && requestCode == 1112) {
            showMenu(WX_REGISTER_PERSON_5);
        }
    }

    @Override
    public void onPreStatus(String data) {

    }

    /**
     * Reached when the PersonProfileModel from the fourth person step reports success. It opens
     * the same screen the already-complete profile case opens.
     */
    @Override
    public void onDataSuccess(String data) {
        Intent intent = new Intent(this, RegisterPersonActivity4.class);
        startActivityForResult(intent, 1112);
    }

    /**
     * Failures from the profile model are ignored, so the user stays on the current screen.
     */
    @Override
    public void onDataFail(String flag, String msg) {

    }

    @Override
    public void onDataTokenFail(String flag) {

    }
}
