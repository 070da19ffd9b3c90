/*
 * Shows the details of one membership privilege level, chosen by the "level" string extra of the
 * launching intent. onCreate inflates the layout, then initView binds the header, two
 * name/description text pairs and an icon, and then setProperties fills them; that order matters
 * because setProperties writes to the fields initView binds. For most levels the content also
 * depends on whether Config reports the last login as a personal account (IDType.TYPE_PERSON), so
 * one level code can show different text and icons to personal and other accounts. The header's
 * left button leaves the screen through goBack.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;

/**
 * 特权详情页面
 */
public class PrivilegeDetailsActivity extends BaseActivity implements HeaderView.HeaderCallback {

    private HeaderView headerView;
    /**
     * Every case gives tvName and tvName1 the same string; tvDes gets a category string such as
     * exclusive_membership, and tvDes1 gets the level-specific description.
     */
    private TextView tvName, tvName1, tvDes, tvDes1;
    private ImageView imgIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view inflated here is handed both to setContentView and, through initView, to
        // HeaderView, so the header is built from the hierarchy actually on screen.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_privilege_details, null);
        setContentView(view);
        initView(view);
        // Must run after initView, since every branch of setProperties writes to views bound
        // there.
        setProperties();
    }

    @Override
    protected void initView(View view) {
        // Passing this as the HeaderCallback routes header clicks to onLeft and onRight below.
        headerView = new HeaderView(view, this);
        tvName = findViewById(R.id.tv_name);
        tvName1 = findViewById(R.id.tv_equity_name);
        tvDes = findViewById(R.id.tv_des);
        tvDes1 = findViewById(R.id.tv_equity_des);
        imgIcon = findViewById(R.id.img_icon);
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.privilege_details);

        // Level codes are two-digit strings. Switching on a String requires the extra to be
        // present, because a null value throws a NullPointerException. A code with no matching
        // case leaves every view as the layout defines it.
        switch (getIntent().getStringExtra("level")) {
            case "11":
                // For code 11 only the long description depends on account type; the name, label
                // and icon are shared.
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    tvDes1.setText(R.string.level_1_1_des_p);
                } else {
                    tvDes1.setText(R.string.level_1_1_des);
                }
                tvName.setText(R.string.level_1_1);
                tvName1.setText(R.string.level_1_1);
                tvDes.setText(R.string.exclusive_membership);
                imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_1_1_white));
                break;
            // Code 12 ignores account type and is the only code that uses the member_badge label.
            case "12":
                tvName.setText(R.string.level_1_2);
                tvName1.setText(R.string.level_1_2);
                tvDes.setText(R.string.member_badge);
                tvDes1.setText(R.string.level_1_2_des);
                imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_1_2_white));
                break;
            case "13":
                // Personal accounts get the _p name and description and the ic_p_ icon variant.
                // Other accounts get the plain level_1_3 set.
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    tvName.setText(R.string.level_1_3_p);
                    tvName1.setText(R.string.level_1_3_p);
                    tvDes.setText(R.string.exclusive_membership);
                    tvDes1.setText(R.string.level_1_3_des_p);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_p_level_1_3_white));
                } else {
                    tvName.setText(R.string.level_1_3);
                    tvName1.setText(R.string.level_1_3);
                    tvDes.setText(R.string.exclusive_membership);
                    tvDes1.setText(R.string.level_1_3_des);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_1_3_white));
                }
                break;

            case "14":
                tvName.setText(R.string.level_1_4);
                tvName1.setText(R.string.level_1_4);
                tvDes.setText(R.string.exclusive_membership);
                // As with code 11, only tvDes1 differs by account type here.
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    tvDes1.setText(R.string.level_1_4_des_p);
                } else {
                    tvDes1.setText(R.string.level_1_4_des);
                }
                imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_1_4_white));
                break;
            // For codes 15, 21, 22 and 31, a non-personal account is shown another level's
            // content: 15 shows level_3_1, 21 shows level_1_5, 22 shows level_2_1 and 31 shows
            // level_2_2. Editing one of those resources therefore changes what two codes display.
            case "15":
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    tvName.setText(R.string.level_1_5);
                    tvName1.setText(R.string.level_1_5);
                    tvDes.setText(R.string.exclusive_membership);
                    tvDes1.setText(R.string.level_1_5_des);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_1_5_white));
                } else {
                    tvName.setText(R.string.level_3_1);
                    tvName1.setText(R.string.level_3_1);
                    tvDes.setText(R.string.exclusive_membership);
                    tvDes1.setText(R.string.level_3_1_des);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_3_1_white));
                }
                break;
            case "21":
                // Example: code 21 with a personal login shows level_2_1 with preferred_vip and
                // level_2_1_des_p. The same code for any other account shows level_1_5 with
                // level_1_5_des, which is what code 15 shows a personal account.
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    tvName.setText(R.string.level_2_1);
                    tvName1.setText(R.string.level_2_1);
                    tvDes.setText(R.string.preferred_vip);
                    tvDes1.setText(R.string.level_2_1_des_p);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_2_1_white));
                } else {
                    tvName.setText(R.string.level_1_5);
                    tvName1.setText(R.string.level_1_5);
                    tvDes.setText(R.string.exclusive_membership);
                    tvDes1.setText(R.string.level_1_5_des);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_1_5_white));
                }
                break;
            case "22":
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    tvName.setText(R.string.level_2_2);
                    tvName1.setText(R.string.level_2_2);
                    tvDes.setText(R.string.preferred_recommendation);
                    tvDes1.setText(R.string.level_2_2_des_p);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_2_2_white));
                } else {
                    tvName.setText(R.string.level_2_1);
                    tvName1.setText(R.string.level_2_1);
                    tvDes.setText(R.string.preferred_vip);
                    tvDes1.setText(R.string.level_2_1_des);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_2_1_white));
                }
                break;
            case "31":
                // Personal accounts get level_3_1_p and the ic_p_level_3_1 icon. These differ from
                // the level_3_1 set that code 15 shows non-personal accounts.
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    tvName.setText(R.string.level_3_1_p);
                    tvName1.setText(R.string.level_3_1_p);
                    tvDes.setText(R.string.exclusive_membership);
                    tvDes1.setText(R.string.level_3_1_des_p);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_p_level_3_1_white));
                } else {
                    tvName.setText(R.string.level_2_2);
                    tvName1.setText(R.string.level_2_2);
                    tvDes.setText(R.string.preferred_recommendation);
                    tvDes1.setText(R.string.level_2_2_des);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_2_2_white));
                }
                break;
            case "32":
                // Both branches use the ic_level_3_2_white icon and the exclusive_membership
                // label; only the name and description strings differ.
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    tvName.setText(R.string.level_3_2_p);
                    tvName1.setText(R.string.level_3_2_p);
                    tvDes.setText(R.string.exclusive_membership);
                    tvDes1.setText(R.string.level_3_2_des_p);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_3_2_white));
                } else {
                    tvName.setText(R.string.level_3_2);
                    tvName1.setText(R.string.level_3_2);
                    tvDes.setText(R.string.exclusive_membership);
                    tvDes1.setText(R.string.level_3_2_des);
                    imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_3_2_white));
                }
                break;
            // Codes 41 and 42 show the same content for every account type. Code 41 is the only
            // one labelled exclusive_privilege.
            case "41":
                tvName.setText(R.string.level_4_1);
                tvName1.setText(R.string.level_4_1);
                tvDes.setText(R.string.exclusive_privilege);
                tvDes1.setText(R.string.level_4_1_des);
                imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_4_1_white));
                break;
            case "42":
                tvName.setText(R.string.level_4_2);
                tvName1.setText(R.string.level_4_2);
                tvDes.setText(R.string.exclusive_membership);
                tvDes1.setText(R.string.level_4_2_des);
                imgIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_level_4_2_white));
                break;
        }
    }

    /**
     * The header's left button closes this screen through the base class's goBack.
     */
    @Override
    public void onLeft() {
        goBack();
    }

    /**
     * setProperties configures only the left header button, so this callback has nothing to do.
     */
    @Override
    public void onRight() {

    }
}
