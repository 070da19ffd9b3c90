/*
 * Screen that only inflates its layout, with no views bound and no logic of its own.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;

import com.fenvanix.working.R;

/**
 * 打赏评价
 *
 */

public class PayEvaluationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_evaluation);
    }
}
