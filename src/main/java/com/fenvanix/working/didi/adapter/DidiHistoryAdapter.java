/*
 * Lists a company's past job orders, one row per order with the job name, a budget range, the job
 * detail and the round avatars of matched persons. setData replaces the list and redraws it.
 * getView reuses rows through a ViewHolder in the view tag and, for each bean, picks an avatar
 * layout by the number of matched persons. Each budget string must be non-null and have at least
 * three characters, because the last three are cut off before display, e.g. "3000.00" and
 * "5000.00" show as "¥3000-5000". Tapping the avatar area opens CompanyDidiPersonHistoryActivity
 * with the order's id under "jobid".
 */
package com.fenvanix.working.didi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.didi.activity.CompanyDidiPersonHistoryActivity;
import com.fenvanix.working.didi.bean.CompanyHistoryBody;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DidiHistoryAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setData; setData keeps the caller's list by
     * reference and must not get null, since getCount calls size on it.
     */
    private List<CompanyHistoryBody.CompanyHistoryBean> data = new ArrayList<CompanyHistoryBody.CompanyHistoryBean>();
    private LayoutInflater inflater;
    private Context context;

    public DidiHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(List<CompanyHistoryBody.CompanyHistoryBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CompanyHistoryBody.CompanyHistoryBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_didi_history, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.avatar_1 = (ImageView) convertView.findViewById(R.id.avatar_1);
            holder.avatar_2 = (ImageView) convertView.findViewById(R.id.avatar_2);
            holder.avatar_3 = (ImageView) convertView.findViewById(R.id.avatar_3);
            holder.avatar_4 = (ImageView) convertView.findViewById(R.id.avatar_4);
            holder.avatar_more = (TextView) convertView.findViewById(R.id.avatar_more);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.flAvatar = (RelativeLayout) convertView.findViewById(R.id.fl_avatar);
            holder.llContain = (LinearLayout) convertView.findViewById(R.id.ll_contain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CompanyHistoryBody.CompanyHistoryBean item = getItem(position);
        holder.name.setText(item.getJobname());
        // A null or empty matched list hides all five avatar views in the else branch. Every
        // branch sets the visibility of all five views because a recycled row keeps whatever the
        // last bound order left visible.
        if (item.getMatchedperson() != null && item.getMatchedperson().size() != 0) {
            // Each count from 1 to 4 shows exactly that many avatar views, filled in list order
            // from index 0, and hides the rest along with the counter.
            if (item.getMatchedperson().size() == 1) {
                holder.avatar_1.setVisibility(View.VISIBLE);
                holder.avatar_2.setVisibility(View.GONE);
                holder.avatar_3.setVisibility(View.GONE);
                holder.avatar_4.setVisibility(View.GONE);
                holder.avatar_more.setVisibility(View.GONE);
                // Avatar URLs come from ImageUtils at the small size, with the round launcher icon
                // passed to GlideUtil as the fallback drawable.
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(0).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_1);
            } else if (item.getMatchedperson().size() == 2) {
                holder.avatar_1.setVisibility(View.VISIBLE);
                holder.avatar_2.setVisibility(View.VISIBLE);
                holder.avatar_3.setVisibility(View.GONE);
                holder.avatar_4.setVisibility(View.GONE);
                holder.avatar_more.setVisibility(View.GONE);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(0).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_1);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(1).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_2);
            } else if (item.getMatchedperson().size() == 3) {
                holder.avatar_1.setVisibility(View.VISIBLE);
                holder.avatar_2.setVisibility(View.VISIBLE);
                holder.avatar_3.setVisibility(View.VISIBLE);
                holder.avatar_4.setVisibility(View.GONE);
                holder.avatar_more.setVisibility(View.GONE);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(0).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_1);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(1).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_2);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(2).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_3);
            } else if (item.getMatchedperson().size() == 4) {
                holder.avatar_1.setVisibility(View.VISIBLE);
                holder.avatar_2.setVisibility(View.VISIBLE);
                holder.avatar_3.setVisibility(View.VISIBLE);
                holder.avatar_4.setVisibility(View.VISIBLE);
                holder.avatar_more.setVisibility(View.GONE);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(0).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_1);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(1).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_2);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(2).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_3);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(3).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_4);
            } else if (item.getMatchedperson().size() > 4) {
                // three avatars plus a "+N" counter for the rest
                holder.avatar_1.setVisibility(View.VISIBLE);
                // With more than four, only the first three are drawn and the fourth slot gives
                // way to the counter, e.g. seven matched persons show indexes 0 to 2 and "+4".
                holder.avatar_2.setVisibility(View.VISIBLE);
                holder.avatar_3.setVisibility(View.VISIBLE);
                holder.avatar_4.setVisibility(View.GONE);
                holder.avatar_more.setVisibility(View.VISIBLE);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(0).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_1);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(1).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_2);
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getMatchedperson().get(2).getAvatar(), ImageUtils.IMG_SMALL),
                        R.drawable.ic_launcher_circle, holder.avatar_3);
                // Only this branch writes the counter text; the other branches just hide the view,
                // so a stale count is never visible.
                holder.avatar_more.setText("+" + (item.getMatchedperson().size() - 3));
            }
        } else {
            holder.avatar_1.setVisibility(View.GONE);
            holder.avatar_2.setVisibility(View.GONE);
            holder.avatar_3.setVisibility(View.GONE);
            holder.avatar_4.setVisibility(View.GONE);
            holder.avatar_more.setVisibility(View.GONE);
        }
        // budgets are shown without their last three characters
        holder.money.setText("¥" + item.getMinbudget().substring(0, item.getMinbudget().length() - 3)
                + "-" + item.getMaxbudget().substring(0, item.getMaxbudget().length() - 3));
        // Set on every bind, like the name, so a recycled row never keeps another order's text.
        holder.desc.setText(item.getJobdetail());

        // The listener is replaced on every bind and captures the final item, so a recycled row
        // opens the order it currently shows.
        holder.flAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompanyDidiPersonHistoryActivity.class);
                // The extra keeps whatever type getJoborderid returns, so the receiving screen
                // must read "jobid" with the matching Intent getter.
                intent.putExtra("jobid", item.getJoborderid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row, so a recycled row skips findViewById;
     * it is stored as the row's tag.
     */
    private class ViewHolder {
        TextView name, money, avatar_more, desc;
        ImageView avatar_1, avatar_2, avatar_3, avatar_4;
        RelativeLayout flAvatar;
        LinearLayout llContain;
    }
}
