/*
 * Runs the job seeker's main screen: a bottom bar switches between tabs that live as fragments in
 * one container, and each switch shows the chosen fragment and hides the others in a single
 * transaction. On create it restores saved fragments, registers several broadcast receivers and
 * sends startup requests through one LoaderManager. Every reply comes back to onLoadSuccess, which
 * picks its handling by the request URL and writes the data into CommonDB, ProfileDB or shared
 * preferences. Activity results and broadcasts either refresh the drawer and tabs or, when the
 * config reports company mode, open MainCompanyActivity and finish this one. The setup order in
 * onCreate matters: saved fragments must be restored before the first changeMenu, views must exist
 * before setProperties, and setProperties must create loaderManager before any request is sent.
 */
package com.fenvanix.working.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;
import com.fenvanix.working.bean.BriefingBodyBean;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.config.Common;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.fragment.PersonContactFragment;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.fragment.ContactNotLoginFragment;
import com.fenvanix.working.fragment.MsgNotLoginFragment;
import com.fenvanix.working.fragment.PersonFragment;
import com.fenvanix.working.fragment.PersonScanFragment;
import com.fenvanix.working.fragment.PersonWorkFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.msg.frament.PersonMsgFragment;
import com.fenvanix.working.msg.frament.PersonMsgFragment2;
import com.fenvanix.working.receiver.BubbleUIBroadcastReceiver;
import com.fenvanix.working.receiver.ChatListReceiver;
import com.fenvanix.working.receiver.RelationReceiver;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.AutoInstall;
import com.fenvanix.working.util.DownloadUtil;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.RelationUtil;
import com.fenvanix.working.view.BottomView;
import com.fenvanix.working.widget.InfoBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 求职者主页
 * PackageName : com.fenvanix.working.activity
 */
