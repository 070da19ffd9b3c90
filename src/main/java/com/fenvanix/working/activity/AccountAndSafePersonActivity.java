/*
 * Shows and edits a person's account profile. Setup posts a fetch request, and the reply fills in
 * the name, birthday, gender, phone and verification status. The header's save button posts the
 * edited name, gender and birthday back. Every request's result comes back through onLoadSuccess
 * and onLoadError, which map the request URL to a small integer flag and branch on it, so a new
 * request must be added to both URL switches. Returning from password reset (request code 22)
 * starts a re-login, and returning from account verification (request code 9) reloads the profile.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.fenvanix.working.widget.picker.DataPicker;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the header buttons, the info-bar dialog buttons, view
 * clicks and loader results.
 */
public class AccountAndSafePersonActivity extends BaseActivity implements InfoBar.InfoBarClickCallback, HeaderView.HeaderCallback, View.OnClickListener, LoaderManager.LoaderCallback{


    /**
     * 头布局
     */
    private HeaderView headerView;

    /**
     * 真实姓名
     */
    private EditText  personName;
    private TextView tvPhone;
    private TextView tvPassword;
    /**
     * This starts without a click listener, because setProperties does not register it. The fetch
     * reply attaches or removes the listener depending on the verification status.
     */
    private TextView tvCheckAccount;
    private TextView tvMen;
    private TextView tvWomen;
    private RelativeLayout rlMen;
    private RelativeLayout rlWomen;
    private ImageView imgMen;
    private ImageView imgWomen;

    private TextView tvAccountBirth;
    /**
     * Holds 0 until a gender is chosen, then 1 for men or 2 for women. uploadAccount sends it
     * unchanged, so saving without a choice sends "0".
     */
    private int sex = 0;

    /**
     * 信息提示对话框
     */
    private InfoBar infoBar;
    private FragmentManager fragmentManager;
    /**
     * Holds the name from the last save attempt. It is written to LoginDB as the company name when
     * the flag 1 request succeeds.
     */
    private String changeName = "";

