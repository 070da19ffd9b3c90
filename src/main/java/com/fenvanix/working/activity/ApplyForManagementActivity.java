/*
 * Shows the applications received in three tabs (untreated, appropriate, inappropriate), each an
 * ApplyForManagementFragment created with status "0", "1" or "-1". The tab labels and pager come
 * from TabViewPagerAbstractActivity. Tapping the header title opens a ResumePopupWindow; the item
 * chosen there is saved as "resume_jobid" through GeTuiSPUtils, and every fragment already added
 * is refreshed. Two broadcast receivers are registered, one for bubble updates and one that
 * refreshes all tabs, and both are released in onDestroy. The untreated tab's badge count is
 * stored under "bc1".
 */
package com.fenvanix.working.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.ApplyForManagementFragment;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.receiver.BubbleUIBroadcastReceiver;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.view.ResumePopupWindow;

import java.util.ArrayList;

/**
 * 功能：接到的申请
 */
public class ApplyForManagementActivity extends TabViewPagerAbstractActivity implements HeaderView.HeaderOnClickCallback {
    private ApplyForManagementFragment fragment1;
    private ApplyForManagementFragment fragment2;
    private ApplyForManagementFragment fragment3;
    private MyPagerAdapter myPagerAdapter;
    private ResumePopupWindow popupWindow;
    private BubbleUIBroadcastReceiver receiver;
    private TextView bubble1;
    private RefreshReceiver refreshReceiver;

    @Override
    protected void initView(View view) {
        super.initView(view);
        setCount(3);
        // Clears the job filter each time the screen is built, so a choice made on an earlier
        // visit does not carry over.
        GeTuiSPUtils.setString(this, "resume_jobid", "");
        headerView.setHeaderOnClickCallback(this);
        layout2.setVisibility(View.VISIBLE);
        layout1.setVisibility(View.GONE);
        bubble1 = (TextView) findViewById(R.id.text11_bubble);
        t[0] = (TextView) findViewById(R.id.text11);
        t[1] = (TextView) findViewById(R.id.text12);
        t[2] = (TextView) findViewById(R.id.text13);
        // The first tab starts in the selected text colour to match the pager starting at page 0.
        t[0].setText(getResources().getString(R.string.untreated));
        t[0].setTextColor(getResources().getColor(R.color.table_text_color));
        t[1].setText(getResources().getString(R.string.appropriate));
        t[2].setText(getResources().getString(R.string.inappropriate));
        for (int i = 0; i < 3; i++) {
            t[i].setOnClickListener(new MyOnClickListener(i));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.com.example.broadcastreceiver.action.MYACTION");
        receiver = new BubbleUIBroadcastReceiver(view, "company");
        registerReceiver(receiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("android.com.example.broadcastreceiver.action.REFRESH_ACTION");
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, filter1);
        // Runs after bubble1 is found, because initBubble writes into it.
        initBubble();
    }

    @Override
    public void InitViewPager() {
        listViews = new ArrayList<>();
        fragment1 = ApplyForManagementFragment.getInstance("0");
        fragment2 = ApplyForManagementFragment.getInstance("1");
        fragment3 = ApplyForManagementFragment.getInstance("-1");

        // An optional "jobid" extra is handed to all three fragments in one shared Bundle; without
        // it the fragments get no arguments.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("jobid"))) {
            Bundle bundle = new Bundle();
            bundle.putString("jobid", getIntent().getStringExtra("jobid"));
            fragment1.setArguments(bundle);
            fragment2.setArguments(bundle);
            fragment3.setArguments(bundle);
        }
        listViews.add(fragment1);
        listViews.add(fragment2);
        listViews.add(fragment3);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), listViews);
        mPager.setAdapter(myPagerAdapter);
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void initBubble() {
        // A stored count of 0 leaves the bubble as the layout defines it; any other value is shown
        // as text and the bubble is made visible.
        if (GeTuiSPUtils.get(this, "bc1") != 0) {
            int bc1 = GeTuiSPUtils.get(this, "bc1");
            bubble1.setText(bc1 + "");
            bubble1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideBubble(int type) {
        // Only type 1 is handled: the stored count goes back to 0 and the bubble hides, so
        // initBubble will not show it again.
        if (type == 1) {
            GeTuiSPUtils.set(this, "bc1", 0);
            bubble1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.manage_employ);
    }

    @Override
    public void onClickHead() {
        showPopuWindow();
    }

    private void showPopuWindow() {
        // The popup and its two listeners are created once, on the first tap, and reused after
        // that.
        if (popupWindow == null) {
            popupWindow = new ResumePopupWindow(this);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    headerView.setTitleDrawRight(ContextCompat.getDrawable(ApplyForManagementActivity.this, R.drawable.ic_arrow_down));
                }
            });
            popupWindow.setCallback(new ResumePopupWindow.OnclickCallback() {
                @Override
                public void onClickItem(String item) {
                    GeTuiSPUtils.setString(ApplyForManagementActivity.this, "resume_jobid", item);
                    // Each fragment is refreshed only if it is currently added, so the new
                    // "resume_jobid" is applied only to pages that are attached.
                    if (fragment1.isAdded()) {
                        fragment1.refresh();
                    }
                    if (fragment2.isAdded()) {
                        fragment2.refresh();
                    }
                    if (fragment3.isAdded()) {
                        fragment3.refresh();
                    }
                    popupWindow.dismiss();
                }
            });
        }
        // Up arrow while the popup is open; the dismiss listener puts the down arrow back.
        headerView.setTitleDrawRight(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up));
        popupWindow.showAtLocation(headerView.getHeadView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dip2px(this, 60));
    }

    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast holds because InitViewPager fills listViews with ApplyForManagementFragment
            // pages only.
            for (BaseFragment fragment : listViews) {
                ((ApplyForManagementFragment) fragment).refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the two receivers registered in initView.
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(receiver);
    }
}
