// Stand-in for the Easemob chat SDK: body of a video message; length in seconds, file length in bytes.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    private String localThumb;
    private String thumbnailUrl;
    private final int length;
    private final long fileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }
}
