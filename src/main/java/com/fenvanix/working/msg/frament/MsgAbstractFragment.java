package com.fenvanix.working.msg.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.AllContactSendTaskActivity;
import com.fenvanix.working.activity.ChooseCompanyActivity;
import com.fenvanix.working.activity.ContactActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.view.HeaderView;

import java.util.List;

public abstract class MsgAbstractFragment extends BaseFragment implements HeaderView.HeaderCallback {

    public static final String OPEN_NOTIFY_FRAGMENT = "open_msgfragment_notifyfragment";

    private HeaderView headerView;

    protected RelativeLayout[] tabs;
    private FrameLayout frameLayout;
    protected ViewPager mPager;

    public TextView bubble1;
    public TextView bubble2;
    private TextView bubble3;

    protected List<Fragment> listViews;

    public NotifyMsgListFragment notifyMsgListFragment;

    private PopupWindow popupWindow;

    @Override
    public View initView(LayoutInflater layoutInflater) {
        View msg = layoutInflater.inflate(R.layout.fragment_personal_msg, null);

        headerView = new HeaderView(msg, this);
        headerView.setTitle(R.string.msg);
        headerView.showRight(true, false, R.drawable.ic_chat_func_add, 0);
        headerView.showLeft(getActivity(), R.drawable.ic_contacts);

        tabs = new RelativeLayout[3];
        tabs[0] = (RelativeLayout) msg.findViewById(R.id.rl_btn_private_msg);
        tabs[2] = (RelativeLayout) msg.findViewById(R.id.btn_notification);
        tabs[1] = (RelativeLayout) msg.findViewById(R.id.rl_btn_msg);
        frameLayout = (FrameLayout) msg.findViewById(R.id.window_bar);
        mPager = (ViewPager) msg.findViewById(R.id.vPager);
        bubble1 = (TextView) msg.findViewById(R.id.btn_private_msg_bubble);
        bubble2 = (TextView) msg.findViewById(R.id.btn_msg_bubble);
        bubble3 = (TextView) msg.findViewById(R.id.btn_notify_bubble);
        //有未读通知时显示气泡
        if (CommonDB.getInstance(getActivity()).getNotifyUnreadCount() != 0) {
            bubble3.setVisibility(View.VISIBLE);
        }

        frameLayout.setPadding(0, DisplayUtils.getStatusHeight(getActivity()), 0, 0);
        frameLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_gray_pressed));

        initPopuWindow();
        return msg;
    }

    private void initPopuWindow() {
        View popView = getActivity().getLayoutInflater().inflate(R.layout.popu_win_chat_func, null);
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        popView.findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    Intent intent = new Intent(getActivity(), AllContactSendTaskActivity.class);
                    intent.putExtra("intent", "new_chat_group");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ChooseCompanyActivity.class);
                    intent.putExtra("intent", "new_chat_group");
                    startActivity(intent);
                }
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        final int l = tabs.length;
        for (int i = 0; i < l; i++) {
            tabs[i].setOnClickListener(new MyOnClickListener(i));
        }


        hxMsgReceiver = new HXMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MY_NEW_PRI_MSG");
        filter.addAction("MY_NEW_MSG");
        filter.addAction("notify_fragment_refresh");
        getActivity().registerReceiver(hxMsgReceiver, filter);

        openNotifyFragmentReceiver = new OpenNotifyFragmentReceiver();
        IntentFilter f1 = new IntentFilter();
        f1.addAction(OPEN_NOTIFY_FRAGMENT);
        getActivity().registerReceiver(openNotifyFragmentReceiver, f1);

        initViewPager();
    }

    public abstract void initViewPager();

    @Override
    public void onFragmentDestroy() {
        getActivity().unregisterReceiver(hxMsgReceiver);
        getActivity().unregisterReceiver(openNotifyFragmentReceiver);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onLeft() {
        Intent intent = new Intent(getActivity(), ContactActivity.class);
        intent.putExtra("title", getString(R.string.contact));
        startActivity(intent);
    }

    @Override
    public void onRight() {
        popupWindow.showAsDropDown(headerView.getLlRight(), 0, -25);
    }


    private HXMsgReceiver hxMsgReceiver;

    public class HXMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "MY_NEW_PRI_MSG")) {
                if (mPager.getCurrentItem() == 0) {
                    return;
                }
                bubble1.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals(intent.getAction(), "MY_NEW_MSG")) {
                if (mPager.getCurrentItem() == 1) {
                    return;
                }
                bubble2.setVisibility(View.VISIBLE);
            }
            //收到刷新广播时刷新通知列表
            if (notifyMsgListFragment != null && TextUtils.equals(intent.getAction(), "notify_fragment_refresh")) {
                notifyMsgListFragment.refresh();
            }
        }
    }


    private OpenNotifyFragmentReceiver openNotifyFragmentReceiver;

    public class OpenNotifyFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabs[2].callOnClick();
            updateMenu(2);
        }
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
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
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            updateMenu(position);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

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

    protected void updateMenu(final int position) {
        Resources resource = getResources();
        for (int i = 0, l = tabs.length; i < l; i++) {
            if (position == i) {
                if (i == 0) {
                    bubble1.setVisibility(View.GONE);
                } else if (i == 1) {
                    bubble2.setVisibility(View.GONE);
                } else if (i == 2) {
                    bubble3.setVisibility(View.GONE);
                }
                ((TextView) (tabs[i].getChildAt(0)))
                        .setTextColor(resource.getColor(R.color.colorWhite));
                if (i == 0) {
                    tabs[0].setBackgroundResource(R.drawable.shape_msg_btn_bg_left_press);
                } else if (i == 2) {
                    tabs[2].setBackgroundResource(R.drawable.shape_msg_btn_bg_right_press);
                } else {
                    tabs[i].setBackgroundColor(resource.getColor(R.color.blue));
                }
            } else {
                ((TextView) (tabs[i].getChildAt(0)))
                        .setTextColor(resource.getColor(R.color.fontColorBlack9));
                tabs[i].setBackgroundColor(resource.getColor(R.color.transparent));
            }
        }
    }


}
