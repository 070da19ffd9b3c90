/*
 * Shows a company's expired job postings from InvalidPositionModel as list rows and routes taps on
 * each row. A row shows title, resume count, experience, education, budget and a time label.
 * Tapping the row opens the job detail screen, and tapping the resume count opens applicant
 * management. The republish and delete buttons pass the row position to the host through Callback.
 * The adapter is also the LoaderManager's listener, and a successful load is passed on to
 * AdapterDataCallback. setModel must be called before the list asks for counts or views, because
 * every list method reads the model.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.fenvanix.working.activity.JobsDetailCompanyActivity;
import com.fenvanix.working.bean.PublishPositionBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.InvalidPositionModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * desc: 失效职位
 */

public class InvalidPositionAdapter extends BaseAdapter implements LoaderManager.LoaderCallback {

    private Context context;
    private InvalidPositionModel model;
    private LayoutInflater inflater;
    /**
     * Built with this adapter as its listener, so load results arrive in onLoadSuccess,
     * onLoadError and onLoadToken below.
     */
    private LoaderManager loaderManager;
    /**
     * Host for republish and delete; while it is null those two buttons do nothing.
     */
    private Callback callback;
    /**
     * Read by onLoadSuccess with no null check, so it must be set before any load can succeed.
     */
    private AdapterDataCallback adapterDataCallback;

    public InvalidPositionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        loaderManager = new LoaderManager(this);
    }

    public void setAdapterDataCallback(AdapterDataCallback adapterDataCallback) {
        this.adapterDataCallback = adapterDataCallback;
    }

    /**
     * Only swaps the data source; refreshing the list with notifyDataSetChanged is up to the
     * caller.
     */
    public void setModel(InvalidPositionModel model) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a view only when there is none to recycle, and caches its child lookups in a
        // ViewHolder kept as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invalid_position, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_linear_layout);
            holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_job_name);
            holder.rlResumeQuantity = (RelativeLayout) convertView.findViewById(R.id.rl_resume_quantity);
            holder.tvResumeQuantity = (TextView) convertView.findViewById(R.id.tv_resume_quantity);
            holder.tvExp = (TextView) convertView.findViewById(R.id.tv_exp);
            holder.tvEdu = (TextView) convertView.findViewById(R.id.tv_edu);
            holder.tvRefreshTime = (TextView) convertView.findViewById(R.id.tv_refresh_time);
            holder.tvPublishAgain = (TextView) convertView.findViewById(R.id.tv_publish_again);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are rebuilt on every bind so that a recycled view reports the position it
        // shows now, not the one it was inflated for.
        holder.tvPublishAgain.setOnClickListener(new MyListener(position));
        holder.tvDel.setOnClickListener(new MyListener(position));
        holder.layout.setOnClickListener(new MyListener(position));

        PublishPositionBean bean = model.getItem(position);
        holder.tvJobName.setText(bean.getJobname());
        holder.tvResumeQuantity.setText(context.getString(R.string.job_resume_, bean.getResume_amount()));
        // A resume count of exactly "0" removes the listener, so a row with no applicants cannot
        // open management; any other string, even an empty one, stays clickable.
        if (TextUtils.equals("0", bean.getResume_amount())) {
            holder.rlResumeQuantity.setOnClickListener(null);
        } else {
            holder.rlResumeQuantity.setOnClickListener(new MyListener(position));
        }
        // A null or empty experience value falls back to a default string resource.
        if (TextUtils.isEmpty(bean.getExpyear())) {
            holder.tvExp.setText(context.getString(R.string.default_work_year));
        } else {
            holder.tvExp.setText(bean.getExpyear());
        }
        // The label is formatted from the moment of binding, in the default locale, as month, day,
        // hour and minute.
        String timeFromTemp = "MM月dd日 HH:mm";
        SimpleDateFormat timeFormat = new SimpleDateFormat(timeFromTemp);
        String refreshTime = timeFormat.format(new Date(System.currentTimeMillis()));
        holder.tvRefreshTime.setText(refreshTime);

        if (TextUtils.isEmpty(bean.getDiploma())) {
            holder.tvEdu.setText(context.getString(R.string.default_work_year));
        } else {
            holder.tvEdu.setText(bean.getDiploma());
        }
        // The budget string is shown as-is after a yuan sign, with no number formatting.
        holder.money.setText("¥" + bean.getBudget());
        return convertView;
    }

    /**
     * Every successful load, whatever its apiName, triggers the host callback; the response body t
     * is not read.
     */
    @Override
    public void onLoadSuccess(String apiName, String t) {
        adapterDataCallback.onAdapterDataSuccess();
    }

    /**
     * Load errors are not surfaced to the host.
     */
    @Override
    public void onLoadError(String apiName, int error, String msg) {
    }

    @Override
    public void onLoadToken(String apiName) {
    }

    private class ViewHolder {
        TextView tvJobName, tvEdu, tvExp, tvResumeQuantity, tvRefreshTime, tvPublishAgain, tvDel, money;
        LinearLayout layout;
        RelativeLayout rlResumeQuantity;
    }

    /**
     * One handler class serves all four tappable views and tells them apart by view id, so a new
     * clickable view needs its own case here.
     */
    private class MyListener implements View.OnClickListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View v) {
            // The bean is looked up when the click happens, so the captured position must still be
            // a valid index in the model by then.
            PublishPositionBean bean = model.getItem(mPosition);
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("userid", LoginDB.getInstance().getUserID());
            requestMap.put("sessionToken", LoginDB.getInstance().getToken());
            requestMap.put("companyid", LoginDB.getInstance().getCompanyID());
            requestMap.put("jobid", model.getItem(mPosition).getJobid());
            switch (v.getId()) {
                case R.id.item_linear_layout://item点击事件
                    Intent intent = new Intent(context, JobsDetailCompanyActivity.class);
                    intent.putExtra("job_id", bean.getJobid());
                    context.startActivity(intent);
                    break;

                // The job id is joined with "" so this extra is a String, while the detail screen
                // above gets whatever type getJobid returns.
                case R.id.rl_resume_quantity://已申请管理
                    Intent enterpriseHallAndApply = new Intent(context, ApplyForManagementActivity.class);
                    enterpriseHallAndApply.putExtra("jobid", model.getItem(mPosition).getJobid() + "");
                    context.startActivity(enterpriseHallAndApply);
                    break;

                case R.id.tv_publish_again://重新上架事件
                    // With no Callback registered, the republish and delete taps are ignored.
                    if (callback != null) {
                        callback.gotoOnline(mPosition);
                    }
                    break;

                case R.id.tv_del://删除事件
                    if (callback != null) {
                        callback.gotoDel(mPosition);
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the host screen; the position it receives is also the row's index in the
     * model.
     */
    public interface Callback {

        void gotoOnline(int position);

        void gotoDel(int position);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Tells the host that a LoaderManager request finished successfully.
     */
    public interface AdapterDataCallback {
        void onAdapterDataSuccess();
    }

}
