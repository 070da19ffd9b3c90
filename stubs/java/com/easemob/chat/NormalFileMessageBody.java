// Stand-in for the Easemob chat SDK: body of a plain file message.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
    private final long fileSize;

    public NormalFileMessageBody(File file) {
        super(file);
        fileSize = file.length();
    }

    public long getFileSize() {
        return fileSize;
    }
}
