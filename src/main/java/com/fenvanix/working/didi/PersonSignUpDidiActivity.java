/*
 * Result page after a job seeker accepts a didi match, offering a chat with the company or
 * cancelling the order. It reads the "company_id", "matchid" and "joborderid" extras that
 * PersonDidiDescActivity puts into the launching intent. Cancelling posts personcancelorder
 * through a one-off LoaderManager and, on success, returns to PersonMapActivity.
 */
package com.fenvanix.working.didi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 我是求职者
 * 报名某个滴滴信息的结果页
 */
public class PersonSignUpDidiActivity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener{

    private HeaderView headerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_sign_up_didi, null);
        setContentView(view);
        initView(view);
        setProperties();
    }


    @Override
    protected void initView(View view) {

        headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.dd_101);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        // Only the chat and cancel buttons react to taps, and setProperties has nothing further to
        // set up.
        findViewById(R.id.ll_chat).setOnClickListener(this);
        findViewById(R.id.open).setOnClickListener(this);
    }

    @Override
    protected void setProperties() {

    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chat:
                Intent intent = new Intent(PersonSignUpDidiActivity.this, ChatActivity.class);
                ChatBean chatBean = new ChatBean();
                // Same "c" plus company id form as the detail page, for example "c42"; a missing
                // company_id yields "cnull".
                chatBean.setHxID("c" + getIntent().getStringExtra("company_id"));
                chatBean.setChatType(1);
                intent.putExtra("chat", chatBean);
                int numUnread = EMChatManager.getInstance().getConversation(chatBean.getHxID()).getUnreadMsgCount();
                intent.putExtra("numUnread", numUnread);
                startActivity(intent);
                break;
            case R.id.open:
                cancle();


                break;
        }
    }

    /**
     * Builds its own LoaderManager with an anonymous callback, so this single request needs no URL
     * dispatch in the activity.
     */
    private void cancle() {

        LoaderManager manager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String data) {
                Log.e("------526","  "+data);
                Intent intent = new Intent(PersonSignUpDidiActivity.this, PersonMapActivity.class);
                startActivity(intent);
                // Finishing after starting the map page means back skips this result page; the
                // toast is shown afterwards.
                finish();
                showToast(R.string.dd_126);
            }

            @Override
            public void onLoadError(String url, int code, String description) {
                Log.e("------526","  "+description +"  "+code);
                // Only code 7004 shows a message (dd_130); any other failure is just logged and
                // the page stays open.
                if (code == 7004) {
                    showToast(R.string.dd_130);
                }
            }

            @Override
            public void onLoadToken(String token) {

            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        // Both ids come straight from the intent, since this page keeps no state of its own.
        map.put("matchid", getIntent().getStringExtra("matchid"));
        map.put("joborderid", getIntent().getStringExtra("joborderid"));
        manager.loaderPost("https://api.jobboard.example/index.php?r=didi/personcancelorder", map);
        Log.e("------526","  https://api.jobboard.example/index.php?r=didi/personcancelorder");
    }
}
