/*
 * Shows the child job types under one parent as a three-column grid and returns the chosen child
 * through a Step1_2OnClickListener. initView reads the parent id from the bean in the arguments,
 * or from "type_id" when there is no bean, loads the children, and marks the child that matches
 * the bean's child id. A tap stores the child id in jobTypeId and the adapter's position. Next
 * writes jobTypeId into the bean and passes the bean on; quit asks PostOfficeActivity to show its
 * dialog.
 */
package com.fenvanix.working.fragment.postoffice;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Step1_2Fragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private String jobTypeId;//选择的职位类型id

    private List<JobTypeBean> mDatas;//小类职位类型list

    /**
     * Must be set before next is pressed, since onClick calls it without a null check.
     */
    private Step1_2OnClickListener step12OnClickListener;

    private JobBean jobBean;//第一步的实体

    @Override
    public View initView(LayoutInflater inflater) {

        // The bean's parent id takes priority over "type_id". Step1Fragment's OnItemClick sends
        // both with the same value.
        if (getArguments().getSerializable("post_office_bean") != null) {
            jobBean = (JobBean) getArguments().getSerializable("post_office_bean");
            initData(jobBean.getJobParenttypeid());
        } else {
            initData(getArguments().getString("type_id"));
        }

        View v = inflater.inflate(R.layout.fragment_post_office_step_1_2, null);

        TextView tv_next = (TextView) v.findViewById(R.id.next);
        TextView tv_quit = (TextView) v.findViewById(R.id.quit);

        HomeAdapter adapter = new HomeAdapter();

        //恢复已选择的职位小类
        if (getArguments().getSerializable("post_office_bean") != null) {

            JobBean jobBean = (JobBean) getArguments().getSerializable("post_office_bean");

            // Only a match sets jobTypeId, so with a new bean, or a child id not under this
            // parent, next shows a toast until a cell is tapped. For example, a bean with child id
            // "12" and a list holding "12" at index 4 marks index 4 and lets next go ahead at
            // once.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (TextUtils.equals(jobBean.getJobtypeid(), mDatas.get(i).getJobTypeID())) {
                    jobTypeId = jobBean.getJobtypeid();//记录职位小类ID
                    adapter.setPosition(i);
                }
            }

        }

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        recyclerView.setAdapter(adapter);

        tv_quit.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        return v;
    }

    /**
     * 获取小类职位
     *
     * @param jobTypeId
     */
    protected void initData(String jobTypeId) {

        //类型15特殊处理
        if (TextUtils.equals("15", jobTypeId)) {
            // A parent id of "15" gets no database lookup. The list becomes one entry whose id and
            // parent id are both "15", at level "2", named from R.string.report_reason_10, so
            // choosing it stores "15" as the child id too.
            JobTypeBean jobTypeBean = new JobTypeBean();
            jobTypeBean.setJobtypeid("15");
            jobTypeBean.setJobtypename(getString(R.string.report_reason_10));
            jobTypeBean.setLevel("2");
            jobTypeBean.setParent_jobtypeid("15");
            mDatas = new ArrayList<>();
            mDatas.add(jobTypeBean);
        } else {
            mDatas = CommonDB.getInstance(getActivity()).getChildJobTypeListWithoutAll(jobTypeId);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:

                // jobTypeId stays null until a row is restored in initView or tapped.
                if (jobTypeId == null) {
                    showToast(R.string.send_job_toast_2);
                } else {//保存选择的小职位类型
                    // The bean is changed in place before it is handed on.
                    jobBean.setJobtypeid(jobTypeId);
                    step12OnClickListener.onClick1_2(jobBean);
                }

                break;
            case R.id.quit:
                ((PostOfficeActivity) getActivity()).showAlertDialog();
                break;
        }
    }


    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        /**
         * Index of the marked row, -1 when none; it is set from initView or a tap and read on each
         * bind.
         */
        private int position = -1;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder viewholder = new MyViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_post_office_step1_2, parent, false));
            return viewholder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // Every bind sets both styles so recycled holders drop the colors of their previous
            // row.
            if (this.position != -1 && this.position == position) {
                holder.tv.setBackgroundResource(R.drawable.shape_post_office_item_bg_red);
                holder.tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else {
                holder.tv.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                holder.tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
            }

            holder.tv.setText(mDatas.get(position).getJobTypeName());

            holder.tv.setOnClickListener(new MyOnClikLidtener(position));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {


            public TextView getTv() {
                return tv;
            }

            TextView tv;

            public MyViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.id_num);
            }


        }

        class MyOnClikLidtener implements View.OnClickListener {

            private int position;

            public MyOnClikLidtener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {

                // The id is recorded first; it is what next saves.
                jobTypeId = mDatas.get(position).getJobTypeID();
                // Stored so rows bound later, after scrolling, still draw the mark.
                HomeAdapter.this.setPosition(position);
                //只重置当前显示的子项
                for (int i = 0; i < recyclerView.getChildCount(); i++) {

                    // Only attached children are repainted gray here. Rows off screen are restyled
                    // from position by onBindViewHolder when they come back into view.
                    recyclerView
                            .getChildAt(i)
                            .findViewById(R.id.id_num)
                            .setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);

                    ((TextView) recyclerView
                            .getChildAt(i)
                            .findViewById(R.id.id_num))
                            .setTextColor(ContextCompat.getColor(getActivity(), R.color.fontColorBlack5));
                }

                view.setBackgroundResource(R.drawable.shape_post_office_item_bg_red);

                ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            }
        }

    }

    public void setStep1_2OnClickListener(Step1_2OnClickListener step12OnClickListener) {
        this.step12OnClickListener = step12OnClickListener;
    }

    public interface Step1_2OnClickListener {
        void onClick1_2(JobBean jobBean);
    }

    @Override
    public void setProperties(Bundle bundle) {
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }
}
