/*
 * Builds job browsing rows from JobScanModel, with each item pairing a JobBean and a CompanyBean.
 * A row shows the company logo, job title, short or full company name, contact, certification
 * badge, whole-number budget, city, experience, education, description, salary type and created
 * time. The city is looked up in CityDB by the company's region id. When showNullItem is set and
 * the model has fewer than three items, getCount adds one extra row. getView turns that row into a
 * blank filler whose height shrinks as the number of real rows grows.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CityListBean;
import com.fenvanix.working.bean.CompanyBean;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobCompanyBean;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.model.JobScanModel;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

/**
 * Desc:职位浏览
 */
public class JobScanAdapter extends BaseAdapter {

    private Context context;
    private JobScanModel model;
    private LayoutInflater inflater;
    /**
     * Shared CityDB instance, used to turn region ids into city names.
     */
    private CityDB cityDB;
    /**
     * False unless the two-argument constructor sets it, so the one-argument adapter never adds a
     * filler row.
     */
    private boolean showNullItem;

    public JobScanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        cityDB = CityDB.getInstance(context);
    }

    public JobScanAdapter(Context context, boolean showNullItem) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        cityDB = CityDB.getInstance(context);
        this.showNullItem = showNullItem;
    }

    public void setModel(JobScanModel model) {
        this.model = model;
    }

    /**
     * With showNullItem set, sizes 0, 1 and 2 give counts 1, 2 and 3, and the last position is the
     * filler; from 3 items up the count equals the model size.
     */
    @Override
    public int getCount() {
        if (model.getSize() < 3) {
            if (showNullItem) {
                return model.getSize() + 1;
            } else {
                return model.getSize();
            }
        } else {
            return model.getSize();
        }
    }

    @Override
    public Object getItem(int position) {
        // The filler position is also passed to the model, and getView treats a null result as the
        // filler row.
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_personal_scan_job, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_avatar);//头像
            holder.ivIsvalid = (ImageView) convertView.findViewById(R.id.is_virtual);//是否认证
            holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_name);//岗位命名
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.company_name);//公司名
            holder.tvCompanyPerson = (TextView) convertView.findViewById(R.id.company_person);//联系人
            holder.money = (TextView) convertView.findViewById(R.id.money);//薪资
            holder.salarytype = (TextView) convertView.findViewById(R.id.salarytype);//计量单位
            holder.exp = (TextView) convertView.findViewById(R.id.tv_exp);
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);//地点
            holder.edu = (TextView) convertView.findViewById(R.id.tv_edu);//学历
            holder.logintime = (TextView) convertView.findViewById(R.id.tv_login_time);//发表时间
            holder.tvJobDesc = (TextView) convertView.findViewById(R.id.tv_introduce);//简介
            holder.emptyView = (FrameLayout) convertView.findViewById(R.id.empty_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every non-null item must be a JobCompanyBean, or this cast throws.
        JobCompanyBean bean = (JobCompanyBean) getItem(position);
        if (bean != null) {
            holder.emptyView.setVisibility(View.GONE);
            JobBean jobBean = bean.getJob();
            CompanyBean company = bean.getCompany();

            // ImageUtils.IMG_SMALL is read as dp, converted to pixels and passed to getImageUrl
            // with the avatar key.
            int roundRadius = DisplayUtils.dip2px(context, ImageUtils.IMG_SMALL);
            String picUrl = ImageUtils.getImageUrl(company.getAvatar(), roundRadius);
            GlideUtil.drawCircle(context, picUrl, R.drawable.ic_avatar_job_default, holder.ivPic);

            holder.tvJobName.setText(jobBean.getJobname());
            // The short name is preferred, and the full company name is used when it is null or
            // empty.
            if (TextUtils.isEmpty(company.getShortname())) {
                holder.tvCompanyName.setText(company.getCompanyname());
            } else {
                holder.tvCompanyName.setText(company.getShortname());
            }
            holder.tvCompanyPerson.setText(company.getRealname());
            // Only an isvalid of "100" shows the badge. The null check runs first because a switch
            // on a null String throws NullPointerException.
            if (company.getIsvalid() != null) {
                switch (company.getIsvalid()) {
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
            holder.logintime.setText(getCreateTime(jobBean));

            // The budget is parsed as a float and cut toward zero, so "2999.9" shows "¥ 2999"; a
            // non-numeric budget makes Float.valueOf throw.
            int temp = (int) Float.valueOf(jobBean.getBudget()).floatValue();
            holder.money.setText("¥ " + temp);
            // If the region id is not found in CityDB, the row shows the unknown-address string.
            CityListBean.CityBean cityBean = cityDB.getCityBean(company.getRegionid());
            if (cityBean == null) {
                holder.location.setText(R.string.unknow_address);
            } else {
                holder.location.setText(cityBean.getRegionname());
            }
            holder.exp.setText(jobBean.getExpyearString(context));
            // A null or empty diploma string shows "not limited" in its place.
            if (TextUtils.isEmpty(jobBean.getDiplomaString(context))) {
                holder.edu.setText(R.string.not_limited);
            } else {
                holder.edu.setText(jobBean.getDiplomaString(context));
            }
            // Newlines in the description become spaces, so the text reads as one run.
            holder.tvJobDesc.setText(jobBean.getJobdetail().replace("\n", " "));
            // Salary type "0", "1" and "2" map to per-project, monthly and per-quantity labels.
            switch (bean.getJob().getSalarytype()) {
                case "0":
                    holder.salarytype.setText("按项目结算");
                    break;
                case "1":
                    holder.salarytype.setText("按月计算");
                    break;
                case "2":
                    holder.salarytype.setText("按量计算");
                    break;
            }
        } else {
            // Filler heights are 500 dp at position 0, 400 at 1 and 300 at 2. With two real rows,
            // for example, the filler at position 2 is 300 dp tall.
            ViewGroup.LayoutParams layoutParams = holder.emptyView.getLayoutParams();
            if (position == 0) {
                layoutParams.height = DisplayUtils.dip2px(context, 500);
            } else if (position == 1) {
                layoutParams.height = DisplayUtils.dip2px(context, 400);
            } else if (position == 2) {
                layoutParams.height = DisplayUtils.dip2px(context, 300);
            }
            holder.emptyView.setLayoutParams(layoutParams);
            holder.emptyView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * createdAt holds seconds as a string, so it is multiplied by 1000 to get milliseconds. It is
     * formatted as "yyyy-MM-dd HH:mm" and then passed to DateUtils.formatDateTime for the
     * displayed text. A non-numeric value makes Long.valueOf throw.
     */
    public String getCreateTime(JobBean jobBean) {
        String oldTime = DateUtils.getTimeString(Long.valueOf(jobBean.getCreatedAt()) * 1000, "yyyy-MM-dd HH:mm");
        String newTime = DateUtils.formatDateTime(context, oldTime);
        return newTime;
    }

    private class ViewHolder {
        TextView tvJobName, tvCompanyName, tvJobDesc, tvCompanyPerson, money,
                exp, location, edu, logintime, salarytype;
        ImageView ivPic, ivIsvalid;
        FrameLayout emptyView;
    }

}
