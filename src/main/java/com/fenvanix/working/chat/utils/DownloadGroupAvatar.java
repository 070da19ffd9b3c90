/*
 * Builds a group avatar by downloading up to four member images and tiling them into one JPEG.
 * getBitmap names the output after the group ID, hands back any composite already on disk, then
 * calls download. download queues one pool task per URL; each task fetches a small variant with
 * OkHttp and saves it as a numbered tile file in the temp directory. A shared counter spots the
 * last finished tile, whose callback decodes every tile in order, lets downloadOkCallback lay them
 * out and save the result, then passes the file to the GroupAvatarCallback.
 * clearSinglePersonAvatar deletes everything in that directory except the group_avatar composites.
 */
package com.fenvanix.working.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.ThreadPool;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载群组的头像  就从群组成员中选四个人头像
 */
public class DownloadGroupAvatar {
    /**
     * Counts tiles saved in full, shared by all response callbacks of this instance; it is never
     * reset, so the equality check below can match only once per instance.
     */
    private AtomicInteger integer = new AtomicInteger(0);

    private OkHttpClient mOkHttpClient;
    private GroupAvatarCallback callback;
    /**
     * Set by getBitmap and read by downloadOkCallback to name the composite, so getBitmap has to
     * run before a batch completes.
     */
    private String avatarName;

    /**
     * Reuses the OkHttpClient held by the application object for every tile request.
     */
    public DownloadGroupAvatar( GroupAvatarCallback callback) {
        this.callback = callback;
        mOkHttpClient = IApplication.appContext.getClient();
    }

    public void getBitmap(List<String> urls, String groupID) {
        avatarName = "group_avatar" + groupID;//avatarName获取群头像的名字在后面就会生成
        // Same path that downloadOkCallback writes, e.g. group ID 42 gives
        // temp/group_avatar42.jpeg under the external storage root.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.fenvanix.working/temp" + "/" + avatarName + ".jpeg";
        File file = new File(path);
        // A composite already on disk is delivered at once, but the download below still runs, so
        // the callback can fire a second time with the rebuilt file.
        if (file.exists()) {
            callback.getAvatarCallback(file);
        }
        download(urls, groupID);
    }

