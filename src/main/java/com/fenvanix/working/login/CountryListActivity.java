/*
 * Country or region picker whose chosen entry is returned as the activity result. The list is
 * filled from LoginModel's country list. Typing in the search field moves the list selection to
 * the first entry whose leading characters match the query, ignoring case. Picking an entry puts
 * zone and zone_name into the result intent with RESULT_OK and closes the screen. The header's
 * left button closes the screen without setting a result.
 */
package com.fenvanix.working.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.model.LoginModel;
import com.fenvanix.working.view.ColorHeaderView;
import com.fenvanix.working.view.ContactsView;

/**
 * 国籍选择Activity
 *
 */
public class CountryListActivity extends BaseActivity implements ContactsView.TouchCallback, TextWatcher, ColorHeaderView.OnHeadClickListener {

    private ColorHeaderView headerView;
    private ContactsView cView;
    private LoginModel model;
    private EditText searchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_country_list, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void setColorId() {
        mColorId = R.color.blue;
    }

    @Override
    protected void initView(View view) {
        headerView = new ColorHeaderView(this, view, this);
        model = LoginModel.getInstance(this);
        searchEt = (EditText) findViewById(R.id.tv_search_zone);
        searchEt.addTextChangedListener(this);
        initContactsView(view);
    }

    private void initContactsView(View view) {
        cView = new ContactsView(view, this, this);
        // The list is a sequence of groups, each a String array; onTextChanged turns a group and
        // offset into the flat position the view selects.
        cView.setData(model.getCountryList());
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(getString(R.string.choice_zone));
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    /**
     * 最终点击时触发的事件
     */
    @Override
    public void onCountryID(String zone, String zoneName) {
        Intent intent = new Intent();
        // Callers read the code and display name back under the zone and zone_name keys.
        intent.putExtra("zone", zone);
        intent.putExtra("zone_name", zoneName);
        setResult(RESULT_OK, intent);
        goBack();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // check search
        if (s.toString().length() < 1) {
            // An empty query leaves the current selection unchanged.
            return;
        }
        // Flat index of the current group's first entry, built by adding the previous group's
        // size. For example, with group sizes 3 and 4, group 1 starts at 3, so its third entry
        // selects 3 + 2 = 5.
        int selectPosition = 0;
        for(int i=0; i<model.getCountryList().size(); i++) {
            if(i != 0) {
                selectPosition += model.getCountryList().get(i-1).length;
            }
            // Each entry's first query-length characters are compared with the query. The first
            // entry that matches exactly or ignoring case is selected and the search stops; for
            // example, "ch" matches an entry beginning "Ch".
            for(int j=0; j<model.getCountryList().get(i).length; j++) {
                String tem = model.getCountryList().get(i)[j];
                // Entries shorter than the query are skipped and the search moves on to later
                // entries.
                if(s.toString().length() > tem.length()) {
                    continue;
                }else if(TextUtils.equals(s.toString(), tem.subSequence(0, s.toString().length()))
                        || s.toString().equalsIgnoreCase(tem.subSequence(0, s.toString().length()).toString())) {
                    // select this line
                    cView.setSelect(selectPosition + j);
                    return;
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
