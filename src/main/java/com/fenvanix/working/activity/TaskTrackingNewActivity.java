/*
 * Shows one task's tracking page. The list header holds the task text, the owner's name, the task
 * id and the task's voice clips. The rows in between are the tracking history from
 * TaskTrackingAdapter. The footer is where the user types a comment, attaches up to 9 images and
 * sends it. TaskTrackingModel is built from the "taskid" extra; it loads and posts the data and
 * reports back through the DataCallback methods, which pick their work by request URL and then
 * move to the UI thread. Voice clips are downloaded with OkHttp into a voice folder under the
 * app's external data directory, and each one then gets a playable row that shares one
 * MediaPlayer.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;
import com.fenvanix.working.adapter.TaskTrackingAdapter;
import com.fenvanix.working.bean.VoiceBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.TaskTrackingModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.PhotoUtils;
import com.fenvanix.working.util.SwpipeListViewOnScrollListener;
import com.fenvanix.working.view.FlowLayout;
import com.fenvanix.working.view.HeaderView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务跟进页面
 */
public class TaskTrackingNewActivity extends BaseActivity implements HeaderView.HeaderCallback, SwipeRefreshLayout.OnRefreshListener, DataCallback, AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {


    //评论底部布局
    //输入框
    private EditText commentContent;
    //添加图片
    private LinearLayout addPic;
    //显示图片view的布局
    private FlowLayout picsContair;
    //发送
    private TextView sendComment;
    //因为是到底部刷新，如果listView不能滑动，到达不了底部就无法显示底部布局，所以listView添加底部控件
    private View listViewFooterView;
    private LinearLayout llFootView;
    //顶部的任务内容
    private TextView taskContent;
    //顶部任务id
    private TextView taskId;
    /**
     * Shows the real name from the loaded task bean; it is filled in onDataSuccess.
     */
    private TextView taskRealname;
    //语音内容控件
    private LinearLayout voiceContent;
    private View line1;
    //顶部控件
    private HeaderView headerView;
    //下拉刷新控件
    private SwipeRefreshLayout refreshLayout;
    //评论历史记录adapter
    private TaskTrackingAdapter adapter;
    //数据更新binder
    private TaskTrackingModel model;
    /**
     * Holds the task header view, then the adapter's history rows, then the comment footer view.
     */
    private ListView listView;
    //临时图片文件
    private File tempFile;
    /**
     * Fetched from the application the first time downloadVoice runs, then reused for every clip
     * download.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Folder path ending in "/" that playback reads clip files from; it is the same folder
     * downloadVoice saves into. It is set on each task load, before any download starts.
     */
    private String voicePath;
    //语音播放
    private MediaPlayer mediaPlayer;
    /**
     * The play handler walks this list to put each icon back to its idle image before a new clip
     * starts.
     */
    private List<ImageView> playingImageViews;
    //上次添加的图片数量
    private int lastPicCount = 0;
    //语音列表
    private List<VoiceBean> voiceList;
    //选择的图片文件集
    private List<File> imagesFiles;


    /**
     * initView must run before setProperties, because setProperties uses the header, list and
     * refresh views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_task_tracking_new, null);
        setContentView(contentView);
        initView(contentView);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        // Only the three views of the activity layout are looked up here; the list's header and
        // footer views are inflated and wired in setProperties.
        headerView = new HeaderView(view, this);
        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
    }

    @Override
    protected void setProperties() {
        playingImageViews = new ArrayList<>();
        // Each load and send below goes through this model, and its results come back through the
        // DataCallback methods of this activity.
        model = new TaskTrackingModel(this, getIntent().getStringExtra("taskid"));
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.setTitle(R.string.task_descrip);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        adapter = new TaskTrackingAdapter(this, model);

        // The header and footer are separate inflated layouts, and they are added before
        // setAdapter, which older ListView versions require.
        View contentView = View.inflate(this, R.layout.view_list_head_view_task_tracking, null);
        listViewFooterView = View.inflate(this, R.layout.view_list_foot_view_task_tracking, null);
        llFootView = (LinearLayout) listViewFooterView.findViewById(R.id.ll_foot_view);
        line1 = contentView.findViewById(R.id.line1);
        voiceContent = (LinearLayout) contentView.findViewById(R.id.voice_content1);
        taskContent = (TextView) contentView.findViewById(R.id.task_content);
        taskId = (TextView) contentView.findViewById(R.id.task_id);
        taskRealname = (TextView) contentView.findViewById(R.id.task_real_name);
        commentContent = (EditText) listViewFooterView.findViewById(R.id.edit_text);
        addPic = (LinearLayout) listViewFooterView.findViewById(R.id.ll_add_pic);
        picsContair = (FlowLayout) listViewFooterView.findViewById(R.id.ll_pic_contair);
        sendComment = (TextView) listViewFooterView.findViewById(R.id.send_evaluate);

        addPic.setOnClickListener(this);
        sendComment.setOnClickListener(this);
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(refreshLayout, this));
        listView.addHeaderView(contentView);
        listView.addFooterView(listViewFooterView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Starts the first load; onDataSuccess fills the header once the task data arrives.
        model.refresh();
        imagesFiles = new ArrayList<>();

    }


    @Override
    public void onLeft() {
        // Back arrow from showLeft; leaves the screen.
        goBack();
    }

    /**
     * No right button is set up, so this stays empty.
     */
    @Override
    public void onRight() {

    }


