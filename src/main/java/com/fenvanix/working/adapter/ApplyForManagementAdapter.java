/*
 * Lets a company review job applications in a list and mark each applicant appropriate or not. A
 * tap on a row's button stores that row in positionError and shows one shared InfoBar dialog,
 * whose tag (ok, notok, send_task) decides what its confirm button does. Confirming posts a resume
 * deal request through LoaderManager and records the choice in result. On success the list is
 * asked to refresh by broadcast. An accepted applicant is also added as a company employee, sent a
 * chat message and offered a follow-up dialog that opens TaskDetailsActivity. A later tap
 * overwrites the pending position.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.activity.TaskDetailsActivity;
import com.fenvanix.working.bean.ApplyResumeBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.db.DatabaseManager;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.model.ApplyForManagementModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.RelationUtil;
import com.fenvanix.working.widget.InfoBar;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as the LoaderManager callback for its own requests and as the click callback for its
 * single InfoBar.
 */
public class ApplyForManagementAdapter extends BaseAdapter implements LoaderManager.LoaderCallback, InfoBar.InfoBarClickCallback {

    private LayoutInflater inflater;
    private Context context;
    private ApplyForManagementModel model;
    private LoaderManager manager;
    /**
     * Holds the decision the last deal request carried, "ok" or "notok"; both requests use one
     * URL, so onLoadSuccess reads this field to pick the follow-up.
     */
    private String result;
    /**
     * Holds the row position of the last button or row tap; the dialogs and the handler read the
     * applicant at this position from model, so the model must still hold that position when the
     * request returns.
     */
    private int positionError;
    private InfoBar infoBar;
    private FragmentManager fragmentManager;
    /**
     * Holds the applicant confirmed as appropriate, captured when the ok request is sent, so the
     * send_task dialog and the chat messages keep using that person even if a later tap changes
     * positionError.
     */
    private ApplyResumeBean okApplyResumeBean;
    /**
     * Notified on every successful request, before the follow-up steps run.
     */
    private AdapterCallback adapterCallback;

    /**
     * Implemented by the owner to learn that a deal request succeeded.
     */
    public interface AdapterCallback{
        void onDataLoadSuccess();
    }

