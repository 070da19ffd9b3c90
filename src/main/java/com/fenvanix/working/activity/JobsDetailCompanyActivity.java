/*
 * Shows one job's details for the job id passed in the intent, plus a list of its questions and
 * answers, and lets the user share the job to WeChat. setProperties wires a PersonJobDetailModel
 * to this screen and calls onRefresh, which posts a delayed handler message that makes the model
 * reload. The model reports back through DataCallback.onDataSuccess. A job result re-runs update,
 * which fills the header fields and rebuilds the question list. An answer-list result splices
 * extra answers into that list. The list is a flat sequence of rows: a question row, then, if the
 * question has an answer, one answer row and a "more" row. Fully loaded questions swap their
 * "more" row for a stop row. Umeng page timing is keyed by the job id.
 */
package com.fenvanix.working.activity;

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
import com.fenvanix.working.bean.CompanyBean;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobQuestionAndAnswerBean;
import com.fenvanix.working.bean.QuestionBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.PersonJobDetailModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.BottomDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class JobsDetailCompanyActivity extends BaseActivity implements View.OnClickListener, HeaderView.HeaderCallback, SwipeRefreshLayout.OnRefreshListener, DataCallback {
    private HeaderView headerView;
    private TextView tvJobName;
    private TextView tvJobType;
    private TextView tvJobNumber;
    private TextView tvJobExp;
    private TextView tvJobEducation;
    private TextView tvJobSalary;
    private TextView tvJobParentType;
    private TextView tvJobDesc;
    private LinearLayout llQuestion;
    private TextView tvJobTime;
    private TextView tvJobBudget;
    private ImageView ivJobCompany;
    private JobBean mJobbean;
    private ListView listView;
    /**
     * Flat row list shared with qaaAdapter; answer rows for a question always sit between its
     * question row and its "more" or stop row.
     */
    private List<JobQuestionAndAnswerBean> jobQuestionAndAnswerBeen;
    private QAAAdapter qaaAdapter;
    private PersonJobDetailModel model;
    private RelativeLayout rlFrame;
    private BottomDialog bottomDialog;
    private LinearLayout llJobTime;

    /**
     * Created on the main thread during construction, so handleMessage runs there; message 0 asks
     * the model to reload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    model.update();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page name joins a fixed label with the job id so each job is timed separately;
        // onPause must build the same name for onPageEnd to close it.
        MobclickAgent.onPageStart("职位详情页" + getIntent().getStringExtra("job_id"));
        MobclickAgent.onResume(this);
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
        View root = LayoutInflater.from(this).inflate(R.layout.activity_jobs_detail_company, null);
        setContentView(root);
        initView(root);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        headerView = new HeaderView(root, this);
        // The job fields are inflated separately and added as the list header, so they scroll
        // together with the questions.
        View headRoot = View.inflate(this, R.layout.view_company_jobs_detail_head, null);
        listView = (ListView) findViewById(R.id.listview);

        tvJobName = (TextView) headRoot.findViewById(R.id.tv_job_name);
        tvJobType = (TextView) headRoot.findViewById(R.id.tv_job_type);
        tvJobNumber = (TextView) headRoot.findViewById(R.id.tv_job_number);
        tvJobExp = (TextView) headRoot.findViewById(R.id.tv_job_exp);
        tvJobEducation = (TextView) headRoot.findViewById(R.id.tv_job_education);
        tvJobSalary = (TextView) headRoot.findViewById(R.id.tv_job_salary_type);
        tvJobParentType = (TextView) headRoot.findViewById(R.id.tv_job_type_parent);
        tvJobTime = (TextView) headRoot.findViewById(R.id.tv_job_time);
        llJobTime = (LinearLayout)headRoot.findViewById(R.id.ll_job_time);
        tvJobBudget = (TextView) headRoot.findViewById(R.id.tv_job_budget);
        ivJobCompany = (ImageView) findViewById(R.id.iv_job_company_pic);

        tvJobDesc = (TextView) headRoot.findViewById(R.id.tv_job_desc);
        rlFrame = (RelativeLayout) findViewById(R.id.rl_person_job_detail_frame);

        llQuestion = (LinearLayout) headRoot.findViewById(R.id.ll_question);
        TextView tvToAnswer = (TextView) headRoot.findViewById(R.id.tv_to_answer);
        // The answer link from the shared header layout stays hidden on this screen but keeps its
        // space.
        tvToAnswer.setVisibility(View.INVISIBLE);

        // Callers can pass "hide_bottom_btn" to remove the bottom button bar.
        if(getIntent().getBooleanExtra("hide_bottom_btn",false)){
            View btnParent = findViewById(R.id.ll_bottom_btn);
            btnParent.setVisibility(View.GONE);
        }
        listView.addHeaderView(headRoot);
    }

    @Override
    protected void setProperties() {
        String job_id = getIntent().getStringExtra("job_id");
        // Without a job id there is nothing to load, so the screen closes before the header or
        // model is set up.
        if (TextUtils.isEmpty(job_id)) {
            onBackPressed();
            return;
        }
        headerView.setTitle(R.string.job_detail);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(true, false, R.drawable.ic_share, 0);
        model = new PersonJobDetailModel(this);
        model.setJobID(job_id);
        model.setCallback(this);
        // update first shows whatever the model already holds, or hides the content if it is
        // empty; onRefresh then asks for fresh data.
        update();
        onRefresh();
    }

    public void update() {
        // The whole content frame stays hidden until the model has job data.
        if (model.checkDataEmpty()) {
            rlFrame.setVisibility(View.GONE);
            return;
        }
        rlFrame.setVisibility(View.VISIBLE);
        mJobbean = model.getJobBean();
        JobBean jobBean = model.getJobBean();
        CompanyBean companyBean = model.getCompanyBean();

        tvJobName.setText(jobBean.getJobname());
        // A top-level type is its own parent, so pName becomes null: the parent label is hidden
        // and no space is added. Otherwise a space separates the label from the type and the
        // parent name is shown.
        String parentTypeId = CommonDB.getInstance(this).getParentId(jobBean.getJobtypeid());
        String pName = TextUtils.equals(parentTypeId, jobBean.getJobtypeid()) ? null : CommonDB.getInstance(this).getJobTypeName(parentTypeId, "1");
        if(TextUtils.isEmpty(pName)){
            tvJobType.setText(getString(R.string.job_type) + jobBean.getJobType(this));
            tvJobParentType.setVisibility(View.GONE);
        }else{
            tvJobType.setText(getString(R.string.job_type) +" "+ jobBean.getJobType(this));
            tvJobParentType.setText(pName);
        }
        tvJobNumber.setText(jobBean.getNumber());
        if(TextUtils.equals(getString(R.string.no_exp),jobBean.getExpyearString(this))){
            tvJobExp.setText(""+jobBean.getExpyearString(this));
        }else{
            tvJobExp.setText(jobBean.getExpyearString(this));
        }
        tvJobEducation.setText(jobBean.getDiplomaString(this));
        tvJobSalary.setText(jobBean.getSalarytypeString(this));
        // Salary type "2" hides the weekly-hours row; any other value shows it as perweek + "/" +
        // the week label.
        if(jobBean.getSalarytype().equals("2")){
            llJobTime.setVisibility(View.GONE);
        }else{
            llJobTime.setVisibility(View.VISIBLE);
            tvJobTime.setText(jobBean.getPerweekString(this) + "/" + getString(R.string.week));
        }

        tvJobBudget.setText(jobBean.getBudget());
        // Small-size avatar URL, with the launcher icon as both placeholder and error image.
        String logoUrl = ImageUtils.getImageUrl(companyBean.getAvatar(), ImageUtils.IMG_SMALL);
        GlideUtil.drawImage(this, logoUrl, R.drawable.ic_launcher, R.drawable.ic_launcher, ivJobCompany);
        tvJobDesc.setText(jobBean.getJobdetail());

        //b.更新列表
        jobQuestionAndAnswerBeen = new ArrayList<>();
        for (int i = 0; i < jobBean.getQuestionBeen().size(); i++) {
            JobQuestionAndAnswerBean qBean = new JobQuestionAndAnswerBean();
            QuestionBean questionBean = jobBean.getQuestionBeen().get(i);
            qBean.setQuestion(questionBean.getQuestion());
            qBean.setCreatedAt(questionBean.getCreatedAt());
            qBean.setJobquestionid(questionBean.getJobquestionid());
            jobQuestionAndAnswerBeen.add(qBean);

            AnswerBean answerBean = questionBean.getAnswer();
            // An answer without a person counts as unanswered, so that question gets no answer or
            // "more" row.
            if (answerBean.getPerson() != null) {
                JobQuestionAndAnswerBean abBean = new JobQuestionAndAnswerBean();
                abBean.setAnswer(answerBean);
                abBean.setJobquestionid(questionBean.getJobquestionid());
                jobQuestionAndAnswerBeen.add(abBean);

                JobQuestionAndAnswerBean moreBean = new JobQuestionAndAnswerBean();
                moreBean.setJobquestionid(questionBean.getJobquestionid());
                moreBean.setMore(true);
                // The "more" row carries the question's total answer count for the adapter to
                // display.
                moreBean.setAnswer_amount(questionBean.getAnswer_amount());
                jobQuestionAndAnswerBeen.add(moreBean);
            }
        }

        // A new adapter is built on every update, so the list returns to the server's first-answer
        // view after each reload.
        qaaAdapter = new QAAAdapter(this, this.model);
        qaaAdapter.setData(jobQuestionAndAnswerBeen);
        listView.setAdapter(qaaAdapter);

        // The question section header is hidden when the job has no questions.
        if (jobQuestionAndAnswerBeen.size() == 0) {
            llQuestion.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        // The share dialog is built on the first tap and reused afterward.
        if (bottomDialog == null) {
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(R.id.share_wx_pyq);
            ids.add(R.id.share_wx_hy);
            ids.add(R.id.cancle);

            bottomDialog = new BottomDialog(this, R.layout.view_share_popuwindow, ids, itemsOnClick);
        }
        bottomDialog.show();
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is closed before any item is handled, including the cancel item.
            bottomDialog.dismiss();
            switch (v.getId()) {
                case R.id.share_message: {
                    showToast("私信企信");
                    break;
                }
                case R.id.share_wx_hy: {
                    IWXAPI api;
                    // Sharing stops with a message if WeChat is not installed, before any API
                    // object is created.
                    if (!isWeixinAvilible(JobsDetailCompanyActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    api = WXAPIFactory.createWXAPI(JobsDetailCompanyActivity.this, "YOUR_WECHAT_APP_ID", true);
                    api.registerApp("YOUR_WECHAT_APP_ID");

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://mshare.worksite.example/app/job.php?id=" + getIntent().getStringExtra("job_id");
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = model.getCompanyBean().getCompanyname() + getString(R.string.zhaomu);
                    msg.description = getString(R.string.zhaomu_1, model.getCompanyBean().getCompanyname(), model.getJobBean().getJobname());
                    // The thumbnail is the square launcher icon when the company has no avatar.
                    // Otherwise it is the bitmap currently shown in the logo view.
                    if (TextUtils.isEmpty(model.getCompanyBean().getAvatar())) {
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher_square));
                    } else {
                        Bitmap thumb = ImageUtils.drawableToBitmap(ivJobCompany.getDrawable());
                        msg.setThumbImage(thumb);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // WXSceneSession sends the link to a WeChat chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    break;
                }
                case R.id.share_wx_pyq: {
                    IWXAPI api;
                    if (!isWeixinAvilible(JobsDetailCompanyActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    api = WXAPIFactory.createWXAPI(JobsDetailCompanyActivity.this, "YOUR_WECHAT_APP_ID", true);
                    api.registerApp("YOUR_WECHAT_APP_ID");

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://mshare.worksite.example/app/job.php?id=" + getIntent().getStringExtra("job_id");
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // The timeline post puts the whole invitation text in the title, because
                    // timeline posts show mainly the title.
                    msg.title = getString(R.string.yqg) + getString(R.string.zhaomu_1, model.getCompanyBean().getCompanyname(), model.getJobBean().getJobname());
                    msg.description = getString(R.string.share_5);
                    if (TextUtils.isEmpty(model.getCompanyBean().getAvatar())) {
                        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher_square));
                    } else {
                        Bitmap thumb = ImageUtils.drawableToBitmap(ivJobCompany.getDrawable());
                        msg.setThumbImage(thumb);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // WXSceneTimeline posts the link to the user's WeChat Moments.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                    break;
                }
                case R.id.cancle: {
                    break;
                }
                default:
                    break;
            }
        }
    };

    private String buildTransaction(final String type) {
        // Tags the request as the type followed by the current milliseconds, e.g. "webpage" plus a
        // timestamp, so each share gets a distinct transaction; a null type gives just the
        // timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onDataFail(String url, String msg) {

    }

    @Override
    public void onDataTokenFail(String url) {

    }

    @Override
    public void onPreStatus(String url) {

    }

    @Override
    public void onDataSuccess(String url) {
        // Dispatches on the request URL the model reports; results for any other URL are ignored.
        switch (url) {
            case "https://api.workplace.example/index.php?r=job/item":
                // runOnUiThread moves the view work to the main thread, since the callback's
                // thread is not fixed here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
                break;
            case "https://api.workplace.example/index.php?r=job/answerlistofquestion":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //a.把中间的列表变为问题和都剩余的列表显示
                        AnswerBodyBean bodyBean = model.getAnswerBodyBean();

                        List<AnswerBean> answerBeen = bodyBean.getBody().getList();
                        // The question id echoed in the response tells which question this page of
                        // answers belongs to.
                        String answerQ = bodyBean.getBody().getRequestinfo().getJobquestionid();

                        List<JobQuestionAndAnswerBean> qaaBeen = new ArrayList<JobQuestionAndAnswerBean>();
                        for (int i = 0; i < answerBeen.size(); i++) {
                            JobQuestionAndAnswerBean qaaBean = new JobQuestionAndAnswerBean();
                            qaaBean.setMore(false);
                            qaaBean.setJobquestionid(answerQ);
                            qaaBean.setAnswer(answerBeen.get(i));
                            qaaBeen.add(qaaBean);
                        }
                        // Inserting at the first "more" row of that question puts the new answers
                        // just above it. Example: Q1, A1, more1 plus two loaded answers becomes
                        // Q1, A1, B1, B2, more1.
                        for (int i = 0; i < jobQuestionAndAnswerBeen.size(); i++) {
                            if (TextUtils.equals(jobQuestionAndAnswerBeen.get(i).getJobquestionid(), answerQ) && jobQuestionAndAnswerBeen.get(i).isMore()) {
                                jobQuestionAndAnswerBeen.addAll(i, qaaBeen);
                                break;
                            }
                        }

                        //判断是否加载完毕
                        if (model.getAnswerEndById(bodyBean.getBody().getRequestinfo().getJobquestionid())) {
                            int position = -1;
                            for (int i = 0; i < jobQuestionAndAnswerBeen.size(); i++) {
                                if (TextUtils.equals(bodyBean.getBody().getRequestinfo().getJobquestionid(), jobQuestionAndAnswerBeen.get(i).getJobquestionid()) && jobQuestionAndAnswerBeen.get(i).isMore()) {
                                    position = i;
                                }
                            }
                            if (position != -1) {
                                int amount = jobQuestionAndAnswerBeen.get(position).getAnswer_amount();

                                // The "more" row is replaced in place by a stop row that keeps the
                                // same answer count, so the row order stays intact.
                                jobQuestionAndAnswerBeen.remove(position);

                                JobQuestionAndAnswerBean stopBean = new JobQuestionAndAnswerBean();
                                stopBean.setStopMore(true);
                                stopBean.setAnswer_amount(amount);
                                stopBean.setJobquestionid(answerQ);
                                jobQuestionAndAnswerBeen.add(position, stopBean);
                            }
                        }
                        // Redraws the list after the rows have changed.
                        qaaAdapter.notifyDataSetChanged();
                    }
                });

                break;
        }
    }

    @Override
    public void onRefresh() {
        // The model reloads 100 ms later through the handler's message 0.
        handler.sendEmptyMessageDelayed(0, 100);
    }
}
