/*
 * Displays the user's groups as rows labelled with the group_ string plus the group name, and
 * hands a tapped group to a Callback. Each row's avatar is produced by DownloadGroupAvatar from
 * the group's member avatars and group id. The result arrives through a callback and is posted to
 * the UI thread through the hosting BaseActivity. A bean stored in the view holder ties each late
 * avatar to the row that asked for it.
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
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.utils.DownloadGroupAvatar;
import com.fenvanix.working.util.GlideUtil;

import java.io.File;
import java.util.List;

/**
 * 所有群列表
 */

public class AllGroupsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<UserFullBean> contactBeans;

    private Callback callback;

    /**
     * The context must be a BaseActivity, because avatar callbacks cast it to run on the UI
     * thread. Any other context makes that cast throw.
     */
    public AllGroupsAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<UserFullBean> contactBeans) {
        this.contactBeans = contactBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData, counts as zero rows.
        return contactBeans == null ? 0 : contactBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact, null);
            viewHolder = new ViewHolder();
            viewHolder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_item_contact_list_img);
            viewHolder.llJobNameFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_top_frame);
            viewHolder.tvJobName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_top_title);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_nick);
            viewHolder.llFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_frame);
            viewHolder.vLine1 = convertView.findViewById(R.id.view_item_contact_list_line1);
            viewHolder.vLine2 = convertView.findViewById(R.id.view_item_contact_list_line2);
            viewHolder.vLine3 = convertView.findViewById(R.id.view_item_contact_list_line3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserFullBean bean = contactBeans.get(i);
        viewHolder.tvName.setText(context.getString(R.string.group_) + bean.getHxGroupname());
        final ViewHolder holder = viewHolder;
        // Recording the bean on the holder lets a late avatar callback tell whether this recycled
        // view has since been bound to another group.
        holder.bean = bean;
        new DownloadGroupAvatar(new DownloadGroupAvatar.GroupAvatarCallback() {
            @Override
            public void getAvatarCallback(final File f) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the row now shows a different group, the stale avatar is dropped
                        // instead of overwriting the newer one.
                        if (holder.bean != bean) {
                            return;
                        }
                        if (f != null) {
                            GlideUtil.drawCircle(context, f.getAbsoluteFile(), R.drawable
                                    .ic_launcher_circle, holder.ivHeader);
                        } else {
                            // A null file still calls drawCircle, with an empty source and the
                            // placeholder resource, instead of leaving the view untouched.
                            GlideUtil.drawCircle(context, "", R.drawable.ic_launcher_circle, holder.ivHeader);
                        }
                    }
                });
            }
        }).getBitmap(bean.getMember_avatars(), bean.getHxGroupid());
        // A new listener is set on every bind so that a recycled row reports the group it
        // currently shows.
        viewHolder.llFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick(bean);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView ivHeader;
        LinearLayout llFrame, llJobNameFrame;
        View vLine1, vLine2, vLine3;
        TextView tvName, tvJobName;
        UserFullBean bean;
    }

    public interface Callback {
        void onClick(UserFullBean contactBean);
    }
}
