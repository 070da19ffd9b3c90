/*
 * Lists group members from a list set through setData, grouped under job-name headers, each row
 * with its own check box and a per-job select-all box. contactBeanList holds the currently
 * selected members; the adapter only draws that state and hands taps to the Callback. The
 * selection changes only through changeChecked, addBean and removeBean. The select-all box reads
 * the model's full contact list, so it reflects the whole job even when only some members are
 * displayed.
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
import com.fenvanix.working.bean.GroupMemberListBean.GroupMemberBean;
import com.fenvanix.working.model.ChoosePersonModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表展示回调
 */

public class ChoosePersonAdapter extends BaseAdapter {
    private ChoosePersonModel model;
    /**
     * These are the members currently shown. The field is null until setData is called, which
     * getCount treats as an empty list.
     */
    private List<GroupMemberBean> contactBeans;
    /**
     * Selected members. The list starts empty and is exposed to callers through
     * getContactBeanList.
     */
    private List<GroupMemberBean> contactBeanList;
    private LayoutInflater inflater;
    private Context context;
    private Callback callback;

    public ChoosePersonAdapter(Context context, Callback callback,ChoosePersonModel model) {
        this.model=model;
        this.context = context;
        this.callback = callback;
        contactBeanList=new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }
    public List<GroupMemberBean> getContactBeanList(){
        return contactBeanList;
    }

    public void setData(List<GroupMemberBean> data) {
        this.contactBeans = data;
        notifyDataSetChanged();

    }

    /**
     * onClick receives the tapped member and its job name. onCheckAll receives the job's
     * select-all image, whose tag shows whether the job was fully selected, together with the job
     * name. onImgClick receives the member whose avatar was tapped.
     */
    public interface Callback {
        void onClick(GroupMemberBean contactBean, String selectJobName);
        void onCheckAll(ImageView checkAll,String job);
        void onImgClick(GroupMemberBean contactBean);
    }

    @Override
    public int getCount() {
        return contactBeans == null ? 0 : contactBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return contactBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_person, null);
            holder = new ViewHolder();
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_item_contact_list_img);
            holder.llJobNameFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_top_frame);
            holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_top_title);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_list_nick);
            holder.llFrame = (LinearLayout) convertView.findViewById(R.id.ll_item_contact_list_frame);
            holder.vLine = convertView.findViewById(R.id.view_item_contact_list_line);
            holder.checkBox =(ImageView) convertView.findViewById(R.id.check);
            holder.checkAll=(ImageView) convertView.findViewById(R.id.check_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       // The select-all box is shown only while the model's keywords are empty.
       if(TextUtils.isEmpty(model.getKeywords())){
           holder.checkAll.setVisibility(View.VISIBLE);
       }else {
           holder.checkAll.setVisibility(View.GONE);
       }
        final  GroupMemberBean bean = contactBeans.get(position);
        // A job counts as fully selected only if every model contact with the same job name is in
        // contactBeanList. A job with no such contacts also counts as selected, because isSelected
        // starts true.
        boolean isSelected=true;
        for(GroupMemberBean gbean:model.getContacts()){
            if(TextUtils.equals(gbean.getJobname(),bean.getJobname()) ){
                if(!contactBeanList.contains(gbean)){
                    isSelected=false;
                }
            }
        }

        if(isSelected){
            holder.checkAll.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_check_box));
            // The tag records the state, "all" or empty, so the receiver of onCheckAll can read it
            // from the view it is given.
            holder.checkAll.setTag("all");
        }else{
            holder.checkAll.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.shape_solid_trs_corners_100));
            holder.checkAll.setTag("");
        }
         String url= ImageUtils.getImageUrl(bean.getStaff().getAvatar(), ImageUtils.HEAD_IMG_WIDTH);

        GlideUtil.drawCircle(context,url, R.drawable.ic_launcher_circle, holder.ivHeader);
        // Headers rely on rows being ordered by job name. A header shows on the first row and
        // wherever the job differs from the previous row; for example, jobs A, A, B give headers
        // on rows 0 and 2.
        if (position != 0
                && bean.getJobname().equals(contactBeans.get(position - 1).getJobname())) {
            holder.llJobNameFrame.setVisibility(View.GONE);
        } else {
            holder.llJobNameFrame.setVisibility(View.VISIBLE);
            holder.tvJobName.setText(bean.getJobname());
        }
        // The divider appears only between two consecutive rows of the same job.
        if (position != contactBeans.size() - 1
                && bean.getJobname().equals(contactBeans.get(position + 1).getJobname())) {
            holder.vLine.setVisibility(View.VISIBLE);
        } else {
            holder.vLine.setVisibility(View.GONE);
        }
        holder.tvName.setText(bean.getStaff().getRealname());
        // A row's own check is matched by staffpersonid, whereas changeChecked, addBean and
        // removeBean rely on contains and so on the bean's equals.
        isSelected=false;
        // 判断当前是否被选中
        for (GroupMemberBean bean1 : contactBeanList) {
            if (TextUtils.equals(bean.getStaffpersonid(), bean1.getStaffpersonid())) {
                isSelected=true;
                break;
            }
        }
        if(isSelected){
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_check_box));
        }else{
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.shape_solid_trs_corners_100));
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(bean, bean.getJobname());
            }
        });
        // A final copy lets the anonymous listeners below reach the holder.
        final ViewHolder finalHolder = holder;
        finalHolder.checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    callback.onCheckAll(finalHolder.checkAll,bean.getJobname());
            }
        });
        holder.llFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row runs the check box's listener, so it reaches callback.onClick,
                // and then swaps the check box image on the spot.
                finalHolder.checkBox.callOnClick();
                if (finalHolder.checkBox.getDrawable() !=
                        ContextCompat.getDrawable(context,R.drawable.shape_solid_trs_corners_100) )
                    finalHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.shape_solid_trs_corners_100));
                else
                    finalHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_check_box));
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

    /**
     * Toggles membership: a selected bean is removed, otherwise it is added. Nothing is redrawn
     * here; rows update on the next notifyDataSetChanged.
     */
    public void changeChecked(GroupMemberBean bean) {
        if (contactBeanList.contains(bean)) {
            contactBeanList.remove(bean);
        } else {
            contactBeanList.add(bean);
        }
    }
        /**
         * The bean is added only when absent, so repeated calls leave a single entry.
         */
        public void addBean(GroupMemberBean bean) {
            if (!contactBeanList.contains(bean)) {
                contactBeanList.add(bean);
            }
    }

    /**
     * Removing a bean that is not selected leaves the list unchanged.
     */
    public void removeBean(GroupMemberBean bean) {
        if (contactBeanList.contains(bean)) {
            contactBeanList.remove(bean);
        }
    }

    private class ViewHolder {
        ImageView ivHeader,checkAll,checkBox;
        LinearLayout llJobNameFrame,llFrame;
        TextView tvJobName, tvName;
        View vLine;
    }
}
