/*
 * Edits a company account: the company name, with links to password and phone changes and to
 * account verification. EditCompanyProfileModel loads the stored company info, and update and
 * updateCheckStatus turn it into field text, the field's enabled state and the verification
 * button's label. Saving sends the new name through the model, whose outcome comes back through
 * the DataCallback methods, told apart by request URL. onActivityResult handles the return from
 * verification (request 9) and from password reset (request 22), the latter starting a new login
 * with the new password.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.EditCompanyProfileModel;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.view.HeaderView;

public class EditCompanyAccountActivity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener, DataCallback {

    private HeaderView headerView;

    private EditText etAccountName;

    private TextView tvAccountPwd;
    private TextView tvAccountPhone;
    private TextView btnAccountCheck;
    private TextView tvDialog;
    private TextView tvMaile;

    /**
     * Read once from the model in setProperties; for a virtual company the dialog and email views
     * are hidden and the name field is never locked.
     */
    private boolean isVirturl;
    /**
     * Holds the name last sent for saving, so that the success callback can write it to LoginDB
     * once the server accepts it.
     */
    private String changeName = "";
    private EditCompanyProfileModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_edit_company_account, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        etAccountName = (EditText) findViewById(R.id.et_account_name);
        tvAccountPwd = (TextView) findViewById(R.id.tv_account_password);
        tvAccountPhone = (TextView) findViewById(R.id.tv_account_birth_phone);
        btnAccountCheck = (TextView) findViewById(R.id.btn_account_check);
        tvDialog = (TextView) view.findViewById(R.id.tv_dialog);
        tvMaile = (TextView) view.findViewById(R.id.tv_email);
    }
    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.edit_company_info);
        headerView.showLeft(false, true, 0, R.string.back);
        headerView.showRight(false, true, 0, R.string.save);
        tvAccountPhone.setOnClickListener(this);
        tvAccountPwd.setOnClickListener(this);
        btnAccountCheck.setOnClickListener(this);

        // init runs before the callback is set and before isVirturl and update read the company
        // info it loads.
        model = new EditCompanyProfileModel(this);
        model.init();
        model.setDataCallback(this);

        isVirturl = model.getIsVirtrual();
        update();
    }

    @Override
    public void onPreStatus(String url) {

    }
    @Override
    public void onLeft() {
        hideInput(this, etAccountName);
        onBackPressed();
    }

    @Override
    public void onRight() {
        saveAccount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_account_check:
                openCheckAccount();
                break;
            case R.id.tv_account_birth_phone:
                openPhone();
                break;
            case R.id.tv_account_password:
                openPassWord();
                break;
        }
    }
    private void openPassWord() {
        // Request code 22 marks a password reset; its result carries the new password used to log
        // in again.
        startActivityForResult(new Intent(this, ResetPasswordActivity.class),22);
    }
    private void openPhone() {
        // Phone changes are started without a result, so nothing on this screen refreshes after
        // them.
        startActivity(new Intent(this ,ResetPhone1.class));
    }

    /**
     * 保存修改
     */
    private void saveAccount() {
        hideInput(this, etAccountName);
        String name = getNickByView();
        // An empty name is rejected with a toast and no request is sent; the text is not trimmed,
        // so a name of only spaces passes this check.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.name_is_null_2);
            return;
        }
        showProgress(R.string.loading_upload);
        model.uploadAccount(name);
        // Recorded when the request is sent; the success callback reads it to update LoginDB.
        changeName = name;
    }

    private void openCheckAccount() {
        hideInput(this, etAccountName);
        Intent intent = new Intent(this, CheckCompanyAccountActivity2.class);
        // The verification screen is told whether the company is virtual, and request code 9 marks
        // its result.
        intent.putExtra("isVirtual",isVirturl);
        startActivityForResult(intent, 9);
    }

    public void update() {
        String name = model.getCompanyInfoBean().getCompanyname();
        etAccountName.setText(name);
        etAccountName.setSelection(etAccountName.getText().toString().length());
        updateCheckStatus();
        // For a real company, the name field is locked when the status is one of the two values
        // that updateCheckStatus shows with the success and checking labels.
        if (!isVirturl){
            if (TextUtils.equals(model.getCompanyInfoBean().getAptitude(),"认证通过")||
                    TextUtils.equals(model.getCompanyInfoBean().getAptitude(),"认证中")){
                etAccountName.setEnabled(false);
                etAccountName.setClickable(false);
            }
        }

        if (isVirturl) {
            tvDialog.setVisibility(View.GONE);
            tvMaile.setVisibility(View.GONE);
        }
    }
    public void updateCheckStatus() {
        String checkStatus = model.getCompanyInfoBean().getAptitude();
        // Maps the stored status string to the button label. For the checking and success values
        // the click listener is removed and the text greyed, so verification cannot be started
        // again. Any other status leaves the button as it is.
        if (TextUtils.equals("未认证", checkStatus)) {
            btnAccountCheck.setText(R.string.edit_personal_account_check);
        } else if (TextUtils.equals("认证中", checkStatus)) {
            btnAccountCheck.setText(R.string.edit_personal_account_checking);
            btnAccountCheck.setOnClickListener(null);
            btnAccountCheck.setTextColor(getResources().getColor(R.color.fontColorBlack9));
        } else if (TextUtils.equals("认证失败", checkStatus)) {
            btnAccountCheck.setText(R.string.edit_personal_account_check_again);
        } else if (TextUtils.equals("认证通过", checkStatus)) {
            btnAccountCheck.setText(R.string.edit_personal_account_check_success);
            btnAccountCheck.setOnClickListener(null);
            btnAccountCheck.setTextColor(getResources().getColor(R.color.fontColorBlack9));
        }
    }

    private String getNickByView() {
        return etAccountName.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a verification is submitted, the stored info is reloaded, its status set to the
        // checking value and saved, then the screen is refreshed so the name locks and the button
        // disables without a server round trip.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            model.init();
            model.getCompanyInfoBean().setAptitude("认证中");
            model.save();
            update();
            updateCheckStatus();
        }
        if (requestCode == 22 && resultCode == RESULT_OK){
            // The new login uses the phone saved in GeTuiSPUtils and the "password" extra returned
            // by the reset screen.
            String phone = GeTuiSPUtils.getString(this,"phone");
            model.reLogin(phone, data.getStringExtra("password"));
            showProgress(R.string.relogining);
        }
    }

    @Override
    public void onDataSuccess(String url) {
        // A name edit also writes the new name to LoginDB. Both requests show the success bar, and
        // every successful request, including any other URL, then hides the progress dialog and
        // goes back.
        switch (url) {
            case "https://api.jobs.example/index.php?r=company/editbase":
                LoginDB.getInstance().setCompanyName(changeName);
                showSuccessBar();
                break;
            case "https://api.jobs.example/index.php?r=user/loginapp":
                showSuccessBar();
                break;
        }
        hideProgress();
        goBack();
    }

    @Override
    public void onDataFail(String url, String code) {
        hideProgress();
        switch (url) {
            case "https://api.jobs.example/index.php?r=company/editbase":
                // On the name edit, failure code "3007" shows the success bar and goes back
                // without updating LoginDB; other failures only hide the progress dialog.
                if (TextUtils.equals(code,"3007")){
                    showSuccessBar();
                    goBack();
                }
                break;
        }
    }

    @Override
    public void onDataTokenFail(String url) {
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
