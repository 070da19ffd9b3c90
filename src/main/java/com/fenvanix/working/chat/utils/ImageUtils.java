/*
 * Maps a remote image URL to a local path in the Easemob image directory, using the URL's last
 * path segment as the file name; thumbnails get a "th" prefix.
 */
package com.fenvanix.working.chat.utils;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class ImageUtils {
    public static  String getImagePath(String remoteUrl){
        // For a/b/c.png the name is c.png; with no slash the whole string is kept.
        String imageName=remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());

        String path=PathUtil.getInstance().getImagePath()+"/"+imageName;
        EMLog.d("msg", "image path:" + path);
        return path;
    }

    /**
     * 缩略图本地路径
     */
    public static  String getThumbnailImagePath(String thumbRemoteUrl){
        String thumbImageName=thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path=PathUtil.getInstance().getImagePath()+"/"+ "th"+thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;

    }
}
