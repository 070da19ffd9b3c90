/*
 * Turns in-app broadcasts into prompts on whichever activity ActivityController reports as
 * current, with the action string choosing the prompt. The prompts are a level-up image dialog, a
 * job order info bar that also vibrates and plays a tone, a cancellation prompt and a confirmation
 * prompt. Network calls go through a LoaderManager that reports back to this receiver, and
 * onLoadSuccess routes each response by its request URL. The job order detail response passes
 * through handler before the info bar is built. A successful cancel is followed by a re-match
 * request. The matchid and joborderid fields carry values from each request to its response.
 */
package com.fenvanix.working.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvanix.working.ActivityController;
import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.chat.applib.controller.HXSDKHelper;
import com.fenvanix.working.chat.applib.model.HXSDKModel;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.DidiMap1Activity;
import com.fenvanix.working.didi.DidiMap2Activity;
import com.fenvanix.working.didi.PersonDidiDescActivity;
import com.fenvanix.working.didi.PersonMapActivity;
import com.fenvanix.working.didi.PersonSignUpDidiActivity;
import com.fenvanix.working.didi.view.DidiInfoBar;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.widget.InfoBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogReceiver extends BroadcastReceiver implements LoaderManager.LoaderCallback {

    /**
     * Set by showDidiDesc and read later by handleMessage and checkMore, so a second didididi
     * broadcast before the first response arrives overwrites it.
     */
    private String matchid;
    private LoaderManager loaderManager;
    /**
     * Saved by cancle so that the cancel-success branch of onLoadSuccess can pass the same id to
     * matchAgain.
     */
    private String joborderid;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Each action string selects one prompt, and actions not listed here are ignored.
        switch (action) {
            case "upupupup":       // 升级
                Log.e("全局"," 升级 ");
               showUpLevelDialog(intent);
                break;
            case "didididi":      // 滴滴
                Log.e("全局"," 滴滴 ");
                // A new LoaderManager is created for each broadcast, with this receiver as its
                // callback. showDidiDesc and cancle both post through it, so it must be assigned
                // before either runs.
                loaderManager = new LoaderManager(DialogReceiver.this);
               showDidiDesc(intent);
                break;
            case "dididi_cancle":      // 滴滴  取消
                Log.e("全局"," 滴滴 取消"+intent.getStringExtra("joborderid"));
                loaderManager = new LoaderManager(DialogReceiver.this);
               // The extra named dididi_cancle carries the code, p4 or c4, that selects the prompt
               // text.
               showDiDiCancle(intent.getStringExtra("dididi_cancle"),intent.getStringExtra("joborderid"));
                break;
            case "dididi_ok":
                showDidiOK();
                break;
        }
    }

    /**
     * One-button confirmation. The left label is empty and its handler does nothing.
     */
    private void showDidiOK() {

        BaseActivity context = ActivityController.getCurrentActivity();

        InfoBar infoBar = new InfoBar();
        infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
            @Override
            public void onInfoBarLButton() {

            }

            @Override
            public void onInfoBarRButton() {
                // Only a person user who is on PersonSignUpDidiActivity is moved to
                // PersonMapActivity. In every other case OK simply closes the bar.
                if (context.getClass().getName() == PersonSignUpDidiActivity.class.getName()
                        && Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    Intent intent = new Intent(context,PersonMapActivity.class);
                    context.startActivity(intent);
                    context.finish();
                }
            }
        });

            infoBar.init(context.getString(R.string.prompt),
                    context.getString(R.string.dd_129), "", context.getString(R.string.ok));
        infoBar.show(context.getSupportFragmentManager(),"call");


    }

    /**
     * For code p4 this shows a person-side message with only OK. For c4 it shows a company message
     * with a cancel button and a second action button.
     */
    private void showDiDiCancle(String code,final String joboredrid) {
        final BaseActivity context = ActivityController.getCurrentActivity();

        InfoBar infoBar = new InfoBar();
        infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
            @Override
            public void onInfoBarLButton() {
                // getPackage().toString() returns the word package followed by the package name,
                // so contains matches any activity in the didi package, including didi.view.
                if (context.getClass().getPackage().toString().contains("com.fenvanix.working.didi")
                        && Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                        Intent intent = new Intent(context,DidiMap1Activity.class);
                        context.startActivity(intent);
                        context.finish();
                }
            }

            @Override
            public void onInfoBarRButton() {
                if (context.getClass().getName() == PersonSignUpDidiActivity.class.getName()
                        && Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    Intent intent = new Intent(context,PersonMapActivity.class);
                    context.startActivity(intent);
                    context.finish();
                }

                // For a company user with a non-empty job order id, the right button posts the
                // cancel request. A successful cancel then triggers matchAgain from onLoadSuccess.
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY
                        && !TextUtils.isEmpty(joboredrid)) {
                    cancle(joboredrid);
                }
            }
        });

        // Only p4 and c4 call init, so any other code shows the bar without it.
        if (TextUtils.equals("p4",code)) {
            infoBar.init(context.getString(R.string.prompt),
                    context.getString(R.string.dd_125), "", context.getString(R.string.ok));
        }else if (TextUtils.equals("c4",code)) {
            infoBar.init(context.getString(R.string.prompt),
                    context.getString(R.string.dd_127), context.getString(R.string.cancel), context.getString(R.string.dd_117));
        }

        infoBar.show(context.getSupportFragmentManager(),"call");
    }


    private void showUpLevelDialog(Intent intent) {
        // Nothing is shown when the code extra is missing or empty, or when it is p3.
        if (TextUtils.isEmpty(intent.getStringExtra("--code--"))) {
            return;
        }

        if (TextUtils.equals(intent.getStringExtra("--code--"), "p3")) {
            return;
        }

        BaseActivity context = ActivityController.getCurrentActivity();
        String code = intent.getStringExtra("--code--");
        // The dialog is shown first and gets its content view at the end of the method.
        Dialog dialog = new Dialog(context, R.style.ActivityDialog);
        dialog.show();
        View view  = LayoutInflater.from(context).inflate(R.layout.up_level_dialog,null);
        ImageView mImageView = (ImageView) view.findViewById(R.id.img_img);
        // p and c codes of the same level share one image; for example, pv2 and cv2 both get
        // ic_up_level_2. An unlisted code leaves the image defined in the layout.
        switch (code) {
            case "pv1":   // p1  升级
            case "cv1":
                mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_level_1));
                break;
            case "pv2":
            case "cv2":
                mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_level_2));
                break;
            case "pv3":
            case "cv3":
                mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_level_3));
                break;
            case "pv4":
            case "cv4":
                mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_level_4));
                break;
        }

        int width = DisplayUtils.width;
        int height = DisplayUtils.height;

        dialog.setContentView(view,new ViewGroup.LayoutParams(width, height));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this receiver.
     * onLoadSuccess sends the detail response here as msg.obj.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            try {
                BaseActivity activity = ActivityController.getCurrentActivity();
                final String data = (String) msg.obj;
                // Needs body.joborder with joborderid, jobname, minbudget and maxbudget, and
                // body.company with companyid, companyname and tradeid. Any missing key throws
                // JSONException, and then nothing is shown or played.
                JSONObject jsonObject = new JSONObject(data);
                JSONObject body = jsonObject.getJSONObject("body");
                final DidiInfoBar infoBar = new DidiInfoBar();
                infoBar.setMatchId(matchid);
                infoBar.setJoborderId(body.getJSONObject("joborder").getString("joborderid"));
                infoBar.setCompanyId(body.getJSONObject("company").getString("companyid"));
                infoBar.init(body.getJSONObject("company").getString("companyname"),
                        body.getJSONObject("company").getString("tradeid"),
                        body.getJSONObject("joborder").getString("jobname"),
                        body.getJSONObject("joborder").getString("minbudget"),
                        body.getJSONObject("joborder").getString("maxbudget"));
                infoBar.setCallback(new DidiInfoBar.OnClickInfoCallback() {
                    @Override
                    public void checkMore() {
                        // Passes the raw response text and the saved match id to
                        // PersonDidiDescActivity, then closes the bar.
                        Intent intent = new Intent(activity, PersonDidiDescActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("matchid", matchid);
                        activity.startActivity(intent);
                        infoBar.dismiss();
                    }
                });
                infoBar.show(activity.getSupportFragmentManager(), "");
                viberateAndPlayTone();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    };

    private void showDidiDesc(Intent intent) {
        // Kept in the field because handleMessage reads it when the response arrives.
        matchid = intent.getStringExtra("matchid");

        Map<String,String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken",LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        map.put("matchid", matchid);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/joborderdetail",map);


    }


    private void cancle(String joboredrid) {
        this.joborderid = joboredrid;
        Map<String,String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken",LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("joborderid",joboredrid);

        // The company id comes from LoginDB, and a success returns through the cancel branch of
        // onLoadSuccess.
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/cancelorder",map);
    }

    private void matchAgain(String joboredrid) {
        Map<String,String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken",LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        map.put("joborderid",joboredrid);

        loaderManager.loaderPost("https://api.jobs.example/index.php?r=didi/joborderfindmoreperson",map);
    }

    /**
     * Static, so the one-second throttle in viberateAndPlayTone applies to all instances together.
     */
    protected static long lastNotifiyTime;
    protected AudioManager audioManager;
    /**
     * Created on first use from the openwork raw resource and then reused by this instance.
     */
    private Ringtone ringtone;
    public void viberateAndPlayTone(){

        Vibrator vibrator = (Vibrator) IApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE);

        audioManager = (AudioManager) IApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone is switched off on every call, even when the throttle below returns early.
        audioManager.setSpeakerphoneOn(false);
        // Calls that come less than 1000 ms after the last recorded one return here. For example,
        // calls at 0 and 600 ms produce one alert, and a third call at 1200 ms produces another.
        if(System.currentTimeMillis() - lastNotifiyTime < 1000)
            // received new messages within 1 second, notify only once
            return;

        try{
            // The time is recorded before the silent-mode and settings checks, so a silenced call
            // still starts a new one-second window.
            lastNotifiyTime = System.currentTimeMillis();
            // 判断是否处于静音模式
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            HXSDKModel settingsModel = HXSDKHelper.getInstance().getModel();
            if(!settingsModel.getSettingMsgNotification()){
                return;
            }

            if(settingsModel.getSettingMsgVibrate()){
                // 判断是否震动
                long[] pattern = new long[] { 0l, 180l, 80l, 120l };
                boolean close_v_notify = GeTuiSPUtils.getBoolean(IApplication.appContext,"close_v_notify");
                if (!close_v_notify) {
                    vibrator.vibrate(pattern, -1);
                }
            }


            if(settingsModel.getSettingMsgSound()){
                if(ringtone == null){
                    Uri notificationUri = Uri.parse("android.resource://com.fenvanix.working/" + R.raw.openwork);
                    ringtone = RingtoneManager.getRingtone(IApplication.appContext, notificationUri);

                    // If no ringtone can be obtained, sound is skipped and the next call tries
                    // again.
                    if(ringtone == null){
                        return;
                    }
                }

                // A tone that is already playing is not restarted, and the close_n_notify
                // preference can silence it.
                if(!ringtone.isPlaying()){
                    boolean close_n_notify = GeTuiSPUtils.getBoolean(IApplication.appContext, "close_n_notify");
                    if (!close_n_notify) {
                        ringtone.play();
                    }
                }

            }
        }
        catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onLoadToken(String token) {
        // ignore
    }

    @Override
    public void onLoadSuccess(String url, String why) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=didi/joborderdetail":
                Message message = Message.obtain();
                message.obj = why;
                handler.sendMessage(message);
                break;
            // A successful cancel at once requests a new match for the same job order, using the
            // id stored in joborderid.
            case "https://api.jobs.example/index.php?r=didi/cancelorder":
                // 取消订单
                matchAgain(joborderid);
                break;
            case "https://api.jobs.example/index.php?r=didi/joborderfindmoreperson":
                // 再次匹配成功
                try {
                    BaseActivity activity = ActivityController.getCurrentActivity();
                    // Needs body.joborder with joborderid and createdAt; after a JSONException no
                    // screen is opened.
                    JSONObject jsonObject = new JSONObject(why);
                    JSONObject body = jsonObject.getJSONObject("body");
                    JSONObject joborder = body.getJSONObject("joborder");

                    Intent intent = new Intent(activity, DidiMap2Activity.class);
                    intent.putExtra("joborderid",joborder.getString("joborderid"));
                    intent.putExtra("createdAt",joborder.getString("createdAt"));

                    activity.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Failures from all three requests are dropped, so a failed cancel never reaches matchAgain
     * and no prompt is shown.
     */
    @Override
    public void onLoadError(String url, int code, String why) {

    }
}
