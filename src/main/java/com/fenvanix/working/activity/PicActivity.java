/*
 * Full-screen viewer that pages through a list of image references passed in the intent, with a
 * title counter and optional per-image captions. setProperties reads the extras and builds one
 * page view per image in initViewPager. It then hands that prebuilt list to MyViewPagerAdapter and
 * jumps to the requested page. Tapping any image toggles the header, the caption and the window's
 * fullscreen flag together. onPageSelected keeps the counter and caption in step with the current
 * page.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.chat.widget.photoview.PhotoView;
import com.fenvanix.working.chat.widget.photoview.PhotoViewAttacher;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HackyViewPager;
import com.fenvanix.working.view.HeaderView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:查看图片
 */
public class PicActivity extends BaseActivity implements HeaderView.HeaderCallback, ViewPager.OnPageChangeListener {
    public static final String INTENT_TITLE = "image_title";
    public static final String INTENT_IMAGE_LIST = "image_list";
    public static final String INTENT_IMAGE_DESC = "image_desc";
    public static final String INTENT_CURRENT = "CurrentItem";

    private HeaderView headerView;
    private TextView tvDesc;
    private HackyViewPager viewPager;
    private List<String> photoList;
    private String title;
    /**
     * Captions indexed like photoList; when absent or empty, no caption is shown.
     */
    private List<String> descList;
    private int item;
    private MyViewPagerAdapter adapter;
    private List<View> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_pic, null);
        setContentView(contentView);

        initView(contentView);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        headerView.setBGBlack();
        headerView.setMarginTop(this);
        viewPager = (HackyViewPager) findViewById(R.id.container);
        tvDesc = (TextView) findViewById(R.id.work_title);
    }

    @Override
    protected void setProperties() {
        photoList = getIntent().getStringArrayListExtra(INTENT_IMAGE_LIST);
        this.title = getIntent().getStringExtra(INTENT_TITLE);
        this.descList = getIntent().getStringArrayListExtra(INTENT_IMAGE_DESC);
        this.item = getIntent().getIntExtra(INTENT_CURRENT, 0);
        // Sets a provisional "(1/n)" title that onPageSelected rewrites for the actual page.
        headerView.setTitle(title + "(1/" + photoList.size() + ")");
        viewPager.addOnPageChangeListener(this);
        initViewPager();
        adapter = new MyViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(item);
        // setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected, so the
        // first page's title and caption are applied by hand here. For item 2 of 5 the listener
        // fires by itself and the title becomes "(3/5)".
        if (viewPager.getCurrentItem() == 0) {
            onPageSelected(0);
        }
    }

    public void initViewPager() {
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        viewList = new ArrayList<>();
        // Every page view is inflated and its image load started up front, so memory grows with
        // the list length rather than with the pages on screen.
        for (int i = 0; i < photoList.size(); i++) {
            View view = inflater.inflate(R.layout.item_imageview, null);
            PhotoView imageWork = (PhotoView) view.findViewById(R.id.image_work4);
            imageWork.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Header visibility is the single toggle state: the caption and the fullscreen
                    // flag follow it, so a tap on any page flips all three.
                    if (headerView.isShowing()) {
                        headerView.hideHeader();
                        tvDesc.setVisibility(View.GONE);
                        WindowManager.LayoutParams attr = getWindow().getAttributes();
                        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getWindow().setAttributes(attr);
                    } else {
                        headerView.showHeader();
                        if (TextUtils.isEmpty(tvDesc.getText().toString())) {
                            tvDesc.setVisibility(View.GONE);
                        } else {
                            tvDesc.setVisibility(View.VISIBLE);
                        }
                        WindowManager.LayoutParams attr = getWindow().getAttributes();
                        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().setAttributes(attr);
                    }
                }
            });
            // Each entry is resolved to its full-size image URL before loading.
            String imageUrl = ImageUtils.getImageUrl(photoList.get(i), ImageUtils.IMG_FULL);
            GlideUtil.drawWorkImage(this, imageUrl, R.color.colorBlack, R.drawable.shape_img_null, imageWork);
            viewList.add(view);
        }
    }

    @Override
    protected void setColorId() {
        mColorId = R.color.transparent;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        headerView.setTitle(title + "(" + (position + 1) + "/" + photoList.size() + ")");
        // Once the caption list is non-empty, get(position) needs it to be at least as long as the
        // photo list.
        if (descList != null && descList.size() > 0) {
            if (!TextUtils.isEmpty(descList.get(position))) {
                tvDesc.setText(descList.get(position));
                // A caption on the newly selected page shows only while the header does, so paging
                // in fullscreen keeps it hidden.
                tvDesc.setVisibility(headerView.isShowing() ? View.VISIBLE : View.GONE);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
        } else {
            tvDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    /**
     * Adapter over the prebuilt page views. instantiateItem adds the view for a position and
     * returns that view itself as the key, which isViewFromObject matches by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是我们的页卡
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {   //销毁Item
            // Removes the view from the container but keeps it in the list, so the same view is
            // added back if the pager returns to that page.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {   //实例化Item
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();//返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    protected void onDestroy() {
        // Empties Glide's in-memory cache of the loaded images. onDestroy runs on the main thread,
        // which clearMemory requires.
        Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }
}
