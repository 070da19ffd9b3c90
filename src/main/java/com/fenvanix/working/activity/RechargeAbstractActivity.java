package com.fenvanix.working.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.receiver.WXRechargeBroadcastReceiver;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值/支付界面的父类：支付宝签名、微信支付下单，以及接收微信支付结果的广播。
 * 支付宝的签名取回后交给子类的 payByAli 调起支付；微信支付的结果通过
 * WXRechargeBroadcastReceiver 回到子类的 onRechargeOK。
 */
public abstract class RechargeAbstractActivity extends BaseActivity implements WXRechargeBroadcastReceiver.WXRechargeCallback {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 等待微信支付结果时显示，回到界面（onResume）时由子类取消
     */
    protected ProgressDialog progressBar;

    private WXRechargeBroadcastReceiver wxRechargeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = new ProgressDialog(this, R.style.MyProgressBar);
        progressBar.setMessage(getString(R.string.on_loading));
        progressBar.setCancelable(false);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WXRechargeBroadcastReceiver.ACTION_OK);
        filter.addAction(WXRechargeBroadcastReceiver.ACTION_NOT_OK);
        wxRechargeReceiver = new WXRechargeBroadcastReceiver(this);
        registerReceiver(wxRechargeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (wxRechargeReceiver != null) {
            unregisterReceiver(wxRechargeReceiver);
            wxRechargeReceiver = null;
        }
        if (progressBar != null) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 用支付宝签好的订单串调起支付
     */
    public abstract void payByAli(String orderInfo);

    /**
     * 向服务器取支付宝签名，成功后交给 payByAli
     */
    public void getAliSign(String money, String payproductid) {
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String data) {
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

        loaderManager.loaderPostWithoutCheckJsonFormat(Config.ALI_PAY_URL, payParams(money, payproductid));
    }

    /**
     * 微信支付：先向服务器下单，再把预支付信息交给微信。
     * couponid 是滴滴的申请号（公司为 c_applyid，个人为 p_interviewapplyid），普通充值为空。
     */
    public void payByWechat(Context context, String money, String payproductid, String couponid) {
        if (!isWeixinAvilible(context)) {
            showToast(R.string.no_wechat);
            return;
        }
        progressBar.show();

        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!sendWechatPayReq(data)) {
                            progressBar.dismiss();
                            showToast(R.string.pay_fail);
                        }
                    }
                });
            }

            @Override
            public void onLoadError(String url, int statusCode, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.dismiss();
                        showToast(R.string.pay_fail);
                    }
                });
            }

            @Override
            public void onLoadToken(String newToken) {
            }
        });

        Map<String, String> params = payParams(money, payproductid);
        if (!TextUtils.isEmpty(couponid)) {
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                params.put("c_applyid", couponid);
            } else {
                params.put("p_interviewapplyid", couponid);
            }
        }
        loaderManager.loaderPostWithoutCheckJsonFormat(Config.WECHAT_PAY_URL, params);
    }

    /**
     * 把服务器返回的预支付信息（可包在 body 里）组成 PayReq 发给微信
     */
    private boolean sendWechatPayReq(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject order = json.optJSONObject("body") != null ? json.getJSONObject("body") : json;
            PayReq req = new PayReq();
            req.appId = order.optString("appid", WX_APP_ID);
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.optString("package", "Sign=WXPay");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");

            IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId, true);
            api.registerApp(req.appId);
            return api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 两种支付下单共用的参数：时间、金额、付款人和商品
     */
    private Map<String, String> payParams(String money, String payproductid) {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        params.put("total_amount", money);
        params.put("payproductid", payproductid);
        params.put("platid", "1");
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
        } else {
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", "person");
        }
        return params;
    }
}
