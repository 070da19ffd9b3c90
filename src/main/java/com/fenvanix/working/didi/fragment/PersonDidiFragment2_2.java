/*
 * Loads the prices of two pay products and an optional promotion line, then shows each product's
 * current price with the original price struck through when the two differ. Two option rows pick a
 * product, and the next button opens a bottom payment dialog; in that dialog a payment channel is
 * chosen and the interview application is posted. The chosen product (payMoney, 1 or 2) and
 * channel (changeType: 1, 0 or 2) live on the hosting PersonFirstActivity, which this code casts
 * to throughout. The price fields are only filled once the price response has been parsed, so the
 * amount in the dialog depends on that request having succeeded first.
 */
package com.fenvanix.working.didi.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.activity.PersonFirstActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.widget.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonDidiFragment2_2 extends BaseFragment implements View.OnClickListener {

    /**
     * Created on the first showBottomDialog call and reused afterwards; it stays null until then.
     */
    public BottomDialog bottomDialog;
    private ImageView imageWechat;
    private ImageView imageAlipay;
    private LinearLayout llSenior;
    private LinearLayout llJunior;
    /**
     * Contact values taken from the fragment arguments in initView and posted unchanged as
     * contact_qq and contact_weixin in sendInterview.
     */
    private String qq;
    private String weixin;
    private TextView tvPrice1;
    private TextView tvPrice1_del;
    private TextView tvPrice2;
    private TextView tvPrice2_del;
    /**
     * Normalized price strings written by initPriceView on the loader callback's thread, then read
     * by the UI runnables and by showBottomDialog.
     */
    private String price2;
    private String price2_now;
    private String price1;
    private String price1_now;
    private TextView tvActivity;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's layout params come from whatever container
        // BaseFragment places it in.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_didi_person_2_2, null);
        LinearLayout llType1 = (LinearLayout) rootView.findViewById(R.id.type_wechat);
        LinearLayout llType2 = (LinearLayout) rootView.findViewById(R.id.type_alipay);
        imageWechat = (ImageView) rootView.findViewById(R.id.image_wechat);
        imageAlipay = (ImageView) rootView.findViewById(R.id.image_alipay);
        llSenior = (LinearLayout) rootView.findViewById(R.id.senior);
        llJunior = (LinearLayout) rootView.findViewById(R.id.junior);
        tvPrice1 = (TextView) rootView.findViewById(R.id.price1);
        tvPrice1_del = (TextView) rootView.findViewById(R.id.price1_del);
        // ORs the strike-through bit into the existing paint flags, so the original price always
        // renders crossed out without losing other flags.
        tvPrice1_del.getPaint().setFlags(tvPrice1_del.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice2_del = (TextView) rootView.findViewById(R.id.price2_del);
        tvPrice2_del.getPaint().setFlags(tvPrice2_del.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice2 = (TextView) rootView.findViewById(R.id.price2);
        llType1.setOnClickListener(this);
        llType2.setOnClickListener(this);
        TextView tvNext = (TextView) rootView.findViewById(R.id
                .next);
        tvNext.setOnClickListener(this);
        // getArguments() must be non-null here; a missing key just leaves the field null, which is
        // then posted as-is.
        qq = getArguments().getString("contact_qq");
        weixin = getArguments().getString("contact_weixin");
        tvActivity = (TextView) rootView.findViewById(R.id.tv_activity);
        // The request starts before the view is returned; its results reach the views later
        // through runOnUiThread.
        getPrice();
        return rootView;
    }

    private void getPrice() {
        // Both success helpers post their view changes with runOnUiThread, so this callback does
        // not need to run on the main thread.
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadToken(String url) {

            }

            @Override
            public void onLoadSuccess(String url, String data) {
                // Expects body.activityword plus body.payproduct_info holding at least two objects
                // with price and price_now; index 0 feeds product 1 and index 1 feeds product 2.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonBody = jsonObject.getJSONObject("body");
                    Log.e("-----1211", "  " + data);
                    String activityWord = jsonBody.getString("activityword");
                    setTvActivityVisibility(activityWord);
                    JSONArray jsonArray = jsonBody.getJSONArray("payproduct_info");
                    String price1 = jsonArray.getJSONObject(0).getString("price");
                    String price1_now = jsonArray.getJSONObject(0).getString("price_now");
                    String price2 = jsonArray.getJSONObject(1).getString("price");
                    String price2_now = jsonArray.getJSONObject(1).getString("price_now");
                    initPriceView(price1, price1_now, price2, price2_now);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadError(String url, int code, String errorMessage) {

            }
        });
        // Plain GET with no parameters; onLoadError is empty, so a failed request leaves the
        // laid-out placeholders on screen.
        loaderManager.loaderGet("https://api.example/index.php?r=didi/personinterviewpayinfo");
    }

    /**
     * Null or empty text hides the promotion line; otherwise it is shown with that text. Nothing
     * is posted once the fragment has no activity.
     */
    private void setTvActivityVisibility(final String activityWord) {
        if (TextUtils.isEmpty(activityWord)) {
            if (getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvActivity.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            if (getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvActivity.setVisibility(View.VISIBLE);
                        tvActivity.setText(activityWord);
                    }
                });
            }
        }
    }

    // Prices with a "00" fraction are shown without it; the original price is struck through when it differs
    private void initPriceView(String price1, String price1_now, String price2, String price2_now) {
        // For the original price only a fraction starting with "00" is dropped; any other fraction
        // is kept whole, e.g. "29.00" gives "29" but "29.50" stays "29.50".
        String[] priceSplit1 = price1.split("\\.");
        if (priceSplit1.length > 1 && priceSplit1[1].startsWith("00")) {
            this.price1 = price1.split("\\.")[0];
        }else {
            this.price1 = price1;
        }
        // The current price gets the same "00" rule and is also truncated, not rounded, to two
        // decimals: "19.999" gives "19.99", and "19.005" gives "19" because its fraction starts
        // with "00".
        String[] priceNowSplit1 = price1_now.split("\\.");
        if (priceNowSplit1.length > 1 && priceNowSplit1[1].startsWith("00")) {
            this.price1_now = price1_now.split("\\.")[0];
        }else {
            if (priceNowSplit1.length > 1 && priceNowSplit1[1].length() > 2) {
                priceNowSplit1[1] = priceNowSplit1[1].substring(0, 2);
                price1_now = priceNowSplit1[0] + "." +priceNowSplit1[1];
            }
            this.price1_now = price1_now;
        }
        // Equality is checked on the normalized strings, so "29.00" against "29" counts as equal
        // and hides the struck price, while "29.0" against "29" does not.
        if (TextUtils.equals(this.price1, this.price1_now)) {
            if (getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPrice1_del.setVisibility(View.GONE);
                        // The runnable reads the instance field at run time, not the local
                        // parameter, which was possibly reassigned by the truncation above.
                        tvPrice1.setText("¥" + PersonDidiFragment2_2.this.price1_now);
                    }
                });
            }
        } else {
            if (getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPrice1_del.setVisibility(View.VISIBLE);
                        tvPrice1_del.setText(getString(R.string.prime_cost, PersonDidiFragment2_2.this.price1));
                        tvPrice1.setText("¥" + PersonDidiFragment2_2.this.price1_now);
                    }
                });
            }
        }
        // Second product, normalized and shown by exactly the same steps as the first.
        String[] priceSplit2 = price2.split("\\.");
        if (priceSplit2.length > 1 && priceSplit2[1].startsWith("00")) {
            this.price2 = price2.split("\\.")[0];
        }else {
            this.price2 = price2;
        }
        String[] priceNowSplit2 = price2_now.split("\\.");
        if (priceNowSplit2.length > 1 && priceNowSplit2[1].startsWith("00")) {
            this.price2_now = price2_now.split("\\.")[0];
        }else {
            if (priceNowSplit2.length > 1 && priceNowSplit2[1].length() > 2) {
                priceNowSplit2[1] = priceNowSplit2[1].substring(0, 2);
                price2_now = priceNowSplit2[0] + "." +priceNowSplit2[1];
            }
            this.price2_now = price2_now;
        }
        if (TextUtils.equals(this.price2, this.price2_now)) {
            if (getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPrice2_del.setVisibility(View.GONE);
                        tvPrice2.setText("¥" + PersonDidiFragment2_2.this.price2_now);
                    }
                });
            }
        } else {
            if (getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPrice2_del.setVisibility(View.VISIBLE);
                        tvPrice2_del.setText(getString(R.string.prime_cost, PersonDidiFragment2_2.this.price2));
                        tvPrice2.setText("¥" + PersonDidiFragment2_2.this.price2_now);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // These rows set the product on the host activity, toggle the two dot images and swap
        // which of the senior and junior blocks is visible.
        switch (v.getId()) {
            // First row: payMoney 1, its dot chosen, the junior block shown and the senior block
            // hidden.
            case R.id.type_wechat:
                ((PersonFirstActivity) getActivity()).payMoney = 1;
                imageWechat.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                        .ic_dot_choose));
                imageAlipay.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                        .ic_dot_no_choose));
                llSenior.setVisibility(View.GONE);
                llJunior.setVisibility(View.VISIBLE);
                break;
            // Second row: payMoney 2, the senior block shown and the junior block hidden.
            case R.id.type_alipay:
                ((PersonFirstActivity) getActivity()).payMoney = 2;
                imageWechat.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                        .ic_dot_no_choose));
                imageAlipay.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable
                        .ic_dot_choose));
                llSenior.setVisibility(View.VISIBLE);
                llJunior.setVisibility(View.GONE);
                break;
            // The dialog opens only when payMoney is 1 or 2; any other value makes this click do
            // nothing.
            case R.id.next:
                if (((PersonFirstActivity) getActivity()).payMoney == 1) {
                    showBottomDialog();
                } else if (((PersonFirstActivity) getActivity()).payMoney == 2) {
                    showBottomDialog();
                }
                break;
        }
    }

    /**
     * The dialog's main panel (pop_layout) and its channel panel (view_2), slid sideways against
     * each other by show1 and show2.
     */
    private View view1;
    private View view2;
    /**
     * Listener for every id registered in showBottomDialog. These ids belong to the dialog's own
     * layout, so type_wechat and type_alipay here are not the fragment rows handled by onClick.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    bottomDialog.dismiss();
                    break;
                // Slides the channel panel in over the main panel.
                case R.id.change_pay_type:
                    show2();
                    break;
                // Each channel choice slides back to the main panel, stores changeType on the
                // activity, sets the channel label and marks only that channel's dot among the
                // three.
                case R.id.type_wechat:
                    show1();
                    ((PersonFirstActivity) getActivity()).changeType = 1;
                    bottomDialog.setText(R.id.tv_pay_type, getString(R.string.wechat_type));
                    bottomDialog.setImage(R.id.image_wechat, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_choose));
                    bottomDialog.setImage(R.id.image_alipay, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_no_choose));
                    bottomDialog.setImage(R.id.image_yue, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_no_choose));
                    break;
                case R.id.type_alipay:
                    show1();
                    ((PersonFirstActivity) getActivity()).changeType = 0;
                    bottomDialog.setText(R.id.tv_pay_type, getString(R.string.ali_type));
                    bottomDialog.setImage(R.id.image_wechat, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_no_choose));
                    bottomDialog.setImage(R.id.image_alipay, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_choose));
                    bottomDialog.setImage(R.id.image_yue, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_no_choose));
                    break;
                case R.id.type_yue:
                    show1();
                    ((PersonFirstActivity) getActivity()).changeType = 2;
                    bottomDialog.setText(R.id.tv_pay_type, getString(R.string.balance_pay));
                    bottomDialog.setImage(R.id.image_wechat, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_no_choose));
                    bottomDialog.setImage(R.id.image_alipay, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_no_choose));
                    bottomDialog.setImage(R.id.image_yue, ContextCompat.getDrawable
                            (getActivity(), R.drawable.ic_dot_choose));
                    break;
                case R.id.back:
                    show1();
                    break;
                // Starts the application request; the payment call itself happens in that
                // request's success callback.
                case R.id.pay:
                    sendInterview();
                    break;
            }
        }
    };

    /**
     * The dialog and its panel references are built once. The channel label is set to the wechat
     * text only at creation, so reopening keeps whichever label was chosen last.
     */
    private void showBottomDialog() {
        if (bottomDialog == null) {
            List<Integer> clickIds = new ArrayList<>();
            clickIds.add(R.id.change_pay_type);
            clickIds.add(R.id.type_wechat);
            clickIds.add(R.id.type_alipay);
            clickIds.add(R.id.type_yue);
            clickIds.add(R.id.back);
            clickIds.add(R.id.close);
            clickIds.add(R.id.pay);
            bottomDialog = new BottomDialog(getActivity(), R.layout
                    .view_didi_pay_dialog, clickIds, itemsOnClick);
            view1 = bottomDialog.findViewById(R.id.pop_layout);
            view2 = bottomDialog.findViewById(R.id.view_2);
            bottomDialog.setText(R.id.tv_pay_type, getString(R.string.wechat_type));
        }
        // Amount and description are refreshed on every open from the current payMoney, so
        // switching product between opens is reflected.
        if (((PersonFirstActivity) getActivity()).payMoney == 1) {
            bottomDialog.setText(R.id.money, "¥" + price1_now);
            bottomDialog.setText(R.id.desc, getString(R.string.junior_pay_desc));
        } else if (((PersonFirstActivity) getActivity()).payMoney == 2) {
            bottomDialog.setText(R.id.money, "¥" + price2_now);
            bottomDialog.setText(R.id.desc, getString(R.string.senior_pay_desc));
        }
        bottomDialog.show();
    }

    /**
     * Posts the application with session and contact values; on success it hands the returned
     * apply id and amount to the activity's payment method matching changeType.
     */
    private void sendInterview() {
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadToken(String url) {

            }

            @Override
            public void onLoadSuccess(String url, final String data) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                JSONObject jsonBody = jsonObject.getJSONObject("body");
                                String applyId = jsonBody.getString("p_interviewapplyid");
                                String money = jsonBody.getString("needpaymoney");
                                // Truncates the amount to at most two decimals: "12.345" has dot
                                // 2, min(6, 5) is 5, giving "12.34"; "12.3" stays whole, and "12"
                                // without a dot is unchanged.
                                int dot = money.indexOf('.');
                                money = money.substring(0, dot < 0 ? money.length() : Math
                                        .min(money.length(), dot + 3));
                                // payMoney is passed along as the product id string; a changeType
                                // other than 1, 0 or 2 starts no payment.
                                if (((PersonFirstActivity) getActivity()).changeType == 1) {
                                    ((PersonFirstActivity) getActivity()).payByWechat(getActivity
                                            (), money, ((PersonFirstActivity) getActivity())
                                            .payMoney + "", applyId);
                                } else if (((PersonFirstActivity) getActivity()).changeType == 0) {
                                    ((PersonFirstActivity) getActivity()).getAliSign(money,
                                            ((PersonFirstActivity) getActivity()).payMoney + "",
                                            applyId);
                                } else if (((PersonFirstActivity) getActivity()).changeType == 2) {
                                    ((PersonFirstActivity) getActivity()).payByYuE(money,
                                            ((PersonFirstActivity) getActivity()).payMoney + "",
                                            applyId);
                                }

                            } catch (JSONException e) {
                                // A malformed body is only printed; no payment starts, and this
                                // callback itself does not hide the progress.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadError(String url, int code, String errorMessage) {
                // The progress shown below is hidden again and the failure is told.
                if (getActivity() != null) {
                    ((PersonFirstActivity) getActivity()).hideProgress();
                    // An empty server message falls back to the generic error string.
                    showToast(TextUtils.isEmpty(errorMessage) ? getString(R.string.err) : errorMessage);
                }
            }
        });
        ((PersonFirstActivity) getActivity()).showProgress(R.string.on_loading);
        Map<String, String> params = new HashMap<>();
        // Session values come from the LoginDB singleton.
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("contact_weixin", weixin);
        params.put("contact_qq", qq);
        // The product id sent is the same number as payMoney, 1 or 2.
        params.put("payproductid", ((PersonFirstActivity) getActivity()).payMoney + "");
        Log.e("---121", "  https://api.example/index.php?r=didi/personapplyinterview");
        loaderManager.loaderPost("https://api.example/index.php?r=didi/personapplyinterview", params);
    }

    /**
     * Runs two 300 ms animations together: the channel panel moves right by DisplayUtils.width and
     * the main panel returns from the left to 0. view2 stays visible, just translated off.
     */
    private void show1() {
        ObjectAnimator animator = new ObjectAnimator();
        animator =  ObjectAnimator
                .ofFloat(view2, "translationX",0, DisplayUtils.width);
        animator.setDuration(300);
        animator.start();

        animator = new ObjectAnimator();
        animator =  ObjectAnimator
                .ofFloat(view1, "translationX",-DisplayUtils.width, 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * view2 is made visible before it slides in from the right, while the main panel leaves to the
     * left over the same 300 ms.
     */
    private void show2() {
        view2.setVisibility(View.VISIBLE);
        ObjectAnimator animator =  ObjectAnimator
                .ofFloat(view2, "translationX",DisplayUtils.width, 0);
        animator.setDuration(300);
        animator.start();

        animator =  ObjectAnimator
                .ofFloat(view1, "translationX",0, -DisplayUtils.width);
        animator.setDuration(300);
        animator.start();

    }

    /**
     * Requires showBottomDialog to have run at least once, because bottomDialog is null before
     * that.
     */
    public void hideBottomView() {
        bottomDialog.dismiss();
    }

    /**
     * The BaseFragment property and lifecycle hooks are empty; all setup happens in initView.
     */
    @Override
    public void setProperties(Bundle bundle) {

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
}
