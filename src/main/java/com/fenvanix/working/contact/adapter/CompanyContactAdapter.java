/*
 * Feeds a ListView with company contacts grouped by job name, one row per ContactBean. setData
 * swaps in a list and redraws. getView reuses rows through a ViewHolder kept as the view tag, and
 * compares each bean's job name with its neighbours to decide whether a group title appears above
 * the row and a divider below it. Taps on the row and on the avatar go to the Callback given to
 * the constructor, which receives the bean itself.
 */
package com.fenvanix.working.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.List;

public class CompanyContactAdapter extends BaseAdapter {

    private Context context;
    private Callback callback;
    /**
     * Null until setData is first called; getCount treats null as zero rows.
     */
    private List<ContactBean> contactBeans;
    private LayoutInflater inflater;

    public CompanyContactAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference and asks the ListView to redraw every row.
     */
    public void setData(List<ContactBean> contactBeans) {
        this.contactBeans = contactBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (contactBeans == null)
            return 0;
        else return contactBeans.size();
    }

    /**
     * Returns null and id 0 for every position; rows hand their bean to the Callback instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row; recycled rows get the same holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_person, null);
            holder = new ViewHolder();
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_item_contact_list_img);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.llJobNameFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_top_frame);
            holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_top_title);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_nick);
            holder.llFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_frame);
            holder.vLine = convertView.findViewById(R.id.view_item_contact_list_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, because a recycled view keeps whatever visibility it had before.
        holder.arrow.setVisibility(View.GONE);

        final ContactBean bean = contactBeans.get(position);
        String imgUrl = ImageUtils.getImageUrl(bean.getAvatar(), ImageUtils.HEAD_IMG_WIDTH);
        GlideUtil.drawCircle(context, imgUrl, R.drawable.ic_launcher_circle, holder.ivHeader);

        // A title shows on the first row and wherever the job name differs from the previous row,
        // so the list must be grouped by job name and job names must be non-null. With job names
        // A, A, B, titles show at positions 0 and 2.
        if (position != 0) {
            if (bean.getJobname().equals(contactBeans.get(position - 1).getJobname())) {
                holder.llJobNameFrame.setVisibility(View.GONE);
            } else {
                holder.llJobNameFrame.setVisibility(View.VISIBLE);
                holder.tvJobName.setText(bean.getJobname());
            }
        } else {
            holder.llJobNameFrame.setVisibility(View.VISIBLE);
            holder.tvJobName.setText(bean.getJobname());
        }

        // The divider shows only when the next row has the same job name, so it separates members
        // inside a group and never sits above a new title. For A, A, B it shows at position 0
        // only.
        if (position != contactBeans.size() - 1) {
            if (bean.getJobname().equals(contactBeans.get(position + 1).getJobname())) {
                holder.vLine.setVisibility(View.VISIBLE);
            } else {
                holder.vLine.setVisibility(View.GONE);
            }
        } else {
            holder.vLine.setVisibility(View.GONE);
        }

        holder.tvName.setText(bean.getRealname());

        // Listeners are set again on each bind so that a recycled row reports the bean it shows
        // now.
        holder.llFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(bean);
            }
        });

        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onImgClick(bean);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView ivHeader;
        ImageView arrow;
        LinearLayout llJobNameFrame;
        TextView tvJobName;
        TextView tvName;
        LinearLayout llFrame;
        View vLine;
    }

    /**
     * onImgClick fires for avatar taps and onClick for taps on the rest of the row frame.
     */
    public interface Callback {
        void onImgClick(ContactBean bean);

        void onClick(ContactBean bean);
    }

}
