package com.fenvanix.working.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.ApplyForManagementActivity;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.BriefingActivity;
import com.fenvanix.working.activity.CompanyScanCompanyActivity;
import com.fenvanix.working.activity.ContactActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.PositionManagementActivity;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.activity.SalaryManageActivity;
import com.fenvanix.working.activity.TaskManagementActivity;
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.receiver.BubbleUIBroadcastReceiver;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.widget.InfoBar;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyWorkFragment extends BaseFragment implements View.OnClickListener, InfoBar.InfoBarClickCallback {
    private BubbleUIBroadcastReceiver receiver;
    private LinearLayout llMyWorker;
    private LinearLayout llJob;
    private LinearLayout llEmploy;
    private LinearLayout llTask;
    private LinearLayout llSalary;
    private LinearLayout llScan;
    private LinearLayout llBriefing;

    private TextView bubble1;
    private TextView bubble2;
    private TextView bubble3;
    private TextView tv1, tv2, tv3, tv4;
    private ImageView imgAvatar;

    private InfoBar infoBar;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_company_work, null);

        llJob = (LinearLayout) view.findViewById(R.id.ll_manage_job);
        llEmploy = (LinearLayout) view.findViewById(R.id.ll_manage_employ);
        llTask = (LinearLayout) view.findViewById(R.id.ll_manage_task);
        llSalary = (LinearLayout) view.findViewById(R.id.ll_manage_salary);
        llScan = (LinearLayout) view.findViewById(R.id.ll_manage_scan);
        llMyWorker = (LinearLayout) view.findViewById(R.id.ll_my_worker);
        llBriefing = (LinearLayout) view.findViewById(R.id.ll_briefing);

        bubble1 = (TextView) view.findViewById(R.id.ll_manage_employ_bubble);
        bubble2 = (TextView) view.findViewById(R.id.ll_manage_task_bubble);
        bubble3 = (TextView) view.findViewById(R.id.ll_briefing_bubble);

        view.findViewById(R.id.send_need).setOnClickListener(this);
        tv1 = (TextView) view.findViewById(R.id.tv_1);
        tv2 = (TextView) view.findViewById(R.id.tv_2);
        tv3 = (TextView) view.findViewById(R.id.tv_3);
        tv4 = (TextView) view.findViewById(R.id.tv_4);

        view.findViewById(R.id.ll_task_1).setOnClickListener(this);
        view.findViewById(R.id.ll_task_2).setOnClickListener(this);
        view.findViewById(R.id.ll_task_3).setOnClickListener(this);
        view.findViewById(R.id.ll_task_4).setOnClickListener(this);

        view.findViewById(R.id.kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKefuChat();
            }
        });

        view.findViewById(R.id.dsb).setOnClickListener(this);

        initTaskNum();

        imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);

        if (GeTuiSPUtils.get(getActivity(), "bc1") != 0) {
            bubble1.setVisibility(View.VISIBLE);
            if (GeTuiSPUtils.get(getActivity(), "bc1") > 99) {
                bubble1.setText("99+");
            } else {
                int num = GeTuiSPUtils.get(getActivity(), "bc1");
                bubble1.setText("" + num);
            }
        }

        if (GeTuiSPUtils.get(getActivity(), "bc2") != 0
                || GeTuiSPUtils.get(getActivity(), "bc3") != 0
                || GeTuiSPUtils.get(getActivity(), "bc4") != 0
                || GeTuiSPUtils.get(getActivity(), "bc7") != 0
                || GeTuiSPUtils.get(getActivity(), "bc5") != 0
                || GeTuiSPUtils.get(getActivity(), "bc6") != 0) {
            bubble2.setVisibility(View.VISIBLE);
            int num = GeTuiSPUtils.get(getActivity(), "bc2") + GeTuiSPUtils.get(getActivity(), "bc3") + GeTuiSPUtils.get(getActivity(), "bc4") + GeTuiSPUtils.get(getActivity(), "bc5") + GeTuiSPUtils.get(getActivity(), "bc7") + GeTuiSPUtils.get(getActivity(), "bc6");
            if (num > 99) {
                bubble2.setText("99+");
            } else {
                bubble2.setText("" + num);
            }
        }
        if (GeTuiSPUtils.get(getActivity(), "bc11") > 0) {
            bubble3.setVisibility(View.VISIBLE);
            bubble3.setText("" + GeTuiSPUtils.get(getActivity(), "bc11"));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.com.example.broadcastreceiver.action.MYACTION");
        receiver = new BubbleUIBroadcastReceiver(view, "company");
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    /*=============================== 联系客服 ========================================================*/

    private void openKefuChat() {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        ChatBean toChat = new ChatBean();
        toChat.setHxID("c198");
        toChat.setChatType(1);
        intent.putExtra("chat", toChat);
        intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(toChat.getHxID()).getUnreadMsgCount());
        startActivity(intent);
    }

    /*=============================== 企业各状态任务数量 ========================================================*/

    public void initTaskNum() {
        LoaderManager mLoaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final JSONObject body = jsonObject.getJSONObject("body");
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tv1.setText(body.getString("waittingforsignNum"));
                                tv2.setText(body.getString("ongoingNum"));
                                tv3.setText(body.getString("appliedforpayNum"));
                                tv4.setText(body.getString("waittingforevaluateNum"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadError(String url, int code, String reason) {
            }

            @Override
            public void onLoadToken(String url) {
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("id", LoginDB.getInstance().getCompanyID());
        map.put("idtype", "company");
        mLoaderManager.loaderPost("https://api.jobs-sample.example/index.php?r=task/showdifferenttasknum", map);
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        llEmploy.setOnClickListener(this);
        llScan.setOnClickListener(this);
        llMyWorker.setOnClickListener(this);
        llBriefing.setOnClickListener(this);

        llSalary.setOnClickListener(this);
        llTask.setOnClickListener(this);
        llJob.setOnClickListener(this);
    }

    /**
     * 设置头像
     */
    public void setAvatar(final String avatar) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgAvatar.setVisibility(View.VISIBLE);
                    GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(avatar, ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, imgAvatar);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        String userId = LoginDB.getInstance().getUserID();
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            ((BaseActivity) getActivity()).openNewLogin(null);
            return;
        }
        switch (v.getId()) {
            case R.id.send_need:// 发布信息
                onSendNeedClick();
                break;

            case R.id.ll_task_1://待签合同
                openCompanyManageTask(1);
                break;

            case R.id.ll_task_2://进行中
                openCompanyManageTask(2);
                break;

            case R.id.ll_task_3://待结算
                openCompanyManageTask(3);
                break;

            case R.id.ll_task_4://待评价
                openCompanyManageTask(4);
                break;

            case R.id.ll_manage_job://招聘管理
                openCompanyManageJob();
                break;

            case R.id.ll_manage_employ://录用管理
                openCompanyManageEmploy();
                break;

            case R.id.ll_manage_task://任务管理
                openCompanyManageTask();
                break;

            case R.id.ll_manage_scan:
                openCompanyManageScan();
                break;

            case R.id.ll_manage_salary://薪酬管理
                openCompanyManageSalary();
                break;

            case R.id.ll_my_worker://我的工友
                openCompanyMyWorker();
                break;

            case R.id.ll_briefing:
                openCompanyBriefing();
                break;

            case R.id.dsb:
                openDSB();
                break;

            default:
                break;
        }
    }

    /**
     * 点击发布信息
     */
    public void onSendNeedClick() {
        if (ProfileDB.getInstance(getActivity()).getCompanyProfile(LoginDB.getInstance().getCompanyID()) == null) {
            CompanyProfileModel mProfileModel = new CompanyProfileModel(getActivity(), LoginDB.getInstance().getCompanyID());
            mProfileModel.setCallback(new DataCallback() {
                @Override
                public void onDataSuccess(String url) {
                    if (TextUtils.equals(url, "https://api.example/index.php?r=company/getmemberlevel")) {
                        onSendNeedClick();
                    }
                }

                @Override
                public void onDataFail(String url, String msg) {
                }

                @Override
                public void onDataTokenFail(String url) {
                }

                @Override
                public void onPreStatus(String status) {
                }
            });
            mProfileModel.updateProfile();
            return;
        }

        String privilege = ProfileDB.getInstance(getActivity()).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
        if (privilege == null || !privilege.contains("hire")) {
            showLevelTooLow();
        } else {
            Intent intent = new Intent(getActivity(), PostOfficeActivity.class);
            intent.putExtra("activity_type", 0);
            startActivity(intent);
        }
    }

    private void showLevelTooLow() {
        if (infoBar == null) {
            infoBar = new InfoBar();
            infoBar.setOnClickListener(this);
            infoBar.setCancelable(false);
        }
        infoBar.init(getString(R.string.prompt), getString(R.string.level_low), "", getString(R.string.go_to));
        infoBar.show(getActivity().getSupportFragmentManager(), "level");
    }

    /**
     * 开启大社保注册地址，带参数
     */
    private void openDSB() {
        showProgress(R.string.on_loading);
        LoaderManager mGetDSBURLLoaderManager;
        mGetDSBURLLoaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadToken(String s) {
            }

            @Override
            public void onLoadSuccess(String s, String s2) {
                try {
                    JSONObject json = new JSONObject(s2);
                    JSONObject body = json.getJSONObject("body");
                    String url = body.getString("redirect_url");
                    Log.e("大社保", "  " + url);
                    if (getActivity() != null) {
                        hideProgress();
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "大社保");
                        intent.putExtra("content", "");
                        intent.putExtra("isyqg", "");
                        intent.putExtra("needparam", false);
                        getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        hideProgress();
                        showToast(R.string.load_err_and_try_again);
                    }
                }
            }

            @Override
            public void onLoadError(String s, int i, String s2) {
                if (getActivity() != null) {
                    hideProgress();
                    showToast(R.string.load_err_and_try_again);
                }
            }
        });
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", LoginDB.getInstance().getUserID());
        paramsMap.put("id", LoginDB.getInstance().getCompanyID());
        paramsMap.put("idtype", "company");
        paramsMap.put("sessionToken", LoginDB.getInstance().getToken());
        mGetDSBURLLoaderManager.loaderPost("https://api.jobs-sample.example/index.php?r=coop/dsbreguserandgeturl", paramsMap);
    }

    private void openCompanyManageTask(int flag) {
        bubble2.setVisibility(View.GONE);
        Intent mIntent = new Intent(getActivity(), TaskManagementActivity.class);
        mIntent.putExtra("index", flag);
        mIntent.putExtra("type", "company");
        getActivity().startActivityForResult(mIntent, 21);

    }

    /**
     * 打开企业简报
     */
    private void openCompanyBriefing() {
        bubble3.setVisibility(View.GONE);
        GeTuiSPUtils.set(getActivity(), "bc11", 0);
        Intent intent = new Intent(getActivity(), BriefingActivity.class);
        startActivity(intent);
    }

    /**
     * 打开企业招聘管理
     */
    private void openCompanyManageJob() {
        Intent mIntent = new Intent(getActivity(), PositionManagementActivity.class);
        startActivity(mIntent);
    }

    /**
     * 打开企业录用管理
     */
    private void openCompanyManageEmploy() {
        bubble1.setVisibility(View.GONE);
        Intent mIntent = new Intent(getActivity(), ApplyForManagementActivity.class);
        getActivity().startActivityForResult(mIntent, 21);

    }

    /**
     * 打开企业任务管理
     */
    private void openCompanyManageTask() {
        bubble2.setVisibility(View.GONE);
        Intent mIntent = new Intent(getActivity(), TaskManagementActivity.class);
        mIntent.putExtra("type", "company");
        getActivity().startActivityForResult(mIntent, 21);
    }

    private void openCompanyManageScan() {
        Intent mIntent = new Intent(getActivity(), CompanyScanCompanyActivity.class);
        startActivity(mIntent);
    }

    /**
     * 打开企业薪酬管理
     */
    private void openCompanyManageSalary() {
        Intent mIntent = new Intent(getActivity(), SalaryManageActivity.class);
        mIntent.putExtra("type", "company");
        startActivity(mIntent);
    }

    /**
     * 打开企业我的工友
     */
    private void openCompanyMyWorker() {
        Intent intent = new Intent(getActivity(), ContactActivity.class);
        intent.putExtra("title", getString(R.string.manage_my_worker));
        startActivity(intent);
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("公司-工作台");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("公司-工作台");
    }

    @Override
    public void onInfoBarLButton() {
        infoBar.dismiss();
    }

    @Override
    public void onInfoBarRButton() {
        String companyid = LoginDB.getInstance().getCompanyID();
        String isValid = ProfileDB.getInstance(getActivity()).getCompanyIsvaild(companyid);
        Intent intent = new Intent(getActivity(), PointActivity.class);
        intent.putExtra("avatar", ProfileDB.getInstance(getActivity()).getCompanyProfile(companyid).getCompanyInfoBean().getAvatar());
        intent.putExtra("name", ProfileDB.getInstance(getActivity()).getCompanyProfile(companyid).getCompanyInfoBean().getCompanyname());
        intent.putExtra("isvalid", isValid);
        startActivityForResult(intent, 3210);
    }

}
