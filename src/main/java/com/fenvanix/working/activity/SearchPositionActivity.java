/*
 * Runs a job search screen. The header search box passes keywords to onRight, which stores them in
 * the JobScanModel and starts a search. The model answers through the DataCallback methods, and
 * the adapter, which reads the same model, then redraws the list. Scrolling near the bottom asks
 * for the next page, and a hot-search success fills the flow layout with keywords that rerun the
 * search when tapped.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.JobScanAdapter;
import com.fenvanix.working.bean.JobCompanyBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.JobScanModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.FlowLayout;
import com.fenvanix.working.view.HeaderSearchView;

public class SearchPositionActivity extends BaseActivity implements HeaderSearchView.HeaderCallback,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, DataCallback,
		AdapterView.OnItemClickListener {
	private ListView listView;
	private HeaderSearchView searchView;
	private JobScanModel model;
	private JobScanAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Detached in onBackPressed and reattached in onRight, so next-page loading follows whether a
	 * search is on screen.
	 */
	private SwpipeListViewOnScrollListener scrollListener;
	private LinearLayout hotView;
	private FlowLayout hotFlowView;
	private EmptyView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_search, null);
		setContentView(contentView);
		initView(contentView);
		setProperties();
	}

	@Override
	protected void initView(View contentView) {
		refreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_layout);
		listView = (ListView) contentView.findViewById(R.id.list_view);
		searchView = new HeaderSearchView(contentView, this);
		hotView = (LinearLayout) findViewById(R.id.ll_hot_view);
		hotFlowView = (FlowLayout) findViewById(R.id.fl_hot_text);
		emptyView =(EmptyView) findViewById(R.id.empty_view);

	}

	/**
	 * The model is made before the adapter gets it, and the header is added before setAdapter,
	 * which ListView requires on older platform versions.
	 */
	@Override
	protected void setProperties() {
		super.setProperties();
		scrollListener = new SwpipeListViewOnScrollListener(refreshLayout,
				this);
		searchView.showRight(false, true, 0, R.string.search);
		searchView.setTitleHint(getString(R.string.search_what_job));
		model = new JobScanModel(this);
		adapter = new JobScanAdapter(this, false);
		adapter.setModel(model);
		listView.addHeaderView(createHeader());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(scrollListener);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Builds a blank spacer row 10dp tall, converted to pixels. It takes list position 0 and
	 * counts in totalItemCount.
	 */
	private View createHeader() {
		RelativeLayout headerView = new RelativeLayout(this);
		int height = DisplayUtils.dip2px(this, 10);
		View view = new View(this);
		headerView.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, height);
		return headerView;
	}

	/**
	 * Starts a new search from the model's current keywords. When isCoverView is true, the spinner
	 * shows until a data callback stops it; every caller in this class passes true.
	 */
	private void refresh(boolean isCoverView) {
		if (isCoverView) {
			refreshLayout.setRefreshing(true);
		}
		model.refreshSearch();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shared by the search button and hot-keyword taps. Empty or null keywords only show a toast;
	 * otherwise the scroll listener is put back, since back removes it.
	 */
	@Override
	public void onRight(String keywords) {
		if(TextUtils.isEmpty(keywords)){
			showToast(R.string.key_word_not_null);
			return;
		}
		listView.setOnScrollListener(scrollListener);
		model.setKeywords(keywords);
		refresh(true);
	}

	/**
	 * With a header added, the list wraps the adapter, and the spacer at position 0 has no data
	 * item, so its null is ignored. Other rows open the job detail with the company and job ids.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JobCompanyBean bean = (JobCompanyBean) parent.getAdapter().getItem(
				position);
		if (bean == null) {
			return;
		}
		Intent intent = new Intent(this, JobsDetailPersonalActivity.class);
		String jobID = bean.getJob().getJobid();
		intent.putExtra("company_id", bean.getCompany().getCompanyid());
		intent.putExtra("job_id", jobID);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		refresh(true);
	}

	/**
	 * With results shown, back clears the query and the model and brings back the hot keywords
	 * instead of leaving. A later back with an empty list leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if(adapter.getCount()!=0){
			//当有数据显示时
			listView.setOnScrollListener(null);
			searchView.setText("");
			model.clear();
			adapter.notifyDataSetChanged();
			hotView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	/**
	 * Loads the next page when fewer than three rows remain below the visible ones. For example,
	 * with 20 total, first visible 15 and 3 visible, 20 - 18 = 2 < 3, so nextSearchPage runs.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!model.canLoading() || totalItemCount == 0) {
			return;
		}
		if ((totalItemCount - (firstVisibleItem + visibleItemCount)) < 3) {
			model.nextSearchPage();
		}
	}

	@Override
	public void onDataSuccess(String url) {
		// The url tells hot-keyword results from search results; the keyboard is hidden in both
		// cases.
		hideInput(this, findViewById(R.id.tv_header_top));
		if (TextUtils.equals(url, "https://api.jobboard.example/index.php?r=common/hotsearch")) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Adds one clickable text view per hot keyword, then has the flow layout
					// repack its rows once.
					for (String keyString : model.getHotStrings()) {
						View view = View.inflate(SearchPositionActivity.this,
								R.layout.item_choose_job_want_textview, null);
						TextView keyTv = (TextView) view
								.findViewById(R.id.textview);
						keyTv.setText(keyString);
						keyTv.setOnClickListener(new MyOnclicklistener(
								keyString));
						hotFlowView.addView(view);
					}
					hotFlowView.relayoutToCompress();

				}
			});

		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
					adapter.notifyDataSetChanged();
					// With results, the hot and empty views hide; with none, both the empty notice
					// and the hot keywords show.
					if (adapter.getCount() != 0) {
						hotView.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
						hotView.setVisibility(View.VISIBLE);
					}

				}
			});

		}

	}

	@Override
	public void onDataFail(String url, final String err) {
		showToast(err);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(false);

			}
		});

	}

	@Override
	public void onPreStatus(String tag) {
	}

	/**
	 * Puts the tapped keyword in the search box with the cursor at its end, then searches through
	 * onRight.
	 */
	public class MyOnclicklistener implements View.OnClickListener {

		private String keyString;

		public MyOnclicklistener(String keyString) {
			this.keyString = keyString;
		}

		@Override
		public void onClick(View v) {
			searchView.setText(keyString);
			searchView.setSelection(keyString.length());
			onRight(keyString);

		}

	}

	/**
	 * A token failure only stops the spinner; no message is shown.
	 */
	@Override
	public void onDataTokenFail(String url) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(false);

			}
		});

	}
}
