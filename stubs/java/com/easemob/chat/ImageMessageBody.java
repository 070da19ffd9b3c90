// Stand-in for the Easemob chat SDK: body of an image message.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    private String thumbnailUrl;
    private boolean sendOriginalImage;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }
}
