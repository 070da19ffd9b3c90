package com.fenvanix.working.msg.frament.msglist;

/**
 * 消息页"私信"标签：与非同事、非老板的个人和公司的会话（RelationUtil 排好序的第一组）。
 * 新私信由 DemoHXSDKHelper 以 "MY_NEW_PRI_MSG" 广播点亮本标签的气泡。
 */
public class PrivateMsgListFragment extends MsgListFragment {

    @Override
    protected int getListIndex() {
        return 0;
    }
}
