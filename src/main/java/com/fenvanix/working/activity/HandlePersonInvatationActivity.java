/*
 * Shows one person invitation in one of two fragments, chosen from the launching Intent's extras.
 * setProperties copies the invitation details into a Bundle and places a fragment in fr_contain:
 * the description fragment when status and regstatus are both "1", otherwise the add-worker
 * fragment, which also gets a right-hand complete button. That right button then asks the
 * add-worker fragment to agree.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.HandlePersonDescInvitationFragment;
import com.fenvanix.working.fragment.HandlePersonInvitationFragment;
import com.fenvanix.working.view.HeaderView;

public class HandlePersonInvatationActivity extends BaseActivity implements HeaderView.HeaderCallback {
    private HeaderView headerView;
    private HandlePersonInvitationFragment handlePersonInvitationFragment;
    private HandlePersonDescInvitationFragment handlePersonDescInvitationFragment;
    private View view;
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_handle_person_invatation, null);
        setContentView(view);

        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    protected void setProperties() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("name", getIntent().getStringExtra("name"));
        bundle.putString("invitationid", getIntent().getStringExtra("invitationid"));
        bundle.putString("phone", getIntent().getStringExtra("phone"));
        bundle.putString("regstatus", getIntent().getStringExtra("regstatus"));
        // avatar and personid are forwarded together and only when avatar is non-empty; otherwise
        // neither key is in the Bundle.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("avatar"))) {
            bundle.putString("avatar", getIntent().getStringExtra("avatar"));
            bundle.putString("personid", getIntent().getStringExtra("personid"));
        }
        // Both values must be exactly "1". For example, status "1" with regstatus "0" takes the
        // add-worker branch.
        if (TextUtils.equals("1", getIntent().getStringExtra("status")) && TextUtils.equals("1", getIntent().getStringExtra("regstatus"))) {
            headerView.setTitle(R.string.desc);
            handlePersonDescInvitationFragment = new HandlePersonDescInvitationFragment();
            handlePersonDescInvitationFragment.setArguments(bundle);
            transaction.replace(R.id.fr_contain, handlePersonDescInvitationFragment);
        } else {
            headerView.showRight(false, true, 0, R.string.complete);
            headerView.setTitle(R.string.add_worker);
            handlePersonInvitationFragment = new HandlePersonInvitationFragment();
            handlePersonInvitationFragment.setArguments(bundle);
            transaction.replace(R.id.fr_contain, handlePersonInvitationFragment);
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        // Status "0" never matches the description branch, so whenever this call runs,
        // setProperties has already created handlePersonInvitationFragment.
        if (TextUtils.equals("0", getIntent().getStringExtra("status"))) {
            //加入同工时

            handlePersonInvitationFragment.agree();
        }
    }
}
