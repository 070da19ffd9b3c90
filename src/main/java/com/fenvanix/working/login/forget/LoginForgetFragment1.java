/*
 * Handles the first password-recovery step: it takes a phone number and country zone, posts them
 * to the step-one endpoint to request a verification code, and runs a resend countdown on the code
 * button. setProperties builds the timer in one of two ways: from handed-over arguments, where it
 * starts at once, or as a fresh 60-second timer that waits for a click. isNewTimer gates clicks;
 * stopCountDown sets it true and startCountDown sets it false. On success the number and zone are
 * kept for getPhoneNumber/getZone and LoginActivity is asked to show menu 5. Choosing a country
 * goes through CountryListActivity with request code 1111.
 */
package com.fenvanix.working.login.forget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.CountryListActivity;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.view.PhoneNumberView;

import java.util.HashMap;
import java.util.Map;

public class LoginForgetFragment1 extends BaseFragment
implements ColorHeaderView.OnHeadClickListener, PhoneNumberView.CountryCodeListener, View.OnClickListener, LoaderManager.LoaderCallback{
    private PhoneNumberView phoneNumberView;
    private LoaderManager loaderManager;
    private TextView          btnGetCode;
    private CountDownTimer timer;
    /**
     * True only while no countdown runs, so a code may be requested; it starts false and becomes
     * true through stopCountDown.
     */
    private boolean isNewTimer=false;
    /**
     * Copied from the view in onLoadSuccess; both stay null until a step-one request succeeds.
     */
    private String  phoneNumber,zone;
    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment1_login_forget2,null);
        ColorHeaderView colorHeaderView=new ColorHeaderView(getActivity(),view,this);
        colorHeaderView.setBG(getResources().getColor(R.color.transparent));
        colorHeaderView.setTitle(getString(R.string.get_back_password));
        phoneNumberView=new PhoneNumberView(getActivity(),view,this);
        btnGetCode = ((TextView) view.findViewById(R.id.btn_login_code));
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

        // Resets the button and sets isNewTimer true, but only when the fragment is visible;
        // otherwise clicks stay blocked until a countdown finishes.
        stopCountDown();
        if (getArguments()!=null){
            // remaining countdown handed over in seconds
            int second=getArguments().getInt("second")*1000;
            phoneNumberView.setPhoneNumber(getArguments().getString("phone"));
            phoneNumberView.setZone("",getArguments().getString("zone"));
            timer = new CountDownTimer(second, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks can arrive after the view is hidden, so UI updates are skipped then.
                    if (isVisible()) {
                        String time = getString(R.string.login_getCode_resent, millisUntilFinished / 1000);
                        btnGetCode.setText(time);
                        isNewTimer=false;
                        btnGetCode.setTextColor(getResources().getColor(R.color.hintcolor));
                    }
                }

                @Override
                public void onFinish() {
                    stopCountDown();
                }
            };
            // Resumes the handed-over countdown at once, keeping the button locked for the
            // remaining time.
            startCountDown();
        }else{
            // Fresh 60-second timer, not started here; a valid click starts it.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isVisible()) {
                        String time = getString(R.string.login_getCode_resent, millisUntilFinished / 1000);
                        isNewTimer=false;
                        btnGetCode.setText(time);
                        btnGetCode.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                @Override
                public void onFinish() {
                    stopCountDown();
                }
            };
        }
        loaderManager=new LoaderManager(this);
        btnGetCode.setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.btn_login_code:
                // Length check runs before the timer gate, so an invalid number gets a toast even
                // during a countdown.
                if (TextUtils.isEmpty(phoneNumberView.getPhoneNumber()) || phoneNumberView.getPhoneNumber().length() < 4) {
                    showToast(R.string.err_phone_number);
                    return;
                }
                if (!isNewTimer)
                    return;
                String phone = phoneNumberView.getPhoneNumber();
                Map<String,String> params=new HashMap<>();
                params.put("mobile",phone);
                params.put("zone",phoneNumberView.getZone());
                loaderManager.loaderPost("https://api.service.example/index.php?r=user/forgetpasswordstep1",params);
                // The countdown starts right after posting rather than on the response;
                // onLoadError stops it again.
                startCountDown();
                break;
        }
    }
    private void startCountDown() {
        isNewTimer=false;
        // Cancelling first makes start() begin again from the full duration.
        cancelCountDown();
        timer.start();
    }
    private void stopCountDown() {
        if(isVisible()){
            isNewTimer=true;
            cancelCountDown();
            btnGetCode.setText(getString(R.string.login_getCode));
            btnGetCode.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public void onLoadSuccess(String url, String data) {
        Log.e("忘记密码sueccess","url"+url+"   data"+data);
        phoneNumber=phoneNumberView.getPhoneNumber();
        zone=phoneNumberView.getZone();
        hideProgress();
        // UI work is posted to the main thread because this callback is not assumed to run on it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((LoginActivity)getActivity()).showMenu(5);
            }
        });

    }

    @Override
    public void onLoadError(final String url, int code, String msg) {
        Log.e("忘记密码err","url"+url+"   code"+code);
        hideProgress();
        // Only the step-one endpoint gets a toast and button reset; any other URL just hides
        // progress.
        switch(url){
            case "https://api.service.example/index.php?r=user/forgetpasswordstep1":
                showToast(msg);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopCountDown();
                    }
                });
                break;
        }
    }

    @Override
    public void onLoadToken(String token) {
        hideProgress();
    }

    @Override
    public void onLeft() {
        ((LoginActivity)getActivity()).showMenu(3);
    }

    @Override
    public void onRight() {

    }

    @Override
    public void getCodeListener() {
        startActivityForResult(new Intent(getActivity(), CountryListActivity.class),
                1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 matches the request in getCodeListener; the chosen zone is shown and also saved to
        // shared preferences.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            phoneNumberView.setZone(data.getStringExtra("zone_name"),
                    data.getStringExtra("zone"));
            GeTuiSPUtils.setString(getActivity(),"zone",
                    data.getStringExtra("zone"));
            GeTuiSPUtils.setString(getActivity(),"zone_name",
                    data.getStringExtra("zone_name"));
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getZone() {
        return zone;
    }
}
