/*
 * Shows the company side of the account page and lets the user switch between company and personal
 * mode. After the views are built, handler message 1 waits 100 ms and then posts a capital
 * request. onLoadSuccess parses the reply and sends message 2, which writes the available money
 * into the check row. update() fills the header from the locally stored login and profile and
 * starts a separate membership-status request that shows or hides tvDidi. The change row posts a
 * mode-switch request. Its reply logs into chat through HXLoginUtils, saves the new login,
 * refreshes relations and restarts the matching main activity.
 */
package com.fenvanix.working.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.CreateCompanyActivity;
import com.fenvanix.working.activity.EditCompanyBaseActivity;
import com.fenvanix.working.activity.InvationActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.SalaryManageActivity;
import com.fenvanix.working.activity.SettingActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.CompanyCapitialBean;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.bean.CompanyProfileBean;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.status.IDType;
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
 * Serves as the LoaderCallback for the loaderManager field, so every request posted through that
 * field is answered in onLoadSuccess or onLoadError below, which branch on the request URL or
 * error code.
 */
public class CompanyFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallback {

    private View view;

    private ImageView ivHeader;

    private TextView ivHeaderTv;
    private ClickItem icCheck;
    private ClickItem icPower;
    private ClickItem icInvate;
    private ClickItem icCustomerService;
    private TextView tvPersonId;
    private ClickItem setting;
    private LinearLayout llInfo;
    private TextView tvDidi;
    private TextView tvLv;
    /**
     * Message 1 starts the capital request and is sent once, 100 ms after the view is created.
     * Message 2 writes the available money into icCheck. It is sent only from onLoadSuccess, right
     * after companyCapitialBean is parsed, so that field is set before case 2 reads it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", LoginDB.getInstance().getUserID());
                    map.put("sessionToken", LoginDB.getInstance().getToken());
                    map.put("companyid", LoginDB.getInstance().getCompanyID());
                    loaderManager.loaderPost("https://api.workapp.example/index.php?r=capitial/company", map);
                    break;
                case 2:
                    icCheck.setText(getString(R.string.money) + companyCapitialBean.getBody().getMoney().getAvailableMoney());
                    break;
            }
        }
    };
    /**
     * Latest parsed capital reply. It stays null until the capital request answers.
     */
    private CompanyCapitialBean companyCapitialBean;
    private LoaderManager loaderManager;
    private ClickItem change;
    /**
     * Value sent as targetmode by changeMode. changeUserProperties flips it from the last login
     * status, and onLoadSuccess reads it again to pick the chat id and the main screen to open.
     */
    private String toMode = "company";

