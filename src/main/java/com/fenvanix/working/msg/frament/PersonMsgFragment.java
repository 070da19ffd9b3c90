package com.fenvanix.working.msg.frament;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.msg.frament.msglist.MsgListFragment;
import com.fenvanix.working.msg.frament.msglist.PrivateMsgListFragment;
import com.fenvanix.working.util.GeTuiSPUtils;

import java.util.ArrayList;

/*
  消息
 */
public class PersonMsgFragment extends MsgAbstractFragment implements MsgListFragment.BubbleCallback {
    private PrivateMsgListFragment privateMsgListFragment;
    private MsgListFragment msgListFragment;
    private boolean isFirst = true;

    @Override
    public void initViewPager() {
        privateMsgListFragment = new PrivateMsgListFragment();
        msgListFragment = new MsgListFragment();
        msgListFragment.setBubbleCallback(this);
        notifyMsgListFragment = new NotifyMsgListFragment();

        listViews = new ArrayList<Fragment>();
        listViews.add(privateMsgListFragment);
        listViews.add(msgListFragment);
        listViews.add(notifyMsgListFragment);
        mPager.setAdapter(new MyPagerAdapter(getFragmentManager(), listViews));
        if (((MainPersonalActivity) getActivity()).isShowNotifyFragment()) {
            tabs[2].callOnClick();
            updateMenu(2);
            ((MainPersonalActivity) getActivity()).setShowNotifyFragment(false);
        } else {
            mPager.setCurrentItem(0);
            updateMenu(0);
        }
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    // refreshes the message lists that are currently visible
    public void update() {
        if (privateMsgListFragment != null && privateMsgListFragment.isVisible()) {
            privateMsgListFragment.refresh();
        }
        if (msgListFragment != null && msgListFragment.isVisible()) {
            msgListFragment.refresh();
        }
    }

    @Override
    public void refreshBubble2(final int num) {
        if (getActivity() != null) {
            if (msgListFragment.isVisible() && !isFirst) {

            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFirst = false;
                        if (num != 0) {
                            bubble2.setVisibility(View.VISIBLE);
                        } else {
                            bubble2.setVisibility(View.GONE);
                            if (privateMsgListFragment.getUnreadCount() == 0) {
                                GeTuiSPUtils.set(getActivity(), "pb4", 0);
                            }
                        }
                    }
                });
            }
        }
    }
}
