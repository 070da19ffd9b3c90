/*
 * Company payment step. It fetches three product prices with a GET request, shows them on three
 * selectable tiles and lets the user open a bottom dialog to pick WeChat, Alipay or balance.
 * getPrice feeds initPriceView, which fills the price fields; onClick reads those fields to set
 * pay_money and payproductid. The dialog's pay button runs sendRequest, which posts the chosen
 * product id. The reply's amount and application id then go to the matching pay method of the host
 * CompanyFirstActivity.
 */
package com.fenvanix.working.didi.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.activity.CompanyFirstActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDidiFragment2 extends BaseFragment implements HeaderView.HeaderCallback, View.OnClickListener {

    private HeaderView headView;
    /**
     * Amount shown in the dialog. It starts at 299 until prices load, then becomes price3_now, and
     * later takes the price of whichever tile is tapped.
     */
    private Float pay_money = 299.0f;
    private int pay_type = 1;//0-支付宝， 1-微信， 2-余额
    /**
     * Product id sent to the server and used to pick the dialog description: 5, 4 or 3 for tiles
     * 1, 2 and 3. The default of 5 matches tile 1 being preselected.
     */
    public int payproductid = 5;


    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_didi_company_2, null);
        headView = new HeaderView(view, this);
        headView.setTitle(R.string.dd_4);
        headView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        TextView tv_name = (TextView) view.findViewById(R.id.company_name);
        tv_name.setText(LoginDB.getInstance().getCompanyName());
        GlideUtil.drawCircle(getActivity(),
                ImageUtils.getImageUrl(LoginDB.getInstance().getCompanyPic(), ImageUtils.IMG_SMALL),
                R.drawable.ic_launcher_circle, avatar);
        type1 = (RelativeLayout) view.findViewById(R.id.pay_type_1);
        type2 = (RelativeLayout) view.findViewById(R.id.pay_type_2);
        type3 = (RelativeLayout) view.findViewById(R.id.pay_type_3);
        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        // The price response writes into these three labels and into money, so all of them must be
        // assigned before it arrives.
        tvMoney1 = (TextView) view.findViewById(R.id.tv_money_1);
        tvMoney2 = (TextView) view.findViewById(R.id.tv_money_2);
        tvMoney3 = (TextView) view.findViewById(R.id.tv_money_3);
        getPrice();
        money = (TextView) view.findViewById(R.id.money);
        view.findViewById(R.id.pay).setOnClickListener(this);
        return view;
    }

    /**
     * Fetches the price list and passes the price_now of the first three payproduct_info entries
     * to initPriceView. If there are fewer than three entries or a key is missing, JSONException
     * is printed and the prices stay null, so the tiles do nothing. Load errors are ignored with
     * the same effect.
     */
    private void getPrice() {
        LoaderManager manager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject body = json.getJSONObject("body");
                    Log.e("-----1211", "  " + data);
                    JSONArray payproduct_info = body.getJSONArray("payproduct_info");
                    // Entry order matters: index 0 becomes price1_now, shown on tile 3, and index
                    // 2 becomes price3_now, the default on tile 1.
                    String s1 = payproduct_info.getJSONObject(0).getString("price_now");
                    String s2 = payproduct_info.getJSONObject(1).getString("price_now");
                    String s3 = payproduct_info.getJSONObject(2).getString("price_now");
                    initPriceView(s1, s2, s3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadToken(String token) {

            }

            @Override
            public void onLoadError(String url, int code, String error) {

            }
        });
        manager.loaderGet("https://api.jobs.example/index.php?r=didi/companypayinfo");
    }

    @Override
    public void onClick(View view) {
        // Each tile highlights itself, clears the other two and sets a matching price and product
        // id. Tile 1 pairs price3_now with 5, tile 2 price2_now with 4, tile 3 price1_now with 3.
        // Until the prices have come in (price3_now is set last), a tile does nothing.
        if (view.getId() != R.id.pay && price3_now == null) {
            return;
        }
        switch (view.getId()) {
            // The pay button is let through even before prices load; the dialog then shows the
            // 299.0 default.
            case R.id.pay:
                showBottomDialog();
                break;
            case R.id.pay_type_1:
                // Float.valueOf accepts the trimmed strings, e.g. "299" gives 299.0.
                pay_money = Float.valueOf(price3_now);
                type1.setBackgroundColor(getActivity().getResources().getColor(R.color.check));
                type2.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                type3.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                payproductid = 5;
                money.setText(getString(R.string.money) + price3_now);
                break;
            case R.id.pay_type_2:
                pay_money = Float.valueOf(price2_now);
                type1.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                type2.setBackgroundColor(getActivity().getResources().getColor(R.color.check));
                type3.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                payproductid = 4;
                money.setText(getString(R.string.money) + price2_now);
                break;
            case R.id.pay_type_3:
                pay_money = Float.valueOf(price1_now);
                type1.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                type2.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                type3.setBackgroundColor(getActivity().getResources().getColor(R.color.check));
                payproductid = 3;
                money.setText(getString(R.string.money) + price1_now);
                break;
        }
    }

    /**
     * Created on the first pay tap and reused afterwards; each later show refreshes only the
     * amount and the description.
     */
    public BottomDialog bottomDialog;
    /**
     * Handles clicks on the ids registered in showBottomDialog. Picking a method slides back with
     * show1, records pay_type and moves the chosen dot to that method. The dialog's own pay button
     * sends the application.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_pay_type:
                    show2();
                    break;
                case R.id.back:
                    show1();
                    break;
                case R.id.pay:
                    sendRequest();
                    break;
                case R.id.close:
                    bottomDialog.dismiss();
                    break;
                case R.id.type_wechat:
                    show1();
                    pay_type = 1;
                    bottomDialog.setText(R.id.tv_pay_type, getString(R.string.wechat_type));
                    bottomDialog.setImage(R.id.image_wechat,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_choose));
                    bottomDialog.setImage(R.id.image_alipay,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_no_choose));
                    bottomDialog.setImage(R.id.image_yue,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_no_choose));
                    break;
                case R.id.type_alipay:
                    show1();
                    pay_type = 0;
                    bottomDialog.setText(R.id.tv_pay_type, getString(R.string.ali_type));
                    bottomDialog.setImage(R.id.image_wechat,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_no_choose));
                    bottomDialog.setImage(R.id.image_alipay,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_choose));
                    bottomDialog.setImage(R.id.image_yue,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_no_choose));
                    break;
                case R.id.type_yue:
                    show1();
                    pay_type = 2;
                    bottomDialog.setText(R.id.tv_pay_type, getString(R.string.balance_pay));
                    bottomDialog.setImage(R.id.image_wechat,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_no_choose));
                    bottomDialog.setImage(R.id.image_alipay,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_no_choose));
                    bottomDialog.setImage(R.id.image_yue,
                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_dot_choose));
                    break;
            }
        }
    };
    /**
     * view1 (pop_layout) and view2 (view_2) are the dialog's two panels, which show1 and show2
     * slide against each other.
     */
    private View view1, view2;

    private void showBottomDialog() {
        if (bottomDialog == null) {
            List<Integer> ids = new ArrayList<>();
            ids.add(R.id.change_pay_type);
            ids.add(R.id.type_wechat);
            ids.add(R.id.type_alipay);
            ids.add(R.id.type_yue);
            ids.add(R.id.back);
            ids.add(R.id.close);
            ids.add(R.id.pay);
            bottomDialog = new BottomDialog(getActivity(), R.layout.view_didi_pay_dialog, ids, itemsOnClick);
            view1 = bottomDialog.findViewById(R.id.pop_layout);
            view2 = bottomDialog.findViewById(R.id.view_2);
            // The initial label matches the default pay_type of 1.
            bottomDialog.setText(R.id.tv_pay_type, getString(R.string.wechat_type));
        }

        // Set on every show, so it follows the last tile tapped. pay_money.toString() gives e.g.
        // "299.0", not the trimmed string shown on the tiles.
        bottomDialog.setText(R.id.money, getString(R.string.money) + pay_money.toString());
        // Any other product id leaves the previous description in place.
        if (payproductid == 5) {
            bottomDialog.setText(R.id.desc, getString(R.string.dd_49));
        } else if (payproductid == 4) {
            bottomDialog.setText(R.id.desc, getString(R.string.dd_50));
        } else if (payproductid == 3) {
            bottomDialog.setText(R.id.desc, getString(R.string.dd_51));
        }
        bottomDialog.show();

    }

    /**
     * Asks the server to create an application for the selected product. On reply it hands the
     * amount, the product id and the application id to the host's pay method for the current
     * pay_type.
     */
    private void sendRequest() {
        // 0-支付宝， 1-微信， 2-余额
        LoaderManager manager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, final String data) {
                // Parsing and the host's pay calls run on the UI thread; if the fragment has no
                // activity, the reply is dropped.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONObject body = json.getJSONObject("body");
                            String c_applyid = body.getString("c_applyid");
                            // Keeps needpaymoney up to two decimal places. For example, "12.5" stays
                            // "12.5" and "12999.005" becomes "12999.00".
                            String money = body.getString("needpaymoney");
                            int dot = money.indexOf('.');
                            money = money.substring(0, dot < 0 ? money.length() : Math.min(money.length(), dot + 3));
                            // pay_type picks the host's pay path. payproductid is passed as a
                            // string along with the trimmed amount and c_applyid.
                            if (pay_type == 1) {
                                ((CompanyFirstActivity) getActivity()).payByWechat(getActivity(),
                                        money, payproductid + "", c_applyid);
                            } else if (pay_type == 0) {
                                ((CompanyFirstActivity) getActivity()).getAliSign(money,
                                        payproductid + "", c_applyid);
                            } else if (pay_type == 2) {
                                ((CompanyFirstActivity) getActivity()).payByYuE(money, payproductid + "", c_applyid);
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onLoadToken(String token) {

            }

            @Override
            public void onLoadError(String url, int code, String error) {
                // The progress shown below is hidden again and the failure is told.
                if (getActivity() != null) {
                    ((CompanyFirstActivity) getActivity()).hideProgress();
                    showToast(TextUtils.isEmpty(error) ? getString(R.string.err) : error);
                }
            }
        });
        ((CompanyFirstActivity) getActivity()).showProgress(R.string.on_loading);
        // The form carries the logged-in user id, session token and company id from LoginDB, plus
        // the product id of the selected tile.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("payproductid", payproductid + "");
        Log.e("---121",  "  https://api.jobs.example/index.php?r=didi/companyapply");
        manager.loaderPost("https://api.jobs.example/index.php?r=didi/companyapply", map);
    }

    /**
     * Public so that code holding this fragment can close the payment dialog, which exists only
     * once showBottomDialog has run.
     */
    public void hideBottomView() {
        bottomDialog.dismiss();
    }

    /**
     * Returns to view1. Over 300 ms, view2 slides from 0 out to the right screen edge while view1
     * comes back in from the left.
     */
    private void show1() {

        ObjectAnimator oaX2 = new ObjectAnimator();
        oaX2 = ObjectAnimator.ofFloat(view2, "translationX", 0, DisplayUtils.width);
        oaX2.setDuration(300);
        oaX2.start();

        ObjectAnimator oaX1 = new ObjectAnimator();
        oaX1 = ObjectAnimator.ofFloat(view1, "translationX", -DisplayUtils.width, 0);
        oaX1.setDuration(300);
        oaX1.start();
    }

    /**
     * Makes view2 visible, then slides it in from the right while view1 leaves to the left. show1
     * never hides view2 again; it only moves it off-screen.
     */
    private void show2() {
        view2.setVisibility(View.VISIBLE);
        ObjectAnimator oaX2 = ObjectAnimator.ofFloat(view2, "translationX", DisplayUtils.width, 0);
        oaX2.setDuration(300);
        oaX2.start();

        ObjectAnimator oaX1 = ObjectAnimator.ofFloat(view1, "translationX", 0, -DisplayUtils.width);
        oaX1.setDuration(300);
        oaX1.start();

    }

    private RelativeLayout type1, type2, type3;
    private TextView tvMoney1, tvMoney2, tvMoney3;

    /**
     * Trimmed price strings, null until the price response is parsed. price3_now is written last
     * and acts as the ready flag in onClick.
     */
    private String price1_now, price2_now, price3_now;

    /**
     * Called straight from the price callback. Label updates are therefore posted with
     * runOnUiThread and skipped when the fragment has no activity.
     */
    private void initPriceView(String s1, String s2, String s3) {

        // A string without a dot, or ending in one such as "12.", splits into one part and is kept
        // as it is.
        String[] split1 = s1.split("\\.");

        // For s1, a fraction starting with "00" is dropped and a longer fraction is cut to two
        // digits: "299.00" gives "299", "12.345" gives "12.34" and "12.5" stays.
        if (split1.length > 1 && split1[1].startsWith("00")) {
            price1_now = s1.split("\\.")[0];
        } else if (split1.length > 1 && split1[1].length() > 2) {
            split1[1] = split1[1].substring(0, 2);
            s1 = split1[0] + '.' + split1[1];
            price1_now = s1;
        } else {
            price1_now = s1;
        }

        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMoney3.setText(getString(R.string.money) + price1_now);
            }
        });

        // s2 only loses a fraction that starts with "00": "99.005" gives "99", while "99.555"
        // stays unchanged.
        String[] split2 = s2.split("\\.");
        if (split2.length > 1 && split2[1].startsWith("00")) {
            price2_now = s2.split("\\.")[0];
        } else {
            price2_now = s2;
        }
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMoney2.setText(getString(R.string.money) + price2_now);
            }
        });
        // Same rule as s2: only a fraction starting with "00" is dropped.
        String[] split3 = s3.split("\\.");
        if (split3.length > 1 && split3[1].startsWith("00")) {
            price3_now = s3.split("\\.")[0];
        } else {
            price3_now = s3;
        }
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMoney1.setText(getString(R.string.money) + price3_now);
                money.setText(getString(R.string.money) + price3_now);
                // Makes tile 1's price the default amount, matching payproductid 5.
                pay_money =  Float.valueOf(price3_now);
            }
        });
    }

    /**
     * Label showing the selected price; it is updated on tile taps and when prices load.
     */
    private TextView money;

    @Override
    public void setProperties(Bundle savedInstanceState) {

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

    /**
     * Back sends the host to step 1 instead of closing it.
     */
    @Override
    public void onLeft() {
        ((CompanyFirstActivity) getActivity()).toStep1(true);
    }

    @Override
    public void onRight() {
    }
}
