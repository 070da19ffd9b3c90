/*
 * Lists followed companies, followed people or groups in a ListView, picking which ContactBean
 * field fills the name text from the ContactStatus set through setModel. setData replaces the list
 * and redraws. getView reuses rows through a ViewHolder kept in the view tag, loads a circular
 * avatar and sends taps on the row frame to the Callback. setModel does not redraw, so a new model
 * shows on the next bind, such as the one setData's notify causes.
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
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private Context context;
    private Callback callback;
    /**
     * Chooses the name field in getView; it is null until setModel is called.
     */
    private ContactStatus model;
    private List<ContactBean> contactBeans;
    private LayoutInflater inflater;

    public ContactAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the model; rows already on screen keep their text until they are bound again.
     */
    public void setModel(ContactStatus model) {
        this.model = model;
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
            convertView = inflater.inflate(R.layout.item_contact, null);
            holder = new ViewHolder();
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_item_contact_list_img);
            holder.llJobNameFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_top_frame);
            holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_top_title);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_nick);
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

        // Company follows show the company name, person follows the real name, and both group
        // kinds show the group name. For any other model, including null, the text is not set, so
        // a recycled row keeps the previous bean's name.
        if (model == ContactStatus.MY_FOLLOW_COMPANY) {
            holder.tvName.setText(bean.getCompanyname());
        } else if (model == ContactStatus.MY_FOLLOW_PERSON) {
            holder.tvName.setText(bean.getRealname());
        } else if (model == ContactStatus.MY_COMPANY_GROUP || model == ContactStatus.COMPANY_GROUP) {
            holder.tvName.setText(bean.getHxGroupname());
        }

        // Reassigned on each bind so the recycled row reports its current bean.
        holder.llFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(bean);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView ivHeader;
        LinearLayout llJobNameFrame;
        TextView tvJobName;
        TextView tvName;
        LinearLayout llFrame;
        View vLine1;
        View vLine2;
        View vLine3;
    }

    public interface Callback {
        void onClick(ContactBean bean);
    }
}
