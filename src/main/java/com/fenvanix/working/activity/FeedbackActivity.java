/*
 * Collects a feedback message and a contact entry, checks that both are filled in, and posts them
 * with the user's identity through LoaderManager. onClick runs the checks, sendMessage builds the
 * request fields from LoginDB and Config, and the LoaderCallback methods report the result: on
 * success a toast is shown and the screen closes, and on error only a toast is shown.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback, View.OnClickListener {
    private HeaderView headerView;
    private LoaderManager loaderManager;

    private EditText content;
    private EditText contact;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
        setContentView(view);

        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {

        headerView = new HeaderView(view, this);
        content = (EditText) findViewById(R.id.content);
        contact = (EditText) findViewById(R.id.contact);
        TextView tvSubmit = (TextView) findViewById(R.id.submit);

        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        // Created right after initView in onCreate, so it exists before any submit click can reach
        // sendMessage; it delivers results to this activity's LoaderCallback methods.
        loaderManager = new LoaderManager(this);
        headerView.setTitle(R.string.setting_feedback);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onLeft() {
        goBack();
    }

    /**
     * Fills the identity fields from the login state. With no stored user it uses fixed guest
     * values: userid "0", an empty sessionToken, id "0" and idtype "guest". Otherwise it uses the
     * stored user ID and token plus the company or person ID that matches the last login type. If
     * a user exists but the type string is neither "company" nor "person", no identity fields are
     * added and only the two text fields are posted.
     */
    private void sendMessage() {
        Map<String, String> param = new HashMap<>();
        if (LoginDB.getInstance().isEmptyUser()) {
            param.put("userid", "0");
            param.put("sessionToken", "");
            param.put("id", "0");
            param.put("idtype", "guest");
        } else if (TextUtils.equals(IDType.getTypeString(Config.getLastLoginStatus()), "company")) {
            param.put("userid", LoginDB.getInstance().getUserID());
            param.put("sessionToken", LoginDB.getInstance().getToken());
            param.put("id", LoginDB.getInstance().getCompanyID());
            param.put("idtype", "company");
        } else if (TextUtils.equals(IDType.getTypeString(Config.getLastLoginStatus()), "person")) {
            param.put("userid", LoginDB.getInstance().getUserID());
            param.put("sessionToken", LoginDB.getInstance().getToken());
            param.put("id", LoginDB.getInstance().getPersonID());
            param.put("idtype", "person");
        }
        param.put("feedcontent", content.getText().toString());
        param.put("contact", contact.getText().toString());
        loaderManager.loaderPost("https://api.app.example/index.php?r=other/addfeedback", param);
    }

    @Override
    public void onLoadSuccess(final String url, final String data) {
        showToast(R.string.feedback_text_1);
        goBack();
    }

    @Override
    public void onLoadError(String url, int what, String error) {
        showToast(R.string.submit_fail_try);
    }

    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Content is checked first, so when both fields are empty only the content prompt
                // appears; sendMessage runs only when both are non-empty.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    showToast(R.string.ple_edit_your_talk);
                    return;
                }
                if (TextUtils.isEmpty(contact.getText().toString())) {
                    showToast(R.string.ple_edit_your_phone);
                    return;
                }
                sendMessage();
                break;
        }
    }
}
