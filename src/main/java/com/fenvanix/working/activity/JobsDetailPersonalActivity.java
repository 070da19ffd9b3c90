/*
 * Shows one job posting to a person user and lets them apply, message the company, answer the
 * job's questions, share the job, or settle an invitation to it. The job and company ids come from
 * the intent. setProperties builds a PersonJobDetailModel and calls onRefresh, which posts a
 * delayed handler message that runs model.update(). The model reports back through the
 * DataCallback methods, and these redraw on the UI thread through update(). update() fills a list
 * header with job and company fields and flattens the job's questions into rows for QAAAdapter.
 * The bottom buttons change their meaning with the intent's "from_activity" and "invate_result"
 * extras, and privilege text cached in ProfileDB gates applying, messaging and accepting.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.QAAAdapter;
import com.fenvanix.working.bean.AnswerBean;
import com.fenvanix.working.bean.AnswerBodyBean;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.CityListBean;
import com.fenvanix.working.bean.CompanyBean;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobQuestionAndAnswerBean;
import com.fenvanix.working.bean.QuestionBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.chat.applib.utils.HXPreferenceUtils;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.PersonJobDetailModel;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.BottomDialog;
import com.fenvanix.working.widget.InfoBar;
import com.fenvanix.working.widget.InfoBarWhitCheckBox;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback for the title bar, list clicks, swipe refresh, model data results and both
 * info dialogs, so most user and network events end up in methods of this one class.
 */
public class JobsDetailPersonalActivity extends BaseActivity implements View.OnClickListener, HeaderView.HeaderCallback, SwipeRefreshLayout.OnRefreshListener, DataCallback, InfoBar.InfoBarClickCallback, InfoBarWhitCheckBox.InfoBarWhitCheckBoxClickCallback {
    private HeaderView headerView;
    private ListView listView;
    private TextView tvJobName;
    private TextView tvJobType;
    private TextView tvJobNumber;
    private TextView tvJobExp;
    private TextView tvJobEducation;
    private TextView tvJobSalary;
    private TextView tvJobTime;
    private LinearLayout llJobTime;
    private TextView tvJobBudget;
    private ImageView ivJobCompany;
    private TextView tvCompany1;
    private TextView tvCompany2;
    private TextView tvJobDesc;
    private TextView tvPrivateMsg;
    private TextView tvApply;
    private TextView tvCompanyJobs;
    private RelativeLayout rlCompanyFrame;
    private RelativeLayout rlFrame;

    private TextView tvLocation;
    private TextView tvJobParentType;

    private LinearLayout llCompanyJobs;
    private LinearLayout llQuestion;
    private TextView tvAnswer;
    private ImageView shareImageView;

    private String companyId;
    /**
     * Same object as model.getJobBean() at the last update(); onClick passes it to JobQAActivity
     * as the "jobbean" extra.
     */
    private JobBean mJobbean;
    private BottomDialog bottomDialog;
    private PersonJobDetailModel model;
    /**
     * Flat row list for QAAAdapter. Each question gets a question row. When the user has answered,
     * it is followed by an answer row and a trailing "more" row. Rows fetched later are inserted
     * in front of that "more" row.
     */
    private List<JobQuestionAndAnswerBean> jobQuestionAndAnswerBeen;
    private QAAAdapter qaaAdapter;
    private InfoBar infoBar;
    private InfoBarWhitCheckBox infoBarWhitCheckBox;

