/*
 * Handles the phone-binding step of signing up through WeChat. The WeChat avatar, nickname and
 * code arrive as fragment arguments. Tapping the get-code button posts the number, starts a
 * 60-second countdown, and reads companyid, userid and need_set_pw from the reply; need_set_pw
 * decides whether the password and person-in-charge rows are shown. Tapping next checks the
 * inputs. If the reply's companyid and userid are both "0", the WeChat avatar is downloaded and
 * then uploaded through the handler. Otherwise the number is bound and the session logs into HX
 * before the login is saved and the host activity completes.
 */
package com.fenvanix.working.login.wxcompanyregister;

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
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.CountryListActivity;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.login.WXLoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.service.UpdataAvatarService;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.RegisterTextViewURLSpan;
import com.fenvanix.working.util.StringUtils;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.view.PhoneNumberView;
import com.google.gson.Gson;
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
 * Acts as its own header, country-code, loader and click listener, so every network result and tap
 * comes back to this one instance.
 */
public class WXRegisterCompanyFragment1 extends BaseFragment implements ColorHeaderView.OnHeadClickListener,
        PhoneNumberView.CountryCodeListener,LoaderManager.LoaderCallback,View.OnClickListener {

    /**
     * Each endpoint string is also the key that onLoadSuccess and onLoadError switch on, so the
     * three constants must stay distinct.
     */
    private static final String URL_WX_GET_CODE = "https://api.jobs.example/index.php?r=user/bindingmobileverify";
    private static final String URL_WX_BIND_PHONE = "https://api.jobs.example/index.php?r=user/weixinbindingmobile";
    private static final String URL_WX_BIND_PHONE_UPLOAD_AVATAR = "https://api.jobs.example/index.php?r=user/uploadtempavatar";

    private EditText editCode;
    private TextView btnGetCode;
    private TextView next;
    private TextView service;
    private LoaderManager loaderManager;
    private PhoneNumberView phoneNumberView;
    private LinearLayout llPassword;
    private LinearLayout llChargeName;
    private EditText edPassWord;
    private EditText edInvateCode;
    private EditText chargeName;

    /**
     * Created in setProperties, and only ever restarted or cancelled afterwards, never replaced.
     */
    private CountDownTimer timer;
    /**
     * True means the get-code button may send a new request. It is cleared while the countdown
     * runs and set again when the countdown stops or a request fails.
     */
    private boolean isNewTimer = false;
    /**
     * Set on the first successful code reply and never cleared, so next is refused until at least
     * one code request has gone through.
     */
    private boolean hasNewCode = false;
    private String zone;
    private String phone;
    private String code;
    private String invatideCode;
    private String companyid;
    private String userid;
    private String pass;
    private String wxAvatar;
    private String wxName;
    private String wxCode;
    /**
     * The "yes" value from the code reply makes a password of at least six characters mandatory in
     * register().
     */
    private String need_set_pw;
    private boolean showPassLayout = false;//是否显示密码和负责人输入布局
    /**
     * Written by download() and read by the handler when it builds the upload request.
     */
    private File avatarfile;

    @Override
    public View initView(LayoutInflater inflater) {
        //获取传递过来的微信头像、微信昵称、微信的code
        wxAvatar = getArguments().getString("wxavatar");
        wxName = getArguments().getString("wxname");
        wxCode = getArguments().getString("wxcode");
        View view = inflater.inflate(R.layout.fragment_wx_register_company1,null);
        ColorHeaderView headerView = new ColorHeaderView(getActivity(), view, this);
        headerView.setTitle(getString(R.string.register));
        headerView.setBG(getActivity().getResources().getColor(R.color.blue));
        phoneNumberView = new PhoneNumberView(getActivity(),view,this);
        phoneNumberView.setStyle(PhoneNumberView.LIGHT);
        chargeName = (EditText) view.findViewById(R.id.charge_name);
        editCode = (EditText) view.findViewById(R.id.et_login_code);
        btnGetCode = (TextView) view.findViewById(R.id.re_get_code);
        next = (TextView) view.findViewById(R.id.next);
        llPassword = (LinearLayout) view.findViewById(R.id.ll_password);
        llChargeName = (LinearLayout) view.findViewById(R.id.ll_charge_name);
        edPassWord = (EditText) view.findViewById(R.id.password);
        edPassWord.setTypeface(Typeface.SANS_SERIF);
        edInvateCode = (EditText) view.findViewById(R.id.invate_code);
        service = (TextView) view.findViewById(R.id.service_provision);
        btnGetCode.setText(R.string.login_getCode);
        next.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        // Restores the zone last chosen in CountryListActivity, which onActivityResult saved under
        // "zone". The display name is left empty.
        if(!TextUtils.isEmpty(GeTuiSPUtils.getString(getActivity(),"zone"))){
            phoneNumberView.setZone("",GeTuiSPUtils.getString(getActivity(),"zone"));
        }
        // Both rows start hidden, and the private initView() right after re-shows them if an
        // earlier code reply already asked for them. That keeps them visible when the view is
        // rebuilt.
        llPassword.setVisibility(View.GONE);
        llChargeName.setVisibility(View.GONE);
        initVirtualComapnyTextView();
        initView();
        return view;
    }

    private void initView() {
        if (showPassLayout){
            llPassword.setVisibility(View.VISIBLE);
            llChargeName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLeft() {
        // Going back abandons the WeChat flow, reopens the plain login screen and finishes the
        // host activity.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Copies the inputs into fields so the public getters can return them later.
                zone = phoneNumberView.getZone();
                phone = phoneNumberView.getPhoneNumber();
                code = editCode.getText().toString();
                pass = edPassWord.getText().toString();
                invatideCode = edInvateCode.getText().toString();
                // Requires a successful code request first; otherwise the same message as a
                // wrong-length code is shown.
                if (!hasNewCode) {
                    showToast(R.string.err_code_1);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.err_code));
                    return;
                }
                // Codes must be exactly four characters; "123" or "12345" is rejected here.
                if (code.length() != 4) {
                    showToast(getString(R.string.err_code_1));
                    return;
                }
                // Password and person-in-charge checks run only when the code reply made those
                // rows visible.
                if (llPassword.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(pass)) {
                        showToast(getString(R.string.err_password));
                        return;
                    }
                    if (pass.length() < 6) {
                        showToast(getString(R.string.err_password_1));
                        return;
                    }
                }
                if (llChargeName.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(chargeName.getText().toString())) {
                        showToast(getString(R.string.input_person_in_charge));
                        return;
                    }
                }
                // Longer than 8 characters is always refused, with a dedicated hint when it has 11
                // characters, the length of a phone number.
                if (!TextUtils.isEmpty(invatideCode)) {
                    if (invatideCode.length() > 8) {
                        if (invatideCode.length() == 11) {
                            showToast(R.string.invated_code_no_phone_num);
                            return;
                        } else {
                            showToast(R.string.code_is_not);
                            return;
                        }
                    } else {
                        // Values up to 10000 are refused. "10025" passes and is stored as "25" by
                        // the next step.
                        if (Integer.valueOf(invatideCode) <= 10000) {
                            showToast(R.string.code_is_not);
                            return;
                        } else {
                            // A leading zero keeps the text unchanged, so "012345" stays "012345"
                            // even though its numeric value is 12345.
                            if (!invatideCode.startsWith("0")) {
                                invatideCode = (Integer.valueOf(invatideCode) - 10000) + "";
                            }
                        }
                    }
                }
                // 注册
                if (TextUtils.equals("0", companyid) && TextUtils.equals("0", userid)) {//先下载微信头像再上传
                    // The progress dialog stays up across the download and the upload; it is
                    // hidden by the upload result or by a download failure.
                    showProgress(R.string.on_loading);
                    download(wxAvatar);
                } else {
                    register();
                }
                break;
            case R.id.re_get_code:
                // Ignores taps while a countdown is running.
                if (!isNewTimer) {
                    return;
                }
                if (TextUtils.isEmpty(phoneNumberView.getPhoneNumber())) {
                    showToast(R.string.err_phone_number);
                    return;
                }
                String phone = phoneNumberView.getPhoneNumber();
                Map<String, String> param = new HashMap<>();
                param.put("mobile", phone);
                param.put("zone", phoneNumberView.getZone());
                // The countdown starts at once, without waiting for the reply; onLoadError stops
                // it again if the request fails.
                loaderManager.loaderPost(URL_WX_GET_CODE, param);
                startCountDown();
                break;
        }
    }

    private String avatarString;//上传临时头像返回的结果中的ossObject
    private String avatarImageId;//上传临时头像返回的结果中的tempAvatarImgId
    /**
     * A no-argument Handler runs on the looper of the thread that builds the fragment. This moves
     * the upload off the OkHttp callback thread used by download().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                Map<String, String> param = new HashMap<>();
                Map<String, File> files = new HashMap<>();
                // The fields are read from the views at send time, not from the values copied in
                // onClick.
                param.put("mobile", phoneNumberView.getPhoneNumber());//号码
                param.put("zone", phoneNumberView.getZone());
                param.put("verifycode", editCode.getText().toString());//验证码
                param.put("regtype", "weixin");//注册方式
                // The file sits under the multipart field name "tupian".
                files.put("tupian", avatarfile);
                Log.e("微信=============","  "+param);
                loaderManager.loaderPostFile(URL_WX_BIND_PHONE_UPLOAD_AVATAR, param, files);//先上传图片，并获取头像
            }
        }
    };


    @Override
    public void setProperties(Bundle savedInstance) {
        loaderManager = new LoaderManager(this);
        // Counts 60 seconds in one-second ticks. With 59400 ms left, the label shows 59.
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Skips label updates while the fragment is not visible. stopCountDown has the
                // same guard, so an unseen finish leaves isNewTimer false until a later stop.
                if (isVisible()) {
                    String reGetCode = getString(R.string.login_getCode_resent, millisUntilFinished / 1000);
                    isNewTimer = false;
                    btnGetCode.setText(reGetCode);
                    btnGetCode.setTextColor(getResources().getColor(R.color.trans_blue));
                }
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };
        // Enables the first code request. The cancel is a no-op at this point because the timer
        // has not been started.
        isNewTimer = true;
        cancelCountDown();
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onLoadSuccess(String path, String data) {
        hideProgress();
        switch (path) {
            case URL_WX_GET_CODE:
                Log.e("获取验证码后得到的data+++","  "+data);
                // Marks a code as received before parsing, so a malformed body still lets next
                // proceed, with companyid and userid left null.
                hasNewCode = true;
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    JSONObject jsonBody=jsonObject.getJSONObject("body");
                    companyid=jsonBody.getString("companyid");
                    userid=jsonBody.getString("userid");
                    need_set_pw=jsonBody.getString("need_set_pw");
                    // Also sets showPassLayout, so a rebuilt view re-shows both rows through
                    // initView().
                    if (TextUtils.equals(need_set_pw,"yes")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llPassword.setVisibility(View.VISIBLE);
                                llChargeName.setVisibility(View.VISIBLE);
                                showPassLayout=true;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case URL_WX_BIND_PHONE:
                Log.e("绑定微信","  success");
                // The body is parsed straight into LoginBean; a companyid of "0" selects the
                // person HX account and anything else the company one.
                LoginBean loginBean = new Gson().fromJson(data, LoginBean.class);
                String hxid;
                String type;
                if (TextUtils.equals("0", loginBean.getCompany().getCompanyid())) {//个人版
                    hxid = loginBean.getHxid(IDType.TYPE_PERSON);
                    type = "person";
                } else {//公司版
                    hxid = loginBean.getHxid(IDType.TYPE_COMPANY);
                    type = "company";
                }
                String hxPwd = loginBean.getHxPassword();
                new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                    @Override
                    public void onLoginHxSuccess() {
                        // Starts the avatar sync service only when the server says the avatar
                        // still needs uploading.
                        if(TextUtils.equals(loginBean.getPerson().getNeeduploadavatar(), "yes")){//需要同步
                            startUpdataAvatarService(loginBean.getPerson().getAvatar(),loginBean.getUserid(),loginBean.getPerson().getPersonid(),loginBean.getSessionToken());
                        }
                        // A person login is saved as is, while a company login is saved and
                        // switched to company mode.
                        if (TextUtils.equals(type, "person")) {//个人版
                            LoginDB.getInstance().saveLoginDataAuto(loginBean);
                        } else {//公司版
                            LoginDB.getInstance().saveLoginDataAndChangeToCompany(loginBean);
                        }
                        ((WXLoginActivity) getActivity()).complete();
                        // Hides the keyboard after completion has been requested.
                        hideInput(getActivity(),editCode);
                    }

                    @Override
                    public void onLoginHxErr() {
                        hideProgress();
                        showToast("登录失败,请重新尝试");
                    }
                }).loginHX(hxid,hxPwd);
                break;
            case URL_WX_BIND_PHONE_UPLOAD_AVATAR:
                hideProgress();
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    JSONObject body=jsonObject.getJSONObject("body");
                    // Keeps the server's ossobj and tempimgid so the host activity can fetch them
                    // through getAvatarString and getAvatarImageId.
                    String ossObject=body.getString("ossobj");//上传图片返回的ossobj
                    String tempAvatarImgId=body.getString("tempimgid");//上传图片返回的tempimgid
                    this.avatarString=ossObject;
                    this.avatarImageId=tempAvatarImgId;
                    hideInput(getActivity(),edPassWord);
                    ((WXLoginActivity)getActivity()).showMenu(1237);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLoadError(String path, int errCode, String errDesc) {
        hideProgress();
        // Shows the server's error text for any path before the path-specific handling.
        if (!TextUtils.isEmpty(errDesc)) {
            showToast(errDesc);
        }
        switch (path) {
            case URL_WX_GET_CODE:
                hideProgress();
                // Re-enables the get-code button at once so the user can retry without waiting out
                // the countdown.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopCountDown();
                    }
                });
                break;
            case URL_WX_BIND_PHONE:
                Log.e("绑定微信","  "+errCode);
                break;
            case URL_WX_BIND_PHONE_UPLOAD_AVATAR:
                hideProgress();
                Log.e("微信===========",errCode+"   123111111  "+errDesc);
                break;
        }
    }

    @Override
    public void onLoadToken(String token) {

    }

    /**
     * Builds the bind request from the current view contents and posts it to URL_WX_BIND_PHONE.
     * The result comes back in onLoadSuccess under that path.
     */
    private void register() {
        String phoneNumber = phoneNumberView.getPhoneNumber();
        String veryCode = editCode.getText().toString();
        String password=edPassWord.getText().toString();
        String invatideCode=edInvateCode.getText().toString();
        if (TextUtils.isEmpty(veryCode)){
            showToast(getString(R.string.err_code));
            return;
        }
        // The password rule depends on the code reply's flag, not on row visibility. The "pw"
        // entry is sent even when it is empty.
        if (TextUtils.equals(need_set_pw,"yes")){
            if (TextUtils.isEmpty(password)||password.length()<6){
                showToast("请填写不少于6位的密码");
                return;
            }
        }
        showProgress(getString(R.string.loading_reg_account));
        Map<String, String> param = new HashMap<>();
        param.put("code", wxCode);
        param.put("pw", password);
        param.put("zone", phoneNumberView.getZone());
        param.put("mobile", phoneNumber);
        param.put("verifycode", veryCode);
        if (!TextUtils.isEmpty(invatideCode)) {
            // Repeats the invitation-code rules from onClick on fresh input. Here
            // StringUtils.isNumeric runs before Integer.valueOf, so "12a45" is refused with a
            // message.
            if (invatideCode.length()>8){
                if(invatideCode.length()==11){
                    showToast("邀请码并不是电话号码哦");
                    hideProgress();
                    return;
                }else{
                    showToast("非法的邀请码");
                    hideProgress();
                    return;
                }
            }else{
                if (!StringUtils.isNumeric(invatideCode) || Integer.valueOf(invatideCode)<=10000){
                    showToast("非法的邀请码");
                    hideProgress();
                    return;
                }else{
                    if (invatideCode.startsWith("0")){
                        param.put("invitecode", invatideCode+ "");
                    }else{
                        // Example: "10025" is sent as "25", while "012345" is sent unchanged.
                        param.put("invitecode", (Integer.valueOf(invatideCode) - 10000) + "");
                    }
                }
            }
        }
        // Always asks for person mode, whatever companyid the code reply gave.
        param.put("targetmode", "person");
        Log.e("绑定微信","  "+param.keySet());
        loaderManager.loaderPost(URL_WX_BIND_PHONE, param);
    }



    @Override
    public void getCodeListener() {
        // Request code 1111 is the key that onActivityResult matches on.
        startActivityForResult(new Intent(getActivity(), CountryListActivity.class), 1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // Saves both zone values so the next visit can prefill the zone.
            phoneNumberView.setZone(data.getStringExtra("zone_name"), data.getStringExtra("zone"));
            GeTuiSPUtils.setString(getActivity(), "zone", data.getStringExtra("zone"));
            GeTuiSPUtils.setString(getActivity(), "zone_name", data.getStringExtra("zone_name"));
        }
    }

    /**
     * Cancels any running countdown before starting, so repeated calls restart from 60 seconds
     * instead of overlapping.
     */
    private void startCountDown() {
        isNewTimer = false;
        cancelCountDown();
        timer.start();
    }


    private void stopCountDown() {
        // When the fragment is not visible, nothing changes, including isNewTimer.
        if (isVisible()) {
            isNewTimer = true;
            cancelCountDown();
            btnGetCode.setText(getString(R.string.login_getCode_re));
            btnGetCode.setTextColor(getResources().getColor(R.color.blue));
        }

    }

    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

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
    public String getChargeName(){
        return chargeName.getText().toString();
    }
    //启动服务,更新头像
    private void startUpdataAvatarService(String avatarURL,String userid,String personid,String token) {
        // All four values must be non-empty, otherwise no service starts and nothing is stored.
        if (!TextUtils.isEmpty(avatarURL)&&!TextUtils.isEmpty(userid)&&!TextUtils.isEmpty(personid)&&!TextUtils.isEmpty(token)){
            Intent service = new Intent(getActivity(), UpdataAvatarService.class);
            service.putExtra("avatarURL",avatarURL);
            service.putExtra("userid",userid);
            service.putExtra("personid", personid);
            service.putExtra("token",token);
            // Keeps the same four values in preferences under one key alongside the intent extras.
            GeTuiSPUtils.setStrings(getActivity(),"for_updata_avatar_service",avatarURL,userid,personid,token);
            getActivity().startService(service);
        }
    }
    private void initVirtualComapnyTextView() {
        service.setHighlightColor(Color.TRANSPARENT);
        // The anchor's href is only a placeholder. Its span is swapped below for a
        // RegisterTextViewURLSpan, whose first callback opens the service terms.
        String personText=getString(R.string.register_person_text_1)+"<a href='username'>"+getString(R.string.register_person_text_2)+"</a>";
        service.setText(Html.fromHtml(""+personText));
        service.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text =service.getText();
        int  ends = text.length();
        // The cast works because setMovementMethod above switched the TextView to a spannable
        // buffer.
        Spannable spannable=(Spannable) service.getText();
        URLSpan[] urlSpans=spannable.getSpans(0,ends,URLSpan.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Clearing the copied spans drops the original URLSpan, so a tap fires only the custom
        // span. Positions come from the old spannable, since the copy has the same text.
        ssb.clearSpans();//should clear old spans


        for(URLSpan url : urlSpans){
            RegisterTextViewURLSpan myURLSpan=new RegisterTextViewURLSpan(getActivity(),url.getURL(), new RegisterTextViewURLSpan.Callback() {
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
            ssb.setSpan(myURLSpan,spannable.getSpanStart(url),spannable.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Transparent highlight set at the top hides the default tap highlight on the link.
        service.setText(ssb);
    }
    public String getAvatarString() {
        return avatarString;
    }

    public String getAvatarImageId() {
        return avatarImageId;
    }
    private void download(String url) {//url是下载地址
        // Runs asynchronously on the application's shared OkHttp client; results arrive on its
        // callback thread.
        Request request = new Request.Builder().url(url).build();
        IApplication.appContext.getClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("h_bl", "onFailure");
                hideProgress();
                showToast(R.string.err);
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // A non-2xx reply is turned into an IOException, so it ends in the same failure
                // message as any other error.
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();

                    // Always writes avatar.jpg at the external storage root, overwriting any
                    // earlier download.
                    avatarfile = new File(savePath, "avatar.jpg");
                    fos = new FileOutputStream(avatarfile);
                    // Copies in 2048-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // 下载完成
                    Log.e("h_bl", "文件下载成功");
                    // The upload is triggered only after a complete write and flush, by sending
                    // what == 0 to the handler.
                    Message msg=handler.obtainMessage();
                    msg.what=0;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("h_bl", "文件下载失败");
                    hideProgress();
                    showToast(R.string.err);
                } finally {
                    // Closes both streams on success and failure, ignoring close errors so one
                    // failure does not skip the other.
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
    private void showServiceProvision(){
        Intent intent=new Intent(getActivity(), ShowServiceProvisionActivity.class);
        startActivity(intent);
    }
}
