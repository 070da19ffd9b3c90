/*
 * Plays a voice message's local audio file when its row is clicked, and keeps at most one clip
 * playing across all listeners through the static fields currentPlayListener, isPlaying and
 * playMsgId. onClick stops whatever is playing and returns if that was this same message;
 * otherwise it checks the file and calls playVoice. playVoice prepares the player synchronously,
 * records itself as current, and starts playback and the icon animation. When the clip finishes,
 * or on a later click, stopPlayVoice releases the player, resets the icon and clears the shared
 * state.
 */
package com.fenvanix.working.chat.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * 点击语音消息时播放/停止。同一时间只播放一条：再点正在播放的那条即停止，
 * 点另一条先停掉当前的。播放时图标换成播放中的图标。
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * 正在播放的监听器，以及是否正在播放（聊天界面暂停或开始录音时据此停止播放）
     */
    public static VoicePlayClickListener currentPlayListener = null;
    public static boolean isPlaying = false;
    public static String playMsgId;

    private final EMMessage message;
    private final ImageView voiceIconView;
    private final Activity activity;
    private final MessageAdapter adapter;
    private MediaPlayer mediaPlayer = null;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, MessageAdapter adapter, Activity activity) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // This is compared before stopping, because stopPlayVoice sets playMsgId to null.
            boolean same = TextUtils.equals(playMsgId, message.getMsgId());
            if (currentPlayListener != null) {
                // When a different row was playing, this stops that listener's player and icon,
                // not this one's.
                currentPlayListener.stopPlayVoice();
            }
            if (same) {
                return;
            }
        }
        String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
        // A null path and a missing file both show the same toast, and nothing starts.
        if (path == null || !new File(path).exists()) {
            Toast.makeText(activity, R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        playVoice(path);
    }

    private void playVoice(String path) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // Shared state is set only after prepare has succeeded, so a file that fails to load
            // leaves everything idle.
            isPlaying = true;
            playMsgId = message.getMsgId();
            currentPlayListener = this;
            mediaPlayer.start();
            message.setListened(true);
            adapter.refresh();
            voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
            Drawable drawable = voiceIconView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the player that failed to load and drops the reference, so a later stop
            // skips it.
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(activity, R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止播放并恢复图标
     */
    public void stopPlayVoice() {
        Drawable drawable = voiceIconView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        voiceIconView.setImageResource(R.drawable.voice_from_icon);
        if (mediaPlayer != null) {
            try {
                // stop can throw IllegalStateException in some player states; it is caught so that
                // release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        playMsgId = null;
        // Clears the pointer only when it still refers to this listener, so a newer current
        // listener is left in place.
        if (currentPlayListener == this) {
            currentPlayListener = null;
        }
        // 列表刷新后行是新建的，刷新一次让它显示停止的图标
        adapter.refresh();
    }
}
