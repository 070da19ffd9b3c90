/*
 * Shows an invitee's name and phone from the fragment arguments, lets the company user pick a job
 * in CompanyFullPositionActivity, and posts an acceptance to the agreeinviter endpoint. The chosen
 * job comes back through onActivityResult under request code 28 and fills jobid and jobname. The
 * public agree() refuses to submit until jobid is set, then builds the request from LoginDB
 * session values plus the invitation fields. On success the hosting activity finishes with
 * RESULT_OK, carrying invitationid and personid. On error a toast shows the server message or a
 * fallback text.
 */
package com.fenvanix.working.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyFullPositionActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetTextI18n")
public class HandlePersonInvitationFragment extends BaseFragment implements LoaderManager.LoaderCallback {


    private TextView name;
    private TextView phone;
    private TextView chooseJob;
    private LinearLayout ll_choose_job;

    /**
     * Both stay null until the job picker returns a result, and agree() uses an empty jobid as its
     * signal that no job was chosen yet.
     */
    private String jobid;
    private String jobname;
    private LoaderManager loaderManager;
    private String name_str;
    private String phone_str;
    private String regstatus;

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
    @SuppressLint("InflateParams")
    public View initView(LayoutInflater inflater) {
        // The loader gets this fragment as its callback, so the post result arrives in
        // onLoadSuccess or onLoadError.
        loaderManager = new LoaderManager(this);
        View view = inflater.inflate(R.layout.fragment_handle_invitation, null);

        name = (TextView) view.findViewById(R.id.name);
        phone = (TextView) view.findViewById(R.id.phone);
        chooseJob = (TextView) view.findViewById(R.id.choose_job);
        ll_choose_job = (LinearLayout) view.findViewById(R.id.ll_choose_job);

        // The arguments Bundle must be present; invitationid and personid are read from it later,
        // when submitting and on success.
        name_str = getArguments().getString("name");
        phone_str = getArguments().getString("phone");
        regstatus = getArguments().getString("regstatus");


        name.setText(name_str);
        phone.setText(phone_str);


        ll_choose_job.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request code 28 given to startActivityForResult must match the check in
                // onActivityResult, or the chosen job is never shown.
                Intent intent = new Intent(getActivity(), CompanyFullPositionActivity.class);
                intent.putExtra("companyid", LoginDB.getInstance().getCompanyID());
                intent.putExtra("from_invatition", true);
                startActivityForResult(intent, 28);

            }
        });

        return view;
    }

    @Override
    public void setProperties(Bundle bundle) {

    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result intent is only read when both the code matches and the picker returned
        // RESULT_OK, so a cancelled pick leaves any earlier choice in place.
        if (requestCode == 28 && resultCode == Activity.RESULT_OK) {
            String id = intent.getStringExtra("jobid");
            String jobname = intent.getStringExtra("jobname");
            jobid = id;
            this.jobname = jobname;
            chooseJob.setText(jobname);
        }

    }

    @Override
    public void onLoadToken(String data) {
    }

    @Override
    public void onLoadSuccess(String url, String data) {
        // The response body is only logged and not parsed, so any successful load counts as an
        // accepted invitation.
        Log.e("---478", "  " + data);
        Intent intent = new Intent();
        // The caller gets back invitationid and personid so it can tell which invitation was
        // handled.
        intent.putExtra("invitationid", getArguments().getString("invitationid"));
        intent.putExtra("personid", getArguments().getString("personid"));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onLoadError(String url, int retCode, String msg) {
        if (getActivity() != null) {
            // An empty server message falls back to the generic submit-failed string; the activity
            // check skips the toast once the fragment is detached.
            showToast(TextUtils.isEmpty(msg) ? getString(R.string.submit_fail_try) : msg);
        }
    }


    /**
     * Entry point for the host screen: with no job chosen it only shows a prompt, otherwise it
     * submits with the stored name, phone and registration status.
     */
    public void agree() {
        if (TextUtils.isEmpty(jobid)) {
            showToast(R.string.ple_choose_job);
        } else {
            agree(jobname, getArguments().getString("invitationid"), phone_str, jobid, name_str, regstatus);
        }
    }


    private void agree(String jobname, String invitationid, String mobile, String jobid, String staffmarkname, String regstatus) {


        // HashMap keys are unique, so a repeated put just overwrites the earlier value with the
        // same one.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("jobname", jobname);

        map.put("invitationid", invitationid);
        map.put("mobile", mobile);
        map.put("jobid", jobid);
        map.put("staffmarkname", staffmarkname);
        map.put("regstatus", regstatus);

        // The session token is kept out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("sessionToken");
        Log.e("---478", "  " + logMap);

        Log.e("---478", "  https://api.jobs.example/index.php?r=company/agreeinviter");

        loaderManager.loaderPost("https://api.jobs.example/index.php?r=company/agreeinviter", map);

    }

}
