/*
 * Shows the start-up guide pages while start-up data is fetched, then hands off to IntroActivity.
 * onCreate requests the activity switch, fills the city database on a background thread and arms a
 * four-second timer. Either the switch response or the timer calls goNext, which shows a ViewPager
 * of guide images or opens the intro directly. onLoadSuccess routes LoaderManager responses by
 * URL. CommonDB, through the UpdateDBCallback registered here, asks for table refreshes, and their
 * responses come back the same way. The pending timer message marks the decision as still open: it
 * is removed before goNext or openIntro runs, so only one of the two paths acts.
 */
package com.fenvanix.working.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.GuideAdapter;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends Activity implements LoaderManager.LoaderCallback, CommonDB.UpdateDBCallback {
    private ViewPager viewPager;
    private GuideAdapter adapter;
    private List<View> list;
    private LayoutInflater inflater;
    private int[] bg;
    private LoaderManager loaderManager;
    private CityDB cityDB;
    /**
     * Cleared by the first successful response of any kind. If it is still true when the timer
     * fires, the guide is shown with the activity branch off.
     */
    private boolean noNet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        loaderManager = new LoaderManager(this);
        CommonDB.getInstance(this).setUpdateDBCallback(this);
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/activityswitch");

        // City data is loaded off the main thread and only when the table is empty, so later
        // launches skip the work; nothing waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cityDB = CityDB.getInstance(getApplicationContext());
                if (cityDB.isEmpty()) {
                    cityDB.initDB();
                }
            }
        }).start();

        // The four-second fallback is handled by the handler at the end of this class. The switch
        // response or openIntro cancels it.
        handler.sendEmptyMessageDelayed(0, 4000);
    }

    /**
     * Has three outcomes. If the switch is on and the "activity" flag is not yet stored, it stores
     * the flag and shows the activity images, so they appear on one launch only. Otherwise, if
     * Config.isFirstRun() is false, it skips to the intro. In every other case it shows the
     * standard four images, using the second set for any locale whose country is not "CN".
     */
    public void goNext(boolean isActiviting) {
        if (isActiviting && !GeTuiSPUtils.getBoolean(this, "activity")) {
            GeTuiSPUtils.setBoolean(this, "activity", true);
            Config.isFirstRun();
            bg = new int[]{
                    R.mipmap.ic_guide_activity_1,
                    R.mipmap.ic_guide_activity_2,
                    R.mipmap.ic_guide_activity_3,
                    R.mipmap.ic_guide_activity_4
            };
            inflater = LayoutInflater.from(this);
            list = new ArrayList<>();
            for (int i = 0, len = bg.length; i < len; i++) {
                list.add(createView(i));
            }
            adapter = new GuideAdapter(list);
            viewPager.setAdapter(adapter);
            MobclickAgent.enableEncrypt(true);
        } else if (!Config.isFirstRun()) {
            openIntro();
        } else {
            if (!getResources().getConfiguration().locale.getCountry().equals("CN")) {
                bg = new int[]{
                        R.mipmap.ic_guide_0_1,
                        R.mipmap.ic_guide_1_1,
                        R.mipmap.ic_guide_2_1,
                        R.mipmap.ic_guide_3_1
                };
            } else {
                bg = new int[]{
                        R.mipmap.ic_guide_0,
                        R.mipmap.ic_guide_1,
                        R.mipmap.ic_guide_2,
                        R.mipmap.ic_guide_3
                };
            }
            inflater = LayoutInflater.from(this);
            list = new ArrayList<>();
            for (int i = 0, len = bg.length; i < len; i++) {
                list.add(createView(i));
            }
            adapter = new GuideAdapter(list);
            viewPager.setAdapter(adapter);
            MobclickAgent.enableEncrypt(true);
        }
    }

    /**
     * Inflates one guide page for bg[i], so goNext must set bg and inflater first. Only the last
     * page gets a touch listener (index 3 for the four-image arrays); any touch there opens the
     * intro and consumes the event.
     */
    private View createView(int i) {
        View view = inflater.inflate(R.layout.item_guide, null);
        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_guide_bg);
        ivBg.setImageResource(bg[i]);
        if (i == bg.length - 1) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    openIntro();
                    return true;
                }
            });
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back skips the guide and goes to the intro instead of just closing this screen.
        openIntro();
    }

    private void openIntro() {
        // The timer message is removed first so the fallback cannot call goNext on this finishing
        // activity; finish() drops the guide from the back stack.
        handler.removeMessages(0);
        startActivity(new Intent(GuideActivity.this, IntroActivity.class));
        GuideActivity.this.finish();
    }


    @Override
    public void onLoadSuccess(String url, final String data) {
        // Any successful response marks the network as reached for the timer check, not only the
        // switch response.
        noNet = false;
        switch (url) {
            case "https://api.app.example/index.php?r=common/trade":
                CommonDB.getInstance(this).updateTB_TRADE(data);
                break;
            case "https://api.app.example/index.php?r=common/jobtype":
                CommonDB.getInstance(this).updateTB_JOB_TYPE(data);
                break;
            case "https://api.app.example/index.php?r=common/amountofjob":
                CommonDB.getInstance(this).updateJobNumber(data);
                break;
            case "https://api.app.example/index.php?r=common/personscoremission":
                CommonDB.getInstance(this).updatePersonMission(data);
                break;
            case "https://api.app.example/index.php?r=common/companyscoremission":
                CommonDB.getInstance(this).updateCompanyMission(data);
                break;
            case "https://api.app.example/index.php?r=common/activityswitch":
                // goNext builds views and sets the ViewPager adapter, so this is posted to the
                // main thread. goNext runs only if the timer message is still pending; if the
                // timer already fired, this response only stores the "activiting" flag.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // True only for the exact string "on", so any other value counts as
                            // off. A missing body or act201703 field throws, and the catch then
                            // proceeds as off.
                            boolean activiting = TextUtils.equals("on", new JSONObject(data).getJSONObject("body").getString("act201703")) ? true : false;
                            if (activiting) {
                                GeTuiSPUtils.setBoolean(GuideActivity.this, "activiting", true);
                            } else {
                                GeTuiSPUtils.setBoolean(GuideActivity.this, "activiting", false);
                            }
                            if (handler.hasMessages(0)) {
                                handler.removeMessages(0);
                                goNext(activiting);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (handler.hasMessages(0)) {
                                handler.removeMessages(0);
                                goNext(false);
                            }
                        }
                    }
                });

                break;
            case "https://api.app.example/index.php?r=common/checkversion":
                int androidVersion = 0;
                String downloadUrl = "";
                int job_type_version = 0;
                int trade_version = 0;
                int region_version = 0;
                int countryzone_version = 0;
                int personMission_version = 0;
                int companyMission_version = 0;

                // Fields are read in order, so a failure keeps those parsed before it. For
                // example, if "region" is missing, the android, jobtype and trade values are kept
                // and the rest stay at their initial defaults. The common-data table is written
                // even if parsing fails at the first field.
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject bodyObj = obj.getJSONObject("body");
                    androidVersion = bodyObj.getInt("android");
                    job_type_version = bodyObj.getInt("jobtype");
                    trade_version = bodyObj.getInt("trade");
                    region_version = bodyObj.getInt("region");
                    countryzone_version = bodyObj.getInt("countryzone");
                    downloadUrl = bodyObj.getString("android_download");
                    personMission_version = bodyObj.getInt("person_scoremission");
                    companyMission_version = bodyObj.getInt("company_scoremission");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonDB.getInstance(this).initTB_COMMON_DATA();
                CommonDB.getInstance(this).upDataTB_COMMON_DATA(androidVersion, downloadUrl, job_type_version, trade_version, region_version, countryzone_version, personMission_version, companyMission_version);
                break;
        }

    }

    @Override
    public void onLoadError(String url, int what, String error) {

    }

    @Override
    public void onLoadToken(String token) {

    }

    /**
     * Invoked through the UpdateDBCallback registered with CommonDB in onCreate. The response
     * returns to onLoadSuccess, which passes it to updateTB_JOB_TYPE; the trade and mission
     * requests below follow the same path.
     */
    @Override
    public void updateJobType() {
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/jobtype");
    }

    @Override
    public void updateTrade() {
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/trade");
    }

    @Override
    public void updateRegion() {

    }

    @Override
    public void updateCountryZone() {

    }

    @Override
    public void updatePersonMission() {
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/personscoremission");
    }

    @Override
    public void updateCompanyMission() {
        loaderManager.loaderGet("https://api.app.example/index.php?r=common/companyscoremission");
    }

    @Override
    public void downloadNewApk(String url) {

    }

    // Falls back to the normal guide when no network response arrived in time
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Acts only while noNet is true. Once any response has cleared it, this message does
            // nothing.
            if (noNet) {
                goNext(false);
            }
        }
    };
}
