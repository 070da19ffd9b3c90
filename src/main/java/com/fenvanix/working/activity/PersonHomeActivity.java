/*
 * Shows another user's public profile page as a list whose header holds profile and first-review
 * details and whose rows are that user's works, and handles follow, chat, job invitation and
 * sharing to WeChat from it. One PersonProfileModel drives it: it is bound to both layouts and the
 * work adapter, and it reports each finished request back through onDataSuccess or onDataFail with
 * the request URL as the key. The result is applied on the UI thread. A single InfoBar is reused
 * for two prompts, and the tag it was shown with decides what its right button does. Job
 * invitation runs as a chain: a position picker result, then a confirm prompt, then model.invite.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.PersonHomeWorkAdapter;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.PersonProfileBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.databinding.ActivityPersonHomeBinding;
import com.fenvanix.working.databinding.ActivityPersonHomeHeaderBinding;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.widget.BottomDialog;
import com.fenvanix.working.widget.InfoBar;
import com.fenvanix.working.widget.SuccessBar;
import com.easemob.chat.EMChatManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, data, info-bar, scroll and work-row listener, so most behaviour branches
 * on a view id or a request URL inside the shared callbacks.
 */
public class PersonHomeActivity extends BaseActivity implements
        View.OnClickListener, DataCallback, InfoBar.InfoBarClickCallback,
        AbsListView.OnScrollListener, PersonHomeWorkAdapter.ClickCallback {
    private LinearLayout llFollow;
    private LinearLayout llChat;
    private ListView listView;
    private FragmentManager fragmentManager;
    /**
     * Holds the profile being viewed and the paged works list. The list adapter and both data
     * bindings read from this same instance.
     */
    private PersonProfileModel model;
    private PersonHomeWorkAdapter adapter;
    private ImageView imgAvatar, avatar;
    private LinearLayout picContainer;
    private TextView tvInva, tvAllComments;
    /**
     * Binding for the activity layout, while binding is for the list header. Both are given the
     * same model.
     */
    private ActivityPersonHomeBinding binding2;
    private ActivityPersonHomeHeaderBinding binding;
    /**
     * Set only from the position picker result in onActivityResult and read when the confirm
     * prompt's right button calls model.invite.
     */
    private String jobid;
    private String jobname;
    private InfoBar infoBar;
    private View line, bottomView;
    /**
     * Starts from the is_followed extra and is then flipped only by follow or unfollow responses,
     * so each ll_follow click sends the opposite request.
     */
    private boolean isFollowed;
    /**
     * Created lazily on the first share and reused after that, so the share layout is inflated
     * once.
     */
    private BottomDialog bottomDialog;
    private ImageView shareImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand rather than by layout id because initView needs the root view to create
        // the data binding.
        View view = View.inflate(this, R.layout.activity_person_home, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        binding2 = ActivityPersonHomeBinding.bind(view);
        // Header and footer are created separately and attached to the ListView. Their views are
        // reached through header and footer rather than through the activity's findViewById.
        View header = View.inflate(this, R.layout.activity_person_home_header, null);
        View footer = View.inflate(this, R.layout.activity_person_home_footer, null);
        bottomView = footer.findViewById(R.id.bottom_view);

        binding = ActivityPersonHomeHeaderBinding.bind(header);
        imgAvatar = (ImageView) header.findViewById(R.id.img_avatar);
        picContainer = (LinearLayout) header.findViewById(R.id.pic_container);
        avatar = (ImageView) header.findViewById(R.id.company_avatar);
        // Loaded with the plain avatar once the profile arrives, and its drawable later becomes
        // the share thumbnail.
        shareImageView = (ImageView) header.findViewById(R.id.iamge);

        tvAllComments = (TextView) header.findViewById(R.id.tv_view_all_comments);
        // These views live in the activity layout, not in the header or footer, so the activity's
        // own lookup finds them.
        llFollow = (LinearLayout) findViewById(R.id.ll_follow);
        llChat = (LinearLayout) findViewById(R.id.ll_chat);

        tvInva = (TextView) findViewById(R.id.tv_invation);
        line = findViewById(R.id.line);
        listView = (ListView) findViewById(R.id.list_view);
        // Header and footer must be added before setAdapter in setProperties, which is the order
        // kept here through onCreate.
        listView.addHeaderView(header);
        listView.addFooterView(footer);
    }

    @Override
    protected void setProperties() {
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        IDType idType = Config.getLastLoginStatus();
        // The person whose page this is comes from the person_id extra. The last login type tells
        // the model whether the viewer is a person or a company.
        model = new PersonProfileModel(this, getIntent().getStringExtra("person_id"), idType);
        // The callback is attached before getDidiJobType, init and updateProfile are called, so
        // any result they report reaches this activity.
        model.setCallback(this);
        model.getDidiJobType();
        binding.setModel(model);
        binding2.setModel(model);
        model.init();
        adapter = new PersonHomeWorkAdapter(this, model);
        adapter.setClickCallback(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        model.updateProfile();
        findViewById(R.id.img_share).setOnClickListener(this);
        tvAllComments.setOnClickListener(this);
        binding.getRoot().findViewById(R.id.good_comments).setOnClickListener(this);
        binding.getRoot().findViewById(R.id.commonly_comments).setOnClickListener(this);
        binding.getRoot().findViewById(R.id.bad_comments).setOnClickListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);
        llFollow.setOnClickListener(this);
        llChat.setOnClickListener(this);
        tvInva.setOnClickListener(this);
        // When the viewer is looking at their own page, isFollowed stays false whatever the extra
        // says.
        if (!model.isSelf())
            isFollowed = getIntent().getBooleanExtra("is_followed", false);

        // The hide extra removes the whole follow/chat/invite row and its divider. Otherwise the
        // footer spacer is made visible so the last work row is not covered by that row.
        if (getIntent().getBooleanExtra("hide", false)) {
            findViewById(R.id.ll_btn).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            // A company viewer cannot follow, so the follow button and its divider go, and chat
            // gets width 0 with weight 2 so it takes the freed space. A person viewer cannot
            // invite, so only the invite button is hidden.
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                llFollow.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                llChat.setLayoutParams(params);
            } else if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                tvInva.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onClick(View view) {
        // Each comment-filter id opens the review list with its own listType string, passed on
        // unchanged. Follow, chat and invite first send a logged-out user to login.
        switch (view.getId()) {
            case R.id.img_back:
                goBack();
                break;
            case R.id.img_share:
                share();
                break;
            case R.id.tv_view_all_comments:
                viewComments("all");
                break;
            case R.id.good_comments:
                viewComments("haoping");
                break;
            case R.id.commonly_comments:
                viewComments("zhongping");
                break;
            case R.id.bad_comments:
                viewComments("chaping");
                break;
            case R.id.ll_follow:
                if (LoginDB.getInstance().isEmptyUser()) {
                    openNewLogin(null);
                    return;
                }
                // Only a person login sends a follow request. For a company login the click does
                // nothing.
                switch (Config.getLastLoginStatus()) {
                    case TYPE_PERSON:
                        if (isFollowed)
                            model.cancelFollowPerson();
                        else
                            model.followPerson();
                        break;
                    case TYPE_COMPANY:
                        break;
                }
                break;
            case R.id.ll_chat:
                if (LoginDB.getInstance().isEmptyUser()) {
                    openNewLogin(null);
                    return;
                }
                openChat();
                break;
            case R.id.tv_invation:
                if (LoginDB.getInstance().isEmptyUser()) {
                    openNewLogin(null);
                    return;
                }
                // Invitation is allowed only when the company's stored privilege string contains
                // invitation. A null privilege counts as not allowed and shows the level prompt
                // instead.
                String pri = ProfileDB.getInstance(this).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
                if (pri != null && pri.contains("invitation")) {
                    Intent intent = new Intent(this, CompanyFullPositionActivity.class);
                    intent.putExtra("from_chat_activity", true);
                    intent.putExtra("companyid", LoginDB.getInstance().getCompanyID());
                    // The picker returns the chosen job under request code 28, which
                    // onActivityResult turns into the confirm prompt.
                    startActivityForResult(intent, 28);
                } else {
                    showLevelTooLow();
                }
                break;
        }
    }

    private void openChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        ChatBean bean = new ChatBean();
        // The chat ID is p followed by the person id, for example person 42 gives p42. The same ID
        // is used to read the unread count from the local conversation.
        bean.setHxID("p" + model.getPersonId());
        bean.setChatType(1);
        int unreadMsgCount = EMChatManager.getInstance().getConversation(bean.getHxID()).getUnreadMsgCount();
        intent.putExtra("numUnread", unreadMsgCount);
        intent.putExtra("chat", bean);
        startActivity(intent);
    }

    private void showLevelTooLow() {
        // The left button label is empty and the right one goes on. The level tag makes
        // onInfoBarRButton open PointActivity.
        infoBar.init(getString(R.string.prompt), getString(R.string.level_low), "", getString(R.string.go_to));
        infoBar.show(fragmentManager, "level");
    }

    private void share() {
        // Sharing stops here when the model reports an empty profile, since the share text below
        // reads the name and career from it.
        if (model.checkPersonProfileEmpty())
            return;

        if (bottomDialog == null) {
            // Only these three ids get the click handler. Any other view in the share layout does
            // not trigger itemsOnClick.
            List<Integer> shareList = new ArrayList<>();
            shareList.add(R.id.share_wx_pyq);
            shareList.add(R.id.share_wx_hy);
            shareList.add(R.id.cancle);
            bottomDialog = new BottomDialog(this, R.layout.view_share_popuwindow, shareList, itemsOnClick);
        }

        bottomDialog.show();
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The dialog is dismissed first, so it also closes when WeChat is missing and the
            // branch returns early.
            bottomDialog.dismiss();
            switch (v.getId()) {
                case R.id.share_wx_pyq:
                    if (!isWeixinAvilible(PersonHomeActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    // Each share creates and registers its own API object with the same app id,
                    // then sends a webpage link built from the person_id extra.
                    IWXAPI api = WXAPIFactory.createWXAPI(PersonHomeActivity.this, "WX_APP_ID_PLACEHOLDER", true);
                    api.registerApp("WX_APP_ID_PLACEHOLDER");
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://share.app.example/app/person.php?id=" + getIntent().getStringExtra("person_id");
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // An empty career falls back to the generic worker string as the format
                    // argument, so the title never has an empty role. Either way the title is yqg
                    // + real name + be_yqg_worker.
                    if (TextUtils.isEmpty(model.getPersonProfileBean().getPersonInfo().getCarrer()))
                        msg.title = getString(R.string.yqg) + model.getPersonProfileBean().getPersonInfo().getRealname() + getString(R.string.be_yqg_worker, getString(R.string.yqg_worker));
                    else
                        msg.title = getString(R.string.yqg) + model.getPersonProfileBean().getPersonInfo().getRealname() + getString(R.string.be_yqg_worker, model.getPersonProfileBean().getPersonInfo().getCarrer());
                    msg.description = getString(R.string.share_text_1);
                    msg.setThumbImage(ImageUtils.drawableToBitmap(shareImageView.getDrawable()));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // Timeline scene posts to moments. The branch below uses the session scene for
                    // a single chat and puts the career text in the description instead of the
                    // title.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                    break;
                case R.id.share_wx_hy:
                    if (!isWeixinAvilible(PersonHomeActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    IWXAPI api1 = WXAPIFactory.createWXAPI(PersonHomeActivity.this, "WX_APP_ID_PLACEHOLDER", true);
                    api1.registerApp("WX_APP_ID_PLACEHOLDER");
                    WXWebpageObject webpage1 = new WXWebpageObject();
                    webpage1.webpageUrl = "http://share.app.example/app/person.php?id=" + getIntent().getStringExtra("person_id");
                    WXMediaMessage msg1 = new WXMediaMessage(webpage1);
                    msg1.title = model.getPersonProfileBean().getPersonInfo().getRealname() + getString(R.string.invitation_letter);
                    if (TextUtils.isEmpty(model.getPersonProfileBean().getPersonInfo().getCarrer()))
                        msg1.description = model.getPersonProfileBean().getPersonInfo().getRealname() + getString(R.string.be_yqg_worker, getString(R.string.yqg_worker));
                    else
                        msg1.description = model.getPersonProfileBean().getPersonInfo().getRealname() + getString(R.string.be_yqg_worker, model.getPersonProfileBean().getPersonInfo().getCarrer());
                    msg1.setThumbImage(ImageUtils.drawableToBitmap(shareImageView.getDrawable()));
                    SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                    req1.transaction = buildTransaction("webpage");
                    req1.message = msg1;
                    req1.scene = SendMessageToWX.Req.WXSceneSession;
                    api1.sendReq(req1);
                    break;
                case R.id.share_message:
                    showToast("私信企信");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The review screen gets the three rating counts from the loaded profile and the listType
     * chosen by the click, so it can show the tab totals without loading them again.
     */
    private void viewComments(String type) {
        PersonProfileBean bean = model.getPersonProfileBean();
        Intent intent = new Intent(this, ViewAllCommentsActivity.class);
        intent.putExtra("type", "person");
        intent.putExtra("hao", bean.getHaoPing());
        intent.putExtra("zhong", bean.getZhongPing());
        intent.putExtra("cha", bean.getChaPing());
        intent.putExtra("listType", type);
        intent.putExtra("id", model.getPersonId());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    /**
     * Paging starts only once the model holds at least 5 works and reports that it can load.
     * lastItem counts the rows below the screen, header and footer included. For example, with 12
     * rows in total, first visible 5 and 5 visible, lastItem is 2, which is below 3, so nextPage
     * is called. This runs on every scroll event, so canLoading is the only thing that keeps
     * nextPage from being called many times in a row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (model.getSize() >= 5 && model.canLoading()) {
            if (totalItemCount != 0) {
                int lastItem = totalItemCount - (firstVisibleItem + visibleItemCount);
                if (lastItem < 3) {
                    model.nextPage();
                }
            }
        }
    }

    @Override
    public void viewWork(WorksBean bean, int position) {
        Intent intent = new Intent(this, PicActivity.class);
        ArrayList<String> photoList = new ArrayList<>();
        // One photo URL is taken per PhotoBean, in list order, so position lines up with the row's
        // photo index.
        for (PhotoBean photo : bean.getWork_photos())
            photoList.add(photo.getPhoto());
        intent.putStringArrayListExtra("image_list", photoList);
        ArrayList<String> desc = new ArrayList<>();
        // The work has one description, so it is repeated once per photo. For 3 photos the viewer
        // gets 3 identical captions.
        for (int i = 0; i < photoList.size(); i++) {
            desc.add(bean.getDesc());
        }
        intent.putStringArrayListExtra("image_desc", desc);
        intent.putExtra("CurrentItem", position);
        intent.putExtra("image_title", getString(R.string.look_pic));
        startActivity(intent);
    }

    @Override
    public void viewLink(WorksBean bean) {
        // A work with no link only gets a toast. Otherwise the link opens in the in-app web view.
        if (TextUtils.isEmpty(bean.getLink())) {
            showToast(R.string.no_link);
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", bean.getLink());
        intent.putExtra("title", getString(R.string.preview_works_link));
        startActivity(intent);
    }

    /**
     * Set when the invitation confirm prompt is prepared in onActivityResult, so onResumeFragments
     * can make sure the prompt is really on screen.
     */
    private boolean mShowDialog = false;

    @Override
    public void onDataSuccess(String url) {
        // Results can arrive off the main thread, so every view change below is posted with
        // runOnUiThread. URLs not listed here are ignored.
        switch (url) {
            case "https://api.jobs.example/index.php?r=person/profile":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same avatar URL is drawn twice: as a circle in the header and as a
                        // plain image into shareImageView, which the share code uses as the
                        // thumbnail.
                        GlideUtil.drawCircle(PersonHomeActivity.this, ImageUtils.getImageUrl(model.getPersonProfileBean().getPersonInfo().getAvatar(), ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher_circle, imgAvatar);
                        GlideUtil.drawImage(PersonHomeActivity.this, ImageUtils.getImageUrl(model.getPersonProfileBean().getPersonInfo().getAvatar(), ImageUtils.HEAD_IMG_WIDTH),
                                R.drawable.ic_launcher, R.drawable.ic_launcher, shareImageView);

                        // Only the first evaluation is previewed in the header: its reviewer's
                        // avatar and, when it has photos, a row of thumbnails.
                        if (model.getPersonProfileBean().getPerson_evaluations() != null && model.getPersonProfileBean().getPerson_evaluations().size() > 0) {
                            final EvaluationBean bean = model.getPersonProfileBean().getPerson_evaluations().get(0);
                            GlideUtil.drawCircle(PersonHomeActivity.this, ImageUtils.getImageUrl(bean.getPartya_info().getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, avatar);

                            if (bean.getPhoto() != null && bean.getPhoto().size() > 0) {
                                picContainer.setVisibility(View.VISIBLE);
                                // Old thumbnails are removed first, so a later profile reload does
                                // not add a second set.
                                picContainer.removeAllViews();
                                for (int index = 0; index < bean.getPhoto().size(); index++) {
                                    PhotoBean photoBean = bean.getPhoto().get(index);
                                    View addPic = View.inflate(PersonHomeActivity.this, R.layout.view_pic_comment, null);
                                    ImageView picView = (ImageView) addPic.findViewById(R.id.add_pic);
                                    picView.setPadding(0, 0, 0, 0);
                                    GlideUtil.drawRRect(PersonHomeActivity.this, photoBean.getPhoto(ImageUtils.IMG_SMALL), R.drawable.ic_camore, R.drawable.ic_camore, picView);
                                    picContainer.addView(addPic);
                                    // The loop index is copied into a final so each click handler
                                    // opens the browser at its own photo, while all of them pass
                                    // the full photo list.
                                    final int position = index;
                                    picView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(PersonHomeActivity.this, WorkPicBrowseActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("comment", 1);
                                            bundle.putSerializable("photoList", (Serializable) bean.getPhoto());
                                            bundle.putString("title", bean.getEvaluationcontent());
                                            bundle.putInt("item", position);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                        // The link text shows the total count in brackets, for example
                        // more_evaluation followed by (12) when there are 12 comments.
                        tvAllComments.setText(getString(R.string.more_evaluation) + '(' + model.getPersonProfileBean().getCommentNumber() + ')');
                    }
                });
                break;
            // Both invite endpoints end the same way: the progress spinner is hidden and a success
            // bar is shown.
            case "https://api.jobs.example/index.php?r=resume/inviteperson":
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SuccessBar.show(PersonHomeActivity.this);
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=job/inviteperson":
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SuccessBar.show(PersonHomeActivity.this);
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=person/followperson":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag changes only after the server confirms, so a second tap before
                        // the reply would send the same request again.
                        isFollowed = true;
                        SuccessBar.show(PersonHomeActivity.this);
                        ((TextView) findViewById(R.id.tv_follow)).setText(R.string.already_concerned);
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=person/cancelfollowperson":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFollowed = false;
                        SuccessBar.show(PersonHomeActivity.this);
                        ((TextView) findViewById(R.id.tv_follow)).setText(R.string.concerned);
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=person/myworks":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New works pages only need a refresh, because the adapter reads its rows
                        // straight from the model.
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    public void onDataFail(String url, final String info) {
        // Every failure hides the spinner and shows the server message if there is one. The cases
        // below add the extra handling for each endpoint.
        hideProgress();
        if (!TextUtils.isEmpty(info)) {
            showToast(info);
        }
        switch (url) {
            case "https://api.jobs.example/index.php?r=job/inviteperson":
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed job invitation shows the invated_job prompt again, with the
                        // text it already holds, so the right button can retry model.invite with
                        // the same jobid.
                        infoBar.show(fragmentManager, "invated_job");
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=person/cancelfollowperson":
                // When the server answers that the user was not being followed, the flag is reset
                // so the next click sends a follow instead of another unfollow.
                if (getString(R.string.you_not_follow_he).equals(info))
                    isFollowed = false;
                break;
        }
    }

    /**
     * Gives each WeChat request a distinct transaction string: the type followed by the current
     * milliseconds, for example webpage followed by that number. A null type gives the
     * milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {
        // The same InfoBar serves both prompts, so its current tag decides between opening the
        // points page and sending the invitation.
        switch (infoBar.getTag()) {
            case "level":
                Intent in = new Intent(this, PointActivity.class);
                // A company viewer's extras come from the cached company profile, with an empty
                // sex field.
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    String compID = LoginDB.getInstance().getCompanyID();
                    String valid = ProfileDB.getInstance(this).getCompanyIsvaild(compID);
                    in.putExtra("avatar", ProfileDB.getInstance(this).getCompanyProfile(compID).getCompanyInfoBean().getAvatar());
                    in.putExtra("name", ProfileDB.getInstance(this).getCompanyProfile(compID).getCompanyInfoBean().getCompanyname());
                    in.putExtra("sex", "");
                    in.putExtra("isvalid", valid);
                } else {
                    String perID = LoginDB.getInstance().getPersonID();

                    // When the person's own profile is not cached yet, it is fetched first.
                    // initPersonProfile then opens PointActivity itself with the same extras and
                    // request code.
                    if (ProfileDB.getInstance(this).getPersonProfile(perID) == null) {
                        showProgress(R.string.on_loading);
                        initPersonProfile();
                        return;
                    }

                    String valid = ProfileDB.getInstance(this).getPersonProfile(perID).getPersonInfo().getIsvalid();
                    in.putExtra("avatar", ProfileDB.getInstance(this).getPersonProfile(perID).getAvatar());
                    in.putExtra("name", ProfileDB.getInstance(this).getPersonProfile(perID).getPersonInfo().getRealname());
                    in.putExtra("sex", ProfileDB.getInstance(this).getPersonProfile(perID).getPersonInfo().getSex());
                    in.putExtra("isvalid", valid);
                }
                startActivityForResult(in, 3210);
                break;
            case "invated_job":
                model.invite(jobid);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 4 reloads the profile whatever its result code.
        if (requestCode == 4)
            model.updateProfile();
        // A successful position pick stores the job and prepares the confirm prompt, with cancel
        // on the left and ok on the right. The invated_job tag makes the right button call invite.
        if (requestCode == 28 && resultCode == RESULT_OK) {
            mShowDialog = true;
            final Bundle b = data.getExtras();
            jobid = b.getString("jobid");
            jobname = b.getString("jobname");
            String info = getString(R.string.chat_msg_4, jobname);
            String cancel = getString(R.string.cancel);
            String ok = getString(R.string.ok);
            infoBar.init("", info, cancel, ok);
            infoBar.show(fragmentManager, "invated_job");
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The flag is cleared before the check, so the prompt is checked once per pick. It is
        // shown again only if no fragment with that tag was added when onActivityResult ran,
        // before the fragments were resumed.
        if (mShowDialog) {
            mShowDialog = false;
            if (getSupportFragmentManager().findFragmentByTag("invated_job") == null)
                infoBar.show(getSupportFragmentManager(), "invated_job");
        }
    }

    private void initPersonProfile() {
        // A separate model with its own callback loads the viewer's own profile, so its result
        // does not enter this activity's URL switch.
        PersonProfileModel profileModel = new PersonProfileModel(this, LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
        profileModel.setCallback(new DataCallback() {
            @Override
            public void onPreStatus(String s) {

            }

            @Override
            public void onDataSuccess(String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        Intent in = new Intent(PersonHomeActivity.this, PointActivity.class);
                        String perID = LoginDB.getInstance().getPersonID();
                        // On success the profile is read back from ProfileDB rather than from the
                        // model, which assumes updateProfile has stored it there by the time this
                        // runs.
                        String valid = ProfileDB.getInstance(PersonHomeActivity.this).getPersonProfile(perID).getPersonInfo().getIsvalid();
                        in.putExtra("avatar", ProfileDB.getInstance(PersonHomeActivity.this).getPersonProfile(perID).getAvatar());
                        in.putExtra("name", ProfileDB.getInstance(PersonHomeActivity.this).getPersonProfile(perID).getPersonInfo().getRealname());
                        in.putExtra("sex", ProfileDB.getInstance(PersonHomeActivity.this).getPersonProfile(perID).getPersonInfo().getSex());
                        in.putExtra("isvalid", valid);
                        startActivityForResult(in, 3210);
                    }
                });
            }

            @Override
            public void onDataFail(String s, final String s1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (!TextUtils.isEmpty(s1)) {
                            showToast(s1);
                        } else {
                            // With no server message, a generic retry toast is shown so the user
                            // still gets feedback after the spinner is hidden.
                            showToast(R.string.connection_failed_try_again);
                        }
                    }
                });
            }

            @Override
            public void onDataTokenFail(String s) {

            }
        });
        profileModel.updateProfile();
    }

    @Override
    public void onDataTokenFail(String url) {

    }

    @Override
    public void onPreStatus(String tips) {

    }

    @Override
    protected void setColorId() {
        // Sets the base activity's colour id to transparent for this screen.
        mColorId = R.color.transparent;
    }
}
