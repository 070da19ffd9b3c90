/*
 * Shows a scrolling list of people from a PersonScanModel under a large banner, a filter tab strip
 * and a header bar whose opacity follows the scroll. Filter picks from the tab callbacks are
 * written into the model, then a message to the handler starts a refresh and sets a flag so
 * onDataSuccess scrolls the filter strip up under the header. Two MyExpandTabView strips take
 * part: one is a list header that scrolls with the content, the other sits in the layout and is
 * shown once the banner has scrolled away. Tapping a row opens a profile for a result, and the
 * returned follow state is merged into the list of followed ids. setProperties reads views found
 * in initView, so initView must run first.
 */
package com.fenvanix.working.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.activity.SearchPersonActivity;
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.adapter.PersonScanAdapter;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.didi.CompanyMatchPersonActivity;
import com.fenvanix.working.didi.DidiMap1Activity;
import com.fenvanix.working.didi.DidiMap2Activity;
import com.fenvanix.working.didi.activity.CompanyFirstActivity;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.model.PersonScanModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.AbsListViewScrollDetector;
import com.fenvanix.working.view.ExpandTab.ExpandTabView;
import com.fenvanix.working.view.ExpandTab.MyExpandTabView;
import com.fenvanix.working.view.NewHeaderView;
import com.fenvanix.working.view.banner.BannerView;
import com.fenvanix.working.widget.InfoBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for the list, the refresh layout, the model, both
 * tab strips, the banner, the header bar and the info bar, so every user action and data event
 * comes back through these overrides.
 */
public class CompanyScanFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        DataCallback, MyExpandTabView.OnItemClickListenerCallback, MyExpandTabView.OnClickListenerCallback, BannerView.BannerClickListener, NewHeaderView.HeaderCallback, InfoBar.InfoBarClickCallback {

    /**
     * Whether arguments were given decides several branches: the header's left button, the search
     * type, and the followed-state check when opening a profile.
     */
    private Bundle bundle;
    /**
     * Person ids are stored as strings and compared against String.valueOf(getPersonID()).
     */
    private ArrayList<String> list;//关注列表
    private NewHeaderView headerView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private PersonScanModel model;
    private PersonScanAdapter adapter;
    private ExpandTabView expandTabView;//筛选按钮的容器,expandTabView是假的，myExpandTabView是真的
    private BannerView bannerView;//大的banner
    private InfoBar infoBar;
    private MyExpandTabView trueExpandTabView;//真的myExpandTabView
    private MyExpandTabView falseExpandTabView;//为了expandTabView的浮动效果
    private FrameLayout margin;
    /**
     * Flipped by scrollToTop, so repeated calls alternate between jumping to the top and
     * refreshing; plain user scrolling does not change it.
     */
    private boolean isOnTop;//列表是否滚动到顶部
    /**
     * Set by the handler before a filter-driven refresh, and read and cleared once in
     * onDataSuccess.
     */
    private boolean refreshbyExpandTabBiew;

    @Override
    public void onDetach() { //通过反射清空子FragmentManager
        super.onDetach();
        try {
            // Both lookup failures are rethrown unchecked, so if the support Fragment class has no
            // field of this name, detaching the fragment crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
        // Inflated without a parent, so layout params come only from the inflated XML's own
        // children.
        View root = inflater.inflate(R.layout.fragment_company_scan, null);
        headerView = new NewHeaderView(root, this);//header bar
        margin = (FrameLayout) root.findViewById(R.id.margin);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);//SwipeRefreshLayout包裹的是listview
        listView = (ListView) root.findViewById(R.id.list_view);//搜索的结果列表
        // Only isShowPopuWindoe and onBackDown use this view.
        expandTabView = (ExpandTabView) root.findViewById(R.id.button_1);
        trueExpandTabView = (MyExpandTabView) root.findViewById(R.id.button_12);
        // The pinned strip is the one wired for item callbacks (onLeft, onMiddle, onRight), so
        // every filter choice arrives from it.
        trueExpandTabView.initExpandTabView();
        trueExpandTabView.setOnItemClickListenerCallback(this);
        trueExpandTabView.setOnClickListenerCallback(this);
        trueExpandTabView.setInNullView(false);
        trueExpandTabView.setNoNum();//设置不显示红色数字
        return root;
    }

