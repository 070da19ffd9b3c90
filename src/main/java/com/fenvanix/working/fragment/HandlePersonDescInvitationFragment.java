package com.fenvanix.working.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyFullPositionActivity;
import com.fenvanix.working.contact.activity.AllGroupsCompanyActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class HandlePersonDescInvitationFragment extends BaseFragment implements LoaderManager.LoaderCallback, View.OnClickListener {

    private LoaderManager loaderManager;
    private String name;
    private String phone;
    private TextView chooseJob;
    private String jobname;
    private String jobid;
    private String regstatus;

    @Override
    public View initView(LayoutInflater inflater) {
        loaderManager = new LoaderManager(this);
        View view = inflater.inflate(R.layout.fragment_handle_unregist_invitation, null);
        TextView name_view = (TextView) view.findViewById(R.id.name);
        TextView avatar_text = (TextView) view.findViewById(R.id.avatar_text);
        ImageView avatar_img = (ImageView) view.findViewById(R.id.avatar_img);
        TextView phone_view = (TextView) view.findViewById(R.id.phone);
        view.findViewById(R.id.next).setOnClickListener(this);
        chooseJob = (TextView) view.findViewById(R.id.choose_job);
        LinearLayout ll_choose_job = (LinearLayout) view.findViewById(R.id.ll_choose_job);//职位

        name = getArguments().getString("name");
        phone = getArguments().getString("phone");
        regstatus = getArguments().getString("regstatus");

        if (!TextUtils.isEmpty(getArguments().getString("avatar"))) {
            GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(getArguments().getString("avatar"), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, avatar_img);
            avatar_text.setVisibility(View.GONE);
            avatar_img.setVisibility(View.VISIBLE);
        } else {
            avatar_text.setVisibility(View.VISIBLE);
            avatar_img.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(name)) {
                avatar_text.setText(name.substring(0, 1));
            }
        }
        name_view.setText(name);
        phone_view.setText(phone);

        ll_choose_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompanyFullPositionActivity.class);
                intent.putExtra("companyid", LoginDB.getInstance().getCompanyID());
                intent.putExtra("from_invatition", true);
                startActivityForResult(intent, 28);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 28 && resultCode == Activity.RESULT_OK) {
            jobid = data.getStringExtra("jobid");
            jobname = data.getStringExtra("jobname");
            chooseJob.setText(jobname);
        }
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
    }

    @Override
    public void onLoadSuccess(String url, String result) {
        Log.e("---478", "  " + result);
        Intent intent = new Intent();
        intent.putExtra("invitationid", getArguments().getString("invitationid"));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onLoadError(String s, int i, String s2) {
    }

    @Override
    public void onLoadToken(String s) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            Intent intent = new Intent(getActivity(), AllGroupsCompanyActivity.class);
            intent.putExtra("from_invitation", true);
            intent.putExtra("personid", getArguments().getString("personid"));
            startActivity(intent);
        }
    }

}
