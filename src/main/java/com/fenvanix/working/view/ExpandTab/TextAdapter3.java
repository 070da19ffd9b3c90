/*
 * Binds rows the same way as the first-level job type adapter: a name plus an optional count badge
 * from CommonDB, shown only for TYPE_PERSON while setNoNum has not been called and the count for
 * the job type ID is non-empty. The list passed in is kept by reference, so a caller can replace
 * its contents and call notifyDataSetChanged to show a different set of rows. Selection is held as
 * a bean and matched by job type ID. Every row has a white background and only the text color
 * marks the selected one. Clicks read the row index from the tag, select that row with a redraw
 * and forward the index.
 */
package com.fenvanix.working.view.ExpandTab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.status.IDType;

import java.util.List;
import java.util.Map;

public class TextAdapter3 extends BaseAdapter {

	/**
	 * Held as given, not copied; getCount and getItem read it directly.
	 */
	private List<JobTypeBean> mListData;
	private LayoutInflater inflater;

	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener onClickListener;
	private IDType idType;
	private Context context;
	private int selectedPos = -1;
	private JobTypeBean selectedText;
	private boolean numIsVisibility = true;
	private Map<String,String> jobTypeNumber;

	public TextAdapter3(Context context, List<JobTypeBean> list) {
		this.mListData = list;
		inflater = LayoutInflater.from(context);
		this.context= context;
		init();
	}

	/**
	 * Positions past the end are ignored; a valid one stores the bean and redraws.
	 */
	public void setSelectedPosition(int position) {
		if (mListData != null && position < mListData.size()) {
			selectedPos = position;
			selectedText = mListData.get(selectedPos);
			notifyDataSetChanged();
		}
	}

	/**
	 * Used before the adapter is shown; for a position past the end the previously selected bean
	 * is kept.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
		if (mListData != null && position < mListData.size()) {
			selectedText = mListData.get(selectedPos);
		}
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void init() {
		// Loaded before any row is bound, because getView looks up each row's job type ID here.
		jobTypeNumber= CommonDB.getInstance(context).getJobTypeNumber();

		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener!= null){
					mOnItemClickListener.onItemClick(v,selectedPos);
				}
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_item2, null);
			holder = new ViewHolder();
			holder.jobname = (TextView) convertView
					.findViewById(R.id.textview);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JobTypeBean jobTypeBean = (JobTypeBean) getItem(position);
		String text = jobTypeBean.getJobTypeName();
		holder.jobname.setText(text);
		// A recycled view must get the current position, which the click listener reads back.
		holder.jobname.setTag(position);

		if(idType==null){
			holder.number.setVisibility(View.GONE);
		}else {
			if (idType.equals(IDType.TYPE_PERSON)&&numIsVisibility) {
				if (TextUtils.isEmpty(jobTypeNumber.get(jobTypeBean.getJobTypeID()))) {
					holder.number.setVisibility(View.GONE);
				} else {
					holder.number.setVisibility(View.VISIBLE);
					// For example, a stored count of "120" is shown as "99+", and "7" is shown as
					// "7".
					if (Integer.valueOf(jobTypeNumber.get(jobTypeBean.getJobTypeID()))>99){
						holder.number.setText("99+");
					}else {
						holder.number.setText(jobTypeNumber.get(jobTypeBean.getJobTypeID()));
					}
				}
			} else {
				holder.number.setVisibility(View.GONE);
			}
		}
		// Because the match is by ID, after the list contents are swapped a child with the same ID
		// in the new group is still highlighted.
		if (!(selectedText==null)&&selectedText.getJobTypeID().equals(jobTypeBean.getJobTypeID())){
			holder.jobname.setTextColor(context.getResources().getColor(R.color.blue));
		}else {
			holder.jobname.setTextColor(context.getResources().getColor(R.color.fontColorBlack3));
		}
		holder.jobname.setBackgroundColor(context.getResources().getColor(R.color.white));
		holder.jobname.setOnClickListener(onClickListener);
		return convertView;
	}

	/**
	 * Takes effect the next time rows are bound.
	 */
	public void setNoNum() {
		numIsVisibility= false;
	}

	public void setIDtype(IDType type) {
		this.idType = type;
	}

	private class ViewHolder {
		TextView jobname,number;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int pos);
	}
}
