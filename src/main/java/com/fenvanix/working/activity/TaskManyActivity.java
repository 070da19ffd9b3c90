/*
 * Lets the user publish one task to several chosen members in a single request, and optionally
 * record press-and-hold voice clips. setProperties reads the member list from the intent, and
 * handler message 0 then fills the header names and attaches the amount watcher. The send button
 * checks the amount, the content and the dates, then posts a comma-joined id list through
 * LoaderManager. A successful reply is parsed for task ids, and one chat message goes to each
 * member by matching position. The static RECODE_STATE, recodeTime and voiceValue fields are
 * shared by the touch listeners, the timer thread and imgHandle, and together they drive the
 * recording dialog.
 */
package com.fenvanix.working.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.GroupMemberListBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发包方发布任务
 */
public class TaskManyActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback, View.OnClickListener, InfoBar.InfoBarClickCallback {
    private InfoBar infoBar;
    private HeaderView headerView;
    private TextView companyName, memberNames;
    private Button show;
    private ImageView checkPayAll, checkPayByType;
    private TextView startTime, endTime, allMoney;
    private EditText money;
    private LinearLayout agreement;
    private TextView taskContent;
    private TextView sendNewTask;
    private DataPicker startDataPicker, endDataPicker;
    /**
     * Start and end dates from the pickers, with months zero-based as Calendar uses them;
     * updateDisplay adds 1 to show a month and the picker listeners subtract 1 when storing one.
     */
    private int mYearStart;
    private int mMonthStart;
    private int mDayStart;
    private int mYearEnd;
    private int mMonthEnd;
    private int mDayEnd;

    /**
     * Midnight of the day the screen was built, in seconds; it is set once in initView and never
     * updated afterwards.
     */
    private long today;
    private ScrollView scrollView;
    private int counter = 0;
    private LoaderManager loaderManager;
    /**
     * Members chosen for the task, in the order they came in the intent; that order sets both the
     * personids string sent to the server and which returned task id each chat message carries.
     */
    private List<GroupMemberListBean.GroupMemberBean> contactBeanList;

    //进行语音输入
    private Button recoding;
    private MediaPlayer mediaPlayer;

    /**
     * Timestamp text of the latest recording, formatted yy-MM-dd-HH-mm-ss; it names the file under
     * temp/ that is deleted for a too-short clip and becomes the tag of each playback row.
     */
    private String date = "";
    private Dialog dialog;
    private AudioRecorder mr;
    private ImageView dialog_img;
    /**
     * Static, so it is shared by every instance; the timer thread writes the latest getAmplitude
     * value here and setDialogImage reads it on the UI thread.
     */
    private static double voiceValue = 0.0;
    /**
     * Width of each loudness band in setDialogImage: 150 per band, giving 14 images.
     */
    private static double animotionFazhi = 150;
    /**
     * Compared in seconds against recodeTime; any release before about one second counts as too
     * short.
     */
    private static int MIX_TIME = 1; //最短录制时间
    /**
     * With the value 0 the limit branch in ImgThread is skipped, so a recording only ends when the
     * finger is lifted.
     */
    private static int MAX_TIME = 0; //最长录制时间，0为无限长
    /**
     * Reset to 0 when each timer thread starts, then raised by 0.2 after every 200 ms sleep.
     */
    private static float recodeTime = 0.0f; //录音时长，如果录音时间太短则录音失败
    private Thread recordThread;
    /**
     * Static state shared by the UI touch handlers and the timer thread; the timer loop runs only
     * while this equals RECORD_ING.
     */
    private static int RECODE_STATE = 0; //录音的状态

    private static int RECORD_NO = 0; //不在录音
    private static int RECORD_ING = 1; //正在录音
    private static int RECODE_ED = 2; //完成录音
    private LinearLayout voiceContent;
    private android.app.AlertDialog.Builder builder;
    private android.app.AlertDialog dialog2;

