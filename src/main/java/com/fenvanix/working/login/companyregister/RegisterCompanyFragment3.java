/*
 * Last step of company registration: sends the company introduction, along with the values earlier
 * steps passed in the fragment arguments, to the company registration endpoint, then logs the new
 * account into HX. register() builds the request and hands it to LoaderManager, whose
 * LoaderCallback methods on this fragment receive the outcome. On success the response is parsed
 * into a LoginBean and HXLoginUtils performs the HX login. Either HX result moves RegisterActivity
 * to menu 14, but only a successful HX login saves the login data and broadcasts the login update.
 */
package com.fenvanix.working.login.companyregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.login.RegisterActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.view.ColorHeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RegisterCompanyFragment3 extends BaseFragment implements View.OnClickListener, ColorHeaderView.OnHeadClickListener, LoaderManager.LoaderCallback {

    /**
     * Created in setProperties with this fragment as its callback, so responses to loaderPost come
     * back to onLoadSuccess, onLoadError and onLoadToken.
     */
    private LoaderManager loaderManager;

    private EditText editName;

    /**
     * Singleton obtained in setProperties; used only after a successful HX login, to persist the
     * returned LoginBean.
     */
    private LoginDB loginDB;

    @Override
    public View initView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.fragment_register_company3, null);
        ColorHeaderView colorHeaderView = new ColorHeaderView(getActivity(), content, this);
        colorHeaderView.setTitle(getString(R.string.register_company));
        colorHeaderView.setBG(getActivity().getResources().getColor(R.color.blue));
        editName = (EditText) content.findViewById(R.id.edit_name);
        TextView nextButton = (TextView) content.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        return content;
    }

    @Override
    public void setProperties(Bundle properties) {
        loginDB = LoginDB.getInstance();
        loaderManager = new LoaderManager(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, before the id check.
        hideInput(getActivity(), editName);
        if (v.getId() == R.id.next) {
            register();
        }
    }

    /**
     * Requires an introduction of at least 5 characters: "abcd" (length 4) only shows a toast and
     * sends nothing. Argument keys do not all match request keys; for example, the "phone"
     * argument is sent as "mobile" and "cityid" as "regionid". A missing argument puts null into
     * the map.
     */
    private void register() {
        String info = editName.getText().toString();
        if (info.length() < 5) {
            showToast(R.string.personintro_less);
        } else {
            // The progress stays up until onLoadError or one of the HX login callbacks calls
            // hideProgress.
            showProgress(R.string.checking);
            Map<String, String> map = new HashMap<>();
            map.put("zone", getArguments().getString("zone"));
            map.put("mobile", getArguments().getString("phone"));
            map.put("verifycode", getArguments().getString("code"));
            map.put("pw", getArguments().getString("pass"));
            map.put("invitecode", getArguments().getString("invatideCode"));
            map.put("realname", getArguments().getString("chargename"));
            map.put("shortname", getArguments().getString("easyname"));
            map.put("companyname", getArguments().getString("name"));
            map.put("isvirtual", getArguments().getString("isvirtual"));
            map.put("regionid", getArguments().getString("cityid"));
            map.put("tradeid", getArguments().getString("tradeid"));
            map.put("companyintro", info);
            map.put("version", "android_161");
            map.put("avatar_tempimgid", getArguments().getString("imageid"));
            loaderManager.loaderPost("https://api.worksite.example/index.php?r=user/companyreg", map);
            Log.e("==============", " " + map.keySet());
            Log.e("==============", " https://api.worksite.example/index.php?r=user/companyreg");
        }
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onFragmentPause() {
    }

    /**
     * Header left button: hides the keyboard and asks RegisterActivity to show menu 12.
     */
    @Override
    public void onLeft() {
        hideInput(getActivity(), editName);
        ((RegisterActivity) getActivity()).showMenu(12);
    }

    /**
     * The back key behaves exactly like the header left button.
     */
    public void onBack() {
        onLeft();
    }

    @Override
    public void onRight() {
    }

    /**
     * hxid is read for IDType.TYPE_COMPANY, and it goes with hxPassword to loginHX. Progress is
     * hidden in the HX callbacks rather than here, so it stays visible during the HX login.
     */
    @Override
    public void onLoadSuccess(String url, String result) {
        hideInput(getActivity(), editName);
        Gson gson = new Gson();
        final LoginBean bean = gson.fromJson(result, LoginBean.class);
        Mlog.d("working_json", bean.toString());
        String hxid = bean.getHxid(IDType.TYPE_COMPANY);
        String hxPassword = bean.getHxPassword();
        HXLoginUtils hxLoginUtils = new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
            @Override
            public void onLoginHxSuccess() {
                hideProgress();
                // Notifications are reset and the LoginBean is stored before the update broadcast
                // is sent, so LoginDB already holds the new login when the broadcast goes out.
                Config.resetNotify();
                loginDB.saveLoginData(bean);
                // The callback can arrive after the fragment has detached, when getActivity() is
                // null. The broadcast and the navigation are then skipped, although the data is
                // already saved.
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("com.fenvanix.working.updatalogin"));
                    // Navigation is posted to the UI thread because this code does not assume the
                    // callback runs there. getActivity() is checked again because the fragment may
                    // detach before the Runnable runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ((RegisterActivity) getActivity()).showMenu(14);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoginHxErr() {
                hideProgress();
                if (getActivity() != null) {
                    ((RegisterActivity) getActivity()).showMenu(14);
                }
            }
        });
        hxLoginUtils.loginHX(hxid, hxPassword);
    }

    /**
     * The server's message is shown only when it is non-empty, so a null or "" message leaves no
     * toast.
     */
    @Override
    public void onLoadError(String url, int errcode, String message) {
        hideProgress();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void onLoadToken(String message) {
    }

}
