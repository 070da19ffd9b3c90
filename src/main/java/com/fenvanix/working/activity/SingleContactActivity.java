/*
 * Shows one chat partner's contact details and lets the user open the partner's home page, file a
 * complaint, toggle the blacklist, or end the working relation. onCreate reads the partner's chat
 * ID and blacklist flag from the intent, builds the views, then getContact posts a profile request
 * chosen by the ID's "c" or "p" prefix. LoaderManager answers through onLoadSuccess, which parses
 * the JSON and hands the fields to handler to fill the views. The resignation button opens an
 * InfoBar; its right button posts the end-relation request, and on success the screen broadcasts
 * FIREREFRESH, updates RelationDB, sends a chat notice and closes.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.RelationDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系我TA
 */
public class SingleContactActivity extends BaseActivity implements LoaderManager.LoaderCallback, HeaderView.HeaderCallback, View.OnClickListener, InfoBar.InfoBarClickCallback {

    /**
     * Action of the broadcast sent, without extras, after a resign or dismiss request succeeds.
     */
    public static final String FIREREFRESH = "com.fenvanix.working.activity.SingleContactActivity.refresh";

    private TextView complaint;
    private HeaderView headerView;//头部

    private FragmentManager fragmentManager;

    /**
     * 退聘
     */
    private TextView resignation;

    /**
     * 拉黑
     */
    private TextView black;

    private InfoBar infoBar;

    private LoaderManager loaderManager;

    /**
     * 电话
     */
    private TextView phoneNumberTv;

    /**邮箱*/
    private TextView emailTv;

    /**
     * qq
     */
    private TextView qqTv;

    /**
     * 微信
     */
    private TextView weChatTv;

    /**头像*/
    private ImageView avatarIm;

    /**名字*/
    private TextView nameTv;

    /**
     * Receives the parsed profile fields from onLoadSuccess in a Bundle and writes them to the
     * views; it is created with the activity, so it dispatches on the UI thread's looper. An empty
     * field shows no_filled, and the literal "invisible" in phoneNumber shows no_right_to_view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String phoneNumber = data.getString("phoneNumber");
            String qqStr = data.getString("qq");
            String weChat = data.getString("weChat");
            String email = data.getString("email");
            String avatar = data.getString("avatar");
            String name = data.getString("name");
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumberTv.setText(R.string.no_filled);
            } else if (TextUtils.equals("invisible", phoneNumber)) {
                phoneNumberTv.setText(R.string.no_right_to_view);
                if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                    relationDB.open();
                    relationDB.updatePersonRelation();
                } else {
                    relationDB.open();
                    relationDB.updateCompanyRelation();
                }
            } else {
                phoneNumberTv.setText(phoneNumber);
            }


            if (TextUtils.isEmpty(qqStr)) {
                qqTv.setText(R.string.no_filled);
            } else if (TextUtils.equals("invisible", phoneNumber)) {
                qqTv.setText(R.string.no_right_to_view);
            } else {
                qqTv.setText(qqStr);
            }

            if (TextUtils.isEmpty(weChat)) {
                weChatTv.setText(R.string.no_filled);
            } else if (TextUtils.equals("invisible", phoneNumber)) {
                weChatTv.setText(R.string.no_right_to_view);
            } else {
                weChatTv.setText(weChat);
            }

            if (TextUtils.isEmpty(email)) {
                emailTv.setText(R.string.no_filled);
            } else if (TextUtils.equals("invisible", phoneNumber)) {
                emailTv.setText(R.string.no_right_to_view);
            } else {
                emailTv.setText(email);
            }

            // With no avatar the view keeps its layout image; otherwise Glide loads a circular
            // image at HEAD_IMG_WIDTH with the launcher icon as placeholder.
            if (!TextUtils.isEmpty(avatar)) {
                GlideUtil.drawCircle(SingleContactActivity.this, ImageUtils.getImageUrl(avatar, ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher_circle, avatarIm);
            }

            nameTv.setText(name);

        }
    };

    /**
     * 环信ID
     */
    private String hxID;

    /**
     * Created in setProperties and opened right before each update call.
     */
    private RelationDB relationDB;

