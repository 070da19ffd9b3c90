/*
 * Runs one chat screen on top of the Easemob chat SDK. It reads a ChatBean from the launching
 * intent, binds the matching EMConversation to a MessageAdapter list, and builds text, voice,
 * image, video, location and file messages from the input bar, the pickers and the hold-to-talk
 * recorder. SDK events reach onEvent only between onResume and onStop: coded system messages
 * become broadcasts, and attribute-flagged messages drive the contact-exchange, job-invitation and
 * task flows. Those flows chain through dialogs, InfoBar tags, startActivityForResult codes and
 * LoaderManager POST replies in onLoadSuccess. Header buttons follow the login type and the
 * relation stored in RelationDB, and a draft is kept per login, user and peer.
 */
package com.fenvanix.working.chat.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.CheckCompanyAccountActivity2;
import com.fenvanix.working.activity.CompanyFullPositionActivity;
import com.fenvanix.working.activity.ComplaintActivity;
import com.fenvanix.working.activity.GuideActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.SingleContactActivity;
import com.fenvanix.working.activity.TaskDetailsActivity;
import com.fenvanix.working.activity.TaskDetailsReviewActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.bean.TaskBodyBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.DemoHXSDKHelper;
import com.fenvanix.working.chat.adapter.MessageAdapter;
import com.fenvanix.working.chat.adapter.PhraseAdapter;
import com.fenvanix.working.chat.adapter.VoicePlayClickListener;
import com.fenvanix.working.chat.applib.controller.HXSDKHelper;
import com.fenvanix.working.chat.utils.CommonUtils;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.activity.GroupMemberActivity;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.util.StringUtils;
import com.fenvanix.working.view.ChatTitlebarView;
import com.fenvanix.working.widget.AddPhraseDialog;
import com.fenvanix.working.widget.InfoBar;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen that is also the listener for its own clicks, SDK events, emoji picks, HxUserDB
 * updates, HTTP replies, InfoBar buttons, adapter row buttons and the title bar popup, so every
 * callback below shares the same fields (chatBean, conversation, adapter, infoBar, jobid,
 * atMembers).
 */
