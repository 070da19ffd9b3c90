/*
 * Shows four task lists by status (waiting for sign, ongoing, applied for pay, finished) as tabs
 * of a view pager. Each tab can carry a count badge. The badge counts are read from stored
 * preference keys when the screen is built and reset to zero by hideBubble. Two dynamically
 * registered receivers update the badges and refresh every list, and both are unregistered in
 * onDestroy. An optional "index" extra on the launching intent selects the opening tab, counted
 * from 1, with 0 meaning the default first tab. Company logins also get a send-task button whose
 * successful result refreshes the first list.
 */
package com.fenvanix.working.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.fragment.TaskManagementFragment;
import com.fenvanix.working.receiver.BubbleUIBroadcastReceiver;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;

import java.util.ArrayList;

public class TaskManagementActivity extends TabViewPagerAbstractActivity {

    private BubbleUIBroadcastReceiver receiver;
    private RefreshReceiver refreshReceiver;

    private TextView bubble1;
    private TextView bubble2;
    private TextView bubble3;
    private TextView bubble4;

    @Override
    protected void initView(final View view) {
        super.initView(view);

        // Four tabs, matching the four fragments added in InitViewPager and the four labels and
        // badges set up below.
        setCount(4);

        /******UI******/
        layout2.setVisibility(View.GONE);
        layout1.setVisibility(View.VISIBLE);

        t[0] = (TextView) findViewById(R.id.text1);
        t[0].setTextColor(getResources().getColor(R.color.table_text_color));
        t[1] = (TextView) findViewById(R.id.text2);
        t[2] = (TextView) findViewById(R.id.text3);
        t[3] = (TextView) findViewById(R.id.text4);

        t[0].setText(R.string.status_12);
        t[1].setText(R.string.have_in_hand);
        t[2].setText(R.string.has_applied_for_payment);
        t[3].setText(R.string.has_been_completed_1);

        bubble4 = (TextView) findViewById(R.id.text4_bubble);
        bubble3 = (TextView) findViewById(R.id.text3_bubble);
        bubble2 = (TextView) findViewById(R.id.text2_bubble);
        bubble1 = (TextView) findViewById(R.id.text1_bubble);

        for (int i = 0; i < 4; i++) {
            // Each label gets its own listener built with its tab position, 0 to 3.
            t[i].setOnClickListener(new MyOnClickListener(i));
        }


        /***************推送消息*******************/
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        //为BroadcastReceiver指定action，即要监听的消息名字
        intentFilter.addAction("android.com.example.broadcastreceiver.action.MYACTION");
        //动态注册监听
        receiver = new BubbleUIBroadcastReceiver(view, getIntent().getStringExtra("type"));
        // The badge receiver is built with the root view and the person or company type, and is
        // paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);

        /***************广播刷新页面*******************/
        //注册广播
        IntentFilter intentFilter2 = new IntentFilter();
        //为BroadcastReceiver指定action，即要监听的消息名字
        intentFilter2.addAction("android.com.example.broadcastreceiver.action.REFRESH_ACTION");
        //动态注册监听
        refreshReceiver = new RefreshReceiver();
        // Any broadcast with the refresh action reloads all four lists through RefreshReceiver.
        registerReceiver(refreshReceiver, intentFilter2);

        initBubble();//气泡

        if (index != 0) {
            // The tab highlight runs after a 500 ms delay instead of at once, because it positions
            // the cursor from cursor.getWidth(), which is 0 before the view has been laid out.
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Tab requested by the launching intent, counted from 1; 0 means the first tab with no extra
     * highlight step.
     */
    private int index;


    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast holds because InitViewPager fills listViews only with
            // TaskManagementFragment instances.
            for (BaseFragment fragment : listViews) {
                ((TaskManagementFragment) fragment).refresh();
            }
        }
    }

    //高亮传入的标签并移动游标
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Removes the default highlight from the first label, then highlights label index-1
            // and moves the cursor under it. Example: index 3 with a cursor 120 px wide gives left
            // 240 and right 360.
            t[0].setTextColor(getResources().getColor(R.color.fontColorBlack9));

