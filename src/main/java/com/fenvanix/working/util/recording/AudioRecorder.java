/*
 * Records audio to an MP3 file through MP3Recorder, kept under the app's temp folder on external
 * storage. The path is resolved once in the constructor, and start, stop and getAmplitude then all
 * drive that one recorder.
 */
package com.fenvanix.working.util.recording;

import android.content.Context;
import android.os.Environment;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    private final MP3Recorder mRecorder;
    private Context context;

    public AudioRecorder(Context context, String filePath) {
        // The context must be assigned before sanitizePath runs, because that method reads the
        // package name from it.
        this.context = context;
        mRecorder = new MP3Recorder(new File(sanitizePath(filePath)));
    }

    /**
     * Example: for package p, "rec" becomes "/rec.mp3" and then <external
     * storage>/Android/data/p/temp/rec.mp3, while "a/b.wav" only gains the leading slash, since
     * any dot skips the extension.
     */
    public String sanitizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.contains(".")) {
            path += ".mp3";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/temp" + path;
    }

    /**
     * @return false when the recorder could not start, so the caller can end the recording state
     */
    public boolean start(){
        try {
            mRecorder.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void stop(){
        mRecorder.stop();
    }

    public double getAmplitude() {
        if (mRecorder != null)
            return mRecorder.getVolume();
        else
            return 0;
    }
}
