/*
 * Second step of changing the phone number: the user enters a new number, requests a verification
 * code, then enters the code and saves. The code request posts to the step-2 endpoint with the
 * password received from the previous step and starts a 60-second countdown on the code button.
 * Save posts to the step-3 endpoint. isNewTimer gates the button: true while idle, false during
 * the countdown. Only a step-3 success returns the number under "phone" with RESULT_OK and closes.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class ResetPhone2 extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener, LoaderManager.LoaderCallback {
    private HeaderView headerView;
    private TextView btnCode;
    private EditText etPhone;
    private EditText etCode;
    private LoaderManager manager;
    private CountDownTimer timer;
    private String password;

    /**
     * True means the code button may start a new request; set true only by stopCountDown and false
     * by startCountDown and every tick.
     */
    private boolean isNewTimer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_reset_phone2, null, false);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);

        etCode = (EditText) findViewById(R.id.et_reset_code);
        etPhone = (EditText) findViewById(R.id.et_reset_phone);
        btnCode = (TextView) findViewById(R.id.btn_reset_code);
    }

    @Override
    protected void setProperties() {
        // Password passed by the previous step; sent again with each code request.
        password = getIntent().getStringExtra("password");
        headerView.setTitle(R.string.reset_phone_title);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, 0, R.string.save);
        btnCode.setOnClickListener(this);
        // Runs 60000 ms with 1000 ms ticks; the label shows whole seconds left, e.g. l = 42500
        // shows 42.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                String text = ResetPhone2.this.getString(R.string.login_getCode_resent, l / 1000);
                isNewTimer = false;
                btnCode.setText(text);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button label and isNewTimer are reset so another
                // code can be requested.
                stopCountDown();
            }
        };
        // Called before any start so the button shows the idle label and the first tap is
        // accepted.
        stopCountDown();

        manager = new LoaderManager(this);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.err_phone_number);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.err_code);
            return;
        }
        updatePhoneNumber(phone, code);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCode) {
            // Taps during the countdown are ignored, because isNewTimer is false until it
            // finishes.
            if (isNewTimer) {
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.err_phone_number);
                    return;
                }
                // The countdown starts before the request is sent, and onLoadError does not stop
                // it, so the button stays locked for the full 60 s either way.
                startCountDown();
                updateCode(phone);
            }
        }
    }

    private void startCountDown() {
        isNewTimer = false;
        // Cancel first so a restart always counts down from the full 60 s.
        cancelCountDown();
        timer.start();
    }

    private void stopCountDown() {
        isNewTimer = true;
        cancelCountDown();
        btnCode.setText(R.string.login_getCode);
    }

    private void cancelCountDown() {
        // The null check covers the window before setProperties assigns the timer.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void updatePhoneNumber(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("newmobile", phone);
        params.put("verifycode", code);
        params.put("zone", GeTuiSPUtils.getString(ResetPhone2.this, "zone"));
        showProgress(R.string.change_phone_num);
        manager.loaderPost("https://api.workapp.example/index.php?r=user/updatemobilestep3", params);
    }

    private void updateCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("pw", password);
        params.put("newmobile", phone);
        params.put("zone", GeTuiSPUtils.getString(ResetPhone2.this, "zone"));
        manager.loaderPost("https://api.workapp.example/index.php?r=user/updatemobilestep2", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick updates the button after the activity is gone.
        stopCountDown();
    }

    @Override
    public void onLoadSuccess(String url, String response) {
        // Only step 3 is handled; a successful step-2 code request leads to no action here.
        if (url.equals("https://api.workapp.example/index.php?r=user/updatemobilestep3")) {
            hideProgress();
            showSuccessBar();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("phone", etPhone.getText().toString());
                    setResult(RESULT_OK, intent);
                    // Hides the keyboard before going back so it does not stay over the previous
                    // screen.
                    hideInput(ResetPhone2.this, etPhone);
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onLoadError(String url, int code, String message) {
        hideProgress();
        showToast(message);
    }

    @Override
    public void onLoadToken(String url) {
        hideProgress();
        // Any token callback hides progress; only a step-3 token callback also shows the
        // change-failed toast.
        if ( url.equals("https://api.workapp.example/index.php?r=user/updatemobilestep3") ) {
            showToast(R.string.change_fail);
        }
    }
}
