/*
 * Company account-and-security screen. It loads the company name, bound phone and verification
 * status from getinfoset, saves a new company name through editbase, and opens the phone, password
 * and verification screens. Every request goes through one LoaderManager. Its callbacks are routed
 * by the request URL, so each loaderPost URL must exactly match its switch case in onLoadSuccess
 * and onLoadError. A password reset comes back with request code 22 and leads to a re-login
 * followed by an Hx login. Verification comes back with code 9 and reloads the info.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业账号与安全
 */
public class AccountAndSafeCompanyActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback, View
        .OnClickListener, InfoBar.InfoBarClickCallback {

    private HeaderView headerView;
    private TextView tvPhone;
    private TextView tvPassword;
    private TextView tvCheckAccount;

    private EditText companyName;

    /**
     * Name sent in the last editbase request. It is written in onRight before the upload, so the
     * success branch stores the submitted value rather than whatever the field holds when the
     * response arrives.
     */
    private String changeName="";

    /**
     * Created in setProperties, so getInfo and uploadAccount must not run before it exists.
     */
    private LoaderManager loaderManager;

    private InfoBar infoBar;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_account_and_safe_company, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        // Reused as the retry prompt when loading the info fails. Its buttons report back to
        // onInfoBarLButton and onInfoBarRButton.
        infoBar = new InfoBar();
        fragmentManager = getSupportFragmentManager();

        headerView = new HeaderView(root, this);

        companyName = (EditText) findViewById(R.id.et_account_name);
        tvPhone = (TextView) findViewById(R.id.tv_account_birth_phone);
        tvPassword = (TextView) findViewById(R.id.tv_account_password);
        tvCheckAccount = (TextView) findViewById(R.id.btn_account_check);

        //isvirtual 为 "0" 时，企业名称不可以更改
        if (TextUtils.equals(ProfileDB.getInstance(this).getCompanyProfile(LoginDB.getInstance().getCompanyID())
                .getCompanyInfoBean().getIsvirtual(), "0")) {
            // Assumes the stored company profile and its info bean are non-null. A missing profile
            // throws here during onCreate.
            companyName.setFocusable(false);
        }
    }

    @Override
    protected void setProperties() {
        // Must exist before getInfo on the next line, because getInfo posts through it.
        loaderManager = new LoaderManager(this);
        getInfo();
        infoBar.setOnClickListener(this);
        headerView.setTitle(R.string.account_safe);
        headerView.showRight(false, true, 0, R.string.save);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        tvPhone.setOnClickListener(this);
        tvPassword.setOnClickListener(this);
    }

    /**
     * 点击了左边按钮.
     */
    @Override
    public void onLeft() {
        hideInput(this, companyName);
        goBack();

    }

    /**
     * 点击了右边按钮.
     */
    @Override
    public void onRight() {
        String name = companyName.getText().toString();
        // isEmpty checks length only, so a name made only of spaces passes and is uploaded. An
        // empty field shows a toast and sends nothing.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.name_is_null_2);
            return;
        }
        showProgress(R.string.loading_upload);
        // Stored before the request so the editbase success branch can write it to LoginDB.
        changeName=name;
        uploadAccount(name);

    }

    public void uploadAccount(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyname", name);
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=company/editbase", params);

    }

    /**
     * 加载成功
     *
     * @param method   接口标识
     * @param response 服务器返回.
     */
    @Override
    public void onLoadSuccess(String method, String response) {
        // method is the URL string passed to loaderPost, which tells the three requests apart.
        switch (method) {
            case "https://api.workapp.example/index.php?r=company/getinfoset":
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObj = jsonObject.getJSONObject("body");
                // getString throws JSONException when a key is missing, which sends the flow to
                // the catch block and the retry bar.
                final String companyname = bodyObj.getString("companyname");
                final String isvalid = bodyObj.getString("isvalid");
                final String mobile = bodyObj.getString("mobile");
                // Widget updates are posted to the UI thread, whichever thread delivers this
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        companyName.setText(companyname);
                        // Moves the cursor to the end of the loaded name so typing appends to it.
                        companyName.setSelection(companyName.getText().toString().length());
                        tvPhone.setText(mobile);
                        // Maps the verification status: "-1" and "0" make the label clickable to
                        // start verification, while "50" (checking) and "100" (verified) remove
                        // the listener. Any other value leaves the label and listener as they
                        // were.
                        switch (isvalid) {
                            case "-1":
                                tvCheckAccount.setText(R.string.edit_company_account_check_again);
                                tvCheckAccount.setOnClickListener(AccountAndSafeCompanyActivity.this);
                                break;
                            case "0":
                                // For status "0", the label wording depends on whether the last
                                // login was as a company or as a person.
                                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                                    tvCheckAccount.setText(R.string.edit_company_account_check);
                                } else {
                                    tvCheckAccount.setText(R.string.edit_personal_account_check);
                                }
                                tvCheckAccount.setOnClickListener(AccountAndSafeCompanyActivity.this);
                                break;
                            case "50":
                                tvCheckAccount.setText(R.string.edit_company_account_checking);
                                tvCheckAccount.setOnClickListener(null);
                                break;
                            case "100":
                                tvCheckAccount.setText(R.string.edit_company_account_check_success);
                                tvCheckAccount.setOnClickListener(null);
                                break;
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response is treated like a failed request, so the user gets the same
                // retry bar.
                onLoadError(method, 0, e.getMessage());
            }
            // Runs after both a parse success and a parse failure, closing the progress shown in
            // getInfo.
            hideProgress();
            break;
            case "https://api.workapp.example/index.php?r=company/editbase":
                hideInput(this, companyName);
                // Keeps the locally stored company name in step with the value the server
                // accepted.
                LoginDB.getInstance().setCompanyName(changeName);
                showSuccessBar();

                hideProgress();
                // Progress is hidden first, then the screen closes after a successful rename.
                goBack();

                break;
            case "https://api.workapp.example/index.php?r=user/loginapp":
                LoginBean bean = new Gson().fromJson(response, LoginBean.class);
                // The Hx id is chosen by the last login status, the same status sent as targetmode
                // in reLogin.
                String hxID = bean.getHxid(Config.getLastLoginStatus());
                String password = bean.getHxPassword();
                // Login data is saved before the Hx login starts, so the stored session is updated
                // even if the Hx login fails.
                LoginDB.getInstance().saveLoginData(bean);

                // The progress shown in onActivityResult stays up until one of these two callbacks
                // runs.
                HXLoginUtils loginUtils = new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                    @Override
                    public void onLoginHxSuccess() {
                        showSuccessBar();
                        hideProgress();
                    }

                    @Override
                    public void onLoginHxErr() {
                        hideProgress();
                        showToast(R.string.login_fail);
                    }
                });
                loginUtils.loginHX(hxID, password);


                break;
        }
    }

    /**
     * 加载错误
     *
     * @param method  接口标识
     * @param status  状态码
     * @param message 错误消息
     */
    @Override
    public void onLoadError(String method, int status, String message) {
        switch (method) {
            case "https://api.workapp.example/index.php?r=company/getinfoset":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String info = getString(R.string.load_err_and_try_again);
                        String lButton = getString(R.string.cancel);
                        String rButton = getString(R.string.ok);
                        // The empty first argument leaves the bar without a title; the right
                        // button retries and the left one leaves.
                        infoBar.init("", info, lButton, rButton);
                        infoBar.show(fragmentManager, "");
                    }
                });

                break;
            case "https://api.workapp.example/index.php?r=company/editbase":
                hideProgress();
                showToast(R.string.load_err_and_try_again);
                break;
            case "https://api.workapp.example/index.php?r=user/loginapp":
                hideProgress();
                showToast(R.string.login_fail);
                break;
        }
    }

    /**
     * 返回的token
     *
     * @param token token
     */
    @Override
    public void onLoadToken(String token) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 9 comes from openCheckAccount; after verification, the info is reloaded to refresh
        // the status label.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            getInfo();
        }

        // Code 22 comes from openPassWord. The result Intent must carry a "password" extra, and
        // together with the stored phone it is used to log in again.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            String account = GeTuiSPUtils.getString(this, "phone");
            String password = data.getStringExtra("password");
            reLogin(account, password);
            // Shown after the request is posted; the loginapp success or error branch hides it.
            showProgress(R.string.relogining);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account_birth_phone:
                openPhone();
                break;
            case R.id.tv_account_password:
                openPassWord();
                break;
            // The label only has this listener while the status is "-1" or "0".
            case R.id.btn_account_check:
                openCheckAccount();
                break;
        }
    }

    /**
     * Called from setProperties, after a verification result, and from the retry bar's right
     * button. Each call shows progress again.
     */
    public void getInfo() {
        showProgress(R.string.on_loading);
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=company/getinfoset", params);
        
    }

    public void reLogin(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("loginname", account);
        params.put("pw", password);
        // targetmode comes from the last login status, so the re-login keeps the same identity
        // type.
        params.put("targetmode", IDType.getTypeString(Config.getLastLoginStatus()));
        params.put("zone", GeTuiSPUtils.getString(this, "zone"));
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=user/loginapp", params);
    }

    private void openPassWord() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivityForResult(intent, 22);
    }

    private void openPhone() {
        Intent intent = new Intent(this, ResetPhone1.class);
        // Started without a request code, so onActivityResult receives nothing from it and the
        // phone label is not reloaded here.
        startActivity(intent);
    }

    private void openCheckAccount() {
        // Hides the keyboard before leaving for the verification screen.
        hideInput(this, companyName);
        Intent intent = new Intent(this, CheckCompanyAccountActivity2.class);
        startActivityForResult(intent, 9);
    }

    @Override
    public void onInfoBarLButton() {
        // Cancelling the retry bar leaves the screen instead of staying with unloaded fields.
        goBack();
    }

    @Override
    public void onInfoBarRButton() {
        getInfo();
    }
}
