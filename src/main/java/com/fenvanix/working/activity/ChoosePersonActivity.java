/*
 * Lets the user pick colleagues from one company's contact list and create a group chat with them.
 * Setup reads the caller's avatar, name, company name and company id from the intent, points a
 * ChoosePersonModel at that company, and schedules the first contacts load 200 ms later through
 * the handler. Search text and refreshes both go into the model, and each successful structure
 * load or keyword change pushes model.getContacts() into the adapter, which holds the checked
 * selection. The complete button turns that selection, plus the optional whole-company toggle,
 * into a group-creation post. A successful response opens the new group chat and closes this
 * screen.
 */
package com.fenvanix.working.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.ChoosePersonGroupAdapter;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.GroupMemberListBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.ChoosePersonModel;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DataCallback receives the contact-load results from the model, while LoaderCallback receives the
 * results of the group-creation post sent through loaderManager; the two scroll callbacks here are
 * empty.
 */
public class ChoosePersonActivity extends BaseActivity implements HeaderView.HeaderCallback, DataCallback,
        ChoosePersonGroupAdapter.Callback, LoaderManager.LoaderCallback, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private HeaderView headerView;
    private ImageView avatar, check;
    private TextView name, companyName;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private EmptyView emptyView;

    private LoaderManager loaderManager;
    private ChoosePersonGroupAdapter adapter;
    private ChoosePersonModel model;
    private ProgressDialog progressDialog;

    /**
     * Created while the activity is constructed, so it is bound to the main thread; message 0 is
     * the delayed first load posted at the end of setProperties.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refresh();
            }
        }
    };
    private EditText etSearch;
    /**
     * Whether the whole company is added to the group as a member; toggled by the choose_company
     * row and read by onRight and openChatGroup.
     */
    private boolean choosedCompany = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_choose_person, null);
        setContentView(view);
        // initView must run first because setProperties attaches the adapter, listeners and header
        // to the views it looks up.
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        avatar = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        companyName = (TextView) findViewById(R.id.company_name);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        // Header values come from the avatar, name and companyName extras; the avatar is drawn as
        // a small circular image with the launcher icon as placeholder.
        GlideUtil.drawCircle(this, ImageUtils.getImageUrl(getIntent().getStringExtra("avatar"), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, avatar);
        name.setText(getIntent().getStringExtra("name"));
        companyName.setText(getIntent().getStringExtra("companyName"));

        // Transition names let a shared-element transition match these three views by name.
        ViewCompat.setTransitionName(avatar, "avatar");
        ViewCompat.setTransitionName(name, "name");
        ViewCompat.setTransitionName(companyName, "companyName");

        etSearch = (EditText) view.findViewById(R.id.et_search);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        check = (ImageView) view.findViewById(R.id.check_boss);
        LinearLayout chooseCompany = (LinearLayout) view.findViewById(R.id.choose_company);
        chooseCompany.setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        loaderManager = new LoaderManager(this);
        model = new ChoosePersonModel(this);
        // The model is scoped to one company from the companyId extra; the same id is later sent
        // as belong_companyid and, when the company toggle is on, as a 'c' member.
        model.setModel(ContactStatus.COMPANY);
        model.setCompnayID(getIntent().getStringExtra("companyId"));

        headerView.setTitle(R.string.choose_member);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(false, true, R.drawable.ic_arrow_back, R.string.complete, ContextCompat.getColor(this, R.color.blue));

        // The adapter shares the model and calls back into this activity for row taps, avatar taps
        // and check-all taps.
        adapter = new ChoosePersonGroupAdapter(this, this, model);

        findViewById(R.id.line).setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String s = etSearch.getText().toString();
                model.setKeywords(s);
                resetAdapter();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The first contacts load is deferred 200 ms through the handler rather than run inline
        // here.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Replaces the adapter rows with the model's contacts for the current keyword; called after
     * each keystroke and each successful structure load.
     */
    private void resetAdapter() {
        adapter.setData(model.getContacts());
    }

    @Override
    public void onLeft() {
        onBackPressed();
    }

    @Override
    public void onRight() {
        // Member ids come from the adapter's checked contacts, skipping entries whose staff person
        // id equals the logged-in person id; persons get a 'p' prefix and the company a 'c'
        // prefix.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getContactBeanList().size(); i++) {
            if (!TextUtils.equals(adapter.getContactBeanList().get(i).getStaff().getPersonid(), LoginDB.getInstance().getPersonID())) {
                ids.add("p" + adapter.getContactBeanList().get(i).getStaffpersonid());
            }
        }
        if (choosedCompany) {
            ids.add("c" + getIntent().getStringExtra("companyId"));
        }
        // With nothing selected, or only the logged-in person selected and no company, no request
        // is sent.
        if (ids.size() == 0) {
            showToast(R.string.ple_choose_member);
            return;
        }
        // The dialog is created once and reused; it cannot be cancelled, so it stays up until a
        // load callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyProgressBar);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.create_in));
        progressDialog.show();

        // List.toString gives the bracketed form: ids p12 and c5 yield '[p12, c5]', dropping
        // spaces gives '[p12,c5]' and cutting the brackets leaves 'p12,c5'.
        String s = ids.toString().replace(" ", "");
        s = s.substring(1, s.length() - 1);
        // The caller is identified by user id, person id and session token from LoginDB, with
        // idtype fixed to person.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("id", LoginDB.getInstance().getPersonID());
        map.put("idtype", "person");
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("members", s);
        map.put("belong_companyid", getIntent().getStringExtra("companyId"));

        loaderManager.loaderPost("https://api.app.example/index.php?r=group/addnewgroup4company", map);
    }

    @Override
    public void onDataSuccess(final String url) {
        // Only the company structure load is handled here; the spinner stop and adapter refresh
        // are posted to the UI thread.
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        resetAdapter();
                    }
                });
                break;
        }
    }

    @Override
    public void onDataFail(String url, String msg) {
        // A failed structure load only stops the refresh spinner; other urls are ignored.
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onDataTokenFail(String url) {
        switch (url) {
            case "https://api.app.example/index.php?r=company/structure":
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onPreStatus(String msg) {
    }

    private void refresh() {
        // Clearing the search box also fires onTextChanged, which sets an empty keyword and resets
        // the adapter before the company contacts are reloaded; the structure success callback
        // then fills the adapter again.
        etSearch.setText("");
        model.setKeywords("");
        model.updateCompanyContacts();
    }

    @Override
    public void onClick(GroupMemberListBean.GroupMemberBean bean, String jobName) {
        // A row tap toggles that contact's checked state in the adapter; jobName is not used here.
        adapter.changeChecked(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onImgClick(GroupMemberListBean.GroupMemberBean bean) {
        // Rows whose staff has a company id open that company's home page; the others open the
        // person's home page with the hide flag set.
        if (!TextUtils.isEmpty(bean.getStaff().getCompanyid())) {
            String companyId = bean.getStaff().getCompanyid();
            Intent intent = new Intent(this, CompanyHomeActivity.class);
            intent.putExtra("COMPany_id", companyId);
            startActivity(intent);
        } else {
            String personId = bean.getStaffpersonid();
            Intent intent = new Intent(this, PersonHomeActivity.class);
            intent.putExtra("person_id", personId);
            intent.putExtra("hide", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckAll(ImageView check2, String jobName) {
        // The group check view's tag decides the direction: an empty tag checks every listed
        // contact with this jobName, any other tag unchecks them. Items are looked up by position
        // up to listView.getCount().
        if (TextUtils.isEmpty((CharSequence) check2.getTag())) {
            for (int i = 0; i < listView.getCount(); i++) {
                GroupMemberListBean.GroupMemberBean bean = (GroupMemberListBean.GroupMemberBean) adapter.getItem(i);
                if (TextUtils.equals(bean.getJobname(), jobName)) {
                    adapter.addBean(bean);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < listView.getCount(); i++) {
                GroupMemberListBean.GroupMemberBean bean = (GroupMemberListBean.GroupMemberBean) adapter.getItem(i);
                if (TextUtils.equals(bean.getJobname(), jobName)) {
                    adapter.removeBean(bean);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadToken(String url) {
        // A token problem on the create request, for any url, dismisses the dialog and reports
        // failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(R.string.create_err);
            }
        });
    }

    @Override
    public void onLoadSuccess(final String url, final String msg) {
        switch (url) {
            case "https://api.app.example/index.php?r=group/addnewgroup4company":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response's body.hxGroupid names the new chat group; the chat opens
                        // before this screen returns RESULT_OK and finishes. A malformed response
                        // keeps this screen open with an error toast.
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(msg);
                            JSONObject object1 = object.getJSONObject("body");
                            String groupId = object1.getString("hxGroupid");

                            openChatGroup(groupId);
                            setResult(RESULT_OK);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.create_err);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Launches the group chat with chat type 2 and a title made of the selected names, gathered
     * with the same filter as onRight. Each name is followed by a comma and the last comma is cut,
     * so 'x,y,' becomes 'x,y'.
     */
    private void openChatGroup(String groupId) {
        Intent intent = new Intent(this, ChatActivity.class);

        ChatBean chat = new ChatBean();
        chat.setHxID(groupId);
        chat.setChatType(2);
        intent.putExtra("chat", chat);

        String name = "";
        for (int i = 0; i < adapter.getContactBeanList().size(); i++) {
            if (!TextUtils.equals(adapter.getContactBeanList().get(i).getStaff().getPersonid(), LoginDB.getInstance().getPersonID())) {
                name = name + adapter.getContactBeanList().get(i).getStaff().getRealname() + ",";
            }
        }
        if (choosedCompany) {
            name = name + getIntent().getStringExtra("companyName") + ",";
        }
        intent.putExtra("newgroup", name.substring(0, name.length() - 1));

        // The unread count comes from the chat library's local conversation for the new group id.
        intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(chat.getHxID()).getUnreadMsgCount());
        startActivity(intent);
    }

    @Override
    public void onLoadError(String url, int responseCode, final String msg) {
        // An error response to the create request dismisses the dialog and shows the create-error
        // toast, leaving the selection in place.
        switch (url) {
            case "https://api.app.example/index.php?r=group/addnewgroup4company":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showToast(R.string.create_err);
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The company row acts as a checkbox: each click flips choosedCompany and swaps the icon
        // between the checked drawable and the empty shape.
        switch (v.getId()) {
            case R.id.choose_company:
                if (!choosedCompany) {
                    choosedCompany = true;
                    check.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_box));
                } else {
                    choosedCompany = false;
                    check.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_solid_trs_corners_100));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same reload as the initial delayed message.
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
