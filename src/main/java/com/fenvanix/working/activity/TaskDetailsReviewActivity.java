/*
 * Shows one task's details from the launching Intent's extras and offers the actions that the
 * task's status and the signed-in role (company or person) allow. onCreate binds the views and
 * fills them from the extras, then setClickListence picks which buttons appear and which target
 * status each sends through changeTaskStatus. Every server call goes through one LoaderManager,
 * and its callbacks (onLoadSuccess, onLoadError) tell requests apart by URL. The task request's
 * response lists voice clips; each is downloaded to external storage and, as its download ends,
 * onFinish adds a playable bubble that shares one MediaPlayer with the others.
 */
package com.fenvanix.working.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;
import com.fenvanix.working.bean.VoiceBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情及审核（待B审核、待A审核、待A确认，支持评价，操作：同意、拒绝）
 */

public class TaskDetailsReviewActivity extends BaseActivity implements View.OnClickListener, InfoBar.InfoBarClickCallback, HeaderView.HeaderCallback, LoaderManager.LoaderCallback {
    /**
     * Launching Intent, kept so later handlers can read extras such as "taskid" and "taskstatus"
     * again.
     */
    private Intent intent;
    private TextView id;
    private TextView partyA;
    private TextView partyB;
    private TextView startTime;
    private TextView endTime;
    private EditText money;
    /**
     * content is first bound to an EditText and then rebound to a TextView in initView; only the
     * TextView binding stays in use.
     */
    private TextView content, show;
    private View viewLayout;
    /**
     * Target status of the most recent changeTaskStatus call; onLoadSuccess reads it to decide
     * whether to stay on screen (status "100") or finish.
     */
    private String status;
    private LoaderManager loaderManager;
    private HeaderView headerView;
    /**
     * agreement is the block toggled by the show link; layout holds the paired
     * confirmationSign/refuseToSign buttons, which setClickListence shows instead of the single
     * sendNewTask button.
     */
    private LinearLayout agreement, layout;
    private TextView sendNewTask, confirmationSign, refuseToSign;
    /**
     * Comment state for the company role, from the "evaluate" extra; "enable" and "finished" are
     * the values the code checks.
     */
    private String commentType;
    /**
     * Comment state for the person role, from the "b_evaluate_a" extra, checked against the same
     * two values.
     */
    private String commentTypeB;
    /**
     * Request code for PublishCommentActivity; onActivityResult matches on it.
     */
    public static final int ToComment = 3220;

    private FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Request code used when RechargeActivity is started from the recharge prompt.
     */
    private int ToRecharge = 3213;

