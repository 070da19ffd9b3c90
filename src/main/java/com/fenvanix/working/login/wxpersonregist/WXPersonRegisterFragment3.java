/*
 * Final form step of the WeChat person registration: it takes a personal intro of at least 5
 * characters and posts it together with every earlier field passed in the arguments. A successful
 * reply is parsed into a LoginBean, the Config mode is switched to person, and HXLoginUtils logs
 * in with the bean's id and password. If that login succeeds, notifications are reset, the login
 * data is saved and a login-update broadcast is sent before showMenu(1234). If it fails, a toast
 * is shown and the host still moves to 1234, without saving.
 */
package com.fenvanix.working.login.wxpersonregist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.WXLoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.view.ColorHeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class WXPersonRegisterFragment3 extends BaseFragment implements
        View.OnClickListener, ColorHeaderView.OnHeadClickListener, LoaderManager.LoaderCallback {
    /**
     * Despite its name, this field holds the personal intro text that becomes "personintro".
     */
    private EditText editName;

    private LoaderManager loaderManager;

    private LoginDB loginDB;

    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_register_person3, null);
        ColorHeaderView header = new ColorHeaderView(getActivity(), v, this);
        header.setTitle(getString(R.string.register_person));
        header.setBG(getActivity().getResources().getColor(R.color.blue));
        editName = (EditText) v.findViewById(R.id.edit_name);
        ((TextView) v.findViewById(R.id.next)).setOnClickListener(this);
        return v;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // register and onLoadSuccess both depend on these two objects being set here.
        loginDB = LoginDB.getInstance();
        loaderManager = new LoaderManager(this);
    }

    @Override
    public void onClick(View v) {
        hideInput(getActivity(), editName);
        switch (v.getId()) {
            case R.id.next:
                register();
                break;
        }

    }

    /**
     * 个人注册
     */
    private void register() {
        String personintro = editName.getText().toString();
        // Fewer than 5 characters is rejected, for example "abcd" (4); whitespace counts toward
        // the length.
        if (personintro.length() < 5) {
            showToast(R.string.personintro_less);
            return;
        }
        // Hidden again in every callback path: HX success, HX failure or load error.
        showProgress(R.string.checking);
        Map<String, String> params = new HashMap<>();
        // Keys must match those the host puts in the arguments, including spellings such as
        // "invatideCode" and "BirthdayString". A missing "sex" is read as 0 by Bundle.getInt.
        params.put("zone", getArguments().getString("zone"));
        params.put("code", getArguments().getString("wxcode"));
        params.put("mobile", getArguments().getString("phone"));
        params.put("verifycode", getArguments().getString("code"));
        params.put("pw", getArguments().getString("pass"));
        params.put("invitecode", getArguments().getString("invatideCode"));
        params.put("realname", getArguments().getString("name"));
        params.put("sex", getArguments().getInt("sex") + "");
        params.put("birthday", getArguments().getString("BirthdayString"));
        params.put("regionid", getArguments().getString("cityid"));
        params.put("personintro", personintro);
        params.put("version", "android_161");
        params.put("hope_jobtype", getArguments().getString("jobid"));
        params.put("avatar_tempimgid", getArguments().getString("avatarid"));

        loaderManager.loaderPost("https://api.register.example/index.php?r=user/weixinregperson", params);
    }

    @Override
    public void onLeft() {
        hideInput(getActivity(), editName);
        ((WXLoginActivity) getActivity()).showMenu(1232);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    public void onBack() {
        onLeft();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onLoadToken(String result) {

    }

    @Override
    public void onLoadSuccess(String url, String result) {
        hideInput(getActivity(), editName);
        Gson gson = new Gson();
        // The mode is switched to person before the HX id is read, and the id is requested for
        // TYPE_PERSON.
        final LoginBean bean = gson.fromJson(result, LoginBean.class);
        Mlog.d("working_json", bean.toString());
        Config.changeMode(IDType.TYPE_PERSON);
        final String hxId = bean.getHxid(IDType.TYPE_PERSON);
        String hxPassword = bean.getHxPassword();
        new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
            @Override
            public void onLoginHxSuccess() {
                // Order: reset the cache, save the login data, then broadcast and navigate.
                // getActivity is checked both before posting and inside the runnable, because the
                // fragment may be detached by the time each one runs.
                hideProgress();
                //删除本地缓存数据
                Config.resetNotify();
                //保存登录用户信息
                loginDB.saveLoginData(bean);
                //通知界面切换
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().sendBroadcast(new Intent("com.fenvanix.working.updatalogin"));
                            ((WXLoginActivity) getActivity()).showMenu(1234);
                        }
                    });
                }
            }

            @Override
            public void onLoginHxErr() {
                // No login data is saved on this path, but the host is still moved to the same
                // menu as on success.
                showToast("环信登录失败");
                hideProgress();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            ((WXLoginActivity) getActivity()).showMenu(1234);
                        }
                    });
                }
            }
        }).loginHX(hxId, hxPassword);
    }

    @Override
    public void onLoadError(String url, int code, String msg) {
        // With an empty message the progress is hidden and nothing is shown.
        hideProgress();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }
}
