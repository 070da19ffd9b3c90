/*
 * First page of personal sign-up: it collects a phone number with its country zone, an SMS
 * verification code, a password and an invite code, checks them, and asks the hosting
 * RegisterActivity to show its next page, which can read the kept values through the getters.
 * Requests for a code are posted through LoaderManager, and its callbacks pick their branch by the
 * request URL, which doubles as the tag. A 60-second CountDownTimer and the isNewTimer flag stop
 * the user from asking for another code too soon. The click handling needs setProperties to have
 * run first, because that method creates loaderManager and timer. The page can also start WeChat
 * authorization and opens the terms screen from a link in the service text.
 */
package com.fenvanix.working.login.personregister;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.ShowServiceProvisionActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.CountryListActivity;
import com.fenvanix.working.login.RegisterActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.RegisterTextViewURLSpan;
import com.fenvanix.working.util.StringUtils;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.view.PhoneNumberView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class RegisterPersonFragment1 extends BaseFragment implements
		ColorHeaderView.OnHeadClickListener, PhoneNumberView.CountryCodeListener, LoaderManager.LoaderCallback,
		View.OnClickListener {

	private PhoneNumberView phoneNumberView;
	private EditText editCode;
	
	private TextView btnGetCode;  //获取验证码
	private TextView next;     //注册
	private ImageView loginByWechat;    //微信注册
	private TextView service;
	private EditText edPassWord;   //密码编辑框
	private EditText edInvateCode;    //邀请码编辑框
	
	

	private CountDownTimer timer;
	/**
	 * True only while a new code may be requested; setProperties and stopCountDown set it,
	 * startCountDown and every visible tick clear it.
	 */
	private boolean isNewTimer = false;
	
	private ProgressDialog progressBar;
		
	private String code;
	private String pass;
	private String invatideCode;
	
	private String phone;
	private String zone;
	
	private LoaderManager loaderManager;
	
	/**
	 * Also used as the request tag and as a case label in the load callbacks, so it must stay a
	 * compile-time constant.
	 */
	private static final String GET_VALIATY_CODE = "https://api.jobsite.example/index.php?r=user/verifymobile";   //获取验证码
	
	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    // 微信  手机微信app_id
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";    //微信注册

	@Override
	public View initView(LayoutInflater inflater) {
		
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), WX_APP_ID, true);
        // 将该app注册到微信
        api.registerApp(WX_APP_ID);
        
		// 创建实例
		final View view = inflater.inflate(R.layout.fragment_register_person1, null);
		// 标题头部
		ColorHeaderView colorHeaderView = new ColorHeaderView(getActivity(),
				view, this);
		colorHeaderView.setTitle(getString(R.string.register));
		colorHeaderView.setBG(getActivity().getResources().getColor(R.color.blue));
		
		// 手机号
		phoneNumberView = new PhoneNumberView(getActivity(), view, this);
		phoneNumberView.setStyle(PhoneNumberView.LIGHT);
		
		editCode = (EditText) view
		.findViewById(R.id.et_login_code);
		btnGetCode = (TextView) view.findViewById(R.id.re_get_code);   //获取验证码

		next = (TextView) view.findViewById(R.id.next);   //下一步
		edPassWord = (EditText) view.findViewById(R.id.password);  //密码
		edPassWord.setTypeface(Typeface.SANS_SERIF);  //  密码字体
		edInvateCode = (EditText) view.findViewById(R.id.invate_code);  //邀请码
		service = (TextView) view.findViewById(R.id.service_provision);   //服务说明
		loginByWechat = (ImageView) view.findViewById(R.id.weixin_login);   //微信注册
		
		loginByWechat.setOnClickListener(this);
		
		btnGetCode.setText(R.string.login_getCode);

		// 设置点击按钮
		next.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		
		/**
		 * 活动开启时，提示输入邀请码
		 */
		if (GeTuiSPUtils.getBoolean(getActivity(), "activiting")) {
			edInvateCode.setHint(R.string.input_invated_code);
		}
		
		//服务说明
		initVirtualComapnyTextView();
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.re_get_code:   //当点击获取验证码时

			// Ignores taps while the countdown runs, so at most one code request is in flight per
			// minute.
			if (!isNewTimer) {
				return;
			}
			// Numbers shorter than 4 characters are rejected; for example, "123" only shows the
			// error toast.
			if (TextUtils.isEmpty(phoneNumberView.getPhoneNumber())
					|| phoneNumberView.getPhoneNumber().length() < 4) {
				showToast(R.string.err_phone_number);
				return;
			}
			
			String phoneNumber = phoneNumberView.getPhoneNumber();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", phoneNumber);
			params.put("zone", phoneNumberView.getZone());

			// 开始获取验证码请求
			loaderManager.loaderPost(GET_VALIATY_CODE, params);
			// The countdown starts as soon as the request is posted, without waiting for the
			// reply; onLoadError stops it again so the user can retry.
			startCountDown();
			break;
			
		case R.id.next:   // 当点击注册按钮时
			
				// The fields are filled before validation, so they hold the latest input even when
				// a check below fails.
				zone = phoneNumberView.getZone();
				phone = phoneNumberView.getPhoneNumber();
				code = editCode.getText().toString();
				pass = edPassWord.getText().toString();
				invatideCode = edInvateCode.getText().toString();
				
				// Checks run in order (code present, code exactly 4 characters, password present,
				// password at least 6 characters, then the invite code) and the first failure
				// shows its toast and returns.
				if (TextUtils.isEmpty(code)) {
					showToast(getString(R.string.err_code));
					return;
				} else if (code.length() != 4) {
					showToast(getString(R.string.err_code_1));
					return;
				} else if (TextUtils.isEmpty(pass)) {
					showToast(getString(R.string.err_password));
					return;
				} else if (pass.length() < 6) {
					showToast(getString(R.string.err_password_1));
					return;
				} else if (StringUtils.checkInvatideCode(invatideCode) != 0) {
					if (invatideCode.startsWith("a")) {
						showToast(R.string.invate_code_is);
					} else {
						showToast(R.string.code_is_not);
					}
					return;
				}
				// 非0开头的数字邀请码减去10000
				if (!invatideCode.startsWith("0") && StringUtils.isNumeric(invatideCode)) {
					invatideCode = (Integer.valueOf(invatideCode) - 10000) + "";
				}
				
				hideInput(getActivity(), editCode);
				
				//切换到下一界面，个人注册信息
				((RegisterActivity)getActivity()).showMenu(7);

			break;
			
		case R.id.weixin_login:     //当点击微信注册时
			
			
	        //判断是否安装微信
			if (!BaseActivity.isWeixinAvilible(getActivity())) {
				showToast(R.string.no_wechat);
				return;
			}
			
			// The dialog cannot be cancelled by the user; it is closed only through
			// hideMyProgress.
			progressBar = new ProgressDialog(getActivity(), R.style.MyProgressBar);
	        progressBar.setCancelable(false);
	        progressBar.setMessage(getString(R.string.starting));
	        progressBar.show();
	        // Both preference values are written before the request is sent, whatever sendReq
	        // returns.
	        GeTuiSPUtils.setString(getActivity(), "login_type", "person");
	        GeTuiSPUtils.setBoolean(getActivity(), "for_code", false);
			final SendAuth.Req req = new SendAuth.Req();  //微信表示可以获取用户的资料
			req.scope = "snsapi_userinfo";     // 获取用户资料
			req.state = "wechat_sdk_demo_test";
			
			// When sendReq returns false, the dialog is closed and handler message 0 is scheduled
			// after 8*1000 = 8000 ms to report failure.
			if (api.sendReq(req)) {
				hideProgress();
			} else {
				hideMyProgress();
				handler.sendEmptyMessageDelayed(0, 8*1000);	
			}
	        
			break;
		}
		
	}
	

	/**
	 * Ignores msg.what; the toast is skipped when the fragment is no longer added after the delay.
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
	
	private void initVirtualComapnyTextView() {
		// Highlight colour 0 is transparent, so tapping the link leaves no highlight.
		service.setHighlightColor(0);
		String txt1 = getString(R.string.register_person_text_1);
		String username = getString(R.string.register_person_text_2);


		// Html.fromHtml turns this anchor into a URLSpan covering only the username text.
		String str = txt1 + "<a href='username'>" + username + "</a>" ;
		
		service.setText(Html.fromHtml(str));
		service.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = service.getText();
		int ending = text.length();

		// The cast relies on setMovementMethod having been called first, which makes the TextView
		// keep its text as a Spannable.
		Spannable spannable = (Spannable) service.getText();
		URLSpan[] spans = spannable.getSpans(0, ending, URLSpan.class);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// The copy is stripped of spans so that the original URLSpan is dropped; each one is
		// replaced below by a RegisterTextViewURLSpan over the same start and end.
		ssb.clearSpans();
		if (spans.length > 0) {
			for (URLSpan span : spans) {
				RegisterTextViewURLSpan myURLSpan = new RegisterTextViewURLSpan(
						getActivity(), span.getURL(),new RegisterTextViewURLSpan.Callback() {
							
							@Override
							public void onClickTwo() {
							}
							
							@Override
							public void onClickThree() {	
							}
							
							@Override
							public void onClickOne() {
								// Only the first callback is used here; it opens the terms screen.
								showServiceProvision();
							}
						}, getResources().getColor(
								R.color.fontColorBlack9));
				
				ssb.setSpan(myURLSpan, spannable.getSpanStart(span),spannable.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		service.setText(ssb);
	}

	/**
	 * 进入 服务条款界面
	 */
	private void showServiceProvision() {
		startActivity(new Intent(getActivity(), ShowServiceProvisionActivity.class));
	}

	
	
	
	@Override
	public void setProperties(Bundle savedInstanceState) {
		// 得到请求管理器
		loaderManager = new LoaderManager(this);

		// 设置timer
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				// The button is updated only while the fragment is visible, but the timer keeps
				// running regardless.
				if (isVisible()) {
					String text = getString(R.string.login_getCode_resent,
							millisUntilFinished / 1000);
					btnGetCode.setText(text);
					isNewTimer = false;
					btnGetCode.setTextColor(getResources().getColor(
							R.color.trans_blue));
				}
			}

			@Override
			public void onFinish() {

				stopCountDown();
			}
		};

		// Enables the first request and makes sure no countdown is running.
		isNewTimer = true;
		cancelCountDown();
	}
	
	/**
	 * 标题头部左边按钮点击
	 */
	@Override
	public void onLeft() {
		
		hideInput(getActivity(), editCode);
		this.getActivity().finish();
	}

	@Override
	public void onRight() {
		
	}

	@Override
	public void getCodeListener() {
		
		// Request code 1111 is the one onActivityResult checks for.
		startActivityForResult(new Intent(getActivity(),
				CountryListActivity.class), 1111);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 动态设置区号名称
		 */
		if (requestCode == 1111) {
			// On success the chosen zone is shown in the phone view and also saved to preferences
			// under "zone" and "zone_name".
			if (resultCode == Activity.RESULT_OK) {
				phoneNumberView.setZone(data.getStringExtra("zone_name"), data
						.getStringExtra("zone"));
				// 保存到本地
				GeTuiSPUtils.setString(getActivity(), "zone", data.getStringExtra("zone"));
				GeTuiSPUtils.setString(getActivity(), "zone_name", data.getStringExtra("zone_name"));
			}
		}
	}

	@Override
	public void onLoadToken(String token) {
		
	}

	@Override
	public void onLoadSuccess(String tag, String result) {
		
		// A successful code request needs no further action beyond closing the progress indicator.
		hideProgress();
		
		switch (tag) {
		
		case GET_VALIATY_CODE:
			
			break;
		}
	}

	@Override
	public void onLoadError(String tag, int errorCode, String errorMessage) {
		
		hideProgress();
		
		switch (tag) {
		case GET_VALIATY_CODE:
			showToast(errorMessage);
			if (getActivity() != null) {
				// stopCountDown changes the button, so it is posted to the UI thread; it is
				// skipped once the fragment has no activity.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						stopCountDown();
					}
				});
			}
			break;
		}
	}

	// -------------------------分割线-------------------

	private void startCountDown() {

		isNewTimer = false;
		cancelCountDown();
		timer.start();
	}

	/**
	 * 结束计时器
	 */
	private void stopCountDown() {

		// Re-enables requests and restores the button's text and blue colour; the views are
		// touched only while the fragment is added.
		isNewTimer = true;
		cancelCountDown();
		if (isAdded()) {
			btnGetCode.setText(getString(R.string.login_getCode_re));
			btnGetCode.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * 取消计时器
	 */
	private void cancelCountDown() {

		// Tolerates a null timer, so it can be called before setProperties creates one.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * These getters return the values from the last tap on Next, and null before the first tap.
	 */
	public String getCode() {
        return code;
    }

    public String getInvatideCode() {
        return invatideCode;
    }

    public String getPass() {
        return pass;
    }

    public String getPhone() {
        return phone;
    }

    public String getZone() {
        return zone;
    }
    
    
	/**
     * 隐藏微信注册的ProgressDialog
     */
    public void hideMyProgress(){
        // Does nothing if the WeChat dialog was never created or is already closed.
        if (progressBar != null){
            if (progressBar.isShowing()){
                progressBar.dismiss();
            }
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
		// Closes the WeChat dialog so it does not outlive the fragment.
		hideMyProgress();
	}

	

	
	
}