            t[index - 1].setTextColor(getResources().getColor(R.color.table_text_color));
            cursor.layout(cursor.getWidth() * (index - 1), cursor.getTop(), cursor.getWidth() + cursor.getWidth() * (index - 1), cursor.getBottom());
        }
    };


    @Override
    public void InitViewPager() {
        listViews = new ArrayList<BaseFragment>();
        // Each fragment gets its status key and the person or company type from the intent, in the
        // same order as the tab labels.
        listViews.add(TaskManagementFragment.getInstance("waittingforsign", getIntent().getStringExtra("type")));
        listViews.add(TaskManagementFragment.getInstance("ongoing", getIntent().getStringExtra("type")));
        listViews.add(TaskManagementFragment.getInstance("appliedforpay", getIntent().getStringExtra("type")));
        listViews.add(TaskManagementFragment.getInstance("finished", getIntent().getStringExtra("type")));

        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), listViews));


        index = getIntent().getIntExtra("index", 0);

        if (index == 0) {
            // Intent index 0 and 1 both open the first page; index n otherwise opens page n-1.
            mPager.setCurrentItem(0);
        } else
            mPager.setCurrentItem(index - 1);

        myOnPageChangeListener = new MyOnPageChangeListener();
        mPager.setOnPageChangeListener(myOnPageChangeListener);

    }

    private MyOnPageChangeListener myOnPageChangeListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(receiver);
    }

    @Override
    protected void setProperties() {

        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        // Only company logins get the send-task button on the right.
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            headerView.showRight(false, true, R.drawable.ic_arrow_back, R.string.send_task);
        }

        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            headerView.setTitle(R.string.manage_task_manage);
        } else {
            headerView.setTitle(R.string.my_work_tesk);
        }
    }


    /**
     * 个推红点气泡
     */
    @Override
    protected void initBubble() {
        //人
        if (TextUtils.equals(getIntent().getStringExtra("type"), "person")) {
            // Person badges: tab 0 shows bp2, tab 1 shows bp5+bp6, and tab 3 shows
            // bp3+bp4+bp7+bp8. Tab 2 has no person badge. A badge is made visible only when at
            // least one of its counts is non-zero.
            if (GeTuiSPUtils.get(this, "bp2") != 0) {
                int bp2 = GeTuiSPUtils.get(this, "bp2");
                bubble1.setText(bp2 + "");
                bubble1.setVisibility(View.VISIBLE);
            }

            if (GeTuiSPUtils.get(this, "bp5") != 0 || GeTuiSPUtils.get(this, "bp6") != 0) {
                int allp26 = GeTuiSPUtils.get(this, "bp5") + GeTuiSPUtils.get(this, "bp6");
                bubble2.setText(allp26 + "");
                bubble2.setVisibility(View.VISIBLE);
            }

            if (GeTuiSPUtils.get(this, "bp3") != 0 || GeTuiSPUtils.get(this, "bp4") != 0 || GeTuiSPUtils.get(this, "bp7") != 0 || GeTuiSPUtils.get(this, "bp8") != 0) {
                int allp347 = GeTuiSPUtils.get(this, "bp3") + GeTuiSPUtils.get(this, "bp7") + GeTuiSPUtils.get(this, "bp8") + GeTuiSPUtils.get(this, "bp4");
                bubble4.setText(allp347 + "");
                bubble4.setVisibility(View.VISIBLE);
            }
        }

        //企业
        if (TextUtils.equals(getIntent().getStringExtra("type"), "company")) {
            // Company badges: tab 0 shows bc2, tab 1 shows bc5+bc6, tab 2 shows bc3, and tab 3
            // shows bc4+bc7. Example: bc4 = 2 and bc7 = 1 show "3" on tab 3.
            if (GeTuiSPUtils.get(this, "bc2") != 0) {
                int bc2 = GeTuiSPUtils.get(this, "bc2");
                bubble1.setText(bc2 + "");
                bubble1.setVisibility(View.VISIBLE);
            }

            if (GeTuiSPUtils.get(this, "bc5") != 0 || GeTuiSPUtils.get(this, "bc6") != 0) {
                int allc56 = GeTuiSPUtils.get(this, "bc6") + GeTuiSPUtils.get(this, "bc5");
                bubble2.setText(allc56 + "");
                bubble2.setVisibility(View.VISIBLE);
            }

            if (GeTuiSPUtils.get(this, "bc3") != 0) {
                int c3 = GeTuiSPUtils.get(this, "bc3");
                bubble3.setText(c3 + "");
                bubble3.setVisibility(View.VISIBLE);
            }

            if (GeTuiSPUtils.get(this, "bc4") != 0 || GeTuiSPUtils.get(this, "bc7") != 0) {//已完成
                int allc47 = GeTuiSPUtils.get(this, "bc4") + GeTuiSPUtils.get(this, "bc7");
                bubble4.setText(allc47 + "");
                bubble4.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void hideBubble(int index) {
        //人
        if (TextUtils.equals(getIntent().getStringExtra("type"), "person")) {
            // Zeroes the same stored keys that initBubble sums for that tab and hides its badge,
            // so the count stays gone on the next visit. For a person, index 2 changes nothing.
            if (index == 0) {
                GeTuiSPUtils.set(this, "bp2", 0);
                bubble1.setVisibility(View.GONE);
            }

            if (index == 1) {
                GeTuiSPUtils.set(this, "bp5", 0);
                GeTuiSPUtils.set(this, "bp6", 0);
                bubble2.setVisibility(View.GONE);
            }

            if (index == 3) {
                GeTuiSPUtils.set(this, "bp4", 0);
                GeTuiSPUtils.set(this, "bp3", 0);
                GeTuiSPUtils.set(this, "bp7", 0);
                GeTuiSPUtils.set(this, "bp8", 0);
                bubble4.setVisibility(View.GONE);
            }
        }

        //企业
        if (TextUtils.equals(getIntent().getStringExtra("type"), "company")) {
            if (index == 0) {
                GeTuiSPUtils.set(this, "bc2", 0);
                bubble1.setVisibility(View.GONE);
            }

            if (index == 1) {
                GeTuiSPUtils.set(this, "bc5", 0);
                GeTuiSPUtils.set(this, "bc6", 0);
                bubble2.setVisibility(View.GONE);
            }

            if (index == 2) {
                GeTuiSPUtils.set(this, "bc3", 0);
                bubble3.setVisibility(View.GONE);
            }

            if (index == 3) {
                GeTuiSPUtils.set(this, "bc4", 0);
                GeTuiSPUtils.set(this, "bc7", 0);
                bubble4.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onLeft() {
        // Back from the header or the system key (onBackPressed routes here) returns RESULT_OK and
        // clears the first tab's badge before closing.
        setResult(RESULT_OK);
        hideBubble(0);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRight() {
        // Only company logins act on the right button; the list screen opens with request code
        // 9321 and the company id.
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            Intent intent = new Intent(this, AllContactSendTaskActivity.class);
            intent.putExtra("id", LoginDB.getInstance().getCompanyID());
            startActivityForResult(intent, 9321);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful send under request code 9321 refreshes only the first (waiting for sign)
        // list.
        if (requestCode == 9321 && resultCode == RESULT_OK) {
            ((TaskManagementFragment) listViews.get(0)).refresh();
        }
    }

    @Override
    public void onBackPressed() {
        onLeft();

    }
}