    public CompanyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When the fragment is recreated from saved state, it first clears the host activity's
        // whole back stack. A null name together with the inclusive flag pops every entry.
        if (savedInstanceState != null) {
            // 1 = POP_BACK_STACK_INCLUSIVE
            getActivity().getSupportFragmentManager().popBackStackImmediate(null, 1);
        }
        view = inflater.inflate(R.layout.fragment_company, null);
        ivHeader = (ImageView) view.findViewById(R.id.img_avatar);
        ivHeader.setOnClickListener(this);
        ivHeaderTv = (TextView) view.findViewById(R.id.tv_name);
        icCheck = (ClickItem) view.findViewById(R.id.check_person);
        icPower = (ClickItem) view.findViewById(R.id.power);
        icInvate = (ClickItem) view.findViewById(R.id.invate);
        icCustomerService = (ClickItem) view.findViewById(R.id.customer_service);
        tvPersonId = (TextView) view.findViewById(R.id.tv_person_id);
        setting = (ClickItem) view.findViewById(R.id.setting);
        llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        tvDidi = (TextView) view.findViewById(R.id.tv_didi);
        tvLv = (TextView) view.findViewById(R.id.tv_lv);
        change = (ClickItem) view.findViewById(R.id.change);
        // The capital request is not posted directly here; it goes through handler message 1 after
        // a 100 ms delay.
        handler.sendEmptyMessageDelayed(1, 100);
        return view;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Returns null because the view is built in onCreateView.
        return null;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // Creates the loader whose replies come back to this fragment. Listeners are attached to
        // views found in onCreateView, so those fields must already be set when this runs.
        loaderManager = new LoaderManager(this);
        icCheck.setOnClickListener(this);
        setting.setOnClickListener(this);
        icPower.setOnClickListener(this);
        change.setOnClickListener(this);
        icInvate.setOnClickListener(this);
        icCustomerService.setOnClickListener(this);
        view.findViewById(R.id.edit).setOnClickListener(this);
        view.findViewById(R.id.preview).setOnClickListener(this);
        update();
    }

    /**
     * Refreshes the header from LoginDB and ProfileDB. With no user it shows the login prompt and
     * the default round icon, clears the id and hides the info block. Otherwise it reads the
     * stored profile, level and score for the current company id and then calls checkDidi.
     */
    public void update() {
        if (LoginDB.getInstance().isEmptyUser()) {
            ivHeaderTv.setText(R.string.click_login);
            GlideUtil.drawCircle(getActivity(), R.drawable.ic_launcher_circle,
                    R.drawable.ic_launcher_circle, ivHeader);
            tvPersonId.setText("");
            llInfo.setVisibility(View.GONE);
        } else {
            // Prefixes the company id with a fixed label.
            tvPersonId.setText("企号:" + LoginDB.getInstance().getCompanyID());
            llInfo.setVisibility(View.VISIBLE);
            CompanyProfileBean body = ProfileDB.getInstance(getActivity()).getCompanyProfile(LoginDB.getInstance().getCompanyID());
            // Drops the first character of the stored level string, so a stored value such as "V5"
            // is shown as "LV.5".
            tvLv.setText("LV." + ProfileDB.getInstance(getActivity()).getCompanyLevel(LoginDB.getInstance().getCompanyID()).substring(1));
            // Shows the stored score followed by the 分 suffix.
            icPower.setText(ProfileDB.getInstance(getActivity()).getCompanyScore(LoginDB.getInstance().getCompanyID()) + "分");
            ivHeaderTv.setText(body.getCompanyInfoBean().getCompanyname());
            checkDidi();
            String avatar = body.getCompanyInfoBean().getAvatar();
            // An empty or null avatar falls back to the launcher circle. Otherwise the small-size
            // image URL is loaded, with the same circle as the placeholder.
            if (TextUtils.isEmpty(avatar)) {
                GlideUtil.drawCircle(getActivity(), R.drawable.ic_launcher_circle,
                        R.drawable.ic_launcher_circle, ivHeader);
            } else {
                GlideUtil.drawCircle(getActivity(),
                        ImageUtils.getImageUrl(avatar, ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, ivHeader);
            }
        }
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onClick(View v) {
        // The avatar and the edit button share one branch. The power row shows a progress dialog
        // and reloads the profile before the points screen opens (see initCompanyProfile).
        switch (v.getId()) {
            case R.id.img_avatar:
            case R.id.edit:
                openEditCompanyProfile();
                break;
            case R.id.preview:
                openCompanyProfile();
                break;
            case R.id.setting:
                openSetting();
                break;
            case R.id.check_person:
                openSalary();
                break;
            case R.id.power:
                showProgress(R.string.on_loading);
                initCompanyProfile();
                break;
            case R.id.invate:
                startActivity(new Intent(getActivity(), InvationActivity.class));
                break;
            case R.id.customer_service:
                // Opens a chat with a fixed chat id and chat type 1. The unread count of that id's
                // conversation is taken from the chat manager and passed as numUnread.
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                ChatBean c = new ChatBean();
                c.setHxID("c198");
                c.setChatType(1);
                intent.putExtra("chat", c);
                intent.putExtra("numUnread", EMChatManager.getInstance()
                        .getConversation(c.getHxID()).getUnreadMsgCount());
                startActivity(intent);
                break;
            case R.id.change:
                changeUserProperties();
                break;
        }
    }

    /**
     * With no logged-in user it opens login and returns without switching. Otherwise toMode is set
     * to the opposite of the last login status. If the status is neither type, toMode keeps its
     * previous value.
     */
    private void changeUserProperties() {
        if (LoginDB.getInstance().isEmptyUser()
                ) {
            openNewLogin(null);
            return;
        } else {
            if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                toMode = "company";
            } else if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                toMode = "person";
            }
        }
        changeMode();
    }

    /**
     * The progress text follows the direction: company status shows the switch-to-person text, and
     * any other status shows the switch-to-company text. The reply arrives in onLoadSuccess under
     * the changemode URL.
     */
    private void changeMode() {
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            showProgress(R.string.loading_change_person);
        } else {
            showProgress(R.string.loading_change_company);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("targetmode", toMode);

        loaderManager.loaderPost("https://api.workapp.example/index.php?r=user/changemode", map);
    }

    /**
     * Copies each map entry into the login intent as a string extra; a null map adds none. The
     * activity is started from the fragment with request code 1.
     */
    public void openNewLogin(Map<String, String> map) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        if (map != null) {
            for (String key : map.keySet()) {
                intent.putExtra(key, map.get(key));
            }
        }
        Mlog.d("working_json", "open login : 1");
        startActivityForResult(intent, 1);
    }

    /**
     * 编辑企业用户资料
     */
    private void openEditCompanyProfile() {
        Intent intent = new Intent(getActivity(), EditCompanyBaseActivity.class);
        // The activity is started from the host activity rather than the fragment, so the result
        // for request code 4 is delivered to the activity.
        getActivity().startActivityForResult(
                intent, 4);
    }

    /**
     * Uses its own LoaderManager with an anonymous callback, so this reply skips the fragment's
     * onLoadSuccess switch. Errors and token events are ignored here.
     */
    private void checkDidi() {
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadToken(String prex) {

            }

            @Override
            public void onLoadSuccess(String prex, final String json) {
                // Switches to the UI thread before changing tvDidi's visibility.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(json).getJSONObject("body");
                            // An empty memberinfo string hides the badge. Otherwise memberinfo is
                            // read as an object to get its validend field.
                            if (TextUtils.isEmpty(object.getString("memberinfo"))) {
                                tvDidi.setVisibility(View.GONE);
                            } else {
                                String validend = object.getJSONObject("memberinfo").getString("validend");
                                Long current = System.currentTimeMillis();
                                // validend is treated as seconds and multiplied by 1000 before it
                                // is compared with the current time in milliseconds. For example,
                                // validend "100" becomes 100000 ms, and the badge shows only while
                                // the current time is below that.
                                if (!TextUtils.isEmpty(validend) && current < Long.parseLong(validend) * 1000L) {
                                    tvDidi.setVisibility(View.VISIBLE);
                                } else {
                                    tvDidi.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onLoadError(String prex, int code, String msg) {

            }
        });

        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=didi/companymemberstatus", map);
    }

    /**
     * Reloads the company profile through CompanyProfileModel. On success for the profile API it
     * reads the refreshed profile back from ProfileDB and opens the points screen with avatar,
     * name and isvalid, using request code 3210. Successes reported for any other API are ignored.
     */
    public void initCompanyProfile() {
        CompanyProfileModel model = new CompanyProfileModel(getActivity(), LoginDB.getInstance()
                .getCompanyID());
        model.setCallback(new DataCallback() {
            @Override
            public void onDataSuccess(final String api) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(api, "https://api.example/index.php?r=company/profile"
                                )) {
                            hideProgress();
                            CompanyInfoBean infoBean = ProfileDB.getInstance(getActivity())
                                    .getCompanyProfile(LoginDB.getInstance().getCompanyID())
                                    .getCompanyInfoBean();
                            Intent intent = new Intent(getActivity(), PointActivity.class);
                            intent.putExtra("avatar", infoBean.getAvatar());
                            intent.putExtra("name", infoBean.getCompanyname());
                            intent.putExtra("isvalid", infoBean.getIsvalid());
                            startActivityForResult(intent, 3210);
                        }
                    }
                });
            }

            @Override
            public void onDataFail(String api, String errMeg) {
                // Shows a retry toast and hides the progress dialog that the power click started.
                showToast(R.string.load_err_and_try_again);
                hideProgress();
            }

            @Override
            public void onPreStatus(String api) {

            }

            @Override
            public void onDataTokenFail(String api) {

            }
        });
        // Starts the load; results come back through the callback set above.
        model.updateProfile();
    }

    /**
     * 薪资管理
     */
    private void openSalary() {
        Intent intent = new Intent(getActivity(), SalaryManageActivity.class);
        // Marks the salary screen as opened from the company side.
        intent.putExtra("type", "company");
        startActivity(intent);
    }

    /**
     * 打开设置
     */
    private void openSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        // As with the edit screen, request code 20 is delivered to the host activity.
        getActivity().startActivityForResult(intent, 20);
    }

    /**
     * 查看企业主页
     */
    private void openCompanyProfile() {
        Intent intent = new Intent(getActivity(), CompanyHomeActivity.class);
        // The didi flag copies whether the badge is visible right now, so it is false until
        // checkDidi has answered with a valid membership.
        intent.putExtra("COMPany_id", LoginDB.getInstance().getCompanyID());
        if (tvDidi.getVisibility() == View.VISIBLE) {
            intent.putExtra("didi", true);
        } else {
            intent.putExtra("didi", false);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Dispatches on the request URL, which comes back as prex; replies for any other URL are
     * ignored.
     */
    @Override
    public void onLoadSuccess(String prex, String json) {
        switch (prex) {
            case "https://api.workapp.example/index.php?r=capitial/company":
                // The bean is parsed here, and the text change is handed to handler message 2.
                companyCapitialBean = new Gson().fromJson(json, CompanyCapitialBean.class);
                handler.sendEmptyMessage(2);
                break;

            case "https://api.workapp.example/index.php?r=user/changemode":
                // toMode was set before the request was sent. The company branch logs into chat
                // with the company chat id, and the person branch with the person chat id.
                if (TextUtils.equals(toMode, "company")) {
                    Log.e("切换"  , "  " + toMode);
                    final LoginBean bean = new Gson().fromJson(json, LoginBean.class);
                    // Copies the stored chat password onto the new LoginBean before the chat login
                    // runs and before the bean is saved.
                    bean.setHxpwd(LoginDB.getInstance().getHXPWD());
                    String id = bean.getHxid(IDType.TYPE_COMPANY);
                    String pwd = bean.getHxPassword();
                    new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                        @Override
                        public void onLoginHxSuccess() {
                            // The new login is saved only after the chat login succeeds, so a
                            // failed chat login leaves the previous login data in place.
                            LoginDB.getInstance().saveLoginData(bean);
                            RelationDB relationDB = new RelationDB(getActivity());
                            relationDB.setCallBack(new RelationDB.CallBack() {
                                @Override
                                public void onRelationDBUpdate() {
                                    hideProgress();
                                    openCompanyMain();
                                }

                                @Override
                                public void onRelationDBUpdateErr() {
                                    hideProgress();
                                }
                            });
                            // The company main screen opens only after the relation update
                            // succeeds. On error the progress is hidden and the user stays on this
                            // screen.
                            relationDB.updateCompanyRelation();
                            // The config mode changes right after the relation update starts,
                            // without waiting for it to finish.
                            Config.
                                    changeMode(IDType.TYPE_COMPANY);
                        }

                        @Override
                        public void onLoginHxErr() {
                            showToast("模式切换失败, 请重新尝试");
                            hideProgress();
                        }
                    }).loginHX(id, pwd);
                } else {
                    Log.e("切换"  , "  " + toMode);
                    final LoginBean bean = new Gson().fromJson(json, LoginBean.class);
                    bean.setHxpwd(LoginDB.getInstance().getHXPWD());
                    String id = bean.getHxid(IDType.TYPE_PERSON);
                    String pwd = bean.getHxPassword();
                    new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                        @Override
                        public void onLoginHxSuccess() {
                            LoginDB.getInstance().saveLoginData(bean);
                            RelationDB relationDB = new RelationDB(getActivity());
                            relationDB.setCallBack(new RelationDB.CallBack() {
                                @Override
                                public void onRelationDBUpdate() {
                                    hideProgress();
                                    openPersonMain();
                                }

                                @Override
                                public void onRelationDBUpdateErr() {
                                    hideProgress();
                                }
                            });
                            // The person branch starts its relation refresh through RelationUtil
                            // instead of calling the database object directly.
                            RelationUtil.getInstance().upDataPRelation(relationDB);
                            Config.
                                    changeMode(IDType.TYPE_PERSON);
                        }

                        @Override
                        public void onLoginHxErr() {
                            showToast(R.string.mode_change_try_again);
                            hideProgress();
                        }
                    }).loginHX(id, pwd);
                }
                break;
        }
    }

    /**
     * Finishes the host activity after starting the new main screen, so the old mode's screen is
     * not left behind it.
     */
    private void openPersonMain() {
        startActivity(new Intent(getActivity(), MainPersonalActivity.class));
        getActivity().finish();
    }

    private void openCompanyMain() {
        startActivity(new Intent(getActivity(), MainCompanyActivity.class));
        getActivity().finish();
    }

    @Override
    public void onLoadToken(String prex) {

    }

    /**
     * Hides progress for every error. Code 1017 opens the create-company screen on the UI thread,
     * but only while the fragment is still attached. Other errors show the server message as a
     * toast if it is non-empty.
     */
    @Override
    public void onLoadError(String prex, int code, String message) {
        hideProgress();
        // 1017: no company exists for this user yet
        if (code == 1017) {
            if (getActivity() != null){
                getActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                openCreateCompany();
                            }
                        });
            }

        } else if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * Started from the fragment with request code 2.
     */
    private void openCreateCompany() {
        startActivityForResult(
                new Intent(getActivity(), CreateCompanyActivity.class),
                2);
    }
}
