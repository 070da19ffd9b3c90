/*
 * Shows the logged-in person's name and avatar from LoginDB, with three actions: back, the history
 * screen and an interview-result check. getStatus builds a one-off LoaderManager, shows a progress
 * dialog, and posts the person's ids. Its callback reads "interview_status" from "body" and opens
 * PersonResultActivity, attaching a "jobid" extra only when the status is "100". The success,
 * parse-failure and load-error paths each hide the progress dialog on the UI thread.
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
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.activity.PersonDidiHistoryActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = View.inflate(this, R.layout.activity_person, null);
        setContentView(view);
        initView(view);
        setProperties();

    }


    @Override
    protected void initView(View view) {
        // Clicks on the three rows all go to onClick, which switches on the view id.
        findViewById(R.id.ll_header_left).setOnClickListener(this);
        findViewById(R.id.ll_his).setOnClickListener(this);
        findViewById(R.id.ll_inter).setOnClickListener(this);

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(LoginDB.getInstance().getPersonRealName());

        ImageView imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        GlideUtil.drawCircle(this, ImageUtils.getImageUrl(LoginDB.getInstance().getPersonPic(), ImageUtils.IMG_SMALL),
                R.drawable.ic_launcher_circle, imgAvatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header_left:
                goBack();
                break;
            case R.id.ll_his:
                startActivity(new Intent(this, PersonDidiHistoryActivity.class));
                break;

            case R.id.ll_inter:
                getStatus();
                break;
        }
    }

    public void getStatus() {

        // A new LoaderManager and anonymous callback are made on each call, so repeated taps send
        // independent requests.
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {

            @Override
            public void onLoadSuccess(String url, final String retValue) {
                try {
                    // A missing "body" or "interview_status" throws JSONException, handled below
                    // with the same retry toast as a network error.
                    final JSONObject body = new JSONObject(retValue).getJSONObject("body");

                    // Read before switching threads; the Runnable captures it and body as finals.
                    final String status = body.getString("interview_status");


                    Log.e("---121", "  "+status);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();

                            Intent intent = new Intent(PersonActivity.this,PersonResultActivity.class);
                            if (TextUtils.equals("100",status)){
                                try {
                                    JSONArray object = body.getJSONArray("jobtypeid_arr");
                                    StringBuilder jobids = new StringBuilder();
                                    for(int i=0;i<object.length();i++){
                                        // Each id gets a leading "-", so an array [3, 17] yields
                                        // "-3-17", and an empty array yields an empty string.
                                        String jobid = "-"+object.get(i);

                                        jobids.append(jobid);

                                    }
                                    intent.putExtra("jobid",jobids+"");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // For any status other than "100", the screen opens with no extras.
                            startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideProgress();
                            showToast(R.string.connection_failed_try_again);
                        }
                    });
                }


            }

            @Override
            public void onLoadError(String url, int retCode, String retInfo) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        showToast(R.string.connection_failed_try_again);
                    }
                });

            }

            @Override
            public void onLoadToken(String retValue) {

            }
        });
        // Shown before posting so that each callback path has a dialog to hide.
        showProgress(R.string.on_loading);

        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        // personid is sent alongside userid and the token; the reply arrives in the callback
        // above.
        params.put("personid", LoginDB.getInstance().getPersonID());

        loaderManager.loaderPost("https://api.example/index.php?r=didi/interviewresultofperson", params);
    }

}
