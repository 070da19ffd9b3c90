/*
 * Shows a paged list of job invitations and lets the user open each one and see whether it was
 * accepted or declined. PositionOfInviteModel holds and loads the items, and
 * PositionOfInviteAdapter reads its rows from that model through setModel. The model reports back
 * through the DataCallback methods, which move spinner and list updates onto the UI thread. The
 * first load is posted through the handler 100 ms after the view is built. Later loads come from
 * swipe refresh or from scrolling near the bottom, and a detail screen opened from an item can
 * return a new result that is written into the matching model item.
 */
package com.fenvanix.working.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.JobsDetailPersonalActivity;
import com.fenvanix.working.adapter.PositionOfInviteAdapter;
import com.fenvanix.working.bean.PositionOfInviteBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.PositionOfInviteModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;

/**
 * 职位邀请
 */
public class PositionOfInviteFragment extends BaseFragment implements DataCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private PositionOfInviteAdapter adapter;
    private PositionOfInviteModel model;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * message 1 stops the spinner and reloads, so it must only be sent after initView has set
     * refreshLayout and model.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshLayout.setRefreshing(false);
                    refresh();

                    break;
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_position_of_invite, null);
        ListView listView = view.findViewById(R.id.list_position_of_invite);
        EmptyView emptyView = view.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        refreshLayout = view.findViewById(R.id.swipe_layout);
        adapter = new PositionOfInviteAdapter(getActivity());
        model = new PositionOfInviteModel(getActivity());
        // The model needs this callback, and it must be handed to the adapter before the list is
        // attached, because the adapter takes its rows from the model.
        model.setDataCallback(this);
        adapter.setModel(model);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // Delayed by 100 ms, so the first load runs from the handler after initView has returned
        // the view rather than inside it.
        handler.sendEmptyMessageDelayed(1, 100);
        return view;
    }

    @Override
    public void onDataSuccess(String url) {
        // Switches on the URL the model reports: only that one request gets the success bar, and
        // every other URL is treated as a list load that ends the spinner.
        switch (url) {
            case "https://api.service.example/index.php?r=job/dealinvitation":
                // Callbacks can arrive while the fragment is detached; getActivity() is then null
                // and the UI update is skipped.
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSuccessBar();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                break;

            default:
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // The adapter is notified right away and again in onDataSuccess once the model reports
        // back.
        model.refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataFail(String url, String message) {
        showToast(message);
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onDataTokenFail(String url) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onPreStatus(String tag) {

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
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page when fewer than three rows remain below the visible ones and
        // canLoading allows it; e.g. 20 rows, first visible 15 and 4 visible leaves 20 - 19 = 1,
        // so nextPage2 runs. A zero total is excluded, so an empty list never pages.
        if (model.canLoading() && totalItemCount != 0 && totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
            model.nextPage2();
        }
    }

    @Override
    public void setProperties(Bundle bundle) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter; a null item ends the click without opening
        // anything.
        PositionOfInviteBean positionOfInviteBean = (PositionOfInviteBean) parent.getAdapter().getItem(position);
        if(positionOfInviteBean == null){
            return;
        }
        Intent intent = new Intent(getActivity(), JobsDetailPersonalActivity.class);
        String jobId = positionOfInviteBean.getJob().getJobid();
        intent.putExtra("from_activity", "PositionOfInviteFragment");
        intent.putExtra("invate_result", positionOfInviteBean.getResult());
        intent.putExtra("company_id", positionOfInviteBean.getCompany().getCompanyid());
        // The invitation id sent under invatied_id is the value onActivityResult later matches the
        // returned data against.
        intent.putExtra("invatied_id", positionOfInviteBean.getJobinviteid());
        intent.putExtra("job_id", jobId);
        // Request code 3213 is the one onActivityResult checks for.
        startActivityForResult(intent, 3213);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 3213 is handled. The returned invatied_id is compared with
        // each item's invitation id, and the first match gets "1" when invatied_result is "1", or
        // "-1" for any other value, including a missing one.
        if (resultCode == Activity.RESULT_OK && requestCode == 3213) {
            for (int i = 0; i < model.getSize(); i++) {
                String jobId = data.getStringExtra("invatied_id");
                if (TextUtils.equals(jobId, model.getItem(i).getJobinviteid())) {
                    String result = data.getStringExtra("invatied_result");
                    if (TextUtils.equals(result, "1")) {
                        model.getItem(i).setResult("1");
                    } else {
                        model.getItem(i).setResult("-1");
                    }
                    break;
                }
            }
            // Redraws the rows even when no item matched.
            adapter.notifyDataSetChanged();
        }
    }
}
