/*
 * Lists entries from JobSearchManagementModel, with each row showing the company logo, job title,
 * company name, job description, budget, creation time and a handling-result label. Result codes
 * "0", "1" and "-1" choose the label text. The labels use the layout's own text colors, blue and
 * an orange font color respectively. setModel must be called before the list asks for counts or
 * views, because each list method reads the model.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CompanyBean;
import com.fenvanix.working.bean.JobSearchManagementBean;
import com.fenvanix.working.model.JobSearchManagementModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.text.SimpleDateFormat;

public class JobSearchManagementAdapter extends BaseAdapter {

    /**
     * Set through setModel and read on every bind, with no null handling.
     */
    private JobSearchManagementModel model;
    private Context context;
    private LayoutInflater inflater;

    public JobSearchManagementAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setModel(JobSearchManagementModel model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getSize();
    }

    @Override
    public Object getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scan_talent_feedback, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_pic);
            holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_item_job_name);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_item_company_name);
            holder.tvJobDesc = (TextView) convertView.findViewById(R.id.tv_item_job_desc);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tv_resume_result);
            holder.tvCreatTime = (TextView) convertView.findViewById(R.id.tv_resume_creat_time);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            // The label's original colors are captured once at inflation, so a recycled row
            // colored for another result can be reset for result "0".
            holder.defaultResultColors = holder.tvResult.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JobSearchManagementBean bean = model.getItem(position);
        CompanyBean companyBean = bean.getCompany();
        // 50 dp is converted to pixels and passed to getImageUrl with the company avatar key.
        int roundRadius = DisplayUtils.dip2px(context, 50);
        String picUrl = ImageUtils.getImageUrl(companyBean.getAvatar(), roundRadius);
        // ic_launcher serves as both the placeholder and the error image.
        GlideUtil.drawImage(context, picUrl, R.drawable.ic_launcher, R.drawable.ic_launcher, holder.ivPic);
        holder.tvJobName.setText(bean.getJobname());
        holder.tvCompanyName.setText(bean.getCompany().getCompanyname());

        // Maps the result code to a label and color: "0" restores the saved default colors, "1"
        // uses blue and "-1" uses the orange font color.
        switch (bean.getResult()) {
            case "0":
                holder.tvResult.setText(R.string.feedback_not_handle);
                holder.tvResult.setTextColor(holder.defaultResultColors);
                break;

            case "1":
                holder.tvResult.setText(R.string.feedback_ok);
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.blue));
                break;

            case "-1":
                holder.tvResult.setText(R.string.feedback_not_ok);
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.fontColorOrigner));
                break;
        }
        // An empty URL leaves the placeholder icon centered; a real image is stretched to fill the
        // view.
        if (TextUtils.isEmpty(picUrl)) {
            holder.ivPic.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // createdAt holds seconds, so it is multiplied by 1000 for milliseconds; a null or
        // non-numeric value makes Long.parseLong throw.
        long createdLong = Long.parseLong(bean.getCreatedAt()) * 1000;
        String timeFromTemp = "MM月dd日 HH:mm";
        // The pattern gives month, day, hour and minute in the default locale, and the formatter
        // is created again on each bind.
        SimpleDateFormat timeFormat = new SimpleDateFormat(timeFromTemp);
        String createdTime = timeFormat.format(Long.valueOf(createdLong));
        holder.tvCreatTime.setText(createdTime);
        holder.tvJobDesc.setText(bean.getJobdetail());
        // The currency string resource is joined directly with the unformatted budget value.
        holder.tvMoney.setText(context.getString(R.string.money) + bean.getBudget());
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPic;
        TextView tvJobName, tvCompanyName, tvJobDesc, tvResult, tvCreatTime, tvMoney;
        ColorStateList defaultResultColors;
    }

}
