/*
 * Hosts a single add-account form fragment, chosen by the launching intent's "type" extra: 1 for
 * Alipay, 2 for an overseas bank card, 3 for PayPal. The fragment is added into R.id.container
 * during onCreate, and setProperties does nothing.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.aboutmoney.AddAlipayAccountFragment;
import com.fenvanix.working.fragment.aboutmoney.AddOverseasCareIDFragment;
import com.fenvanix.working.fragment.aboutmoney.AddPaypalAccountFragment;

/**
 * 添加支付宝、海外银行卡或 PayPal 账户
 */
public class AddAccountActivity extends BaseActivity{

    /**
     * These values match the literals compared against the "type" extra in initView.
     */
    public static final int ALIPAY = 1;
    public static final int OVERSEAS_BANK_CARD = 2;
    public static final int PAYPAL = 3;

    /**
     * 添加支付宝
     */
    private AddAlipayAccountFragment alipayFragment;
    /**
     * 添加海外银行卡
     */
    private AddOverseasCareIDFragment addOverseasCareIDFragment;
    private AddPaypalAccountFragment addPaypalAccountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_add_account, null);
        setContentView(contentView);
        initView(contentView);
        setProperties();

    }

    @Override
    protected void initView(View rootView) {

        FragmentManager fm = getSupportFragmentManager();
        // If a fragment is already in the container, as after a recreation that restored it, the
        // method returns so a second form is not stacked on top.
        if (fm.findFragmentById(R.id.container) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();

        // A missing extra defaults to 0, and any unmatched value adds nothing and commits an empty
        // transaction.
        if(getIntent().getIntExtra("type",0) == 1) {
            if (alipayFragment == null) {
                alipayFragment = new AddAlipayAccountFragment();
                ft.add(R.id.container, alipayFragment);
            }
            ft.show(alipayFragment);
        } else if(getIntent().getIntExtra("type",0) == 2){
            if (addOverseasCareIDFragment == null) {
                addOverseasCareIDFragment = new AddOverseasCareIDFragment();
                ft.add(R.id.container, addOverseasCareIDFragment);
            }
            ft.show(addOverseasCareIDFragment);
        } else if(getIntent().getIntExtra("type",0) == 3){
            if (addPaypalAccountFragment == null) {
                addPaypalAccountFragment = new AddPaypalAccountFragment();
                ft.add(R.id.container, addPaypalAccountFragment);
            }
            ft.show(addPaypalAccountFragment);
        }
        // commitAllowingStateLoss allows the commit even after the activity's state has been
        // saved, at the cost of that change possibly being lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void setProperties() {
    }
}
