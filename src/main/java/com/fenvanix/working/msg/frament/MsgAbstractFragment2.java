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
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.AllContactSendTaskActivity;
import com.fenvanix.working.activity.ChooseCompanyActivity;
import com.fenvanix.working.activity.ContactActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.BlackWithStateBarHeaderView;

import java.util.List;

public abstract class MsgAbstractFragment2 extends BaseFragment implements BlackWithStateBarHeaderView.HeaderCallback {
    public static final String OPEN_NOTIFY_FRAGMENT = "open_msgfragment_notifyfragment";
    private HXMsgReceiver hxMsgReceiver;
    public TextView bubble1, bubble2;
    protected ViewPager mPager;
    protected List<Fragment> listViews;
    protected RelativeLayout[] tabs;
    private OpenNotifyFragmentReceiver openNotifyFragmentReceiver;
    private BlackWithStateBarHeaderView headerView;
    private PopupWindow popupWindow;
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_personal_msg2, null);
        headerView = new BlackWithStateBarHeaderView(getActivity(), view, this);
        headerView.setTitle(R.string.msg);
        headerView.showLeft(false, true,0, R.string.contact);
        headerView.showRight(true, false, R.drawable.ic_chat_func_add,0);
        tabs = new RelativeLayout[2];
        tabs[0]=(RelativeLayout) view.findViewById(R.id.rl_btn_private_msg);
        tabs[1] = (RelativeLayout) view.findViewById(R.id.rl_btn_msg);
        mPager = (ViewPager) view.findViewById(R.id.vPager);
        bubble1 = (TextView) view.findViewById(R.id.btn_private_msg_bubble);
        bubble2 = (TextView) view.findViewById(R.id.btn_msg_bubble);
        initPopuWindow();
        return view;
    }

    private void initPopuWindow() {
        View contentView = getActivity().getLayoutInflater().inflate(
                R.layout.popu_win_chat_func, null);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();


        contentView.findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {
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
        int count = tabs.length;
        for (int i = 0; i < count; i++) {
            tabs[i].setOnClickListener(new MyOnClickListener(i));
        }
        hxMsgReceiver = new HXMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MY_NEW_PRI_MSG");//注册私信接收广播
        intentFilter.addAction("MY_NEW_MSG");
        intentFilter.addAction("notify_fragment_refresh");
        getActivity().registerReceiver(hxMsgReceiver, intentFilter);

        openNotifyFragmentReceiver = new OpenNotifyFragmentReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(OPEN_NOTIFY_FRAGMENT);
        getActivity().registerReceiver(openNotifyFragmentReceiver, intent);

        initViewPager();
    }


    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentDestroy() {
        getActivity().unregisterReceiver(hxMsgReceiver);
        getActivity().unregisterReceiver(openNotifyFragmentReceiver);
    }

    public abstract void initViewPager();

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


    public class HXMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新私信气泡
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

        }
    }

    public class OpenNotifyFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMenu(2);
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            updateMenu(position);
        }
    }

    protected void updateMenu(int position) {
        Resources resources = getResources();
        int count = tabs.length;
        for (int i = 0; i < count; i++) {
            if (position == i) {
                if (i == 0) {
                    bubble1.setVisibility(View.GONE);
                } else if (i == 1) {
                    bubble2.setVisibility(View.GONE);
                }

                ((TextView) tabs[i].getChildAt(0)).setTextColor(
                        resources.getColor(R.color.colorWhite));
                if (i != 0) {
                    tabs[i].setBackgroundResource(R.drawable.shape_msg_btn_bg_right_press);
                } else {
                    tabs[0].setBackgroundResource(R.drawable.shape_msg_btn_bg_left_press);

                }
            } else {
                ((TextView) tabs[i].getChildAt(0)).setTextColor(
                        resources.getColor(R.color.fontColorBlack9));
                tabs[i].setBackgroundColor(resources.getColor(R.color.transparent));
            }
        }
    }


    /**
     * 头标点击监听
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

}
