/*
 * Shows a single billing record. onCreate reads the id type extra, inflates and wires the views,
 * and a delayed message 1 then posts the record query with the user id, session token, id, id type
 * and record id. onLoadSuccess parses the JSON with Gson into bean and sends message 2, whose
 * handling fills the views. The header's left button finishes the screen, while the error and
 * token callbacks do nothing.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.BillingDetailsBodyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 账单详情
 */

public class BillingDetailsActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback {

    private HeaderView headerView;
    private TextView money;//金额
    private TextView type;//账单类型
    private TextView balance;
    private TextView aboutTask;
    private TextView name;
    private TextView time;
    private TextView remarks;
    private ImageView avatar;

    /**
     * Read from the id_type extra in onCreate and sent as idtype. It is set before message 1
     * fires, so the request always carries it.
     */
    private String TYPE;

    private BillingDetailsBodyBean.BillingDetailsBean bean;

    private LoaderManager loaderManager;

    /**
     * Created on the main thread during construction, so the view updates done for message 2 run
     * on the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Map<String,String> params = new HashMap<>();
                    params.put("userid",LoginDB.getInstance().getUserID());
                    params.put("sessionToken",LoginDB.getInstance().getToken());
                    params.put("id",getIntent().getStringExtra("id"));
                    params.put("idtype",TYPE);
                    params.put("recordid",getIntent().getStringExtra("recordid"));

                    String url = "https://api.working.example/index.php?r=capitial/itemofrecord";
                    loaderManager.loaderPost(url,params);
                    break;

                case 2:
                    // A changetype of "1" is shown with a plus sign and any other value with a
                    // minus sign. For example, changetype 1 with amount 20 displays "+20".
                    money.setText((TextUtils.equals(bean.getChangetype(),"1") ? "+" : "-") + bean.getChangeMoney());
                    GlideUtil.drawImage(BillingDetailsActivity.this, ImageUtils.getImageUrl(bean.getOtherinfo().getAvatar(), ImageUtils.IMG_SMALL),
                            R.drawable.ic_launcher, R.drawable.ic_launcher, avatar);
                    name.setText(bean.getOtherinfo().getRealname());
                    // createdAt is in seconds and is multiplied by 1000 to get milliseconds before
                    // formatting. For example, "60" becomes 60000 ms.
                    time.setText(DateUtils.getTimeString(Long.valueOf(bean.getCreatedAt())*1000,"yyyy-MM-dd HH:mm:ss"));
                    type.setText(bean.getRecordtype());
                    balance.setText(bean.getAfterMoney());
                    aboutTask.setText(bean.getTaskid());
                    remarks.setText(bean.getRemark());

                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_billing_details, null);
        TYPE = getIntent().getStringExtra("id_type");
        setContentView(v);
        initView(v);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);

        money = (TextView) findViewById(R.id.money);
        avatar = (ImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        type = (TextView) findViewById(R.id.type);
        balance = (TextView) findViewById(R.id.balance);
        aboutTask = (TextView) findViewById(R.id.about_task);
        remarks = (TextView) findViewById(R.id.remarks);

        // The 100 ms delay lets onCreate run setProperties, which creates loaderManager, before
        // message 1 uses it.
        handler.sendEmptyMessageDelayed(1,100);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.billing_details);
        headerView.showLeft(true,false,R.drawable.ic_arrow_back,0);

        loaderManager = new LoaderManager(this);
    }

    @Override public void onLeft() {
        goBack();
    }

    @Override public void onRight() {

    }

    @Override public void onLoadToken(String s) {

    }

    /**
     * s1 is the response body. bean is replaced with the parsed body, and the views are refreshed
     * through message 2.
     */
    @Override public void onLoadSuccess(String s, String s1) {
        Gson gson = new Gson();
        BillingDetailsBodyBean bodyBean = gson.fromJson(s1,BillingDetailsBodyBean.class);
        bean = bodyBean.getBody();
        handler.sendEmptyMessage(2);
    }

    @Override public void onLoadError(String s, int i, String s1) {

    }
}
