/*
 * Binds task progress entries from the model into list rows, reusing recycled row views whose
 * child views are cached in a ViewHolder. Each row shows an avatar, a name, an optional title, a
 * formatted time and up to nine pictures taken from a comma-separated string, with name and time
 * turned blue when the logged-in person or company added the entry. For each row, setPic first
 * clears leftover images and click listeners, then setImageViewVidibility shows the needed picture
 * rows and cells, then a fall-through switch loads each picture. Tapping a picture starts
 * PicActivity with every picture of that entry and the tapped index.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PicActivity;
import com.fenvanix.working.bean.TaskTrackingBodyBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.model.TaskTrackingModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 项目追踪列表适配器
 */

public class TaskTrackingAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colours and strings, and start PicActivity when a picture is
     * tapped.
     */
    private Context context;
    /**
     * Source of both row count and row data; nothing is copied here, so every getCount and getItem
     * call reads the model's current state.
     */
    private TaskTrackingModel model;

    public TaskTrackingAdapter(Context context, TaskTrackingModel model) {
        super();
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        // getView compares the position against this count to decide which row is the last one.
        return model.getSize();
    }

    @Override
    public TaskTrackingBodyBean.TaskProgress getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not tied to entries and change when entries
        // move.
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated; llPic0
     * to llPic2 are the three picture rows and img0 to img8 the nine picture cells.
     */
    public class ViewHolder {
        LinearLayout llPic0;
        LinearLayout llPic1;
        LinearLayout llPic2;
        ImageView img0;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        ImageView img6;
        ImageView img7;
        ImageView img8;
        ImageView avatar;
        TextView name;
        TextView content;
        TextView time;
        ImageView point;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated without a parent, and its holder is attached as the tag so
            // later recycling can skip the lookups.
            convertView = View.inflate(context, R.layout.item_task_tracking,
                    null);
            holder = new ViewHolder();
            holder.llPic0 = (LinearLayout) convertView
                    .findViewById(R.id.ll_pic_0);
            holder.llPic1 = (LinearLayout) convertView
                    .findViewById(R.id.ll_pic_1);
            holder.llPic2 = (LinearLayout) convertView
                    .findViewById(R.id.ll_pic_2);
            holder.img0 = (ImageView) convertView.findViewById(R.id.pic0);
            holder.img1 = (ImageView) convertView.findViewById(R.id.pic1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.pic2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.pic3);
            holder.img4 = (ImageView) convertView.findViewById(R.id.pic4);
            holder.img5 = (ImageView) convertView.findViewById(R.id.pic5);
            holder.img6 = (ImageView) convertView.findViewById(R.id.pic6);
            holder.img7 = (ImageView) convertView.findViewById(R.id.pic7);
            holder.img8 = (ImageView) convertView.findViewById(R.id.pic8);
            holder.content = (TextView) convertView
                    .findViewById(R.id.content);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.point = (ImageView) convertView.findViewById(R.id.img_blue);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, but every view in it still shows the
            // previous entry until the steps below reset it.
            holder = (ViewHolder) convertView.getTag();
        }
        TaskTrackingBodyBean.TaskProgress bean = getItem(position);
        // setPic resets all nine cells, their listeners and img0's layout params, so it must run
        // for every row, recycled or new.
        setPic(bean, holder);
        // 如果是自己的动态，用户名显示蓝色，否则黑色
        if (((Config.getLastLoginStatus() == IDType.TYPE_PERSON) && TextUtils
                .equals(
                        "p" + LoginDB.getInstance().getPersonID(),
                        bean.getAddby()))
                || ((Config.getLastLoginStatus() == IDType.TYPE_COMPANY) && TextUtils
                .equals(
                        "c" + LoginDB.getInstance().getCompanyID(),
                        bean.getAddby()))) {
            // addby holds a prefixed id compared against the current login: "p" plus the person id
            // when logged in as a person, "c" plus the company id when logged in as a company; for
            // example person id 42 matches only addby "p42".
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.blue));
            holder.time.setTextColor(context.getResources().getColor(
                    R.color.blue));
        } else {
            // Reached for any other login type, or when the prefixed id differs; both colours are
            // set again because a recycled row may still be blue.
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.fontColorBlack3));
            holder.time.setTextColor(context.getResources().getColor(
                    R.color.fontColorBlack9));
        }
        // A null or empty title hides the content view completely instead of leaving a blank line.
        if (TextUtils.isEmpty(bean.getTitle())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(bean.getTitle());
        }
        // Loads the avatar as a circle, showing the launcher icon while loading or on failure.
        GlideUtil.drawCircle(
                context,
                ImageUtils.getImageUrl(bean.getAvatar(),
                        ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher,
                holder.avatar);
        holder.name.setText(bean.getRealname());

        // createdAt holds seconds and is multiplied to milliseconds, e.g. "1500000000" becomes
        // 1500000000000; a null or non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        long addTime = Long.parseLong(bean.getCreatedAt()) * 1000;

        // A new formatter is built per row, using the device's default locale and time zone; the
        // pattern shows month, day, hour and minute, with no year.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");

        String addTimeStr = formatter.format(addTime);

        holder.time.setText(addTimeStr);
        // Only the last row shows the point; the else branch is needed because a recycled former
        // last row would otherwise keep it.
        if (position == getCount() - 1) {
            holder.point.setVisibility(View.VISIBLE);
        } else {
            holder.point.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 设置图片
    private void setPic(TaskTrackingBodyBean.TaskProgress bean, ViewHolder holder) {
        // Clearing drawables stops a recycled row from briefly showing the previous entry's
        // pictures in cells that this entry does not refill.
        holder.img0.setImageDrawable(null);
        holder.img1.setImageDrawable(null);
        holder.img2.setImageDrawable(null);
        holder.img3.setImageDrawable(null);
        holder.img4.setImageDrawable(null);
        holder.img5.setImageDrawable(null);
        holder.img6.setImageDrawable(null);
        holder.img7.setImageDrawable(null);
        holder.img8.setImageDrawable(null);
        // Clearing listeners stops a recycled cell from opening the previous entry's pictures;
        // only cells loaded below get a new listener.
        holder.img0.setOnClickListener(null);
        holder.img1.setOnClickListener(null);
        holder.img2.setOnClickListener(null);
        holder.img3.setOnClickListener(null);
        holder.img4.setOnClickListener(null);
        holder.img5.setOnClickListener(null);
        holder.img6.setOnClickListener(null);
        holder.img7.setOnClickListener(null);
        holder.img8.setOnClickListener(null);


        // A null or empty picture string hides all three picture rows.
        if (TextUtils.isEmpty(bean.getOssobj())) {
            holder.llPic0.setVisibility(View.GONE);
            holder.llPic1.setVisibility(View.GONE);
            holder.llPic2.setVisibility(View.GONE);
        } else {
            // String.split drops trailing empty strings, so "a,b,c" gives 3 URLs, "a,b," gives 2
            // and "," gives 0.
            String[] pictureUrls = bean.getOssobj().split(",");
            // Visibility is set before loading; the helper changes nothing for counts outside 1 to
            // 9.
            setImageViewVidibility(pictureUrls.length, holder);
            switch (pictureUrls.length) {
                case 0:
                    // Reached when the string has only commas; no image is loaded and visibility
                    // is left as it was.
                    return;
                case 1:
                    // 如果有图片的宽高比例，按照图片的实际宽比例缩放。否则按照正方形图片显示
                    int picWidth = StringUtils.getNumber(bean.getPicwidth());
                    int picHeight = StringUtils.getNumber(bean.getPicheight());
                    // Both sizes 0 means no usable size was given, so the picture is shown in a
                    // fixed 184 dp square.
                    if ((picWidth == 0) && (picHeight == 0)) {
                        // 正方形
                        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                                DisplayUtils.dip2px(context,
                                        184.0F),
                                DisplayUtils.dip2px(context,
                                        184.0F));
                        holder.img0.setLayoutParams(params0);
                        // The single picture is requested at HEAD_IMG_WIDTH size, while grid cells
                        // below use IMG_SMALL.
                        GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[0], ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img0);
                    } else {
                        // The longer side is fitted to 184 dp and the other side keeps the aspect
                        // ratio; a square picture takes this branch.
                        if (picHeight >= picWidth) {
                            // 按照高的比例缩放
                            int targetHeight = DisplayUtils.dip2px(context,
                                    184.0F);

                            // Example: a 400 by 600 picture with a target of 368 px gives width
                            // 368 / 600 * 400 = 245 (truncated) and height 368.
                            picWidth = (int) (targetHeight / (float) picHeight * picWidth);
                            picHeight = targetHeight;

                        } else {
                            // 按照宽的比例缩放
                            int targetWidth = DisplayUtils.dip2px(context,
                                    184.0F);

                            // Example: a 600 by 400 picture with a target of 368 px gives height
                            // 368 / 600 * 400 = 245 and width 368.
                            picHeight = (int) (targetWidth / (float) picWidth * picHeight);
                            picWidth = targetWidth;

                        }
                        // Wrap-content params replace any fixed 184 dp or 88 dp size left on a
                        // recycled img0, and the scaled size goes to the loader instead.
                        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.img0.setLayoutParams(params0);
                        GlideUtil.drawRRectFitCenter(context, ImageUtils.getImageUrl(pictureUrls[0], ImageUtils.HEAD_IMG_WIDTH), picWidth, picHeight, R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img0);

                    }
                    // In the single-picture case, tapping img0 opens the viewer at index 0.
                    holder.img0
                            .setOnClickListener(new OpenPicActivityClickListener(0,
                                    bean));
                    break;
                // Cases 9 through 2 have no break and fall through: a count of n enters at case n
                // and loads indices n-1 down to 1, then the case 2 code loads index 0; e.g. 4 URLs
                // load indices 3, 2, 1 and then 0.
                case 9:
                    GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[8], ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img8);
                    holder.img8.setOnClickListener(new OpenPicActivityClickListener(
                            8, bean));

                case 8:
                    GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[7], ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img7);
                    holder.img7.setOnClickListener(new OpenPicActivityClickListener(
                            7, bean));
                case 7:
                    GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[6], ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img6);
                    holder.img6.setOnClickListener(new OpenPicActivityClickListener(
                            6, bean));
                case 6:
                    GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[5], ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img5);
                    holder.img5.setOnClickListener(new OpenPicActivityClickListener(
                            5, bean));
                case 5:
                    GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[4], ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img4);
                    holder.img4.setOnClickListener(new OpenPicActivityClickListener(
                            4, bean));
                case 4:
                    GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[3], ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img3);
                    holder.img3.setOnClickListener(new OpenPicActivityClickListener(
                            3, bean));
                case 3:
                    GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[2], ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img2);
                    holder.img2.setOnClickListener(new OpenPicActivityClickListener(
                            2, bean));
                case 2:
                    GlideUtil.drawRRect(context, ImageUtils.getImageUrl(pictureUrls[1], ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img1);
                    holder.img1.setOnClickListener(new OpenPicActivityClickListener(
                            1, bean));

                    // In the grid case img0 gets a fixed 88 dp square, undoing the single-picture
                    // size a recycled view may carry.
                    LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                            DisplayUtils.dip2px(context,
                                    88.0F),
                            DisplayUtils.dip2px(context,
                                    88.0F));
                    holder.img0.setLayoutParams(params0);
                    // The first grid cell goes through the fit-center loader at 88 dp, while the
                    // other cells use drawRRect.
                    GlideUtil.drawRRectFitCenter(context, ImageUtils.getImageUrl(pictureUrls[0], ImageUtils.IMG_SMALL), DisplayUtils.dip2px(context,
                            88.0F), DisplayUtils.dip2px(context,
                            88.0F), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.img0);

                    holder.img0.setOnClickListener(new OpenPicActivityClickListener(
                            0, bean));
                    // Counts above 9 match no case, so no picture is loaded for them.
                    break;
            }
        }

    }

    // 所包含的图片数量，与可见的ImageView
    private void setImageViewVidibility(int len, ViewHolder holder) {
        // Shows the first len cells and hides the rest: counts 1 to 3 show only the first row, 4
        // to 6 the first two rows and 7 to 9 all three; any other value leaves every visibility
        // untouched.
        if (len == 1) {
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.GONE);
            holder.llPic2.setVisibility(View.GONE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
            holder.img4.setVisibility(View.GONE);
            holder.img5.setVisibility(View.GONE);
            holder.img6.setVisibility(View.GONE);
            holder.img7.setVisibility(View.GONE);
            holder.img8.setVisibility(View.GONE);
        } else if (len == 2) {
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.GONE);
            holder.llPic2.setVisibility(View.GONE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
            holder.img4.setVisibility(View.GONE);
            holder.img5.setVisibility(View.GONE);
            holder.img6.setVisibility(View.GONE);
            holder.img7.setVisibility(View.GONE);
            holder.img8.setVisibility(View.GONE);
        } else if (len == 3) {
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.GONE);
            holder.llPic2.setVisibility(View.GONE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.GONE);
            holder.img4.setVisibility(View.GONE);
            holder.img5.setVisibility(View.GONE);
            holder.img6.setVisibility(View.GONE);
            holder.img7.setVisibility(View.GONE);
            holder.img8.setVisibility(View.GONE);
        } else if (len == 4) {
            // From 4 pictures on, the second row appears and holds cells img3 to img5 as they
            // become visible.
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.VISIBLE);
            holder.llPic2.setVisibility(View.GONE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img4.setVisibility(View.GONE);
            holder.img5.setVisibility(View.GONE);
            holder.img6.setVisibility(View.GONE);
            holder.img7.setVisibility(View.GONE);
            holder.img8.setVisibility(View.GONE);
        } else if (len == 5) {
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.VISIBLE);
            holder.llPic2.setVisibility(View.GONE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img4.setVisibility(View.VISIBLE);
            holder.img5.setVisibility(View.GONE);
            holder.img6.setVisibility(View.GONE);
            holder.img7.setVisibility(View.GONE);
            holder.img8.setVisibility(View.GONE);
        } else if (len == 6) {
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.VISIBLE);
            holder.llPic2.setVisibility(View.GONE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img4.setVisibility(View.VISIBLE);
            holder.img5.setVisibility(View.VISIBLE);
            holder.img6.setVisibility(View.GONE);
            holder.img7.setVisibility(View.GONE);
            holder.img8.setVisibility(View.GONE);
        } else if (len == 7) {
            // From 7 pictures on, all three rows are shown.
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.VISIBLE);
            holder.llPic2.setVisibility(View.VISIBLE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img4.setVisibility(View.VISIBLE);
            holder.img5.setVisibility(View.VISIBLE);
            holder.img6.setVisibility(View.VISIBLE);
            holder.img7.setVisibility(View.GONE);
            holder.img8.setVisibility(View.GONE);
        } else if (len == 8) {
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.VISIBLE);
            holder.llPic2.setVisibility(View.VISIBLE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img4.setVisibility(View.VISIBLE);
            holder.img5.setVisibility(View.VISIBLE);
            holder.img6.setVisibility(View.VISIBLE);
            holder.img7.setVisibility(View.VISIBLE);
            holder.img8.setVisibility(View.GONE);
        } else if (len == 9) {
            holder.llPic0.setVisibility(View.VISIBLE);
            holder.llPic1.setVisibility(View.VISIBLE);
            holder.llPic2.setVisibility(View.VISIBLE);
            holder.img0.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.VISIBLE);
            holder.img4.setVisibility(View.VISIBLE);
            holder.img5.setVisibility(View.VISIBLE);
            holder.img6.setVisibility(View.VISIBLE);
            holder.img7.setVisibility(View.VISIBLE);
            holder.img8.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击放大图片的监听器
     **/
    private class OpenPicActivityClickListener implements View.OnClickListener {
        /**
         * Index of the tapped picture within the split URL list, passed to the viewer as its
         * starting item.
         */
        private int position;
        /**
         * Entry captured at bind time; its picture string and title are read again when the tap
         * happens.
         */
        private TaskTrackingBodyBean.TaskProgress bean;

        OpenPicActivityClickListener(int position, TaskTrackingBodyBean.TaskProgress bean) {
            super();
            this.position = position;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter's context to start the picture viewer.
            Intent intent = new Intent(context, PicActivity.class);
            ArrayList<String> pics = new ArrayList<String>();
            // Splits the string the same way setPic does, so list indices match the indices given
            // to each listener.
            String[] pictureUrls = bean.getOssobj().split(",");
            for (String picture : pictureUrls) {
                pics.add(picture);
            }
            intent.putStringArrayListExtra("image_list", pics);
            // The description list has one copy of the entry title per picture, e.g. 3 pictures
            // give 3 equal descriptions, keeping both lists the same length.
            ArrayList<String> des = new ArrayList<String>();
            for (int i = 0; i < pics.size(); i++) {
                des.add(bean.getTitle());
            }
            intent.putStringArrayListExtra("image_desc", des);
            // Starting index in the viewer, e.g. tapping img2 opens the third picture.
            intent.putExtra("CurrentItem", position);
            // The viewer's title comes from a string resource, not from the entry.
            intent.putExtra("image_title", context.getString(R.string.look_pic));

            context.startActivity(intent);
        }

    }
}
