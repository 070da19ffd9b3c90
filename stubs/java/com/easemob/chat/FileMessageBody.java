// Stand-in for the Easemob chat SDK: base of the bodies that carry a file (image, voice, video, plain file).
// The local file is "uploaded" on send: its remote URL is the file's own URI, since sender and receiver share one process.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
    String fileName;
    String localUrl;
    String remoteUrl;
    EMCallBack downloadCallback;
    boolean downloaded;

    FileMessageBody(File file) {
        if (file != null) {
            fileName = file.getName();
            localUrl = file.getAbsolutePath();
            downloaded = true;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setDownloadCallback(EMCallBack callback) {
        downloadCallback = callback;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + fileName + "," + localUrl;
    }
}
