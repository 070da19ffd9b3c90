/*
 * Drives the login screen: password sign-in through LoaderManager, WeChat authorization, and
 * country-code picking. A successful login reply is parsed into a LoginBean and starts two
 * parallel steps: the IM login through HXLoginUtils, and, for non-company accounts with no locally
 * stored hope job id, a request for the user's hopejobtypeids. The flags hasLoginIM and hasHopeid
 * record which step has finished, and whichever finishes second calls LoginActivity.complete().
 * Any load error clears both flags. Replies from both requests arrive in onLoadSuccess, which
 * tells them apart by URL.
 */
package com.fenvanix.working.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.util.RelationUtil;
import com.fenvanix.working.view.PhoneNumberView;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener, PhoneNumberView.CountryCodeListener, LoaderManager.LoaderCallback {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private PhoneNumberView phoneNumberView;
    private EditText edPassword;
    private TextView gotoRegister, forgetPassword, login;
    private ImageView loginByWechat;
    private IWXAPI api;

    private LoaderManager loaderManager;
    private String personid;
    private boolean hasHopeid = false;
    private boolean hasLoginIM = false;

    /**
     * Only used when WeChat refuses the auth request: it runs 5000 ms later, and isAdded() guards
     * the toast because the fragment may have detached during that wait.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            if (isAdded()) {
                showToast(R.string.wechat_fail);
            }
        }
    };

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_login2, null);
        // Passing this as the CountryCodeListener makes a tap on the zone field call
        // getCodeListener.
        phoneNumberView = new PhoneNumberView(getActivity(), view, this);
        edPassword = (EditText) view.findViewById(R.id.password);
        gotoRegister = (TextView) view.findViewById(R.id.go_to_register);
        forgetPassword = (TextView) view.findViewById(R.id.btn_forget);
        login = (TextView) view.findViewById(R.id.btn_login);
        loginByWechat = (ImageView) view.findViewById(R.id.weixin_login);
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), WX_APP_ID, true);
        // 将该app注册到微信
        api.registerApp(WX_APP_ID);

        loaderManager = new LoaderManager(this);

        login.setOnClickListener(this);
        edPassword.setOnClickListener(this);
        gotoRegister.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        loginByWechat.setOnClickListener(this);

        // Prefills the number stored under "phone_number", which onLoadSuccess writes only after a
        // successful login.
        String phone = GeTuiSPUtils.getString(getActivity(), "phone_number");
        if (!TextUtils.isEmpty(phone)) {
            phoneNumberView.setPhoneNumber(phone);
        }
    }

    @Override
    public void getCodeListener() {
        // Request code 1111 must match the check in onActivityResult.
        startActivityForResult(new Intent(getActivity(), CountryListActivity.class), 1111);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin_login: // 微信登录
                if (!BaseActivity.isWeixinAvilible(getActivity())) {
                    showToast(R.string.no_wechat);
                    return;
                }
                hideInput(getActivity(), edPassword);

                final ProgressDialog pd = new ProgressDialog(getActivity(), R.style.MyProgressBar);
                pd.setMessage(getString(R.string.starting));
                pd.show();

                // Both flags are written before sendReq so they are already stored when control
                // passes to WeChat.
                GeTuiSPUtils.setBoolean(getActivity(), "for_code", false);
                GeTuiSPUtils.setBoolean(getActivity(), "from_login", true);

                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // On true the request was handed to WeChat and this activity finishes; on false
                // the dialog closes and the failure toast follows through handler after 5 seconds.
                if (api.sendReq(req)) { // 微信登录
                    pd.dismiss();
                    getActivity().finish();
                } else {
                    pd.dismiss();
                    handler.sendEmptyMessageDelayed(0, 5000);
                }
                break;
            case R.id.btn_login:// 登陆
                hideInput(getActivity(), edPassword);
                login();
                break;
            case R.id.go_to_register: 
            	//用户注册
                ((LoginActivity) getActivity()).showMenu(2);
                break;
            case R.id.btn_forget: 
            	//忘记密码
                hideInput(getActivity(), edPassword);
                ((LoginActivity) getActivity()).showMenu(4);
                break;
            default:
                break;
        }
    }

    /**
     * Only the password is checked for emptiness; the phone number and zone are sent as
     * PhoneNumberView returns them. The reply comes back through onLoadSuccess or onLoadError.
     */
    private void login() {
        String phone = phoneNumberView.getPhoneNumber();
        String password = edPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.err_password);
            return;
        }
        showProgress(R.string.loading_login);
        // Saved under "phone" before the request, unlike "phone_number", which is saved only on
        // success.
        GeTuiSPUtils.setString(getActivity(), "phone", phone);
        Map<String, String> param = new HashMap<>();
        param.put("loginname", phone);
        param.put("pw", password);
        param.put("zone", phoneNumberView.getZone());
        param.put("targetmode", "auto");
        // 日志中不输出密码
        Map<String, String> logParam = new HashMap<>(param);
        logParam.remove("pw");
        Log.e("----登录信息----", "   " + logParam);
        loaderManager.loaderPost("https://api.working.example/index.php?r=user/loginapp", param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, data is read without a null check, so CountryListActivity must return an
        // Intent carrying both "zone" and "zone_name".
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            phoneNumberView.setZone(data.getStringExtra("zone_name"), data.getStringExtra("zone"));
            GeTuiSPUtils.setString(getActivity(), "zone", data.getStringExtra("zone"));
            GeTuiSPUtils.setString(getActivity(), "zone_name", data.getStringExtra("zone_name"));
        }
    }

    @Override
    public void onLoadSuccess(String url, String entity) {
        switch (url) {
            case "https://api.working.example/index.php?r=user/loginapp":  // 登录
                // 返回数据含会话令牌，日志中只输出长度
                Log.e("-----登录返回数据------", " " + entity.length());
                GeTuiSPUtils.setString(getActivity(), "phone_number", phoneNumberView.getPhoneNumber());
                LoginBean loginBean = new Gson().fromJson(entity, LoginBean.class);
                // A personid of "0" is the case that uses the company IM id below; setting
                // hasHopeid here skips the hope id request, so IM login alone completes the flow.
                if (TextUtils.equals("0", loginBean.getPerson().getPersonid())) {// 获取类型
                    hasHopeid = true;
                }
                if (!hasHopeid) {// 有求职者身份的用户后继请求hopeid
                    sethopejobid(loginBean.getUserid(), loginBean.getPerson().getPersonid(), loginBean.getSessionToken());// 获取职位ID
                }

                String id;
                String password;

                // Both branches take the same IM password; only the id type passed to getHxid
                // differs.
                if (TextUtils.equals(loginBean.getPerson().getPersonid(), "0")) {
                    id = loginBean.getHxid(IDType.TYPE_COMPANY);
                    password = loginBean.getHxPassword();
                } else {
                    id = loginBean.getHxid(IDType.TYPE_PERSON);
                    password = loginBean.getHxPassword();
                }
                Mlog.d("working_json", loginBean.toString());
                // The callback captures loginBean, so it uses this reply's data even if it runs
                // after the method returns.
                HXLoginUtils.LoginHxOnCallback hxCallback = new HXLoginUtils.LoginHxOnCallback() {
                    @Override
                    public void onLoginHxSuccess() {
                        // 参数为用户唯一标识，需确保唯一性，可用userid
                        MobclickAgent.onProfileSignIn(loginBean.getUserid());
                        hideProgress();
                        // Login data is saved before the relation tables are refreshed and before
                        // complete() can run.
                        LoginDB.getInstance().saveLoginDataAuto(loginBean);
                        if (TextUtils.equals(loginBean.getPerson().getPersonid(), "0")) {
                            // 登陆聊天组id初始化
                            RelationUtil.getInstance().upDataCRelation(new RelationDB(getActivity()));
                        } else {
                            RelationUtil.getInstance().upDataPRelation(new RelationDB(getActivity()));
                        }

                        hasLoginIM = true;
                        if (hasHopeid) {
                            // 在这里检查是否登陆成功了
                            if (getActivity() != null)
                                ((LoginActivity) getActivity()).complete();
                        }
                    }

                    @Override
                    public void onLoginHxErr() {
                        hideProgress();
                        showToast(R.string.login_fail);
                    }
                };
                HXLoginUtils hxLoginUtils = new HXLoginUtils(hxCallback);
                hxLoginUtils.loginHX(id, password);
                if (getActivity() != null)
                    hideInput(getActivity(), edPassword);
                break;
            // Reads body.hopejobtypeids, converts them to higher-level job ids through CommonDB,
            // and stores them under the personid saved by sethopejobid. If the JSON cannot be
            // parsed, the broadcast is still sent and hasHopeid still becomes true, so login can
            // still complete.
            case "https://api.working.example/index.php?r=person/getmyfiled": // 获取求职意向ID标签
                if (getActivity() != null) {
                    try {
                        JSONObject bodyobject = new JSONObject(entity);
                        JSONObject infoObject = bodyobject.getJSONObject("body");
                        String hopejobtypeids = infoObject.getString("hopejobtypeids");

                        String hLevelJobIds = CommonDB.getInstance(getActivity()).getHLevelJobIds(hopejobtypeids);
                        CommonDB.getInstance(getActivity()).upDataTB_JOB_HOPE(personid, hLevelJobIds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getActivity().sendBroadcast(new Intent("com.fenvanix.working.updatalogin.refreshjobscanfg"));
                    hasHopeid = true;
                    if (hasLoginIM) {
                        ((LoginActivity) getActivity()).complete();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadError(String url, int error, String msg) {
        hasHopeid = false;
        hasLoginIM = false;
        hideProgress();
        switch (error) {
            case 1004:
                showToast(R.string.err_1004);
                break;
            case 1005:
                showToast(R.string.err_1005);
                break;
            case 1006:
                showToast(R.string.err_1006);
                break;
            default:
                showToast(R.string.login_fail);
                Log.e("登录失败,请重新尝试", "  " + error + "  " + msg);
                break;
        }
    }

    /**
     * stringextra is the personid. A request is sent only if no hope id is stored locally and the
     * personid is not "0"; otherwise hasHopeid is set at once. For example, personid "12" with
     * nothing stored sends the request, while personid "12" with a stored id finishes immediately.
     */
    public void sethopejobid( String userid, String stringextra, String sessiontoken) {
        this.personid = stringextra;
        // 本地没有求职意向ID时向服务器获取
        String theid = CommonDB.getInstance(getActivity()).getHopeIDByPersonId(stringextra);
        if (TextUtils.isEmpty(theid) && !TextUtils.equals("0", stringextra)) {
            Map<String, String> param = new HashMap<>();
            param.put("userid", userid);
            param.put("sessionToken", sessiontoken);
            param.put("personid", stringextra);
            param.put("field", "hopejobtypeids");
            loaderManager.loaderPost("https://api.working.example/index.php?r=person/getmyfiled", param);
        } else {
            hasHopeid = true;
        }
    }

    @Override
    public void onLoadToken(String msg) {
        hideProgress();
        showToast(R.string.login_fail);
    }

}
