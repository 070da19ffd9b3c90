/*
 * Hosts a three-step company flow in one fragment container: step 1 at start, step 2 for paying,
 * and step 3 after a payment goes through. Payment goes through a signed order string fetched from
 * the server and handed to PayTask on a worker thread, through the account balance, or through a
 * recharge reported to onRechargeOK. Each success path ends in goToStep3. Worker-thread results
 * come back to the UI through mHandler or runOnUiThread. companyDidiFragment2 is created in
 * goToStep2 and read by goToStep3 and the balance callbacks, so step 2 must be shown before any
 * payment completes.
 */
package com.fenvanix.working.didi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.fenvanix.working.R;
import com.fenvanix.working.activity.RechargeAbstractActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.fragment.CompanyDidiFragment1;
import com.fenvanix.working.didi.fragment.CompanyDidiFragment2;
import com.fenvanix.working.didi.fragment.CompanyDidiFragment3;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.PayResult;

import java.util.HashMap;
import java.util.Map;

public class CompanyFirstActivity extends RechargeAbstractActivity {

    /**
     * Support fragment manager used by every step transition.
     */
    private FragmentManager manager;

    /**
     * Set in goToStep2; goToStep3 and the balance callbacks read it.
     */
    private CompanyDidiFragment2 companyDidiFragment2;

    private CompanyDidiFragment3 companyDidiFragment3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_didi_company_first, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void setProperties() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CompanyDidiFragment1 fragment1 = new CompanyDidiFragment1();
        // The four animations are enter, exit, pop enter and pop exit: the new step slides in from
        // the right and the old one out to the left.
        transaction.setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
        );
        transaction.replace(R.id.fr_contain, fragment1);
        // Allows the commit after state is saved, at the cost that the transaction may be lost if
        // the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the inherited progress dialog, if one exists, whenever the activity returns to
        // the foreground.
        if (progressBar != null) {
            progressBar.cancel();
        }
    }

    public void toStep1(Boolean isReverse) {
        FragmentTransaction transaction = manager.beginTransaction();
        CompanyDidiFragment1 fragment1 = new CompanyDidiFragment1();
        // Reverse swaps the directions so going back to step 1 slides in from the left.
        if (isReverse) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right,
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
            );
        } else {
            transaction.setCustomAnimations(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right
            );
        }
        transaction.replace(R.id.fr_contain, fragment1);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void payByAli(final String order) {
        // payV2 is called off the UI thread; its result map is posted to mHandler as message 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CompanyFirstActivity.this);
                Map<String, String> result = alipay.payV2(order, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread and may touch fragments and toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    Log.e("---424", "  " + resultStatus + "   " + resultInfo);
                    // Only "9000" moves on to step 3; for "8000" and any other status the flow
                    // stays on step 2 and only the toast differs.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        goToStep3();
                    } else {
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

    /**
     * Asks the server to sign an order for the amount and product, then passes the raw reply
     * string straight to payByAli as the order.
     */
    public void getAliSign(String money, String payproductid, String couponid) {
        LoaderManager manager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String json) {
                Log.e("---121", "  " + json);
                payByAli(json);
            }

            @Override
            public void onLoadError(String url, int errCode, String errMsg) {
                showToast(R.string.get_ali_sign_err);
            }

            @Override
            public void onLoadToken(String newToken) {

            }
        });

        Map<String, String> map = new HashMap<>();
        // Timestamp of the current time in yyyy-MM-dd HH:mm:ss form.
        map.put("timestamp", DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        map.put("total_amount", money);

        // The id and idtype parameters are only added when the last login was as a company.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", "company");
        } else {
            showToast("系统错误");
        }
        // The coupon is optional: c_applyid is sent only for a non-empty id.
        if (!TextUtils.isEmpty(couponid)) {
            map.put("c_applyid", couponid);
        }

        map.put("payproductid", payproductid);
        map.put("platid", "1");

        manager.loaderPostWithoutCheckJsonFormat("https://auth.app.example/pay/alipay/request_sign.php", map);
    }

    /**
     * Pays from the account balance; success hides step 2's bottom view and advances to step 3.
     */
    public void payByYuE(String money, String payproductid, final String couponid) {
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        companyDidiFragment2.hideBottomView();
                        goToStep3();
                    }
                });

            }

            @Override
            public void onLoadError(String url, final int errCode, String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // 8011 only shows a toast; 8012 shows a toast and still advances to step 3
                        // as a success does; any other code just hides the progress.
                        if (errCode == 8011) {
                            showToast(R.string.no_yue);
                        } else if (errCode == 8012) {
                            showToast(R.string.paied);
                            companyDidiFragment2.hideBottomView();
                            goToStep3();
                        }
                    }
                });

            }

            @Override
            public void onLoadToken(String newToken) {

            }
        });

        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("id", LoginDB.getInstance().getCompanyID());
        map.put("idtype", "company");
        map.put("balance", money);
        map.put("payproductid", payproductid);

        if (!TextUtils.isEmpty(couponid)) {
            map.put("c_applyid", couponid);
        }

        loaderManager.loaderPost("https://api.app.example/index.php?r=pay/usebalancetopay", map);
    }

    /**
     * Needs companyDidiFragment2 from goToStep2: it closes that fragment's bottomDialog and passes
     * its payproductid to step 3 as the float argument "money".
     */
    private void goToStep3() {
        companyDidiFragment2.bottomDialog.dismiss();
        FragmentTransaction transaction = manager.beginTransaction();
        companyDidiFragment3 = new CompanyDidiFragment3();
        Bundle bundle = new Bundle();
        bundle.putFloat("money", companyDidiFragment2.payproductid);
        companyDidiFragment3.setArguments(bundle);

        transaction.setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
        );
        transaction.replace(R.id.fr_contain, companyDidiFragment3);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Back on step 2 or 3 is handed to that fragment's onLeft; otherwise the default back
     * behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (companyDidiFragment2 != null && companyDidiFragment2.isVisible()) {
            companyDidiFragment2.onLeft();
        } else {
            if (companyDidiFragment3 != null && companyDidiFragment3.isVisible()) {
                companyDidiFragment3.onLeft();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void goToStep2() {
        FragmentTransaction transaction = manager.beginTransaction();
        // A new fragment replaces the field each time, so later payment callbacks use the latest
        // step 2.
        companyDidiFragment2 = new CompanyDidiFragment2();
        transaction.setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
        );
        transaction.replace(R.id.fr_contain, companyDidiFragment2);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onRechargeOK(String action) {
        // Only this exact action counts as success; any other action dismisses the progress dialog
        // and shows the failure toast.
        if (TextUtils.equals(action, "com.fenvanix.working.receiver.WX_RECHARGE_ACTION_OK")) {
            goToStep3();
        } else {
            progressBar.dismiss();
            showToast(R.string.pay_fail);
        }
    }
}
