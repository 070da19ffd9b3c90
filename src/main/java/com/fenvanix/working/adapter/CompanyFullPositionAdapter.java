/*
 * Shows a CompanyFullPositionModel's jobs in item_personal_scan_job rows, each combining a JobBean
 * with the CompanyBean that posted it. The model is set through setModel and read directly by
 * getCount and getItem, so it has to be in place before the list is attached. On each bind getView
 * fills every field of the recycled row, looking the company's region up in CityDB and formatting
 * budget and last-login time. getLogintime converts the stored login seconds to a display string.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CityListBean;
import com.fenvanix.working.bean.CompanyBean;
import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.model.CompanyFullPositionModel;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class CompanyFullPositionAdapter extends BaseAdapter {

    private Context context;
    private CityDB cityDB;
    private com.fenvanix.working.model.CompanyFullPositionModel companyJobModel;

    public CompanyFullPositionAdapter(Context context) {
        this.context = context;
        // The CityDB instance is kept for the region lookups made while binding rows.
        this.cityDB = CityDB.getInstance(context);
    }

    public void setModel(CompanyFullPositionModel model) {
        this.companyJobModel = model;
    }

    @Override
    public int getCount() {
        // Fails with a null model until setModel has been called.
        return companyJobModel.getSize();
    }

    @Override
    public CompanyFullPositionListBean.CompanyFullPositionBean getItem(int position) {
        return companyJobModel.getItem(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only newly created rows are inflated; reused ones already carry their ViewHolder in the
        // tag.
        if (view == null){
            view = View.inflate(context, R.layout.item_personal_scan_job, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView)view.findViewById(R.id.iv_avatar);
            holder.ivIsvalid = (ImageView) view.findViewById(R.id.is_virtual);
            holder.tvJobName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvCompanyName = (TextView) view.findViewById(R.id.company_name);
            holder.tvCompanyPerson = (TextView) view.findViewById(R.id.company_person);
            holder.money = (TextView) view.findViewById(R.id.money);
            holder.exp = (TextView) view.findViewById(R.id.tv_exp);
            holder.location = (TextView) view.findViewById(R.id.tv_location);
            holder.edu = (TextView) view.findViewById(R.id.tv_edu);
            holder.logintime = (TextView) view.findViewById(R.id.tv_login_time);
            holder.tvJobDesc = (TextView) view.findViewById(R.id.tv_introduce);
            holder.line = view.findViewById(R.id.xu_xian);
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_login_time);
            holder.padding = view.findViewById(R.id.padding);

            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        CompanyFullPositionListBean.CompanyFullPositionBean companyJobBean = getItem(i);
        JobBean jobBean = companyJobBean.getJob();
        CompanyBean companyBean = companyJobBean.getCompany();
        // Avatar size is IMG_SMALL in dp, converted to pixels before building the image URL.
        int size = DisplayUtils.dip2px(context, ImageUtils.IMG_SMALL);
        String url = ImageUtils.getImageUrl(companyBean.getAvatar(), size);
        GlideUtil.drawCircle(context, url, R.drawable.ic_avatar_job_default, holder.ivPic);
        holder.tvJobName.setText(jobBean.getJobname());
        holder.tvCompanyName.setText(companyBean.getCompanyname());
        holder.tvCompanyPerson.setText(companyBean.getRealname());
        // Both branches set the badge's visibility, so reused rows are reset; the badge shows only
        // for isvalid "100".
        if (companyBean.getIsvalid() != null){
            switch (companyBean.getIsvalid()) {
                case "100":
                    holder.ivIsvalid.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.ivIsvalid.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.ivIsvalid.setVisibility(View.GONE);
        }
        holder.logintime.setText(getLogintime(companyBean));
        // Jobs with id "-1" get a fixed label instead of a number.
        if (TextUtils.equals("-1", companyJobBean.getJob().getJobid())) {
            holder.money.setText("¥ 面议");
        } else {
            // The budget is read as a float and cast to int, dropping the fraction: "2999.5"
            // becomes 2999, shown as "¥ 2999". Null or non-numeric input throws.
            int BudgetInt = (int) Float.valueOf(jobBean.getBudget()).floatValue();
            String button = String.format("¥ %1$s", BudgetInt);
            holder.money.setText(button);
        }
        // Falls back to the unknown-address string when the region id is not in CityDB.
        CityListBean.CityBean cityBean = cityDB.getCityBean(companyBean.getRegionid());
        if (cityBean == null) {
            holder.location.setText(R.string.unknow_address);
        } else {
            holder.location.setText(cityBean.getRegionname());
        }
        holder.exp.setText(jobBean.getExpyearString(context));
        // Empty education text becomes the not-limited string.
        if (TextUtils.isEmpty(jobBean.getDiplomaString(context))) {
            holder.edu.setText(R.string.not_limited);
        } else {
            holder.edu.setText(jobBean.getDiplomaString(context));
        }
        holder.tvJobDesc.setText(jobBean.getJobdetail());
        // These three views get the same visibility on every row.
        holder.line.setVisibility(View.GONE);
        holder.layout.setVisibility(View.GONE);
        holder.padding.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Multiplies the seconds string by 1000 to get milliseconds (e.g. "60" to 60000), formats it
     * as yyyy-MM-dd HH:mm, then hands it to DateUtils.formatDateTime. Returns null for null or
     * empty input, shown as blank text; non-numeric input throws.
     */
    public String getLogintime(CompanyBean companyBean) {
        if (!TextUtils.isEmpty(companyBean.getLastloginAt())) {
            String time = DateUtils.getTimeString(Long.valueOf(companyBean.getLastloginAt()) *
                    1000, "yyyy-MM-dd HH:mm");
            return DateUtils.formatDateTime(context, time);
        } else {
            return null;
        }
    }

    /**
     * Holds the row's views so they are found once per inflated row.
     */
    private class ViewHolder {
        TextView tvJobName;
        TextView tvCompanyName;
        TextView tvCompanyPerson;
        TextView money;
        TextView exp;
        TextView location;
        TextView edu;
        TextView logintime;
        TextView tvJobDesc;
        ImageView ivPic;
        ImageView ivIsvalid;
        View line;
        LinearLayout layout;
        View padding;
    }
}
