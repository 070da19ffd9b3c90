/*
 * Second step of the job-posting flow: the user picks one of three salary types, a weekly work
 * schedule and a budget amount, and these are written onto a JobBean taken from the fragment
 * arguments under "post_office_bean". The overriding initView builds the layout and then calls the
 * private initView, which restyles the chips and refills the fields from the bean, so initData
 * must load the bean first. Chip taps and the schedule picker result update the bean immediately,
 * while the budget is copied only by Next or by getJobBean. A Next that passes every check hands
 * the bean to the Step2OnClickListener, which must be set before the button is pressed.
 */
package com.fenvanix.working.fragment.postoffice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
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
import com.fenvanix.working.util.StringUtils;
import com.fenvanix.working.util.TwoDigitDecimalTextWatcher;
import com.fenvanix.working.widget.InfoBar;
import com.fenvanix.working.widget.StepIndexView;

public class Step2Fragment extends BaseFragment implements View.OnClickListener, InfoBar.InfoBarClickCallback {
    private TextView hintMoney;
    private TextView salaryType0, salaryType1, salaryType2;
    private LinearLayout llWorkTime;
    private TextView tvWorkTime;
    private EditText edMoney;
    /**
     * Bean shared by every handler here; set once by initData and then changed in place by chip
     * taps, the picker result and Next.
     */
    private JobBean newJobBean;

    /**
     * Receives the bean when Next passes validation; it is never null-checked, so
     * setStep2OnClickListener must be called before Next is tapped.
     */
    private Step2OnClickListener step2OnClickListener;

    /**
     * Created lazily on the first Next with a budget under 100, then reused, with this fragment
     * registered as its button callback.
     */
    private InfoBar infoBar;

    @Override
    public void setProperties(Bundle mBundle) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Runs before any view code because the private initView below reads newJobBean.
        initData();
        View view = inflater.inflate(R.layout.fragment_post_office_step_2, null);
        StepIndexView stepIndexView = view.findViewById(R.id.step);
        stepIndexView.setStep(2);
        salaryType0 = view.findViewById(R.id.salary_type_0);
        salaryType1 = view.findViewById(R.id.salary_type_1);
        salaryType2 = view.findViewById(R.id.salary_type_2);
        llWorkTime = view.findViewById(R.id.ll_work_time);
        tvWorkTime = view.findViewById(R.id.tv_work_time);
        hintMoney = view.findViewById(R.id.hint_yusuan);
        edMoney = view.findViewById(R.id.edit_money);
        llWorkTime.setOnClickListener(this);
        salaryType0.setOnClickListener(this);
        salaryType1.setOnClickListener(this);
        salaryType2.setOnClickListener(this);

        // The keyboard allows digits and one decimal point; any further shaping of the amount is
        // left to TwoDigitDecimalTextWatcher.
        edMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edMoney.addTextChangedListener(new TwoDigitDecimalTextWatcher());

