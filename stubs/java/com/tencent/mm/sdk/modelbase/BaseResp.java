// Stand-in for the WeChat SDK's BaseResp (the SDK is not served): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
