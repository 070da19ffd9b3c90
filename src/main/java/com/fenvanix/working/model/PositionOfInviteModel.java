/*
 * Lists the job invitations the logged-in person has received, page by page, and lets the person
 * accept or refuse one. refresh() starts a new generation, swaps in a fresh LoaderManager and
 * requests page zero. Each page response is parsed in the loader callback, tagged with the
 * generation and posted to the Handler, which drops stale pages, appends the rest and notifies the
 * DataCallback. accept() and refuse() post a decision, and its reply updates the matching item's
 * result in place. An acceptance also sends a chat notice to the company and then stores a copy in
 * the person's own conversation.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PositionOfInviteBean;
import com.fenvanix.working.bean.PositionOfInviteBodyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionOfInviteModel implements LoaderManager.LoaderCallback {

    private LoaderManager loaderManager;
    private DataCallback dataCallback;
    private Context context;

    /**
     * Holds the most recent parsed page response; only its list is read.
     */
    private PositionOfInviteBodyBean positionOfInviteBodyBean;
    private boolean isEnding, isLoading;

    private int page = 0;

    private List<PositionOfInviteBean> beans;

    /**
     * type is the pending decision ("ok" or "notok") and jobinviteid is the invitation it
     * concerns. Both are read when the decision reply arrives, so a second accept or refuse before
     * that reply replaces them.
     */
    private String type, jobinviteid;

    private String firstTime;

    /**
     * Counts refreshes. Each LoaderManager and each posted page remembers the value that was
     * current when it was made, and anything carrying an older value is ignored.
     */
    private int generation;

    public PositionOfInviteModel(Context context) {
        this.context = context;
        loaderManager = newLoader();
        beans = new ArrayList<>();
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public boolean canLoading() {
        return !isLoading && !isEnding;
    }

    public PositionOfInviteBean getItem(int position) {
        // No bounds check is made: position must be below getSize(), or ArrayList throws.
        return beans.get(position);
    }

    public int getSize() {
        if (beans == null) {
            return 0;
        } else {
            return beans.size();
        }
    }

    /**
     * Sends no first-request time; refresh() calls nextPage2() instead.
     */
    public void nextPage() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();

        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("page", "" + page);


        loaderManager.loaderPost("https://api.service.example/index.php?r=resume/beinvitedlist1", map);
    }

    public void nextPage2() {
        isLoading = true;
        Map<String, String> map = new HashMap<>();

        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("page", "" + page);
        if (page == 0) {
            // first request time in seconds, kept for the following pages
            firstTime = Long.valueOf(System.currentTimeMillis()).toString().substring(0, 10);
        }
        map.put("firstreqtime", firstTime);

        loaderManager.loaderPost("https://api.service.example/index.php?r=resume/personjobinvitelist", map);
    }


    public void refresh() {
        isLoading = true;
        // The generation goes up before newLoader() so that the new loader captures the new value
        // and replies still pending on the old loader are filtered out as stale.
        generation++;
        loaderManager = newLoader();
        clear();
        page = 0;
        nextPage2();
    }


    private void clear() {
        beans.clear();
        isEnding = false;
    }

    private LoaderManager newLoader() {
        // Captured by value; current() compares it with the live field when the reply arrives.
        // Decision replies always pass, so an accept or refuse that crosses a refresh still
        // updates the list.
        final int gen = generation;
        return new LoaderManager(new LoaderManager.LoaderCallback() {
            private boolean current(String type) {
                return gen == generation || TextUtils.equals(type, "https://api.service.example/index.php?r=job/dealinvitation");
            }

            @Override
            public void onLoadSuccess(String type, String str) {
                if (current(type)) PositionOfInviteModel.this.onLoadSuccess(type, str);
            }

            @Override
            public void onLoadError(String type, int code, String message) {
                if (current(type)) PositionOfInviteModel.this.onLoadError(type, code, message);
            }

            @Override
            public void onLoadToken(String type) {
                if (current(type)) PositionOfInviteModel.this.onLoadToken(type);
            }
        });
    }


    @Override
    public void onLoadSuccess(String type, String str) {
        // Here type is the request URL, not the type field that holds the pending decision.
        if (TextUtils.equals(type, "https://api.service.example/index.php?r=job/dealinvitation")) {
            // A refusal marks the matching item "-1"; any other decision marks it "1" and sends
            // the chat notice. Every item whose id matches is updated.
            if (TextUtils.equals(this.type, "notok")) {
                for (int i = 0; i < getSize(); i++) {
                    if (TextUtils.equals(jobinviteid, getItem(i).getJobinviteid())) {
                        getItem(i).setResult("-1");
                    }
                }

            } else {
                for (int i = 0; i < getSize(); i++) {
                    if (TextUtils.equals(jobinviteid, getItem(i).getJobinviteid())) {
                        getItem(i).setResult("1");
                        sendMsgToHim(getItem(i));
                    }
                }

            }

            // The caller gets the decision URL back and should redraw the changed row.
            dataCallback.onDataSuccess(type);
        } else {
            positionOfInviteBodyBean = new Gson().fromJson(str, PositionOfInviteBodyBean.class);

            List<PositionOfInviteBean> data = positionOfInviteBodyBean.getBody().getList();

            // An empty or missing list ends paging here in the loader callback, but the message is
            // still posted, so the Handler still notifies the caller.
            if (data == null || data.size() <= 0) {
                isEnding = true;
                isLoading = false;
            }

            Message message = Message.obtain();
            message.obj = data;
            // Tags the page with the generation at posting time; a refresh between here and the
            // Handler makes the page stale.
            message.arg1 = generation;
            Bundle bundle = new Bundle();
            bundle.putString("url", type);
            message.setData(bundle);
            handler.sendMessage(message);

        }

    }

    @Override
    public void onLoadError(String type, int code, String message) {
        Log.e("========+", "   " + message);
        dataCallback.onDataFail(type, message);
        isLoading = false;
    }

    @Override
    public void onLoadToken(String type) {
        dataCallback.onDataTokenFail(type);
        isLoading = false;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stale pages are dropped without touching page, beans or isLoading, because the
            // refresh that made them stale now owns that state.
            if (msg.arg1 != generation) {
                return;
            }
            // Advances the page even for an empty result; after that, isEnding keeps canLoading()
            // false.
            page++;
            List<PositionOfInviteBean> data = (List<PositionOfInviteBean>) msg.obj;
            String url = msg.getData().getString("url");
            if (data != null) {
                beans.addAll(data);
            }
            dataCallback.onDataSuccess(url);

            isLoading = false;
        }
    };


    /**
     * Does not set isLoading, so a decision can run alongside paging. Its reply goes through the
     * same current() check, which always lets decision replies pass.
     */
    public void accept(final String id) {

        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("jobinviteid", id);
        map.put("dealresult", "ok");
        type = "ok";
        jobinviteid = id;

        loaderManager.loaderPost("https://api.service.example/index.php?r=job/dealinvitation", map);
    }


    public void refuse(final String id) {

        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("jobinviteid", id);
        map.put("dealresult", "notok");
        type = "notok";
        jobinviteid = id;

        loaderManager.loaderPost("https://api.service.example/index.php?r=job/dealinvitation", map);
    }


    private void sendMsgToHim(final PositionOfInviteBean bean) {
        // Conversation ids are "c" plus the company ID for companies and "p" plus the person ID
        // for persons.
        final EMConversation conversation = EMChatManager.getInstance().getConversation("c" + bean.getCompany().getCompanyid());

        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);

        // The body fills the msg_company_add_person string with the person's real name, and the
        // attribute marks the message as this kind of notice.
        TextMessageBody body = new TextMessageBody(context.getString(R.string.msg_company_add_person, LoginDB.getInstance().getPersonRealName()));

        message.addBody(body);
        message.setAttribute("company_add_person", "YES");
        message.setReceipt("c" + bean.getCompany().getCompanyid());
        // The message is added locally before sending. On success it is removed from the company
        // conversation again and a copy goes to the person's own conversation; errors are only
        // logged.
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                conversation.removeMessage(message.getMsgId());
                sendMsgToMe(bean);
            }

            @Override
            public void onError(int i, String s) {
                Log.e("+++++++", i + "   " + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }


    // stores a copy of the notice as a received message in the person's own conversation
    private void sendMsgToMe(PositionOfInviteBean bean) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(context.getString(R.string.msg_company_add_person, bean.getCompany().getCompanyname()));
        message.addBody(body);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setReceipt("c" + bean.getCompany().getCompanyid());
        message.setAttribute("company_add_person", "YES");


        // Marking the message received and swapping sender and recipient makes it show as coming
        // from the other side in conversation "p" plus the person ID. This copy is filled with the
        // company name instead of the person's.
        message.direct = EMMessage.Direct.RECEIVE;
        String to = message.getTo();
        String from = message.getFrom();
        message.setFrom(to);
        message.setTo(from);
        EMConversation conversation1 = EMChatManager.getInstance().getConversationByType("p" + LoginDB.getInstance().getPersonID(), EMConversation.EMConversationType.Chat);
        conversation1.addMessage(message);
        EMChatManager.getInstance().importMessage(message, true);
    }


}
