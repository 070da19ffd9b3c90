/*
 * Manages a paged list of published positions, with a floating delete label and an offline action
 * for each row. ValidPositionAdapter calls back into this fragment: gotoDel places tvDel beside
 * the touched row and remembers its index, gotoOffline forwards to the model, and
 * onAdapterDataSuccess reloads the list. A tap on tvDel deletes the remembered row through
 * ValidPositionModel. A touch on the list or a successful load hides the label again.
 */
package com.fenvanix.working.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.ValidPositionAdapter;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.ValidPositionModel;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.widget.InfoBar;

/**
 * 发布职位管理
 */

public class ValidPositionFragment extends BaseFragment implements View.OnClickListener, DataCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ValidPositionAdapter.AdapterDataCallback, ValidPositionAdapter.Callback {
    private ListView listView;
    private ValidPositionAdapter adapter;
    private ValidPositionModel model;
    private InfoBar infoBar;
    private SwipeRefreshLayout refreshLayout;
    private TextView tvDel;
    /**
     * Row index from the latest gotoDel call; onClick deletes this row, so it is set whenever
     * tvDel is shown.
     */
    private int position;
    /**
     * Screen coordinates of the list, measured on the first gotoDel and reused afterwards.
     */
    private int[] location;

    /**
     * Exposes the delete label so code outside the fragment can show or hide it.
     */
    public TextView getTvDel() {
        return tvDel;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_publish_position_valid, null);
        refreshLayout = view.findViewById(R.id.swipe_layout);
        listView = view.findViewById(R.id.list_publish_position_management);
        adapter = new ValidPositionAdapter(getContext());
        adapter.setAdapterDataCallback(this);
        adapter.setCallback(this);
        model = new ValidPositionModel(getActivity());
        model.setDataCallback(this);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        adapter.setModel(model);
        listView.setAdapter(adapter);
        EmptyView emptyView = view.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        infoBar = new InfoBar();
        infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
            @Override
            public void onInfoBarLButton() {

            }

            @Override
            public void onInfoBarRButton() {

            }
        });
        tvDel = view.findViewById(R.id.tv_del);
        tvDel.setOnClickListener(this);
        // Any touch on the list hides the delete label; returning false leaves the event to the
        // list, so scrolling and clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tvDel.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // initView runs on the UI thread, so runOnUiThread executes this at once, and the first
        // load starts during view creation rather than through a delayed handler.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    model.refresh();
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    @Override
    public void setProperties(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_del){
            // Deletes the row index stored by the last gotoDel.
            model.del(position);
        }
    }

    @Override
    public void onDataSuccess(String result) {
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // A successful load also hides the delete label so it does not stay over reloaded
                // rows.
                tvDel.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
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
        // Pages when the list is not empty and fewer than three rows remain below the visible
        // ones; e.g. 30 rows, first visible 24 and 5 visible leaves 1.
        if (model.canLoading() && totalItemCount != 0 && totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
            model.nextPage();
        }
    }

    /**
     * A successful operation reported by the adapter triggers a full reload from the model.
     */
    @Override
    public void onAdapterDataSuccess() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    model.refresh();
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void gotoDel(int position, int x, int y, int xOffset) {
        // The list's screen position is measured only once and cached, so later calls skip
        // getLocationOnScreen.
        if (location == null) {
            location = new int[2];
            //location 数组为控件在屏幕坐标系中的x，y原始坐标
            listView.getLocationOnScreen(location);
            Log.e("listview--->x坐标:", location[0] + "view--->y坐标:" + location[1]);
        }

        // Centres the label on x, shifted by xOffset, and turns y from a screen coordinate into
        // one relative to the list top; e.g. x 300, width 80 and offset 20 give 280, and y 900
        // with a list top of 200 gives 700. The width is halved with integer division.
        tvDel.setX(x - tvDel.getWidth() / 2 + xOffset);
        tvDel.setY(y - location[1]);
        tvDel.setVisibility(View.VISIBLE);
        this.position = position;
    }

    @Override
    public void gotoOffline(int position) {
        // Takes the row offline through the model; no UI update is made here.
        model.offline(position);
    }
    /**
     * Public way to hide the delete label from outside the fragment.
     */
    public void hideMore(){
        tvDel.setVisibility(View.INVISIBLE);
    }
}
