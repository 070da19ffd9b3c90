/*
 * Downloads a file over OkHttp into the app's update folder on external storage. Once the download
 * completes, it records the file name and an update flag in preferences and copies the stored
 * version data into the database. One shared instance holds the client, URL and context, and
 * callers set the context and URL through the chained setters before calling download. The request
 * runs asynchronously, and the callback reads url and context from the instance when the response
 * arrives, so both must stay unchanged until it finishes. A download starts only on Wi-Fi with
 * mounted external storage, and writing stops if Wi-Fi drops.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.chat.utils.CommonUtils;
import com.fenvanix.working.db.CommonDB;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadUtil {

    private OkHttpClient mOkHttpClient;
    private String url;
    private Context context;
    private DownloadUtil() {
        mOkHttpClient = IApplication.appContext.getClient();
    }

    /**
     * The holder class creates the single instance lazily and thread-safely on the first
     * getInstance call.
     */
    private static class SingletonHonlder {
        private static final DownloadUtil sInstance = new DownloadUtil();
    }

    public static DownloadUtil getInstance(){
        return SingletonHonlder.sInstance;
    }

    /**
     * Both setters change the shared instance and return it for chaining, as in
     * getInstance().setContext(c).setUrl(u).download().
     */
    public DownloadUtil setContext(Context context) {
        this.context = context;
        return getInstance();
    }

    public DownloadUtil setUrl(String url) {
        this.url = url;
        return getInstance();
    }

    public void download(){
        // Without Wi-Fi or mounted external storage, the method returns without making any
        // request.
        if (!CommonUtils.isWifi(context)){
            Log.e("是不是wifi"," 不是 ");
            return;
        }else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }
        Log.e("是不是wifi"," 是 ");
        final Request request = new Request.Builder().url(url).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("h_bl", "onFailure");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-success response closes the body and leaves the file and preferences
                // untouched.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                byte[] buf = new byte[2048];
                int len = 0;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                savePath += "/Android/data/"+context.getPackageName()+"/" + "update";
                // The last path segment of the URL becomes the saved file name.
                String[] x = url.split("/");
                InputStream is = response.body().byteStream();
                // contentLength is -1 when the server sends no length, and the completion check
                // below accepts that case.
                long total = response.body().contentLength();
                FileUtils.init(context);
                File file = new File(savePath);
                // mkdir creates only the final directory, so the parent path must already exist.
                if (!file.exists()) {
                    file.mkdir();
                }else {
                    // When the folder already exists, the last entry returned by listFiles is
                    // deleted before the new file is saved.
                    File[] files = new File(savePath).listFiles();
                    if (files.length-1 >= 0){
                        files[files.length-1].delete();
                    }
                }
                File savefile = new File(savePath, x[x.length-1]);
                if(!savefile.exists()){
                    savefile.createNewFile();
                }
                Log.e("创建文件之后"," aaa ");
                FileOutputStream fos = new FileOutputStream(savefile);
                long sum = 0;
                try {
                    Log.e("创建文件之后","开始下载");
                    while ((len = is.read(buf)) != -1) {
                        // 不是wifi时中止下载
                        if (!CommonUtils.isWifi(context)){
                            return;
                        }
                        fos.write(buf, 0, len);
                        sum += len;
                    }
                    fos.flush();
                } finally {
                    fos.close();
                    is.close();
                }
                // Completion is accepted when the byte count matches contentLength or when the
                // length is unknown; for example, a total of 5,000 bytes and a sum of 5,000 marks
                // the download complete.
                if (total < 0 || sum == total){
                    GeTuiSPUtils.setString(context,"update_name",x[x.length-1]);
                    GeTuiSPUtils.setBoolean(context, "need_update",true);
                    // The version data previously stored under update_android_version_data is
                    // copied into the database.
                    CommonDB.getInstance(context).upDataTB_COMMON_DATA(GeTuiSPUtils.getString(context,"update_android_version_data"));
                    Log.e("创建文件之后","下载完成");
                }
            }
        });
    }
}
