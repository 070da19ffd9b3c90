/*
 * Hosts a web page in a ProgressWebView that is set up entirely from intent extras. "title" and
 * "url" set the header and the page, "content" enables a share button that sends the page to
 * WeChat, and "isyqg" set to "yes" replaces the header with a two-button overlay. When "needparam"
 * is true, the page is opened with a POST that carries the user's id, user id, session token and
 * role, and a JsOperation object is exposed to its script as webViewObj. Navigation stays inside
 * the WebView, and both the back key and the left button step back through its history before
 * leaving the activity.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.BottomDialog;
import com.fenvanix.working.widget.ProgressWebView;
import com.easemob.chat.EMChatManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseActivity implements HeaderView.HeaderCallback, View.OnClickListener {

    private HeaderView headerView;

    private ProgressWebView webView;

    private String title;

    private String url;

    private BottomDialog bottomDialog;

    public static final int NEED_UPDATE_UI = 8346;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_guide_html,
                null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        webView = (ProgressWebView) findViewById(R.id.webview);
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.trans_btn);
        View leftBtn = findViewById(R.id.btn_left);
        View rightBtn = findViewById(R.id.btn_right);
        // The overlay's two buttons go through onClick to the same onLeft and onRight used by the
        // header, so both layouts behave alike.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isyqg"))
                && TextUtils.equals(getIntent().getStringExtra("isyqg"), "yes")) {
            headerView.setVisibilityGone();
            linearLayout.setVisibility(View.VISIBLE);
            leftBtn.setOnClickListener(this);
            rightBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void setProperties() {
        title = getIntent().getStringExtra("title");
        headerView.setTitle(title);
        // The share icon appears only when a "content" extra is given; onRight repeats the same
        // check, and content also becomes the description of the shared page.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            headerView.showRight(true, false, R.drawable.ic_share, 0);
        }
        url = getIntent().getStringExtra("url");
        headerView.showLeft(true, false, R.drawable.ic_arrow_back,
                null);
        // 启用支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading each link in the same view and returning true keeps all navigation inside this
        // WebView, so canGoBack can later walk back through it.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当打开新连接时，使用当前的 WebView，不跳转到新界面
                view.loadUrl(url);
                return true;
            }
        });
        // With "needparam", the form body depends on login state. A guest sends zero ids, an empty
        // token and idtype=guest. Otherwise the ids and token come from LoginDB, using the person
        // id for person logins and the company id for any other role.
        if (getIntent().getBooleanExtra("needparam", false)) {

            String postData = null;
            if (LoginDB.getInstance().isEmptyUser()) {
                postData = "id=0" + "&userid=0"
                        + "&sessionToken=" + ""+ "&idtype=guest";
            } else if (IDType.TYPE_PERSON == Config.getLastLoginStatus()) {
                postData = "id=" + LoginDB.getInstance().getPersonID() + "&userid=" + LoginDB.getInstance().getUserID()
                        + "&sessionToken=" + LoginDB.getInstance().getToken() + "&idtype=person";
            } else {
                postData = "id=" + LoginDB.getInstance().getCompanyID() + "&userid=" + LoginDB.getInstance().getUserID()
                        + "&sessionToken=" + LoginDB.getInstance().getToken() + "&idtype=company";
            }
            // The JavaScript bridge is added only in this branch, so pages opened without
            // "needparam" cannot call backHome or login.
            webView. addJavascriptInterface(new JsOperation(), "webViewObj");
            webView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                onLeft();
                break;
            case R.id.btn_right:
                onRight();
                break;
        }
    }

    @Override
    public void onLeft() {
        // Steps back through the page history first; the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            goBack();
        }
    }

    @Override
    public void onRight() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            // The dialog is built on first use and then reused; its items are the two WeChat share
            // targets and cancel.
            if (bottomDialog == null) {
                List<Integer> itemIds = new ArrayList<Integer>();
                itemIds.add(R.id.share_wx_pyq);
                itemIds.add(R.id.share_wx_hy);
                itemIds.add(R.id.cancle);
                bottomDialog = new BottomDialog(this, R.layout.view_share_popuwindow,
                        itemIds, itemsOnClick);
            }
            bottomDialog.show();
        }
    }

    @Override
    protected void onPause() {
        webView.reload();
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.getSettings().setJavaScriptEnabled(false);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Dismisses the dialog first, so it closes even when WeChat is missing or cancel is tapped.
     * Both share cases build the same webpage message from url, title, content and the app icon.
     * They differ only in scene: WXSceneSession sends to a chat and WXSceneTimeline posts to the
     * timeline.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            bottomDialog.dismiss();
            switch (v.getId()) {
                case R.id.share_wx_hy:
                    if (!isWeixinAvilible(WebViewActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    // A new API handle is created and registered with the app id on every share.
                    IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, "YOUR_WECHAT_APP_ID", true);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = getIntent().getStringExtra("content");
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher_square);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    break;
                case R.id.share_wx_pyq:
                    if (!isWeixinAvilible(WebViewActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }
                    IWXAPI api01 = WXAPIFactory.createWXAPI(WebViewActivity.this, "YOUR_WECHAT_APP_ID", true);
                    api01.registerApp("YOUR_WECHAT_APP_ID");
                    WXWebpageObject webpage01 = new WXWebpageObject();
                    webpage01.webpageUrl = url;
                    WXMediaMessage msg01 = new WXMediaMessage(webpage01);
                    msg01.title = title;
                    msg01.description = getIntent().getStringExtra("content");
                    Bitmap thumb01 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher_square);
                    msg01.setThumbImage(thumb01);
                    SendMessageToWX.Req req01 = new SendMessageToWX.Req();
                    req01.transaction = buildTransaction("webpage");
                    req01.message = msg01;
                    req01.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api01.sendReq(req01);
                    break;
                case R.id.share_message:
                    showToast("私信企信");
                    break;
            }
        }
    };

    /**
     * Makes each request's transaction tag distinct by appending the current time in milliseconds;
     * for example, type "webpage" at time 123456 gives "webpage123456". A null type gives only the
     * time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 捕获返回键，如果有上一浏览页则返回上一页，否则返回退出当前的Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here, and only when there is page history; any other key,
        // or back on the first page, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    class JsOperation {
        @JavascriptInterface
        public void backHome() {
            // A guest only sees a login prompt. A signed-in user opens ChatActivity with a fixed
            // chat id chosen by their role, chat type 1 and that conversation's current unread
            // count.
            if (LoginDB.getInstance().isEmptyUser()) {
                showToast(R.string.ple_login);
            } else {
                Intent intent = new Intent(WebViewActivity.this, ChatActivity.class);
                ChatBean chat = new ChatBean();
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
                    chat.setHxID("p1233");
                } else {
                    chat.setHxID("c198");
                }
                chat.setChatType(1);
                // EMChatManager must already be able to return a conversation for this id, since
                // its unread count is read directly; the count is captured when the chat is
                // launched.
                intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(chat.getHxID()).getUnreadMsgCount());
                intent.putExtra("chat", chat);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void login() {
            // Reports RESULT_OK and closes the page, so a caller that used startActivityForResult
            // can react to it.
            setResult(RESULT_OK);
            finish();
        }
    }
}
