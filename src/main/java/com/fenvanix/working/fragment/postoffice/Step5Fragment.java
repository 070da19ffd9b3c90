/*
 * Fifth step of the post-office flow, where the user enters up to three questions.
 * initView(LayoutInflater) first copies the JobBean from the arguments. It then fills three input
 * fields, either from the bean's cached raw texts or from its Q1 to Q3, and shows a length/60
 * counter under each, which MyTextWatcher keeps current. Both the next button and getJobBean shift
 * non-empty answers upward into Q1 to Q3. getJobBean also caches the raw texts so the fields can
 * be refilled as typed, while next clears that cache and passes the bean to the
 * Step5OnClickListener.
 */
package com.fenvanix.working.fragment.postoffice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.widget.StepIndexView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮局的第五步页面
 */
public class Step5Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bean taken from the arguments; the shown code never modifies it, and all edits go to its
     * clone newJobBean.
     */
    private JobBean oldJobBean;
    /**
     * Receives the edited bean when next is clicked; it must be set through
     * setStep5OnClickListener before then.
     */
    private Step5OnClickListener step5OnClickListener;
    private EditText edQuestion1, edQuestion2, edQuestion3;
    private TextView tvQ1Num, tvQ2Num, tvQ3Num;
    private JobBean newJobBean;
    /**
     * Scratch values shared by onClick and getJobBean; each reloads them from the fields before
     * compacting.
     */
    private String q1, q2, q3;

    @Override
    public View initView(LayoutInflater inflater) {
        // Must run before the inner initView() call at the end, which reads newJobBean.
        initData();
        View view = inflater.inflate(R.layout.fragment_post_office_step_5, null);

        // 步骤
        StepIndexView stepIndexView = (StepIndexView) view.findViewById(R.id.step);
        stepIndexView.setStep(5);

        edQuestion1 = (EditText) view.findViewById(R.id.ed_q_1);
        edQuestion2 = (EditText) view.findViewById(R.id.ed_q_2);
        edQuestion3 = (EditText) view.findViewById(R.id.ed_q_3);

        // Each watcher carries its field's layout id so afterTextChanged can pick the matching
        // counter.
        edQuestion1.addTextChangedListener(new MyTextWatcher(R.id.ed_q_1));
        edQuestion2.addTextChangedListener(new MyTextWatcher(R.id.ed_q_2));
        edQuestion3.addTextChangedListener(new MyTextWatcher(R.id.ed_q_3));

        tvQ1Num = (TextView) view.findViewById(R.id.tv_text_num_1);
        tvQ2Num = (TextView) view.findViewById(R.id.tv_text_num_2);
        tvQ3Num = (TextView) view.findViewById(R.id.tv_text_num_3);

        // 退出, 下一步
        TextView quit = (TextView) view.findViewById(R.id.quit);
        TextView next = (TextView) view.findViewById(R.id.next);
        quit.setOnClickListener(this);
        next.setOnClickListener(this);

        // Runs last because it writes to both the inputs and the counters found above.
        initView();
        return view;
    }

    @Override
    public void setProperties(Bundle bundle) {

    }

    /**
     * 只针对问题的显示进行处理
     */
    private void initView() {
        // 有缓存的输入内容时优先显示
        if (newJobBean.getEditTextQestion() == null) {
            // With no cached list, the fields show the already compacted Q1 to Q3 saved by an
            // earlier next.
            edQuestion1.setText(newJobBean.getQ1());
            edQuestion2.setText(newJobBean.getQ2());
            edQuestion3.setText(newJobBean.getQ3());
        } else {
            // getJobBean stores the three raw texts here in field order, gaps included, so the
            // fields come back exactly as typed.
            edQuestion1.setText(newJobBean.getEditTextQestion().get(0));
            edQuestion2.setText(newJobBean.getEditTextQestion().get(1));
            edQuestion3.setText(newJobBean.getEditTextQestion().get(2));
        }

        // Counters start at the loaded length; for example, a 12-character question shows 12/60.
        tvQ1Num.setText(edQuestion1.getText().toString().length() + "/" + 60);
        tvQ2Num.setText(edQuestion2.getText().toString().length() + "/" + 60);
        tvQ3Num.setText(edQuestion3.getText().toString().length() + "/" + 60);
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

    /**
     * 初始化数据
     */
    private void initData() {
        // Expects a serialized JobBean under post_office_bean in the arguments; edits then go to
        // the clone rather than the argument's bean.
        oldJobBean = (JobBean) getArguments().getSerializable("post_office_bean");
        newJobBean = oldJobBean.clone();
    }

    /**
     * 退出, 下一步
     */
    @Override
    public void onClick(View view) {
        hideInput(getActivity(), edQuestion2);
        switch (view.getId()) {
            // The quit branch casts the host to PostOfficeActivity, so this page must live in that
            // activity.
            case R.id.quit:
                ((PostOfficeActivity) getActivity()).showAlertDialog();
                break;
            case R.id.next:
                // 进行判断，如果这三项为空，则直接跳过
                q1 = edQuestion1.getText().toString();
                q2 = edQuestion2.getText().toString();
                q3 = edQuestion3.getText().toString();
                // Answers are shifted upward: "", "B", "C" becomes B, C, null, and "A", "", "C"
                // becomes A, C, null. When q1 and q2 are both empty, q3 moves to q1 and q2 stays
                // an empty string rather than null. Whenever a shift happens, q3 ends as null.
                if (TextUtils.isEmpty(q1)) {
                    // 第一排序为空的情况
                    if (TextUtils.isEmpty(q2)) {
                        // 第一排序, 第二排序均为空
                        q1 = q3;
                        q3 = null;
                    } else {
                        // 第二排序不为空第一排序为空
                        q1 = q2;
                        q2 = q3;
                        q3 = null;
                    }
                } else {
                    // 第一排序不为空
                    if (TextUtils.isEmpty(q2)) {
                        // 第二排序为空
                        q2 = q3;
                        q3 = null;
                    }
                    // 第二排序不为空, 不进行调整
                }
                newJobBean.setQ1(q1);
                newJobBean.setQ2(q2);
                newJobBean.setQ3(q3);
                // Clearing the raw-text cache makes a later initView show the compacted Q1 to Q3
                // instead.
                newJobBean.setEditTextQestion(null);
                hideInput(getActivity(), edQuestion3);
                step5OnClickListener.onClickNext5t6(newJobBean);
                break;
        }
    }

    /**
     * 获取该JobBean
     */
    public JobBean getJobBean() {
        q1 = edQuestion1.getText().toString();
        q2 = edQuestion2.getText().toString();
        q3 = edQuestion3.getText().toString();
        List<String> list = new ArrayList<>();
        list.add(q1);
        list.add(q2);
        list.add(q3);
        // The raw list is stored before compaction, so a later initView on this bean refills each
        // field as typed, with the gaps kept in place.
        newJobBean.setEditTextQestion(list);
        // 进行判断，如果这三项为空，则直接跳过
        if (TextUtils.isEmpty(q1)) {
            // 第一排序为空的情况
            if (TextUtils.isEmpty(q2)) {
                // 第一排序, 第二排序均为空
                q1 = q3;
                q3 = null;
            } else {
                // 第二排序不为空第一排序为空
                q1 = q2;
                q2 = q3;
                q3 = null;
            }
        } else {
            // 第一排序不为空
            if (TextUtils.isEmpty(q2)) {
                // 第二排序为空
                q2 = q3;
                q3 = null;
            }
            // 第二排序不为空, 不进行调整
        }
        // Q1 to Q3 get the compacted values, following the same rules as the next button, while
        // the cached list keeps the originals.
        newJobBean.setQ1(q1);
        newJobBean.setQ2(q2);
        newJobBean.setQ3(q3);
        hideInput(getActivity(), edQuestion3);
        return newJobBean;
    }

    /**
     * 点击下一页
     */
    public interface Step5OnClickListener {
        public void onClickNext5t6(JobBean jobBean);
    }

    /**
     * 赋值监听接口
     */
    public void setStep5OnClickListener(Step5OnClickListener step5OnClickListener) {
        this.step5OnClickListener = step5OnClickListener;
    }

    /**
     * 监听
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * Layout id of the watched field, matched in afterTextChanged to choose its counter.
         */
        private int id;

        public MyTextWatcher(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // At exactly 60 characters the counter turns red, and at any other length it is gray;
            // for example, 59 characters shows 59/60 in gray.
            switch (id) {
                case R.id.ed_q_1:
                    if (s.toString().length() == 60) {
                        tvQ1Num.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tvQ1Num.setTextColor(getResources().getColor(R.color.fontColorGray));
                    }
                    tvQ1Num.setText(s.toString().length() + "/" + 60);
                    break;
                case R.id.ed_q_2:
                    if (s.toString().length() == 60) {
                        tvQ2Num.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tvQ2Num.setTextColor(getResources().getColor(R.color.fontColorGray));
                    }
                    tvQ2Num.setText(s.toString().length() + "/" + 60);
                    break;
                case R.id.ed_q_3:
                    if (s.toString().length() == 60) {
                        tvQ3Num.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tvQ3Num.setTextColor(getResources().getColor(R.color.fontColorGray));
                    }
                    tvQ3Num.setText(s.toString().length() + "/" + 60);
                    break;
            }
        }
    }

}
