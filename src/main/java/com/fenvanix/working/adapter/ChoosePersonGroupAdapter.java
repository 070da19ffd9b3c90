/*
 * Shows a group's members as a list split into sections by job name, where each member row can be
 * ticked and each section can be ticked as a whole. setData fills contactBeans with the rows to
 * show, while contactBeanList holds the ticked members; getView reads it to draw every tick, and
 * changeChecked, addBean and removeBean edit it. Box, section and avatar taps are handed to
 * Callback rather than applied here, apart from a row-frame tap that also flips the box image. The
 * logged-in user's own row is drawn as already chosen, takes no taps, and is put into
 * contactBeanList the first time it is drawn.
 */
package com.fenvanix.working.adapter;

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
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.model.ChoosePersonModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonGroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * Supplies the search keywords that decide whether section ticks show, and the full contact
     * list that each section tick is checked against.
     */
    private ChoosePersonModel model;
    private LayoutInflater inflater;
    /**
     * Rows in display order; setData replaces its contents, never the list itself, so the field is
     * never null.
     */
    private List<GroupMemberListBean.GroupMemberBean> contactBeans = new ArrayList<>();
    private Callback callback;
    /**
     * The current selection. contains and remove match by the member beans' equals, while
     * getView's per-row tick test matches on staffpersonid.
     */
    private List<GroupMemberListBean.GroupMemberBean> contactBeanList;

    public ChoosePersonGroupAdapter(Context context, Callback callback, ChoosePersonModel
            contactsModel) {
        this.model = contactsModel;
        this.context = context;
        this.callback = callback;
        contactBeanList = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list rather than a copy, so edits made through it show on the next redraw.
     */
    public List<GroupMemberListBean.GroupMemberBean> getContactBeanList() {
        return contactBeanList;
    }

    /**
     * Copies the given rows and redraws; the selection is left as it is, and a null argument
     * throws from addAll.
     */
    public void setData(List<GroupMemberListBean.GroupMemberBean> dataBeans) {
        contactBeans.clear();
        contactBeans.addAll(dataBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (contactBeans == null) return 0;
        return contactBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return contactBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // With no recycled view the layout is inflated once and its children are cached in a
        // ViewHolder tag; recycled views reuse that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_choose_person,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.ivHeader = (ImageView) view
                    .findViewById(R.id.iv_item_contact_list_img);
            viewHolder.llJobNameFrame = (LinearLayout) view
                    .findViewById(R.id.ll_item_contact_list_top_frame);
            viewHolder.tvJobName = (TextView) view
                    .findViewById(R.id.tv_item_contact_list_top_title);
            viewHolder.tvName = (TextView) view
                    .findViewById(R.id.tv_item_contact_list_nick);
            viewHolder.llFrame = (LinearLayout) view
                    .findViewById(R.id.ll_item_contact_list_frame);
            viewHolder.vLine = view
                    .findViewById(R.id.view_item_contact_list_line);
            viewHolder.checkBox = (ImageView) view.findViewById(R.id.check);
            viewHolder.checkAll = (ImageView) view.findViewById(R.id.check_all);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Section ticks are visible only while the search keywords are empty.
        if (TextUtils.isEmpty(model.getKeywords())) {
            viewHolder.checkAll.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkAll.setVisibility(View.GONE);
        }
        final GroupMemberListBean.GroupMemberBean bean = contactBeans.get(i);
        // Every member other than the logged-in user gets an interactive row; the user's own row
        // takes the else branch.
        if (!TextUtils.equals(bean.getStaffpersonid(), LoginDB.getInstance().getPersonID())) {
            // The section tick is on only if every model contact with this row's job name is in
            // the selection: contacts x and y in job A with only x selected leave it off. A job
            // with no matching contacts counts as fully ticked.
            boolean checkJobName = true;
            for (GroupMemberListBean.GroupMemberBean csBean : model.getContacts()) {
                if (TextUtils.equals(csBean.getJobname(), bean.getJobname())) {
                    if (!contactBeanList.contains(csBean)) {
                        checkJobName = false;
                    }
                }
            }
            if (checkJobName) {
                viewHolder.checkAll.setImageDrawable(ContextCompat.getDrawable(context, R
                        .drawable.ic_check_box));
                // The tag records the section state on the view, and onCheckAll receives that same
                // view.
                viewHolder.checkAll.setTag("all");
            } else {
                viewHolder.checkAll.setImageDrawable(ContextCompat.getDrawable(context, R.drawable
                        .shape_solid_trs_corners_100));
                viewHolder.checkAll.setTag("");
            }
            String avatarUrl = ImageUtils.getImageUrl(bean.getStaff().getAvatar(), ImageUtils
                    .HEAD_IMG_WIDTH);
            GlideUtil.drawCircle(context, avatarUrl, R.drawable.ic_launcher_circle, viewHolder
                    .ivHeader);
            // A header opens each run of equal adjacent job names and the divider is hidden on a
            // run's last row: for A, A, B, row 0 shows header A plus divider, row 1 neither, row 2
            // header B without divider. A null job name throws on equals.
            if (i == 0 || !bean.getJobname().equals(contactBeans.get(i - 1).getJobname())) {
                viewHolder.llJobNameFrame.setVisibility(View.VISIBLE);
                viewHolder.tvJobName.setText(bean.getJobname());
            } else {
                viewHolder.llJobNameFrame.setVisibility(View.GONE);
            }
            if (i == contactBeans.size() - 1 || !bean.getJobname().equals(contactBeans.get(i + 1)
                    .getJobname())) {
                viewHolder.vLine.setVisibility(View.GONE);
            } else {
                viewHolder.vLine.setVisibility(View.VISIBLE);
            }
            viewHolder.tvName.setText(bean.getStaff().getRealname());
            // A row counts as ticked when any selected member has the same staffpersonid.
            boolean isChecked = false;
            for (GroupMemberListBean.GroupMemberBean csBean : contactBeanList) {
                if (TextUtils.equals(bean.getStaffpersonid(), csBean.getStaffpersonid())) {
                    isChecked = true;
                    break;
                }
            }
            if (isChecked) {
                viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable
                        .ic_check_box));
            } else {
                viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable
                        .shape_solid_trs_corners_100));
            }
            // Listeners are set on every bind because the view may be recycled from another row;
            // each closure captures this row's bean.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onClick(bean, bean.getJobname());
                }
            });
            // A final copy so the anonymous listeners below can reach this row's views.
            final ViewHolder holder = viewHolder;
            viewHolder.checkAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onCheckAll(holder.checkAll, bean.getJobname());
                }
            });
            viewHolder.llFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The frame tap fires the box's own listener, which reports to Callback, then
                    // flips only the image by comparing its constant state with the unchecked
                    // shape; contactBeanList is not touched here.
                    holder.checkBox.callOnClick();
                    if (holder.checkBox.getDrawable().getConstantState() != ContextCompat
                            .getDrawable(context, R.drawable.shape_solid_trs_corners_100)
                            .getConstantState()) {
                        holder.checkBox.setImageDrawable(ContextCompat.getDrawable(context,
                                R.drawable.shape_solid_trs_corners_100));
                    } else {
                        holder.checkBox.setImageDrawable(ContextCompat.getDrawable(context,
                                R.drawable.ic_check_box));
                    }
                }
            });
            viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onImgClick(bean);
                }
            });
        } else {
            // The own row gets the chosen icon, and its listeners are cleared so a recycled view
            // carries none over from another member.
            String avatarUrl = ImageUtils.getImageUrl(bean.getStaff().getAvatar(), ImageUtils
                    .HEAD_IMG_WIDTH);
            GlideUtil.drawCircle(context, avatarUrl, R.drawable.ic_launcher_circle, viewHolder
                    .ivHeader);
            viewHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable
                    .ic_choosed));
            viewHolder.tvName.setText(bean.getStaff().getRealname());
            if (!contactBeanList.contains(bean)) {
                contactBeanList.add(bean);
            }
            viewHolder.checkBox.setOnClickListener(null);
            viewHolder.checkAll.setOnClickListener(null);
            viewHolder.llFrame.setOnClickListener(null);
            viewHolder.ivHeader.setOnClickListener(null);
            viewHolder.checkAll.setImageDrawable(ContextCompat.getDrawable(context, R.drawable
                    .shape_solid_trs_corners_100));
            if (i == contactBeans.size() - 1 || !bean.getJobname().equals(contactBeans.get(i + 1)
                    .getJobname())) {
                viewHolder.vLine.setVisibility(View.GONE);
            } else {
                viewHolder.vLine.setVisibility(View.VISIBLE);
            }
            if (i == 0 || !bean.getJobname().equals(contactBeans.get(i - 1).getJobname())) {
                viewHolder.llJobNameFrame.setVisibility(View.VISIBLE);
                viewHolder.tvJobName.setText(bean.getJobname());
            } else {
                viewHolder.llJobNameFrame.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Toggles membership by equals: removes the bean if present, otherwise adds it. It does not
     * redraw.
     */
    public void changeChecked(GroupMemberListBean.GroupMemberBean bean) {
        if (contactBeanList.contains(bean)) {
            contactBeanList.remove(bean);
        } else {
            contactBeanList.add(bean);
        }
    }

    /**
     * Adds only when absent, so repeated calls keep a single entry.
     */
    public void addBean(GroupMemberListBean.GroupMemberBean bean) {
        if (!contactBeanList.contains(bean)) {
            contactBeanList.add(bean);
        }
    }

    /**
     * Does nothing for an absent bean; otherwise remove(Object) drops the first equal entry.
     */
    public void removeBean(GroupMemberListBean.GroupMemberBean bean) {
        if (contactBeanList.contains(bean)) {
            contactBeanList.remove(bean);
        }
    }

    /**
     * onClick gets the tapped member and its job name, onCheckAll gets the section tick view whose
     * tag is "all" or "", and onImgClick gets the member whose avatar was tapped.
     */
    public interface Callback {
        void onClick(GroupMemberListBean.GroupMemberBean bean, String s);

        void onCheckAll(ImageView imageView, String s);

        void onImgClick(GroupMemberListBean.GroupMemberBean bean);
    }

    /**
     * Holds one row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView ivHeader;
        ImageView checkBox;
        ImageView checkAll;
        LinearLayout llJobNameFrame;
        TextView tvJobName;
        TextView tvName;
        LinearLayout llFrame;
        View vLine;

    }
}
