/*
 * Shows the candidate matched to a company's order and lets the company accept the candidate, ask
 * for a new match, or cancel. onCreate binds the views, then setProperties posts the
 * matched-person request; onLoadSuccess dispatches each response by its URL, filling name, intro,
 * avatar, experience and up to three photos. Accepting posts generatetaskbase and opens
 * TaskDetailsActivity for a result. Rematching sets isMatchAgain and posts cancelorder, whose
 * success posts joborderfindmoreperson and moves on to DidiMap2Activity. The handlers share
 * photos, personid, position, isMatchAgain and loaderManager, which is created only in
 * getMoreInfo, so that request must be posted before any other.
 */
package com.fenvanix.working.didi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.activity.PicActivity;
import com.fenvanix.working.activity.TaskDetailsActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业端 匹配完成查看候选人信息
 */

public class CompanyMatchPersonActivity extends BaseActivity implements
        LoaderManager.LoaderCallback, HeaderView.HeaderCallback, View.OnClickListener {
    private TextView name;
    private TextView exp;
    private TextView desc;
    private ImageView avatar;
    private LoaderManager loaderManager;
    /**
     * Photo references from the last person response, read by showPics and openPicActivity; null
     * until that response has been parsed.
     */
    private JSONArray photos;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    /**
     * Person id from the person response, passed to PersonHomeActivity; null until that response
     * arrives.
     */
    private String personid;
    /**
     * Index (0 to 2) of the thumbnail last tapped, sent to PicActivity as the starting page.
     */
    private int position;
    /**
     * Set by the rematch button before cancelorder is posted, and read and cleared when the cancel
     * response arrives. A cancel error also clears it, so a later plain cancel from the header
     * does not start a rematch.
     */
    private boolean isMatchAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_company_match_person, null);
        setContentView(view);
        initView(view);
        // Runs after initView because the person response writes into the views bound there.
        setProperties();
    }

    @Override
    protected void initView(View view) {
        HeaderView headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.dd_118);
        // The header's right action calls onRight, which posts the cancel request.
        headerView.showRight(false, true, 0, R.string.dd_106);
        headerView.setRightColor(getResources().getColor(R.color.fontColorBlack9));
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        name = (TextView) view.findViewById(R.id.name);
        exp = (TextView) view.findViewById(R.id.exp);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        // Tapping desc opens the person's home page, tv_again starts a rematch and tv_ok accepts
        // the candidate.
        view.findViewById(R.id.desc).setOnClickListener(this);
        view.findViewById(R.id.tv_again).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        // Looked up on the activity rather than on view; this works because setContentView(view)
        // has already run.
        desc = (TextView) findViewById(R.id.tv_desc);
        imageView1 = (ImageView) view.findViewById(R.id.image_1);
        imageView2 = (ImageView) view.findViewById(R.id.image_2);
        imageView3 = (ImageView) view.findViewById(R.id.image_3);
    }

    private void getMoreInfo() {
        // The only place loaderManager is created. onRight, matchAgain and generatetaskbase call
        // it without a null check, so they depend on this request having been posted first, which
        // onCreate does.
        if (loaderManager == null) {
            loaderManager = new LoaderManager(this);
        }
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("userid", LoginDB.getInstance().getUserID());
        headMap.put("sessionToken", LoginDB.getInstance().getToken());
        headMap.put("companyid", LoginDB.getInstance().getCompanyID());
        // The match id comes from the launching intent and names the match whose candidate is
        // shown.
        headMap.put("matchid", getIntent().getStringExtra("matchid"));
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/matchedpersonitem", headMap);
    }

    @Override
    protected void setProperties() {
        getMoreInfo();
    }

    @Override
    public void onLoadSuccess(String url, final String data) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=didi/matchedpersonitem"://个人信息
                // The UI updates are posted to the main thread because this branch sets text and
                // images on views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            // Expects body.person_info with a photos array and a base object. A
                            // missing key throws JSONException and skips the rest of the block, so
                            // fields after it stay unset and the thumbnails get no click
                            // listeners.
                            JSONObject person_info = object.getJSONObject("body").getJSONObject("person_info");
                            photos = person_info.getJSONArray("photos");
                            desc.setText(person_info.getJSONObject("base").getString("personintro"));
                            name.setText(person_info.getJSONObject("base").getString("realname"));
                            personid = person_info.getJSONObject("base").getString("personid");
                            // Draws the small-size avatar as a circle, with the launcher icon as
                            // its placeholder.
                            GlideUtil.drawCircle(CompanyMatchPersonActivity.this, ImageUtils.getImageUrl(person_info.getJSONObject("base").getString("avatar"), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, avatar);
                            setExp(person_info.getJSONObject("base").getString("expyear"));
                            showPics(photos);
                            // Listeners are attached only after photos is assigned, so
                            // openPicActivity never reads a null array.
                            addClickListener();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=didi/cancelorder"://处理取消订单的时候，重新匹配还是返回
                // The cancel response serves two flows: a rematch, or a plain cancel that returns
                // to the first map screen.
                if (isMatchAgain) {
                    isMatchAgain = false;//当标志位为真的时候，取消然后重新匹配
                    matchAgain();
                } else {//普通取消订单
                    // Resets the stored didi_time value to 0 before going back to DidiMap1Activity
                    // and closing this screen.
                    GeTuiSPUtils.set(this, "didi_time", 0);
                    startActivity(new Intent(this, DidiMap1Activity.class));
                    finish();
                }
                break;
            case "https://api.jobs.example/index.php?r=didi/joborderfindmoreperson":
                Log.e("--------2341---\u91cd\u65b0\u5339\u914d", "  " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // The new job order's joborderid and createdAt are handed to DidiMap2Activity.
                    // If parsing fails, the catch falls back to the same path as a plain cancel.
                    JSONObject joborder = object.getJSONObject("body").getJSONObject("joborder");
                    Intent intent = new Intent(this, DidiMap2Activity.class);
                    intent.putExtra("joborderid", joborder.getString("joborderid"));
                    intent.putExtra("createdAt", joborder.getString("createdAt"));
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    GeTuiSPUtils.set(this, "didi_time", 0);
                    startActivity(new Intent(this, DidiMap1Activity.class));
                    finish();
                }
                break;
            case "https://api.jobs.example/index.php?r=didi/generatetaskbase"://生成任务
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject body = object.getJSONObject("body");
                    //                    创建订单后，打开工作填写页面
                    Intent intent = new Intent(this, TaskDetailsActivity.class);
                    // The partyb value prefixed with "p" becomes the personid extra. For example,
                    // partyb "57" is sent as "p57". The person name is read from the name view, so
                    // it is only filled if the person response has loaded.
                    intent.putExtra("personid", "p" + body.getString("partyb"));
                    intent.putExtra("personname", name.getText().toString());
                    intent.putExtra("salary", body.getString("salary"));
                    intent.putExtra("taskcontent", body.getString("taskcontent"));
                    // The result comes back to onActivityResult under SEND_TASK.
                    startActivityForResult(intent, SEND_TASK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Request code used to recognise the TaskDetailsActivity result.
     */
    public static final int SEND_TASK = 2222;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK goes to MainCompanyActivity through onLeft. Any other result for this request,
        // such as backing out of the task form, returns to DidiMap1Activity and finishes this
        // screen.
        if (requestCode == SEND_TASK && resultCode == RESULT_OK) {
            onLeft();
        } else if (requestCode == SEND_TASK) {//如果点击取消
            startActivity(new Intent(this, DidiMap1Activity.class));
            finish();
        }
    }

    private void setExp(String year) {
        // Codes "0" to "6" each map to a string resource followed by the exp suffix; "3", for
        // example, shows work_exp_3 plus exp. Any other value leaves the exp text as it was.
        switch (year) {
            case "0":
                exp.setText(getString(R.string.no_filled) + getString(R.string.exp));
                break;
            case "1":
                exp.setText(getString(R.string.work_exp_1) + getString(R.string.exp));
                break;
            case "2":
                exp.setText(getString(R.string.work_exp_2) + getString(R.string.exp));
                break;
            case "3":
                exp.setText(getString(R.string.work_exp_3) + getString(R.string.exp));
                break;
            case "4":
                exp.setText(getString(R.string.work_exp_4) + getString(R.string.exp));
                break;
            case "5":
                exp.setText(getString(R.string.work_exp_5) + getString(R.string.exp));
                break;
            case "6":
                exp.setText(getString(R.string.work_exp_6) + getString(R.string.exp));
                break;
        }
    }

    private void showPics(JSONArray photos) {
        try {
            // Shows one image view per photo, left to right, and hides the rest. With more than
            // three photos none of the branches runs, so the views keep their layout visibility
            // and load nothing.
            if (photos.length() == 0) {
                imageView1.setVisibility(View.INVISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
            } else if (photos.length() == 1) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
                GlideUtil.drawRRect(this, ImageUtils.getImageUrl(photos.getString(0), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, imageView1);
            } else if (photos.length() == 2) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.INVISIBLE);
                GlideUtil.drawRRect(this, ImageUtils.getImageUrl(photos.getString(0), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, imageView1);
                GlideUtil.drawRRect(this, ImageUtils.getImageUrl(photos.getString(1), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, imageView2);
            } else if (photos.length() == 3) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                GlideUtil.drawRRect(this, ImageUtils.getImageUrl(photos.getString(0), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, imageView1);
                GlideUtil.drawRRect(this, ImageUtils.getImageUrl(photos.getString(1), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, imageView2);
                GlideUtil.drawRRect(this, ImageUtils.getImageUrl(photos.getString(2), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, imageView3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addClickListener() {
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
    }

    @Override
    public void onLoadError(String url, int errCode, String data) {
        // The response body is logged together with the error code.
        Log.e("------2341---", "  err  " + errCode + "  " + data);
        // Only a failed cancel needs cleanup: the rematch flag is cleared so it cannot carry over
        // to a later cancel.
        if ("https://api.jobs.example/index.php?r=didi/cancelorder".equals(url)) {
            isMatchAgain = false;
        }
    }

    @Override
    public void onLoadToken(String data) {

    }

    private void openPersonHome() {
        Intent intent = new Intent(this, PersonHomeActivity.class);
        intent.putExtra("person_id", personid);
        startActivity(intent);
    }

    @Override
    public void onLeft() {
        // Starts MainCompanyActivity without finishing this activity. It is used by back presses
        // and by a successful task submission.
        startActivity(new Intent(this, MainCompanyActivity.class));
    }

    @Override
    public void onRight() {
        // The cancel request names the job order through the joborderid extra, whereas the person
        // and task requests use matchid.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("userid", LoginDB.getInstance().getUserID());
        headMap.put("sessionToken", LoginDB.getInstance().getToken());
        headMap.put("companyid", LoginDB.getInstance().getCompanyID());
        headMap.put("joborderid", getIntent().getStringExtra("joborderid"));
        // The response is handled by the cancelorder branch of onLoadSuccess, where isMatchAgain
        // decides between a rematch and a plain cancel.
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/cancelorder", headMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desc:
                openPersonHome();
                break;
            case R.id.image_1:
                // Each thumbnail stores its index before opening the viewer, so the viewer starts
                // on the tapped photo.
                position = 0;
                openPicActivity();
                break;
            case R.id.image_2:
                position = 1;
                openPicActivity();
                break;
            case R.id.image_3:
                position = 2;
                openPicActivity();
                break;
            case R.id.tv_ok:
                generatetaskbase();
                break;
            case R.id.tv_again://重新匹配
                // The flag has to be set before onRight posts the cancel, because the response
                // branch reads it.
                isMatchAgain = true;//标记位为真，然后取消之后将要重新匹配
                onRight();
                break;
        }
    }

    private void matchAgain() {
        //重新匹配
        Map<String, String> headMap = new HashMap<>();
        headMap.put("userid", LoginDB.getInstance().getUserID());
        headMap.put("sessionToken", LoginDB.getInstance().getToken());
        headMap.put("companyid", LoginDB.getInstance().getCompanyID());
        headMap.put("joborderid", getIntent().getStringExtra("joborderid"));
        // Called only after a successful cancel, so the job order is cancelled before more
        // candidates are requested.
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/joborderfindmoreperson", headMap);
        // 日志中不输出会话令牌
        Map<String, String> logMap = new HashMap<>(headMap);
        logMap.remove("sessionToken");
        Log.e("-----2341", "  " + logMap);
        Log.e("-----2341", "  https://api.jobs.example/index.php?r=didi/joborderfindmoreperson");
    }

    private void openPicActivity() {
        Intent intent = new Intent(this, PicActivity.class);
        ArrayList<String> datas = new ArrayList<>();
        // Passes every photo, not only the shown ones. An entry that fails getString is skipped,
        // which would shift later indices relative to position.
        for (int i = 0; i < photos.length(); i++) {
            try {
                datas.add(photos.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        intent.putStringArrayListExtra("image_list", datas);
        // CurrentItem is the tapped thumbnail's index, from 0 to 2.
        intent.putExtra("CurrentItem", position);
        intent.putExtra("image_title", getString(R.string.look_pic));
        startActivity(intent);
    }

    private void generatetaskbase() {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("userid", LoginDB.getInstance().getUserID());
        headMap.put("sessionToken", LoginDB.getInstance().getToken());
        headMap.put("companyid", LoginDB.getInstance().getCompanyID());
        // Uses the same matchid as the initial person request, so the task is created for the
        // candidate shown.
        headMap.put("matchid", getIntent().getStringExtra("matchid"));
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/generatetaskbase", headMap);
        // 日志中不输出会话令牌
        Map<String, String> logMap = new HashMap<>(headMap);
        logMap.remove("sessionToken");
        Log.e("-----2341", "  " + logMap);
        Log.e("-----2341", "  https://api.jobs.example/index.php?r=didi/generatetaskbase");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour of finishing the activity does not
        // happen; back goes to MainCompanyActivity instead.
        onLeft();
    }
}
