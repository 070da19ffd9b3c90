/*
 * Shows a group's member screen, loading a company or a person member fragment into fr_contain
 * depending on the last login status. It also relays results from the group edit screens to that
 * fragment and to the group chat. When a child screen returns RESULT_OK for a name or notice
 * change, the new value is pushed into the active fragment. A group text message announcing the
 * change is then sent through EMChatManager to the group id taken from the "notifyId" extra.
 * Leaving by the header arrow or the back key returns any new name to the caller.
 */
package com.fenvanix.working.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.fragment.GroupMemberCompanyFragment;
import com.fenvanix.working.contact.fragment.GroupMemberPersonFragment;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class GroupMemberActivity extends BaseActivity implements
        HeaderView.HeaderCallback {
    private HeaderView headerView;
    private GroupMemberCompanyFragment groupMemberCompanyFragment;
    private GroupMemberPersonFragment groupMemberPersonFragment;

    private FragmentManager manager;
    /**
     * ADD and REMOVE are read by GroupEditMemberActivity as its "type" extra. EDIT_GROUP_NAME and
     * EDIT_GROUP_NOTICE are the request codes handled in onActivityResult.
     */
    public static final int ADD = 112;
    public static final int REMOVE = 111;
    public static final int EDIT_GROUP_NAME = 113;
    public static final int EDIT_GROUP_NOTICE = 114;
    public static final int EXIT_GROUP = 115;
    private String groupid;

    /**
     * Only the latest name reported back is kept, and newName is what onLeft hands back to the
     * caller.
     */
    private String newName;
    private String newNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_all_contact, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        manager = getSupportFragmentManager();
        groupMemberCompanyFragment = new GroupMemberCompanyFragment();
        groupMemberPersonFragment = new GroupMemberPersonFragment();
        // Both fragments are built and share one Bundle holding the group id and "id", though only
        // one of them is added to the container.
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = manager.beginTransaction();
        groupid = getIntent().getStringExtra("notifyId");
        bundle.putString("notifyId", groupid);
        bundle.putString("id", getIntent().getStringExtra("id"));
        groupMemberPersonFragment.setArguments(bundle);
        groupMemberCompanyFragment.setArguments(bundle);
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            transaction.hide(groupMemberPersonFragment);
            transaction.add(R.id.fr_contain, groupMemberCompanyFragment);
        } else {
            transaction.hide(groupMemberCompanyFragment);
            transaction.add(R.id.fr_contain, groupMemberPersonFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.all_contact);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }

    @Override
    public void onLeft() {
        Intent intent = new Intent();
        // The "name" extra is set only when a rename happened during this visit, so a caller sees
        // its absence when the name did not change. The notice is never returned.
        if (!TextUtils.isEmpty(newName)) {
            intent.putExtra("name", newName);
        }
        setResult(RESULT_OK, intent);
        goBack();
    }

    @Override
    public void onRight() {

    }

    /**
     * Routes the back key through onLeft so the result intent is set whichever way the user
     * leaves.
     */
    @Override
    public void onBackPressed() {
        onLeft();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, and request codes other than the two handled below pass
        // through the switch with no effect.
        if (resultCode == RESULT_OK) {
            // The sender's own real name comes from LoginDB for the current identity. It is
            // formatted into the announcement text, e.g. change_group_name filled with the own
            // name and then the new name.
            String ownName;
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                ownName = LoginDB.getInstance().getCompanyRealName();
            } else {
                ownName = LoginDB.getInstance().getPersonRealName();
            }
            switch (requestCode) {
                case EDIT_GROUP_NAME:
                    newName = data.getStringExtra("name");
                    if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                        groupMemberCompanyFragment.setGroupName(newName);
                    } else {
                        groupMemberPersonFragment.setGroupName(newName);
                    }
                    sendMsgGroupNameChang(newName,getString(R.string.change_group_name,ownName,newName));
                    break;
                case EDIT_GROUP_NOTICE:
                    newNotice = data.getStringExtra("notice");
                    if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                        groupMemberCompanyFragment.setGroupNotice(newNotice);
                    } else {
                        groupMemberPersonFragment.setGroupNotice(newNotice);
                    }
                    // A notice emptied by the edit screen still updates the fragment but sends no
                    // chat message.
                    if (!TextUtils.isEmpty(newNotice)) {
                        sendMsgGroupNoticeChang(getString(R.string.change_group_notice,ownName,newNotice));
                    }
                    break;
            }
        }
    }

    /**
     * 发送更改群名称的消息
     *
     * @param name
     */
    private void sendMsgGroupNameChang(String name, String sendString) {
        // Builds a group chat text message addressed to groupid, with the formatted announcement
        // as its body. Besides the shared "newgroup" = "YES" attribute, "chang_group_name" carries
        // the bare new name apart from the text. The send callback is null, so success or failure
        // is not reported here.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        TextMessageBody body = new TextMessageBody(sendString);
        message.addBody(body);
        message.setReceipt(groupid);
        message.setAttribute("newgroup", "YES");
        message.setAttribute("chang_group_name", name);
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * 发送更改群公告消息
     *
     */
    private void sendMsgGroupNoticeChang(String sendString) {
        // Same message shape as the name change but without the "chang_group_name" attribute, so
        // the notice itself appears only inside the body text.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        TextMessageBody body = new TextMessageBody(sendString);
        message.addBody(body);
        message.setReceipt(groupid);
        message.setAttribute("newgroup", "YES");
        EMChatManager.getInstance().sendMessage(message, null);
    }


}
