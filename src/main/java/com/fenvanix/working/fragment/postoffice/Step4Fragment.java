/*
 * Fourth step of the job-posting flow: edits the job description on the JobBean passed in the
 * arguments under "post_office_bean". A live counter shows the length out of 500 and turns red at
 * exactly 500, and text returned from ReferenceTemplateActivity is appended to the box. Next
 * requires at least 10 characters, stores the text on the bean and passes it to the
 * Step4OnClickListener.
 */
package com.fenvanix.working.fragment.postoffice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.activity.ReferenceTemplateActivity;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.widget.StepIndexView;

import java.io.Serializable;

//发招聘4步 工作描述
public class Step4Fragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private EditText editText;
    private TextView textNum;

    private LinearLayout referenceTemplate;
    private JobBean newJobBean;
    /**
     * Request code for ReferenceTemplateActivity, matched again in onActivityResult.
     */
    private int GetText = 3213;
    /**
     * Not null-checked, so it must be set before Next is pressed.
     */
    private Step4OnClickListener step4OnClickListener;

    @Override
    public void setProperties(Bundle mBundle) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Loads the bean first, since the private initView reads it.
        initData();
        View view = inflater.inflate(R.layout.fragment_post_office_step_4, null);
        StepIndexView stepIndexView = view.findViewById(R.id.step);
        stepIndexView.setStep(4);
        editText = view.findViewById(R.id.editText);
        // The watcher is added before initView fills the box, so loading a saved description
        // already runs the counter callbacks.
        editText.addTextChangedListener(this);
        textNum = view.findViewById(R.id.text_num);
        referenceTemplate = view.findViewById(R.id.reference_template);
        TextView btnNext = view.findViewById(R.id.next);
        TextView quit = view.findViewById(R.id.quit);
        quit.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        referenceTemplate.setOnClickListener(this);
        initView();

        return view;
    }

    private void initView() {

        editText.setText(newJobBean.getJobdetail());

        // Also sets the counter directly for the loaded text.
        textNum.setText(editText.getText().toString().length() + "/500");
    }

    private void initData() {
        Bundle bundle = getArguments();
        // getArguments() must be non-null; every branch reads the same "post_office_bean" entry.
        if (TextUtils.equals("5", getArguments().getString("from"))) {
            // 从第五步返回第四步获取的值
            newJobBean = (JobBean) bundle.getSerializable("post_office_bean");
        } else if (getArguments().getInt("type") == 2) {
            newJobBean = (JobBean) bundle.getSerializable("post_office_bean");
        } else {
            newJobBean = (JobBean) bundle.getSerializable("post_office_bean");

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reference_template:
                Intent intent = new Intent(getActivity(), ReferenceTemplateActivity.class);
                startActivityForResult(intent, GetText);
                break;

            case R.id.next:
                // Empty text and text under 10 characters each get their own toast; for example 9
                // characters shows send_job_toast_9.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    showToast(R.string.send_job_toast_11);
                    return;
                }
                if (editText.getText().toString().length() < 10) {
                    showToast(R.string.send_job_toast_9);
                    return;
                }

                hideInput(getActivity(), editText);
                // The description reaches the bean only after both checks pass.
                newJobBean.setJobdetail(editText.getText().toString());
                step4OnClickListener.onClickNext4t5(newJobBean);
                break;
            case R.id.quit:
                ((PostOfficeActivity) getActivity()).showAlertDialog();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        // Writes the length before the edit; afterTextChanged then overwrites it with the new
        // length, so the count finally shown is the new one.
        textNum.setText(s.toString().length() + "/500");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        //500个字变成红色

        if (s.toString().length() == 500) {
            // Red only at exactly 500 characters; 499 or 501 keep the grey colour.
            textNum.setTextColor(getResources().getColor(R.color.red));
        } else {
            textNum.setTextColor(getResources().getColor(R.color.fontColorGray));
        }

        textNum.setText(s.toString().length() + "/500");

    }

    /**
     * No length check here: any non-empty text is stored, and an empty box keeps the bean's
     * earlier description.
     */
    public Serializable getJobBean() {
        hideInput(getActivity(), editText);
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            newJobBean.setJobdetail(editText.getText().toString());
        }
        return newJobBean;
    }

    public void setStep4OnClickListener(Step4OnClickListener step4OnClickListener) {
        this.step4OnClickListener = step4OnClickListener;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned template is appended to the current text rather than replacing it, and the
        // text watcher then updates the counter.
        if (requestCode == GetText && resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("text");
            editText.setText(editText.getText().toString() + text);
        }
    }

    /**
     * Implemented by the host to advance from step 4 to step 5.
     */
    public interface Step4OnClickListener {
        void onClickNext4t5(JobBean jobBean);
    }
}
