/*
 * Renders the signed-in person's profile page, and from it launches the screens that need a login,
 * a chat with support, a social-insurance web page and a switch between person and company mode.
 * initView binds the views. setProperties creates the shared LoaderManager, wires the click
 * handlers and calls update, which onFragmentResume repeats. update fills the header from LoginDB
 * and the ProfileDB cache, or fetches the profile first when the cache has none. The capital
 * balance and the mode switch both post through the shared loaderManager, so their replies come
 * back to this fragment's onLoadSuccess and onLoadError. The mode switch also relies on the toMode
 * field, which is set before the request is sent and read when the reply arrives.
 */
package com.fenvanix.working.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CreateCompanyActivity;
import com.fenvanix.working.activity.EditPersonActivity;
import com.fenvanix.working.activity.InvationActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.SalaryManageActivity;
import com.fenvanix.working.activity.SettingActivity;
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.activity.WorkActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.bean.PersonCapitialBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.bean.PersonProfileBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.util.RelationUtil;
import com.fenvanix.working.widget.ClickItem;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallback {
    private View view;
    private ImageView icHeader;
    private TextView icHeaderTv;
    private ClickItem icCheck;
    private ClickItem icPower;
    private ClickItem icInvate;
    private ClickItem change;
    private ClickItem icCustomerService;
    private ClickItem setting;

    private LoaderManager loaderManager;
    private PersonProfileModel personProfileModel;

    private LinearLayout llInfo;
    private LinearLayout llInfo1;
    private ImageView imgSex;
    private TextView tvAge;
    private TextView tvLv;
    private TextView tvDidi;
    private TextView tvPersonId;

    /**
     * Target mode for the next user/changemode request. changeUserProperties sets it before
     * changeMode posts, and onLoadSuccess reads it to pick the company or the person branch. It
     * keeps its last value when Config reports neither mode.
     */
    private String toMode = "company";

    /**
     * Written by onLoadSuccess just before message 2 is sent, so the handler's case 2 always reads
     * a bean that has already been parsed.
     */
    private PersonCapitialBean personCapitialBean;
    /**
     * A no-argument Handler is bound to the looper of the thread that creates it, here the
     * fragment's thread, so both cases run there. Case 1 starts the capital request and case 2
     * shows its result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", LoginDB.getInstance().getUserID());
                    map.put("sessionToken", LoginDB.getInstance().getToken());
                    map.put("personid", LoginDB.getInstance().getPersonID());
                    // Goes through the shared loaderManager, so the reply reaches onLoadSuccess
                    // under this same URL as its path.
                    loaderManager.loaderPost("https://api.app.example/index.php?r=capitial/person", map);
                    break;

                case 2:
                    // Shows the money string followed by the available balance. This runs on the
                    // handler's thread, so the view is not touched from the loader callback.
                    icCheck.setText(getString(R.string.money) + personCapitialBean.getBody().getMoney().getAvailableMoney());
                    break;
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_person, null);

        icHeader = view.findViewById(R.id.img_avatar);
        icHeaderTv = view.findViewById(R.id.tv_name);
        icCheck = view.findViewById(R.id.check_person);
        icPower = view.findViewById(R.id.power);
        // The dsb and create_work rows get their listeners here, while the rest are wired in
        // setProperties. All of them go to the same onClick.
        view.findViewById(R.id.dsb).setOnClickListener(PersonFragment.this);
        icInvate = view.findViewById(R.id.invate);
        view.findViewById(R.id.create_work).setOnClickListener(this);
        change = (ClickItem) view.findViewById(R.id.change);
        icCustomerService = view.findViewById(R.id.customer_service);
        setting = view.findViewById(R.id.setting);

        llInfo = view.findViewById(R.id.ll_info);
        llInfo1 = view.findViewById(R.id.ll_info_1);
        imgSex = view.findViewById(R.id.img_sex);
        tvAge = view.findViewById(R.id.tv_age);
        tvDidi = view.findViewById(R.id.tv_didi);
        tvLv = view.findViewById(R.id.tv_lv);

        tvPersonId = view.findViewById(R.id.tv_person_id);
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // The loaderManager must exist before update runs, because update queues message 1, and
        // that message uses loaderManager 100 ms later.
        loaderManager = new LoaderManager(this);

        icCheck.setOnClickListener(this);
        view.findViewById(R.id.preview).setOnClickListener(this);
        view.findViewById(R.id.img_avatar).setOnClickListener(this);
        setting.setOnClickListener(this);
        icPower.setOnClickListener(this);
        icInvate.setOnClickListener(this);
        change.setOnClickListener(this);
        icCustomerService.setOnClickListener(this);
        icHeaderTv.setOnClickListener(this);
        icHeader.setOnClickListener(this);

        update();
    }

    public void update() {
        // Logged-out state: shows the login prompt and the launcher avatar, hides the info block
        // and clears the ID, balance and score texts.
        if (LoginDB.getInstance().isEmptyUser()) {
            icHeaderTv.setText(R.string.click_login);
            GlideUtil.drawCircle(getActivity(), R.drawable.ic_launcher_circle, R.drawable.ic_launcher_circle, icHeader);

            llInfo.setVisibility(View.GONE);

            tvPersonId.setText("");
            icCheck.setText("");
            icPower.setText("");
        } else {
            // Queues the capital request with a 100 ms delay instead of sending it inline. The
            // balance comes back later through onLoadSuccess and message 2.
            handler.sendEmptyMessageDelayed(1, 100);
            tvPersonId.setText("工号:" + LoginDB.getInstance().getPersonID());

            llInfo.setVisibility(View.VISIBLE);
            // The cached profile decides the path. If the profile and its person info are present,
            // the header is filled at once. Otherwise the profile model fetches them and update
            // runs again.
            PersonProfileBean profileBean = ProfileDB.getInstance(getActivity()).getPersonProfile(LoginDB.getInstance().getPersonID());
            if (profileBean != null && profileBean.getPersonInfo() != null) {
                // Only a sex value of exactly "1" gives the first badge. Any other value, null
                // included, gives the second.
                if (TextUtils.equals(profileBean.getPersonInfo().getSex(), "1")) {
                    // 男
                    llInfo1.setBackgroundResource(R.drawable.shape_solid_005797_corners_2);
                    imgSex.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_m_1));
                } else {
                    // 女
                    llInfo1.setBackgroundResource(R.drawable.shape_solid_ff5254_corners_2);
                    imgSex.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_w_1));
                }

                try {
                    // Drops the first character of the stored level before adding the "LV."
                    // prefix. If the lookup or substring throws, the exception is swallowed and
                    // the level text stays as it was.
                    String lv = ProfileDB.getInstance(getActivity()).getPersonLevel(LoginDB.getInstance().getPersonID());
                    tvLv.setText("LV." + lv.substring(1));
                } catch (Exception e) {

                }
                // The score is shown with the 分 suffix appended to whatever ProfileDB returns.
                icPower.setText(ProfileDB.getInstance(getActivity()).getPersonScore(LoginDB.getInstance().getPersonID()) + "分");
                tvAge.setText(profileBean.getPersonInfo().getAge());

                // Reads the real name through a fresh ProfileDB lookup rather than through
                // profileBean.
                icHeaderTv.setText(ProfileDB.getInstance(getActivity()).getPersonProfile(LoginDB.getInstance().getPersonID()).getPersonInfo().getRealname());

                // Sends a new interview-status request on every update that has a cached profile,
                // so the tvDidi badge is refreshed each time the page resumes.
                checkDidi();

                String head = profileBean.getAvatar();
                // An empty or null avatar path keeps the launcher placeholder. Otherwise the
                // small-size image URL is loaded, with the same placeholder used while loading or
                // on error.
                if (TextUtils.isEmpty(head)) {
                    GlideUtil.drawCircle(getActivity(), R.drawable.ic_launcher_circle, R.drawable.ic_launcher_circle, icHeader);
                } else {
                    GlideUtil.drawCircle(getActivity(),
                            ImageUtils.getImageUrl(head, ImageUtils.IMG_SMALL),
                            R.drawable.ic_launcher_circle, icHeader);
                }

            } else {
                // The model is created once and shared with initPersonProfile. setCallback
                // replaces the previous listener, so only the caller that set it last gets the
                // results.
                if (personProfileModel == null) {
                    personProfileModel = new PersonProfileModel(getActivity(), LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
                }
                personProfileModel.setCallback(new DataCallback() {
                    @Override
                    public void onDataSuccess(String url) {
                        // The callback may arrive after the fragment has left its activity. In
                        // that case nothing is redrawn.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Re-runs update on the UI thread so the cache lookup is tried
                                // again after the fetch.
                                update();
                            }
                        });
                    }

                    @Override
                    public void onDataFail(String url, String msg) {

                    }

                    @Override
                    public void onDataTokenFail(String msg) {

                    }

                    @Override
                    public void onPreStatus(String status) {

                    }
                });
                personProfileModel.updateProfile();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Several rows first check LoginDB.isEmptyUser and send a logged-out user to login. Most
        // do so through the host activity's openNewLogin, cast to MainPersonalActivity, passing
        // the values shown or null. The change row uses this fragment's own openNewLogin. The
        // setting, dsb, create_work and preview rows skip the check.
        switch (v.getId()) {
            case R.id.power:
                if (LoginDB.getInstance().isEmptyUser()) {
                    ((MainPersonalActivity) getActivity()).openNewLogin(503);
                } else {
                    showProgress(R.string.on_loading);
                    // The progress shown here is hidden by initPersonProfile's callback, on the
                    // profile URL or on failure.
                    initPersonProfile();
                }
                break;
            case R.id.customer_service:
                if (LoginDB.getInstance().isEmptyUser()) {
                    ((MainPersonalActivity) getActivity()).openNewLogin(null);
                } else {
                    // 联系客服
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Opens a chat of type 1 with the fixed HX id. The unread count for that
                    // conversation is read from EMChatManager and passed along.
                    ChatBean chat = new ChatBean();
                    chat.setHxID("c198");
                    chat.setChatType(1);
                    intent.putExtra("chat", chat);
                    intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(chat.getHxID()).getUnreadMsgCount());
                    startActivity(intent);
                }
                break;
            case R.id.change:
                // changeUserProperties does its own login check, so there is none here.
                changeUserProperties();

                break;
            case R.id.check_person:
                if (LoginDB.getInstance().isEmptyUser()) {
                    ((MainPersonalActivity) getActivity()).openNewLogin(501);
                } else {
                    openSalary();
                }
                break;
            case R.id.setting:
                openSetting();
                break;
            case R.id.invate:
                if (LoginDB.getInstance().isEmptyUser()) {
                    ((MainPersonalActivity) getActivity()).openNewLogin(504);
                } else {
                    startActivity(new Intent(getActivity(), InvationActivity.class));
                }
                break;
            case R.id.img_avatar:
                if (LoginDB.getInstance().isEmptyUser()) {
                    ((MainPersonalActivity) getActivity()).openNewLogin(null);
                } else {
                    openEditPersonProfile();
                }
                break;
            case R.id.dsb:
                openDSB();
                break;
            case R.id.create_work:
                createWork();
                break;
            case R.id.preview:
                openPersonProfile();
                break;
        }
    }

    public void createWork() {
        // Launches WorkActivity for a result under request code 6459.
        startActivityForResult(new Intent(getActivity(), WorkActivity.class), 6459);
    }

    /**
     * Asks the server for a redirect URL for this person and opens it in WebViewActivity. A
     * one-off LoaderManager is used, so the reply does not go through the fragment's shared
     * onLoadSuccess.
     */
    private void openDSB() {
        showProgress(R.string.on_loading);
        LoaderManager manager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String path, String json) {
                try {
                    JSONObject o = new JSONObject(json);
                    JSONObject body = o.getJSONObject("body");
                    // Reads body.redirect_url. A missing key or malformed JSON throws
                    // JSONException, which the catch turns into a hidden progress and an error
                    // toast.
                    final String url = body.getString("redirect_url");
                    Log.e("大社保", "  " + url);
                    // The progress is hidden and the page opened only while the fragment is still
                    // attached.
                    if (getActivity() != null) {
                        hideProgress();

                        Intent intent = new Intent(getActivity(), WebViewActivity.class);

                        intent.putExtra("url", url);
                        intent.putExtra("title", "大社保");
                        intent.putExtra("content", "");
                        intent.putExtra("isyqg", "");
                        // Alongside the url it passes the title, empty content and isyqg extras,
                        // and needparam false.
                        intent.putExtra("needparam", false);

                        getActivity().startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    showToast(R.string.load_err_and_try_again);
                }
            }

            @Override
            public void onLoadError(String path, int code, String json) {
                hideProgress();
                showToast(R.string.load_err_and_try_again);
            }

            @Override
            public void onLoadToken(String msg) {

            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("id", LoginDB.getInstance().getPersonID());
        // The person ID is sent as id, with idtype "person".
        map.put("idtype", "person");
        map.put("sessionToken", LoginDB.getInstance().getToken());
        manager.loaderPost("https://api.app.example/index.php?r=coop/dsbreguserandgeturl", map);
    }

    private void changeUserProperties() {
          if (LoginDB.getInstance().isEmptyUser()) {
              openNewLogin(null);
          } else {
            // Picks the opposite of the last login mode: person gives "company" and company gives
            // "person".
            if (Config.getLastLoginStatus() == IDType.TYPE_PERSON)
                toMode = "company";
            else if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY)
                toMode = "person";
            changeMode();
        }
    }

    private void changeMode() {
        // The progress message names the mode being switched to, so it is chosen from the current
        // mode.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            showProgress(R.string.loading_change_person);
        } else {
            showProgress(R.string.loading_change_company);
        }
        Map<String, String> mapHttp = new HashMap<>();
        mapHttp.put("userid", LoginDB.getInstance().getUserID());
        mapHttp.put("sessionToken", LoginDB.getInstance().getToken());
        mapHttp.put("targetmode", toMode);
        // Posted on the shared loaderManager, so success comes back to onLoadSuccess under this
        // URL and failure to onLoadError.
        loaderManager.loaderPost("https://api.app.example/index.php?r=user/changemode", mapHttp);
    }

    /**
     * Copies each entry of the map into the intent as a string extra. A null map starts
     * LoginActivity with no extras. The request code is 1.
     */
    public void openNewLogin(Map<String, String> map) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);

        if(map != null) {
            for(String key : map.keySet()) {
                intent.putExtra(key, map.get(key));
            }
        }

        Mlog.d("working_json", "open login : 1");
        startActivityForResult(intent, 1);
    }


    private void openEditPersonProfile() {
        Intent intent = new Intent(getActivity(), EditPersonActivity.class);
        // Opens the profile editor under request code 4.
        startActivityForResult(intent, 4);
    }

    /**
     * Asks for this person's interview status and shows tvDidi only when body.interview_status
     * equals "100", otherwise hides it. A load error or bad JSON leaves the badge as it was.
     * openPersonProfile later reads this visibility.
     */
    private void checkDidi() {
        final LoaderManager manager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String path, String json) {
                try {
                    JSONObject o = new JSONObject(json);
                    JSONObject body = o.getJSONObject("body");
                    final String interview_status = body.getString("interview_status");
                    if (getActivity() != null) {
                        // The visibility change is posted with runOnUiThread, and only while the
                        // fragment still has an activity.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.equals("100", interview_status)) {
                                    tvDidi.setVisibility(View.VISIBLE);
                                } else {
                                    tvDidi.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadError(String path, int code, String json) {

            }

            @Override
            public void onLoadToken(String output) {

            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        manager.loaderPost("https://api.app.example/index.php?r=didi/interviewresultofperson", map);
    }

    /**
     * Refreshes the profile, then opens PointActivity. The callback set here replaces any listener
     * set by update on the shared model.
     */
    public void initPersonProfile() {
        if (personProfileModel == null) {
            // 首次使用 , 要先拉取数据
            personProfileModel = new PersonProfileModel(getActivity(), LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
        }
        personProfileModel.setCallback(new DataCallback() {
            @Override
            public void onDataSuccess(String url) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only when the success URL equals the profile endpoint, so success
                        // for any other URL leaves the progress shown and opens nothing.
                        if (TextUtils.equals(url, "https://api.jobs.example/index.php?r=person/profile")) {
                            hideProgress();

                            // Clears the per-person show_power_new flag, keyed by the person ID,
                            // before the page opens.
                            GeTuiSPUtils.setBoolean(getActivity(), "show_power_new" + LoginDB.getInstance().getPersonID(), false);

                            // Takes the person info from the ProfileDB cache, not from the
                            // callback. The avatar, name, sex and isvalid values are forwarded as
                            // extras.
                            PersonInfoBean info = ProfileDB.getInstance(getActivity()).getPersonProfile(LoginDB.getInstance().getPersonID()).getPersonInfo();

                            Intent intent = new Intent(getActivity(), PointActivity.class);
                            intent.putExtra("avatar", info.getAvatar());
                            intent.putExtra("name", info.getRealname());
                            intent.putExtra("sex", info.getSex());
                            intent.putExtra("isvalid", info.getIsvalid());

                            PersonFragment.this.startActivityForResult(intent, 3210);
                        }
                    }
                });
            }

            @Override
            public void onDataFail(String url, String msg) {
                // On failure the error toast is shown and the progress spinner from the power
                // click is hidden.
                PersonFragment.this.showToast(R.string.load_err_and_try_again);
                hideProgress();
            }

            @Override
            public void onDataTokenFail(String msg) {

            }

            @Override
            public void onPreStatus(String status) {

            }
        });
        personProfileModel.updateProfile();
    }

    @Override
    public void onFragmentResume() {
        // Every resume calls update, so the header, balance and badge reflect the current login.
        update();
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    private void openSalary() {
        Intent intent = new Intent(getActivity(), SalaryManageActivity.class);
        // The salary screen is opened with type "person".
        intent.putExtra("type", "person");
        startActivity(intent);
    }

    private void openSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        // Settings opens for a result under request code 20.
        startActivityForResult(intent, 20);
    }

    private void openPersonProfile() {
        Intent intent = new Intent(getActivity(), PersonHomeActivity.class);
        intent.putExtra("person_id", LoginDB.getInstance().getPersonID());
        // Passes didi as true only if tvDidi is visible now, so the value depends on whether
        // checkDidi has already replied.
        if (tvDidi.getVisibility() == View.VISIBLE) {
            intent.putExtra("didi", true);
        } else {
            intent.putExtra("didi", false);
        }
        startActivityForResult(intent, 3);
    }

    @Override
    public void onLoadSuccess(String path, String json) {
        // Dispatches on the request URL. Only the capital and changemode replies are handled, and
        // any other path is ignored.
        switch (path) {
            case "https://api.app.example/index.php?r=capitial/person":
                // The reply is parsed into the shared field first and then message 2 is sent, so
                // the handler never reads a bean that is not yet set.
                personCapitialBean = new Gson().fromJson(json, PersonCapitialBean.class);
                handler.sendEmptyMessage(2);
                break;

            case "https://api.app.example/index.php?r=user/changemode":
                // The branch follows toMode as set before the request, not the reply. "company"
                // takes the company route, and any other value takes the person route.
                if (TextUtils.equals(toMode, "company")) {
                    // 切换到公司
                    Log.e("切换", "  " + toMode);
                    final LoginBean bean = new Gson().fromJson(json, LoginBean.class);
                    // The stored HX password is copied into the bean before getHxPassword is read,
                    // so the HX login uses the locally saved password.
                    bean.setHxpwd(LoginDB.getInstance().getHXPWD());
                    // The HX login name is the company HX id taken from the reply.
                    String userName = bean.getHxid(IDType.TYPE_COMPANY);
                    String userPassword = bean.getHxPassword();
                    HXLoginUtils loginUtils = new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                        @Override
                        public void onLoginHxSuccess() {
                            // 界面信息写入
                            LoginDB.getInstance().saveLoginData(bean);
                            // 登陆成功 , 刷新群列表
                            RelationDB relationDB = new RelationDB(getActivity());
                            relationDB.setCallBack(new RelationDB.CallBack() {
                                @Override
                                public void onRelationDBUpdate() {
                                    hideProgress();

                                    openCompanyMain();
                                }

                                @Override
                                public void onRelationDBUpdateErr() {
                                    // 更新失败
                                    hideProgress();
                                }
                            });
                            // Order after the HX login succeeds: the login data is saved, the
                            // company relation refresh is started, and the config is switched to
                            // company mode at once, without waiting for the refresh. The company
                            // main screen opens only when the refresh reports success.
                            relationDB.updateCompanyRelation();
                            // 配置信息写入
                            Config.changeMode(IDType.TYPE_COMPANY);
                        }

                        @Override
                        public void onLoginHxErr() {
                            // A failed HX login leaves LoginDB and Config unchanged and only shows
                            // a toast and hides the progress.
                            showToast("模式切换失败, 请重新尝试");
                            PersonFragment.this.hideProgress();
                        }
                    });
                    loginUtils.loginHX(userName, userPassword);

                } else {
                    Log.e("切换", "  " + toMode);
                    final LoginBean bean = new Gson().fromJson(json, LoginBean.class);
                    bean.setHxpwd(LoginDB.getInstance().getHXPWD());
                    // The HX login name is the person HX id taken from the reply.
                    String userName = bean.getHxid(IDType.TYPE_PERSON);
                    String userPassword = bean.getHxPassword();
                    HXLoginUtils loginUtils = new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                        @Override
                        public void onLoginHxSuccess() {
                            // 界面信息写入
                            LoginDB.getInstance().saveLoginData(bean);
                            // 登陆成功 , 刷新群列表
                            RelationDB relationDB = new RelationDB(getActivity());
                            relationDB.setCallBack(new RelationDB.CallBack() {
                                @Override
                                public void onRelationDBUpdate() {
                                    hideProgress();
                                    openPersonMain();
                                }

                                @Override
                                public void onRelationDBUpdateErr() {
                                    // 更新失败
                                    hideProgress();
                                }
                            });
                            // The person branch refreshes relations through RelationUtil rather
                            // than calling RelationDB directly. The config switches to person mode
                            // right after the refresh starts.
                            RelationUtil.getInstance().upDataPRelation(relationDB);
                            // 配置信息写入
                            Config.changeMode(IDType.TYPE_PERSON);
                        }

                        @Override
                        public void onLoginHxErr() {
                            // A failed HX login here uses the string resource for its toast.
                            showToast(R.string.mode_change_try_again);
                            PersonFragment.this.hideProgress();
                        }
                    });
                    loginUtils.loginHX(userName, userPassword);
                }
                break;
        }

    }

    private void openPersonMain() {
        Intent intent = new Intent(getActivity(), MainPersonalActivity.class);
        startActivity(intent);
        // Finishing the host activity removes the old mode's screen, so back navigation does not
        // return to it.
        getActivity().finish();
    }

    private void openCompanyMain() {
        Intent intent = new Intent(getActivity(), MainCompanyActivity.class);
        startActivity(intent);
        // Finishing the host activity here likewise removes the person-mode screen.
        getActivity().finish();
    }

    @Override
    public void onLoadError(String path, int code, String json) {
        // Hides the progress for any failed request on the shared loaderManager, which covers both
        // the capital request and changemode.
        hideProgress();
        // Error code 1017 opens company creation instead of a toast. Any other code shows the
        // response body as a toast, unless the body is empty.
        if (code == 1017) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //主动创建新的公司
                        openCreateCompany();
                    }
                });
            }
        } else {
            // 接口错误提示
            if (!TextUtils.isEmpty(json)) {
                showToast(json);
            }
        }
    }

    @Override
    public void onLoadToken(String msg) {

    }

    private void openCreateCompany() {
        Intent intent = new Intent(getActivity(), CreateCompanyActivity.class);
        // Started through the host activity's startActivityForResult with request code 2, so the
        // result goes to the activity rather than to this fragment.
        getActivity().startActivityForResult(intent, 2);
    }
}
