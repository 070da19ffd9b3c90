/*
 * Shows a group's members in a five-column grid under a header view that holds a notification
 * switch, the group name, the group notice and a quit button. initView inflates the list and the
 * header and must run before setProperties, which wires the model, adapter and refresh listener
 * and posts a delayed message that starts the first load. When the load succeeds, onDataSuccess
 * fills the header and attaches owner or non-owner click handlers, depending on whether the
 * current user matches the first member. Quitting goes through an InfoBar whose tag picks the
 * model call, and a successful quit posts message 115, which broadcasts, sets the activity result
 * and finishes.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.contact.activity.EditGroupNameActivity;
import com.fenvanix.working.contact.activity.EditGroupNoticeActivity;
import com.fenvanix.working.contact.activity.GroupMemberActivity;
import com.fenvanix.working.contact.adapter.GroupMemberAdapter;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.widget.InfoBar;

public class GroupMemberPersonFragment extends BaseFragment implements DataCallback, SwipeRefreshLayout.OnRefreshListener, InfoBar.InfoBarClickCallback {
    private RecyclerView recyclerView;
    private GroupMemberAdapter adapter;
    private ContactModel model;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Header view inflated on its own and handed to the adapter as its header, so all header
     * widgets are looked up from it rather than from the list layout.
     */
    private View notiBtn;
    private Switch btnNotify;
    private TextView tvGroupName;
    private LinearLayout llGroupName,llGroupNotice;
    private LinearLayout noticeContent;
    private TextView tvNoticeContent;
    private TextView delGroup;
    /**
     * Set to "p" plus the logged-in person ID on each successful load, then compared with the
     * first member's hxusername to decide ownership.
     */
    private String hxid;
    private ImageView imgGroupName,imgGroupNotice;
    /**
     * Created lazily on the first quit click and reused afterwards, so its listener is set only
     * once.
     */
    private InfoBar infoBar;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null root, so layout params from the XML root are not applied against a
        // parent here.
        View view = inflater.inflate(R.layout.fragment_contact_recyclerview,null);
        notiBtn = inflater.inflate(R.layout.view_btn_notify,null);
        btnNotify = (Switch) notiBtn.findViewById(R.id.btn_notify);
        // The switch state is read from two stores under the same "notifyId" key; the file value
        // is applied second and therefore decides the initial state.
        btnNotify.setChecked(GeTuiSPUtils.getBoolean(getActivity(),getArguments().getString("notifyId")));
        btnNotify.setChecked(TextUtils.equals("true",FileUtils.loadStringFromFile(getArguments().getString("notifyId"))));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        tvGroupName = (TextView) notiBtn.findViewById(R.id.group_name);
        llGroupName = (LinearLayout) notiBtn.findViewById(R.id.ll_group_name);
        llGroupNotice = (LinearLayout) notiBtn.findViewById(R.id.ll_group_notice);
        imgGroupName = (ImageView) notiBtn.findViewById(R.id.img_group_name);
        imgGroupNotice = (ImageView) notiBtn.findViewById(R.id.img_group_notice);
        noticeContent = (LinearLayout) notiBtn.findViewById(R.id.notice_content);
        tvNoticeContent = (TextView) notiBtn.findViewById(R.id.tv_notice_content);
        delGroup = (TextView) notiBtn.findViewById(R.id.del);
        // Hidden until a successful load finds grouptype "2".
        delGroup.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        model = new ContactModel(this);
        model.setModel(ContactStatus.PERSON);
        adapter = new GroupMemberAdapter(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),5));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This decoration draws nothing, because drawVertical and drawHorizontal are empty; only
        // its getItemOffsets spacing has an effect.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Message 0 arrives 200 ms later on the main thread, turns on the spinner and calls
        // refresh, so the first load starts without a pull gesture.
        handler.sendEmptyMessageDelayed(0,200);

        btnNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the switch has toggled, so isChecked is already
                // the new state; both stores get the same value so the two reads in initView
                // agree.
                if (btnNotify.isChecked()){
                    GeTuiSPUtils.setBoolean(getActivity(),getArguments().getString("notifyId"),true);
                    FileUtils.saveStringToFile(getArguments().getString("notifyId"),"true");
                }else{
                    GeTuiSPUtils.setBoolean(getActivity(),getArguments().getString("notifyId"),false);
                    FileUtils.saveStringToFile(getArguments().getString("notifyId"),"false");
                }
            }
        });
        adapter.setHeaderView(notiBtn);
    }

    // 0: start the initial refresh; 115: leave the screen after quitting the group
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 starts the initial load; message 115 follows a successful quit.
            if (msg.what == 0){
                swipeRefreshLayout.setRefreshing(true);
                refresh();
            }else if (msg.what == 115 && getActivity() != null){
                Intent intent = new Intent("refresh_chat_list");
                getActivity().sendBroadcast(intent);
                getActivity().setResult(GroupMemberActivity.EXIT_GROUP);
                hideProgress();
                getActivity().finish();
            }
        }
    };

    private void refresh(){
        // Empty keywords ask the model for the whole member list; the group ID comes from the
        // activity's intent extra, while the rest of the class reads "notifyId" from the fragment
        // arguments.
        model.setKeywords("");
        model.updateGroupAllMember(getActivity().getIntent().getStringExtra("notifyId"));
    }

    @Override
    public void onDataSuccess(final String url) {
        // The finished request is identified by its URL string; all UI work is wrapped in
        // runOnUiThread, so these callbacks do not need to arrive on the main thread.
        switch (url){
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid":
                // hideRefresh posts its own runnable, so the spinner stops even when the activity
                // is gone before the header is filled.
                hideRefresh();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetAdapter();
                            // hxid must be set before the ownership comparisons below and before
                            // any click listener reads it.
                            hxid = "p" + LoginDB.getInstance().getPersonID();
                            tvGroupName.setText(model.getGroupMsgAndMemberBeans().getGroup().getHxGroupname());
                            // A has_name of "no" replaces the server name with a grey placeholder;
                            // setGroupName later switches the flag to "yes".
                            if (TextUtils.equals("no",model.getGroupMsgAndMemberBeans().getGroup().getHas_name())){
                                tvGroupName.setText(R.string.no_group_name);
                                tvGroupName.setTextColor(getResources().getColor(R.color.fontColorGray));
                            }
                            // A non-empty description shows the notice block and hides the
                            // empty-notice row; every user can open the notice screen from the
                            // block, but non-owners get edit set to false.
                            if (!TextUtils.isEmpty(model.getGroupMsgAndMemberBeans().getGroup().getHxDesc())){
                                noticeContent.setVisibility(View.VISIBLE);
                                noticeContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), EditGroupNoticeActivity.class);
                                        intent.putExtra("name", tvGroupName.getText().toString());
                                        intent.putExtra("groupid", getArguments().getString("notifyId"));
                                        intent.putExtra("owner", hxid);
                                        // The count is the number of members in the loaded group.
                                        intent.putExtra("groupnum", "" + model.getGroupMsgAndMemberBeans().getMember().size());
                                        // Only a user equal to the first member's hxusername is
                                        // left without the edit flag.
                                        if (!TextUtils.equals(model.getGroupMsgAndMemberBeans().getMember().get(0).getHxusername(), hxid)) {
                                            intent.putExtra("edit", false);
                                        }
                                        intent.putExtra("description", tvNoticeContent.getText().toString());
                                        // Request code 114 is shared with the owner's empty-notice
                                        // row, so both results are handled the same way by whoever
                                        // receives the activity result.
                                        getActivity().startActivityForResult(intent, 114);
                                    }
                                });
                                tvNoticeContent.setText(model.getGroupMsgAndMemberBeans().getGroup().getHxDesc());
                                llGroupNotice.setVisibility(View.GONE);
                            }

                            // Only grouptype "2" reveals the quit button; for other types it stays
                            // hidden from initView even though its listener is still set below.
                            if (TextUtils.equals(model.getGroupMsgAndMemberBeans().getGroup().getGrouptype(), "2")){
                                delGroup.setVisibility(View.VISIBLE);
                            }
                            // Ownership is decided by comparing the first member with hxid; the
                            // owner gets editors for name and notice.
                            if (TextUtils.equals(
                                    model.getGroupMsgAndMemberBeans().getMember().get(0).getHxusername(), hxid)){
                                llGroupName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), EditGroupNameActivity.class);
                                        // The editor gets an empty name when the group has no
                                        // name, so the grey placeholder text is never passed on as
                                        // a real name.
                                        if (TextUtils.equals("no",model.getGroupMsgAndMemberBeans().getGroup().getHas_name())){
                                            intent.putExtra("name", "");
                                        }else{
                                            intent.putExtra("name", tvGroupName.getText().toString());
                                        }
                                        intent.putExtra("groupid", getArguments().getString("notifyId"));
                                        intent.putExtra("owner", hxid);
                                        intent.putExtra("groupnum", "" + model.getGroupMsgAndMemberBeans().getMember().size());
                                        intent.putExtra("description", tvNoticeContent.getText().toString());
                                        // Request code 113 marks a name edit, separate from the
                                        // 114 used for notice edits.
                                        getActivity().startActivityForResult(intent, 113);
                                    }
                                });
                                llGroupNotice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), EditGroupNoticeActivity.class);
                                        intent.putExtra("name", tvGroupName.getText().toString());
                                        intent.putExtra("groupid", getArguments().getString("notifyId"));
                                        intent.putExtra("owner", hxid);
                                        intent.putExtra("groupnum", "" + model.getGroupMsgAndMemberBeans().getMember().size());
                                        intent.putExtra("description", tvNoticeContent.getText().toString());
                                        getActivity().startActivityForResult(intent, 114);
                                    }
                                });
                                // The "isowner" tag is passed to show, and onInfoBarRButton maps
                                // it to the owner's leave call.
                                delGroup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (infoBar == null){
                                            infoBar = new InfoBar();
                                            infoBar.init("",getString(R.string.del_group),getString(R.string.cancel),getString(R.string.ok));
                                            infoBar.setOnClickListener(GroupMemberPersonFragment.this);
                                        }
                                        infoBar.show(getFragmentManager(),"isowner");
                                    }
                                });
                            }else{
                                // Non-owners lose the edit arrows, and the listeners are cleared
                                // because an earlier load may have attached owner handlers to
                                // these same header views.
                                imgGroupName.setVisibility(View.GONE);
                                imgGroupNotice.setVisibility(View.GONE);
                                llGroupName.setOnClickListener(null);
                                llGroupNotice.setOnClickListener(null);
                                delGroup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (infoBar == null){
                                            infoBar = new InfoBar();
                                            infoBar.init("",getString(R.string.del_group),getString(R.string.cancel),getString(R.string.ok));
                                            infoBar.setOnClickListener(GroupMemberPersonFragment.this);
                                        }
                                        // The "notowner" tag makes onInfoBarRButton call
                                        // memberOutGroup instead.
                                        infoBar.show(getFragmentManager(),"notowner");
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case "https://api.jobs.example/index.php?r=group/memberretreat":
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(R.string.deleting);
                            // Both quit successes show a progress dialog and post message 115
                            // after 1500 ms; the handler then hides the dialog and finishes the
                            // activity.
                            handler.sendEmptyMessageDelayed(115,1500);
                        }
                    });
                }
                break;
            case "https://api.jobs.example/index.php?r=group/ownerretreat":
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(R.string.deleting);
                            handler.sendEmptyMessageDelayed(115,1500);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDataFail(String url, String error) {
        // Only the group-load failure is handled here, by stopping the spinner and showing a
        // toast; any other URL falls through with no action.
        switch (url){
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid":
                hideRefresh();
                showToast(R.string.err_refresh);
                break;
        }
    }

    @Override
    public void onDataTokenFail(String url) {
        // A token failure on the group load only stops the spinner, with no toast.
        switch (url){
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid":
                hideRefresh();
                break;
        }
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

    @Override
    public void onPreStatus(String currentStatus) {

    }

    /**
     * Setting has_name to "yes" makes a later name-editor click pass the shown text instead of an
     * empty name, and the black colour replaces the placeholder grey.
     */
    public void setGroupName(String name){
        model.getGroupMsgAndMemberBeans().getGroup().setHas_name("yes");
        tvGroupName.setTextColor(getResources().getColor(R.color.fontColorBlack5));
        tvGroupName.setText(name);
    }

    /**
     * An empty description returns the header to the empty-notice row; a non-empty one shows the
     * text block instead.
     */
    public void setGroupNotice(String desc){
        if (TextUtils.isEmpty(desc)){
            noticeContent.setVisibility(View.GONE);
            tvNoticeContent.setText("");
            llGroupNotice.setVisibility(View.VISIBLE);
        }else{
            noticeContent.setVisibility(View.VISIBLE);
            tvNoticeContent.setText(desc);
            llGroupNotice.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class, so getItemOffsets can read the fragment's model and activity.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Reading android.R.attr.listDivider fetches the theme's list divider drawable at index 0.
         */
        private final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
        public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

        private Drawable mDivider;
        private int mOrientation;

        /**
         * The TypedArray is recycled right after reading the drawable, and the orientation is
         * checked through setOrientation.
         */
        public DividerItemDecoration(Context context, int orientation) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
            setOrientation(orientation);
        }

        public void setOrientation(int orientation) {
            // Only the two LinearLayoutManager orientation constants are accepted; any other value
            // throws IllegalArgumentException.
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            // Both draw methods are empty, so nothing is painted regardless of orientation.
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }

        public void drawVertical(Canvas c, RecyclerView parent) {

        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {

        }

        // Spacing for the 5-column grid: the first row gets extra top space, outer columns get side insets
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Positions from 5 up fall into this branch, as do all positions when the bean is
            // null, or a position equal to the member count. With 12 members, position 12 returns
            // with outRect left unchanged, and so does every position when the bean is null.
            if (itemPosition >= 5 || model.getGroupMsgAndMemberBeans() == null || itemPosition == model.getGroupMsgAndMemberBeans().getMember().size()){
                if (itemPosition >= 5 && model.getGroupMsgAndMemberBeans() != null && itemPosition != model.getGroupMsgAndMemberBeans().getMember().size()){
                    // The column is the position modulo 5. With 12 members, position 7 gives 2, a
                    // middle column, so it gets only the 20 dp bottom gap, while position 9 gives
                    // 4 and adds 10 dp on the right.
                    int po = itemPosition % 5;
                    if (po == 0){
                        outRect.set(DisplayUtils.dip2px(getActivity(),10), 0, 0, DisplayUtils.dip2px(getActivity(),20));
                    }else if (po == 1){
                        outRect.set(DisplayUtils.dip2px(getActivity(),5), 0, 0, DisplayUtils.dip2px(getActivity(),20));
                    }else if (po == 3){
                        outRect.set(0, 0, DisplayUtils.dip2px(getActivity(),5), DisplayUtils.dip2px(getActivity(),20));
                    }else if (po == 4){
                        outRect.set(0, 0, DisplayUtils.dip2px(getActivity(),10), DisplayUtils.dip2px(getActivity(),20));
                    }else{
                        outRect.set(0, 0, 0, DisplayUtils.dip2px(getActivity(),20));
                    }
                }
                return;
            }
            // First-row positions 0 to 4 also get an 18 dp top gap; for example, position 3 gets
            // top 18, right 5 and bottom 20 dp.
            if (itemPosition == 0) {
                outRect.set(DisplayUtils.dip2px(getActivity(),10), DisplayUtils.dip2px(getActivity(),18), 0, DisplayUtils.dip2px(getActivity(),20));
            }else if (itemPosition == 1) {
                outRect.set(DisplayUtils.dip2px(getActivity(),5), DisplayUtils.dip2px(getActivity(),18), 0, DisplayUtils.dip2px(getActivity(),20));
            }else if (itemPosition == 3) {
                outRect.set(0, DisplayUtils.dip2px(getActivity(),18), DisplayUtils.dip2px(getActivity(),5), DisplayUtils.dip2px(getActivity(),20));
            }else if (itemPosition == 4) {
                outRect.set(0, DisplayUtils.dip2px(getActivity(),18), DisplayUtils.dip2px(getActivity(),10), DisplayUtils.dip2px(getActivity(),20));
            } else{
                outRect.set(0, DisplayUtils.dip2px(getActivity(),18), 0, DisplayUtils.dip2px(getActivity(),20));
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture reloads the same way as the initial delayed message, but the layout
        // already shows its spinner.
        refresh();
    }

    /**
     * Posting to the UI thread lets any data callback stop the spinner, and the null check skips
     * this once the fragment is detached.
     */
    private void hideRefresh(){
        if (getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void resetAdapter() {
        // The adapter receives the model's member list, and the grid redraws from it after each
        // successful load.
        adapter.setData(model.getGroupMsgAndMemberBeans().getMember());
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {
        // The tag given to show() chooses between the owner and member leave requests; their
        // success callbacks both lead to message 115.
        switch (infoBar.getTag()){
            case "isowner":
                model.onwerOutGroup(getArguments().getString("notifyId"));
                break;
            case "notowner":
                model.memberOutGroup(getArguments().getString("notifyId"));
                break;
        }
    }
}
