/*
 * Shows the job seeker a count returned by showdidinum and switches their didi mode on or off.
 * setProperties reads the current mode from the "didimode" extra, sets the toggle label to match,
 * and requests the count. Tapping the toggle posts the opposite mode to switchdidimode. Only a
 * successful reply flips didimode and the label, so the field changes only after the server
 * accepts the switch.
 */
package com.fenvanix.working.didi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我是求职者开启滴滴里面的地图界面
 */
public class PersonMapActivity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener, LoaderManager.LoaderCallback{

    private HeaderView headerView;
    private TextView tvCompanyNum,tvTurn;
    private LoaderManager loaderManager;
    private LinearLayout turn;
    private ImageView imageView;
    /**
     * Only "1" counts as on; any other value, including null when the extra is missing, is handled
     * as off.
     */
    private String didimode; //当前滴滴status

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_person_map, null);
        setContentView(view);
        initView(view);
        setProperties();
    }


    @Override
    protected void initView(View view) {

        headerView = new HeaderView(view, this);
        tvCompanyNum = (TextView) findViewById(R.id.tv_company_num);
        turn = (LinearLayout) findViewById(R.id.ll_send);
        tvTurn = (TextView) findViewById(R.id.send);
        // The header's right image shows the person's avatar and opens PersonActivity when tapped.
        imageView = (ImageView) findViewById(R.id.right);
    }

    @Override
    protected void setProperties() {
        loaderManager = new LoaderManager(this);
        didimode = getIntent().getStringExtra("didimode");
        imageView.setOnClickListener(this);
        headerView.setTitle(R.string.dd_57);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        turn.setOnClickListener(this);
        GlideUtil.drawCircle(this,
                ImageUtils.getImageUrl(LoginDB.getInstance().
                        getPersonPic(), ImageUtils.IMG_SMALL),
                R.drawable.ic_launcher_circle, imageView);
        // Only the on state changes the label; otherwise the layout's default text stays.
        if (TextUtils.equals(didimode,"1")) {

            tvTurn.setText(R.string.dd_120);
        }
        // Both the row and its label are wired, so a tap on either one reaches changeDidiMode.
        tvTurn.setOnClickListener(this);
        getCompanyNum();
    }

    /**
     * Asks for the count with the person id, idtype "person" and showtype "1"; the reply's "body"
     * becomes the displayed number.
     */
    private void getCompanyNum() {

        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("id", LoginDB.getInstance().getPersonID());
        map.put("idtype","person");
        map.put("showtype","1");
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=didi/showdidinum", map);
    }



    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                startActivity(new Intent(PersonMapActivity.this,PersonActivity.class));
                break;
            case R.id.ll_send:
            case R.id.send:
                changeDidiMode();
                break;
        }
    }

    private void changeDidiMode() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        // Sends the mode to switch to and leaves didimode untouched until the reply arrives.
        if (TextUtils.equals(didimode, "1")) {
            map.put("didimode","0"); //当前滴滴已开启要关闭，传至服务器的为0
        } else {
            map.put("didimode","1"); //此时传至服务器的是开启要求1
        }
        loaderManager.loaderPost("https://api.jobboard.example/index.php?r=didi/switchdidimode", map);
    }

    @Override
    public void onLoadSuccess(String url, final String data) {
        switch (url){
            case "https://api.jobboard.example/index.php?r=didi/showdidinum":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString also returns a numeric body as its text, so the count can be sent
                    // as either a number or a string.
                    String num = jsonObject.getString("body");
                    showCompanyNum(num);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "https://api.jobboard.example/index.php?r=didi/switchdidimode":
                // The flip runs on the UI thread: "1" becomes "0" with dd_111, and anything else
                // becomes "1" with dd_120. Taps made before a reply arrives send the same request
                // again, because didimode has not changed yet.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(didimode, "1")) {

                            didimode = "0";
                            tvTurn.setText(R.string.dd_111);
                        } else {
                            didimode = "1";
                            tvTurn.setText(R.string.dd_120);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onLoadToken(String token) {

    }

    private void showCompanyNum(final String num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Colours num.length() characters starting at index 3, which relies on the
                // formatted dd_121 text putting the number there; for "12" that colours indices 3
                // and 4.
                SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.dd_121, num));
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, num.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCompanyNum.setText(style);
            }
        });
    }

    /**
     * Errors are ignored: no message is shown, and didimode and the label keep their previous
     * state.
     */
    @Override
    public void onLoadError(String url, int code, String description) {

    }
}
