/*
 * Binds notices from a NotifyModel to list rows, showing title, detail, picture, time and an
 * unread dot in Chinese or English according to the app's locale. getView reuses each row's
 * ViewHolder, picks the text and image fields by language, and uses CommonDB both to mark a notice
 * read and to read back its status for the dot. A notice with a link gets a tappable view-more
 * area that marks it read and opens WebViewActivity with the language-matched title and link. A
 * notice without a link is marked read as soon as it is bound.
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
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.bean.NotifyBean;
import com.fenvanix.working.chat.applib.controller.HXSDKHelper;
import com.fenvanix.working.chat.utils.DateUtils;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.model.NotifyModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.Date;

public class NotifyAdapter extends BaseAdapter {

    private NotifyModel model;
    private Context context;

    /**
     * Set once in the constructor from the application context's locale. It is true when the
     * language code contains "zh", so "zh" rows read the plain fields and every other language
     * reads the _en fields.
     */
    private final boolean isChinese;

    public NotifyAdapter(Context context,NotifyModel model) {
        this.context=context;
        this.model = model;

        isChinese = HXSDKHelper.getInstance().getAppContext().getResources().getConfiguration().locale.getLanguage().contains("zh");
    }

    @Override
    public int getCount() {
        return model.getSize();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so it is inflated, its child views are looked up
        // once and the holder is kept in the tag so recycled rows skip findViewById.
        if(convertView==null){
            convertView= View.inflate(context, R.layout.item_notify,null);
            holder=new ViewHolder();
            holder.notifyContent= (TextView) convertView.findViewById(R.id.notify_content);
            holder.notifyViewMore= (LinearLayout) convertView.findViewById(R.id.notify_view_more);
            holder.notifyTime= (TextView) convertView.findViewById(R.id.notify_time);
            holder.notifyTitle= (TextView) convertView.findViewById(R.id.notify_title);
            holder.notifyImg= (ImageView) convertView.findViewById(R.id.notify_img);
            holder.notifyPoint=convertView.findViewById(R.id.notify_point);
            holder.viewIt= (LinearLayout) convertView.findViewById(R.id.view_it);
            holder.line=convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        final NotifyBean bean = (NotifyBean) getItem(position);

        if (!TextUtils.isEmpty(bean.getUrl())) {
            holder.notifyViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the dot at once because this click does not redraw the list; the DB
                    // update below makes later binds of this row agree.
                    holder.notifyPoint.setVisibility(View.GONE);

                    CommonDB.getInstance(context).updateNotifyReadStatus(bean.getNotice_id());
                    Intent intent = new Intent(context, WebViewActivity.class);
                    if (isChinese) {
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("url", bean.getUrl());
                    } else {
                        intent.putExtra("title", bean.getTitle_en());
                        intent.putExtra("url", bean.getUrl_en());
                    }
                    intent.putExtra("needparam",false);
                    context.startActivity(intent);
                }
            });
            holder.viewIt.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.viewIt.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            // Rows without a link cannot be opened, so binding them counts as reading them. This
            // runs before the status check below, so such rows never show the dot.
            CommonDB.getInstance(context).updateNotifyReadStatus(bean.getNotice_id());
        }
        if (TextUtils.isEmpty(bean.getPic())) {

            holder.notifyImg.setVisibility(View.GONE);
        } else {

            holder.notifyImg.setVisibility(View.VISIBLE);
        }
        //是否含有未读通知
        if (1==CommonDB.getInstance(context).getNotifyReadStatus(bean.getNotice_id())){

            // A read status of 1 means read and hides the dot; any other value shows it.
            holder.notifyPoint.setVisibility(View.GONE);
        }else {
            holder.notifyPoint.setVisibility(View.VISIBLE);
        }
        //初始化跟语言有关的
        if (isChinese) {
            holder.notifyContent.setText(bean.getDetail());
            GlideUtil.drawImage(context, ImageUtils.getImageUrl(bean.getPic(), ImageUtils.IMG_FULL), R.drawable.ic_luncher_square, R.drawable.ic_luncher_square, holder.notifyImg);
            holder.notifyTitle.setText(bean.getTitle());
        } else {
            holder.notifyContent.setText(bean.getDetail_en());
            GlideUtil.drawImage(context, ImageUtils.getImageUrl(bean.getPic_en(), ImageUtils.IMG_FULL), R.drawable.ic_luncher_square, R.drawable.ic_luncher_square, holder.notifyImg);

            holder.notifyTitle.setText(bean.getTitle_en());
        }
        // createdAt is taken as seconds, and appending "000" turns it into the milliseconds Date
        // expects, e.g. "1700000000" becomes 1700000000000L. Long.valueOf throws if the result is
        // not a valid number.
        holder.notifyTime.setText(DateUtils.getTimestampString(new Date(Long.valueOf(bean.getCreatedAt() + "000"))));

        return convertView;
    }

   private class ViewHolder{
        TextView notifyTitle;
        TextView notifyContent;
        // to see url
        LinearLayout notifyViewMore;
        LinearLayout viewIt;
        TextView notifyTime;
        ImageView notifyImg;
        View notifyPoint;
        View line;
    }
}
