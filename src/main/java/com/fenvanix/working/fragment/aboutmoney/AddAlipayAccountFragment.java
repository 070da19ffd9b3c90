/*
 * Lets the signed-in user register a withdrawal account by entering an account name and a payee
 * name, then posts both with the session credentials through LoaderManager. initView inflates the
 * form and wires the submit text view to onClick. setProperties then sets the header and creates
 * the loader that onClick needs. A successful response hides the keyboard, returns RESULT_OK to
 * the host activity and closes it. A failed one only shows a retry toast and leaves the form as
 * typed.
 */
package com.fenvanix.working.fragment.aboutmoney;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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

public class AddAlipayAccountFragment extends BaseFragment implements View.OnClickListener,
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

    /**
     * The header's back arrow hides the soft keyboard before finishing, without setting a result.
     */
    @Override
    public void onLeft() {
        hideInput(getActivity(), account);
        getActivity().finish();
    }

    @Override
    public void onRight() {

    }

    /**
     * Only the submit text view is registered with this listener, so v is not inspected. Both
     * fields must be non-empty; TextUtils.isEmpty treats "" as empty, but a field holding only
     * spaces passes.
     */
    @Override
    public void onClick(View v) {
        if(TextUtils.isEmpty(account.getText().toString()) || TextUtils.isEmpty(name.getText().toString())) {
            showToast(R.string.ple_right_input_account);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        // The id and idtype pair follows the last login status: a person login sends the person
        // id, and a company login sends the company id. Any other status leaves both keys out of
        // the request.
        if(Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", "person");
        }
        if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
        }
        // toway is sent as the fixed string "1"; the two fields' text goes in as typed, without
        // trimming.
        params.put("toway", 1+"");
        params.put("accountname", account.getText().toString());
        params.put("payee", name.getText().toString());
        loaderManager.loaderPost("https://api.hiring.example/index.php?r=capitial/setwithdrawway", params);
    }

    /**
     * Tag and message are ignored, so any success ends the screen. RESULT_OK lets the launching
     * activity tell this apart from a back press, which finishes without setting a result.
     */
    @Override
    public void onLoadSuccess(String tag, String message) {
        hideInput(getActivity(), account);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onLoadError(String tag, int error, String message) {
        Log.e("微信绑定 err", "  " + error);
        showToast(R.string.connection_failed_try_again);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View contentView= inflater.inflate(R.layout.fragment_add_account, null);
        headerView=new HeaderView(contentView, this);
        account = (EditText)contentView.findViewById(R.id.edit_text_account);
        name = (EditText)contentView.findViewById(R.id.edit_text_name);
        textView = (TextView)contentView.findViewById(R.id.text_view);
        textView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        headerView.setTitle(R.string.add_alipay_account);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back , 0);
        loaderManager = new LoaderManager(this);
    }

    @Override
    public void onLoadToken(String token) {

    }
}
