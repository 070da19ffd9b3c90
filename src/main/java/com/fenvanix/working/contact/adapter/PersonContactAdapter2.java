/*
 * Binds a list of ContactBean entries to list rows and reports taps on a row or its avatar to a
 * caller-supplied Callback. Each row is inflated once and its looked-up views are kept in a
 * ViewHolder stored as the view's tag, so recycled rows skip findViewById. setData swaps in the
 * list and triggers a redraw, and getCount reports zero until it gets a non-null list. getItem and
 * getItemId return null and 0, so callers receive the bean only through the Callback.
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

/**
 * 功能描述：单位联系人
 */
public class PersonContactAdapter2 extends BaseAdapter {

    /**
     * The caller's list is held by reference, so setData replaces it wholesale and getView indexes
     * straight into it.
     */
    private List<ContactBean> contactBeans;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Invoked from the click listeners built in getView, once per tap, with the bean bound to that
     * row.
     */
    private Callback callback;

    public PersonContactAdapter2(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Assigns the list without copying and calls notifyDataSetChanged so the ListView re-queries
     * getCount and rebinds visible rows.
     */
    public void setData(List<ContactBean> contactBeans) {
        this.contactBeans = contactBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null until setData is called, which lets the adapter sit on a ListView before any data
        // arrives.
        if (contactBeans == null) {
            return 0;
        } else {
            return contactBeans.size();
        }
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
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are cached in a new holder; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_company2, null);
            viewHolder = new ViewHolder();
            viewHolder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_item_contact_list_img);
            viewHolder.llJobNameFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_top_frame);
            viewHolder.tvJobName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_top_title);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_nick);
            viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_company_name);
            viewHolder.llFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_frame);
            viewHolder.vLine1 = convertView.findViewById(R.id.view_item_contact_list_line1);
            viewHolder.vLine2 = convertView.findViewById(R.id.view_item_contact_list_line2);
            viewHolder.vLine3 = convertView.findViewById(R.id.view_item_contact_list_line3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Kept final so the anonymous listeners below capture the bean for this position rather
        // than whatever the recycled row showed before.
        final ContactBean bean = contactBeans.get(position);

        String img = ImageUtils.getImageUrl(bean.getAvatar(), ImageUtils.HEAD_IMG_WIDTH);
        GlideUtil.drawCircle(context, img, R.drawable.ic_launcher_circle, viewHolder.ivHeader);

        // vLine1 appears only above the first row; both branches are needed because a recycled row
        // keeps its old visibility.
        if(position == 0) {
            viewHolder.vLine1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vLine1.setVisibility(View.GONE);
        }

        // The last row swaps vLine2 for vLine3; with three contacts, rows 0 and 1 show vLine2 and
        // row 2 shows vLine3, while a single contact shows both vLine1 and vLine3.
        if(position == contactBeans.size()-1) {
            viewHolder.vLine2.setVisibility(View.GONE);
            viewHolder.vLine3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vLine2.setVisibility(View.VISIBLE);
            viewHolder.vLine3.setVisibility(View.GONE);
        }

        viewHolder.tvName.setText(bean.getRealname());
        viewHolder.tvCompanyName.setText("@" + bean.getCompanyname());

        // A fresh listener is set on every bind so a reused row reports the contact it currently
        // displays.
        viewHolder.llFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(bean);
            }
        });

        //头像
        viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onImgClick(bean);
            }
        });

        return convertView;
    }

    /**
     * Fields are filled once per inflated row and reused on every later bind of that view.
     */
    private class ViewHolder {
        ImageView ivHeader;
        TextView tvName;
        TextView tvJobName;
        TextView tvCompanyName;
        LinearLayout llFrame;
        LinearLayout llJobNameFrame;
        View vLine1;
        View vLine2;
        View vLine3;
    }

    /**
     * Implemented by the screen hosting the list; onClick fires for the row frame and onImgClick
     * for the avatar.
     */
    public interface Callback {

        void onClick(ContactBean contactBean);

        void onImgClick(ContactBean contactBean);
    }
}
