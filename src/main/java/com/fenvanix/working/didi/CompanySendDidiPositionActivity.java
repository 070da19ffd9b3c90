/*
 * Collects a new job order on one form and posts it to the job-order endpoint through a
 * LoaderManager. Picker dialogs are built lazily in onClick; each writes the chosen id into a
 * String field and the chosen label into its TextView, and send() later reads those fields
 * together with the text inputs. send() validates in a fixed order and stops at the first failure
 * with a toast. On a successful response, onLoadSuccess reads the new order's id and creation time
 * and opens DidiMap2Activity with them.
 */
package com.fenvanix.working.didi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.picker.EducationPicker;
import com.fenvanix.working.widget.picker.JobTypePicker;
import com.fenvanix.working.widget.picker.WorkExpPicker;
import com.fenvanix.working.widget.picker.WorkTimePicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布新的滴滴兼职
 */
public class CompanySendDidiPositionActivity extends BaseActivity implements View.OnClickListener, HeaderView.HeaderCallback, LoaderManager.LoaderCallback {

    /**
     * Endpoint for creating the order, and also the urlKey that onLoadSuccess switches on, so the
     * response is matched by this same constant.
     */
    private static final String URL_CREATE_JOB_ORDER = "https://api.employer.example/index.php?r=didi/createjoborder";

    private RelativeLayout rlJobType;
    private TextView tvJobType;
    private WorkTimePicker workTimePicker;
    private TextView edJobName;
    private WorkExpPicker workExpPicker;
    private EducationPicker educationPicker;
    private JobTypePicker jobTypePicker;
    private TextView tvWorkTime;

    private EditText edNeedDesc;
    private TextView tvNeedDesc;

    /**
     * Empty until the job-type picker reports a selection; send() refuses to post while it is
     * empty.
     */
    private String jobTypeId = "";

    private String workTimeId = "";
    /**
     * workExpId and workEduId stay empty unless their pickers are used; send() posts them as
     * expyear and diploma without checking them, so an empty string can be sent.
     */
    private String workExpId = "";
    private String workEduId = "";
    /**
     * Created on the first send() and reused afterwards; this activity is its callback, so results
     * come back through onLoadSuccess and onLoadError.
     */
    private LoaderManager loaderManager;

    private HeaderView headerView;
    /**
     * Salary type posted as salarytype: "0", "1" or "2" for the first, second or third budget
     * option, and empty until one of them is tapped.
     */
    private String budgetId = "";
    private TextView tvBudgetType1;

    private TextView tvBudgetType2;
    private TextView tvBudgetType3;

    private TextView tvExp;
    private TextView tvEdu;
    /**
     * max and min hold the budget bounds as digit text; send() parses both as int.
     */
    private EditText max;
    private EditText min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setProperties, because setProperties attaches listeners to
        // views that initView looks up.
        View view = View.inflate(this, R.layout.activity_send_didi_position, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        // HeaderView routes back-arrow taps to onLeft, which closes this screen.
        headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.dd_59);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        rlJobType = (RelativeLayout) findViewById(R.id.job_type);
        tvJobType = (TextView) findViewById(R.id.tv_job_type);
        edNeedDesc = (EditText) findViewById(R.id.need_desc);
        tvNeedDesc = (TextView) findViewById(R.id.need_desc_num);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        tvExp = (TextView) findViewById(R.id.tv_exp);
        tvEdu = (TextView) findViewById(R.id.tv_education);
        tvBudgetType1 = (TextView) findViewById(R.id.budget_type_1);
        tvBudgetType2 = (TextView) findViewById(R.id.budget_type_2);
        tvBudgetType3 = (TextView) findViewById(R.id.budget_type_3);
        // All three budget options share onClick, which highlights the tapped one in blue and
        // resets the other two, so only one stays highlighted.
        tvBudgetType1.setOnClickListener(this);
        tvBudgetType2.setOnClickListener(this);
        tvBudgetType3.setOnClickListener(this);

