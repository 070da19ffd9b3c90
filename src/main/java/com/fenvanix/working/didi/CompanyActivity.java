/*
 * Shows the logged-in company's profile screen: its name and round small avatar, both read from
 * LoginDB, plus a back control and a row that opens the company history screen. onCreate inflates
 * the layout and passes the root view to initView before setProperties runs.
 */
package com.fenvanix.working.didi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.activity.CompanyDidiHistoryActivity;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class CompanyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_company, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        findViewById(R.id.ll_header_left).setOnClickListener(this);
        findViewById(R.id.ll_his).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_name)).setText(LoginDB.getInstance().getCompanyName());
        ImageView imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        // ImageUtils turns the stored picture into a small-size URL, and the launcher circle
        // drawable is the placeholder handed to GlideUtil.
        String avatarUrl = ImageUtils.getImageUrl(LoginDB.getInstance().getCompanyPic(), ImageUtils.IMG_SMALL);
        GlideUtil.drawCircle(this, avatarUrl, R.drawable.ic_launcher_circle, imgAvatar);

    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView route here. Any other id falls through without
        // doing anything.
        switch (v.getId()) {
            case R.id.ll_header_left:
                goBack();
                break;
            case R.id.ll_his:
                Intent intent = new Intent(this, CompanyDidiHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }

}
