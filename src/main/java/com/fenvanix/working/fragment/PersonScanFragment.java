/*
 * Shows a job list under a banner and a filter bar, loaded in pages by JobScanModel, which reports
 * back through the DataCallback methods. The list carries three header views: the banner, a
 * one-pixel spacer and an in-list filter bar. A second, floating filter bar from the layout
 * appears once the in-list bar scrolls away, and it takes over the in-list bar's clicks. A filter
 * choice updates the model's search fields and posts a message to the handler, which refreshes and
 * then scrolls the bar under the title header once data arrives. Scrolling drives paging, the
 * title header's fade and the floating bar's slide.
 */
package com.fenvanix.working.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.JobsDetailPersonalActivity;
import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.activity.SearchPositionActivity;
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.adapter.JobScanAdapter;
import com.fenvanix.working.bean.JobCompanyBean;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.PersonMapActivity;
import com.fenvanix.working.didi.PersonSignUpDidiActivity;
import com.fenvanix.working.didi.activity.PersonFirstActivity;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.JobScanModel;
import com.fenvanix.working.util.AbsListViewScrollDetector;
import com.fenvanix.working.view.ExpandTab.MyExpandTabView;
import com.fenvanix.working.view.NewHeaderView;
import com.fenvanix.working.view.banner.BannerSwipeRefreshLayout;
import com.fenvanix.working.view.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 首页 job 列表
 */

public class PersonScanFragment extends BaseFragment implements AdapterView.OnItemClickListener, DataCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, MyExpandTabView.OnItemClickListenerCallback, MyExpandTabView.OnClickListenerCallback, BannerView.BannerClickListener, NewHeaderView.HeaderCallback{

    private ListView listView;
    private JobScanAdapter adapter;
    private JobScanModel model;
    private BannerSwipeRefreshLayout refreshLayout;
    /**
     * trueExpandTabView is the floating bar from the layout and gets both callbacks, so its picks
     * reach onLeft, onMiddle and onRight; falseExpandTabView is built in code as a list header and
     * only reports tab clicks to onClick.
     */
    private MyExpandTabView trueExpandTabView, falseExpandTabView;
    private BannerView bannerView;

    /**
     * Zero means not yet measured: views have no height until laid out, so both heights are read
     * lazily on scroll or click.
     */
    private int bannerHeight = 0;
    private int headHeight = 0;
    private FrameLayout margin;
    private NewHeaderView headerView;
    /**
     * refreshbyExpandTabBiew is set by the handler before a filter-driven refresh and cleared in
     * onDataSuccess after its one scroll; isOnTop makes scrollToTop alternate between jumping to
     * the top and refreshing.
     */
    private boolean refreshbyExpandTabBiew, isOnTop;

