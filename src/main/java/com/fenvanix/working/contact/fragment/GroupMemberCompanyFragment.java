/*
 * Shows a chat group's members in a five-column grid under a header view holding the group name,
 * notice, notification switch and exit control, with the contact model in its company mode. A
 * delayed handler message starts the first load, and pull-to-refresh repeats it. ContactModel
 * fetches the group and reports back through DataCallback, keyed by request address, and the
 * header and grid are then rebuilt on the UI thread. Ownership is decided by comparing the first
 * member's username with "c" plus the logged-in company id. That choice governs whether name and
 * notice are editable and which exit request the confirmation dialog sends. A successful exit
 * shows progress, then a second handler message broadcasts a chat-list refresh, sets the
 * EXIT_GROUP result and closes the hosting activity.
 */
package com.fenvanix.working.contact.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.contact.activity.EditGroupNameActivity;
import com.fenvanix.working.contact.activity.EditGroupNoticeActivity;
import com.fenvanix.working.contact.activity.GroupMemberActivity;
import com.fenvanix.working.contact.adapter.CompanyContactAdapter;
import com.fenvanix.working.contact.adapter.GroupMemberAdapter;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.widget.InfoBar;

/**
 * Acts as its own data callback, refresh listener, contact adapter callback and InfoBar button
 * callback, so every reply and click lands back in this fragment.
 */
