/*
 * Lets the user pick up to six wanted job types from a grouped list and returns their ids to the
 * caller. onCreate reads earlier chosen ids from the jobid extra, then initView builds one section
 * per parent type from CommonDB, each holding tappable child tags, and mirrors every chosen tag as
 * a removable chip in the top FlowLayout. Taps on tags and on chips both go through
 * MyClickListener, which keeps jobTypeBeen, textViews and the chip row in step, while
 * updataListener rebinds chips by position. If the database yields no sections, the types are
 * fetched from the server, stored, and initView runs again.
 */
package com.fenvanix.working.login.personregister;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.view.FlowLayout;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：职业选择界面（多选）
 */
public class ChooseJobWantActivity extends BaseActivity implements
		ColorHeaderView.OnHeadClickListener, HeaderView.HeaderCallback, LoaderManager.LoaderCallback {
	/**
	 * Kept so initView can be run again on the same root after the job types arrive from the
	 * server.
	 */
	private View view;

	private FlowLayout mFlowLayout;
	private ColorHeaderView headerView;
	private InfoBar infoBar;
	/**
	 * Order matches the chip order in mFlowLayout, so bean i belongs to chip i; updataListener
	 * relies on this.
	 */
	private List<JobTypeBean> jobTypeBeen = new ArrayList<JobTypeBean>();// 已选择的职业
	private List<TextView> textViews = new ArrayList<TextView>();// 选择界面中已选中的textview
	/**
	 * Ids that start out selected, read from the jobid extra in onCreate.
	 */
	private String strings[];
	/**
	 * Created only when the local table is empty, and reused by the retry button in onLoadError.
	 */
	private LoaderManager loaderManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_choose_job_want2, null);
		setContentView(view);
		// jobid holds ids joined by a pipe, so "12|31" gives {"12","31"}; the pipe is escaped
		// because split takes a regex. Without the extra, six null entries never equal a real id,
		// so nothing starts selected.
		String jobid = getIntent().getStringExtra("jobid");
		if (!TextUtils.isEmpty(jobid)) {
			strings = jobid.split("\\|");
		} else {
			strings = new String[6];
		}
		initView(view);
		setProperties();
	}

	@Override
	protected void setColorId() {
		mColorId = R.color.blue;
	}

	@Override
	protected void initView(View view) {
		headerView = new ColorHeaderView(this, view, this);
		headerView.setBG(getResources().getColor(R.color.blue));
		headerView.setRightVisibility();

		LinearLayout parentLinearLayout = (LinearLayout) findViewById(R.id.ll_contain);

		mFlowLayout = (FlowLayout) findViewById(R.id.fl_flow_layout);

		List<JobTypeBean> parentJobTypeList = CommonDB.getInstance(this)
				.getParentJobTypeListWithoutAll();
		// Each parent type becomes one section with its name and its own FlowLayout of child tags.
		for (JobTypeBean jobBean : parentJobTypeList) {
			View inflate = View.inflate(this,
					R.layout.item_choose_job_want_flowlayout, null);
			TextView textView_name = (TextView) inflate
					.findViewById(R.id.parent_job_type_name);
			textView_name.setText(jobBean.getJobTypeName());
			FlowLayout flowLayout = (FlowLayout) inflate
					.findViewById(R.id.flow_layout);
			for (JobTypeBean childBean : CommonDB.getInstance(this)
					.getChildJobTypeListWithoutAll(jobBean.getJobTypeID())) {
				View inflate2 = View.inflate(this,
						R.layout.item_choose_job_want_textview2, null);
				TextView textView = (TextView) inflate2
						.findViewById(R.id.textview);
				textView.setText(childBean.getJobTypeName());
				// Each tag has its own listener bound to its bean, so a tap toggles just that job
				// type.
				textView.setOnClickListener(new MyClickListener(childBean));
				flowLayout.addView(inflate2);
				// A child whose id is in strings is highlighted, gets a chip tagged with its id,
				// and is recorded in textViews and jobTypeBeen in the same order the chip is
				// added.
				for (int j = 0; j < strings.length; j++) {
					if (TextUtils.equals(strings[j], childBean.getJobTypeID())) {
						// setBackground exists only from API 16, so older versions fall back to
						// setBackgroundDrawable with the same drawable and colour.
						if (Build.VERSION.SDK_INT >= 16) {
							textView.setBackground(getResources().getDrawable(
									R.drawable.flag_06));
							textView.setTextColor(getResources().getColor(
									R.color.blue));
						} else {
							textView.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.flag_06));
							textView.setTextColor(getResources().getColor(
									R.color.blue));
						}
						View inflate4 = View.inflate(this, R.layout.item_choose_job_want_textview4, null);
						TextView textView2 = (TextView) inflate4.findViewById(R.id.textview);
						textView2.setText(childBean.getJobTypeName() + "  x");
						inflate4.setTag(childBean.getJobTypeID());
						mFlowLayout.addView(inflate4);
						textView.setTag(childBean.getJobTypeID());
						textViews.add(textView);
						jobTypeBeen.add(childBean);
						// Rebinding after each added chip keeps chip i wired to
						// jobTypeBeen.get(i).
						updataListener();
					}
				}
			}
			flowLayout.relayoutToCompress();
			List<JobTypeBean> childJobTypeListWithoutAll = CommonDB.getInstance(this).getChildJobTypeListWithoutAll(jobBean.getJobTypeID());
			// A parent with no children gets one tag standing for the parent itself, built from a
			// copy carrying the same id, name and English name, so it can still be chosen and
			// preselected.
			if (childJobTypeListWithoutAll.size() == 0) {
				View inflate2 = View.inflate(this, R.layout.item_choose_job_want_textview2, null);
				TextView textView = (TextView) inflate2.findViewById(R.id.textview);
				JobTypeBean jobTypeBean = new JobTypeBean(jobBean.getJobTypeID(), jobBean.getJobTypeName(), jobBean.getJobtypename_en());
				textView.setText(jobTypeBean.getJobTypeName());
				textView.setOnClickListener(new MyClickListener(jobTypeBean));
				flowLayout.addView(inflate2);
				for (int j = 0; j < strings.length; j++) {
					if (TextUtils.equals(strings[j], jobTypeBean.getJobTypeID())) {
						textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.flag_06));
						textView.setTextColor(getResources().getColor(R.color.blue));
						View inflate4 = View.inflate(this, R.layout.item_choose_job_want_textview3, null);
						TextView textView2 = (TextView) inflate4.findViewById(R.id.textview);
						textView2.setText(jobTypeBean.getJobTypeName() + "  x");
						inflate4.setTag(jobTypeBean.getJobTypeID());
						mFlowLayout.addView(inflate4);
						textView.setTag(jobTypeBean.getJobTypeID());
						textViews.add(textView);
						jobTypeBeen.add(jobTypeBean);
						updataListener();
					}
				}
			}
			parentLinearLayout.addView(inflate);
		}
		int childCount = parentLinearLayout.getChildCount();
		// No sections means the local table had no parent types; onLoadSuccess stores the server
		// reply and rebuilds the view.
		if (childCount == 0) {
			// 本地没有职业数据时从服务器加载
			showProgress(R.string.on_loading);
			loaderManager = new LoaderManager(this);
			loaderManager.loaderGet("https://api.jobsite.example/index.php?r=common/jobtype");
		}
	}

	@Override
	protected void setProperties() {
		headerView.setTitle(getString(R.string.remote_skills));
		
	}

	@Override
	public void onLeft() {
		onBackPressed();
	}

	@Override
	public void onRight() {
		Intent intent = new Intent();
		StringBuilder builder = new StringBuilder();
		// Joins the chosen ids in selection order, e.g. beans 12 then 31 give "12|31"; with
		// nothing chosen the extra is an empty string.
		for (int i = 0; i < jobTypeBeen.size(); i++) {
			builder.append(jobTypeBeen.get(i).getJobTypeID());
			if (i != jobTypeBeen.size() - 1) {
				builder.append("|");
			}
		}
		intent.putExtra("job_want_id", "" + builder.toString());
		setResult(RESULT_OK, intent);
		finish();
		
	}

	/**
	 * Toggles one job type: adds it as a chip and highlights its tag when it is not chosen,
	 * otherwise drops it and restores the tag style.
	 */
	private class MyClickListener implements View.OnClickListener {
		private JobTypeBean bean;

		public MyClickListener(JobTypeBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			boolean flag = false;
			// Matching is by id, so a chip's bean and a tag's bean for the same type count as the
			// same choice.
			for (JobTypeBean jobTypeBean : jobTypeBeen) {
				if (TextUtils.equals(bean.getJobTypeID(),jobTypeBean.getJobTypeID())) {
					flag = true;
				}
			}
			if (!flag) {
				// Six entries already chosen blocks a seventh and leaves every list unchanged.
				if (jobTypeBeen.size()==6) {
					showToast(R.string.atmost6);
					return;
				}
				jobTypeBeen.add(bean);//数据源
				
				View inflate4 = View.inflate(ChooseJobWantActivity.this, R.layout.item_choose_job_want_textview4, null);
				TextView textView2 = (TextView) inflate4.findViewById(R.id.textview);
				textView2.setText(bean.getJobTypeName() + "  x");
				inflate4.setTag(bean.getJobTypeID());
				mFlowLayout.addView(inflate4);
				//跟新抬起界面的textview
				((TextView)v).setTag(bean.getJobTypeID());
				textViews.add((TextView)v);
				updataListener();
				if (Build.VERSION.SDK_INT >= 16) {
					v.setBackground(getResources().getDrawable(
							R.drawable.flag_06));
					((TextView)v).setTextColor(getResources().getColor(
							R.color.blue));
				} else {
					v.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.flag_06));
					((TextView)v).setTextColor(getResources().getColor(
							R.color.blue));
				}
			} else {
				// The chip for this id is found through the id set as its tag when it was added.
				jobTypeBeen.remove(bean);
				//删除抬起界面的控件
				View findViewWithTag = mFlowLayout.findViewWithTag(bean.getJobTypeID());
				mFlowLayout.removeView(findViewWithTag);
				
				//还原选择界面中对应textview的样式
				int position = -1;
				
				// Every tag with this id is restored to the unselected style, and the last
				// matching index is removed from textViews.
				for (int i = 0; i < textViews.size(); i++) {
					if (TextUtils.equals(bean.getJobTypeID(),(String) textViews.get(i).getTag())) {
						if (Build.VERSION.SDK_INT >= 16) {
							textViews.get(i).setBackground(getResources().getDrawable(R.drawable.flag_02));
							textViews.get(i).setTextColor(getResources().getColor(R.color.fontColorBlack9));
						} else {
							textViews.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.flag_02));
							textViews.get(i).setTextColor(getResources().getColor(R.color.fontColorBlack9));
						}
						position = i;
					}
				}
				if (position>-1) {
					textViews.remove(position);
				}
				
				//选择界面更改view
				if (Build.VERSION.SDK_INT >= 16) {
					v.setBackground(getResources().getDrawable(
							R.drawable.flag_02));
					((TextView)v).setTextColor(getResources().getColor(
							R.color.fontColorBlack9));
				} else {
					v.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.flag_02));
					((TextView)v).setTextColor(getResources().getColor(
							R.color.fontColorBlack9));
				}
			}
		}
	}

	/**
	 * 更新界面的点击事件
	 */
	private void updataListener() {
		// Each chip is a ViewGroup whose first child takes the click; binding it to bean i makes a
		// chip tap run the removal branch. After removing the second of three chips, the other two
		// shift to indexes 0 and 1, matching the list.
		for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
			ViewGroup childAt = (ViewGroup) mFlowLayout.getChildAt(i);
			View tv = childAt.getChildAt(0);
			JobTypeBean bean = jobTypeBeen.get(i);
			tv.setOnClickListener(new MyClickListener(bean));
		}
		
	}

	@Override
	public void onLoadSuccess(String code, String result) {
		// The stored data is used from a callback, so hiding the progress and rebuilding are
		// posted to the UI thread.
		CommonDB.getInstance(this).updateTB_JOB_TYPE(result, new OKCallBack() {
			
			@Override
			public void doSomething() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						initView(view);
					}
				});
			}
		});
	}

	@Override
	public void onLoadError(String code, int status, String errorMessage) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				hideProgress();
				// The info bar is built once and shown again on later failures; its right button
				// retries the same request and shows the progress again.
				if (infoBar == null) {
					infoBar = new InfoBar();
					infoBar.init(getString(R.string.prompt), getString(R.string.connect_failuer_toast), "", getString(R.string.try_again));
					infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback(){

						@Override
						public void onInfoBarRButton() {
							loaderManager.loaderGet("https://api.jobsite.example/index.php?r=common/jobtype");
							showProgress(R.string.on_loading);
						}

						@Override
						public void onInfoBarLButton() {}
						
					});
				}
				infoBar.show(getSupportFragmentManager(), "");
			}
		});
	}

	/**
	 * Token events need no handling on this screen.
	 */
	@Override
	public void onLoadToken(String code) {
		
	}

}
