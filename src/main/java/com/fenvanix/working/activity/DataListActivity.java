/*
 * Shows a pick list chosen by the integer "type" extra and returns the tapped entry's key and
 * value to the caller as RESULT_OK extras. initData chooses a title and a key-to-label map, from
 * CommonDB for type 2008 or from OtherDB for types 12 to 16, then inflates one row per entry into
 * a LinearLayout. When the trade map is empty, it first downloads it through LoaderManager, stores
 * it, and runs initData again, with tradeLoaded stopping a second download. One shared
 * ProgressDialog covers loading, and each show queues a delayed handler message that dismisses it
 * if it is still up.
 */
package com.fenvanix.working.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.OtherDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.Mlog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataListActivity extends AppCompatActivity implements View.OnClickListener {
    private int dataType;

    private LayoutInflater inflater;

    private ImageView ivClose;
    private TextView tvTitle;
    private LinearLayout llFrame;

    private ProgressDialog progressDialog;
    /**
     * Set once a trade download has been stored, so that an empty trade map on the rerun falls
     * through instead of starting another download.
     */
    private boolean tradeLoaded = false;
    /**
     * Receives the delayed timeout messages posted by the showProgress overloads; a message
     * dismisses the dialog only if it is still showing, so one that arrives after a normal hide
     * does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                hideProgress();
                int code = msg.what;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_data_list, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    protected void initView(View view) {
        // Stretches the root view to the screen size held in DisplayUtils, in place of the
        // layout's own dimensions.
        view.getLayoutParams().width = DisplayUtils.width;
        view.getLayoutParams().height = DisplayUtils.height;
        tvTitle = (TextView) findViewById(R.id.tv_data_list_title);
        llFrame = (LinearLayout) findViewById(R.id.ll_data_list);
        ivClose = (ImageView)findViewById(R.id.iv_data_list);
    }

    protected void setProperties() {
        inflater = LayoutInflater.from(this);
        ivClose.setOnClickListener(this);
        dataType = getIntent().getIntExtra("type", 0);
        // A missing "type" extra defaults to 0, which has no list, so the screen closes at once.
        if (dataType == 0){
            onBackPressed();
            return;
        }
        initData();
    }


    @Override
    public void onClick(View view) {
        if (view == ivClose){
            finish();
        }
    }

    private void initData(){
        // Stays null for any type other than 2008 and 12 to 16, which closes the screen below.
        Map<String,String> dataList = null;
        switch (dataType){
            case 2008:
                tvTitle.setText(R.string.vocation);
                dataList = CommonDB.getInstance(this).getTradeMap();
                // Downloads trade data only when the local map is null or empty and no download
                // has been stored yet; the download's callback calls initData again, and this
                // return stops rows being built before then.
                if ((dataList == null || dataList.size() == 0) && !tradeLoaded){
                    updateListTrade();
                    return;
                }
                break;
            case 12:
                tvTitle.setText(R.string.work_exp);
                dataList = OtherDB.getInstance().getExpYear();
                break;
            case 13:
                tvTitle.setText(R.string.job_attr);
                dataList = OtherDB.getInstance().getWorkattr();
                break;
            case 14:
                tvTitle.setText(R.string.job_education);
                dataList = OtherDB.getInstance().getDiploma();
                break;
            case 15:
                tvTitle.setText(R.string.job_salary_type);
                dataList = OtherDB.getInstance().getSalaryType();
                break;
            case 16:
                tvTitle.setText(R.string.job_week);
                dataList = OtherDB.getInstance().getWorkTime();
                break;
        }

        Mlog.d("working_input", "datalist = " + dataList);
        // Reached for unknown types, and for trade data that is still null after the download.
        if (dataList == null){
            onBackPressed();
            return;
        }

        // When "is_show_unlimited" is set, an extra first row returns key "0" with the unlimited
        // label.
        if (getIntent().getBooleanExtra("is_show_unlimited",false)){
            String name = getString(R.string.unlimited);
            View view = createView("0",name);
            llFrame.addView(view);
        }
        if (dataType == 2008){
            // Trade keys are not a sequence, so rows follow the map's key-set order.
            List<String> list = new ArrayList<>(dataList.keySet());
            for (int i = 0; i < list.size(); i++) {
                View view = createView(list.get(i),dataList.get(list.get(i)));
                llFrame.addView(view);
            }
        } else {
            // salary type and work time keys start at 0, the others at 1
            for (int i = 0; i < dataList.size(); i++) {
                // Keys are looked up by position: a map of 3 entries gives keys "0", "1", "2" for
                // types 15 and 16 and "1", "2", "3" for the others; a key not in the map gives a
                // row with null text.
                if (dataType==15||dataType==16){
                    View view = createView(""+i,dataList.get(""+i));
                    llFrame.addView(view);
                } else {
                    View view = createView((i+1)+"",dataList.get((i+1)+""));
                    llFrame.addView(view);
                }
            }
        }
    }

    private void updateListTrade(){
        showProgress(R.string.on_loading);
        // Both outcomes post their work with runOnUiThread before touching the database, the views
        // or the dialog.
        LoaderManager manager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, final String data) {
              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      // Stores the downloaded payload before initData runs again, so the rerun
                      // reads the refreshed trade map from CommonDB.
                      CommonDB.getInstance(DataListActivity.this).updateTB_TRADE(data);
                      tradeLoaded = true;
                      initData();
                      hideProgress();
                  }
              });
            }

            @Override
            public void onLoadError(String url, int message, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error the dialog stays up with a retry message and no new request is
                        // made here; the 15-second timeout that showProgress queues then dismisses
                        // it.
                        showProgress(R.string.err_and_reload);
                    }
                });
            }

            @Override
            public void onLoadToken(String url) {
            }
        });
        manager.loaderGet("https://api.jobs.example/index.php?r=common/trade");
    }

    public void hideProgress() {
        // Dismisses through runOnUiThread so it can be called from any thread; does nothing before
        // the dialog is first created.
        if (progressDialog != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }
    public void showProgress(int msg) {
        // Resolves the string resource and uses the short 15-second timeout.
        showProgress(getString(msg), true);
    }

    /**
     * Each row keeps its own key and value; tapping it sets them as the "key" and "value" extras
     * with RESULT_OK and closes the screen.
     */
    private View createView(final String key,final String value){
        View view = inflater.inflate(R.layout.item_data_list,null);
        TextView textView = (TextView)view.findViewById(R.id.tv_item_data);
        textView.setText(value);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("value",value);
                intent.putExtra("key",key);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        return view;
    }

    public void showProgress(String msg) {
        showProgress(msg, true);
    }

    public void showProgress(String msg, boolean shortWait) {
        // The dialog is built once and reused: later calls only change its message and show it
        // again if hidden. It is not cancelable, so back and outside taps do not close it.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this,R.style.MyProgressBar);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
        // A short wait queues the dismiss after 15 seconds and a long one after 60 seconds.
        if (shortWait){
            handler.sendEmptyMessageDelayed(0,15*1000);
        } else {
            handler.sendEmptyMessageDelayed(0,1*60*1000);
        }
    }

    public void showProgress(String msg,int code, boolean shortWait) {
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this,R.style.MyProgressBar);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
        if (shortWait){
            // Here code is both the message's what value and the delay in seconds; for example
            // code 5 posts message 5 after 5000 ms. When shortWait is false, no timeout is queued.
            handler.sendEmptyMessageDelayed(code,code*1000);
        }
    }
}
