/*
 * Models a response header: the scode status, msg, error, errorcode, an update flag and an English
 * message. isRight, needLogin and isNeedUpdate turn those raw fields into yes/no checks for
 * callers.
 */
package com.fenvanix.working.bean;

/**
 * 头表实体类
 */
public class Head
{
    /**
     * scode=200,请求成功
     */
    public static final int HTTP_OK = 200;
    /**
     * scode,响应头字段,int,状态码
     */
    private int scode;
    /**
     * msg,响应头字段,String,提示信息
     */
    private String msg;
    /**
     * error,响应头字段,String,错误信息
     */
    private String error;
    /**
     * errorcode,响应头字段,int,错误码
     */
    private int errorcode;

    private String needupdate;

    private String msg_en;

    public String getMsg_en()
    {
        return msg_en;
    }

    public void setMsg_en(String msg_en)
    {
        this.msg_en = msg_en;
    }

    @Override
    public String
    toString()
    {
        // Leaves msg_en out of the text.
        return "Head{" +
                "scode=" + scode +
                ", msg='" + msg + '\'' +
                ", error='" + error + '\'' +
                ", errorcode=" + errorcode +
                ", needupdate='" + needupdate + '\'' +
                '}';
    }

    /**
     * 是否访问成功,成功时为true,否则为false
     */
    public boolean isRight()
    {
        return scode == HTTP_OK;
    }

    /**
     * 状态码在1009到1014之间时需要重新登录
     */
    public boolean needLogin()
    {
        // Both ends are inclusive: 1009 and 1014 return true, while 1008 and 1015 return false. A
        // code of 200 never falls in this range, so isRight and needLogin are never both true.
        return scode >= 1009 && scode <= 1014;
    }

    /**
     * 是否需要更新
     */
    public boolean isNeedUpdate()
    {
        // Only the exact, case-sensitive "yes" returns true; a missing needupdate returns
        // false.
        if ("yes".equals(needupdate))
            return true;
        else return false;
    }

    /**
     * 获取scode,响应头字段,int,状态码
     *
     * @return the scode
     */
    public int getCode()
    {
        return scode;
    }

    /**
     * 获取msg,响应头字段,String,提示信息
     *
     * @return the msg
     */
    public String getMsg()
    {
        return msg;
    }

}
