/*
 * Adapts a string array (or a list, which wins when set) into a single-choice list of text rows.
 * The selection is kept both as an index and as the selected string, and getView highlights in
 * blue any row whose text equals that string. One click listener, built once in init, reads the
 * row index from the clicked TextView's tag, updates the selection and redraws, then passes the
 * index to the optional OnItemClickListener.
 */
package com.fenvanix.working.view.ExpandTab;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvanix.working.R;

import java.util.List;

public class TextAdapter extends ArrayAdapter<String> {

	private Context mContext;
	private int normalDrawbleId;
	private View.OnClickListener onClickListener;
	private OnItemClickListener mOnItemClickListener;
	private String[] mArrayData;
	private List<String> mListData;

	/**
	 * -1 means nothing is chosen; selectedText, not this index, is what the rows are compared
	 * against when drawn.
	 */
	private int selectedPos = -1;
	private String selectedText = "";
	private float textSize;

	public TextAdapter(Context context, String[] data, int normalDrawbleId) {
		super(context, R.string.no_data, data);
		this.mContext = context;
		this.mArrayData = data;
		this.normalDrawbleId = normalDrawbleId;
		init();
	}

	private void init() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the row position written in getView, so one listener serves every
				// row.
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}

			}
		};
	}

	/**
	 * Positions past the end leave the selection unchanged; a valid one updates both the index and
	 * the text and redraws all rows.
	 */
	public void setSelectedPosition(int position) {
		if (mListData != null && position < mListData.size()) {
			selectedPos = position;
			selectedText = mListData.get(selectedPos);
			notifyDataSetChanged();
			return;
		}
		if (mArrayData == null || position >= mArrayData.length) {
			return;
		}
		selectedPos = position;
		selectedText = mArrayData[selectedPos];
		notifyDataSetChanged();
	}

	/**
	 * Sets the selection without a redraw, for use before the adapter is attached; a negative
	 * position clears the text so that no row matches.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
		if (position < 0) {
			selectedText = "";
			return;
		}
		if (mListData != null && position < mListData.size()) {
			selectedText = mListData.get(selectedPos);
			return;
		}
		if (mArrayData == null || position >= mArrayData.length) {
			return;
		}
		selectedText = mArrayData[selectedPos];
	}

	/**
	 * Returns the stored index while it is below the array length, otherwise checks it against the
	 * list size; -1 is returned as -1.
	 */
	public int getSelectedPosition() {
		if (mArrayData != null && selectedPos < mArrayData.length) return selectedPos;
		if (mListData != null && selectedPos < mListData.size()) return selectedPos;
		return -1;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item, null);
			holder = new ViewHolder();
			holder.view = (TextView) convertView.findViewById(R.id.text_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Must be set on every bind, because a recycled view still carries the tag of its previous
		// row.
		holder.view.setTag(position);
		String text = "";
		if (mListData != null) {
			if (position < mListData.size()) {
				text = mListData.get(position);
			}
		}
		else if (mArrayData != null && position < mArrayData.length) {
			text = mArrayData[position];
		}
		// Any text containing 不限 is shown as just 不限, but the unchanged text is still what the
		// selection check below compares.
		if (text.contains("不限")){
			holder.view.setText("不限");
		}else {
			holder.view.setText(text);
		}
		// The size is in sp and stays 0 until setTextSize is called.
		holder.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.white));

		// Compared by value, so two rows with equal text would both be highlighted.
		if (selectedText != null && selectedText.equals(text)) {
			holder.view.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else {
			holder.view.setTextColor(mContext.getResources().getColor(R.color.fontColorBlack3));
		}


		// The left padding is in pixels, not dp.
		holder.view.setPadding(80, 0, 0, 0);
		holder.view.setOnClickListener(onClickListener);
		return convertView;
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int pos);
	}

	public class ViewHolder {
		TextView view;
	}
}
