/*
 * Third step of the job-posting flow: edits job name, head count, required experience, education
 * and skills on the JobBean passed in the arguments under "post_office_bean". Experience and
 * education are picked in DataListActivity and their keys are stored on the bean as soon as a
 * result returns, while the typed fields are copied by Next or by getJobBean. Next checks name,
 * count, experience and education in that order, then passes the bean to the Step3OnClickListener.
 * When the 'type' argument is 2 the job name cannot be edited by touch.
 */
package com.fenvanix.working.fragment.postoffice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.DataListActivity;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.widget.StepIndexView;

import java.io.Serializable;

public class Step3Fragment extends BaseFragment implements View.OnClickListener {
    private EditText skill;

    /**
     * Loaded once by initData; the picker results and Next write into it in place.
     */
    private JobBean newJobBean;
    /**
     * Last keys returned by the pickers; the same keys are also written straight onto the bean.
     */
    private String jobEducation;
    private String jobExp;

    private TextView tvExp;
    private TextView tvEdu;
    private EditText jobName;
    private EditText personNum;
    /**
     * Not null-checked on Next, so it must be set before the button is used.
     */
    private Step3OnClickListener step3OnClickListener;

    @Override
    public void setProperties(Bundle mBundle) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Runs first because the private initView below reads newJobBean.
        initData();
        View view = inflater.inflate(R.layout.fragment_post_office_step_3, null);
        StepIndexView stepIndexView = view.findViewById(R.id.step);
        stepIndexView.setStep(3);
        jobName = view.findViewById(R.id.edit_job_name);
        // With type 2 the name box cannot take focus by touch and a tap only shows the no_change
        // toast, so the loaded name is what Next stores.
        if (getArguments().getInt("type") == 2) {
            jobName.setFocusableInTouchMode(false);
            jobName.setOnClickListener(this);
        }
        personNum = view.findViewById(R.id.edit_person_num);
        skill = view.findViewById(R.id.edit_skills_required);

        LinearLayout llWorkExp = view.findViewById(R.id.ll_job_education);
        LinearLayout llEdu = view.findViewById(R.id.ll_work_exp);
        tvExp = view.findViewById(R.id.tv_work_exp);
        tvEdu = view.findViewById(R.id.tv_job_education);
        TextView btnNext = view.findViewById(R.id.next);
        TextView quit = view.findViewById(R.id.quit);
        // Clicks are dispatched in onClick by view id, so ll_work_exp opens list type 12 and
        // ll_job_education list type 14, whichever local variable holds them.
        llEdu.setOnClickListener(this);
        llWorkExp.setOnClickListener(this);
        quit.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        initView();

        return view;
    }

    private void initView() {
        jobName.setText(newJobBean.getJobname());
        personNum.setText(newJobBean.getNumber());
        // Experience and education show the bean's display strings for its stored keys.
        tvExp.setText(newJobBean.getExpyearString(getActivity()));
        tvEdu.setText(newJobBean.getDiplomaString(getActivity()));
        skill.setText(newJobBean.getSkill());
    }

    private void initData() {
        // getArguments() must be non-null; every branch reads the same "post_office_bean" entry.
        Bundle bundle = getArguments();
        if (TextUtils.equals("4", getArguments().getString("from"))) {
            // 从第四步返回第三步获取的值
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 14 fills education and 12 experience, each showing 'value' and storing 'key' on
        // the bean; other codes and cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 14:// 教育学历
                    tvEdu.setText(data.getStringExtra("value"));
                    jobEducation = data.getStringExtra("key");
                    newJobBean.setDiploma(jobEducation);
                    break;
                case 12:// 工作经验
                    tvExp.setText(data.getStringExtra("value"));
                    jobExp = data.getStringExtra("key");
                    newJobBean.setExpyear(jobExp);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_work_exp:
                Intent i_exp = new Intent(getActivity(), DataListActivity.class);
                i_exp.putExtra("type", 12);
                startActivityForResult(i_exp, 12);
                break;
            case R.id.ll_job_education:
                Intent i_edu = new Intent(getActivity(), DataListActivity.class);
                i_edu.putExtra("type", 14);
                startActivityForResult(i_edu, 14);
                break;
            case R.id.quit:
                ((PostOfficeActivity) getActivity()).showAlertDialog();
                break;
            // Reachable only when type 2 gave this box a click listener.
            case R.id.edit_job_name:
                showToast(R.string.no_change);
                break;
            case R.id.next:
                if (TextUtils.isEmpty(jobName.getText().toString())) {
                    showToast(R.string.send_job_toast_1);
                    return;
                }

                // A name of only spaces, such as "  ", is empty after removing spaces and gets
                // send_job_toast_1; any other name is stored as typed, spaces included.
                if (jobName.getText().toString().contains(" ")) {
                    if (TextUtils.isEmpty(jobName.getText().toString().replace(" ", ""))) {
                        showToast(R.string.send_job_toast_1);
                        return;
                    }
                    newJobBean.setJobname(jobName.getText().toString());
                } else {
                    newJobBean.setJobname(jobName.getText().toString());
                }

                if (TextUtils.isEmpty(personNum.getText().toString())) {
                    showToast(R.string.send_job_toast_3);
                    return;
                }
                newJobBean.setNumber(personNum.getText().toString());

                // Experience and education are checked by the shown label, not by the bean key, so
                // a label loaded from the bean counts as chosen.
                if (TextUtils.isEmpty(tvExp.getText().toString())) {
                    showToast(R.string.send_job_toast_4);
                    return;
                }
                if (TextUtils.isEmpty(tvEdu.getText().toString())) {
                    showToast(R.string.send_job_toast_5);
                    return;
                }

                // Skills are optional; an empty box leaves the bean's earlier skill unchanged
                // rather than clearing it.
                if (!TextUtils.isEmpty(skill.getText().toString())) {
                    newJobBean.setSkill(skill.getText().toString());
                }

                hideInput(getActivity(), skill);

                step3OnClickListener.onClickNext3t4(newJobBean);
                break;
        }

    }

    /**
     * Copies only non-empty typed fields and runs no validation, so clearing a box does not clear
     * the bean's value; picked experience and education are already on the bean.
     */
    public Serializable getJobBean() {
        hideInput(getActivity(), jobName);
        if (!TextUtils.isEmpty(jobName.getText().toString())) {
            newJobBean.setJobname(jobName.getText().toString());
        }
        if (!TextUtils.isEmpty(personNum.getText().toString())) {
            newJobBean.setNumber(personNum.getText().toString());
        }
        if (!TextUtils.isEmpty(skill.getText().toString())) {
            newJobBean.setSkill(skill.getText().toString());
        }
        return newJobBean;
    }

    public void setStep3OnClickListener(Step3OnClickListener step3OnClickListener) {
        this.step3OnClickListener = step3OnClickListener;
    }

    /**
     * Implemented by the host to advance from step 3 to step 4.
     */
    public interface Step3OnClickListener {
        void onClickNext3t4(JobBean jobBean);
    }
}
