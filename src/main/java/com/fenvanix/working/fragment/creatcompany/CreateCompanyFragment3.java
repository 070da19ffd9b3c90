/*
 * Last text step of company creation: it collects a company introduction and posts it with the
 * earlier steps' values, which come from the fragment arguments. On success it stores the new
 * company id, name and session token in LoginDB. LoaderManager reports back through onLoadSuccess
 * or onLoadError, and both branch on the request URL. The creation reply sends a second request
 * that logs in again by token in company mode, and that reply is only logged. Navigation goes
 * through the host CreateCompanyActivity, so the fragment must sit in that activity type or the
 * casts throw.
 */
package com.fenvanix.working.fragment.creatcompany;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CreateCompanyActivity;
import com.fenvanix.working.bean.CreateCompanyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.ColorHeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CreateCompanyFragment3 extends BaseFragment implements View.OnClickListener, ColorHeaderView.OnHeadClickListener, LoaderManager.LoaderCallback {
    private LoginDB loginDB;
    private EditText editName;
    /**
     * Created in setProperties; register() and onLoadSuccess both rely on it being set, and its
     * results come back to this fragment's callbacks.
     */
    private LoaderManager loaderManager;

    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_register_company3, null);
        ColorHeaderView colorHeaderView = new ColorHeaderView(getActivity(), v, this);
        colorHeaderView.setTitle(getString(R.string.register_company));
        colorHeaderView.setBG(getActivity().getResources().getColor(R.color.blue));

        editName = (EditText) v.findViewById(R.id.edit_name);
        TextView tvNext = (TextView) v.findViewById(R.id.next);
        tvNext.setOnClickListener(this);
        return v;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        loginDB = LoginDB.getInstance();
        loaderManager = new LoaderManager(this);
    }

    @Override
    public void onLeft() {
        // The keyboard is hidden before the host switches menus, so it does not stay open over the
        // next screen.
        hideInput(getActivity(), editName);
        CreateCompanyActivity createCompanyActivity = (CreateCompanyActivity) getActivity();
        createCompanyActivity.showMenu(11);
    }

    public void onBack() {
        onLeft();
    }

    @Override
    public void onRight() {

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

    private void register() {
        String content = editName.getText().toString();
        // An introduction shorter than five characters (for example "abcd", length 4) only shows a
        // toast and sends nothing. Five or more shows the progress indicator and sends the
        // request.
        if (content.length() >= 5) {
            showProgress(R.string.checking);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            // Argument keys differ from the request field names: easyname is sent as shortname,
            // name as companyname, cityid as regionid and imageid as avatar_tempimgid.
            params.put("shortname", getArguments().getString("easyname"));
            params.put("companyname", getArguments().getString("name"));
            params.put("isvirtual", getArguments().getString("isvirtual"));
            params.put("regionid", getArguments().getString("cityid"));
            params.put("tradeid", getArguments().getString("tradeid"));
            params.put("companyintro", content);
            params.put("version", "android_161");
            params.put("avatar_tempimgid", getArguments().getString("imageid"));

            loaderManager.loaderPost("https://api.hiring.example/index.php?r=company/found", params);

            // only the keys are logged, the values hold the session token
            Log.e("==============", " " + params.keySet());
            Log.e("==============", " https://api.hiring.example/index.php?r=company/found");
        } else {
            showToast(R.string.personintro_less);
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
    public void onLoadToken(String u) {

    }

    @Override
    public void onLoadSuccess(String u, String jsonString) {
        // Results are matched on the exact URL string passed to loaderPost, so any change to a
        // posted URL must be made here too.
        switch (u) {
            case "https://api.hiring.example/index.php?r=company/found":
                hideProgress();
                if (isVisible()) {
                    hideInput(getActivity(), editName);
                }
                CreateCompanyBean createCompanyBean = new Gson().fromJson(jsonString, CreateCompanyBean.class);
                LoginDB.getInstance().setCompanyID(createCompanyBean.getCompanyid());
                LoginDB.getInstance().setCompanyName(getArguments().getString("name"));
                // The token from the creation reply replaces the stored one. The re-login below
                // reads it back, so this must run first.
                LoginDB.getInstance().setToken(createCompanyBean.getSessionToken());
                // Navigation is posted to the UI thread because this callback may run off it; the
                // re-login request is sent without waiting for it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CreateCompanyActivity createCompanyActivity = (CreateCompanyActivity) getActivity();
                        createCompanyActivity.showMenu(13);
                    }
                });
                // log in again as the newly created company
                Map<String, String> params = new HashMap<String, String>();
                LoginDB loginDB = LoginDB.getInstance();
                params.put("userid", String.valueOf(loginDB.getUserID()));
                params.put("sessionToken", loginDB.getToken());
                params.put("targetmode", IDType.getTypeString(IDType.TYPE_COMPANY));
                loaderManager.loaderPost("https://api.hiring.example/index.php?r=user/loginappbytoken", params);
                break;
            case "https://api.hiring.example/index.php?r=user/loginappbytoken":
                // The re-login reply is only logged; no stored state changes here.
                Log.e("===============;", "  " + jsonString);
                break;
        }


    }

    @Override
    public void onLoadError(String u, int status, String errString) {
        hideProgress();
        Log.e("===============;", u + "  " + status);
        // An empty error message hides the progress indicator without showing a toast.
        if (!TextUtils.isEmpty(errString)) {
            showToast(errString);
        }
    }
}