    /**
     * 第一次初始化数据的时候，这个变量要和拿出来的变量保持一致
     */
    private boolean isInBlackName;

    /**
     * Order matters: hxID and isInBlackName must be read before initView, which uses the flag for
     * the blacklist label, and loaderManager is created in initView, so getContact must run last.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_single_contact, null);
        setContentView(view);
        hxID = getIntent().getStringExtra("type");
        isInBlackName = getIntent().getBooleanExtra("in_black", false);
        initView(view);
        setProperties();
        getContact();
    }

    /**
     * The first character of hxID picks the request: "c" means the partner is a company, so the
     * current person's ID goes out with the company profile request; "p" means a person, so the
     * current company's ID is sent. Any other prefix sends nothing and the views stay as laid out.
     * Both branches read the visited ID from the "companyid_bevisited" extra.
     */
    public void getContact() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        if (hxID.startsWith("c")) {
            // Only the company branch relabels this button; for a person partner it keeps the
            // layout's text.
            resignation.setText(R.string.resignation);
            map.put("id", LoginDB.getInstance().getPersonID());//个人
            map.put("idtype", "person");//个人
            map.put("companyid_bevisited", getIntent().getStringExtra("companyid_bevisited"));
            map.put("version", "android_180");
            loaderManager.loaderPost("https://api.working.example/index.php?r=company/profile", map);
        }
        if (hxID.startsWith("p")) {
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype", "company");
            map.put("personid_bevisited", getIntent().getStringExtra("companyid_bevisited"));
            map.put("version", "android_180");
            map.put("workphoto_watermark_fontsize", "24");
            loaderManager.loaderPost("https://api.working.example/index.php?r=person/profile", map);
        }
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);//头部
        loaderManager = new LoaderManager(this);
        phoneNumberTv = (TextView) findViewById(R.id.phone_number);
        emailTv = (TextView) findViewById(R.id.email);
        qqTv = (TextView) findViewById(R.id.qq);
        weChatTv = (TextView) findViewById(R.id.we_chat);
        avatarIm = (ImageView) findViewById(R.id.avatar);
        nameTv = (TextView) findViewById(R.id.name);
        resignation = (TextView) findViewById(R.id.resignation);
        black = (TextView) findViewById(R.id.black);
        if (isInBlackName) {
            black.setText(R.string.cancel_black);
        }
        complaint = (TextView) findViewById(R.id.complaint);
        complaint.setOnClickListener(this);
        black.setOnClickListener(this);
        resignation.setOnClickListener(this);
        avatarIm.setOnClickListener(this);

    }

    @Override
    protected void setProperties() {
        relationDB = new RelationDB(getApplicationContext());
        headerView.setTitle(R.string.contact_information);//标题
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);//左边(显示?,图片?,图片资源id,文字资源id)
    }

    /**
     * Both profile responses nest data as JSON strings: body holds a string with companyinfo or
     * personinfo, which holds the fields. A JSONException stops parsing at the failing key, so
     * fields read before it keep their values and the rest stay empty strings, which the handler
     * shows as no_filled.
     */
    @Override
    public void onLoadSuccess(String url, String responseData) {
        switch (url) {
            case "https://api.working.example/index.php?r=company/profile":
            case "https://api.working.example/index.php?r=person/profile":
                String qqStr = "";
                String phoneNumber = "";
                String weChat = "";
                String email = "";
                String avatar = "";
                String name = "";

                if (url.equals("https://api.working.example/index.php?r=company/profile")){
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
//获取body内容
                        String body = jsonObject.getString("body");
//获取 companyinfo信息
                        jsonObject = new JSONObject(body);
                        String companyInfo = jsonObject.getString("companyinfo");
                        jsonObject = new JSONObject(companyInfo);
                        phoneNumber = jsonObject.getString("contactphone");
                        qqStr = jsonObject.getString("qq");
                        weChat = jsonObject.getString("weixin");
                        email = jsonObject.getString("contactemail");
                        avatar = jsonObject.getString("avatar");
                        name = jsonObject.getString("companyname");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (url.equals("https://api.working.example/index.php?r=person/profile")) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
//获取body内容
                        String body = jsonObject.getString("body");
//获取 personinfo信息
                        jsonObject = new JSONObject(body);
                        String personInfo = jsonObject.getString("personinfo");
                        jsonObject = new JSONObject(personInfo);
                        phoneNumber = jsonObject.getString("contactphone");
                        qqStr = jsonObject.getString("qq");
                        weChat = jsonObject.getString("weixin");
                        email = jsonObject.getString("contactemail");
                        avatar = jsonObject.getString("avatar");
                        name = jsonObject.getString("realname");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The parsed values travel in a Bundle message so the view updates run in
                // handler.handleMessage.
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                b.putString("qq", qqStr);
                b.putString("phoneNumber", phoneNumber);
                b.putString("weChat", weChat);
                b.putString("email", email);
                b.putString("avatar", avatar);
                b.putString("name", name);
                msg.setData(b);
                handler.sendMessage(msg);
                break;
            // After sending the chat notice this case has no break and continues into the resign
            // case, so both requests share the broadcast, setResult and goBack below.
            case "https://api.working.example/index.php?r=company/tofire":
                sendChaoyouyu();
            case "https://api.working.example/index.php?r=person/toresign":

                sendBroadcast(new Intent(SingleContactActivity.FIREREFRESH));
                // Hands RESULT_CODE_FIRE_SUCCESS back to the calling screen.
                setResult(ChatActivity.RESULT_CODE_FIRE_SUCCESS);
                // The URL is tested again here because both requests arrive through the shared
                // case; each path updates its own RelationDB variant and shows its own toast.
                if (TextUtils.equals(url, "https://api.working.example/index.php?r=person/toresign")) {
                    relationDB.open();
                    relationDB.updatePersonRelation();
                    showToast(R.string.resignation_success);
                    sendCizhile();
                }

                if (TextUtils.equals(url, "https://api.working.example/index.php?r=company/tofire")) {
                    showToast(R.string.resignation_success_1);

                    relationDB.open();
                    relationDB.updateCompanyRelation();
                }



                goBack();
                break;
        }
    }

    /**
     * Profile failures are ignored and leave the views as laid out; for the end-relation requests
     * only error code 4017 shows a toast, and the screen stays open.
     */
    @Override
    public void onLoadError(String url, int errorCode, String message) {
        switch (url) {
            case "https://api.working.example/index.php?r=company/profile":
                break;
            case "https://api.working.example/index.php?r=person/profile":
                break;
            case "https://api.working.example/index.php?r=company/tofire":
            case "https://api.working.example/index.php?r=person/toresign":
                if (errorCode == 4017) {
                    showToast(R.string.has_task_cant_resignation);
                }
                break;
        }
    }

    @Override
    public void onRight() {
    }

    /**
     * Returns the current blacklist state as "in_black" with RESULT_OK so the caller sees any
     * toggle made here; the back key routes here as well.
     */
    @Override
    public void onLeft() {
        Intent intent = new Intent();
        intent.putExtra("in_black", isInBlackName);
        setResult(RESULT_OK, intent);
        goBack();
    }

    @Override
    public void onBackPressed() {
        onLeft();
    }

    @Override
    public void onLoadToken(String token) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // hxID is a prefix letter followed by the ID, so "c42" opens CompanyHomeActivity
                // with "42".
                String hxId = hxID.substring(1, hxID.length());
                if (hxID.startsWith("c")) {
                    Intent intent = new Intent(SingleContactActivity.this, CompanyHomeActivity.class);
                    intent.putExtra("COMPany_id", hxId);//企业id
                    startActivity(intent);
                }
                if (hxID.startsWith("p")) {
                    Intent intent = new Intent(SingleContactActivity.this, PersonHomeActivity.class);
                    intent.putExtra("person_id", hxId);//个人id
                    intent.putExtra("hide", true);//不打招呼
                    startActivity(intent);
                }
                break;
            case R.id.black:
                // The label and flag flip on the UI thread at once while the SDK call runs on a
                // worker thread; if it throws, runOnUiThread restores the previous state. After a
                // successful change a "blackList" command message goes to the partner.
                if (isInBlackName) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMContactManager.getInstance().deleteUserFromBlackList(hxID);//移除黑名单
                                sendCMD("blackList");
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        black.setText(R.string.cancel_black);
                                        isInBlackName = true;
                                    }
                                });
                            }
                        }
                    }).start();
                    black.setText(R.string.black);
                    isInBlackName = false;
                    break;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMContactManager.getInstance().addUserToBlackList(hxID, true);//主动加入黑名单
                                sendCMD("blackList");
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isInBlackName = false;
                                        black.setText(R.string.black);
                                    }
                                });
                            }
                        }
                    }).start();
                    isInBlackName = true;
                    black.setText(R.string.cancel_black);
                    break;
                }
            case R.id.complaint:
                Intent intent = new Intent(SingleContactActivity.this, ComplaintActivity.class);
                if (hxID.startsWith("c")) {
                    intent.putExtra("type", "company");
                } else {
                    intent.putExtra("type", "person");
                }
                // Any prefix other than "c" is filed as a person complaint; the ID is hxID without
                // its first character.
                String id = hxID.substring(1, hxID.length());
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.resignation:
                // The InfoBar and fragment manager are created on the first click and reused
                // afterwards.
                if (infoBar == null) {
                    infoBar = new InfoBar();
                    infoBar.setOnClickListener(SingleContactActivity.this);
                    fragmentManager = getSupportFragmentManager();
                }
                String text = getString(R.string.msg_1);
                String cancel = getString(R.string.cancel);
                String ok = getString(R.string.ok);
                infoBar.init("", text, cancel, ok);
                infoBar.show(fragmentManager, "");
                break;
        }
    }

    /**
     * 发送
     */
    private void sendCMD(String type) {
        // Sends a command message with action type to hxID; the success and error callbacks do
        // nothing, so the outcome does not reach the UI.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody(type);
        cmdMsg.addBody(body);
        cmdMsg.setReceipt(hxID);
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {//发送消息
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * Sends the partner a text message with the chaoyouyu string and attribute "chaoyouyu" set to
     * "YES", without a callback; it runs only after a dismiss request succeeds.
     */
    private void sendChaoyouyu() {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(getString(R.string.chaoyouyu));
        cmdMsg.addBody(body);
        cmdMsg.setReceipt(hxID);
        cmdMsg.setAttribute("chaoyouyu", "YES");
        EMChatManager.getInstance().sendMessage(cmdMsg, null);//发送消息
    }

    /**
     * Formats the cizhile string with the current person's real name and sends it with attribute
     * "cizhile" set to "YES"; it runs only after a resign request succeeds.
     */
    private void sendCizhile() {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(getString(R.string.cizhile, LoginDB.getInstance().getPersonRealName()));
        cmdMsg.addBody(body);
        cmdMsg.setReceipt(hxID);
        cmdMsg.setAttribute("cizhile", "YES");
        EMChatManager.getInstance().sendMessage(cmdMsg, null);//发送消息
    }


    /**
     * The confirming button: facing a company ("c") the person posts toresign, facing a person
     * ("p") the company posts tofire. Each request pairs one ID from LoginDB with the visited ID
     * from the intent, and the reply arrives in onLoadSuccess or onLoadError.
     */
    @Override
    public void onInfoBarRButton() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        if (hxID.startsWith("c")) {
            map.put("personid", LoginDB.getInstance().getPersonID());//解除
            map.put("companyid", getIntent().getStringExtra("companyid_bevisited"));
            loaderManager.loaderPost("https://api.working.example/index.php?r=person/toresign", map);
        }
        if (hxID.startsWith("p")) {
            map.put("personid", getIntent().getStringExtra("companyid_bevisited"));//解除
            map.put("companyid", LoginDB.getInstance().getCompanyID());
            loaderManager.loaderPost("https://api.working.example/index.php?r=company/tofire", map);
        }
    }

    /**
     * The cancel button sends no request.
     */
    @Override
    public void onInfoBarLButton() {

    }
}
