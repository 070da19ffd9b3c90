/*
 * Collects a WeChat and a QQ contact on sub-step 1 and colours the first five characters of the
 * instruction text blue. The "next" button checks that at least one contact is filled in before
 * asking PersonFirstActivity to move on to sub-step 2. The getters are read by
 * PersonDidiFragment2.toStep2_2 to pass both values forward.
 */
package com.fenvanix.working.didi.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.didi.activity.PersonFirstActivity;
import com.fenvanix.working.fragment.BaseFragment;

public class PersonDidiFragment2_1 extends BaseFragment implements View.OnClickListener {
    private EditText edWeChat;
    private EditText edQQ;

    @Override
    public void setProperties(Bundle bundle) {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_didi_person_2_1, null);
        TextView tvBt = (TextView) view.findViewById(R.id.text);
        SpannableStringBuilder style = new SpannableStringBuilder(tvBt.getText().toString());
        ForegroundColorSpan bs = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        // The span covers indices 0 to 5, which is the first five characters. The layout text must
        // therefore be at least five characters long, or setSpan throws IndexOutOfBoundsException.
        style.setSpan(bs, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBt.setText(style);

        edWeChat = (EditText) view.findViewById(R.id.ed_wechat);
        edQQ = (EditText) view.findViewById(R.id.ed_qq);

        TextView next = (TextView) view.findViewById(R.id.next);
        next.setOnClickListener(this);
        return view;
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onClick(View v) {
    	// Appending "" turns each Editable into a String. Only when both fields are empty does the
    	// user get toast dd_18 and stay on this screen. For example, an empty QQ with the WeChat
    	// value "abc" still proceeds.
    	if(TextUtils.isEmpty(edQQ.getText()+"")&&TextUtils.isEmpty(edWeChat.getText()+"")){
    		showToast(R.string.dd_18);
    		return;
    	}
        ((PersonFirstActivity) getActivity()).goToStep2_2(false);
    }

    public String getQQ() {
        // Returns the raw field text, and an empty field gives an empty string. This requires
        // initView to have run so that edQQ is set.
        return edQQ.getText() + "";
    }

    public String getWeixin() {
        // Behaves the same way as getQQ, but reads the WeChat field, which must also have been set
        // in initView.
        return edWeChat.getText() + "";
    }
}
