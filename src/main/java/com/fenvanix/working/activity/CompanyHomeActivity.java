/*
 * Shows a company's home page: a sliding cover-image banner with an "i/n" counter, the company
 * avatar, and two swipeable tabs for company info and all jobs inside a scrollable layout. A
 * profile model, bound to the layout through data binding, loads the profile and the covers, and
 * onDataSuccess tells the two replies apart by their request URL before filling the views on the
 * main thread. Tab clicks and page swipes keep the tab colours, the sliding cursor and the
 * layout's current scroll container in step. The share button opens a bottom sheet that sends the
 * company page to WeChat as a chat message or a moments post, using the name and thumbnail kept
 * from the profile reply. When the viewer owns the company, tapping a cover opens the cover
 * editor, and its result replaces the banner.
 */
package com.fenvanix.working.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.databinding.ActivityCompanyHomeBinding;
import com.fenvanix.working.fragment.BaseScrollFragment;
import com.fenvanix.working.fragment.CompanyAllJobFragment;
import com.fenvanix.working.fragment.CompanyInfoFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.ScrollableLayout;
import com.fenvanix.working.view.banner.MyViewPager;
import com.fenvanix.working.widget.BottomDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.collections.KeyValue;

public class CompanyHomeActivity extends BaseActivity implements DataCallback, View.OnClickListener {

    private ImageView shareImageView;
    private ScrollableLayout sl_root;
    private LinearLayout cursor;
    private ViewPager viewPager;
    private MyViewPager vpImage;
    /**
     * One label per tab, at index 0 for info and index 1 for jobs; the size matches the tab count.
     */
    private TextView[] tabTextViews = new TextView[2];
    public List<BaseScrollFragment> listViews;

    private CompanyProfileModel model;
    private ImageView avatar;

    private CompanyInfoFragment companyInfoFragment;
    private CompanyAllJobFragment companyAllJobFragment;
    /**
     * Cover image paths for the banner, filled from the covers reply or from the cover editor's
     * result.
     */
    private ArrayList<String> coverImgs;

    private MyPagerAdapter myPagerAdapter;
    private ActivityCompanyHomeBinding binding;//绑定类

    /**
     * Shows the current banner page as position over total, such as "2/4".
     */
    private TextView pageIndex;// 页数i/n

    @Override
    protected void setColorId() {
        // Sets mColorId to transparent before the base class uses it.
        mColorId = R.color.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_company_home, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        binding = ActivityCompanyHomeBinding.bind(view);//配置binding
        shareImageView = (ImageView) findViewById(R.id.iamge);

        sl_root = (ScrollableLayout) findViewById(R.id.sl_root);
        cursor = (LinearLayout) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.vp_scroll);
        avatar = (ImageView) findViewById(R.id.avatar);

        tabTextViews[0] = (TextView) findViewById(R.id.tv_info);
        tabTextViews[1] = (TextView) findViewById(R.id.tv_job);

        listViews = new ArrayList<>();

