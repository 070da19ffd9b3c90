// Stand-in for the WeChat SDK's WXAPIFactory (the SDK is not served). WeChat sign-in, share and
// pay are outside services that are not rebuilt: the API it makes behaves as on a phone without
// WeChat. Registering fails, every request is refused (sendReq answers false, so no sign-in
// happens and nothing is paid), and no intent carries a WeChat answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi();
    }

    private static class NotInstalledApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
