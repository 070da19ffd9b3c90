/*
 * Loads the progress entries of one task and posts new progress reports, text-only or with images,
 * through a LoaderManager whose callbacks land in this object. One request fetches the whole list;
 * the parsed task header is kept in bean, and the entries go to a Handler that appends them and
 * notifies the DataCallback. Both send methods read bean, so they need at least one successful
 * load first. There is no paging and no loading flag here.
 */
package com.fenvanix.working.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvanix.working.bean.TaskTrackingBodyBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.cropImage.BitmapUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskTrackingModel implements LoaderManager.LoaderCallback {

    /**
     * Progress rows in the order the server returned them, appended by the handler; refresh
     * empties it before reloading.
     */
    private List<TaskTrackingBodyBean.TaskProgress> beans;
    private String taskid;
    private LoaderManager loaderManager;
    private DataCallback dataCallback;
    /**
     * URL of the latest successful reply, read by the handler when it reports the load.
     */
    private String url;
    private boolean selectLast = false;


    /**
     * Built without a Looper, so the append and the callback run on the thread that created this
     * model.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<TaskTrackingBodyBean.TaskProgress> list = (List<TaskTrackingBodyBean.TaskProgress>) msg.obj;
            beans.addAll(list);
            dataCallback.onDataSuccess(url);
        }
    };
    /**
     * Task header from the latest load; null until one succeeds, and both send methods read it.
     */
    private TaskTrackingBodyBean.TaskBean bean;

    public boolean isSelectLast() {
        return selectLast;
    }

    public void setSelectLast(boolean selectLast) {
        this.selectLast = selectLast;
    }

    public TaskTrackingModel(DataCallback dataCallback, String taskid) {
        this.taskid = taskid;
        this.loaderManager = new LoaderManager(this);
        this.beans = new ArrayList<>();
        this.dataCallback = dataCallback;
    }

    /**
     * Sends no page parameter: each call asks for every entry of the task, so calling it without
     * clear appends the same rows again.
     */
    public void nextPage() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        if (IDType.TYPE_COMPANY == Config.getLastLoginStatus()) {
            params.put("id", LoginDB.getInstance().getCompanyID());
            params.put("idtype", "company");
        } else {
            params.put("id", LoginDB.getInstance().getPersonID());
            params.put("idtype", "person");
        }
        params.put("taskid", taskid);
        Log.e("简报===", "  https://api.app.example/index.php?r=task/showonetaskprogress");
        loaderManager.loaderPost("https://api.app.example/index.php?r=task/showonetaskprogress", params);
    }

    @Override
    public void onLoadSuccess(String url, String body) {
        // Stored for every reply, including a send reply.
        this.url = url;
        switch (url) {
            case "https://api.app.example/index.php?r=task/showonetaskprogress":
                TaskTrackingBodyBean data = new Gson().fromJson(body, TaskTrackingBodyBean.class);
                // Replaced on every load, so send uses the latest partya.
                bean = data.getBody().getTask();
                Message message = Message.obtain();
                message.obj = data.getBody().getTask_progress();
                message.what = 0;
                handler.sendMessage(message);
                Log.e("简报===", "  " + body);
                break;
            // A send reply only notifies; the list is not reloaded, so the new entry shows up only
            // after a later refresh.
            case "https://api.app.example/index.php?r=task/addtaskprogress":
                Log.e("发布简报===", "  " + body);
                dataCallback.onDataSuccess(url);
                break;
        }
    }

    @Override
    public void onLoadError(String url, int code, String text) {
        dataCallback.onDataFail(url, text);
    }

    @Override
    public void onLoadToken(String url) {
        dataCallback.onDataTokenFail(url);
    }

    /**
     * Clears at once, then reloads; rows come back only when the reply reaches the handler.
     */
    public void refresh() {
        clear();
        nextPage();
    }

    private void clear() {
        beans.clear();
    }

    public int getSize() {
        if (beans == null) {
            return 0;
        } else {
            return beans.size();
        }
    }

    public TaskTrackingBodyBean.TaskProgress getItem(int position) {
        return beans.get(position);
    }

    public TaskTrackingBodyBean.TaskBean getBean() {
        return bean;
    }

    /**
     * An empty files list sends a plain post; otherwise the first image goes under tupian and the
     * rest under tupian1, tupian2 and so on, so three files give tupian, tupian1, tupian2.
     */
    public void send(String words, List<File> files) {
        Map<String, String> params = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("idtype", "company");
            params.put("id", LoginDB.getInstance().getCompanyID());
        } else {
            params.put("idtype", "person");
            params.put("id", LoginDB.getInstance().getPersonID());
        }
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("taskid", taskid);
        params.put("title", words);
        params.put("partya", bean.getPartya());
        if (files.size() == 0) {
            loaderManager.loaderPost("https://api.app.example/index.php?r=task/addtaskprogress", params);
        } else {
            // a copy, so that the screen keeps its pictures for a retry if the send fails
            files = new ArrayList<>(files);
            fileMap.put("tupian", files.get(0));
            // Removing from the copy shifts the rest down, so index i maps to key tupian plus (i +
            // 1).
            files.remove(0);
            if (files.size() == 0) {
                // Only a lone image reports its size: width at index 0 and height at index 1 of
                // the returned pair.
                int[] widthHeight = BitmapUtils.getImageWidthHeight(fileMap.get("tupian").getPath());
                params.put("picwidth", widthHeight[0] + "");
                params.put("picheight", widthHeight[1] + "");
            } else {
                // several images: sizes are sent empty
                params.put("picwidth", "");
                params.put("picheight", "");
                for (int i = 0; i < files.size(); i++) {
                    fileMap.put("tupian" + (i + 1), files.get(i));
                }
            }
            loaderManager.loaderPostFile("https://api.app.example/index.php?r=task/addtaskprogress", params, fileMap);
        }
    }

    /**
     * Text-only variant with the same fields as the image version given an empty list; it also
     * needs bean to be loaded.
     */
    public void send(String words) {
        Map<String, String> params = new HashMap<>();
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            params.put("idtype", "company");
            params.put("id", LoginDB.getInstance().getCompanyID());
        } else {
            params.put("idtype", "person");
            params.put("id", LoginDB.getInstance().getPersonID());
        }
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("taskid", taskid);
        params.put("title", words);
        params.put("partya", bean.getPartya());
        Log.e("发布简报===", " https://api.app.example/index.php?r=task/addtaskprogress");
        loaderManager.loaderPost("https://api.app.example/index.php?r=task/addtaskprogress", params);
    }
}
