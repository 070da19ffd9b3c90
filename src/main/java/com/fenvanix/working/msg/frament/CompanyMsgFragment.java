package com.fenvanix.working.msg.frament;

import android.view.View;

import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.msg.frament.msglist.MsgListFragment;
import com.fenvanix.working.msg.frament.msglist.PrivateMsgListFragment;
import com.fenvanix.working.util.GeTuiSPUtils;

import java.util.ArrayList;

public class CompanyMsgFragment extends MsgAbstractFragment
        implements MsgListFragment.BubbleCallback {

    private PrivateMsgListFragment privateMsgListFragment;
    private MsgListFragment msgListFragment;

    private boolean isFirst = true;

    @Override
    public void initViewPager() {
        privateMsgListFragment = new PrivateMsgListFragment();
        msgListFragment = new MsgListFragment();
        msgListFragment.setBubbleCallback(this);
        notifyMsgListFragment = new NotifyMsgListFragment();
        listViews = new ArrayList<>();
        listViews.add(privateMsgListFragment);
        listViews.add(msgListFragment);
        listViews.add(notifyMsgListFragment);
        mPager.setAdapter(new MsgAbstractFragment.MyPagerAdapter(getFragmentManager(), listViews));
        //需要时直接打开通知页
        if (((MainCompanyActivity) getActivity()).isShowNotifyFragment()) {
            tabs[2].callOnClick();
            updateMenu(2);
            ((MainCompanyActivity) getActivity()).setShowNotifyFragment(false);
        } else {
            mPager.setCurrentItem(0);
            updateMenu(0);
        }
        mPager.addOnPageChangeListener(new MsgAbstractFragment.MyOnPageChangeListener());
    }

    public void update() {
        if (privateMsgListFragment != null)
            privateMsgListFragment.refresh();
        if (msgListFragment != null)
            msgListFragment.refresh();
    }

    @Override
    public void refreshBubble2(final int num) {
        if (getActivity() == null
                || (msgListFragment.isVisible() && !isFirst)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isFirst = false;
                if (num != 0) {
                    bubble2.setVisibility(View.VISIBLE);
                } else {
                    bubble2.setVisibility(View.GONE);
                    if (privateMsgListFragment.getUnreadCount() == 0) {
                        GeTuiSPUtils.set(getActivity(), "cb4", 0);
                    }
                }
            }
        });
    }


}
