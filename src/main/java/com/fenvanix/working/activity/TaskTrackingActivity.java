/*
 * Shows the progress history of one task, identified by the "taskid" intent extra, as a vertical
 * column of entries that alternate between right-aligned and left-aligned layouts. getTaskTracking
 * posts the user's session and role to the progress-detail endpoint through LoaderManager, which
 * reports back through the LoaderCallback methods. addTaskTracking inflates one entry per call
 * into the task container. The shared counter count decides each entry's side and lets a click
 * listener tell whether its entry was the last one added. onRestart resets the counter, the list
 * and the container, then requests the data again.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.TaskTrackingBodyBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.EmptyView;
import com.fenvanix.working.view.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskTrackingActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback {


    private HeaderView headerView;
    private LinearLayout taskContainerView;
    private LayoutInflater inflater;
    private List<TaskTrackingBodyBean.TaskTrackingListBean> taskTrackingListBean = new ArrayList<>();
    private LoaderManager loaderManager;
    private EmptyView emptyView;


    /**
     * Message 1 shows the empty placeholder only for a company login and hides it for any other
     * login; message 0 does nothing.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:

                    break;
                case 1:
                    if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)){
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);

                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_task_tracking, null);
        setContentView(contentView);
        loaderManager = new LoaderManager(this);
        inflater = LayoutInflater.from(this);
        getTaskTracking();
        initView(contentView);
        setProperties();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The counter must go back to zero together with the cleared container, so that the first
        // re-added entry again uses the right layout and click indices match the new entries.
        count = 0;
        taskTrackingListBean.clear();
        taskContainerView.removeAllViews();
        getTaskTracking();


    }

    /**
     * Company logins send the company id with idtype "company"; every other login sends the person
     * id with idtype "person". Both also send the user id and session token.
     */
    public void getTaskTracking() {
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", LoginDB.getInstance().getUserID());
        maps.put("sessionToken", LoginDB.getInstance().getToken());
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            maps.put("id", LoginDB.getInstance().getCompanyID());
            maps.put("idtype", "company");
        } else {
            maps.put("id", LoginDB.getInstance().getPersonID());
            maps.put("idtype", "person");
        }
        maps.put("taskid", getIntent().getStringExtra("taskid"));

        loaderManager.loaderPost("https://api.worktask.example/index.php?r=task/progressdetail", maps);

    }

    @Override
    protected void initView(View contentView) {
        headerView = new HeaderView(contentView, this);
        taskContainerView = (LinearLayout) findViewById(R.id.task_container);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
    }


    @Override
    protected void setProperties() {
        //设置标题
        headerView.setTitle(R.string.task_traking);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
    }


    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }


    /**
     * Counts the entries passed to addTaskTracking since creation or the last restart. Its parity
     * picks the layout, and the click listener compares against it.
     */
    private int count = 0;

    public void addTaskTracking(String img, String time, String text) {
        View view = null;
        // Even counts use the right layout and odd counts the left, so entries 0, 1, 2 go right,
        // left, right.
        if (count % 2 == 0) {
            view = inflater.inflate(R.layout.view_task_tracking_item_right, null);

        } else {
            view = inflater.inflate(R.layout.view_task_tracking_item_left, null);
        }
        // The counter grows before the image check below, so an entry skipped for a company login
        // still uses up an index and flips the side of the next entry.
        count++;
        // For a company login, an entry with no image returns before addView and never reaches the
        // container.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            if (TextUtils.isEmpty(img)) {
                view.setVisibility(View.GONE);
                return;
            }
        }
        ImageView icon = (ImageView) view.findViewById(R.id.task_tarcking);
        TextView time_tv = (TextView) view.findViewById(R.id.time);
        TextView desc = (TextView) view.findViewById(R.id.title);
        // count - 1 is this entry's zero-based index, so the third entry added gets 2.
        icon.setOnClickListener(new MyOnClickListener(count-1));
        GlideUtil.drawCircle(this, ImageUtils.getImageUrl(img, ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_add_circlr, icon);
        if (TextUtils.isEmpty(time)) {
            time_tv.setVisibility(View.GONE);
        } else {
            // The time string is treated as seconds and scaled to milliseconds, so "90" becomes
            // 90000. A non-numeric string makes Long.valueOf throw NumberFormatException.
            time_tv.setText(DateUtils.getTimeString(Long.valueOf(time) * 1000, "MM月dd日 HH:mm"));
        }
        if (TextUtils.isEmpty(text)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setText(text);
        }
        taskContainerView.addView(view);
    }

    //图片点击会带入到浏览大图
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Zero-based index of the entry this listener is attached to.
         */
        int num;
        public MyOnClickListener(int num) {
            this.num = num;
        }
        @Override
        public void onClick(View v) {
            // This is true only for the most recently added entry. With three entries, count is 3
            // and the third entry's num is 2, so 2 + 1 = 3. Only person logins then open the
            // screen for adding task pictures.
            if (count==num+1){
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    Intent intent = new Intent(TaskTrackingActivity.this,AddTaskPicActivity.class);
                    intent.putExtra("taskid", getIntent().getStringExtra("taskid"));
                    startActivity(intent);
                }
            }else {
                List<PhotoBean> photoList=new ArrayList<PhotoBean>();
                ArrayList<String> titleList=new ArrayList<String>();
                for (int i = 0; i < taskTrackingListBean.size(); i++) {
                    new PhotoBean();
                }

                // Any earlier entry opens the picture browser, which receives the photo and title
                // lists, the clicked index as "item", and "task" set to 0.
                Intent intent = new Intent(TaskTrackingActivity.this, WorkPicBrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photoList", (Serializable) photoList);
                bundle.putStringArrayList("titleList", titleList);
                bundle.putInt("item", num);
                bundle.putInt("task", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onLoadToken(String jsonStr) {

    }

    @Override
    public void onLoadError(String url, int errorNo, String strMsg) {

    }

    @Override
    public void onLoadSuccess(String url, String jsonStr) {

    }
}
