/*
 * Job-management screen with four tabs: the all, ok and notok lists of
 * JobSearchManagementFragment, followed by PositionOfInviteFragment. The inherited tab and pager
 * framework calls initView, InitViewPager, hideBubble and initBubble. The badges on tabs 2 to 4
 * show counts stored in GeTuiSPUtils under n7, n8 and bp10, and hiding a badge resets its count to
 * 0. A broadcast receiver is registered in initView and removed in onDestroy; while registered, a
 * refresh broadcast reloads every search-list tab.
 */
package com.fenvanix.working.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.fragment.JobSearchManagementFragment;
import com.fenvanix.working.fragment.PositionOfInviteFragment;
import com.fenvanix.working.util.GeTuiSPUtils;

import java.util.ArrayList;

public class JobManagementActivity extends TabViewPagerAbstractActivity {
	 private TextView bubble4;
	 private RefreshReceiver refreshReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private TextView bubble2;
	private TextView bubble3;

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Fills the inherited label array t for the four tabs; each label gets a click listener
		// carrying its index, and only the first starts in the selected colour.
		setCount(4);
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
		bubble4 = (TextView) view.findViewById(R.id.text4_bubble);
		bubble3 = (TextView) view.findViewById(R.id.text3_bubble);
		bubble2 = (TextView) view.findViewById(R.id.text2_bubble);
		t[0] = (TextView) this.findViewById(R.id.text1);
		t[0].setTextColor(getResources().getColor(R.color.table_text_color));
		t[1] = (TextView) this.findViewById(R.id.text2);
		t[2] = (TextView) this.findViewById(R.id.text3);
		t[3] = (TextView) this.findViewById(R.id.text4);
		for (int i = 0; i < 4; i++) {
			t[i].setOnClickListener(new MyOnClickListener(i));
		}
		// 注册监听消息
		IntentFilter f = new IntentFilter();
		f.addAction("android.com.example.broadcastreceiver.action.REFRESH_ACTION");
		refreshReceiver=new RefreshReceiver();
		// Registered here and unregistered in onDestroy, so initView must run exactly once per
		// instance for that pair to match.
		this.registerReceiver(refreshReceiver, f);
		initBubble();
	}
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				// Only the search-list tabs are refreshed; the invite tab is skipped by the
				// instanceof check.
				for (BaseFragment listView : listViews) {
					if (listView instanceof JobSearchManagementFragment) {
						((JobSearchManagementFragment) listView).refresh();
					}
				}
		}
	}

	@Override
	public void InitViewPager() {
		listViews = new ArrayList<BaseFragment>();
		listViews.add(JobSearchManagementFragment.getInstance("all"));
		listViews.add(JobSearchManagementFragment.getInstance("ok"));
		listViews.add(JobSearchManagementFragment.getInstance("notok"));
		listViews.add(new PositionOfInviteFragment());
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), listViews));
		mPager.setCurrentItem(0);
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void setProperties() {
		headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
		headerView.setTitle(R.string.manage_job_want_feedback);
	}

	@Override
	protected void hideBubble(int type) {
		// Tab indices 1, 2 and 3 map to keys n7, n8 and bp10; setting the stored count to 0 keeps
		// initBubble from showing the badge again.
		if (type==3) {
			GeTuiSPUtils.set(this, "bp10", 0);
			bubble4.setVisibility(View.GONE);
		}
		 if(type==2){
			 GeTuiSPUtils.set(this,"n8", 0);
			 bubble3.setVisibility(View.GONE);
		 }
		 if(type==1){
			 GeTuiSPUtils.set(this,"n7", 0);
			 bubble2.setVisibility(View.GONE);
		 }
	}

	@Override
	protected void initBubble() {
		// A badge is shown only for a non-zero count; a zero count leaves it as it was.
		if (GeTuiSPUtils.get(JobManagementActivity.this, "bp10") != 0) {
			bubble4.setVisibility(View.VISIBLE);
			bubble4.setText("" + GeTuiSPUtils.get(this, "bp10"));
		}
		if (GeTuiSPUtils.get(JobManagementActivity.this, "n7") != 0) {
			bubble2.setVisibility(View.VISIBLE);
			bubble2.setText("" + GeTuiSPUtils.get(this, "n7"));
		}
		if (GeTuiSPUtils.get(JobManagementActivity.this, "n8") != 0) {
			bubble3.setVisibility(View.VISIBLE);
			bubble3.setText("" + GeTuiSPUtils.get(this, "n8"));

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(refreshReceiver);
	}
}
