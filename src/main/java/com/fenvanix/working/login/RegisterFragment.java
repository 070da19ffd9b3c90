/*
 * Entry screen for choosing person or company sign-up. Each button starts RegisterActivity with
 * request code 50 and the matching first step code; the company button also passes the virtual
 * flag "0", while a link in the description text starts the same company flow with "1". When the
 * fragment's arguments carry from "wx", both buttons call into the hosting WXLoginActivity
 * instead, and the title switches to the welcome-back text. Results for request code 50 are passed
 * up to the hosting LoginActivity.
 */
package com.fenvanix.working.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Common;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.clickablespan.TextViewURLSpan;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private TextView virtualComapnyTV;
    private TextView companyRegister;
    /**
     * Virtual-company flag as sent to RegisterActivity: "0" from the company button, "1" from the
     * link, and null until either is used.
     */
    private String isvirtual;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_register, null);
        virtualComapnyTV = (TextView) view.findViewById(R.id.virtual_company);
        // Called right after the lookup because it works on virtualComapnyTV.
        initVirtualComapnyTextView();
        TextView registerPerson = (TextView) view.findViewById(R.id.register_person);
        companyRegister = (TextView) view.findViewById(R.id.register_company);
        registerPerson.setOnClickListener(this);
        companyRegister.setOnClickListener(this);

        if (getArguments() != null && TextUtils.equals("wx", getArguments().getString("from"))) {
            ((TextView) view.findViewById(R.id.title)).setText(R.string.welcome_back);
        }
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    public String getIsvirtual() {
        return isvirtual;
    }

    @Override
    public void onClick(View v) {
        // Built before the switch; the wx branches return without starting it.
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        switch (v.getId()) {
            case R.id.register_person:
                if (getArguments() != null && TextUtils.equals("wx", getArguments().getString("from"))) {
                    ((WXLoginActivity) getActivity()).wxPLogin();
                    return;
                }

                intent.putExtra(RegisterActivity.ACTION, RegisterActivity.REGISTER_PERSON_1);
                break;

            case R.id.register_company:
                isvirtual = "0";
                if (getArguments() != null && TextUtils.equals("wx", getArguments().getString("from"))) {
                    ((WXLoginActivity) getActivity()).wxCLogin();
                    return;
                }
                intent.putExtra(RegisterActivity.ACTION, RegisterActivity.REGISTER_COMPANY_1);
                intent.putExtra(RegisterActivity.IS_VIRTUAL, isvirtual);
                break;
        }
        // Request code 50 is the one onActivityResult checks.
        startActivityForResult(intent, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and RESULT_OK_CHANGE_TYPE come from RegisterActivity.complete and
        // completeAndChangeType, and other codes such as a cancel are ignored; the host activity
        // must be a LoginActivity for these casts.
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                ((LoginActivity)getActivity()).complete();
            } else if (resultCode == Common.RESULT_OK_CHANGE_TYPE) {
                ((LoginActivity)getActivity()).completeAndChangeType();
            }
        }
    }

    /**
     * Builds two lines from string resources, the second ending in a link whose href is "virtual".
     * It then replaces every URLSpan made by Html.fromHtml with a TextViewURLSpan, so a tap starts
     * the virtual-company sign-up instead of opening a URL.
     */
    private void initVirtualComapnyTextView() {
        // 去除点击时高亮背景
        virtualComapnyTV.setHighlightColor(Color.TRANSPARENT);
        // 配置文本
        String html = getString(R.string.login_text_1) + "<br>" + getString(R.string.register_virtual_company_text_1);
        html += "<a href='virtual'>" + getString(R.string.register_virtual_company_text_2) + "</a>";
        virtualComapnyTV.setText(Html.fromHtml(html + ""));
        // 响应链接
        virtualComapnyTV.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = virtualComapnyTV.getText();
        int ends = text.length();
        // Setting LinkMovementMethod makes the TextView keep its text as a Spannable, which this
        // cast relies on.
        Spannable sp = (Spannable) virtualComapnyTV.getText();
        URLSpan[] urls = sp.getSpans(0, ends, URLSpan.class);
        // A copy with every span cleared, so the new spans do not sit on top of the original
        // URLSpans.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();// should clear old spans
        for (URLSpan url : urls) {
            // Only onClickThree has a body; it sets the flag to "1" and starts the company flow
            // with request code 50, like the company button.
            TextViewURLSpan myURLSpan = new TextViewURLSpan(getActivity(), url.getURL(), new TextViewURLSpan.Callback() {
                @Override
                public void onClickOne() {

                }

                @Override
                public void onClickTwo() {

                }

                @Override
                public void onClickThree() {
                    isvirtual = "1";
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    intent.putExtra(RegisterActivity.ACTION, RegisterActivity.REGISTER_COMPANY_1);
                    intent.putExtra(RegisterActivity.IS_VIRTUAL, isvirtual);
                    startActivityForResult(intent, 50);
                }

            });
            // The new span covers the same start and end as the link it replaces.
            style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        virtualComapnyTV.setText(style);
    }

    @Override
    public void onFragmentDestroy() {

    }

}
