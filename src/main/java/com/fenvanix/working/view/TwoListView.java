/*
 * Shows two linked lists of job types: the left ListView lists parent types and the right one
 * lists the children of the chosen parent, and both use TwoListViewAdapter. initData loads the
 * parents, and a child list for each parent index, from CommonDB before the adapters are built.
 * Picking a parent copies that parent's children into childrenItem, the same list object the right
 * adapter holds. Picking a child stores it in showString and reports it through OnSelectListener.
 * On creation the first parent and its first child are preselected.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TwoListView extends LinearLayout {

	private ListView regionListView;
	private ListView plateListView;
	private ArrayList<JobTypeBean> groups = new ArrayList<JobTypeBean>();// 组元素列表
	private LinkedList<JobTypeBean> childrenItem = new LinkedList<JobTypeBean>();// 子元素列表
	/**
	 * Keyed by the parent's index in groups, so children.get(i) holds the children of
	 * groups.get(i).
	 */
	private SparseArray<LinkedList<JobTypeBean>> children = new SparseArray<LinkedList<JobTypeBean>>();// 子元素列表
	private TwoListViewAdapter earaListViewAdapter;
	private TwoListViewAdapter plateListViewAdapter;
	/**
	 * Starting selections: index 0 in the parent list and index 0 in the child list.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private JobTypeBean showString;
	private OnSelectListener onSelectListener;

	public JobTypeBean getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(JobTypeBean jobTypeBean);
	}

	public TwoListView(Context context) {
		super(context);
		init(context);
	}

	public TwoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_region_for_job_type, this, true);

		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);

		// Must run before the adapters are built, because groups and children are read right after
		// it.
		initData(context);

		// 加载第一个
		earaListViewAdapter = new TwoListViewAdapter(context, groups);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter
				.setOnItemClickListener(new TwoListViewAdapter.OnItemClickListener() {

					public void onItemClick(View view, int position) {
						// children has one key for each parent, 0 through size minus 1, so a
						// position past the end does nothing.
						if (position < children.size()) {
							// The list is cleared and refilled in place so that
							// plateListViewAdapter keeps showing the same childrenItem object it
							// was given at construction.
							childrenItem.clear();
							childrenItem.addAll(children.get(position));
							plateListViewAdapter.notifyDataSetChanged();
							// Scrolls the right list back to its first row after the parent
							// changes.
							plateListView.setSelection(0);
						}
					}
				});

		// 加载第二个
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}
		plateListViewAdapter = new TwoListViewAdapter(context, childrenItem);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter
				.setOnItemClickListener(new TwoListViewAdapter.OnItemClickListener() {

					public void onItemClick(View view, int position) {
						// position is the row tag set by the adapter, so it indexes the current
						// contents of childrenItem.
						showString = childrenItem.get(position);
						if (onSelectListener != null) {
							onSelectListener.getValue(showString);
						}
					}
				});

		// Sets the first child of the first parent as the initial value of getShowText without
		// calling onSelectListener; if CommonDB returns no parents, showString stays null.
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}

	}

	/**
	 * 初始化第一个加载内容
	 * 
	 */
	private void initData(Context context) {
		List<JobTypeBean> groupsList = CommonDB.getInstance(context)
				.getParentJobTypeListWithoutAll();
		// Parent i gets index i in both groups and children, which keeps the two structures
		// aligned.
		for (int i = 0; i < groupsList.size(); ++i) {
			groups.add(groupsList.get(i));
			LinkedList<JobTypeBean> childrenList = new LinkedList<JobTypeBean>();
			List<JobTypeBean> childenItemList = CommonDB.getInstance(context)
					.getChildJobTypeListWithoutAll(
							groupsList.get(i).getJobTypeID());

			// A parent with no children gets one fixed JobTypeBean, so its child list is not
			// empty.
			if (childenItemList.size() == 0) {
				childrenList.add(new JobTypeBean("15", "其他", "other"));
			} else {
				for (int k = 0; k < childenItemList.size(); ++k) {
					childrenList.add(childenItemList.get(k));
				}
			}
			children.put(i, childrenList);
		}
	}

}
