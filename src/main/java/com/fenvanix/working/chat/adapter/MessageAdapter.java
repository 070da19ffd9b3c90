package com.fenvanix.working.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvanix.working.R;
import com.fenvanix.working.activity.JobsDetailPersonalActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.chat.activity.MessageMenuActivity;
import com.fenvanix.working.chat.utils.DateUtils;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 聊天界面的消息列表。
 * <p>
 * 列表取自当前会话；新建的待发消息（状态 CREATE）在显示时发出。除文字、图片、语音、视频、文件和位置外，
 * 带扩展属性的消息显示为卡片：任务（send_task，点开看任务详情）、职位邀请（GWYG，可接受/拒绝，点开看职位）、
 * 交换电话/微信的请求（JHphone/JHwechat，可同意）。警告（jinggao）、群提示（newgroup）和撤回提示显示为居中的提示，
 * 只在本地，不发送。长按消息可复制、删除、撤回，点发送失败的标记可重发，这些操作由聊天界面执行。
 */
public class MessageAdapter extends BaseAdapter {

    private static final int HANDLER_REFRESH = 0;
    private static final int HANDLER_SELECT_LAST = 1;
    private static final int HANDLER_SEEK_TO = 2;

    /**
     * 相邻两条消息间隔超过5分钟时显示时间
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    /**
     * 职位邀请的处理结果，存在消息的扩展属性里：已接受 / 已拒绝
     */
    private static final String ATTR_INVITE_RESULT = "invite_result";
    private static final String INVITE_OK = "ok";
    private static final String INVITE_NOT_OK = "notok";

    /**
     * 交换电话/微信请求是否已同意
     */
    private static final String ATTR_REQUEST_DONE = "request_done";

    private static final String DEAL_INVITATION_URL = "https://api.app.example/index.php?r=job/dealinvitation";

