/*
 * Registers a PayPal withdrawal account by reusing the account form layout from the Alipay screen
 * and relabelling its two rows for email and name. It then posts the two values with the user's
 * session credentials through LoaderManager. onClick sends the fields' text as typed. Success
 * hides the keyboard, returns RESULT_OK and finishes the host activity. A failure is only written
 * to the log.
 */
package com.fenvanix.working.fragment.aboutmoney;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class AddPaypalAccountFragment extends BaseFragment implements View.OnClickListener,
        HeaderView.HeaderCallback, LoaderManager.LoaderCallback {

    private HeaderView headerView;
    private EditText account;
    private EditText name;
    private LoaderManager loaderManager;
    private TextView textView;

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onLeft() {
        hideInput(getActivity(), account);
        getActivity().finish();
    }

    @Override
    public void onRight() {

    }

    /**
     * Sends the fields as they stand, including empty strings. The id and idtype keys depend on
     * the last login status and are left out for any status other than person or company.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        if(Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", "person");
        }
        if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
        }
        // toway is the fixed string "101". accountname comes from the account field, which this
        // screen hints as an email, and payee comes from the name field.
        params.put("toway", 101+"");
        params.put("accountname", account.getText().toString());
        params.put("payee", name.getText().toString());
        loaderManager.loaderPost("https://api.hiring.example/index.php?r=capitial/setwithdrawway", params);
    }

    /**
     * Tag and message are ignored. RESULT_OK lets the caller tell a saved account from a back
     * press, which finishes without a result.
     */
    @Override
    public void onLoadSuccess(String tag, String message) {
        hideInput(getActivity(), account);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Writes only the error code to the log; no toast is shown and the screen stays open.
     */
    @Override
    public void onLoadError(String tag, int error, String message) {
        Log.e("微信绑定 err", "  " + error);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The layout is shared, so the two row labels and the two input hints are replaced here
        // before the view is returned. tv_1, tv_2 and both edit texts must exist in it for these
        // set calls to work.
        View contentView= inflater.inflate(R.layout.fragment_add_account, null);
        headerView=new HeaderView(contentView, this);
        account = (EditText)contentView.findViewById(R.id.edit_text_account);
        name = (EditText)contentView.findViewById(R.id.edit_text_name);

        TextView tv1 = (TextView)contentView.findViewById(R.id.tv_1);
        TextView tv2 = (TextView)contentView.findViewById(R.id.tv_2);
        tv1.setText(R.string.paypal_name);
        account.setHint(R.string.paypal_email_hint);
        tv2.setText(R.string.paypal_email);
        name.setHint(R.string.paypal_name_hint);

        textView = (TextView)contentView.findViewById(R.id.text_view);
        textView.setOnClickListener(this);
        return contentView;
    }

    /**
     * Creates the loader that onClick uses, so a submit depends on this having run after initView.
     */
    @Override
    public void setProperties(Bundle savedInstanceState) {
        headerView.setTitle(R.string.add_pay_pal);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back , 0);
        loaderManager = new LoaderManager(this);
    }

    @Override
    public void onLoadToken(String token) {

    }
}
