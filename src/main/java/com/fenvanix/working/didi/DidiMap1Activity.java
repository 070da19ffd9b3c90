/*
 * Shows a screen of ten avatar images scattered at random positions, with the company's own
 * picture in a corner. Tapping send opens CompanySendDidiPositionActivity, and tapping the company
 * picture opens CompanyActivity. Both the header back arrow and the system back key go through
 * onLeft, which opens MainCompanyActivity.
 */
package com.fenvanix.working.didi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;

/**
 * 1 展示布告
 */
public class DidiMap1Activity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener {

    /**
     * The three arrays are parallel by index: imageViews[i] is looked up from imageViewId[i] and
     * drawn with picIds[i]; each holds ten entries.
     */
    private ImageView[] imageViews = new ImageView[10];
    private int[] imageViewId = {R.id.ic_avatar_0, R.id.ic_avatar_1, R.id.ic_avatar_2, R.id.ic_avatar_3,
            R.id.ic_avatar_4, R.id.ic_avatar_5, R.id.ic_avatar_6, R.id.ic_avatar_7, R.id.ic_avatar_8, R.id.ic_avatar_9};
    private int[] picIds = {R.drawable.ic_a_0, R.drawable.ic_a_1, R.drawable.ic_a_2, R.drawable.ic_a_3,
            R.drawable.ic_a_4, R.drawable.ic_a_5, R.drawable.ic_a_6, R.drawable.ic_a_7, R.drawable.ic_a_8, R.drawable.ic_a_9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_didi_map1, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {

        HeaderView headerView = new HeaderView(view, this);
        headerView.setTitle(R.string.dd_57);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        findViewById(R.id.send).setOnClickListener(this);

        ImageView right = (ImageView) findViewById(R.id.right);
        right.setOnClickListener(this);
        // The company picture is loaded in the small size and drawn as a circle, with
        // ic_launcher_circle as the fallback image.
        GlideUtil.drawCircle(this, ImageUtils.getImageUrl(LoginDB.getInstance().getCompanyPic(),
                ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, right);

        initImageView();
    }

    @Override
    protected void setProperties() {

    }

    @Override
    public void onLeft() {
        // Back opens the main company screen instead of only closing this one; this activity is
        // not finished here.
        startActivity(new Intent(this, MainCompanyActivity.class));
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.send:
                startActivity(new Intent(this, CompanySendDidiPositionActivity.class));
                break;
            case R.id.right:
                startActivity(new Intent(this, CompanyActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the header arrow.
        onLeft();
    }

    private void initImageView() {
        for (int i = 0; i < imageViewId.length; i++) {
            imageViews[i] = (ImageView) findViewById(imageViewId[i]);

            // Each avatar gets a random top-left offset from 0 up to the screen size minus 100
            // pixels; with a 1080-pixel width, x falls between 0 and 979. Positions change each
            // time the screen is created.
            int x = (int) ((DisplayUtils.width - 100) * Math.random());
            int y = (int) ((DisplayUtils.height - 100) * Math.random());

            // Every avatar is a 41 dp square, converted to pixels for this display.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 41),
                    DisplayUtils.dip2px(this, 41));
            params.setMargins(x, y, 0, 0);
            imageViews[i].setLayoutParams(params);

            GlideUtil.drawCircle(this, "", picIds[i], imageViews[i]);
        }
    }
}
