/*
 * Binds the published job positions held by ValidPositionModel into list rows and routes the
 * buttons on each row. A refresh tap posts a request through LoaderManager, and its reply comes
 * back to onLoadSuccess or onLoadError on this adapter. An edit tap asks the model for the full
 * JobBean, and onGetJobBeanSuccess then opens PostOfficeActivity. Offline and more taps go to the
 * outside Callback, while row and resume-count taps start activities directly. setModel must be
 * called before the list asks for rows, and context must be a BaseActivity because progress and
 * toasts are cast through it.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.ApplyForManagementActivity;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.JobsDetailCompanyActivity;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.PublishPositionBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.ValidPositionModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ValidPositionAdapter extends BaseAdapter implements
		LoaderManager.LoaderCallback, ValidPositionModel.GetJobBeanSuccessListener {

	/**
	 * Optional handler for the offline and more actions; onClick checks it for null before use.
	 */
	private Callback callback;

	/**
	 * Must be set before a refresh reply arrives, because onLoadSuccess calls it without a null
	 * check.
	 */
	private AdapterDataCallback adapterDataCallback;

	private Context context;

	private LayoutInflater inflater;

	private ValidPositionModel model;

	private LoaderManager loaderManager;

	public ValidPositionAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Passing this as the loader callback is what sends refresh replies back to onLoadSuccess
		// and onLoadError.
		loaderManager = new LoaderManager(this);
	}

	@Override
	public void onGetJobBeanSuccess(JobBean bean) {
		Intent intent = new Intent(context, PostOfficeActivity.class);
		Bundle bundle = new Bundle();
		// The fetched bean travels under the "review" key with type 2 in the same bundle.
		bundle.putSerializable("review", bean);
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public void setAdapterDataCallback(AdapterDataCallback callback) {
		this.adapterDataCallback = callback;
	}

	public void setModel(ValidPositionModel model) {
		this.model = model;
		// Registering here is what lets an edit tap's getJobBean result come back to
		// onGetJobBeanSuccess.
		model.setGetJobBeanSuccessListener(this);
	}

	@Override
	public int getCount() {
		// Reads straight from the model, so getCount throws if setModel has not run yet.
		return model.getSize();
	}

	@Override
	public Object getItem(int position) {
		return model.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and caches its views only the first time; recycled rows reuse the
		// cached holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_valid_position, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.item_linear_layout);
			holder.tvJobName = (TextView) convertView
					.findViewById(R.id.tv_job_name);
			holder.tvResumeQuantity = (TextView) convertView
					.findViewById(R.id.tv_resume_quantity);
			holder.rlResumeQuantity = (RelativeLayout) convertView
					.findViewById(R.id.rl_resume_quantity);
			holder.tvExp = (TextView) convertView.findViewById(R.id.tv_exp);
			holder.tvEdu = (TextView) convertView.findViewById(R.id.tv_edu);
			holder.tvRefreshTime = (TextView) convertView
					.findViewById(R.id.tv_refresh_time);
			holder.tvRefresh = (TextView) convertView
					.findViewById(R.id.tv_refresh);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tvOffline = (TextView) convertView
					.findViewById(R.id.tv_offline);
			holder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are replaced on every bind so a recycled row reports its current position, not
		// the one it was built for.
		holder.tvRefresh.setOnClickListener(new MyListener(position));
		holder.tvEdit.setOnClickListener(new MyListener(position));
		holder.tvOffline.setOnClickListener(new MyListener(position));
		holder.tvMore.setOnClickListener(new MyListener(position));
		holder.layout.setOnClickListener(new MyListener(position));
		final PublishPositionBean positionBean = model.getItem(position);
		holder.tvJobName.setText(positionBean.getJobname());
		holder.tvResumeQuantity.setText(context.getString(R.string.job_resume_,
				positionBean.getResume_amount()));
		// The resume area stays clickable only when the count string is not exactly "0". Clearing
		// the listener stops a recycled row from keeping an old one, and a null count still gets a
		// listener.
		if (TextUtils.equals("0", positionBean.getResume_amount())) {
			holder.rlResumeQuantity.setOnClickListener(null);
		} else {
			holder.rlResumeQuantity.setOnClickListener(new MyListener(position));
		}
		// An empty experience value shows the default_work_year string instead.
		holder.tvExp
				.setText(TextUtils.isEmpty(positionBean.getExpyear())
						? context.getString(R.string.default_work_year) : positionBean.getExpyear());
		// The refresh time shown is the device's current time at bind, not a value from the bean,
		// so it changes whenever the row is rebound.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
		String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		holder.tvRefreshTime.setText(time);
		// An empty diploma falls back to the same default_work_year string used for experience.
		holder.tvEdu
				.setText(TextUtils.isEmpty(positionBean.getDiploma())
						? context.getString(R.string.default_work_year)
						: positionBean.getDiploma());
		holder.money.setText("¥" + positionBean.getBudget());
		return convertView;
	}

	/**
	 * Captures the row position at bind and looks the bean up again in the model when clicked.
	 */
	private class MyListener implements View.OnClickListener {

		int mPosition;

		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			// The session parameters are built on every click, but only the refresh branch sends
			// them.
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", LoginDB.getInstance().getUserID());
			params.put("sessionToken", LoginDB.getInstance().getToken());
			params.put("companyid", LoginDB.getInstance().getCompanyID());
			params.put("jobid", model.getItem(mPosition).getJobid());
			PublishPositionBean positionBean = model.getItem(mPosition);
			Intent intent;
			switch (v.getId()) {
			case R.id.tv_refresh:
				params.put("cztype", "refresh");
				// The toast appears when the reply arrives. A successful reply calls
				// onAdapterDataSuccess.
				loaderManager.loaderPost("https://api.jobboard.example/index.php?r=job/handle", params);
				break;
			case R.id.tv_edit:
				model.getJobBean(positionBean.getJobid());
				((BaseActivity) context).showProgress(R.string.on_loading);
				break;
			case R.id.tv_offline:
				if (callback != null) {
					callback.gotoOffline(mPosition);
				}
				break;
			case R.id.tv_more:
				if (callback != null) {
					int[] location = new int[2];
					// The popup anchor sits at the view's bottom-left corner, with half the width
					// as offset. For a view at screen (100, 500) that is 80 wide and 40 high, the
					// call is gotoDel(pos, 100, 540, 40).
					v.getLocationOnScreen(location);
					callback.gotoDel(mPosition, location[0], location[1]
							+ v.getHeight(), v.getWidth() / 2);
				}
				break;
			case R.id.item_linear_layout:

				intent = new Intent(context, JobsDetailCompanyActivity.class);
				intent.putExtra("job_id", positionBean.getJobid());
				context.startActivity(intent);
				break;
			case R.id.rl_resume_quantity:
				intent = new Intent(context, ApplyForManagementActivity.class);
				// Concatenating with an empty string makes the extra a String whatever type
				// getJobid returns.
				intent.putExtra("jobid", model.getItem(mPosition).getJobid() + "");
				context.startActivity(intent);
				break;
			}
		}
	}

	private class ViewHolder {
		TextView tvJobName;
		TextView tvResumeQuantity;
		RelativeLayout rlResumeQuantity;
		TextView tvExp;
		TextView tvEdu;
		TextView tvRefreshTime;
		TextView tvRefresh;
		TextView tvEdit;
		TextView tvOffline;
		TextView tvMore;
		TextView money;
		LinearLayout layout;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		void gotoDel(int inSelectedPosition, int inX, int inY, int inOffset);

		void gotoOffline(int mPosition);
	}

	public interface AdapterDataCallback {
		void onAdapterDataSuccess();
	}

	@Override
	public void onLoadSuccess(String requestUrl, String result) {
		((BaseActivity) context).showToast(R.string.refresh_successs);
		adapterDataCallback.onAdapterDataSuccess();
	}

	@Override
	public void onLoadToken(String token) {
	}

	@Override
	public void onLoadError(String requestUrl, int errorCode, String msg) {
		((BaseActivity) context).showToast(TextUtils.isEmpty(msg) ? context.getString(
				R.string.connect_failuer_toast) : msg);
	}

}
