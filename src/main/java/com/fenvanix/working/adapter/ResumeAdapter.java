/*
 * Shows the job names from a CompanyFullPositionModel in a popup list, with the chosen job in
 * white and the rest in gray. setModel must run before the list asks for rows, and setChooseItem
 * picks the job that gets the highlight.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.model.CompanyFullPositionModel;

public class ResumeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String jobid;
	private CompanyFullPositionModel model;
	private Context context;

	public ResumeAdapter( Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setModel(CompanyFullPositionModel model) {
		this.model = model;
	}

	@Override
	public int getCount() {
		// Count and items come straight from the model, which is null until setModel has run.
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
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.item_resume_popup_window, null);
			viewHolder = new ViewHolder();
			viewHolder.tvJobName = (TextView) convertView
					.findViewById(R.id.job_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CompanyFullPositionListBean.CompanyFullPositionBean companyFullPositionBean = model
				.getItem(position);
		JobBean jobBean = companyFullPositionBean.getJob();
		viewHolder.tvJobName.setText(jobBean.getJobname());

		// TextUtils.equals treats two nulls as equal. Before setChooseItem runs, jobid is null, so
		// only a job whose id is null would turn white.
		if (TextUtils.equals(companyFullPositionBean.getJob().getJobid(),
				jobid)) {// 选中的工作title颜色为白色，其他为灰色
			viewHolder.tvJobName.setTextColor(Color.WHITE);
		} else {
			viewHolder.tvJobName.setTextColor(context.getResources().getColor(R.color.btn_gray_normal));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tvJobName;
	}

	/**
	 * Only stores the id; rows change colour on the next redraw, such as after
	 * notifyDataSetChanged.
	 */
	public void setChooseItem(String jobid) {
		this.jobid = jobid;
	}
}