public class MainPersonalActivity extends BaseActivity implements
        BottomView.BottomViewCallback, LoaderManager.LoaderCallback,
        BubbleUIBroadcastReceiver.BubbleRefreshCallback, RelationDB.CallBack,
        RelationReceiver.RelationReceiverCallback,
        CommonDB.UpdateDBCallback, InfoBar.InfoBarClickCallback{

    /**
     * Tab indices compared against curMenu in changeMenu; each show*Fragment call receives true
     * only for the index that matches.
     */
    public static final int MENU_SCAN = 1;
    public static final int MENU_WORK = 2;
    public static final int MENU_CONTACT = 3;
    public static final int MENU_MSG = 4;
    public static final int MENU_USER = 5;

    /**
     * The `what` codes handled by handler: EXIT clears the double-back flag and MENU rebuilds the
     * contact and message tabs. The literal 102, used by initMsgKefu, shows the message-tab
     * bubble.
     */
    public static final int EXIT = 100;
    public static final int MENU = 101;

    /**
     * Request codes checked in onActivityResult. ACTIVITY_OPEN_CHECK and ACTIVITY_OPEN_POWER are
     * also passed to initPersonProfile(int) to choose which page opens once the profile has
     * loaded.
     */
    public static final int ACTIVITY_OPEN_WOLLET = 501;
    public static final int ACTIVITY_OPEN_CHECK = 502;
    public static final int ACTIVITY_OPEN_POWER = 503;
    public static final int ACTIVITY_OPEN_INVATE = 504;
    public static final int ACTIVITY_OPEN_KEFU = 505;

    /**
     * Has the same value as MENU_USER, so either constant selects the personal tab in changeMenu
     * and onClickMenu.
     */
    public static final int MENU_PERSON = 5;

    /**
     * The single loader for this activity's requests; it reports to this activity's onLoadSuccess,
     * onLoadError and onLoadToken. setProperties creates it, so any request made before that call
     * would hit a null field.
     */
    private LoaderManager loaderManager;

    private BottomView bottomView;

    /**
     * Each tab fragment is created lazily the first time its tab is shown. After a restore the
     * field is reassigned from the saved state, so an existing fragment is reused rather than
     * added a second time.
     */
    private PersonScanFragment scanFragment;
    private PersonWorkFragment workFragment;
    private PersonContactFragment contactFragment;
    private PersonMsgFragment msgFragment;

    /**
     * Used instead of the contact and message fragments while no user is logged in. Both variants
     * may be in the container at once, and the one not in use is hidden.
     */
    private ContactNotLoginFragment contactNotLoginFragment;
    private MsgNotLoginFragment msgNotLoginFragment;


    private FragmentManager manager;
    /**
     * Starts at 0, which matches no tab, so the first changeMenu(MENU_WORK) call in setProperties
     * passes the "already selected" check. onDestroy sets it back to 0 by calling changeMenu(0),
     * which hides every tab.
     */
    private int curMenu = 0;


    private PersonFragment personFragment;

    /**
     * Receives the badge broadcast registered in initBoard. onDestroy unregisters it without a
     * null check, so initBoard must have run before then.
     */
    private BubbleUIBroadcastReceiver receiver;

    private InfoBar infoBar;

    /**
     * UpdateReceiver, RelationReceiver and ChatListReceiver are null-checked before unregistering.
     * QuitAccountReceiver and SetWorkFragmentReceiver are unregistered unconditionally.
     */
    private UpdateReceiver updataReceiver;
    private RelationReceiver relationReceiver;

    private RelationDB relationDB;
    private ChatListReceiver chatListReceiver;

    private QuitAccountReceiver quitAccountReceiver;
    private SetWorkFragmentReceiver setWorkFragmentReceiver;
    private PersonMsgFragment2 msgFragment2;


    private TextView bubble2;// 求职页面的气泡
    /**
     * Badge on the message tab. It shows no number; initBubble, the delayed handler message 102
     * and the tab switches only toggle its visibility.
     */
    private TextView bubble4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FileUtils is initialised before any other setup step runs.
        FileUtils.init(this);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_personal_main,
                null);
        setContentView(v);

        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Restores saved fragments first, because setProperties calls changeMenu and would
        // otherwise add a new copy of each fragment next to the restored one.
        initFragment(savedInstanceState);
        // Registers the receivers before the first requests go out. The offline-push reply
        // broadcasts to the bubble receiver, so that receiver must already be listening.
        initBoard(v);
        // Creates infoBar, bottomView and both bubble views. setProperties (through
        // showWorkFragment), inStallApk and onNewIntent all use these, so this call must precede
        // them.
        initView(v);
        // Creates loaderManager and the fragment manager and selects the work tab. Every
        // request-sending call below depends on it.
        setProperties();
        initHopeJobId();
        updataPhoneNumber();
        checkVirsion();
        inStallApk();
        initPushManager();
        initOfflinePush();
        initPersonProfile();

        // Handles the launch intent the same way as a later one, so a notification that starts the
        // activity can still open the message tab.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
    }

    /**
     * Asks the server for push messages that were missed while offline; onLoadSuccess replays each
     * returned code as a badge broadcast.
     */
    private void initOfflinePush() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("id", LoginDB.getInstance().getPersonID());
        map.put("idtype", "person");
        loaderManager.loaderPost("https://api.app.example/index.php?r=user/offlinepush", map);
    }

    @Override
    protected void setColorId(){
        // Uses a transparent colour so the layout shows through the translucent status bar set in
        // onCreate.
        mColorId = R.color.transparent;
    }

    /**
     * 获取当前个人用户信息
     */
    private void initPersonProfile() {
        // Fetches the logged-in person's profile. On success only the drawer is refreshed;
        // failure, pre-status and token callbacks do nothing here.
        PersonProfileModel mode = new PersonProfileModel(this, LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
        mode.setCallback(new DataCallback() {
            @Override
            public void onDataSuccess(String url) {

                // The success callback may not arrive on the UI thread, so the drawer update is
                // posted to it.
                MainPersonalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDrawer();
                    }
                });
            }

            @Override
            public void onDataFail(String url, String result) {

            }

            @Override
            public void onPreStatus(String url) {
            }

            @Override
            public void onDataTokenFail(String url) {
            }
        });
        // Starts the request; the callback set above must already be in place when this is called.
        mode.updateProfile();
    }


    /**
     * 获取当前个人用户信息, 成功后按 action 打开对应页面
     */
    public void initPersonProfile(final int action) {
        // Used when a page needs the profile but ProfileDB has none cached. The caller shows a
        // progress dialog first, and this success path hides it and then opens the page chosen by
        // action.
        PersonProfileModel mode = new PersonProfileModel(this, LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
        mode.setCallback(new DataCallback() {
            @Override
            public void onDataSuccess(final String url) {

                MainPersonalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only when the reported URL is the profile endpoint. Any other URL
                        // leaves the progress dialog showing and opens nothing.
                        if (TextUtils.equals(url, "https://api.jobs.example/index.php?r=person/profile")) {
                            updateDrawer();
                            hideProgress();
                            //打开个注册认证页面
                            if (action == ACTIVITY_OPEN_CHECK) {
                                // Reads back the profile that was just stored. getIsvalid "100"
                                // shows the verified toast, "50" shows the pending toast, and any
                                // other value opens CheckPersonAccountActivity with request code
                                // 9.
                                PersonInfoBean info = ProfileDB.getInstance(MainPersonalActivity.this).getPersonProfile(LoginDB.getInstance().getPersonID()).getPersonInfo();
                                if (TextUtils.equals("100", info.getIsvalid())) {
                                    showToast(R.string.edit_account_check_success);
                                } else if (TextUtils.equals("50", info.getIsvalid())) {
                                    showToast(R.string.account_checking);
                                } else {
                                    Intent intent = new Intent(MainPersonalActivity.this, CheckPersonAccountActivity.class);
                                    // Request code 9 is handled in onActivityResult, which reloads
                                    // the profile once verification returns OK.
                                    startActivityForResult(intent, 9);

                                }
                            } else if (action == ACTIVITY_OPEN_POWER) {
                                //打开个人信息加速页面
                                GeTuiSPUtils.setBoolean(MainPersonalActivity.this, "show_power_new" + LoginDB.getInstance().getPersonID(), false);
                                PersonInfoBean info = ProfileDB.getInstance(MainPersonalActivity.this).getPersonProfile(LoginDB.getInstance().getPersonID()).getPersonInfo();
                                // Clears the per-person "show_power_new" flag above, then passes
                                // avatar, name, sex and validity to PointActivity. The same steps
                                // appear in onActivityResult for the cached-profile case.
                                Intent intent = new Intent(MainPersonalActivity.this, PointActivity.class);
                                intent.putExtra("avatar", info.getAvatar());
                                intent.putExtra("name", info.getRealname());
                                intent.putExtra("sex", info.getSex());
                                intent.putExtra("isvalid", info.getIsvalid());
                                startActivityForResult(intent, 3210);
                            }
                        }
                    }

                });
            }

            @Override
            public void onDataFail(String url, String result) {
                // On failure the dialog is hidden and a retry toast is shown; no page is opened.
                showToast(R.string.load_err_and_try_again);
                hideProgress();
            }

            @Override
            public void onPreStatus(String url) {
            }

            @Override
            public void onDataTokenFail(String url) {
            }
        });
        mode.updateProfile();
    }

    /**
     * 找工作时没有选择意向
     */
    private void initHopeJobId() {
        // Looks up the cached hope-job ids for this person and fetches them only when none are
        // stored. A person id of "0" is skipped, so no request is sent without a real person.
        String jobIds = CommonDB.getInstance(MainPersonalActivity.this).getHopeIDByPersonId(LoginDB.getInstance().getPersonID());
        if (TextUtils.isEmpty(jobIds) && !TextUtils.equals("0", LoginDB.getInstance().getPersonID())) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", LoginDB.getInstance().getUserID());
            map.put("sessionToken", LoginDB.getInstance().getToken());
            map.put("personid", LoginDB.getInstance().getPersonID());
            map.put("field", "hopejobtypeids");
            // The reply is handled in onLoadSuccess under the getmyfiled case, which converts the
            // ids and stores them for this person.
            loaderManager.loaderPost("https://api.app.example/index.php?r=person/getmyfiled", map);
        }
    }

    /**
     * 检测是否需要更新
     */
    private void inStallApk() {

        //判断是否需要更新
        if (GeTuiSPUtils.getBoolean(this, "need_update")) {
            // Shown when the "need_update" preference is set. The left button clears that flag and
            // the right button installs the downloaded package, both through the InfoBar callbacks
            // below.
            infoBar.init(getString(R.string.prompt),
                    getString(R.string.updata_text_1),
                    getString(R.string.cancel),
                    getString(R.string.updata));
            infoBar.show(getSupportFragmentManager(), "update");
        }
    }

    private void checkVirsion() {
        // Requests the job count, then registers this activity with CommonDB for update callbacks
        // before asking for the version data. That lets the checkversion handling trigger
        // updateJobType, updateTrade and similar callbacks on this activity.
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/amountofjob");
        CommonDB.getInstance(this).setUpdateDBCallback(this);

        loaderManager.loaderGet("https://api.app.example/index.php?r=common/checkversion");
    }

    private void updataPhoneNumber() {
        // Fetches contact info when either the stored phone or the WeChat id is empty. The reply
        // stores only non-empty values, so a field that stays empty on the server makes this
        // request repeat on every onResume.
        if (TextUtils.isEmpty(GeTuiSPUtils.getString(this, GeTuiSPUtils.PERSON_PHONE)) ||
                TextUtils.isEmpty(GeTuiSPUtils.getString(this, GeTuiSPUtils.PERSON_WECHAT))) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("userid", LoginDB.getInstance().getUserID());
            map.put("sessionToken", LoginDB.getInstance().getToken());
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
            // The person looked up is the current person, so the request reads the user's own
            // contact details.
            map.put("personid_bevisited", LoginDB.getInstance().getPersonID());
            loaderManager.loaderPost("https://api.app.example/index.php?r=person/contactinfo", map);

        }
    }

    private void initFragment(Bundle savedInstanceState) {
        /**
         * 压出重新加载
         */
        if (savedInstanceState != null) {

            FragmentManager fm = getSupportFragmentManager();

            // Keys "a" to "g" and "i" must match those used in onSaveInstanceState; a key with no
            // saved fragment gives back null, and the tab then creates a new one.
            scanFragment = (PersonScanFragment) fm.getFragment(savedInstanceState, "a");
            workFragment = (PersonWorkFragment) fm.getFragment(savedInstanceState, "b");
            contactFragment = (PersonContactFragment) fm.getFragment(savedInstanceState, "c");
            msgFragment = (PersonMsgFragment) fm.getFragment(savedInstanceState, "d");
            contactNotLoginFragment = (ContactNotLoginFragment) fm.getFragment(savedInstanceState, "e");
            msgNotLoginFragment = (MsgNotLoginFragment) fm.getFragment(savedInstanceState, "f");
            personFragment = (PersonFragment) fm.getFragment(savedInstanceState, "g");
            msgFragment2 = (PersonMsgFragment2) fm.getFragment(savedInstanceState, "i");
        }
    }

    private void initBoard(View view) {
        // 气泡
        /**
         * 动态注册广播：
         * 广播接收者BroadcastReceiver不一定非得在注册清单文件里面注册
         * 手动使用代码的方式动态注册也行
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.com.example.broadcastreceiver.action.MYACTION");
        // The receiver gets the root view and the "person" tag and calls back into setBubbleGone
        // and refresh on this activity.
        receiver = new BubbleUIBroadcastReceiver(view,
                "person");
        receiver.setBubbleRefreshCallback(this);
        // 注册广播
        registerReceiver(receiver, filter);

        // Registers the relation, login-update, chat-list, quit-account and work-fragment
        // receivers, each matched by an unregister call in onDestroy.
        registerRelationReceiver();
        registerLoginByOtherReceiver();
        registerChatListReceiver();
        registerQuitReceiver();
        registerSetWorkFragmentAvatarReceiver();
    }

    /**
     * 注册登录信息更新的广播
     */
    private void registerLoginByOtherReceiver() {
        IntentFilter updata = new IntentFilter();
        updata.addAction(UpdateReceiver.ACTION);
        updata.addAction(UpdateReceiver.ACTION_AVATAR);
        updata.addAction(UpdateReceiver.ACTION_REFRESH_JOBSCAN);
        updata.addAction(UpdateReceiver.CHANGE_MODEL);
        // Reuses an existing receiver instance, so a repeated call registers the same object again
        // instead of creating a new one.
        if (updataReceiver == null)
            updataReceiver = new UpdateReceiver();
        registerReceiver(updataReceiver, updata);
    }

    private void registerRelationReceiver() {
        IntentFilter relation = new IntentFilter();
        relation.addAction("com.fenvanix.working.receiver.RELATION_UPDATE_ACTION");
        // The receiver calls onRelationUpdate, which reloads relations into RelationDB.
        if (relationReceiver == null) {
            relationReceiver = new RelationReceiver(this);
        }
        registerReceiver(relationReceiver, relation);
    }

    @Override
    protected void onDestroy() {
        // Calling with 0 hides every tab before teardown, because no show*Fragment call receives
        // true.
        changeMenu(0);

        super.onDestroy();
        /**
         * unregister the BroadcastReceiver
         */
        unregisterReceiver(receiver);
        // These two are registered unconditionally in initBoard and so are unregistered without a
        // null check.
        unregisterReceiver(quitAccountReceiver);
        unregisterReceiver(setWorkFragmentReceiver);

        // These three fields are null-checked before unregistering, which avoids passing a null
        // receiver.
        if (relationReceiver != null) {
            unregisterReceiver(relationReceiver);
        }
        if (updataReceiver != null) {
            unregisterReceiver(updataReceiver);
        }
        if (chatListReceiver != null) {
            unregisterReceiver(chatListReceiver);
        }
    }

    private void updateRelation() {
        // Skips the update when there is no logged-in user or person; otherwise the RelationDB is
        // created once and reused, reporting to onRelationDBUpdate and onRelationDBUpdateErr.
        if (LoginDB.getInstance().isEmptyUser() ||
                LoginDB.getInstance().isEmptyPerson()) {
            return;
        }

        if (relationDB == null) {
            relationDB = new RelationDB(this);
            relationDB.setCallBack(this);
        }

        relationDB.updatePersonRelation();
    }

    @Override
    protected void initView(View view) {
        // InfoBar sends its button clicks back to onInfoBarLButton and onInfoBarRButton on this
        // activity.
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        bottomView = new BottomView(view, this);

        // Looked up from the activity window, so setContentView must already have run.
        bubble2 = (TextView) MainPersonalActivity.this.findViewById(R.id.iv_bottom_2_bubble);
        bubble4 = (TextView) MainPersonalActivity.this.findViewById(R.id.iv_bottom_4_bubble);
        initBubble();
    }

    private void initBubble() {
        int bubble2Num = 0;

        // Sums the counters stored under keys "bp1" to "bp8" plus "bp10". For example, bp1=2,
        // bp3=1 and bp10=4 give 7, which shows a visible bubble with the text "7".
        for(int i = 0;i < 8;i++){
            bubble2Num += GeTuiSPUtils.get(this, "bp"+(i+1));
        }

        bubble2Num += GeTuiSPUtils.get(this, "bp10");


        // The work-tab bubble appears only for a logged-in user with a positive total; otherwise
        // it is hidden.
        if (bubble2Num > 0 && !LoginDB.getInstance().isEmptyUser()) {
            bubble2.setVisibility(View.VISIBLE);
            bubble2.setText(bubble2Num+"");
        } else {
            bubble2.setVisibility(View.GONE);
        }

        int bubble4Num = 0;

        bubble4Num += GeTuiSPUtils.get(this, "pb4");
        // The message-tab count adds the "pb4" counter to CommonDB's unread notification count.
        // Only visibility is set, so no number is shown.
        bubble4Num += CommonDB.getInstance(MainPersonalActivity.this).getNotifyUnreadCount();

        if (bubble4Num > 0 && !LoginDB.getInstance().isEmptyUser()) {
            bubble4.setVisibility(View.VISIBLE);
        } else {
            bubble4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDrawer();
        updateMsgList();
        updataPhoneNumber();
        updateLevel();
        if(workFragment != null) {
            workFragment.initTaskNum();
        }
        MobclickAgent.onResume(this);

        // Sends the welcome chat message once per person id. The flag is set before initMsgKefu
        // runs, so a later failure does not make it retry.
        if(!LoginDB.getInstance().isEmptyUser() && !TextUtils.isEmpty(LoginDB.getInstance().getPersonID())){
            // The key includes the person id, so each person who logs in on this device gets their
            // own one-time message.
            if(!GeTuiSPUtils.getBoolean(this, "send_msg_from_code"+LoginDB.getInstance().getPersonID())){
                GeTuiSPUtils.setBoolean(this, "send_msg_from_code"+LoginDB.getInstance().getPersonID(), true);
                initMsgKefu();
            }
        }

    }

    private void initMsgKefu(){
        // Nothing is sent when the last login mode was company.
        if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

        // Chooses between two string resources depending on the "activiting" preference.
        if(GeTuiSPUtils.getBoolean(this, "activiting")) {
            message.addBody(new TextMessageBody(getString(R.string.msg_from_code_activity_p_1)));
        }else{
            message.addBody(new TextMessageBody(getString(R.string.msg_from_code_p_1)));
        }
        // The message is created as outgoing, then marked as received so that it appears as
        // incoming.
        message.setReceipt("c198");
        message.setAttribute("from_code", true);
        message.setAttribute("from_code_1", true);//自定义标识

        message.direct = EMMessage.Direct.RECEIVE;

        // 交换收发方, 作为收到的消息导入
        String from = message.getTo();
        // Reading getTo and getFrom and writing them back swapped makes the other party the
        // sender. The conversation is therefore looked up by the new sender.
        String to = message.getFrom();
        message.setFrom(from);
        message.setTo(to);

        // The message is added and imported only when the sender id does not start with "p".
        // Otherwise the method returns before the delayed bubble message is posted.
        if(!from.startsWith("p")){
            EMChatManager.getInstance().getConversationByType(from, EMConversation.EMConversationType.Chat).addMessage(message);
            EMChatManager.getInstance().importMessage(message, true);
        }else{
            return;
        }

        // After 500 ms, handler message 102 makes the message-tab bubble visible so the imported
        // message is noticed.
        Message msg = Message.obtain();
        msg.what = 102;
        handler.sendMessageDelayed(msg, 500);
    }

    private void updateLevel(){
        Map<String, String> map = new HashMap<String, String>();

        map.put("userid", LoginDB.getInstance().getUserID());

        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());

        // An empty or null user id means nobody is logged in, so the member-level request is not
        // sent.
        if(TextUtils.isEmpty(map.get("userid"))){
            return;
        }

        // The reply stores score, level, validity and privilege in ProfileDB under the
        // getmemberlevel case.
        loaderManager.loaderPost("https://api.app.example/index.php?r=person/getmemberlevel", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private boolean isExit;

    @Override
    public void onBackPressed() {
        // While the scan tab is visible with its popup open, back closes the popup and does
        // nothing else.
        if(scanFragment != null && !scanFragment.isHidden() && scanFragment.isShowPopuWindoe()){
            this.scanFragment.onBackDown();
            return;
        }

        // A second back press within 1500 ms sends the HOME intent, so the app moves to the
        // background and this activity is not finished.
        if (isExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        // The first press arms isExit and posts EXIT, which clears it after 1500 ms. For example,
        // presses 1 s apart go home, while presses 2 s apart each only show the toast.
        if (!isExit) {
            isExit = true;
            handler.sendEmptyMessageDelayed(EXIT, 1500);
            showToast(getString(R.string.toast_exit, getString(R.string.app_name)));
        }
    }

    /**
     * Runs on the thread that created the activity, so each branch can touch views and fragment
     * transactions directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == EXIT) {
                isExit = false;
            } else if (msg.what == MENU) {
                // Rebuilds only the contact and message tabs, because they pick their logged-in or
                // logged-out fragment from the current user id. Only the tab matching curMenu is
                // shown.
                FragmentTransaction tr = manager.beginTransaction();
                showContactFragment(curMenu == MENU_CONTACT, tr);
                showMsgFragment(curMenu == MENU_MSG, tr);
                tr.commitAllowingStateLoss();
            }else if(msg.what == 102){
                bubble4.setVisibility(View.VISIBLE);
            }
        }

        ;
    };

    private boolean showNotifyFragment = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result from the login screen opened with request code 1. Company mode opens the company
        // main screen; otherwise the profile is reloaded and the tabs are rebuilt after 100 ms.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only TYPE_COMPANY is handled separately here; every other status falls to the
            // default branch.
            switch (Config.getLastLoginStatus()){
                case TYPE_COMPANY:{
                    openCompanyMain();
                }
                break;
                default:{
                    initPersonProfile();
                    handler.sendEmptyMessageDelayed(MENU, 100);
                }
            }

        } else if (requestCode == 1 && resultCode == Common.RESULT_OK_CHANGE_TYPE) {
            // 切换到公司模式
            changeUserProperties();
            updateDrawer();
            // This branch returns early, so the check for request code 8346 below is not reached.
            handler.sendEmptyMessageDelayed(MENU, 100);
            return;
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Result code OK from CreateCompanyActivity (request code 2) records the first-company
            // flag and then switches the account to company mode.
            Config.saveFirstCompanyNotify(true);
            changeMode2Company();
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            updateDrawer();
        } else if (requestCode == ACTIVITY_OPEN_WOLLET && resultCode == RESULT_OK) {
            switch (Config.getLastLoginStatus()){
                case TYPE_COMPANY:{
                    openCompanyMain();
                    break;
                }
                default:{
                    updateDrawer();
                    Intent intent = new Intent(MainPersonalActivity.this, SalaryManageActivity.class);
                    intent.putExtra("type", "person");
                    startActivity(intent);
                }
            }

        } else if (requestCode == ACTIVITY_OPEN_POWER && resultCode == RESULT_OK) {
            switch (Config.getLastLoginStatus()){
                case TYPE_COMPANY:{
                    openCompanyMain();
                    break;
                }
                default:{
                    updateDrawer();

                    // With no cached profile, the profile is fetched and
                    // initPersonProfile(ACTIVITY_OPEN_POWER) opens PointActivity when it succeeds.
                    // Otherwise the page opens at once from the cached data.
                    if (ProfileDB.getInstance(MainPersonalActivity.this).getPersonProfile(LoginDB.getInstance().getPersonID()) == null) {
                        initPersonProfile(ACTIVITY_OPEN_POWER);
                        showProgress(R.string.on_loading);
                    } else {
                        //打开个人信息加速页面
                        GeTuiSPUtils.setBoolean(MainPersonalActivity.this, "show_power_new" + LoginDB.getInstance().getPersonID(), false);
                        PersonInfoBean info = ProfileDB.getInstance(MainPersonalActivity.this).getPersonProfile(LoginDB.getInstance().getPersonID()).getPersonInfo();
                        Intent intent = new Intent(MainPersonalActivity.this, PointActivity.class);
                        intent.putExtra("avatar", info.getAvatar());
                        intent.putExtra("name", info.getRealname());
                        intent.putExtra("sex", info.getSex());
                        intent.putExtra("isvalid", info.getIsvalid());
                        startActivityForResult(intent, 3210);
                    }
                }
            }

        } else if (requestCode == ACTIVITY_OPEN_INVATE && resultCode == RESULT_OK) {
            switch (Config.getLastLoginStatus()) {
                case TYPE_COMPANY:
                    openCompanyMain();
                    break;
                default:
                    updateDrawer();
                    startActivity(new Intent(this, InvationActivity.class));
                    break;
            }

        } else if (requestCode == ACTIVITY_OPEN_CHECK && resultCode == RESULT_OK) {
            switch (Config.getLastLoginStatus()) {
                case TYPE_COMPANY:
                    openCompanyMain();
                    break;
                default:
                    updateDrawer();
                    // Follows the same cached-or-fetch pattern as the power branch, with the same
                    // "100", "50" and other-value outcomes as in initPersonProfile(int).
                    if (ProfileDB.getInstance(MainPersonalActivity.this).getPersonProfile(LoginDB.getInstance().getPersonID()) == null) {
                        initPersonProfile(ACTIVITY_OPEN_CHECK);
                        showProgress(R.string.on_loading);
                    } else {
                        PersonInfoBean info = ProfileDB.getInstance(MainPersonalActivity.this).getPersonProfile(LoginDB.getInstance().getPersonID()).getPersonInfo();
                        if (TextUtils.equals("100", info.getIsvalid())) {
                            showToast(R.string.edit_account_check_success);
                        } else if (TextUtils.equals("50", info.getIsvalid())) {
                            showToast(R.string.account_checking);
                        } else {
                            Intent intent = new Intent(MainPersonalActivity.this, CheckPersonAccountActivity.class);
                            startActivityForResult(intent, 9);
                        }
                    }
                    break;
            }

        } else if (requestCode == ACTIVITY_OPEN_KEFU && resultCode == RESULT_OK) {
            switch (Config.getLastLoginStatus()) {
                case TYPE_COMPANY:
                    openCompanyMain();
                    break;
                default:
                    updateDrawer();

                    Intent intent = new Intent(MainPersonalActivity.this, ChatActivity.class);

                    //封装聊天实体
                    ChatBean chat = new ChatBean();
                    // Opens a one-to-one chat (chat type 1) with the fixed id used by initMsgKefu.
                    chat.setHxID("c198");
                    chat.setChatType(1);

                    /**
                     * 将聊天实体封装到intent中
                     */
                    intent.putExtra("chat", chat);

                    /**
                     * 封装未读消息的数目
                     */
                    int sum = EMChatManager.getInstance().getConversation(chat.getHxID()).getUnreadMsgCount();
                    // The unread count comes from the chat SDK's conversation for that id, read
                    // before ChatActivity opens.
                    intent.putExtra("numUnread", sum);

                    startActivity(intent);
                    break;
            }

        } else if(requestCode == 9 && resultCode == RESULT_OK){
            initPersonProfile();
        }

        // This is a separate if, so it is checked after any earlier branch that does not return.
        if(requestCode == 8346 && resultCode == RESULT_OK) {
            openNewLogin(0);
        }
    }

    private void updateDrawer() {
        // The personal fragment exists only after its tab has been shown once; before that, drawer
        // updates are skipped.
        if (personFragment != null) {
            personFragment.update();
        }
    }

    @Override
    protected void setProperties() {
        // Puts the global config into person mode whenever this screen is set up.
        Config.changeMode(IDType.TYPE_PERSON);

        loaderManager = new LoaderManager(this);
        manager = getSupportFragmentManager();

        // Selects the work tab as the starting tab. This needs manager, set just above, and
        // bubble2, set in initView.
        changeMenu(MENU_WORK);

    }

    @Override
    public void onClickMenu(int idx) {
        // Both branches pass idx to changeMenu unchanged.
        if (idx == MENU_PERSON) {
            changeMenu(idx);
        } else {
            changeMenu(idx);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager fm = getSupportFragmentManager();
        // Each fragment is stored only when it exists, under the same key initFragment reads back.
        if (scanFragment != null) {
            fm.putFragment(outState, "a", scanFragment);
        }
        if (workFragment != null) {
            fm.putFragment(outState, "b", workFragment);
        }
        if (contactFragment != null) {
            fm.putFragment(outState, "c", contactFragment);
        }
        if (msgFragment != null) {
            fm.putFragment(outState, "d", msgFragment);
        }
        if (contactNotLoginFragment != null) {
            fm.putFragment(outState, "e", contactNotLoginFragment);
        }
        if (msgNotLoginFragment != null) {
            fm.putFragment(outState, "f", msgNotLoginFragment);
        }
        if (personFragment != null) {
            fm.putFragment(outState, "g", personFragment);
        }
        if(msgFragment2 != null){
            fm.putFragment(outState, "i", msgFragment2);
        }
    }

    private void changeMenu(int idx) {
        // When the scan tab is current and visible, any call scrolls it to the top before the
        // equality check. Tapping the scan tab again therefore scrolls it, and switching away also
        // resets it.
        if (curMenu == MENU_SCAN) {
            if (scanFragment != null && scanFragment.isHidden() == false) {
                scanFragment.scrollToTop();
            }
        }

        // Re-selecting the current tab makes no transaction, for example idx 2 while curMenu is 2.
        if (curMenu == idx) {
            // 当前已经为选中状态的话
            return;
        }

        // Each tab is shown or hidden in one transaction. commitAllowingStateLoss lets the commit
        // go through even after state is saved, for example from onDestroy or the delayed MENU
        // message.
        curMenu = idx;
        FragmentTransaction transaction = manager.beginTransaction();
        showScanFragment(curMenu == MENU_SCAN, transaction);
        showWorkFragment(curMenu == MENU_WORK, transaction);
        showContactFragment(curMenu == MENU_CONTACT, transaction);
        showMsgFragment(curMenu == MENU_MSG, transaction);
        showPersonFragment(curMenu == MENU_PERSON, transaction);
        transaction.commitAllowingStateLoss();
    }

    private void showPersonFragment(boolean b, FragmentTransaction transaction) {
        if (b) {
            // The fragment is added to the container only on first use; afterwards it is just
            // shown or hidden.
            if (personFragment == null) {
                personFragment = new PersonFragment();
                transaction.add(R.id.fr_contain, personFragment);
            }
            transaction.show(personFragment);
        } else {
            if (personFragment != null) {
                transaction.hide(personFragment);
            }
        }
    }

    private void showScanFragment(boolean b, FragmentTransaction transaction) {
        if (b) {
            if (this.scanFragment == null) {
                this.scanFragment = new PersonScanFragment();
                transaction.add(R.id.fr_contain, scanFragment);
            }
            transaction.show(scanFragment);
        } else {
            if (this.scanFragment != null) {
                transaction.hide(scanFragment);
            }
        }
    }

    private void showWorkFragment(boolean b, FragmentTransaction transaction) {
        if (b) {
            if (this.workFragment == null) {
                this.workFragment = new PersonWorkFragment();
                transaction.add(R.id.fr_contain, workFragment);
            }
            // Opening the work tab hides its bubble without clearing the stored counters, so
            // initBubble shows them again on the next create.
            bubble2.setVisibility(View.GONE);

            transaction.show(workFragment);
        } else {
            if (this.workFragment != null) {
                transaction.hide(workFragment);
            }
        }
    }

    private void showContactFragment(boolean b, FragmentTransaction transaction) {
        if (b) {
            /**
             * 未登录时跳转到ContactNotLoginFragment
             */
            String userID = LoginDB.getInstance().getUserID();
            // A user counts as logged in when the id is non-empty and not "0". In that case the
            // real contact fragment is shown and the logged-out one hidden; otherwise the reverse.
            if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                if (this.contactFragment == null) {
                    this.contactFragment = new PersonContactFragment();
                    transaction.add(R.id.fr_contain, contactFragment);
                }
                transaction.show(contactFragment);
                if (this.contactNotLoginFragment != null) {
                    transaction.hide(contactNotLoginFragment);
                }
            } else {
                if (this.contactNotLoginFragment == null) {
                    this.contactNotLoginFragment = new ContactNotLoginFragment();
                    transaction.add(R.id.fr_contain, contactNotLoginFragment);
                }
                transaction.show(contactNotLoginFragment);
                if (this.contactFragment != null) {
                    transaction.hide(contactFragment);
                }
            }
        } else {
            if (this.contactFragment != null) {
                transaction.hide(contactFragment);
            }
            if (this.contactNotLoginFragment != null) {
                transaction.hide(contactNotLoginFragment);
            }
        }
    }

    private void showMsgFragment(boolean b, FragmentTransaction transaction) {
        if (b) {
            /**
             * 未登录时跳转到MsgNotLoginFragment
             */
            String userID = LoginDB.getInstance().getUserID();
            if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                if (this.msgFragment == null) {
                    this.msgFragment = new PersonMsgFragment();
                    transaction.add(R.id.fr_contain, msgFragment);
                }
                // Opening the message tab while logged in hides its bubble. The logged-out variant
                // leaves the bubble as it is.
                bubble4.setVisibility(View.GONE);
                transaction.show(msgFragment);
                if (this.msgNotLoginFragment != null) {
                    transaction.hide(msgNotLoginFragment);
                }
            } else {
                if (this.msgNotLoginFragment == null) {
                    this.msgNotLoginFragment = new MsgNotLoginFragment();
                    transaction.add(R.id.fr_contain, msgNotLoginFragment);
                }
                transaction.show(msgNotLoginFragment);
                if (this.msgFragment != null) {
                    transaction.hide(msgFragment);
                }
            }
        } else {
            if (this.msgFragment != null) {
                transaction.hide(msgFragment);
            }
            if (this.msgNotLoginFragment != null) {
                transaction.hide(msgNotLoginFragment);
            }
        }
    }

    public void openNewLogin(int code) {
        Intent intent = new Intent(this, LoginActivity.class);
        // The request code decides the onActivityResult handling: 0 matches no branch there, while
        // 1 is handled as a login result.
        startActivityForResult(intent, code);
    }

    public void changeUserProperties() {
        // Without a logged-in user the login screen opens; otherwise the switch to company mode is
        // requested from the server.
        if (LoginDB.getInstance().isEmptyUser()) {
            // 跳转到登陆界面
            openNewLogin(0);
        } else {
            // 通过网络切换
            changeMode2Company();
        }
    }

    private void changeMode2Company() {
        // The progress dialog stays up until the chat login or relation update finishes, or until
        // onLoadError hides it.
        showProgress(R.string.loading_change_company);
        // 切换模式 response为loginBean , 更新当前api的loginBean
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", LoginDB.getInstance().getUserID());

        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("targetmode", "company");
        loaderManager.loaderPost("https://api.app.example/index.php?r=user/changemode", params);
    }

    @Override
    public void onLoadSuccess(String url, String result) {
        switch (url) {
            case "https://api.app.example/index.php?r=user/changemode": {            // 切换模式
                // The reply is parsed into a LoginBean, and the chat password stored in LoginDB is
                // copied into it because the reply is not relied on to carry one.
                final LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                loginBean.setHxpwd(LoginDB.getInstance().getHXPWD());
                String userHXID = loginBean.getHxid(IDType.TYPE_COMPANY);
                String hxPWD = loginBean.getHxPassword();
                // Login data is saved only after the chat SDK login with the company chat id
                // succeeds, so a failed chat login leaves the stored person login unchanged.
                HXLoginUtils hx = new HXLoginUtils(
                        new HXLoginUtils.LoginHxOnCallback() {
                            @Override
                            public void onLoginHxSuccess() {
                                // 保存登陆数据
                                LoginDB.getInstance().saveLoginData(loginBean);

                                // The company relations are loaded into a new RelationDB; its
                                // success callback hides the dialog and opens the company main
                                // screen.
                                RelationDB relationDB = new RelationDB(MainPersonalActivity.this);
                                relationDB.setCallBack(new RelationDB.CallBack() {
                                    @Override
                                    public void onRelationDBUpdate() {
                                        hideProgress();
                                        openCompanyMain();
                                    }

                                    @Override
                                    public void onRelationDBUpdateErr() {
                                        hideProgress();
                                    }
                                });
                                relationDB.updateCompanyRelation();
                                // The config is switched to company mode right after the relation
                                // update starts, without waiting for it to finish.
                                Config.changeMode(IDType.TYPE_COMPANY);
                            }

                            @Override
                            public void onLoginHxErr() {
                                showToast("模式切换失败, 请重新尝试");
                                hideProgress();
                            }
                        });
                hx.loginHX(userHXID, hxPWD);
            }
            break;
            case "https://api.app.example/index.php?r=common/checkversion": {        // 检查更新
                // Defaults apply to any field not parsed. If one getInt throws, the fields read
                // before it keep their values and the rest stay 0 or "".
                int androidVersion = 0;
                String androidDownload = "";
                int jobTypeVersion = 0;
                int tradeVersion = 0;
                int regionVersion = 0;
                int countryZone = 0;

                int personScoreMission = 0;
                int companyScoreMission = 0;
                try {
                    JSONObject body = new JSONObject(result).getJSONObject("body");
                    androidVersion = body.getInt("android");
                    jobTypeVersion = body.getInt("jobtype");
                    tradeVersion = body.getInt("trade");
                    regionVersion = body.getInt("region");
                    countryZone = body.getInt("countryzone");
                    androidDownload = body.getString("android_download");

                    personScoreMission = body.getInt("person_scoremission");
                    companyScoreMission = body.getInt("company_scoremission");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The common-data table is initialised and updated even when parsing failed, in
                // which case it is written with the default values.
                CommonDB.getInstance(this).initTB_COMMON_DATA();
                CommonDB.getInstance(this).upDataTB_COMMON_DATA(androidVersion,
                        androidDownload, jobTypeVersion, tradeVersion,
                        regionVersion, countryZone, personScoreMission, companyScoreMission);
                // The job types are fetched again when CommonDB holds fewer than 40 rows.
                if (CommonDB.getInstance(this).getJobTypeCount() < 40) {
                    loaderManager.loaderGet("https://api.app.example/index.php?r=common/jobtype");
                }
            }
            break;
            case "https://api.app.example/index.php?r=common/jobtype": {             // 获取 jobType
                CommonDB.getInstance(this).updateTB_JOB_TYPE(result);
            }
            break;
            case "https://api.app.example/index.php?r=common/trade": {               //获取 industry
                CommonDB.getInstance(this).updateTB_TRADE(result);
            }
            break;
            case "https://api.app.example/index.php?r=common/amountofjob":
                CommonDB.getInstance(this).updateJobNumber(result);
                break;
            case "https://api.app.example/index.php?r=common/personscoremission":
                CommonDB.getInstance(this).updatePersonMission(result);
                break;
            case "https://api.app.example/index.php?r=common/companyscoremission":
                CommonDB.getInstance(this).updateCompanyMission(result);
                break;
            case "https://api.app.example/index.php?r=person/getmyfiled":{      //获取当前人的相关数据
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String hopeJobTypeIds = jsonObject.getJSONObject("body").getString("hopejobtypeids");
                    // The raw ids are first converted through CommonDB.getHLevelJobIds and then
                    // stored for the current person.
                    hopeJobTypeIds = CommonDB.getInstance(MainPersonalActivity.this).getHLevelJobIds(hopeJobTypeIds);
                    CommonDB.getInstance(MainPersonalActivity.this).upDataTB_JOB_HOPE(LoginDB.getInstance().getPersonID(), hopeJobTypeIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }break;
            case "https://api.app.example/index.php?r=person/getmemberlevel":{
                try {
                    JSONObject jsObject = new JSONObject(result);
                    JSONObject body = jsObject.getJSONObject("body");
                    int score = body.getInt("score");
                    String isValid = body.getString("isvalid");
                    String level = body.getString("memberlevel");
                    String privilege = body.getString("privilege");
                    // The integer score is stored as a string together with the level, validity
                    // and privilege strings.
                    ProfileDB.getInstance(this).setPersonScoreRelevant(LoginDB.getInstance().getPersonID(), ""+score, level, isValid, privilege);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }break;
            case "https://api.app.example/index.php?r=person/contactinfo":{
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject body = jsonObject.getJSONObject("body");
                    String phoneNumber = body.getString("contactphone");

                    // A value is written only when it is non-empty, so an empty reply never clears
                    // a stored phone or WeChat id.
                    if(!TextUtils.isEmpty(phoneNumber))
                        GeTuiSPUtils.setString(this, GeTuiSPUtils.PERSON_PHONE, phoneNumber);

                    String weChat = body.getString("weixin");

                    if(!TextUtils.isEmpty(weChat))
                        GeTuiSPUtils.setString(this, GeTuiSPUtils.PERSON_WECHAT, weChat);

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }break;
            case "https://api.app.example/index.php?r=user/offlinepush":{
                try {
                    // Each element's "pcode" is added to the preference counters and broadcast to
                    // the bubble receiver. For example, a body with two entries produces two
                    // increments and two broadcasts.
                    JSONArray array = new JSONObject(result).getJSONArray("body");
                    for(int i = 0;i < array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        String msg = obj.getString("pcode");
                        Intent intent = new Intent();
                        intent.setAction("android.com.example.broadcastreceiver.action.MYACTION");
                        intent.putExtra("msg", msg);
                        GeTuiSPUtils.add(this, msg);
                        sendBroadcast(intent);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }break;
        }
    }

    @Override
    public void updatePersonMission() {
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/personscoremission");
    }

    @Override
    public void updateCompanyMission() {
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/companyscoremission");
    }

    @Override
    public void onLoadError(String url, int code, String msg) {
        hideProgress();

        // Hides the progress dialog for every error. Code 1017 opens company creation on the UI
        // thread; other errors show the server message when it is non-empty.
        if (code == 1017) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openCreateCompany();
                }
            });
        } else if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }

    }

    @Override
    public void onLoadToken(String url) {
        hideProgress();

        // A token failure opens the login screen with request code 0, which no onActivityResult
        // branch handles.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openNewLogin(0);
            }
        });

    }

    private void openCompanyMain() {
        startActivity(new Intent(this, MainCompanyActivity.class));
        // Finishing removes this screen, so back from the company screen does not return here.
        finish();
    }

    private void openCreateCompany() {
        // 创建公司
        startActivityForResult(new Intent(this, CreateCompanyActivity.class), 2);
    }

    @Override
    public void setBubbleGone() {
        // Only the bubble of a currently visible tab is hidden; the other bubble stays as it is.
        if (workFragment != null && workFragment.isVisible()) {
            bubble2.setVisibility(View.GONE);
        }
        if (msgFragment != null && msgFragment.isVisible()) {
            bubble4.setVisibility(View.GONE);

        }
    }

    @Override
    public void refresh() {
        if (msgFragment != null) {
            // Calls the message fragment's update from a new background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    msgFragment.update();
                }
            }).start();
        }
    }

    @Override
    public void onRelationUpdate() {
        updateRelation();
    }

    @Override
    public void onRelationDBUpdate() {
        // Clears RelationUtil's cached boolean map before reloading the message list, so no entry
        // computed from the old relations remains.
        RelationUtil.getInstance().getBooleanMap().clear();
        hideProgress();
        updateMsgList();
    }

    @Override
    public void onRelationDBUpdateErr() {
        hideProgress();
    }

    private void updateMsgList() {
        // The message list reloads only while the message tab is current and its fragment exists.
        if (curMenu == MENU_MSG && msgFragment != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    msgFragment.update();
                }
            }).start();

        }
    }

    /**
     * No request is issued for country-zone or region updates from CommonDB.
     */
    @Override
    public void updateCountryZone() {}

    @Override
    public void updateRegion() {}


    @Override
    public void updateTrade() {
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/trade");
    }

    @Override
    public void updateJobType() {
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/jobtype");
    }

    @Override
    public void downloadNewApk(String url) {
        // Chains context and URL onto the shared DownloadUtil instance before starting the
        // download.
        DownloadUtil.getInstance().setContext(this).setUrl(url).download();
    }

    @Override
    public void onInfoBarLButton() {
        // Clearing the flag stops the update prompt from appearing on the next create.
        GeTuiSPUtils.setBoolean(this, "need_update", false);
    }

    @Override
    public void onInfoBarRButton() {
        String update_name = GeTuiSPUtils.getString(this, "update_name");
        // Builds the package path as external storage plus /Android/data/<package name>/update/
        // plus the stored "update_name".
        String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/update/" + update_name;

        AutoInstall.setUrl(url);
        AutoInstall.install(this);
    }

    private void registerChatListReceiver(){
        IntentFilter chatListfilter = new IntentFilter();
        chatListfilter.addAction("refresh_chat_list");

        // The chat-list broadcast calls the message fragment's update directly, unlike refresh,
        // which uses a new thread.
        chatListReceiver = new ChatListReceiver(new ChatListReceiver.ChatListRefresh() {
            @Override
            public void chatListRefresh() {
                if (msgFragment != null) {
                    msgFragment.update();
                }
            }
        });
        registerReceiver(chatListReceiver, chatListfilter);
    }

    /**
     * Read by other code to learn whether the message tab should open its notification page;
     * onNewIntent sets it.
     */
    public boolean isShowNotifyFragment() {
        return showNotifyFragment;
    }

    public void setShowNotifyFragment(boolean showNotifyFragment) {
        this.showNotifyFragment = showNotifyFragment;
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        // Only the "key" extra equal to "receiver_n100" is handled here; any other intent does
        // nothing beyond the superclass call.
        String msg = intent.getStringExtra("key");

        if(TextUtils.equals(msg, "receiver_n100")) {
            showNotifyFragment = true;
            // Simulates a tap on the message tab, then broadcasts so the message fragment opens
            // its notification page.
            bottomView.llMsg.callOnClick();
            sendBroadcast(new Intent("open_msgfragment_notifyfragment"));
        }
    }

    private void registerQuitReceiver(){
        IntentFilter quitFilter = new IntentFilter();
        quitFilter.addAction("quit_account");

        // The "quit_account" broadcast restarts this screen and then opens login on top of it.
        quitAccountReceiver = new QuitAccountReceiver();
        registerReceiver(quitAccountReceiver, quitFilter);
    }

    public class QuitAccountReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts this activity with a plain intent; onNewIntent or a new instance handles
            // it, depending on the launch mode.
            Intent restart = new Intent(context, MainPersonalActivity.class);
            startActivity(restart);
            Intent intent1 = new Intent(MainPersonalActivity.this, LoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the login screen is started from the
            // application context rather than from an activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("conflict", true);
            IApplication.appContext.startActivity(intent1);
        }
    }

    private void registerSetWorkFragmentAvatarReceiver() {
        IntentFilter setWorkFgAvatar = new IntentFilter();
        setWorkFgAvatar.addAction("work_avatar123111");
        setWorkFgAvatar.addAction("work_task123111");

        // Listens for two actions: one reloads the work-tab avatar and one refreshes the task
        // count.
        setWorkFragmentReceiver = new SetWorkFragmentReceiver();
        registerReceiver(setWorkFragmentReceiver, setWorkFgAvatar);
    }

    public class SetWorkFragmentReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each avatar broadcast builds its own LoaderManager whose callback handles only the
            // progress URL; errors and token failures are ignored.
            LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
                @Override
                public void onLoadSuccess(String url, String result) {
                    switch (url){
                        case "https://api.app.example/index.php?r=task/showallprogress":{
                            Gson gson = new Gson();
                            BriefingBodyBean body = gson.fromJson(result, BriefingBodyBean.class);

                            List<BriefingBodyBean.BriefingBean> list = body.getBody();
                            // 用第一条进度的头像设置工作页头像
                            if (list != null && !list.isEmpty()) {
                                workFragment.setAvatar(list.get(0).getPerson().getAvatar());
                            }
                        }break;
                    }
                }

                @Override
                public void onLoadError(String url, int code, String msg) {

                }

                @Override
                public void onLoadToken(String url) {

                }
            });
            Map<String, String> map = new HashMap<String, String>();
            map.clear();

            // The action decides the work done: the avatar action posts page 0 of all progress and
            // the task action refreshes the work fragment's task count.
            switch (intent.getAction()){
                case "work_avatar123111":{
                    map.put("userid", LoginDB.getInstance().getUserID());
                    map.put("sessionToken", LoginDB.getInstance().getToken());
                    map.put("id", LoginDB.getInstance().getPersonID());
                    map.put("idtype", "person");
                    map.put("page", "0");
                    // The progress request carries the same user, token and person fields as the
                    // other person requests here.
                    loaderManager.loaderPost("https://api.app.example/index.php?r=task/showallprogress", map);
                }break;
                case "work_task123111":{
                    workFragment.initTaskNum();
                }break;
            }
        }
    }

    public class UpdateReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.fenvanix.working.updatalogin";
        public static final String ACTION_AVATAR = "com.fenvanix.working.updatalogin.avatar";
        public static final String ACTION_REFRESH_JOBSCAN = "com.fenvanix.working.updatalogin.refreshjobscanfg";
        public static final String CHANGE_MODEL = "com.fenvanix.working.model.change";


        @Override
        public void onReceive(Context context, Intent intent) {

            // In company mode every action opens the company main screen. In person mode only
            // ACTION and ACTION_REFRESH_JOBSCAN have effects; ACTION_AVATAR and CHANGE_MODEL match
            // no case.
            switch (Config.getLastLoginStatus()) {
                case TYPE_COMPANY:
                    openCompanyMain();
                    break;
                default:
                    switch (intent.getAction()) {
                        case ACTION: {
                            updateDrawer();
                            initPushManager();
                            // After a login update the drawer and push setup are refreshed, and
                            // the contact and message tabs are rebuilt 100 ms later so they pick
                            // the logged-in fragments.
                            handler.sendEmptyMessageDelayed(MENU, 100);
                        }
                        break;
                        // Refreshes the scan tab only if it has been created.
                        case UpdateReceiver.ACTION_REFRESH_JOBSCAN: {
                            if (scanFragment != null)
                                scanFragment.onRefresh();
                        }
                        break;
                    }
            }
        }
    }
}
