/*
 * Shows a full-screen, swipeable pager of photos opened from an intent, in one of two modes: a
 * plain photo list with a start index, or a set of works where the start page is found by matching
 * a photo URL. onCreate reads the extras, initView builds one page view per photo through
 * initViewPager and binds them to MyViewPagerAdapter, and setProperties writes the first header
 * counter and title. After that, onPageSelected keeps the counter and title in step with the page.
 * In the works mode it also frees images two pages away, reloads the current one and, on the last
 * page, appends more works and rebuilds every page. photoBeans and viewList are read by the same
 * page index throughout.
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
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorkBeanBody;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.chat.widget.photoview.PhotoView;
import com.fenvanix.working.chat.widget.photoview.PhotoViewAttacher;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HackyViewPager;
import com.fenvanix.working.view.HeaderView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WorkPicBrowseNewActivity extends BaseActivity implements HeaderView.HeaderCallback, ViewPager.OnPageChangeListener {

    private HackyViewPager viewPager;
    private HeaderView headerView;
    private List<PhotoBean> photoBeans;
    /**
     * Index of the page to open first; in the works mode it stays 0 when no photo URL matches.
     */
    private int item;
    private TextView workTitle;
    /**
     * One title per photo across all loaded works: each work's title is repeated once for each of
     * its photos, so works with 2 and 3 photos give five entries.
     */
    private List<String> titleList;
    private MyViewPagerAdapter adapter;
    private WorksBean worksBean;
    /**
     * All works loaded so far; it grows when the last page is reached and more works arrive.
     */
    private List<WorksBean> worksBeen;
    /**
     * Set to false when a fetch returns no works, or too few to move worksBeen.size() / 5 up a
     * step.
     */
    private boolean canAdd = true;
    /**
     * Page views built by initViewPager; the adapter holds this same list, so replacing the list
     * needs a new adapter.
     */
    private List<View> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so the window may lay out past the screen limits from the
        // start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_work_pic_browse, null);
        setContentView(view);

        Bundle bundle = getIntent().getExtras();
        // An empty "photo" extra selects the plain mode; otherwise the extras describe works and
        // "photo" names the photo to open.
        if (TextUtils.isEmpty(getIntent().getStringExtra("photo"))) {
            photoBeans = (List<PhotoBean>) bundle.get("photoList");
            item = getIntent().getIntExtra("item", 0);
        } else {
            //work作品
            worksBean = (WorksBean) bundle.getSerializable("workbean");
            // Copied into a new list because the works mode later clears and refills photoBeans.
            photoBeans = new ArrayList<>(worksBean.getWork_photos());
            titleList = new ArrayList<>();
            worksBeen = (List<WorksBean>) bundle.getSerializable("photoList");
            for (WorksBean worksBean : worksBeen) {
                for (int i = 0; i < worksBean.getWork_photos().size(); i++) {
                    titleList.add(worksBean.getTitle());
                }
            }
            // Compares URLs at HEAD_IMG_WIDTH; if several match the last index wins, and with no
            // match item stays 0.
            for (int i = 0; i < photoBeans.size(); i++) {
                if (TextUtils.equals(getIntent().getStringExtra("photo"), photoBeans.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH))) {
                    item = i;
                }
            }
        }

        // initView must run before setProperties, which writes into headerView and workTitle
        // created there.
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        headerView.setBGBlack();
        headerView.setMarginTop(this);
        viewPager = (HackyViewPager) findViewById(R.id.container);
        workTitle = (TextView) findViewById(R.id.work_title);
        viewPager.addOnPageChangeListener(this);

        // viewList is built first because the adapter is constructed around it; setCurrentItem
        // then jumps to the index chosen in onCreate.
        initViewPager();
        // 数据处理好进行绑定
        adapter = new MyViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(item);

    }

    public void initViewPager() {
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);

        viewList = new ArrayList<>();
        // Every page is inflated and its image requested now, one view per photo, rather than when
        // the page is shown.
        for (int i = 0; i < photoBeans.size(); i++) {
            View view1 = inflater.inflate(R.layout.item_imageview, null);
            final PhotoView workImage = (PhotoView) view1.findViewById(R.id.image_work4);

            // A tap toggles between two states: hiding the header also hides the title and sets
            // FLAG_FULLSCREEN, and showing it clears that flag again.
            workImage.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    if (headerView.isShowing()) {
                        headerView.hideHeader();
                        workTitle.setVisibility(View.INVISIBLE);
                        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getWindow().setAttributes(params);
                    } else {
                        headerView.showHeader();
                        workTitle.setVisibility(View.VISIBLE);
                        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().setAttributes(params);
                    }
                }
            });


            // With a non-empty watermark extra, the key passed to GlideUtil is the photo URL
            // followed by "|" and the watermark.
            if (TextUtils.isEmpty(getIntent().getExtras().getString("workphoto_watermark"))) {
                GlideUtil.drawWorkImage(this, photoBeans.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH), R.color.colorBlack, R.drawable.shape_img_null, workImage);
            } else {
                GlideUtil.drawWorkImage(this, photoBeans.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH) + "|" + getIntent().getExtras().getString("workphoto_watermark"), R.color.colorBlack, R.drawable.shape_img_null, workImage);
            }

            viewList.add(view1);
        }
    }

    @Override
    protected void setProperties() {
        // task defaults to 1, so only an explicit 0 takes the progress branch; the counter is
        // 1-based, for example item 2 of 5 photos shows (3/5).
        int task = getIntent().getIntExtra("task", 1);
        if (task == 0) {
            headerView.setTitle(getString(R.string.progress_browsing) + "(" + (item + 1) + "/" + photoBeans.size() + ")");
            // getStringArrayListExtra returns null when the extra is absent, so this branch
            // expects the caller to pass titleList.
            if (getIntent().getStringArrayListExtra("titleList").size() > 0) {
                workTitle.setText(getIntent().getStringArrayListExtra("titleList").get(item));
            }
        } else if (getIntent().getIntExtra("comment", 0) == 1) {//查看评论图片
            headerView.setTitle(getString(R.string.pic_scan) + "(" + (item + 1) + "/" + photoBeans.size() + ")");
            if (getIntent().getStringExtra("title") != null) {
                workTitle.setText(getIntent().getStringExtra("title"));
            }
        } else {
            // The total here is the photo count of the single opened work, read from worksBean,
            // which is set only in the works mode.
            headerView.setTitle(getString(R.string.work_scan) + "(" + (item + 1) + "/" + worksBean.getWork_photos().size() + ")");
            if (titleList.size() > 0) {
                workTitle.setText(titleList.get(item));
            }
        }
        headerView.showLeft(true, false, R.drawable.ic_white_back, 0);
    }


    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(final int i) {
        // Repeats the branch choice of setProperties so the header follows the page; the comment
        // branch leaves the title text unchanged.
        int task = getIntent().getIntExtra("task", 1);
        if (task == 0) {
            headerView.setTitle(getString(R.string.progress_browsing) + "(" + (i + 1) + "/" + photoBeans.size() + ")");
            if (getIntent().getStringArrayListExtra("titleList").size() > 0) {
                workTitle.setText(getIntent().getStringArrayListExtra("titleList").get(i));
            }
        } else if (getIntent().getIntExtra("comment", 0) == 1) {
            headerView.setTitle(getString(R.string.pic_scan) + "(" + (i + 1) + "/" + photoBeans.size() + ")");
        } else {
            // Only the pages exactly two away are cleared: on page 5, pages 3 and 7 lose their
            // images while 4 and 6 keep theirs, and page 5 is reloaded below in case it was
            // cleared earlier.
            if (i - 2 >= 0) {
                PhotoView work2 = (PhotoView) viewList.get(i - 2).findViewById(R.id.image_work4);
                Glide.clear(work2);//卸载图片
            }

            if (i + 2 < viewList.size()) {
                PhotoView work3 = (PhotoView) viewList.get(i + 2).findViewById(R.id.image_work4);
                Glide.clear(work3);//卸载图片
            }

            if (TextUtils.isEmpty(getIntent().getExtras().getString("workphoto_watermark"))) {
                GlideUtil.drawWorkImage(this, photoBeans.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH), R.color.colorBlack, R.drawable.shape_img_null
                        , (PhotoView) viewList.get(i).findViewById(R.id.image_work4));
            } else {
                GlideUtil.drawWorkImage(this, photoBeans.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH) + "|" + getIntent().getExtras().getString("workphoto_watermark"), R.color.colorBlack, R.drawable.shape_img_null
                        , (PhotoView) viewList.get(i).findViewById(R.id.image_work4));
            }

            headerView.setTitle(getString(R.string.work_scan) + "(" + (i + 1) + "/" + worksBean.getWork_photos().size() + ")");

            // Reaching the last page starts loading more works; the callback rebuilds all pages
            // from the enlarged worksBeen.
            if (i == adapter.getCount() - 1) {
                new LoaderManager(new LoaderManager.LoaderCallback() {
                    @Override
                    public void onLoadSuccess(String tag, final String data) {
                        // The rebuild runs on the UI thread because it replaces page views and the
                        // pager adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Integer division: 10 works give 2; if 3 more arrive the result
                                // is still 2 and canAdd turns false, while 5 more give 3 and leave
                                // it true.
                                int oldTime = worksBeen.size() / 5;
                                WorkBeanBody body = new Gson().fromJson(data, WorkBeanBody.class);
                                if (body.getBody().getWorks().size() == 0) {
                                    //说明已经没有作品了
                                    canAdd = false;
                                } else {
                                    worksBeen.addAll(body.getBody().getWorks());
                                    // photoBeans and titleList are refilled from every work, not
                                    // only the new ones, so their order follows worksBeen.
                                    photoBeans.clear();
                                    titleList.clear();
                                    for (WorksBean worksBean : worksBeen) {
                                        photoBeans.addAll(worksBean.getWork_photos());
                                        for (int i = 0; i < worksBean.getWork_photos().size(); i++) {
                                            titleList.add(worksBean.getTitle());
                                        }
                                    }

                                    // The fresh views need a new adapter because the old one still
                                    // holds the previous list; setCurrentItem(i) keeps the page
                                    // that was being viewed.
                                    initViewPager();
                                    adapter = new MyViewPagerAdapter(viewList);
                                    viewPager.setAdapter(adapter);
                                    viewPager.setCurrentItem(i);

                                    int newTime = worksBeen.size() / 5;
                                    if (oldTime == newTime) {
                                        canAdd = false;
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadError(String tag, int errorCode, String data) {

                    }

                    @Override
                    public void onLoadToken(String token) {

                    }
                });
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves a fixed list of prebuilt views; each View object is its own page key, so pages are
     * added and removed but never recreated.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        //界面列表
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));//删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            // The view goes in at child index 0 and is returned as its own key, which
            // isViewFromObject then matches by identity.
            container.addView(mListViews.get(position), 0);//添加页卡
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
        // Every page requested its image when the pager was built, so Glide's memory cache is
        // cleared as the activity goes away.
        Glide.get(this.getApplicationContext()).clearMemory();
        super.onDestroy();
    }
}
