/*
 * Lets the user change the password with old, new and repeat fields, using the header's Save
 * button. onRight validates the input, shows progress and posts the old and new passwords with the
 * user id to the update-password endpoint through LoaderManager. The new password is kept in a
 * field until the success callback returns it under "password" with RESULT_OK and closes. An error
 * shows the server message or a generic toast, and a token callback only hides progress.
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

public class ResetPasswordActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback {
    private HeaderView headerView;
    private LoaderManager manager;

    private EditText etOld;
    private EditText etNew;
    private EditText etRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_reset_password, null, false);
        setContentView(v);
        initView(v);
        setProperties();
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.reset_pwd_title);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        // The right header shows the Save text and routes taps to onRight.
        headerView.showRight(false, true, 0, R.string.save);
        // Created here, after initView, so it exists before any Save tap can post a request.
        manager = new LoaderManager(this);
    }

    @Override
    protected void initView(View v) {
        headerView = new HeaderView(v, this);

        etOld = (EditText) findViewById(R.id.et_reset_old_pwd);
        etNew = (EditText) findViewById(R.id.et_reset_new_pwd);
        etRepeat = (EditText) findViewById(R.id.et_reset_repeat_pwd);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        String oldPwd = etOld.getText().toString();
        String newPwd = etNew.getText().toString();
        String repeatPwd = etRepeat.getText().toString();
        // Any empty field stops with the same toast; the mismatch check runs only once all three
        // are filled.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(repeatPwd)) {
            showToast(R.string.err_password);
            return;
        }
        if (!newPwd.equals(repeatPwd)) {
            showToast(R.string.pw_is_not_ok);
            return;
        }
        // Closes the soft keyboard before the progress dialog appears.
        hideInput(this, etOld);
        showProgress(R.string.change_pw_ing);
        resetPassword(oldPwd, newPwd);
    }

    /**
     * Holds the submitted password because the success callback receives only the url and
     * response.
     */
    private String newPwd;

    private void resetPassword(String oldPwd, String newPwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newpw", newPwd);
        params.put("oldpw", oldPwd);
        params.put("userid", LoginDB.getInstance().getUserID());
        this.newPwd = newPwd;
        manager.loaderPost("https://api.workapp.example/index.php?r=user/updatepassword", params);
    }

    @Override
    public void onLoadSuccess(String url, String response) {
        hideProgress();

        // setResult and onBackPressed touch the activity, so they are run through runOnUiThread,
        // which runs at once when already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("password", newPwd);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
    }

    @Override
    public void onLoadError(String url, int code, String message) {
        hideProgress();
        // An empty server message falls back to the generic password-error toast.
        if (TextUtils.isEmpty(message)) {
            showToast(R.string.pwed_err);
        } else {
            showToast(message);
        }
    }

    @Override
    public void onLoadToken(String url) {
        hideProgress();
    }
}
