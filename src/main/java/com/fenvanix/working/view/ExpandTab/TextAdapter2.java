/*
 * Binds a list of JobTypeBean entries to rows that show the job type name and, optionally, a count
 * badge read once from CommonDB at construction. The badge appears only when an IDType of
 * TYPE_PERSON has been set, setNoNum has not been called, and the count map holds a non-empty
 * value for the row's job type ID. Selection is kept as a bean and matched by job type ID, so the
 * highlight follows the item rather than the index. A shared click listener reads the row index
 * from the name view's tag, selects that row with a redraw and forwards the index.
 */
package com.fenvanix.working.view.ExpandTab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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

public class TextAdapter2 extends BaseAdapter {

	private List<JobTypeBean> mListData;
	private LayoutInflater inflater;

	private Drawable selectedDrawble,normalDrawbleId;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener onClickListener;
	private IDType idType;
	private Context context;
	/**
	 * -1 until a row is chosen; selectedText is the bean that getView compares against.
	 */
	private int selectedPos = -1;
	private JobTypeBean selectedText;
	private boolean numIsVisibility = true;
	/**
	 * Maps a job type ID to its count string; rows with no entry show no badge.
	 */
	private Map<String,String> jobTypeNumber;

	public TextAdapter2(Context context, List<JobTypeBean> list,
			int selectedDrawbleId, int normalDrawbleId) {
		this.mListData = list;
		inflater = LayoutInflater.from(context);
		selectedDrawble= ContextCompat.getDrawable(context, selectedDrawbleId);
		this.normalDrawbleId= ContextCompat.getDrawable(context, normalDrawbleId);
		this.context=context;
		init();
	}

	/**
	 * Ignores positions past the end and redraws all rows when the position is valid.
	 */
	private void setSelectedPosition(int position) {
		if (mListData != null && position < mListData.size()) {
			selectedPos = position;
			selectedText = mListData.get(selectedPos);
			notifyDataSetChanged();
		}
	}

	/**
	 * The index is stored even when out of range, but selectedText only changes for a valid index,
	 * so the earlier highlight stays.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
		if (mListData != null && position >= 0 && position < mListData.size()) {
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
		// Read before the listener is built and before any getView, which looks up this map for
		// every row.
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
		// Set on each bind so that a recycled view reports its current position when clicked.
		holder.jobname.setTag(position);

		// With no IDType set, the badge stays hidden whatever setNoNum has done.
		if(idType==null){
			holder.number.setVisibility(View.GONE);
		}else {
			if (idType.equals(IDType.TYPE_PERSON)&&numIsVisibility) {
				if (TextUtils.isEmpty(jobTypeNumber.get(jobTypeBean.getJobTypeID()))) {
					holder.number.setVisibility(View.GONE);
				} else {
					holder.number.setVisibility(View.VISIBLE);
					// Counts above 99 are capped for display: a stored "150" shows as "99+", while
					// "42" shows as "42". The stored value must parse as an integer.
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


		// The selected row gets blue text on white; the others get dark text on the press-color
		// background.
		if (!(selectedText==null)&&selectedText.getJobTypeID().equals(jobTypeBean.getJobTypeID())){
			holder.jobname.setTextColor(ContextCompat.getColor(context, R.color.blue));
			holder.jobname.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		}else {
			holder.jobname.setTextColor(ContextCompat.getColor(context, R.color.fontColorBlack3));
			holder.jobname.setBackgroundColor(ContextCompat.getColor(context, R.color.choose_eara_item_press_color));
		}
		holder.jobname.setOnClickListener(onClickListener);
		return convertView;
	}

	public void setIDtype(IDType type) {
		this.idType = type;
	}

	/**
	 * Only flips the flag; rows already on screen keep their badge until they are bound again.
	 */
	public void setNoNum() {
		numIsVisibility= false;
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
