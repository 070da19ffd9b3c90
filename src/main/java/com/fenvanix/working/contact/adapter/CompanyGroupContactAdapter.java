/*
 * Shows the members of a company group in a ListView, grouped under job name titles by comparing
 * each member with its neighbours. Each row reads its job name from the GroupMemberBean but its
 * avatar and real name from the bean's staff record, so getStaff must return non-null. setData
 * replaces the list and redraws, and rows get no click handling here.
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
import com.fenvanix.working.bean.GroupMemberListBean;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.List;

public class CompanyGroupContactAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData; getCount then reports zero rows.
     */
    private List<GroupMemberListBean.GroupMemberBean> contactBeans;
    private LayoutInflater inflater;

    public CompanyGroupContactAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<GroupMemberListBean.GroupMemberBean> contactBeans) {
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
        // Row views and their holder are created once and reused through the view tag.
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

        final GroupMemberListBean.GroupMemberBean bean = contactBeans.get(position);
        String imgUrl = ImageUtils.getImageUrl(bean.getStaff().getAvatar(), ImageUtils.HEAD_IMG_WIDTH);
        GlideUtil.drawCircle(context, imgUrl, R.drawable.ic_launcher_circle, holder.ivHeader);

        // Hidden on each bind, because recycled rows keep their earlier visibility.
        holder.arrow.setVisibility(View.GONE);

        // A title shows on position 0 and wherever the job name changes from the previous member.
        // For job names Dev, Dev, Ops, titles show at positions 0 and 2. The list has to be
        // grouped by job name to get one title per group.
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

        // The divider shows only when the next member shares this job name. For Dev, Dev, Ops,
        // only position 0 gets a divider, and the last row never does.
        if (position != contactBeans.size() - 1) {
            if (bean.getJobname().equals(contactBeans.get(position + 1).getJobname())) {
                holder.vLine.setVisibility(View.VISIBLE);
            } else {
                holder.vLine.setVisibility(View.GONE);
            }
        } else {
            holder.vLine.setVisibility(View.GONE);
        }

        // The name comes from the staff record, not from the member bean that supplies the job
        // name.
        holder.tvName.setText(bean.getStaff().getRealname());

        return convertView;
    }

    /**
     * Holds the child views of an item_contact_person row, looked up once per inflated view.
     */
    private class ViewHolder {
        ImageView ivHeader;
        ImageView arrow;
        LinearLayout llJobNameFrame;
        TextView tvJobName;
        TextView tvName;
        LinearLayout llFrame;
        View vLine;
    }

}
