package com.fenvanix.working.bean;

import java.io.Serializable;

/**
 * The other party of a money record.
 */
public class OtherInfo implements Serializable {
	private String avatar;
	private String realname;

	public String getAvatar() {
		return avatar;
	}

	public String getRealname() {
		return realname;
	}
}