    private LoaderManager loaderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_account_and_safe_person, null);
        setContentView(contentView);
        // initView must run before setProperties, which attaches listeners to the views and starts
        // the fetch that fills them.
        initView(contentView);
        setProperties();
    }

    @Override
    protected void initView(View rootView) {
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();

        headerView = new HeaderView(rootView, this);

        personName = (EditText) findViewById(R.id.et_account_name);
        tvPhone = (TextView) findViewById(R.id.tv_account_birth_phone);
        tvPassword = (TextView) findViewById(R.id.tv_account_password);
        tvCheckAccount = (TextView) findViewById(R.id.btn_account_check);

        tvMen = (TextView) rootView.findViewById(R.id.tv_men);
        tvWomen = (TextView) rootView.findViewById(R.id.tv_women);

        rlMen = (RelativeLayout) rootView.findViewById(R.id.rl_men);
        rlWomen = (RelativeLayout) rootView.findViewById(R.id.rl_women);

        imgMen = (ImageView) rootView.findViewById(R.id.image_men);
        imgWomen = (ImageView) rootView.findViewById(R.id.image_women);

        tvAccountBirth = (TextView) findViewById(R.id.tv_account_birth);
    }

    @Override
    protected void setProperties() {
        // The loader must exist before getInfo, because getInfo posts through it.
        loaderManager = new LoaderManager(this);
        getInfo();
        headerView.setTitle(R.string.account_safe);
        // The right header slot shows the save text, and tapping it calls onRight.
        headerView.showRight(false, true, 0, R.string.save);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        // The verification button is left out here on purpose, since the fetch reply decides
        // whether it is clickable.
        tvPhone.setOnClickListener(this);
        tvPassword.setOnClickListener(this);
        rlMen.setOnClickListener(this);
        rlWomen.setOnClickListener(this);
        tvAccountBirth.setOnClickListener(this);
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
            case R.id.rl_men:
                setGender(1);
                break;
            case R.id.rl_women:
                setGender(2);
                break;
            case R.id.tv_account_birth:
                // The picker is built once, on first tap. The field's current text is passed in as
                // the starting date only at that point.
                if (dataPicker == null) {
                    dataPicker = new DataPicker(this, true);
                    if(!TextUtils.isEmpty(tvAccountBirth.getText().toString())){
                        dataPicker.setBarthday(tvAccountBirth.getText().toString());
                    }
                    dataPicker.addListener(new DataPicker.OnClickListener() {
                        @Override
                        public void onSelect(String year, String month, String day) {
                            // Joins the parts with dashes, e.g. "1990", "05", "12" gives
                            // "1990-05-12". getBirthByView later splits this format.
                            StringBuffer sb = new StringBuffer().append(year).append("-").append(month)
                                    .append("-").append(day);
                            tvAccountBirth.setText(sb.toString());
                        }
                    });
                }
                dataPicker.show();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the date picker is open, Back only closes it; otherwise Back goes to the
            // default handling.
            if (dataPicker != null && dataPicker.isShowing()) {
                dataPicker.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private DataPicker dataPicker;
    /**
     * Turns the birthday text into the string the server expects. Empty text gives "0". Otherwise
     * the text is split on dashes and the month is lowered by one before calling
     * DateUtils.getTimeValue; for example "1990-05-12" calls getTimeValue(1990, 4, 12). The result
     * is divided by 1000, the reverse of the multiplication by 1000 applied to the fetched
     * birthday.
     */
    private String getBirthByView() {
        String birth;
        String birthText = tvAccountBirth.getText().toString();
        if(TextUtils.isEmpty(birthText)) {
            birth = "0";
        } else {
            String[] strings = birthText.split("-");
            long time = DateUtils.getTimeValue(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]) - 1, Integer.valueOf(strings[2])) / 1000;
            birth = String.valueOf(time);
        }
        return birth;
    }


    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onLoadSuccess(String url, String result) {
        // A URL that matches no case leaves the flag at -1, so neither branch below runs.
        int flag = -1;
        switch (url) {
            case "https://api.jobs.example/index.php?r=person/getinfoset":
                flag = 0;
                break;
            case "https://api.jobs.example/index.php?r=company/editbase":
                flag = 1;
                break;
            case "https://api.jobs.example/index.php?r=user/loginapp":
                flag = 2;
                break;
            case "https://api.jobs.example/index.php?r=person/editbase":
                flag = 3;
                break;
        }
        switch (flag) {
            case 0:
                try {
                    // Each of the five body fields is read with getString, so a missing key throws
                    // JSONException. That routes to onLoadError with flag 0, which shows the retry
                    // dialog.
                    JSONObject json = new JSONObject(result);
                    JSONObject jsonObject = json.getJSONObject("body");
                    final String realname = jsonObject.getString("realname");
                    final String sex = jsonObject.getString("sex");
                    final String isvalid = jsonObject.getString("isvalid");
                    final String mobile = jsonObject.getString("mobile");
                    final String birthday = jsonObject.getString("birthday");

                    // The views are updated inside runOnUiThread because this callback may not
                    // arrive on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server value is in seconds and is scaled to milliseconds for
                            // formatting. A value of "0" gives 0, which leaves the birthday field
                            // as it was.
                            long time = Long.valueOf(birthday) * 1000;
                            if (time != 0) {
                                tvAccountBirth.setText(DateUtils.getTimeString(time, "yyyy-MM-dd"));
                            }
                            personName.setText(realname);

                            // Values other than "1" and "2" leave both the gender views and the
                            // sex field unchanged.
                            if(TextUtils.equals("1", sex)) {
                                setGender(1);
                            }else if(TextUtils.equals("2", sex)) {
                                setGender(2);
                            }

                            // Moves the cursor to the end of the filled-in name.
                            personName.setSelection(personName.getText().toString().length());

                            tvPhone.setText(mobile);

                            // For "-1" and "0", the button opens verification. For "50" and "100",
                            // its listener is removed. Any other value leaves the text and
                            // listener as they were.
                            switch (isvalid) {
                                case "-1":
                                    tvCheckAccount.setText(R.string.edit_company_account_check_again);
                                    tvCheckAccount.setOnClickListener(AccountAndSafePersonActivity.this);
                                    break;
                                case "0":
                                    tvCheckAccount.setText(R.string.edit_company_account_check);
                                    tvCheckAccount.setOnClickListener(AccountAndSafePersonActivity.this);
                                    break;
                                case "50":
                                    tvCheckAccount.setText(R.string.edit_company_account_checking);
                                    tvCheckAccount.setOnClickListener(null);
                                    break;
                                case "100":
                                    tvCheckAccount.setText(R.string.edit_company_account_check_success);
                                    tvCheckAccount.setOnClickListener(null);
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadError(url, 0, e.getMessage());
                }
                // The progress indicator is hidden even after a parse error.
                hideProgress();
                break;
            case 1:
                hideInput(this, personName);
                // Stores the name recorded by onRight, then closes the screen.
                LoginDB.getInstance().setCompanyName(changeName);

                showSuccessBar();
                hideProgress();
                goBack();
                break;
            case 2:
                Gson gson = new Gson();
                // Parses the login reply and saves it through LoginDB. It then logs in with
                // HXLoginUtils, using the hxid chosen for the last login status. The progress
                // indicator stays visible until that second login reports success or failure.
                LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                final String hxid = loginBean.getHxid(Config.getLastLoginStatus());
                final String hxPassword = loginBean.getHxPassword();
                LoginDB.getInstance().saveLoginData(loginBean);
                new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                    @Override
                    public void onLoginHxSuccess() {
                        showSuccessBar();
                        hideProgress();
                    }

                    @Override
                    public void onLoginHxErr() {
                        showToast(R.string.login_fail);
                        hideProgress();
                    }
                }).loginHX(hxid, hxPassword);
                break;
            case 3:
                hideInput(this, personName);
                // Saves the text currently in the name field as the person nick, then closes the
                // screen.
                LoginDB.getInstance().setPersonNick(personName.getText().toString());

                showSuccessBar();
                hideProgress();
                goBack();
                break;
        }
    }

    @Override
    public void onLoadError(String url, int code, String result) {
        // Uses the same URL-to-flag mapping as onLoadSuccess, so the two switches must be kept in
        // step.
        int flag = -1;
        switch (url) {
            case "https://api.jobs.example/index.php?r=person/getinfoset":
                flag = 0;
                break;
            case "https://api.jobs.example/index.php?r=company/editbase":
                flag = 1;
                break;
            case "https://api.jobs.example/index.php?r=user/loginapp":
                flag = 2;
                break;
            case "https://api.jobs.example/index.php?r=person/editbase":
                flag = 3;
                break;
        }
        switch (flag) {
            case 0:
                // A failed fetch shows a dialog. Its left button (cancel) closes the screen, and
                // its right button (OK) runs getInfo again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String mes = getString(R.string.load_err_and_try_again);
                        String left = getString(R.string.cancel);
                        String right = getString(R.string.ok);
                        infoBar.init("", mes, left, right);
                        infoBar.show(fragmentManager, "");
                    }
                });
                break;
            case 1:
                // A failure for flag 1 does nothing here.
                break;
            case 2:
                hideProgress();
                showToast(R.string.login_fail);
                break;
            case 3:
                hideProgress();
                showToast(R.string.load_err_and_try_again);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from verification with RESULT_OK reloads the profile, so the status button
        // reflects the new state.
        if(requestCode == 9 && resultCode == RESULT_OK){
            getInfo();
        }
        // Coming back from password reset logs in again, using the phone number stored under
        // "phone" and the new password from the result extra.
        if(requestCode == 22 && resultCode == RESULT_OK){
            String string = GeTuiSPUtils.getString(this, "phone");
            String pw = data.getStringExtra("password");
            reLogin(string, pw);
            showProgress(R.string.relogining);
        }
    }

    @Override
    public void onLeft() {
        hideInput(this, personName);
        goBack();
    }

    @Override
    public void onRight() {
        // An empty name shows a toast and sends nothing. Otherwise the name, gender and birthday
        // are posted together.
        String company_name = personName.getText().toString();
        if(TextUtils.isEmpty(company_name)){
            showToast(R.string.name_is_null);
            return;
        }
        showProgress(R.string.loading_upload);
        uploadAccount(company_name, getBirthByView());
        changeName = company_name;

    }

    @Override
    public void onInfoBarLButton() {
        goBack();
    }

    @Override
    public void onInfoBarRButton() {
        getInfo();
    }


    /**
     * Sends the user, person and session ids from LoginDB, the current sex field, the name, and
     * the birthday string made by getBirthByView.
     */
    public void uploadAccount(String realname, String birthday) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("sex", sex + "");
        map.put("realname", realname);
        map.put("birthday", birthday);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/editbase", map);
    }

    /**
     * 获取数据
     */
    public void getInfo() {
        // The progress indicator shown here is hidden when the flag 0 reply is handled.
        showProgress(R.string.on_loading);
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/getinfoset", map);
    }

    /**
     * 重新登陆
     *
     * @param phone
     * @param password
     */
    public void reLogin(String phone, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("loginname", phone);
        map.put("pw", password);
        // targetmode comes from the last login status, matching the id choice made in the flag 2
        // success branch.
        map.put("targetmode", IDType.getTypeString(Config.getLastLoginStatus()));
        map.put("zone", GeTuiSPUtils.getString(this, "zone"));
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=user/loginapp", map);
    }


    private void openCheckAccount() {
        hideInput(AccountAndSafePersonActivity.this, personName);
        // Request code 9 matches the reload branch in onActivityResult.
        startActivityForResult(new Intent(this, CheckPersonAccountActivity.class),9);
    }

    private void openPassWord() {
        // Request code 22 matches the re-login branch in onActivityResult.
        startActivityForResult(new Intent(this, ResetPasswordActivity.class),22);
    }

    private void openPhone(){
        // This starts without a request code, so returning from the phone screen does not refetch
        // the profile.
        startActivity(new Intent(this, ResetPhone1.class));
    }

    /**
     * Always stores the value. Only 1 and 2 restyle the views: the chosen side gets a colored
     * stroke, a selected icon and colored text, and the other side is greyed out.
     */
    public void setGender(int sex) {
        this.sex = sex;
        if(sex ==1) {
            rlMen.setBackgroundResource(R.drawable.shape_gary_bg_blue_stroke);
            rlWomen.setBackgroundResource(R.drawable.shape_login_edit_bg_light);
            imgMen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_men_choose));
            imgWomen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_women_no_choose));
            tvMen.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tvWomen.setTextColor(ContextCompat.getColor(this, R.color.fontColorBlack9));
        } else if(sex == 2) {
            rlMen.setBackgroundResource(R.drawable.shape_login_edit_bg_light);
            rlWomen.setBackgroundResource(R.drawable.shape_gary_bg_red_stroke);
            imgMen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_men_no_choose));
            imgWomen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_women_choose));
            tvMen.setTextColor(ContextCompat.getColor(this, R.color.fontColorBlack9));
            tvWomen.setTextColor(ContextCompat.getColor(this, R.color.women_red));
        }
    }
}
