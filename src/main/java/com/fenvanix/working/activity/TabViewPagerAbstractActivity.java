/*
 * Base screen with a header, a row of tab labels and a ViewPager of fragments, with a sliding
 * cursor under the labels. onCreate inflates the layout, then calls initView and setProperties; a
 * subclass then calls setCount, which sizes the label array t, sets the row's weight sum and calls
 * InitViewPager. There the subclass must fill t and listViews and attach MyPagerAdapter and
 * MyOnPageChangeListener. Selecting a page recolors the labels, calls refresh for that page and
 * then hideBubble.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.view.HeaderView;

import java.util.List;

/**
 * 两个以及以上tab viewpager
 */
public abstract class TabViewPagerAbstractActivity extends BaseActivity implements HeaderView.HeaderCallback {

    public static final String REFRESH_ACTION = "android.com.example.broadcastreceiver.action.REFRESH_ACTION";

    /**
     * ViewPager
     */
    public ViewPager mPager;

    /**
     * Tab labels, allocated by setCount with one slot per tab; the page listener reads every slot,
     * so all must be filled.
     */
    public TextView[] t;

    /**
     * 头布局
     */
    public HeaderView headerView;

    /**
     * 动画图片
     */
    public LinearLayout cursor;

    private int count;

    /**
     * 界面
     */
    public List<BaseFragment> listViews;

    private LinearLayout layoutSum;

    public boolean first = true;

    public LinearLayout layout1;

    public LinearLayout layout2;
    public LinearLayout layout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_person_job_search_management, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        layoutSum = (LinearLayout) findViewById(R.id.ll_sum_weight);
        headerView = new HeaderView(view, this);
        mPager = (ViewPager) findViewById(R.id.vPager);
        cursor = (LinearLayout) findViewById(R.id.cursor);
        layout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        layout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        layout3 = (LinearLayout) findViewById(R.id.linearLayout3);
    }

    /**
     * Tab label listener that jumps the pager to the index given at construction.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * Must run after initView, because layoutSum is found there; a weight sum equal to count gives
     * each weight-1 tab an equal share, e.g. three tabs each take a third.
     */
    public void setCount(int count) {
        this.count = count;
        t = new TextView[count];
        layoutSum.setWeightSum(count);
        InitViewPager();
    }

    public abstract void InitViewPager();

    protected abstract void initBubble();

    protected abstract void hideBubble(int position);

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public MyPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            // The selected tab gets table_text_color and a refresh call; every other tab gets
            // fontColorBlack9.
            for (int i = 0; i < count; i++) {
                if (position == i) {
                    t[i].setTextColor(getResources().getColor(R.color.table_text_color));
                    refresh(i);
                } else {
                    t[i].setTextColor(getResources().getColor(R.color.fontColorBlack9));
                }
            }
            hideBubble(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Moves the cursor one cursor width per page: width 200, position 1, offset 0.5 gives
            // left 300 and right 500.
            cursor.layout((int) (cursor.getWidth() * position + cursor.getWidth() * positionOffset), cursor.getTop(), (int) (cursor.getWidth() + cursor.getWidth() * position + cursor.getWidth() * positionOffset), cursor.getBottom());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Empty hook called for the selected page; subclasses can override it.
     */
    public void refresh(int position) {

    }

    @Override
    public void onRight() {

    }

    @Override
    public void onLeft() {
        goBack();
    }
}
