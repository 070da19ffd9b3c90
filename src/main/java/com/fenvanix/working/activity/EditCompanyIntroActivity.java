/*
 * Edits the company introduction in a single text box. The box is filled from the company info
 * held by EditCompanyProfileModel, or left empty when there is none. The header's right button
 * uploads the text; on success the cached bean gets the new intro, the model is saved, and the
 * screen closes returning the text under the introduction extra.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.EditCompanyProfileModel;
import com.fenvanix.working.view.HeaderView;

public class EditCompanyIntroActivity extends BaseActivity implements HeaderView.HeaderCallback, DataCallback {

    private HeaderView headerView;
    private EditText etUserIntro;
    private EditCompanyProfileModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_edit_personal_intro, null);
        setContentView(v);
        initView(v);
        setProperties();
    }


    @Override
    protected void initView(View v) {
        headerView = new HeaderView(v, this);
        etUserIntro = (EditText) findViewById(R.id.et_edit_user_intro);
    }


    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.edit_company_about);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, 0, R.string.save);
        model = new EditCompanyProfileModel(this);
        model.setDataCallback(this);
        model.init();

        // update reads the company info after init, so the box shows what the model holds at that
        // point.
        update();
    }

    private void update() {
        CompanyInfoBean companyInfoBean = model.getCompanyInfoBean();
        if (companyInfoBean != null) {
            etUserIntro.setText(companyInfoBean.getCompanyintro());
        } else {
            etUserIntro.setText("");
        }
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        saveIntro();
        hideInput(this, etUserIntro);
    }

    public void saveIntro() {
        String introduction = etUserIntro.getText().toString();
        // Empty text is still sent, so the introduction can be cleared.
        if (TextUtils.isEmpty(introduction)) {
            introduction = "";
        }
        showProgress(R.string.uploading);
        model.uploadIntro(introduction);
    }

    /**
     * The url is not checked, so any success callback is handled as the intro save. Progress is
     * hidden, the cached bean is updated and saved, and the result is set and the screen closed on
     * the main thread.
     */
    @Override
    public void onDataSuccess(String url) {
        hideProgress();
        showSuccessBar();
        String introduction = etUserIntro.getText().toString();
        if (TextUtils.isEmpty(introduction)) {
            introduction = "";
        }
        CompanyInfoBean companyInfoBean = model.getCompanyInfoBean();
        if (companyInfoBean != null) {
            companyInfoBean.setCompanyintro(introduction);
            model.save();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("introduction", etUserIntro.getText().toString());
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
    }

    @Override
    public void onDataFail(String url, String code) {
        // On failure the screen stays open with the typed text kept, so the save can be retried.
        showToast(R.string.upload_fail);
        hideProgress();
    }

    @Override
    public void onDataTokenFail(String url) {
        // A token failure only hides the progress, with no message.
        hideProgress();
    }

    @Override
    public void onPreStatus(String url) {

    }
}
