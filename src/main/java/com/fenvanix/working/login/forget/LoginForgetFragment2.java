/*
 * Handles the second password-recovery step: phone and zone come from arguments, a 60-second
 * resend countdown starts at once, and the user can resend the code or submit code plus new
 * password. After a step-two success it logs in through the loginapp endpoint with the new
 * password. That response picks HX credentials by whether personid is "0" and logs into HX. On HX
 * success it saves the login data, refreshes relations and calls LoginActivity.complete().
 * getSecond exposes the seconds left at the last visible tick.
 */
package com.fenvanix.working.login.forget;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.util.RelationUtil;
import com.fenvanix.working.view.ColorHeaderView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginForgetFragment2 extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallback,ColorHeaderView.OnHeadClickListener {
	private EditText         editCode,password,rePassword;
	private String           phoneNumber,zone;
	private CountDownTimer   timer;
	private boolean          isNewTimer = false;
	private LoaderManager loaderManager;
	/**
	 * Seconds left at the last visible tick; for example 42300 ms left gives 42. It is not reset
	 * when the timer finishes.
	 */
	private int second;
	private TextView submit,btnGetCode;
	@Override
	public View initView(LayoutInflater inflater) {
		// Reads arguments with no null check, so the fragment must be given "phone" and "zone"
		// before its view is built.
		phoneNumber=getArguments().getString("phone");
		zone=getArguments().getString("zone");
		View view=inflater.inflate(R.layout.fragment2_login_forget2,null);
		ColorHeaderView colorHeaderView=new ColorHeaderView(getActivity(),view,this);
		colorHeaderView.setTitle(getString(R.string.get_back_password));
		colorHeaderView.setBG(getResources().getColor(R.color.transparent));
		editCode = ((EditText) view.findViewById(R.id.et_login_code));
		password=(EditText)view.findViewById(R.id.password);
		submit=(TextView)view.findViewById(R.id.submit);
		rePassword=(EditText)view.findViewById(R.id.re_password);
		btnGetCode = ((TextView) view.findViewById(R.id.re_get_code));
		btnGetCode.setOnClickListener(this);
		submit.setOnClickListener(this);
		return view;
	}

	@Override
	public void setProperties(Bundle savedInstanceState) {
		loaderManager=new LoaderManager(this);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (isVisible()) {
					second= (int) (millisUntilFinished/1000);
					isNewTimer=false;
					String time = getString(R.string.login_getCode_resent, millisUntilFinished / 1000);
					btnGetCode.setText(time);
				}
			}

			@Override
			public void onFinish() {
				stopCountDown();
			}
		};
		// Starts immediately because arriving here follows a code being sent in step one.
		startCountDown();
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	public void onFragmentPause() {
	}

	@Override
	public void onFragmentDestroy() {
		// Stops ticks from touching the button after the fragment is destroyed.
		cancelCountDown();
	}
	@Override
	public void onLoadSuccess(String url, String data) {
		Log.e("忘记密码sueccess","url"+url);
		// Both the reset and the follow-up login report here, so the URL decides which branch
		// runs.
		if(url.equals("https://api.service.example/index.php?r=user/forgetpasswordstep2")){
			showSuccessBar();
			// password was reset, log in with the new one
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					login();
					hideInput(getActivity(),editCode);
				}
			});
		}else if (TextUtils.equals(url,"https://api.service.example/index.php?r=user/loginapp")){
			hideProgress();
			final LoginBean bean = new Gson().fromJson(data, LoginBean.class);
			String hxId;
			String hxPassword;
			// Personid "0" selects the company HX id, any other value the person id; the password
			// is the same call either way.
			if (TextUtils.equals(bean.getPerson().getPersonid(), "0")) {
				hxId = bean.getHxid(IDType.TYPE_COMPANY);
				hxPassword = bean.getHxPassword();
			} else {
				hxId = bean.getHxid(IDType.TYPE_PERSON);
				hxPassword = bean.getHxPassword();
			}
			Mlog.d("working_json", bean.toString());
			new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
				@Override
				public void onLoginHxSuccess() {
					// The same personid test later chooses company or person relation refresh.
					MobclickAgent.onProfileSignIn(bean.getUserid());
					hideProgress();
					LoginDB.getInstance().saveLoginDataAuto(bean);
					if (TextUtils.equals(bean.getPerson().getPersonid(), "0")) {
						RelationUtil.getInstance().upDataCRelation(new RelationDB(getActivity()));
					} else {
						RelationUtil.getInstance().upDataPRelation(new RelationDB(getActivity()));
					}
					// HX login completes asynchronously, so the activity may already be gone.
					if (getActivity()!=null)
						((LoginActivity)getActivity()).complete();
				}
				@Override
				public void onLoginHxErr() {
					hideProgress();
					showToast(R.string.login_fail);
				}
			}).loginHX(hxId, hxPassword);
			if (getActivity()!=null)
				hideInput(getActivity(),editCode);
		}
	}

	private void login() {
		String pw = password.getText().toString();
		showProgress(R.string.loading_login);
		GeTuiSPUtils.setString(getActivity(), "phone", phoneNumber);
		Map params = new HashMap<String, String>();
		params.put("loginname", phoneNumber);
		params.put("pw", pw);
		params.put("zone", zone);
		// targetmode is always "auto" for this login.
		params.put("targetmode", "auto");
		Log.e("----登录信息----", "   loginname=" + phoneNumber + " zone=" + zone);
		loaderManager.loaderPost("https://api.service.example/index.php?r=user/loginapp", params);
	}

	@Override
	public void onLoadError(String url, int code, String msg) {
		Log.e("忘记密码err","url"+url+"   code"+code);
		hideProgress();
		// Step-one errors reset the resend button, step-two errors show the message; a loginapp
		// error only hides progress.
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
			case "https://api.service.example/index.php?r=user/forgetpasswordstep2":
				showToast(msg);
				break;
		}
	}

	@Override
	public void onLoadToken(String token) {
		hideProgress();
	}

	@Override
	public void onLeft() {
		hideInput(getActivity(),rePassword);
		((LoginActivity)getActivity()).showMenu(4);
	}

	@Override
	public void onRight() {

	}
	public int getSecond(){
		return second;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.re_get_code:
				// Ignored while a countdown runs; resend reuses the phone and zone from the
				// arguments.
				if (!isNewTimer)
					return;
				Map<String,String> params=new HashMap<>();
				params.put("mobile",phoneNumber);
				params.put("zone",zone);
				loaderManager.loaderPost("https://api.service.example/index.php?r=user/forgetpasswordstep1",params);
				startCountDown();
				break;
			case R.id.submit:
				resetPassword();
				break;
		}
	}
	private void startCountDown() {
		isNewTimer = false;
		cancelCountDown();
		timer.start();
	}
	private void stopCountDown() {
		if(isVisible()){
			isNewTimer = true;
			cancelCountDown();
			// Unlike step one, only the text changes here; the color is left as is.
			btnGetCode.setText(getString(R.string.login_getCode_re));
		}
	}

	private void cancelCountDown() {
		if (timer != null) {
			timer.cancel();
		}
	}
	public String getPhone(){
		return phoneNumber;
	}
	public String getZone(){
		return zone;
	}
	/**
	 * Checks run in order (code empty, password empty, repeat empty, mismatch) and the first
	 * failure shows its toast and returns; for example "abc" vs "abd" gives password_no_equal.
	 */
	private void resetPassword(){
		String smsCode = editCode.getText().toString();
		if (TextUtils.isEmpty(smsCode)){
			showToast(getString(R.string.err_code));
			return;
		}
		if (TextUtils.isEmpty(password.getText().toString())){
			showToast(getString(R.string.err_password));
			return;
		}
		if (TextUtils.isEmpty(rePassword.getText().toString())){
			showToast(getString(R.string.null_repassword));
			return;
		}
		if (!TextUtils.equals(password.getText().toString(),rePassword.getText().toString())){
			showToast(R.string.password_no_equal);
			return;
		}
		// This progress is hidden by onLoadError, or by the loginapp response after login() shows
		// its own progress.
		showProgress(R.string.loading_reset_password);
		Map<String,String> params=new HashMap<>();
		params.put("mobile",phoneNumber);
		params.put("verifycode",smsCode);
		params.put("newpw",password.getText().toString());
		params.put("zone",zone);
		loaderManager.loaderPost("https://api.service.example/index.php?r=user/forgetpasswordstep2",params);
	}
}
