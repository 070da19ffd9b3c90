/*
 * Turns a JSON banner response into two or three ViewPager pages, each a data-bound view whose
 * image is loaded from the banner's "img" path and whose tap opens a web page or calls back.
 * setData builds the page list, the count, the images and the click handlers, so a pager must not
 * ask for pages before setData has run. If parsing fails, count drops to 0 and the pager shows
 * nothing. Image loading and some clicks cast the context to specific activities, so the adapter
 * must be created with such an activity.
 */
package com.fenvanix.working.view.banner;

import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableField;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.databinding.ViewBanner1Binding;
import com.fenvanix.working.databinding.ViewBanner2Binding;
import com.fenvanix.working.databinding.ViewBanner3Binding;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter {
    /**
     * Pages in display order, rebuilt by each setData; instantiateItem and destroyItem index into
     * it by position.
     */
    private List<View> views;
    private BannerView.BannerClickListener bannerOnClickListener;

    private Context context;
    /**
     * Set from the length of the "body" array, or 0 when parsing fails.
     */
    private int count;

    public ViewBanner1Binding banner1Binding;
    public ViewBanner2Binding banner2Binding;
    public ViewBanner3Binding banner3Binding;

    /**
     * Image paths read from the banners; the bound layouts and serPic both read them.
     */
    public ObservableField<String> img0 = new ObservableField<>();
    public ObservableField<String> img1 = new ObservableField<>();
    public ObservableField<String> img2 = new ObservableField<>();

    private ImageView image1, image2, image3;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Expects a "body" array with at least two objects holding "img"; a missing index or key
     * throws JSONException, which is caught at the end.
     */
    public void setData(String data) {
        try {
            Log.e("---===", "  " + data);
            JSONObject object = new JSONObject(data);
            JSONArray array = object.getJSONArray("body");
            final JSONObject banner0 = (JSONObject) array.get(0);
            final JSONObject banner1 = (JSONObject) array.get(1);
            JSONObject banner2 = null;
            // The third banner is read only when the array has exactly three entries.
            if (array.length() == 3) {
                banner2 = (JSONObject) array.get(2);
                img2.set(banner2.getString("img"));
            }
            count = array.length();

            img0.set(banner0.getString("img"));
            img1.set(banner1.getString("img"));
            views = new ArrayList<>();
            // All three pages are inflated and bound even for two banners, so image3 always exists
            // for serPic, but the third page is added to views only when count is 3.
            View view1 = View.inflate(context, R.layout.view_banner_1, null);
            View view2 = View.inflate(context, R.layout.view_banner_2, null);
            View view3 = View.inflate(context, R.layout.view_banner_3, null);
            image1 = (ImageView) view1.findViewById(R.id.image1);
            image2 = (ImageView) view2.findViewById(R.id.image2);
            image3 = (ImageView) view3.findViewById(R.id.image3);

            banner1Binding = ViewBanner1Binding.bind(view1);
            banner2Binding = ViewBanner2Binding.bind(view2);
            banner3Binding = ViewBanner3Binding.bind(view3);
            banner1Binding.setAdapter(this);
            banner2Binding.setAdapter(this);
            banner3Binding.setAdapter(this);
            views.add(view1);
            views.add(view2);
            if (count == 3) {
                views.add(view3);
            }

            // With two banners this is null; the third click handler is attached only when count
            // is 3, so the null is never used.
            final JSONObject finalBanner = banner2;
            setOnclickListener(banner0, banner1, finalBanner);
            // Runs last because it needs the image views found above.
            serPic();
        } catch (JSONException e) {
            // A count of 0 makes getCount report no pages.
            count = 0;
            e.printStackTrace();
        }
    }

    /**
     * Posts the image loads to the UI thread through the context cast to BaseActivity. A slot
     * whose path is null or empty is skipped, leaving whatever the layout shows; otherwise the
     * full-size URL is loaded, with the matching ic_banner drawable as both placeholder and error
     * image.
     */
    private void serPic() {
        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(img0.get())) {
                    GlideUtil.drawImage(context, ImageUtils.getImageUrl(img0.get(), ImageUtils.IMG_FULL),
                            R.drawable.ic_banner_1, R.drawable.ic_banner_1, image1);
                }

                if (!TextUtils.isEmpty(img1.get())) {
                    GlideUtil.drawImage(context, ImageUtils.getImageUrl(img1.get(), ImageUtils.IMG_FULL),
                            R.drawable.ic_banner_2, R.drawable.ic_banner_2, image2);
                }

                if (!TextUtils.isEmpty(img2.get())) {
                    GlideUtil.drawImage(context, ImageUtils.getImageUrl(img2.get(), ImageUtils.IMG_FULL),
                            R.drawable.ic_banner_3, R.drawable.ic_banner_3, image3);
                }

            }
        });
    }

    /**
     * The first banner calls onDidiClick when its "go" field is non-empty; otherwise, and for the
     * other banners, a non-empty "url" opens WebViewActivity with url, title from "h1", content,
     * isyqg and a needparam flag that is true when the "needparam" array is non-empty. Any missing
     * key throws JSONException, which is only logged, so the tap does nothing.
     */
    private void setOnclickListener(final JSONObject banner0, final JSONObject banner1, final JSONObject banner2) {
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!TextUtils.isEmpty(banner0.getString("go"))) {
                        if (bannerOnClickListener != null) {
                            bannerOnClickListener.onDidiClick();
                        }
                    } else {
                        if (!TextUtils.isEmpty(banner0.getString("url"))) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", banner0.getString("url"));
                            intent.putExtra("title", banner0.getString("h1"));
                            intent.putExtra("content", banner0.getString("content"));
                            intent.putExtra("isyqg", banner0.getString("isyqg"));
                            if (banner0.getJSONArray("needparam").length() == 0) {
                                intent.putExtra("needparam", false);
                            } else {
                                intent.putExtra("needparam", true);
                            }
                            // The web page is started for result 8346 from the main activity for
                            // the current login type, so the context must be that activity or the
                            // cast fails.
                            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                                ((MainCompanyActivity)context).startActivityForResult(intent, 8346);
                            }else {
                                ((MainPersonalActivity)context).startActivityForResult(intent, 8346);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!TextUtils.isEmpty(banner1.getString("url"))) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", banner1.getString("url"));
                        intent.putExtra("title", banner1.getString("h1"));
                        intent.putExtra("content", banner1.getString("content"));
                        intent.putExtra("isyqg", banner1.getString("isyqg"));
                        if (banner1.getJSONArray("needparam").length() == 0) {
                            intent.putExtra("needparam", false);
                        } else {
                            intent.putExtra("needparam", true);
                        }
                        // Unlike the first and third banners, the second starts the web page
                        // without asking for a result.
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (count == 3) {
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!TextUtils.isEmpty(banner2.getString("url"))) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", banner2.getString("url"));
                            intent.putExtra("title", banner2.getString("h1"));
                            intent.putExtra("content", banner2.getString("content"));
                            intent.putExtra("isyqg", banner2.getString("isyqg"));
                            if (banner2.getJSONArray("needparam").length() == 0) {
                                intent.putExtra("needparam", false);
                            } else {
                                intent.putExtra("needparam", true);
                            }

                            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                                ((MainCompanyActivity)context).startActivityForResult(intent, 8346);
                            }else {
                                ((MainPersonalActivity)context).startActivityForResult(intent, 8346);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the page view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing by position gives the same view that was passed in, because instantiateItem
        // returned views.get(position).
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setBannerOnClickListener(BannerView.BannerClickListener bannerOnClickListener) {
        this.bannerOnClickListener = bannerOnClickListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page when data changes, so pages
        // from an earlier setData are not kept.
        return POSITION_NONE;
    }
}