        edJobName = (EditText) findViewById(R.id.tv_job_name);
        max = (EditText) findViewById(R.id.max);
        min = (EditText) findViewById(R.id.min);
        min.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clears the field when the new text begins with a zero, so the lower bound cannot
                // have a leading 0; typing "0" empties it at once. The setText("") call re-enters
                // this watcher with empty text, which fails the test, so the recursion stops after
                // one step.
                if (min.toString().equals("0") || charSequence.toString().startsWith("0")) {
                    min.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        max.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same leading-zero rule as for min, applied to the upper bound.
                if (max.toString().equals("0") || charSequence.toString().startsWith("0")) {
                        max.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The work-time, submit, education and experience rows all route to onClick; the job-type
        // row is wired in setProperties.
        findViewById(R.id.work_time).setOnClickListener(this);
        findViewById(R.id.send_new_task).setOnClickListener(this);
        findViewById(R.id.education).setOnClickListener(this);
        findViewById(R.id.exp).setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        // Attaches the character counter for the description field.
        addTextChangedListener();

        rlJobType.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden before any option or picker is handled, so it does not cover
        // the dialog that opens.
        hideInput(this, edJobName);
        switch (view.getId()) {
            case R.id.budget_type_1:
                budgetId = "0";
                tvBudgetType1.setTextColor(getResources().getColor(R.color.blue));
                tvBudgetType2.setTextColor(getResources().getColor(R.color.fontColorBlack9));
                tvBudgetType3.setTextColor(getResources().getColor(R.color.fontColorBlack9));
                break;
            case R.id.budget_type_2:
                budgetId = "1";
                tvBudgetType1.setTextColor(getResources().getColor(R.color.fontColorBlack9));
                tvBudgetType2.setTextColor(getResources().getColor(R.color.blue));
                tvBudgetType3.setTextColor(getResources().getColor(R.color.fontColorBlack9));
                break;
            case R.id.budget_type_3:
                budgetId = "2";
                tvBudgetType1.setTextColor(getResources().getColor(R.color.fontColorBlack9));
                tvBudgetType2.setTextColor(getResources().getColor(R.color.fontColorBlack9));
                tvBudgetType3.setTextColor(getResources().getColor(R.color.blue));
                break;
            case R.id.education:
                // Each picker is built on first use and kept, so a later tap reopens the same
                // dialog with its listener already attached.
                if (educationPicker == null) {
                    educationPicker = new EducationPicker(this);
                    educationPicker.addListener(new EducationPicker.OnClickListener() {
                        @Override
                        public void onSelect(String id, String content) {
                            tvEdu.setText(content);
                            workEduId = id;
                        }
                    });
                }
                educationPicker.show();
                break;
            case R.id.exp:
                if (workExpPicker == null) {
                    workExpPicker = new WorkExpPicker(this);
                    workExpPicker.addListener(new WorkExpPicker.OnClickListener() {
                        @Override
                        public void onSelect(String id, String content) {
                            tvExp.setText(content);
                            workExpId = id;
                        }
                    });
                }
                workExpPicker.show();
                break;
            case R.id.job_type:
                if (jobTypePicker == null) {
                    jobTypePicker = new JobTypePicker(this);
                }
                jobTypePicker.addListener(new JobTypePicker.OnClickListener() {
                    @Override
                    public void onSelect(String id, String name) {
                        // jobTypeId gates send(): the order is only posted once this is non-empty.
                        jobTypeId = id;
                        tvJobType.setText(name);
                    }
                });
                jobTypePicker.show();
                break;
            case R.id.send_new_task:
                send();
                break;
            case R.id.work_time:
                if (workTimePicker == null) {
                    workTimePicker = new WorkTimePicker(this);
                    workTimePicker.addListener(new WorkTimePicker.OnClickListener() {
                        @Override
                        public void onSelect(String id, String name) {
                            tvWorkTime.setText(name);
                            workTimeId = id;
                        }
                    });
                }
                workTimePicker.show();
                break;
        }
    }

    /**
     * Checks run in this order and the first failure shows its toast and returns: job type, job
     * name, description present, description length, both budget bounds present, budget range,
     * then salary type; only after all pass is the request built.
     */
    private void send() {
        if (TextUtils.isEmpty(jobTypeId)) {
            showToast(R.string.send_job_toast_2);
            return;
        }

        if (TextUtils.isEmpty(edJobName.getText().toString())) {
            showToast(R.string.send_job_toast_1);
            return;
        }

        if (TextUtils.isEmpty(edNeedDesc.getText().toString())) {
            showToast(R.string.send_job_toast_11);
            return;
        }

        // A description of 9 characters is rejected here; 10 passes.
        if (edNeedDesc.getText().toString().length() < 10) {
            showToast(R.string.send_job_toast_9);
            return;
        }

        // Both budget fields are checked for empty before any parsing below. The fields are parsed
        // as int, and a value beyond int range is rejected with the range toast.
        if (TextUtils.isEmpty(max.getText().toString()) || TextUtils.isEmpty(min.getText().toString())) {
            showToast(R.string.dd_66);
            return;
        }

        try {
        // The lower bound must be at least 150; for example min 149 shows dd_70 and stops.
        if (Integer.valueOf(min.getText().toString()) < 150) {
            showToast(R.string.dd_70);
            return;
        }

        // The product is a double, so together with the next check max must lie between 1.5 × min
        // and 3 × min; with min 200, max 300 through 600 passes, while 299 or 601 shows dd_71.
        if (Integer.valueOf(max.getText().toString()) < (Integer.valueOf(min.getText().toString()) * 1.5)) {
            showToast(R.string.dd_71);
            return;
        }

        if (Integer.valueOf(max.getText().toString()) > Integer.valueOf(min.getText().toString()) * 3) {
            showToast(R.string.dd_71);
            return;
        }
        } catch (NumberFormatException e) {
            showToast(R.string.dd_71);
            return;
        }

        // Salary type is checked after the budget numbers, so a bad range is reported before a
        // missing type.
        if (TextUtils.isEmpty(budgetId)) {
            showToast(R.string.dd_67);
            return;
        }


        if (loaderManager == null) {
            loaderManager = new LoaderManager(CompanySendDidiPositionActivity.this);
        }

        // User id, session token and company id come from LoginDB; number is fixed at "1" and
        // regionid at "0", and both budget bounds are sent as the text typed.
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("jobtypeid", jobTypeId);
        params.put("jobname", edJobName.getText().toString());
        params.put("jobdetail", edNeedDesc.getText().toString());
        params.put("number", "1");
        params.put("expyear", workExpId);
        params.put("diploma", workEduId);
        params.put("regionid", "0");
        params.put("minbudget", min.getText().toString());
        params.put("maxbudget", max.getText().toString());
        params.put("salarytype", budgetId);

        // the session token is kept out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("sessionToken");
        Log.e("----2341----send", "  " + logParams);
        Log.e("----2341----send", "  " + URL_CREATE_JOB_ORDER);
        // The response arrives in onLoadSuccess, keyed by this same URL.
        loaderManager.loaderPost(URL_CREATE_JOB_ORDER, params);

    }

    private void addTextChangedListener() {
        edNeedDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text as it was before the edit, so this shows the old
                // length; afterTextChanged below overwrites it with the new one.
                tvNeedDesc.setText(s.toString().length() + "/500");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 500 characters or more the counter turns red, for example 500/500; below that
                // it is gray. The limit is only shown here, not enforced.
                if (s.toString().length() >= 500) {
                    tvNeedDesc.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvNeedDesc.setTextColor(getResources().getColor(R.color.fontColorGray));
                }
                tvNeedDesc.setText(s.toString().length() + "/500");
            }
        });
    }

    @Override
    public void onLeft() {
        // The back arrow closes the form and returns to whatever screen started it.
        finish();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onLoadSuccess(String urlKey, String result) {

        // Only the create-job-order key is handled; any other key does nothing.
        switch (urlKey) {
            case URL_CREATE_JOB_ORDER:
                Log.e("----2341----send", "  " + result);
                try {
                    // Expects body.joborder carrying joborderid and createdAt; malformed JSON or a
                    // missing key throws JSONException, which is only printed, so no screen opens.
                    JSONObject resultJson = new JSONObject(result);
                    JSONObject body = resultJson.getJSONObject("body");


                    JSONObject joborder = body.getJSONObject("joborder");
                    Intent intent = new Intent(CompanySendDidiPositionActivity.this, DidiMap2Activity.class);
                    intent.putExtra("joborderid", joborder.getString("joborderid"));
                    intent.putExtra("createdAt", joborder.getString("createdAt"));

                    // This form is not finished, so backing out of the map screen returns to it
                    // with the fields still filled.
                    startActivity(intent);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLoadError(String urlKey, int errorCode, String errorMessage) {

    }

    @Override
    public void onLoadToken(String token) {

    }
}