    //下载不同的图片
    public void download(final List<String> urls, final String groupid) {
        // Tiles are written to external storage, so nothing is fetched unless it is mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Only the first four URLs are used; fewer URLs give a smaller layout, down to the
        // single-tile case.
        for (int i = 0; i < Math.min(4, urls.size()); i++) {
            final int finalI = i;
            String s = urls.get(i);
            // Spaces are stripped from the URL, and a URL that ends up empty is not queued.
            final String url = s.replace(" ", "");
            if (!TextUtils.isEmpty(url)) {
                ThreadPool.getThreadPool().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The pool task only enqueues the request and OkHttp calls back
                        // asynchronously; the URL is first passed through getImageUrl with
                        // IMG_SMALL.
                        Request request = new Request.Builder().url(com.fenvanix.working.util.ImageUtils.getImageUrl(url, com.fenvanix.working.util.ImageUtils.IMG_SMALL))
                                .build();

                        mOkHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {

                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // 2 KB buffer for copying the body to the tile file.
                                byte[] bytes = new byte[2048];

                                String digestName;
                                String destDirName = null;
                                String tempDirName = null;
                                digestName = Environment.getExternalStorageDirectory().getAbsolutePath();
                                InputStream is = null;
                                long total = 0;
                                long contentLength;
                                FileOutputStream fos = null;
                                try {
                                // On a non-success status nothing is written; the finally block
                                // still closes the body.
                                if (!response.isSuccessful()) {
                                    return;
                                }
                                is = response.body().byteStream();
                                contentLength = response.body().contentLength();
                                FileUtils.init(IApplication.appContext);
                                tempDirName = digestName + "/Android/data/com.fenvanix.working/temp";
                                destDirName = tempDirName;
                                File destDir = new File(destDirName);
                                if (!destDir.exists()) {
                                    destDir.mkdir();
                                }
                                // Tile name is the group ID followed by the URL's index, e.g.
                                // group g7, index 2 gives g72.jpg; the decode loop below reads
                                // tiles back by the same naming.
                                File tempFile = new File(tempDirName, groupid + finalI + ".jpg");
                                if (!tempFile.exists()) {
                                    tempFile.createNewFile();
                                }
                                fos = new FileOutputStream(tempFile);
                                int r = 0;
                                // Copies the body chunk by chunk while totalling the bytes for the
                                // completeness check below.
                                while ((r = is.read(bytes)) != -1) {
                                    total += r;
                                    fos.write(bytes, 0, r);
                                }
                                fos.flush();
                                } finally {
                                    // Streams are closed even when the copy throws; the exception
                                    // then leaves the callback before the counter is touched.
                                    if (fos != null) {
                                        fos.close();
                                    }
                                    response.body().close();
                                }
                                // A tile counts only if the bytes written equal the reported
                                // content length; an unknown length (-1) or a short read never
                                // counts.
                                if (total == contentLength) {
                                    // incrementAndGet lets exactly one callback see the final
                                    // count, e.g. with three URLs whichever tile finishes third
                                    // triggers assembly.
                                    if (integer.incrementAndGet() == Math.min(4, urls.size())) {
                                        String digestName1 = Environment.getExternalStorageDirectory().getAbsolutePath();
                                        String destDirName1 = digestName1 + "/Android/data/com.fenvanix.working/temp";
                                        // Tiles are read back from disk by index, so position i in
                                        // the layout holds URL i; a file that fails to decode
                                        // stays null.
                                        Bitmap[] bitmap = new Bitmap[Math.min(4, urls.size())];
                                        for (int i = 0; i < bitmap.length; i++) {
                                            bitmap[i] = BitmapFactory.decodeFile(destDirName1 + "/" + groupid + i + ".jpg");
                                        }
                                        File avatar = downloadOkCallback(bitmap);
                                        // Runs on the OkHttp callback thread and may pass null
                                        // when assembly failed.
                                        callback.getAvatarCallback(avatar);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * The canvas takes the size and config of the first tile. Returns null if a needed tile did
     * not decode. With one tile no branch matches: nothing is drawn or written, and null is
     * returned.
     */
    public File downloadOkCallback(Bitmap[] bitmap) {
        Bitmap first = bitmap[0];
        if (first == null) {
            return null;
        }
        //得到创建的位图BT
        Bitmap b = Bitmap.createBitmap(first.getWidth(), first.getHeight(), first.getConfig());
        Canvas cs = new Canvas(b);
        cs.drawColor(Color.WHITE);//底色
        FileOutputStream fos = null;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.fenvanix.working/temp" + "/" + avatarName + ".jpeg";
        // Two tiles: the middle half of each image's width goes side by side with a 4px gap, both
        // source rectangles measured on the second tile. For 100×100 tiles, sources (25,0,73,100)
        // and (27,0,75,100) land on (0,0,48,100) and (52,0,100,100), keeping their 48px width.
        if (bitmap.length == 2) {//如果只有两张位图进行的处理
            Bitmap second = bitmap[1];
            if (second == null) {
                return null;
            }
            Rect f1 = new Rect(second.getWidth() / 4, 0, second.getWidth() * 3 / 4 - 2, second.getHeight());//原图片截取区域
            Rect f2 = new Rect(second.getWidth() / 4 + 2, 0, second.getWidth() * 3 / 4, second.getHeight());//原图片截取区域
            RectF f3 = new RectF(0, 0, second.getWidth() / 2 - 2, second.getHeight());//目标区域
            RectF f4 = new RectF(second.getWidth() / 2 + 2, 0, second.getWidth(), second.getHeight());//目标区域

            cs.drawBitmap(first, f1, f3, null);
            cs.drawBitmap(second, f2, f4, null);
            try {
                // Opening the path truncates any earlier composite; JPEG quality 90 is then
                // written into it.
                fos = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            //把位图bit保存成图片 文件到指定的路径，这里我是放在sd卡的.JPG文件到fos相应的文件输出流
        } else {//如果有三张位图进行的处理
            if (bitmap.length == 3) {
                Bitmap second = bitmap[1];
                Bitmap third = bitmap[2];
                if (second == null || third == null) {
                    return null;
                }

                // Three tiles: the first tile's middle strip fills the left half, while the second
                // and third are scaled whole into the right-hand quarters. For 100×100:
                // (25,0,73,100) to (0,0,48,100), second to (52,0,100,48), third to
                // (52,52,100,100).
                Rect f1 = new Rect(third.getWidth() / 4, 0, third.getWidth() * 3 / 4 - 2, third.getHeight());
                RectF f2 = new RectF(0, 0, third.getWidth() / 2 - 2, third.getHeight());
                Rect f3 = new Rect(0, 0, third.getWidth() , third.getHeight());
                RectF f4 = new RectF(third.getWidth() / 2 + 2, 0, third.getWidth() , third.getHeight() / 2 - 2);
                Rect f5 = new Rect(0, 0, third.getWidth() , third.getHeight() );
                RectF f6 = new RectF(third.getWidth() / 2 + 2, third.getHeight() / 2 + 2, third.getWidth() , third.getHeight() );

                cs.drawBitmap(first, f1, f2, null);
                cs.drawBitmap(second, f3, f4, null);
                cs.drawBitmap(third, f5, f6, null);
                //把位图bit保存成图片 文件到指定的路径，这里我是放在sd卡的.JPG文件到fos相应的文件输出流
                try {
                    fos = new FileOutputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } else {//如果有四张位图进行的处理
                if (bitmap.length == 4) {
                    Bitmap second = bitmap[1];
                    Bitmap third = bitmap[2];
                    Bitmap fourth = bitmap[3];
                    if (second == null || third == null || fourth == null) {
                        return null;
                    }

                    // Four tiles: each whole image, bounded by the third tile's size, is scaled
                    // into one cell of a 2×2 grid with a 4px gutter. For 100×100 the cells are
                    // (0,0,48,48), (52,0,100,48), (0,52,48,100) and (52,52,100,100); the lower
                    // row's top edge is derived from the width.
                    Rect f1 = new Rect(0, 0, third.getWidth(), third.getHeight());
                    RectF f2 = new RectF(0, 0, third.getWidth() / 2 - 2, third.getHeight() / 2 - 2);
                    RectF f3 = new RectF(third.getWidth() / 2 + 2, 0, third.getWidth(), third.getHeight() / 2 - 2);
                    RectF f4 = new RectF(0, third.getWidth() / 2 + 2, third.getWidth() / 2 - 2, third.getHeight());
                    RectF f5 = new RectF(third.getWidth() / 2 + 2, third.getWidth() / 2 + 2, third.getWidth(), third.getHeight());

                    cs.drawBitmap(first, f1, f2, null);
                    cs.drawBitmap(second, f1, f3, null);
                    cs.drawBitmap(third, f1, f4, null);
                    cs.drawBitmap(fourth, f1, f5, null);

                    //把位图bit保存成图片 文件到指定的路径，这里我是放在sd卡的.JPG文件到fos相应的文件输出流
                    try {
                        fos = new FileOutputStream(path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
            }
        }
        // Also reached when opening the output failed; only an opened stream leads to a returned
        // File.
        if (fos == null) {
            return null;
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(path);
    }

    //删除单人头像，群组头像的名字都是group_avatar开头，因此需要忽略这部分头像
    public static void clearSinglePersonAvatar() {
        String digestName = Environment.getExternalStorageDirectory().getAbsolutePath();
        String destDirName = digestName + "/Android/data/com.fenvanix.working/temp" + "/";
        File dir = new File(destDirName);
        // listFiles returns null while the directory doesn't exist yet: nothing to delete.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            Log.e("-----000", "  " + file.getAbsolutePath());
            // The last path segment is taken as the file name.
            String[] split = file.getAbsolutePath().split("/");
            String s = split[split.length - 1];
            // Every other file, including the numbered tiles saved by download, is deleted;
            // group_avatar composites are kept for getBitmap's cache check.
            if (!s.startsWith("group_avatar")) {
                file.delete();
            }
        }
    }

    /**
     * Receives the composite file or null; it may run on getBitmap's caller thread for a cached
     * file or on an OkHttp thread after assembly.
     */
    public interface GroupAvatarCallback {
        public void getAvatarCallback(File file);
    }


}
