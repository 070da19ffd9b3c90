/*
 * Screen for drafting a task between two parties: it asks the server for a task id, lets the user
 * enter salary, content and a date range, record short voice notes, and then publishes the task.
 * Server calls go through a LoaderManager whose success and error callbacks move the flow forward:
 * the getid reply fills the id and party fields, addnew publishes the task, and each addvoice
 * reply uploads the next recorded file until all are sent. A static recording state is shared by
 * the record button's touch listener, the scroll view's touch listener and a polling thread that
 * animates the recording dialog. The handler field runs id display, first-run prompts and a
 * countdown on the main thread.
 */
package com.fenvanix.working.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.TwoDigitDecimalTextWatcher;
import com.fenvanix.working.util.recording.AudioRecorder;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.fenvanix.working.widget.picker.DataPicker;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own header, loader, click and info-bar callback, so each callback below is reached
 * through the objects built in onCreate and initView.
 */
public class TaskDetailsActivity extends BaseActivity implements HeaderView.HeaderCallback,
        LoaderManager.LoaderCallback, View.OnClickListener, InfoBar.InfoBarClickCallback {
    private HeaderView headerView;
    private TextView taskContent;
    private TextView sendNewTask;
    private TextView partyA;
    private TextView partyB;
    private TextView id;
    private DataPicker startDataPicker;
    private DataPicker endDataPicker;
    private FragmentManager fragmentManager;
    private InfoBar infoBar;
    private EditText money;
    private TextView endTime;
    private ImageView dialog_img;
    private TextView startTime;
    private Button show;
    private LinearLayout agreement;
    private ImageView checkPayByType;
    private ImageView checkPayAll;
    private MediaPlayer mediaPlayer;
    private LinearLayout voiceContent;
    private Button recoding;
    /**
     * Minimum recording length in seconds, compared against recodeTime; anything shorter is thrown
     * away with a warning toast.
     */
    private static int MIX_TIME = 1;
    /**
     * Never assigned here, so it keeps its default of 0, and while it is 0 the time-limit branch
     * in the polling loop is skipped.
     */
    private static int MAX_TIME;
    private int mYearStart;
    private int mMonthStart;
    private int mDayStart;
    private int mYearEnd;
    private int mMonthEnd;
    private int mDayEnd;
    private LoaderManager loaderManager;
    private android.app.AlertDialog.Builder builder;
    private android.app.AlertDialog dialog2;
    /**
     * Message code that getId posts to handler before each id request.
     */
    private static final int ShowProgress = 3213;
    /**
     * Paths of kept recordings in recording order; the upload chain indexes into it with
     * successNum. It is created on the first kept recording, so it stays null when nothing was
     * recorded.
     */
    private List<String> filePathList;
    /**
     * Count of voice uploads finished so far, raised only through getSuccessNum; it is also the
     * index of the file now being uploaded.
     */
    private int successNum = 0;
    /**
     * Icon of each voice row, so a new playback can reset every row to the idle image before
     * animating its own.
     */
    private List<ImageView> playingImageViews;
    private long today;
    /**
     * Counts getid failures; onLoadError gives up and closes the screen on the sixth one.
     */
    private int i = 0;
    /**
     * Shared retry budget for all voice uploads together, not per file.
     */
    private int voiceFailNum = 0;
    /**
     * Recording states, moving from RECORD_NO to RECORD_ING to RECODE_ED. They are static, so
     * every instance of this screen sees the same RECODE_STATE.
     */
    private static int RECORD_NO = 0;
    private static int RECORD_ING = 1;
    private static int RECODE_ED = 2;
    private static int RECODE_STATE = 0;// 录音的状态
    /**
     * Seconds recorded so far, raised by 0.2 on every 200 ms tick of the polling thread.
     */
    private static float recodeTime = 0.0f;

    /**
     * Last amplitude read while recording; setDialogImage maps it to one of 14 level images.
     */
    private static double voiceValue = 0.0;
    /**
     * Width of one amplitude band in setDialogImage.
     */
    private static double animotionFazhi = 160;

    /**
     * Request code for the recharge screen, checked again in onActivityResult.
     */
    private int ToRecharge = 32132;
    private Dialog dialog;
    private Thread recordThread;
    private AudioRecorder mr;
    /**
     * Timestamp used as the recording's name and tag. It is formatted HH-mm-ss, so two recordings
     * started in the same second get the same name.
     */
    private String date = "";
    // 录音时显示Dialog图片
    private Runnable ImgThread = new Runnable() {
        // Built when the activity object is built on the main thread, so its messages run on the
        // UI thread even though run() posts them from the worker thread.
        Handler imgHandle = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Time-limit stop, sent by run(). It does the same teardown as addVoiceView
                    // but adds no voice row.
                    case 0:
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECODE_ED;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            mr.stop();
                            voiceValue = 0.0;
                            // 松开手时间短于设置的最小值
                            if (recodeTime < MIX_TIME) {
                                showWarnToast();
                                RECODE_STATE = RECORD_NO;
                            }
                        }
                        break;
                    case 1:
                        setDialogImage();
                        break;
                    default:
                        break;
                }
            }
        };

        // Polls every 200 ms for as long as RECODE_STATE stays RECORD_ING. Each tick reads the
        // amplitude and asks the handler to redraw the level image. The loop exits on its own once
        // a touch handler changes the state.
        public void run() {
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                // This branch sends message 0 on every loop pass, with no sleep, until the handler
                // has changed the state.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    imgHandle.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        // After five ticks recodeTime is about 1.0, the MIX_TIME threshold; float
                        // rounding can leave it just below or above 1.0.
                        recodeTime += 0.2;
                        // The state is checked again because the finger may have lifted during the
                        // sleep, and reading the amplitude after the stop call is then skipped.
                        if (RECODE_STATE == RECORD_ING) {
                            voiceValue = mr.getAmplitude();
                            imgHandle.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainView = LayoutInflater.from(this).inflate(
                R.layout.activity_task_details, null);
        setContentView(mainView);
        getId();
        initView(mainView);
        setProperties();
    }

    /**
     * Starts a getid request and is called again after most failures and after a successful
     * recharge. The personid extra is required: with a leading "p" the request carries the company
     * id, with "c" the person id, and with any other prefix it carries neither id nor idtype.
     */
    public void getId() {
        handler.sendEmptyMessage(ShowProgress);
        loaderManager = new LoaderManager(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        if (getIntent().getStringExtra("personid").startsWith("p")) {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", "company");
        }
        if (getIntent().getStringExtra("personid").startsWith("c")) {
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype", "person");
        }
        loaderManager.loaderPost("https://api.taskapp.example/index.php?r=task/getid", map);
    }

    /**
     * Binds the views and the click and touch listeners, sets both date fields to today, and fills
     * salary and content from the optional salary and taskcontent extras.
     */
    @Override
    protected void initView(View innerView) {

        playingImageViews = new ArrayList<ImageView>();

        voiceContent = (LinearLayout) findViewById(R.id.voice_content);
        findViewById(R.id.voice_content1).setVisibility(View.GONE);
        recoding = (Button) findViewById(R.id.recoding);

        headerView = new HeaderView(innerView, this);
        id = (TextView) findViewById(R.id.id);
        partyA = (TextView) findViewById(R.id.a);
        partyB = (TextView) findViewById(R.id.b);
        show = (Button) findViewById(R.id.show);
        RelativeLayout payAll = (RelativeLayout) findViewById(R.id.pay_all);
        RelativeLayout payByType = (RelativeLayout) findViewById(R.id.pay_by_type);
        checkPayAll = (ImageView) findViewById(R.id.image_V2);
        checkPayByType = (ImageView) findViewById(R.id.image_V1);
        payAll.setOnClickListener(this);
        payByType.setOnClickListener(this);
        startTime = (TextView) findViewById(R.id.start_time);
        agreement = (LinearLayout) findViewById(R.id.agreement);
        endTime = (TextView) findViewById(R.id.end_time);
        money = (EditText) findViewById(R.id.money);

        // The hint is set only for a person login; a company login keeps the hint from the layout.
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            money.setHint(R.string.edit);
        }

        money.addTextChangedListener(new TwoDigitDecimalTextWatcher());
        taskContent = (TextView) findViewById(R.id.task_content);
        sendNewTask = (TextView) findViewById(R.id.send_new_task);
        sendNewTask.setOnClickListener(this);
        show.setOnClickListener(this);
        startTime.setOnClickListener(new DateButtonOnClickListener());
        endTime.setOnClickListener(new DateButtonOnClickListener());
        // mYearStart, mMonthStart and mDayStart, and their end counterparts, are set here and set
        // again by setDateTime below.
        Calendar cal = Calendar.getInstance();
        mYearStart = cal.get(Calendar.YEAR);
        mMonthStart = cal.get(Calendar.MONTH);
        mDayStart = cal.get(Calendar.DAY_OF_MONTH);
        today = DateUtils.getTimeValue(mYearStart, mMonthStart, mDayStart,
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) / 1000;

        mYearEnd = cal.get(Calendar.YEAR);
        mMonthEnd = cal.get(Calendar.MONTH);
        mDayEnd = cal.get(Calendar.DAY_OF_MONTH);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Lifting the finger anywhere over the scroll view also ends a recording. While the
        // recording dialog is open, returning true swallows the other touch events so the page
        // does not scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    addVoiceView();
                    return false;
                }
                boolean re = false;
                if (dialog != null && dialog.isShowing()) {
                    re = true;
                }
                return re;
            }
        });

        setDateTime();

        // Press and hold to record. ACTION_DOWN starts a new recording and ACTION_UP ends it
        // through addVoiceView. The listener always returns false, so the button's own touch
        // handling still runs.
        recoding.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On API 23 and later, without microphone permission it only asks for it (request
                // code 3218) and ignores this touch; the user has to press again once permission
                // is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    int result2 = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
                    if (result2 != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3218);
                        return false;
                    }
                }

                boolean re = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The check stops a second ACTION_DOWN from starting a new recording while
                        // one is still running. After RECODE_ED or RECORD_NO a fresh recording may
                        // begin.
                        if (RECODE_STATE != RECORD_ING) {
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    "HH-mm-ss", Locale.getDefault());
                            date = formatter.format(new Date());
                            mr = new AudioRecorder(TaskDetailsActivity.this,
                                    date);
                            RECODE_STATE = RECORD_ING;
                            showVoiceDialog();
                            // The dialog is shown before mr.start() is called. If the start
                            // returns false, the state goes back to RECORD_NO, the dialog is
                            // dismissed, and the polling thread is never started.
                            if (!mr.start()) {
                                RECODE_STATE = RECORD_NO;
                                dialog.dismiss();
                                showToast(R.string.recoding_fail);
                                break;
                            }
                            mythread();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        addVoiceView();
                        break;
                }
                // re is never changed, so the result is always false.
                return re;
            }
        });

        // Prefills from the launching intent; TextUtils.isEmpty treats a missing extra and an
        // empty one alike.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("salary"))) {
            money.setText(getIntent().getStringExtra("salary"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("taskcontent"))) {
            taskContent.setText(getIntent().getStringExtra("taskcontent"));
        }

    }

    /**
     * Ends a recording if one is running. A recording shorter than MIX_TIME is discarded and its
     * file deleted. Otherwise a playable, deletable row is appended to voiceContent and its path
     * is queued in filePathList. It does nothing unless the state is RECORD_ING, so the scroll
     * view and the button may both call it on the same finger lift.
     */
    private void addVoiceView() {
        if (RECODE_STATE == RECORD_ING) {
            RECODE_STATE = RECODE_ED;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            mr.stop();
            voiceValue = 0.0;
            // 松开手时间短于设置的最小值
            if (recodeTime < MIX_TIME) {
                showWarnToast();
                RECODE_STATE = RECORD_NO;
                File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/Android/data/"
                        + getPackageName()
                        + "/temp", date + ".mp3");
                file.delete();
            } else {
                if (filePathList == null) {
                    filePathList = new ArrayList<String>();
                }
                recoding.setText(R.string.add_voice);
                final View vo = View.inflate(TaskDetailsActivity.this,
                        R.layout.view_recoding_textview, null);
                // The tag holds the bare timestamp; mr.sanitizePath turns it into the path stored
                // in filePathList and used for playback and deletion.
                vo.setTag(date);
                TextView second = (TextView) vo.findViewById(R.id.second);
                // The whole seconds are shown with a trailing quote mark, so 7.8 seconds of
                // recording shows as 7".
                second.setText((int) recodeTime + "\"");
                final ImageView iv = (ImageView) vo.findViewById(R.id.iv_voice);
                final ImageView playVoice = (ImageView) vo
                        .findViewById(R.id.iv_voice_bg);
                TextView delete = (TextView) vo.findViewById(R.id.delete_voice);
                // The delete view carries the same path string that was added to filePathList, so
                // the removal below can find its entry by text equality.
                delete.setTag(mr.sanitizePath((String) vo.getTag()));
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The loop keeps the last matching index. When nothing matches, the view
                        // is still removed but the list stays the same.
                        int position = -1;
                        for (int i = 0; i < filePathList.size(); i++) {
                            if (TextUtils.equals(filePathList.get(i),
                                    (String) v.getTag())) {
                                position = i;
                            }
                        }
                        if (position != -1) {
                            filePathList.remove(position);
                        }
                        // The row's root view is taken three parents up from the delete view, so
                        // this depends on how view_recoding_textview is nested.
                        View delete = (View) v.getParent()
                                .getParent().getParent();
                        voiceContent.removeView(delete);
                        updataLine();
                    }
                });
                // Only recordings longer than 5 seconds get a wider play bar: the weight is
                // recodeTime + 3, capped at 45, so 12.4 seconds gives 15.4 and 50 seconds gives
                // 45.
                if (recodeTime > 5) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.weight = Math.min(recodeTime + 3, 45);
                    params.setMargins(DisplayUtils.dip2px(this, 13), DisplayUtils.dip2px(this, 8), 0, DisplayUtils.dip2px(this, 8));
                    playVoice.setLayoutParams(params);

                }
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playVoice.callOnClick();
                    }
                });
                // The path is added after the row is built and before the row is attached, so the
                // list order matches the order in which rows are added.
                filePathList.add(mr.sanitizePath((String) vo.getTag()));
                playingImageViews.add(iv);
                playVoice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Resets every row's icon to the idle image, then swaps this row's icon
                        // for an animation drawable and starts it. The completion listener puts
                        // the idle image back.
                        for (int i = 0; i < playingImageViews.size(); i++) {
                            playingImageViews
                                    .get(i)
                                    .setImageResource(
                                            R.drawable.chatfrom_voice_playing_task);
                        }
                        iv.setImageResource(R.drawable.voice_from_icon_task);
                        AnimationDrawable anim = (AnimationDrawable) iv
                                .getDrawable();
                        anim.start();
                        // One MediaPlayer is shared by all rows: it is created on the first play,
                        // stopped if busy, and reset before each new source. Failures are only
                        // logged.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                        try {
                            mediaPlayer
                                    .setDataSource(mr
                                            .sanitizePath((String) vo.getTag()));
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            iv.setImageResource(R.drawable.chatfrom_voice_playing_task);
                                        }
                                    });
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                voiceContent.addView(vo);
                updataLine();
            }
        }
    }

    /**
     * Hides the divider when voiceContent holds exactly one child and shows it otherwise; line1 is
     * always hidden.
     */
    private void updataLine() {
        if (voiceContent.getChildCount() == 1) {
            findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.line1).setVisibility(View.GONE);
    }

    /**
     * Uploads one recording as the multipart field "wenjian" for the given task id. Unlike getId,
     * it picks company or person identity from the last login type, not from the personid prefix.
     */
    private void updataVoice(final String tid, final String filePath) {
        Map<String, File> fileMap = new HashMap<String, File>();
        Map<String, String> s = new HashMap<String, String>();
        s.put("userid", LoginDB.getInstance().getUserID());
        s.put("sessionToken", LoginDB.getInstance().getToken());
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            s.put("id", LoginDB.getInstance().getCompanyID());
            s.put("idtype", "company");
        }
        if (Config.getLastLoginStatus().equals(IDType.TYPE_PERSON)) {
            s.put("id", LoginDB.getInstance().getPersonID());
            s.put("idtype", "person");
        }
        s.put("taskid", tid);
        File fileee = new File(filePath);
        fileMap.put("wenjian", fileee);
        loaderManager.loaderPostFileVoice("https://api.taskapp.example/index.php?r=task/addvoice", s, fileMap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dialog != null && dialog.isShowing()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dialog.dismiss();
                mr.stop();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private ScrollView scrollView;

    // 显示录音对话框
    private void showVoiceDialog() {
        dialog = new Dialog(TaskDetailsActivity.this, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.my_dialog);

        dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
        dialog.show();
    }

    // 录音线程
    private void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    // 录音时间太短时Toast显示
    private void showWarnToast() {
        Toast toast = new Toast(this);
        View warnVoiceToast = View.inflate(this, R.layout.view_toast, null);
        toast.setView(warnVoiceToast);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Picks the image from floor(voiceValue / 160), capped at 13, with image number band + 1. For
     * example, an amplitude of 500 falls between 480 and 640, band 3, giving record_animate_04;
     * 2100 or more gives record_animate_14.
     */
    public void setDialogImage() {

        if (voiceValue < animotionFazhi) {
            dialog_img.setImageResource(R.drawable.record_animate_01);
        } else if (voiceValue >= animotionFazhi
                && voiceValue < animotionFazhi * 2) {
            dialog_img.setImageResource(R.drawable.record_animate_02);
        } else if (voiceValue >= animotionFazhi * 2
                && voiceValue < animotionFazhi * 3) {
            dialog_img.setImageResource(R.drawable.record_animate_03);
        } else if (voiceValue >= animotionFazhi * 3
                && voiceValue < animotionFazhi * 4) {
            dialog_img.setImageResource(R.drawable.record_animate_04);
        } else if (voiceValue >= animotionFazhi * 4
                && voiceValue < animotionFazhi * 5) {
            dialog_img.setImageResource(R.drawable.record_animate_05);
        } else if (voiceValue >= animotionFazhi * 5
                && voiceValue < animotionFazhi * 6) {
            dialog_img.setImageResource(R.drawable.record_animate_06);
        } else if (voiceValue >= animotionFazhi * 6
                && voiceValue < animotionFazhi * 7) {
            dialog_img.setImageResource(R.drawable.record_animate_07);
        } else if (voiceValue >= animotionFazhi * 7
                && voiceValue < animotionFazhi * 8) {
            dialog_img.setImageResource(R.drawable.record_animate_08);
        } else if (voiceValue >= animotionFazhi * 8
                && voiceValue < animotionFazhi * 9) {
            dialog_img.setImageResource(R.drawable.record_animate_09);
        } else if (voiceValue >= animotionFazhi * 9
                && voiceValue < animotionFazhi * 10) {
            dialog_img.setImageResource(R.drawable.record_animate_10);
        } else if (voiceValue >= animotionFazhi * 10
                && voiceValue < animotionFazhi * 11) {
            dialog_img.setImageResource(R.drawable.record_animate_11);
        } else if (voiceValue >= animotionFazhi * 11
                && voiceValue < animotionFazhi * 12) {
            dialog_img.setImageResource(R.drawable.record_animate_12);
        } else if (voiceValue >= animotionFazhi * 12
                && voiceValue < animotionFazhi * 13) {
            dialog_img.setImageResource(R.drawable.record_animate_13);
        } else if (voiceValue >= animotionFazhi * 13) {
            dialog_img.setImageResource(R.drawable.record_animate_14);
        }
    }

    @Override
    public void setProperties() {
        headerView.setTitle(R.string.task_details);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onLoadSuccess(String requestUrl, String jsonResult) {
        if (TextUtils.equals(requestUrl, "https://api.taskapp.example/index.php?r=task/getid")) {
            hideProgress();
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                // The body field holds a JSON string that is parsed a second time to reach taskid.
                // On a parse error only the stack trace is logged, and the id is left unset.
                String stringBody = jsonObject.getString("body");
                JSONObject jsonBody = new JSONObject(stringBody);
                String stringId = jsonBody.getString("taskid");
                Message message = Message.obtain();
                message.obj = stringId;
                message.what = 0;
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each one-time prompt is shown once per install for its login type: the person prompt
            // goes through message 100, the company countdown prompt through message 90. Each flag
            // is saved before its message is posted.
            if (!GeTuiSPUtils
                    .getBoolean(TaskDetailsActivity.this, "first_task_p")
                    && Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                GeTuiSPUtils.setBoolean(TaskDetailsActivity.this,
                        "first_task_p", true);
                handler.sendEmptyMessage(100);
            }
            if (!GeTuiSPUtils
                    .getBoolean(TaskDetailsActivity.this, "first_task_c")
                    && Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                GeTuiSPUtils.setBoolean(TaskDetailsActivity.this,
                        "first_task_c", true);
                handler.sendEmptyMessage(90);
            }
        } else if (TextUtils.equals(requestUrl, "https://api.taskapp.example/index.php?r=task/addnew")) {
            // With no recordings, publishing is complete now; the chat message is sent only when
            // the screen was not opened from ChatActivity. The caller receives the id and the
            // salary text.
            if (filePathList == null || filePathList.size() == 0) {
                hideProgress();
                showToast(R.string.send_task_success);
                if (!TextUtils.equals(getIntent().getStringExtra("from"),
                        "ChatActivity")) {
                    sendMsg();
                }

                Intent intentResult = new Intent();
                intentResult.putExtra("id", id.getText().toString());
                intentResult.putExtra("money", money.getText().toString());
                setResult(RESULT_OK, intentResult);
                goBack();
            } else {
                // The first upload starts here, and every later one is started from the addvoice
                // branch.
                updataVoice(id.getText().toString(), filePathList.get(0));
            }
        } else if (TextUtils.equals(requestUrl, "https://api.taskapp.example/index.php?r=task/addvoice")) {

            // For 3 files: uploads of index 0, then 1, then 2 follow, and the third success makes
            // successnum 3, equal to the list size, which ends the chain.
            int successnum = getSuccessNum();
            if (successnum == filePathList.size()) {
                hideProgress();
                showToast(R.string.send_task_success);
                if (!TextUtils.equals(getIntent().getStringExtra("from"),
                        "ChatActivity")) {
                    sendMsg();
                }

                Intent intentResult = new Intent();
                intentResult.putExtra("id", id.getText().toString());
                intentResult.putExtra("money", money.getText().toString());
                setResult(RESULT_OK, intentResult);
                goBack();
            } else {
                updataVoice(id.getText().toString(), filePathList.get(successnum));
            }
        }
    }

    /**
     * Sends a chat text message to the personid extra, prefix included. Attributes carry the task
     * id and salary, and the body text depends on the login type. A send failure is only logged.
     */
    private void sendMsg() {
        EMMessage message = EMMessage
                .createSendMessage(EMMessage.Type.TXT);
        message.setAttribute("send_task", "YES");
        message.setAttribute("send_task_id", id.getText().toString());
        message.setAttribute("send_task_money", money.getText().toString());
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            TextMessageBody txtBody = new TextMessageBody(
                    getString(R.string.task_dialog_company));
            message.addBody(txtBody);
        } else {
            TextMessageBody txtBody = new TextMessageBody(
                    getString(R.string.task_dialog_person));
            message.addBody(txtBody);
        }
        message.setReceipt(getIntent().getStringExtra("personid"));
        try {
            EMChatManager.getInstance().sendMessage(message);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-increments, so the first call returns 1.
     */
    private synchronized int getSuccessNum() {
        return ++successNum;
    }

    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onLoadError(String requestUrl, int errorCode, String message) {
        switch (errorCode) {
            case 4010:
                showInfoBar();
                break;
            case 4026:
                showToast(R.string.same_user);
                break;
            case 4011:
                showToast(R.string.take_money_fail);
                break;
            default:
                showToast(R.string.send_task_fail);
                break;
        }
        // successNum is the index of the file that just failed, so the retry resends that same
        // file.
        if (TextUtils.equals(requestUrl, "https://api.taskapp.example/index.php?r=task/addvoice")) {
            if (++voiceFailNum < 6) {
                updataVoice(id.getText().toString(), filePathList.get(successNum));
                return;
            }
        } else if (TextUtils.equals(requestUrl, "https://api.taskapp.example/index.php?r=task/getid")) {
            i++;
            if (i == 6) {
                handler.sendEmptyMessage(404);
                return;
            }
        }
        // Reached by addnew failures, a voice upload past its retry budget, and the first five
        // getid failures, each of which requests a new task id.
        hideProgress();
        getId();
    }

    /**
     * Shows the low-balance prompt; its right button opens recharge and its left one does nothing.
     */
    public void showInfoBar() {
        fragmentManager = getSupportFragmentManager();
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        String sub = getString(R.string.money_less);
        String lText = getString(R.string.cancel);
        String rText = getString(R.string.ok);
        infoBar.init("", sub, lText, rText);
        infoBar.show(fragmentManager, "info_ar");
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("type", "company");
        startActivityForResult(intent, ToRecharge);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ToRecharge && resultCode == RESULT_OK) {
            getId();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_all:
                // 全单托管
                checkPayAll.setVisibility(View.VISIBLE);
                checkPayByType.setVisibility(View.INVISIBLE);
                Intent intentAll = new Intent(this, PayEvaluationActivity.class);
                startActivity(intentAll);
                break;
            case R.id.pay_by_type:
                // 分阶段托管
                checkPayAll.setVisibility(View.INVISIBLE);
                checkPayByType.setVisibility(View.VISIBLE);
                break;
            case R.id.send_new_task:
                // 发布新任务
                sendTask();
                break;
            case R.id.show:
                // 查看详细表格
                if (agreement.isShown()) {
                    show.setText(R.string.look_item);
                    agreement.setVisibility(View.GONE);
                } else {
                    show.setText(R.string.no_look_item);
                    agreement.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    // 发布任务
    private void sendTask() {
        if (TextUtils.isEmpty(money.getText().toString())) {
            showToast(R.string.input_money);
        } else if (taskContent.getText().toString().length() < 10) {
            showToast(R.string.no_less_10);
        } else if (money.getText().toString().length() > 8) {
            showToast(R.string.too_much_money);
        } else {
            Calendar cal = Calendar.getInstance();
            // Both times use the current hour and minute, so only the dates differ, and an end on
            // the same day as the start passes.
            long s = DateUtils.getTimeValue(mYearStart, mMonthStart, mDayStart,
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) / 1000;
            long e = DateUtils.getTimeValue(mYearEnd, mMonthEnd, mDayEnd,
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) / 1000;
            // The end must not be before the start.
            if (e < s) {
                showToast(R.string.end_time);
            } else {
                String newM = money.getText().toString();
                // ".5" is sent as "0.5".
                if (newM.startsWith(".")) {
                    newM = "0" + newM;
                }

                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", LoginDB.getInstance().getUserID());
                map.put("sessionToken", LoginDB.getInstance().getToken());
                // For personid "p123" the company is party A, "123" is party B, and addby is
                // partya. A "c" prefix swaps the roles. The id after the prefix is taken with
                // substring(1).
                if (getIntent().getStringExtra("personid").startsWith("p")) {
                    map.put("partya", LoginDB.getInstance().getCompanyID());
                    String aa = getIntent().getStringExtra("personid");
                    map.put("partyb", aa.substring(1, aa.length()));
                    map.put("addby", "partya");
                }
                if (getIntent().getStringExtra("personid").startsWith("c")) {
                    map.put("partyb", LoginDB.getInstance().getPersonID());
                    String aa = getIntent().getStringExtra("personid");
                    map.put("partya", aa.substring(1, aa.length()));
                    map.put("addby", "partyb");
                }
                // stime and etime are sent as the values from DateUtils.getTimeValue divided by
                // 1000.
                map.put("stime", "" + s);
                map.put("etime", "" + e);

                map.put("salary", newM);
                map.put("taskcontent", taskContent.getText().toString());
                map.put("taskid", id.getText().toString());
                loaderManager.loaderPost("https://api.taskapp.example/index.php?r=task/addnew", map);
                showProgress(R.string.send_task_ing);
            }

        }
    }

    // 设置时间
    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYearStart = c.get(Calendar.YEAR);
        mMonthStart = c.get(Calendar.MONTH);
        mDayStart = c.get(Calendar.DAY_OF_MONTH);
        mYearEnd = c.get(Calendar.YEAR);
        mMonthEnd = c.get(Calendar.MONTH);
        mDayEnd = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay(startTime);
        updateDisplay(endTime);
    }

    /**
     * Calendar months start at 0, so a stored month of 0 is shown as 1.
     */
    private void updateDisplay(View v) {
        if (v.getId() == R.id.start_time) {
            // +1 因为mMonth是从0开始算的
            startTime.setText(new StringBuilder().append(mYearStart + "-")
                    .append((mMonthStart + 1) + "-").append(mDayStart));
        } else if (v.getId() == R.id.end_time) {
            // +1 因为mMonth是从0开始算的
            endTime.setText(new StringBuilder().append(mYearEnd + "-")
                    .append((mMonthEnd + 1) + "-").append(mDayEnd));
        }
    }

    /**
     * A single listener serves both date fields. Each field lazily builds its own picker, which is
     * then reused, so the last choice stays in the picker.
     */
    class DateButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (startTime.equals(v)) {
                if (null == startDataPicker) {
                    startDataPicker = new DataPicker(TaskDetailsActivity.this,
                            false);
                    startDataPicker.addListener(new DataPicker.OnClickListener() {

                        @Override
                        public void onSelect(String mYear, String mMonth,
                                             String mDay) {

                            StringBuffer sp = new StringBuffer();
                            sp.append(mYear).append("-").append(mMonth)
                                    .append("-").append(mDay);
                            startTime.setText(sp.toString());
                            mYearStart = Integer.valueOf(mYear);
                            // The picker reports months starting at 1 and the fields store them
                            // starting at 0, so "3" is stored as 2. The field text shows the
                            // picker's strings as they are.
                            mMonthStart = Integer.valueOf(mMonth) - 1;
                            mDayStart = Integer.valueOf(mDay);
                        }

                    });
                }
                startDataPicker.show();

            }

            if (endTime.equals(v)) {
                if (null == endDataPicker) {
                    endDataPicker = new DataPicker(TaskDetailsActivity.this,
                            false);
                    endDataPicker.addListener(new DataPicker.OnClickListener() {

                        @Override
                        public void onSelect(String mYear, String mMonth,
                                             String mDay) {

                            StringBuffer sp = new StringBuffer();
                            sp.append(mYear).append("-").append(mMonth)
                                    .append("-").append(mDay);
                            endTime.setText(sp.toString());
                            mYearEnd = Integer.valueOf(mYear);
                            mMonthEnd = Integer.valueOf(mMonth) - 1;
                            mDayEnd = Integer.valueOf(mDay);

                        }
                    });
                }
                endDataPicker.show();
            }
        }
    }

    /**
     * Becomes true once the company prompt countdown ends (message 112); until then the button
     * handler keeps the dialog open.
     */
    boolean cancle = false;
    /**
     * Main-thread dispatcher: 0 shows the task id and the party names, 90 through 112 run the
     * company prompt countdown, 100 shows the person prompt, and 404 closes the screen.
     * ShowProgress is accepted without any action.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A "p" prefix means this user's company is party A and the other party is B;
                // otherwise this user's real name is party B.
                case 0:
                    String id1 = (String) msg.obj;
                    id.setText(id1);
                    if (getIntent().getStringExtra("personid").startsWith("p")) {
                        partyA.setText(LoginDB.getInstance().getCompanyName());
                        partyB.setText(getIntent().getStringExtra("personname"));
                    } else {
                        partyB.setText(LoginDB.getInstance().getPersonRealName());
                        partyA.setText(getIntent().getStringExtra("personname"));
                    }
                    break;
                case ShowProgress:
                    break;
                // Builds the company prompt with a gray button and starts a 3-step countdown: 110,
                // then 111, then 112, one second apart.
                case 90:

                    builder = new android.app.AlertDialog.Builder(TaskDetailsActivity.this,
                            R.style.MyAlertDialogStyle);
                    builder.setTitle(R.string.yqg_worke).setMessage(R.string.msg_3).setPositiveButton(R.string.i_know_3s, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dInterface, int which) {
                            // Through reflection it sets the dialog superclass field mShowing to
                            // false before the countdown ends and to true after. The false value
                            // makes the dialog's own close after a click do nothing, so it stays
                            // open until cancle is true.
                            if (cancle == false) {
                                try {
                                    Field field = dInterface.getClass()
                                            .getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dInterface, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Field field = dInterface.getClass()
                                            .getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dInterface, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    dialog2 = builder.create();
                    dialog2.show();
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(Color.GRAY);
                    handler.sendEmptyMessageDelayed(110, 1000);
                    break;
                case 100:
                    new AlertDialog.Builder(
                            TaskDetailsActivity.this, R.style.MyAlertDialogStyle)
                            .setTitle(R.string.yqg_worke)
                            .setMessage(R.string.msg_4)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).show();

                    break;
                // The countdown steps run in the order 110, 111, 112: each one relabels the button
                // and queues the next one a second later. The last step colors the button and sets
                // cancle.
                case 111:
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setText(
                            R.string.i_know_1s);
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(Color.GRAY);
                    handler.sendEmptyMessageDelayed(112, 1000);
                    break;
                case 112:
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setText(
                            R.string.i_know);
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(
                                    getResources().getColor(R.color.progress_bar));
                    cancle = true;
                    break;
                case 110:
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setText(
                            R.string.i_know_2s);
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(Color.GRAY);
                    handler.sendEmptyMessageDelayed(111, 1000);
                    break;
                // Posted after the sixth getid failure.
                case 404:
                    showToast(R.string.cant_get_id);
                    finish();
                    break;
            }
        }

    };

    @Override
    public void onBackPressed() {
        if (startDataPicker != null && startDataPicker.isShowing()) {
            startDataPicker.dismiss();
        } else if (endDataPicker != null && endDataPicker.isShowing()) {
            endDataPicker.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mr != null) {
            mr.stop();
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
