/*
 * Receives a data request's outcome: a pending tip, success data, a coded failure, or a token
 * failure.
 */
package com.fenvanix.working.interf;

/**
 * 数据获取回调
 */
public interface DataCallback {

    public void onPreStatus(String tips);

    public void onDataSuccess(String data);

    public void onDataFail(String failMsg, String failCode);

    public void onDataTokenFail(String failMsg);

}
