/*
 * Shows a waiting screen for one job order, identified by the intent's "joborderid" and
 * "createdAt" extras. The screen has a one-hour countdown beside a spinning clock icon, the number
 * and avatars of persons matched so far, and a header action that cancels the order. setProperties
 * wires these up in order: a LoaderManager for the matched-person POST, a Handler loop that calls
 * initTime once per second until onDestroy sets the stop flag, the icon animation, and a receiver
 * for "match_person" broadcasts. Server replies come back through onLoadSuccess, keyed by request
 * URL. The "didi_time" preference carries an offset across visits and is reset to 0 on timeout or
 * a successful cancel.
 */
package com.fenvanix.working.didi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.bean.DidiPersonOrderBody;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DidiMap2Activity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener, LoaderManager.LoaderCallback, InfoBar.InfoBarClickCallback {

    private HeaderView headerView;
    private ImageView imgClock;
    private TextView tvNumber, tvClock;
    private LoaderManager loaderManager;
    private InfoBar infoBar;
    private LinearLayout llAvatarContainer;
    private long createdTime, currentTime;
    private String minutes,seconds;
    /**
     * Registered in initReceiver and unregistered in onDestroy, so the two calls must stay paired.
     */
    private ShowMatchPersonReceiver dialogReceiver;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as the cancel request and
        // the match receiver, read the newest "joborderid". createdTime is not re-read, so the
        // countdown keeps the value parsed in initView.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_didi_map2, null);
        setContentView(view);
        // initView must run before setProperties because initTime writes to tvClock and animStart
        // animates imgClock.
        initView(view);

        setProperties();

        Log.e("---2341----cancle",""+"joborderid  "+getIntent().getStringExtra("joborderid"));

    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.dd_57);
        headerView.showRight(false, true, 0, R.string.dd_106);
        headerView.setRightColor(getResources().getColor(R.color.fontColorBlack9));
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        currentTime = System.currentTimeMillis() / 1000;
        // The extra must be a decimal string; Long.parseLong throws NumberFormatException when it
        // is absent or not numeric. It is subtracted from the current time in seconds, so it is
        // treated as seconds too.
        createdTime = Long.parseLong(getIntent().getStringExtra("createdAt"));

        imgClock = (ImageView) findViewById(R.id.img_clock);
        tvClock = (TextView) findViewById(R.id.tv_clock);
        tvNumber = (TextView) findViewById(R.id.tv_number);

        llAvatarContainer = (LinearLayout) findViewById(R.id.ll_avatar_container);
    }

    @Override
    protected void setProperties() {
        loaderManager = new LoaderManager(this);

        initTime();
        initData();
        animStart();
        initReceiver();
    }

    private void initReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("match_person");

        dialogReceiver = new ShowMatchPersonReceiver();
        registerReceiver(dialogReceiver, filter);
    }

    /**
     * Seconds left on the clock, recomputed on each tick.
     */
    private int time = 0;
    /**
     * Seconds that had already passed since createdAt when the countdown first ran. It is kept in
     * the "didi_time" preference, so reopening the screen resumes rather than restarts.
     */
    private int time_d = 0;
    // Counts down one hour from the order's creation time, ticking once per second
    private void initTime() {

        // Set by onDestroy; returning here without posting another message ends the one-second
        // loop.
        if (stop) {
            return;
        }

        currentTime = System.currentTimeMillis() / 1000;
        // A stored 0 means no offset yet, so the elapsed time at this moment becomes the offset.
        if(GeTuiSPUtils.get(this,"didi_time") ==0){
            GeTuiSPUtils.set(this,"didi_time",(int) (currentTime - createdTime));
            time_d = (int) (currentTime - createdTime);

        }else {
            time_d = GeTuiSPUtils.get(this,"didi_time");
        }
        // Example: createdAt 1000 and a first tick at 1300 store 300 and give 3600 - 300 + 300 =
        // 3600. At 1360 the result is 3600 - 360 + 300 = 3540, shown as "59′0″". The full hour is
        // therefore measured from the first tick.
        time = 60 * 60 - (int) (currentTime - createdTime) + time_d;
        if(time <=0 ){

            // The dialog is built once and made non-cancelable, so the user can only leave through
            // its button, handled in onInfoBarRButton.
            if (infoBar == null) {
                infoBar = new InfoBar();
                infoBar.setOnClickListener(this);
                infoBar.setCancelable(false);
            }
            infoBar.init(getString(R.string.prompt), getString(R.string.dd_114), "", getString(R.string.ok));
            infoBar.show(getSupportFragmentManager(), "level");

            // Clearing the offset lets the next order start a fresh hour; no further tick is
            // scheduled after this branch.
            GeTuiSPUtils.set(this,"didi_time",0);

            return;
        }else if(time >60 * 60){
            // Reached when the current elapsed time is smaller than the stored offset; clamped so
            // the clock never shows more than 60 minutes.
            time = 60 * 60;
        }

        // Values are not zero-padded, so 65 seconds reads "1′5″".
        minutes = time / 60 +"′";
        seconds = time % 60 +"″";

        tvClock.setText(minutes+seconds);

        // The delayed message re-enters initTime through handler, which forms the one-second loop.
        handler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering so that any tick still queued returns early instead of
        // rescheduling.
        stop =true;
        unregisterReceiver(dialogReceiver);
        super.onDestroy();
    }

    private void initData() {

        Map<String,String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        // The reply is matched in onLoadSuccess by this exact URL string, so both literals must
        // stay identical.
        params.put("joborderid",getIntent().getStringExtra("joborderid"));

        loaderManager.loaderPost("https://api.example/index.php?r=didi/jobordermatchedperson",params);

        Log.e("--------2341", "https://api.example/index.php?r=didi/jobordermatchedperson");
        Log.e("--------2341", ""+params.get("joborderid"));
    }

    private boolean stop =false;
    /**
     * Calls initTime for every delayed message; the no-argument Handler uses the looper of the
     * thread that constructs the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            initTime();
        }

    };

    private void animStart() {

        // One full turn around the image centre per second. The linear interpolator keeps the
        // speed even, and Integer.MAX_VALUE repeats make it effectively never stop.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setRepeatMode(Animation.RESTART);

        imgClock.setAnimation(animation);
        animation.start();
    }

    @Override
    public void onLeft() {
        // The back button also lands here through onBackPressed, so both paths open
        // MainCompanyActivity instead of returning to the previous screen.
        startActivity(new Intent(this,MainCompanyActivity.class));
        finish();
    }

    @Override
    public void onRight() {
        // Uses the same identifying fields as the matched-person request. On success,
        // onLoadSuccess clears the stored offset and opens DidiMap1Activity.
        Map<String,String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        params.put("joborderid",getIntent().getStringExtra("joborderid"));

        loaderManager.loaderPost("https://api.example/index.php?r=didi/cancelorder",params);
        Log.e("--------2341---cancel", "https://api.example/index.php?r=didi/cancelorder");
        Log.e("--------2341---cancel", ""+params.get("joborderid"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onLoadToken(String retValue) {

    }

    @Override
    public void onLoadSuccess(String url, String retValue) {
        switch (url) {
            case "https://api.example/index.php?r=didi/jobordermatchedperson":
                Log.e("--------2341", ""+retValue);

                DidiPersonOrderBody body = new Gson().fromJson(retValue,DidiPersonOrderBody.class);

                // The matched count is the list size, and the same list feeds the avatars. setNum
                // and addAvatar move their view work onto the UI thread themselves.
                setNum(body.getBody().size());

                addAvatar(body.getBody());
                break;
            case "https://api.example/index.php?r=didi/cancelorder":
                // Cleared so the next order's countdown starts from a new offset.
                GeTuiSPUtils.set(this,"didi_time",0);

                startActivity(new Intent(this,DidiMap1Activity.class));
                finish();
                break;

        }
    }

    private void addAvatar(final List<DidiPersonOrderBody.DidiPersonOrderBean> body) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // One inflated item per person is appended. Nothing clears llAvatarContainer
                // first, so each call adds to what is already shown.
                for(int i =0;i<body.size();i++){
                    View view = View.inflate(DidiMap2Activity.this,R.layout.item_didi_avatar,null);
                    ImageView imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
                    GlideUtil.drawCircle(DidiMap2Activity.this, ImageUtils.getImageUrl(body.get(i).getAvatar(), ImageUtils.IMG_SMALL),
                            R.drawable.ic_launcher_circle, imgAvatar);

                    // A final copy of the index lets the click listener look up this row's person.
                    final int finalI = i;
                    imgAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent =new Intent(DidiMap2Activity.this, PersonHomeActivity.class);
                            // The person id is sent as a string under "person_id".
                            intent.putExtra("person_id",""+ body.get(finalI).getPersonid());
                            startActivity(intent);
                        }
                    });

                    llAvatarContainer.addView(view);
                }
            }
        });
    }

    private void setNum(final int size) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.dd_110, size));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));

                // A two-digit count pushes the coloured range one character further. A count of 7
                // colours characters 3 and 4, while 12 colours 3 to 5, covering the extra digit.
                if (size >= 10) {
                    builder.setSpan(colorSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    builder.setSpan(colorSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                tvNumber.setText(builder);
            }
        });
    }

    @Override
    public void onLoadError(String url, int retCode, String retInfo) {
        // Failures of either request are only logged; the screen keeps its current state and makes
        // no retry.
        Log.e("--------2341", ""+retCode);
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {
        // The right button of the timeout dialog, the only way out since the dialog cannot be
        // cancelled.
        startActivity(new Intent(this,DidiMap1Activity.class));
        finish();
    }

    private class ShowMatchPersonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Opens the match screen on each broadcast, pairing the current order's id with the
            // broadcast's "matchid".
            Intent intent1 = new Intent(DidiMap2Activity.this,CompanyMatchPersonActivity.class);
            intent1.putExtra("joborderid",getIntent().getStringExtra("joborderid"));
            intent1.putExtra("matchid",intent.getStringExtra("matchid"));

            startActivity(intent1);

        }
    }

    @Override
    public void onBackPressed() {
       onLeft();
    }
}
