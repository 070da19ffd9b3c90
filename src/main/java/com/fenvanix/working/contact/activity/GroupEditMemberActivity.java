/*
 * Hosts one group-member editing screen, chosen from the launching intent. An integer extra "type"
 * selects adding or removing members. When adding, the last login status picks a company or a
 * person variant. The chosen fragment gets the intent's "member", "groupid" and "id" extras as its
 * arguments and is placed in the root container in one transaction. The ADD and REMOVE codes
 * compared here come from GroupMemberActivity.
 */
package com.fenvanix.working.contact.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.fragment.GroupCompanyAddMemberFragment;
import com.fenvanix.working.contact.fragment.GroupPersonAddMemberFragment;
import com.fenvanix.working.contact.fragment.GroupRemoveMemberFragment;
import com.fenvanix.working.status.IDType;

public class GroupEditMemberActivity extends BaseActivity {

    /**
     * Each fragment field is filled at most once per activity instance. The null check before
     * creating one means a repeated initView would only show the existing fragment, not add a
     * duplicate.
     */
    private GroupCompanyAddMemberFragment groupCompanyAddMemberFragment;
    private GroupPersonAddMemberFragment groupPersonAddMemberFragment;
    private GroupRemoveMemberFragment groupRemoveMemberFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_group_edit_member2, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A missing "type" extra reads as 0, which matches neither ADD (112) nor REMOVE (111). In
        // that case no fragment is added and an empty transaction is committed.
        if (getIntent().getIntExtra("type", 0) == GroupMemberActivity.ADD) {
            // Company logins get the company picker; every other login status falls through to the
            // person picker.
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                if (groupCompanyAddMemberFragment == null) {
                    groupCompanyAddMemberFragment = new GroupCompanyAddMemberFragment();
                    Bundle bundle = new Bundle();
                    // The same three extras are copied for every fragment type, so each fragment
                    // reads identical argument keys whichever branch runs.
                    bundle.putSerializable("member", getIntent().getSerializableExtra("member"));
                    bundle.putString("groupid", getIntent().getStringExtra("groupid"));
                    bundle.putString("id", getIntent().getStringExtra("id"));
                    groupCompanyAddMemberFragment.setArguments(bundle);
                    transaction.add(R.id.activity_group_edit_member2, groupCompanyAddMemberFragment);
                }
                transaction.show(groupCompanyAddMemberFragment);
            } else {
                if (groupPersonAddMemberFragment == null) {
                    groupPersonAddMemberFragment = new GroupPersonAddMemberFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("member", getIntent().getSerializableExtra("member"));
                    bundle.putString("groupid", getIntent().getStringExtra("groupid"));
                    bundle.putString("id", getIntent().getStringExtra("id"));
                    groupPersonAddMemberFragment.setArguments(bundle);
                    transaction.add(R.id.activity_group_edit_member2, groupPersonAddMemberFragment);
                }
                transaction.show(groupPersonAddMemberFragment);
            }
        } else if (getIntent().getIntExtra("type", 0) == GroupMemberActivity.REMOVE) {
            if (groupRemoveMemberFragment == null) {
                groupRemoveMemberFragment = new GroupRemoveMemberFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("member", getIntent().getSerializableExtra("member"));
                bundle.putString("groupid", getIntent().getStringExtra("groupid"));
                bundle.putString("id", getIntent().getStringExtra("id"));
                groupRemoveMemberFragment.setArguments(bundle);
                transaction.add(R.id.activity_group_edit_member2, groupRemoveMemberFragment);
            }
            transaction.show(groupRemoveMemberFragment);

        }
        // commitAllowingStateLoss lets the commit go through even after state has been saved. The
        // cost is that this transaction may be missing if the activity is later restored from that
        // saved state.
        transaction.commitAllowingStateLoss();


    }

    @Override
    protected void setProperties() {
    }


}
