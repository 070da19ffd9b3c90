package com.fenvanix.working.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.chat.utils.DateUtils;
import com.fenvanix.working.chat.utils.DownloadGroupAvatar;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.status.IChatType;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * adapter
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> implements HxUserDB.UpdateListener {

    private final static String TAG = "ChatAllHistoryAdapter";
    /**
     * The same list object the ArrayAdapter was built with, not a copy, so the filter's clear and
     * refill changes what the adapter shows.
     */
    private List<EMConversation> conversationList;
    /**
     * Snapshot of the full, unfiltered conversation set. An empty filter prefix restores the list
     * from it.
     */
    private List<EMConversation> copyConversationList;
    private ConversationFilter conversationFilter;
    /**
     * True when the change comes from the filter. notifyDataSetChanged then leaves the snapshot
     * alone, so a filtered subset never replaces the full set.
     */
    private boolean notiyfyByFilter;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The no-argument Handler is bound to the Looper of the thread that built the adapter. Message
     * 0 runs notifyDataSetChanged on that thread, even when the request comes from another thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
            }

        }

        ;
    };
    private HxUserDB hxUserDB;


    /**
     * 接口回调
     */
    private ImgOnClickListener imgOnClickListener;


    /**
     * objects becomes the backing list itself, and only the snapshot gets its own copy. The
     * adapter registers with HxUserDB so that user data updates cause the rows to be redrawn.
     */
    public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        conversationList = objects;
        copyConversationList = new ArrayList<EMConversation>();
        copyConversationList.addAll(objects);
        inflater = LayoutInflater.from(context);
        hxUserDB = new HxUserDB(context);
        hxUserDB.setUpdateListener(this);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.unreadDot = (ImageView) convertView.findViewById(R.id.unread_msg_dot);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.avatar1 = (ImageView) convertView.findViewById(R.id.avatar1);
            holder.rl_img_frame = (RelativeLayout) convertView.findViewById(R.id.rl_img_frame);
            holder.msgState = convertView.findViewById(R.id.msg_state);
            holder.list_item_layout = (RelativeLayout) convertView
                    .findViewById(R.id.list_item_layout);
            holder.companyName = (TextView) convertView.findViewById(R.id.company_name);
            holder.atView = (TextView) convertView.findViewById(R.id.at_me);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //系统很会乱删除,如果集合大小不等,则隐藏
        if (position > copyConversationList.size()) {
            // Hides the row when position is past the snapshot's size. A position equal to the
            // size is still shown.
            holder.list_item_layout.setVisibility(View.GONE);
            return convertView;
        } else {
            holder.list_item_layout.setVisibility(View.VISIBLE);
        }
        // 获取与此用户/群组的会话
        final EMConversation conversation = getItem(position);

        // The listener is set again on every bind so that it reports this row's item.
        // setImgOnClickListener must be called before any tap, because the listener is used
        // without a null check.
        holder.rl_img_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgOnClickListener.imgOnclickCallback(getItem(position));
            }
        });
        // 获取用户username或者群组groupid
        final String username = conversation.getUserName();
        holder.username = username;
        // Chat type 2 marks a group and 1 marks a single chat. A chat room conversation gets
        // neither, so its hxID stays unset.
        ChatBean chatBean = new ChatBean();
        UserFullBean userFullBean = null;
        if (conversation.isGroup()) {
            // 群聊消息，显示群聊头像
            if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                chatBean.setHxID(username);
                chatBean.setChatType(2);
            }
        } else {
            chatBean.setHxID(username);
            chatBean.setChatType(1);
        }
        //解决头像和clone
        if (username.length() > 10) {
            // Usernames longer than 10 characters are looked up through chatBean and shown as a
            // group: the R.string.group_ prefix plus the group name.
            userFullBean = hxUserDB.getHxUserBean(chatBean);
            if (userFullBean != null) {
                holder.name.setText(context.getString(R.string.group_) + userFullBean.getHxGroupname());
                // A composite avatar is only built when the member avatar list is non-empty and
                // its first entry is not blank after spaces are removed. Otherwise the default
                // circle icon is drawn.
                if (userFullBean.getMember_avatars() != null && userFullBean.getMember_avatars().size() != 0 && !TextUtils.isEmpty(userFullBean.getMember_avatars().get(0).replace(" ", ""))) {
                    holder.name.setText(context.getString(R.string.group_) + userFullBean.getHxGroupname());
                    holder.companyName.setText("");
                    // The callback may arrive off the UI thread, so drawing is posted through
                    // runOnUiThread. This cast requires context to be a BaseActivity. A null file
                    // draws the default icon.
                    new DownloadGroupAvatar(new DownloadGroupAvatar.GroupAvatarCallback() {
                        @Override
                        public void getAvatarCallback(final File bitmap) {
                            ((BaseActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!TextUtils.equals(holder.username, username)) {
                                        return;
                                    }
                                    if (bitmap != null) {
                                        GlideUtil.drawCircle(context, bitmap.getAbsoluteFile(), R.drawable.ic_launcher_circle, holder.avatar1);
                                    } else {
                                        GlideUtil.drawCircle(context, "", R.drawable.ic_launcher_circle, holder.avatar1);
                                    }
                                }
                            });
                        }
                    }).getBitmap(userFullBean.getMember_avatars(), username);
                } else {
                    GlideUtil.drawCircle(context, "", R.drawable.ic_launcher_circle, holder.avatar1);
                }
            }
        } else if (TextUtils.equals(username, "c1")||TextUtils.equals(username, "yqgadmin01")){
            // The fixed accounts "c1" and "yqgadmin01" always get the invitation icon and title,
            // whatever their stored profile holds.
            GlideUtil.drawCircle(context, "", R.drawable.ic_invitation, holder.avatar1);
            holder.name.setText(R.string.handle_invitation_workmate);
            userFullBean = hxUserDB.getHxUserBean(username);
        } else {
            userFullBean = hxUserDB.getHxUserBean(username);
            // getChatType() must not be null here. A company chat shows the real name plus "@" and
            // the hxRealName. A person chat shows the hxRealName and clears the company line.
            if (userFullBean != null && userFullBean.getChatType().equals(IChatType.CHAT_COMPANY)) {
                String avatar = ImageUtils.getImageUrl(userFullBean.getAvatar(), ImageUtils.IMG_SMALL);
                GlideUtil.drawCircle(context, avatar, R.drawable.ic_launcher_circle, holder.avatar1);
                holder.name.setText(userFullBean.getRealname());
                holder.companyName.setText("@" + userFullBean.getHxRealName());
            }
            if (userFullBean != null && userFullBean.getChatType().equals(IChatType.CHAT_PERSON)) {
                String avatar = ImageUtils.getImageUrl(userFullBean.getAvatar(), ImageUtils.IMG_SMALL);
                GlideUtil.drawCircle(context, avatar, R.drawable.ic_launcher_circle, holder.avatar1);
                holder.name.setText(userFullBean.getHxRealName());
                holder.companyName.setText("");
            }
        }

        if (conversation.getUnreadMsgCount() > 0) {
            // 显示与此用户的消息未读数
            int unreadCount = conversation.getUnreadMsgCount();
            // Counts above 99 are capped for display, so 120 unread shows "99+".
            if (unreadCount > 99) {
                holder.unreadLabel.setText("99+");
            } else {
                holder.unreadLabel.setText("" + unreadCount);
            }

            holder.unreadLabel.setVisibility(View.VISIBLE);

            //不允许存的dot+！=message+读数
            if (GeTuiSPUtils.getBoolean(context, conversation.getUserName()))//消息免打扰
            {
                // The GeTuiSPUtils flag keyed by username marks do-not-disturb. Those
                // conversations show a bare dot instead of the number.
                holder.unreadDot.setVisibility(View.VISIBLE);
                holder.unreadLabel.setVisibility(View.GONE);
            } else {
                holder.unreadDot.setVisibility(View.GONE);
                holder.unreadLabel.setVisibility(View.VISIBLE);
            }

            //显示艾特

            if (conversation.isGroup()) {
                // Only the last unread-count messages are scanned for mentions. Math.max keeps the
                // start index at 0 or above, so 5 stored messages with 8 unread gives subList(0,
                // 5).
                List<EMMessage> messageList = conversation.getAllMessages();
                List<EMMessage> loadPointList = messageList.
                        subList(Math.max(messageList.size() - conversation.getUnreadMsgCount(), 0),
                                messageList.size());
                for (EMMessage message : loadPointList) {
                    try {
                        // Messages without an em_at_list attribute throw, and the catch skips
                        // them. The current user's ID is "p" plus the person ID or "c" plus the
                        // company ID, depending on the last login type.
                        JSONArray emAtList = message.getJSONArrayAttribute("em_at_list");
                        for (int k = 0; k < emAtList.length(); k++) {
                            String myHXRealName = Config.getLastLoginStatus() == IDType.TYPE_PERSON ?
                                    "p" + LoginDB.getInstance().getPersonID() :
                                    "c" + LoginDB.getInstance().getCompanyID();
                            if (TextUtils.equals(emAtList.get(k).toString(), myHXRealName)) {
                                holder.atView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The mention marker is only turned on in the unread branch, so it is cleared here
            // when nothing is unread.
            holder.atView.setVisibility(View.GONE);
            holder.unreadLabel.setVisibility(View.INVISIBLE);
            holder.unreadDot.setVisibility(View.INVISIBLE);
        }

        if (conversation.getLastMessage()!=null){
            //显示举报
            if (conversation.getLastMessage().getBooleanAttribute("from_code", false)) {
                // When the last message carries from_code, the label shows one more than the
                // unread count and is made visible, even when the count is 0.
                holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount() + 1));
                holder.unreadLabel.setVisibility(View.VISIBLE);
            }

            //显示草稿
            if (conversation.getMsgCount() != 0) {
                // 把最后一条消息的内容作为item的message内容
                EMMessage lastMessage = conversation.getLastMessage();
                if (userFullBean == null) {
                    holder.message.setText(getMessageDigest(lastMessage, userFullBean, getContext()));
                } else {
                    // A draft is keyed by login status, user ID and the peer's hxID. A non-empty
                    // draft replaces the last-message digest, with the "[未发]" prefix in front.
                    String Key_Draft = Config.getLastLoginStatus() + LoginDB.getInstance().getUserID() + userFullBean.getHxID();
                    String draft = GeTuiSPUtils.getString(context, Key_Draft);
                    if (TextUtils.isEmpty(draft)) {
                        holder.message.setText(getMessageDigest(lastMessage, userFullBean, getContext()));
                    } else {
                        holder.message.setText("[未发]" + draft);
                    }
                }

                holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

                // The failure marker is shown only for outgoing messages whose status is FAIL.
                if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                    holder.msgState.setVisibility(View.VISIBLE);
                } else {
                    holder.msgState.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示
     *
     * @param message
     * @param context
     * @return
     */
    private String getMessageDigest(EMMessage message, UserFullBean userFullBean, Context context) {
        // Builds the one-line preview for a message. Unknown types are logged and give "". A
        // received location uses R.string.location, and a sent one uses R.string.location_prefix.
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getSting(context, R.string.location);
                    return digest;
                } else {
                    digest = getSting(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                digest = getSting(context, R.string.picture) + imageBody.getFileName();
                break;
            case VOICE:// 语音消息
                digest = getSting(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getSting(context, R.string.video);
                break;
            case TXT: // 文本消息

                if (!message.getBooleanAttribute("is_voice_call", false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    if (txtBody != null) {

                        digest = txtBody.getMessage();
                        // GWYG equal to "YES" shows the text as a job invitation. GWYGok is
                        // checked afterwards, so when both are "YES" the acceptance text wins.
                        if (TextUtils.equals(message.getStringAttribute("GWYG", "false"), "YES")) {
                            digest = context.getString(R.string.company_send_job_invited, txtBody.getMessage());
                        }

                        if (TextUtils.equals(message.getStringAttribute("GWYGok", "false"), "YES")) {
                            digest = context.getString(R.string.person_accept_job_invated);
                        }

                    } else {
                        digest = "[[[[[[[[[[[";
                    }

                } else {
                    // Messages flagged is_voice_call are shown with the voice_call prefix in front
                    // of their text.
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getSting(context, R.string.voice_call) + txtBody.getMessage();
                }
                break;
            case FILE: // 普通文件消息
                digest = getSting(context, R.string.file);
                break;
            default:
                EMLog.e(TAG, "unknow type");
                return "";
        }

        return digest;
    }

    public void setImgOnClickListener(ImgOnClickListener imgOnClickListener) {
        this.imgOnClickListener = imgOnClickListener;
    }

    String getSting(Context context, int resId) {
        return context.getResources().getString(resId);
    }


    @Override
    public Filter getFilter() {
        // Created lazily, once, and tied to conversationList for the adapter's lifetime.
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter(conversationList);
        }
        return conversationFilter;
    }

    /**
     * A normal refresh first copies the backing list into the snapshot, so the snapshot follows
     * additions and removals.
     */
    @Override
    public void notifyDataSetChanged() {
        // 重写它
        if (!notiyfyByFilter) {
            copyConversationList.clear();
            copyConversationList.addAll(conversationList);
            notiyfyByFilter = false;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onHxUserUpdateCallback() {
        // May be called off the UI thread. The handler moves the refresh onto the adapter's
        // thread.
        handler.sendEmptyMessage(0);
    }

    private static class ViewHolder {
        /**
         * 阅读艾特我的消息
         */
        TextView atView;
        RelativeLayout rl_img_frame;
        /**
         * 头像
         */
        ImageView avatar1;
        /**
         * im  name
         */
        TextView name;
        /**
         * 时间
         */
        TextView time;
        /**
         * reading status
         */
        ImageView unreadDot;
        /**
         * num of unread, string
         */
        TextView unreadLabel;
        /**
         * 文本内容,string
         */
        TextView message;
        /**
         * 地位信息
         */
        TextView companyName;
        /**
         * 消息状态
         */
        View msgState;

        RelativeLayout list_item_layout;
        String username;
    }


    /**
     * mOriginalValues is conversationList itself, which publishResults clears and refills. A
     * non-empty prefix therefore searches the current, possibly already filtered, contents. An
     * empty prefix goes back to the snapshot.
     */
    private class ConversationFilter extends Filter {
        List<EMConversation> mOriginalValues = null;

        public ConversationFilter(List<EMConversation> mList) {
            mOriginalValues = mList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<EMConversation>();
            }
            if (prefix == null || prefix.length() == 0) {
                results.values = copyConversationList;
                results.count = copyConversationList.size();
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

                for (int i = 0; i < count; i++) {
                    final EMConversation conversation = mOriginalValues.get(i);
                    String username = conversation.getUserName();

                    // 群组按群名匹配
                    EMGroup group = EMGroupManager.getInstance().getGroup(username);
                    // For a group, its group name is matched instead of the raw ID.
                    if (group != null) {
                        username = group.getGroupName();
                    }

                    // Matching is case-sensitive. It succeeds when the whole name or any
                    // space-separated word starts with the prefix, so "Sales Team" matches "Team".
                    if (username.startsWith(prefixString)) {
                        newValues.add(conversation);
                    } else {
                        final String[] words = username.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with
                        // space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(conversation);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Non-empty results go through the handler with the filter flag set, so the snapshot
            // is kept. Empty results invalidate the list instead.
            conversationList.clear();
            conversationList.addAll((List<EMConversation>) results.values);
            if (results.count > 0) {
                notiyfyByFilter = true;
                handler.sendEmptyMessage(0);
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public interface ImgOnClickListener {
        void imgOnclickCallback(EMConversation conversation);
    }
}