    /**
     * 下拉刷新，刷新后不定位到最后一条
     */
    @Override
    public void onRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With selectLast off, the reload in onDataSuccess leaves the scroll position
                // where it is. The spinner is stopped at once instead of waiting for the data.
                model.setSelectLast(false);
                refreshLayout.setRefreshing(false);
                refresh();
            }
        });
    }

    /**
     * Starts a reload and redraws the list with what the model holds right now.
     */
    private void refresh() {
        model.refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPreStatus(String url) {

    }

    /**
     * The model reports each finished request by its URL. A URL not listed here is ignored. Every
     * case posts its view work with runOnUiThread.
     */
    @Override
    public void onDataSuccess(String url) {
        switch (url) {
            case "https://api.app.example/index.php?r=task/showonetaskprogress":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before addVoiceView runs, so that playback finds the clips where
                        // downloadVoice stores them.
                        voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/voice/";
                        taskContent.setText(model.getBean().getContent());
                        taskRealname.setText(model.getBean().getRealname());
                        // The id is shown after a fixed label string, for example the label
                        // followed by the task id.
                        taskId.setText(TaskTrackingNewActivity.this.getString(R.string.task_id_) + model.getBean().getTaskid());
                        //添加语音布局，遍历并渲染语音内容
                        voiceList = model.getBean().getVoiceList();
                        //添加语音列表
                        addVoiceView(voiceList);
                        //当前用户为任务乙方时更改提示语
                        if (TextUtils.equals(model.getBean().getPartyb(), LoginDB.getInstance().getPersonID())) {
                            // Party B of the task gets a different input hint from everyone else.
                            commentContent.setHint(R.string.send_comment_hint);
                        }
                        hideProgress();
                        // The header takes list position 0. If the adapter shows getSize() rows,
                        // they sit at positions 1 to getSize(); with 3 rows, position 3 is the
                        // newest one.
                        if (model.isSelectLast()) {
                            listView.setSelection(model.getSize());
                        }
                    }
                });

                break;
            case "https://api.app.example/index.php?r=task/addtaskprogress":
                //添加评论成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The comment was posted, so the text, the chosen files and the thumbnails
                        // are cleared. setSelectLast(true) makes the reload that follows scroll to
                        // the new entry. That reload's success also hides the progress shown by
                        // onClick.
                        commentContent.setText("");
                        tempFile = null;
                        imagesFiles.clear();
                        picsContair.removeAllViews();
                        addPic.setVisibility(View.VISIBLE);
                        model.setSelectLast(true);
                        model.refresh();
                    }
                });
                break;
        }

    }

    private void addVoiceView(List<VoiceBean> voiceList) {
        // Old clip rows are removed on every load so that a refresh does not repeat them. New rows
        // come from onFinish, in the order their downloads finish rather than in list order.
        voiceContent.removeAllViews();
        //清空语音布局并下载语音文件
        if (voiceList == null || voiceList.size() == 0) {
            return;
        }
        for (VoiceBean bean : voiceList) {
            // The clip URL is the CDN base followed by the bean's voice field.
            downloadVoice("http://cdn.app.example/" + bean.getVoice());
        }
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
    }

    @Override
    public void onDataFail(String url, String msg) {
        hideProgress();
        // An empty server message is replaced with the generic connection-failed text.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.connection_failed_try_again) : msg);
    }

    @Override
    public void onDataTokenFail(String url) {
        // Only the progress indicator is hidden here; no message is shown.
        hideProgress();
    }

    //下载语音文件
    public void downloadVoice(final String url) {
        //判断sdCard是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage the clip is neither saved nor shown.
            return;
        }

        if (mOkHttpClient == null) {
            mOkHttpClient = IApplication.appContext.getClient();
        }
        // 创建一个Request
        final Request request = new Request.Builder().url(url).build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            // A failed request is only logged, and no row is added for that clip.
            @Override
            public void onFailure(Request failedRequest, IOException e) {
                Log.d("h_bl", "onFailure");
            }

            // Runs on OkHttp's worker thread. The file name is the last URL segment, so
            // ".../voice/abc" is saved as "abc" in the voice folder.
            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
