/*
 * Account verification status strings, plus a check that shows the verify button for every status
 * except SUCCESS.
 */
package com.fenvanix.working.status;

public class CheckAccountStatus {
	/** 账号未认证 */
	public static final String NONE="未认证";
	/**账号认证中*/
	public static final String CHECKING="认证中";
	/**账号认证失败*/
	public static final String FAIL="认证失败";
	/**账号认证通过*/
	public static final String SUCCESS="认证通过";
	/**
	 * 判断是否显示认证按钮
	 * */
	public static boolean showCheckAccount(String status){
		// A null status throws here, because equals is called on it.
		if(status.equals(SUCCESS)){
			return false;
		}else{
			return true;
		}
	}
}
