/*
 * Shows a company's positions in a two-page pager, valid positions first and invalid second, built
 * on TabViewPagerAbstractActivity's tab layout. The header's right button starts posting a new
 * position: it needs the company profile in ProfileDB, fetching it through CompanyProfileModel and
 * retrying once the member-level request succeeds. With a stored privilege containing "hire" it
 * opens PostOfficeActivity; otherwise an InfoBar offers to open PointActivity for the company.
 * Back first closes the valid fragment's delete view when it is showing.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.fragment.InvalidPositionFragment;
import com.fenvanix.working.fragment.ValidPositionFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;

import java.util.ArrayList;

/**
 * 职位管理
 */
public class PositionManagementActivity extends TabViewPagerAbstractActivity
        implements HeaderView.HeaderCallback, InfoBar.InfoBarClickCallback {

    private InvalidPositionFragment invalidPositionFragment;
    private ValidPositionFragment validPositionFragment;
    private InfoBar infoBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The two tabs use the third tab row; t[0] and t[1] match pager pages 0 and 1, and t[0]
        // starts in the selected colour because page 0 is shown first.
        setCount(2);
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.VISIBLE);
        t[0] = (TextView) findViewById(R.id.text31);
        t[0].setTextColor(getResources().getColor(R.color.table_text_color));
        t[1] = (TextView) findViewById(R.id.text32);
        for (int i = 0; i < 2; i++) {
            t[i].setOnClickListener(new MyOnClickListener(i));
        }
    }

    @Override
    public void InitViewPager() {
        invalidPositionFragment = new InvalidPositionFragment();
        validPositionFragment = new ValidPositionFragment();
        listViews = new ArrayList<>();
        // List order sets the page index: valid positions on page 0, invalid on page 1.
        listViews.add(validPositionFragment);
        listViews.add(invalidPositionFragment);
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), listViews));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, 0, R.string.job_manage_send_new_jobs);
        headerView.setTitle(R.string.send_need);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

        // Without a cached profile nothing opens yet; onRight runs again only when the model
        // reports success for the member-level URL, and the failure callbacks do nothing, so on
        // failure the tap is dropped.
        if (ProfileDB.getInstance(this).getCompanyProfile(LoginDB.getInstance().getCompanyID()) == null) {
            CompanyProfileModel model = new CompanyProfileModel(this, LoginDB.getInstance().getCompanyID());
            model.setCallback(new DataCallback() {
                @Override
                public void onDataSuccess(String url) {
                    if (TextUtils.equals(url, "https://api.example/index.php?r=company/getmemberlevel")) {
                        onRight();
                    }
                }

                @Override
                public void onDataFail(String url, String err) {

                }

                @Override
                public void onDataTokenFail(String url) {

                }

                @Override
                public void onPreStatus(String url) {

                }
            });
            model.updateProfile();

            return;
        }

        String privilege = ProfileDB.getInstance(this).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
        // A null privilege is treated the same as one that lacks "hire".
        if (privilege == null || !privilege.contains("hire")) {
            showLevelTooLow();
        } else {
            Intent intent = new Intent(PositionManagementActivity.this, PostOfficeActivity.class);
            intent.putExtra("activity_type", 0);
            startActivity(intent);
        }
    }

    private void showLevelTooLow() {
        // The dialog is built once and reused; it is not cancelable, so it closes only through its
        // buttons.
        if (infoBar == null) {
            infoBar = new InfoBar();
            infoBar.setOnClickListener(this);
            infoBar.setCancelable(false);
        }
        infoBar.init(getString(R.string.prompt), getString(R.string.level_low), "", getString(R.string.go_to));
        infoBar.show(getSupportFragmentManager(), "level");
    }

    @Override
    public void onInfoBarLButton() {
        infoBar.dismiss();
    }

    @Override
    public void onInfoBarRButton() {
        // Reached only from the dialog that onRight shows after its profile check, so
        // getCompanyProfile is expected to be non-null here; the company's avatar, name and
        // isvalid go to PointActivity.
        String companyID = LoginDB.getInstance().getCompanyID();
        String isvalid = ProfileDB.getInstance(this).getCompanyIsvaild(companyID);
        Intent intent = new Intent(this, PointActivity.class);
        intent.putExtra("avatar", ProfileDB.getInstance(this).getCompanyProfile(companyID).getCompanyInfoBean().getAvatar());
        intent.putExtra("name", ProfileDB.getInstance(this).getCompanyProfile(companyID).getCompanyInfoBean().getCompanyname());
        intent.putExtra("isvalid", isvalid);
        startActivityForResult(intent, 3210);
    }

    @Override
    public void onBackPressed() {
        // While the valid fragment's delete view is visible, back hides it instead of leaving the
        // screen.
        if (validPositionFragment != null && validPositionFragment.getTvDel().getVisibility() == View.VISIBLE) {
            validPositionFragment.hideMore();
            return;
        }
        if (invalidPositionFragment != null) {
        }
        super.onBackPressed();
    }

    @Override
    protected void initBubble() {

    }

    @Override
    public void refresh(int index) {
    }

    @Override
    protected void hideBubble(int index) {

    }
}
