/*
 * Runs the company-mode main screen. A bottom bar switches among fragments that share one
 * container and are created on first use, while the contact button opens a blurred overlay with
 * three send options that animate in turn. On creation the activity restores fragment references,
 * registers five broadcast receivers and builds its views. It then sends version, contact-info and
 * offline-push requests through one LoaderManager, whose replies all arrive in onLoadSuccess keyed
 * by request URL; member level and company profile are requested again on each resume. One Handler
 * runs the delayed UI steps: the double-back exit window, overlay row staging, the message-tab
 * swap after login and a badge. Receivers react to account, relation, chat and work-tab
 * broadcasts, and the screen hands over to the personal-mode screen or login when the mode or
 * account changes.
 */
package com.fenvanix.working.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;
import com.fenvanix.working.bean.BriefingBodyBean;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.config.Common;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.fragment.CompanyFragment;
import com.fenvanix.working.fragment.CompanyScanFragment;
import com.fenvanix.working.fragment.CompanyWorkFragment;
import com.fenvanix.working.fragment.MsgNotLoginFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.msg.frament.CompanyMsgFragment;
import com.fenvanix.working.receiver.BubbleUIBroadcastReceiver;
import com.fenvanix.working.receiver.ChatListReceiver;
import com.fenvanix.working.receiver.RelationReceiver;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.AutoInstall;
import com.fenvanix.working.util.DownloadUtil;
import com.fenvanix.working.util.FastBlur;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.HXLoginUtils;
import com.fenvanix.working.util.Mlog;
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
 * One object serves eight callback interfaces: bottom-bar taps, view clicks, loader replies, badge
 * refresh, CommonDB update requests, relation broadcasts, relation DB results and info-bar
 * buttons.
 */
