/*
 * Lets the user choose WeChat or Alipay and pays a fixed amount of "100" labelled "滴滴". Tapping an
 * option records changeType and swaps the check images. The next button starts getAliSign or
 * payByWechat from RechargeAbstractActivity. payByAli runs the Alipay SDK's PayTask on a worker
 * thread and posts its result map to mHandler. onRechargeOK receives the outcome as an action
 * string and returns the amount to the caller on WeChat success.
 */
package com.fenvanix.working.didi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenvanix.working.R;
import com.fenvanix.working.activity.RechargeAbstractActivity;
import com.fenvanix.working.view.HeaderView;

import java.util.Map;

public class DidiRechargeActivity extends RechargeAbstractActivity implements HeaderView.HeaderCallback, View.OnClickListener {

    private HeaderView headerView;
    private ImageView imgCheckWechat,imgCheckAlipay;
    private TextView btnNextTap;
    /**
     * Starts at WE_CHAT, so WeChat is used unless the Alipay row is tapped.
     */
    private int changeType = 1;

    private static final int ALI_PAY = 0;
    private static final int WE_CHAT = 1;
    private static final int YQG_PAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_didi_recharge, null);
        setContentView(view);
        initView(view);

        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        imgCheckWechat = (ImageView) findViewById(R.id.check_wechat);
        imgCheckAlipay = (ImageView) findViewById(R.id.check_alipay);
        btnNextTap = (TextView) findViewById(R.id.next_tap);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.didi_1);
        headerView.showLeft(true,  false, R.drawable.ic_arrow_back, 0);

        LinearLayout wechat = (LinearLayout) findViewById(R.id.wechat);
        LinearLayout alipay = (LinearLayout) findViewById(R.id.alipay);

        wechat.setOnClickListener(this);
        alipay.setOnClickListener(this);
        btnNextTap.setOnClickListener(this);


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
            case R.id.wechat:
                changeType = WE_CHAT;

                // The unselected option gets the plain rounded shape, so only one check box shows
                // at a time.
                imgCheckWechat.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_check_box));
                imgCheckAlipay.setImageDrawable(ContextCompat.getDrawable(this,
                        R.drawable.shape_solid_trs_corners_100));

                break;
            case R.id.alipay:
                changeType = ALI_PAY;

                imgCheckAlipay.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_check_box));
                imgCheckWechat.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.shape_solid_trs_corners_100
                ));
                break;
            case R.id.next_tap:

                // Any value other than ALI_PAY pays through WeChat.
                if(changeType == ALI_PAY){
                    // The amount is passed as the string "100"; onRechargeOK reports the same
                    // amount back as the double 100.
                    getAliSign("100", "滴滴");

                }else{
                    payByWechat(this, "100", "滴滴", "");
                }

                break;

        }
    }

    @Override
    public void payByAli(final String data) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                //支付宝支付业务示例
                PayTask alipay = new PayTask(DidiRechargeActivity.this);
                // payV2 blocks until the payment flow finishes, which is why it runs inside this
                // runnable. The second argument asks the SDK to show its loading view.
                Map<String, String> result = alipay.payV2(data, true);

                Message msg = new Message();
                // The result map reaches mHandler as msg.obj under what 1.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        //必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    break;

            }
        }
    };



    @Override
    public void onRechargeOK(String action) {

        // Only this WeChat success action counts as success. Any other action dismisses the base
        // class's progressBar and reports failure.
        if (TextUtils.equals(action, "com.fenvanix.working.receiver.WX_RECHARGE_ACTION_OK")) {
            showToast(R.string.pay_success);

            Intent intent =new Intent();
            // The caller receives the paid amount under "rechangeMoneyNumber" together with
            // RESULT_OK.
            intent.putExtra("rechangeMoneyNumber",100d);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            progressBar.dismiss();
            showToast(R.string.pay_fail);
        }


    }



}
