/*
 * Shows one job order to a job seeker and lets them accept it, open the company's page or chat
 * with the company. setProperties picks the data source from the intent. A non-empty "data" extra
 * is rendered at once by initData. A "joborderid" extra triggers a showbyjoborderid request, and
 * otherwise a joborderdetail request is sent with the "matchid" extra. LoaderManager hands every
 * reply to onLoadSuccess or onLoadError, which tell requests apart by URL. initData is the only
 * code that sets companyId and joborderId, and the company card, chat button and accept reply all
 * read those fields afterwards.
 */
package com.fenvanix.working.didi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.OtherDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我是求职者的待处理订单详情界面
 */
public class PersonDidiDescActivity extends BaseActivity implements View.OnClickListener, HeaderView.HeaderCallback, LoaderManager.LoaderCallback{

    /**
     * Views filled from the parsed JSON: tvNeed2 receives the diploma lookup and tvNeed3 the
     * experience lookup.
     */
    private TextView tvNeed2,tvNeed3,tvName,tvNeedDesc,tvMoneyAndType;
    private HeaderView headerView;
    /**
     * One LoaderManager serves every request in this activity, so its replies can only be told
     * apart by their URL in onLoadSuccess.
     */
    private LoaderManager loaderManager;
    private ImageView imgAvatar;
    private TextView tvCompanyName, tvCompanyTrade;
    /**
     * Both stay null until initData parses a reply; initDataByJobOrderId never sets them.
     */
    private String joborderId,companyId;//申请此条need的公司ID



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_person_didi_desc, null);
        setContentView(view);
        initView(view);
        setProperties();
    }


    @Override
    protected void initView(View view) {

        headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.need_desc);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        tvName = (TextView) findViewById(R.id.work_name);
        tvMoneyAndType = (TextView) findViewById(R.id.money);
        findViewById(R.id.rl_company_frame).setOnClickListener(this);
        imgAvatar=(ImageView)findViewById(R.id.iv_job_company_pic);
        tvCompanyName = (TextView) findViewById(R.id.tv_job_company_line1);
        tvCompanyTrade = (TextView) findViewById(R.id.tv_job_company_line2);
        tvNeed2 = (TextView) findViewById(R.id.need_2);
        tvNeed3 = (TextView) findViewById(R.id.need_3);
        tvNeedDesc = (TextView) findViewById(R.id.need_desc);
        findViewById(R.id.chat).setOnClickListener(this);
        findViewById(R.id.get).setOnClickListener(this);

    }

    @Override
    protected void setProperties() {
        // Created before the branch because the request helpers and agree all post through this
        // manager.
        loaderManager = new LoaderManager(this);
        // The "data" extra takes precedence, and an empty or missing one falls through to the
        // id-based requests.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("data"))){
            initData(getIntent().getStringExtra("data"));
        } else if(!TextUtils.isEmpty(getIntent().getStringExtra("joborderid"))){
            getMoreInfoByJoborderId();
        } else {
            // Runs when neither extra is set and puts the "matchid" extra into the request as is,
            // null when it is absent.
            getMoreInfoByMatchId();
        }

    }

    /**
     * Requests the order by job order id; the progress shown here is hidden again in onLoadSuccess
     * or onLoadError.
     */
    private void getMoreInfoByJoborderId(){
        showProgress(R.string.on_loading);
        // Guard so the helper still has a manager if it is ever called before setProperties has
        // created one.
        if(loaderManager == null) {
            loaderManager = new LoaderManager(this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        // This request identifies the caller by company id, while the match request below sends
        // the person id instead.
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("joborderid", getIntent().getStringExtra("joborderid"));
        Log.e("----4444----","  https://api.jobboard.example/index.php?r=didi/showbyjoborderid");
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=didi/showbyjoborderid", map);
    }

    /**
     * Requests order detail for a match; the reply is rendered by initData, the same parser used
     * for the "data" extra.
     */
    private void getMoreInfoByMatchId(){
        showProgress(R.string.on_loading);
        if(loaderManager == null) {
            loaderManager = new LoaderManager(this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("matchid",getIntent().getStringExtra("matchid"));
        Log.e("----4444----","  https://api.jobboard.example/index.php?r=didi/joborderdetail");
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=didi/joborderdetail", map);
    }

    /**
     * Expects a "body" object holding "joborder", "job" and "company" and fills every view,
     * including the company card. A missing key throws JSONException, which is only printed, so
     * views set before the failure keep their new text and later ones stay unset.
     */
    private void initData(String json){

        try {
            JSONObject object = new JSONObject(json);
            JSONObject jsonObject = object.getJSONObject("body");
            tvName.setText(jsonObject.getJSONObject("joborder").getString("jobname"));
            tvNeedDesc.setText(jsonObject.getJSONObject("joborder").getString("jobdetail"));
            // The server index is shifted by one before lookup, so a diploma of "0" is looked up
            // as "1". A non-numeric value throws NumberFormatException, which this catch does not
            // handle.
            tvNeed2.setText(OtherDB.getInstance().getDiploma((Integer.parseInt(jsonObject.getJSONObject("job").getString("diploma")) + 1) + ""));
            // Same shift for experience years: "2" is looked up as "3".
            tvNeed3.setText(OtherDB.getInstance().getExp((Integer.parseInt(jsonObject.getJSONObject("job").getString("expyear"))+1)+""));
            Log.e("--------111111","  "+OtherDB.getInstance().getDiploma(jsonObject.getJSONObject("job").getString("diploma")));
            Log.e("--------111111","  "+OtherDB.getInstance().getExp(jsonObject.getJSONObject("job").getString("expyear")));
            String maxMoney = jsonObject.getJSONObject("joborder").getString("maxbudget");
            String minMoney = jsonObject.getJSONObject("joborder").getString("minbudget");
            String type = jsonObject.getJSONObject("job").getString("salarytype");
            String str = "";
            // Salary types "0", "1" and "2" pick the three salary mode strings; any other value
            // falls back to dd_85.
            if (TextUtils.equals("0", type)) {
                str = getString(R.string.salary_mode_1);
            } else if (TextUtils.equals("1", type)) {
                str = getString(R.string.salary_mode_2);
            } else if (TextUtils.equals("2", type)) {
                str = getString(R.string.salary_mode_3);
            } else {
                str = getString(R.string.dd_85);
            }
            // Cuts the last three characters off each budget, so "3000.00" and "5000.00" render as
            // the money label followed by "3000-5000/" and the mode. A budget shorter than three
            // characters throws StringIndexOutOfBoundsException, which the catch does not handle.
            tvMoneyAndType.setText(getString(R.string.money) + minMoney.substring(0, minMoney.length() - 3) + "-" + maxMoney.substring(0, maxMoney.length() - 3) + "/" + str);
            // The company avatar is requested in the small size, drawn as a circle, with the
            // launcher icon as placeholder.
            GlideUtil.drawCircle(this, ImageUtils.getImageUrl(jsonObject.getJSONObject("company").getString("avatar"), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, imgAvatar);
            tvCompanyName.setText(jsonObject.getJSONObject("company").getString("companyname"));
            // The trade id is turned into a name through CommonDB's lookup.
            tvCompanyTrade.setText(CommonDB.getInstance(this).getTradeName(jsonObject.getJSONObject("company").getString("tradeid")));
            companyId = jsonObject.getJSONObject("joborder").getString("companyid");//传入聊天，申请的公司id
            // Kept for the accept reply, which forwards it to PersonSignUpDidiActivity.
            joborderId = jsonObject.getJSONObject("joborder").getString("joborderid");

            // A "status" extra of "-1" or "1" hides the accept button; any other status, or none,
            // leaves it visible.
            if(TextUtils.equals(getIntent().getStringExtra("status"),"-1")||TextUtils.equals(getIntent().getStringExtra("status"),"1")){
                findViewById(R.id.get).setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the showbyjoborderid reply. Here the job name and detail come from "job" rather than
     * "joborder", and no company object is read. The chat button and company card are hidden
     * before parsing starts, so they stay hidden even if parsing fails.
     */
    private void initDataByJobOrderId(String json){
        try {
            findViewById(R.id.chat).setVisibility(View.GONE);
            findViewById(R.id.rl_company_frame).setVisibility(View.GONE);
            JSONObject object = new JSONObject(json);
            JSONObject jsonObject = object.getJSONObject("body");
            tvName.setText(jsonObject.getJSONObject("job").getString("jobname"));
            tvNeedDesc.setText(jsonObject.getJSONObject("job").getString("jobdetail"));
            tvNeed2.setText(OtherDB.getInstance().getDiploma((Integer.parseInt(jsonObject.getJSONObject("job").getString("diploma")) + 1) + ""));
            tvNeed3.setText(OtherDB.getInstance().getExp((Integer.parseInt(jsonObject.getJSONObject("job").getString("expyear"))+1)+""));


            String maxMoney = jsonObject.getJSONObject("joborder").getString("maxbudget");
            String minMoney = jsonObject.getJSONObject("joborder").getString("minbudget");
            String type = jsonObject.getJSONObject("job").getString("salarytype");
            String str = "";
            if (TextUtils.equals("0", type)) {
                str = getString(R.string.salary_mode_1);
            } else if (TextUtils.equals("1", type)) {
                str = getString(R.string.salary_mode_2);
            } else if (TextUtils.equals("2", type)) {
                str = getString(R.string.salary_mode_3);
            } else {
                str = getString(R.string.dd_85);
            }
            // Same formatting as initData: the last three characters are cut from each budget.
            tvMoneyAndType.setText(getString(R.string.money) + minMoney.substring(0, minMoney.length() - 3) + "-" + maxMoney.substring(0, maxMoney.length() - 3) + "/" + str);

            // Same status rule as initData.
            if(TextUtils.equals(getIntent().getStringExtra("status"),"-1")||TextUtils.equals(getIntent().getStringExtra("status"),"1")){

                findViewById(R.id.get).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get:
                agree();
                break;
            case R.id.rl_company_frame:
                Intent i = new Intent(this,CompanyHomeActivity.class);
                // Passes companyId under the key "COMPany_id" exactly as spelled; the value is
                // null until initData has run.
                i.putExtra("COMPany_id",companyId);
                startActivity(i);
                break;
            case R.id.chat:
                Intent intent = new Intent(this,ChatActivity.class);
                ChatBean chatBean = new ChatBean();
                // The chat id is "c" followed by the company id, so company 42 gives "c42";
                // PersonSignUpDidiActivity builds the same form.
                chatBean.setHxID((new StringBuilder()).append("c").append(companyId).toString());
                chatBean.setChatType(1);
                intent.putExtra("chat",chatBean);
                // The unread count comes from the chat SDK conversation for that id and is handed
                // on to ChatActivity.
                int numUnread = EMChatManager.getInstance().getConversation(chatBean.getHxID()).getUnreadMsgCount();
                intent.putExtra("numUnread", numUnread);
                startActivity(intent);
                break;

        }
    }

    /**
     * Posts acceptance for the match in the "matchid" extra without showing progress; the reply
     * arrives in onLoadSuccess or onLoadError.
     */
    private void agree() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("matchid",getIntent().getStringExtra("matchid"));
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=didi/matchpersonagree", map);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onLoadSuccess(String url, final String data) {
        // Dispatches on the exact request URL; a URL that matches no case is ignored.
        switch (url){
            // On acceptance, opens the sign-up result page with the company, match and job order
            // ids, then finishes so that back does not return here.
            case "https://api.jobboard.example/index.php?r=didi/matchpersonagree":
                Intent intent = new Intent(PersonDidiDescActivity.this,PersonSignUpDidiActivity.class);
                intent.putExtra("company_id",companyId);
                intent.putExtra("matchid",getIntent().getStringExtra("matchid"));
                intent.putExtra("joborderid",joborderId);
                startActivity(intent);
                finish();
                break;
            case "https://api.jobboard.example/index.php?r=didi/joborderdetail":
                // View work is posted to the UI thread, where the progress is hidden before the
                // reply is parsed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        initData(data);
                    }
                });
            break;
            case "https://api.jobboard.example/index.php?r=didi/showbyjoborderid":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        initDataByJobOrderId(data);
                    }
                });
                break;
        }

    }

    @Override
    public void onLoadError(String url, int errorCode, final String description) {
       // Progress is hidden for every error, whichever request failed.
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               hideProgress();
           }
       });
       // Codes 7001, 7002 and 7008 each show a prompt dialog with its own message (dd_124, dd_125,
       // dd_128) and an OK button. Any other code only hides the progress.
       if (errorCode == 7001) {
            // This dialog is posted to the UI thread, while the 7002 and 7008 dialogs are built
            // directly in the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final InfoBar infoBar = new InfoBar();
                    infoBar.init(getString(R.string.prompt), getString(R.string.dd_124), "", getString(R.string.ok));
                    infoBar.show(getSupportFragmentManager(), "invated_job");
                    // Both buttons only dismiss the dialog; nothing is retried.
                    infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
                        @Override
                        public void onInfoBarLButton() {
                            infoBar.dismiss();
                        }

                        @Override
                        public void onInfoBarRButton() {
                            infoBar.dismiss();
                        }
                    });
                }
            });

        } else if (errorCode == 7002) {
            final InfoBar infoBar = new InfoBar();
            infoBar.init(getString(R.string.prompt), getString(R.string.dd_125), "", getString(R.string.ok));
            infoBar.show(getSupportFragmentManager(), "invated_job");
            infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
                @Override
                public void onInfoBarLButton() {
                    infoBar.dismiss();
                }

                @Override
                public void onInfoBarRButton() {
                    infoBar.dismiss();
                }
            });
        } else if (errorCode == 7008) {
            final InfoBar infoBar = new InfoBar();
            infoBar.init(getString(R.string.prompt), getString(R.string.dd_128), "", getString(R.string.ok));
            infoBar.show(getSupportFragmentManager(), "invated_job");
            infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
                @Override
                public void onInfoBarLButton() {
                    infoBar.dismiss();
                }

                @Override
                public void onInfoBarRButton() {
                    infoBar.dismiss();
                }
            });
        }
    }

    @Override
    public void onLoadToken(String token) {

    }

}