        // Calls the private overload, not this override; it runs only after every view it writes
        // to has been bound above.
        initView();
        TextView btnNext = view.findViewById(R.id.next);
        TextView quit = view.findViewById(R.id.quit);
        quit.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        return view;
    }

    private void initView() {

        // Highlights the chip matching the stored type with the red background and white text and
        // greys the other two, and type "2" also hides the work-time row; any other value,
        // including empty, leaves the chips and row as they are.
        if (TextUtils.equals("0", newJobBean.getSalarytype())) {
            salaryType0.setBackgroundResource(R.drawable.ic_post_office_item_bg_red);
            salaryType0.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            salaryType1.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
            salaryType1.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
            salaryType2.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
            salaryType2.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
            llWorkTime.setVisibility(View.VISIBLE);
            hintMoney.setText(getString(R.string.yusuan));
        } else if (TextUtils.equals("1", newJobBean.getSalarytype())) {
            salaryType0.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
            salaryType0.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
            salaryType1.setBackgroundResource(R.drawable.ic_post_office_item_bg_red);
            salaryType1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            salaryType2.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
            salaryType2.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
            llWorkTime.setVisibility(View.VISIBLE);
            hintMoney.setText(getString(R.string.month_money));

        } else if (TextUtils.equals("2", newJobBean.getSalarytype())) {
            salaryType0.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
            salaryType0.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
            salaryType1.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
            salaryType1.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
            salaryType2.setBackgroundResource(R.drawable.ic_post_office_item_bg_red);
            salaryType2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            llWorkTime.setVisibility(View.GONE);
            hintMoney.setText(getString(R.string.single_money));

        }
        // An empty schedule string leaves the text unset so the 'choose' hint shows instead.
        if (TextUtils.isEmpty(newJobBean.getPerweekString(getActivity()))) {
            tvWorkTime.setHint(R.string.choose);
        } else {
            tvWorkTime.setText(newJobBean.getPerweekString(getActivity()));
        }

        // Refills the amount box; the watcher was added earlier, so it also sees this loaded text.
        edMoney.setText(newJobBean.getBudget());
    }

    private void initData() {
        // getArguments() is dereferenced directly, so the fragment must be created with arguments;
        // all three branches read the same "post_office_bean" entry, so 'from' and 'type' do not
        // change what is loaded.
        Bundle bundle = getArguments();
        if (TextUtils.equals("3", getArguments().getString("from"))) {
            // 从第三步过来的值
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

        // Only request 16 is started from this fragment, so the request code is not checked;
        // 'value' is the label shown and 'key' is what the bean stores.
        if (resultCode == Activity.RESULT_OK) {
            tvWorkTime.setText(data.getStringExtra("value"));
            newJobBean.setPerweek(data.getStringExtra("key"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens DataListActivity with list type 16 for the schedule; the choice comes back
            // through onActivityResult.
            case R.id.ll_work_time:
                Intent intent = new Intent(getActivity(), DataListActivity.class);
                intent.putExtra("type", 16);
                startActivityForResult(intent, 16);
                break;
            // The cast requires the host activity to be PostOfficeActivity.
            case R.id.quit:
                ((PostOfficeActivity) getActivity()).showAlertDialog();
                break;
            // Each chip tap stores its type on the bean at once and applies the same styling
            // initView uses for that type, so view and bean stay in step.
            case R.id.salary_type_0:
                newJobBean.setSalarytype("0");
                salaryType0.setBackgroundResource(R.drawable.ic_post_office_item_bg_red);
                salaryType0.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                salaryType1.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                salaryType1.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
                salaryType2.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                salaryType2.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
                llWorkTime.setVisibility(View.VISIBLE);
                hintMoney.setText(getString(R.string.yusuan));

                break;
            case R.id.salary_type_1:
                newJobBean.setSalarytype("1");
                salaryType0.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                salaryType0.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
                salaryType1.setBackgroundResource(R.drawable.ic_post_office_item_bg_red);
                salaryType1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                salaryType2.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                salaryType2.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
                llWorkTime.setVisibility(View.VISIBLE);
                hintMoney.setText(getString(R.string.month_money));

                break;
            case R.id.salary_type_2:
                newJobBean.setSalarytype("2");
                salaryType0.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                salaryType0.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
                salaryType1.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                salaryType1.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
                salaryType2.setBackgroundResource(R.drawable.ic_post_office_item_bg_red);
                salaryType2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                llWorkTime.setVisibility(View.GONE);
                hintMoney.setText(getString(R.string.single_money));

                break;
            case R.id.next:
                // A non-empty numeric amount below 100 opens the info bar and stops here: "50"
                // parses to 50.0 < 100, so the dialog shows and the step does not advance, while
                // "150" falls through. An empty box skips this check and is caught by the per-type
                // empty-budget toasts below.
                if (!TextUtils.isEmpty(edMoney.getText().toString()) && StringUtils.isNumeric(edMoney.getText().toString()) && Float.valueOf(edMoney.getText().toString()) < 100) {
                    if (infoBar == null) {
                        infoBar = new InfoBar();
                        infoBar.setOnClickListener(this);
                    }
                    infoBar.init(getString(R.string.prompt), getString(R.string.edit_budget_info), "",
                            getString(R.string.ok));
                    // Both info bar button callbacks are empty, so the dialog only informs; the
                    // user must change the amount and press Next again.
                    infoBar.show(getFragmentManager(), "invated_job");
                    return;
                }
                // An amount that reaches this point with a leading dot, such as ".5", is rejected
                // with a toast.
                if (edMoney.getText().toString().startsWith(".")) {
                    showToast(R.string.ple_edit_budget);
                    return;
                }


                // With no chip tapped the type defaults to "0", so the checks below see a
                // non-empty type.
                if (TextUtils.isEmpty(newJobBean.getSalarytype())) {
                    newJobBean.setSalarytype("0");
                }

                // The budget is written before the remaining checks, so a later failure still
                // leaves the typed amount on the bean.
                newJobBean.setBudget(edMoney.getText().toString());
                // A schedule is required for every type except "2", the type for which the
                // work-time row is hidden.
                if (!TextUtils.equals(newJobBean.getSalarytype(), "2") && TextUtils.isEmpty(newJobBean.getPerweek())) {
                    showToast(R.string.send_job_toast_10);
                    return;
                }

                // Each type has its own empty-budget message; for example an empty box with type
                // "1" shows send_job_toast_7.
                if (TextUtils.equals(newJobBean.getSalarytype(), "0") && TextUtils.equals("", newJobBean.getBudget())) {
                    showToast(R.string.send_job_toast_6);
                    return;
                }
                if (TextUtils.equals(newJobBean.getSalarytype(), "1") && TextUtils.equals("", newJobBean.getBudget())) {
                    showToast(R.string.send_job_toast_7);
                    return;
                }

                if (TextUtils.equals(newJobBean.getSalarytype(), "2") && TextUtils.equals("", newJobBean.getBudget())) {
                    showToast(R.string.send_job_toast_8);
                    return;
                }
                // Closes the keyboard before handing off to the next step.
                hideInput(getActivity(), edMoney);
                step2OnClickListener.onClickNext2t3(newJobBean);
                break;
        }
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {

    }


    /**
     * Implemented by the host to move from step 2 to step 3 with the updated bean.
     */
    public interface Step2OnClickListener {
        void onClickNext2t3(JobBean jobBean);
    }

    /**
     * Unlike Next, runs no validation: the box's text is copied only when non-empty, so an empty
     * box keeps whatever budget the bean already had.
     */
    public JobBean getJobBean() {
        hideInput(getActivity(), edMoney);

        if (!TextUtils.isEmpty(edMoney.getText().toString())) {
            newJobBean.setBudget(edMoney.getText().toString());
        }
        return newJobBean;
    }

    public void setStep2OnClickListener(Step2OnClickListener step2OnClickListener) {
        this.step2OnClickListener = step2OnClickListener;
    }
}
