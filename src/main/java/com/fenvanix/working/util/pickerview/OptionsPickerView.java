/*
 * Bottom-anchored dialog with up to three NumberPicker columns built in code. setPicker stores the
 * item lists, fills the first column and refreshes the others; with linkage, each value change
 * refills the columns after it from the nested lists, using the current selections. Submit reports
 * each visible column's index to the listener, with hidden ones as 0, and closes the dialog;
 * Cancel only closes it.
 */
package com.fenvanix.working.util.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.pickerview.listener.OnItemSelectedListener;
import com.fenvanix.working.util.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一到三级的条件选择器, 从屏幕底部弹出. 联动时第二、三列随前一列的选择变化.
 * 条目为 IPickerViewData 时显示 getPickerViewText(), 否则显示 toString().
 */
public class OptionsPickerView<T> {

	private final Dialog dialog;
	private final TextView tvTitle;
	/**
	 * There are always three pickers; a column without data is set to GONE rather than removed.
	 */
	private final NumberPicker[] wheels = new NumberPicker[3];

	private ArrayList<T> options1Items;
	private ArrayList<ArrayList<T>> options2Items;
	private ArrayList<ArrayList<ArrayList<T>>> options3Items;
	private boolean linkage;
	private boolean cyclic;
	private OnOptionsSelectListener optionsSelectListener;

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	public OptionsPickerView(Context context) {
		int pad = DisplayUtils.dip2px(context, 12);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(Color.rgb(0xf0, 0xf0, 0xf0));
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView btnCancel = button(context, R.string.cancel, pad);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(16);
		TextView btnSubmit = button(context, R.string.pickerview_submit, pad);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (optionsSelectListener != null) {
					optionsSelectListener.onOptionsSelect(value(0), value(1), value(2));
				}
				dismiss();
			}
		});
		bar.addView(btnCancel);
		bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btnSubmit);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheelLayout = new LinearLayout(context);
		wheelLayout.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < wheels.length; i++) {
			final int column = i;
			NumberPicker wheel = new NumberPicker(context);
			// Keeps the picker's child views from taking focus.
			wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			wheel.setVisibility(View.GONE);
			final OnItemSelectedListener selected = new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					if (linkage) {
						// Only later columns change: a change in column 0 refreshes columns 1 and
						// 2, column 1 refreshes 2, and column 2 refreshes none.
						refresh(column + 1);
					}
				}
			};
			wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					selected.onItemSelected(newVal);
				}
			});
			wheels[i] = wheel;
			wheelLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(wheelLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private static TextView button(Context context, int textId, int pad) {
		TextView button = new TextView(context);
		button.setText(textId);
		button.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
		button.setTextSize(16);
		button.setPadding(pad, pad, pad, pad);
		return button;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setPicker(ArrayList<T> options1Items) {
		setPicker(options1Items, null, null, false);
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
		setPicker(options1Items, options2Items, null, linkage);
	}

	/**
	 * @param linkage true 时第二列取 options2Items.get(第一列), 第三列取 options3Items.get(第一列).get(第二列);
	 *                false 时各列互不影响, 取各自的第一组
	 */
	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
						  ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.options3Items = options3Items;
		this.linkage = linkage;
		fill(wheels[0], options1Items, 0);
		// Columns 1 and 2 keep their current index where it still fits; fill clamps it otherwise.
		refresh(1);
	}

	/**
	 * 依次刷新从 column 开始的各列
	 */
	private void refresh(int column) {
		for (int i = column; i < wheels.length; i++) {
			// Column 1 is refilled before column 2 reads its value, so the third column follows
			// the new second-column choice.
			fill(wheels[i], columnItems(i), wheels[i].getValue());
		}
	}

	private List<T> columnItems(int column) {
		// Without linkage, the second and third columns always come from the first group of each
		// list.
		int o1 = linkage ? wheels[0].getValue() : 0;
		int o2 = linkage ? wheels[1].getValue() : 0;
		if (column == 1 && options2Items != null && !options2Items.isEmpty()) {
			// An index past the end falls back to the last group instead of failing; e.g. o1 = 5
			// with three groups uses group 2.
			return options2Items.get(Math.min(o1, options2Items.size() - 1));
		}
		if (column == 2 && options3Items != null && !options3Items.isEmpty()) {
			ArrayList<ArrayList<T>> second = options3Items.get(Math.min(o1, options3Items.size() - 1));
			// Null when the nested group is missing or empty, which fill shows as a single blank
			// entry.
			return second == null || second.isEmpty() ? null : second.get(Math.min(o2, second.size() - 1));
		}
		return null;
	}

	private void fill(NumberPicker wheel, List<T> items, int selected) {
		// Column 0 is always shown; the others only when their list was passed, even if the
		// selected group is empty.
		boolean hasColumn = wheel == wheels[0] || (wheel == wheels[1] ? options2Items != null : options3Items != null);
		wheel.setVisibility(hasColumn ? View.VISIBLE : View.GONE);
		String[] texts;
		// A missing or empty list still gets one blank entry, so the range below is never empty.
		if (items == null || items.isEmpty()) {
			texts = new String[]{""};
		} else {
			texts = new String[items.size()];
			for (int i = 0; i < texts.length; i++) {
				T item = items.get(i);
				texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
			}
		}
		// Clearing the old texts first means the old, possibly shorter, array is never paired with
		// the new range while min and max change.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(texts.length - 1);
		wheel.setDisplayedValues(texts);
		// The previous index is kept where it fits; e.g. index 4 on a new three-item list becomes
		// 2.
		wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
		wheel.setWrapSelectorWheel(cyclic);
	}

	private int value(int column) {
		// A hidden column reports 0 rather than a stale index.
		return wheels[column].getVisibility() == View.VISIBLE ? wheels[column].getValue() : 0;
	}

	/**
	 * 设置各列的选中项(在 setPicker 之后调用)
	 */
	public void setSelectOptions(int option1, int option2, int option3) {
		int[] options = {option1, option2, option3};
		for (int i = 0; i < wheels.length; i++) {
			// setValue does not fire the change listener, so with linkage the next column is
			// refilled here before its own value is clamped; option2 is therefore checked against
			// the list option1 picks.
			wheels[i].setValue(Math.max(0, Math.min(options[i], wheels[i].getMaxValue())));
			if (linkage && i < wheels.length - 1) {
				refresh(i + 1);
			}
		}
	}

	public void setCyclic(boolean cyclic) {
		// Stored so that later fills apply the same wrapping.
		this.cyclic = cyclic;
		for (NumberPicker wheel : wheels) {
			wheel.setWrapSelectorWheel(cyclic);
		}
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