    /**
     * Only message 0 does anything: it starts the model fetch. onRefresh posts it with a 100 ms
     * delay, so the fetch runs later on the thread that owns this handler, not inside the caller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                model.update();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a privilege that is missing is requested again each time the
        // screen comes back.
        initPersonProfile();
        // The page name includes the job id, so each job is tracked as its own page; onPause ends
        // the same name.
        MobclickAgent.onPageStart("职位详情页" + getIntent().getStringExtra("job_id"));
        MobclickAgent.onResume(this);
    }

    /**
     * Only fetches when ProfileDB holds no privilege text for the current person; a cached value,
     * even one without "apply privilege", causes no request.
     */
    private void initPersonProfile() {
        // 取出权限列表
        String privilege = ProfileDB.getInstance(JobsDetailPersonalActivity.this).getPersonPrivilege(LoginDB.getInstance().getPersonID());
        if (privilege == null) {
            // 如果没有权限就获取个人信息
            PersonProfileModel personProfileModel = new PersonProfileModel(this, LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
            // All four callback methods are empty, so nothing on this screen reacts to the outcome
            // of this profile request.
            personProfileModel.setCallback(new DataCallback() {
                @Override
                public void onDataSuccess(String url) {
                }

                @Override
                public void onDataFail(String url, String msg) {

                }

                @Override
                public void onDataTokenFail(String url) {

                }

                @Override
                public void onPreStatus(String status) {

                }
            });
            personProfileModel.updateProfile();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("职位详情页" + getIntent().getStringExtra("job_id"));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent and then set as the content view, so the root's own layout
        // params come from setContentView.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_personal_jobs_detail, null);
        setContentView(rootView);
        initView(rootView);
        setProperties();
    }

    @Override
    protected void initView(View v) {
        // The field is the title bar built on the root view. The local headerView on the next line
        // is a different view: the list header that holds the job fields.
        headerView = new HeaderView(v, this);
        View headerView = View.inflate(this, R.layout.view_personal_jobs_detail_head, null);
        View footerView = View.inflate(this, R.layout.view_personal_jobs_detail_foot, null);
        // This image sits in the activity layout. update() loads the company avatar into it, and
        // the share handler later turns its drawable into the share thumbnail.
        shareImageView = (ImageView) findViewById(R.id.iamge);
        tvLocation = (TextView) headerView.findViewById(R.id.tv_location);
        listView = (ListView) findViewById(R.id.listview);
        tvJobName = (TextView) headerView.findViewById(R.id.tv_job_name);
        tvJobType = (TextView) headerView.findViewById(R.id.tv_job_type);
        tvJobParentType = (TextView) headerView.findViewById(R.id.tv_job_type_parent);
        tvJobNumber = (TextView) headerView.findViewById(R.id.tv_job_number);
        tvJobExp = (TextView) headerView.findViewById(R.id.tv_job_exp);
        tvJobEducation = (TextView) headerView.findViewById(R.id.tv_job_education);
        tvJobSalary = (TextView) headerView.findViewById(R.id.tv_job_salary_type);
        tvJobTime = (TextView) headerView.findViewById(R.id.tv_job_time);
        llJobTime = (LinearLayout) headerView.findViewById(R.id.ll_job_time);
        tvJobBudget = (TextView) headerView.findViewById(R.id.tv_job_budget);
        ivJobCompany = (ImageView) headerView.findViewById(R.id.iv_job_company_pic);
        tvCompany1 = (TextView) headerView.findViewById(R.id.tv_job_company_line1);
        tvCompany2 = (TextView) headerView.findViewById(R.id.tv_job_company_line2);
        tvJobDesc = (TextView) headerView.findViewById(R.id.tv_job_desc);
        tvPrivateMsg = (TextView) findViewById(R.id.tv_job_private_msg);
        tvApply = (TextView) findViewById(R.id.tv_job_apply);
        tvCompanyJobs = (TextView) footerView.findViewById(R.id.tv_job_company_jobs);
        rlCompanyFrame = (RelativeLayout) headerView.findViewById(R.id.rl_company_frame);
        rlFrame = (RelativeLayout) findViewById(R.id.rl_person_job_detail_frame);
        llCompanyJobs = (LinearLayout) footerView.findViewById(R.id.ll_job_company_jobs);

        llQuestion = (LinearLayout) headerView.findViewById(R.id.ll_question);
        tvAnswer = (TextView) headerView.findViewById(R.id.tv_to_answer);

        // With "hide_bottom_btn" set, the button bar is removed and the list gets zero margins, so
        // it also covers the space the bar used.
        if (getIntent().getBooleanExtra("hide_bottom_btn", false)) {
            findViewById(R.id.ll_bottom_btn).setVisibility(View.GONE);
            // Copies only the width and height of the list's current params into new
            // RelativeLayout params before the margins are cleared.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(listView.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, 0);
            listView.setLayoutParams(layoutParams);
        }

        // Header and footer are attached here, before update() first calls setAdapter, so they
        // appear above and below the question rows.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
    }

    @Override
    protected void setProperties() {
        // A missing or empty job id leaves the screen at once. The return also skips building the
        // model, so nothing below runs.
        String jobid = getIntent().getStringExtra("job_id");
        // This local shadows the companyId field. The field is filled later by update() from the
        // company bean.
        String companyId = getIntent().getStringExtra("company_id");
        if (TextUtils.isEmpty(jobid)) {
            onBackPressed();
            return;
        }

        headerView.setTitle(R.string.job_detail);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(true, false, R.drawable.ic_share, 0);
        rlCompanyFrame.setOnClickListener(this);
        tvPrivateMsg.setOnClickListener(this);
        llCompanyJobs.setOnClickListener(this);
        tvAnswer.setOnClickListener(this);

        // Ids and callback must be set before update() and onRefresh, because both read the model
        // and its replies arrive in onDataSuccess here.
        model = new PersonJobDetailModel(this);
        model.setCompanyId(companyId);
        model.setJobID(jobid);
        model.setCallback(this);

        // Draws whatever the model already holds. When checkDataEmpty reports nothing, the frame
        // stays hidden until a job request succeeds and onDataSuccess calls update() again.
        update();

        onRefresh();
    }

    /**
     * Redraws the whole page from the model: job fields, company block, bottom buttons and
     * question rows. It runs on the UI thread, either directly from setProperties or through
     * runOnUiThread from onDataSuccess.
     */
    public void update() {
        if (model.checkDataEmpty()) {
            rlFrame.setVisibility(View.GONE);
            return;
        } else {
            rlFrame.setVisibility(View.VISIBLE);
        }

        mJobbean = model.getJobBean();
        JobBean jobBean = model.getJobBean();
        CompanyBean companyBean = model.getCompanyBean();
        // Kept in a field because the "all company jobs" click passes it to
        // CompanyFullPositionActivity.
        companyId = companyBean.getCompanyid();

        tvJobName.setText(jobBean.getJobname());
        // 获取上级职位类别名称
        String parentId = CommonDB.getInstance(this).getParentId(jobBean.getJobtypeid());
        String parentCatalog = null;
        if (TextUtils.equals(parentId, jobBean.getJobtypeid())) {
        } else {
            parentCatalog = CommonDB.getInstance(this).getJobTypeName(parentId, "1");
        }
        // With no parent name, the type text has no space after the label and the parent view is
        // hidden; otherwise a space is added and the parent name fills tvJobParentType.
        if (TextUtils.isEmpty(parentCatalog)) {
            tvJobType.setText(getString(R.string.job_type) + jobBean.getJobType(this));
            tvJobParentType.setVisibility(View.GONE);
        } else {
            tvJobType.setText(getString(R.string.job_type) + " " + jobBean.getJobType(this));
            tvJobParentType.setText(parentCatalog);
        }
        tvJobNumber.setText(jobBean.getNumber());
        if (TextUtils.equals(getString(R.string.no_exp), jobBean.getExpyearString(this))) {
            tvJobExp.setText(jobBean.getExpyearString(this));
        } else {
            tvJobExp.setText(jobBean.getExpyearString(this));
        }
        tvJobEducation.setText(jobBean.getDiplomaString(this));
        tvJobSalary.setText(jobBean.getSalarytypeString(this));
        // Salary type "2" hides the hours-per-week row; any other value shows it as the per-week
        // text, a slash and the week string.
        if (jobBean.getSalarytype().equals("2")) {
            llJobTime.setVisibility(View.GONE);
        } else {
            llJobTime.setVisibility(View.VISIBLE);
            tvJobTime.setText(jobBean.getPerweekString(this) + "/" + getString(R.string.week));
        }
        // The budget string is parsed as a float and truncated toward zero, so "150.75" shows as
        // 150 and "99.9" as 99.
        int budget = (int) Float.valueOf(jobBean.getBudget()).floatValue();
        tvJobBudget.setText("" + budget);
        tvCompany1.setText(companyBean.getCompanyname());
        // The company's region id is looked up in the local city table; a missing bean or an empty
        // name falls back to the unknown-address string.
        CityListBean.CityBean cityBean = CityDB.getInstance(this).getCityBean(companyBean.getRegionid());
        String cityName = null;
        if (cityBean != null) {
            cityName = cityBean.getRegionname();
        }
        String trade = companyBean.getTrade(this);
        if (TextUtils.isEmpty(cityName)) {
            tvLocation.setText(R.string.unknow_address);
        } else {
            tvLocation.setText(cityName);
        }
        // Isvirtual "0" picks the real-company label and any other value picks the virtual one;
        // trade, when present, is prefixed with a slash, e.g. trade + "/" + label.
        String companyType = getString(companyBean.getIsvirtual().equals("0") ? R.string.create_company_menu_real : R.string.create_company_menu_virtual);
        if (TextUtils.isEmpty(trade)) {
            tvCompany2.setText(companyType);
        } else {
            tvCompany2.setText(trade + "/" + companyType);
        }
        // The same small avatar URL is loaded twice: as a circle into the company icon, and
        // plainly into shareImageView, which the share handler reads later.
        GlideUtil.drawCircle(this, ImageUtils.getImageUrl(companyBean.getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, ivJobCompany);
        GlideUtil.drawImage(this, ImageUtils.getImageUrl(companyBean.getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, shareImageView);
        tvJobDesc.setText(jobBean.getJobdetail());

        // A count of "0" is shown as (1), so the label never shows zero for a company that has
        // this job; "5" shows as (5).
        if (TextUtils.equals("0", companyBean.getAmount_jobs())) {
            tvCompanyJobs.setText(getString(R.string.company_all_position) + "(1)");
        } else {
            tvCompanyJobs.setText(getString(R.string.company_all_position) + "(" + companyBean.getAmount_jobs() + ")");
        }
        initBottomButton();

        // The same list object is reused on every refresh; the adapter is only given it once, at
        // creation. Clearing it and notifying first keeps the adapter from showing stale rows
        // while the list is rebuilt.
        if (jobQuestionAndAnswerBeen != null) {
            jobQuestionAndAnswerBeen.clear();
            qaaAdapter.notifyDataSetChanged();
        } else {
            jobQuestionAndAnswerBeen = new ArrayList<>();
        }

        // Builds the rows in question order. For two questions when getIsAnswerd() is not "no",
        // the list becomes Q1, A1, more1, Q2, A2, more2; when it is "no", only Q1, Q2.
        if (jobBean.getQuestionBeen() != null) {
            for (int i = 0; i < jobBean.getQuestionBeen().size(); i++) {
                JobQuestionAndAnswerBean jobQuestionAndAnswerBean = new JobQuestionAndAnswerBean();
                QuestionBean questionBean = jobBean.getQuestionBeen().get(i);
                jobQuestionAndAnswerBean.setQuestion(questionBean.getQuestion());
                jobQuestionAndAnswerBean.setCreatedAt(questionBean.getCreatedAt());
                jobQuestionAndAnswerBean.setJobquestionid(questionBean.getJobquestionid());
                jobQuestionAndAnswerBeen.add(jobQuestionAndAnswerBean);
                if (TextUtils.equals("no", model.getIsAnswerd())) {

                } else {
                    // 设置答案
                    AnswerBean answerBean = questionBean.getAnswer();
                    JobQuestionAndAnswerBean answerBeen = new JobQuestionAndAnswerBean();
                    answerBeen.setAnswer(answerBean);
                    answerBeen.setJobquestionid(questionBean.getJobquestionid());
                    jobQuestionAndAnswerBeen.add(answerBeen);

                    // The "more" row carries the question id and the answer count. It is the
                    // anchor that the answer-list callback inserts fetched answers in front of,
                    // and that it may replace with a stop row.
                    JobQuestionAndAnswerBean moreAnswer = new JobQuestionAndAnswerBean();
                    moreAnswer.setJobquestionid(questionBean.getJobquestionid());
                    moreAnswer.setMore(true);
                    moreAnswer.setAnswer_amount(questionBean.getAnswer_amount());
                    jobQuestionAndAnswerBeen.add(moreAnswer);
                }
            }
        }

        // The adapter is created once with the model and the row list; later updates only notify
        // it.
        if (qaaAdapter == null) {
            qaaAdapter = new QAAAdapter(JobsDetailPersonalActivity.this, model);
            qaaAdapter.setData(jobQuestionAndAnswerBeen);
        } else {
            qaaAdapter.notifyDataSetChanged();
        }
        // Called on every update(), after the header and footer were added in initView.
        listView.setAdapter(qaaAdapter);

        // The question section header is hidden when the job has no question rows.
        if (jobQuestionAndAnswerBeen.size() == 0) {
            llQuestion.setVisibility(View.GONE);
        } else {
            llQuestion.setVisibility(View.VISIBLE);
        }

        // An answered job turns the answer button gray and relabels it; onClick then refuses a
        // second answer with a toast.
        if (TextUtils.equals("no", model.getIsAnswerd())) {

        } else {
            tvAnswer.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
            tvAnswer.setText(R.string.alrdy_answer);
        }

        // Ten or more answers, or a guest user, also gray the button. onClick applies the same
        // limit of 10 and sends guests to login.
        if (model.getAnswerAmount() >= 10 || LoginDB.getInstance().isEmptyUser()) {
            tvAnswer.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
        }

    }

    /**
     * Chooses the bottom buttons from the intent. Coming from MessageAdapter or
     * PositionOfInviteFragment, they become accept and refuse for an invitation; otherwise they
     * are apply and private message, chosen by login type and the job's button text.
     */
    private void initBottomButton() {
        if (TextUtils.equals(getIntent().getStringExtra("from_activity"), "MessageAdapter")) {
            // For a pending invitation ("0") from MessageAdapter, both buttons only return a
            // result: "invate_result" is "ok" or "notok", plus the caller's "position" (-1 when
            // absent). The caller handles the actual reply.
            if (TextUtils.equals("0", getIntent().getStringExtra("invate_result"))) {
                tvPrivateMsg.setText(R.string.accept_invitation);
                tvPrivateMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("invate_result", "ok");
                        intent.putExtra("position", getIntent().getIntExtra("position", -1));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                tvApply.setText(R.string.refuse_invitation);
                tvApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("invate_result", "notok");
                        intent.putExtra("position", getIntent().getIntExtra("position", -1));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } else if (TextUtils.equals("1", getIntent().getStringExtra("invate_result"))) {
                tvPrivateMsg.setText(R.string.accept_invitation);
                tvApply.setText(R.string.refuse_invitation);
                tvPrivateMsg.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                tvApply.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
            }
        } else if (TextUtils.equals(getIntent().getStringExtra("from_activity"), "PositionOfInviteFragment")) {
            if (TextUtils.equals("0", getIntent().getStringExtra("invate_result"))) {
                tvPrivateMsg.setText(R.string.accept_invitation);
                tvPrivateMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String privilege = ProfileDB.getInstance(JobsDetailPersonalActivity.this).getPersonPrivilege(LoginDB.getInstance().getPersonID());
                        // Accepting needs the cached privilege text to contain "apply privilege";
                        // without it, the level prompt is shown instead. Refusing needs no
                        // privilege.
                        if (privilege == null || !privilege.contains("apply privilege")) {
                            showLevelTooLow();
                            return;
                        }
                        model.accept(getIntent().getStringExtra("invatied_id"));
                    }
                });

                tvApply.setText(R.string.refuse_invitation);
                tvApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        model.refuse(getIntent().getStringExtra("invatied_id"));
                    }
                });
            } else if (TextUtils.equals("1", getIntent().getStringExtra("invate_result"))) {
                tvPrivateMsg.setText(R.string.accept_invitation);
                tvApply.setText(R.string.refuse_invitation);
                tvPrivateMsg.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                tvApply.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
            } else if (TextUtils.equals("-1", getIntent().getStringExtra("invate_result"))) {
                tvPrivateMsg.setText(R.string.accept_invitation);
                tvApply.setText(R.string.refuse_invitation);
                tvPrivateMsg.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                tvApply.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
            }
        } else {
            // A user last logged in as a company gets no bottom buttons at all.
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                findViewById(R.id.ll_bottom_btn).setVisibility(View.GONE);
            } else {
                // The job's button text picks the state. The first literal means apply is open.
                // The second shows the in-progress label in gray without a listener. Any other
                // value shows applied for a logged-in user. A guest still gets an apply button,
                // and checkLogin in onClick sends them to login.
                if (TextUtils.equals(model.getJobBean().getBtn_text(), "应聘")) {
                    tvApply.setText(getString(R.string.employ));
                    tvApply.setOnClickListener(this);
                    tvPrivateMsg.setText(getString(R.string.private_msg));
                } else if (TextUtils.equals(model.getJobBean().getBtn_text(), "应聘中")) {
                    tvApply.setText(getString(R.string.emploing));
                    tvApply.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                    tvPrivateMsg.setText(getString(R.string.private_msg));
                } else {
                    if (LoginDB.getInstance().isEmptyUser()) {
                        tvApply.setText(getString(R.string.employ));
                        tvApply.setOnClickListener(this);
                        tvPrivateMsg.setText(getString(R.string.private_msg));
                    } else {
                        tvApply.setText(getString(R.string.emploed));
                        tvApply.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                        tvPrivateMsg.setText(getString(R.string.msg));
                    }
                }
            }
        }
    }

    @Override
    public void onLeft() {
        goBack();
    }

    /**
     * The share dialog is built once with its three item ids and reused on later taps.
     */
    @Override
    public void onRight() {
        if (bottomDialog == null) {
            List<Integer> listId = new ArrayList<>();
            listId.add(R.id.share_wx_pyq);
            listId.add(R.id.share_wx_hy);
            listId.add(R.id.cancle);
            bottomDialog = new BottomDialog(this, R.layout.view_share_popuwindow, listId, itemsOnClick);
        }
        bottomDialog.show();
    }

    /**
     * Dismisses the dialog first, so every item closes it. A missing chat app shows a toast and
     * sends nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            bottomDialog.dismiss();
            switch (v.getId()) {
                case R.id.share_wx_pyq:
                    if (!isWeixinAvilible(JobsDetailPersonalActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    // A fresh API object is created and registered on each share tap.
                    IWXAPI api = WXAPIFactory.createWXAPI(JobsDetailPersonalActivity.this, "YOUR_WECHAT_APP_ID", true);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    WXWebpageObject webpage = new WXWebpageObject();
                    // The shared page is addressed by the job id from the intent, not by the
                    // model.
                    webpage.webpageUrl = "http://mshare.jobapp.example/app/job.php?id=" + getIntent().getStringExtra("job_id");

                    WXMediaMessage msg = new WXMediaMessage(webpage);

                    msg.title = getString(R.string.yqg) + getString(R.string.zhaomu_1, model.getCompanyBean().getCompanyname(), model.getJobBean().getJobname());
                    msg.description = getString(R.string.share_5);
                    // With no company avatar, the square launcher image becomes the thumbnail.
                    // Otherwise the bitmap comes from shareImageView, so the share uses whatever
                    // Glide had loaded into it by then.
                    if (TextUtils.isEmpty(model.getCompanyBean().getAvatar())) {
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher_square);
                        msg.setThumbImage(thumb);
                    } else {
                        msg.setThumbImage(ImageUtils.drawableToBitmap(shareImageView.getDrawable()));
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // The timeline scene posts to the moments feed. The friend share below uses
                    // the session scene with a different title and description.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);


                    break;
                case R.id.share_wx_hy:
                    if (!isWeixinAvilible(JobsDetailPersonalActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    IWXAPI api_ = WXAPIFactory.createWXAPI(JobsDetailPersonalActivity.this, "YOUR_WECHAT_APP_ID", true);
                    api_.registerApp("YOUR_WECHAT_APP_ID");
                    WXWebpageObject webpage_ = new WXWebpageObject();
                    webpage_.webpageUrl = "http://mshare.jobapp.example/app/job.php?id=" + getIntent().getStringExtra("job_id");

                    WXMediaMessage msg_ = new WXMediaMessage(webpage_);

                    msg_.title = model.getCompanyBean().getCompanyname() + getString(R.string.zhaomu);
                    msg_.description = getString(R.string.zhaomu_1, model.getCompanyBean().getCompanyname(), model.getJobBean().getJobname());
                    if (TextUtils.isEmpty(model.getCompanyBean().getAvatar())) {
                        Bitmap thumb_ = BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher_square);
                        msg_.setThumbImage(thumb_);
                    } else {
                        msg_.setThumbImage(ImageUtils.drawableToBitmap(shareImageView.getDrawable()));
                    }

                    SendMessageToWX.Req req_ = new SendMessageToWX.Req();
                    req_.transaction = buildTransaction("webpage");
                    req_.message = msg_;
                    req_.scene = SendMessageToWX.Req.WXSceneSession;
                    api_.sendReq(req_);


                    break;
                case R.id.share_message:
                    showToast("私信企信");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes a transaction tag from the type and the current time in milliseconds, e.g. "webpage"
     * followed by the millis; a null type gives the millis alone.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * For guest users checkLogin opens the login screen and returns true, so each guarded case
     * breaks without acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_company_frame:
                if (checkLogin())
                    break;
                openCompany();
                break;
            case R.id.tv_job_apply:
                if (checkLogin())
                    break;
                // Applying and messaging both require the cached privilege text to contain "apply
                // privilege". A null entry, meaning no profile fetched yet, also shows the level
                // prompt.
                String applyPrivilege = ProfileDB.getInstance(JobsDetailPersonalActivity.this).getPersonPrivilege(LoginDB.getInstance().getPersonID());
                if (applyPrivilege == null || !applyPrivilege.contains("apply privilege")) {
                    showLevelTooLow();
                    return;
                }
                applyJob();
                break;
            case R.id.tv_job_private_msg:
                if (checkLogin())
                    break;
                String msgPrivilege = ProfileDB.getInstance(JobsDetailPersonalActivity.this).getPersonPrivilege(LoginDB.getInstance().getPersonID());
                if (msgPrivilege == null || !msgPrivilege.contains("apply privilege")) {
                    showLevelTooLow();
                    return;
                }
                openPrivateMsg();
                break;
            case R.id.ll_job_company_jobs:
                if (checkLogin())
                    break;
                Intent intent = new Intent(this, CompanyFullPositionActivity.class);
                intent.putExtra("companyid", companyId);
                startActivity(intent);
                break;
            // The answer button is checked in order: guest, then already answered, then 10 or more
            // answers. Only after all three pass does it open JobQAActivity with request code 67,
            // whose OK result triggers a refresh.
            case R.id.tv_to_answer:
                if (LoginDB.getInstance().isEmptyUser()) {
                    openNewLogin(null);
                    break;
                }
                if (!TextUtils.equals("no", model.getIsAnswerd())) {
                    showToast(R.string.has_answerd);
                    break;
                }

                if (model.getAnswerAmount() >= 10) {
                    showToast(R.string.no_places_to_answer);
                    break;
                }

                Intent intent_ = new Intent(this, JobQAActivity.class);
                intent_.putExtra("jobbean", mJobbean);
                startActivityForResult(intent_, 67);
                break;
            default:
                break;
        }
    }

    /**
     * The prompt is created once, cannot be dismissed by tapping outside, and sends its buttons
     * back to onInfoBarLButton and onInfoBarRButton.
     */
    private void showLevelTooLow() {
        if (infoBar == null) {
            infoBar = new InfoBar();
            infoBar.setOnClickListener(this);
            infoBar.setCancelable(false);
        }

        infoBar.init(getString(R.string.prompt), getString(R.string.level_low), "", getString(R.string.go_to));

        infoBar.show(getSupportFragmentManager(), "level");
    }

    /**
     * Only OK results act. Code 1 opens the company main screen for a company login and refreshes
     * otherwise; code 67, from answering, refreshes. Other codes, such as 3210 from PointActivity,
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 企业身份跳转到企业主页，其余刷新页面
                    switch (Config.getLastLoginStatus()) {
                        case TYPE_COMPANY:
                            openCompanyMain();
                            break;
                        default:
                            onRefresh();
                            break;
                    }
                    break;
                case 67:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    private void openCompanyMain() {
        Intent intent = new Intent(this, MainCompanyActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The chat id is "c" followed by the company id, the same id sendMsgToHim uses. The unread
     * count of that conversation is passed along with the chat bean.
     */
    private void openPrivateMsg() {
        CompanyBean companyBean = model.getCompanyBean();
        Intent intent = new Intent(this, ChatActivity.class);
        ChatBean chatBean = new ChatBean();
        chatBean.setHxID("c" + companyBean.getCompanyid());
        chatBean.setChatType(1);
        Mlog.d("working_input", "私信 " + chatBean.toString());
        intent.putExtra("chat", chatBean);
        intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(chatBean.getHxID()).getUnreadMsgCount());
        startActivity(intent);
    }

    /**
     * 申请职位
     */
    private void applyJob() {
        // When the user earlier ticked the default-send box, the resume goes out at once without
        // the confirm dialog.
        if (HXPreferenceUtils.getInstance().isDefaultSend()) {
            sendResume();
            return;
        }

        // The confirm dialog is built once; its OK button lands in onInfoBarWhitCheckBoxRBtn.
        if (infoBarWhitCheckBox == null) {
            infoBarWhitCheckBox = new InfoBarWhitCheckBox();
            infoBarWhitCheckBox.setOnClickListener(this);
            String text = getString(R.string.alert_dialog_text_1) + getString(R.string.alert_dialog_text_2);
            infoBarWhitCheckBox.init("", text, getString(R.string.cancel), getString(R.string.ok));
        }

        infoBarWhitCheckBox.show(getSupportFragmentManager(), "");
    }

    /**
     * Posts the user id, session token, person id and job id as form fields. The progress dialog
     * opens right after the request is queued, and every callback path closes it.
     */
    private void sendResume() {
        LoaderManager manager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String response) {
                showToast(R.string.resume_alr_send);
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the button switches to the in-progress label, turns gray and
                        // loses its listener, so it cannot send the same resume twice.
                        tvApply.setText(R.string.emploing);
                        tvApply.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                        tvApply.setOnClickListener(null);
                    }
                });
            }

            @Override
            public void onLoadError(String url, int rewCode, String resMsg) {
                // Codes 4019 and 4026 each get their own message; any other code gets the generic
                // send failure.
                if (4019 == rewCode) {
                    showToast(R.string.resume_alr_send_and_w);
                    hideProgress();
                } else if (4026 == rewCode) {
                    showToast(R.string.resume_send_fail_2);
                    hideProgress();
                } else {
                    showToast(R.string.resume_send_fail);
                    hideProgress();
                }
            }

            @Override
            public void onLoadToken(String url) {
                showToast(R.string.resume_send_fail);
                hideProgress();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("jobid", getIntent().getStringExtra("job_id"));
        manager.loaderPost("https://api.jobapp.example/index.php?r=resume/addnew", params);
        showProgress(R.string.loading_send_resume);
    }

    /**
     * Also the swipe-refresh callback. It only schedules message 0, so the actual model.update()
     * runs 100 ms later through the handler.
     */
    @Override
    public void onRefresh() {
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Dispatches on the request URL. Both job-detail URLs redraw the page, the invitation URL
     * reports the reply and closes, and the answer-list URL merges more answers into the rows.
     * Every branch runs its work through runOnUiThread.
     */
    @Override
    public void onDataSuccess(String url) {
        switch (url) {
            case "https://api.workplace.example/index.php?r=job/item":
            case "https://api.workplace.example/index.php?r=job/itemdefault":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
                break;
            case "https://api.workplace.example/index.php?r=job/dealinvitation":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSuccessBar();
                        Intent intent = new Intent();
                        intent.putExtra("invatied_id", getIntent().getStringExtra("invatied_id"));
                        // Refusing reports "invatied_result" "-1". Accepting reports "1" and also
                        // sends the chat notices. Either way the screen returns RESULT_OK with the
                        // invitation id and finishes.
                        if (TextUtils.equals(model.getType(), "notok")) {
                            tvPrivateMsg.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                            tvApply.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                            intent.putExtra("invatied_result", "-1");
                        } else {
                            tvPrivateMsg.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                            tvApply.setBackgroundResource(R.drawable.shape_solid_gray_coners_2);
                            intent.putExtra("invatied_result", "1");
                            sendMsgToHim();
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            case "https://api.workplace.example/index.php?r=job/answerlistofquestion":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps each fetched answer as a row tagged with the request's question
                        // id, so the adapter can tell which question it belongs to.
                        AnswerBodyBean answerBodyBean = model.getAnswerBodyBean();
                        List<AnswerBean> list = answerBodyBean.getBody().getList();
                        String jobquestionid = answerBodyBean.getBody().getRequestinfo().getJobquestionid();
                        List<JobQuestionAndAnswerBean> mmList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            JobQuestionAndAnswerBean answerBean = new JobQuestionAndAnswerBean();
                            answerBean.setMore(false);
                            answerBean.setJobquestionid(jobquestionid);
                            answerBean.setAnswer(list.get(i));
                            mmList.add(answerBean);
                        }
                        // Inserts the new rows in front of the first "more" row of that question,
                        // so the "more" row stays last: [Q1, A1, more1] plus two answers becomes
                        // [Q1, A1, N1, N2, more1].
                        for (int i = 0; i < jobQuestionAndAnswerBeen.size(); i++) {
                            if (TextUtils.equals(jobQuestionAndAnswerBeen.get(i).getJobquestionid(), jobquestionid) && jobQuestionAndAnswerBeen.get(i).isMore()) {
                                jobQuestionAndAnswerBeen.addAll(i, mmList);
                                break;
                            }
                        }
                        // When the model reports no further answers for this question, its "more"
                        // row is replaced by a stop row at the same index, keeping the answer
                        // count.
                        if (model.getAnswerEndById(answerBodyBean.getBody().getRequestinfo().getJobquestionid())) {
                            int position = -1;
                            // Scans the whole list and keeps the last matching "more" row.
                            for (int i = 0; i < jobQuestionAndAnswerBeen.size(); i++) {
                                if (TextUtils.equals(answerBodyBean.getBody().getRequestinfo().getJobquestionid(), jobQuestionAndAnswerBeen.get(i).getJobquestionid()) && jobQuestionAndAnswerBeen.get(i).isMore()) {
                                    position = i;
                                }
                            }
                            if (position != -1) {
                                int amount = jobQuestionAndAnswerBeen.get(position).getAnswer_amount();
                                jobQuestionAndAnswerBeen.remove(position);
                                JobQuestionAndAnswerBean jobQuestionAndAnswerBean = new JobQuestionAndAnswerBean();
                                jobQuestionAndAnswerBean.setStopMore(true);
                                jobQuestionAndAnswerBean.setAnswer_amount(amount);
                                jobQuestionAndAnswerBean.setJobquestionid(jobquestionid);
                                jobQuestionAndAnswerBeen.add(position, jobQuestionAndAnswerBean);
                            }
                        }
                        qaaAdapter.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Only invitation failures are shown, and only when the server sent a non-empty message.
     */
    @Override
    public void onDataFail(String url, String msg) {
        switch (url) {
            case "https://api.workplace.example/index.php?r=job/dealinvitation":
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Token failures from the job model have no visible effect on this screen.
     */
    @Override
    public void onDataTokenFail(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onPreStatus(String status) {

    }

    /**
     * Sends the accept notice to the company's chat id, "c" plus the company id. The message is
     * added to the local conversation first and removed again once the send succeeds. Only then
     * does sendMsgToMe add the person's own copy. Send errors are ignored, so a failed send adds
     * no copy.
     */
    private void sendMsgToHim() {
        final EMConversation mConversation = EMChatManager.getInstance().getConversation("c" + model.getCompanyId());
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        // The text names the person; the copy in sendMsgToMe uses the same string resource but
        // names the company.
        message.addBody(new TextMessageBody(getString(R.string.msg_company_add_person, LoginDB.getInstance().getPersonRealName())));
        message.setAttribute("company_add_person", "YES");
        message.setReceipt("c" + model.getCompanyId());
        mConversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                mConversation.removeMessage(message.getMsgId());
                sendMsgToMe();
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Builds a local-only copy of the notice in the person's own conversation, "p" plus the person
     * id. It is marked RECEIVE and imported rather than sent.
     */
    private void sendMsgToMe() {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(getString(R.string.msg_company_add_person, model.getCompanyBean().getCompanyname())));
        message.setChatType(EMMessage.ChatType.Chat);
        message.setReceipt("c" + model.getCompanyId());
        message.setAttribute("company_add_person", "YES");
        message.direct = EMMessage.Direct.RECEIVE;
        // Swapping sender and receiver makes the copy read as coming from the other side.
        String to = message.getTo();
        String from = message.getFrom();
        message.setFrom(to);
        message.setTo(from);
        EMConversation conversation = EMChatManager.getInstance().getConversationByType("p" + LoginDB.getInstance().getPersonID(), EMConversation.EMConversationType.Chat);
        conversation.addMessage(message);
        EMChatManager.getInstance().importMessage(message, true);
    }

    private void openCompany() {
        Intent intent = new Intent(this, CompanyHomeActivity.class);
        // The extra key is spelled "COMPany_id" and must match whatever key CompanyHomeActivity
        // reads.
        intent.putExtra("COMPany_id", model.getCompanyId());
        startActivity(intent);
    }

    /**
     * Returns true after opening the login screen for a guest; callers treat true as "stop here".
     */
    private boolean checkLogin() {
        if (LoginDB.getInstance().isEmptyUser()) {
            openNewLogin(null);
            return true;
        }
        return false;
    }

    @Override
    public void onInfoBarLButton() {
        infoBar.dismiss();
    }

    /**
     * Opens PointActivity with the avatar, real name, sex and validity from the cached profile.
     * With no cached profile, it fetches one first, and getProfile calls this method again on
     * success.
     */
    @Override
    public void onInfoBarRButton() {
        String pid = LoginDB.getInstance().getPersonID();
        Intent intent = new Intent(this, PointActivity.class);
        // 取得头像和实名认证状态
        if (ProfileDB.getInstance(this).getPersonProfile(pid) == null) {
            showProgress(R.string.on_loading);
            getProfile();
            return;
        }
        intent.putExtra("avatar", ProfileDB.getInstance(this).getPersonProfile(pid).getAvatar());
        intent.putExtra("name", ProfileDB.getInstance(this).getPersonProfile(pid).getPersonInfo().getRealname());
        intent.putExtra("sex", ProfileDB.getInstance(this).getPersonProfile(pid).getPersonInfo().getSex());
        intent.putExtra("isvalid", ProfileDB.getInstance(this).getPersonProfile(pid).getPersonInfo().getIsvalid());
        // Request code 3210 has no case in onActivityResult, so its result causes no refresh.
        startActivityForResult(intent, 3210);
    }

    @Override
    public void onInfoBarWhitCheckBoxLBtn() {

    }

    /**
     * Saves the checkbox as the default-send preference, true or false, before sending, so the
     * next apply skips the dialog only if it was ticked.
     */
    @Override
    public void onInfoBarWhitCheckBoxRBtn() {
        if (infoBarWhitCheckBox.isChecked()) {
            HXPreferenceUtils.getInstance().setDefaultSend(true);
        } else {
            HXPreferenceUtils.getInstance().setDefaultSend(false);
        }
        sendResume();
    }

    /**
     * Loads the person profile for the level prompt. Success hides the progress dialog and
     * re-enters onInfoBarRButton; failure shows a retry toast and hides the progress dialog.
     */
    private void getProfile() {
        PersonProfileModel personProfileModel = new PersonProfileModel(this, LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
        personProfileModel.setCallback(new DataCallback() {
            @Override
            public void onDataSuccess(String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        onInfoBarRButton();
                    }
                });
            }

            @Override
            public void onDataFail(String url, String msg) {
                JobsDetailPersonalActivity.this.showToast(R.string.connection_failed_try_again);
                JobsDetailPersonalActivity.this.hideProgress();
            }

            @Override
            public void onDataTokenFail(String url) {

            }

            @Override
            public void onPreStatus(String status) {

            }
        });
        personProfileModel.updateProfile();
    }
}
