/*
 * Final step of the WeChat company registration: the user writes a company introduction, and the
 * fragment sends it together with every earlier value from its arguments as one registration POST.
 * On a successful reply it parses a LoginBean and logs into HX with the company id and password.
 * When the HX login works it resets notifications, saves the login data, broadcasts a login update
 * and asks the activity for menu 1239. When the HX login fails it still asks for 1239 but saves
 * nothing.
 */
package com.fenvanix.working.login.wxcompanyregister;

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

public class WXRegisterCompanyFragment3 extends BaseFragment implements View.OnClickListener, ColorHeaderView.OnHeadClickListener, LoaderManager.LoaderCallback {

    private EditText editName;
    private LoginDB loginDB;
    private LoaderManager loaderManager;


    @Override
    public View initView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.fragment_register_company3, null);
        ColorHeaderView headerView = new ColorHeaderView(getActivity(), content, this);
        headerView.setTitle(getString(R.string.register_company));
        headerView.setBG(getActivity().getResources().getColor(R.color.blue));
        editName = (EditText) content.findViewById(R.id.edit_name);
        ((TextView) content.findViewById(R.id.next)).setOnClickListener(this);
        return content;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // setProperties creates loaderManager, which register needs, so it has to run before any
        // click on "next".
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

    private void register() {
        String introText = editName.getText().toString();
        // An introduction must have at least five characters: "abcd" (4) gets a toast and no
        // request, while "abcde" (5) is sent.
        if (introText.length() < 5) {
            showToast(R.string.personintro_less);
        } else {
            showProgress(R.string.checking);
            Map<String, String> params = new HashMap<>();
            // Apart from the introduction, every value comes from the fragment arguments filled by
            // earlier steps, using keys as they stand, such as "invatideCode" and "imageid" for
            // the uploaded avatar's temporary id.
            params.put("code", getArguments().getString("wxcode"));
            params.put("pw", getArguments().getString("pass"));
            params.put("invitecode", getArguments().getString("invatideCode"));
            params.put("mobile", getArguments().getString("phone"));
            params.put("zone", getArguments().getString("zone"));
            params.put("verifycode", getArguments().getString("code"));
            params.put("realname", getArguments().getString("chargename"));
            params.put("shortname", getArguments().getString("easyname"));
            params.put("companyname", getArguments().getString("name"));
            params.put("isvirtual", getArguments().getString("isvirtual"));
            params.put("regionid", getArguments().getString("cityid"));
            params.put("tradeid", getArguments().getString("tradeid"));
            params.put("companyintro", introText);
            params.put("version", "android_161");
            params.put("avatar_tempimgid", getArguments().getString("imageid"));
            loaderManager.loaderPost("https://api.company.example/index.php?r=user/weixinfoundcompany", params);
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
    public void onRight() {

    }

    @Override
    public void onLeft() {
        hideInput(getActivity(), editName);
        ((WXLoginActivity) getActivity()).showMenu(1237);
    }

    /**
     * A back press goes the same way as the header's left button.
     */
    public void onBack() {
        onLeft();
    }

    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onLoadSuccess(String tag, final String json) {
        hideInput(getActivity(), editName);
        // The reply is parsed into a LoginBean; the HX id is requested for the company id type,
        // and the HX password is used to log in before anything is saved.
        final LoginBean bean = new Gson().fromJson(json, LoginBean.class);
        Mlog.d("working_json", bean.toString());
        //login hx;
        String hxId = bean.getHxid(IDType.TYPE_COMPANY);
        String hxPassword = bean.getHxPassword();
        new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
            @Override
            public void onLoginHxSuccess() {
                hideProgress();
                // Notification state is reset and the login data saved only after HX login
                // succeeds, and then the login-update broadcast is sent.
                Config.resetNotify();
                loginDB.saveLoginData(bean);
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("com.fenvanix.working.updatalogin"));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is checked again inside the Runnable because the
                            // fragment may detach before the posted task runs.
                            if (getActivity() != null) {
                                ((WXLoginActivity) getActivity()).showMenu(1239);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoginHxErr() {
                hideProgress();
                if (getActivity() != null) {
                    ((WXLoginActivity) getActivity()).showMenu(1239);
                }
            }
        }).loginHX(hxId, hxPassword);
    }

    @Override
    public void onLoadError(String tag, int error, String msg) {
        hideProgress();
        // With an empty message the progress dialog closes without any toast.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }
}
