/*
 * Runs a multi-step flow for a person inside the R.id.fr_contain container and takes payment for
 * it, either from the account balance or through the Alipay SDK. The "status" extra read in
 * onCreate picks the first screen: "-200" shows PersonDidiFragment1, and any other value shows
 * PersonDidiFragment2 with that status as an argument. Later steps are handed to the
 * PersonDidiFragment2 kept in personDidiFragment2, which the step, back and payment methods all
 * use, so they rely on goToStep2 having run first. Each payment path that succeeds ends the same
 * way: the fragment's bottom view is hidden and it moves to step 2_3.
 */
package com.fenvanix.working.didi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.fenvanix.working.R;
import com.fenvanix.working.activity.RechargeAbstractActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.fragment.PersonDidiFragment1;
import com.fenvanix.working.didi.fragment.PersonDidiFragment2;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.PayResult;

import java.util.HashMap;
import java.util.Map;

public class PersonFirstActivity extends RechargeAbstractActivity {
    private String status;
    private FragmentManager manager;
    private PersonDidiFragment1 personDidiFragment1;
    private PersonDidiFragment2 personDidiFragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_didi_person, null);
        setContentView(view);

        // May be null when the extra is absent; TextUtils.equals accepts null, so a missing status
        // falls through to goToStep2.
        status = getIntent().getStringExtra("status");

        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View v) {
    }

    @Override
    protected void setProperties() {
        manager = getSupportFragmentManager();

        if (TextUtils.equals(status, "-200")) {
            FragmentTransaction transaction = manager.beginTransaction();
            personDidiFragment1 = new PersonDidiFragment1();
            //设置切换动画
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            // replace removes whatever fragment the container held, so only one step fragment is
            // attached there at a time.
            transaction.replace(R.id.fr_contain, personDidiFragment1);
            // commitAllowingStateLoss lets the change commit even after the activity state has
            // been saved, at the cost of losing it if that state is later restored.
            transaction.commitAllowingStateLoss();
        } else {
            goToStep2(status);
        }
    }

    /**
     * Builds a fresh PersonDidiFragment1 on each call; isBack swaps the animations so the new
     * screen slides in from the left, as when going back.
     */
    public void goToStep1(boolean isBack) {
        FragmentTransaction transaction = manager.beginTransaction();
        PersonDidiFragment1 personDidiFragment = new PersonDidiFragment1();
        if (isBack) {
            transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        transaction.replace(R.id.fr_contain, personDidiFragment);
        transaction.commitAllowingStateLoss();
    }

    public void goToStep2(String status) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Overwrites the shared reference, so later step, back and payment calls act on this
        // newest instance.
        personDidiFragment2 = new PersonDidiFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        // The jobid extra is forwarded only for status "100"; other statuses get the status
        // argument alone.
        if (TextUtils.equals("100", status)) {
            bundle.putString("jobid", getIntent().getStringExtra("jobid"));
        }
        personDidiFragment2.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(R.id.fr_contain, personDidiFragment2);
        transaction.commitAllowingStateLoss();
    }

    /**
     * This and the next two methods forward to the current PersonDidiFragment2 and pass isBack
     * through to its step change.
     */
    public void goToStep2_2(boolean isBack) {
        personDidiFragment2.toStep2_2(isBack);
    }

    public void goToStep2_3(boolean isBack) {
        personDidiFragment2.toStep2_3(isBack);
    }

    public void goToStep2_1(boolean isBack) {
        personDidiFragment2.toStep2_1(isBack);
    }

    @Override
    public void onBackPressed() {
        // Checked in order: the fragment's own back handling when showFragment4 is true, then
        // onLeft on a visible step-2 fragment, and only otherwise the default back behaviour.
        if (personDidiFragment2 != null && personDidiFragment2.showFragment4()) {
            personDidiFragment2.onBackPressed();
        } else if (personDidiFragment2 != null && personDidiFragment2.isVisible()) {
            personDidiFragment2.onLeft();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRechargeOK(String action) {
        // The action string must match exactly; any other action counts as a failed recharge, so
        // the progress dialog is dismissed and pay_fail is shown.
        if (TextUtils.equals(action, "com.fenvanix.working.receiver.WX_RECHARGE_ACTION_OK")) {
            personDidiFragment2.hideBottomView();
            personDidiFragment2.toStep2_3(false);
        } else {
            progressBar.dismiss();
            showToast(R.string.pay_fail);
        }
    }

    public void payByYuE(String totalAmount, String payProductId, String interviewapplyId) {
        // Each call builds its own LoaderManager with a one-off callback, and the callbacks switch
        // to the UI thread before touching the progress view or the fragment.
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        personDidiFragment2.hideBottomView();
                        personDidiFragment2.toStep2_3(false);
                    }
                });
            }

            @Override
            public void onLoadError(String url, final int statusCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Only 8011 and 8012 are handled: 8011 shows no_yue, and 8012 shows paied
                        // and then advances as on success; any other code only hides the progress.
                        if (statusCode == 8011) {
                            showToast(R.string.no_yue);
                        } else if (statusCode == 8012) {
                            showToast(R.string.paied);
                            personDidiFragment2.hideBottomView();
                            personDidiFragment2.toStep2_3(false);
                        }
                    }
                });
            }

            @Override
            public void onLoadToken(String newToken) {

            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("id", LoginDB.getInstance().getPersonID());
        // The balance request always names the payer as a person, using the person id.
        params.put("idtype", "person");
        params.put("balance", totalAmount);
        params.put("payproductid", payProductId);
        params.put("p_interviewapplyid", interviewapplyId);

        loaderManager.loaderPost("https://api.jobs.example/index.php?r=pay/usebalancetopay", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels any progress dialog still showing when the activity comes back to the
        // foreground.
        if (progressBar != null) {
            progressBar.cancel();
        }
    }

    /**
     * 支付宝
     */
    public static final int ALI_PAY = 0;

    /**
     * 微信
     */
    public static final int WE_CHAT = 1;

    /**
     * 代币
     */
    public static final int YQG_PAY = 2;

    /**
     * JUNIOR and SENIOR are the values payMoney takes; payMoney starts at JUNIOR and changeType at
     * WE_CHAT.
     */
    public static final int JUNIOR = 1;

    public static final int SENIOR = 2;

    /**
     * 充值的钱
     */
    public int payMoney = JUNIOR;

    /**
     * 充值的方式
     */
    public int changeType = WE_CHAT;

    /**
     * Asks the server to sign the order and passes the raw reply straight to payByAli as the order
     * string, which is why the post skips the JSON format check.
     */
    public void getAliSign(String totalAmount, String payProductId, String interviewapplyId) {
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String data) {
                Log.e("---121", "  " + data);
                payByAli(data);
            }

            @Override
            public void onLoadError(String url, int statusCode, String msg) {
                showToast(R.string.get_ali_sign_err);
            }

            @Override
            public void onLoadToken(String newToken) {
            }
        });

        Map<String, String> params = new HashMap<>();
        // The timestamp is the device's current time, formatted as year-month-day
        // hour:minute:second.
        params.put("timestamp", DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        params.put("total_amount", totalAmount);

        // id and idtype come from the last login type; if it is neither company nor person, both
        // keys are left out of the request.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
        } else if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", "person");
        }

        params.put("p_interviewapplyid", interviewapplyId);
        params.put("payproductid", payProductId);
        params.put("platid", "1");

        loaderManager.loaderPostWithoutCheckJsonFormat("https://auth.jobs.example/pay/alipay/request_sign.php", params);
    }

    @Override
    public void payByAli(final String data) {
        Log.e("---424", "  " + data);
        // payV2 blocks until the payment flow returns, so it runs on a new thread, and its result
        // map is posted to mHandler instead of being used here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PersonFirstActivity.this);
                Map<String, String> result = alipay.payV2(data, true);

                Message msg = new Message();
                // SDK_PAY_FLAG tags the message for handleMessage, and the result map travels in
                // obj.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Log.e("---424", "  " + resultStatus + "   " + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Same end as the balance path: hide the bottom view and advance to step
                        // 2_3.
                        personDidiFragment2.hideBottomView();
                        personDidiFragment2.toStep2_3(false);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast(R.string.pay_in_confirmation);
                        } else {
                            showToast(R.string.pay_fail);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
