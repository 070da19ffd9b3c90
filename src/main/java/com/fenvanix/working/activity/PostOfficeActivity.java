/*
 * Runs a five-step wizard for posting a new job or editing an existing one, swapping one step
 * fragment at a time into R.id.fr_contain. Each step hands its JobBean forward through an
 * onClickNext callback, and the back arrow or back key rebuilds the previous step from the visible
 * step's JobBean. The last step's callback sends every field to the publish endpoint. In edit mode
 * a successful publish is followed by one request per changed question, and the activity closes
 * only after all of them succeed. The intent extra "type" chooses add or edit mode throughout, and
 * LoaderManager reports every response through onLoadSuccess or onLoadError, which route by URL.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobItemBean;
import com.fenvanix.working.bean.QuestionBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.postoffice.Step1Fragment;
import com.fenvanix.working.fragment.postoffice.Step2Fragment;
import com.fenvanix.working.fragment.postoffice.Step3Fragment;
import com.fenvanix.working.fragment.postoffice.Step4Fragment;
import com.fenvanix.working.fragment.postoffice.Step5Fragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布招聘信息界面
 */

public class PostOfficeActivity extends BaseActivity implements HeaderView.HeaderCallback,
        Step1Fragment.Step1OnClickListener,
        Step2Fragment.Step2OnClickListener,
        Step3Fragment.Step3OnClickListener,
        Step4Fragment.Step4OnClickListener,
        Step5Fragment.Step5OnClickListener,LoaderManager.LoaderCallback,InfoBar.InfoBarClickCallback {

    /** 当前步骤一 */
    private Step1Fragment step1Fragment;
    /** 当前步骤二 */
    private Step2Fragment step2Fragment;
    /** 当前步骤三 */
    private Step3Fragment step3Fragment;
    /** 当前步骤四 */
    private Step4Fragment step4Fragment;
    /** 当前步骤五 */
    private Step5Fragment step5Fragment;

    /**
     * Values of the intent extra "type". The code below compares against the literal 2, which
     * equals TYPE_EDIT. A missing extra reads as 0 or -1, so it never counts as editing.
     */
    public static final int TYPE_SEND = 0;
    public static final int TYPE_REVIEW = 1;
    public static final int TYPE_EDIT = 2;
    /**
     * Created in setProperties and again, if missing, in onClickNext5t6. Every request goes
     * through it, and its callbacks arrive in onLoadSuccess and onLoadError.
     */
    private LoaderManager loaderManager;
    //标头
    private HeaderView headerView;

    /**
     * Markers stored as values in questionAndChangeType. Only their distinctness matters, since
     * updateQuestion compares them to pick add, edit or delete.
     */
    public static final int CHANGE_TYPE_DEL = 3213;     //删除问题
    public static final int CHANGE_TYPE_ADD = 3214;     //增加问题
    public static final int CHANGE_TYPE_CHANGE = 3215;  //改变问题
    /**
     * Maps a question slot index (0 to 2) to the change to send for it. It is filled by
     * getEditQuestionSize and read by updateQuestion.
     */
    private Map<Integer,Integer> questionAndChangeType;
    /**
     * Number of question requests expected after an edit publish, equal to the entry count of
     * questionAndChangeType. The activity closes when editQuestionSuccessNum reaches it.
     */
    int editQuestionSize;
    /**
     * Reset to 0 by updateQuestion before any question request is sent, and raised once per
     * successful question response.
     */
    private int editQuestionSuccessNum = 0;     //编辑问题成功的数量
    /**
     * Created on the first showAlertDialog call and reused afterwards.
     */
    private InfoBar infoBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setProperties, because setProperties calls methods on the
        // HeaderView that initView creates.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_post_office,null);
        setContentView(v);
        initView(v);
        setProperties();
    }

    @Override
    protected void initView(View v) {
        headerView = new HeaderView(v,this);
    }

    @Override
    protected void setProperties() {
        // The map and the loader are created here, before any request can be made, so the
        // callbacks below can rely on them.
        questionAndChangeType = new HashMap<>();
        loaderManager = new LoaderManager(this);
        headerView.showLeft(true,false, R.drawable.ic_arrow_back,0);
        // Only the title depends on this value. A missing extra defaults to TYPE_SEND, which gives
        // the send-new-job title.
        int type = getIntent().getIntExtra("type",TYPE_SEND);
        if(type == TYPE_EDIT){
            headerView.setTitle(R.string.job_manage_edit_jobs);
        }else{
            headerView.setTitle(R.string.job_manage_send_new_jobs);
        }
        // A JobBean passed under "review" opens step 1 prefilled and in edit mode. Otherwise step
        // 1 starts with a null bean. No transaction in this class uses the back stack, so onLeft
        // rebuilds earlier steps by hand.
        if(getIntent().getExtras()!=null && getIntent().getExtras().getSerializable("review") != null){
            JobBean jobBean = (JobBean) getIntent().getExtras().getSerializable("review");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            this.step1Fragment = new Step1Fragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("post_office_bean",jobBean);
            // Type 2 tells step 1 it is editing, the same value as TYPE_EDIT.
            bundle.putInt("type",2);
            this.step1Fragment.setArguments(bundle);
            this.step1Fragment.setStep1OnClickListener(this);
            ft.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
            ft.replace(R.id.fr_contain,this.step1Fragment);
            // commitAllowingStateLoss lets the commit go through even after the activity state is
            // saved, at the cost that this change may not be restored afterwards.
            ft.commitAllowingStateLoss();
        }else{
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            this.step1Fragment = new Step1Fragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("post_office_bean",null);
            this.step1Fragment.setArguments(bundle);
            this.step1Fragment.setStep1OnClickListener(this);
            ft.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
            ft.replace(R.id.fr_contain,this.step1Fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Backs up one step, with the visible step fragment deciding the action, checked from step 1
     * to step 5. Step 1 gets its own onBack. Steps 2 to 5 cause a fresh instance of the previous
     * step, built from the visible step's current JobBean so edits made on later steps are kept,
     * with the animations reversed to slide in from the left. When no step is visible the activity
     * leaves through goBack.
     */
    @Override
    public void onLeft() {
        if(this.step1Fragment != null && this.step1Fragment.isVisible()){
            this.step1Fragment.onBack();
        }else if(this.step2Fragment != null && this.step2Fragment.isVisible()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            this.step1Fragment = new Step1Fragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("post_office_bean",this.step2Fragment.getJobBean());
            this.step1Fragment.setArguments(bundle);
            this.step1Fragment.setStep1OnClickListener(this);
            ft.setCustomAnimations(R.anim.slide_in_from_left,R.anim.slide_out_to_right,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
            ft.replace(R.id.fr_contain,this.step1Fragment);
            ft.commitAllowingStateLoss();
        }else if(this.step3Fragment != null && this.step3Fragment.isVisible()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            this.step2Fragment = new Step2Fragment();
            this.step2Fragment.setStep2OnClickListener(this);
            Bundle bundle = new Bundle();
            // The "from" string carries the number of the step being left, here "3". Steps 4 and 5
            // pass "4" and "5" the same way.
            bundle.putString("from","3");
            bundle.putSerializable("post_office_bean",this.step3Fragment.getJobBean());
            this.step2Fragment.setArguments(bundle);
            ft.setCustomAnimations(R.anim.slide_in_from_left,R.anim.slide_out_to_right,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
            ft.replace(R.id.fr_contain,this.step2Fragment);
            ft.commitAllowingStateLoss();
        }else if(this.step4Fragment != null && this.step4Fragment.isVisible()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            this.step3Fragment = new Step3Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("from","4");
            bundle.putSerializable("post_office_bean",this.step4Fragment.getJobBean());
            this.step3Fragment.setArguments(bundle);
            this.step3Fragment.setStep3OnClickListener(this);
            ft.setCustomAnimations(R.anim.slide_in_from_left,R.anim.slide_out_to_right,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
            ft.replace(R.id.fr_contain,this.step3Fragment);
            ft.commitAllowingStateLoss();
        }else if(this.step5Fragment != null && this.step5Fragment.isVisible()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            this.step4Fragment = new Step4Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("from","5");
            bundle.putSerializable("post_office_bean",this.step5Fragment.getJobBean());
            this.step4Fragment.setArguments(bundle);
            this.step4Fragment.setStep4OnClickListener(this);
            ft.setCustomAnimations(R.anim.slide_in_from_left,R.anim.slide_out_to_right,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
            ft.replace(R.id.fr_contain,this.step4Fragment);
            ft.commitAllowingStateLoss();
        }else{
            goBack();
        }
    }

    /**
     * The header's right button has no action in this screen.
     */
    @Override
    public void onRight() {

    }

    /**
     * Moves forward from step 1 to step 2 with the bean step 1 produced. Steps 2 to 4 repeat this
     * pattern: the new fragment gets the bean, and gets type 2 only when the intent's type is 2.
     * It then replaces the container content while the previous step is hidden in the same
     * transaction.
     */
    @Override
    public void onClickNext1t2(JobBean jobBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        this.step2Fragment = new Step2Fragment();
        Bundle bundle = new Bundle();
        int type = getIntent().getIntExtra("type",-1);
        if(type == 2){
            bundle.putInt("type",2);
        }
        bundle.putSerializable("post_office_bean",jobBean);
        this.step2Fragment.setArguments(bundle);
        this.step2Fragment.setStep2OnClickListener(this);
        ft.replace(R.id.fr_contain,this.step2Fragment);
        ft.hide(this.step1Fragment);
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onClickNext2t3(JobBean jobBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        this.step3Fragment = new Step3Fragment();
        Bundle bundle = new Bundle();
        int type = getIntent().getIntExtra("type",-1);
        if(type == 2){
            bundle.putInt("type",2);
        }
        bundle.putSerializable("post_office_bean",jobBean);
        this.step3Fragment.setArguments(bundle);
        this.step3Fragment.setStep3OnClickListener(this);
        ft.replace(R.id.fr_contain,this.step3Fragment);
        ft.hide(this.step2Fragment);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onClickNext3t4(JobBean jobBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        this.step4Fragment = new Step4Fragment();
        Bundle bundle = new Bundle();
        int type = getIntent().getIntExtra("type",-1);
        if(type == 2){
            bundle.putInt("type",2);
        }
        bundle.putSerializable("post_office_bean",jobBean);
        this.step4Fragment.setArguments(bundle);
        this.step4Fragment.setStep4OnClickListener(this);
        ft.replace(R.id.fr_contain,this.step4Fragment);
        ft.hide(this.step3Fragment);
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onClickNext4t5(JobBean jobBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        this.step5Fragment = new Step5Fragment();
        Bundle bundle = new Bundle();
        int type = getIntent().getIntExtra("type",-1);
        if(type == 2){
            bundle.putInt("type",2);
        }
        bundle.putSerializable("post_office_bean",jobBean);
        this.step5Fragment.setArguments(bundle);
        this.step5Fragment.setStep5OnClickListener(this);
        ft.replace(R.id.fr_contain,this.step5Fragment);
        ft.hide(this.step4Fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Final step, which sends the whole JobBean to the publish endpoint in one POST. Edit mode
     * sends cztype "edit" with the existing job id; otherwise it sends cztype "add" with an empty
     * job id. Question changes in edit mode are handled after the publish succeeds, in
     * onLoadSuccess.
     */
    @Override
    public void onClickNext5t6(JobBean jobBean) {
        // Recreates the loader if it is missing, so the post below does not run on a null loader.
        if(loaderManager == null) loaderManager = new LoaderManager(this);
        Map<String,String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID()+"");
        if(getIntent().getIntExtra("type",-1) == 2 ){
            map.put("cztype","edit");
            map.put("jobid",jobBean.getJobid());
        }else{
            map.put("cztype","add");
            map.put("jobid","");
        }
        map.put("jobname",jobBean.getJobname());
        map.put("jobtypeid",jobBean.getJobtypeid());
        map.put("number",jobBean.getNumber());
        map.put("expyear",jobBean.getExpyear());
        map.put("diploma",jobBean.getDiploma());
        map.put("skill",jobBean.getSkill());
        map.put("salarytype",jobBean.getSalarytype());
        map.put("perweek",jobBean.getPerweek());
        map.put("budget",jobBean.getBudget());
        map.put("attract",jobBean.getAttract());
        map.put("jobdetail",jobBean.getJobdetail());
        // All three question texts travel in one field: getQ1 as is, followed by getQ2WhitDivision
        // and getQ3WhitDivision, concatenated in that order.
        map.put("question",jobBean.getQ1()+jobBean.getQ2WhitDivision()+jobBean.getQ3WhitDivision());
        map.put("version","android_155");
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=job/publish",map);
        // Only the add path shows a progress dialog here. Both paths call hideProgress when their
        // responses arrive.
        if(getIntent().getIntExtra("type",-1) != 2){
            //发布招聘信息需要一定时间
            showProgress(R.string.send_jobing);
        }
    }

    /**
     * The back key follows the same step-by-step path as the header's back arrow.
     */
    @Override
    public void onBackPressed() {
        onLeft();
    }

    /**
     * Turns the response URL into a request type: 0 publish, 1 job item, 2 edit question, 3 delete
     * question, 4 add question. Any other URL stays -1 and matches no case, so it is ignored.
     */
    @Override
    public void onLoadSuccess(String url, final String data) {
        int requestType = -1;
        switch (url){
            case "https://api.jobboard.example/index.php?r=job/publish": { requestType = 0; } break;   //发布招聘信息
            case "https://api.jobboard.example/index.php?r=job/item": { requestType = 1;} break;   //招聘信息的详细内容
            case "https://api.jobboard.example/index.php?r=job/editquestion":{ requestType = 2; } break;    //编辑问题
            case "https://api.jobboard.example/index.php?r=job/delquestion":{ requestType = 3; } break;     //删除问题
            case "https://api.jobboard.example/index.php?r=job/addmorequestion":{ requestType = 4;} break;  //添加问题
        }
        switch (requestType){
            case 0: {//发布招聘信息
                // In edit mode the question changes are counted first. With none, the edit is
                // done. Otherwise one request per change goes out, and the activity waits for
                // their responses in cases 2 to 4.
                if(getIntent().getIntExtra("type",-1) == 2){
                    //编辑招聘信息数据回调
                    editQuestionSize = getEditQuestionSize();
                    if(editQuestionSize == 0){
                        this.showToast(R.string.edit_job_success);
                        this.hideProgress();
                        setResult(RESULT_OK);
                        this.goBack();
                    }else {
                        updateQuestion();
                    }
                }else {
                    this.showToast(R.string.send_job_success);
                    this.hideProgress();
                    setResult(RESULT_OK);
                    this.goBack();
                }
            }break;
            // Parses the job item JSON on the UI thread and fills in the parent job type id from
            // CommonDB, using the job's type id. It then shows step 1 prefilled in edit mode, as
            // setProperties does for a "review" bean.
            case 1: {   //获取招聘信息
                this.hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        JobItemBean bean = gson.fromJson(data,JobItemBean.class);
                        JobBean pBean = bean.getJobBean();
                        pBean.setJobParenttypeid(CommonDB.getInstance(PostOfficeActivity.this).getParentId(pBean.getJobtypeid()));
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        step1Fragment = new Step1Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("post_office_bean",pBean);
                        bundle.putInt("type",2);
                        step1Fragment.setArguments(bundle);
                        step1Fragment.setStep1OnClickListener(PostOfficeActivity.this);
                        ft.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_to_left,R.anim.slide_in_from_left,R.anim.slide_out_to_right);
                        ft.replace(R.id.fr_contain,step1Fragment);
                        ft.commitAllowingStateLoss();
                    }
                });
            } break;
            case 2: {   //编辑问题
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cases 2, 3 and 4 count successes the same way, on the UI thread. For
                        // example, with editQuestionSize 2, the first success makes the count 1
                        // and does nothing. The second makes it 2 and closes the activity with
                        // RESULT_OK.
                        editQuestionSuccessNum++;
                        if (editQuestionSuccessNum == editQuestionSize) {
                            showToast(R.string.edit_job_success);
                            hideProgress();
                            setResult(RESULT_OK);
                            goBack();
                        }
                    }
                });
            } break;
            case 3: {   //删除问题
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editQuestionSuccessNum++;
                        if (editQuestionSuccessNum == editQuestionSize) {
                            showToast(R.string.edit_job_success);
                            hideProgress();
                            setResult(RESULT_OK);
                            goBack();
                        }
                    }
                });
            }break;
            case 4: {   //添加问题
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editQuestionSuccessNum++;
                        if (editQuestionSuccessNum == editQuestionSize) {
                            showToast(R.string.edit_job_success);
                            hideProgress();
                            setResult(RESULT_OK);
                            goBack();
                        }
                    }
                });
            }break;
        }
    }

    /**
     * Sends one request for each entry getEditQuestionSize put into questionAndChangeType, so it
     * must run after that method. The entry key is the question slot. New text comes from
     * getEditTextQestion at that index, and the server id comes from getQuestionBeen at that
     * index. That id exists for change and delete entries, because they are only recorded when the
     * server list is longer than the index. HashMap iteration order is not fixed, so requests may
     * go out in any slot order.
     */
    private void updateQuestion(){
        // Reset before any request goes out, so responses are counted against this batch only.
        editQuestionSuccessNum = 0;
        for(Map.Entry<Integer,Integer> entry : questionAndChangeType.entrySet()){
            if(entry.getValue() == CHANGE_TYPE_ADD){//则是添加
                String question = step5Fragment.getJobBean().getEditTextQestion().get(entry.getKey());
                addQuestion(question);
            }else if(entry.getValue() == CHANGE_TYPE_CHANGE){//改变旧问题
                String jobQuestionId = step5Fragment.getJobBean().getQuestionBeen().get(entry.getKey()).getJobquestionid();
                String question = step5Fragment.getJobBean().getEditTextQestion().get(entry.getKey());
                changeQuestion(jobQuestionId,question);
            }else if(entry.getValue() == CHANGE_TYPE_DEL){//则是删除
                String jobQuestionId = step5Fragment.getJobBean().getQuestionBeen().get(entry.getKey()).getJobquestionid();
                delQuestion(jobQuestionId);
            }
        }
    }

    /**
     * Adds a new question to the job identified by step 5's bean, with the same user, token and
     * company fields as the publish request. The response arrives as request type 4.
     */
    private void addQuestion(String question){
        Map<String,String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID()+"");
        map.put("jobid",step5Fragment.getJobBean().getJobid());
        map.put("question",question);
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=job/addmorequestion",map);
    }

    /**
     * Deletes the server question with this id. The response arrives as request type 3.
     */
    private void delQuestion(String jobQuestionId){
        Map<String,String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID()+"");
        map.put("jobquestionid",jobQuestionId);
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=job/delquestion",map);
    }

    /**
     * Replaces the text of the server question with this id. The response arrives as request type
     * 2.
     */
    private void changeQuestion(String jobQuestionid,String question){
        Map<String,String> map = new HashMap<>();
        map.put("userid",LoginDB.getInstance().getUserID());
        map.put("sessionToken",LoginDB.getInstance().getToken());
        map.put("companyid",LoginDB.getInstance().getCompanyID()+"");
        map.put("jobquestionid",jobQuestionid);
        map.put("question",question);
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=job/editquestion",map);
    }

    /**
     * A failed publish or question request shows the retry toast and hides progress, while job
     * item failures and unknown URLs are ignored. A failed question request is never counted, so
     * editQuestionSuccessNum cannot reach editQuestionSize and the activity stays open.
     */
    @Override
    public void onLoadError(String url, int status, String info) {
        int requestType = -1;
        switch (url){
            case "https://api.jobboard.example/index.php?r=job/publish": { requestType = 0; } break;   //发布招聘信息
            case "https://api.jobboard.example/index.php?r=job/item": { requestType = 1;} break;   //招聘信息的详细内容
            case "https://api.jobboard.example/index.php?r=job/editquestion":{ requestType = 2; } break;    //编辑问题
            case "https://api.jobboard.example/index.php?r=job/delquestion":{ requestType = 3; } break;     //删除问题
            case "https://api.jobboard.example/index.php?r=job/addmorequestion":{ requestType = 4;} break;  //添加问题
        }
        switch (requestType){
            case 0: case 2: case 3: case 4:{
                this.showToast(R.string.send_job_fail_try_again );
                this.hideProgress();
            } break;
        }
    }

    @Override
    public void onLoadToken(String token) {

    }

    /**
     * 得到编辑的问题的数量
     * @return 问题的数量
     */
    public int getEditQuestionSize(){
        // Compares step 5's three edited texts with the questions loaded from the server, slot by
        // slot, and records the needed change for each slot i. Non-empty text with a server
        // question at i is a change only if the text differs. Non-empty text without one is an
        // add. Empty or null text with a server question at i is a delete. Otherwise nothing is
        // recorded. Example: server questions "A","B" and texts "A","C","D" give a change for slot
        // 1 and an add for slot 2, returning 2. The text list must hold at least three entries.
        editQuestionSize = 0;
        // Both the count and the map are rebuilt on each call, so an earlier call's entries do not
        // carry into this one.
        questionAndChangeType.clear();
        JobBean jobBean = step5Fragment.getJobBean();
        List<String> editQestionTextList = jobBean.getEditTextQestion();
        List<QuestionBean> questionBeenList = jobBean.getQuestionBeen();
        // TextUtils.isEmpty treats null and "" alike, and TextUtils.equals accepts null on either
        // side, so a null text or question is compared without throwing.
        if(!TextUtils.isEmpty(editQestionTextList.get(0))){
            if(questionBeenList.size() > 0){
                if(!TextUtils.equals(editQestionTextList.get(0),questionBeenList.get(0).getQuestion())){
                    editQuestionSize ++;
                    questionAndChangeType.put(0,CHANGE_TYPE_CHANGE);
                }
            }else{
                editQuestionSize ++;
                questionAndChangeType.put(0,CHANGE_TYPE_ADD);
            }
        }else{
            if(questionBeenList.size() > 0){
                editQuestionSize++;
                questionAndChangeType.put(0,CHANGE_TYPE_DEL);
            }
        }
        if(!TextUtils.isEmpty(editQestionTextList.get(1))){
            if(questionBeenList.size() > 1){
                if(!TextUtils.equals(editQestionTextList.get(1),questionBeenList.get(1).getQuestion())){
                    editQuestionSize ++;
                    questionAndChangeType.put(1,CHANGE_TYPE_CHANGE);
                }
            }else{
                editQuestionSize ++;
                questionAndChangeType.put(1,CHANGE_TYPE_ADD);
            }
        }else{
            if(questionBeenList.size() > 1){
                editQuestionSize++;
                questionAndChangeType.put(1,CHANGE_TYPE_DEL);
            }
        }
        if(!TextUtils.isEmpty(editQestionTextList.get(2))){
            if(questionBeenList.size() > 2){
                if(!TextUtils.equals(editQestionTextList.get(2),questionBeenList.get(2).getQuestion())){
                    editQuestionSize ++;
                    questionAndChangeType.put(2,CHANGE_TYPE_CHANGE);
                }
            }else{
                editQuestionSize ++;
                questionAndChangeType.put(2,CHANGE_TYPE_ADD);
            }
        }else{
            if(questionBeenList.size() > 2){
                editQuestionSize++;
                questionAndChangeType.put(2,CHANGE_TYPE_DEL);
            }
        }
        return editQuestionSize;
    }


    /**
     * Shows a non-cancelable prompt with cancel and OK buttons, reusing the same InfoBar and
     * initialising it again on each call. OK finishes the activity, and cancel runs the empty
     * left-button handler.
     */
    public void showAlertDialog(){
        if(infoBar == null){
            infoBar = new InfoBar();
            infoBar.setOnClickListener(this);
            infoBar.setCancelable(false);
        }
        infoBar.init(getString(R.string.prompt),
                getString(R.string.post_office_text_1),
                getString(R.string.cancel),
                getString(R.string.ok));
        infoBar.show(getSupportFragmentManager(),"level");
    }

    @Override
    public void onInfoBarLButton() {

    }

    /**
     * Closes the activity directly with finish, without setting a result.
     */
    @Override
    public void onInfoBarRButton() {
        finish();
    }
}
