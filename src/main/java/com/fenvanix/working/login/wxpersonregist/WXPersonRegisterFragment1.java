/*
 * Binds a WeChat sign-in to a mobile number as a personal account. The user picks a country zone,
 * requests an SMS code and submits the form. The code request tells the fragment whether a
 * password is needed. Without one, the form posts the binding directly, logs in through
 * HXLoginUtils, saves the login and calls the activity's complete(). With one, the WeChat avatar
 * is downloaded, uploaded as a temporary avatar and the activity's showMenu is called; the
 * activity can then read the form and upload results through the public getters. The 60-second
 * resend timer, the flags and the avatar file are shared between click handlers, network callbacks
 * and the main-thread handler.
 */
package com.fenvanix.working.login.wxpersonregist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;
import com.fenvanix.working.activity.ShowServiceProvisionActivity;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.CountryListActivity;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.login.WXLoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.service.UpdataAvatarService;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.RegisterTextViewURLSpan;
import com.fenvanix.working.util.StringUtils;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.view.PhoneNumberView;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network results through LoaderCallback, clicks on its own views, header clicks and the
 * phone view's request to pick a country code.
 */
public class WXPersonRegisterFragment1 extends BaseFragment implements LoaderManager.LoaderCallback, View.OnClickListener, ColorHeaderView.OnHeadClickListener,
        PhoneNumberView.CountryCodeListener {
    private PhoneNumberView phoneNumberView;

    private EditText editPassword, editCode, editInvatideCode;
    private TextView btnRegister, service;
    private TextView gtvGetCode;
    private LinearLayout llContain, llPassword;
    private LoaderManager loaderManager;
    private CountDownTimer timer;
    private String avatarString;
    private String avatarImageId;
    private String wxName;
    private String wxCode;
    private String wxAvatar;

    /**
     * True only while the get-code button is idle; onTick and startCountDown clear it, and only
     * stopCountDown sets it, so a click during the countdown is ignored.
     */
    private boolean isNewTimer = false;
    /**
     * Set once a code request succeeds; the register button refuses to proceed until then.
     */
    private boolean hasNewCode = false;
    /**
     * Remembers that the password section was shown so initView can show it again if the view is
     * rebuilt.
     */
    private boolean showPassLayout = false;
    /**
     * Written on the download callback's thread and read by the handler when it uploads the file.
     */
    private File avatarfile;
    private String invatideCode;//邀请码
    /**
     * The raw need_set_pw value from the code-request response; only the exact string "yes" counts
     * as needing a password.
     */
    private String need_set_pw;//是否需要设置密码
    /**
     * Kept in a field because the login callback reads it after the asynchronous login finishes.
     */
    private LoginBean bean;


    @Override
    public void setProperties(Bundle savedInstanceState) {
        // Reads the WeChat avatar URL, name and authorization code passed by the hosting activity;
        // wxcode is later sent as "code" when binding.
        wxAvatar = getArguments().getString("wxavatar");
        wxName = getArguments().getString("wxname");
        wxCode = getArguments().getString("wxcode");
        // Runs before the timer exists; cancelCountDown checks for null, so this only resets the
        // button state if the fragment is already visible.
        stopCountDown();
        loaderManager = new LoaderManager(this);
        // Counts down 60 s in 1 s steps; at 59 000 ms remaining the button shows 59 seconds in the
        // resend text.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can arrive after the fragment is hidden; skipping them avoids touching
                // views and resources while it is not shown.
                if (isVisible()) {
                    isNewTimer = false;
                    String sTime = getString(R.string.login_getCode_resent, millisUntilFinished / 1000);
                    gtvGetCode.setText(sTime);
                    gtvGetCode.setTextColor(getResources().getColor(R.color.trans_blue));
                }
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_wx_register_person_1, null);
        ColorHeaderView colorHeaderView = new ColorHeaderView(getActivity(), view, this);
        colorHeaderView.setBG(getResources().getColor(R.color.blue));
        colorHeaderView.setTitle(getString(R.string.register));
        phoneNumberView = new PhoneNumberView(getActivity(), view, this);
        phoneNumberView.setStyle(PhoneNumberView.LIGHT);
        btnRegister = (TextView) view.findViewById(R.id.btn_login_register);
        btnRegister.setOnClickListener(this);

       /*邀请码*/
        editInvatideCode = (EditText) view.findViewById(R.id.invate_code);


        llPassword = (LinearLayout) view.findViewById(R.id.ll_password);

        editPassword = (EditText) view.findViewById(R.id.password);
        editPassword.setTypeface(Typeface.SANS_SERIF);


        llContain = (LinearLayout) view.findViewById(R.id.ll_contain);
        gtvGetCode = (TextView) view.findViewById(R.id.re_get_code);

        service = (TextView) view.findViewById(R.id.service_provision);
        editCode = (EditText) view.findViewById(R.id.et_login_code);
        gtvGetCode.setOnClickListener(this);
        // The password section starts hidden and is only revealed when the code request answers
        // need_set_pw "yes".
        llPassword.setVisibility(View.GONE);

        /*区域码*/
        if (!TextUtils.isEmpty(GeTuiSPUtils.getString(getActivity(), "zone"))) {
            phoneNumberView.setZone("", GeTuiSPUtils.getString(getActivity(), "zone"));
        }

        /*
        * 协议
        * */

        initVirtualComapnyTextView();

        initView();
        return view;
    }


    private void initView() {
        // Restores the password section if an earlier code request already required it.
        if (showPassLayout) {
            llPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadToken(String token) {
        hideProgress();
    }

    @Override
    public void onLoadSuccess(String url, String response) {
        switch (url) {
            // Code-request success: marks a code as sent and checks whether the server requires a
            // password for this number.
            case "https://api.app.example/index.php?r=user/bindingmobileverify":
                hasNewCode = true;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject jsonObject_1 = jsonObject.getJSONObject("body");
                    need_set_pw = jsonObject_1.getString("need_set_pw");
                    if (TextUtils.equals(need_set_pw, "yes")) {
                        // The view change is posted to the UI thread so it happens there whichever
                        // thread the loader calls back on.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llPassword.setVisibility(View.VISIBLE);
                                showPassLayout = true;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Binding success: the response is parsed into a LoginBean, then HXLoginUtils logs in
            // with the id and password it carries before the login is stored.
            case "https://api.app.example/index.php?r=user/weixinbindingmobile":
                bean = new Gson().fromJson(response, LoginBean.class);
                String hxId = bean.getHxid(Config.getLastLoginStatus());
                String hxPassword = bean.getHxPassword();
                new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                    @Override
                    public void onLoginHxSuccess() {
                        // The avatar service starts only when the server flags the avatar for
                        // upload, and startUpdataAvatarService also drops out if any of its four
                        // values is empty.
                        if (TextUtils.equals(bean.getPerson().getNeeduploadavatar(), "yes")) {
                            startUpdataAvatarService(bean.getPerson().getAvatar(), bean.getUserid(), bean.getPerson().getPersonid(), bean.getSessionToken());
                        }
                        hideInput(getActivity(), editCode);
                        // Login data is saved before complete() so the activity finds it stored
                        // when it finishes the flow.
                        LoginDB.getInstance().saveLoginData(bean);
                        ((WXLoginActivity) getActivity()).complete();
                    }

                    @Override
                    public void onLoginHxErr() {
                        hideProgress();
                        showToast("登录失败,请重新尝试");
                    }
                }).loginHX(hxId, hxPassword);
                break;
            // Temporary-avatar upload success: the returned object key and temp image id are kept
            // for getAvatarString and getAvatarImageId before the activity's showMenu is called.
            case "https://api.app.example/index.php?r=user/uploadtempavatar":
                hideProgress();
                try {
                    JSONObject jsonObject2 = new JSONObject(response);
                    jsonObject2 = jsonObject2.getJSONObject("body");
                    avatarString = jsonObject2.getString("ossobj");
                    avatarImageId = jsonObject2.getString("tempimgid");
                    ((WXLoginActivity) getActivity()).showMenu(1232);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    public String getAvatarString() {
        return avatarString;
    }

    public String getAvatarImageId() {
        return avatarImageId;
    }

    @Override
    public void onLoadError(String url, int errCode, String errMsg) {
        // Any server message is shown first, then each request clears its own progress state.
        if (!TextUtils.isEmpty(errMsg)) {
            showToast(errMsg);
        }
        switch (url) {
            case "https://api.app.example/index.php?r=user/bindingmobileverify":
                hideProgress();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed code request resets the countdown right away so the user can
                        // ask again without waiting 60 s.
                        stopCountDown();
                    }
                });
                break;

            case "https://api.app.example/index.php?r=user/weixinbindingmobile":
                hideProgress();
                break;

            case "https://api.app.example/index.php?r=user/uploadtempavatar":
                hideProgress();
                Log.e("微信===========", errCode + "   123111111" + "  " + errMsg);
                break;
        }
    }

    /**
     * Only reached from the register click when the password section is hidden; checks the code
     * and, when need_set_pw is "yes", a password of at least 6 characters, then posts the binding
     * request.
     */
    private void register() {


        String phone = phoneNumberView.getPhoneNumber();
        String code = editCode.getText().toString();
        String password = editPassword.getText().toString();

        String invatideCode = editInvatideCode.getText().toString();

        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.err_code));
            return;
        } else if (TextUtils.equals(need_set_pw, "yes")) {
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                showToast("请填写不少于6位的密码");
                return;
            }
        }


        showProgress(getString(R.string.loading_reg_account));
        Map<String, String> map = new HashMap<>();
        map.put("code", wxCode);
        // The password is sent even when empty.
        map.put("pw", password);
        map.put("zone", phoneNumberView.getZone());
        map.put("mobile", phone);
        map.put("verifycode", code);
        // Same invite-code rule as the click handler: more than 8 characters is rejected, with a
        // separate message for 11 characters; a numeric code above 10000 is accepted. "10023" is
        // sent as 23, while "010023" is sent unchanged because it starts with "0".
        if (!TextUtils.isEmpty(invatideCode)) {
            if (invatideCode.length() > 8) {
                if (invatideCode.length() == 11) {
                    showToast("邀请码并不是电话号码哦");
                } else {
                    showToast("非法的邀请码");
                }
                // The progress shown above must be hidden on each early return, or it stays on
                // screen.
                hideProgress();
                return;
            } else if (StringUtils.isNumeric(invatideCode) && Integer.valueOf(invatideCode) > 10000) {
                if (invatideCode.startsWith("0")) {
                    map.put("invitecode", invatideCode + "");
                } else {
                    map.put("invitecode", (Integer.valueOf(invatideCode) - 10000) + "");
                }
            } else {
                showToast("非法的邀请码");
                hideProgress();
                return;
            }
        }
        //创建团队个人
        map.put("targetmode", "person");


        Log.e("微信=========", "   " + map.keySet());
        loaderManager.loaderPost("https://api.app.example/index.php?r=user/weixinbindingmobile", map);
    }

    /**
     * 开启更新头像服务
     */
    private void startUpdataAvatarService(String avatarURL, String UserId, String Personid, String token) {

        if (TextUtils.isEmpty(avatarURL) || TextUtils.isEmpty(UserId) || TextUtils.isEmpty(Personid) || TextUtils.isEmpty(token)) {
            return;
        }

        Intent intent = new Intent(getActivity(), UpdataAvatarService.class);
        intent.putExtra("avatarURL", avatarURL);
        intent.putExtra("userid", UserId);
        intent.putExtra("personid", Personid);
        intent.putExtra("token", token);

        GeTuiSPUtils.setStrings(getActivity(), "for_updata_avatar_service", avatarURL, UserId, Personid, token);

        getActivity().startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_get_code:
                // Ignored while a countdown runs, so only one code request can be started at a
                // time.
                if (!isNewTimer) {
                    return;
                }
                if (TextUtils.isEmpty(phoneNumberView.getPhoneNumber())) {
                    showToast(R.string.err_phone_number);
                    return;
                }
                String mPhone = phoneNumberView.getPhoneNumber();
                Map<String, String> map = new HashMap<>();
                map.put("mobile", mPhone);
                map.put("zone", phoneNumberView.getZone());
                loaderManager.loaderPost("https://api.app.example/index.php?r=user/bindingmobileverify", map);
                // The countdown starts as soon as the request is queued; onLoadError stops it if
                // the request fails.
                startCountDown();
                break;
            case R.id.btn_login_register:
                //注册
//显示密码并且 为六位

                if (!hasNewCode) {
                    showToast(R.string.err_code_1);
                    return;
                }


                if (llPassword.getVisibility() == View.VISIBLE && editPassword.getText().toString().length() < 6) {
                    showToast(getString(R.string.err_password_1));
                    return;
                }

                if (TextUtils.isEmpty(phoneNumberView.getPhoneNumber())) {
                    showToast(R.string.err_phone_number);
                    return;
                }


                if (editCode.getText().toString().length() != 4) {
                    showToast(getString(R.string.err_code_1));
                    return;
                }

                // Stored in the field so getInvatideCode returns the normalized value, for example
                // 23 for an entered "10023".
                invatideCode = editInvatideCode.getText().toString();
                if (!TextUtils.isEmpty(invatideCode)) {
                    if (invatideCode.length() > 8) {
                        if (invatideCode.length() == 11) {
                            showToast(R.string.invated_code_no_phone_num);
                        } else {
                            showToast(R.string.code_is_not);
                        }
                        return;
                    } else if (StringUtils.isNumeric(invatideCode) && Integer.valueOf(invatideCode) > 10000) {
                        if (invatideCode.startsWith("0")) {
                            invatideCode = "" + invatideCode;
                        } else {
                            invatideCode = "" + (Integer.valueOf(invatideCode) - 10000);
                        }
                    } else {
                        showToast(R.string.code_is_not);
                        return;
                    }
                }
                showProgress(R.string.on_loading);

                hideInput(getActivity(), editCode);

                // A visible password section means a new account: the avatar is downloaded and
                // uploaded first, and with no avatar URL the activity's showMenu is called
                // directly. Otherwise the number is bound at once.
                if (llPassword.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(wxAvatar))
                        download(wxAvatar);
                    else {
                        hideProgress();
                        ((WXLoginActivity) getActivity()).showMenu(1232);
                    }
                } else {
                    register();
                }
                break;
        }
    }


    //下载头像
    private void download(String url) {

        Request request = new Request.Builder()
                .url(url)
                .build();
        IApplication.appContext.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("h_bl", "onFailure");
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    // A non-2xx status is turned into an exception so it takes the same failure
                    // path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();


                    // Always writes avatar.jpg in the external storage root, replacing any earlier
                    // download.
                    avatarfile = new File(savePath, "avatar.jpg");
                    fos = new FileOutputStream(avatarfile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // 下载完成
                    Log.e("h_bl", "文件下载成功");
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Log.e("h_bl", "文件下载失败");
                    handler.sendEmptyMessage(1);
                } finally {
                    // Each stream is closed on its own so that a failure closing one still closes
                    // the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * 上传头像
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                Map<String, String> param = new HashMap<>();
                Map<String, File> fileKey = new HashMap<>();
                // The upload repeats the phone, zone and code and marks the registration type as
                // WeChat; the image goes under the "tupian" form field.
                param.put("mobile", phoneNumberView.getPhoneNumber());
                param.put("zone", phoneNumberView.getZone());
                param.put("verifycode", editCode.getText().toString());
                param.put("regtype", "weixin");
                fileKey.put("tupian", avatarfile);
                Log.e("微信=============", "  " + param.keySet());
                loaderManager.loaderPostFile("https://api.app.example/index.php?r=user/uploadtempavatar", param, fileKey);
            } else if (msg.what == 1) {
                hideProgress();
                showToast(R.string.connection_failed_try_again);
            }
        }
    };


    /**
     * Cancels any running timer before starting, so a repeat call restarts the full 60 s instead
     * of running two timers.
     */
    private void startCountDown() {
        isNewTimer = false;
        cancelCountDown();
        timer.start();
    }

    /**
     * 恢复Get初始
     */
    private void stopCountDown() {
        // Only when visible: the flag and label reset only then, so a hidden fragment keeps its
        // disabled state.
        if (isVisible()) {
            isNewTimer = true;
            cancelCountDown();
            gtvGetCode.setText(getString(R.string.login_getCode));
            gtvGetCode.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    private void showServiceProvision() {
        Intent intent = new Intent(getActivity(), ShowServiceProvisionActivity.class);
        startActivity(intent);
    }


    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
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
    public void onLeft() {
        // The header's left button leaves the WeChat flow for the normal login screen and closes
        // the current activity.
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void getCodeListener() {
        Intent intent = new Intent(getActivity(), CountryListActivity.class);
        // Opens the country picker; the request code 1111 is matched in onActivityResult.
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            // Only a confirmed pick updates the view and saves zone and zone_name for the next
            // visit.
            if (resultCode == Activity.RESULT_OK) {
                phoneNumberView.setZone(data.getStringExtra("zone_name"), data.getStringExtra("zone"));
                GeTuiSPUtils.setString(getActivity(), "zone", data.getStringExtra("zone"));
                GeTuiSPUtils.setString(getActivity(), "zone_name", data.getStringExtra("zone_name"));
            }
        }
    }


    /**
     * Builds the agreement line: a plain sentence followed by a link. Each link is then replaced
     * with a RegisterTextViewURLSpan whose first callback opens the service terms.
     */
    private void initVirtualComapnyTextView() {
        service.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        String register = getString(R.string.register_person_text_1);
        String registerText = register + "<a href=" + "'" + "username" + "'" + ">" + getString(R.string.register_person_text_2) + "</a>";
        // 设置数据
        service.setText(Html.fromHtml("" + registerText));
        // 添加点击事件
        service.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = service.getText();
        int end = text.length();

        // The cast relies on the movement method set just before, which makes the TextView keep
        // its text as a Spannable.
        Spannable spannable = (Spannable) service.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        // Removes the HTML-generated URLSpans from the copy, so only the custom spans added below
        // respond to taps.
        spannableBuilder.clearSpans();


        for (URLSpan urlSpan : urlSpans) {
            RegisterTextViewURLSpan myURLSpan = new RegisterTextViewURLSpan(getActivity(), urlSpan.getURL(), new RegisterTextViewURLSpan.Callback() {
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
            }, getResources().getColor(R.color.fontColorBlack9));
            // Each custom span covers the same character range as the link it replaces.
            spannableBuilder.setSpan(myURLSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        service.setText(spannableBuilder);

    }


    /**
     * The getters below read the current form fields on each call, so they reflect whatever the
     * user has typed.
     */
    public String getPhone() {
        return phoneNumberView.getPhoneNumber();
    }

    public String getCode() {
        return editCode.getText().toString();
    }


    public String getZone() {
        return phoneNumberView.getZone();
    }

    public String getPass() {
        return editPassword.getText().toString();
    }

    /**
     * Returns the value normalized by the last register click, not the raw text, and null before
     * the first click.
     */
    public String getInvatideCode() {
        return invatideCode;
    }
}
