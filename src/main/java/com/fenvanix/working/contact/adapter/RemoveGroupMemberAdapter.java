/*
 * Shows group members with a check mark and collects the tapped ones into a selection list that
 * callers read through getContactBeanList. Selection lives in two places: contactBeanList, which
 * getView checks by hxusername to draw each row, and the check image's tag ("check" or ""), which
 * the row's click listener reads to decide whether to add or remove the member. The first row gets
 * no check mark and no click listener, so it cannot be selected. setData drops the last two
 * entries of the given list before showing it.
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
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：编辑群组成员
 */
public class RemoveGroupMemberAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows currently shown, after setData has trimmed them.
     */
    private List<GroupMsgAndMemberBean.GroupMember> contactBeans;
    /**
     * Members the user has checked; created empty in the constructor and never replaced, so
     * references handed out by getContactBeanList stay current.
     */
    private List<GroupMsgAndMemberBean.GroupMember> contactBeanList;

    public RemoveGroupMemberAdapter(Context context) {
        this.context = context;
        contactBeanList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live selection list itself, so later taps keep changing what the caller holds.
     */
    public List<GroupMsgAndMemberBean.GroupMember> getContactBeanList() {
        return contactBeanList;
    }

    /**
     * Removes the last two entries from the caller's own list before storing it; a list of 5
     * members shows 3. Fewer than two entries makes remove(-1) throw IndexOutOfBoundsException.
     */
    public void setData(List<GroupMsgAndMemberBean.GroupMember> contactBeans) {
        contactBeans.remove(contactBeans.size()-1);
        contactBeans.remove(contactBeans.size()-1);
        this.contactBeans = contactBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (contactBeans == null) {
            return 0;
        } else {
            return contactBeans.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return contactBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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

        final GroupMsgAndMemberBean.GroupMember bean = (GroupMsgAndMemberBean.GroupMember) getItem(position);

        // Matching uses TextUtils.equals on hxusername, which treats two nulls as equal, so
        // checked state survives even if the selected object is a different instance.
        boolean isChecked = false;
        for(GroupMsgAndMemberBean.GroupMember groupMember : contactBeanList) {
            if(TextUtils.equals(bean.getHxusername(), groupMember.getHxusername())) {
                isChecked = true;
                break;
            }
        }

        // Row 0 hides its check mark; the else branch restores it on recycled rows that were row 0
        // before.
        if(position == 0) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        // The tag is written alongside the image so the click listener can tell the current state
        // without searching contactBeanList.
        if(isChecked) {
            viewHolder.checkBox.setTag("check");
            viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_box));
        } else {
            viewHolder.checkBox.setTag("");
            viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_trs_corners_100));
        }

        viewHolder.tvName.setText(bean.getRealname());
        String imgUrl = ImageUtils.getImageUrl(bean.getImg(), ImageUtils.HEAD_IMG_WIDTH);
        GlideUtil.drawCircle(context, imgUrl, R.drawable.ic_launcher_circle, viewHolder.ivHeader);

        if(position != 0) {
            // Toggles from the tag: "check" turns into an empty box and removes the member, ""
            // turns into a check and adds it; a null tag does nothing.
            viewHolder.llFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewHolder.checkBox.getTag() != null && !TextUtils.isEmpty(viewHolder.checkBox.getTag().toString())) {
                        viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_trs_corners_100));
                        removeBean(bean);
                        viewHolder.checkBox.setTag("");
                    } else if(viewHolder.checkBox.getTag() != null && TextUtils.isEmpty(viewHolder.checkBox.getTag().toString())) {
                        viewHolder.checkBox.setTag("check");
                        viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_box));
                        addBean(bean);
                    }
                }
            });
        } else {
            // Clears any listener a recycled view picked up as another position, so row 0 never
            // toggles.
            viewHolder.llFrame.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * contains relies on GroupMember's equals, not the hxusername match used in getView, so
     * duplicates are judged by that equals.
     */
    public void addBean(GroupMsgAndMemberBean.GroupMember bean) {
        if(!contactBeanList.contains(bean)) {
            contactBeanList.add(bean);
        }
    }

    /**
     * Removing a member that is not selected leaves the list unchanged.
     */
    public void removeBean(GroupMsgAndMemberBean.GroupMember bean) {
        if(contactBeanList.contains(bean)) {
            contactBeanList.remove(bean);
        }
    }

    private class ViewHolder {
        ImageView ivHeader;
        TextView tvName;
        LinearLayout llFrame;
        ImageView checkBox;
    }
}
