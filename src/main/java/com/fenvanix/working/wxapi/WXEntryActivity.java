/*
 * Receives WeChat SDK callbacks after an authorization request. The SDK is created and handed the
 * launching intent in setProperties, and it then calls onResp. An authorization code is either
 * stored and broadcast for account binding, or forwarded to WXLoginActivity for login, depending
 * on a saved flag. Every path ends by finishing this activity.
 */
package com.fenvanix.working.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.login.WXLoginActivity;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;
    private String code;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only authorization responses carrying a code are acted on; any other response type, or a
        // null code, just closes the activity.
        if (baseResp instanceof SendAuth.Resp) {
            code = ((SendAuth.Resp) baseResp).code;
            if (code == null) {
                finish();
            } else {
                // When the saved "for_code" flag is set, the code is stored under "wx_code" and a
                // broadcast announces it. Otherwise it goes to WXLoginActivity as an extra.
                boolean isBind = GeTuiSPUtils.getBoolean(this, "for_code");
                if (isBind) {
                    GeTuiSPUtils.setString(this,"wx_code",code);
                    sendBroadcast(new Intent("com.fenvanix.working.receiver.WX_BIND_ACCOUNT_ACTION_OK"));
                } else {
                    Intent intent = new Intent(this, WXLoginActivity.class);
                    intent.putExtra("code", code);
                    // login_type and isvirtual are one-shot values: they are forwarded only when
                    // login_type is non-empty, then reset to empty so a later login does not reuse
                    // them.
                    if (!TextUtils.isEmpty(GeTuiSPUtils.getString(this,"login_type"))) {
                        intent.putExtra("login_type", GeTuiSPUtils.getString(this,"login_type"));
                        intent.putExtra("isvirtual", GeTuiSPUtils.getString(this,"isvirtual"));

                        GeTuiSPUtils.setString(this,"login_type","");
                        GeTuiSPUtils.setString(this,"isvirtual","");
                    }
                    startActivity(intent);
                }
                finish();

            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_wxlogin, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void setProperties() {
        // handleIntent passes the launching intent to the SDK, which dispatches it to onReq or
        // onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }
}
