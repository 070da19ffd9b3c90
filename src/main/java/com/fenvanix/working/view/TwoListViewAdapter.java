/*
 * A ListView adapter that shows each JobTypeBean's name in one TextView per row and turns taps on
 * that TextView into OnItemClickListener calls with the row position. getView stores the position
 * as the TextView's tag, and the shared click listener reads it back, updates the selection
 * through setSelectedPosition, then calls the listener. The list passed in is used directly, so
 * changes the caller makes to it show up after notifyDataSetChanged.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeBean;

import java.util.List;

public class TwoListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * -1 means that no row has been selected yet.
	 */
	private int selectedPos = -1;
	private JobTypeBean selectedText;
	private List<JobTypeBean> mListData;
	private View.OnClickListener onClickListener;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * 上下文
	 */
	private Context context;

	public TwoListViewAdapter(Context context, List<JobTypeBean> listData) {
		this.mListData = listData;
		inflater = LayoutInflater.from(context);
		this.context = context;
		init();
	}

	public void setSelectedPosition(int pos) {
		// A position at or past the end is ignored, and the current selection is kept.
		if (mListData != null && pos < mListData.size()) {
			selectedPos = pos;
			selectedText = mListData.get(pos);
			// 刷新
			notifyDataSetChanged();
		}
	}

	public void setSelectedPositionNoNotify(int pos) {
		// Unlike setSelectedPosition, this keeps the index even when it is out of range, guards
		// only selectedText and asks for no redraw, so it fits setup done before setAdapter.
		selectedPos = pos;
		if (mListData != null && pos < mListData.size()) {
			selectedText = mListData.get(pos);
		}
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	public Object getItem(int position) {
		return mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private void init() {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the row index written in getView; setSelectedPosition then stores
				// it again and triggers a redraw before the listener runs.
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);

				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}

	private class ViewHolder {
		TextView jobname;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row gets its ViewHolder back from the row's tag, while the TextView's own tag
		// is a separate slot that holds the position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_data_for_job_type_list, null);
			holder = new ViewHolder();
			holder.jobname = ((TextView) convertView.findViewById(R.id.tv_item_data));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String text = ((JobTypeBean) getItem(position)).getJobTypeName();

		holder.jobname.setText(text);
		// Rewritten on every bind because a recycled row may now show a different position.
		holder.jobname.setTag(position);
		holder.jobname.setOnClickListener(onClickListener);

		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}
}
