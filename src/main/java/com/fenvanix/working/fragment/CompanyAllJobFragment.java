/*
 * Shows one company's positions in a paged ListView and opens a job's detail screen on tap.
 * onCreateView reads the company id argument, wires a CompanyFullPositionModel to an adapter,
 * requests data, and asks for the next page as scrolling nears the end. The model reports back
 * through DataCallback, and onDataSuccess redraws the list on the UI thread. This class replaces
 * the base onCreateView, so initView is not called from here and the other base hooks are left
 * empty.
 */
package com.fenvanix.working.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.JobsDetailPersonalActivity;
import com.fenvanix.working.adapter.CompanyAllPositionAdapter;
import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.CompanyFullPositionModel;
import com.fenvanix.working.status.IDType;

public class CompanyAllJobFragment extends BaseScrollFragment implements DataCallback, AdapterView.OnItemClickListener {
    private ListView listView;
    private CompanyFullPositionModel model;
    private CompanyAllPositionAdapter adapter;

    public static CompanyAllJobFragment newInstance() {
        return new CompanyAllJobFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_company_all_job, null);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // The arguments must hold the "COMPany_id" key; onItemClick reads the same key again to
        // pass the company on.
        model = new CompanyFullPositionModel(getArguments().getString("COMPany_id"));
        model.setDataCallback(this);
        adapter = new CompanyAllPositionAdapter(getActivity());
        adapter.setModel(model);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // This notify only redraws what the adapter already holds; onDataSuccess redraws again
        // once the model reports data.
        model.refresh();
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // More is loaded once fewer than three rows remain below the visible ones: with 20
                // rows, first 15 and 3 visible, 20 - 18 = 2 calls nextPage. The zero-total check
                // stops paging on an empty list, and canLoading must also allow it.
                if (model.canLoading() && totalItemCount != 0 && ((totalItemCount - (firstVisibleItem + visibleItemCount)) < 3)) {
                    model.nextPage();
                }
            }
        });
        return rootView;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Not reached, because onCreateView above builds the view itself.
        return null;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item must be a CompanyFullPositionBean; the job id comes from its nested
        // job.
        String jobId = ((CompanyFullPositionListBean.CompanyFullPositionBean) parent.getAdapter().getItem(position)).getJob().getJobid();
        Intent intent = new Intent(getActivity(), JobsDetailPersonalActivity.class);
        // Company accounts get the detail screen with the hide_bottom_btn flag set.
        if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
            intent.putExtra("hide_bottom_btn", true);
        }
        intent.putExtra("job_id", jobId);
        intent.putExtra("company_id", getArguments().getString("COMPany_id"));
        startActivity(intent);
    }

    @Override
    public View getScrollableView() {
        // The list is the view that ScrollableHelper uses for this container.
        return listView;
    }

    @Override
    public void onPreStatus(String tag) {

    }

    @Override
    public void onDataSuccess(String tag) {
        // Posting to the UI thread lets the model report from any thread; nothing is redrawn once
        // the fragment is detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDataFail(String tag, String message) {

    }

    @Override
    public void onDataTokenFail(String tag) {

    }
}
