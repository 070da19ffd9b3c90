/*
 * Shows a single-choice list of work experience ranges, with the unlimited option first, built
 * from string resources and drawn through TextAdapter. items holds the labels, and itemsVaule
 * holds the matching values at the same index. Tapping a row updates showText and reports both the
 * value and the label to the OnSelectListener. The first row is selected when the view is created.
 */
package com.fenvanix.working.view.ExpandTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;

public class ViewMiddle extends RelativeLayout implements ViewBaseAction {



    private OnSelectListener mOnSelectListener;
    private String showText;
    /**
     * Labels and values are parallel arrays: index i in one matches index i in the other.
     */
    private String[] items;
    private String[] itemsVaule;
    private ListView mListView;
    private String mDistance;
    private Context mContext;
    private TextAdapter adapter;

    public ViewMiddle(Context context) {
        super(context);
        itemsVaule = new String[]{"0","1","2","3","4","5","6"};
        init(context);
    }

    public ViewMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsVaule = new String[]{"0","1","2","3","4","5","6"};
        init(context);
    }

    public ViewMiddle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsVaule = new String[]{"0","1","2","3","4","5","6"};
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    private void init(Context context) {
        mContext=context;
        items = new String[]{mContext.getString(R.string.unlimited),mContext.getString(R.string.work_exp_1), mContext.getString(R.string.work_exp_2), mContext.getString(R.string.work_exp_3), mContext.getString(R.string.work_exp_4), mContext.getString(R.string.work_exp_5), mContext.getString(R.string.work_exp_6)};
        // The default label before any tap, matching the row selected at the end of init.
        showText = mContext.getString(R.string.unlimited);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_distance, this, true);
        // The background is a fixed ARGB color, not a resource.
        setBackgroundColor(0xffe4e4e4);

        mListView = (ListView) findViewById(R.id.listView);
        adapter = new TextAdapter(context, items, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(17);

        // 比较mDistance的值，选中样式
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
            public void onItemClick(View v, int pos) {
                // showText is updated and the callback made only while a listener is registered.
                if (mOnSelectListener != null) {
                    showText = items[pos];
                    mOnSelectListener.getValue(itemsVaule[pos], items[pos]);
                }
            }
        });
        // Selects index 0, the unlimited row, and redraws so that it shows in blue.
        adapter.setSelectedPosition(0);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void getValue(String distance, String showText);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }
}
