/*
 * Backs a selectable list of candidate group members. Three lists work together: contactBeanList
 * holds the rows shown, addedBeans the people already in the group, and addBeanList the rows the
 * user has ticked. Callers read the ticked rows back through getAddBeanList. Each getView binds
 * one candidate, locks rows whose person is already a member, and otherwise toggles that candidate
 * in addBeanList on tap.
 */
package com.fenvanix.working.contact.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.GroupMemberListBean;
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMemberAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GroupMemberListBean.GroupMemberBean> contactBeanList;
    /**
     * Starts empty, so until setAddedData is called no row is treated as an existing member.
     */
    private List<GroupMsgAndMemberBean.GroupMember> addedBeans;
    private List<GroupMemberListBean.GroupMemberBean> addBeanList;

    public AddGroupMemberAdapter(Context context) {
        this.context = context;
        contactBeanList = new ArrayList<>();
        addedBeans = new ArrayList<>();
        addBeanList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged, so rows reflect the new member list only when they are
     * next bound, for example after setData.
     */
    public void setAddedData(List<GroupMsgAndMemberBean.GroupMember> addedBeans) {
        this.addedBeans = addedBeans;
    }

    /**
     * Replacing the rows leaves addBeanList untouched. Ticks made earlier therefore survive a new
     * data set when equal beans reappear.
     */
    public void setData(List<GroupMemberListBean.GroupMemberBean> contactBeanList) {
        this.contactBeanList = contactBeanList;
        notifyDataSetChanged();
    }

    public List<GroupMemberListBean.GroupMemberBean> getAddBeanList() {
        return addBeanList;
    }

    @Override
    public int getCount() {
        return contactBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return contactBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_edit_group_member, null);
            viewHolder = new ViewHolder();
            viewHolder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_item_contact_list_img);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_nick);
            viewHolder.llFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_frame);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GroupMemberListBean.GroupMemberBean bean = (GroupMemberListBean.GroupMemberBean) getItem(i);
        viewHolder.tvName.setText(bean.getStaff().getRealname());
        boolean isAdded = false;
        // Every bound row scans all existing members. Each member's hxusername is compared with
        // its first character dropped, so a username "x42" matches a personid "42".
        for (GroupMsgAndMemberBean.GroupMember member : addedBeans) {
            if (TextUtils.equals(bean.getStaff().getPersonid(), member.getHxusername().substring(1))) {
                isAdded = true;
            }
        }
        if (isAdded) { //已经添加过此用户
            viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_choosed));
            // Existing members show the chosen icon and lose any click listener left on a recycled
            // view, so they cannot be ticked or unticked.
            viewHolder.llFrame.setOnClickListener(null);
        } else {
            // The icon state is recomputed from addBeanList on every bind, because a recycled row
            // may still show the tick of the candidate it last displayed.
            if (!addBeanList.contains(bean)) { // 还没选中此用户
                viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_trs_corners_100));
                viewHolder.checkBox.setTag("");
            } else {
                viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_box));
                viewHolder.checkBox.setTag("check");
            }

            final ViewHolder holder = viewHolder;
            // The tap handler checks addBeanList at tap time, not the state at bind time, so
            // repeated taps alternate between adding and removing. holder is captured so the icon
            // updates without a rebind.
            viewHolder.llFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!addBeanList.contains(bean)) {
                        holder.llFrame.setTag("check");
                        holder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_box));
                        addMember(bean);
                    } else {
                        holder.llFrame.setTag("");
                        holder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_trs_corners_100));
                        removeMember(bean);
                    }
                }
            });
        }
        GlideUtil.drawCircle(context, ImageUtils.getImageUrl(bean.getStaff().getAvatar(), ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher_circle, viewHolder.ivHeader);
        return convertView;
    }

    /**
     * addMember and removeMember both guard with contains, so the selection never holds a
     * duplicate. Both rely on the bean's equals.
     */
    private void addMember(GroupMemberListBean.GroupMemberBean bean) {
        if (!addBeanList.contains(bean)) {
            addBeanList.add(bean);
        }
    }

    private void removeMember(GroupMemberListBean.GroupMemberBean bean) {
        if (addBeanList.contains(bean)) {
            addBeanList.remove(bean);
        }
    }

    private class ViewHolder {
        ImageView ivHeader, checkBox;
        TextView tvName;
        LinearLayout llFrame;
    }
}
