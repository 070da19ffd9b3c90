// Stand-in for the Easemob chat SDK: records a voice message (AMR) with the device's MediaRecorder into
// PathUtil's voice folder, and posts the loudness (0..13) to the given handler while it records.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
    /** What stopRecoding answers when the recorder made no sound file. */
    public static final int FILE_INVALID = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private String fileName;
    private long startTime;
    private volatile boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording a message to toChatUsername; returns the file's path. Throws if the device can't record. */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        discardRecording();
        fileName = toChatUsername + System.currentTimeMillis() + ".amr";
        file = new File(PathUtil.getInstance().getVoicePath(), fileName);
        final MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSamplingRate(8000);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            mediaRecorder.release();
            throw new IllegalStateException("can't record: " + e.getMessage(), e);
        }
        recorder = mediaRecorder;
        recording = true;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    try {
                        int level = mediaRecorder.getMaxAmplitude() * 14 / 32768;
                        handler.sendEmptyMessage(Math.max(0, Math.min(13, level)));
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken: the file stays empty
            }
            recorder.release();
            recorder = null;
        }
    }

    /** Stops and throws the recording away. */
    public void discardRecording() {
        boolean had = recorder != null;
        release();
        if (had && file != null) {
            file.delete();
        }
    }

    /** Stops recording; returns its length in seconds, or FILE_INVALID when no sound file was made. */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        release();
        if (file == null || !file.exists() || file.length() == 0) {
            return FILE_INVALID;
        }
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (seconds == 0) {
            file.delete();
        }
        return seconds;
    }

    public boolean isRecording() {
        return recording;
    }

    /** The name of the recording made for uid (a new one when nothing was recorded yet). */
    public String getVoiceFileName(String uid) {
        return fileName != null ? fileName : uid + System.currentTimeMillis() + ".amr";
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
