/*
 * Hosts PersonDidiFragment2_4S as the result page for a published request. It hands the fragment
 * the "jobid" intent extra and a "btn_gone" flag set to true. The header only offers back, which
 * calls goBack.
 */
package com.fenvanix.working.didi;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.didi.fragment.PersonDidiFragment2_4S;
import com.fenvanix.working.view.HeaderView;

/**
 * 我是求职者发布需求结果页面
 */
public class PersonResultActivity extends BaseActivity implements HeaderView.HeaderCallback{

    private PersonDidiFragment2_4S personDidiFragment2_4S;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_person_didi_result, null);
        setContentView(view);
        initView(view);
        setProperties();
    }


    @Override
    protected void initView(View view) {

        HeaderView headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.dd_113);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    protected void setProperties() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is created once per activity instance, and its arguments are set before the
        // transaction attaches it.
        if(null == personDidiFragment2_4S) {
            personDidiFragment2_4S = new PersonDidiFragment2_4S();
        }
        Bundle bundle = new Bundle();
        bundle.putString("jobid", getIntent().getStringExtra("jobid"));
        bundle.putBoolean("btn_gone", true);
        personDidiFragment2_4S.setArguments(bundle);
        ft.replace(R.id.container, personDidiFragment2_4S);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that the change may be lost when the activity is restored.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

}
