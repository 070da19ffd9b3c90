/*
 * Shows a person's works as list rows, each with a title, an optional rounded thumbnail of the
 * first photo, and an optional job type label. The label is built from two CommonDB lookups. The
 * row count and getItem come from PersonProfileModel.getSize and getItem, while getView reads
 * model.getWorkBeans() directly, so the model must keep the two in step. Delete, edit and view
 * taps are passed to the ClickCallback given through setClickCallback. The listeners call that
 * callback without a null check, so it must be set before rows can be tapped.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.List;

/**
 * List adapter backed by a shared PersonProfileModel; the adapter keeps no copy of the rows, so
 * any change in the model shows on the next redraw.
 */
public class PersonWorkAdapter extends BaseAdapter {
    private PersonProfileModel model;
    private ClickCallback clickCallback;
    private Context context;

    public PersonWorkAdapter(Context context, PersonProfileModel model) {
        this.model = model;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Row count comes straight from the model, so a model with no works gives an empty list.
        return model.getSize();
    }

    @Override
    public Object getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID; IDs are therefore not stable across inserts or
        // removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Each row view is inflated once and its child views are cached in a ViewHolder stored as
        // the tag; recycled views reuse that holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_work,
                    null);
            holder = new ViewHolder();
            holder.imgWork = (ImageView) convertView
                    .findViewById(R.id.img_work);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_img);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.btnDel = (TextView) convertView
                    .findViewById(R.id.tv_del);
            holder.btnEdit = (TextView) convertView
                    .findViewById(R.id.tv_edit);
            holder.tvJobType = (TextView) convertView.findViewById(R.id.tv_job_type);
            holder.rlViewMore = (RelativeLayout) convertView.findViewById(R.id.rl_view_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean is taken from getWorkBeans rather than getItem, so position must index that
        // list the same way getCount does.
        final WorksBean worksBean = model.getWorkBeans().get(position);

        List<PhotoBean> lsWorksBeans = worksBean.getWork_photos();
        String title = worksBean.getTitle();
        holder.tvName.setText(title);
        // Only works with at least one photo show the image frame; without photos the frame is set
        // to GONE so the row collapses to text only.
        if (lsWorksBeans != null && lsWorksBeans.size() > 0) {
            holder.frameLayout.setVisibility(View.VISIBLE);
            GlideUtil.drawRRect(context, lsWorksBeans.get(0).getPhoto(ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher, holder.imgWork, 4);
            // Listeners are set again on every bind because views are recycled; each new listener
            // captures the current row's bean, so a tap never acts on a row shown earlier in the
            // same view.
            holder.imgWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallback.viewWork(worksBean);
                }
            });
        } else {
            holder.frameLayout.setVisibility(View.GONE);
        }

        // Delete passes only the work's ID, while edit and view pass the whole bean.
        holder.btnDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除
                clickCallback.delWork(worksBean.getWorkid());
            }
        });
        holder.rlViewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 查看
                clickCallback.viewWork(worksBean);
            }
        });

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCallback.editWork(worksBean);
            }
        });

        // An empty job type ID or the value "0" means no type, so the label is hidden. Otherwise
        // the parent ID is looked up, and the parent's name at level "1" is joined with the type's
        // own name at level "2" by "|". For example, parent name "A" and type name "B" give "A|B".
        if (!TextUtils.isEmpty(worksBean.getJobtypeid()) && !TextUtils.equals("0", worksBean.getJobtypeid())) {
            holder.tvJobType.setVisibility(View.VISIBLE);
            String parentId = CommonDB.getInstance(context).getParentId(worksBean.getJobtypeid());
            String type = CommonDB.getInstance(context).getJobTypeName(parentId, "1") + "|" + CommonDB.getInstance(context).getJobTypeName(worksBean.getJobtypeid(), "2");
            holder.tvJobType.setText(type);
        } else {
            holder.tvJobType.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row so they can be rebound without new lookups.
     */
    private class ViewHolder {
        ImageView imgWork;
        FrameLayout frameLayout;
        TextView tvName;
        TextView btnDel;
        RelativeLayout rlViewMore;
        TextView btnEdit;
        TextView tvJobType;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Receives row actions; viewWork is fired from both the thumbnail and the view-more area, so
     * both taps behave the same.
     */
    public interface ClickCallback {
        void delWork(String workId);

        void editWork(WorksBean worksBean);

        void viewWork(WorksBean worksBean);
    }
}
