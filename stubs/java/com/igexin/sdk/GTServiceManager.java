// Stand-in for the Getui push SDK's GTServiceManager (the SDK is not served): holds the
// application context that PushManager.initialize was given.
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {
    public static Context context;
}
