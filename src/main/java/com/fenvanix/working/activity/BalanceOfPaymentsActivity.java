/*
 * Shows money flows in three tabs (all, income, expenditure), each a BalanceOfPaymentsFragment
 * built from the launching "type" extra together with "all", "in" or "out". Tab labels, click
 * handling and paging come from TabViewPagerAbstractActivity, and this class supplies only the
 * labels, the header and the fragments.
 */
package com.fenvanix.working.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BalanceOfPaymentsFragment;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.fragment.TaskManagementFragment;

import java.util.ArrayList;

/**
 * 文件描述：资金往来页面
 */
public class BalanceOfPaymentsActivity extends TabViewPagerAbstractActivity {
    private String TYPE;
    @Override
    protected void initView(View view) {
        super.initView(view);
        // InitViewPager passes TYPE to every fragment, so it has to be set before the pager is
        // built.
        TYPE= getIntent().getStringExtra("type");
        setCount(3);
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        t[0] = (TextView) findViewById(R.id.text11);
        t[1] = (TextView) findViewById(R.id.text12);
        t[2] = (TextView) findViewById(R.id.text13);
        t[0].setText(getString(R.string.all));
        // The first tab starts in the selected text colour to match the pager starting at page 0.
        t[0].setTextColor(getResources().getColor(R.color.table_text_color));

        t[1].setText(getString(R.string.income));
        t[2].setText(getString(R.string.expenditure));
        for (int i = 0; i < 3; i++) {
            t[i].setOnClickListener(new MyOnClickListener(i));
        }
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true,false,R.drawable.ic_arrow_back,0);
        headerView.setTitle(R.string.balance_of_payments);
    }

    @Override
    public void InitViewPager() {
        listViews = new ArrayList<>();

        // All three pages share the same type and differ only in their direction filter.
        listViews.add(BalanceOfPaymentsFragment.getInstance(TYPE,"all"));
        listViews.add(BalanceOfPaymentsFragment.getInstance(TYPE,"in"));
        listViews.add(BalanceOfPaymentsFragment.getInstance(TYPE,"out"));
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), listViews));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void initBubble() {

    }

    @Override
    protected void hideBubble(int type) {

    }

    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            for (BaseFragment fragment : listViews) {
                ((TaskManagementFragment) fragment).refresh();
            }
        }
    }

}
