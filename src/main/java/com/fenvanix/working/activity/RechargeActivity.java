/*
 * Lets the user enter a recharge amount, pick Alipay or WeChat in a bottom dialog, and start the
 * payment; on a confirmed success it returns the amount to the caller and closes. The shared field
 * type holds the chosen method ("ali", "wx" or empty) and is set only by the dialog listener; the
 * Next tap reads it to choose a route. The Alipay route ends in payByAli, which runs the blocking
 * PayTask on a worker thread and posts the result map to mHandler. The WeChat outcome arrives via
 * onRechargeOK. Both success paths put the amount, parsed as a float, under "rechangeMoneyNumber"
 * with RESULT_OK.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayActivity;
import com.alipay.sdk.app.PayTask;
import com.fenvanix.working.R;
import com.fenvanix.working.receiver.WXRechargeBroadcastReceiver;
import com.fenvanix.working.util.PayResult;
import com.fenvanix.working.util.TwoDigitDecimalTextWatcher;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.BottomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 充值界面
 */
public class RechargeActivity extends RechargeAbstractActivity implements View.OnClickListener, HeaderView.HeaderCallback, WXRechargeBroadcastReceiver.WXRechargeCallback {

    /**
     * 充值方式：微信和支付宝
     */
    private String type = "";

    private HeaderView headerView;
    //充值金额
    private EditText editText;
    //切换充值方式
    private TextView changeType;
    /**
     * Built lazily on the first tap of change_type, then reused for every later tap.
     */
    private BottomDialog bottomDialog;

    /**
     * Handles the three buttons of the payment-method dialog; choosing a method updates both type
     * and the change_type label so they stay in step.
     */
    private View.OnClickListener btnlistener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.alipay:
                    type = "ali";
                    changeType.setText(R.string.ali_type);
                    bottomDialog.dismiss();
                    break;
                case R.id.wxzf:
                    // If WeChat is not installed, the toast shows and the early return skips
                    // dismiss, so the dialog stays open and type keeps its previous value.
                    if (!BaseActivity.isWeixinAvilible(RechargeActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    type = "wx";
                    changeType.setText(R.string.wechat_type);
                    bottomDialog.dismiss();
                    break;
                case R.id.cancle:
                    bottomDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is passed to initView so HeaderView and the lookups there work against
        // this view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_recharge, null, false);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    public void onRight() {
        //NO-OP
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        editText = (EditText) view.findViewById(R.id.money_number);
        editText.addTextChangedListener(new TwoDigitDecimalTextWatcher());
        TextView nextTap = (TextView) view.findViewById(R.id.next_tap);
        changeType = (TextView) view.findViewById(R.id.change_type);
        changeType.setOnClickListener(this);
        nextTap.setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.financial_management);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.change_type:
                // The ids given to BottomDialog are exactly the three cases switched on in
                // btnlistener.
                if (bottomDialog == null) {
                    List<Integer> ids = new ArrayList<>();
                    ids.add(R.id.alipay);
                    ids.add(R.id.wxzf);
                    ids.add(R.id.cancle);
                    bottomDialog = new BottomDialog(this, R.layout.view_pay_popuwindow, ids, btnlistener);
                }
                bottomDialog.show();
                break;
            case R.id.next_tap:
                // Only an empty amount is rejected here; the same text is later parsed with
                // Float.valueOf on success.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    showToast(R.string.fill_in_rechange_money);
                    return;
                }
                //微信支付
                if (TextUtils.equals("wx", type)) {
                    payByWechat(this, editText.getText().toString(), "-1","");
                } else if (TextUtils.equals("ali", type)) {
                    getAliSign(editText.getText().toString(), "-1");
                } else {
                    // type is still "" when no method has been picked in the dialog, so payment
                    // cannot start.
                    showToast(R.string.fill_in_rechange_type);
                }
                break;
        }
    }

    /**
     * 支付宝支付
     */
    @Override
    public void payByAli(final String data) {
        // payV2 blocks until Alipay returns, so it runs on a new thread, and the result goes back
        // to the main thread as message what = 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(data, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may show toasts, set the result and finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            Intent intent = null;
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only "9000" returns a result and closes; "8000" (pending) and every other
                    // status just show a toast and leave the screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast(R.string.pay_success);
                        intent = new Intent();
                        // The amount is read again from the field, e.g. text "12.5" gives 12.5f in
                        // the extra.
                        intent.putExtra("rechangeMoneyNumber", Float.valueOf(editText.getText().toString()));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast(R.string.pay_in_confirmation);
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast(R.string.pay_fail);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付调用，采用H5打开程序的
     * @param v
     */
    public void h5Pay(View v) {
        // Opens Alipay's H5PayActivity with the page address passed under the "url" extra.
        Intent intent = new Intent(this, H5PayActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.meituan.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);

    }

    /**
     * 获取一定长度的随机字符串
     *
     * @param length 指定字符串长度
     * @return 一定长度的字符串
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        // Each character is picked uniformly from these 36 lowercase letters and digits, e.g.
        // length 6 yields six such characters; a length of 0 or less yields "".
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    @Override
    public void onRechargeOK(String action) {
        // The WeChat receiver reports its action here; the OK action returns the amount just like
        // the Alipay success, and any other action dismisses progressBar and shows the failure
        // toast.
        if (TextUtils.equals(action, "com.fenvanix.working.receiver.WX_RECHARGE_ACTION_OK")) {
            showToast(R.string.pay_success);
            Intent intent = new Intent();
            intent.putExtra("rechangeMoneyNumber", Float.valueOf(editText.getText().toString()));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            progressBar.dismiss();
            showToast(R.string.pay_fail);
        }
    }
}
