/*
 * A two-row sort picker: it inflates a list, fills it with two labels from string resources, and
 * reports the tapped row's value and label to a listener. Row positions index both the label array
 * and the value array, so the two must stay the same length and order.
 */
package com.fenvanix.working.view.ExpandTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;

public class ViewRight extends RelativeLayout implements ViewBaseAction {

	private String[] items;
	private Context mContext;
	private OnSelectListener mOnSelectListener;
	private ListView mListView;
	private TextAdapter adapter;
	/**
	 * Values reported for each row, matched to items by index: row 0 reports "0" and row 1 reports
	 * "2".
	 */
	private final String[] itemsVaule = {"0", "2" };
	private String mDistance;
	private String showText;
	/**
	 * Label for the current choice; it starts as the sort_2 string rather than either row label,
	 * and changes only on a row click handled while a listener is set.
	 */
	public String getShowText(){
		return showText;
	}

	/**
	 * 覆写父类构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            构造参数
	 * @param defStyle
	 *            样式
	 */
	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 覆写父类构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            构造参数
	 */
	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewRight(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void show() {

	}

	/**
	 * 隐藏
	 */
	@Override
	public void hide() {

	}

	/**
	 * 赋值、映射、初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		showText = context.getString(R.string.sort_2);
		items= new String[]{context.getString(R.string.default_sort_1), context.getString(R.string.sort_3)};
		mContext = context;
		// The layout is inflated into this view with attachToRoot true, so findViewById below
		// searches the inflated list.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_distance, this, true);

		mListView = (ListView) findViewById(R.id.listView);
		adapter = new TextAdapter(context, items,
				R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17);
		// Preselects the row whose value equals mDistance without a redraw, and takes its label as
		// showText; if nothing matches, nothing is preselected here.
		if (mDistance != null) {
			for (int i = 0; i < itemsVaule.length; i++) {
				if (itemsVaule[i].equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = items[i];
					break;
				}
			}
		}
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// With no listener set, the click is ignored completely, so showText is not
				// updated either.
				if (mOnSelectListener != null) {
					showText = items[position];
					// For example, tapping row 1 reports the value "2" with the sort_3 label.
					mOnSelectListener.getValue(itemsVaule[position], items[position]);
				}
			}
		});
		// Marks row 0 as selected after the list is wired up, whatever the earlier preselection
		// chose.
		adapter.setSelectedPosition(0);
	}

	/**
	 * 选择接口
	 */
	public interface OnSelectListener {
		/**
		 * 选择回调
		 * 
		 * @param distance
		 *            选项值
		 * @param showText
		 *            显示文本
		 */
		public void getValue( String distance, String showText);
	}

	/**
	 * 设置监听
	 * 
	 * @param onSelectListener
	 *            选择接口
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		// Replaces any earlier listener; passing null makes row clicks do nothing.
		mOnSelectListener = onSelectListener;
	}
}