    @Override
    public void setProperties(Bundle bundle) {
        // The bundle parameter is ignored and the fragment's own arguments are read; with no
        // arguments the model is built for the company type and the followed list stays null.
        this.bundle = getArguments();
        if (this.bundle != null) {
            list = this.bundle.getStringArrayList("list");//获取收藏列表
            model = new PersonScanModel(this.bundle.getString("type"));
        } else {
            model = new PersonScanModel(IDType.getTypeString(IDType.TYPE_COMPANY));
        }
        // updateHeader uses headerView, which exists only after initView.
        updateHeader();//标题部分数据的更新
        model.setDataCallback(this);
        adapter = new PersonScanAdapter(getActivity());
        adapter.setModel(model);

        // The in-list copy is built in code and gets only the click callback; its tab taps go to
        // onClick, which forwards them to the pinned strip.
        falseExpandTabView = new MyExpandTabView(getActivity());//为了全屏下拉的一个view，没有对外显示
        falseExpandTabView.setInNullView(true);
        falseExpandTabView.setOnClickListenerCallback(this);
        falseExpandTabView.setListViewSelectListener();
        falseExpandTabView.initExpandTabView();//提前初始化筛选按钮

        bannerView = new BannerView(getActivity());//广告条
        bannerView.setSearchText(R.string.search_what_person);
        bannerView.setBannerOnClickListener(this);
        // Header order fixes list positions: banner at 0, a 1-pixel spacer at 1, the in-list strip
        // at 2, and data rows after them; onClick's position test relies on this.
        listView.addHeaderView(bannerView);
        listView.addHeaderView(createHeader(), null, true);
        listView.addHeaderView(falseExpandTabView, null, true);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new MyListViewScrollDetector(refreshLayout));//自定义滚动监听器
        listView.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown before any data arrives; onDataSuccess, onDataFail and
        // onDataTokenFail each turn it off.
        refreshLayout.setRefreshing(true);//一开始加载数据时，滚动条是显示的
    }

    /**
     * Builds a list header that is a full-width view only 1 pixel tall.
     */
    private View createHeader() {
        RelativeLayout layout = new RelativeLayout(getActivity());
        View view = new View(getActivity());
        layout.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        return layout;
    }

    private void updateHeader() {
        headerView.setTitle(R.string.talent_scan);//header bar标题
        headerView.setTopMargin(getActivity());//header bar设置上边距
        headerView.showRight(true, false, R.drawable.ic_menu_search, 0);//设置右按钮的资源
    }

    /**
     * The immediate notify shows whatever the model holds now; the new rows appear when
     * onDataSuccess notifies again.
     */
    private void refresh() {
        model.refreshClassifiedSearch();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHeaderLeft() {
        // The activity is finished only when the fragment was opened with arguments; otherwise the
        // left button does nothing.
        if (bundle != null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public boolean isShowPopuWindoe() {
        // Returns false when called before initView has found the view.
        if (expandTabView == null) {
            return false;
        }
        return expandTabView.isShowPopuWindoe();
    }

    public void onBackDown() {
        expandTabView.onPressBack();
    }

    @Override
    public void onHeaderRight() {
        // 右按钮的点击事件，跳转到人才搜索的activity
        Intent searchperson = new Intent(getActivity() , SearchPersonActivity.class); ;
        // With arguments the search is opened for the person type, otherwise for the company type;
        // onSearchClick makes the same choice.
        if (bundle != null) {
            searchperson.putExtra("type",IDType.TYPE_PERSON);
        }else {
            searchperson.putExtra("type",IDType.TYPE_COMPANY);
        }
        startActivity(searchperson);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter wraps the list headers, so position counts them, and header rows
        // return a null item, which the check below ignores.
        PersonInfoBean bean = (PersonInfoBean) parent.getAdapter().getItem(position);
        if (null == bean) {//item的bean不存在（null）不做操作
            return;
        }
        openPersonProfile(bean);//跳转到人才通的页面;
    }

    private void openPersonProfile(PersonInfoBean bean) {
        Intent intent = new Intent(getActivity(), PersonHomeActivity.class);
        intent.putExtra("person_id", String.valueOf(bean.getPersonID()));
        // The followed flag is only sent when arguments exist and this person's id is in the
        // followed list.
        if (bundle != null && list.contains(String.valueOf(bean.getPersonID()))) {
            //判断此人是否存在收藏列表中
            intent.putExtra("is_followed", true);
        }
        // Request code 23 is the one onActivityResult reacts to.
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Merges the profile screen's follow result into the list, for example a list of "5" with
        // is_followed true and personid "7" becomes "5","7", while false for "5" removes it; the
        // contains checks prevent duplicates.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null && list != null) {
            //判断收藏的结果
            boolean result = data.getBooleanExtra("is_followed", false);
            String id = data.getStringExtra("personid");
            if (result && !list.contains(id)) {
                list.add(id);
            } else if (!result && list.contains(id)) {
                list.remove(id);
            }
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onDataSuccess(String url) {
        // The spinner and the adapter notify are posted to the UI thread, while the empty-view
        // toggle and the scroll below run on the calling thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        if (adapter.getCount() == 0) {
            if (getActivity() != null) {
                // The empty view is looked up in the activity's layout, not in this fragment's
                // root.
                getActivity().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);//设置能显示空界面
            }
        } else {
            if (getActivity() != null) {
                getActivity().findViewById(R.id.empty_view).setVisibility(View.GONE);//设置能隐藏空界面
            }
        }
        if (refreshbyExpandTabBiew) {
            // The distance brings the banner's bottom up to the header's bottom: banner 400 px
            // tall, header 100 px, banner top at -50 gives 250, leaving the banner bottom at 100.
            // The 1 ms duration makes it almost a jump.
            listView.smoothScrollBy(bannerHeight - headerView.getHeight() + bannerView.getTop(), 1);
            refreshbyExpandTabBiew = false;
        }
    }

    @Override
    public void onDataFail(String url, String error) {
        // Shows the server's message when there is one, else the generic error string.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        } else {
            showToast(R.string.err);
        }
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
    public void onDataTokenFail(String url) {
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
    public void onPreStatus(String url) {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    /**
     * The three filter callbacks post message 1 here, so the refresh runs on a later turn of the
     * message loop. The flag is set before refresh so the data callback scrolls the strip into
     * place.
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
     * Both heights are measured lazily because views report zero before layout; bannerHeight is
     * read in onClick and onScroll, headHeight in handleTitleBarColorEvaluate.
     */
    private int headHeight = 0;
    private int bannerHeight = 0;

    @Override
    public void onLeft(JobTypeBean jobTypeBean, String title) {
        // A job type id of "-1" means no filter and is sent to the model as an empty string.
        if (jobTypeBean.getJobTypeID().equals("-1")){
            model.setJobType("");
        }else {
            model.setJobType(jobTypeBean.getJobTypeID());
        }
        // Each callback relabels the matching tab on the in-list strip, index 0, 1 or 2 for left,
        // middle and right, so both strips show the same titles.
        falseExpandTabView.onRefresh(falseExpandTabView.getmViewArray().get(0), title);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onMiddle(String value, String title) {
        // A value of "0" clears this filter by sending an empty string; onRight does the same for
        // the sort order.
        if (TextUtils.equals("0", value)) {
            model.setExpyear("");
        } else {
            model.setExpyear(value);
        }
        falseExpandTabView.onRefresh(falseExpandTabView.getmViewArray().get(1), title);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onRight(String value, String title) {
        if (TextUtils.equals("0", value)) {
            model.setOderby("");
        } else {
            model.setOderby(value);
        }
        falseExpandTabView.onRefresh(falseExpandTabView.getmViewArray().get(2), title);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(int number) {//列表靠近顶部时，先滚动列表再展开真筛选按钮
        // Acts only while the banner or the spacer is the first visible row, that is before the
        // in-list strip has scrolled past; it scrolls the banner bottom up to the header, shows
        // the pinned strip and opens tab number there. Deeper in the list the tap does nothing.
        if (listView.getFirstVisiblePosition() < 2) {
            if (bannerHeight == 0) {
                if (bannerView != null) {
                    bannerHeight = bannerView.getHeight();
                }
            }
            listView.smoothScrollBy(bannerHeight - headerView.getHeight() + bannerView.getTop(), 1);
            trueExpandTabView.setVisibility(View.VISIBLE);
            trueExpandTabView.callOnClick(number);
        }
    }

    @Override
    public void onSearchClick() {//最上面banner里面的搜索点击事件
        Intent searchperson = new Intent(getActivity() , SearchPersonActivity.class); ;
        if (bundle != null) {
            searchperson.putExtra("type",IDType.TYPE_PERSON);
        }else {
            searchperson.putExtra("type",IDType.TYPE_COMPANY);
        }
        startActivity(searchperson);
    }

    @Override
    public void onDidiClick() {//在这里作限制,请求网络
        checkDidi();//需要网络加载
    }

    /**
     * Posts the user id, token and company id, then picks a screen from the response body. An
     * empty memberinfo or an expired validend opens CompanyFirstActivity. Otherwise, with neither
     * joborder nor matchedperson, or only matchedperson, it opens DidiMap1Activity. With only
     * joborder it opens DidiMap2Activity with the order id and createdAt, and with both it opens
     * CompanyMatchPersonActivity with the order id and matchid. Load errors and token failures do
     * nothing.
     */
    private void checkDidi() {//在这里作限制
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject body = object.getJSONObject("body");
                    // getString returns a nested object as its JSON text, so this tests for an
                    // empty string value; a missing key throws and ends in the catch block,
                    // opening nothing.
                    if (TextUtils.isEmpty(body.getString("memberinfo"))) {//如果主权益还没有开通，跳转到开通权益界面
                        Intent intent = new Intent(getActivity(), CompanyFirstActivity.class);
                        startActivityOnUiThread(intent);
                    } else {//如果主权益已开通，判断是否过期

                        String validend = body.getJSONObject("memberinfo").getString("validend");
                        Long time = System.currentTimeMillis();
                        // validend is read as seconds and scaled to milliseconds before comparing
                        // with the clock, so "100" means 100000 ms; a blank value also counts as
                        // expired.
                        if (TextUtils.isEmpty(validend) || time >= (Long.parseLong(validend) * 1000)) {//主权益过期，跳转到开通权益界面
                            Intent intent = new Intent(getActivity(), CompanyFirstActivity.class);
                            startActivityOnUiThread(intent);
                        } else {//主权益没过期，即有效，则判断有无发布需求
                            if (TextUtils.isEmpty(body.getString("joborder")) && TextUtils.isEmpty(body.getString("matchedperson"))) {//有效但是没有发布任何需求，则直接防地图
                                Intent intent = new Intent(getActivity(), DidiMap1Activity.class);//跳到第一个界面,可以开始发布工作
                                startActivityOnUiThread(intent);
                            } else if (!TextUtils.isEmpty(body.getString("joborder")) && TextUtils.isEmpty(body.getString("matchedperson"))) {//主权益没过期，发布了需求但是没有匹配人
                                Intent intent = new Intent(getActivity(), DidiMap2Activity.class);//跳转到第二个发布界面，正在匹配人
                                intent.putExtra("joborderid", body.getJSONObject("joborder").getString("joborderid"));
                                intent.putExtra("createdAt", body.getJSONObject("joborder").getString("createdAt"));
                                startActivityOnUiThread(intent);
                            } else if (!TextUtils.isEmpty(body.getString("joborder")) && !TextUtils.isEmpty(body.getString("matchedperson"))) {//主权益没过期，发布了需求并且也匹配到人了
                                JSONObject matchedperson = body.getJSONObject("matchedperson");
                                Intent intent = new Intent(getActivity(), CompanyMatchPersonActivity.class);//跳转到匹配人第一个界面
                                intent.putExtra("joborderid", body.getJSONObject("joborder").getString("joborderid"));
                                intent.putExtra("matchid", matchedperson.getString("matchid"));
                                startActivityOnUiThread(intent);
                            } else if (TextUtils.isEmpty(body.getString("joborder")) && !TextUtils.isEmpty(body.getString("matchedperson"))) {//主权益没有过期，没有发布需求但是有匹配人
                                Intent intent = new Intent(getActivity(), DidiMap1Activity.class);
                                startActivityOnUiThread(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadToken(String url) {

            }

            @Override
            public void onLoadError(String url, int errorCode, String errorMsg) {

            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        loaderManager.loaderPost("https://api.jobapp.example/index.php?r=didi/companymemberstatus", params);

    }

    /**
     * Loader callbacks start screens through this helper, which posts to the UI thread and does
     * nothing once the fragment is detached.
     */
    private void startActivityOnUiThread(final Intent intent) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onWorkingClick() {//干活吧点击事件
        // Opens a fixed web page with the same string as title and content and with needparam
        // false.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", "http://mshare.jobapp.example/app/qingketang/index.php");
        intent.putExtra("title", getString(R.string.ganhuo));
        intent.putExtra("content", getString(R.string.ganhuo));
        intent.putExtra("isyqg", "no");
        intent.putExtra("needparam", false);
        startActivity(intent);
    }

    @Override
    public void onSendNeedClick() {//发送需求点击事件
        // With no cached company profile, the profile is loaded and this method runs again only
        // when the success URL equals the member-level URL; any other success URL is ignored.
        if (ProfileDB.getInstance(getActivity()).getCompanyProfile(LoginDB.getInstance().getCompanyID()) == null) {
            // This local model shadows the fragment's field of the same name.
            CompanyProfileModel model = new CompanyProfileModel(getActivity(), LoginDB.getInstance().getCompanyID());
            model.setCallback(new DataCallback() {
                @Override
                public void onDataSuccess(String url) {
                    if (TextUtils.equals(url, "https://api.example/index.php?r=company/getmemberlevel")) {
                        onSendNeedClick();
                    }
                }

                @Override
                public void onDataFail(String url, String error) {

                }

                @Override
                public void onDataTokenFail(String url) {

                }

                @Override
                public void onPreStatus(String url) {

                }
            });
            model.updateProfile();
            return;
        }
        String needLevel = ProfileDB.getInstance(getActivity()).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
        // Posting is allowed only when the stored privilege string contains "hire"; a null or
        // other value shows the level prompt.
        if (needLevel == null || !needLevel.contains("hire")) {
            showLevelTooLow();
            return;
        }
        Intent intent = new Intent(getActivity(), PostOfficeActivity.class);
        // activity_type 0 is passed unchanged to PostOfficeActivity.
        intent.putExtra("activity_type", 0);
        startActivity(intent);
    }

    private void showLevelTooLow() {
        // The info bar is created once and reused; it cannot be cancelled, so the user must press
        // one of its buttons.
        if (infoBar == null) {
            infoBar = new InfoBar();
            infoBar.setOnClickListener(this);
            infoBar.setCancelable(false);
        }
        infoBar.init(getString(R.string.prompt), getString(R.string.level_low), "", getString(R.string.go_to));
        // Shown with the tag "level" in the activity's fragment manager.
        infoBar.show(getActivity().getSupportFragmentManager(), "level");
    }

    public void scrollToTop() {
        // Calls alternate: the first jumps to position 0, the next shows the spinner and reloads,
        // and so on.
        if (!isOnTop) {
            isOnTop = true;
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        } else {
            isOnTop = false;
            refreshLayout.setRefreshing(true);
            refresh();
        }
    }

    @Override
    public void onInfoBarLButton() {
        infoBar.dismiss();
    }

    @Override
    public void onInfoBarRButton() {
        // Passes the company's avatar, name and valid flag from the cached profile to
        // PointActivity.
        String companyID = LoginDB.getInstance().getCompanyID();
        String isValid = ProfileDB.getInstance(getActivity()).getCompanyIsvaild(companyID);
        Intent intent = new Intent(getActivity(), PointActivity.class);
        intent.putExtra("avatar", ProfileDB.getInstance(getActivity()).getCompanyProfile(companyID).getCompanyInfoBean().getAvatar());
        intent.putExtra("name", ProfileDB.getInstance(getActivity()).getCompanyProfile(companyID).getCompanyInfoBean().getCompanyname());
        intent.putExtra("isvalid", isValid);
        // onActivityResult above acts only on code 23, so this request's result changes nothing
        // here.
        startActivityForResult(intent, 3210);
    }

    /**
     * Slides the pinned strip out of view by 200 px on scroll up once past row 5, and back on
     * scroll down; isPlaying keeps a new animation from starting while one runs.
     */
    private class MyListViewScrollDetector extends AbsListViewScrollDetector {
        private boolean isPlaying;

        MyListViewScrollDetector(SwipeRefreshLayout refreshLayout) {
            super(refreshLayout);
        }

        @Override
        public void onScrollUp() {
            if (!isPlaying && listView.getFirstVisiblePosition() > 5) {
                isPlaying = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(trueExpandTabView, "translationY", -200);
                animator.setDuration(200);
                animator.start();
                // The listener is added after start, which still works because the end event comes
                // later.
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
            if (!isPlaying) {
                isPlaying = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(trueExpandTabView, "translationY", 0);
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
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Loads the next page when the model allows it and fewer than 3 rows remain below the
            // visible window; the three headers count as rows. For example 20 total, 8 visible,
            // first at 10 leaves 2, so a page is requested.
            if (model.canLoading()) {
                if (totalItemCount != 0 && (totalItemCount - (visibleItemCount + firstVisibleItem) < 3)) {
                    model.nextClassifiedSearchPage();
                }
            }
            // This visibility can be overridden right after by handleTitleBarColorEvaluate, which
            // sets it again from the header opacity unless it returns early.
            if (firstVisibleItem > 0) {
                trueExpandTabView.setVisibility(View.VISIBLE);
            } else {
                trueExpandTabView.setVisibility(View.GONE);
            }
            if (bannerHeight == 0) {
                if (bannerView != null) {
                    bannerHeight = bannerView.getHeight();
                }
            }
            handleTitleBarColorEvaluate();
        }
    }

    /**
     * Sets the margin view's height to the header's height once, then fades the header in as the
     * banner scrolls off.
     */
    private void handleTitleBarColorEvaluate() {
        if (headHeight == 0) {
            headHeight = headerView.getHeight();
            LinearLayout.LayoutParams marginLayoutParams = (LinearLayout.LayoutParams) margin.getLayoutParams();
            marginLayoutParams.height = headHeight;
            margin.setLayoutParams(marginLayoutParams);
        }
        // Skips the fade when heights are still unmeasured or the banner is no taller than the
        // header, avoiding a zero or negative divisor.
        if (bannerHeight - headHeight <= 0) {
            return;
        }
        // For example banner 400 px, header 100 px, banner top -150 gives 0.5 opacity; top -300 or
        // lower reaches 1, which shows the pinned strip.
        float precent = -(float) bannerView.getTop() / (float) (bannerHeight - headHeight);
        headerView.setAlpha(Math.min(1f, precent));
        if (Math.min(1f, precent) == 1f) {
            trueExpandTabView.setVisibility(View.VISIBLE);
        } else {
            trueExpandTabView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause with the same label, so the two must stay
        // paired.
        MobclickAgent.onPageStart("浏览人才页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("浏览人才页");
    }

}