    @Override
    public View initView(LayoutInflater inflater) {
        // With a null parent the root's layout_* attributes from XML are not applied.
        View view = inflater.inflate(R.layout.fragment_personal_scan, null);
        headerView = new NewHeaderView(view,this);
        margin = (FrameLayout) view.findViewById(R.id.margin);
        refreshLayout = (BannerSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        listView = (ListView) view.findViewById(R.id.list_view);
        trueExpandTabView = (MyExpandTabView) view.findViewById(R.id.button_12);
        trueExpandTabView.initExpandTabView();
        trueExpandTabView.setOnItemClickListenerCallback(this);
        trueExpandTabView.setOnClickListenerCallback(this);
        trueExpandTabView.setInNullView(false);
        headerView.setTopMargin(getActivity());
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // Depends on initView having run first, since it uses headerView, listView and
        // refreshLayout assigned there.
        headerView.setTitle(R.string.easy_work);
        headerView.showRight(true,false, com.fenvanix.working.R.drawable.ic_menu_search, 0);
        // The model gets this fragment as its DataCallback, so its results come back through
        // onDataSuccess, onDataFail and onDataTokenFail.
        model = new JobScanModel(this);
        model.setContext(getActivity());
        adapter = new JobScanAdapter(getActivity());
        // The adapter reads its rows from the model, so notifyDataSetChanged after a model change
        // is enough to redraw.
        adapter.setModel(model);
        /**
         * 列表头部中的展开条，点击时滚动并交给悬浮的 trueExpandTabView 处理。
         */
        falseExpandTabView = new MyExpandTabView(getActivity());
        falseExpandTabView.setInNullView(true);
        falseExpandTabView.setOnClickListenerCallback(this);
        falseExpandTabView.setListViewSelectListener();
        falseExpandTabView.initExpandTabView();

        bannerView = new BannerView(getActivity());
        bannerView.setSearchText(R.string.search_what_job);
        bannerView.setBannerOnClickListener(this);

        // Header order fixes positions: banner 0, spacer 1, filter bar 2, first job 3. The
        // position checks in onScroll, onClick and onScrollUp count these. Headers are added
        // before setAdapter because older ListView versions reject headers added afterwards.
        listView.addHeaderView(bannerView);
        listView.addHeaderView(createHeader(), null, true);
        listView.addHeaderView(falseExpandTabView, null, true);

        listView.setAdapter(adapter);
        // This detector is the list's only scroll listener and does paging, title fading and the
        // floating bar's slide.
        listView.setOnScrollListener(new MyListViewScrollDetector(refreshLayout));
        listView.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        // The spinner stays until one of the DataCallback methods turns it off.
        refreshLayout.setRefreshing(true);

    }

    /**
     * Builds a RelativeLayout holding a full-width view one pixel high, used as the header between
     * the banner and the in-list filter bar.
     */
    private View createHeader(){
        RelativeLayout layout = new RelativeLayout(getActivity());
        View view = new View(getActivity());
        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        return layout;
    }

    /**
     * Calls the model's refreshNumber and then refreshClassifiedSearch. The adapter is notified at
     * once with what the model holds now; the new rows arrive later through onDataSuccess.
     */
    private void refresh() {
        model.refreshNumber();
        model.refreshClassifiedSearch();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With headers, parent.getAdapter() wraps the job adapter and returns null data for header
        // rows, so taps on positions 0 to 2 return here; position 3 maps to the first job.
        JobCompanyBean bean = (JobCompanyBean) parent.getAdapter().getItem(position);
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), JobsDetailPersonalActivity.class);
        String jobId = bean.getJob().getJobid();
        intent.putExtra("company_id",bean.getCompany().getCompanyid());
        intent.putExtra("job_id", jobId);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Runs on the swipe-down gesture; refresh restarts the model's search.
        refreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for the next page once fewer than three rows remain below the visible window and
        // the model allows loading.
        if (model.canLoading() && totalItemCount != 0
                && totalItemCount - (visibleItemCount + firstVisibleItem) < 3) {
            model.nextClassifiedSearchPage();
        }
        if (firstVisibleItem >= 1) {
            trueExpandTabView.setVisibility(View.VISIBLE);
        } else {
            trueExpandTabView.setVisibility(View.GONE);
        }
    }

    /**
     * Scroll listener built on AbsListViewScrollDetector with the refresh layout; it overrides
     * onScrollUp and onScrollDown to slide the floating filter bar out of view and back.
     */
    class MyListViewScrollDetector extends AbsListViewScrollDetector{

        /**
         * True while a slide animation runs, so no second one starts mid-slide; each animation's
         * end listener clears it.
         */
        private boolean isPlaying;

        public MyListViewScrollDetector(SwipeRefreshLayout refreshLayout) {
            super(refreshLayout);
        }

        @Override
        public void onScrollUp() {
            if(!isPlaying){
                // Near the top, while one of the first five positions (headers or early rows) is
                // first visible, the bar is not hidden.
                if(listView.getFirstVisiblePosition() <= 4){
                    return;
                }
                isPlaying = true;
                // Moves the floating bar 200 pixels up, out of view; onScrollDown brings it back
                // to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(trueExpandTabView,"translationY", -200);
                animator.setDuration(200);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isPlaying = false;
                    }
                });
            }
        }

        @Override
        public void onScrollDown() {
            if(!isPlaying){
                isPlaying = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(trueExpandTabView,"translationY", 0);
                animator.setDuration(200);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isPlaying = false;
                    }
                });
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Keeps the base class's own scroll handling before adding paging and the header
            // logic.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            // Example: 20 items in total, first visible 15, 3 visible gives 20 - 18 = 2, which is
            // below 3, so the next page is requested; an empty list (total 0) never pages.
            if (model.canLoading() && totalItemCount != 0
                    && totalItemCount - (visibleItemCount + firstVisibleItem) < 3) {
                model.nextClassifiedSearchPage();
            }
            // firstVisibleItem above 0 means the banner has left the top;
            // handleTitleBarColorEvaluate may override this visibility below.
            if (firstVisibleItem >0) {
                trueExpandTabView.setVisibility(View.VISIBLE);
            } else {
                trueExpandTabView.setVisibility(View.GONE);
            }
            // Reads the banner height once it is non-zero; later calls keep the stored value.
            if(bannerHeight == 0){
                if(bannerView != null){
                    bannerHeight = bannerView.getHeight();
                }
            }
            // Unless it returns early, this also sets the floating bar's visibility from the fade
            // ratio, replacing the choice made just above.
            handleTitleBarColorEvaluate();
        }
    }



    @Override
    public void onDataSuccess(String requestUrl) {
        // The model can call back after the fragment has left its activity; without an activity
        // there is nothing to update.
        if (getActivity() == null) {
            return;
        }
        // View work runs through runOnUiThread, so it happens on the main thread whichever thread
        // the model calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // The empty view is looked up in the activity's layout, not in this fragment's
                // view.
                if (adapter.getCount() == 0) {
                    if (getActivity() != null) {
                        getActivity().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().findViewById(R.id.empty_view).setVisibility(View.GONE);
                    }
                }
                if(refreshbyExpandTabBiew){
                    // Scrolls the banner until its bottom meets the header's bottom. Example:
                    // banner 400, header 100, banner top -50 gives 400 - 100 - 50 = 250 pixels,
                    // leaving the filter bar just under the header; the 1 ms duration makes it a
                    // jump.
                    listView.smoothScrollBy(bannerHeight - headerView.getHeight() + bannerView.getTop(),1);
                    // Cleared so that later pull-to-refresh or paging results do not scroll the
                    // list.
                    refreshbyExpandTabBiew = false;
                }
            }
        });
    }

    @Override
    public void onDataFail(String requestUrl,String errorMessage) {
        showToast(errorMessage);
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only stops the spinner; the list keeps its current rows.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDataTokenFail(String requestUrl) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 检查是否登录，未登录时打开登录页
     *
     * @return true代表没登陆
     */
    private boolean checkLogin() {
        // The cast requires the host activity to be MainPersonalActivity, or a ClassCastException
        // is thrown.
        if (LoginDB.getInstance().isEmptyUser()) {
            ((MainPersonalActivity) getActivity()).openNewLogin(null);
            return true;
        }
        return false;
    }

    /**
     * 进入职位搜索页面
     */
    private void openUISearchJob() {
        Intent intent = new Intent(getActivity(), SearchPositionActivity.class);
        startActivity(intent);
    }

    public boolean isShowPopuWindoe() {
        // Both methods delegate only to the floating bar, because that is the bar which handles
        // the filter popups.
        return trueExpandTabView.isShowPopuWindoe();
    }

    public void onBackDown() {
        trueExpandTabView.onBackDown();
    }

    @Override
    public void onLeft( JobTypeBean jobTypeBean, String showText) {
        // An ID of "-1" clears the type filter by passing an empty string; any other ID is used as
        // is.
        if (jobTypeBean.getJobTypeID().equals("-1")) {
            model.setClassifiedSearchJobType("");
        } else {
            model.setClassifiedSearchJobType(jobTypeBean.getJobTypeID());
        }
        // Copies the chosen label onto the in-list bar's first tab so that both bars show the same
        // filter; tabs 0, 1 and 2 match onLeft, onMiddle and onRight.
        falseExpandTabView.onRefresh(falseExpandTabView.getmViewArray().get(0), showText);
        // Posting message 1 defers the refresh until this callback returns; the handler also sets
        // the flag that scrolls the list after the data arrives.
        handler.sendEmptyMessage(1);
    }



    @Override
    public void onMiddle(String id, String showText) {
        // An ID of "0" clears the experience filter; onRight treats the sort field the same way.
        if (TextUtils.equals("0", id)) {
            model.setClassifiedSearchJobExp("");
        } else {
            model.setClassifiedSearchJobExp(id);
        }
        falseExpandTabView.onRefresh(falseExpandTabView.getmViewArray().get(1), showText);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onRight(String id, String showText) {
        if (TextUtils.equals("0", id)) {
            model.setClassifiedSearchJobSort("");
        } else {
            model.setClassifiedSearchJobSort(id);
        }
        falseExpandTabView.onRefresh(falseExpandTabView.getmViewArray().get(2), showText);
        handler.sendEmptyMessage(1);
    }



    @Override
    public void onClick(int index) {
        // Acts only while position 0 or 1 is first visible. It scrolls the in-list bar up under
        // the header, shows the floating bar and passes the tab index to its callOnClick.
        if (listView.getFirstVisiblePosition() < 2) {
            if(bannerHeight == 0){
                if(bannerView != null){
                    bannerHeight = bannerView.getHeight();
                }
            }
            listView.smoothScrollBy(bannerHeight - headerView.getHeight() + bannerView.getTop(),1);
            trueExpandTabView.setVisibility(View.VISIBLE);
            trueExpandTabView.callOnClick(index);
        }
    }



    /**
     * Created without a looper, the handler uses the looper of the thread that builds the
     * fragment; message 1 is the filter-refresh request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshbyExpandTabBiew = true;
                refreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };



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
    public void onResume() {
        super.onResume();
        // The same page name is passed to the analytics start and end calls, which pair them into
        // one page view.
        MobclickAgent.onPageStart("浏览职位");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("浏览职位");
    }

    @Override
    public void onSearchClick() {
        openUISearchJob();
    }

    @Override
    public void onSendNeedClick() {

    }

    @Override
    public void onDidiClick() {
        getStatus();
    }
    public void getStatus(){
        // Without a logged-in user this opens the login screen and sends no request.
        if(LoginDB.getInstance().isEmptyUser()){
            ((MainPersonalActivity)getActivity()).openNewLogin(null);
            return;
        }
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadToken(String requestUrl) {

            }

            @Override
            public void onLoadSuccess(String requestUrl, String response) {
                Log.e("---121","  "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing body or interview_status throws JSONException, handled by the
                    // outer catch, which hides the progress and shows a toast.
                    final JSONObject signupJson = jsonObject.getJSONObject("body");
                    final String status = signupJson.getString("interview_status");
                    if(getActivity() == null){
                        return;
                    }
                    // For status "100", a nested joborderdetail whose idleStatus is not "0" opens
                    // the sign-up screen with the company, match and order IDs; otherwise the code
                    // falls through to the choice below.
                    if(TextUtils.equals("100",status)){
                        JSONObject joborder_detail = signupJson.getJSONObject("joborderdetail");
                        if(TextUtils.equals(joborder_detail.getString("idleStatus"),"0")){

                        }else{
                            JSONObject job_detail = joborder_detail.getJSONObject("joborderdetail");
                            Intent intent = new Intent(getActivity(),PersonSignUpDidiActivity.class);
                            intent.putExtra("company_id",job_detail.getString("companyid"));
                            intent.putExtra("matchid",job_detail.getString("matchid"));
                            intent.putExtra("joborderid",job_detail.getString("joborderid"));
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                }
                            });
                            startActivity(intent);
                            return;
                        }
                    }

                    // The remaining screen choice runs on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                try{
                                    // didimode "1" with status "100" opens the map screen; the
                                    // inner try swallows a missing didimode so the code falls
                                    // through to the default screen.
                                    if(TextUtils.equals("1",signupJson.getString("didimode")) &&  TextUtils.equals("100",signupJson.getString("interview_status"))){
                                        Intent intent = new Intent(getActivity(),PersonMapActivity.class);
                                        intent.putExtra("didimode","1");
                                        hideProgress();
                                        startActivity(intent);
                                        return;
                                    }
                                }catch(Exception e){}
                                Log.e("---121","  "+status);
                                hideProgress();
                                Intent intent = new Intent(getActivity(),PersonFirstActivity.class);
                                intent.putExtra("status",status);
                                // For status "100" the job type IDs are joined with a leading dash
                                // each: [3, 7] becomes "-3-7".
                                if(TextUtils.equals("100",status) ){
                                    JSONArray jsonArray = signupJson.getJSONArray("jobtypeid_arr");
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for(int i = 0 ; i < jsonArray.length() ; i++){
                                        stringBuilder.append("-" + jsonArray.get(i));
                                    }
                                    intent.putExtra("jobid",""+stringBuilder);
                                }
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                showToast(R.string.connection_failed_try_again);
                            }
                        });
                    }
                }
            }

            @Override
            public void onLoadError(String requestUrl, int responseCode, String errorMessage) {
                // Network errors hide the progress and show a retry toast if the fragment still
                // has an activity.
                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showToast(R.string.connection_failed_try_again);
                    }
                });
            }
        });
        // The progress is hidden on the error paths and before each screen opens.
        showProgress(R.string.on_loading);
        // The user ID, token and person ID come from the stored login record checked at the top.
        Map<String,String> params = new HashMap<>();
        params.put("userid",LoginDB.getInstance().getUserID());
        params.put("sessionToken",LoginDB.getInstance().getToken());
        params.put("personid",LoginDB.getInstance().getPersonID());
        loaderManager.loaderPost("https://api.jobapp.example/index.php?r=didi/interviewresultofperson",params);
    }

    @Override
    public void onWorkingClick() {
        // Opens the web page with the same string used as title and content, and with needparam
        // set to false.
        Intent toWebView = new Intent(getActivity(), WebViewActivity.class);
        toWebView.putExtra("url", "http://mshare.jobapp.example/app/qingketang/index.php");
        toWebView.putExtra("title", getString(R.string.ganhuo));
        toWebView.putExtra("content", getString(R.string.ganhuo));
        toWebView.putExtra("isyqg", "no");
        toWebView.putExtra("needparam", false);
        startActivity(toWebView);
    }

    @Override
    public void onHeaderLeft() {

    }

    @Override
    public void onHeaderRight() {
        openUISearchJob();
    }

    public void scrollToTop(){
        // The first call jumps to the top and sets isOnTop; the next call refreshes and clears it.
        // Exceptions from the jump are ignored.
        if(!isOnTop){
            try{
                isOnTop = true;
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            }catch (Exception e){
            }
        }else{
            isOnTop = false;
            refreshLayout.setRefreshing(true);
            refresh();
        }
    }

    private void handleTitleBarColorEvaluate() {
        // Measured once: the margin view is set to the header's height so the content starts below
        // the header; the cast requires margin's parent to be a LinearLayout.
        if(headHeight == 0 ){
            headHeight = headerView.getHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) margin.getLayoutParams();
            layoutParams.height = headHeight;
            margin.setLayoutParams(layoutParams);
        }
        // Guards the division below when the banner is unmeasured (0) or not taller than the
        // header.
        if(bannerHeight - headHeight <= 0){
            return;
        }
        // Fade ratio: banner 400, header 100, banner top -150 gives 150 / 300 = 0.5; at top -300
        // it reaches 1, the header is fully opaque and the floating bar appears.
        float scale = -(float)bannerView.getTop() / (bannerHeight - headHeight);
        headerView.setAlpha(Math.min(1,scale));
        if(Math.min(1,scale) == 1){
            trueExpandTabView.setVisibility(View.VISIBLE);
        }else{
            trueExpandTabView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreStatus(String status) {

    }
}
