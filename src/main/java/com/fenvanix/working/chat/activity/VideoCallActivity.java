package com.fenvanix.working.chat.activity;

import com.fenvanix.working.R;

/**
 * 视频通话界面：与语音通话相同的占位界面（对方、状态、挂断），标明为视频通话。
 * extras："username"，"name"，"avatar"，"isComingCall"。
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected String getCallTypeName() {
        return getString(R.string.video);
    }
}