    /**
     * initView must run before setProperties, because setProperties uses headerView; message 0 is
     * handled only after onCreate returns, by which time contactBeanList has been read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_task_many, null);
        setContentView(contentView);
        initView(contentView);
        setProperties();
        loaderManager = new LoaderManager(this);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void initView(View contentView) {
        // The record button is set GONE here, so its touch handler below only runs if something
        // makes the button visible again.
        voiceContent = (LinearLayout) findViewById(R.id.voice_content);
        recoding = (Button) findViewById(R.id.recoding);
        recoding.setVisibility(View.GONE);

        headerView = new HeaderView(contentView, this);
        companyName = (TextView) findViewById(R.id.a);
        memberNames = (TextView) findViewById(R.id.b);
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
        allMoney = (TextView) findViewById(R.id.all_money);
        money = (EditText) findViewById(R.id.money);
        // Person logins get a different hint on the amount field.
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            money.setHint(R.string.edit);
        }
        taskContent = (TextView) findViewById(R.id.task_content);
        sendNewTask = (TextView) findViewById(R.id.send_new_task);
        sendNewTask.setOnClickListener(this);
        show.setOnClickListener(this);

        // One listener serves both date labels; it tells them apart by comparing the clicked view.
        DateButtonOnClickListener dateButtonOnClickListener = new DateButtonOnClickListener();
        startTime.setOnClickListener(dateButtonOnClickListener);
        endTime.setOnClickListener(dateButtonOnClickListener);

        Calendar ca = Calendar.getInstance();
        mYearStart = ca.get(Calendar.YEAR);
        mMonthStart = ca.get(Calendar.MONTH);
        mDayStart = ca.get(Calendar.DAY_OF_MONTH);
        int mHour = ca.get(Calendar.HOUR);
        int mMinute = ca.get(Calendar.MINUTE);
        // Today is taken at hour and minute 0, the earliest time the send check can build for
        // the same date. The send check divides by 1000 the same way, so comparisons against
        // this value come down to the chosen dates.
        today = DateUtils.getTimeValue(mYearStart, mMonthStart, mDayStart, 0, 0) / 1000;

        // The end date also starts at today, so an untouched form passes both date checks.
        mYearEnd = ca.get(Calendar.YEAR);
        mMonthEnd = ca.get(Calendar.MONTH);
        mDayEnd = ca.get(Calendar.DAY_OF_MONTH);


        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // If the finger is lifted over the scroll view while the record dialog is showing, this
        // repeats the finish steps of the button's ACTION_UP, so a press that slides off the
        // button still ends the recording. It returns false so scrolling still gets the event. A
        // kept clip here only relabels the button and adds no playback row.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dialog != null && dialog.isShowing()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECODE_ED;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            mr.stop();
                            voiceValue = 0.0;
                            //...录音结束操作 判断是否录音过短
                            if (recodeTime < MIX_TIME) {
                                showWarnToast();
                                RECODE_STATE = RECORD_NO;
                                //删除文件
                                File file = new File(Environment.getExternalStorageDirectory(), "temp/" + date + ".mp3");
                                file.delete();
                            } else {
                                recoding.setText(R.string.add_voice);
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Must come after startTime and endTime are found, because it writes both labels.
        setDateTime();

        recoding.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下时，显示dialog图片，并开启录音
                        // A second ACTION_DOWN while recording is ignored, so only one recorder
                        // and one timer thread exist at a time.
                        if (RECODE_STATE != RECORD_ING) {
                            // The timestamp becomes the file name, so two presses within the same
                            // second would share a name.
                            date = new SimpleDateFormat("yy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
                            mr = new AudioRecorder(TaskManyActivity.this, date);
                            RECODE_STATE = RECORD_ING;
                            // 显示对话框
                            showVoiceDialog();
                            //...开始录音,录音时间计时
                            if (!mr.start()) {
                                RECODE_STATE = RECORD_NO;
                                dialog.dismiss();
                                showToast(R.string.recoding_fail);
                                break;
                            }
                            mythread();
                        }

                        break;

                    case MotionEvent.ACTION_UP://手指放开时，录音停止，区分录音时间是否过段
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECODE_ED;
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            mr.stop();
                            voiceValue = 0.0;
                            //...录音结束操作 判断是否录音过短
                            if (recodeTime < MIX_TIME) {
                                showWarnToast();
                                RECODE_STATE = RECORD_NO;
                                //删除文件
                                File file = new File(Environment.getExternalStorageDirectory(), "temp/" + date + ".mp3");
                                file.delete();
                            } else {
                                recoding.setText(R.string.re_voice);
                                // Each kept clip adds a new row to voiceContent, so several clips
                                // can pile up. The tag stores this clip's date, so its row keeps
                                // playing its own file after later recordings change the date
                                // field.
                                final View view = View.inflate(TaskManyActivity.this, R.layout.view_recoding_textview, null);
                                //设置view的tag，用来循环点击文件播放
                                view.setTag(date);
                                //设置文件长短秒数
                                ((TextView) view.findViewById(R.id.second)).setText((int) (recodeTime) + "\"");
                                final ImageView iv_chat_content = (ImageView) view.findViewById(R.id.iv_voice);
                                ImageView iv_voice_bg = (ImageView) view.findViewById(R.id.iv_voice_bg);
                                // Each tap builds a new MediaPlayer and stores it in mediaPlayer.
                                // The path comes from the row's tag through the newest recorder's
                                // sanitizePath.
                                iv_voice_bg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 播放动画
                                        iv_chat_content.setImageResource(R.drawable.voice_from_icon);
                                        AnimationDrawable animation = (AnimationDrawable) iv_chat_content.getDrawable();
                                        animation.start();
                                        mediaPlayer = new MediaPlayer();
                                        try {
                                            mediaPlayer.setDataSource(mr.sanitizePath((String) view.getTag()));
                                            mediaPlayer.prepare();
                                            mediaPlayer.start();

                                            // When playback completes, the animated icon is
                                            // swapped back for the still one.
                                            mediaPlayer
                                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            // 结束动画
                                                            iv_chat_content.setImageResource(R.drawable.chatfrom_voice_playing);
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
                                voiceContent.addView(view);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    //触屏事件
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

    // 显示语音图标按钮
    private void showVoiceDialog() {
        // A fresh dialog is built for each recording, and dialog_img is refreshed so
        // setDialogImage always draws into the dialog now on screen.
        dialog = new Dialog(this, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.my_dialog);

        dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);

        dialog.show();

    }

    //录音计时线程
    private void mythread() {
        // A new thread is started for each recording; it ends by itself once RECODE_STATE leaves
        // RECORD_ING.
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    /**
     * Timer loop: each 200 ms it adds 0.2 to recodeTime, reads the amplitude and posts message 1
     * to refresh the dialog image. The state is checked again after the sleep, so no amplitude is
     * read once the finger has been lifted.
     */
    private Runnable ImgThread = new Runnable() {
        @Override
        public void run() {
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                // Reached only when MAX_TIME is non-zero; it posts message 0 so the stop happens
                // on the UI thread.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    imgHandle.sendEmptyMessage(0);

                } else {
                    try {
                        Thread.sleep(200);
                        recodeTime += 0.2;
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

    /**
     * Created on the UI thread, so messages posted from the timer thread run their UI updates
     * there.
     */
    private Handler imgHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setDialogImage();
                    break;

                // Stop on reaching the time limit; unlike the button's release path, it neither
                // deletes the file nor adds a playback row.
                case 0:

                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        mr.stop();
                        voiceValue = 0.0;
                        //...录音结束操作
                        if (recodeTime < 1) {
                            showWarnToast();
                            RECODE_STATE = RECORD_NO;
                        }

                    }

                    break;

            }
        }
    };

    //录音时间太短时Toast显示
    private void showWarnToast() {
        // A custom-layout toast centred on screen, used for every too-short recording.
        Toast toast = new Toast(TaskManyActivity.this);
        View view = View.inflate(this, R.layout.view_toast, null);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();// 显示消息
    }

    // 录音时显示Dialog
    private void setDialogImage() {
        // Picks band floor(voiceValue / 150) + 1, capped at 14. For example, 460 / 150 ≈ 3.07
        // falls in 450 to 600 and shows record_animate_04.
        if (voiceValue < animotionFazhi) {
            dialog_img.setImageResource(R.drawable.record_animate_01);
        } else if (voiceValue >= animotionFazhi && voiceValue < animotionFazhi * 2) {
            dialog_img.setImageResource(R.drawable.record_animate_02);
        } else if (voiceValue >= animotionFazhi * 2 && voiceValue < animotionFazhi * 3) {
            dialog_img.setImageResource(R.drawable.record_animate_03);
        } else if (voiceValue >= animotionFazhi * 3 && voiceValue < animotionFazhi * 4) {
            dialog_img.setImageResource(R.drawable.record_animate_04);
        } else if (voiceValue >= animotionFazhi * 4 && voiceValue < animotionFazhi * 5) {
            dialog_img.setImageResource(R.drawable.record_animate_05);
        } else if (voiceValue >= animotionFazhi * 5 && voiceValue < animotionFazhi * 6) {
            dialog_img.setImageResource(R.drawable.record_animate_06);
        } else if (voiceValue >= animotionFazhi * 6 && voiceValue < animotionFazhi * 7) {
            dialog_img.setImageResource(R.drawable.record_animate_07);
        } else if (voiceValue >= animotionFazhi * 7 && voiceValue < animotionFazhi * 8) {
            dialog_img.setImageResource(R.drawable.record_animate_08);
        } else if (voiceValue >= animotionFazhi * 8 && voiceValue < animotionFazhi * 9) {
            dialog_img.setImageResource(R.drawable.record_animate_09);
        } else if (voiceValue >= animotionFazhi * 9 && voiceValue < animotionFazhi * 10) {
            dialog_img.setImageResource(R.drawable.record_animate_10);
        } else if (voiceValue >= animotionFazhi * 10 && voiceValue < animotionFazhi * 11) {
            dialog_img.setImageResource(R.drawable.record_animate_11);
        } else if (voiceValue >= animotionFazhi * 11 && voiceValue < animotionFazhi * 12) {
            dialog_img.setImageResource(R.drawable.record_animate_12);
        } else if (voiceValue >= animotionFazhi * 12 && voiceValue < animotionFazhi * 13) {
            dialog_img.setImageResource(R.drawable.record_animate_13);
        } else if (voiceValue >= animotionFazhi * 13) {
            dialog_img.setImageResource(R.drawable.record_animate_14);
        }

    }
    @Override
    public void setProperties() {
        // An unchecked cast of the "personid" extra; the handler and the send path index into this
        // list without further checks.
        contactBeanList = (List<GroupMemberListBean.GroupMemberBean>) getIntent().getSerializableExtra("personid");
        headerView.setTitle(R.string.task_details);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onLoadSuccess(String url, String json) {
        switch (url) {
            case "https://api.taskhub.example/index.php?r=task/batchaddnewbypartya":
                hideProgress();
                hideInput(TaskManyActivity.this, money);
                sendMsg(contactBeanList, json);
                showToast(R.string.send_task_success);
                setResult(RESULT_OK);
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Reads body.taskids as a comma-separated list and pairs the id at position i with member i.
     * For example, taskids "31,32" with two members gives the first member task 31 and the second
     * task 32.
     */
    private void sendMsg(List<GroupMemberListBean.GroupMemberBean> contactBeanList, String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            JSONObject body = jsonObject.getJSONObject("body");
            String taskIds = body.getString("taskids");
            String[] split = taskIds.split(",");
            // A failed send is printed and the loop moves on to the next member; a JSON error
            // stops all messages, but the caller still shows the success toast.
            for (int i = 0; i < contactBeanList.size(); i++) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setAttribute("send_task", "YES");
                message.setAttribute("send_task_id", split[i]);
                message.setAttribute("send_task_money", money.getText().toString());
                TextMessageBody body2 = new TextMessageBody(getString(R.string.task_dialog_company));
                message.addBody(body2);
                // The receiver id is the member's staffpersonid with a "p" prefix.
                message.setReceipt("p" + contactBeanList.get(i).getStaffpersonid());
                try {
                    EMChatManager.getInstance().sendMessage(message);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onLoadError(String url, int code, String error) {
        switch (code) {
            case 4010:
                showInfoBar();
                break;
            case 4011:
                showToast(R.string.take_money_fail);
                break;
            case 4026:
                showToast(R.string.same_user);
                break;
            default:
                showToast(R.string.send_task_fail);
                break;
        }
        hideProgress();
    }

    //金额不足
    private void showInfoBar() {
        // A new InfoBar is built on each error; its right button leads to onInfoBarRButton and its
        // left button does nothing.
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        final String msg = getString(R.string.money_less);
        String l = getString(R.string.cancel);
        String r = getString(R.string.ok);
        infoBar.init("", msg, l, r);
        infoBar.show(getSupportFragmentManager(), "info_ar");
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {
        // Opens the recharge screen with type "company" under request code ToRecharge.
        Intent intent = new Intent(TaskManyActivity.this, RechargeActivity.class);
        intent.putExtra("type", "company");
        startActivityForResult(intent, ToRecharge);
    }

     /**
      * Must equal the literal 32132 in onActivityResult, because that switch does not refer to
      * this field.
      */
     private int ToRecharge = 32132;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 32132:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only pay_all opens PayEvaluationActivity; neither payment choice is put into the
            // request map.
            case R.id.pay_all:
                checkPayAll.setVisibility(View.VISIBLE);
                checkPayByType.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(this, PayEvaluationActivity.class);
                startActivity(intent);
                break;
            case R.id.pay_by_type:
                checkPayAll.setVisibility(View.INVISIBLE);
                checkPayByType.setVisibility(View.VISIBLE);
                break;
            case R.id.show:
                // Toggles the agreement block and swaps the button label to match.
                if (agreement.isShown()) {
                    show.setText(R.string.look_item);
                    agreement.setVisibility(View.GONE);
                } else {
                    show.setText(R.string.no_look_item);
                    agreement.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.send_new_task:
                // The checks run in this order: empty amount, content under 10 characters, amount
                // text over 8 characters, then the dates. For example, "123456789" is 9 characters
                // and gets the too_much_money toast.
                String s = money.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    showToast(R.string.input_money);
                    return;
                }
                String s1 = money.getText().toString();
                if (taskContent.getText().toString().length() < 10) {
                    showToast(R.string.no_less_10_no_voice);
                    return;
                } else if (money.getText().toString().length() > 8) {
                    showToast(R.string.too_much_money);
                    return;
                }
                Calendar ca = Calendar.getInstance();
                // Both times use the current hour and minute, so comparing them with each other
                // comes down to their dates, and a start date of today is never earlier than
                // today's midnight value.
                long startTime = DateUtils.getTimeValue(mYearStart, mMonthStart, mDayStart, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE));
                long endTime = DateUtils.getTimeValue(mYearEnd, mMonthEnd, mDayEnd, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE));
                startTime = startTime / 1000;
                endTime = endTime / 1000;
                // For example, a start date of yesterday lies below today's midnight and gets the
                // start_today toast.
                if (startTime < today) {
                    showToast(R.string.start_today);
                    return;
                } else if (endTime < startTime) {
                    showToast(R.string.end_time);
                    return;
                }
                // A leading dot is padded, so ".5" is sent as "0.5".
                if (s1.startsWith(".")) {
                    s1 = "0" + s1;
                }
                Map map = new HashMap();
                map.put("userid", LoginDB.getInstance().getUserID());
                map.put("sessionToken", LoginDB.getInstance().getToken());
                map.put("companyid", LoginDB.getInstance().getCompanyID());
                // Joins the member ids with commas and no trailing comma; members 7 and 9 give
                // "7,9".
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < contactBeanList.size(); i++) {
                    stringBuilder.append(contactBeanList.get(i).getStaffpersonid());
                    if (contactBeanList.size() - 1 != i) {
                        stringBuilder.append(",");
                    }
                }
                map.put("personids", stringBuilder.toString());
                map.put("persalary", s1);
                map.put("stime", startTime + "");
                map.put("etime", endTime + "");
                map.put("taskcontent", taskContent.getText().toString());
                // The reply arrives in onLoadSuccess or onLoadError, matched by this same URL
                // string.
                loaderManager.loaderPost("https://api.taskhub.example/index.php?r=task/batchaddnewbypartya", map);
                showProgress(R.string.send_task_ing);
                break;

            default:
                break;
        }
    }

    /**
     * Resets both dates to today and rewrites both labels through updateDisplay.
     */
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
     * Shows the month one-based and without zero padding; for example, month index 2 and day 5
     * give "-3-5".
     */
    private void updateDisplay(View view) {
        if (view.getId() == R.id.start_time) {
            startTime.setText(new StringBuilder().append(mYearStart).append("-")
                    .append(mMonthStart + 1).append("-").append(mDayStart).append(""));
        } else if (view.getId() == R.id.end_time) {
            endTime.setText(new StringBuilder().append(mYearEnd).append("-")
                    .append(mMonthEnd + 1).append("-").append(mDayEnd).append(""));
        }
    }

    /**
     * Each picker is built once, on its first tap, and reused afterwards. Its listener shows the
     * picker's own strings and stores the month minus 1, so "03" becomes index 2.
     */
    class DateButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (startTime.equals(v)) {
                if (startDataPicker == null) {
                    startDataPicker = new DataPicker(TaskManyActivity.this, false);
                    startDataPicker.addListener(new DataPicker.OnClickListener() {
                        @Override
                        public void onSelect(String year, String month, String day) {
                            StringBuffer date = new StringBuffer().append(year).append("-").append(month).append("-").append(day);
                            startTime.setText(date.toString());
                            mYearStart = Integer.valueOf(year);
                            mMonthStart = Integer.valueOf(month) - 1;
                            mDayStart = Integer.valueOf(day);
                        }
                    });
                }
                startDataPicker.show();
            }
            if (endTime.equals(v)) {
                if (endDataPicker == null) {
                    endDataPicker = new DataPicker(TaskManyActivity.this, false);
                    endDataPicker.addListener(new DataPicker.OnClickListener() {
                        @Override
                        public void onSelect(String year, String month, String day) {
                            StringBuffer date = new StringBuffer().append(year).append("-").append(month).append("-").append(day);
                            endTime.setText(date.toString());
                            mYearEnd = Integer.valueOf(year);
                            mMonthEnd = Integer.valueOf(month) - 1;
                            mDayEnd = Integer.valueOf(day);
                        }
                    });
                }
                endDataPicker.show();
            }
        }
    }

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

    private static final int ShowProgress = 3213;
    /**
     * Case 0 is posted from onCreate. It names the first two members, adds an etc_person suffix
     * with the count when there are more than two, and hands the member count and the allMoney
     * label to the amount watcher.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    companyName.setText(LoginDB.getInstance().getCompanyName());
                    if (contactBeanList.size() > 2) {
                        memberNames.setText(contactBeanList.get(0).getStaff().getRealname() + "、" + contactBeanList.get(1).getStaff().getRealname() + getString(R.string.etc_person, contactBeanList.size() + ""));
                    } else {
                        memberNames.setText(contactBeanList.get(0).getStaff().getRealname() + "、" + contactBeanList.get(1).getStaff().getRealname());
                    }
                    TwoDigitDecimalTextWatcher twoDigitDecimalTextWatcher = new TwoDigitDecimalTextWatcher(contactBeanList.size(), allMoney);
                    money.addTextChangedListener(twoDigitDecimalTextWatcher);
                    break;
                case 404:
                    showToast(R.string.cant_get_id);
                    finish();
                    break;
                case 90:
                    // Builds a notice whose positive button stays grey through a three-second
                    // countdown. Messages 110, 111 and 112 relabel it at one-second steps, and the
                    // last one restores the colour and sets cancle.
                    builder = new android.app.AlertDialog.Builder(TaskManyActivity.this, R.style.MyAlertDialogStyle);
                    builder.setTitle(R.string.yqg_worke)
                            .setMessage(R.string.msg_3)
                            .setPositiveButton(R.string.i_know_3s, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 倒计时结束前阻止对话框关闭
                                    if (!cancle) {
                                        Field field = null;
                                        try {
                                            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Field field = null;
                                        try {
                                            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    dialog2 = builder.create();
                    dialog2.show();
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GRAY);
                    // Timing example: shown at 0 s, "2s" at 1 s, "1s" at 2 s, then closable at 3
                    // s.
                    handler.sendEmptyMessageDelayed(110, 1000);
                    break;
                case 110:
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.i_know_2s);
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GRAY);
                    handler.sendEmptyMessageDelayed(111, 1000);
                    break;
                case 111:
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.i_know_1s);
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GRAY);
                    handler.sendEmptyMessageDelayed(112, 1000);
                    break;
                case 112:
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.i_know);
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.progress_bar));
                    cancle = true;
                    break;
                case 100:
                    // A plain notice; its empty listener still lets the default button handling
                    // close the dialog.
                    new AlertDialog.Builder(TaskManyActivity.this, R.style.MyAlertDialogStyle)
                            .setTitle(R.string.yqg_worke)
                            .setMessage(R.string.msg_4)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * False until the countdown in message 112 ends; it is only set, never cleared, in this class.
     */
    boolean cancle = false;
}
