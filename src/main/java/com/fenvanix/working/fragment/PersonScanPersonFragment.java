/*
 * A screen that lists people from a paged search, with filter tabs above the list and search and
 * back buttons in the header. Filter callbacks store the chosen values in the model and post
 * message 1 to the handler, which starts a refresh. The model reports results through the
 * DataCallback methods, which stop the spinner and redraw the adapter. Scrolling near the end of
 * the list asks the model for the next page. When arguments are present, they supply the search
 * type and a list of followed IDs, and the profile screen's result keeps that list up to date.
 */
package com.fenvanix.working.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.activity.SearchPersonActivity;
import com.fenvanix.working.adapter.PersonScanAdapter;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.PersonScanModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.AbsListViewScrollDetector;
import com.fenvanix.working.view.ExpandTab.ExpandTabView;
import com.fenvanix.working.view.ExpandTab.MyExpandTabView;
import com.fenvanix.working.view.NewHeaderView;
import com.fenvanix.working.view.banner.BannerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PersonScanPersonFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        DataCallback, MyExpandTabView.OnItemClickListenerCallback,
        MyExpandTabView.OnClickListenerCallback, BannerView.BannerClickListener,
        NewHeaderView.HeaderCallback {

    private NewHeaderView headerView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Adapter and model are linked in setProperties, and both are used by every later callback, so
     * setProperties must run before any data, scroll or filter event.
     */
    private PersonScanAdapter adapter;
    private PersonScanModel model;

    private Bundle bundle;
    // 筛选
    private ExpandTabView expandTabView;
    private LinearLayout layout;
    private MyExpandTabView trueExpandTabView;
    private boolean refreshbyExpandTabBiew;

    /**
     * Filter callbacks send message 1 here, so refresh() always runs on the thread that created
     * the fragment rather than inside the tab view's callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshbyExpandTabBiew = true;
                refreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };

    /**
     * IDs of followed people, read from the "list" argument; null when the fragment has no
     * arguments, and then onActivityResult leaves it alone.
     */
    private ArrayList<String> list;

    public PersonScanPersonFragment() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to set the support Fragment's private child manager field to null on
        // detach; if the field is missing or inaccessible, the error is rethrown unchecked and the
        // app crashes.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // A null parent means the root's layout params from XML are not applied.
        View view = inflater.inflate(R.layout.fragment_person_scan_person,
                null);
        headerView = new NewHeaderView(view, this);
        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_layout);
        listView = (ListView) view.findViewById(R.id.list_view);
        expandTabView = (ExpandTabView) view.findViewById(R.id.button_1);
        layout = (LinearLayout) view.findViewById(R.id.ll_button);
        trueExpandTabView = (MyExpandTabView) view.findViewById(R.id.button_12);
        trueExpandTabView.initExpandTabView();
        trueExpandTabView.setOnItemClickListenerCallback(this);
        trueExpandTabView.setOnClickListenerCallback(this);
        trueExpandTabView.setInNullView(false);
        trueExpandTabView.setNoNum();
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // Arguments choose the mode: with a bundle, the model gets the "type" argument and the
        // followed list is loaded; without one, the model uses the company type.
        bundle = PersonScanPersonFragment.this.getArguments();
        if (bundle != null) {
            list = bundle.getStringArrayList("list");
            model = new PersonScanModel(bundle.getString("type"));
        } else {
            model = new PersonScanModel(
                    IDType.getTypeString(IDType.TYPE_COMPANY));
        }
        // headerView is created in initView, so initView must have run before this.
        updateHeader();

        model.setDataCallback(this);
        adapter = new PersonScanAdapter(getActivity());
        adapter.setModel(model);

        // The header must be added before setAdapter. Its one-pixel row moves every adapter
        // position down by one, and because its data object is null, onItemClick gets null for it.
        listView.addHeaderView(createHeader(), null, true);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new MyListViewScrollDetector(refreshLayout));
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The spinner turns off only in onDataSuccess, onDataFail or onDataTokenFail.
        refreshLayout.setRefreshing(true);
    }

    private View createHeader() {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.addView(new View(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        return layout;
    }

    private void updateHeader() {
        headerView.setTitle(R.string.expand_contacts);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(true, false, R.drawable.ic_menu_search, 0);
    }

    private void refresh() {
        // Redraws straight after the reset, so any rows the model cleared disappear before new
        // data comes back.
        model.refreshClassifiedSearch();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderLeft() {
        // The back arrow finishes the host only in argument mode; without arguments it does
        // nothing.
        if (bundle != null)
            if (getActivity() != null) {
                getActivity().finish();
            }
    }

    public boolean isShowPopuWindoe() {
        // Returns false when the layout has no expandTabView.
        if (expandTabView == null)
            return false;
        return expandTabView.isShowPopuWindoe();
    }

    public void onBackDown() {
        expandTabView.onPressBack();
    }

    @Override
    public void onHeaderRight() {

        Intent intent = new Intent(getActivity(), SearchPersonActivity.class);
        // The search type follows the same rule as setProperties: person with arguments, company
        // without.
        if (bundle != null) {
            intent.putExtra("type", IDType.TYPE_PERSON);
        } else {
            intent.putExtra("type", IDType.TYPE_COMPANY);// companytype
        }

        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // parent's adapter wraps the list header, so position 0 maps to the header's null item,
        // which the next check skips.
        PersonInfoBean temp = (PersonInfoBean) parent.getAdapter().getItem(
                position);
        if (temp == null)
            return;
        openPersonProfile(temp);
    }

    private void openPersonProfile(PersonInfoBean info) {
        Intent intent = new Intent(getActivity(), PersonHomeActivity.class);
        intent.putExtra("person_id", String.valueOf(info.getPersonID()));

        if (bundle != null) {
            // In argument mode, the profile opens already marked as followed when its ID is in the
            // list.
            if (list.contains(String.valueOf(info.getPersonID()))) {
                intent.putExtra("is_followed", true);
            }
        }

        // 23 is the request code that onActivityResult checks.
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result's "personid" extra syncs the followed list. For example, is_followed true
        // with "42" not in the list adds it; false with "42" present removes it; any other case
        // leaves the list unchanged.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK
                && data != null && list != null) {
            boolean isFollowed = data.getBooleanExtra("is_followed", false);
            String personID = data.getStringExtra("personid");
            if (isFollowed && !list.contains(personID)) {
                list.add(personID);
            } else if (!isFollowed && list.contains(personID)) {
                list.remove(personID);
            }
        }
    }

    /**
     * Scroll listener that drives paging; the up and down hooks do nothing.
     */
    class MyListViewScrollDetector extends AbsListViewScrollDetector {
        private boolean isPlaying;

        public MyListViewScrollDetector(SwipeRefreshLayout swipeLayout) {
            super(swipeLayout);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
            // load the next page when fewer than 3 items remain below the visible ones
            if (model.canLoading()) {
                // An empty list never triggers paging.
                if (totalItemCount == 0)
                    return;
                // totalItemCount includes the header row. Example: total 20, first 10, visible 8
                // gives 20 − 18 = 2, which is under 3, so the next page loads.
                if (totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
                    model.nextClassifiedSearchPage();
                }
            }
        }

        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onDataSuccess(String obj) {
        // Spinner and adapter updates are posted to the UI thread, so the callback may arrive on
        // any thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // The empty view is found in the activity's layout, not the fragment's, and is toggled by
        // the adapter's row count.
        if (adapter.getCount() == 0) {
            if (getActivity() != null) {
                getActivity().findViewById(R.id.empty_view).setVisibility(
                        View.VISIBLE);
            }
        } else {
            if (getActivity() != null) {
                getActivity().findViewById(R.id.empty_view).setVisibility(
                        View.GONE);
            }
        }
    }

    @Override
    public void onDataFail(String msg_code, String msg) {
        // Shows the server message, or the generic error string when it is empty.
        if (!TextUtils.isEmpty(msg))
            showToast(msg);
        else
            showToast(R.string.err);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onDataTokenFail(String msg) {
        // A token failure only stops the spinner; no message is shown.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onLeft(JobTypeBean jobtype, String id) {
        // Job type ID "-1" is sent to the model as an empty job-type filter.
        if (jobtype.getJobTypeID().equals("-1")) {
            model.setJobType("");
        } else {
            model.setJobType(jobtype.getJobTypeID());
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onMiddle(String s, String num) {
        // A value of "0" clears the experience-year filter; any other value is passed through.
        if (TextUtils.equals("0",s)) {
            model.setExpyear("");
        } else {
            model.setExpyear(s);
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onRight(String s, String num) {
        // A value of "0" clears the ordering; any other value is passed through.
        if (TextUtils.equals("0",s)) {
            model.setOderby("");
        } else {
            model.setOderby(s);
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(int index) {
        // Reacts only when the first visible position is 0 or 1, i.e. the list is at or near the
        // top. It then shows the filter tabs and opens the tapped one.
        if (listView.getFirstVisiblePosition() < 2) {
            trueExpandTabView.setVisibility(View.VISIBLE);
            trueExpandTabView.callOnClick(index);
        }
    }

    @Override
    public void onSearchClick() {
        Intent intent = new Intent(getActivity(), SearchPersonActivity.class);
        if (bundle != null) {
            intent.putExtra("type", IDType.TYPE_PERSON);
        } else {
            intent.putExtra("type", IDType.TYPE_COMPANY);// companytype
        }
        startActivity(intent);
    }

    @Override
    public void onWorkingClick() {

    }

    @Override
    public void onSendNeedClick() {

    }

    @Override
    public void onDidiClick() {

    }

    @Override
    public void onPreStatus(String memo) {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

}