public class MainCompanyActivity extends BaseActivity implements BottomView.BottomViewCallback, View.OnClickListener, LoaderManager.LoaderCallback, BubbleUIBroadcastReceiver.BubbleRefreshCallback, CommonDB.UpdateDBCallback, RelationReceiver.RelationReceiverCallback, RelationDB.CallBack, InfoBar.InfoBarClickCallback {
    /**
     * Tab ids that BottomView passes to onClickMenu. MENU_CONTACT never becomes curMenu, because
     * onClickMenu opens the send overlay for it instead of calling changeMenu.
     */
    public static final int MENU_SCAN = 1;
    public static final int MENU_WORK = 2;
    public static final int MENU_CONTACT = 3;
    public static final int MENU_MSG = 4;
    public static final int MENU_USER = 5;
    /**
     * Handler message codes, handled in handleMessage below; they only need to differ from each
     * other.
     */
    public static final int EXIT = 100;
    public static final int MENU = 101;
    public static final int KEFU = 102;
    public static final int SHOW_SEND_LIN_2 = 103;
    public static final int SHOW_SEND_LIN_3 = 104;
    public static final int HIDE_SEND_LIN_2 = 105;
    public static final int HIDE_SEND_LIN_1 = 106;
    private BottomView bottomView;
    private LoaderManager loaderManager;
    private FragmentManager manager;
    private CompanyScanFragment scanFragment;
    private CompanyWorkFragment workFragment;
    private CompanyMsgFragment msgFragment;
    private MsgNotLoginFragment msgNotLoginFragment;
    private CompanyFragment companyFragment;
    /**
     * Currently selected tab. Zero means none yet, so the first changeMenu(MENU_WORK) in
     * setProperties is not skipped by the same-tab check.
     */
    private int curMenu = 0;
    /**
     * True during the 1500 ms after a first back press; the EXIT message clears it.
     */
    private boolean isExit;
    /**
     * Created with no Looper argument while the activity is being constructed, so handleMessage
     * runs on the UI thread and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXIT) {
                isExit = false;
            } else if (msg.what == MENU) {
                // MENU is posted 100 ms after a login result. It re-applies only the message tab's
                // visibility, picking the logged-in or not-logged-in fragment for the new user id
                // and leaving the other tabs alone.
                FragmentTransaction transaction = manager.beginTransaction();
                showMsgFragment(curMenu == MENU_MSG, transaction);
                transaction.commitAllowingStateLoss();
            } else if (msg.what == KEFU) {
                // KEFU arrives 500 ms after initMsgKefu has stored its message and reveals the
                // fourth-tab badge.
                bubble4.setVisibility(View.VISIBLE);
            } else if (msg.what == SHOW_SEND_LIN_2) {
                // These four codes stagger the send rows in 100 ms steps for showAnim and
                // hideAnim.
                showSendLinearLayout(sendLin2);
            } else if (msg.what == SHOW_SEND_LIN_3) {
                showSendLinearLayout(sendLin3);
            } else if (msg.what == HIDE_SEND_LIN_2) {
                hideSendLinearLayout(sendLin2);
            } else if (msg.what == HIDE_SEND_LIN_1) {
                hideSendLinearLayout(sendLin1);
            }
        }
    };
    private BubbleUIBroadcastReceiver receiver;
    private TextView bubble2;
    private TextView bubble4;
    private QuitAccountReceiver quitAccountReceiver;
    private SetWorkFragmentReceiver setWorkFragmentReceiver;
    private InfoBar infoBar;
    private RelationDB relationDB;
    private CompanyProfileModel companyProfileModel;
    private ChatListReceiver chatListReceiver;
    private RelationReceiver relationReceiver;
    private FrameLayout sendFramelayout;
    private LinearLayout sendLin1;
    private LinearLayout sendLin2;
    private LinearLayout sendLin3;
    private ImageView blueBg;
    /**
     * Set to true by onNewIntent when an intent asks for the message tab's notification view.
     */
    private boolean showNotifyFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_company_main, null);
        setContentView(inflate);
        // Fragment references must be restored before setProperties calls changeMenu. Otherwise
        // changeMenu would add new fragments on top of the ones the FragmentManager has already
        // recreated.
        initFragment(savedInstanceState);
        // Receivers are registered before initView runs; the bubble receiver gets the inflated
        // root view.
        initBoard(inflate);
        // initView must run before setProperties, which attaches listeners to the send rows and,
        // through changeMenu, touches bubble2; both are looked up in initView.
        initView(inflate);
        // setProperties creates loaderManager, so every request-sending call below has to come
        // after it.
        setProperties();
        updataPhoneMunber();
        checkVirsion();
        inStallApk();
        initPushManager();
        initOfflinePush();
        initCompanyProfile();
        // Passes the launching intent through the same handling as later intents. bottomView
        // already exists at this point because initView has run.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }

    }

    /**
     * Asks the server for this company's offline push entries; onLoadSuccess turns each one in the
     * reply into a bubble broadcast.
     */
    private void initOfflinePush() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("id", LoginDB.getInstance().getCompanyID());
        params.put("idtype", "company");
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=user/offlinepush", params);
    }

    @Override
    protected void setColorId() {
        mColorId = R.color.transparent;
    }

    /**
     * Gated in onResume so it is attempted once per company id. It stores a locally built text
     * message in the company conversation so that it shows up as an incoming message, then
     * schedules the badge.
     */
    private void initMsgKefu() {
        // Nothing is stored while the last login mode is person.
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body;
        // The message text depends on the stored "activiting" flag.
        if (GeTuiSPUtils.getBoolean(MainCompanyActivity.this, "activiting")) {
            body = new TextMessageBody(getString(R.string.msg_from_code_activity_c_1));
        } else {
            body = new TextMessageBody(getString(R.string.msg_from_code_c_1));
        }
        message.addBody(body);
        message.setReceipt("p1233");
        message.setAttribute("from_code", true);
        message.setAttribute("from_code_1", true);
        // The message is created as a send message, then marked RECEIVE and has its from and to
        // swapped so it displays as received.
        message.direct = EMMessage.Direct.RECEIVE;
        String msgTo = message.getTo();
        String msgFrom = message.getFrom();
        message.setFrom(msgTo);
        message.setTo(msgFrom);
        // msgTo holds the original recipient, which is now the sender. When it starts with "c" the
        // method returns before storing anything and no badge is shown.
        if (msgTo.startsWith("c")) {
            //公司接收到消息；
            return;
        }

        // The message is added to the conversation keyed "c" plus the company id and imported into
        // the chat store; both steps finish before the delayed KEFU message shows the badge.
        EMChatManager.getInstance().getConversationByType(
                "c" + LoginDB.getInstance().getCompanyID(),
                EMConversation.EMConversationType.Chat).addMessage(message);
        EMChatManager
                .getInstance().importMessage(message, true);
        Message obtain = Message.obtain();
        obtain.what = KEFU;
        handler.sendMessageDelayed(obtain, 500);
    }

    private void initCompanyProfile() {
        // Each call builds a new model and callback and replaces the previous one. Callers are
        // onCreate, initView (when no profile is stored), every onResume, and a successful request
        // code 9.
        companyProfileModel = new CompanyProfileModel(this, LoginDB.getInstance().getCompanyID());
        companyProfileModel.setCallback(new DataCallback() {
            @Override
            public void onDataSuccess(String url) {
                // If a request succeeds but ProfileDB still has no profile for this company,
                // another updateProfile request is sent. When a profile is stored, the posted
                // Runnable does nothing.
                if (null == ProfileDB.getInstance(MainCompanyActivity.this).getCompanyProfile(
                        LoginDB.getInstance().getCompanyID())) {
                    companyProfileModel.updateProfile();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void onDataFail(String url, String msg) {
            }

            @Override
            public void onDataTokenFail(String url) {
            }

            @Override
            public void onPreStatus(String url) {

            }
        });
        companyProfileModel.updateProfile();
    }

    private void inStallApk() {
        // When the stored need_update flag is set, the update prompt is shown. onInfoBarLButton
        // clears the flag, and onInfoBarRButton installs the downloaded file.
        boolean need_update = GeTuiSPUtils.getBoolean(this, "need_update");
        if (need_update) {
            infoBar.init(getString(R.string.prompt), getString(R.string.updata_text_1), getString(R.string.cancel), getString(R.string.updata));
            infoBar.show(getSupportFragmentManager(), "update");
        }
    }

    private void checkVirsion() {
        // Registers this activity as CommonDB's update callback before the version request goes
        // out, so the update* methods further down can send follow-up requests.
        CommonDB.getInstance(this).setUpdateDBCallback(this);
        loaderManager.loaderGet("https://api.workapp.example/index.php?r=common/checkversion");
    }

    private void updataPhoneMunber() {
        // Sent only when either cached contact string (COMPANY_PHONE or COMPANY_WECHAT) is empty.
        // The contactinfo reply fills both, so later launches skip the request.
        if (TextUtils.isEmpty(GeTuiSPUtils.getString(this, GeTuiSPUtils.COMPANY_PHONE)) || TextUtils.isEmpty(GeTuiSPUtils.getString(this, GeTuiSPUtils.COMPANY_WECHAT))) {
            Map<String, String> params = new HashMap<>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
            // The company asks about itself: the visited company id is its own id.
            params.put("companyid_bevisited", LoginDB.getInstance().getCompanyID());
            loaderManager.loaderPost("https://api.workapp.example/index.php?r=company/contactinfo", params);
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        // On a fresh start the fields stay null, and changeMenu creates each fragment the first
        // time its tab is shown.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            // The keys "a", "b", "d", "f" and "g" must match the ones written in
            // onSaveInstanceState.
            scanFragment = (CompanyScanFragment) fm.getFragment(savedInstanceState, "a");
            workFragment = (CompanyWorkFragment) fm.getFragment(savedInstanceState, "b");
            msgFragment = (CompanyMsgFragment) fm.getFragment(savedInstanceState, "d");
            msgNotLoginFragment = (MsgNotLoginFragment) fm.getFragment(savedInstanceState, "f");
            companyFragment = (CompanyFragment) fm.getFragment(savedInstanceState, "g");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments that have been created are saved. A tab that was never opened is
        // therefore restored as null and created when it is first shown.
        FragmentManager fm = getSupportFragmentManager();
        if (scanFragment != null) {
            fm.putFragment(outState, "a", scanFragment);
        }
        if (workFragment != null) {
            fm.putFragment(outState, "b", workFragment);
        }
        if (msgFragment != null) {
            fm.putFragment(outState, "d", msgFragment);
        }
        if (msgNotLoginFragment != null) {
            fm.putFragment(outState, "f", msgNotLoginFragment);
        }
        if (companyFragment != null) {
            fm.putFragment(outState, "g", companyFragment);
        }

    }

    private void initBoard(View view) {
        // Registers five receivers, which onDestroy unregisters. The bubble, quit and work
        // receivers must exist by then, because onDestroy unregisters them without a null check.
        registerBubbleUIReceiver(view);
        registerQuitReceiver();
        registerSetWorkFragmentAvatarReceiver();
        registerRelationReceiver();
        registerChatListReceiver();
    }

    private void registerSetWorkFragmentAvatarReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions go to one receiver, which branches on the action name.
        intentFilter.addAction("work_avatar123111");
        intentFilter.addAction("work_task123111");
        setWorkFragmentReceiver = new SetWorkFragmentReceiver();
        registerReceiver(setWorkFragmentReceiver, intentFilter);
    }

    private void registerQuitReceiver() {
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("quit_account");
        quitAccountReceiver = new QuitAccountReceiver();
        registerReceiver(quitAccountReceiver, intentFilter1);
    }

    private void registerBubbleUIReceiver(View view) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.com.example.broadcastreceiver.action.MYACTION");
        // The receiver gets the root view and the "company" string, and reports back through
        // setBubbleGone and refresh.
        receiver = new BubbleUIBroadcastReceiver(view, "company");
        receiver.setBubbleRefreshCallback(this);
        registerReceiver(receiver, intentFilter);
    }

    private void registerChatListReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_chat_list");

        // On a chat-list refresh broadcast, the message fragment reloads on the receiving thread
        // if it has been created.
        chatListReceiver = new ChatListReceiver(new ChatListReceiver.ChatListRefresh() {
            @Override
            public void chatListRefresh() {
                if (msgFragment != null) {
                    msgFragment.update();
                }

            }
        });
        registerReceiver(chatListReceiver, intentFilter);
    }


    private void registerRelationReceiver() {
        // An existing receiver instance is reused rather than replaced.
        if (relationReceiver == null) {
            relationReceiver = new RelationReceiver(this);
        }
        registerReceiver(relationReceiver, new IntentFilter("com.fenvanix.working.receiver.RELATION_UPDATE_ACTION"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls match the five registrations made in initBoard.
        unregisterReceiver(quitAccountReceiver);
        unregisterReceiver(receiver);
        unregisterReceiver(setWorkFragmentReceiver);
        if (relationReceiver != null) {
            unregisterReceiver(relationReceiver);
        }
        if (chatListReceiver != null) {
            unregisterReceiver(chatListReceiver);
        }

    }

    @Override
    protected void initView(View view) {
        // One InfoBar instance serves both the update prompt and the level prompt;
        // onInfoBarRButton tells them apart by tag.
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        // BottomView reports tab taps through onClickMenu.
        bottomView = new BottomView(view, this);

        if (null == ProfileDB.getInstance(this).getCompanyProfile(LoginDB.getInstance().getCompanyID())) {
            initCompanyProfile();
        }

        bubble2 = (TextView) findViewById(R.id.iv_bottom_2_bubble);
        bubble4 = (TextView) findViewById(R.id.iv_bottom_4_bubble);
        // Badges are set from stored counts here. bubble2 is then hidden again when setProperties
        // opens the work tab.
        initBubble();

        // Overlay views are only looked up here; setProperties attaches their listeners.
        bottomDialog = (FrameLayout) view.findViewById(R.id.bottom_dialog);
        sendFramelayout = (FrameLayout) view.findViewById(R.id.send_framelayout);
        blueBg = (ImageView) view.findViewById(R.id.bg);
        sendLin1 = (LinearLayout) view.findViewById(R.id.send_1);
        sendLin2 = (LinearLayout) view.findViewById(R.id.send_2);
        sendLin3 = (LinearLayout) view.findViewById(R.id.send_3);
        bottomDialogClose = (ImageView) view.findViewById(R.id.bottom_dialog_close);
    }

    private void initBubble() {
        // Adds up the stored counters "bc1" to "bc8". For example, counts of 2 and 3 under two
        // keys and 0 elsewhere show 5 on the second-tab badge; a sum of zero leaves bubble2
        // unchanged.
        int bubbleCount = 0;
        for (int i = 0; i < 8; i++) {
            bubbleCount += GeTuiSPUtils.get(this, "bc" + (i + 1));
        }
        if (bubbleCount > 0) {
            bubble2.setVisibility(View.VISIBLE);
            bubble2.setText(bubbleCount + "");
        }
        // The fourth-tab badge shows when the stored "cb4" count plus CommonDB's unread
        // notification count is above zero. For example, 0 + 2 shows it and 0 + 0 hides it.
        if ((GeTuiSPUtils.get(this, "cb4") + CommonDB.getInstance(this).getNotifyUnreadCount()) > 0) {
            bubble4.setVisibility(View.VISIBLE);
        } else {
            bubble4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message list reloads only while the message tab is current. The member level is
        // requested again because the send_1 privilege check depends on it.
        updateMsgList();
        updateLevel();
        if (workFragment != null) {
            workFragment.initTaskNum();
        }
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
        // The per-company flag is written before initMsgKefu runs, so the message is attempted at
        // most once per company id, even when initMsgKefu returns early.
        if (!LoginDB.getInstance().isEmptyUser()) {
            boolean kefu = GeTuiSPUtils.getBoolean(MainCompanyActivity.this, "send_msg_from_code" + LoginDB.getInstance().getCompanyID());
            if (!kefu) {
                GeTuiSPUtils.setBoolean(MainCompanyActivity.this, "send_msg_from_code" + LoginDB.getInstance().getCompanyID(), true);
                initMsgKefu();
            }
        }

        // The company profile is requested again on every resume.
        initCompanyProfile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the send overlay if it is open.
        if (isShowing) {
            isShowing = false;
            hideAnim();
            return;
        }
        // Next, if the scan tab is visible with its popup open, the scan fragment handles the
        // press.
        if (scanFragment != null) {
            if (!scanFragment.isHidden()) {
                if (scanFragment.isShowPopuWindoe()) {
                    scanFragment.onBackDown();
                    return;
                }
            }
        }
        // A second press inside the 1500 ms window starts the home screen through a HOME intent;
        // this activity is not finished.
        if (isExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        // A first press arms isExit, schedules EXIT to disarm it after 1500 ms, and shows the exit
        // toast.
        if (!isExit) {
            isExit = true;
            handler.sendEmptyMessageDelayed(EXIT, 1500);
            showToast(getString(R.string.toast_exit, getString(R.string.app_name)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Mlog.d("working_json", "login reset = requestCode:" + requestCode + " resultCode:" + resultCode);
        // Request 1 is a login result. In person mode the personal screen replaces this one;
        // otherwise the company fragment refreshes and MENU is posted 100 ms later so the message
        // tab matches the new login.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            switch (Config.getLastLoginStatus()) {
                case TYPE_PERSON:
                    openPersonMain();
                    break;
                default:
                    updateDrawerPic();
                    handler.sendEmptyMessageDelayed(MENU, 100);
                    break;
            }
        } else if (requestCode == 14) {
            // Request 14 refreshes the company fragment whatever the result code.
            updateDrawerPic();

        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            updateDrawerPic();

        } else if (requestCode == 20 && resultCode == Common.RESULT_QUIT) {
            // Request 20 with Common.RESULT_QUIT leaves company mode for the personal screen and
            // finishes this one.
            Intent intent = new Intent(this, MainPersonalActivity.class);
            startActivity(intent);
            finish();
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // A successful request 9 requests the company profile again.
            initCompanyProfile();
        }
        // Request 4 refreshes companyFragment whatever the result code.
        if (requestCode == 4) {
            if (companyFragment != null) {
                companyFragment.update();
            }
        }
    }

    @Override
    protected void setProperties() {
        sendLin1.setOnClickListener(this);
        sendLin2.setOnClickListener(this);
        sendLin3.setOnClickListener(this);
        bottomDialogClose.setOnClickListener(this);
        // Every request method in this class goes through the loaderManager created here.
        loaderManager = new LoaderManager(this);
        // The global config switches to company mode before the first tab is built.
        Config.changeMode(IDType.TYPE_COMPANY);
        manager = getSupportFragmentManager();
        // The work tab is the starting tab.
        changeMenu(MENU_WORK);
        updateDrawerPic();
    }


    private void updateRelation() {
        // Runs only when both a user and a company are stored. relationDB is created once, and its
        // results come back to onRelationDBUpdate or onRelationDBUpdateErr.
        if (!(LoginDB.getInstance().isEmptyUser()) && !(LoginDB.getInstance().isEmptyCompany())) {
            //更新本地的父子关系数据表
            if (relationDB == null) {
                relationDB = new RelationDB(this);
                relationDB.setCallBack(this);
            }
            relationDB.updateCompanyRelation();

        }
    }

    @Override
    public void onClickMenu(int menu) {
        // The contact button does not switch tabs; it opens the send overlay over a blurred
        // screenshot.
        if (menu == MENU_CONTACT) {
            applyBlur();
        } else {
            changeMenu(menu);
        }
    }

    private void applyBlur() {
        sendFramelayout.setVisibility(View.VISIBLE);
        View mDecorView = getWindow().getDecorView();
        // The old drawing cache is dropped so the capture shows the screen as it is now.
        mDecorView.destroyDrawingCache();
        mDecorView.setDrawingCacheEnabled(true);
        mDecorView.buildDrawingCache(true);
        Bitmap bmp = mDecorView.getDrawingCache();
        // Crops the screenshot so it starts at the content view's top. For example, a capture 1920
        // pixels high with a content top of 72 gives a 1848-pixel bitmap starting at y=72.
        int otherHeight = getOtherHeight();
        bmp = Bitmap.createBitmap(bmp, 0, otherHeight, bmp.getWidth(), bmp.getHeight() - otherHeight);
        blur(bmp, blueBg);
    }

    /**
     * isShowing is true from showAnim until the overlay is closed, and onBackPressed checks it
     * first.
     */
    private FrameLayout bottomDialog;
    private ImageView bottomDialogClose;
    private boolean isShowing = false;

    private void showAnim() {
        // Rows 1, 2 and 3 start at 0, 100 and 200 ms and each animates for 300 ms, so the overlay
        // is fully in after about 500 ms.
        isShowing = true;
        bottomDialog.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        // setFillAfter keeps the final alpha once the animation ends.
        anim.setFillAfter(true);
        blueBg.startAnimation(anim);
        bottomDialogClose.startAnimation(anim);
        showSendLinearLayout(sendLin1);
        handler.sendEmptyMessageDelayed(SHOW_SEND_LIN_2, 100);
        handler.sendEmptyMessageDelayed(SHOW_SEND_LIN_3, 200);
    }

    private void showSendLinearLayout(LinearLayout l) {
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        // The row slides up from 400 pixels below its place while it fades in.
        TranslateAnimation anim2 = new TranslateAnimation(0, 0, 400, 0);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(anim);
        set.addAnimation(anim2);
        set.setDuration(300);
        set.setFillAfter(true);
        l.startAnimation(set);
    }

    /**
     * Runs in the reverse order of showAnim: row 3 at 0 ms, row 2 at 100 ms, row 1 at 200 ms.
     * Hiding finishes at about 500 ms, when row 1's animation ends.
     */
    private void hideAnim() {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        blueBg.startAnimation(anim);
        bottomDialogClose.startAnimation(anim);
        hideSendLinearLayout(sendLin3);
        handler.sendEmptyMessageDelayed(HIDE_SEND_LIN_2, 100);
        handler.sendEmptyMessageDelayed(HIDE_SEND_LIN_1, 200);
    }

    private void hideSendLinearLayout(LinearLayout l) {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        TranslateAnimation anim2 = new TranslateAnimation(0, 0, 0, 400);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(anim);
        set.addAnimation(anim2);
        set.setDuration(300);
        set.setFillAfter(true);
        // Only row 1, the last row to leave, carries the listener. It clears isShowing and hides
        // the rows, the blurred background and the container.
        if (l == sendLin1) {
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowing = false;
                    sendLin1.setVisibility(View.INVISIBLE);
                    sendLin2.setVisibility(View.INVISIBLE);
                    sendLin3.setVisibility(View.INVISIBLE);
                    blueBg.setVisibility(View.GONE);
                    sendFramelayout.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        l.startAnimation(set);
    }

    private void blur(Bitmap bkg, View view) {
        // The blurred background gets this activity as its click listener. onClick has no case for
        // its id, so taps on it are taken without any action.
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        long startMs = System.currentTimeMillis();

        // The view's measured size is divided by 8 before blurring. For example, a 1080 × 1848
        // view gives a 135 × 231 bitmap, and drawing the screenshot at scale 1/8 fills it.
        float scaleFactor = 8;

        // draw the screenshot scaled down before blurring it
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        // Translating by the view's own left and top in scaled units lines the screenshot up with
        // where the view sits.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscaled drawing.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // A radius of 20 is applied to the reduced bitmap, which keeps the blur cheap.
        overlay = FastBlur.doBlur(overlay, 20, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), overlay);
        // The small blurred bitmap is stretched over the whole view as its background, and then
        // the overlay animation starts.
        view.setBackground(bitmapDrawable);
        showAnim();
    }

    private int getOtherHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // statusBarHeight + (contentViewTop − statusBarHeight) always equals contentViewTop; for
        // example, a status bar of 72 and a content top of 72 give 72.
        return statusBarHeight + (contentViewTop - statusBarHeight);
    }

    private void changeMenu(int menu) {
        // Runs before the same-tab check, so selecting the scan tab again scrolls it to the top.
        if (curMenu == MENU_SCAN && scanFragment != null) {
            scanFragment.scrollToTop();
        }
        // Selecting the current tab again builds no transaction.
        if (curMenu == menu) {
            return;
        }
        curMenu = menu;
        // One transaction shows the chosen fragment and hides all others. commitAllowingStateLoss
        // lets it commit even after state has been saved, in which case the change may not survive
        // a restore.
        FragmentTransaction transaction = manager.beginTransaction();
        showScanFragment(curMenu == MENU_SCAN, transaction);
        showWorkFragment(curMenu == MENU_WORK, transaction);
        showMsgFragment(curMenu == MENU_MSG, transaction);
        showCompanyFragment(curMenu == MENU_USER, transaction);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each show method creates its fragment the first time it is shown and adds it to fr_contain
     * once, then only shows or hides it, so a fragment keeps its state across tab switches.
     */
    private void showScanFragment(boolean isShow, FragmentTransaction transaction) {
        if (isShow) {
            if (null == scanFragment) {
                scanFragment = new CompanyScanFragment();
                transaction.add(R.id.fr_contain, scanFragment);
            }
            transaction.show(scanFragment);

        } else {
            if (scanFragment != null) {
                transaction.hide(scanFragment);
            }
        }
    }

    private void showCompanyFragment(boolean isShow, FragmentTransaction transaction) {
        if (isShow) {
            if (null == companyFragment) {
                companyFragment = new CompanyFragment();
                transaction.add(R.id.fr_contain, companyFragment);
            }
            transaction.show(companyFragment);

        } else {
            if (companyFragment != null) {
                transaction.hide(companyFragment);
            }
        }
    }

    private void showWorkFragment(boolean isShow, FragmentTransaction transaction) {
        if (isShow) {
            if (null == workFragment) {
                workFragment = new CompanyWorkFragment();
                transaction.add(R.id.fr_contain, workFragment);
            }
            // Opening the work tab clears its badge.
            bubble2.setVisibility(View.GONE);
            transaction.show(workFragment);
        } else {
            if (workFragment != null) {
                transaction.hide(workFragment);
            }
        }

    }

    private void showMsgFragment(boolean isShow, FragmentTransaction transaction) {
        if (isShow) {
            String userID = LoginDB.getInstance().getUserID();
            // An empty user id or "0" counts as not logged in. Only one of the two message
            // fragments is ever shown: the other is hidden in the same transaction.
            if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                if (null == msgNotLoginFragment) {
                    msgNotLoginFragment = new MsgNotLoginFragment();
                    transaction.add(R.id.fr_contain, msgNotLoginFragment);
                }
                transaction.show(msgNotLoginFragment);
                if (msgFragment != null) {
                    transaction.hide(msgFragment);
                }
            } else {
                if (null == msgFragment) {
                    msgFragment = new CompanyMsgFragment();
                    transaction.add(R.id.fr_contain, msgFragment);
                }
                // Opening the logged-in message tab clears the fourth-tab badge.
                bubble4.setVisibility(View.GONE);
                transaction.show(msgFragment);
                if (msgNotLoginFragment != null) {
                    transaction.hide(msgNotLoginFragment);
                }
            }
        } else {
            if (msgFragment != null) {
                transaction.hide(msgFragment);
            }
            if (msgNotLoginFragment != null) {
                transaction.hide(msgNotLoginFragment);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_1:
                // Each send row first requires a stored user and opens login when there is none.
                if (LoginDB.getInstance().isEmptyUser()) {
                    openNewLogin(null);
                    return;
                }
                String privilege = ProfileDB.getInstance(this).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
                // Posting needs the stored privilege string to contain "hire"; the getmemberlevel
                // reply saves that string. A null privilege, for example before that reply
                // arrives, shows the level prompt.
                boolean hasPrivilege = privilege != null && privilege.contains("hire");
                if (!hasPrivilege) {
                    showLevelTooLow();
                } else {
                    Intent intent = new Intent(MainCompanyActivity.this, PostOfficeActivity.class);
                    intent.putExtra("activity_type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.send_2:
                if (LoginDB.getInstance().isEmptyUser()) {
                    openNewLogin(null);
                    return;
                }
                Intent i = new Intent(this, AllContactSendTaskActivity.class);
                // Row 2 passes the company id; row 3 instead passes intent=new_chat_group and no
                // id.
                i.putExtra("id", LoginDB.getInstance().getCompanyID());
                startActivity(i);
                break;
            case R.id.send_3:
                if (LoginDB.getInstance().isEmptyUser()) {
                    openNewLogin(null);
                    return;
                }
                Intent intentGroup = new Intent(this, AllContactSendTaskActivity.class);
                intentGroup.putExtra("intent", "new_chat_group");
                startActivity(intentGroup);
                break;
            case R.id.bottom_dialog_close:
                // The close button takes the same path as back.
                isShowing = false;
                hideAnim();
                break;
        }
    }

    private void showLevelTooLow() {
        // initView normally creates infoBar; a bar created here is also made non-cancelable.
        if (infoBar == null) {
            infoBar = new InfoBar();
            infoBar.setOnClickListener(this);
            infoBar.setCancelable(false);
        }
        // The left label is empty. The "level" tag makes the right button open PointActivity.
        infoBar.init(getString(R.string.prompt), getString(R.string.level_low), "", getString(R.string.go_to));
        infoBar.show(getSupportFragmentManager(), "level");
    }


    private void updateDrawerPic() {
        if (companyFragment != null) {
            companyFragment.update();
        }
    }

    @Override
    public void onLoadSuccess(String path, String msg) {
        switch (path) {
            // The reply is parsed field by field. A JSON error leaves the remaining versions at 0
            // and the download URL empty, and those defaults are still written to CommonDB.
            case "https://api.workapp.example/index.php?r=common/checkversion":
                int android_version = 0, trade_version = 0, jobtype_version = 0, region_version = 0, countryzone_version = 0;
                int person_scoremission_version = 0, company_scoremission_version = 0;
                String android_down_url = "";
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject body = jsonObject.getJSONObject("body");
                    android_version = body.getInt("android");
                    jobtype_version = body.getInt("jobtype");
                    trade_version = body.getInt("trade");
                    region_version = body.getInt("region");
                    countryzone_version = body.getInt("countryzone");
                    android_down_url = body.getString("android_download");
                    person_scoremission_version = body.getInt("person_scoremission");
                    company_scoremission_version = body.getInt("company_scoremission");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CommonDB.getInstance(this).initTB_COMMON_DATA();
                CommonDB.getInstance(this).upDataTB_COMMON_DATA(android_version, android_down_url, jobtype_version, trade_version, region_version, countryzone_version, person_scoremission_version, company_scoremission_version);
                int jobCount = CommonDB.getInstance(this).getJobTypeCount();
                // Job types are fetched again when fewer than 40 rows are stored. For example, 12
                // rows trigger a jobtype request and 40 do not.
                if (jobCount < 40) {
                    loaderManager.loaderGet("https://api.workapp.example/index.php?r=common/jobtype");
                }
                break;
            case "https://api.workapp.example/index.php?r=common/jobtype":
                CommonDB.getInstance(this).updateTB_JOB_TYPE(msg);
                break;
            case "https://api.workapp.example/index.php?r=common/trade":
                CommonDB.getInstance(this).updateTB_TRADE(msg);
                break;
            case "https://api.workapp.example/index.php?r=common/amountofjob":
                CommonDB.getInstance(this).updateJobNumber(msg);
                break;
            case "https://api.workapp.example/index.php?r=common/personscoremission":
                CommonDB.getInstance(this).updatePersonMission(msg);
                break;
            case "https://api.workapp.example/index.php?r=common/companyscoremission":
                CommonDB.getInstance(this).updateCompanyMission(msg);
                break;
            case "https://api.workapp.example/index.php?r=company/getmemberlevel":
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject body = jsonObject.getJSONObject("body");
                    int score = body.getInt("score");
                    String isvalid = body.getString("isvalid");
                    String memberlevel = body.getString("memberlevel");
                    String privilege = body.getString("privilege");
                    // The score is stored as a string. The privilege saved here is what the send_1
                    // check in onClick reads.
                    ProfileDB.getInstance(this).setCompanyScoreRelevant(LoginDB.getInstance().getCompanyID(), score + "", memberlevel, isvalid, privilege);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "https://api.workapp.example/index.php?r=company/contactinfo":
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject body = jsonObject.getJSONObject("body");
                    // Once both cached values are filled, updataPhoneMunber stops sending its
                    // request.
                    GeTuiSPUtils.setString(MainCompanyActivity.this, GeTuiSPUtils.COMPANY_PHONE, body.getString("contactphone"));
                    GeTuiSPUtils.setString(MainCompanyActivity.this, GeTuiSPUtils.COMPANY_WECHAT, body.getString("weixin"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "https://api.workapp.example/index.php?r=user/offlinepush":
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray body = jsonObject.getJSONArray("body");
                    // Each returned pcode is recorded in GeTuiSPUtils and broadcast on the bubble
                    // action, which the receiver from registerBubbleUIReceiver picks up. An empty
                    // array sends nothing.
                    for (int i = 0; i < body.length(); i++) {
                        JSONObject jsonObject1 = body.getJSONObject(i);
                        String pcode = jsonObject1.getString("pcode");
                        Intent intent = new Intent();
                        intent.setAction("android.com.example.broadcastreceiver.action.MYACTION");
                        intent.putExtra("msg", pcode);
                        GeTuiSPUtils.add(this, pcode);
                        sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "https://api.workapp.example/index.php?r=user/changemode":
                // Switching to person mode: the chat password is taken from LoginDB rather than
                // the reply, and the chat login uses the person chat id.
                final LoginBean bean = new Gson().fromJson(msg, LoginBean.class);
                bean.setHxpwd(LoginDB.getInstance().getHXPWD());
                final String person_hxuser = bean.getHxid(IDType.TYPE_PERSON);
                final String pwd = bean.getHxPassword();
                HXLoginUtils hxLoginUtils = new HXLoginUtils(new HXLoginUtils.LoginHxOnCallback() {
                    @Override
                    public void onLoginHxSuccess() {
                        // Login data is saved only after the chat login succeeds. The personal
                        // screen opens only once the person relation data has updated; a relation
                        // error just hides the progress indicator.
                        LoginDB.getInstance().saveLoginData(bean);
                        RelationDB personRelationDB = new RelationDB(MainCompanyActivity.this);
                        personRelationDB.setCallBack(new RelationDB.CallBack() {
                            @Override
                            public void onRelationDBUpdate() {
                                hideProgress();
                                openPersonMain();
                            }

                            @Override
                            public void onRelationDBUpdateErr() {
                                hideProgress();
                            }
                        });
                        RelationUtil.getInstance().upDataPRelation(personRelationDB);
                        // The config mode switches to person right after upDataPRelation is
                        // called, without waiting for its callback.
                        Config.changeMode(IDType.TYPE_PERSON);
                    }

                    @Override
                    public void onLoginHxErr() {
                        // If the chat login fails, the app stays in company mode and asks the user
                        // to try again.
                        showToast(R.string.mode_change_try_again);
                        hideProgress();
                    }
                });
                hxLoginUtils.loginHX(person_hxuser, pwd);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadError(String path, int errorId, String msg) {
        // Any request failure hides the progress indicator, and a non-empty server message is
        // shown as a toast.
        hideProgress();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void onLoadToken(String path) {
        hideProgress();
        // The jump to login is posted to the UI thread with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openNewLogin(null);
            }
        });
    }

    /**
     * updateTrade, updateJobType and the two mission methods are CommonDB callbacks registered in
     * checkVirsion. Each sends a GET whose reply the matching onLoadSuccess case stores.
     */
    @Override
    public void updateTrade() {
        loaderManager.loaderGet("https://api.workapp.example/index.php?r=common/trade");
    }

    @Override
    public void updateRegion() {
    }


    @Override
    public void updateJobType() {
        loaderManager.loaderGet("https://api.workapp.example/index.php?r=common/jobtype");

    }

    @Override
    public void updatePersonMission() {
        loaderManager.loaderGet("https://api.workapp.example/index.php?r=common/personscoremission");

    }

    @Override
    public void updateCountryZone() {
    }

    @Override
    public void updateCompanyMission() {
        loaderManager.loaderGet("https://api.workapp.example/index.php?r=common/companyscoremission");
    }

    @Override
    public void downloadNewApk(String url) {
        // Downloads the new APK from the URL that CommonDB passes in.
        DownloadUtil.getInstance().setContext(this).setUrl(url).download();
    }

    private void openPersonMain() {
        // The personal-mode main screen replaces this one.
        Intent intent = new Intent(this, MainPersonalActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void setBubbleGone() {
        // A badge is hidden only for a tab whose fragment is currently visible.
        if (workFragment != null) {
            if (workFragment.isVisible()) {
                bubble2.setVisibility(View.GONE);
            }
        }
        if (msgFragment != null) {
            if (msgFragment.isVisible()) {
                bubble4.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refresh() {
        // Reloads the message fragment on a new thread whenever the fragment exists, whatever tab
        // is current; updateMsgList does the same but only while the message tab is current.
        if (msgFragment != null) {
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
        // A relation broadcast syncs the relation table again, which ends in onRelationDBUpdate or
        // onRelationDBUpdateErr.
        updateRelation();
    }

    @Override
    public void onRelationDBUpdate() {
        // Once the relation table has updated, the message list reloads if its tab is current.
        updateMsgList();
        hideProgress();
    }

    private void updateMsgList() {
        if (curMenu == MENU_MSG && msgFragment != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    msgFragment.update();
                }
            }).start();
        }
    }

    private void updateLevel() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("companyid", LoginDB.getInstance().getCompanyID());
        // The params are built first, but the request is skipped when no user id is stored.
        if (TextUtils.isEmpty(params.get("userid"))) {
            return;
        }
        loaderManager.loaderPost("https://api.workapp.example/index.php?r=company/getmemberlevel", params);
    }

    @Override
    public void onRelationDBUpdateErr() {
        hideProgress();
    }

    @Override
    public void onInfoBarLButton() {
        // Dismissing the update prompt clears the flag, so inStallApk stops showing it.
        GeTuiSPUtils.setBoolean(this, "need_update", false);
    }

    @Override
    public void onInfoBarRButton() {
        // The "level" tag opens PointActivity with the company's validity, plus its avatar and
        // name when a profile is stored; any other tag installs the downloaded update.
        if (TextUtils.equals(infoBar.getTag(), "level")) {
            String companyID = LoginDB.getInstance().getCompanyID();
            String companyIsvaild = ProfileDB.getInstance(this).getCompanyIsvaild(companyID);
            Intent intent = new Intent(MainCompanyActivity.this, PointActivity.class);
            if (ProfileDB.getInstance(MainCompanyActivity.this).getCompanyProfile(companyID) != null) {
                intent.putExtra("avatar", ProfileDB.getInstance(MainCompanyActivity.this).getCompanyProfile(companyID).getCompanyInfoBean().getAvatar());
                intent.putExtra("name", ProfileDB.getInstance(MainCompanyActivity.this).getCompanyProfile(companyID).getCompanyInfoBean().getCompanyname());
            }
            intent.putExtra("isvalid", companyIsvaild);
            startActivityForResult(intent, 3210);
        } else {
            String updata = GeTuiSPUtils.getString(this, "update_name");
            // The path is external storage + /Android/data/ + package name + /update/ + the stored
            // update_name.
            String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/update/" + updata;
            AutoInstall.setUrl(url);
            AutoInstall.install(this);
        }
    }


    /**
     * Public accessors for the notification flag; within this class only onNewIntent sets it, to
     * true.
     */
    public boolean isShowNotifyFragment() {
        return showNotifyFragment;
    }

    public void setShowNotifyFragment(boolean showNotifyFragment) {
        this.showNotifyFragment = showNotifyFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String key = intent.getStringExtra("key");
        // An intent whose "key" extra is "receiver_n100" opens the message tab through the bottom
        // bar's click handler, then broadcasts a request to show the notification view.
        if (TextUtils.equals(key, "receiver_n100")) {
            showNotifyFragment = true;
            bottomView.llMsg.callOnClick();
            sendBroadcast(new Intent("open_msgfragment_notifyfragment"));
        }

    }

    /**
     * Handles two actions. The avatar action posts a page-0 progress request through a
     * LoaderManager built for each broadcast, and the task action makes the work fragment recount
     * its tasks.
     */
    public class SetWorkFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final LoaderManager temp = new LoaderManager(new LoaderManager.LoaderCallback() {
                @Override
                public void onLoadSuccess(String path, String msg) {
                    switch (path) {
                        case "https://api.workapp.example/index.php?r=task/showallprogress":
                            BriefingBodyBean briefingBodyBean = new Gson().fromJson(msg, BriefingBodyBean.class);
                            List<BriefingBodyBean.BriefingBean> body = briefingBodyBean.getBody();
                            // The work fragment's avatar comes from the first entry's person; a
                            // null or empty body leaves it unchanged.
                            if (body != null && !body.isEmpty()) {
                                workFragment.setAvatar(body.get(0).getPerson().getAvatar());
                            }
                            break;
                    }
                }

                @Override
                public void onLoadError(String path, int errorId, String msg) {

                }

                @Override
                public void onLoadToken(String path) {

                }
            });
            Map<String, String> map = new HashMap<>();
            switch (intent.getAction()) {
                case "work_avatar123111": //更新头像的接口
                    map.put("userid", LoginDB.getInstance().getUserID());
                    map.put("sessionToken", LoginDB.getInstance().getToken());
                    map.put("id", LoginDB.getInstance().getCompanyID());
                    map.put("idtype", "company");
                    map.put("page", "0");
                    temp.loaderPost("https://api.workapp.example/index.php?r=task/showallprogress", map);
                    break;
                case "work_task123111": //更新发任务人数和开始任务人数
                    workFragment.initTaskNum();
                    break;
            }

        }
    }

    /**
     * On quit_account it starts the personal screen, then starts login with conflict=true as a new
     * task from the application context, and finishes this activity.
     */
    public class QuitAccountReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            Intent intent_person = new Intent(MainCompanyActivity.this, MainPersonalActivity.class);
            startActivity(intent_person);

            Intent intent2 = new Intent(MainCompanyActivity.this, LoginActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("conflict", true);
            IApplication.appContext.startActivity(intent2);
            finish();

        }
    }

}