//储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/voice";
                String[] str = url.split("/");
                String voiceName = str[str.length - 1];
                // A non-2xx reply closes the body and adds no row.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                is = response.body().byteStream();
                FileUtils.init(TaskTrackingNewActivity.this);
                File file = new File(savePath);
                //判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdir();
                }
//下载的文件，已存在则不再下载
                File voiceFile = new File(savePath, voiceName);
                // An existing file is reused without download; a download that breaks off is
                // deleted, so it is fetched again on the next load. Both branches report completion.
                if (!voiceFile.exists()) {
                    voiceFile.createNewFile();
                    fos = new FileOutputStream(voiceFile);
                    boolean done = false;
                    try {
                        // Copies the body to the file in 2048-byte chunks. If read or write
                        // throws, the exception leaves this method after the cleanup below, and
                        // onFinish is not called for that clip.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        fos.close();
                        done = true;
                    } finally {
                        if (!done) {
                            fos.close();
                            voiceFile.delete();
                        }
                    }
                    // onFinish runs on this worker thread, and only its addView step is posted to
                    // the UI thread.
                    onFinish(url);
                } else {
                    onFinish(url);
                }

            }

        });
    }

    //下载完成后更新界面
    public void onFinish(final String url) {
//语音添加成功后，将音频时间显示出来，并且将音频长度调整
        for (final VoiceBean bean : voiceList) {

            // Finds the bean for the downloaded URL by comparing the last path segments of the
            // bean's voice field and the URL.
            String[] str = bean.getVoice().split("/");
            String audioName = str[str.length - 1];
            String[] str1 = url.split("/");
            String audioName1 = str1[str1.length - 1];
            if (TextUtils.equals(audioName, audioName1)) {
                //添加语音布局
                View recodingView = View.inflate(this, R.layout.view_recoding_textview, null);
                TextView second = (TextView) recodingView.findViewById(R.id.second);
                View delete = recodingView.findViewById(R.id.delete_voice);
                // This screen only plays clips, so the delete button of the row layout is hidden.
                delete.setVisibility(View.GONE);
                // Shows the length with a trailing double quote, for example 12".
                second.setText(bean.getPlaytime() + "\"");
                //语音播放
                final ImageView imageView = (ImageView) recodingView.findViewById(R.id.iv_voice);
                final ImageView playVoice = (ImageView) recodingView.findViewById(R.id.iv_voice_bg);
                // Integer.valueOf throws NumberFormatException when playtime is not a whole
                // number.
                int playTime = Integer.valueOf(bean.getPlaytime());
                // Clips over 5 seconds get a wider bar with weight min(playTime + 3, 45). For
                // example, 10 s gives 13, and anything from 42 s up gives 45. Clips of 5 s or less
                // keep the layout's own size.
                if (playTime > 5) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = Math.min(playTime + 3, 45);
                    layoutParams.setMargins(DisplayUtils.dip2px(this, 13), DisplayUtils.dip2px(this, 8), 0, DisplayUtils.dip2px(this, 8));
                    playVoice.setLayoutParams(layoutParams);
                }
                // A tap on the small icon is passed on to the bar, so both start playback.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice.callOnClick();
                    }
                });
                playVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //将其他的音频图片都设为播放前
                        for (int i = 0; i < playingImageViews.size(); i++) {
                            // Puts every listed icon back to its idle image before this one starts
                            // to animate.
                            playingImageViews.get(i).setImageResource(R.drawable.chatfrom_voice_playing_task);
                        }
                        imageView.setImageResource(R.drawable.voice_from_icon_task);
                        // This cast needs voice_from_icon_task to be an animation drawable.
                        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                        animationDrawable.start();
