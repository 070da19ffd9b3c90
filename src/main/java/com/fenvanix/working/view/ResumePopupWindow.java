/*
 * Shows a wrap-content popup listing the company's positions, with a fixed header row standing for
 * all positions, and reports the chosen job id to an OnclickCallback. A CompanyFullPositionModel,
 * keyed by the logged-in company id, supplies paged data. The adapter reads from that same model,
 * and this class listens to it as DataCallback so each loaded page refreshes the list. Scrolling
 * near the end asks the model for the next page. Selection shows in two places: the adapter's
 * chosen key, and the header text color, which is white for the header and gray once a real job is
 * picked.
 */
package com.fenvanix.working.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.adapter.ResumeAdapter;
import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.CompanyFullPositionModel;

public class ResumePopupWindow extends PopupWindow implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DataCallback{
    private View mMenuView;
    private ListView listView;
    private CompanyFullPositionModel model;
    private ResumeAdapter adapter;
    private BaseActivity activity;
    private final TextView all;
    /**
     * Receives the chosen job id, or an empty string for the header; it may stay null, in which
     * case a selection only updates the highlight.
     */
    private OnclickCallback callback;

    public void setCallback(OnclickCallback callback) {
        this.callback = callback;
    }

    public interface OnclickCallback {

        void onClickItem(String jobId);
    }

    public ResumePopupWindow(final BaseActivity activity) {
        super(activity);
        this.activity = activity;
        mMenuView = View.inflate(activity, R.layout.view_resume_popuwindow, null);
        listView = (ListView) mMenuView.findViewById(R.id.listview);
        model = new CompanyFullPositionModel(LoginDB.getInstance().getCompanyID());
        model.setDataCallback(this);
        // Requests the first page right away, so data can arrive before the popup is shown.
        model.nextPage();
        adapter = new ResumeAdapter(activity);
        adapter.setModel(model);
        View view = View.inflate(activity, R.layout.item_resume_popup_window, null);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        all = (TextView) view.findViewById(R.id.job_name);
        all.setText("全部");
        all.setTextColor(Color.WHITE);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all.setTextColor(Color.WHITE);
                // On a header click the adapter gets "0" as its selection key, while the callback
                // gets an empty id.
                adapter.setChooseItem("0");
                adapter.notifyDataSetChanged();
                if (callback != null) {
                    callback.onClickItem("");
                }
            }
        });
        // The header is added before setAdapter, as older ListView versions require; it shifts
        // every data row down by one position.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupWindowAnimation);
        // A non-null background, here fully transparent, is what lets PopupWindow dismiss on
        // outside touches and the back key.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (model.canLoading()) {
            // Prefetches when fewer than three rows remain below the visible window, and only when
            // canLoading allows it. For example, with 20 rows, first visible 10 and 8 visible, 20
            // - 18 = 2 triggers nextPage.
            if (totalItemCount != 0 && totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
                model.nextPage();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the list's own adapter, which accounts for the header offset. The header
        // row was added without data, so its item is null and the early return skips it.
        CompanyFullPositionListBean.CompanyFullPositionBean item = (CompanyFullPositionListBean.CompanyFullPositionBean) parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        adapter.setChooseItem(item.getJob().getJobid());
        all.setTextColor(activity.getResources().getColor(R.color.btn_gray_normal));
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onClickItem(item.getJob().getJobid());
        }
    }

    @Override
    public void onDataSuccess(String msgModel) {
        // Posted so the refresh runs on the UI thread, whatever thread the model reports on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDataFail(String code, String msg) {
        activity.showToast(msg);
    }

    @Override
    public void onDataTokenFail(String msg) {

    }

    @Override
    public void onPreStatus(String status) {

    }
}
