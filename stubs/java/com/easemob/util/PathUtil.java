// Stand-in for the Easemob chat SDK: the folders where chat files (images, voice, video, files) are kept.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private File root = new File(System.getProperty("java.io.tmpdir"), "chat");

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Puts the folders under the app's files folder (external when there is one). */
    public void initDirs(Context context) {
        File base = context.getExternalFilesDir(null);
        root = new File(base != null ? base : context.getFilesDir(), "chat");
    }

    private File dir(String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    public File getFilePath() {
        return dir("file");
    }
}
