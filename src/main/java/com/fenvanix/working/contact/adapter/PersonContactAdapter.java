/*
 * Lists followed people in a ListView, each row showing an avatar, the person's real name and
 * their company name after an "@". Rows are reused through a ViewHolder kept in the view tag.
 * Three divider views are toggled by position to draw a top edge, separators between rows and a
 * bottom edge. Taps on the row frame and on the avatar reach the Callback with that row's bean.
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

public class PersonContactAdapter extends BaseAdapter {

    private Context context;
    private Callback callback;
    /**
     * Null until setData; getCount reports zero rows then.
     */
    private List<ContactBean> contactBeans;
    private LayoutInflater inflater;

    public PersonContactAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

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
        // Child views are found once per inflated row and reused through the tag afterwards.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_company, null);
            holder = new ViewHolder();
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_item_contact_list_img);
            holder.llJobNameFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_top_frame);
            holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_top_title);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_nick);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_company_name);
            holder.llFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_frame);
            holder.vLine1 = convertView.findViewById(R.id.view_item_contact_list_line1);
            holder.vLine2 = convertView.findViewById(R.id.view_item_contact_list_line2);
            holder.vLine3 = convertView.findViewById(R.id.view_item_contact_list_line3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContactBean bean = contactBeans.get(position);
        String imgUrl = ImageUtils.getImageUrl(bean.getAvatar(), ImageUtils.HEAD_IMG_WIDTH);
        GlideUtil.drawCircle(context, imgUrl, R.drawable.ic_launcher_circle, holder.ivHeader);

        // The first divider shows only on position 0, so the list gets one top edge.
        if (position == 0) {
            holder.vLine1.setVisibility(View.VISIBLE);
        } else {
            holder.vLine1.setVisibility(View.GONE);
        }

        if (position == contactBeans.size() - 1) {
            holder.vLine2.setVisibility(View.GONE);
            holder.vLine3.setVisibility(View.VISIBLE);
        } else {
            holder.vLine2.setVisibility(View.VISIBLE);
            holder.vLine3.setVisibility(View.GONE);
        }

        holder.tvName.setText(bean.getRealname());
        holder.tvCompanyName.setText("@" + bean.getCompanyname());

        // Both listeners are replaced on each bind so a recycled row always reports its current
        // bean.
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
        LinearLayout llJobNameFrame;
        TextView tvJobName;
        TextView tvName;
        TextView tvCompanyName;
        LinearLayout llFrame;
        View vLine1;
        View vLine2;
        View vLine3;
    }

    /**
     * onImgClick handles avatar taps and onClick handles the rest of the row frame; both receive
     * the bean shown in that row.
     */
    public interface Callback {
        void onImgClick(ContactBean bean);

        void onClick(ContactBean bean);
    }
}
