/*
 * Shows one tab of a paged task list, configured by two strings. type picks the task state to load
 * and the empty-list text, and TYPE goes to the adapter, the model and the detail screen.
 * getInstance stores both in fields and in the arguments, and initView restores them from the
 * arguments when the fields are null, as after the system recreates the fragment.
 * TaskManagementModel loads the pages and reports through the DataCallback methods, which stop the
 * spinner and redraw on the UI thread. Tapping a task opens TaskDetailsReviewActivity, and an OK
 * result from it is turned into a broadcast.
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
import com.fenvanix.working.activity.TaskDetailsReviewActivity;
import com.fenvanix.working.adapter.TaskManagementAdapter;
import com.fenvanix.working.bean.TaskManagementBodyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.TaskManagementModel;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;

/**
 * 任务管理
 */
public class TaskManagementFragment extends BaseFragment implements DataCallback, AdapterView.OnItemClickListener
        , SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private TaskManagementAdapter adapter;
    private TaskManagementModel model;
    /**
     * Task state string, also restored from the "type" argument in initView.
     */
    public String type;
    /**
     * Second mode string; it goes to the adapter, the model and the detail screen, where it is
     * sent under the "type" key.
     */
    private String TYPE;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Bound to the Looper of the constructing thread; message 1 shows the spinner and reloads, and
     * it is only sent from initView once refreshLayout and model exist.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshLayout.setRefreshing(true);
                    refresh();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is dropped here, which is why refresh checks it for null before use.
        model = null;
    }

    /**
     * Both values go into the fields for immediate use and into the arguments Bundle, so they
     * survive recreation, where only the arguments are restored.
     */
    public static TaskManagementFragment getInstance(String type, String TYPE) {
        TaskManagementFragment fragment = new TaskManagementFragment();
        fragment.type = type;
        fragment.TYPE = TYPE;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("TYPE", TYPE);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_task_management, null);
        Bundle args = getArguments();
        if (args != null) {
            // Only fields that are still null are filled, so values set by getInstance win over
            // the arguments.
            if (type == null) {
                type = args.getString("type");
            }
            if (TYPE == null) {
                TYPE = args.getString("TYPE");
            }
        }
        EmptyView emptyView = view.findViewById(R.id.empty_view);
        // Picks the empty-list text from type; any other value, including null, gets the generic
        // no-data text.
        if (TextUtils.equals(type, "ongoing")) {
            emptyView.setEmptyText(getString(R.string.no_task_ing));
        } else if (TextUtils.equals(type, "appliedforpay")) {
            emptyView.setEmptyText(getString(R.string.no_apply_money_task));
        } else if (TextUtils.equals(type, "finished")) {
            emptyView.setEmptyText(getString(R.string.no_complete_task));
        } else {
            emptyView.setEmptyText(getString(R.string.no_data));
        }
        refreshLayout = view.findViewById(R.id.swipe_layout);
        listView = view.findViewById(R.id.task_list_view);
        // The adapter gets this fragment and TYPE, and the model gets both strings; the model must
        // receive this callback and be handed to the adapter before the list is attached.
        adapter = new TaskManagementAdapter(this, TYPE);
        model = new TaskManagementModel(type, TYPE);
        model.setDataCallback(this);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.setOnItemClickListener(this);
        adapter.setModel(model);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        // The first load goes through the handler 100 ms later, with the spinner shown.
        handler.sendEmptyMessageDelayed(1, 100);
        return view;
    }


    @Override
    public void onDataSuccess(String result) {
        // Skips the update when the fragment is detached, since runOnUiThread needs the activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the progress indicator as well as the swipe spinner before redrawing the
                // rows.
                hideProgress();
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void refresh() {
        if (model != null && adapter != null) {
            model.refresh();
            adapter.notifyDataSetChanged();
            // Each refresh also writes an empty string to the "comment" value kept through
            // GeTuiSPUtils.
            GeTuiSPUtils.setString(getActivity(), "comment", "");
        }
    }

    @Override
    public void onDataFail(String url, String message) {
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages when the list is not empty and fewer than three rows remain below the visible
        // ones; e.g. 10 rows, first visible 6 and 3 visible leaves 1, so nextPage runs.
        if (model.canLoading() && totalItemCount != 0 && totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
            model.nextPage();
        }
    }

    @Override
    public void setProperties(Bundle bundle) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Casts the clicked row to the task bean, so every row this adapter returns must be of
        // that type.
        TaskManagementBodyBean.TaskManagementBean taskManagementBean = (TaskManagementBodyBean.TaskManagementBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), TaskDetailsReviewActivity.class);
        intent.putExtra("taskid", taskManagementBean.getTaskid());
        // With a person attached, the logged-in company name fills party A and the person's name
        // fills party B.
        if (taskManagementBean.getPerson() != null) {
            intent.putExtra("evaluate", taskManagementBean.getEvaluate());
            intent.putExtra("avatar", taskManagementBean.getPerson().getAvatar());
            intent.putExtra("partya", LoginDB.getInstance().getCompanyName());
            intent.putExtra("partyb", taskManagementBean.getPerson().getRealname());
        }
        // The company block runs after the person block, so if both are present its avatar, partya
        // and partyb overwrite those; here the company is party A and the logged-in person's real
        // name is party B.
        if (taskManagementBean.getCompany() != null) {
            intent.putExtra("b_evaluate_a", taskManagementBean.getB_evaluate_a());
            intent.putExtra("avatar", taskManagementBean.getCompany().getAvatar());
            intent.putExtra("partya", taskManagementBean.getCompany().getCompanyname());
            intent.putExtra("partyb", LoginDB.getInstance().getPersonRealName());
        }
        intent.putExtra("stime", taskManagementBean.getStime());
        intent.putExtra("etime", taskManagementBean.getEtime());
        intent.putExtra("salary", taskManagementBean.getSalary());
        intent.putExtra("taskcontent", taskManagementBean.getTaskcontent());
        intent.putExtra("taskstatus", taskManagementBean.getTaskstatus());
        // TYPE, not type, is sent under the "type" key.
        intent.putExtra("type", TYPE);
        // Request code 0; onActivityResult does not check it.
        this.startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) {
            return;
        }

        // Any OK result sends the refresh-action broadcast; the list is not reloaded directly
        // here.
        if (getActivity() != null && Activity.RESULT_OK == resultCode) {
            Intent intent1 = new Intent();
            intent1.setAction("android.com.example.broadcastreceiver.action.REFRESH_ACTION");
            getActivity().sendBroadcast(intent1);
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }
}
