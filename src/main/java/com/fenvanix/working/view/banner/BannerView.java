/*
 * A banner header combining a page pager, indicator dots with a sliding red point, a search box
 * and shortcut buttons. The constructor inflates the layout and posts a banner request with
 * language and account-type parameters; on success it feeds the response to BannerAdapter on the
 * UI thread, attaches the adapter and builds the dots. Scroll callbacks then move the red point
 * using the dot spacing measured after layout. Clicks here and on the first banner go to one
 * BannerClickListener, which is shared with the adapter.
 */
package com.fenvanix.working.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;

import java.util.HashMap;
import java.util.Map;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private View mTopView;
    private LinearLayout linearLayout;
    private MyViewPager viewPager;
    private View viewRedPoint;
    private final TextView searchTextView;
    private LinearLayout llsearch;
    private LinearLayout sendNeed;

    /**
     * Pixel distance between the left edges of the first two dots; it stays 0 until measured,
     * which keeps the red point at the far left.
     */
    private int mPointWidth;
    private Context context;
    private BannerClickListener bannerOnClickListener;
    private BannerAdapter adapter;

    public BannerView(final Context context) {
        super(context);
        this.context = context;
        mTopView = View.inflate(getContext(), R.layout.view_banner, this);
        linearLayout = (LinearLayout) mTopView.findViewById(R.id.viewpager_index);
        viewPager = (MyViewPager) mTopView.findViewById(R.id.viewpager);
        searchTextView = (TextView) mTopView.findViewById(R.id.text_search);
        llsearch = (LinearLayout) mTopView.findViewById(R.id.ll_search);
        sendNeed = (LinearLayout) mTopView.findViewById(R.id.send_need);
        // The send_need button stays visible only for company logins.
        if (Config.getLastLoginStatus() != IDType.TYPE_COMPANY) {
            sendNeed.setVisibility(GONE);
        }
        viewRedPoint = mTopView.findViewById(R.id.view_red_point);
        viewPager.setOnPageChangeListener(this);
        llsearch.setOnClickListener(this);
        sendNeed.setOnClickListener(this);
        viewPager.startSlide();


        adapter = new BannerAdapter(context);
        // Errors and token callbacks are ignored, so a failed request leaves the pager without an
        // adapter.
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, final String finalData) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(finalData);
                        viewPager.setAdapter(adapter);
                        initIndex();
                    }
                });
            }

            @Override
            public void onLoadError(String url, int statusCode, String error) {

            }

            @Override
            public void onLoadToken(String bearerToken) {

            }
        });
        Map<String, String> params = new HashMap<>();
        // Any locale whose country is not "CN" adds language=en; a Chinese locale sends no
        // language parameter.
        if (!context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            params.put("language", "en");
        }
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("idtype", "company");
        } else {
            params.put("idtype", "person");
        }
        loaderManager.loaderPost("https://api.example/index.php?r=common/banner", params);


        mTopView.findViewById(R.id.company).setVisibility(GONE);
        mTopView.findViewById(R.id.didi).setOnClickListener(this);
        mTopView.findViewById(R.id.didi_company).setOnClickListener(this);
        mTopView.findViewById(R.id.ganhuo).setOnClickListener(this);
        mTopView.findViewById(R.id.ganhuo_company).setOnClickListener(this);


    }

    /**
     * Rebuilds the dots for the current page count; with zero or one page there are no dots and
     * the red point is hidden. Each dot is 5dp square, rounded to pixels, so at density 3 it is
     * (int)15.5 = 15px. Dots after the first get a 16px raw left margin.
     */
    private void initIndex() {

        linearLayout.removeAllViews();
        int count = adapter.getCount();
        if (count <= 1) {
            viewRedPoint.setVisibility(GONE);
            return;
        } else {
            viewRedPoint.setVisibility(VISIBLE);
        }
        for (int j = 0; j < count; j++) {
            View view = new View(context);
            view.setBackgroundResource(R.drawable.shape_point_gray);
            LinearLayout.LayoutParams linearLayout2 = new LinearLayout.LayoutParams(
                    (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f),
                    (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f)

            );

            if (j > 0) {
                linearLayout2.leftMargin = 16;// 每个圆点距离左边边距的间隔值
            }

            view.setLayoutParams(linearLayout2);
            linearLayout.addView(view);
        }

        // The listener removes itself on first call, so spacing is measured once per rebuild;
        // count > 1 guarantees child 1 exists.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        linearLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        // With 15px dots and a 16px margin this gives 31.
                        mPointWidth = linearLayout.getChildAt(1).getLeft()
                                - linearLayout.getChildAt(0).getLeft();
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        // Wraps the position so it maps onto a dot index.
        int scrollPosition = position % count;
        int leftMargin = 0;
        // On the last page no offset is added, so the point cannot slide past the last dot. With
        // three pages and a spacing of 31, position 0 at offset 0.5 gives 15, position 1 at offset
        // 0.5 gives 46, and position 2 gives 62.
        if (scrollPosition != count - 1) {
            leftMargin = (int) (mPointWidth * positionOffset)
                    + mPointWidth
                    * scrollPosition;
        } else {
            leftMargin = mPointWidth * scrollPosition;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewRedPoint
                .getLayoutParams();
        params.leftMargin = leftMargin;
        viewRedPoint.setLayoutParams(params);

    }

    @Override
    public void onPageSelected(final int position) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sets the search box hint, not its text, from a string resource id.
     */
    public void setSearchText(int id) {
        searchTextView.setHint(id);
    }

    public void setSearchText(String link) {
        searchTextView.setHint(link);
    }

    /**
     * Every click is dropped when no listener is set; the personal and company versions of a
     * shortcut call the same callback.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.didi_company:
            case R.id.didi:
                if (bannerOnClickListener != null) {
                    bannerOnClickListener.onDidiClick();
                }
                break;
            case R.id.ganhuo_company:
            case R.id.ganhuo:
                if (bannerOnClickListener != null) {
                    bannerOnClickListener.onWorkingClick();
                }
                break;
            case R.id.ll_search:
                if (bannerOnClickListener != null) {
                    bannerOnClickListener.onSearchClick();
                }
                break;
            case R.id.send_need:
                if (bannerOnClickListener != null) {
                    bannerOnClickListener.onSendNeedClick();
                }
                break;
        }
    }

    /**
     * Also hands the listener to the adapter, so the first banner's "go" taps reach the same
     * onDidiClick.
     */
    public void setBannerOnClickListener(BannerClickListener bannerOnClickListener) {
        this.bannerOnClickListener = bannerOnClickListener;
        adapter.setBannerOnClickListener(bannerOnClickListener);
    }

    public interface BannerClickListener {
        void onWorkingClick();

        void onDidiClick();

        /**
         * 点击搜索
         */
        void onSearchClick();

        /**
         * 招工
         */
        void onSendNeedClick();
    }
}
