/*
 * Feeds a ViewPager from a fragment list handed in through setData and kept by reference. Until
 * setData runs, getCount reports 0, so no page is requested. getItem indexes straight into the
 * list.
 */
package com.fenvanix.working.didi.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvanix.working.fragment.BaseFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments == null ? 0 : this.fragments.size();
    }
}
