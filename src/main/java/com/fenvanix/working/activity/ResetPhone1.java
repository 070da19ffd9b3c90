/*
 * First step of changing the phone number: checks the current password before the new number can
 * be entered. Save posts the user id and password to the step-1 endpoint. On success it opens
 * ResetPhone2 with the password under request code 10. When that screen returns RESULT_OK, its
 * "phone" extra is passed back as this screen's result and this screen closes too, so the caller
 * gets the new number in one result.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.view.HeaderView;

import java.util.HashMap;

public class ResetPhone1 extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback {
    private HeaderView headerView;
    private EditText etPassword;
    private LoaderManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_reset_phone1, null, false);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);

        etPassword = (EditText) findViewById(R.id.et_reset_password);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.reset_phone_title);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        // The right header shows Next and triggers onRight.
        headerView.showRight(false, true, 0, R.string.next);
        manager = new LoaderManager(this);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the startActivityForResult in onLoadSuccess; data is read only
        // on RESULT_OK, and a cancelled second step leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 10) {
            Intent intent = new Intent();
            intent.putExtra("phone", data.getStringExtra("phone"));
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    public void onRight() {
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.err_password);
            return;
        }
        checkPwd(password);
    }

    private void checkPwd(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("pw", password);
        // The request is posted before the progress dialog is shown; every callback hides it.
        manager.loaderPost("https://api.workapp.example/index.php?r=user/updatemobilestep1", params);
        showProgress(R.string.checking);
    }

    @Override
    public void onLoadSuccess(String url, String response) {
        hideProgress();
        Intent intent = new Intent(this, ResetPhone2.class);
        // The password is read again from the field and handed to ResetPhone2, which sends it with
        // the code request.
        intent.putExtra("password", etPassword.getText().toString());
        startActivityForResult(intent, 10);
    }

    @Override
    public void onLoadError(String url, int code, String message) {
        hideProgress();
        // The server message is shown as given, even when empty.
        showToast(message);
    }

    @Override
    public void onLoadToken(String url) {
        hideProgress();
    }
}