public class GroupMemberCompanyFragment extends BaseFragment
        implements DataCallback, SwipeRefreshLayout.OnRefreshListener,
        CompanyContactAdapter.Callback, InfoBar.InfoBarClickCallback {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private GroupMemberAdapter adapter;

    private ContactModel model;
    private InfoBar infoBar;

    private TextView tvGroupName;
    private LinearLayout llGroupName;
    private LinearLayout llGroupNotice;
    private LinearLayout noticeContent;
    private ImageView imgGroupName;
    private ImageView imgGroupNotice;
    private TextView tvNoticeContent;
    private TextView delGroup;
    /**
     * Current account's id in the form "c" + company id; it is set on each successful group load
     * and compared with member usernames to decide ownership.
     */
    private String hxid;

    /**
     * Header view inflated without a parent; the adapter attaches it as the grid's header, and all
     * group controls are found inside it rather than in rootView.
     */
    private View notiBtn;
    private Switch btnNotify;

    /**
     * Handler on the main thread: what 0 starts a load with the spinner shown, and what 115
     * completes a successful group exit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                swipeRefreshLayout.setRefreshing(true);
                refresh();
            } else if (msg.what == 115 && getActivity() != null) {
                Intent intent = new Intent("refresh_chat_list");
                getActivity().sendBroadcast(intent);
                getActivity().setResult(GroupMemberActivity.EXIT_GROUP);
                hideProgress();
                getActivity().finish();
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_contact_recyclerview, null);
        notiBtn = inflater.inflate(R.layout.view_btn_notify,null);
        btnNotify = notiBtn.findViewById(R.id.btn_notify);


        // The switch is set twice from the same notifyId key. The second call decides the shown
        // state: it is checked only when the file for that key holds exactly "true", so an empty
        // or missing file leaves it off.
        btnNotify.setChecked(GeTuiSPUtils.getBoolean(getActivity(),getArguments().getString("notifyId")));

        //ture开启通知
        btnNotify.setChecked(TextUtils.equals("true", FileUtils.loadStringFromFile(getArguments().getString("notifyId"))));


        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_layout);
        tvGroupName = notiBtn.findViewById(R.id.group_name);
        llGroupName = notiBtn.findViewById(R.id.ll_group_name);
        llGroupNotice = notiBtn.findViewById(R.id.ll_group_notice);
        imgGroupName = notiBtn.findViewById(R.id.img_group_name);
        imgGroupNotice = notiBtn.findViewById(R.id.img_group_notice);
        noticeContent = notiBtn.findViewById(R.id.notice_content);
        tvNoticeContent = notiBtn.findViewById(R.id.tv_notice_content);
        // The exit control starts hidden; only a successful load of a group whose type is "2"
        // makes it visible.
        delGroup = notiBtn.findViewById(R.id.del);
        delGroup.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        // The model calls back into this fragment, so it must exist before the delayed load
        // message fires.
        model = new ContactModel(this);
        model.setModel(ContactStatus.COMPANY);
        adapter = new GroupMemberAdapter(getActivity());
        // Five columns; DividerItemDecoration's offset rules assume this count when they take
        // position % 5.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load runs 200 ms later through the handler, after the views and adapter are
        // wired, and shows the spinner itself since no pull gesture started it.
        handler.sendEmptyMessageDelayed(0, 200);

        // Each toggle writes the same boolean to both the preference store and the file under the
        // notifyId argument, keeping the two sources that initView reads in step.
        btnNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnNotify.isChecked()){
                    GeTuiSPUtils.setBoolean(getActivity(),
                            getArguments().getString("notifyId"),true);
                    FileUtils.saveStringToFile(getArguments().getString("notifyId"),"true");
                }else {
                    GeTuiSPUtils.setBoolean(getActivity(),
                            getArguments().getString("notifyId"),false);
                    FileUtils.saveStringToFile(getArguments().getString("notifyId"),"false");
                }
            }
        });

        // The header is attached after the adapter is set, so it appears above the member cells
        // once data arrives.
        adapter.setHeaderView(notiBtn);
    }

    /**
     * Keywords are cleared so the reload is not filtered. The group id comes from the activity's
     * intent extra "notifyId", while the other requests read the fragment argument of the same
     * name.
     */
    private void refresh() {
        model.setKeywords("");
        model.updateGroupAllMember(getActivity().getIntent().getStringExtra("notifyId"));
    }

    /**
     * Replaces the grid's data with the member list of the last loaded group; it assumes a load
     * has succeeded, because otherwise the model holds no bean.
     */
    private void resetAdapter() {
        adapter.setData(model.getGroupMsgAndMemberBeans().getMember());

    }

    /**
     * Routes each successful reply by its request address: the two exit requests and the group
     * detail request.
     */
    @Override
    public void onDataSuccess(String url) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=group/memberretreat":
            case "https://api.jobs.example/index.php?r=group/ownerretreat":
                if (getActivity() != null) {
                    // The progress dialog and the delayed 115 message make the exit finish 1.5 s
                    // after the server confirms it. The handler then hides the progress and closes
                    // the screen.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(R.string.deleting);
                            handler.sendEmptyMessageDelayed(115, 1500);
                        }
                    });
                }
                break;
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid":
                // The spinner is stopped first, on its own UI-thread post, before the header is
                // rebuilt.
                hideRefresh();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetAdapter();
                            tvGroupName.setText(model.getGroupMsgAndMemberBeans().getGroup().getHxGroupname());
                            hxid = "c" + LoginDB.getInstance().getCompanyID();

                            // The server marks unnamed groups with has_name "no"; they get a gray
                            // placeholder in place of the name text set just above.
                            if (TextUtils.equals("no", model.getGroupMsgAndMemberBeans().getGroup().getHas_name())) {
                                tvGroupName.setText(R.string.no_group_name);
                                tvGroupName.setTextColor(getResources().getColor(R.color.fontColorGray));
                            }
                            // A non-empty description shows the notice text row and hides the
                            // empty-notice prompt row; setGroupNotice toggles the same pair later.
                            if (!TextUtils.isEmpty(model.getGroupMsgAndMemberBeans().getGroup().getHxDesc())) {
                                noticeContent.setVisibility(View.VISIBLE);
                                noticeContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), EditGroupNoticeActivity.class);
                                        intent.putExtra("name",tvGroupName.getText().toString());
                                        intent.putExtra("groupid",getArguments().getString("notifyId"));
                                        intent.putExtra("owner",hxid);
                                        // The first member is treated as the owner; a non-owner
                                        // opening the notice gets edit=false. get(0) relies on the
                                        // member list holding at least one entry.
                                        if (!TextUtils.equals(model.getGroupMsgAndMemberBeans().getMember().get(0).getHxusername(),hxid)){
                                            intent.putExtra("edit", false);
                                        }
                                        intent.putExtra("groupnum",model.getGroupMsgAndMemberBeans().getMember().size() + "");
                                        intent.putExtra("description",tvNoticeContent.getText().toString());
                                        // Request code 114 marks a notice edit and 113 a name
                                        // edit; the host activity receives the results because the
                                        // activity, not the fragment, starts the screens.
                                        getActivity().startActivityForResult(intent, 114);
                                    }
                                });
                                tvNoticeContent.setText(model.getGroupMsgAndMemberBeans().getGroup().getHxDesc());
                                llGroupNotice.setVisibility(View.GONE);
                            }
                            // Only type "2" groups expose the exit control; for other types it
                            // stays hidden, although its click handler is still set below.
                            if (TextUtils.equals(model.getGroupMsgAndMemberBeans().getGroup().getGrouptype(),"2")){
                                delGroup.setVisibility(View.VISIBLE);
                            }
                            // Owner branch: the name row, the notice prompt row and the exit
                            // control get handlers. Example: company id 42 gives hxid "c42", which
                            // must equal the first member's username.
                            if (TextUtils.equals(model.getGroupMsgAndMemberBeans().getMember().get(0).getHxusername(), hxid)) {
                                llGroupName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), EditGroupNameActivity.class);
                                        // An unnamed group passes an empty name, so the editor
                                        // does not start with the gray placeholder text.
                                        if (TextUtils.equals("no", model.getGroupMsgAndMemberBeans().getGroup().getHas_name())) {
                                            intent.putExtra("name", "");
                                        } else {
                                            intent.putExtra("name",tvGroupName.getText().toString());
                                        }
                                        intent.putExtra("groupid",getArguments().getString("notifyId"));
                                        intent.putExtra("owner",hxid);
                                        intent.putExtra("groupnum",model.getGroupMsgAndMemberBeans().getMember().size() + "");
                                        intent.putExtra("description",tvNoticeContent.getText().toString());
                                        getActivity().startActivityForResult(intent, 113);
                                    }
                                });
                                llGroupNotice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), EditGroupNoticeActivity.class);
                                        intent.putExtra("name",tvGroupName.getText().toString());
                                        intent.putExtra("groupid",getArguments().getString("notifyId"));
                                        intent.putExtra("owner",hxid);
                                        intent.putExtra("groupnum",model.getGroupMsgAndMemberBeans().getMember().size() + "");
                                        intent.putExtra("description",tvNoticeContent.getText().toString());
                                        getActivity().startActivityForResult(intent, 114);
                                    }
                                });
                                delGroup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // One InfoBar is created lazily and reused by both
                                        // branches. The tag passed to show, "isowner" here and
                                        // "notowner" below, is what onInfoBarRButton switches on.
                                        if (infoBar == null) {
                                            infoBar = new InfoBar();
                                            infoBar.init("",
                                                    getString(R.string.del_group),
                                                    getString(R.string.cancel),
                                                    getString(R.string.ok));
                                            infoBar.setOnClickListener(GroupMemberCompanyFragment.this);
                                        }
                                        infoBar.show(getFragmentManager(),"isowner");
                                    }
                                });
                            } else {
                                // Non-owners lose the edit icons and any click handlers left from
                                // an earlier load as owner, since this method runs again on each
                                // refresh.
                                imgGroupName.setVisibility(View.GONE);
                                imgGroupNotice.setVisibility(View.GONE);
                                llGroupName.setOnClickListener(null);
                                llGroupNotice.setOnClickListener(null);
                                delGroup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (infoBar == null) {
                                            infoBar = new InfoBar();
                                            infoBar.init("",
                                                    getString(R.string.del_group),
                                                    getString(R.string.cancel),
                                                    getString(R.string.ok));
                                            infoBar.setOnClickListener(GroupMemberCompanyFragment.this);
                                        }
                                        infoBar.show(getFragmentManager(),"notowner");
                                    }
                                });
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onPreStatus(String url) {

    }

    @Override
    public void onDataFail(String url, String message) {
        switch (url) {
            // Exit failures show the server's message, or a connection failure without one.
            case "https://api.jobs.example/index.php?r=group/memberretreat":
            case "https://api.jobs.example/index.php?r=group/ownerretreat":
                if (TextUtils.isEmpty(message)) {
                    showToast(R.string.connect_failuer_toast);
                } else {
                    showToast(message);
                }
                break;
            // A failed detail load stops the spinner and keeps the previous grid and header.
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid":
                hideRefresh();
                showToast(R.string.err_refresh);
                break;

        }
    }

    /**
     * Only the detail request stops the spinner here; exit requests get no handling for this
     * failure.
     */
    @Override
    public void onDataTokenFail(String url) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid":
                hideRefresh();
                break;

        }
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {
        // The confirm button sends the owner exit or the member exit for the group in the notifyId
        // argument, chosen by the tag given when the dialog was shown.
        switch (infoBar.getTag()) {
            case "isowner":
                model.onwerOutGroup(getArguments().getString("notifyId"));
                break;
            case "notowner":
                model.memberOutGroup(getArguments().getString("notifyId"));
                break;
        }
    }

    /**
     * 下拉刷新时调用的方法
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Returns quietly when the fragment is detached, because late network replies may still call
     * it. The change is posted to the UI thread, so it is safe to call from any thread.
     */
    private void hideRefresh() {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onImgClick(ContactBean bean) {
        // A member with a company id opens the company home page; all others open the person home
        // page with hide set.
        if (!TextUtils.isEmpty(bean.getCompanyid())) {
            Intent intent = new Intent(getActivity(), CompanyHomeActivity.class);
            String id = bean.getCompanyid();
            intent.putExtra("COMPany_id", id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PersonHomeActivity.class);
            String id = bean.getPersonid();
            intent.putExtra("person_id", id);
            intent.putExtra("hide",true);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(ContactBean bean) {
    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    /**
     * Inner class on purpose: getItemOffsets reads the fragment's model and activity to size the
     * gaps around each grid cell.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Resolves the theme's listDivider drawable into mDivider when constructed.
         */
        private final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        public static final int HORIZONTAL_LIST = 0;

        public static final int VERTICAL_LIST = 1;

        private Drawable mDivider;

        private int mOrientation;

        public DividerItemDecoration(Context context, int orientation) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
            setOrientation(orientation);
        }

        /**
         * Accepts only HORIZONTAL_LIST or VERTICAL_LIST; any other value throws
         * IllegalArgumentException.
         */
        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        /**
         * Both draw passes run whatever mOrientation holds; neither method draws anything, so this
         * decoration only adds spacing.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }

        public void drawVertical(Canvas c, RecyclerView parent) {

        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {

        }

        /**
         * Every cell gets 20 dp below it. Column 0 gets 10 dp on the left and column 1 gets 5 dp,
         * column 3 gets 5 dp on the right and column 4 gets 10 dp, and column 2 gets no side gap.
         * Only the first row also gets 18 dp on top.
         */
        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            // No offsets are set before the first load, when the bean is null, or for the position
            // equal to the member count.
            if (position < 5 && model.getGroupMsgAndMemberBeans() != null
                    && position != model.getGroupMsgAndMemberBeans().getMember().size()) {
                if (position == 0) {
                    outRect.set(DisplayUtils.dip2px(getActivity(), 10f),
                            DisplayUtils.dip2px(getActivity(), 18f),
                            0,
                            DisplayUtils.dip2px(getActivity(), 20f));
                } else if (position == 1) {
                    outRect.set(DisplayUtils.dip2px(getActivity(), 5f),
                            DisplayUtils.dip2px(getActivity(), 18f),
                            0,
                            DisplayUtils.dip2px(getActivity(), 20f));
                } else if (position == 3) {
                    outRect.set(0,
                            DisplayUtils.dip2px(getActivity(), 18f),
                            DisplayUtils.dip2px(getActivity(), 5f),
                            DisplayUtils.dip2px(getActivity(), 20f));
                } else if (position == 4) {
                    outRect.set(0,
                            DisplayUtils.dip2px(getActivity(), 18f),
                            DisplayUtils.dip2px(getActivity(), 10f),
                            DisplayUtils.dip2px(getActivity(), 20f));
                } else {
                    outRect.set(0,
                            DisplayUtils.dip2px(getActivity(), 18f),
                            0,
                            DisplayUtils.dip2px(getActivity(), 20f));
                }
            } else if (position >= 5 && model.getGroupMsgAndMemberBeans() != null
                    && position != model.getGroupMsgAndMemberBeans().getMember().size()) {
                // Column index within the row. Example: position 7 gives 7 % 5 = 2, so only the
                // bottom gap applies; position 9 gives 4, adding 10 dp on the right.
                int i = position % 5;
                if (i == 0) {
                    outRect.set(DisplayUtils.dip2px(getActivity(), 10f),
                            0,
                            0,
                            DisplayUtils.dip2px(getActivity(), 20f));
                } else if (i == 1) {
                    outRect.set(DisplayUtils.dip2px(getActivity(), 5f),
                            0,
                            0,
                            DisplayUtils.dip2px(getActivity(), 20f));
                } else if (i == 3) {
                    outRect.set(0,
                            0,
                            DisplayUtils.dip2px(getActivity(), 5f),
                            DisplayUtils.dip2px(getActivity(), 20f));
                } else if (i == 4) {
                    outRect.set(0,
                            0,
                            DisplayUtils.dip2px(getActivity(), 10f),
                            DisplayUtils.dip2px(getActivity(), 20f));
                } else {
                    outRect.set(0,
                            0,
                            0,
                            DisplayUtils.dip2px(getActivity(), 20f));
                }
            }
        }
    }

    /**
     * Marks the group as named so a later name edit passes the current text, then restores the
     * normal text color over the gray placeholder.
     */
    public void setGroupName(String name) {
        model.getGroupMsgAndMemberBeans().getGroup().setHas_name("yes");
        tvGroupName.setTextColor(getResources().getColor(R.color.fontColorBlack5));
        tvGroupName.setText(name);
    }

    /**
     * An empty notice hides the text row, clears it and shows the prompt row; otherwise the text
     * row shows and the prompt row hides, which mirrors the handling after a load.
     */
    public void setGroupNotice(String notice) {
        if (TextUtils.isEmpty(notice)) {
            noticeContent.setVisibility(View.GONE);
            tvNoticeContent.setText("");
            llGroupNotice.setVisibility(View.VISIBLE);
        } else {
            noticeContent.setVisibility(View.VISIBLE);
            tvNoticeContent.setText(notice);
            llGroupNotice.setVisibility(View.GONE);
        }
    }
}
