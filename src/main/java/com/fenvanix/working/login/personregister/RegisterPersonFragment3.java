/*
 * Last form step of person registration: the user writes a self-introduction, and the fragment
 * sends it in one registration request together with every value earlier steps stored in its
 * arguments. A successful response is parsed into a LoginBean, the app is switched to person mode,
 * and the returned HX id and password are used for an HXLoginUtils login. Whether that login
 * succeeds or fails, the host activity moves to the next step. Only on success is the login data
 * saved and the login update broadcast.
 */
package com.fenvanix.working.login.personregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class RegisterPersonFragment3 extends BaseFragment implements View.OnClickListener,
        ColorHeaderView.OnHeadClickListener, LoaderManager.LoaderCallback {

    private EditText editName;
    private LoaderManager loaderManager;
    private LoginDB loginDB;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_register_person3, null);
        ColorHeaderView headerView = new ColorHeaderView(getActivity(), view, this);
        headerView.setTitle(getString(R.string.register_person));
        headerView.setBG(getActivity().getResources().getColor(R.color.blue));
        editName = (EditText) view.findViewById(R.id.edit_name);
        TextView next = (TextView) view.findViewById(R.id.next);
        next.setOnClickListener(this);
        return view;
    }


    @Override
    public void onLeft() {
        hideInput(getActivity(), editName);
        ((RegisterActivity) getActivity()).showMenu(7);
    }

    @Override
    public void onRight() {

    }

    /**
     * Back behaves like the header's left button.
     */
    public void onBack() {
        onLeft();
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
    public void setProperties(Bundle mSavedInstanceState) {
        // Both are created here, before any click, because register and onLoadSuccess use them.
        loginDB = LoginDB.getInstance();
        loaderManager = new LoaderManager(this);
    }

    @Override
    public void onClick(View v) {
        hideInput(getActivity(), editName);
        switch (v.getId()) {
            case R.id.next:
                register();
                break;
        }
    }


    /**
     * Rejects an introduction shorter than 5 characters, so "abcd" fails and "abcde" passes.
     * Otherwise it shows progress and posts the request; onLoadError or either HX login callback
     * clears the progress.
     */
    private void register() {
        String info = editName.getText().toString();
        if (info.length() < 5) {
            showToast(R.string.personintro_less);
            return;
        }
        showProgress(R.string.checking);

        // Every value except the introduction comes from the fragment arguments, so the caller
        // must fill keys such as phone, code, pass, name, sex, BirthdayString, cityid, jobid and
        // imageid; sex is read as an int and sent as its decimal text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("zone", getArguments().getString("zone"));
        params.put("mobile", getArguments().getString("phone"));
        params.put("verifycode", getArguments().getString("code"));
        params.put("pw", getArguments().getString("pass"));
        params.put("invitecode", getArguments().getString("invatideCode"));
        // 个人
        params.put("realname", getArguments().getString("name"));
        params.put("sex", getArguments().getInt("sex") + "");
        params.put("birthday", getArguments().getString("BirthdayString"));
        params.put("regionid", getArguments().getString("cityid"));
        params.put("personintro", info);
        params.put("version", "android_161");
        params.put("hope_jobtype", getArguments().getString("jobid"));
        params.put("avatar_tempimgid", getArguments().getString("imageid"));


        loaderManager.loaderPost("https://api.jobapp.example/index.php?r=user/personreg", params);
    }

    @Override
    public void onLoadSuccess(String name, String content) {
        hideInput(getActivity(), editName);
        // Gson maps the whole response; the HX id is requested for the person type, matching the
        // mode switch that follows.
        LoginBean bean = new Gson().fromJson(content, LoginBean.class);
        Mlog.d("working_json", bean.toString());
        Config.changeMode(IDType.TYPE_PERSON);
        String hhxid = bean.getHxid(IDType.TYPE_PERSON);
        String hxpwd = bean.getHxPassword();
        new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
            @Override
            public void onLoginHxSuccess() {
                hideProgress();
                Config.resetNotify();
                // Login data is saved only after the HX login succeeds.
                loginDB.saveLoginData(bean);
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because the fragment may have lost
                            // its activity before the runnable runs.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().sendBroadcast(new Intent("com.fenvanix.working.updatalogin"));
                            ((RegisterActivity) getActivity()).showMenu(9);

                        }
                    });

            }

            @Override
            public void onLoginHxErr() {

                // On HX failure the step still advances, but without saving login data or sending
                // the broadcast.
                showToast("环信登录失败");
                hideProgress();
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            ((RegisterActivity) getActivity()).showMenu(9);
                        }
                    });

            }
        }).loginHX(hhxid, hxpwd);


    }

    @Override
    public void onLoadToken(String name) {

    }

    @Override
    public void onLoadError(String name, int code, String message) {
        // Always hides progress, but shows a toast only when a message is given.
        hideProgress();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }
}