        pageIndex = (TextView) findViewById(R.id.tv_in);
    }

    /**
     * 设置component属性
     */
    @Override
    protected void setProperties() {
        coverImgs = new ArrayList<>();
        // The company id comes from the "COMPany_id" extra, and the same key carries it to the
        // jobs fragment below.
        model = new CompanyProfileModel(this, getIntent().getStringExtra("COMPany_id"));
        model.init();
        // The callback is registered before updateProfile and showCover, so both replies reach
        // onDataSuccess.
        model.setCallback(this);
        // Copies the intent's "didi" boolean into the model before binding, so the layout shows it
        // from the first draw.
        model.didi.set(getIntent().getBooleanExtra("didi", false));
        binding.setModel(model);//绑定数据
        model.updateProfile();
        model.showCover();
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);

        vpImage = (MyViewPager) findViewById(R.id.imagepager);
        // The banner starts sliding before it has an adapter; the adapter is set when the covers
        // reply arrives.
        vpImage.startSlide();
        vpImage.setOnPageChangeListener(new MyOnPageChangeListener2());

        companyInfoFragment = CompanyInfoFragment.newInstance();
        companyAllJobFragment = CompanyAllJobFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("COMPany_id", getIntent().getStringExtra("COMPany_id"));
        // Only the jobs fragment receives the company id as an argument; the info fragment gets
        // the whole model once the profile loads.
        companyAllJobFragment.setArguments(bundle);

        listViews.add(companyInfoFragment);
        listViews.add(companyAllJobFragment);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), listViews);
        viewPager.setAdapter(myPagerAdapter);
        // Page 0 is shown first, so the info fragment starts as the scrollable layout's current
        // container.
        sl_root.getHelper().setCurrentScrollableContainer(listViews.get(0));
        tabTextViews[0].setOnClickListener(this);
        tabTextViews[1].setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);

    }

    @Override
    public void onDataSuccess(String url) {
        // Both replies share this callback, so the request URL selects which views to update.
        switch (url) {
            case "https://api.example/index.php?r=company/profile":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The avatar is loaded twice from the same path: at head size as a circle
                        // on the page, and at small size into a view whose drawable later becomes
                        // the share thumbnail.
                        companyInfoFragment.setModel(model);
                        GlideUtil.drawCircle(CompanyHomeActivity.this, ImageUtils.getImageUrl(model.getCompanyProfileBean().getCompanyInfoBean().getAvatar(), ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher, avatar);
                        GlideUtil.drawImage(CompanyHomeActivity.this, ImageUtils.getImageUrl(model.getCompanyProfileBean().getCompanyInfoBean().getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, shareImageView);
                        // Kept for the share title and description; it stays null until this reply
                        // arrives.
                        nameString = model.getCompanyProfileBean().getCompanyInfoBean().getCompanyname();
                    }
                });
                break;
            case "https://api.example/index.php?r=company/showcover":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < model.getIdCovers().size(); i++) {
                            // Each cover entry is a key-value pair whose value is taken as the
                            // image path.
                            coverImgs.add((String) ((KeyValue) model.getIdCovers().get(i)).getValue());
                        }
                        coverImgs.add("");
                        // The total includes the extra entry just added, so three covers give
                        // "1/4".
                        pageIndex.setText("1" + "/" + coverImgs.size());
                        vpImage.setAdapter(new MyHeadPicAdapter(CompanyHomeActivity.this));
                    }
                });

                break;
        }
    }

    @Override
    public void onDataFail(String url, String msg) {

    }

    @Override
    public void onDataTokenFail(String url) {

    }

    @Override
    public void onPreStatus(String url) {

    }

    private BottomDialog bottomDialog;
    private String nameString;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_job:
                viewPager.setCurrentItem(1);
                break;
            case R.id.img_back:// 返回
                goBack();
                break;
            case R.id.img_share:// 分享
                // The share sheet is built once, wired to the two WeChat buttons and cancel, then
                // reused.
                if (bottomDialog == null) {
                    List<Integer> ids = new ArrayList<>();
                    ids.add(R.id.share_wx_pyq);
                    ids.add(R.id.share_wx_hy);
                    ids.add(R.id.cancle);
                    bottomDialog = new BottomDialog(this, R.layout.view_share_popuwindow, ids, itemsOnClick);
                }
                bottomDialog.show();
                break;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // The sheet is closed before acting on any button, including cancel.
            bottomDialog.dismiss();
            switch (v.getId()) {
                case R.id.share_message:
                    showToast("私信企信");
                    break;
                case R.id.share_wx_hy: {

                    // Without WeChat installed, a toast is shown and nothing is sent.
                    if (!isWeixinAvilible(CompanyHomeActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(CompanyHomeActivity.this, "YOUR_WECHAT_APP_ID", true);
                    iwxapi.registerApp("YOUR_WECHAT_APP_ID");

                    WXWebpageObject localWXMediaMessage = new WXWebpageObject();
                    // The shared link ends with the company id taken from the launching intent.
                    localWXMediaMessage.webpageUrl = "http://mshare.jobboard.example/app/company.php?id=" + getIntent().getStringExtra("COMPany_id");
                    WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
                    msg.title = getString(R.string.company_name, nameString);
                    msg.description = getString(R.string.sharetext1, nameString);
                    // The thumbnail is whatever drawable the hidden share image view holds at the
                    // moment of sharing.
                    msg.setThumbImage(ImageUtils.drawableToBitmap(shareImageView.getDrawable()));
                    SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                    localReq.transaction = buildTransaction("webpage");
                    localReq.message = msg;
                    // The session scene sends to a WeChat chat; the other case uses the timeline
                    // scene for a moments post.
                    localReq.scene = SendMessageToWX.Req.WXSceneSession;
                    iwxapi.sendReq(localReq);
                }
                break;
                case R.id.share_wx_pyq: {
                    if (!isWeixinAvilible(CompanyHomeActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(CompanyHomeActivity.this, "YOUR_WECHAT_APP_ID", true);
                    iwxapi.registerApp("YOUR_WECHAT_APP_ID");

                    WXWebpageObject localWXMediaMessage = new WXWebpageObject();
                    localWXMediaMessage.webpageUrl = "http://mshare.jobboard.example/app/company.php?id=" + getIntent().getStringExtra("COMPany_id");
                    WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
                    // The moments post puts both text pieces in the title, because the timeline
                    // shows mainly the title.
                    msg.title = getString(R.string.yqg) + getString(R.string.sharetext1, nameString);
                    msg.description = getString(R.string.sharetext2);
                    msg.setThumbImage(ImageUtils.drawableToBitmap(shareImageView.getDrawable()));
                    SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                    localReq.transaction = buildTransaction("webpage");
                    localReq.message = msg;
                    localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                    iwxapi.sendReq(localReq);
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * Switches the tab pager to the index given at construction.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The selected tab gets the highlight colour and the other gets black.
            for (int i = 0; i < count; i++) {
                if (position == i) {
                    tabTextViews[i].setTextColor(getResources().getColor(R.color.table_text_color));
                } else {
                    tabTextViews[i].setTextColor(getResources().getColor(R.color.fontColorBlack3));
                }
            }
            // Hands the newly shown fragment to the scrollable layout's helper, so the layout
            // follows that fragment's scrolling.
            sl_root.getHelper().setCurrentScrollableContainer(listViews.get(position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the cursor one cursor-width per page, following the swipe: a width of 200 at
            // position 0 with offset 0.5 places it from 100 to 300.
            cursor.layout((int) (cursor.getWidth() * position + cursor.getWidth() * positionOffset),
                    cursor.getTop(),
                    (int) (cursor.getWidth() + cursor.getWidth() * position + cursor.getWidth() * positionOffset),
                    cursor.getBottom());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Serves the fragments from the shared list in order, so a page index matches a tab index.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<BaseScrollFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<BaseScrollFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    /**
     * Number of tabs looped over in onPageSelected; it must match tabTextViews and the fragment
     * list.
     */
    private static final int count = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 437 is the cover editor; on success its "list" extra replaces the banner paths,
        // and the adapter and counter are rebuilt from it.
        if (requestCode == 437) {
            if (resultCode == RESULT_OK) {
                coverImgs = data.getStringArrayListExtra("list");
                vpImage.setAdapter(new MyHeadPicAdapter(this));
                pageIndex.setText("1" + "/" + coverImgs.size());
            }
        }
    }

    /**
     * Builds one page view per cover path up front and hands those same views to the pager on
     * demand.
     */
    public class MyHeadPicAdapter extends PagerAdapter {
        List<View> imageViews = new ArrayList<>();

        public MyHeadPicAdapter(Context context) {


            for (int i = 0; i < coverImgs.size(); i++) {

                View view = View.inflate(context, R.layout.item_company_cover, null);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                GlideUtil.drawImage(CompanyHomeActivity.this, ImageUtils.getImageUrl(coverImgs.get(i), ImageUtils.IMG_FULL), R.drawable.ic_company_bg, R.drawable.ic_company_bg, img);

                // Only the company's own viewer can tap a cover to edit the list, and the current
                // paths go to the editor.
                if (model.isSelf()) {
                    img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CompanyHomeActivity.this, CompanyCoverActivity.class);
                            intent.putStringArrayListExtra("list", coverImgs);
                            startActivityForResult(intent, 437);
                        }
                    });
                }
                imageViews.add(view);
            }
        }

        @Override
        public int getCount() {
            return coverImgs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view for the position is added and returned as the page key, which
            // isViewFromObject then matches by identity.
            container.addView(imageViews.get(position), 0);
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Returns the type followed by the current time in milliseconds, such as "webpage12345", so
     * each share request gets a fresh transaction id; a null type gives the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public class MyOnPageChangeListener2 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages count from zero, so the counter adds one: page 1 of 4 shows "2/4".
            pageIndex.setText((position + 1) + "/" + coverImgs.size());
        }

    }
}
