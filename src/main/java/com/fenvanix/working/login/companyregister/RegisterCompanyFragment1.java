/*
 * Collects the first step of a company registration: phone number with zone, a four-digit SMS
 * code, a password of at least six characters, the person-in-charge name and an invite code, then
 * asks RegisterActivity to show menu 12. The values are copied into fields only when the next
 * click passes every check, and the getters hand them on, so they stay null until then. The
 * get-code button posts phone and zone to the verify-mobile URL and starts a 60-second
 * CountDownTimer. isNewTimer blocks repeat requests until onFinish or a load error calls
 * stopCountDown. A WeChat path stores flags in GeTuiSPUtils and sends a SendAuth request, with a
 * delayed Handler message as the failure path.
 */
package com.fenvanix.working.login.companyregister;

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
import java.util.Map;

/**
 * 注册公司
 */
public class RegisterCompanyFragment1 extends BaseFragment
        implements ColorHeaderView.OnHeadClickListener,
        PhoneNumberView.CountryCodeListener,
        LoaderManager.LoaderCallback, View.OnClickListener {
    /**
     * onLoadSuccess and onLoadError switch on this same constant, so a response is matched only
     * when its url string equals it exactly.
     */
    private static final String URL_VERIFY_MOBILE = "https://api.appserver.example/index.php?r=user/verifymobile";

    private PhoneNumberView phoneNumberView;
    private TextView btnGetCode, service;
    private EditText editCode, edPassWord, edInvateCode;
    private EditText chargeName;
    private TextView next;

    private CountDownTimer timer;
    /**
     * True means a code may be requested. It starts false and becomes true in setProperties.
     * startCountDown and every visible tick set it false, and stopCountDown sets it true again.
     */
    private boolean isNewTimer = false;

    /**
     * These five fields are written only by a next click that passes validation, and are read back
     * through the getters below.
     */
    private String zone;
    private String phone;
    private String code;
    private String pass;
    private String invatideCode;

    private LoaderManager loaderManager;

    private IWXAPI api; // 微信API接口
    private ProgressDialog progressBar;
    private ImageView loginByWechat;

    /**
     * The same id is passed to both createWXAPI and registerApp in initView.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";// APP_ID,替换为你的应用的APP_ID

    // 微信授权请求发送失败时，延迟提示失败
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both dialogs are closed: the base progress and the ProgressDialog created by the
            // WeChat click.
            hideProgress();
            hideMyProgress();
            // The message arrives 8 seconds after it is sent, so the toast is skipped if the
            // fragment is no longer attached by then.
            if (isAdded()) {
                showToast(R.string.wechat_fail);
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        // The WXAPI instance is created and registered each time the view is built.
        api = WXAPIFactory.createWXAPI(getActivity(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        View rootView = inflater.inflate(R.layout.fragment_register_company1, null);
        ColorHeaderView colorHeaderView = new ColorHeaderView(getActivity(), rootView, this);
        colorHeaderView.setTitle(getString(R.string.register));
        colorHeaderView.setBG(getActivity().getResources().getColor(R.color.blue));
        phoneNumberView = new PhoneNumberView(getActivity(), rootView, this);
        phoneNumberView.setStyle(PhoneNumberView.LIGHT);
        chargeName = (EditText) rootView.findViewById(R.id.charge_name);
        editCode = (EditText) rootView.findViewById(R.id.et_login_code);
        btnGetCode = (TextView) rootView.findViewById(R.id.re_get_code);
        next = (TextView) rootView.findViewById(R.id.next);
        edPassWord = (EditText) rootView.findViewById(R.id.password);
        edPassWord.setTypeface(Typeface.SANS_SERIF);
        edInvateCode = (EditText) rootView.findViewById(R.id.invate_code);
        service = (TextView) rootView.findViewById(R.id.service_provision);

        loginByWechat = (ImageView) rootView.findViewById(R.id.weixin_login);
        loginByWechat.setOnClickListener(this);

        btnGetCode.setText(R.string.login_getCode);
        next.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);

        // The "activiting" flag from GeTuiSPUtils only changes the invite-code hint; validation
        // below does not depend on it.
        boolean activiting = GeTuiSPUtils.getBoolean(getActivity(), "activiting");
        if (activiting) {
            edInvateCode.setHint(R.string.input_invated_code);
        }

        initVirtualComapnyTextView();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                zone = phoneNumberView.getZone();
                phone = phoneNumberView.getPhoneNumber();
                code = editCode.getText().toString();
                pass = edPassWord.getText().toString();
                invatideCode = edInvateCode.getText().toString();
                // Checks run in order and return at the first failure, so only one toast shows.
                // For example, code "123" passes the empty check and then fails the length-4
                // check.
                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.err_code));
                    return;
                }
                if (code.length() != 4) {
                    showToast(getString(R.string.err_code_1));
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    showToast(getString(R.string.err_password));
                    return;
                }
                if (pass.length() < 6) {
                    showToast(getString(R.string.err_password_1));
                    return;
                }
                if (TextUtils.isEmpty(chargeName.getText().toString())) {
                    showToast(getString(R.string.input_person_in_charge));
                    return;
                }
                // checkInvatideCode must return 0 for the flow to continue; any other value is
                // treated as an invalid code.
                if (StringUtils.checkInvatideCode(invatideCode) != 0) {
                    showToast(R.string.code_is_not);
                    return;
                }

                // Codes that start with "0" or are not numeric are kept as typed. Numeric ones are
                // reduced by 10000, so "10025" becomes "25" and "12" becomes "-9988".
                if (!invatideCode.startsWith("0") && StringUtils.isNumeric(invatideCode)) {
                    int i = Integer.valueOf(invatideCode);
                    i -= 10000;
                    invatideCode = i + "";
                }

                hideInput(getActivity(), editCode);
                ((RegisterActivity) getActivity()).showMenu(12);
                break;
            case R.id.re_get_code:
                // Taps during a running countdown are ignored.
                if (!isNewTimer) return;
                // Phone numbers under four characters are rejected before any request is made.
                if (TextUtils.isEmpty(phoneNumberView.getPhoneNumber()) || phoneNumberView.getPhoneNumber().length() < 4) {
                    showToast(R.string.err_phone_number);
                    return;
                }
                String phone = phoneNumberView.getPhoneNumber();
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", phone);
                params.put("zone", phoneNumberView.getZone());
                loaderManager.loaderPost(URL_VERIFY_MOBILE, params);
                // The countdown starts as soon as the request is posted, not on success.
                // onLoadError reverts it through stopCountDown.
                startCountDown();
                break;

            case R.id.weixin_login:
                if(!BaseActivity.isWeixinAvilible(getActivity())){
                    showToast(R.string.no_wechat);
                }else{
                    // The dialog is kept in progressBar so that hideMyProgress and the delayed
                    // handler can dismiss it. It cannot be cancelled by the user.
                    progressBar = new ProgressDialog(getActivity(), R.style.MyProgressBar);
                    progressBar.setCancelable(false);
                    progressBar.setMessage(getString(R.string.starting));
                    progressBar.show();
                    GeTuiSPUtils.setString(getActivity(), "login_type", "company");
                    // This line requires an arguments bundle, because getArguments() is
                    // dereferenced directly.
                    GeTuiSPUtils.setString(getActivity(), "isvirtual", getArguments().getString("isvirtual")); // 是否注册虚拟
                    GeTuiSPUtils.setBoolean(getActivity(), "for_code", false);

                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";

                    // Both branches hide the base progress. On a failed send, message 0 fires
                    // after 8000 ms to close progressBar and show a toast. On success, progressBar
                    // stays up until hideMyProgress runs.
                    if(api.sendReq(req)){
                        hideProgress();
                    }else{
                        hideProgress();
                        handler.sendEmptyMessageDelayed(0, 8000);
                    }
                }
                break;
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
        // Closes the WeChat dialog if it is still showing when the fragment is destroyed.
        hideMyProgress();
    }

    /**
     * 初始化虚拟企业提示
     */
    private void initVirtualComapnyTextView() {
        // A highlight color of 0 is transparent, so tapping the link leaves no colored background.
        service.setHighlightColor(0);
        String normal1 = getString(R.string.register_person_text_1);
        String link1 = getString(R.string.register_person_text_2);
        // The href 'username' is only carried over into the custom span's URL; what the click does
        // is decided by the callback.
        String normal = "<a href='username'>" + link1 + "</a>";
        String html = normal1 + normal;
        service.setText(Html.fromHtml("" + html));
        service.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = service.getText();
        int ending = text.length();
        // The cast relies on setMovementMethod having turned the TextView's text into a Spannable.
        Spannable sp = (Spannable) service.getText();
        URLSpan[] urlSpans = sp.getSpans(0, ending, URLSpan.class);
        // 用自定义的链接样式替换原有链接
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Clearing the copied spans leaves only the custom spans added below. Without it, the
        // original URLSpan would also stay on the same range.
        style.clearSpans();// should clear old spans
        for (URLSpan urlspan : urlSpans) {
            // Each URLSpan is replaced at the same start and end. Of the three callbacks, only
            // onClickOne does anything: it opens ShowServiceProvisionActivity.
            RegisterTextViewURLSpan myURLSpan = new RegisterTextViewURLSpan(getActivity(), urlspan.getURL(),
                    new RegisterTextViewURLSpan.Callback() {
                        @Override
                        public void onClickOne() {
                            showServiceProvision();
                        }

                        @Override
                        public void onClickTwo() {

                        }

                        @Override
                        public void onClickThree() {

                        }
                    },getResources().getColor(R.color.fontColorBlack9));
            style.setSpan(myURLSpan, sp.getSpanStart(urlspan), sp.getSpanEnd(urlspan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        service.setText(style);
    }

    private void showServiceProvision() {
        startActivity(new Intent(getActivity(), ShowServiceProvisionActivity.class));
    }


    @Override
    public void setProperties(Bundle savedInstanceState) {
        loaderManager = new LoaderManager(this);
        // The timer runs 60 s with 1 s ticks. The button shows the remaining whole seconds, so
        // 45000 ms left is shown as 45.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks only touch the views while the fragment is visible.
                if (isVisible()) {
                    String c = getString(R.string.login_getCode_resent, millisUntilFinished / 1000);
                    isNewTimer = false;
                    btnGetCode.setText(c);
                    btnGetCode.setTextColor(getResources().getColor(R.color.trans_blue));
                }

            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };

        // The timer has not started yet, so this cancel just leaves the button enabled for the
        // first request.
        isNewTimer = true;
        cancelCountDown();
    }

    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onLoadSuccess(String url, String response) {
        // Progress is hidden for any response. A verify-mobile success does nothing more, so the
        // countdown keeps running to its end.
        hideProgress();
        switch (url) {
            case URL_VERIFY_MOBILE:

                break;
        }
    }

    @Override
    public void onLoadError(String url, int errorCode, String msg) {
        hideProgress();
        switch (url) {
            case URL_VERIFY_MOBILE:
                showToast(msg);
                // stopCountDown updates the button's text and color, so it is posted to the UI
                // thread.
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
    public void onLeft() {
        hideInput(getActivity(), editCode);
        getActivity().finish();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void getCodeListener() {
        // Request code 1111 is matched in onActivityResult to read back the chosen country.
        startActivityForResult(new Intent(getActivity(), CountryListActivity.class), 1111);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen zone name and code are applied to the view and saved in GeTuiSPUtils.
                // A result other than RESULT_OK leaves the current zone unchanged.
                phoneNumberView.setZone(data.getStringExtra("zone_name"), data.getStringExtra("zone"));
                GeTuiSPUtils.setString(getActivity(), "zone", data.getStringExtra("zone"));
                GeTuiSPUtils.setString(getActivity(), "zone_name", data.getStringExtra("zone_name"));
            }
        }
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        // Cancelling before start makes a restart count from the full 60 s again.
        isNewTimer = false;
        cancelCountDown();
        timer.start();
    }


    /**
     * 结束计时
     */
    private void stopCountDown() {
        isNewTimer = true;
        cancelCountDown();
        // The view updates are skipped when the fragment is detached, because this method is
        // reached from timer and network callbacks.
        if (isAdded()) {
            btnGetCode.setText(getString(R.string.login_getCode_re));
            btnGetCode.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * 停止计时
     */
    private void cancelCountDown() {
        // timer is null until setProperties creates it.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Each getter returns the value captured by the last valid next click, or null before one.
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
     * Unlike the other getters, this one reads the live text of the field.
     */
    public String getChargeName() {
        return chargeName.getText().toString();
    }

    public void hideMyProgress() {
        // progressBar exists only after a WeChat click, so it may be null here.
        if(progressBar != null && progressBar.isShowing()){
            progressBar.dismiss();
        }
    }
}
