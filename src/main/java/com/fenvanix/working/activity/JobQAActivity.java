/*
 * Collects one written answer for each question of a job passed in the intent, checks them, and
 * posts them to the server one request at a time. setProperties inflates one question row per
 * QuestionBean and stores that row's answer field in answerViewList in the same order, so index i
 * always pairs an answer with questionBeen.get(i). On submit the texts are copied into answers.
 * submitAnswer posts the pair at index start, and onLoadSuccess advances start and posts the next
 * pair until every answer is sent. It then returns RESULT_OK and closes the screen; onLoadError
 * resets start so a retry begins again from the first answer.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.QuestionBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobQAActivity extends BaseActivity implements HeaderView.HeaderCallback,View.OnClickListener, LoaderManager.LoaderCallback {
    private EditText editText;
    private HeaderView headerView;
    private TextView btnSubmit;
    private List<QuestionBean> questionBeen;
    private LinearLayout qAndAContent;
    /**
     * Answer fields in question order; each entry is an EditText kept through its TextView type.
     */
    private List<TextView> answerViewList;
    private LoaderManager loaderManager;
    private List<String> answers;
    /**
     * Index of the next question/answer pair to post, shared by submitAnswer and the loader
     * callbacks.
     */
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_job_qa, null);
        setContentView(root);
        initView(root);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        editText = (EditText) findViewById(R.id.e_q);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        headerView = new HeaderView(root,this);
        qAndAContent = (LinearLayout) root.findViewById(R.id.activity_job_qa);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        loaderManager = new LoaderManager(this);
        answerViewList = new ArrayList<>();
        answers = new ArrayList<>();

        // The screen depends on a JobBean under the "jobbean" extra; its question list decides how
        // many answer rows appear.
        JobBean jobBean = (JobBean) getIntent().getSerializableExtra("jobbean");
        questionBeen = jobBean.getQuestionBeen();

        for (int i = 0; i < questionBeen.size(); i++) {
            View qAndAView = View.inflate(this,R.layout.view_q_and_a,null);

            TextView tvQuestion = (TextView)qAndAView.findViewById(R.id.tv_question);
            EditText eAnswer = (EditText)qAndAView.findViewById(R.id.tv_answer);
            tvQuestion.setText(questionBeen.get(i).getQuestion());
            answerViewList.add(eAnswer);

            qAndAContent.addView(qAndAView);
        }
        headerView.setTitle(R.string.job_q_and_a1);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onLeft() {
        // The first answer field is only used as the window anchor for closing the soft keyboard.
        hideInput(this,answerViewList.get(0));
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                boolean isAnswered = true;
                boolean isLegalLength = true;
                // Every field is checked, and the empty test outranks the length test: "" gives
                // the answer-all message, while "abc" (3 characters, under 5) gives the length
                // message.
                for (int i = 0; i < answerViewList.size(); i++) {
                    if(TextUtils.isEmpty(answerViewList.get(i).getText().toString())){
                        isAnswered = false;
                    }
                    if(answerViewList.get(i).getText().toString().length()<5){
                        isLegalLength = false;
                    }
                }
                if (isAnswered == false) {
                    showToast(R.string.ple_answer_all_q);
                }else if(isLegalLength == false){
                    showToast(R.string.ple_answer_all_q_1);
                }else{
                    showProgress(R.string.submiting);
                    // Cleared so a second submission does not append to the answers from an
                    // earlier attempt.
                    answers.clear();
                    for (int i = 0; i < answerViewList.size(); i++) {
                        answers.add(answerViewList.get(i).getText().toString());
                    }
                    submitAnswer();
                }
                break;
        }
    }

    // Answers are posted one at a time; onLoadSuccess sends the next one
    private void submitAnswer() {
        // Each request carries the login identity from LoginDB plus the question id and answer at
        // index start.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("jobquestionid", questionBeen.get(start).getJobquestionid());
        map.put("answer",answers.get(start));
        loaderManager.loaderPost("https://api.worksite.example/index.php?r=job/addanswer",map);
    }

    @Override
    public void onLoadToken(String url) {

    }

    @Override
    public void onLoadSuccess(String url, String rsp) {
        // Incremented before the compare: with 3 questions, the third success brings start to 3
        // and ends the chain.
        start++;
        if(start == questionBeen.size()){
            showToast(R.string.submit_success);
            hideProgress();
            hideInput(this,editText);
            setResult(RESULT_OK);
            onLeft();
        }else{
            submitAnswer();
        }
    }

    @Override
    public void onLoadError(String url, int status, String statusInfo) {
        // Back to 0, so the next submit posts every answer again, including those already
        // accepted.
        start = 0;
        showToast(R.string.submit_fail);
        hideProgress();
    }
}