//播放音频
                        if (mediaPlayer == null) {
                            // One player is shared by all rows. It is created on the first tap and
                            // stopped in onDestroy.
                            mediaPlayer = new MediaPlayer();
                        }
                        // The player is reset before the new source is set, so only one clip plays
                        // at a time and a clip that has played to the end can play again.
                        mediaPlayer.reset();
                        try {
                            // Plays the copy saved by downloadVoice from voicePath, using the file
                            // name taken from the URL.
                            mediaPlayer.setDataSource(voicePath + audioName1);
                            // prepare() runs on the UI thread and blocks until the local file is
                            // ready. Errors from these calls are only printed.
                            mediaPlayer.prepare();
                            mediaPlayer.start();
//为播放器添加完成的监听器,当播放器播放到音频尾部的时候结束动画
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
//将动画关闭后显示第一张图片
                                    imageView.setImageResource(R.drawable.chatfrom_voice_playing_task);
                                }
                            });

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The container starts hidden and is shown when the first clip row arrives.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        voiceContent.setVisibility(View.VISIBLE);
                        voiceContent.addView(recodingView);
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_pic:
                //判断权限
                if (checkCameraPermission()) return;
                lastPicCount = imagesFiles.size();
                //文件数达到9个则提示最大添加9个
                if (9 - imagesFiles.size() == 0) {
                    showToast(R.string.most_9);
                    return;
                }
                //进入imageSelector选择图片
                ImageSelectorActivity.start(this, 9 - imagesFiles.size(), 1, true, true, false);

                break;
            case R.id.send_evaluate:

                // Text or at least one image is required; with neither, nothing is sent.
                if (TextUtils.isEmpty(commentContent.getText().toString()) && imagesFiles.size() == 0) {
                    showToast(R.string.putin_content);
                    return;
                }
