/*
 * Shows the parent job types from the local database as a three-column grid of text cells and
 * reports a tap by its index to an OnItemClickListener. initView loads the list, creates the
 * adapter, marks any earlier choice, then binds the grid; marking needs both the list and the
 * adapter to exist first. The adapter keeps one highlighted cell. Its position field styles cells
 * when they are bound, and lastTextView lets a tap repaint the old cell gray before painting the
 * new one red.
 */
package com.fenvanix.working.fragment.postoffice;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.DividerItemDecoration;

import java.util.List;

public class Step1_1Fragment extends BaseFragment {

    private RecyclerView recyclerView;

    private HomeAdapter adapter;

    private List<JobTypeBean> mDatas;//职位类型list

    /**
     * Must be set before any tap, since the click handler calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    @Override
    public View initView(LayoutInflater inflater) {

        initData();

        View v = inflater.inflate(R.layout.fragment_post_office_step_1_1, null);

        adapter = new HomeAdapter();

        //回到step1_1
        initView();

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        recyclerView.setAdapter(adapter);

        return v;

    }

    /**
     * When reopened from the child grid ("from" "1_2") or for editing (type 2), this marks the row
     * whose id equals the bean's parent id. If no row matches, nothing is marked. Both branches
     * expect a bean in the arguments.
     */
    private void initView() {

        if (getArguments() != null && TextUtils.equals("1_2", getArguments().getString("from"))) {
            JobBean jobBean = (JobBean) getArguments().getSerializable("post_office_bean");
            for (int i = 0; i < mDatas.size(); i++) {
                if (TextUtils.equals(mDatas.get(i).getJobTypeID(), jobBean.getJobParenttypeid())) {
                    adapter.setPosition(i);
                }
            }

        } else if (getArguments() != null && getArguments().getInt("type") == 2) {

            JobBean jobBean = (JobBean) getArguments().getSerializable("post_office_bean");
            for (int i = 0; i < mDatas.size(); i++) {
                if (TextUtils.equals(mDatas.get(i).getJobTypeID(), jobBean.getJobParenttypeid())) {
                    adapter.setPosition(i);
                }
            }

        }

    }


    protected void initData() {
        mDatas = CommonDB.getInstance(getActivity()).getParentJobTypeListWithoutAll();
    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        private TextView lastTextView;//最后选择的一个

        /**
         * Index of the marked row. The starting value -10 matches no row, so until setPosition is
         * called every row binds in the gray style.
         */
        private int position = -10;

        public HomeAdapter() {

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder viewholder = new MyViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_post_office_step1_1, parent, false));
            return viewholder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // Rows are styled on each bind because recycled holders still carry the colors of
            // their last row. The marked row also becomes lastTextView so a later tap can clear
            // it.
            if (this.position != -1) {
                if (this.position == position) {
                    holder.tv.setBackgroundResource(R.drawable.ic_post_office_item_bg_red);
                    holder.tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                    lastTextView = holder.tv;
                } else {
                    holder.tv.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                    holder.tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.fontColorBlack5));
                }
            }

            holder.tv.setText(mDatas.get(position).getJobTypeName());

            // A new listener is made on each bind so it captures this row's index for the tap.
            holder.tv.setOnClickListener(new MyOnClikLidtener(position));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {


            TextView tv;

            public MyViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.id_num);
            }


        }

        public void setPosition(int position) {
            this.position = position;
        }

        class MyOnClikLidtener implements View.OnClickListener {

            private int position = -1;

            public MyOnClikLidtener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // Only the last highlighted cell is cleared. The tapped cell is painted red and
                // its index is stored so a later rebind keeps the same mark. The index is then
                // reported, and the host replaces this grid right away.
                if (lastTextView != null) {
                    lastTextView.setBackgroundResource(R.drawable.shape_post_office_item_bg_gary);
                    lastTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.fontColorBlack5));
                }
                lastTextView = (TextView) view;
                setPosition(position);
                view.setBackgroundResource(R.drawable.ic_post_office_item_bg_red);
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));

                onItemClickListener.OnItemClick(position);

            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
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