    private LinearLayout voiceContent;
    /**
     * Clips parsed from the task response; onFinish scans this list to match a finished download
     * back to its clip.
     */
    private List<VoiceBean> voiceList;
    private MediaPlayer mediaPlayer;
    /**
     * Icons currently showing the playing animation; it is cleared before each new playback, so it
     * holds at most one icon.
     */
    private List<ImageView> playingImageViews;
    /**
     * Directory for downloaded clips, with a trailing slash so a file name can be appended
     * directly.
     */
    private String voicePath;
    /**
     * Taken lazily from the application on the first download and reused for later ones.
     */
    private OkHttpClient mOkHttpClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView must run before setProperties, which uses headerView and
        // voiceContent, and loaderManager must exist before getVoice posts through it.
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_task_details, null);
        setContentView(view);
        intent = getIntent();
        commentType = intent.getStringExtra("evaluate");
        commentTypeB = intent.getStringExtra("b_evaluate_a");
        initView(view);
        setProperties();
        loaderManager = new LoaderManager(this);
        getVoice();
    }

    /**
     * Requests the task from the server so its voice clips can be listed; the response arrives in
     * onLoadSuccess under the task item URL.
     */
    public void getVoice() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        // The identity sent depends on the last login role: a company sends its company id, any
        // other role sends the person id.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            map.put("idtype", "company");
            map.put("id", LoginDB.getInstance().getCompanyID());
        } else {
            map.put("idtype", "person");
            map.put("id", LoginDB.getInstance().getPersonID());
        }
        map.put("taskid", intent.getStringExtra("taskid"));
        map.put("version", "android_154");
        loaderManager.loaderPost("https://api.taskapp.example/index.php?r=task/item", map);
    }

    @Override
    protected void initView(View view) {
        // The recording control is hidden because clips on this screen are only played back.
        findViewById(R.id.recoding).setVisibility(View.GONE);
        headerView = new HeaderView(view, this);
        viewLayout = findViewById(R.id.view);
        voiceContent = (LinearLayout) findViewById(R.id.voice_content1);
        id = (TextView) findViewById(R.id.id);
        partyA = (TextView) findViewById(R.id.a);
        partyB = (TextView) findViewById(R.id.b);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        money = (EditText) findViewById(R.id.money);
        // Disabled so the salary is shown but cannot be edited.
        money.setEnabled(false);
        content = (EditText) findViewById(R.id.task_content);
        // The editable content field is hidden and the field is rebound to the read-only TextView,
        // which receives the text below.
        content.setVisibility(View.GONE);
        content = (TextView) findViewById(R.id.task_content_tv);
        content.setVisibility(View.VISIBLE);
        show = (TextView) findViewById(R.id.show);
        show.setOnClickListener(this);
        agreement = ((LinearLayout) findViewById(R.id.agreement));
        sendNewTask = (TextView) findViewById(R.id.send_new_task);
        layout = (LinearLayout) findViewById(R.id.linearlayout);
        confirmationSign = (TextView) findViewById(R.id.confirmation_sign);
        refuseToSign = (TextView) findViewById(R.id.refuse_to_sign);
        layout.setVisibility(View.VISIBLE);
        sendNewTask.setVisibility(View.GONE);

        id.setText(intent.getStringExtra("taskid"));
        partyA.setText(intent.getStringExtra("partya"));
        partyB.setText(intent.getStringExtra("partyb"));
        // The stime and etime extras are in seconds and are multiplied by 1000 to get
        // milliseconds; a missing or non-numeric extra makes Long.valueOf throw and onCreate fail.
        startTime.setText(DateUtils.getTimeString(Long.valueOf(intent.getStringExtra("stime")) * 1000, "yyyy-MM-dd"));
        endTime.setText(DateUtils.getTimeString(Long.valueOf(intent.getStringExtra("etime")) * 1000, "yyyy-MM-dd"));
        money.setText(intent.getStringExtra("salary"));
        content.setText(intent.getStringExtra("taskcontent"));
        // Runs last because the listeners it sets read id, which is filled just above.
        setClickListence();
    }

    /**
     * Chooses the action area from the "taskstatus" extra and the login role: either layout (two
     * buttons) or sendNewTask (one button or label) is shown, or neither. A missing "taskstatus"
     * extra makes the switch throw a NullPointerException.
     */
    private void setClickListence() {
        switch (intent.getStringExtra("taskstatus")) {
            // Company gets a confirmation dialog whose OK sends status "100"; person's button
            // sends "92" directly, with no dialog.
            case "30":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.confirm_task);
                    sendNewTask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailsReviewActivity.this, R.style.MyAlertDialogStyle);
                            builder.setMessage(R.string.are_you_confirm_task);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changeTaskStatus("100");
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.create().show();
                        }
                    });
                } else {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.confirm_task_b);
                    sendNewTask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("92");
                        }
                    });
                }
                break;
            // Company sees the same confirm flow as in "30"; person only sees a waiting label
            // without a click listener.
            case "92":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.confirm_task);
                    sendNewTask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailsReviewActivity.this, R.style.MyAlertDialogStyle);
                            builder.setMessage(R.string.are_you_confirm_task);
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changeTaskStatus("100");
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.create().show();
                        }
                    });
                } else {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.alr_wait_a);

                }
                break;
            // Company decides here: agree sends "30", refuse sends "-12"; person only sees a
            // waiting label.
            case "12":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    layout.setVisibility(View.VISIBLE);
                    sendNewTask.setVisibility(View.GONE);
                    confirmationSign.setText(R.string.agree_task);
                    confirmationSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("30");
                        }
                    });
                    refuseToSign.setText(R.string.refuse_task);
                    refuseToSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("-12");
                        }
                    });
                } else {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.wait_a);
                }
                break;
            // Mirror of "12": person decides, agree sends "30" and refuse sends "-11"; company
            // only sees a waiting label.
            case "11":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.wait_b);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    sendNewTask.setVisibility(View.GONE);
                    confirmationSign.setText(R.string.agree_task);
                    confirmationSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("30");
                        }
                    });
                    refuseToSign.setText(R.string.refuse_task);
                    refuseToSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("-11");
                        }
                    });
                }
                break;
            // Both roles see the same label with no action; "62" below behaves the same way.
            case "61":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.platform_intervention);
                } else {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.platform_intervention);
                }
                break;
            case "62":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.platform_intervention);
                } else {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.platform_intervention);
                }
                break;
            // Final refusal states show a label for either role and set no listener.
            case "-11":
                layout.setVisibility(View.GONE);
                sendNewTask.setVisibility(View.VISIBLE);
                sendNewTask.setText(R.string.b_refuse_task);
                break;
            case "-12":
                layout.setVisibility(View.GONE);
                sendNewTask.setVisibility(View.VISIBLE);
                sendNewTask.setText(R.string.a_refuse_task);
                break;
            // Comment flow. Company uses commentType and the "commentC" preference, person uses
            // commentTypeB and "commentP". With "enable", a task id already found in the stored
            // string shows the done label; otherwise the button opens PublishCommentActivity for a
            // result. "finished" shows the done label, and any other value hides both controls.
            case "100":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    if (TextUtils.equals(commentType, "enable")) {
                        if (GeTuiSPUtils.getString(TaskDetailsReviewActivity.this, "commentC").contains(id.getText().toString())) {
                            layout.setVisibility(View.GONE);
                            sendNewTask.setVisibility(View.VISIBLE);
                            sendNewTask.setText(R.string.alr_evaluate);
                        } else {
                            layout.setVisibility(View.GONE);
                            sendNewTask.setVisibility(View.VISIBLE);
                            sendNewTask.setText(R.string.send_evaluate);
                            sendNewTask.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TaskDetailsReviewActivity.this, PublishCommentActivity.class);
                                    intent.putExtra("avatar", getIntent().getStringExtra("avatar"));
                                    intent.putExtra("taskid", id.getText().toString());
                                    startActivityForResult(intent, ToComment);
                                }
                            });
                        }
                    } else if (TextUtils.equals(commentType, "finished")) {
                        layout.setVisibility(View.GONE);
                        sendNewTask.setVisibility(View.VISIBLE);
                        sendNewTask.setText(R.string.alr_evaluate);
                    } else {
                        layout.setVisibility(View.GONE);
                        sendNewTask.setVisibility(View.GONE);
                    }
                } else {
                    if (TextUtils.equals(commentTypeB, "enable")) {
                        if (GeTuiSPUtils.getString(TaskDetailsReviewActivity.this, "commentP").contains(id.getText().toString())) {
                            layout.setVisibility(View.GONE);
                            sendNewTask.setVisibility(View.VISIBLE);
                            sendNewTask.setText(R.string.alr_evaluate);
                        } else {
                            layout.setVisibility(View.GONE);
                            sendNewTask.setVisibility(View.VISIBLE);
                            sendNewTask.setText(R.string.send_evaluate);
                            sendNewTask.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TaskDetailsReviewActivity.this, PublishCommentActivity.class);
                                    intent.putExtra("avatar", getIntent().getStringExtra("avatar"));
                                    intent.putExtra("taskid", id.getText().toString());
                                    startActivityForResult(intent, ToComment);
                                }
                            });
                        }
                    } else if (TextUtils.equals(commentTypeB, "finished")) {
                        layout.setVisibility(View.GONE);
                        sendNewTask.setVisibility(View.VISIBLE);
                        sendNewTask.setText(R.string.alr_evaluate);
                    } else {
                        layout.setVisibility(View.GONE);
                        sendNewTask.setVisibility(View.GONE);
                    }
                }
                break;
            // Both statuses show the same label, with no action.
            case "-51":
            case "-52":
                layout.setVisibility(View.GONE);
                sendNewTask.setVisibility(View.VISIBLE);
                sendNewTask.setText(R.string.task_alr_back);
                break;
            // Company decides: agree sends "-52" and refuse returns the task to "30"; person sees
            // a label only.
            case "52":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    layout.setVisibility(View.VISIBLE);
                    sendNewTask.setVisibility(View.GONE);
                    confirmationSign.setText(R.string.agree_back);
                    confirmationSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("-52");
                        }
                    });
                    refuseToSign.setText(R.string.refuse_back);
                    refuseToSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("30");
                        }
                    });
                } else {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.applied_task_back);
                }
                break;
            // Mirror of "52": person decides, agree sends "-51" and refuse returns to "30";
            // company sees a label only.
            case "51":
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    layout.setVisibility(View.GONE);
                    sendNewTask.setVisibility(View.VISIBLE);
                    sendNewTask.setText(R.string.applied_task_back);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    sendNewTask.setVisibility(View.GONE);
                    confirmationSign.setText(R.string.agree_back);
                    confirmationSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("-51");
                        }
                    });
                    refuseToSign.setText(R.string.refuse_back);
                    refuseToSign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTaskStatus("30");
                        }
                    });
                }
                break;
            // Statuses not listed above show no action controls.
            default:
                layout.setVisibility(View.GONE);
                sendNewTask.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed comment (RESULT_OK) changes state: the button turns into a done label
        // and loses its listener, so a second comment cannot be started from it.
        if (requestCode == ToComment) {
            if (resultCode == RESULT_OK) {
                commentType = "finished";
                sendNewTask.setText(R.string.alr_evaluate);
                sendNewTask.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the header's left action, so both paths behave the same.
        onLeft();
    }

    /**
     * Posts a status change to the company or person endpoint, depending on the login role, and
     * shows a progress message; the outcome arrives in onLoadSuccess or onLoadError.
     */
    private void changeTaskStatus(String status) {
        Map<String, String> map = new HashMap<>();
        map.put("taskid", intent.getStringExtra("taskid"));
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("targetstatus", status);
        // Stored before posting because onLoadSuccess cannot read the target status back from the
        // request.
        this.status = status;

        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            map.put("companyid", LoginDB.getInstance().getCompanyID());
            loaderManager.loaderPost("https://api.taskapp.example/index.php?r=task/changestatusbycompany", map);
        } else {
            map.put("personid", LoginDB.getInstance().getPersonID());
            loaderManager.loaderPost("https://api.taskapp.example/index.php?r=task/changestatusbyperson", map);
        }
        showProgress("正在提交申请...");
    }

    @Override
    public void setProperties() {
        // Created here, before any clip view can be clicked and use it.
        playingImageViews = new ArrayList<>();
        headerView.setTitle(R.string.task_details);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(true, false, R.drawable.ic_menu_nav, 0);
        // Runs before any clip has been added, so voiceContent starts with whatever children the
        // layout declares.
        updataLine();
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        showPopWindow();
    }

    /**
     * Builds the overflow menu below viewLayout: task tracking, platform request and, for some
     * states, a withdraw item. Its line1 and line2 come from the popup's own view, not from the
     * activity's line1 that updataLine sets.
     */
    private void showPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_pop_window, null);
        // The final true makes the popup focusable, so it takes focus while shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow可以响应触摸事件
        popupWindow.setTouchable(true);
        // 不拦截触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;// 这里如果返回true的话，touch事件将被拦截
            }
        });
        // 设置弹窗背景
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_pop_window_bg));

        popupWindow.showAsDropDown(viewLayout);
        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        TextView textButton1 = (TextView) view.findViewById(R.id.text_button1);
        textButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskDetailsReviewActivity.this, TaskTrackingNewActivity.class);
                intent.putExtra("taskid", id.getText().toString());
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // 满足条件时显示撤回按钮
        if (TextUtils.equals(intent.getStringExtra("taskstatus"), "30") || TextUtils.equals(intent.getStringExtra("taskstatus"), "11") && Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY) || TextUtils.equals(intent.getStringExtra("taskstatus"), "12") && Config.getLastLoginStatus().equals(IDType.TYPE_PERSON)) {
            TextView textButton3 = (TextView) view.findViewById(R.id.text_button3);
            textButton3.setVisibility(View.VISIBLE);
            textButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoBar();
                }
            });
        }
        TextView textButton2 = (TextView) view.findViewById(R.id.text_button2);
        textButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskDetailsReviewActivity.this, ApplyPlatformActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // Adjusts the menu for some statuses: "-11" and "-12" hide the tracking item and both
        // dividers, while "51" and "52" hide only line1. Other statuses keep the layout's
        // defaults, and a missing status extra throws here.
        switch (intent.getStringExtra("taskstatus")) {
            case "-11":
            case "-12":
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                textButton1.setVisibility(View.GONE);
                break;
            case "11":
                break;
            case "12":
                break;
            case "30":
                break;
            case "51":
                line1.setVisibility(View.GONE);
                break;
            case "-51":
                break;
            case "52":
                line1.setVisibility(View.GONE);
                break;
            case "-52":
                break;
            case "92":
                break;
        }
    }

    /**
     * Asks for confirmation before withdrawing; this activity is the callback, so OK arrives in
     * onInfoBarRButton.
     */
    private void showInfoBar() {
        InfoBar infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        infoBar.init("", getString(R.string.confirm_back_task), getString(R.string.cancel), getString(R.string.ok));
        infoBar.show(fragmentManager, "info_ar");
    }

    /**
     * Maps the withdraw confirmation to a target status. Status "30" sends "51" for a company and
     * "52" for a person, "11" with a company sends "-14", and "12" with a person sends "-13";
     * other combinations send nothing.
     */
    @Override
    public void onInfoBarRButton() {
        if (TextUtils.equals(intent.getStringExtra("taskstatus"), "30")) {
            if (IDType.TYPE_COMPANY == Config.getLastLoginStatus()) {
                changeTaskStatus("51");
            } else {
                changeTaskStatus("52");
            }
        }
        if (TextUtils.equals(intent.getStringExtra("taskstatus"), "11") && Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            changeTaskStatus("-14");
        }
        if (TextUtils.equals(intent.getStringExtra("taskstatus"), "12") && Config.getLastLoginStatus().equals(IDType.TYPE_PERSON)) {
            changeTaskStatus("-13");
        }
    }

    @Override
    public void onInfoBarLButton() {

    }

    /**
     * Prompt shown when a status change fails with error id 4010. Its OK opens RechargeActivity
     * for the company account.
     */
    private void showInfoBarToRecharge() {
        InfoBar infoBar = new InfoBar();
        infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
            @Override
            public void onInfoBarRButton() {
                Intent intent = new Intent(TaskDetailsReviewActivity.this, RechargeActivity.class);
                intent.putExtra("type", "company");
                startActivityForResult(intent, ToRecharge);
            }

            @Override
            public void onInfoBarLButton() {

            }
        });
        infoBar.init("", getString(R.string.money_less), getString(R.string.cancel), getString(R.string.ok));
        infoBar.show(fragmentManager, "info_ar");
    }

    @Override
    public void onLoadSuccess(String url, String body) {
        switch (url) {
            case "https://api.taskapp.example/index.php?r=task/changestatusbycompany":
            case "https://api.taskapp.example/index.php?r=task/changestatusbyperson":
                // The "100" result keeps the screen open and switches it to the comment flow; any
                // other status result reports RESULT_OK and closes the screen.
                if (TextUtils.equals("100", status)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            // Set right before the check, so the "enable" branch is always the one
                            // taken, and the company key "commentC" is read whatever the login
                            // role.
                            commentType = "enable";
                            if (TextUtils.equals(commentType, "enable")) {
                                if (GeTuiSPUtils.getString(TaskDetailsReviewActivity.this, "commentC").contains(id.getText().toString())) {
                                    layout.setVisibility(View.GONE);
                                    sendNewTask.setVisibility(View.VISIBLE);
                                    sendNewTask.setText(R.string.alr_evaluate);
                                    // When the task is already recorded as commented, this return
                                    // skips the setResult call below.
                                    return;
                                } else {
                                    layout.setVisibility(View.GONE);
                                    sendNewTask.setVisibility(View.VISIBLE);
                                    sendNewTask.setText(R.string.send_evaluate);
                                    sendNewTask.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(TaskDetailsReviewActivity.this, PublishCommentActivity.class);
                                            intent.putExtra("avatar", getIntent().getStringExtra("avatar"));
                                            intent.putExtra("taskid", id.getText().toString());
                                            startActivityForResult(intent, ToComment);
                                        }
                                    });
                                }
                            } else if (TextUtils.equals(commentType, "finished")) {
                                layout.setVisibility(View.GONE);
                                sendNewTask.setVisibility(View.VISIBLE);
                                sendNewTask.setText(R.string.alr_evaluate);
                            } else {
                                layout.setVisibility(View.GONE);
                                sendNewTask.setVisibility(View.GONE);
                            }
                            setResult(RESULT_OK);
                        }
                    });
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case "https://api.taskapp.example/index.php?r=task/item":
                // Each task response replaces the clip list and recomputes the storage directory
                // used for playback.
                voiceList = new ArrayList<>();
                voicePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + getPackageName() + "/voice/";
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Each element of body.voice needs string fields playtime, taskvoiceid and
                    // voice. A missing field throws JSONException, and then no clip is shown,
                    // because addVoiceView is reached only after the whole array parses.
                    JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("voice");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jo = (JSONObject) jsonArray.get(i);
                        VoiceBean voiceBean = new VoiceBean();
                        voiceBean.setPlaytime(jo.getString("playtime"));
                        voiceBean.setTaskvoiceid(jo.getString("taskvoiceid"));
                        voiceBean.setVoice(jo.getString("voice"));
                        voiceList.add(voiceBean);
                    }
                    addVoiceView(voiceList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Starts one download per clip. Bubbles are added as downloads finish, so their order on
     * screen follows completion order rather than list order.
     */
    private void addVoiceView(List<VoiceBean> voiceList) {
        for (VoiceBean voiceBean : voiceList){
            downloadVoice("http://cdn.taskapp.example/" + voiceBean.getVoice());
        }
    }

    // 下载完成后添加对应的语音视图
    public void onFinish(String requestUrl) {

        for (final VoiceBean voiceBean : voiceList) {
            String url = voiceBean.getVoice();
            String[] strs = url.split("/");
            final String[] strs1 = requestUrl.split("/");
            // Only the last path segment is compared, so clips whose paths differ only in their
            // directories count as the same file.
            if (TextUtils.equals(strs[strs.length-1], strs1[strs1.length-1])){
                final View view = View.inflate(this, R.layout.view_recoding_textview, null);
                final TextView second = (TextView) view.findViewById(R.id.second);
                view.findViewById(R.id.delete_voice).setVisibility(View.GONE);
                second.setText(voiceBean.getPlaytime() + "\"");
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_voice);
                final ImageView imageViewBg = (ImageView) view.findViewById(R.id.iv_voice_bg);

                // playtime must be an integer string; otherwise Integer.valueOf throws and the
                // bubble is not added.
                int time = Integer.valueOf(voiceBean.getPlaytime());
                // Clips longer than 5 seconds get a wider background by layout weight, capped at
                // 45: a 10-second clip gets weight 13, and any clip of 42 seconds or more gets 45.
                if (time > 5) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = Math.min(3 + time, 45);
                    params.setMargins(DisplayUtils.dip2px(TaskDetailsReviewActivity.this, 13), DisplayUtils.dip2px(TaskDetailsReviewActivity.this, 8), 0, DisplayUtils.dip2px(TaskDetailsReviewActivity.this, 8));
                    imageViewBg.setLayoutParams(params);
                }

                // 为语音添加点击监听
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageViewBg.callOnClick();
                    }
                });
                imageViewBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 播放语音

                        for (int i = 0; i < playingImageViews.size(); i++) {
                            playingImageViews.get(i).setImageResource(R.drawable.chatfrom_voice_playing_task);
                        }
                        playingImageViews.clear();
                        playingImageViews.add(imageView);

                        imageView.setImageResource(R.drawable.voice_from_icon_task);
                        // 开始播放动画
                        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                        animationDrawable.start();
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        mediaPlayer.reset();// 也就是说既能装载一个新的文件进行播放，又可以从错误中恢复过来
                        try {
                            // The file is found by the request URL's last segment, the same name
                            // downloadVoice saved it under.
                            mediaPlayer.setDataSource(voicePath + strs1[strs1.length - 1]);
                            mediaPlayer.prepare();
                            mediaPlayer.start();

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Playback ending only swaps the icon back; the player is kept
                                    // for reuse.
                                    imageView.setImageResource(R.drawable.chatfrom_voice_playing_task);

                                }
                            });
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            playFailed(imageView);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            playFailed(imageView);
                        } catch (IOException e) {
                            e.printStackTrace();
                            playFailed(imageView);
                        }
                    }
                });

                // 在主线程中添加语音视图
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is added on the UI thread, because this method runs on the
                        // download thread.
                        voiceContent.addView(view);
                    }
                });
            }
        }

        // 更新分隔线
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updataLine();
            }
        });
    }

    /**
     * Shared by the three exceptions that setting up playback can throw: the icon goes back to its
     * idle image and a toast reports the failure.
     */
    private void playFailed(ImageView imageView) {
        imageView.setImageResource(R.drawable.chatfrom_voice_playing_task);
        showToast("语音播放失败");
    }

    // 语音区域只有一个子视图时隐藏分隔线
    private void updataLine() {
        // Exactly one child hides line1; zero or two and more children show it.
        if (voiceContent.getChildCount() == 1) {
            findViewById(R.id.line1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.line1).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadToken(String url) {

    }

    @Override
    public void onLoadError(String url, int errorId, String reason) {
        // An error id of 0 is handled like success: it reports RESULT_OK and closes. Whichever
        // branch runs, the progress dialog is hidden afterwards.
        if (errorId == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (errorId == 4010) {
            showInfoBarToRecharge();
        } else
            showToast(R.string.submit_fail_try);
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show:
                // isShown is also false when an ancestor is hidden, so in that case the click
                // expands the block.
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

    /**
     * Saves the file at downUrl under the app's external voice directory, then calls onFinish.
     * Nothing happens when external storage is not mounted, and a failed request is only logged,
     * so that clip never gets a bubble.
     */
    public void downloadVoice(final String downUrl) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        if (mOkHttpClient == null) {
            mOkHttpClient = IApplication.appContext.getClient();
        }
        Request request = new Request.Builder().url(downUrl).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("h_bl", "onFailure");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                byte[] buf = new byte[2048];
                int len;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + getPackageName() + "/voice";
                String[] strings = downUrl.split("/");
                // A non-success response has its body closed and writes no file.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                InputStream is = response.body().byteStream();
                try {
                    FileUtils.init(TaskDetailsReviewActivity.this);
                    File file1 = new File(savePath);
                    if (!file1.exists()) {
                        file1.mkdir();
                    }
                    // The file name is the URL's last segment, the same key onFinish and playback
                    // use.
                    File file = new File(savePath, strings[strings.length-1]);
                    // A file already on disk is not downloaded again; onFinish is called at once.
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        // done stays false if reading or writing throws; the finally then deletes
                        // the partial file so a later call does not treat it as cached, and the
                        // exception still propagates.
                        boolean done = false;
                        try {
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            fos.close();
                            done = true;
                        } finally {
                            if (!done) {
                                file.delete();
                                fos.close();
                            }
                        }

                        onFinish(downUrl);
                    } else {
                        onFinish(downUrl);
                    }
                } finally {
                    response.body().close();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player before the activity is torn down; it is set to null so no
        // released instance is used again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