    private final Context context;
    private final Activity activity;
    private final ChatBean chatBean;
    private final HxUserDB hxUserDB;
    private final EMConversation conversation;
    private EMMessage[] messages = new EMMessage[0];
    private OKClikeListener okClikeListener;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REFRESH:
                    notifyDataSetChanged();
                    break;
                case HANDLER_SELECT_LAST:
                    notifyDataSetChanged();
                    if (messages.length > 0) {
                        getListView().setSelection(messages.length - 1);
                    }
                    break;
                case HANDLER_SEEK_TO:
                    notifyDataSetChanged();
                    getListView().setSelection(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    public MessageAdapter(Context context, ChatBean chatBean, HxUserDB hxUserDB) {
        this.context = context;
        this.activity = (Activity) context;
        this.chatBean = chatBean;
        this.hxUserDB = hxUserDB;
        this.conversation = EMChatManager.getInstance().getConversation(chatBean.getHxID());
        loadMessages();
    }

    public void setOKClikeListener(OKClikeListener okClikeListener) {
        this.okClikeListener = okClikeListener;
    }

    private ListView getListView() {
        return ((ChatActivity) context).getListView();
    }

    private void loadMessages() {
        List<EMMessage> list = conversation.getAllMessages();
        messages = list.toArray(new EMMessage[list.size()]);
    }

    /**
     * 在主线程重新读取会话并刷新
     */
    public void refresh() {
        if (handler.hasMessages(HANDLER_REFRESH)) {
            return;
        }
        handler.sendEmptyMessage(HANDLER_REFRESH);
    }

    /**
     * 刷新并滚动到最后一条
     */
    public void refreshSelectLast() {
        handler.removeMessages(HANDLER_SELECT_LAST);
        handler.sendEmptyMessage(HANDLER_SELECT_LAST);
    }

    /**
     * 刷新并滚动到指定位置
     */
    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(HANDLER_SEEK_TO, position, 0));
    }

    /**
     * 滚动到最后一条
     */
    public void selectLast() {
        if (messages.length > 0) {
            getListView().setSelection(messages.length - 1);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        loadMessages();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public EMMessage getItem(int position) {
        if (position >= 0 && position < messages.length) {
            return messages[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*------------------------------------ 行 ------------------------------------*/

    private int dp(float value) {
        return DisplayUtils.dip2px(context, value);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(10), dp(6), dp(10), dp(6));

        // 时间
        if (position == 0 || message.getMsgTime() - messages[position - 1].getMsgTime() > TIME_GAP) {
            TextView time = new TextView(context);
            time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            time.setTextSize(12);
            time.setTextColor(Color.GRAY);
            time.setGravity(Gravity.CENTER);
            row.addView(time, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        if (isLocalNotice(message)) {
            // 本地提示不发送
            if (message.status == EMMessage.Status.CREATE) {
                message.status = EMMessage.Status.SUCCESS;
            }
            row.addView(noticeView(noticeText(message)));
            return row;
        }

        if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
            sendMsgInBackground(message);
        }

        View content = contentView(message, position);
        content.setOnLongClickListener(new MenuLongClick(message, position));
        row.addView(bubbleRow(message, position, content));
        return row;
    }

    /**
     * 居中显示、不发送的提示消息
     */
    private boolean isLocalNotice(EMMessage message) {
        return message.getType() == EMMessage.Type.TXT
                && (TextUtils.equals(message.getStringAttribute("jinggao", "false"), "YES")
                || TextUtils.equals(message.getStringAttribute("newgroup", "false"), "YES")
                || TextUtils.equals(message.getStringAttribute("GWYGok", "false"), "YES")
                || message.getBooleanAttribute("revoke_send", false)
                || message.getBooleanAttribute("revoke_recive", false)
                || (message.direct == EMMessage.Direct.SEND
                && (TextUtils.equals(message.getStringAttribute("JHphone", "false"), "YES")
                || TextUtils.equals(message.getStringAttribute("JHwechat", "false"), "YES"))));
    }

    private String noticeText(EMMessage message) {
        if (TextUtils.equals(message.getStringAttribute("GWYGok", "false"), "YES")) {
            return context.getString(R.string.person_accept_job_invated);
        }
        return textOf(message);
    }

    private String textOf(EMMessage message) {
        if (message.getBody() instanceof TextMessageBody) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }

    private TextView noticeView(String text) {
        TextView notice = new TextView(context);
        notice.setText(text);
        notice.setTextSize(12);
        notice.setTextColor(Color.DKGRAY);
        notice.setGravity(Gravity.CENTER);
        notice.setPadding(dp(8), dp(4), dp(8), dp(4));
        return notice;
    }

    /**
     * 头像 + （群聊里他人的名字）+ 内容 + 发送状态；自己发的在右边
     */
    private View bubbleRow(final EMMessage message, final int position, View content) {
        boolean send = message.direct == EMMessage.Direct.SEND;

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(send ? Gravity.END | Gravity.TOP : Gravity.START | Gravity.TOP);

        ImageView avatar = new ImageView(context);
        GlideUtil.drawCircle(context, ImageUtils.getImageUrl(avatarOf(message), ImageUtils.IMG_SMALL),
                R.drawable.ic_launcher_circle, avatar);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(send ? Gravity.END : Gravity.START);
        column.setPadding(dp(8), 0, dp(8), 0);
        if (!send && chatBean.isGroupChat()) {
            TextView name = new TextView(context);
            name.setText(nameOf(message.getFrom()));
            name.setTextSize(12);
            name.setTextColor(Color.GRAY);
            column.addView(name);
        }

        LinearLayout contentLine = new LinearLayout(context);
        contentLine.setOrientation(LinearLayout.HORIZONTAL);
        contentLine.setGravity(Gravity.CENTER_VERTICAL);
        if (send) {
            View status = statusView(message, position);
            if (status != null) {
                contentLine.addView(status);
            }
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(6));
        background.setColor(send ? Color.parseColor("#C8E6C9") : Color.WHITE);
        background.setStroke(1, Color.parseColor("#DDDDDD"));
        content.setBackground(background);
        content.setPadding(dp(10), dp(8), dp(10), dp(8));
        contentLine.addView(content);
        column.addView(contentLine);

        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        if (send) {
            line.addView(column, columnParams);
            line.addView(avatar, avatarParams);
        } else {
            line.addView(avatar, avatarParams);
            line.addView(column, columnParams);
        }
        return line;
    }

    /**
     * 发送中显示进度，失败显示可点的"!"，点后确认重发
     */
    private View statusView(final EMMessage message, final int position) {
        if (message.status == EMMessage.Status.INPROGRESS || message.status == EMMessage.Status.CREATE) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(dp(20), dp(20)));
            return progressBar;
        }
        if (message.status == EMMessage.Status.FAIL) {
            TextView fail = new TextView(context);
            fail.setText("!");
            fail.setTextColor(Color.WHITE);
            fail.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#E53935"));
            fail.setBackground(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
            params.rightMargin = dp(6);
            fail.setLayoutParams(params);
            fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmResend(message, position);
                }
            });
            return fail;
        }
        return null;
    }

    private String avatarOf(EMMessage message) {
        if (message.direct == EMMessage.Direct.SEND) {
            return Config.getLastLoginStatus() == IDType.TYPE_COMPANY
                    ? LoginDB.getInstance().getCompanyPic() : LoginDB.getInstance().getPersonPic();
        }
        UserFullBean bean = chatBean.isGroupChat() ? hxUserDB.getHxUserBean(message.getFrom())
                : hxUserDB.getHxUserBean(chatBean);
        return bean == null ? "" : bean.getAvatar();
    }

    private String nameOf(String hxId) {
        UserFullBean bean = hxUserDB.getHxUserBean(hxId);
        if (bean != null && !TextUtils.isEmpty(bean.getHxName())) {
            return bean.getHxName();
        }
        return hxId;
    }

    /*------------------------------------ 内容 ------------------------------------*/

    private View contentView(EMMessage message, int position) {
        switch (message.getType()) {
            case IMAGE:
                return imageView(message);
            case VOICE:
                return voiceView(message);
            case VIDEO:
                return videoView(message);
            case FILE:
                return fileView(message);
            case LOCATION:
                return locationView(message);
            case TXT:
            default:
                if (TextUtils.equals(message.getStringAttribute("send_task", "false"), "YES")) {
                    return taskCard(message);
                }
                if (TextUtils.equals(message.getStringAttribute("GWYG", "false"), "YES")) {
                    return inviteCard(message, position);
                }
                if (message.direct == EMMessage.Direct.RECEIVE
                        && TextUtils.equals(message.getStringAttribute("JHphone", "false"), "YES")) {
                    return requestCard(message, true);
                }
                if (message.direct == EMMessage.Direct.RECEIVE
                        && TextUtils.equals(message.getStringAttribute("JHwechat", "false"), "YES")) {
                    return requestCard(message, false);
                }
                String text = textOf(message);
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    text = context.getString(R.string.voice_call) + text;
                }
                return textView(text);
        }
    }

    private TextView textView(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setMaxWidth(DisplayUtils.width > 0 ? DisplayUtils.width * 2 / 3 : dp(240));
        return view;
    }

    private View imageView(EMMessage message) {
        final ImageMessageBody body = (ImageMessageBody) message.getBody();
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new LinearLayout.LayoutParams(dp(120), dp(120)));
        final String local = body.getLocalUrl();
        if (local != null && new File(local).exists()) {
            Glide.with(context).load(new File(local)).centerCrop().into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(local, "image/*");
                }
            });
        } else {
            GlideUtil.drawImage(context, ImageUtils.getImageUrl(body.getRemoteUrl(), ImageUtils.IMG_SMALL),
                    R.drawable.shape_img_null, R.drawable.shape_img_null, image);
        }
        return image;
    }

    private View voiceView(EMMessage message) {
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        LinearLayout voice = new LinearLayout(context);
        voice.setOrientation(LinearLayout.HORIZONTAL);
        voice.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        boolean playing = VoicePlayClickListener.isPlaying
                && TextUtils.equals(VoicePlayClickListener.playMsgId, message.getMsgId());
        icon.setImageResource(playing ? R.drawable.chatfrom_voice_playing : R.drawable.voice_from_icon);
        voice.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView length = new TextView(context);
        length.setText(body.getLength() + "\"");
        length.setTextColor(Color.BLACK);
        length.setPadding(dp(8), 0, dp(8), 0);
        voice.addView(length);
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            TextView unread = new TextView(context);
            unread.setText("●");
            unread.setTextColor(Color.RED);
            unread.setTextSize(8);
            voice.addView(unread);
        }
        voice.setMinimumWidth(dp(60 + Math.min(body.getLength(), 60) * 2));
        voice.setOnClickListener(new VoicePlayClickListener(message, icon, this, activity));
        return voice;
    }

    private View videoView(EMMessage message) {
        final VideoMessageBody body = (VideoMessageBody) message.getBody();
        LinearLayout video = new LinearLayout(context);
        video.setOrientation(LinearLayout.VERTICAL);
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String thumbPath = body.getLocalThumb();
        if (thumbPath != null && new File(thumbPath).exists()) {
            Glide.with(context).load(new File(thumbPath)).centerCrop().into(thumb);
        } else {
            thumb.setImageResource(R.drawable.app_panel_video_icon);
        }
        video.addView(thumb, new LinearLayout.LayoutParams(dp(120), dp(90)));
        TextView info = new TextView(context);
        info.setText(context.getString(R.string.video) + " " + formatDuration(body.getLength()));
        info.setTextColor(Color.BLACK);
        video.addView(info);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(body.getLocalUrl(), "video/*");
            }
        });
        return video;
    }

    private View fileView(EMMessage message) {
        final NormalFileMessageBody body = (NormalFileMessageBody) message.getBody();
        TextView file = textView(context.getString(R.string.file) + " " + body.getFileName()
                + "\n" + formatSize(body.getFileSize()));
        file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(body.getLocalUrl(), "*/*");
            }
        });
        return file;
    }

    private View locationView(EMMessage message) {
        final LocationMessageBody body = (LocationMessageBody) message.getBody();
        LinearLayout location = new LinearLayout(context);
        location.setOrientation(LinearLayout.VERTICAL);
        String imagePath = message.getStringAttribute("imagePath", "");
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(new File(imagePath)).centerCrop().into(image);
            location.addView(image, new LinearLayout.LayoutParams(dp(160), dp(100)));
        }
        TextView address = textView(context.getString(R.string.location) + " " + body.getAddress());
        location.addView(address);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f",
                        body.getLatitude(), body.getLongitude(), body.getLatitude(), body.getLongitude()));
                startViewer(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        return location;
    }

    /**
     * 任务卡片：说明、金额，点开看任务详情
     */
    private View taskCard(EMMessage message) {
        final String taskId = message.getStringAttribute("send_task_id", "");
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.addView(textView(textOf(message)));
        TextView money = new TextView(context);
        money.setText("¥" + message.getStringAttribute("send_task_money", ""));
        money.setTextColor(Color.parseColor("#FF6F00"));
        money.setTextSize(18);
        card.addView(money);
        TextView check = new TextView(context);
        check.setText(context.getString(R.string.task_details) + " >");
        check.setTextColor(Color.parseColor("#1976D2"));
        card.addView(check);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClikeListener != null && !TextUtils.isEmpty(taskId)) {
                    okClikeListener.clickCheck(taskId);
                }
            }
        });
        return card;
    }

    /**
     * 职位邀请卡片：收到的邀请可接受（R.id.ok）或拒绝（R.id.not_ok），点卡片打开职位详情，
     * 在详情里的选择由聊天界面转回这两个按钮
     */
    private View inviteCard(final EMMessage message, final int position) {
        final String jobId = message.getStringAttribute("jobid", "");
        final String inviteId = message.getStringAttribute("jobinviteid", "");
        final String result = message.getStringAttribute(ATTR_INVITE_RESULT, "");

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.addView(textView(context.getString(R.string.company_send_job_invited, textOf(message))));

        if (message.direct == EMMessage.Direct.RECEIVE) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setPadding(0, dp(6), 0, 0);
            TextView ok = cardButton(context.getString(R.string.accept_invitation), TextUtils.isEmpty(result));
            ok.setId(R.id.ok);
            TextView notOk = cardButton(context.getString(R.string.refuse_invitation), TextUtils.isEmpty(result));
            notOk.setId(R.id.not_ok);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp(8);
            buttons.addView(ok, params);
            buttons.addView(notOk);
            card.addView(buttons);
            if (TextUtils.equals(result, INVITE_OK)) {
                card.addView(noticeView(context.getString(R.string.person_accept_job_invated)));
            }

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(message.getStringAttribute(ATTR_INVITE_RESULT, ""))) {
                        return;
                    }
                    // 接受邀请需要个人的"apply privilege"权限，没有时去积分/等级页
                    String privilege = ProfileDB.getInstance(context).getPersonPrivilege(LoginDB.getInstance().getPersonID());
                    if (privilege == null || !privilege.contains("apply privilege")) {
                        if (okClikeListener != null) {
                            okClikeListener.clickGoToPoint();
                        }
                        return;
                    }
                    markInvite(message, INVITE_OK);
                    if (okClikeListener != null) {
                        okClikeListener.clikeOk(inviteId);
                    }
                }
            });
            notOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(message.getStringAttribute(ATTR_INVITE_RESULT, ""))) {
                        return;
                    }
                    markInvite(message, INVITE_NOT_OK);
                    refuseInvitation(inviteId);
                }
            });
        }

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JobsDetailPersonalActivity.class);
                intent.putExtra("from_activity", "MessageAdapter");
                intent.putExtra("job_id", jobId);
                intent.putExtra("company_id", message.direct == EMMessage.Direct.RECEIVE
                        ? chatBean.getID() : LoginDB.getInstance().getCompanyID());
                intent.putExtra("invate_result",
                        message.direct == EMMessage.Direct.RECEIVE
                                && TextUtils.isEmpty(message.getStringAttribute(ATTR_INVITE_RESULT, "")) ? "0" : "1");
                intent.putExtra("position", position);
                activity.startActivityForResult(intent, 3221);
            }
        });
        return card;
    }

    private void markInvite(EMMessage message, String result) {
        message.setAttribute(ATTR_INVITE_RESULT, result);
        EMChatManager.getInstance().updateMessageBody(message);
        refresh();
    }

    private void undoRefuse(String inviteId) {
        for (EMMessage message : messages) {
            if (TextUtils.equals(message.getStringAttribute("jobinviteid", ""), inviteId)
                    && TextUtils.equals(message.getStringAttribute(ATTR_INVITE_RESULT, ""), INVITE_NOT_OK)) {
                markInvite(message, "");
            }
        }
    }

    private void refuseInvitation(final String inviteId) {
        LoaderManager loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String json) {
            }

            @Override
            public void onLoadError(String url, int code, String msg) {
                undoRefuse(inviteId);
            }

            @Override
            public void onLoadToken(String newToken) {
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("jobinviteid", inviteId);
        params.put("dealresult", INVITE_NOT_OK);
        loaderManager.loaderPost(DEAL_INVITATION_URL, params);
    }

    /**
     * 对方请求交换电话（phone=true）或微信：同意后把自己的号码发给对方，并记下对方的号码
     */
    private View requestCard(final EMMessage message, final boolean phone) {
        boolean done = message.getBooleanAttribute(ATTR_REQUEST_DONE, false);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.addView(textView(context.getString(phone ? R.string.request_phone : R.string.request_wexin)));
        TextView agree = cardButton(context.getString(R.string.ok), !done);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(6);
        card.addView(agree, params);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getBooleanAttribute(ATTR_REQUEST_DONE, false)) {
                    return;
                }
                agreeRequest(message, phone);
            }
        });
        return card;
    }

    private void agreeRequest(final EMMessage request, boolean phone) {
        boolean company = Config.getLastLoginStatus() == IDType.TYPE_COMPANY;
        String key = phone ? (company ? GeTuiSPUtils.COMPANY_PHONE : GeTuiSPUtils.PERSON_PHONE)
                : (company ? GeTuiSPUtils.COMPANY_WECHAT : GeTuiSPUtils.PERSON_WECHAT);
        String mine = GeTuiSPUtils.getString(context, key);
        if (TextUtils.isEmpty(mine)) {
            Toast.makeText(context, phone ? R.string.input_phone : R.string.input_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        String attr = phone ? "phone" : "wechat";
        // 记下对方随请求发来的号码
        GeTuiSPUtils.setString(context, attr + request.getFrom(), request.getStringAttribute(attr, ""));

        EMMessage reply = EMMessage.createSendMessage(EMMessage.Type.TXT);
        reply.addBody(new TextMessageBody(context.getString(phone ? R.string.my_phone_ : R.string.my_wexin_) + mine));
        reply.setAttribute(phone ? "JHphoneok" : "JHwechatok", "YES");
        reply.setAttribute(attr, mine);
        reply.setAttribute("isCMD", "YES");
        reply.setReceipt(chatBean.getHxID());
        conversation.addMessage(reply);

        request.setAttribute(ATTR_REQUEST_DONE, true);
        EMChatManager.getInstance().updateMessageBody(request);
        refreshSelectLast();
    }

    private TextView cardButton(String text, boolean enabled) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), dp(4), dp(12), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setColor(enabled ? Color.parseColor("#1976D2") : Color.parseColor("#9E9E9E"));
        button.setBackground(background);
        return button;
    }

    /*------------------------------------ 发送 ------------------------------------*/

    private void sendMsgInBackground(final EMMessage message) {
        message.status = EMMessage.Status.INPROGRESS;
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                message.status = EMMessage.Status.SUCCESS;
                refresh();
            }

            @Override
            public void onError(final int code, String error) {
                message.status = EMMessage.Status.FAIL;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == EMError.FILE_TOO_LARGE) {
                            Toast.makeText(context, R.string.The_file_is_not_greater_than_10_m, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 重发：确认后由聊天界面按消息类型的请求码处理（先检查等级再重发）
     */
    private void confirmResend(EMMessage message, int position) {
        Intent intent = new Intent(context, MessageMenuActivity.class);
        intent.putExtra("resend", true);
        intent.putExtra("message", "重新发送这条消息？");
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, resendRequestCode(message));
    }

    private int resendRequestCode(EMMessage message) {
        switch (message.getType()) {
            case VOICE:
                return ChatActivity.REQUEST_CODE_VOICE;
            case IMAGE:
                return ChatActivity.REQUEST_CODE_PICTURE;
            case LOCATION:
                return ChatActivity.REQUEST_CODE_LOCATION;
            case VIDEO:
                return ChatActivity.REQUEST_CODE_VIDEO;
            case FILE:
                return ChatActivity.REQUEST_CODE_FILE;
            case TXT:
            default:
                return ChatActivity.REQUEST_CODE_TEXT;
        }
    }

    /**
     * 长按菜单：复制（文字）、删除、撤回（自己发出且已发送的消息），由聊天界面执行
     */
    private class MenuLongClick implements View.OnLongClickListener {
        private final EMMessage message;
        private final int position;

        MenuLongClick(EMMessage message, int position) {
            this.message = message;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            List<String> labels = new ArrayList<>();
            List<Integer> codes = new ArrayList<>();
            if (message.getType() == EMMessage.Type.TXT) {
                labels.add("复制");
                codes.add(ChatActivity.RESULT_CODE_COPY);
            }
            labels.add("删除");
            codes.add(ChatActivity.RESULT_CODE_DELETE);
            if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.SUCCESS) {
                labels.add("撤回");
                codes.add(ChatActivity.RESULT_CODE_RETRACEMENT);
            }
            int[] codeArray = new int[codes.size()];
            for (int i = 0; i < codeArray.length; i++) {
                codeArray[i] = codes.get(i);
            }
            Intent intent = new Intent(context, MessageMenuActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("labels", labels.toArray(new String[labels.size()]));
            intent.putExtra("codes", codeArray);
            activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_CONTEXT_MENU);
            return true;
        }
    }

    /*------------------------------------ 工具 ------------------------------------*/

    private void openFile(String path, String type) {
        if (path == null || !new File(path).exists()) {
            Toast.makeText(context, R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        startViewer(intent);
    }

    private void startViewer(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    private static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / 1024f / 1024f);
    }

    /**
     * 卡片上的操作交给聊天界面：去积分页、查看任务、接受职位邀请
     */
    public interface OKClikeListener {
        void clickGoToPoint();

        void clickCheck(String taskId);

        void clikeOk(String mjobinviteid);
    }
}
