/*
 * Lists the members of a group held by a ContactModel so one can be picked, showing each member's
 * real name and round avatar. getCount reads the member list straight from the model. When that
 * list ends in a member whose hxusername is "-", getCount drops the last two entries from the
 * shared list before counting. getItem and getView then index the trimmed list, and rows are
 * recycled through a ViewHolder stored as the view tag.
 */
package com.fenvanix.working.chat.adapter;

import android.content.Context;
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
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class ChoosePersonAdapter extends BaseAdapter {

    /**
     * Shared with the caller; the member list it holds is changed in place by getCount.
     */
    private ContactModel model;
    private Context context;
    private LayoutInflater inflater;

    public ChoosePersonAdapter(Context context, ContactModel model) {
        this.model = model;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // No group data yet gives an empty list rather than an error.
        if (model.getGroupMsgAndMemberBeans() == null) {
            return 0;
        } else if (TextUtils.equals(model.getGroupMsgAndMemberBeans().getMember().get(model.getGroupMsgAndMemberBeans().getMember().size() - 1).getHxusername(),"-")){
            // A last entry whose hxusername is "-" marks the two trailing entries to drop: with 5
            // members ending in "-", both removals leave 3, which is returned. The list must be
            // non-empty here, since its last index is read. Because the removal happens inside the
            // model, later calls work on the already trimmed list.
            model.getGroupMsgAndMemberBeans().getMember().remove(model.getGroupMsgAndMemberBeans().getMember().size() - 1);
            model.getGroupMsgAndMemberBeans().getMember().remove(model.getGroupMsgAndMemberBeans().getMember().size() - 1);
            return model.getGroupMsgAndMemberBeans().getMember().size();
        } else {
            return model.getGroupMsgAndMemberBeans().getMember().size();
        }
    }

    @Override
    public GroupMsgAndMemberBean.GroupMember getItem(int position) {
        // Positions follow the list as getCount left it, so the adapter must have been counted
        // before items are fetched.
        return model.getGroupMsgAndMemberBeans().getMember().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row looks up its child views; a recycled row reuses the holder kept in its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_person2, null);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_frame);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_contact_list_nick);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_item_contact_list_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMsgAndMemberBean.GroupMember groupMember = getItem(position);
        holder.name.setText(groupMember.getRealname());
        // Draws the member's small-size image URL as a circular avatar through GlideUtil, also
        // handing it the launcher circle drawable.
        GlideUtil.drawCircle(context, ImageUtils.getImageUrl(groupMember.getImg(),ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, holder.avatar);
        return convertView;
    }

    private class ViewHolder {
        LinearLayout linearLayout;
        ImageView avatar;
        TextView name;
    }
}