//当前用户不是任务乙方时发送前显示上传进度
                if (!TextUtils.equals(model.getBean().getPartyb(), LoginDB.getInstance().getPersonID())) {
                    showProgress(R.string.uploading);
                    if (imagesFiles.size() == 0) {
                        model.send(commentContent.getText().toString());
                    } else {
                        model.send(commentContent.getText().toString(), imagesFiles);
                    }
                } else {
                    if (imagesFiles.size() == 0) {
                        model.send(commentContent.getText().toString());
                    } else {
                        showProgress(R.string.on_loading);
                        model.send(commentContent.getText().toString(), imagesFiles);
                    }
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //拍照功能
        if (requestCode == 3216) {
            // Only a grant repeats the add-picture tap; a denial does nothing further.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addPic.callOnClick();
            }
        }
    }

    //滑动列表
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    @Override
    protected void onDestroy() {
        //如果发送播放的Activity销毁的话 那么就先停止播放
        if (mediaPlayer != null) {
            // Stops a clip that is still playing when the screen goes away.
            mediaPlayer.stop();
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 66 is the image picker's result; every other request is ignored.
        if (requestCode == 66) {
            if (resultCode == RESULT_OK) {
                showProgress(R.string.on_loading, 30, true);
                // The picker returns absolute file paths under "outputList".
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                final Map<Integer, View> integerViewMap = new HashMap<>();
                for (int i = 0; i < images.size(); i++) {
                    final int finalI = i;
                    // Before the first image, one loading placeholder is appended to the end of
                    // the container. Thumbnails are inserted before it, and it is removed when the
                    // last one is in.
                    if (i == 0) {
                        View view = View.inflate(this, R.layout.view_task_tracking_image_cont, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
                        // Centres the loading animation inside the 88dp tile. If dip2px(88)
                        // returns 176, the padding is 52 on the left and right and 73 on the top
                        // and bottom.
                        imageView.setPadding(((DisplayUtils.dip2px(this, 88)) / 2) - 36, ((DisplayUtils.dip2px(this, 88)) / 2) - 15, (DisplayUtils.dip2px(this, 88) / 2) - 36, (DisplayUtils.dip2px(this, 88) / 2) - 15);
                        ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
                        imgClose.setVisibility(View.GONE);
                        GlideUtil.drawRRectAsGif(this, R.drawable.ic_run_horse, R.drawable.ic_run_horse, R.drawable.ic_run_horse, imageView);
                        picsContair.addView(view);
                    }
                    String str = images.get(i);
                    // Upper-case .JPEG, .JPG or .PNG endings are lower-cased for the name of the
                    // saved copy only. For example, IMG_1.JPG is saved as IMG_1.jpg, while reading
                    // still uses the picked path.
                    if (str.endsWith(".JPEG")) {
                        str = str.replace(".JPEG", ".jpeg");
                    }
                    if (str.endsWith(".JPG")) {
                        str = str.replace(".JPG", ".jpg");
                    }
                    if (str.endsWith(".PNG")) {
                        str = str.replace(".PNG", ".png");
                    }
                    File file1 = new File(str);
                    // The picked file is copied on a worker thread into the FileUtils.FILE_TEMP
                    // folder. getFile later receives the saved copy.
                    PhotoUtils.saveFileThread(this, new File(FileUtils.FILE_TEMP, file1.getName()), images.get(i), Uri.fromFile(new File(images.get(i))), new PhotoUtils.SaveCallback() {
                        @Override
                        public void getFile(File file) {
                            // Runs on the save thread. The file list grows on the UI thread, in
                            // completion order, not selection order.
                            tempFile = file;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imagesFiles.add(file);
                                    hideProgress();
                                    View view = View.inflate(TaskTrackingNewActivity.this, R.layout.view_task_tracking_image_cont, null);
                                    ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
                                    // A tap on a thumbnail does nothing.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                    ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
                                    // The close button removes this particular file, whatever slot
                                    // it is in.
                                    imgClose.setOnClickListener(new DelFileClickListener(file));
                                    GlideUtil.drawRRect(TaskTrackingNewActivity.this, file.getPath(), R.drawable.ic_launcher, R.drawable.ic_launcher, imageView);

                                    // Image finalI belongs in child slot finalI + lastPicCount. It
                                    // is inserted only when every child except the placeholder is
                                    // already there. Example: 2 earlier thumbnails plus 3 picked
                                    // gives 3 children. Image 0 fits (0+2 = 2) and goes in. Image
                                    // 2 finishes next (2+2 = 4, not 3), so it is cached. Image 1
                                    // fits (1+2 = 3) and also pulls in the cached image 2.
                                    if (finalI + lastPicCount == picsContair.getChildCount() - 1) {
                                        picsContair.setVisibility(View.VISIBLE);
                                        picsContair.addView(view, picsContair.getChildCount() - 1);
//将以前缓存的加载完成的view添加到布局中
                                        for (int i1 = finalI + 1; integerViewMap.containsKey(i1); i1++) {
                                            picsContair.addView(integerViewMap.get(i1), picsContair.getChildCount() - 1);
                                        }
                                        // Once there are more children than images.size() +
                                        // lastPicCount, all thumbnails are in and the placeholder
                                        // at the end is removed; in the example above, 6 > 5.
                                        if (picsContair.getChildCount() > (images.size() + lastPicCount))
                                            picsContair.removeViewAt(picsContair.getChildCount() - 1);

                                    } else {
//由于存在线程操作，所以如果那个后面的图片先添加完成，那么就会出现顺序错乱，所以，如果顺序错乱，那么缓存起来，
//等到它符合顺序的时候再添加进布局中，由于有线程操作，所以要在主线程中运行，
//这是一个很重要的坑，
                                        integerViewMap.put(finalI, view);
                                    }


                                }
                            });


                        }
                    });


                }
            }
        }
    }

    /**
     * Close-button handler for one thumbnail; it drops both the file and its view.
     */
    private class DelFileClickListener implements View.OnClickListener {
        private File file;

        public DelFileClickListener(File file) {
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            // This also shrinks the count that the 9-image limit in onClick is checked against.
            imagesFiles.remove(file);
            // The close icon sits two levels below the root of the thumbnail layout, so this
            // removes the whole tile from the container.
            picsContair.removeView((View) (v.getParent().getParent()));
            // When the last attachment is removed, the footer's image area is hidden.
            if (imagesFiles.size() == 0) {
                picsContair.setVisibility(View.GONE);
            }

        }
    }


}
