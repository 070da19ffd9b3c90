/*
 * A dashboard for a person account: tiles open management, briefing, contact and salary screens,
 * and a row of four counters shows task numbers fetched from the server. Unread badges come from
 * stored counters in initBubble, and a broadcast receiver registered in initView and removed in
 * onDestroy keeps them current. Every tap first checks for a logged-in user id and opens the login
 * screen if there is none. One tile fetches a redirect URL from the server and opens it in a web
 * view, and a support-chat button opens a chat with a fixed conversation ID.
 */
package com.fenvanix.working.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.BriefingActivity;
import com.fenvanix.working.activity.ContactActivity;
import com.fenvanix.working.activity.JobManagementActivity;
import com.fenvanix.working.activity.PersonScanPersonActivity;
import com.fenvanix.working.activity.SalaryManageActivity;
import com.fenvanix.working.activity.TaskManagementActivity;
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.receiver.BubbleUIBroadcastReceiver;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonWorkFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tile containers; their click listeners are set in setProperties, which therefore needs
     * initView to have run.
     */
    private LinearLayout llEmploy,llScan,llMyCompany,llBriefing,llTask,llSalary;
    private ScrollView mScrollView;

    /**
     * Badges for the employ tile, the task tile and the briefing tile, in that order.
     */
    private TextView bubble1,bubble2,bubble3;
    private ImageView imgAvatar;
    /**
     * Counters for the four task states, filled by initTaskNum and tappable to open the matching
     * task tab.
     */
    private TextView tv1,tv2,tv3,tv4;

    /**
     * Registered on the host activity in initView and unregistered in onDestroy; the two calls
     * must stay paired, or the receiver stays registered.
     */
    private BubbleUIBroadcastReceiver receiver;

    private View view ;

    @Override
    public View initView(LayoutInflater inflater) {
        // Kept in a field because the receiver below is handed the whole layout to update.
        view = inflater.inflate(R.layout.fragment_personal_work, null);
        mScrollView = (ScrollView)view.findViewById(R.id.scroll_view);
        llEmploy = (LinearLayout)view.findViewById(R.id.ll_manage_employ);
        llTask= (LinearLayout)view.findViewById(R.id.ll_manage_task);
        llSalary= (LinearLayout)view.findViewById(R.id.ll_manage_salary);
        llScan= (LinearLayout)view.findViewById(R.id.ll_manage_scan);
        llMyCompany = (LinearLayout)view.findViewById(R.id.ll_my_company);
        llBriefing = (LinearLayout)view.findViewById(R.id.ll_briefing);

        bubble1 = (TextView)view.findViewById(R.id.ll_manage_employ_bubble);
        bubble2 = (TextView)view.findViewById(R.id.ll_manage_task_bubble);
        bubble3 = (TextView)view.findViewById(R.id.ll_briefing_bubble);

        tv1 = (TextView)view.findViewById(R.id.tv_1);
        tv2 = (TextView)view.findViewById(R.id.tv_2);
        tv3 = (TextView)view.findViewById(R.id.tv_3);
        tv4 = (TextView)view.findViewById(R.id.tv_4);
        // The four counter rows and the dsb row get listeners here; the six main tiles get theirs
        // in setProperties.
        view.findViewById(R.id.ll_task_1).setOnClickListener(this);
        view.findViewById(R.id.ll_task_2).setOnClickListener(this);
        view.findViewById(R.id.ll_task_3).setOnClickListener(this);
        view.findViewById(R.id.ll_task_4).setOnClickListener(this);

        view.findViewById(R.id.kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openKefuChat();
            }
        });
        // Runs before imgAvatar is assigned, which is fine because initTaskNum only touches the
        // four counters.
        initTaskNum();
        imgAvatar = (ImageView)view.findViewById(R.id.img_avatar);
        view.findViewById(R.id.dsb).setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.com.example.broadcastreceiver.action.MYACTION");
        // The receiver gets the inflated layout and the "person" label, so it can update badges
        // itself.
        receiver = new BubbleUIBroadcastReceiver(view,"person");
        getActivity().registerReceiver(receiver,intentFilter);

        initBubble();
        return view;
    }

    /**
     * Builds a chat target with a fixed ID and chat type 1, and passes that conversation's current
     * unread count as "numUnread".
     */
    private void openKefuChat(){
        Intent intent = new Intent(getActivity(),ChatActivity.class);
        ChatBean temp = new ChatBean();
        temp.setHxID("c198");
        temp.setChatType(1);
        intent.putExtra("chat",temp);
        intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(temp.getHxID()).getUnreadMsgCount());
        startActivity(intent);
    }

    /**
     * 初始化任务数量
     */
    public void initTaskNum() {
        // With no logged-in user, all four counters show "0" and no request is sent.
        if (LoginDB.getInstance().isEmptyUser()) {
            tv1.setText("0");
            tv2.setText("0");
            tv3.setText("0");
            tv4.setText("0");
            return;
        }
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            // The JSON body is parsed in the callback and the text updates are posted to the UI
            // thread. If the fragment is detached, the result is dropped. Parse errors are only
            // logged.
            @Override
            public void onLoadSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final JSONObject body = jsonObject.getJSONObject("body");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Server keys map in order to counters 1–4: waiting for sign,
                                    // ongoing, applied for pay, waiting for evaluation.
                                    tv1.setText(body.getString("waittingforsignNum"));
                                    tv2.setText(body.getString("ongoingNum"));
                                    tv3.setText(body.getString("appliedforpayNum"));
                                    tv4.setText(body.getString("waittingforevaluateNum"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Load errors and token failures are ignored, so the counters keep whatever they
            // showed before.
            @Override
            public void onLoadError(String url, int errorCode, String msg) {

            }

            @Override
            public void onLoadToken(String url) {

            }
        });
        // POST fields come from the stored login: user id, session token, person id, and the fixed
        // id type "person".
        Map<String,String> postDatas = new HashMap<>();
        postDatas.put("userid",LoginDB.getInstance().getUserID());
        postDatas.put("sessionToken",LoginDB.getInstance().getToken());
        postDatas.put("id",LoginDB.getInstance().getPersonID());
        postDatas.put("idtype","person");
        loaderManager.loaderPost("https://api.service.example/index.php?r=task/showdifferenttasknum", postDatas);
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        llEmploy.setOnClickListener(this);
        llScan.setOnClickListener(this);
        llMyCompany.setOnClickListener(this);
        llBriefing.setOnClickListener(this);
        llSalary.setOnClickListener(this);
        llTask.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // An empty user id or "0" counts as logged out. The login screen is then opened through
        // the host, which this cast requires to be a BaseActivity.
        String userid = LoginDB.getInstance().getUserID();
        if (!TextUtils.isEmpty(userid) && !userid.equals("0")) {
            switch (v.getId()) {
                case R.id.ll_manage_employ:
                    openPersonManageJobWant();
                    break;
                case R.id.ll_manage_task:
                    openPersonMangeTask();
                    break;
                case R.id.ll_manage_scan:
                    openPersonManageScan();
                    break;
                case R.id.ll_briefing:
                    openPersonBriefing();
                    break;
                case R.id.ll_my_company:
                    openPersonContacts();
                    break;
                case R.id.ll_manage_salary:
                    openPersonManageSalary();
                    break;
                // Counter rows 1–4 open task management with that number as the "index" extra.
                case R.id.ll_task_1:
                    openPersonMangeTask(1);
                    break;
                case R.id.ll_task_2:
                    openPersonMangeTask(2);
                    break;
                case R.id.ll_task_3:
                    openPersonMangeTask(3);
                    break;
                case R.id.ll_task_4:
                    openPersonMangeTask(4);
                    break;
                case R.id.dsb:
                    openDSB();
                    break;
            }
        }else{
            BaseActivity activity = (BaseActivity)getActivity();
            activity.openNewLogin(null);
        }
    }

    private void openDSB(){
        // The progress indicator is hidden in each success, parse-failure and load-error branch
        // below, but only while an activity is attached.
        showProgress(R.string.on_loading);
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("body");
                    // The target page is body.redirect_url; a missing key throws and is handled as
                    // a load error.
                    String redirectURL = jsonObject1.getString("redirect_url");
                    if(getActivity() != null) {
                        hideProgress();
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", redirectURL);
                        // The web view gets the URL, a fixed title, empty content and "isyqg"
                        // extras, and needparam set to false.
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
            public void onLoadError(String url, int errorCode, String msg) {
                if (getActivity() != null) {
                    hideProgress();
                    showToast(R.string.load_err_and_try_again);
                }
            }

            @Override
            public void onLoadToken(String url) {

            }
        });
        // Same login fields as the task-count request, sent to a different endpoint.
        Map<String,String> postData = new HashMap<>();
        postData.put("userid",LoginDB.getInstance().getUserID());
        postData.put("id",LoginDB.getInstance().getPersonID());
        postData.put("idtype","person");
        postData.put("sessionToken",LoginDB.getInstance().getToken());
        loaderManager.loaderPost("https://api.service.example/index.php?r=coop/dsbreguserandgeturl",postData);
    }

    /**我的员工中心*/
    private void openPersonContacts() {
        Intent intent = new Intent(getActivity(),ContactActivity.class);
        startActivity(intent);
    }

    /**会议简报*/
    private void openPersonBriefing(){
        // Opening briefings hides the briefing badge and the avatar, and resets stored counter
        // "bp11" to 0, so initBubble will not show the badge again.
        bubble3.setVisibility(View.INVISIBLE);
        imgAvatar.setVisibility(View.INVISIBLE);
        GeTuiSPUtils.set(getActivity(),"bp11",0);
        Intent intent = new Intent(getActivity(),BriefingActivity.class);
        startActivity(intent);
    }

    /**管理应征件*/
    private void openPersonManageJobWant() {
        bubble1.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), JobManagementActivity.class);
        // Started through the host activity, so request code 21 comes back to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent,21);
    }

    /**管理任务*/
    private void openPersonMangeTask() {
        // Clears the task badge locally; the stored counters behind it are not reset here.
        bubble2.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), TaskManagementActivity.class);
        intent.putExtra("type", "person");
        getActivity().startActivityForResult(intent,21);
    }

    /**管理任务下的分栏*/
    private void openPersonMangeTask(int index) {
        // Same as the plain task screen, plus the tab index chosen from the counter row.
        bubble2.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), TaskManagementActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("type", "person");
        getActivity().startActivityForResult(intent,21);
    }

    /**管理感兴趣件*/
    private void openPersonManageScan() {
        Intent intent = new Intent(getActivity(), PersonScanPersonActivity.class);
        startActivity(intent);
    }

    /**管理薪资*/
    private void openPersonManageSalary(){
        Intent intent = new Intent(getActivity(), SalaryManageActivity.class);
        intent.putExtra("type", "person");
        startActivity(intent);
    }

    private void initBubble() {
        // The employ badge shows when any of "bp10", "n7" or "n8" is non-zero, displaying their
        // sum capped as "99+". Example: 40+50+20 = 110 shows "99+"; 3+0+2 = 5 shows "5". It is
        // never hidden here.
        if (GeTuiSPUtils.get(getActivity(), "bp10") != 0 || GeTuiSPUtils.get(getActivity(), "n7") != 0 || GeTuiSPUtils.get(getActivity(), "n8") != 0) {
            bubble1.setVisibility(View.VISIBLE);
            int sum = GeTuiSPUtils.get(getActivity(), "bp10") + GeTuiSPUtils.get(getActivity(), "n7") + GeTuiSPUtils.get(getActivity(), "n8");
            if(sum > 99){
                bubble1.setText("99+");
            }else {
                bubble1.setText("" + sum);
            }
        }
        // The task badge uses the same rule over "bp2", "bp3" and "bp4".
        if (GeTuiSPUtils.get(getActivity(), "bp2") != 0 || GeTuiSPUtils.get(getActivity(), "bp3") != 0 || GeTuiSPUtils.get(getActivity(), "bp4") != 0) {
            bubble2.setVisibility(View.VISIBLE);
            int sum = GeTuiSPUtils.get(getActivity(), "bp2") + GeTuiSPUtils.get(getActivity(), "bp3") + GeTuiSPUtils.get(getActivity(), "bp4");
            if(sum > 99){
                bubble2.setText("99+");
            }else {
                bubble2.setText("" + sum);
            }
        }
        // The briefing badge shows no number, only its visibility, when "bp11" is positive.
        if (GeTuiSPUtils.get(getActivity(), "bp11") > 0) {
            bubble3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Safe to call from any thread, since the work is posted to the UI thread. It shows the avatar
     * and loads the small-size image as a circle, using the round launcher icon as placeholder.
     */
    public void setAvatar(final String url){
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgAvatar.setVisibility(View.VISIBLE);
                    GlideUtil.drawCircle(getActivity(),ImageUtils.getImageUrl(url,ImageUtils.IMG_SMALL),R.drawable.ic_launcher_circle,imgAvatar);
                }
            });
        }
    }
}