public class ChatActivity extends BaseActivity
        implements View.OnClickListener, EMEventListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        HxUserDB.UpdateListener, LoaderManager.LoaderCallback, InfoBar.InfoBarClickCallback,
        MessageAdapter.OKClikeListener, ChatTitlebarView.PopupWindowCallback {
    private static final String TAG = "ChatActivity";
    /**
     * Values compared with chatBean.getChatType(); CHATTYPE_GROUP and CHATTYPE_CHATROOM decide
     * which SDK ChatType each outgoing message gets in the send helpers, and anything else is sent
     * as a single chat.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
    /**
     * Prefix that marks clipboard text as an image path; the REQUEST_CODE_COPY_AND_PASTE branch of
     * onActivityResult strips it and sends the remaining text as the path of a picture.
     */
    public static final String COPY_IMAGE = "EASEMOBIMG";
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_CHAT = 27;
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    public static final int REQUEST_CODE_TEXT = 5;
    public static final int REQUEST_CODE_VOICE = 6;
    public static final int REQUEST_CODE_PICTURE = 7;
    public static final int REQUEST_CODE_LOCATION = 8;
    public static final int REQUEST_CODE_NET_DISK = 9;
    public static final int REQUEST_CODE_FILE = 10;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    public static final int REQUEST_CODE_PICK_VIDEO = 12;
    public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
    public static final int REQUEST_CODE_VIDEO = 14;
    public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
    public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
    public static final int REQUEST_CODE_SEND_USER_CARD = 17;
    public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
    public static final int REQUEST_CODE_GROUP_DETAIL = 21;
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;
    public static final int REQUEST_CODE_SELECT_FILE = 24;
    public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
    public static final int REQUEST_CODE_FIRE = 26;
    public static final int REQUEST_CODE_CHOOSE_JOB = 28;
    public static final int REQUEST_CHANGE_GROUP_MSG = 29;
    private static final int REQUEST_CODE_MAP = 4;
    public static final int REQUEST_CHOOSE_PERSON = 30;

    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    /**
     * Shares the value 7 with RESULT_CODE_EXIT_GROUP, and onActivityResult finishes the chat for
     * result 7 from any request, so either result closes this screen.
     */
    public static final int RESULT_CODE_FIRE_SUCCESS = 7;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_OPEN = 4;
    public static final int RESULT_CODE_DWONLOAD = 5;
    public static final int RESULT_CODE_TO_CLOUD = 6;
    public static final int RESULT_CODE_EXIT_GROUP = 7;
    public static final int RESULT_CODE_RETRACEMENT = 9;

    private ChatTitlebarView titlebarView;

    /**
     * 当前会话信息
     */
    private ChatBean chatBean;
    /**
     * 当前会话的人的信息
     */
    private UserFullBean userFullBean;

    /**
     * 人员数据库
     */
    private HxUserDB hxUserDB;
    /**
     * Holds the employment relations; updateFunctionIcons asks it whether the peer is an employee
     * or the boss, and updateRelation and updata refresh it when relation-flag messages arrive.
     */
    private RelationDB relationDB;
    /**
     * One InfoBar serves every prompt on this screen; the tag given to show() ("send_task_1",
     * "invated_job", "send_task", "level") is what onInfoBarRButton switches on, so a new prompt
     * needs a new tag there.
     */
    private InfoBar infoBar;
    /**
     * Posts form requests for this screen; every reply comes back to onLoadSuccess with the
     * request URL, so the URL strings in onLoadSuccess must equal the ones posted here for the
     * reply to be handled.
     */
    private LoaderManager loaderManager;
    private FragmentManager fragmentManager;

    private ListView listView;
    private EmojiconEditText mEditTextContent;
    private EditText hideEditText;
    private View buttonSetModeKeyboard;
    private RelativeLayout edittext_layout;
    private View buttonSetModeVoice;
    private View buttonSend;
    private View buttonPressToSpeak;

    // 表情布局
    private FrameLayout emojiIconFrame;

    /**
     * Screen-dim wake lock held only while a voice message is being recorded; it is released on
     * finger up, on cancel, on a failed start and again in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    private InputMethodManager manager;
    /**
     * Static handle to the chat screen created last; it is set in onCreate and set back to null in
     * onDestroy of whichever instance is destroyed.
     */
    public static ChatActivity activityInstance;
    // 当前会话
    private EMConversation conversation;
    // 切换表情
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private LinearLayout btnContainer;
    private ImageView btnMore;
    private TextView phraseComplete;
    private TextView phraseAdd;
    private ImageView phraseSet;
    private LinearLayout phraseLayout;
    private ImageView offenWord;
    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;
    private ListView phraseLsit;
    private PhraseAdapter phraseAdapter;
    private ClipboardManager clipboard;
    private VoiceRecorder voiceRecorder;

    // 表情容器，底部可以弹出和隐藏的
    private LinearLayout emojiIconContainer;

    /**
     * 消息列表适配器
     */
    public MessageAdapter adapter;
    public String playMsgId;

    /**
     * File the camera writes into; it is created in selectPicFromCamera and checked for existence
     * when REQUEST_CODE_CAMERA returns.
     */
    private File cameraFile;
    /**
     * Number of history messages read from the local store per page, used both when the
     * conversation opens and on each pull-to-refresh.
     */
    private final int pagesize = 20;
    /**
     * Position of the message to resend, read by resendMessage; being static, its value is shared
     * by every instance of this screen.
     */
    static int resendPos;

    private View more;
    private View more2;

    private ImageView locationImgview;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Turns false once a history page comes back shorter than pagesize or empty; from then on
     * pull-to-refresh only shows the no-more-messages toast.
     */
    private boolean haveMoreData = true;
    private ProgressBar loadmorePB;
    /**
     * Checked by the pull-to-refresh runnable before loading and set to false after each load.
     */
    private boolean isloading;
    /**
     * Five recording frames, indexed 0 to 4 by micImageHandler from the recorder's volume level.
     */
    private Drawable[] micImages;
    // 头布局
    private LinearLayout headBtnView1;
    private LinearLayout headBtnView2;
    private LinearLayout headBtnView3;
    private LinearLayout headBtnView4;
    private LinearLayout llnSendNewTask;

    /**
     * VoiceRecorder posts its volume level as msg.what; levels are grouped three at a time into
     * frame indexes, 0-2 to 0, 3-5 to 1, 6-8 to 2, 9-11 to 3, 12-13 to 4. For example a level of 7
     * shows micImages[2]. Any other level is used unchanged as the index.
     */
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 根据录音音量切换图片
            int resId = msg.what;

            switch (msg.what) {
            case 0:
            case 1:
            case 2:
                resId = 0;
                break;
            case 3:
            case 4:
            case 5:
                resId = 1;
                break;
            case 6:
            case 7:
            case 8:
                resId = 2;
                break;
            case 9:
            case 10:
            case 11:
                resId = 3;
                break;
            case 12:
            case 13:
                resId = 4;
                break;

            default:

                break;
            }

            micImage.setImageDrawable(micImages[resId]);
        }
    };

    // 延时弹出软键盘
    private Handler handler = new Handler() {
        // Toggles the soft keyboard for any message it receives; onActivityResult posts an empty
        // message 100 ms after inserting an @-member tag so the keyboard comes back after the
        // member picker closes.
        @Override
        public void handleMessage(Message msg) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };


    /**
     * Touch handler of the hold-to-talk button: pressing starts a recording, sliding above the
     * button's top edge switches the hint to cancel, and lifting either discards the recording or
     * sends it depending on where the finger is.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the list on its newest message while the user records.
                adapter.selectLast();
                // Recording needs external storage; returning false here does not claim the
                // gesture, so no MOVE or UP follows for this press.
                if (!CommonUtils.isExitsSdcard()) {
                    String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                    showToast(0);
                    return false;
                }

                try {
                    v.setPressed(true);
                    // The wake lock keeps the screen on during the recording; every exit path
                    // below releases it if held.
                    wakeLock.acquire();
                    // Stops any voice message that is playing so playback and recording do not
                    // overlap.
                    if (VoicePlayClickListener.isPlaying)
                        VoicePlayClickListener.currentPlayListener.stopPlayVoice();

                    recordingContainer.setVisibility(View.VISIBLE);
                    recordingHint.setText(getString(R.string.move_up_to_cancel));
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    // The recording file is named after the peer's hx id; ACTION_UP asks for the
                    // same name through getVoiceFileName(chatBean.getHxID()).
                    voiceRecorder.startRecording(null, chatBean.getHxID(), getApplicationContext());
                } catch (Exception e) {
                    // A failed start undoes everything set up above: pressed state, wake lock, the
                    // partly written recording and the overlay, then shows the recording-failed
                    // toast.
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    recordingContainer.setVisibility(View.INVISIBLE);
                    Mlog.d("working_input", "录音失效:" + e.toString());
                    showToast(R.string.recoding_fail);
                    return false;
                }

                // Returning true claims the gesture so the following MOVE and UP events reach this
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // y is relative to the button, so a negative value means the finger has slid above
                // it; the hint switches to the release-to-cancel text with a background, and back
                // to the plain hint when the finger returns.
                if (event.getY() < 0) {
                    recordingHint.setText(getString(R.string.release_to_cancel));
                    recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                } else {
                    recordingHint.setText(getString(R.string.move_up_to_cancel));
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                recordingContainer.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                // Lifting above the button discards the recording. Otherwise stopRecoding returns
                // the length and only a positive length is sent, e.g. 4 is passed to sendVoice as
                // the string "4". Zero and negative lengths, including -1011, show the send-fail
                // toast.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    voiceRecorder.discardRecording();

                } else {
                    // stop recording and send voice file
                    try {
                        int length = voiceRecorder.stopRecoding();
                        if (length > 0) {
                            sendVoice(voiceRecorder.getVoiceFilePath(),
                                    voiceRecorder.getVoiceFileName(chatBean.getHxID()),
                                    Integer.toString(length), false);
                        } else if (length == -1011) {
                            showToast(R.string.send_fail);
                        } else {
                            showToast(R.string.send_fail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(0);

                    }

                }

                return true;
            // Any other action, such as ACTION_CANCEL, gets the same cleanup as a failed start and
            // the recording is discarded.
            default:
                v.setPressed(false);
                recordingContainer.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                if (voiceRecorder != null)
                    voiceRecorder.discardRecording();
                return false;
            }
        }
    }

    /**
     * 头部功能按钮
     */
    private RelativeLayout btn10;
    /**
     * Header action buttons, all routed to onClick: btn_5 and btn_8 forward to the voice call
     * container, btn_6 and btn_9 to the first video call container, btn_4 and btn_7 both open task
     * sending.
     */
    private RelativeLayout btn9;
    private RelativeLayout btn8;
    private RelativeLayout btn7;
    private RelativeLayout btn6;
    private RelativeLayout btn5;
    private RelativeLayout btn4;
    private RelativeLayout btn3;
    private RelativeLayout btn2;
    private RelativeLayout btn11;
    private RelativeLayout btn1;
    /**
     * Popup anchored to btn_3; its items send the wechat value or the phone number, prompting for
     * the value first when it is not stored yet.
     */
    private PopupMenu popupMenu;

    public ChatBean getChatBean() {
        return chatBean;
    }

    /**
     * Order matters: the databases, InfoBar and LoaderManager exist before initView and setUpView
     * wire listeners to them, and checkLevel runs last so levelIsTooLow reflects the stored
     * company privilege when a resend is first requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(this,R.layout.activity_chat,null);

        setContentView(view);

        // Stores a has_chat flag through GeTuiSPUtils once a chat screen has been opened.
        GeTuiSPUtils.setBoolean(ChatActivity.this, "has_chat",true);
        activityInstance = this;
        // 初始化数据库
        hxUserDB = new HxUserDB(this);
        infoBar = new InfoBar();
        loaderManager = new LoaderManager(this);
        fragmentManager = getSupportFragmentManager();
        relationDB = new RelationDB(this);
        // From here on HxUserDB calls onHxUserUpdateCallback, which reloads the peer record,
        // redraws the rows and rebuilds the title.
        hxUserDB.setUpdateListener(this);

        initView(view);
        setUpView();

        checkLevel();
    }

    /**
     * Initial value comes from the SDK blacklist in setUpView; it is passed to
     * SingleContactActivity and replaced by the in_black value that screen returns, and the title
     * bar menu uses it to show the block state.
     */
    private boolean isInBlackName = false;

    /**
     * Finds every view and wires listeners: phrase list, header buttons, call containers, emoji
     * fragment, recorder, title bar and pull-to-refresh. chatBean is still null at this point, so
     * the callbacks only read it later, when they are invoked.
     */
    @Override
    protected void initView(View v) {
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        listView = (ListView) findViewById(R.id.list);
        mEditTextContent = (EmojiconEditText) findViewById(R.id.et_sendmessage);
        // Emoji glyphs are drawn at 22sp converted to pixels so they match the text size of the
        // input.
        mEditTextContent.setEmojiconSize(DisplayUtils.sp2px(this, 22.0F));
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSend = findViewById(R.id.btn_send);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        emojiIconFrame = (FrameLayout) findViewById(R.id.emojicons);
        hideEditText = (EditText) findViewById(R.id.edit_for_hind);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        locationImgview = (ImageView) findViewById(R.id.btn_location);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
        btnMore = (ImageView) findViewById(R.id.btn_more);
        offenWord = (ImageView) findViewById(R.id.offen_word);
        offenWord.setOnClickListener(this);
        // The two emoji icons act as one toggle: normal visible means the emoji panel is closed,
        // checked visible means it is open; every panel change below keeps exactly one of them
        // visible.
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        more = findViewById(R.id.more);
        more2 = findViewById(R.id.more_2);
        phraseLsit = (ListView) findViewById(R.id.offen_word_list);
        phraseAdapter = new PhraseAdapter(this, mEditTextContent);
        phraseSet = (ImageView) findViewById(R.id.phrase_set);
        phraseLayout = (LinearLayout) findViewById(R.id.phrase_layout);
        phraseAdd = (TextView) findViewById(R.id.phrase_add_new);
        phraseComplete = (TextView) findViewById(R.id.phrase_add_complete);
        phraseSet.setOnClickListener(this);
        phraseAdd.setOnClickListener(this);
        phraseComplete.setOnClickListener(this);
        phraseLsit.setAdapter(phraseAdapter);

        headBtnFindViewById();

        voiceCallBtn = (LinearLayout) findViewById(R.id.container_voice_call);
        videoCallBtn1 = (LinearLayout) findViewById(R.id.container_video_call_1);
        videoCallBtn2 = (LinearLayout) findViewById(R.id.container_video_call_2);
        voiceCallBtn.setOnClickListener(this);
        videoCallBtn1.setOnClickListener(this);
        videoCallBtn2.setOnClickListener(this);

        TextView tvsendtask = (TextView) findViewById(R.id.tv_send_new_task);
        // Company logins see the send-task label; other logins keep the label from the layout.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            tvsendtask.setText(R.string.send_task);
        }

        LinearLayout container_file = (LinearLayout) findViewById(R.id.container_file);
        container_file.setOnClickListener(this);

        llnSendNewTask = (LinearLayout) findViewById(R.id.ll_send_new_task);
        llnSendNewTask.setOnClickListener(this);

        //录音动画
        micImages = new Drawable[]{
                ContextCompat.getDrawable(this, R.drawable.record_animate_01_new),
                ContextCompat.getDrawable(this, R.drawable.record_animate_02_new),
                ContextCompat.getDrawable(this, R.drawable.record_animate_03_new),
                ContextCompat.getDrawable(this, R.drawable.record_animate_04_new),
                ContextCompat.getDrawable(this, R.drawable.record_animate_05_new)};

        // 表情list
        setEmojiconFragment();

        edittext_layout.requestFocus();
        // The recorder posts volume levels to micImageHandler while it records.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
        // Tapping the input closes every bottom panel (more, phrase list, emoji container, button
        // container) and resets the emoji toggle so the keyboard has the space.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.selectLast();
                more.setVisibility(View.GONE);
                more2.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
            }
        });

        // 首先设置标题栏
        titlebarView = new ChatTitlebarView(v, new ChatTitlebarView.ChatTitlebarClickListener() {
            // Title bar callbacks; back first hides the keyboard through hideEditText, which takes
            // the focus's window token, and then runs goBack.
            @Override
            public void onClickBack() {
                hideInput(ChatActivity.this,hideEditText);
                goBack();
            }

            // Needs a group id: the launching intent's "id" extra when present, else the peer's
            // company id from HxUserDB; with neither, the tap does nothing. The notify id falls
            // back to the chat's hx id when no record exists, and the result returns under
            // REQUEST_CHANGE_GROUP_MSG.
            @Override
            public void onClickGroups() {
                Intent intent = new Intent(ChatActivity.this, GroupMemberActivity.class);
                UserFullBean userFullBean = hxUserDB.getHxUserBean(chatBean);
                if(getIntent().getStringExtra("id")==null){
                    if(userFullBean == null) {
                        return;
                    }else{
                        intent.putExtra("id",userFullBean.getCompanyid());
                        intent.putExtra("notifyId",userFullBean.getHxID());
                    }
                } else {
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("notifyId", userFullBean != null ? userFullBean.getHxID()
                            : chatBean.getHxID());
                }
                startActivityForResult(intent, REQUEST_CHANGE_GROUP_MSG);
            }

            // Passes the peer's id, hx id and current block flag; REQUEST_CODE_FIRE results either
            // close this chat or carry back a new in_black value.
            @Override
            public void onClickSingle() {
                Intent intent = new Intent(ChatActivity.this, SingleContactActivity.class);
                intent.putExtra("companyid_bevisited", chatBean.getID());
                intent.putExtra("type", chatBean.getHxID());
                intent.putExtra("in_black", isInBlackName);
                startActivityForResult(intent, REQUEST_CODE_FIRE);
            }

            @Override
            public void onClickAddTask() {
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        // Pull-to-refresh loads one older page after a 1000 ms delay. It loads only when the first
        // row is visible, no load is running and more history may exist; otherwise it shows the
        // no-more-messages toast. The spinner is stopped at the end of every path.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 拉到屏幕顶部再触发下拉刷新
                        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                            List<EMMessage> messages;
                            try {
                                if (chatBean.getChatType() == CHATTYPE_SINGLE) {
                                    // Pages are keyed by the oldest message currently in the
                                    // adapter, so each pull reads up to pagesize messages older
                                    // than it; single chats and groups use different SDK loaders.
                                    messages = conversation.loadMoreMsgFromDB(adapter.getItem(0)
                                            .getMsgId(), pagesize);
                                } else {
                                    messages = conversation.loadMoreGroupMsgFromDB(adapter.getItem(0).getMsgId(),
                                            pagesize);
                                }
                            } catch (Exception e1) {
                                // A load error only stops the spinner; haveMoreData and the list
                                // stay as they were.
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // With 13 messages loaded, the list seeks to index 12, the newest of
                            // them, which sits just above what was shown before; since 13 is not
                            // 20 the history is treated as exhausted. An empty page also ends it.
                            if (messages.size() > 0) {
                                adapter.notifyDataSetChanged();

                                adapter.refreshSeekTo(messages.size() - 1);
                                if (messages.size() != pagesize) {
                                    haveMoreData = false;
                                }
                            } else {
                                haveMoreData = false;
                            }

                            isloading = false;

                        } else {
                            showToast(R.string.no_more_messages);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

    }

    /**
     * Members picked through the @ picker since the last send; sendText keeps only those whose tag
     * is still in the text, puts their hx usernames in em_at_list and clears the list.
     */
    private List<GroupMsgAndMemberBean.GroupMember> atMembers;

    /**
     * Restores the draft saved by saveDraft under the key login type + user id + peer hx id. It
     * runs in setUpView before a text watcher is attached, so a non-empty draft toggles the send
     * and more buttons here directly.
     */
    private void checkDraft() {
        String key = Config.getLastLoginStatus() + LoginDB.getInstance().getUserID() + chatBean.getHxID();
        String text = GeTuiSPUtils.getString(ChatActivity.this, key);
        mEditTextContent.setText(text);
        mEditTextContent.setSelection(text.length());
        if (!TextUtils.isEmpty(text)) {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }
    }

    private final String KEY = "hsdfhrbsdfn";

    private void insertEditText(String name) {

        String content = "@" + name;

        Bitmap bitmap = StringUtils.createBitmap(ChatActivity.this, content);

        // If no bitmap could be made, nothing is inserted and the typed @ stays in the text.
        if (bitmap != null) {
            ImageSpan imageSpan = new ImageSpan(ChatActivity.this, bitmap);
            SpannableString spannableString = new SpannableString(content + KEY);
            spannableString.setSpan(imageSpan, 0, (content + KEY).length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);

            int index = mEditTextContent.getSelectionStart();

            Editable edit_text = mEditTextContent.getEditableText();

            // 去掉输入的@，再把@成员标签加到末尾
            if (index < 0 || index >= edit_text.length()) {
                // Both branches delete the character just before the cursor, the @ that opened the
                // picker, and then add the tag at the end of the text rather than at the cursor.
                edit_text.delete(index - 1, index);
                edit_text.append(spannableString);

            } else {
                edit_text.delete(index - 1, index);
                edit_text.insert(edit_text.length(), spannableString);
            }
        }
    }

    /**
     * Resolves the group id the same way as the title bar's group button and starts the member
     * picker; REQUEST_CHOOSE_PERSON returns one member to onActivityResult.
     */
    private void openChoosePerson() {
        Intent intent = new Intent(this, com.fenvanix.working.chat.activity.ChooseGroupMemberActivity.class);
        if(getIntent().getStringExtra("id")==null){
            if(userFullBean == null) {
                return;
            }else{
                intent.putExtra("id",userFullBean.getCompanyid());
                intent.putExtra("notifyId",userFullBean.getHxID());
            }
        }else{
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("notifyId", userFullBean != null ? userFullBean.getHxID()
                    : chatBean.getHxID());
        }
        startActivityForResult(intent, REQUEST_CHOOSE_PERSON);
    }

    /**
     * When the screen was opened with from = "HXNotifier", GuideActivity is started before the
     * base goBack runs.
     */
    @Override
    protected void goBack() {
        if (TextUtils.equals(getIntent().getStringExtra("from"), "HXNotifier")) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        super.goBack();
    }

    /**
     * The four header layouts are the ones updateHeadViewBtn switches between; the eleven buttons
     * inside them all report to onClick.
     */
    private void headBtnFindViewById() {
        headBtnView1 = (LinearLayout) findViewById(R.id.head_btn_c2p_no);
        headBtnView2 = (LinearLayout) findViewById(R.id.head_btn_c2p);
        headBtnView3 = (LinearLayout) findViewById(R.id.head_btn_p2c);
        headBtnView4 = (LinearLayout) findViewById(R.id.head_btn_p2c_no);
        btn1 = (RelativeLayout) findViewById(R.id.btn_1);
        btn2 = (RelativeLayout) findViewById(R.id.btn_2);
        btn3 = (RelativeLayout) findViewById(R.id.btn_3);
        btn4 = (RelativeLayout) findViewById(R.id.btn_4);
        btn5 = (RelativeLayout) findViewById(R.id.btn_5);
        btn6 = (RelativeLayout) findViewById(R.id.btn_6);
        btn7 = (RelativeLayout) findViewById(R.id.btn_7);
        btn8 = (RelativeLayout) findViewById(R.id.btn_8);
        btn9 = (RelativeLayout) findViewById(R.id.btn_9);
        btn10 = (RelativeLayout) findViewById(R.id.btn_10);
        btn11 = (RelativeLayout) findViewById(R.id.btn_11);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);

        // Item a checks COMPANY_WECHAT and item b COMPANY_PHONE: a stored value sends the request
        // at once, an empty one opens the entry dialog first. Returning false leaves the menu's
        // default item handling in place.
        popupMenu = new PopupMenu(this, btn3);
        Menu menu = popupMenu.getMenu();
        getMenuInflater().inflate(R.menu.chatactivity_popu_menu, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                case R.id.a:
                    if (!TextUtils.isEmpty(GeTuiSPUtils.getString(ChatActivity.this, GeTuiSPUtils.COMPANY_WECHAT))) {
                        sendMyWechatRequest();
                    } else {
                        addMyWechat();
                    }
                    break;
                case R.id.b:
                    if (!TextUtils.isEmpty(GeTuiSPUtils.getString(ChatActivity.this, GeTuiSPUtils.COMPANY_PHONE))) {
                        sendMyNumberRequest();
                    } else {
                        addMyPhoneNumber();
                    }
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Puts an EmojiconsFragment into the emoji frame; its picks and backspace come back through
     * onEmojiconClicked and onEmojiconBackspaceClicked.
     */
    private void setEmojiconFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, new EmojiconsFragment())
                .commit();
    }

    /**
     * Reads the "chat" extra and derives the rest from it: draft, text watcher, peer record, block
     * flag, unread counters, call buttons, title and, for non-room chats, the conversation, list
     * and group notices. Every later method assumes chatBean is set by this point.
     */
    private void setUpView() {
        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The wake lock is created here but acquired only while recording.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "demo");

        chatBean = (ChatBean) getIntent().getSerializableExtra("chat");
        checkDraft();

        // Group chats get the watcher that opens the @ member picker; single chats get one that
        // only switches between send and more.
        if (chatBean.isGroupChat()) {
            mEditTextContent.addTextChangedListener(groupTextWatcher);
        } else {
            mEditTextContent.addTextChangedListener(sigleTextWatcher);
        }

        userFullBean = hxUserDB.getHxUserBean(chatBean);
        // Scans the SDK blacklist for the peer's hx id to set the initial block flag.
        List<String> blackNames = EMContactManager.getInstance().getBlackListUsernames();
        for (String blackName : blackNames) {
            if (TextUtils.equals(blackName, chatBean.getHxID())) {
                isInBlackName = true;
            }
        }
        // Subtracts this chat's unread count, passed by the caller, from the stored badge counter
        // of the current login type: with cb4 at 12 and numUnread 5, cb4 becomes 7. Nothing
        // changes when the extra is absent or 0.
        if (getIntent().getIntExtra("numUnread", 0) != 0) {
            if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
                GeTuiSPUtils.set(this, "cb4",
                        GeTuiSPUtils.get(this, "cb4") - getIntent().getIntExtra("numUnread", 0));
            } else {
                GeTuiSPUtils.set(this, "pb4",
                        GeTuiSPUtils.get(this, "pb4") - getIntent().getIntExtra("numUnread", 0));
            }

        }

        // Voice and video calls are offered only in single chats.
        if (!chatBean.isSingleChat()) {
            findViewById(R.id.container_voice_call).setVisibility(View.GONE);
            findViewById(R.id.container_video_call_1).setVisibility(View.GONE);
            findViewById(R.id.container_video_call_2).setVisibility(View.GONE);
        }

        updateTitle();

        // Chat rooms skip conversation and adapter setup, so adapter stays null for them;
        // refreshUI and refreshUIWithNewMessage check for that.
        if (!chatBean.isRoomChat()) {
            onConversationInit();
            onListViewCreation();
            addGroupChangeMessage();
        }

    }

    /**
     * 添加群组提示信息
     */
    private void addGroupChangeMessage() {
        // Only the first non-empty extra among newgroup, add_member and remove_member is acted on.
        // Add and remove notices are sent with the signed member change under group_change_count:
        // adding 3 sends 3, removing 2 sends -2. The actor's name is the company or person real
        // name depending on login type.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("newgroup"))) { // 入群提示
            addGroupPrompt();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("add_member"))) { // 添加成员
            sendGroupPrompt(getString(R.string.group_add_member2,
                    (
                            Config.getLastLoginStatus() == IDType.TYPE_COMPANY ? LoginDB.getInstance()
                                    .getCompanyRealName() : LoginDB.getInstance().getPersonRealName())
                            , getIntent().getStringExtra("add_member")), "group_change_count"
                    , getIntent().getIntExtra("add_member_num", 0));
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("remove_member"))) { // 踢人
            sendGroupPrompt(getString(R.string.group_remove_member2
                            , (Config.getLastLoginStatus() == IDType.TYPE_COMPANY ? LoginDB.getInstance()
                            .getCompanyRealName() : LoginDB.getInstance().getPersonRealName())
                            , getIntent().getStringExtra("remove_member")),
                    "group_change_count"
                    , -getIntent().getIntExtra("remove_member_num", 0));
        }
    }

    /**
     * 填写微信号，私聊发送微信号
     */
    private void addMyWechat() {
        // Dialog for the user's own wechat value. An empty entry shows a toast and opens the
        // dialog again; otherwise the value is stored under the company or person key, posted by
        // addMyWechatToNet and the request is sent.
        View v = View.inflate(this, R.layout.view_pw_edittext, null);
        final EditText editText = (EditText) v.findViewById(R.id.edittext_pw);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle(R.string.input_wechat)
                .setView(v)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    showToast(R.string.input_wechat);
                                    addMyWechat();

                                } else {
                                    if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                                        GeTuiSPUtils.setString(ChatActivity.this,
                                                GeTuiSPUtils.COMPANY_WECHAT,
                                                editText.getText().toString());
                                    } else {
                                        GeTuiSPUtils.setString(ChatActivity.this,
                                                GeTuiSPUtils.PERSON_WECHAT,
                                                editText.getText().toString());
                                    }
                                    addMyWechatToNet(editText.getText().toString());
                                    sendMyWechatRequest();
                                }

                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * Posts the value as field "weixin" to the company or person edit endpoint with the session
     * credentials; onLoadSuccess has no case for these endpoints, so the reply is not examined.
     */
    public void addMyWechatToNet(String obj) {
        //把微信号同步到服务器
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            Map<String, String> params = new HashMap<>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("companyid", LoginDB.getInstance().getCompanyID());
            params.put("fieldkey", "weixin");
            params.put("fieldvalue", obj);

            loaderManager.loaderPost("https://api.app.example/index.php?r=company/editfield", params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("personid", LoginDB.getInstance().getPersonID());
            params.put("fieldkey", "weixin");
            params.put("fieldvalue", obj);

            loaderManager.loaderPost("https://api.app.example/index.php?r=person/editfield", params);
        }

    }

    /**
     * 发送微信号请求
     */
    private void sendMyWechatRequest() {
        //如果已向对方发送过微信号请求
        if (GeTuiSPUtils.getBoolean(this,
                "wechat" + chatBean.getHxID() + chatBean.getHxID())) {
            //本地没有对方的微信号
            if (TextUtils.isEmpty(GeTuiSPUtils.getString(this, "wechat" + chatBean.getHxID()))) {
                // The request flag, saved once a request has been sent successfully, picks the
                // path. Without it a new request goes out below; with it but no stored value from
                // the peer yet, the user is only told the request is already out.
                showToast(R.string.alr_send_req);
            } else {
                // Shows the peer's value, saved from a JHwechatok reply in onEvent, as a local
                // message: from and to are swapped and the direction set to RECEIVE so it reads as
                // coming from the peer; it is added and imported, with no send call.
                EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                emMessage.addBody(new TextMessageBody(getString(R.string.my_wexin_)
                        + GeTuiSPUtils.getString(ChatActivity.this, "wechat" + chatBean.getHxID())));
                emMessage.setReceipt(chatBean.getHxID());
                emMessage.direct = Direct.RECEIVE;
                String from = emMessage.getTo();
                String to = emMessage.getFrom();
                emMessage.setFrom(from);
                emMessage.setTo(to);
                EMConversation conversation;
                // The local copy goes into the conversation keyed by the user's own id, "c" +
                // company id or "p" + person id depending on login type.
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    conversation = EMChatManager.getInstance()
                            .getConversationByType("c" + LoginDB.getInstance().getCompanyID(),
                                    EMConversation.EMConversationType.Chat);
                } else {
                    conversation = EMChatManager.getInstance()
                            .getConversationByType("p" + LoginDB.getInstance().getPersonID(),
                                    EMConversation.EMConversationType.Chat);
                }
                conversation.addMessage(emMessage);
                EMChatManager.getInstance().importMessage(emMessage, true);
            }

        } else {
            // Sends a text with JHwechat = YES, the user's own stored value and isCMD = YES. The
            // request flag is stored only in onSuccess, so after a failed send the next tap tries
            // again.
            EMMessage message = EMMessage.createSendMessage(Type.TXT);
            message.addBody(new TextMessageBody(getString(R.string.chat_msg_11)));
            message.setAttribute("JHwechat", "YES");
            message.setReceipt(chatBean.getHxID());
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                message.setAttribute("wechat",
                        GeTuiSPUtils.getString(this, GeTuiSPUtils.COMPANY_WECHAT));
            } else {
                message.setAttribute("wechat",
                        GeTuiSPUtils.getString(this, GeTuiSPUtils.PERSON_WECHAT));
            }

            message.setAttribute("isCMD", "YES");
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // 通知刷新UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refreshSelectLast();
                            GeTuiSPUtils.setBoolean(ChatActivity.this,
                                    "wechat" + chatBean.getHxID() + chatBean.getHxID(), true);
                        }
                    });
                }

                @Override
                public void onProgress(int arg0, String arg1) {
                }

                @Override
                public void onError(int arg0, String arg1) {
                }
            });
        }

    }

    /**
     * 显示职位邀请提示栏
     */
    private void showInfobar() {
        // Shows the job invitation prompt tagged send_task_1; its right button opens the company's
        // position list to pick a job (REQUEST_CODE_CHOOSE_JOB).
        String msg;
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            msg = getString(R.string.chat_msg_1);
        } else {
            msg = getString(R.string.chat_msg_2);
        }
        String left = getString(R.string.cancel);
        String right = getString(R.string.invated);
        infoBar.init("", msg, left, right);
        infoBar.show(fragmentManager, "send_task_1");
        infoBar.setOnClickListener(this);
    }

    /**
     * 填写手机号，私聊发送电话号码
     */
    private void addMyPhoneNumber() {
        // Same dialog flow as addMyWechat with a phone keyboard and the phone keys; the number is
        // stored locally and then sendMyNumberRequest runs, with no server post here.
        View v = View.inflate(this, R.layout.view_pw_edittext, null);
        final EditText editText = (EditText) v.findViewById(R.id.edittext_pw);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle(R.string.input_phone)
                .setView(v)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    showToast(R.string.input_phone);
                                    addMyPhoneNumber();

                                } else {
                                    if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                                        GeTuiSPUtils.setString(ChatActivity.this, GeTuiSPUtils.COMPANY_PHONE,
                                                editText.getText().toString());
                                    } else {
                                        GeTuiSPUtils.setString(ChatActivity.this, GeTuiSPUtils.PERSON_PHONE,
                                                editText.getText().toString());
                                    }
                                    sendMyNumberRequest();
                                }

                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 发送电话号码请求
     */
    private void sendMyNumberRequest() {
        //如果已向对方发送过电话号码请求
        if (GeTuiSPUtils.getBoolean(this,
                "phone" + chatBean.getHxID() + chatBean.getHxID())) {
            //本地没有对方的电话号码
            if (TextUtils.isEmpty(
                    GeTuiSPUtils.getString(this, "phone" + chatBean.getHxID()))) {
                // Mirrors the wechat request: the flag is stored under "phone" + hx id + hx id and
                // the peer's number under "phone" + hx id, written when a JHphoneok message
                // arrives in onEvent.
                showToast(R.string.alr_send_req);
            } else {
                // Local copy of the peer's number, with from and to swapped and RECEIVE direction
                // so it reads as sent by the peer.
                EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                emMessage.addBody(new TextMessageBody(getString(R.string.my_phone_)
                        + GeTuiSPUtils.getString(ChatActivity.this, "phone" + chatBean.getHxID())));
                emMessage.setReceipt(chatBean.getHxID());
                emMessage.direct = Direct.RECEIVE;
                String from = emMessage.getTo();
                String to = emMessage.getFrom();
                emMessage.setFrom(from);
                emMessage.setTo(to);
                EMConversation conversation;
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    conversation = EMChatManager.getInstance()
                            .getConversationByType("c" + LoginDB.getInstance().getCompanyID(),
                                    EMConversation.EMConversationType.Chat);
                } else {
                    conversation = EMChatManager.getInstance()
                            .getConversationByType("p" + LoginDB.getInstance().getPersonID(),
                                    EMConversation.EMConversationType.Chat);
                }
                conversation.addMessage(emMessage);
                EMChatManager.getInstance().importMessage(emMessage, true);
            }

        } else {
            // A new request carries JHphone = YES and the user's own phone from the key that
            // matches the login type.
            EMMessage message = EMMessage.createSendMessage(Type.TXT);
            message.addBody(new TextMessageBody(getString(R.string.chat_msg_9)));
            message.setAttribute("JHphone", "YES");
            message.setReceipt(chatBean.getHxID());
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                message.setAttribute("phone",
                        GeTuiSPUtils.getString(this, GeTuiSPUtils.COMPANY_PHONE));
            } else {
                message.setAttribute("phone",
                        GeTuiSPUtils.getString(this, GeTuiSPUtils.PERSON_PHONE));
            }
            message.setAttribute("isCMD", "YES");
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // 通知刷新UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refreshSelectLast();
                            GeTuiSPUtils
                                    .setBoolean(ChatActivity.this, "phone" + chatBean.getHxID()
                                            + chatBean.getHxID(), true);
                        }
                    });
                }

                @Override
                public void onProgress(int arg0, String arg1) {
                }

                @Override
                public void onError(int arg0, String arg1) {
                }
            });
        }

    }

    /**
     * 初始化会话对象
     */
    protected void onConversationInit() {
        // Picks the single or group conversation for the hx id and marks it read. Then it tops up
        // the in-memory messages: with 3 loaded and 50 stored, 20 messages older than the first
        // loaded one are read; with none loaded the id is null.
        if (chatBean.getChatType() == CHATTYPE_SINGLE) {
            // 获取当前conversation对象
            conversation = EMChatManager.getInstance().getConversationByType(chatBean.getHxID(),
                    EMConversation.EMConversationType.Chat);
        } else if (chatBean.getChatType() == CHATTYPE_GROUP) {
            conversation = EMChatManager.getInstance().getConversationByType(chatBean.getHxID(),
                    EMConversation.EMConversationType.GroupChat);
        }
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            if (chatBean.getChatType() == CHATTYPE_SINGLE) {
                conversation.loadMoreMsgFromDB(msgId, pagesize);
            } else {
                conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
            }
        }

    }

    /**
     * The adapter is built from chatBean and hxUserDB; OK-button taps in rows come back through
     * the OKClikeListener methods. Touching the list hides the keyboard and every bottom panel and
     * returns false, so scrolling still works.
     */
    protected void onListViewCreation() {

        adapter = new MessageAdapter(this, chatBean, hxUserDB);
        adapter.setOKClikeListener(this);
        // 显示消息
        listView.setAdapter(adapter);

        adapter.refreshSelectLast();

        // The list's touch listener closes input panels on every touch, including scrolls.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                more.setVisibility(View.GONE);
                more2.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * 根据群聊还是单聊来显示不同的标题
     */
    public void updateTitle() {

        // Title comes from the peer's HxUserDB record. Groups: has_name "no" gives the generic
        // group label with the member count at least 1 (0 members shows "(1)"); otherwise the
        // group name, or the hx name with a group prefix. Single chats use the hx name, or the
        // company name when it is empty. With no record the title is left as is;
        // updateFunctionIcons runs in every case.
        UserFullBean userBean = hxUserDB.getHxUserBean(chatBean);
        if (userBean != null && !TextUtils.isEmpty(userBean.getHxName())) {
            if (chatBean.getChatType() == CHATTYPE_GROUP) {
                // 群组未命名
                if (TextUtils.equals(userBean.getHas_name(), "no")) {
                    titlebarView.setTitle(getString(R.string.group_chat) + "("
                            + Math.max(1, userBean.getMember_amount()) + ")");
                } else if (TextUtils.isEmpty(userBean.getHxGroupname())) {
                    // 有公司名时加群前缀
                    if (!TextUtils.isEmpty(userBean.getCompanyname())) {
                        // With a non-empty hx name, the group prefix is added only when the record
                        // also has a company name.
                        titlebarView.setTitle(getString(R.string.group_) + userBean.getHxName());
                    } else {
                        titlebarView.setTitle(userBean.getHxName());
                    }
                } else {
                    titlebarView.setTitle(userBean.getHxGroupname());
                }
            } else {
                titlebarView.setTitle(userBean.getHxName());
            }
        } else {
            if (userBean != null) {
                if (chatBean.getChatType() == CHATTYPE_GROUP) {
                    if (TextUtils.equals(userBean.getHas_name(), "no")) {
                        titlebarView.setTitle(getString(R.string.group_chat) + "("
                                + Math.max(1, userBean.getMember_amount()) + ")");
                    } else if (TextUtils.isEmpty(userBean.getHxGroupname())) {
                        titlebarView.setTitle(getString(R.string.group_) + userBean.getHxName());
                    } else {
                        titlebarView.setTitle(userBean.getHxGroupname());
                    }
                } else {
                    titlebarView.setTitle(userBean.getCompanyname());
                }
            }
        }

        updateFunctionIcons();

    }

    /**
     * Checks run in order and several return early: fire and exit results close the chat, an @
     * pick returns, the context menu and group screen are handled, then the RESULT_OK table and
     * the custom request codes at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From SingleContactActivity: a fire result is passed to the caller and the chat closes;
        // RESULT_OK only brings back the updated block flag.
        if (requestCode == REQUEST_CODE_FIRE && resultCode == RESULT_CODE_FIRE_SUCCESS) {
            setResult(RESULT_CODE_FIRE_SUCCESS);
            goBack();
            return;
        }
        if (requestCode == REQUEST_CODE_FIRE && resultCode == RESULT_OK) {
            boolean inBlack = data.getBooleanExtra("in_black", isInBlackName);
            isInBlackName = inBlack;
        }

        // Any request returning 7 (RESULT_CODE_FIRE_SUCCESS or RESULT_CODE_EXIT_GROUP) ends the
        // chat with RESULT_OK.
        if (resultCode == RESULT_CODE_FIRE_SUCCESS) {
            setResult(RESULT_OK);
            goBack();
            return;
        }

        // A picked member is remembered for em_at_list, shown as a tag, the cursor moved to the
        // end, and the keyboard brought back 100 ms later through handler.
        if (requestCode == REQUEST_CHOOSE_PERSON && resultCode == RESULT_OK) {
            if (atMembers == null) {
                atMembers = new ArrayList<>();
            }
            GroupMsgAndMemberBean.GroupMember member = (GroupMsgAndMemberBean.GroupMember) data
                    .getSerializableExtra("member");

            atMembers.add(member);
            insertEditText(member.getRealname());
            mEditTextContent.setSelection(mEditTextContent.getText().toString().length());
            handler.sendEmptyMessageDelayed(0, 100);
            return;
        }

        /**
         * 弹出按钮菜单 复制消息 删除消息 撤回消息
         */
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {

            // The message menu returns the tapped row as the position extra; -1 is only the
            // default when none is given.
            switch (resultCode) {
            case RESULT_CODE_COPY: // 复制消息
                EMMessage copyMsg = adapter.getItem(data.getIntExtra("position", -1));
                // Only text bodies are copied; other message types leave the clipboard unchanged.
                if (copyMsg.getType().equals(Type.TXT)) {
                    clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                }
                break;
            case RESULT_CODE_DELETE: // 删除消息
                EMMessage deleteMsg = adapter.getItem(data.getIntExtra("position", -1));
                conversation.removeMessage(deleteMsg.getMsgId());
                // After removing the message, the list seeks to the row before the deleted one.
                adapter.refreshSeekTo(data.getIntExtra("position", adapter.getCount()) - 1);
                break;

            // Recall needs the message status SUCCESS and a send time at most 2 * 60 * 1000 =
            // 120000 ms ago: sent at t, it can be recalled until t + 120000; a current time
            // earlier than the send time is refused too.
            case RESULT_CODE_RETRACEMENT:
                final EMMessage msg = adapter.getItem(data.getIntExtra("position", -1));
                if (msg.status != EMMessage.Status.SUCCESS) {
                    showToast(R.string.cant_back);
                    return;
                }
                // Both times are epoch milliseconds, so the difference is compared directly with
                // the two-minute limit.
                long currenttime = System.currentTimeMillis();
                long sendtime = msg.getMsgTime();
                if (currenttime < sendtime || currenttime - sendtime > 2 * 60 * 1000) {
                    showToast(R.string.cant_back_1);
                    return;
                } else {
                    // A CMD message with action REVOKE_FLAG and attribute msgId tells the peer
                    // which message to remove, handled on that side by the EventNewCMDMessage case
                    // of onEvent; group chats get the GroupChat type, all others go as single.
                    EMMessage emMessage = EMMessage.createSendMessage(Type.CMD);
                    if (chatBean.getChatType() == CHATTYPE_GROUP) {
                        emMessage.setChatType(EMMessage.ChatType.GroupChat);
                    }
                    CmdMessageBody body = new CmdMessageBody("REVOKE_FLAG");
                    // 只支持单聊和群聊，默认单聊，如果是群聊，设置chattype,默认是单聊
                    // 设置接收人
                    emMessage.setReceipt(msg.getTo());
                    emMessage.setAttribute("msgId", msg.getMsgId());
                    // 添加透传消息到messgae
                    emMessage.addBody(body);
                    EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // After the peer has been told, the local copy becomes a text notice
                            // with revoke_send = true and is written back with updateMessageBody;
                            // refreshUIWithNewMessage posts the redraw to the UI thread.
                            TextMessageBody textMessageBody = new TextMessageBody(getString(R.string.you_back_msg));
                            msg.addBody(textMessageBody);
                            msg.setType(Type.TXT);
                            msg.setAttribute("revoke_send", true);
                            EMChatManager.getInstance().updateMessageBody(msg);
                            refreshUIWithNewMessage();
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }


                break;
            default:
                break;
            }

        }
        // Group member screen: the title is rebuilt, a returned name replaces it, and EXIT_GROUP
        // closes the chat with RESULT_OK.
        if (requestCode == REQUEST_CHANGE_GROUP_MSG) {
            updateTitle();
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(data.getStringExtra("name"))) {
                    titlebarView.setTitle(data.getStringExtra("name"));
                }
            } else if (resultCode == GroupMemberActivity.EXIT_GROUP) {
                setResult(RESULT_OK);
                goBack();


            }
        }
        if (resultCode == RESULT_OK) {
            // Everything in this block runs only for RESULT_OK.
            if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
                // 清空会话
                EMChatManager.getInstance().clearConversation(chatBean.getHxID());
                adapter.refresh();

            } else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                // The camera wrote into cameraFile, so it is sent only when that file exists; if
                // the external cache dir is null, uri stays null when passed to sendPicByUri.
                if (cameraFile != null && cameraFile.exists()) {
                    adapter.selectLast();
                    Uri uri = null;
                    if (null != getExternalCacheDir()) {
                        uri = Uri.fromFile(cameraFile);
                    }

                    sendPicByUri(uri);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // 发送选中的视频
                // Writes a JPEG thumbnail into the image path, falling back to a bundled icon when
                // no frame can be read, then sends the video; dur is divided by 1000 with
                // truncation, so 15300 becomes 15.
                int duration = data.getIntExtra("dur", 0);
                String videoPath = data.getStringExtra("path");
                File file = new File(PathUtil.getInstance().getImagePath(), "thvideo"
                        + System.currentTimeMillis());
                FileOutputStream fos = null;
                Bitmap bitmap = null;
                try {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                    if (bitmap == null) {
                        EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
                    }
                    fos = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed and the bitmap recycled on every path; the video is
                    // sent afterwards with whatever thumbnail file exists.
                    try {
                        if (fos != null) {
                            fos.close();
                            fos = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);

            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        adapter.selectLast();
                        sendPicByUri(selectedImage);
                    }
                }
            }else if(requestCode == 66){
                // Only the first path in outputList is sent.
                ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("outputList");
                Uri uri = Uri.fromFile(new File(list.get(0)));
                if (uri != null) {
                    adapter.selectLast();
                    sendPicByUri(uri);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_FILE) { // 发送选中的文件
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        sendFile(uri);
                    }
                }

            } else if (requestCode == REQUEST_CODE_MAP) { // 地图
                // Both coordinates must be above 0; the -1 defaults fail the test when the map
                // returns none. A valid result runs toggleMore on the more panel and sends the
                // location with the returned image path and address.
                double latitude = data.getDoubleExtra("latitude", -1);
                double longitude = data.getDoubleExtra("longitude", -1);
                String locationAddress = data.getStringExtra("address");
                if (latitude > 0 && longitude > 0) {
                    toggleMore(more);
                    sendLocationMsg(latitude, longitude, data.getStringExtra("image"), locationAddress);
                    adapter.selectLast();
                } else {
                    showToast(R.string.unable_to_get_loaction);
                }

            } else if (requestCode == REQUEST_CODE_TEXT || requestCode == REQUEST_CODE_VOICE
                    || requestCode == REQUEST_CODE_PICTURE || requestCode == REQUEST_CODE_LOCATION
                    || requestCode == REQUEST_CODE_VIDEO
                    || requestCode == REQUEST_CODE_FILE) { // 重发消息

                // Resend requests re-check the privilege first; when it is too low,
                // updateCompanyInfo reloads the company profile and decides from its isvalid
                // value.
                checkLevel();
                if (!levelIsTooLow) {
                    resendMessage();
                } else {
                    updateCompanyInfo();
                }

            } else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) { // 粘贴
                // Only clipboard text starting with COPY_IMAGE is handled here: the prefix is
                // removed and the rest sent as an image path; plain text is left alone.
                if (!TextUtils.isEmpty(clipboard.getText())) {
                    String pasteText = clipboard.getText().toString();
                    if (pasteText.startsWith(COPY_IMAGE)) {
                        // 把图片前缀去掉，还原成正常的path
                        sendPicture(pasteText.replace(COPY_IMAGE, ""));
                    }

                }

            } else {
                // Any other RESULT_OK refreshes the list; RESULT_OK is passed on to the caller
                // only when the conversation holds messages.
                if (conversation.getMsgCount() > 0) {
                    adapter.refresh();
                    setResult(RESULT_OK);
                } else if (requestCode == REQUEST_CODE_GROUP_DETAIL) {
                    adapter.refresh();
                }

            }

        }
        // The picked job's id and name are kept in fields for the inviteperson post and the later
        // GWYG message, and the confirm prompt is tagged invated_job.
        if (requestCode == REQUEST_CODE_CHOOSE_JOB && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            jobid = bundle.getString("jobid");
            jobname = bundle.getString("jobname");

            String msg = getString(R.string.chat_msg_4, jobname);
            String cancel = getString(R.string.cancel);

            String ok = getString(R.string.ok);
            infoBar.init("", msg, cancel, ok);
            infoBar.show(fragmentManager, "invated_job");
            infoBar.setOnClickListener(this);
        }

        // 3213 is the task screen started by openSendTask; on success the returned task id and
        // money go out through sendMsg.
        if (requestCode == 3213) {
            if (resultCode == RESULT_OK) {
                sendMsg(data.getStringExtra("id"), data.getStringExtra("money"));
            }

        }

        // Builds the row view for the returned position and clicks its ok or not_ok button, so the
        // adapter's own handlers run; a position of -1 stops here.
        if (requestCode == 3221) {
            if(resultCode == RESULT_OK){
                int position = data.getIntExtra("position",-1);
                if(position == -1){
                    return;
                }
                View view = listView.getAdapter().getView(position, null, listView);
                String s = data.getStringExtra("invate_result");
                if (TextUtils.equals(s, "ok")) {
                    view.findViewById(R.id.ok).callOnClick();
                } else {
                    view.findViewById(R.id.not_ok).callOnClick();
                }
            }
        }

        // 1122 is the document picker started by showFileChooser; FileUtils.getPath turns the
        // returned content URI into a path.
        if (requestCode == 1122 && resultCode == RESULT_OK) {
            sendFile(FileUtils.getPath(this, data.getData()));
        }

    }

    /**
     * Sends a text whose body depends on login type and whose attributes carry the task: send_task
     * = YES, send_task_id and send_task_money. It uses the blocking sendMessage overload and only
     * logs a failure.
     */
    private void sendMsg(String id,String money) {
        EMMessage message = EMMessage.createSendMessage(Type.TXT);
        message.setAttribute("send_task","YES");
        message.setAttribute("send_task_id",id);
        message.setAttribute("send_task_money",money);
        TextMessageBody body;
        if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
            body = new TextMessageBody(getString(R.string.task_dialog_company));
        }else {
            body = new TextMessageBody(getString(R.string.task_dialog_person));
        }


        message.addBody(body);
        message.setReceipt(chatBean.getHxID());
        try {
            EMChatManager.getInstance().sendMessage(message);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the REQUEST_CODE_CHOOSE_JOB result and read by the inviteperson post and by
     * sendJobInviteMsgToPerson.
     */
    private String jobid;//传邀请职位id请求
    private String jobname;//传邀请职位name请求
    /**
     * Parsed from the inviteperson reply body and passed to sendJobInviteMsgToPerson on the UI
     * thread.
     */
    private String jobinviteid;

    /**
     * Adapter callback; opens the same screen as the level prompt's right button.
     */
    @Override
    public void clickGoToPoint() {
        openPointActivity();
    }

    /**
     * Posts the task id with the caller's id type and id; the task/item case of onLoadSuccess
     * parses the reply into TaskBodyBean, hides the progress shown here and opens the review
     * screen.
     */
    @Override
    public void clickCheck(String taskId) {
        showProgress(R.string.on_loading);
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("idtype", "company");
            params.put("id", LoginDB.getInstance().getCompanyID());
        } else {
            params.put("idtype", "person");
            params.put("id", LoginDB.getInstance().getPersonID());
        }
        params.put("taskid", taskId);
        params.put("version", "android_154");
        loaderManager.loaderPost("https://api.app.example/index.php?r=task/item", params);
    }

    /**
     * Person-side acceptance of a job invitation: posts dealresult ok for the given invite id.
     * onLoadSuccess then switches to the hired layout and sends the GWYGok message to the company.
     */
    @Override
    public void clikeOk(String mjobinviteid) {

        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("jobinviteid", mjobinviteid);
        params.put("dealresult", "ok");//同意
        loaderManager.loaderPost("https://api.app.example/index.php?r=job/dealinvitation", params);
    }

    @Override
    public void onClick(View v) {

        // One handler for every button registered with this activity.
        switch (v.getId()) {
        case R.id.ll_send_new_task:
            // headBtnView1 is visible only for a company chatting with a non-employee (state 3),
            // so this button offers a job invitation there and task sending elsewhere.
            if (headBtnView1.getVisibility() == View.VISIBLE) {//c2p：公司发
                showInfobar();
            } else {//p2c：人发
                openSendTask();
            }
            break;

        // Header call buttons reuse the click logic of the bottom-bar call containers.
        case R.id.btn_5://语音
        case R.id.btn_8:
            voiceCallBtn.callOnClick();
            break;
        case R.id.btn_6://视频
        case R.id.btn_9:
            videoCallBtn1.callOnClick();
            break;
        case R.id.container_file://文件
            showFileChooser();
            break;
        case R.id.btn_1:
            // Company logins need a privilege string containing "hire" to invite, otherwise the
            // level prompt is shown; person logins skip the check.
            String jobPrivilege = ProfileDB.getInstance(this).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY && (jobPrivilege == null || !jobPrivilege.contains("hire"))) {
                showLevelTooLow();
                break;
            }
            Intent intent = new Intent(this, CompanyFullPositionActivity.class);
            intent.putExtra("from_chat_activity", true);
            intent.putExtra("companyid", LoginDB.getInstance().getCompanyID());
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_JOB);
            break;
        case R.id.btn_2://发职位
            String sendPrivilege = ProfileDB.getInstance(this).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY && (sendPrivilege == null || !sendPrivilege.contains("hire"))) {
                showLevelTooLow();
                break;
            }
            showInfobar();
            break;
        case R.id.btn_3://交换联系方式
            popupMenu.show();
            break;
        case R.id.btn_4://发任务
        case R.id.btn_7:
            openSendTask();
            break;
        // btn_10 and btn_11 check the person-side stored values, while the popup menu checks the
        // company-side ones.
        case R.id.btn_10://发送微信号
            if (!TextUtils.isEmpty(GeTuiSPUtils.getString(this, GeTuiSPUtils.PERSON_WECHAT))) {
                sendMyWechatRequest();
            } else {
                addMyWechat();
            }
            break;
        case R.id.btn_11://发送电话号码
            if (!TextUtils.isEmpty(GeTuiSPUtils.getString(this, GeTuiSPUtils.PERSON_PHONE))) {
                sendMyNumberRequest();
            } else {
                addMyPhoneNumber();
            }
            break;
        // Opening emoji also shows the more area, hides the button container and the keyboard, and
        // swaps the toggle to checked.
        case R.id.iv_emoticons_normal:
            more.setVisibility(View.VISIBLE);
            more2.setVisibility(View.GONE);
            adapter.selectLast();
            iv_emoticons_normal.setVisibility(View.INVISIBLE);
            iv_emoticons_checked.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.VISIBLE);
            hideKeyboard();
            break;
        case R.id.iv_emoticons_checked:
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            more2.setVisibility(View.GONE);
            break;
        case R.id.btn_send:// 点击发送按钮(发文字和表情)
            // The raw text is sent, KEY markers included; sendText resolves them into em_at_list.
            String s = mEditTextContent.getText().toString();
            sendText(s);
            break;
        case R.id.btn_take_picture:
            selectPicFromCamera();
            break;
        case R.id.btn_picture:
            selectPicFromLocal();
            break;
        case R.id.btn_location:
            // 地图
            if(android.os.Build.VERSION.SDK_INT >= 23){
                // On API 23 and above, fine location must be granted first; the request uses code
                // 3217, and onRequestPermissionsResult opens the map once it is granted.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3217);
                    return;
                }
                startActivityForResult(new Intent(ChatActivity.this, ChatMapActivity.class),
                        REQUEST_CODE_MAP);
            }else{
                startActivityForResult(new Intent(ChatActivity.this, ChatMapActivity.class),
                        REQUEST_CODE_MAP);
            }

            break;
        case R.id.offen_word:
            adapter.selectLast();
            // Opening the phrase panel seeds defaults once: a logged-in user with an empty phrase
            // store gets two company phrases or five person phrases, by login type.
            if (more2.getVisibility() == View.GONE) {
                if (!LoginDB.getInstance().isEmptyUser() && CommonDB.getInstance(ChatActivity.this)
                        .getPhrase().size() == 0) {
                    if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                        CommonDB.getInstance(ChatActivity.this).addPhrase(getString(R.string.phrase_2));
                        CommonDB.getInstance(ChatActivity.this).addPhrase(getString(R.string.phrase_3));
                    } else {
                        CommonDB.getInstance(ChatActivity.this).addPhrase(getString(R.string.phrase_1));
                        CommonDB.getInstance(ChatActivity.this).addPhrase(getString(R.string.phrase_4));
                        CommonDB.getInstance(ChatActivity.this).addPhrase(getString(R.string.phrase_5));
                        CommonDB.getInstance(ChatActivity.this).addPhrase(getString(R.string.phrase_6));
                        CommonDB.getInstance(ChatActivity.this).addPhrase(getString(R.string.phrase_7));
                    }
                }
                hideKeyboard();
                more2.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                adapter.selectLast();
                btnContainer.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
            } else {
                // With the phrase panel open and emoji showing, the tap returns to the buttons;
                // otherwise it closes both panels.
                if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                    emojiIconContainer.setVisibility(View.GONE);
                    btnContainer.setVisibility(View.VISIBLE);
                    iv_emoticons_normal.setVisibility(View.VISIBLE);
                    more.setVisibility(View.GONE);
                    iv_emoticons_checked.setVisibility(View.INVISIBLE);

                } else {
                    more2.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                }

            }

            break;
        // Edit mode hides the add/set row, shows the done button and tells the phrase adapter to
        // draw its edit controls; phrase_add_complete reverses all three.
        case R.id.phrase_set:
            phraseLayout.setVisibility(View.GONE);
            phraseComplete.setVisibility(View.VISIBLE);
            phraseAdapter.setEdit(true);
            phraseAdapter.notifyDataSetChanged();
            break;
        case R.id.phrase_add_new:
            // The dialog adds a phrase through phraseAdapter; its send callback sends the phrase
            // at once and scrolls to the end.
            final AddPhraseDialog dialog = new AddPhraseDialog();
            dialog.init(this, phraseAdapter, "");
            dialog.setOnClickListener(new AddPhraseDialog.OnPhraseClickCallback() {
                @Override
                public void send(String s) {
                    sendText(s);
                    adapter.selectLast();
                }
            });
            dialog.show(getSupportFragmentManager(), "");
            break;
        case R.id.phrase_add_complete:
            phraseLayout.setVisibility(View.VISIBLE);
            phraseComplete.setVisibility(View.GONE);
            phraseAdapter.setEdit(false);
            phraseAdapter.notifyDataSetChanged();
            break;
        case R.id.container_video_call_1:
        case R.id.container_video_call_2:
            // Calls need a live SDK connection; the peer's hx id, the current title and the peer's
            // avatar are passed, and isComingCall false marks an outgoing call.
            if (!EMChatManager.getInstance().isConnected()) {
                Toast.makeText(ChatActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(ChatActivity.this, VideoCallActivity.class)
                        .putExtra("username", chatBean.getHxID())
                        .putExtra("name", titlebarView.getTitle())
                        .putExtra("avatar", userFullBean.getAvatar())
                        .putExtra("isComingCall", false));

            }
            break;
        case R.id.container_voice_call:
            if (!EMChatManager.getInstance().isConnected()) {
                Toast.makeText(ChatActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(ChatActivity.this, VoiceCallActivity.class)
                        .putExtra("username", chatBean.getHxID())
                        .putExtra("name", titlebarView.getTitle())
                        .putExtra("avatar", userFullBean.getAvatar())
                        .putExtra("isComingCall", false));

            }
            break;

        }
    }

    /**
     * Any openable type; the picked document arrives in onActivityResult as 1122.
     */
    private void showFileChooser() {
        showToast("打开文件选择器");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1122);

    }

    /**
     * Prompt tagged level with no left label; its right button opens PointActivity through
     * openPointActivity.
     */
    private void showLevelTooLow() {
        infoBar.init(getString(R.string.prompt),
                getString(R.string.level_low), "", getString(R.string.go_to));
        infoBar.setOnClickListener(this);
        infoBar.show(fragmentManager, "level");
    }

    private LinearLayout videoCallBtn2;

    private LinearLayout videoCallBtn1;
    private LinearLayout voiceCallBtn;

    /**
     * Dispatches on the posted URL, and UI work is posted through runOnUiThread. The inviteperson
     * reply yields jobinviteid for the invite message; dealinvitation switches to the hired layout
     * and notifies the company; task/item opens the review.
     */
    @Override
    public void onLoadSuccess(String url, final String json) {
        switch (url) {
        case "https://api.app.example/index.php?r=job/inviteperson":
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject body = obj.getJSONObject("body");
                jobinviteid = body.getString("jobinviteid");
                //邀请成功后给对方发送职位邀请消息
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        sendJobInviteMsgToPerson(jobinviteid);

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            break;
        case "https://api.app.example/index.php?r=job/dealinvitation":
            updata();

            sendDealInvitationMsg();
            break;

        case "https://api.app.example/index.php?r=task/item":
            final TaskBodyBean taskBodyBean = new Gson().fromJson(json, TaskBodyBean.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    openTaskReview(taskBodyBean);
                }
            });
            break;
        }
    }

    /**
     * Party names, evaluation and avatar depend on login type: a company login is party a with the
     * peer as party b, a person login is party b with the peer's company as party a.
     */
    private void openTaskReview(TaskBodyBean bean) {
        UserFullBean bean2 = hxUserDB.getHxUserBean(chatBean);
        Intent i = new Intent(this, TaskDetailsReviewActivity.class);
        i.putExtra("taskid", bean.getBody().getTaskid());
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            i.putExtra("evaluate", bean.getBody().getEvaluate());
            i.putExtra("partya", LoginDB.getInstance().getCompanyName());
            i.putExtra("partyb", bean2.getHxName());
            i.putExtra("avatar", bean2.getAvatar());
        } else {
            i.putExtra("b_evaluate_a", bean.getBody().getB_evaluate_a());
            i.putExtra("partya", bean2.getCompanyname());
            i.putExtra("partyb", LoginDB.getInstance().getPersonRealName());
            i.putExtra("avatar", bean2.getAvatar());
        }
        i.putExtra("stime", bean.getBody().getStime());
        i.putExtra("etime", bean.getBody().getEtime());
        i.putExtra("salary", bean.getBody().getSalary());
        i.putExtra("taskcontent", bean.getBody().getTaskcontent());
        i.putExtra("taskstatus", bean.getBody().getTaskstatus());
        i.putExtra("type", Config.getLastLoginStatus());
        startActivityForResult(i, 0);
    }

    /**
     * Refreshes person relations for person logins, then on the UI thread switches the header to
     * state 2 and the title bar to the single-contact icon.
     */
    private void updata() {
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            relationDB.updatePersonRelation();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateHeadViewBtn(2);
                titlebarView.showSingle(true, ContextCompat.getDrawable(ChatActivity.this, R.drawable.btn_chat_single));
            }
        });
    }

    /**
     * 给对方发送一个已同意职位邀请的消息
     */
    private void sendDealInvitationMsg() {
        // The GWYGok flag with the person's id, avatar and real name lets the company side switch
        // its layout and prompt for a task, in onEvent.
        EMMessage message = EMMessage.createSendMessage(Type.TXT);
        message.addBody(new TextMessageBody(getString(R.string.chat_msg_17)));
        message.setAttribute("GWYGok", "YES");
        message.setReceipt(chatBean.getHxID());
        message.setAttribute("personid", LoginDB.getInstance().getPersonID());
        message.setAttribute("avatar", LoginDB.getInstance().getPersonPic());
        message.setAttribute("realname", LoginDB.getInstance().getPersonRealName());
        message.setAttribute("isCMD", "YES");
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });
    }

    /**
     * 给对方发送职位邀请消息
     *
     * @param jobInviteId 邀请id
     */
    private void sendJobInviteMsgToPerson(String jobInviteId) {
        // The body is the job name; GWYG with jobid, jobname and jobinviteid lets the person's row
        // offer acceptance. On success the list scrolls to the end and RESULT_OK is set for the
        // caller.
        EMMessage message = EMMessage.createSendMessage(Type.TXT);
        message.addBody(new TextMessageBody(jobname));
        message.setAttribute("GWYG", "YES");
        message.setReceipt(chatBean.getHxID());
        message.setAttribute("jobid", jobid);
        message.setAttribute("jobname", jobname);
        message.setAttribute("jobinviteid", jobInviteId);
        message.setAttribute("isCMD", "YES");
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                // 通知刷新UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshSelectLast();
                        setResult(RESULT_OK);
                    }
                });
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
            }
        });
    }

    @Override
    public void onLoadToken(String json) {

    }

    @Override
    public void onLoadError(String url, int errorCode, String json) {

    }

    @Override
    public void onInfoBarLButton() {

    }

    /**
     * Maps the InfoBar tag to an action: invated_job posts the invitation, send_task_1 opens job
     * picking, send_task opens task sending, level opens PointActivity. Any other tag leaves type
     * at -1 and nothing happens.
     */
    @Override
    public void onInfoBarRButton() {
        String flag = infoBar.getTag();
        int type = -1;
        switch (flag) {
        case "invated_job":
            type = 0;
            break;
        case "send_task_1":
            type = 1;
            break;
        case "send_task":
            type = 2;
            break;
        case "level":
            type = 3;
            break;
        }
        switch (type) {
        case 0:
            Map<String, String> params = new HashMap<>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("jobid", jobid);
            params.put("companyid", LoginDB.getInstance().getCompanyID());
            // The invited person id is the hx id without its first character, so "p123" is sent as
            // "123".
            params.put("personid_beinvited", chatBean.getHxID().substring(1));
            loaderManager.loaderPost("https://api.app.example/index.php?r=job/inviteperson", params);
            break;
        case 1:
            Intent intent = new Intent(this, CompanyFullPositionActivity.class);
            intent.putExtra("companyid", LoginDB.getInstance().getCompanyID());
            intent.putExtra("from_chat_activity", true);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_JOB);
            break;
        case 2:
            openSendTask();
            break;
        case 3:
            openPointActivity();
            break;
        }

    }

    /**
     * 打开发任务
     */
    private void openSendTask() {
        // Same "hire" check as the header buttons for company logins. The peer's hx id and name go
        // to TaskDetailsActivity, and the result returns as 3213 to be sent by sendMsg.
        String privilege = ProfileDB.getInstance(this).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY && (privilege == null || !privilege.contains("hire"))) {
            showLevelTooLow();
            return;
        }
        Intent intent = new Intent(this, TaskDetailsActivity.class);
        intent.putExtra("personid", chatBean.getHxID());
        intent.putExtra("personname", hxUserDB.getHxUserBean(chatBean).getHxName());
        intent.putExtra("from", "ChatActivity");
        startActivityForResult(intent, 3213);
    }

    /**
     * Needs the user's profile from ProfileDB. If it is absent, getProfile fetches it and calls
     * this method again on success; otherwise avatar, name, sex and isvalid are read from the
     * company or person profile and PointActivity starts with code 3210.
     */
    private void openPointActivity() {
        Intent intent = new Intent(ChatActivity.this, PointActivity.class);
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            String companyId = LoginDB.getInstance().getCompanyID();
            if (ProfileDB.getInstance(this).getCompanyProfile(companyId) == null) {
                showProgress(R.string.on_loading);
                getProfile();
                return;
            }
            String isvalid = ProfileDB.getInstance(this).getCompanyIsvaild(companyId);
            intent.putExtra("avatar", ProfileDB.getInstance(this)
                    .getCompanyProfile(companyId).getCompanyInfoBean().getAvatar());
            intent.putExtra("name", ProfileDB.getInstance(this)
                    .getCompanyProfile(companyId).getCompanyInfoBean().getCompanyname());
            intent.putExtra("sex", "");
            intent.putExtra("isvalid", isvalid);

        } else {
            String personId = LoginDB.getInstance().getPersonID();
            if (ProfileDB.getInstance(this).getPersonProfile(personId) == null) {
                showProgress(R.string.on_loading);
                getProfile();
                return;
            }
            String isvalid = ProfileDB.getInstance(this).getPersonProfile(personId).getPersonInfo().getIsvalid();
            intent.putExtra("avatar", ProfileDB.getInstance(this).getPersonProfile(personId).getAvatar());
            intent.putExtra("name", ProfileDB.getInstance(this).getPersonProfile(personId).getPersonInfo().getRealname());
            intent.putExtra("sex", ProfileDB.getInstance(this).getPersonProfile(personId).getPersonInfo().getSex());
            intent.putExtra("isvalid", isvalid);
        }
        startActivityForResult(intent, 3210);
    }

    /**
     * Loads the company or person profile through its model; on success the progress is hidden and
     * openPointActivity retried on the UI thread, on failure a toast is shown.
     */
    private void getProfile() {
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {

            CompanyProfileModel model = new CompanyProfileModel(ChatActivity.this,
                    LoginDB.getInstance().getCompanyID());
            model.setCallback(new DataCallback() {
                @Override
                public void onDataSuccess(String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            openPointActivity();
                        }
                    });
                }

                @Override
                public void onDataFail(String s, String s2) {
                    showToast(R.string.connection_failed_try_again);
                }

                @Override
                public void onDataTokenFail(String s) {

                }

                @Override
                public void onPreStatus(String s) {

                }
            });
            model.updateProfile();

        } else {
            PersonProfileModel model = new PersonProfileModel(ChatActivity.this,
                    LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
            model.setCallback(new DataCallback() {
                @Override
                public void onDataSuccess(String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            openPointActivity();
                        }
                    });
                }

                @Override
                public void onDataFail(String s, String s2) {
                    showToast(R.string.connection_failed_try_again);
                }

                @Override
                public void onDataTokenFail(String s) {

                }

                @Override
                public void onPreStatus(String s) {

                }
            });
            model.updateProfile();
        }
    }

    /**
     * Receives the five event types registered in onResume while the screen is in the foreground.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
        case EventNewMessage: { // 普通消息
            EMMessage message = (EMMessage) event.getData();
            // 系统账号发来的带code的消息转为广播
            if ((TextUtils.equals(message.getFrom(), "c1") || TextUtils.equals(
                    message.getFrom(), "sysadmin01")) && !TextUtils.isEmpty(
                    message.getStringAttribute("code", ""))) {
                // Messages from the two fixed system senders that carry a code are removed from
                // their conversation and turned into a broadcast whose action and extras depend on
                // the code; unknown codes use the generic action with the code under --code--.
                // None of them reaches the chat list.
                Intent broadcast = new Intent();
                switch (message.getStringAttribute("code", "")) {
                case "p5":
                    broadcast.setAction("dididi_ok");
                    EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage
                            (message.getMsgId());
                    break;
                case "p4":
                    broadcast.setAction("dididi_cancle");
                    EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage
                            (message.getMsgId());
                    broadcast.putExtra("dididi_cancle",
                            message.getStringAttribute("code", ""));
                    break;
                case "c3":
                    broadcast.setAction("match_person");
                    EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage
                            (message.getMsgId());
                    broadcast.putExtra("matchid",
                            message.getStringAttribute("matchid", ""));
                    break;
                case "c4":
                    broadcast.setAction("dididi_cancle");
                    broadcast.putExtra("joborderid", "" + message.getStringAttribute("joborderid", ""));
                    EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage
                            (message.getMsgId());
                    broadcast.putExtra("dididi_cancle",
                            message.getStringAttribute("code", ""));
                    break;
                case "p3":
                    EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage
                            (message.getMsgId());
                    // A p3 message is dropped when its createdAt, in seconds, is more than 3600
                    // behind now: now 10000 and createdAt 6000 give 4000, so no broadcast is sent.
                    // A missing createdAt defaults to now and gives 0.
                    long currentTime = System.currentTimeMillis() / 1000;
                    long msgTime = Long.parseLong(
                            message.getStringAttribute("createdAt", "" + currentTime));
                    long difference = currentTime - msgTime;
                    // 超过一小时的消息不再处理
                    if (difference > 3600) {
                        return;
                    }
                    broadcast.setAction("didididi");
                    broadcast.putExtra("matchid",
                            message.getStringAttribute("matchid", ""));
                    break;
                default:
                    EMChatManager.getInstance().getConversation(message.getFrom()).removeMessage
                            (message.getMsgId());
                    broadcast.putExtra("--code--",
                            message.getStringAttribute("code", ""));
                    broadcast.setAction("upupupup");
                    break;
                }
                sendBroadcast(broadcast);
                return;
            }
            updateRelation(message);
            // Relation flags are handled first; then group and room messages are keyed by
            // recipient (the group id) and single ones by sender, and the key is compared with
            // this chat's hx id to choose between redrawing here and a notification.
            String username = null;
            // 群组消息
            if (message.getChatType() == ChatType.GroupChat || message
                    .getChatType() == ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // 单聊消息
                username = message.getFrom();
            }

            // 如果是当前会话的消息，刷新聊天页面
            if (username.equals(
                    getToChatUsername())) {
                // A message for this chat redraws the list and plays the alert; others go to the
                // notifier as new messages.
                refreshUIWithNewMessage();
                // 声音和震动提示有新消息
                HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
            } else {
                // 如果消息不是和当前聊天ID的消息
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
            }
            // GWYGok from this peer means the job invitation was accepted: the hired layout is
            // shown and a send_task prompt follows. JHphoneok and JHwechatok store the peer's
            // value under "phone" or "wechat" + hx id, which sendMyNumberRequest and
            // sendMyWechatRequest read.
            if (TextUtils.equals(message.getStringAttribute("GWYGok",
                    "false"), "YES")) {
                if (TextUtils.equals(message.getFrom(), chatBean.getHxID())) {
                    updata();
                    String msg = getString(R.string.msg_8);
                    String left = getString(R.string.cancel);
                    String right = getString(R.string.ok);
                    infoBar.init("", msg, left, right);
                    infoBar.show(fragmentManager, "send_task");
                }
            } else if (TextUtils.equals(message.getStringAttribute("JHphoneok",
                    "false"), "YES")) {
                GeTuiSPUtils.setString(this, "phone" + chatBean.getHxID(),
                        message.getStringAttribute("phone", ""));
            } else if (TextUtils.equals(message.getStringAttribute("JHwechatok",
                    "false"), "YES")) {
                GeTuiSPUtils.setString(this, "wechat" + chatBean.getHxID(),
                        message.getStringAttribute("wechat", ""));
            }

            break;
        }
        // Delivery and read receipts only redraw the list.
        case EventDeliveryAck: { // 消息送达回执
            refreshUI();
            break;
        }
        case EventReadAck: { // 消息已读回执
            refreshUI();
            break;
        }
        case EventOfflineMessage: { // 离线消息
            // ok lets updateRelation run once per batch, for the first message that carries a
            // relation flag.
            boolean ok = true;
            List<EMMessage> offlineMessages = (List<EMMessage>) event.getData();
            for (EMMessage message : offlineMessages) {
                if ((TextUtils.equals(message.getStringAttribute("company_add_person",
                        "false"), "YES") || TextUtils.equals(message.getStringAttribute(
                        "chaoyouyu",
                        "false"), "YES") || TextUtils.equals(message.getStringAttribute(
                        "cizhile", "false"), "YES")) && ok) {
                    ok = false;
                    updateRelation(message);
                }

                // Each offline message is checked for one flag in the order JHphone, JHphoneok,
                // JHwechat, JHwechatok, GWYG, GWYGok; only messages from this chat's peer produce
                // a local copy with RECEIVE direction.
                if (TextUtils.equals(message.getStringAttribute("JHphone",
                        "false"), "YES")) {
                    if (TextUtils.equals(message.getFrom(), chatBean.getHxID())) {
                        EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                        emMessage.addBody(new TextMessageBody(getString(R.string.request_phone)));
                        emMessage.setReceipt(chatBean.getHxID());
                        emMessage.direct = Direct.RECEIVE;
                        // In a group chat the whole event handler returns here, before the final
                        // redraw.
                        if (chatBean.getChatType() == CHATTYPE_GROUP) {
                            return;
                        } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
                            emMessage.setChatType(EMMessage.ChatType.ChatRoom);
                        }
                        emMessage.setAttribute("JHphone", "YES");
                        try {
                            emMessage.setAttribute("phone",
                                    message.getStringAttribute("phone"));
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                        conversation.addMessage(emMessage);
                        adapter.refreshSelectLast();
                        setResult(RESULT_OK);
                    }

                } else if (TextUtils.equals(message.getStringAttribute("JHphoneok",
                            "false"), "YES")) {
                        if (TextUtils.equals(message.getFrom(), chatBean.getHxID())) {
                            EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                            emMessage.setAttribute("phone", "YES");
                            TextMessageBody body = null;
                            try {
                                body = new TextMessageBody(getString(R.string.my_phone_)
                                        + message.getStringAttribute("phone"));
                                GeTuiSPUtils.setString(this, "phone" + chatBean.getHxID(),
                                        message.getStringAttribute("phone"));
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                            emMessage.addBody(body);
                            emMessage.setReceipt(message.getFrom());
                            emMessage.direct = Direct.RECEIVE;
                            String attr = message.getTo();
                            EMConversation conversation = null;
                            // The conversation for the copy is picked by recipient id length:
                            // under 10 characters uses the sender's id, otherwise the recipient's;
                            // the same rule is used for every flag below and for recalls.
                            if (attr.length() < 10) {
                                conversation = EMChatManager.getInstance()
                                        .getConversation(message.getFrom());
                            } else {
                                conversation = EMChatManager.getInstance().getConversation(
                                        message.getTo());
                            }
                            conversation.addMessage(emMessage);
                            EMChatManager.getInstance().importMessage(emMessage, true);
                        }

                    } else if (TextUtils.equals(message.getStringAttribute("JHwechat",
                            "false"), "YES")) {
                        if (TextUtils.equals(message.getFrom(), chatBean.getHxID())) {
                            EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                            emMessage.addBody(new TextMessageBody(getString(R.string.request_wexin)));
                            emMessage.setReceipt(chatBean.getHxID());
                            emMessage.direct = Direct.RECEIVE;
                            if (chatBean.getChatType() == CHATTYPE_GROUP) {
                                return;
                            } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
                                emMessage.setChatType(EMMessage.ChatType.ChatRoom);
                            }
                            emMessage.setAttribute("JHwechat", "YES");
                            try {
                                emMessage.setAttribute("wechat",
                                        message.getStringAttribute("wechat"));
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                            conversation.addMessage(emMessage);
                            EMChatManager.getInstance().importMessage(emMessage, true);
                            adapter.refreshSelectLast();
                            setResult(RESULT_OK);
                        }

                    } else if (TextUtils.equals(message.getStringAttribute("JHwechatok",
                            "false"), "YES")) {
                        if (TextUtils.equals(message.getFrom(), chatBean.getHxID())) {
                            EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                            emMessage.setAttribute("wechat", "YES");
                            TextMessageBody body = null;
                            try {
                                body = new TextMessageBody(getString(R.string.my_wexin_)
                                        + message.getStringAttribute("wechat"));
                                GeTuiSPUtils.setString(this, "wechat" + chatBean.getHxID(),
                                        message.getStringAttribute("wechat"));
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                            emMessage.addBody(body);
                            emMessage.setReceipt(message.getFrom());
                            emMessage.direct = Direct.RECEIVE;
                            String attr = message.getTo();
                            EMConversation conversation = null;
                            if (attr.length() < 10) {
                                conversation = EMChatManager.getInstance()
                                        .getConversation(message.getFrom());
                            } else {
                                conversation = EMChatManager.getInstance().getConversation(
                                        message.getTo());
                            }
                            conversation.addMessage(emMessage);
                            EMChatManager.getInstance().importMessage(emMessage, true);
                        }

                    } else if (TextUtils.equals(message.getStringAttribute("GWYG",
                            "false"), "YES")) {
                        if (TextUtils.equals(message.getFrom(), chatBean.getHxID())) {
                            EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                            TextMessageBody body = null;
                            try {
                                body = new TextMessageBody(message.getStringAttribute("jobname"));
                                emMessage.setAttribute("jobid", message.getStringAttribute("jobid"));
                                emMessage.setAttribute("jobinviteid",
                                        message.getStringAttribute("jobinviteid"));
                                emMessage.setAttribute("GWYG", "YES");
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                            emMessage.addBody(body);
                            emMessage.setReceipt(message.getFrom());
                            emMessage.direct = Direct.RECEIVE;
                            String attr = message.getTo();
                            EMConversation conversation = null;
                            if (attr.length() < 10) {
                                conversation = EMChatManager.getInstance()
                                        .getConversation(message.getFrom());
                            } else {
                                conversation = EMChatManager.getInstance().getConversation(
                                        message.getTo());
                            }
                            conversation.addMessage(emMessage);
                            EMChatManager.getInstance().importMessage(emMessage, true);
                        }

                    } else if (TextUtils.equals(message.getStringAttribute("GWYGok",
                            "false"), "YES")) {
                        if (TextUtils.equals(message.getFrom(), chatBean.getHxID())) {
                            updata();
                            EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                            TextMessageBody body = new TextMessageBody("对方接受了您的的职位邀请");
                            emMessage.addBody(body);
                            emMessage.setAttribute("GWYGok", "YES");
                            emMessage.setReceipt(message.getFrom());
                            emMessage.direct = Direct.RECEIVE;
                            String attr = message.getTo();
                            EMConversation conversation = null;
                            if (attr.length() < 10) {
                                conversation = EMChatManager.getInstance()
                                        .getConversation(message.getFrom());
                            } else {
                                conversation = EMChatManager.getInstance().getConversation(
                                        message.getTo());
                            }
                            conversation.addMessage(emMessage);
                            EMChatManager.getInstance().importMessage(emMessage, true);
                            String str2 = getString(R.string.msg_8);
                            String left = getString(R.string.cancel);
                            String right = getString(R.string.ok);
                            infoBar.init("", str2, left, right);
                            infoBar.show(fragmentManager, "send_task");
                        }

                    }
            }
            // The list is redrawn once after the whole batch.
            refreshUI();
            break;
        }
        case EventNewCMDMessage: { // 透传消息
            EMMessage message = (EMMessage) event.getData();
            CmdMessageBody body = (CmdMessageBody) message.getBody();
            // A REVOKE_FLAG command names the recalled message in msgId; it is removed from the
            // conversation picked by the id-length rule and replaced by a local notice with
            // revoke_recive = true, shown as coming from the original sender.
            if (TextUtils.equals(body.action, "REVOKE_FLAG")) {
                String msgId = null;
                try {
                    msgId = message.getStringAttribute("msgId");
                    EMConversation conversation = null;
                    if (message.getTo().length() < 10) {
                        conversation = EMChatManager.getInstance().getConversation(
                                message.getFrom());
                    } else {
                        conversation = EMChatManager.getInstance().getConversation(
                                message.getTo());
                    }
                    conversation.removeMessage(msgId);
                    EMMessage emMessage = EMMessage.createSendMessage(Type.TXT);
                    if (chatBean.getChatType() == CHATTYPE_GROUP) {
                        emMessage.setChatType(EMMessage.ChatType.GroupChat);
                    } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
                        emMessage.setChatType(EMMessage.ChatType.ChatRoom);
                    }
                    emMessage.direct = Direct.RECEIVE;
                    TextMessageBody textMessageBody = new TextMessageBody(getString(R.string.back_msg));
                    emMessage.setAttribute("revoke_recive", true);
                    emMessage.setFrom(message.getFrom());
                    emMessage.addBody(textMessageBody);
                    emMessage.setReceipt(chatBean.getHxID());
                    conversation.addMessage(emMessage);
                    adapter.refreshSelectLast();
                    setResult(RESULT_OK);
                    refreshUIWithNewMessage();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }

            }

            break;
        }
        default:
            break;
        }

    }

    /**
     * Only messages flagged company_add_person, chaoyouyu or cizhile change relations: the store
     * for the login type is refreshed. chaoyouyu also hides task sending and shows the first video
     * button; both chaoyouyu and cizhile set the title bar menu and header state 3 on the UI
     * thread.
     */
    private void updateRelation(EMMessage message) {
        if (TextUtils.equals(message.getStringAttribute("company_add_person", "false"),
                "YES") || TextUtils.equals(
                message.getStringAttribute("chaoyouyu", "false"), "YES")
                || TextUtils.equals(message.getStringAttribute("cizhile", "false"), "YES")) {
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                // 更新联系人
                relationDB.updateCompanyRelation();
            } else {
                // 更新联系人
                relationDB.updatePersonRelation();
            }

            if (TextUtils.equals(message.getStringAttribute("chaoyouyu", "false"), "YES")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llnSendNewTask.setVisibility(View.GONE);
                        videoCallBtn1.setVisibility(View.VISIBLE);
                        videoCallBtn2.setVisibility(View.GONE);
                        titlebarView.showSingle(ChatActivity.this, isInBlackName, ContextCompat.getDrawable
                                (ChatActivity.this, R.drawable.ic_dots), ChatActivity.this);
                        updateHeadViewBtn(3);
                    }
                });
            } else if (TextUtils.equals(message.getStringAttribute("cizhile", "false"), "YES")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titlebarView.showSingle(ChatActivity.this, isInBlackName, ContextCompat.getDrawable
                                (ChatActivity.this, R.drawable.ic_dots), ChatActivity.this);
                        updateHeadViewBtn(3);
                    }
                });
            }
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditTextContent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mEditTextContent, emojicon);
    }

    /**
     * 刷新界面并滚动到最后一条
     */
    private void refreshUIWithNewMessage() {
        // A null adapter, as in chat rooms, ends here; otherwise the redraw and scroll run on the
        // UI thread, so SDK callbacks can call this directly.
        if (adapter == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refreshSelectLast();
            }
        });
    }

    /**
     * 刷新界面
     */
    private void refreshUI() {
        // Same guard as refreshUIWithNewMessage, but redraws without scrolling to the end.
        if (adapter == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
            }
        });
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // When camera permission has to be asked for, this returns and onRequestPermissionsResult
        // calls it again under 3216 once granted. The photo is named user id + current
        // milliseconds + ".jpg" under the SDK image path.
        if (checkYqgPermission()) {
            return;
        }
        if (!CommonUtils.isExitsSdcard()) {
            showToast(R.string.sd_card_does_not_exist);
            return;
        }

        cameraFile = new File(PathUtil.getInstance().getImagePath(), LoginDB.getInstance()
                .getUserID()
                + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        // Opens the library's image selector activity.
        ImageSelectorActivity.start(this, 1, 2, false, true, false);
    }

    /**
     * A notification for this same peer keeps the screen; one for another peer closes this chat
     * and starts a new screen with that intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 点击notification process
        String username = intent.getStringExtra("userId");
        if (chatBean.getHxID().equals(username)) {
            super.onNewIntent(intent);
        } else {
            goBack();
            startActivity(intent);
        }

    }

    /**
     * Built on the first sendText call and reused afterwards.
     */
    private List<String> sensitiveWords;

    /**
     * 发送文本消息
     *
     * @param content message content
     */
    public void sendText(String content) {

        // Empty content sends nothing. In groups, tagged members still present in the text go into
        // em_at_list as a JSON array of hx usernames, the list is cleared and every KEY becomes a
        // space, so "@abc" + KEY reads "@abc ". The message is added to the conversation and the
        // list scrolls to it.
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(Type.TXT);
            // 设置扩展属性
            if (chatBean.getChatType() == CHATTYPE_GROUP) {
                if(atMembers != null && atMembers.size() > 0){
                    List<String> ids = new ArrayList<>();

                    Iterator<GroupMsgAndMemberBean.GroupMember> it = atMembers.iterator();
                    while(it.hasNext()){
                        GroupMsgAndMemberBean.GroupMember member = it.next();
                        if(!content.contains("@" + member.getRealname() + KEY)){
                            it.remove();
                        }else{
                            ids.add(member.getHxusername());
                        }
                    }

                    JSONArray array = new JSONArray(ids);

                    message.setAttribute("em_at_list",array);

                    atMembers.clear();
                    content = content.replaceAll(KEY," ");
                }

                message.setChatType(ChatType.GroupChat);
                // addPromptMsg runs before the new message is added, so the adapter's last item is
                // still the one it inspects.
                addPromptMsg();
            } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
                message.setChatType(ChatType.ChatRoom);
            }

            setMessageStatusFail(message);

            TextMessageBody txtBody = new TextMessageBody(content);
            // 设置消息body
            message.addBody(txtBody);
            // 设置接收人
            message.setReceipt(chatBean.getHxID());
            // 把messgage加到conversation中
            conversation.addMessage(message);
            adapter.refreshSelectLast();
            mEditTextContent.setText("");

            setResult(RESULT_OK);

            addLevelTooLowPrompt();


        }
        // After any send, content containing one of four fixed words adds a local warning message
        // tagged jinggao. Empty content never matches, since every word in the list is non-empty.
        if (sensitiveWords == null) {
            sensitiveWords = new ArrayList<>();
            sensitiveWords.add("支付宝");
            sensitiveWords.add("微信");
            sensitiveWords.add("银行卡");
            sensitiveWords.add("电话");
        }
        boolean success = false;

        for (String s : sensitiveWords) {
            if (content.contains(s)) {
                success = true;
                break;
            }
        }

        if (success) {
            EMMessage message = EMMessage.createSendMessage(Type.TXT);
            if (chatBean.getChatType() == CHATTYPE_GROUP) {
                message.setChatType(ChatType.GroupChat);
            } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
                message.setChatType(ChatType.ChatRoom);
            }
            TextMessageBody txtBody1 = new TextMessageBody(getString(R.string.warning_1));
            // 设置扩展属性
            message.setAttribute("jinggao","YES");
            // 设置消息body
            message.addBody(txtBody1);
            // 设置接收人
            message.setReceipt(chatBean.getHxID());
            setMessageStatusFail(message);
            // 把messgage加到conversation中
            conversation.addMessage(message);
            adapter.refreshSelectLast();
            mEditTextContent.setText("");

            setResult(RESULT_OK);
        }

    }

    private void setMessageStatusFail(EMMessage message) {
    }

    /**
     * Reloads the company profile and acts on isvalid: "100" resends, "50" shows the under-review
     * toast, any other value opens CheckCompanyAccountActivity2. Only a callback string equal to
     * the profile endpoint is handled.
     */
    private void updateCompanyInfo() {
        CompanyProfileModel model = new CompanyProfileModel(ChatActivity.this,
                LoginDB.getInstance().getCompanyID());
        model.setCallback(new DataCallback() {
            @Override
            public void onDataSuccess(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(s, "https://api.example/index.php?r=company/profile")) {
                            CompanyInfoBean bean = ProfileDB.getInstance(ChatActivity.this)
                                    .getCompanyProfile(LoginDB.getInstance().getCompanyID()).getCompanyInfoBean();
                            if (TextUtils.equals("100", bean.getIsvalid())) {
                                resendMessage();
                            } else if (TextUtils.equals("50", bean.getIsvalid())) {
                                showToast(R.string.account_checking);// 你的账号审核中
                            } else {
                                Intent intent = new Intent(ChatActivity.this, CheckCompanyAccountActivity2.class);
                                startActivityForResult(intent, REQUEST_CODE_NET_DISK);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDataFail(String s, String s1) {
                hideProgress();
                showToast(R.string.load_err_and_try_again);
            }

            @Override
            public void onDataTokenFail(String s) {

            }

            @Override
            public void onPreStatus(String s) {

            }
        });
        model.updateProfile();
    }

    /**
     * Set by checkLevel; read before a resend in onActivityResult.
     */
    private boolean levelIsTooLow = false;

    /**
     * A non-person login whose privilege string is missing or lacks "invitation" counts as too
     * low; person logins never do.
     */
    private void checkLevel() {
        String privilege = ProfileDB.getInstance(this).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
        if (Config.getLastLoginStatus() != IDType.TYPE_PERSON && (privilege == null || !privilege.contains("invitation"))) {
            levelIsTooLow = true;
        } else {
            levelIsTooLow = false;
        }
    }

    private void addLevelTooLowPrompt() {
    }

    /**
     * 添加首条群聊提示
     */
    private void addPromptMsg() {
        // If the newest item in the list carries NEW_GROUP_OWNER_PROMPT, set by addGroupPrompt on
        // group creation, a group_add_member2 notice naming the sender and those members is sent;
        // on success its local copy is removed from the conversation and the list redrawn.
        if (adapter.getCount() > 0) {
            String prompt = adapter.getItem(adapter.getCount() - 1).getStringAttribute("NEW_GROUP_OWNER_PROMPT", "");
            if (!TextUtils.isEmpty(prompt)) {
                final EMMessage message = EMMessage.createSendMessage(Type.TXT);
                message.setChatType(ChatType.GroupChat);
                String realName = Config.getLastLoginStatus() == IDType.TYPE_COMPANY ? LoginDB.getInstance()
                        .getCompanyRealName() : LoginDB.getInstance().getPersonRealName();
                String msg = getString(R.string.group_add_member2, realName, adapter.getItem(adapter.getCount() - 1)
                        .getStringAttribute("NEW_GROUP_OWNER_PROMPT", ""));
                TextMessageBody body = new TextMessageBody(msg);
                message.addBody(body);
                message.setAttribute("newgroup", "YES");
                message.setReceipt(chatBean.getHxID());
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        conversation.removeMessage(message.getMsgId());
                        adapter.refresh();
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });
            }
        }
    }

    /**
     * 新建群组时添加入群提示
     */
    private void addGroupPrompt() {
        // Creates a local notice that is imported as read with an id built from hx id + thread
        // time; this method calls no send method. Its NEW_GROUP_OWNER_PROMPT attribute makes
        // addPromptMsg send the real notice with the first text.
        EMMessage message = EMMessage.createSendMessage(Type.TXT);
        message.setAttribute("newgroup", "YES");
        message.setAttribute("NEW_GROUP_OWNER_PROMPT", getIntent().getStringExtra("newgroup"));
        message.addBody(new TextMessageBody(getString(R.string.group_add_member, getIntent().getStringExtra("newgroup"))));
        message.setChatType(ChatType.GroupChat);
        message.setReceipt(chatBean.getHxID());
        message.setUnread(false);
        message.setMsgId(chatBean.getHxID() + SystemClock.currentThreadTimeMillis());
        EMChatManager.getInstance().importMessage(message, true);
        conversation.addMessage(message);
    }

    /**
     * 发送群组提示信息
     *
     * @param msgContent 提示内容
     * @param countKey   变化的人数属性名
     * @param count      变化的人数
     */
    public void sendGroupPrompt(final String msgContent, final String countKey, final int count) {
        // Sent at once with a null callback; the count is stored under countKey when one is given,
        // so a negative count marks removed members.
        EMMessage message = EMMessage.createSendMessage(Type.TXT);
        message.setChatType(ChatType.GroupChat);
        message.addBody(new TextMessageBody(msgContent));
        message.setUnread(false);
        message.setReceipt(chatBean.getHxID());
        message.setAttribute("newgroup", "YES");
        if (!TextUtils.isEmpty(countKey)) {
            message.setAttribute(countKey, count);
        }
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * 发送语音
     *
     * @param filePath
     * @param fileName
     * @param length
     * @param isResend
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        // A missing recording file returns quietly; length must parse as an int, and parse or SDK
        // errors are only logged.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(Type.VOICE);
            if (chatBean.getChatType() == CHATTYPE_GROUP) {
                message.setChatType(ChatType.GroupChat);
            } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
                message.setChatType(ChatType.ChatRoom);
            }

            setMessageStatusFail(message);

            message.setReceipt(chatBean.getHxID());
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);

            conversation.addMessage(message);
            adapter.refreshSelectLast();
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送图片
     *
     * @参数 filePath
     */
    private void sendPicture(final String filePath) {
        // Image message for the current chat type; the path can be a camera file, a picked copy,
        // pasted text or a forwarded image.
        String to = chatBean.getHxID();
        // create and add image message in view
        final EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
        if (chatBean.getChatType() == CHATTYPE_GROUP) {
            message.setChatType(ChatType.GroupChat);
        } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
            message.setChatType(ChatType.ChatRoom);
        }
        setMessageStatusFail(message);

        message.setReceipt(to);
        // The body is told to send the original image.
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        // 发送原图
        body.setSendOriginalImage(true);
        message.addBody(body);

        conversation.addMessage(message);
        adapter.refreshSelectLast();
        setResult(RESULT_OK);

        addLevelTooLowPrompt();
    }

    /**
     * 发送视频
     */
    private void sendVideo(String filePath, String thumbPath, int length) {

        // The thumbnail path and the length in seconds come from the video branch of
        // onActivityResult, and videoFile.length() is the size in bytes; a missing file is ignored
        // and errors are only logged.
        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {

            EMMessage message = EMMessage.createSendMessage(Type.VIDEO);
            if (chatBean.getChatType() == CHATTYPE_GROUP) {
                message.setChatType(ChatType.GroupChat);
            } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
                message.setChatType(ChatType.ChatRoom);
            }
            message.setReceipt(chatBean.getHxID());
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length,
                    videoFile.length());
            message.addBody(body);

            conversation.addMessage(message);
            listView.setAdapter(adapter);
            adapter.refreshSelectLast();
            setResult(RESULT_OK);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches copy the picked image into a new photo file on a background thread and send
     * the copy on the UI thread; the query result is used only to decide which branch runs and is
     * then closed.
     */
    private void sendPicByUri(Uri selectedImage) {

        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);

        if (cursor == null) {
            PhotoUtils.saveFileOnNewThread(ChatActivity.this, FileUtils.getNewPhotoFile(), selectedImage, new PhotoUtils.SaveCallback() {
                @Override
                public void getFile(final File file) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendPicture(file.getAbsolutePath());
                        }
                    });

                }
            });
        } else {
            cursor.close();
            PhotoUtils.saveFileOnNewThread(ChatActivity.this, FileUtils.getNewPhotoFile(), selectedImage, new PhotoUtils.SaveCallback() {
                @Override
                public void getFile(final File file) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendPicture(file.getAbsolutePath());
                        }
                    });
                }
            });
        }

    }

    /**
     * 发送位置信息
     *
     * @ 纬度
     * @ 经度
     * @ 地址
     */
    private void sendLocationMsg(double latitude, double longitude, String imagePath,
                                 String locationAddress) {
        // The map snapshot goes as a Base64 string from ImageUtils.getImageStr under image, with
        // its local path and the DiTu and encode markers, next to the coordinates and address in
        // the body.
        EMMessage message = EMMessage.createSendMessage(Type.LOCATION);
        message.setAttribute("DiTu", "Android");
        message.setAttribute("encode", "Base64");
        message.setAttribute("image", ImageUtils.getImageStr(imagePath));
        message.setAttribute("imagePath", imagePath);

        if (chatBean.getChatType() == CHATTYPE_GROUP) {
            message.setChatType(ChatType.GroupChat);
        } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
            message.setChatType(ChatType.ChatRoom);
        }

        setMessageStatusFail(message);

        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(locBody);
        message.setReceipt(chatBean.getHxID());
        conversation.addMessage(message);
        listView.setAdapter(adapter);
        adapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /**
     * 发送文件
     *
     * @ filePath
     */
    private void sendFile(String filePath) {
        // Path variant used for the document picker: the message goes into the conversation found
        // by hx id and is sent directly; error code -2 shows the 10 MB limit toast.
        EMConversation conversation = EMChatManager.getInstance()
                .getConversation(chatBean.getHxID());
        final EMMessage message = EMMessage.createSendMessage(Type.FILE);
        if (chatBean.getChatType() == CHATTYPE_GROUP) {
            message.setChatType(ChatType.GroupChat);
        }
        message.setReceipt(chatBean.getHxID());
        File file = new File(filePath);
        NormalFileMessageBody body = new NormalFileMessageBody(file);
        message.addBody(body);
        conversation.addMessage(message);

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message1) {
                if (code == -2) {
                    showToast(R.string.The_file_is_not_greater_than_10_m);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }

    /**
     * 发送文件
     *
     * @ uri
     */
    private void sendFile(Uri uri) {
        // Reads the path from the _data column for content URIs, or the URI path for file URIs; a
        // missing file shows a toast and stops.
        String filePath = null;

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }

        File file = new File(filePath);
        if (!file.exists()) {
            String st7 = getResources().getString(R.string.File_does_not_exist);
            showToast(st7);

            return;
        }

        // The limit is 10 * 1024 * 1024 = 10485760 bytes: a file of exactly that size passes, one
        // byte more is refused.
        if (file.length() > 10 * 1024 * 1024) {
            String st6 = getResources().getString(R.string.The_file_is_not_greater_than_10_m);
            showToast(st6);
            return;
        }

        EMMessage message = EMMessage.createSendMessage(Type.FILE);
        if (chatBean.getChatType() == CHATTYPE_GROUP) {
            message.setChatType(ChatType.GroupChat);
        } else if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
            message.setChatType(ChatType.ChatRoom);
        }
        message.setReceipt(chatBean.getHxID());
        NormalFileMessageBody body = new NormalFileMessageBody(new File(filePath));
        message.addBody(body);

        conversation.addMessage(message);
        listView.setAdapter(adapter);
        adapter.refreshSelectLast();
        setResult(RESULT_OK);
    }

    /**
     * 重发消息
     */
    private void resendMessage() {
        // Takes the message at resendPos, sets its status back to CREATE and redraws the list at
        // that position.
        EMMessage msg = conversation.getMessage(resendPos);
        msg.status = EMMessage.Status.CREATE;
        adapter.refreshSeekTo(resendPos);
    }

    /**
     * 显示语音图标按钮
     *
     * @param view
     */
    public void setModeVoice(View view) {
        // On API 23 and above without record permission, asks under 3218 and returns without
        // switching. Otherwise hides the text input, the phrase button and the panels, and shows
        // the hold-to-talk button with more.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3218);
                return;
            }
        }
        offenWord.setVisibility(View.GONE);
        hideKeyboard();
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        more2.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.GONE);

    }

    /**
     * 3217 opens the map once fine location is granted; 3216 retries selectPicFromCamera once the
     * camera is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3217) {
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(ChatActivity.this, ChatMapActivity.class),
                            REQUEST_CODE_MAP);
                }
            }
        }
        if (requestCode == 3216) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicFromCamera();
            }
        }

    }

    /**
     * 检查相机权限，需要申请时返回true
     */
    private boolean checkYqgPermission() {
        // Returns true only when a camera permission request was just made, telling the caller to
        // stop and wait for onRequestPermissionsResult.
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= 23 && permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 3216);
            return true;
        }
        return false;
    }

    /**
     * 显示键盘图标
     *
     * @param view
     */
    public void setModeKeyboard(View view) {
        // Back to text input; send or more is chosen from whether the field holds text, the same
        // rule the text watchers use.
        adapter.selectLast();
        edittext_layout.setVisibility(View.VISIBLE);
        offenWord.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        more2.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 点击文字输入框
     *
     * @param v
     */
    public void editClick(View v) {
        // Scrolls to the last row and closes the more and phrase panels if either is open,
        // resetting the emoji toggle.
        listView.setSelection(listView.getCount() - 1);
        if (more.getVisibility() == View.VISIBLE || more2.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            more2.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 消息 ... 显示更多
     */
    public void toggleMore(View v) {
        // Opens the more panel if it is closed; if it is open with emoji showing, switches back to
        // the buttons; otherwise closes it.
        adapter.selectLast();
        if (more.getVisibility() == View.GONE) {
            EMLog.d(TAG, "more gone");
            hideKeyboard();
            more.setVisibility(View.VISIBLE);
            more2.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 黑名单
     */
    @Override
    public void onPullTheBlack() {
        // The title bar shows the blocked state at once; the SDK call runs on a new thread and, if
        // it throws, the unblocked state is restored on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMContactManager.getInstance().addUserToBlackList(chatBean.getHxID(), true);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titlebarView.showSingle(ChatActivity.this, false, ContextCompat.getDrawable
                                    (ChatActivity.this, R.drawable.ic_dots), ChatActivity.this);
                        }
                    });
                }
            }
        }).start();
        titlebarView.showSingle(ChatActivity.this, true, ContextCompat
                .getDrawable(ChatActivity.this, R.drawable.ic_dots), ChatActivity.this);
    }

    @Override
    public void onPullOutBlack() {
        // Mirror of onPullTheBlack: the unblocked state is shown first and the blocked state
        // restored if the SDK call throws.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMContactManager.getInstance().deleteUserFromBlackList(chatBean.getHxID());
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titlebarView.showSingle(ChatActivity.this, true, ContextCompat.getDrawable
                                    (ChatActivity.this, R.drawable.ic_dots), ChatActivity.this);
                        }
                    });
                }
            }
        }).start();
        titlebarView.showSingle(ChatActivity.this, false, ContextCompat.getDrawable
                (ChatActivity.this, R.drawable.ic_dots), ChatActivity.this);
    }

    /**
     * 投诉
     */
    @Override
    public void onComplaint() {
        // An hx id starting with "c" means company, otherwise person; the id sent drops that first
        // character, so "c42" becomes "42".
        Intent intent = new Intent(this, ComplaintActivity.class);
        if (chatBean.getHxID().startsWith("c")) {
            intent.putExtra("type", "company");
        } else {
            intent.putExtra("type", "person");
        }
        intent.putExtra("id", chatBean.getHxID().substring(1, chatBean.getHxID().length()));
        startActivity(intent);
    }

    /**
     * Clears the static handle set in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    /**
     * Hx id of the peer or group, compared in onEvent with the key of each new message.
     */
    public String getToChatUsername() {
        return chatBean.getHxID();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Same key as checkDraft: login type + user id + peer hx id; onPause calls this so the draft
     * survives leaving the screen.
     */
    private void saveDraft() {
        String key = Config.getLastLoginStatus() + LoginDB.getInstance().getUserID() + chatBean.getHxID();
        String draft = mEditTextContent.getText().toString();
        GeTuiSPUtils.setString(ChatActivity.this, key, draft);
    }

    /**
     * Re-enables the call buttons, redraws the list, pushes this activity on DemoHXSDKHelper's
     * stack and subscribes to five event types; onStop undoes the last two.
     */
    @Override
    protected void onResume() {
        super.onResume();
        voiceCallBtn.setEnabled(true);
        videoCallBtn1.setEnabled(true);
        videoCallBtn2.setEnabled(true);
        if (adapter != null) {
            adapter.refresh();
        }

        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventDeliveryAck,
                        EMNotifierEvent.Event.EventReadAck,
                        EMNotifierEvent.Event.EventNewCMDMessage});
    }

    /**
     * Unsubscribes from SDK events and pops this activity from DemoHXSDKHelper before the base
     * onStop.
     */
    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }

    /**
     * Saves the draft first, then releases the wake lock, stops any playing voice and discards any
     * running recording with its overlay; errors from the recorder are ignored.
     */
    @Override
    protected void onPause() {
        saveDraft();
        super.onPause();
        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            // 停止语音播放
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows send for non-empty text and more for empty text.
     */
    private TextWatcher sigleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                btnMore.setVisibility(View.GONE);
                buttonSend.setVisibility(View.VISIBLE);
            } else {
                btnMore.setVisibility(View.VISIBLE);
                buttonSend.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same button switch, plus the member picker opens when the text ends with @ and this change
     * replaced nothing (before == 0), so deleting back to an earlier @ does not reopen it.
     */
    private TextWatcher groupTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                btnMore.setVisibility(View.GONE);
                buttonSend.setVisibility(View.VISIBLE);
            } else {
                btnMore.setVisibility(View.VISIBLE);
                buttonSend.setVisibility(View.GONE);
            }

            // 输入@时选择要@的群成员
            if (s.toString().endsWith("@") && before == 0) {
                // The picker's result comes back as REQUEST_CHOOSE_PERSON and is inserted by
                // insertEditText.
                openChoosePerson();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Does nothing when the window's soft input mode is STATE_HIDDEN or no view has focus.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Layout-bound back button: unsubscribes from events, leaves a chat room, then goes back.
     */
    public void back(View v) {
        EMChatManager.getInstance().unregisterEventListener(this);
        if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
            EMChatManager.getInstance().leaveChatRoom(chatBean.getHxID());
        }
        goBack();
    }

    /**
     * The first press closes open panels; a press with none open goes back and leaves a chat room.
     */
    @Override
    public void onBackPressed() {
        if (more.getVisibility() == View.VISIBLE || more2.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            more2.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        } else {
            goBack();
            if (chatBean.getChatType() == CHATTYPE_CHATROOM) {
                EMChatManager.getInstance().leaveChatRoom(chatBean.getHxID());
            }
        }
    }

    /**
     * 转发消息
     *
     * @param forward_msg_id
     */
    protected void forwardMessage(String forward_msg_id) {
        // Text is sent again through sendText; images use the local file or, when it is gone, the
        // thumbnail path; other types are not forwarded. A chat-room source is left afterwards.
        final EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
        EMMessage.Type type = forward_msg.getType();
        switch (type) {
        case TXT:
            // 获取消息内容，发送消息
            String content = ((TextMessageBody) forward_msg.getBody()).getMessage();
            sendText(content);
            break;
        case IMAGE:
            // 发送图片
            String filePath = ((ImageMessageBody) forward_msg.getBody()).getLocalUrl();
            if (filePath != null) {
                File file = new File(filePath);
                if (!file.exists()) {
                    // 不存在大图发送缩略图
                    filePath = com.fenvanix.working.chat.utils.ImageUtils.getThumbnailImagePath(filePath);
                }
                sendPicture(filePath);
            }
            break;
        default:
            break;
        }

        if (forward_msg.getChatType() == ChatType.ChatRoom) {
            EMChatManager.getInstance().leaveChatRoom(forward_msg.getTo());
        }

    }

    /**
     * 环信用户信息更新后刷新
     */
    @Override
    public void onHxUserUpdateCallback() {
        // Posts to the UI thread, reloads the peer record, redraws the rows and rebuilds the
        // title, which also resets the header buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userFullBean = hxUserDB.getHxUserBean(chatBean);
                adapter.notifyDataSetChanged();
                updateTitle();
            }
        });
    }

    /**
     * 根据状态调整发送按钮
     */
    private void updateFunctionIcons() {
        // Chooses header state and call or task buttons from chat kind, login type and stored
        // relation. Groups hide everything; a company with its employee, or a person with their
        // own company, gets state 2 and the single-contact icon; other pairs of company and person
        // get state 3 with the block menu; company-company and person-person get state 0.
        if (chatBean.isGroupChat()) {
            titlebarView.showGroups(true);
            updateHeadViewBtn(0);
            llnSendNewTask.setVisibility(View.GONE);
            videoCallBtn1.setVisibility(View.GONE);
            videoCallBtn2.setVisibility(View.GONE);
            return;
        }

        // Single chat with a person: only a company login checks the employee relation.
        if (chatBean.isSingleChatWithPerson()) {
            switch (Config.getLastLoginStatus()) {
            case TYPE_COMPANY: {
                String uid = LoginDB.getInstance().getUserID();
                String cid = LoginDB.getInstance().getCompanyID();
                String targetID = chatBean.getID();
                // The relation check uses user id, company id and the peer's id.
                boolean relation = relationDB.isMyCompanyEmployee(uid, cid, targetID);
                Mlog.d("working_input", "发任务图标: " + "uid:" + uid + " cid:" + cid + " targetID:" + chatBean.getHxID() + " relation:" + relation);
                if (relation) {//c2p判断是公司用户并且是用户员工
                    updateHeadViewBtn(2);
                    titlebarView.showSingle(true, ContextCompat.getDrawable(this, R.drawable.btn_chat_single));
                    return;
                } else {//c2p
                    titlebarView.showSingle(this, isInBlackName, ContextCompat.getDrawable(this, R.drawable.ic_dots), this);
                    updateHeadViewBtn(3);
                    llnSendNewTask.setVisibility(View.VISIBLE);
                    videoCallBtn1.setVisibility(View.GONE);
                    videoCallBtn2.setVisibility(View.VISIBLE);
                }
                break;
            }
            case TYPE_PERSON: {
                titlebarView.showSingle(this, isInBlackName, ContextCompat.getDrawable(this, R.drawable.ic_dots), this);
                updateHeadViewBtn(0);
                break;
            }
            }
        }

        // Single chat with a company: only a person login checks whether the company employs them.
        if (chatBean.isSingleChatWithCompany()) {
            switch (Config.getLastLoginStatus()) {
            case TYPE_COMPANY: {
                titlebarView.showSingle(this, isInBlackName, ContextCompat.getDrawable(this, R.drawable.ic_dots), this);
                updateHeadViewBtn(0);
                break;
            }
            case TYPE_PERSON: {
                String uid = LoginDB.getInstance().getUserID();
                String pid = LoginDB.getInstance().getPersonID();
                String targetID = chatBean.getID();
                // The relation check uses user id, person id and the peer's id.
                boolean relation = relationDB.isMyBoss(uid, pid, targetID);
                if (relation) {//p2c
                    llnSendNewTask.setVisibility(View.VISIBLE);
                    videoCallBtn1.setVisibility(View.GONE);
                    videoCallBtn2.setVisibility(View.VISIBLE);
                    titlebarView.showSingle(true, ContextCompat.getDrawable(this, R.drawable.btn_chat_single));
                    updateHeadViewBtn(2);
                    return;
                } else {//p2c
                    llnSendNewTask.setVisibility(View.GONE);
                    videoCallBtn1.setVisibility(View.VISIBLE);
                    videoCallBtn2.setVisibility(View.GONE);
                    titlebarView.showSingle(this, isInBlackName, ContextCompat.getDrawable(this, R.drawable.ic_dots), this);
                    updateHeadViewBtn(3);
                }
                break;
            }
            }
        }
    }

    /**
     * state : 0 隐藏头部按钮,
     * 2 有雇佣关系
     * 3 无雇佣关系
     */
    private void updateHeadViewBtn(int state) {
        // Company: state 0 hides all four headers and task sending, 2 shows headBtnView2, 3 shows
        // headBtnView1. Person: 0 does the same hiding, 2 shows headBtnView3 with task sending and
        // the second video button, 3 hides headers 1 to 3.
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {//公司
            if (state == 0) {
                llnSendNewTask.setVisibility(View.GONE);
                videoCallBtn1.setVisibility(View.VISIBLE);
                videoCallBtn2.setVisibility(View.GONE);
                headBtnView1.setVisibility(View.GONE);
                headBtnView2.setVisibility(View.GONE);
                headBtnView3.setVisibility(View.GONE);
                headBtnView4.setVisibility(View.GONE);
            } else if (state == 2) {
                headBtnView1.setVisibility(View.GONE);
                headBtnView2.setVisibility(View.VISIBLE);
                headBtnView3.setVisibility(View.GONE);
                headBtnView4.setVisibility(View.GONE);
            } else if (state == 3) {
                headBtnView1.setVisibility(View.VISIBLE);
                headBtnView2.setVisibility(View.GONE);
                headBtnView3.setVisibility(View.GONE);
                headBtnView4.setVisibility(View.GONE);
            }
        } else {//个人
            if (state == 0) {
                llnSendNewTask.setVisibility(View.GONE);
                videoCallBtn1.setVisibility(View.VISIBLE);
                videoCallBtn2.setVisibility(View.GONE);
                headBtnView1.setVisibility(View.GONE);
                headBtnView2.setVisibility(View.GONE);
                headBtnView3.setVisibility(View.GONE);
                headBtnView4.setVisibility(View.GONE);
            } else if (state == 2) {
                llnSendNewTask.setVisibility(View.VISIBLE);
                videoCallBtn1.setVisibility(View.GONE);
                videoCallBtn2.setVisibility(View.VISIBLE);
                headBtnView1.setVisibility(View.GONE);
                headBtnView2.setVisibility(View.GONE);
                headBtnView3.setVisibility(View.VISIBLE);
                headBtnView4.setVisibility(View.GONE);
            } else if (state == 3) {
                headBtnView1.setVisibility(View.GONE);
                headBtnView2.setVisibility(View.GONE);
                headBtnView3.setVisibility(View.GONE);
            }
        }

    }
}
