/*
 * Collects the details of an overseas bank account (account, bank name, bank code, payee, address,
 * phone and email) and submits them through LoaderManager together with the user's session
 * credentials. initView binds the seven inputs and the submit view. setProperties then titles the
 * header and creates the loader that onClick posts with. Success hides the keyboard, sets
 * RESULT_OK and finishes the host activity. Failure shows a retry toast and keeps what was typed.
 */
package com.fenvanix.working.fragment.aboutmoney;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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

public class AddOverseasCareIDFragment extends BaseFragment implements View.OnClickListener,
        HeaderView.HeaderCallback, LoaderManager.LoaderCallback {

    private HeaderView headerView;
    /**
     * All seven fields are required, and onClick checks them in this declaration order.
     */
    private EditText account,bank,bankCode,person,address,phoneNumber,email;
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
     * The else-if chain reports one missing field per tap and stops there. With account filled but
     * bank and email empty, only the bank hint appears; the email hint shows on a later tap, once
     * bank is filled.
     */
    @Override
    public void onClick(View v) {
        if(TextUtils.isEmpty(account.getText().toString())) {
            showToast(R.string.oversea_account_hint);
            return;
        } else if(TextUtils.isEmpty(bank.getText().toString())) {
            showToast(R.string.oversea_bank_hint);
            return;
        } else if(TextUtils.isEmpty(bankCode.getText().toString())) {
            showToast(R.string.oversea_bank_code_hint);
            return;
        } else if(TextUtils.isEmpty(person.getText().toString())) {
            showToast(R.string.oversea_person_hint);
            return;
        } else if(TextUtils.isEmpty(address.getText().toString())) {
            showToast(R.string.oversea_address_hint);
            return;
        } else if(TextUtils.isEmpty(phoneNumber.getText().toString())) {
            showToast(R.string.oversea_phone_number_hint);
            return;
        } else if(TextUtils.isEmpty(email.getText().toString())) {
            showToast(R.string.oversea_email_hint);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        // The id and idtype keys come from the last login status, person id for a person login and
        // company id for a company login. Any other status sends neither key.
        if(Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", "person");
        }
        if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
        }
        // toway is the fixed string "102". The keys do not follow the field names one to one:
        // person fills payee, account fills accountname, and bank fills bankname.
        params.put("toway", 102+"");
        params.put("accountname", account.getText().toString());
        params.put("payee", person.getText().toString());
        params.put("payee_address", address.getText().toString());
        params.put("payee_phone", phoneNumber.getText().toString());
        params.put("payee_email", email.getText().toString());
        params.put("bankcode", bankCode.getText().toString());
        params.put("bankname", bank.getText().toString());
        loaderManager.loaderPost("https://api.hiring.example/index.php?r=capitial/setwithdrawway", params);
    }

    /**
     * Tag and message are ignored. Setting RESULT_OK before finishing lets the caller tell a saved
     * account from a back press, which finishes without a result.
     */
    @Override
    public void onLoadSuccess(String tag, String message) {
        hideInput(getActivity(), account);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onLoadError(String tag, int error, String message) {
        // Error code and message are not shown, so every failure gives the same retry toast and
        // leaves the form filled in.
        showToast(R.string.connection_failed_try_again);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View contentView= inflater.inflate(R.layout.fragment_add_oversea_account, null);
        headerView=new HeaderView(contentView, this);
        account = (EditText)contentView.findViewById(R.id.edit_oversea_account);
        bank = (EditText)contentView.findViewById(R.id.edit_oversea_bank);
        bankCode = (EditText)contentView.findViewById(R.id.edit_oversea_bank_code);
        person = (EditText)contentView.findViewById(R.id.edit_oversea_person);
        address = (EditText)contentView.findViewById(R.id.edit_oversea_address);
        phoneNumber = (EditText)contentView.findViewById(R.id.edit_oversea_phone_number);
        email = (EditText)contentView.findViewById(R.id.edit_oversea_email);

        // The submit control is the view with id text_view, and only it is wired to onClick.
        textView = (TextView)contentView.findViewById(R.id.text_view);
        textView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        headerView.setTitle(R.string.add_overseas_bank_card);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back , 0);
        // onClick posts through this loader, so it is created before any submit can reach it.
        loaderManager = new LoaderManager(this);
    }

    @Override
    public void onLoadToken(String token) {

    }
}