    /**
     * Runs the post-request steps on the looper of the thread that built the adapter. Message 1
     * follows a successful ok: refresh broadcast, removal of the cached flag, employee row,
     * send_task dialog, then the chat message. Any other message comes from onLoadError and shows
     * the msg_5 dialog tagged notok, so confirming it sends the notok request for the same row.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent();
                intent.setAction("android.com.example.broadcastreceiver.action.REFRESH_ACTION");
                context.sendBroadcast(intent);
                RelationDB relationDB = new RelationDB(context);
                relationDB.open();
                // Drops this applicant's "p"-keyed entry from the shared RelationUtil map, if
                // present.
                if (RelationUtil.getInstance().getBooleanMap().containsKey("p" + model.getItem(positionError).getPerson().getPersonID())) {
                    RelationUtil.getInstance().getBooleanMap().remove("p" + model.getItem(positionError).getPerson().getPersonID());
                }
                // Stores the applicant as an employee of the logged-in user's company, with only
                // id, avatar and real name filled in.
                relationDB.getInstance(context).addCompanyEmployee(
                        DatabaseManager.getInstance().openDatabase(),
                        LoginDB.getInstance().getUserID(),
                        LoginDB.getInstance().getCompanyID(),
                        new UserFullBean(
                                model.getItem(positionError).getPerson().getPersonID() + "",
                                "",
                                model.getItem(positionError).getPerson().getAvatar(),
                                model.getItem(positionError).getPerson().getRealname(),
                                "",
                                "",
                                "",
                                null,
                                "",
                                0
                        )
                );
                infoBar.init("", context.getString(R.string.msg_8), context.getString(R.string.cancel), context.getString(R.string.ok));
                infoBar.show(fragmentManager, "send_task");
                // Reads okApplyResumeBean, which onInfoBarRButton set before the ok request was
                // sent.
                sendMsgToHim();
            } else {
                infoBar.init(context.getString(R.string.prompt), context.getString(R.string.msg_5), context.getString(R.string.cancel), context.getString(R.string.ok));
                infoBar.show(fragmentManager, "notok");
            }
        }
    };

    /**
     * The context must be a BaseActivity: the constructor takes its support FragmentManager, and
     * the callbacks later call its progress and toast methods. One InfoBar is created and reused
     * for every dialog; the tag it was shown with tells onInfoBarRButton which action to take.
     */
    public ApplyForManagementAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        manager = new LoaderManager(this);
        fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);

    }

    /**
     * Must be called before the list is shown, since getCount and getView read the model directly.
     */
    public void setModel(ApplyForManagementModel model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getSize();
    }

    @Override
    public Object getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one application row, reusing the inflated view and its ViewHolder when the list
     * recycles one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_apply_resume, null);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            holder.jobname = (TextView) convertView.findViewById(R.id.jobname);
            holder.createdAt = (TextView) convertView.findViewById(R.id.createdAt);
            holder.btn_appropriate = (TextView) convertView.findViewById(R.id.btn_appropriate);
            holder.btn_inappropriate = (TextView) convertView.findViewById(R.id.btn_inappropriate);
            holder.realnameSexExpyear = (TextView) convertView.findViewById(R.id.realname_sex_expyear);
            holder.personintro = (TextView) convertView.findViewById(R.id.personintro);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplyResumeBean applyResumeBean = model.getItem(position);
        holder.jobname.setText(context.getString(R.string.job_) + applyResumeBean.getJobname());

        String createdAt = applyResumeBean.getCreatedAt();
        // createdAt is a string of seconds; e.g. "1500000000" becomes 1500000000000 ms before
        // formatting as yyyy.MM.dd. A non-numeric or null value makes parseLong throw
        // NumberFormatException.
        long createdAtMillis = Long.parseLong(createdAt) * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String time = sdf.format(new Date(createdAtMillis));
        holder.createdAt.setText(time);

        PersonInfoBean person = applyResumeBean.getPerson();
        holder.realnameSexExpyear.setText(person.getRealname() + "");
        // Hides the intro line when the person has no intro, so an empty row does not keep the
        // gap.
        if (TextUtils.isEmpty(getLineDesc(person))) {
            holder.personintro.setVisibility(View.GONE);
        } else {
            holder.personintro.setVisibility(View.VISIBLE);
            holder.personintro.setText(getLineDesc(person));
        }

        holder.personintro.setText(person.getPersonintro());

        // Requests the avatar at the small image size, converted from dp to pixels for this
        // screen.
        int phl = DisplayUtils.dip2px(context, ImageUtils.IMG_SMALL);
        String avatar = ImageUtils.getImageUrl(person.getAvatar(), phl);
        // With no URL the default drawable is centred without scaling; a real image is stretched
        // to fill the view.
        if (TextUtils.isEmpty(avatar)) {
            holder.avatar.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        GlideUtil.drawRRect(context, avatar, R.drawable.ic_avatar_job_default, R.drawable.ic_avatar_job_default, holder.avatar);

        // The result string decides the row state: "-1" and "1" show a coloured label and drop the
        // row click, while "0" shows both buttons. Any other value leaves the views as the
        // recycled row had them, and a null result throws in the switch.
        String resultTemp = applyResumeBean.getResult();
        switch (resultTemp) {
            case "-1":
                holder.tvResult.setVisibility(View.VISIBLE);
                holder.btn_appropriate.setVisibility(View.GONE);
                holder.btn_inappropriate.setVisibility(View.GONE);
                holder.tvResult.setText(R.string.inappropriate);
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.fontColorOrigner));
                holder.linearLayout.setOnClickListener(null);
                break;
            case "0":
                // A recycled row of a decided applicant gets its buttons back.
                holder.tvResult.setVisibility(View.GONE);
                holder.btn_appropriate.setVisibility(View.VISIBLE);
                holder.btn_inappropriate.setVisibility(View.VISIBLE);
                // Each view gets its own new MyListener on every bind, so the click delay is
                // counted per view and restarts when the row is rebound.
                holder.linearLayout.setOnClickListener(new MyListener(position));
                holder.btn_appropriate.setOnClickListener(new MyListener(position));
                holder.btn_inappropriate.setOnClickListener(new MyListener(position));
                break;
            case "1":
                holder.tvResult.setVisibility(View.VISIBLE);
                holder.btn_appropriate.setVisibility(View.GONE);
                holder.btn_inappropriate.setVisibility(View.GONE);
                holder.tvResult.setText(R.string.appropriate);
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.fontColorBlack9));
                holder.linearLayout.setOnClickListener(null);
                break;

        }

        return convertView;
    }

    public void setAdapterCallback(AdapterCallback adapterCallback){
        this.adapterCallback = adapterCallback;
    }

    /**
     * Handles the confirm button of the shared InfoBar; the tag it was shown with selects the
     * action. The progress indicator is shown first and is hidden by onLoadSuccess or onLoadError
     * for the two requests, or directly for send_task.
     */
    @Override
    public void onInfoBarRButton() {
        ((BaseActivity)context).showProgress(R.string.submiting);
        switch (infoBar.getTag()) {
            case "notok":
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", LoginDB.getInstance().getUserID());
                params.put("sessionToken", LoginDB.getInstance().getToken());
                params.put("companyid", LoginDB.getInstance().getCompanyID());
                // Sends the chosen applicant's resume id, together with the user's session fields
                // and the decision.
                params.put("resumeid", model.getItem(positionError).getResumeid());
                params.put("dealresult", "notok");
                result = "notok";
                manager.loaderPost("https://api.jobs.example/index.php?r=resume/deal", params);
                break;
            case "ok":
                HashMap<String, String> params1 = new HashMap<>();
                params1.put("userid", LoginDB.getInstance().getUserID());
                params1.put("sessionToken", LoginDB.getInstance().getToken());
                params1.put("companyid", LoginDB.getInstance().getCompanyID());
                params1.put("resumeid", model.getItem(positionError).getResumeid());
                params1.put("dealresult", "ok");
                result = "ok";
                // Captured before the request goes out, so the success path and later dialogs use
                // this applicant.
                okApplyResumeBean = model.getItem(positionError);
                manager.loaderPost("https://api.jobs.example/index.php?r=resume/deal", params1);
                break;
            // Reached from the dialog shown after a successful ok; opens task details for the
            // accepted applicant.
            case "send_task":
                ((BaseActivity)context).hideProgress();
                Intent intent = new Intent(context, TaskDetailsActivity.class);
                intent.putExtra("personid", "p" + okApplyResumeBean.getPerson().getPersonid());
                intent.putExtra("personname", okApplyResumeBean.getPerson().getRealname());
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onLoadToken(String result) {

    }

    /**
     * Called for any finished request; the deal URL plus the stored result choose the follow-up.
     * An ok is handed to the handler as message 1; a notok only broadcasts a refresh.
     * adapterCallback must have been set, since it is called first on every success.
     */
    @Override
    public void onLoadSuccess(String url, String result) {
        adapterCallback.onDataLoadSuccess();
        if (url.equals("https://api.jobs.example/index.php?r=resume/deal") && this.result.equals("ok")) {
            handler.sendEmptyMessage(1);
        }
        if (url.equals("https://api.jobs.example/index.php?r=resume/deal") && this.result.equals("notok")) {
            Intent intent = new Intent();
            intent.setAction("android.com.example.broadcastreceiver.action.REFRESH_ACTION");
            context.sendBroadcast(intent);
        }
        ((BaseActivity)context).hideProgress();
    }

    @Override
    public void onLoadError(String url, int errorCode, String errorMessage) {
        // Error code 4008 goes to the handler's other branch, which shows the msg_5 dialog tagged
        // notok. Other errors show the server message, or a generic connection message when that
        // message is empty.
        if (errorCode == 4008) {
            handler.sendEmptyMessage(0);
        } else {
            ((BaseActivity)context).showToast(TextUtils.isEmpty(errorMessage) ? context.getString(R.string.connection_failed_try_again) : errorMessage);
        }
        ((BaseActivity)context).hideProgress();
    }

    /**
     * Sends the accepted applicant a text message carrying the company_add_person attribute. The
     * message is first added to the local "p" conversation; once the send succeeds it is removed
     * from there and sendMsgToMe stores its own copy. Send errors and progress are ignored.
     */
    private void sendMsgToHim() {
        //加入通讯簿
        //会话ID前缀：p表示个人，c表示公司
        final EMConversation conversation = EMChatManager.getInstance().getConversation("p" + okApplyResumeBean.getPerson().getPersonID());
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        TextMessageBody txtbody = new TextMessageBody(context.getString(R.string.msg_company_add_person, LoginDB.getInstance().getCompanyName()));
        message.addBody(txtbody);
        message.setAttribute("company_add_person", "YES");
        message.setReceipt("p" + okApplyResumeBean.getPerson().getPersonID());
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                conversation.removeMessage(message.getMsgId());
                sendMsgToMe();

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Builds a local copy marked as received, with the applicant's real name in the text and with
     * sender and receiver swapped. It files the copy under the "c"-prefixed conversation of the
     * user's company, then imports it into chat storage.
     */
    private void sendMsgToMe() {
        //消息列表
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtbody = new TextMessageBody(context.getString(R.string.msg_company_add_person, okApplyResumeBean.getPerson().getRealname()));
        message.addBody(txtbody);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setReceipt("p" + okApplyResumeBean.getPerson().getPersonID());
        message.setAttribute("company_add_person", "YES");
        message.direct = EMMessage.Direct.RECEIVE;
        //更改消息的发送人和接收人
        String from = message.getTo();
        String to = message.getFrom();
        message.setFrom(from);
        message.setTo(to);
        EMChatManager.getInstance().getConversationByType("c" + LoginDB.getInstance().getCompanyID(), EMConversation.EMConversationType.Chat).addMessage(message);
        EMChatManager.getInstance().importMessage(message, true);
    }

    private class ViewHolder {
        LinearLayout linearLayout;
        TextView jobname;
        TextView createdAt;
        TextView btn_appropriate;
        TextView btn_inappropriate;
        TextView realnameSexExpyear;
        TextView personintro;
        ImageView avatar;
        TextView tvResult;
    }

    /**
     * Click handler for one view of one row. It remembers that row's position and ignores a repeat
     * tap on the same listener within MIN_CLICK_DELAY_TIME ms.
     */
    private class MyListener implements View.OnClickListener {

        int mPosition;
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: for taps at 0 ms and 600 ms, the second is dropped because 600 is not over
            // 1000, while a tap at 1200 ms passes. lastClickTime starts at 0, so the first tap
            // always passes.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                // Set before any dialog opens, so the confirm button and any error dialog act on
                // this row.
                positionError = mPosition;
                switch (v.getId()) {
                    case R.id.btn_appropriate:
                        infoBar.init(context.getString(R.string.prompt), context.getString(R.string.msg_6), context.getString(R.string.cancel), context.getString(R.string.ok));
                        infoBar.show(fragmentManager, "ok");
                        break;
                    case R.id.btn_inappropriate:
                            infoBar.init(context.getString(R.string.prompt), context.getString(R.string.msg_7), context.getString(R.string.cancel), context.getString(R.string.ok));
                            infoBar.show(fragmentManager, "notok");
                        break;
                    // A tap on the row opens the applicant's home page by person id; only rows
                    // with result "0" have this listener.
                    case R.id.linearLayout:
                        PersonInfoBean personInfoBean = model.getItem(mPosition).getPerson();
                        Intent intent = new Intent(context, PersonHomeActivity.class);
                        intent.putExtra("person_id", String.valueOf(personInfoBean.getPersonID()));
                        context.startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * Returns only the personal intro; getView uses it to decide whether the intro line is
     * visible.
     */
    private String getLineDesc(PersonInfoBean person) {
        return person.getPersonintro();
    }

}
