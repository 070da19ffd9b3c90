/*
 * Full-screen pager for browsing work photos, with a page counter in the header and a caption
 * below. The intent selects between two inputs: a ready PhotoBean list with a start index, or a
 * list of works flattened into one photo list plus a parallel caption list. In that second case
 * the start page is found by matching the "photo" URL. Each page view is inflated and its image
 * request started up front. In the mode where the counter comes from "amount_workphoto", reaching
 * the last page fetches the next page of works. The lists are then rebuilt, and a new adapter is
 * installed at the same position.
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
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HackyViewPager;
import com.fenvanix.working.view.HeaderView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品图片浏览界面
 */
public class WorkPicBrowseActivity extends BaseActivity implements HeaderView.HeaderCallback,
        ViewPager.OnPageChangeListener {

    private HeaderView headerView;
    private HackyViewPager viewPager;

    private List<View> viewList;
    private MyViewPagerAdapter adapter;
    /**
     * Index of the page shown first; it defaults to 0 when no URL matches.
     */
    private int item;

    /**
     * Works loaded so far; only filled when the intent carries a "photo" URL, and its size divided
     * by five gives the next page number.
     */
    private List<WorksBean> worksBeen;
    private List<PhotoBean> photoBeans;
    /**
     * canAdd turns false once a fetch returns no works or no extra full group of five; loading
     * blocks overlapping fetches.
     */
    private boolean canAdd = true;
    private boolean loading = false;

    private TextView workTitle;
    /**
     * Parallel to photoBeans: one copy of a work's title for every photo that work has, so index i
     * captions photo i.
     */
    private List<String> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is added before super.onCreate, so the layout can extend under the
        // system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_work_pic_browse, null);
        setContentView(view);
        Bundle bundle = getIntent().getExtras();
        if (TextUtils.isEmpty(getIntent().getStringExtra("photo"))) {
            photoBeans = (List<PhotoBean>) bundle.get("photoList");
            item = getIntent().getIntExtra("item", 0);
        } else {
            photoBeans = new ArrayList<>();
            titleList = new ArrayList<>();
            worksBeen = (List<WorksBean>) bundle.getSerializable("photoList");
            // Flattening example: work A with two photos and work B with three gives five photos
            // and the captions A, A, B, B, B.
            for (WorksBean w : worksBeen) {
                photoBeans.addAll(w.getWork_photos());
                for (int j = 0; j < w.getWork_photos().size(); j++) {
                    titleList.add(w.getTitle());
                }
            }

            // The loop runs to the end without breaking, so if several photos share the URL, the
            // last match wins.
            for (int i = 0; i < photoBeans.size(); i++) {//若当前图片大于一页显示的数量，这里需要识别是哪一张图
                if (TextUtils.equals(getIntent().getStringExtra("photo"), photoBeans.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH))) {
                    item = i;
                }
            }
        }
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

        initViewPager();
        adapter = new MyViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        // Opens on the page computed in onCreate; the counter and caption for it are set in
        // setProperties, because onPageSelected may not fire for the initial item.
        viewPager.setCurrentItem(item);
    }

    public void initViewPager() {
        getLayoutInflater();
        LayoutInflater from = LayoutInflater.from(this);
        // Builds one page view per photo, in photoBeans order; the adapter indexes this list by
        // position.
        viewList = new ArrayList<>();// 将要分页显示的View装入数组中
        for (int i = 0; i < photoBeans.size(); i++) {
            final View pageview = from.inflate(R.layout.item_imageview, null);
            ((PhotoView) pageview.findViewById(R.id.image_work4)).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap toggles between full-screen, with the header and caption hidden, and
                    // normal mode, with both shown. The header's visibility is the state that
                    // decides the direction.
                    if (headerView.isShowing()) {
                        headerView.hideHeader();
                        workTitle.setVisibility(View.INVISIBLE);
                        //进入全屏
                        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getWindow().setAttributes(attrs);
                    } else {
                        headerView.showHeader();
                        workTitle.setVisibility(View.VISIBLE);
                        //退出全屏
                        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().setAttributes(attrs);
                    }
                }
            });

            // When a watermark extra is present, it is appended to the image URL after a "|"
            // separator before being handed to GlideUtil.
            if (TextUtils.isEmpty(getIntent().getExtras().getString("workphoto_watermark"))) {
                GlideUtil.drawWorkImage(this, photoBeans.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH), R.color.colorBlack,
                        R.drawable.shape_img_null, (PhotoView) pageview.findViewById(R.id.image_work4));
            } else {
                GlideUtil.drawWorkImage(this, photoBeans.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH) + "|" + getIntent().getExtras().getString("workphoto_watermark"), R.color.colorBlack,
                        R.drawable.shape_img_null, (PhotoView) pageview.findViewById(R.id.image_work4));
            }
            viewList.add(pageview);
        }
    }

    @Override
    protected void setColorId() {
        mColorId = R.color.transparent;
    }

    @Override
    protected void setProperties() {
        // Three modes. Task 0 counts photoBeans and takes captions from the "titleList" extra. Any
        // other task with "comment" not 1 counts against the "amount_workphoto" extra and uses the
        // flattened captions. "comment" equal to 1 counts photoBeans and uses the single "title"
        // extra.
        if (getIntent().getIntExtra("task", 1) == 0) {
            // Counter example: item 2 of 7 photos shows "(3/7)".
            headerView.setTitle(getString(R.string.progress_browsing) + "(" + (item + 1) + "/" + photoBeans.size() + ")");
            if (getIntent().getStringArrayListExtra("titleList").size() > 0) {
                workTitle.setText(getIntent().getStringArrayListExtra("titleList").get(item));
            }
        } else {
            if (getIntent().getIntExtra("comment", 0) != 1) {
                headerView.setTitle(getString(R.string.work_scan) + "(" + (item + 1) + "/" + getIntent().getExtras().getString("amount_workphoto") + ")");
                if (titleList.size() > 0) {
                    workTitle.setText(titleList.get(item));
                }
            } else {
                headerView.setTitle(getString(R.string.pic_scan) + "(" + (item + 1) + "/" + photoBeans.size() + ")");
                if (getIntent().getStringExtra("title") != null) {
                    workTitle.setText(getIntent().getStringExtra("title"));
                }
            }

        }

        headerView.showLeft(true, false, R.drawable.ic_white_back, 0);

    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Repeats the setProperties logic for the newly selected page, so the header and caption
        // stay in step with swiping.
        if (getIntent().getIntExtra("task", 1) == 0) {
            headerView.setTitle(getString(R.string.progress_browsing) + "(" + (position + 1) + "/" + photoBeans.size() + ")");
            if (getIntent().getStringArrayListExtra("titleList").size() > 0) {
                workTitle.setText(getIntent().getStringArrayListExtra("titleList").get(position));
            }
        } else {
            if (getIntent().getIntExtra("comment", 0) != 1) {
                // Releases the images two pages away on each side and redraws the current page, so
                // only pages near the current one hold loaded images.
                if (position - 2 >= 0)

                    Glide.clear((View) viewList.get(position - 2).findViewById(R.id.image_work4));
                if (position + 2 < viewList.size())

                    Glide.clear((View) viewList.get(position + 2).findViewById(R.id.image_work4));

                if (TextUtils.isEmpty(getIntent().getExtras().getString("workphoto_watermark"))) {
                    GlideUtil.drawWorkImage(this, photoBeans.get(position).getPhoto(ImageUtils.HEAD_IMG_WIDTH), R.color.colorBlack, R.drawable.shape_img_null, (PhotoView) viewList.get(position).findViewById(R.id.image_work4));
                } else {
                    GlideUtil.drawWorkImage(this, photoBeans.get(position).getPhoto(ImageUtils.HEAD_IMG_WIDTH) + "|" + getIntent().getExtras().getString("workphoto_watermark"), R.color.colorBlack,
                            R.drawable.shape_img_null, (PhotoView) viewList.get(position).findViewById(R.id.image_work4));
                }
                headerView.setTitle(getString(R.string.work_scan) + "(" + (position + 1) + "/" + getIntent().getExtras().getString("amount_workphoto") + ")");
                if (titleList.size() > 0) {
                    workTitle.setText(titleList.get(position));
                }

                // 滑到最后一张时加载下一页作品
                if (position == adapter.getCount() - 1) {
                    LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
                        @Override
                        public void onLoadToken(String url) {
                        }

                        @Override
                        public void onLoadSuccess(String url, final String data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading = false;
                                    // Records the number of full groups of five before merging, to
                                    // check afterwards whether the reply added a full group.
                                    int size = worksBeen.size() / 5;
                                    WorkBeanBody body = new Gson().fromJson(data, WorkBeanBody.class);

                                    // An empty reply ends paging for the rest of this screen's
                                    // life.
                                    if (body.getBody().getWorks().size() == 0) {
                                        canAdd = false;
                                        return;
                                    }
                                    worksBeen.addAll(body.getBody().getWorks());

                                    // Both lists are rebuilt from all loaded works, so the
                                    // captions stay index-aligned with the photos.
                                    photoBeans.clear();
                                    titleList.clear();
                                    for (WorksBean worksBean : worksBeen) {
                                        photoBeans.addAll(worksBean.getWork_photos());
                                        for (int j = 0; j < worksBean.getWork_photos().size(); j++) {
                                            titleList.add(worksBean.getTitle());
                                        }

                                        int amount = Integer.valueOf(getIntent().getExtras().getString("amount_workphoto"));
                                        // Trims trailing photos so the list never exceeds the
                                        // total given in "amount_workphoto".
                                        while (photoBeans.size() > amount) {
                                            photoBeans.remove(photoBeans.size() - 1);
                                        }
                                    }

                                    // Page views, adapter and pager are rebuilt from scratch;
                                    // restoring the position keeps the user on the same photo.
                                    initViewPager();
                                    adapter = new MyViewPagerAdapter(viewList);
                                    viewPager.setAdapter(adapter);
                                    viewPager.setCurrentItem(position);

                                    // If the merge did not raise the full-group count, further
                                    // fetches stop. For example, 10 works with 3 added gives 10/5
                                    // = 13/5 = 2.
                                    if (size == worksBeen.size() / 5) {
                                        canAdd = false;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadError(String url, int error, String errorNum) {
                            // Only the in-flight guard is cleared, so a later visit to the last
                            // page can retry.
                            loading = false;
                        }
                    });
                    // A request is sent only with at least five loaded works, paging still open
                    // and no request in flight. Ten works sends page "2".
                    if (canAdd && !loading && (worksBeen.size() / 5) > 0) {
                        loading = true;
                        Map<String, String> params = new HashMap<>();
                        params.put("userid", LoginDB.getInstance().getUserID());
                        params.put("sessionToken", LoginDB.getInstance().getToken());

                        // The caller's own id and id type are sent according to the last login
                        // type; in any other case both are omitted.
                        switch (Config.getLastLoginStatus()) {
                            case TYPE_PERSON:
                                params.put("id", LoginDB.getInstance().getPersonID());
                                params.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
                                break;
                            case TYPE_COMPANY:
                                params.put("id", LoginDB.getInstance().getCompanyID());
                                params.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
                                break;
                            default:
                                break;
                        }

                        params.put("personid_bevisited", getIntent().getExtras().getString("personid"));
                        params.put("page", (worksBeen.size() / 5) + "");
                        params.put("workphoto_watermark_fontsize", "24");
                        loaderManager.loaderPost("https://api.jobsite.example/index.php?r=person/myworks", params);
                    }


                }
            } else {
                headerView.setTitle(getString(R.string.pic_scan) + "(" + (position + 1) + "/" + photoBeans.size() + ")");
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRight() {
    }

    @Override
    protected void onDestroy() {
        /*
        只在主线程处理
         */
        Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    /**
     * Serves pre-built page views instead of creating them; each page's key object is the view
     * itself.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the cached view for the position and returns it, so isViewFromObject can match
            // the page by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {

            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }
    }
}
