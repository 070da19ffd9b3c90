// Stand-in for the Alipay SDK's H5PayActivity (the SDK is not served). Alipay is a billing
// service that is not rebuilt: the web payment page closes at once as cancelled, paying nothing.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

public class H5PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
