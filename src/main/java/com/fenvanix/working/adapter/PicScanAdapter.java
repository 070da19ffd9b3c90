/*
 * Pager adapter for viewing profile photos full size, with an optional avatar shown as the first
 * page. Six page views are inflated up front and reused by position % 6. update swaps the data and
 * calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager then
 * destroys and rebuilds its pages so they show the new images.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看个人资料大图的时候需要的PageAdapter
 */

public class PicScanAdapter extends PagerAdapter {
    /**
     * Fixed pool of six pre-inflated page views; pages whose positions differ by six share the
     * same view object.
     */
    private List<View> mListViews;
    private LayoutInflater inflater;
    private List<PhotoBean> beans;
    private String avatar;
    private Context context;
    /**
     * getCount adds this offset and instantiateItem subtracts it when indexing beans.
     */
    private int acount;//头像有为1，没有为0

    public PicScanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        mListViews = new ArrayList<>();
        // All six views are inflated eagerly in the constructor, whatever the number of photos.
        for (int i = 0; i < 6; i++) {
            View view = inflater.inflate(R.layout.item_profile_photo_scan, null);
            mListViews.add(view);
        }
    }

    /**
     * Photos only: passing a null avatar makes the offset 0.
     */
    public void update(List<PhotoBean> beans) {
        update(null, beans);
    }

    public void update(String avatar, List<PhotoBean> beans) {
        this.avatar = avatar;
        this.beans = beans;
        // A null or empty avatar string counts as no avatar.
        if (TextUtils.isEmpty(avatar)) {
            acount = 0;
        } else {
            acount = 1;
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position % 6));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListViews.get(position % 6);
        // Page 0 shows the avatar only when one is set. Every other page maps to beans[position -
        // acount]. With an avatar, page 3 shows beans[2]; without one, it shows beans[3].
        if (position == 0 && acount == 1) {
            //头像
            GlideUtil.drawImage(context, ImageUtils.getImageUrl(avatar, ImageUtils.IMG_FULL), R.drawable.ic_dabai_c, R.drawable.ic_dabai_c, (ImageView) view);
        } else {
            PhotoBean bean = beans.get(position - acount);
            GlideUtil.drawImage(context, bean.getPhoto(ImageUtils.IMG_FULL), R.drawable.ic_dabai_c, R.drawable.ic_dabai_c, (ImageView) view);
        }
        // The pooled view itself is returned as the page key, which is why isViewFromObject can
        // compare by identity.
        container.addView(mListViews.get(position % 6));
        return mListViews.get(position % 6);
    }


    @Override
    public int getCount() {
        // A null photo list gives zero pages even when an avatar is set. An avatar plus four
        // photos gives five pages.
        return beans == null ? 0 : beans.size() + acount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every existing page count as removed after
        // notifyDataSetChanged, so pages already built are recreated with the new data.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
